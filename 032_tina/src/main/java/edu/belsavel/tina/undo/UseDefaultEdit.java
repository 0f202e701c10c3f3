package edu.belsavel.tina.undo;

import edu.belsavel.tina.model.fields.CosiTinaField;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable switch of a field between its default (calculated) value and an overriding value. It
 * is made before the switch: undo restores the state of that moment, redo switches again.
 */
public class UseDefaultEdit extends AbstractTinaFieldUndoableEdit {

    private final CosiTinaField<?> fField;
    private final boolean fWasDefault;

    public UseDefaultEdit(CosiTinaField<?> iField) {
        super(iField.getContainer() == null ? null : iField.getContainer().getTinaDocument());
        fField = iField;
        fWasDefault = iField.isDefault();
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        fField.setUseDefault(fWasDefault);
        highlightField(fField);
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        fField.setUseDefault(!fWasDefault);
        highlightField(fField);
    }

    @Override
    public String getPresentationName() {
        return (fWasDefault ? "Override " : "Use default of ") + fField.getName();
    }

    @Override
    public String toString() {
        return getPresentationName() + " of " + fField.getContainer();
    }
}
