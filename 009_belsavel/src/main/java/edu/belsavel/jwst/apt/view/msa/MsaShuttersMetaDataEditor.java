/*
 * Table cell editor that shows an MSA shutter metadata field in a collapsed shutter view. It keeps
 * no separate working copy: getCellEditorValue returns the held field's own current value.
 * Committing therefore writes that value back into the field and records a string-based undo
 * entry. A priority-40 constraint passes the field to the panel whenever it runs.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.apt.model.msa.MsaExposureInformation;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationMetaData;
import edu.belsavel.jwst.apt.model.msa.MsaShuttersMetaDataField;
import edu.belsavel.tina.table.TinaFieldEditor;

import java.awt.Component;

import javax.swing.JTable;

public class MsaShuttersMetaDataEditor extends TinaFieldEditor {

    // Visualization
	private final MsaCollapsedShutterViewPanel fVisPanel = new MsaCollapsedShutterViewPanel();
    // Current shutter configuration being edited
    private CosiObject<MsaShuttersMetaDataField> fShuttersField;

    // Construction

    public MsaShuttersMetaDataEditor() {
        super();
        // The holder exists before completeInitialization because updateShutters calls
        // fShuttersField.get() on it.
        fShuttersField = new CosiObject();
        Cosi.completeInitialization(this, MsaShuttersMetaDataEditor.class);
    }

    // Interface to inherited methods.

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // Values of another type leave the previously held field in place and still return the
        // panel.
        if (!(value instanceof MsaShuttersMetaDataField)) {
            return fVisPanel;
        }

        MsaShuttersMetaDataField field = (MsaShuttersMetaDataField) value;
        fShuttersField.set(field);

        return fVisPanel;
    }

    @Override
    public MsaShutterConfigurationMetaData getCellEditorValue() {
    	// With no field assigned, the editor value is null.
    	if (fShuttersField.get() == null) {
    		return null;
    	}
        return fShuttersField.get().get();
    }

    @Override
    public void update() {
        // Do nothing.  All updates occur in constraints.
    }

    @Override
    public void stopFieldEditing() {
        this.stopCellEditing();
    }

    @Override
    public boolean stopCellEditing() {
        // Nothing is pushed if no field was ever assigned; editing then ends with success.
        if (this.fShuttersField.get() == null) {
            return true;
        }
        pushValue();
       return super.stopCellEditing();
    }

    // Interface to constraints and invariants.

    @CosiConstraint(priority = 40)
    private void updateShutters() {
        if (fShuttersField.get() == null) {
            return;
        }

        if (fShuttersField.get().isBrokenLink()) {
            // The shutters have become associated with something else.  Try to figure out what the something else is?
        }

        // The field is cast to MsaExposureInformation, so the field object must implement it or
        // this throws ClassCastException.
        fVisPanel.setShutters((MsaExposureInformation) fShuttersField.get());
    }

    // Interface to commits

    @Override
    protected void commitValue() {
        // Assumes a field is held; the old string is read before set so that the undo entry can
        // restore it.
        MsaShuttersMetaDataField field = fShuttersField.get();
        String oldValue = field.getValueAsString();
        field.set(getCellEditorValue());
        createThroughStringUndo(field, oldValue, field.getValueAsString(), getToolName());
    }

}
