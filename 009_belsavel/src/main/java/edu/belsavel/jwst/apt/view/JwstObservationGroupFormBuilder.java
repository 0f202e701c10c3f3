/*
 * Builds the form for an observation group: Label and Comments rows, then a table of the group's
 * observations with six data columns and a navigation column. The static block registers the
 * nested editors-info class so the Comments field gets the big string editor. The table's controls
 * take the group's observationCreationAction for new observations. They turn on ordering and
 * remove buttons and leave the other buttons at their defaults.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationGroup;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.NavigationColumn;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;

import javax.swing.JLabel;

@SuppressWarnings("serial")
public class JwstObservationGroupFormBuilder extends JwstFormBuilder<JwstObservationGroup> {

    static {
        TinaAdapterFactory.registerTinaAdapter(JwstObservationGroupEditorsInfo.class, JwstObservationGroupFormBuilder.class, FormCellEditorProvider.class);
    }

    public JwstObservationGroupFormBuilder() { Cosi.completeInitialization(this, JwstObservationGroupFormBuilder.class); }

    @Override
    protected void appendEditors() {
        appendFieldRow("Label", -1000);
        appendFieldRow("Comments", -1000);
        appendObservationTable();
    }

    /**
     * Appends the editor table for the observations hierarchy.
     */
    private void appendObservationTable() {
        final DocumentElementColumnModel lCols = DocumentElementColumnModel.makeDefaultDocumentElementColumnModel(
                "Number", "Status", "Label", "Instrument", "Template", "Target");

        // The navigation column is built with this builder and the "ObservationFolder" key and is
        // placed after the six named columns.
        final NavigationColumn lNavColumn = new NavigationColumn(this, "ObservationFolder");
        lNavColumn.setMinWidth(140);
        lCols.addColumn(lNavColumn);

        final DocumentElementRowModel<JwstObservation> lRows = new DocumentElementRowModel<JwstObservation>(getFormModel(), JwstObservation.class, lCols);
        lRows.setTableAllowsEditing(true);
        final DocumentElementJTable lTable = new DocumentElementJTable(lRows);

        // The group's observationCreationAction supplies new observations. Unlike the mosaic group
        // form, the add and insert buttons are not hidden here.
        final DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, getFormModel().observationCreationAction, FormFactory.getContext());
        lControls.setTablePreferredSize(600, 160);
        lControls.setShowOrderingButtons(true);
        lControls.setShowRemoveButton(true);

        append(new JLabel("<html><h3>Observations:</h3></html>"), -1000);
        nextLine();
        append(lControls, -1000);
        nextLine();
    }

    public static class JwstObservationGroupEditorsInfo extends DocumentModelFormCellEditorsInfo<JwstObservationGroupFormBuilder> {
        public JwstObservationGroupEditorsInfo() {
            // Comments gets the multi-line big string editor; every other field keeps its default.
            setEditorForField(TinaCosiStringField.class, "Comments", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
        }
    }

}
