/*
 * Swing table model whose rows are a list of document elements produced by a replaceable
 * Calculator and whose columns come from a DocumentElementColumnModel. The rows are held in a
 * derived property. Its calculator returns an empty list while listening is off and otherwise the
 * current calculator's result. Whenever that list changes, it moves fUpdateListener from the old
 * elements' column properties to the new ones, so a watched property change fires
 * fireTableDataChanged. Cell values are dispatched on each column's context type. Static helpers
 * select a parent's children by exact class or by assignable type.
 */
package edu.belsavel.tina.form.table;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * This class computes rows for our table.
 */
public class DocumentElementRowModel<T extends TinaDocumentElement> extends AbstractTableModel {

    /**
     * Gets the immediate children of the element's parent that have exactly the element's class.
     */
    public static <T extends TinaDocumentElement> List<T> getSiblingsOfExactType(T iTde) {
        // With a null element or a parentless one this returns a fresh empty list, not null. The
        // unchecked cast of getClass() matches because the helper filters on that exact class.
        if (iTde != null && iTde.getParent() != null) {
            return getImmediateChildrenOfExactType(iTde.getParent(), (Class<T>) iTde.getClass());
        }
        return new ArrayList<>();
    }

    /**
     * Gets all descendants of the element's parent that have exactly the element's class.
     */
    public static <T extends TinaDocumentElement> List<T> getAllSiblingsOfExactType(T iTde) {
        // Same null and parentless handling as getSiblingsOfExactType, but it draws from
        // getAllChildren instead of the ALL-filtered immediate children.
        if (iTde != null && iTde.getParent() != null) {
            return getAllChildrenOfExactType(iTde.getParent(), (Class<T>) iTde.getClass());
        }
        return new ArrayList<>();
    }

    /**
     * This gets forms of exactly the type requested.
     */
    public static <T> List<T> getImmediateChildrenOfExactType(TinaDocumentElement iTde, Class<T> iIncludeThisType) {
        // Uses the ALL filter, unlike getImmediateChildrenOfType, which only looks at ACTIVE
        // children.
        List<TinaDocumentElement> lList = iTde.getChildren(TinaDocumentElement.ALL);
        List<T> lCorrectType = new ArrayList<>();
        for (TinaDocumentElement lElem : lList) {
            // Comparing Class objects with == admits only the exact class. A child whose class is
            // a subclass of iIncludeThisType is skipped.
            if (lElem.getClass() == iIncludeThisType) {
                lCorrectType.add(iIncludeThisType.cast(lElem));
            }
        }
        return lCorrectType;
    }

    /**
     * This gets forms of exactly the type requested.
     */
    public static <T> List<T> getAllChildrenOfExactType(TinaDocumentElement iTde, Class<T> iIncludeThisType) {
        List<TinaDocumentElement> lList = iTde.getAllChildren();
        List<T> lCorrectType = new ArrayList<>();
        for (TinaDocumentElement lElem : lList) {
            if (lElem.getClass() == iIncludeThisType) {
                lCorrectType.add(iIncludeThisType.cast(lElem));
            }
        }
        return lCorrectType;
    }

    /**
     * This gets active immediate children that are of the requested type or a subtype of it.
     */
    public static <T> List<T> getImmediateChildrenOfType(TinaDocumentElement iTde, Class<T> iIncludeThisType) {
        // Only ACTIVE children are considered here, and isAssignableFrom also admits subclasses of
        // the requested type.
        List<TinaDocumentElement> lList = iTde.getChildren(TinaDocumentElement.ACTIVE);
        List<T> lCorrectType = new ArrayList<>();
        for (TinaDocumentElement lElem : lList) {
            if (iIncludeThisType.isAssignableFrom(lElem.getClass())) {
                lCorrectType.add(iIncludeThisType.cast(lElem));
            }
        }
        return lCorrectType;
    }

    /**
     * Not final, because setColumnModel can replace it. changeListening reads the current column
     * list on every recalculation.
     */
    private DocumentElementColumnModel fColumnModel;
    private final CosiDerivedProperty<List<T>> fElementsToDisplay;
    /**
     * Attached to each displayed element once per column. Any reported change refreshes the whole
     * table's data rather than a single cell.
     */
    private final Constraint fUpdateListener = new Constraint(this, "Update the table data when backing fields change.") {
        @Override
        public void run() {
            fireTableDataChanged();
        }
    };
    /**
     * Starts false, so FieldColumn cells stay read-only until setTableAllowsEditing(true). Columns
     * that ignore the flag, such as NavigationColumn, are unaffected.
     */
    private boolean fEditingIsPossible = false;

    /**
     * This can be changed at any point to cause a refresh of this.
     */
    private final CosiObject<Calculator<List<T>>> fChildrenCalculator = new CosiObject<>();
    /**
     * Only stored and returned by getParent. The calculator alone decides which elements become
     * rows.
     */
    private final TinaDocumentElement fParent;

    /**
     * When false, no rows are displayed and no listeners are registered.
     */
    private final CosiBoolean fListeningIsEnabled = new CosiBoolean(false);

