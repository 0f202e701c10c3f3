package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.msa.ObservationApa;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.utilities.SystemProperties;

import javax.swing.JLabel;

/**
 * Form builder for ObservationApa that displays Planned PA, assigned PA, and theta angle.
 */
public class ObservationApaFormBuilder<T extends ObservationApa> extends TinaFormBuilder<T> {
    private JLabel fThetaLabel = new JLabel();

    public ObservationApaFormBuilder() {
        Cosi.completeInitialization(this, ObservationApaFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Labels sit in column 0. The Planned editors start at column 2 and the Assigned editors
        // at column 6, and appendEditors relies on these indexes.
        return
                /* 00 */    "right:max(85dlu;pref), 5dlu," +  // width should be set to the longest label in the form
                /* 02 */    "fill:max(50dlu;pref), 3dlu, " +  // Planned
                /* 04 */    "fill:max(50dlu;pref), 3dlu, " +
                /* 06 */    "fill:max(50dlu;pref), 3dlu, " +  // Assigned
                /* 08 */    "fill:max(50dlu;pref), 3dlu, " +
                /* 10 */    "left:max(10dlu;pref):grow";

    }

    @Override
    protected void appendEditors()
    {
        // Header Row 0
        setLeadingColumnOffset(2);
        // Offsets 2 and 6 place the headers over the Planned and Assigned field columns.
        append(new JLabel("Planned", JLabel.CENTER), 1);

        setLeadingColumnOffset(6);
        append(new JLabel("Assigned", JLabel.CENTER), 1);

        // Row 1
        nextLine();
        setLeadingColumnOffset(0);
        // Span 3 matches the header layout, so Planned and Assigned line up beneath their
        // headings.
        appendEditorAndLabel("Aperture PA", 3);
        appendFieldEditor("Assigned", 3);
        append(fThetaLabel, -1000);
    }

    @CosiConstraint
    private void cosiConfigureLabel()
    {
        if (getFormModel() != null) {
            // Set text of label based on whether the template is in planning or complete mode
            String lStatus = ((NirSpecTargetAcqTemplate)getFormModel().getParent()).isMsaPlanningState()?"Status: Planning":"Status: Complete";

            // Also add theta status if developer mode is enabled
            if (SystemProperties.isDeveloperMode()) {
                lStatus += String.format(" (True Angle to Target = %s)",
                        getFormModel().getTheta().map(t -> String.format("%.4f Degrees", t.inDegrees())).orElse("Unknown"));
            }

            // Shows the loading icon while the model is computing and no icon otherwise.
            fThetaLabel.setIcon(getFormModel().isComputing()? TinaConstants.ASYNC_LOADING: TinaConstants.NONEICON);
            // The leading <html> makes Swing render the status as small italic text.
            fThetaLabel.setText("<html><small><i>" + lStatus);

        }
    }
}
