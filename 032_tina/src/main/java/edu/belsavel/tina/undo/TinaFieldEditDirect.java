/*
 * Records a field with its old and new values and, after the base class's undo or redo step, sets
 * one of them on the field and then highlights it. The by-name constructor finds the field through
 * findField, which TinaFieldEditThroughString also uses. The document comes from the field's
 * container when it has one.
 */
package edu.belsavel.tina.undo;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable change of a field's value: undo puts the old value back, redo the new one, and the
 * field is shown in the form editor.
 *
 * @param <T> the type of the field's value
 */
public class TinaFieldEditDirect<T> extends AbstractTinaFieldUndoableEdit {

    private final TinaField<T> fField;
    private final T fOldValue;
    private final T fNewValue;

    public TinaFieldEditDirect(TinaField<T> iField, T iOldValue, T iNewValue) {
        // With no container the edit names no document, yet it still sets the field's value on
        // undo and redo.
        super(iField.getContainer() == null ? null : iField.getContainer().getTinaDocument());
        fField = iField;
        fOldValue = iOldValue;
        fNewValue = iNewValue;
    }

    /**
     * The edit of the field named iFieldName of iContainer.
     */
    @SuppressWarnings("unchecked")
    public TinaFieldEditDirect(TinaDocumentElement iContainer, String iFieldName, T iOldValue, T iNewValue) {
        // The cast is not checked at run time, so the caller must pass values of the found field's
        // value type.
        this((TinaField<T>) findField(iContainer, iFieldName), iOldValue, iNewValue);
    }

    static TinaField<?> findField(TinaDocumentElement iContainer, String iFieldName) {
        // Properties are searched first, in their order, so the first property with the name wins
        // over a form cell of the same name.
        for (TinaField<?> lField : iContainer.getProperties()) {
            if (lField.getName().equals(iFieldName)) {
                return lField;
            }
        }
        TinaField<?> lCell = iContainer.getFormCells().get(iFieldName);
        if (lCell == null) {
            // An unknown name fails here, when the edit is built, rather than later at undo time.
            throw new IllegalArgumentException(iContainer + " has no field " + iFieldName);
        }
        return lCell;
    }

    public TinaField<T> getField() {
        return fField;
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        fField.setValue(fOldValue);
        highlightField(fField);
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        fField.setValue(fNewValue);
        highlightField(fField);
    }

    @Override
    public String getPresentationName() {
        return "Edit " + fField.getName();
    }

    @Override
    public String toString() {
        return "Set " + fField.getName() + " of " + fField.getContainer() + " from " + fOldValue + " to " + fNewValue;
    }
}
