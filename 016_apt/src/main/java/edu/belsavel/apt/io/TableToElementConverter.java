/*
 * Adapts the importer's table of string rows into a list iterator of built elements: each next or
 * previous call hands the row under the cursor to the subclass's makeSource. Cursor movement,
 * indexes and remove pass straight to the row iterator, while set and add always throw. The row
 * iterator is taken once in the constructor, so the importer's table must already be filled when a
 * converter is made.
 */
package edu.belsavel.apt.io;

import java.util.List;
import java.util.ListIterator;
import java.util.function.Consumer;

public abstract class TableToElementConverter<T> implements ListIterator<T> {

    private final ListIterator<List<String>> rowIterator;
    private final ColumnatedDataImporter<T> fImporter;


    public TableToElementConverter(ColumnatedDataImporter<T> iImporter) {
        fImporter = iImporter;
        rowIterator = iImporter.getTable().iterator();
    }


    protected ListIterator<List<String>> getRowIterator() {
        return rowIterator;
    }


    protected ColumnatedDataImporter<T> getImporter() {
        return fImporter;
    }


    /**
     * Builds one element from a row's cell strings, and may throw IllegalArgumentException for a
     * row it cannot convert.
     */
    protected abstract T makeSource(List<String> iDataRow) throws IllegalArgumentException;


    /**
     * Has the column type been seen in a column
     */
    protected boolean columnInitialized(ColumnDataType<?> iType) {
        return getImporter().columnInitialized(iType);
    }


    /**
     * These helpers delegate to the importer, so subclasses can read typed column values from a
     * row without holding the importer themselves.
     */
    public boolean isSpecified(ColumnDataType<?> iColumnType, List<String> iDataRow) {
        return getImporter().isSpecified(iColumnType, iDataRow);
    }


    public <C> void ifSpecified(ColumnDataType<C> iColumnType, List<String> iDataRow, Consumer<C> iConsumer) throws IllegalArgumentException {
        getImporter().ifSpecified(iColumnType, iDataRow, iConsumer);
    }


    protected <Y> Y readSingularValue(ColumnDataType<Y> iType, List<String> iDataRow) throws IllegalArgumentException {
        return getImporter().readSingularValue(iType, iDataRow);

    }


    @Override
    public final T next() {
        // makeSource runs again on each visit, so a row is converted anew every time the cursor
        // passes it.
        List<String> iDataRow = rowIterator.next();
        return makeSource(iDataRow);
    }


    @Override
    public final T previous() {
        return makeSource(rowIterator.previous());
    }


    @Override
    public void remove() {
        // Removes the row from the underlying table list; the element built from it is not tracked
        // here.
        rowIterator.remove();
    }


    @Override
    public int previousIndex() {
        return rowIterator.previousIndex();
    }


    @Override
    public int nextIndex() {
        return rowIterator.nextIndex();
    }


    @Override
    public boolean hasPrevious() {
        return rowIterator.hasPrevious();
    }


    @Override
    public boolean hasNext() {
        return rowIterator.hasNext();
    }


    @Override
    public final void set(T o) {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }


    @Override
    public final void add(T o) {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }
}
