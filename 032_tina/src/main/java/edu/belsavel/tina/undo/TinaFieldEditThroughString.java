package edu.belsavel.tina.undo;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiTinaField;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable change of a field given by its text form: undo puts the old text back, redo the new
 * one, and the field is shown in the form editor. For CoSI fields the text is their serialization
 * string, which also says whether the value follows the default.
 */
public class TinaFieldEditThroughString extends AbstractTinaFieldUndoableEdit {

    private final TinaField fField;
    private final String fOldValue;
    private final String fNewValue;

    public TinaFieldEditThroughString(TinaField iField, String iOldValue, String iNewValue) {
        super(iField.getContainer() == null ? null : iField.getContainer().getTinaDocument());
        fField = iField;
        fOldValue = iOldValue;
        fNewValue = iNewValue;
    }

    /**
     * The edit of the field named iFieldName of iContainer.
     */
    public TinaFieldEditThroughString(TinaDocumentElement iContainer, String iFieldName, String iOldValue, String iNewValue) {
        this(TinaFieldEditDirect.findField(iContainer, iFieldName), iOldValue, iNewValue);
    }

    public TinaField getField() {
        return fField;
    }

    private void setValue(String iValue) {
        if (fField instanceof CosiTinaField) {
            ((CosiTinaField) fField).setValueFromSerializationString(iValue);
        } else {
            fField.setValueFromString(iValue);
        }
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        setValue(fOldValue);
        highlightField(fField);
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        setValue(fNewValue);
        highlightField(fField);
    }

    @Override
    public String getPresentationName() {
        return "Edit " + fField.getName();
    }

    @Override
    public String toString() {
        return "Set " + fField.getName() + " of " + fField.getContainer() + " from \"" + fOldValue + "\" to \"" + fNewValue + "\"";
    }
}
