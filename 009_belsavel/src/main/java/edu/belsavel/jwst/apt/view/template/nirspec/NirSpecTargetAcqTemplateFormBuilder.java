/*
 * Builds the NIRSpec target-acquisition template form, where the chosen TA method decides which
 * rows follow. appendEditors hands off to appendConditionalTaMethod, which adds the method editor,
 * an optional WATA accuracy warning and HFF readout row, and then one section for the method:
 * MSATA explanatory text, the WATA acquisition exposure form or the pointing-verification exposure
 * form. shouldRebuildForm and getEmbeddedCellNames read the same TA method, so the layout and the
 * embedded cells follow it.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.TargetAcqTemplateFormBuilder;
import edu.belsavel.tina.TinaConstants;

import java.util.Collection;

import javax.swing.JLabel;

public abstract class NirSpecTargetAcqTemplateFormBuilder<T extends NirSpecTargetAcqTemplate> extends TargetAcqTemplateFormBuilder<T> {
    public NirSpecTargetAcqTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirSpecTargetAcqTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // The FormLayout spec has a right-aligned label column at least 85dlu wide and a 5dlu gap.
        // Six fill columns follow, split by 3dlu gaps, and the last one takes any spare width, so
        // one row can hold several editors.
        return "right:max(85dlu;pref), 5dlu" +
                ",fill:pref, 3dlu" +
                ", fill:pref, 3dlu" +
                ", fill:pref, 3dlu" +
                ", fill:pref, 3dlu" +
                ", fill:pref, 3dlu" +
                ", fill:pref:grow";
    }

    @Override
    protected void appendEditors() {
        appendConditionalTaMethod();
    }

    protected void appendConditionalTaMethod() {
        appendEditorAndLabel("TA Method", 1);

        if (getFormModel().isWataAccuracyWarningRequired()) {
            appendRequiredAccuracyHelp();
        }

        // The HFF readout mode is only offered when the template allows it
        if (getFormModel().isHffReadoutModeAllowed()) {
            appendFieldLabel("HFF Readout Mode", 1);
            appendFieldEditor("HFF Readout Mode", 1);
        }

        // The method is read once here and used both for the verify-only note and for choosing the
        // section below.
        NirSpecInstrument.NirSpecTaMethod lTaMethod = getFormModel().getTaMethod();
        if (NirSpecInstrument.NirSpecTaMethod.VERIFY_ONLY.equals(lTaMethod)) {
            appendExplanatoryText("A pointing verification image will be acquired at the final pointing of each Visit.", -1000);
        }
        nextLine();

        // A switch on a null enum throws NullPointerException, so when no method is chosen no
        // section is added.
        if (lTaMethod != null) {
            switch (lTaMethod) {
                case MSATA:
                    appendTargetAcqEditors();
                    break;
                case WATA:
                    appendWataEditors();
                    break;
                case VERIFY_ONLY:
                    appendPointingVerification();
                    break;
                // Any other method adds nothing below the method row.
                default:
                    break;
            }
        }
    }

    private void appendRequiredAccuracyHelp() {
        // The returned label gets a warning icon, the long tooltip and a registered help topic, so
        // the user can click it for more details.
        JLabel lLabel = appendExplanatoryText("Required accuracy of WATA acquisition target coordinates", -1000);
        lLabel.setIcon(TinaConstants.WARNINGICON);
        lLabel.setToolTipText("<html><pre>High proper motion science and TA targets must have accurate coordinates, proper motion, and epoch to enable successful TA.\nCoordinates, proper motion, and epoch should be based on recent space-based observations and tied to the Gaia frame. If recent,\nspace-based observations are not available, NIRCam preimaging should be strongly considered. Observations that fail due to\ninaccurate coordinates, proper motions, orbital elements, or use of the incorrect epoch for the position will not be repeated.\n\nClick for additional details.</pre></html>");
        registerHelpTopic(lLabel, JwstHelpInfo.NIRSPEC_WATA_ACCURACY);
    }

    protected void appendTargetAcqEditors() {
        appendSeparator("Target Acquisition Parameters");
        appendExplanatoryTextRow("NirSpec Target Acquisitions using the MSA are designed for each visit.");
    }

    protected void appendWataEditors() {
        appendSeparator("Target Acquisition Parameters");
        appendForm(getFormModel().getAcqExposure(), -1000);
    }

    protected void appendPointingVerification() {
        appendSeparator("Pointing Verification Image");
        appendForm(getFormModel().getPointingVerificationExposure(), -1000);
    }

    @Override
    public boolean shouldRebuildForm() {
        // The TA method and HFF allowance are read only when the parent already wants a rebuild.
        // The results are discarded, in the same way as the other builders' reads of values that
        // change the layout.
        if (!super.shouldRebuildForm()) {
            return false;
        } else {
            getFormModel().getTaMethod();
            getFormModel().isHffReadoutModeAllowed();
            return true;
        }
    }

    @Override
    public Collection<String> getEmbeddedCellNames() {
        // A verify-only form embeds only the "Reference Stars" cell, and every other method keeps
        // the parent's list.
        if (getFormModel().getTaMethod() == NirSpecInstrument.NirSpecTaMethod.VERIFY_ONLY) {
            return ImmutableList.of("Reference Stars");
        } else {
            return super.getEmbeddedCellNames();
        }
    }
}
