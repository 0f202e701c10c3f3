/*
 * Builds the FGS focus template form: a detector row, the nested exposure form, and a Relative
 * Positions table of FgsFocusDelta elements with table controls. The controls are kept in
 * fControls so the constraint method can show the add and insert buttons only while fewer than 20
 * relative positions exist. Ordering and remove buttons are always shown, and duplicate is always
 * hidden.
 */
package edu.belsavel.jwst.apt.view.template.fgs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusDelta;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsTemplateFieldFactory;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

import java.awt.Component;

import javax.swing.JLabel;

public class FgsFocusTemplateFormBuilder extends JwstFormBuilder<FgsFocusTemplate> {

    /**
     * Holds the controls created by appendRelativePositionsTable, and each call replaces them.
     * Until the first call, get() may return null, which updateDocumentElementTableControls checks
     * before touching any button.
     */
    final CosiObject<DocumentElementTableControls> fControls = new CosiObject<>();

    public FgsFocusTemplateFormBuilder() {
        Cosi.completeInitialization(this, FgsFocusTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        return "right:pref, 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref:grow";
    }

    @Override
    public void appendEditors() {
        appendFieldLabel("Detector");
        appendFieldEditor("Detector", 1);
        nextLine(1);

        append(FormFactory.getForm(getFormModel().getExposure(), this, false), -1000);
        nextLine(1);

        appendSeparator("Relative Positions");
        appendRelativePositionsTable();
    }

    void appendRelativePositionsTable() {
        // The table has one data column, the DELTA field, after the diagnostics and row-number
        // columns.
        DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(new SpecialColumn[]
                {SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER}, new String[]{FgsTemplateFieldFactory.DELTA});
        // Of the limits this note states, this class checks only the upper bound of 20, in
        // allowedToAddMoreRows.
        append(new JLabel("<html><i>There are 3 options:<ul><li>Use the default scan (returns to original Focus)<li>Create a custom scan of 2 to 20 positions (returns to original Focus, order will be optimized)<li>Reset the Focus by specifying only 1 position</i></html>"), -1000);
        nextLine(1);
        appendFieldRow("Use Default Focus Scan", 1);
        DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getDeltaContainer(), FgsFocusDelta.class, columnModel);
        rowModel.setTableAllowsEditing(true);

        DocumentElementJTable table = new DocumentElementJTable(rowModel);

        fControls.set(new DocumentElementTableControls(table, getFormModel().getDeltaContainer().getFactory(), FormFactory.getContext()));
        fControls.get().setTablePreferredSize(600, 200);
        fControls.get().setShowOrderingButtons(true);
        fControls.get().setShowRemoveButton(true);
        // The add and insert buttons are not set here. updateDocumentElementTableControls toggles
        // them from the current number of relative positions.
        fControls.get().setShowDuplicateButton(false);
        appendFieldLabel("Relative Positions");
        addElementToCurrentFieldAndSeparator(getFormModel().getDeltaContainer());
        append((Component) fControls.get(), -1000);
        nextLine(1);

    }



    private boolean allowedToAddMoreRows() {
        // With no form model there is nothing to count, so adding stays allowed.
        if (getFormModel() == null) {
            return true;
        } else {
            // A custom scan holds at most 20 positions
            if (getFormModel().getRelativePositions().size() >= 20) {
                return false;
            }
        }
        return true;
    }

    /**
     * Works out the permission even when the controls are absent, but changes the buttons only
     * once fControls holds them.
     */
    @CosiConstraint private void updateDocumentElementTableControls() {
        boolean allowedToAddMoreRows = allowedToAddMoreRows();
        if (fControls.get() != null) {
            fControls.get().setShowAddButton(allowedToAddMoreRows);
            fControls.get().setShowInsertButton(allowedToAddMoreRows);
        }
    }

}
