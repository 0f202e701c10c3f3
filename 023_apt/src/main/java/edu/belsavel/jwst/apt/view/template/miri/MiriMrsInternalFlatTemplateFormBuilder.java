/*
 * Builds the MRS internal flat template form from three parts: a header line naming the two
 * channel pairs, a Wavelengths row with one editor per pair, and an editable table of the
 * template's exposures. The table is bound to the model's exposure container and sits directly in
 * a scroll pane, without the table controls used by the other table builders.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsInternalFlatExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsInternalFlatTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class MiriMrsInternalFlatTemplateFormBuilder<T extends MiriMrsInternalFlatTemplate> extends JwstFormBuilder<MiriMrsInternalFlatTemplate> {

    public MiriMrsInternalFlatTemplateFormBuilder() {
        Cosi.completeInitialization(this, MiriMrsInternalFlatTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        // The offset of 2 shifts only the two centered channel headers. It is reset to 0 before
        // the labelled Wavelengths row.
        setLeadingColumnOffset(2);
        append(new JLabel("Channels 1 & 4", SwingConstants.CENTER));
        append(new JLabel("Channels 2 & 3", SwingConstants.CENTER));
        nextLine(1);
        
        setLeadingColumnOffset(0);
        appendFieldLabel("Wavelengths");
        // The editors follow the header order, so "Wavelength 1 & 4" sits under "Channels 1 & 4"
        // and "Wavelength 2 & 3" sits under "Channels 2 & 3".
        appendFieldEditor("Wavelength 1 & 4", 1);
        appendFieldEditor("Wavelength 2 & 3", 1);
        appendExposureTable();
    }

    private void appendExposureTable() {

        // After the diagnostics and row-number columns, the table shows the detector and three
        // timing fields. Their names come from the SCIENCE exposure type constants, so they do not
        // depend on the model's exposure type.
        DocumentElementColumnModel mrsExposureColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new SpecialColumn[]{
                    SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER},

        new String[]{"MRS Detector",
        JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
        JwstExposureSpecification.ExposureType.SCIENCE.getCalculatedExpDurationFieldName(),
        JwstExposureSpecification.ExposureType.SCIENCE.getPhotonCollectingTimeFieldName()});

        // Each row is a MiriMrsInternalFlatExposureSpecification element of the exposure
        // container, and editing is switched on so cells can be changed in place.
        DocumentElementRowModel mrsExposureRowModel = new DocumentElementRowModel(getFormModel().getExposureContainer(), MiriMrsInternalFlatExposureSpecification.class, mrsExposureColumnModel);
        mrsExposureRowModel.setTableAllowsEditing(true);
        
        DocumentElementJTable exposureTable = new DocumentElementJTable(mrsExposureRowModel);
        appendFieldLabel("No. of Integrations");
        addElementToCurrentFieldAndSeparator(getFormModel().getExposureContainer());
        JScrollPane exposureTableScrollPane = new JScrollPane(exposureTable);
        // The scroll pane prefers 600 by 52 pixels, and the table scrolls inside that area.
        exposureTableScrollPane.setPreferredSize(new Dimension(600,52));
        append(exposureTableScrollPane, -1000);
        nextLine(1);
    }

}
