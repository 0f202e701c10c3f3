/*
 * Builds the form for a mosaic group. It shows a "Mosaic Group Summary" separator drawn by a
 * tabbed-pane separator provider, then Label and Comments rows, then a table of the group's
 * observations with a navigation column. The static block registers the nested editors-info class
 * so the Comments field gets the big string editor. In the table, new observations come from the
 * group's observationCreationAction. The add and insert buttons are hidden, leaving reordering and
 * removal in place.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.JwstMosaicGroup;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TabbedPaneSeparatorProvider;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.NavigationColumn;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;

import javax.swing.JLabel;

@SuppressWarnings("serial")
public class JwstMosaicGroupFormBuilder<T extends JwstMosaicGroup> extends JwstFormBuilder<JwstMosaicGroup> {

    static {
        TinaAdapterFactory.registerTinaAdapter(JwstMosaicGroupEditorsInfo.class, JwstMosaicGroupFormBuilder.class, FormCellEditorProvider.class);
    }

    public JwstMosaicGroupFormBuilder() { Cosi.completeInitialization(this, JwstMosaicGroupFormBuilder.class); }

    @Override
    protected void appendEditors() {
        // The provider must be set before appendSeparator, because it decides how that separator
        // is rendered.
        setSeparatorProvider(new TabbedPaneSeparatorProvider());
        appendSeparator("Mosaic Group Summary", true);

        appendFieldRow("Label", -1000);
        appendFieldRow("Comments", -1000);
        appendObservationTable();
    }

    /**
     * Appends the editor table for the observations hierarchy.
     */
    protected void appendObservationTable() {
        final DocumentElementColumnModel lCols = DocumentElementColumnModel.makeDefaultDocumentElementColumnModel(
                "Number", "Status", "Label", "Instrument", "Template", "Target");

        // Adds a navigation column built with this builder and the "MosaicGroupFolder" key, after
        // the six named data columns.
        final NavigationColumn lNavColumn = new NavigationColumn(this, "MosaicGroupFolder");
        lNavColumn.setMinWidth(140);
        lCols.addColumn(lNavColumn);

        final DocumentElementRowModel<JwstObservation> lRows = new DocumentElementRowModel<JwstObservation>(getFormModel(), JwstObservation.class, lCols);
        lRows.setTableAllowsEditing(true);
        final DocumentElementJTable lTable = new DocumentElementJTable(lRows);

        // The group's observationCreationAction is what the controls would use to create
        // observations. With add and insert hidden below, this table can only reorder and remove
        // them.
        final DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, getFormModel().observationCreationAction, FormFactory.getContext());
        lControls.setTablePreferredSize(600, 160);
        lControls.setShowOrderingButtons(true);
        lControls.setShowRemoveButton(true);
        lControls.setShowAddButton(false);
        lControls.setShowInsertButton(false);

        append(new JLabel("<html><h3>Observations:</h3></html>"), -1000);
        nextLine();
        append(lControls, -1000);
        nextLine();
    }


    public static class JwstMosaicGroupEditorsInfo extends DocumentModelFormCellEditorsInfo<JwstMosaicGroupFormBuilder> {
        public JwstMosaicGroupEditorsInfo() {
            // Only Comments is remapped, to the multi-line big string editor; Label keeps its
            // default editor.
            setEditorForField(TinaCosiStringField.class, "Comments", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
        }
    }
}
