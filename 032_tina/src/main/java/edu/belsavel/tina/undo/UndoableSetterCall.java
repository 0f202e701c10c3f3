package edu.belsavel.tina.undo;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.function.BiConsumer;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undo and redo just reapply the old or new value supplied by the caller; the element's current
 * value is never read.
 */
public abstract class UndoableSetterCall<T extends TinaDocumentElement, V> extends AbstractTinaUndoableEdit {

    private final T fElementToModify;
    private final V fNewValue;
    private final V fOldValue;
    private final String fWhatIsChanged;
    private final String fInitialElementAsString;

    
    /**
     * Create an UndoableSetterCall that will (when executed) invoke the given setter
     * with the element and the value to set.
     * <p>
     * {@code iWhatIsChanged} is used in {@code toString} to generate human-readable
     * output describing the nature of the edit.
     */
    public static <T extends TinaDocumentElement, V> UndoableSetterCall<T, V> fromConsumer(
            String iWhatIsChanged, T iElementToSet, V iNewValue, V iOldValue, BiConsumer<T, V> iSetter) {
        // Adapts a setter reference so callers need no subclass of their own.
        return new UndoableSetterCall<T, V>(iWhatIsChanged, iElementToSet, iNewValue, iOldValue) {
            @Override
            protected void invokeSetter(T iElement, V iValueToSet) {
                iSetter.accept(iElement, iValueToSet);
            }
        };
    }


    protected UndoableSetterCall(String iWhatIsChanged, T iElementToSet, V iNewValue, V iOldValue) {
        // The edit is tied to the element's document as it stands at construction.
        super(iElementToSet.getTinaDocument());

        fElementToModify = iElementToSet;
        fNewValue = iNewValue;
        fOldValue = iOldValue;

        fWhatIsChanged = iWhatIsChanged;
        // Captured now, so toString describes the element as it was when the edit was made, even
        // after later changes.
        fInitialElementAsString = iElementToSet.toString();
    }


    @Override
    public void undo() throws CannotUndoException {
        invokeSetter(fElementToModify, fOldValue);
    }

    @Override
    public void redo() throws CannotRedoException {
        invokeSetter(fElementToModify, fNewValue);
    }

    
    /**
     * Invoke the setter to change the specified element's value to the specified value.
     */
    protected abstract void invokeSetter(T iElement, V iValueToSet);
    
    @Override
    public String toString() {
        return "Set " + fWhatIsChanged + " for " + fInitialElementAsString + " to " + fNewValue;
    }

}
