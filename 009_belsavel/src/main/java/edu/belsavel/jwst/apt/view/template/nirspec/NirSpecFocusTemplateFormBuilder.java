/*
 * Builds the editing form for a NIRSpec focus template: an MSA configuration field with an edit
 * button, the exposure's own sub-form, and a table of relative focus positions backed by the
 * model's delta container. The table controls are kept in a field so the constraint method can
 * later show or hide the add and insert buttons, which it hides once the model holds 20 relative
 * positions.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusDelta;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;

public class NirSpecFocusTemplateFormBuilder<T extends NirSpecFocusTemplate> extends JwstFormBuilder<NirSpecFocusTemplate> {
    /**
     * Null until appendRelativePositionsTable creates the controls;
     * updateDocumentElementTableControls checks for null, so it changes nothing before the table
     * exists.
     */
    DocumentElementTableControls fControls = null;

    public NirSpecFocusTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirSpecFocusTemplateFormBuilder.class);
    }

    @Override
    public void appendEditors() {
        append(Box.createVerticalStrut(5), -1000);

        // Msa Section
        appendFieldLabel("MSA Configuration");
        appendFieldEditor("MSA Configuration", 1);
        append(new JButton(new ConfigurationEditorColumn.ConfigurationEditAction(getFormModel().getExposure())));
        nextLine(1);

        append(Box.createVerticalStrut(5), -1000);

        // Exposure Time Section
        appendSeparator("Exposure Duration");
        appendExpTime();
        nextLine(1);

        appendSeparator("Relative Positions");
        appendRelativePositionsTable();
    }


    void appendRelativePositionsTable() {
        DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new SpecialColumn[]{SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER},
                "Relative Position (-18400 steps to 18400 steps)");

        append(new JLabel("<html><i>There are 2 options:<ul><li>Create a custom scan of 2 to 20 positions (returns to original Focus, order will be optimized)<li>Reset the Focus by specifying only 1 position</i></html>"), -1000);
        nextLine(1);

        // Rows come from the model's delta container, so edits in the table change that container,
        // and its factory creates the rows added through the controls.
        DocumentElementRowModel<NirSpecFocusDelta> lRowModel = new DocumentElementRowModel(getFormModel().getDeltaContainer(), NirSpecFocusDelta.class, lColumnModel);
        lRowModel.setTableAllowsEditing(true);

        DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);
        fControls = new DocumentElementTableControls(lTable, getFormModel().getDeltaContainer().getFactory(), FormFactory.getContext());
        fControls.setTablePreferredSize(600, 200);
        fControls.setShowOrderingButtons(true);
        fControls.setShowRemoveButton(true);
        // Duplicate stays off; add and insert visibility is left to
        // updateDocumentElementTableControls.
        fControls.setShowDuplicateButton(false);

        appendFieldLabel("Relative Positions");
        addTdeToCurrentLabelAndSeparator(getFormModel().getDeltaContainer());
        append(fControls, -1000);
        nextLine(1);
    }

    protected void appendExpTime() {
        append(FormFactory.getForm(getFormModel().getExposure(), this, false), -1000);
        addDiagnosableToCurrentSeparator(getFormModel().getExposure());
    }

    /**
     * With no form model yet this returns true, so the buttons stay shown. Otherwise 19 positions
     * gives true and 20 or more gives false, matching the 20-position limit in the label above the
     * table.
     */
    private boolean allowedToAddMoreRows() {
        // a row can be added while there are fewer than 20 relative positions
        if (getFormModel() == null) {
            return true;
        }
        List<NirSpecFocusDelta> lDeltas = getFormModel().getRelativePositions();
        if (lDeltas.size() >= 20) {
            return false;
        }
        return true;
    }

    /**
     * Both add and insert follow the same check, so at 20 positions neither can create a 21st row,
     * while remove and reordering stay available.
     */
    @CosiConstraint
    private void updateDocumentElementTableControls() {
        boolean addButtonVisible = allowedToAddMoreRows();

        if (fControls != null) {
            fControls.setShowAddButton(addButtonVisible);
            fControls.setShowInsertButton(addButtonVisible);
        }
    }

}
