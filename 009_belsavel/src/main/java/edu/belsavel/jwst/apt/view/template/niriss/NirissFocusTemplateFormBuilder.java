/*
 * Builds the focus-template form: an exposure-duration sub-form, then a table of relative focus
 * positions preceded by an explanatory label and a default-scan checkbox row. The table controls
 * are stored in a field so that the CoSI constraint method can hide the add and insert buttons
 * once the model holds 20 positions.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusDelta;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissTemplateFieldFactory;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

import java.util.List;

import javax.swing.JLabel;

@SuppressWarnings("serial")
public class NirissFocusTemplateFormBuilder<T extends NirissFocusTemplate> extends JwstFormBuilder<NirissFocusTemplate> {

    /**
     * Remains null until appendRelativePositionsTable runs; the constraint method checks for null
     * before using it.
     */
    DocumentElementTableControls fControls = null;

    public NirissFocusTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirissFocusTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Label column at least 85dlu wide, then five editor columns separated by 3dlu gaps, the
        // last taking extra width.
        return "right:max(85dlu;pref), 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref:grow";
    }

    @Override
    public void appendEditors() {

        appendSeparator("Exposure Duration");
        appendForm(getFormModel().getExposure(), -1000);

        appendSeparator("Relative Positions");
        appendRelativePositionsTable();
    }

    void appendRelativePositionsTable() {

        // The table has a single data column, the DELTA field, after the diagnostics and
        // row-number columns.
        DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER},
                new String[]{NirissTemplateFieldFactory.DELTA});

        // Add description label listing the options
        append(new JLabel("<html><i>There are 3 options:" +
                        "<ul>" +
                        "<li>Use the default scan (returns to original Focus)" +
                        "<li>Create a custom scan of 2 to 20 positions (returns to original Focus, order will be optimized)" +
                        "<li>Reset the Focus by specifying only 1 position" +
                        "</i></html>"),
                -1000);
        nextLine(1);

        // Add checkbox for using the default focus scan
        appendFieldRow("Use Default Focus Scan", 1);

        DocumentElementRowModel<NirissFocusDelta> lRowModel = new DocumentElementRowModel<NirissFocusDelta>(getFormModel().getDeltaContainer(), NirissFocusDelta.class, lColumnModel);
        lRowModel.setTableAllowsEditing(true);

        DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);
        // Kept in a field rather than a local so updateDocumentElementTableControls can change
        // button visibility after the form is built.
        fControls = new DocumentElementTableControls(lTable, getFormModel().getDeltaContainer().getFactory(), FormFactory.getContext());
        fControls.setTablePreferredSize(600, 200);
        fControls.setShowOrderingButtons(true);
        fControls.setShowRemoveButton(true);
        // Rows can be reordered and removed but not duplicated.
        fControls.setShowDuplicateButton(false);

        appendFieldLabel("Relative Positions");
        addTdeToCurrentLabelAndSeparator(getFormModel().getDeltaContainer());
        append(fControls, -1000);
        nextLine(1);
    }

    /**
     * Returns true when there is no model and false once the list holds 20 or more positions, the
     * upper limit given in the label; for example, 19 positions gives true and 20 gives false.
     */
    private boolean allowedToAddMoreRows() {
        if (getFormModel() == null) {
            return true;
        }
        List<NirissFocusDelta> lPositions = getFormModel().getRelativePositions();
        if (lPositions.size() >= 20) {
            // don't allow any more attempts to insert or add positions into the table
            return false;
        }
        return true;
    }

    /**
     * Add and insert visibility always follow the same flag: at 20 positions both buttons are
     * hidden, and at 19 both are shown.
     */
    @CosiConstraint
    private void updateDocumentElementTableControls() {
        boolean addButtonVisible = allowedToAddMoreRows();
        // insert button is always visible when add button is
        if (fControls != null) {
            fControls.setShowAddButton(addButtonVisible);
            fControls.setShowInsertButton(addButtonVisible);
        }
    }

}
