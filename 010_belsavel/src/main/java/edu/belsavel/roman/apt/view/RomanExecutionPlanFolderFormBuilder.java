package edu.belsavel.roman.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.roman.apt.model.RomanExecutionPlan;
import edu.belsavel.roman.apt.model.RomanExecutionPlanFolder;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.NavigationColumn;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;

import javax.swing.JLabel;

/**
 * Folder form: an editable table of execution plans, followed by a Comments field.
 */
public class RomanExecutionPlanFolderFormBuilder extends TinaFormBuilder<RomanExecutionPlanFolder> {

    static {
        // Lets this builder's Comments field use the large string editor declared in
        // RomanExecutionPlansEditorsInfo.
        TinaAdapterFactory.registerTinaAdapter(RomanExecutionPlansEditorsInfo.class, RomanExecutionPlanFolderFormBuilder.class, FormCellEditorProvider.class);
    }

    public RomanExecutionPlanFolderFormBuilder() {
        Cosi.completeInitialization(this, RomanExecutionPlanFolderFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendExecutionPlansTable();
        appendFieldRow("Comments", -1000);
    }

    private void appendExecutionPlansTable() {

        // The column model specifies the table's columns by the names of the fields to show
        DocumentElementColumnModel lCols = DocumentElementColumnModel.makeDefaultDocumentElementColumnModel(
                "Number", "Label", "Number Of Visits");

        // Adds a column for navigating to each row's RomanExecutionPlan, never narrower than 140
        // pixels.
        NavigationColumn lNavColumn = new NavigationColumn(this, "RomanExecutionPlan");
        lNavColumn.setMinWidth(140);
        lCols.addColumn(lNavColumn);

        // With this code, we are allocating a row model of the right type, with the right columns, and telling it
        // that the objects it maintains will be contained in the document that we are editing; then we create
        // a JTable and a set of controls for manipulating the model...
        DocumentElementRowModel<RomanExecutionPlan> lRows = new DocumentElementRowModel<>(getFormModel(), RomanExecutionPlan.class, lCols);
        // Row edits are allowed; together with the ordering and remove buttons below, plans can be
        // edited, reordered and removed here.
        lRows.setTableAllowsEditing(true);
        DocumentElementJTable lTable = new DocumentElementJTable(lRows);
        DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, FormFactory.getContext());
        lControls.setTablePreferredSize(600, 160);
        lControls.setShowOrderingButtons(true);
        lControls.setShowRemoveButton(true);

        // The heading and the table controls each take their own line.
        append(new JLabel("<html><h3>Execution Plans:</h3></html>"), -1000);
        nextLine();
        append(lControls, -1000, true);
        nextLine();

    }

    public static class RomanExecutionPlansEditorsInfo extends DocumentModelFormCellEditorsInfo<RomanExecutionPlanFolderFormBuilder> {
        public RomanExecutionPlansEditorsInfo() {
            this.setEditorForField(TinaCosiStringField.class,
                                   "Comments",
                BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
        }
    }
}