    public DocumentElementRowModel(TinaDocumentElement iParent,
            Calculator<List<T>> iCalculator,
            DocumentElementColumnModel iColumnModel) {
        fColumnModel = iColumnModel;
        fParent = iParent;
        fChildrenCalculator.set(iCalculator);
        // The starting value is an empty list, and fOldChildren also starts empty, so the first
        // non-empty result is treated as a change.
        fElementsToDisplay = CosiDerivedProperty.createUninitializedProperty("Elements To Display in Table",
                this,
                new ArrayList<>(),
                new Calculator<List<T>>() {
                    // Holds the last list returned, so listeners are detached from exactly the
                    // elements they were attached to.
                    private List<T> fOldChildren = new ArrayList<>();

                    @Override
                    public List<T> calculate() {
                        List<T> lNewChildren;
                        // While listening is off, the result is an empty list. Compared against a
                        // non-empty previous list, this detaches every listener and shows no rows.
                        if (fListeningIsEnabled.get()) {
                            lNewChildren = fChildrenCalculator.get().calculate();
                        } else {
                            lNewChildren = new ArrayList<>();
                        }
                        // Equality is checked with equals. For example, old [a,b] and new [a,b]
                        // keep the old instance and listeners untouched, while new [b,a] detaches
                        // from a and b and attaches again.
                        if (!lNewChildren.equals(fOldChildren)) {
                            changeListening(fOldChildren, lNewChildren);
                            fOldChildren = lNewChildren;
                        }
                        return fOldChildren;
                    }

                    // Old listeners are removed before new ones are added. An element present in
                    // both lists is removed and then re-added, ending with one registration per
                    // column.
                    private void changeListening(List<T> iOldChildren, List<T> iNewChildren) {
                        // Stop listening to the old children, then listen to the new ones.
                        for (T lTde : iOldChildren) {
                            for (DocumentElementColumn<T> lCol : fColumnModel.getColumnList()) {
                                lCol.removePropertyChangeListener(lTde, fUpdateListener);
                            }
                        }
                        for (T lTde : iNewChildren) {
                            for (DocumentElementColumn<T> lCol : fColumnModel.getColumnList()) {
                                lCol.registerPropertyChangeListener(lTde, fUpdateListener);
                            }
                        }
                    }
                });

        Cosi.completeInitialization(this, DocumentElementRowModel.class);
    }

    public DocumentElementRowModel(TinaDocumentElement iParent,
            Class<T> iClassToRender,
            DocumentElementColumnModel iColumnModel) {
        // By default the rows are iParent's active immediate children that are iClassToRender or a
        // subtype of it.
        this(iParent, () -> getImmediateChildrenOfType(iParent, iClassToRender), iColumnModel);
    }

    void setColumnModel(DocumentElementColumnModel iTable) {
        fColumnModel = iTable;
    }

    DocumentElementColumnModel getColumnModel() {
        return fColumnModel;
    }

    TinaDocumentElement getParent() {
        return fParent;
    }

    @Override
    public int getColumnCount() {
        // A null column list counts as zero columns. The other column lookups in this class call
        // getColumnList without that check.
        return fColumnModel.getColumnList() == null ? 0 : fColumnModel.getColumnList().size();
    }

    @Override
    public int getRowCount() {
        return fElementsToDisplay.get().size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        List<T> lAllRows = fElementsToDisplay.get();
        T lTde = lAllRows.get(rowIndex);
        DocumentElementColumn<T> lColumn = fColumnModel.getColumnList().get(columnIndex);
        // The context type decides how much context a column gets: NORMAL passes only the element,
        // ROW_NUMBER adds the row index, and SIBLINGS also adds the full row list.
        switch (lColumn.contextType()) {
            case NORMAL:
                return lColumn.getColumnCellValue(lTde);
            case ROW_NUMBER:
                return lColumn.getColumnCellValue(lTde, rowIndex);
            case SIBLINGS:
                // The displayed rows serve as the siblings
                return lColumn.getColumnCellValue(lTde, rowIndex, lAllRows);
            default:
                // Reached only for a context type that none of the cases above handle.
                throw new IllegalStateException("Unexpected value: " + lColumn.contextType());
        }
    }

    @Override
    public String getColumnName(int column) {
        return fColumnModel.getColumnList().get(column).getColName();
    }

    public void setTableAllowsEditing(boolean iShouldAllowEditing) {
        fEditingIsPossible = iShouldAllowEditing;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Each column decides editability from the row element and the table-wide flag. For
        // example, FieldColumn requires the flag, while NavigationColumn always answers true.
        T lTde = fElementsToDisplay.get().get(rowIndex);
        return getColumn(columnIndex)
                .isEditable(lTde, fEditingIsPossible);
    }

    public T getRow(int row) {
        return fElementsToDisplay.get().get(row);
    }

    public DocumentElementColumn getColumn(int iColumn) {
        return fColumnModel.getColumnList().get(iColumn);
    }

    public int findRow(TinaDocumentElement iTde) {
        // indexOf matches by equals and returns -1 when the element is absent. findRowExactMatch
        // below matches by identity instead, which differs when distinct elements compare equal.
        return fElementsToDisplay.get().indexOf(iTde);
    }

    public int findRowExactMatch(TinaDocumentElement iTde) {
        List<T> lElements = fElementsToDisplay.get();
        for (int i = 0; i < lElements.size(); i++) {
            if (lElements.get(i) == iTde) {
                return i;
            }
        }
        return -1;
    }

    public void setListeningEnabled(boolean iShouldWeBeListening) {
        // The derived row calculator reads this flag. When it is false, that calculator yields no
        // rows and detaches every listener.
        fListeningIsEnabled.set(iShouldWeBeListening);
    }

    @Override
    public String toString() {
        return "DocumentElementRowModel: " + fElementsToDisplay;
    }

    public List<T> getRows() {
        // Returns an immutable copy, so callers cannot change the displayed list. Guava's copyOf
        // throws NullPointerException if any row is null.
        return ImmutableList.copyOf((Collection<T>) fElementsToDisplay.get());
    }
}
