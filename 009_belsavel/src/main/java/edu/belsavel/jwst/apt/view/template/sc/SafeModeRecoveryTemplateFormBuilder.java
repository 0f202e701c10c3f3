/*
 * Builds the safe-mode recovery template form. The Science Instrument and Duration rows always
 * appear, with rows for FGS, NIRISS or NIRSPEC between them.
 */
package edu.belsavel.jwst.apt.view.template.sc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.sc.SafeModeRecoveryTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class SafeModeRecoveryTemplateFormBuilder extends JwstFormBuilder<SafeModeRecoveryTemplate> {

    public SafeModeRecoveryTemplateFormBuilder() {
        Cosi.completeInitialization(this, SafeModeRecoveryTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Science Instrument", 1);
        // With no model, a null instrument or any other instrument value, no extra row is added.
        if (getFormModel() != null) {
            final String lScienceInstrument = getFormModel().getScienceInstrument();
            if (lScienceInstrument != null) {
                if (lScienceInstrument.equals("FGS")) {
                    appendFieldRow("FGS Guider", 1);
                } else if (lScienceInstrument.equals("NIRISS")) {
                    appendFieldRow("Set Temperature Control?", 1);
                    appendFieldRow("Temperature Setpoint in Kelvin", 1);
                } else if (lScienceInstrument.equals("NIRSPEC")) {
                    appendFieldRow("Temperature Setpoint in Counts", 1);
                }
            }
        }
        appendFieldRow("Duration", 1);
    }

    @Override
    protected String getColumnSpec() {
        // A label column at least 85dlu wide, a 5dlu gap, then a fixed 150dlu editor column.
        return "right:max(85dlu;pref), 5dlu,150dlu";
    }

    @Override
    protected boolean shouldRebuildForm() {
        // The instrument is read before asking the parent because it decides which rows exist. The
        // value itself is unused, as in the other builders.
        if (getFormModel() != null) {
            getFormModel().getScienceInstrument();
        }

        return super.shouldRebuildForm();
    }

}
