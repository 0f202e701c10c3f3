/*
 * Lays out the Swing form for a NIRCam time-series exposure: a number-of-exposures row, a grid of
 * pupil and filter editors for the short and long channels, and an exposure-time row that ends
 * with an ETC button. The column spec gives one right-aligned label column and eight editor
 * columns, and each section shifts its header row by two columns so the headers sit above the
 * editors. The spec class registers this builder with FormFactory from its static block.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionButton;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.TinaFormBuilder;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class NirCamTimeSeriesExposureSpecificationFormBuilder extends JwstExposureSpecificationFormBuilder<NirCamTimeSeriesExposureSpecification> {

    {
        // Instance initialiser, so Cosi setup runs before the constructor body for every builder.
        Cosi.completeInitialization(this, NirCamTimeSeriesExposureSpecificationFormBuilder.class);
    }

    public NirCamTimeSeriesExposureSpecificationFormBuilder() {
        super();
    }

    /**
     * First column holds labels at least 85dlu wide, then a 5dlu gap; the leading column offset of
     * 2 used below skips exactly these two. Eight editor columns follow with 3dlu gaps, and the
     * wider 10dlu gap sits before the last one.
     */
    @Override
    protected String getColumnSpec() {
        return "right:max(85dlu;pref), 5dlu," +
            // Note that the field, etc. definitions in the following lines match the use in the methods below
            "fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 10dlu, fill:pref";
    }

    @Override
    public void appendEditors() {
        // The number of exposures row comes first, then the pupil/filter grid, a spacer line, and
        // the exposure-time row.
        appendFieldRow(JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfExposuresFieldName(), 1);
        appendShortLongFilter();
        nextLine(1);
        appendExpTimeParameters();
    }

    private void appendShortLongFilter() {
        // Header labels start after the label column and gap so "Pupil" and "Filter" line up over
        // the two editors of each channel.
        setLeadingColumnOffset(2);

        append(new JLabel("Pupil", SwingConstants.CENTER));
        append(new JLabel("Filter", SwingConstants.CENTER));

        nextLine(1);
        // Offset reset to 0 so the row label lands in the label column.
        setLeadingColumnOffset(0);
        FieldLabel lShortLabel = appendFieldLabel("Short Wavelength");
        TinaFormBuilder.registerHelpTopic(lShortLabel, JwstHelpInfo.NIRCAM_TS_SHORT);
        appendFieldEditor("Short Pupil", 1);
        appendFieldEditor("Short Filter", 1);

        // The hint spans five columns to the right of the two short editors.
        appendExplanatoryText("Choose short wavelength pupil and filter to enable the long wavelength fields.", 5);
        nextLine(1);
        FieldLabel lLongLabel = appendFieldLabel("Long Wavelength");
        TinaFormBuilder.registerHelpTopic(lLongLabel, JwstHelpInfo.NIRCAM_TS_LONG);
        appendFieldEditor("Long Pupil", 1);
        appendFieldEditor("Long Filter", 1);

    }

    @Override
    protected void appendExpTimeParameters() {
        // Header texts are the same field names passed to appendFieldEditor below, so each header
        // stays over its own editor if a name changes in ExposureType.
        setLeadingColumnOffset(2);

        append(new JLabel(getFormModel().getExposureType().getReadoutPatternFieldName(), SwingConstants.CENTER));
        append(new JLabel(getFormModel().getExposureType().getNumberOfGroupsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getNumberOfIntegrationsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getTotalIntegrationsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getTotalExposureTimeFieldName()));
        append(new JLabel(getFormModel().getExposureType().getEtcIdFieldName()));
        append(new JLabel(EtcActionButton.getEtcActionButtonName()));

        nextLine(1);
        setLeadingColumnOffset(0);

        appendFieldLabel(getFormModel().getExposureType().getPrefix() + "Exposure Time");

        appendFieldEditor(getFormModel().getExposureType().getReadoutPatternFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getNumberOfGroupsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getNumberOfIntegrationsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getTotalIntegrationsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getTotalExposureTimeFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getEtcIdFieldName(), 1);
        // The ETC button fills the seventh editor slot, under the button-name header; the closing
        // nextLine leaves the builder on a fresh row.
        append(new EtcActionButton(getFormModel()));
        nextLine(1);
    }

}
