package edu.belsavel.tina.model;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

public abstract class TinaMultiDocumentElementField<T extends TinaDocumentElement>
    extends AbstractTinaMultiField<T> {

    public TinaMultiDocumentElementField(TinaDocumentElement container, String name) {
        super(container, name);
    }

    public abstract int getColumnCount();

    @Override
    public abstract Class<?> getColumnClass(int iColumnIndex);

    @Override
    public abstract void setValueAt(Object iValue, int iRowIndex, int iColumnIndex);

    @Override
    public abstract String getColumnName(int iColumnIndex);

    @Override
    public abstract Object getValueAt(int iRowIndex, int iColumnIndex);

    public abstract void configureDefaultEditors(JTable iTable);

    @Override
    public int addField(T field) {

        // Listen for validity of fields of the underlying document element
        for (TinaField<?> lField : field.getProperties()) {
            // Watches each property's IsValid changes so this field learns when a row's validity
            // changes.
            lField.addPropertyChangeListener("IsValid", this);
        }

        fFields.add(field);
        // The old value is null because the list object is the same before and after the add.
        // Passing it as both old and new would make the two values equal.
        super.setValueAndFirePropertyChange(fFields, null);

        // Add the new element to the document that it belongs to
        field.setParent(getContainer());
        getContainer().add(field, false);

        // Listen for element changes
        field.addPropertyChangeListener(this);

        // The index is looked up after adding; if an equal element was already present, indexOf
        // returns that earlier position.
        int lIndex = fFields.indexOf(field);
        fireTableModelEvent(new TableModelEvent(this, lIndex, lIndex, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));

        this.checkForIncompleteFields();

        return lIndex;
    }

    /**
     * Removes the given tina document element field. Also removes the document
     * element from the document it belongs to.
     */
    @Override
    @Deprecated
    protected void removeField(T field) {

        // Unlisten for child fields validity changes
        for (TinaField<?> lField : field.getProperties()) {
            // Undoes the IsValid registration made in addField.
            lField.removePropertyChangeListener("IsValid", this);
        }

        // Remove the element from the document that it belongs to
        getContainer().remove(field);

        super.removeField(field);

	}
}
