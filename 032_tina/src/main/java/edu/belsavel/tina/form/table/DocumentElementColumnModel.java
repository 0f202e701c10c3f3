/*
 * Holds only DocumentElementColumn instances and keeps each column's model index equal to its
 * current position. Static factories build a model in a fixed order: first the special columns
 * made from the SpecialColumn enum, then one FieldColumn per property name, then any columns the
 * caller supplies. Every add path goes through addColumns, which appends the columns and then
 * renumbers. Removals, and moves that change position, also renumber before listeners are
 * notified. The inherited addColumn(TableColumn) is blocked, so no other column type is accepted.
 */
package edu.belsavel.tina.form.table;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class DocumentElementColumnModel extends DefaultTableColumnModel {

    /**
     * Used by the factory <tt>makeDocumentElementColumnModel</tt> so that callers don't
     * have to deal with the messy details of table columns.
     */
    public enum SpecialColumn {

        DIAGNOSTICS {
            @Override
            DocumentElementColumn<TinaDocumentElement> makeColumn() {
                return new DiagnosticColumn();
            }
        },

        /**
         * The position of the row in the model; gets messed up by
         * sorting, though in interesting ways.
         */
        ROW_NUMBER {
            @Override
            DocumentElementColumn<TinaDocumentElement> makeColumn() {
                return new RowNumberColumn();
            }

        },

        /**
         * Shows the row number of the element's parent.
         */
        MULTI_ROW_NUMBER {
            @Override
            DocumentElementColumn<TinaDocumentElement> makeColumn() {
                // The same row number column, but fed the element's parent, so every child of one
                // parent shows that parent's value.
                return new RowNumberColumn() {

                    @Override
                    public Integer getColumnCellValue(TinaDocumentElement iTde) {
                        return super.getColumnCellValue(iTde.getParent());
                    }

                };
            }

        },

        /**
         * Shows the row number of the element's grandparent (the shadow parent).
         */
        MULTI_SHADOW_ROW_NUMBER {
            @Override
            DocumentElementColumn<TinaDocumentElement> makeColumn() {
                // Goes two levels up, so iTde and its parent must each have a parent; getParent is
                // dereferenced without a check.
                return new RowNumberColumn() {

                    @Override
                    public Integer getColumnCellValue(TinaDocumentElement iTde) {
                        return super.getColumnCellValue(iTde.getParent().getParent());
                    }

                };
            }

        },

        /**
         * A row number column for use in nested tables
         *
         * @see ShadowTableRowNumberColumn
         */
        SHADOW_TABLE_ROW_NUMBER {
            @Override
            DocumentElementColumn<TinaDocumentElement> makeColumn() {
                return new ShadowTableRowNumberColumn();
            }

        };

        /**
         * Each call builds a new column, so two models made from the same constant never share a
         * column instance.
         */
        abstract DocumentElementColumn<TinaDocumentElement> makeColumn();
    }

    /**
     * The order is fixed: for specials {DIAGNOSTICS}, properties "a" and "b", and columns {X}, the
     * model indexes come out as 0 diagnostics, 1 a, 2 b, 3 X.
     */
    public static DocumentElementColumnModel makeDocumentElementColumnModel(SpecialColumn[] iSpecialCols
            , DocumentElementColumn[] iColumns, String... iPropertiesToRender) {
        DocumentElementColumnModel lModel = new DocumentElementColumnModel();
        for (SpecialColumn lCol : iSpecialCols) {
            // makeColumn has the static type DocumentElementColumn, so this call resolves to the
            // addColumn(DocumentElementColumn) overload rather than the blocked
            // addColumn(TableColumn).
            lModel.addColumn(lCol.makeColumn());
        }
        for (String lProp : iPropertiesToRender) {
            lModel.addColumn(new FieldColumn(lProp));
        }
        for (DocumentElementColumn lDocCol : iColumns) {
            lModel.addColumn(lDocCol);
        }
        return lModel;
    }

    public static DocumentElementColumnModel makeDocumentElementColumnModel(
            SpecialColumn[] iSpecialCols
            , DocumentElementColumn iFinalCol
            , String... iPropertiesToRender) {
        DocumentElementColumnModel lModel = new DocumentElementColumnModel();
        for (SpecialColumn lCol : iSpecialCols) {
            lModel.addColumn(lCol.makeColumn());
        }
        for (String lProp : iPropertiesToRender) {
            lModel.addColumn(new FieldColumn(lProp));
        }
        // iFinalCol always lands last, after every special and field column.
        lModel.addColumn(iFinalCol);
        return lModel;
    }

    public static DocumentElementColumnModel makeDocumentElementColumnModel(
        SpecialColumn[] iSpecialCols, String... iPropertiesToRender) {
        DocumentElementColumnModel lModel = new DocumentElementColumnModel();
        for (SpecialColumn lCol : iSpecialCols) {
            lModel.addColumn(lCol.makeColumn());
        }
        for (String lProp : iPropertiesToRender) {
            lModel.addColumn(new FieldColumn(lProp));
        }
        return lModel;
    }

    public static DocumentElementColumnModel makeDefaultDocumentElementColumnModel(String... iPropertiesToRender) {
        // Gives the diagnostics icon at index 0, then one field column per property in the given
        // order.
        return makeDocumentElementColumnModel(new SpecialColumn[]{SpecialColumn.DIAGNOSTICS}, iPropertiesToRender);
    }

    /**
     * Downcast.
     */
    @Override
    public DocumentElementColumn getColumn(int columnIndex) {
        return (DocumentElementColumn) super.getColumn(columnIndex);
    }

    public List<DocumentElementColumn> getColumnList() {
        // capacity only sizes the new list up front; the loop decides its contents.
        List<DocumentElementColumn> lColumns = new ArrayList<>(tableColumns.capacity());
        for (TableColumn lCol : tableColumns) {
            if (lCol instanceof DocumentElementColumn) {
                lColumns.add((DocumentElementColumn) lCol);
            } else {
                // Any column that is not a DocumentElementColumn stops the listing with an
                // exception instead of being skipped.
                throw new IllegalStateException("Found " + lCol + " class = " + lCol.getClass() + " but can only hold subclasses of " + DocumentElementColumn.class);
            }
        }
        return lColumns;
    }

    public void insertColumn(DocumentElementColumn<?> iColumn, int iIndex) {
        // Appends, then moves. For example, with three columns, inserting at 1 adds the column at
        // 3 and moves it from 3 to 1. The move event then renumbers all four columns to 0..3.
        addColumn(iColumn);
        moveColumn(getColumnCount() - 1, iIndex);
    }

    public DocumentElementColumnModel addColumn(DocumentElementColumn<?> iColumn) {
        addColumns(iColumn);
        return this;
    }

    public DocumentElementColumnModel addColumns(DocumentElementColumn<?>... iColumns) {
        for (DocumentElementColumn<?> lColumn : iColumns) {
            // super.addColumn is the inherited DefaultTableColumnModel version, which bypasses the
            // blocked override below and fires the add event.
            super.addColumn(lColumn);
        }
        // Renumbering once, after the whole batch, sets each model index to the column's position.
        renumberColumns();
        return this;
    }

    public DocumentElementColumnModel addColumns(String... iProperties) {
        // Each property name becomes a FieldColumn, in the order given.
        addColumns(Arrays.stream(iProperties).map(FieldColumn::new).toArray(FieldColumn[]::new));
        return this;
    }

    public DocumentElementColumnModel addColumns(SpecialColumn... iSpecialColumns) {
        addColumns(Arrays.stream(iSpecialColumns).map(SpecialColumn::makeColumn).toArray(DocumentElementColumn[]::new));
        return this;
    }

    @Override
    public void addColumn(TableColumn column) {
        // A DocumentElementColumn reaches this method only when its static type is TableColumn.
        // With assertions on, that trips the assert; otherwise it gets the same exception as any
        // other column.
        assert !(column instanceof DocumentElementColumn) : "Calling with a DETCol should delegate to the more specific method addColumn(DEColumn) above.";
        throw new IllegalArgumentException(column.getClass() + " is an illegal column type here, should be DocumentElementColumn");
    }

    private void renumberColumns() {
        int i = 0;
        for (DocumentElementColumn lCol : getColumnList()) {
            // Model index follows list position, so after column 1 of 0..3 is removed, the
            // remaining columns read 0, 1, 2.
            lCol.setModelIndex(i++);
        }
    }

    // Columns should be numbered 0..n
    @Override
    protected void fireColumnRemoved(TableColumnModelEvent e) {
        // Renumbering comes before the notification, so listeners read the new indexes.
        renumberColumns();
        super.fireColumnRemoved(e);
    }

    // Columns should be numbered 0..n
    @Override
    protected void fireColumnMoved(TableColumnModelEvent e) {
        // Swing's moveColumn also reports moves where from equals to, as while a header is dragged
        // in place. Such a move leaves positions unchanged, so renumbering is skipped.
        if (e.getFromIndex() != e.getToIndex()) {
            renumberColumns();
        }
        super.fireColumnMoved(e);
    }

    /**
     * <p>Triggers header repaint for each column. This would often be called when
     * something about a column has changed, as a result of which previously
     * visible diagnostics may now be hidden, and/or previously invisible
     * diagnostics may now be visible.</p>
     */
    protected void triggerHeaderRepaint() {
        // Each column decides what a repaint means; the base DocumentElementColumn version does
        // nothing.
        getColumnList().forEach(DocumentElementColumn::triggerHeaderRepaint);
    }

}
