/*
 * Builds the form for an MSA short-detect template: Error Response and Region Check rows, then a
 * quadrant table with per-side current thresholds. The table controls are stored in a field, so
 * updateDocumentElementTableControls can hide the add and insert buttons once the model holds four
 * quadrant elements. It does nothing while the controls are still null.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaShortDetectTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecQuadrant;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

public class NirSpecMsaShortDetectTemplateFormBuilder<T extends NirSpecMsaShortDetectTemplate> extends JwstFormBuilder<NirSpecMsaShortDetectTemplate> {

    /**
     * Set only by appendQuadListTable. Until then it is null, and the button update does nothing.
     */
    DocumentElementTableControls controls = null;

    public NirSpecMsaShortDetectTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirSpecMsaShortDetectTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Error Response", 1);
        appendFieldRow("Region Check", 1);
        appendQuadListTable();
    }


    private void appendQuadListTable() {
        final DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new SpecialColumn[]{SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER},
                new String[]{"Quadrant", "Threshold 171 Side (mA)", "Threshold 365 Side (mA)"});

        final DocumentElementRowModel<NirSpecQuadrant> lRowModel = new DocumentElementRowModel(((NirSpecMsaShortDetectTemplate)getFormModel()).getQuadListContainer(), NirSpecQuadrant.class, lColumnModel);
        lRowModel.setTableAllowsEditing(true);
        final DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);
        // The row factory comes from the quad-list container, so new rows come from that
        // container.
        this.controls = new DocumentElementTableControls(lTable, ((NirSpecMsaShortDetectTemplate)getFormModel()).getQuadListContainer().getFactory(), FormFactory.getContext());
        this.controls.setTablePreferredSize(600, 120);
        this.controls.setShowRemoveButton(true);
        this.controls.setShowOrderingButtons(true);
        this.controls.setShowDuplicateButton(false);

        // Called right after the controls are built, so the starting add/insert visibility matches
        // the current quadrant count.
        updateDocumentElementTableControls();

        appendFieldLabel("Quadrants");
        addTdeToCurrentLabelAndSeparator(((NirSpecMsaShortDetectTemplate)getFormModel()).getQuadListContainer());
        append(controls, -1000);
        nextLine(1);

    }


    /**
     * With no form model it returns true. Otherwise four or more quadrant elements return false,
     * for example 4 gives false and 2 gives true.
     */
    private boolean allowedToAddMoreRows() {
        // Without a model there is nothing to limit yet
        if (getFormModel() == null) {
            return true;
        }
        // At most four quadrants
        if (((NirSpecMsaShortDetectTemplate)getFormModel()).getQuadrantElements().size() >= 4) {
            return false;
        }
        return true;
    }


    @CosiConstraint
    private void updateDocumentElementTableControls() {
        // One flag drives both the add and insert buttons. The remove button is always shown, so
        // the count can be lowered again.
        boolean addButtonVisible = allowedToAddMoreRows();

        if (controls != null) {
            controls.setShowAddButton(addButtonVisible);
            controls.setShowInsertButton(addButtonVisible);
        }
    }

}
