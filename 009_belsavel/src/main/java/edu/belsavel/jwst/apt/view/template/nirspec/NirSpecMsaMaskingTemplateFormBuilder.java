/*
 * Builds the form for an MSA masking template: a mask type row, nested forms for the Q171 and Q365
 * files, and an editable table of quadrants. The table controls are kept in a field, so
 * updateDocumentElementTableControls can show or hide the add and insert buttons. It hides them
 * once the model holds four quadrant elements.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaMaskingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecQuadrant;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

public class NirSpecMsaMaskingTemplateFormBuilder extends JwstFormBuilder<NirSpecMsaMaskingTemplate> {

    /**
     * Stays null until appendQuadListTable creates the controls. The button update skips its work
     * while the field is null.
     */
    DocumentElementTableControls controls = null;

    public NirSpecMsaMaskingTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirSpecMsaMaskingTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {

        appendFieldRow("Mask Type", 1);

        appendForm(((NirSpecMsaMaskingTemplate)getFormModel()).getQ171File(), -1000);
        appendForm(((NirSpecMsaMaskingTemplate)getFormModel()).getQ365File(), -1000);

        appendQuadListTable();
    }


    private void appendQuadListTable() {

        final DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new SpecialColumn[]{SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER},
                new String[]{"Quadrant"});

        final DocumentElementRowModel<NirSpecQuadrant> lRowModel = new DocumentElementRowModel(((NirSpecMsaMaskingTemplate)getFormModel()).getQuadListContainer(), NirSpecQuadrant.class, lColumnModel);
        lRowModel.setTableAllowsEditing(true);
        final DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);
        // The row factory comes from the quad-list container, so added rows are created by that
        // container.
        this.controls = new DocumentElementTableControls(lTable, ((NirSpecMsaMaskingTemplate)getFormModel()).getQuadListContainer().getFactory(), FormFactory.getContext());
        this.controls.setTablePreferredSize(600, 120);
        this.controls.setShowRemoveButton(true);
        this.controls.setShowOrderingButtons(true);
        this.controls.setShowDuplicateButton(false);

        // Runs only after the controls exist, so the first display already reflects the quadrant
        // count.
        updateDocumentElementTableControls();

        appendFieldLabel("Quadrants");
        addTdeToCurrentLabelAndSeparator(((NirSpecMsaMaskingTemplate)getFormModel()).getQuadListContainer());
        append(controls, -1000);
        nextLine(1);

    }


    /**
     * With no form model it returns true. Otherwise the count comes from getQuadrantElements: 3
     * elements gives true, while 4 or more gives false.
     */
    private boolean allowedToAddMoreRows() {
        // Without a model there is nothing to limit yet
        if (getFormModel() == null) {
            return true;
        }
        // At most four quadrants
        if (((NirSpecMsaMaskingTemplate)getFormModel()).getQuadrantElements().size() >= 4) {
            return false;
        }
        return true;
    }


    @CosiConstraint
    private void updateDocumentElementTableControls() {
        // The add and insert buttons share one flag, so both appear or disappear together. The
        // remove button stays visible, which lets the count drop back below four.
        boolean addButtonVisible = allowedToAddMoreRows();

        if (controls != null) {
            controls.setShowAddButton(addButtonVisible);
            controls.setShowInsertButton(addButtonVisible);
        }
    }

}
