/*
 * Builds the form for a folder of Roman pass plans: a heading and an editable table of the
 * folder's pass plans, then a heading and a large text editor for the Comments field. The static
 * block registers the nested editors-info class as this builder's cell editor provider, which is
 * where Comments gets its big string editor.
 */
package edu.belsavel.roman.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanPassPlanFolder;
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

public class RomanPassPlanFolderFormBuilder extends TinaFormBuilder<RomanPassPlanFolder> {

    static {
        TinaAdapterFactory.registerTinaAdapter(RomanPassPlansEditorsInfo.class, RomanPassPlanFolderFormBuilder.class, new Class[]{FormCellEditorProvider.class});
    }

    public RomanPassPlanFolderFormBuilder() {
        Cosi.completeInitialization(this, RomanPassPlanFolderFormBuilder.class);
    }

    protected void appendEditors() {
        appendPassPlansTable();

        // Append the heading and editor for the comments
        append(new JLabel("<html><h3>Comments:</h3></html>"), -1000);
        nextLine();

        appendFieldEditor("Comments", -1000);
        nextLine();
    }

    private void appendPassPlansTable() {
        // The default columns are Number, Label and Visits Per Pass, plus a navigation column with
        // a 140-pixel minimum width for opening each plan.
        final DocumentElementColumnModel lCols = DocumentElementColumnModel.makeDefaultDocumentElementColumnModel(new String[]{"Number", "Label", "Visits Per Pass"});
        final NavigationColumn lNavColumn = new NavigationColumn(this, "PassPlansFolder");
        lNavColumn.setMinWidth(140);
        lCols.addColumn(lNavColumn);

        final DocumentElementRowModel<RomanPassPlan> lRows = new DocumentElementRowModel<>(getFormModel(), RomanPassPlan.class, lCols);
        lRows.setTableAllowsEditing(true);
        final DocumentElementJTable lTable = new DocumentElementJTable(lRows);
        // New rows are created by the folder's own pass plan creation action rather than a
        // container factory.
        final DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, getFormModel().fPassPlanCreationAction, FormFactory.getContext());
        lControls.setTablePreferredSize(600, 160);
        lControls.setShowOrderingButtons(true);
        lControls.setShowRemoveButton(true);

        // Append the heading and the pass plans table controls
        append(new JLabel("<html><h3>Pass Plans:</h3></html>"), -1000);
        nextLine();
        append(lControls, -1000);
        nextLine();
    }


    public static class RomanPassPlansEditorsInfo extends DocumentModelFormCellEditorsInfo<RomanPassPlanFolderFormBuilder> {
        public RomanPassPlansEditorsInfo() {
            // Replaces the default editor for Comments with the larger multi-line string editor.
            setEditorForField(TinaCosiStringField.class, "Comments", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
        }
    }
}
