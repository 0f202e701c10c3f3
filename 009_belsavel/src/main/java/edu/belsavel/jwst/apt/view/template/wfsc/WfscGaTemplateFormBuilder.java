/*
 * Builds the form for a GA wavefront template. It adds the iteration type, the expected WFC
 * command count when wavefront control is on, and small-angle maneuver offsets for BSCORRECT
 * iterations. Then it adds a NIRCam section with a module row and the nested NIRCam exposure form,
 * followed by an FGS section with the FGS exposure form.
 */
package edu.belsavel.jwst.apt.view.template.wfsc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaTemplate.WfscGaIterationType;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

import javax.swing.JLabel;

public class WfscGaTemplateFormBuilder extends JwstFormBuilder<WfscGaTemplate> {
    private final String NIRCAM_HEADING = "NIRCam Parameters";
    private final String FGS_HEADING = "FGS Parameters";

    public WfscGaTemplateFormBuilder() {
        Cosi.completeInitialization(this, WfscGaTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        return "right:pref, 5dlu, fill:max(50dlu;pref), 3dlu, 50dlu, 3dlu, fill:pref:grow";
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("GA Iteration Type", 3);

        if (getFormModel().hasWavefrontControl()) {
            appendFieldRow("Expected No. of WFC Commands", 3);
        }

        // The null check skips the maneuver rows while no iteration type is chosen; only BSCORRECT
        // shows the Delta x and Delta y editors.
        if (getFormModel().getGaIterationType() != null) {
            if (getFormModel().getGaIterationType() == WfscGaIterationType.BSCORRECT) {
                setLeadingColumnOffset(2);
                append(new JLabel("Delta x"));
                append(new JLabel("Delta y"));
                nextLine(1);
                setLeadingColumnOffset(0);
                appendFieldLabel("Small Angle Manuever");
                appendFieldEditor("Delta x", 1);
                appendFieldEditor("Delta y", 1);
                append(new JLabel("arcsec"));
                nextLine(1);
            }
        }

        // The NIRCam section switches to a four-column spec, and the FGS separator reuses it
        // through appendSeparatorSameColumnSpec.
        appendNamedSeparatorWithColumnSpec(NIRCAM_HEADING, "right:64dlu, 5dlu, 75dlu" +
                ",left:max(10dlu;pref):grow");
        appendFieldRow("Module", 1);

        appendForm(getFormModel().getNircamExposure(), -1000);
        appendSeparatorSameColumnSpec(FGS_HEADING);
        appendForm(getFormModel().getFgsExposure(), -1000);
    }

    @Override
    protected boolean shouldRebuildForm() {
        if (getFormModel() != null) getFormModel().getGaIterationType();
        if (getFormModel() != null) getFormModel().hasWavefrontControl();
        return getFormModel() != null;
    }
}
