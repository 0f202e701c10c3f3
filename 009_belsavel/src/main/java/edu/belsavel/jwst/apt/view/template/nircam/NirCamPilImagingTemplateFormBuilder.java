/*
 * Builds the editing form for a NIRCam PIL imaging template: a Module field row, then an editable
 * table of the template's exposures. The constructor passes itself to Cosi.completeInitialization
 * before any layout happens. appendEditors lays out the rows top to bottom and hands the table to
 * appendExposureTable. That method ties a column model to a row model over the form model's
 * exposure container, wraps it in a table with remove and ordering buttons, and appends it under a
 * "Filters" label.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

public class NirCamPilImagingTemplateFormBuilder extends JwstFormBuilder<NirCamPilImagingTemplate> {

    public NirCamPilImagingTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirCamPilImagingTemplateFormBuilder.class);
    }

    protected void appendEditors() {

        appendFieldRow("Module", 1);

        appendExposureTable();

    }

    void appendExposureTable() {

        // The diagnostics and row-number columns come first, then the ETC action column. After
        // "Short Filter", the named columns take their field names from the SCIENCE exposure type,
        // so the headers match the fields that type declares.
        DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
                        DocumentElementColumnModel.SpecialColumn.ROW_NUMBER}, new EtcActionColumn(),
                new String[]{"Short Filter",
                JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()});

        // Rows are the exposure container's NirCamPilImagingExposureSpecification children. The
        // same container's factory is handed to the controls below, so the table and its buttons
        // both work on one container.
        DocumentElementRowModel dataModel = new DocumentElementRowModel(getFormModel().getExposureContainer(), NirCamPilImagingExposureSpecification.class,
                columnModel);
        // Without this flag the cells would show values but refuse edits, unlike the read-only
        // tables built elsewhere.
        dataModel.setTableAllowsEditing(true);

        DocumentElementJTable exposureTable = new DocumentElementJTable(dataModel);
        DocumentElementTableControls tableControls = new DocumentElementTableControls(exposureTable, getFormModel().getExposureContainer().getFactory(),
                FormFactory.getContext());
        tableControls.setTablePreferredSize(600, 120);
        tableControls.setShowRemoveButton(true);
        tableControls.setShowOrderingButtons(true);

        appendFieldLabel("Filters");
        // Runs after appendFieldLabel, so the container is attached to the "Filters" label just
        // appended.
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
        append(tableControls, -1000);
        // Closes the table's row so later rows start on a fresh line.
        nextLine(1);
    }
}
