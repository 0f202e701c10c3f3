/*
 * Lays out an exposure specification as a small grid. The first line holds three field-name labels
 * and the second holds the matching editors for the integration count, the calculated duration and
 * the photon collecting time.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.jwst.apt.model.template.miri.MiriExposureSpecification;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

import javax.swing.JLabel;

public class MiriMrsInternalFlatExpSpecFormBuilder extends JwstFormBuilder<MiriExposureSpecification> {
    
    @Override
    protected String getColumnSpec() {
        // The grid has one right-aligned label column and then five fill:pref columns with 3dlu
        // gaps between them; only the last column grows into spare width.
        return "right:pref, 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref:grow";
    }

    @Override
    protected void appendEditors() {
        setLeadingColumnOffset(2);
        // Only the header line uses a leading offset of 2. The offset goes back to 0 before the
        // editor line so later rows are not shifted.
        append(new JLabel(getFormModel().getExposureType().getNumberOfIntegrationsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getCalculatedExpDurationFieldName()));
        append(new JLabel(getFormModel().getExposureType().getPhotonCollectingTimeFieldName()));
        nextLine(1);
        
        setLeadingColumnOffset(0);
        // The editors use the same three field names in the same order as the headers, so each
        // header stands over its own editor.
        appendFieldEditor(getFormModel().getExposureType().getNumberOfIntegrationsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getCalculatedExpDurationFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getPhotonCollectingTimeFieldName(), 1);
    }

}
