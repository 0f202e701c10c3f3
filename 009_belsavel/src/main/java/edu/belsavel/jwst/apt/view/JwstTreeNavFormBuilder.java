/*
 * Builds a form with a table of the model's child elements on the left and an editor for the
 * selected child in the center. createTable runs as a field initializer and builds a row model
 * that pulls rows from getChildrenToDisplay. Its selection listener writes the chosen row into the
 * shared fCurrentSelection object. The Cosi constraint enableButtonsConstraint reads that
 * selection, or the first child when it is null, and hands it to the MutableSubFormEditor.
 * resizeColumnsConstraints refits column widths. appendEditors is final, so subclasses add
 * components only through appendAbove and appendBelow.
 */
package edu.belsavel.jwst.apt.view;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.form.MutableSubFormEditor;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.StringValueColumn;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.utilities.TableColumnAdjuster;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;
import java.util.function.Function;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public abstract class JwstTreeNavFormBuilder<T extends TinaDocumentElement> extends JwstFormBuilder<T> {

    //- Constructor

    public JwstTreeNavFormBuilder(String iTreeViewName, Dimension iTreeViewDimensions, String iNoneSelectedText) {
        super();
        fTreeViewDimensions = iTreeViewDimensions;
        JLabel lNoneSelectedLabel = new JLabel(iNoneSelectedText);
        fCurrentPlanDisplay = new MutableSubFormEditor(lNoneSelectedLabel, this);
        // Comes after fCurrentPlanDisplay is assigned, which the constraints below dereference.
        Cosi.completeInitialization(this, JwstTreeNavFormBuilder.class);
    }


    /**
     * Null when the table had no rows at the last selection change, because of the fallback in
     * createTable.
     */
    protected TinaDocumentElement getSelectedElement() {
        return fCurrentSelection.get();
    }

    /**
     * With 3 rows this selects index 2, and the selection listener then updates fCurrentSelection;
     * with no rows lLastIndex is -1 and nothing is selected.
     */
    protected void selectLastElement() {
        int lLastIndex = fTable.getRowCount() - 1;
        if (lLastIndex > -1) {
            fTable.getSelectionModel().setSelectionInterval(lLastIndex, lLastIndex);
        }
    }

    //- Data

    private final Dimension fTreeViewDimensions;
    private final CosiObject<TinaDocumentElement> fCurrentSelection = new CosiObject<>();
    private final MutableSubFormEditor fCurrentPlanDisplay;
    private final StringValueColumn fStringValueColumn = new StringValueColumn(null);
    /**
     * Must stay after fStringValueColumn, since field initializers run in order and createTable
     * adds that column; it also runs before the constructor body, so getFormModel may still be
     * null here.
     */
    private final JTable fTable = createTable();


    //- Methods

    @Override
    protected final void appendEditors() {
        // Called first so anything a subclass appends lands above the selection and editor panel.
        appendAbove();
        // Selection table on the left, editor of the selected element in the center
        JPanel lWestPanel = new JPanel(new BorderLayout());
        JPanel lSidePanel = new JPanel(new BorderLayout());
        lSidePanel.add(appendSelectionTable(), BorderLayout.NORTH);
        Box lVBox = Box.createVerticalBox();
        appendBelow(lVBox);
        lSidePanel.add(lVBox, BorderLayout.WEST);
        lWestPanel.add(lSidePanel, BorderLayout.NORTH);
        JPanel lPanel = new JPanel(new BorderLayout(5, 0));
        lPanel.add(lWestPanel, BorderLayout.WEST);
        lPanel.add(fCurrentPlanDisplay, BorderLayout.CENTER);
        append(lPanel, -1000);
        nextLine();
    }

    protected void appendAbove() {
    }

    // Hook for adding components below the selection table
    protected void appendBelow(Box iBox) {
    }


    //- Protected Methods

    protected List<TinaDocumentElement> getChildrenToDisplay() {
        // With no model attached, the table shows no rows instead of failing.
        if (getFormModel() == null) {
            return ImmutableList.of();
        }
        // Copied into an immutable list, so the row model gets a snapshot of the children at the
        // time of the call.
        return ImmutableList.copyOf(((TinaDocumentElement) getFormModel()).getChildren(TinaDocumentElement.class));
    }

    /**
     * Sets how each row's object is turned into the text shown in the string column.
     */
    public void setElementRenderer(Function<Object, String> iElementRenderer) {
        fStringValueColumn.setElementRenderer(iElementRenderer);
    }

    //- Private Methods

    private JTable createTable() {
        // Only the diagnostics special column and no named columns; the string value column is
        // appended after it.
        DocumentElementColumnModel lCols = DocumentElementColumnModel.makeDocumentElementColumnModel(new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS}, new String[0]);
        lCols.addColumn(fStringValueColumn);
        // The method reference lets the row model ask for children again through
        // getChildrenToDisplay, rather than keeping a fixed list.
        DocumentElementRowModel<TinaDocumentElement> lRows = new DocumentElementRowModel<TinaDocumentElement>((TinaDocumentElement) getFormModel(), this::getChildrenToDisplay, lCols);
        lRows.setTableAllowsEditing(false);
        DocumentElementJTable lTable = new DocumentElementJTable(lRows);
        lTable.getSelectionModel().addListSelectionListener(e -> {
            ListSelectionModel lsm = (ListSelectionModel)e.getSource();
            if (lsm.isSelectionEmpty()) {
                // An empty selection falls back to the first row, or null when the table is empty,
                // so the editor keeps showing something while rows exist.
                fCurrentSelection.set(lRows.getRowCount() == 0 ? null : lRows.getRow(0));
            } else {
                int minIndex = lsm.getMinSelectionIndex();
                int maxIndex = lsm.getMaxSelectionIndex();
                // With several rows selected, each selected index overwrites the last, so the
                // highest one wins: selecting rows 1 and 3 leaves row 3 current.
                for (int i = minIndex; i <= maxIndex; i++) {
                    if (lsm.isSelectedIndex(i)) {
                        fCurrentSelection.set(lRows.getRow(i));
                    }
                }
            }
        });
        // Sets the initial selection with the same fallback before any selection event has fired.
        fCurrentSelection.set(lRows.getRowCount() == 0 ? null : lRows.getRow(0));
        // Turning auto-resize off keeps the widths set by TableColumnAdjuster and lets the
        // horizontal scrollbar appear.
        lTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        return lTable;
    }

    private JComponent appendSelectionTable() {
        JScrollPane lScroll = new JScrollPane(fTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The size goes on the viewport, so the scroll pane's scrollbars and border add to it.
        lScroll.getViewport().setPreferredSize(fTreeViewDimensions);
        return lScroll;
    }

    @CosiConstraint(priority = 40)
    private void enableButtonsConstraint() {
        TinaDocumentElement lSelected = getSelectedElement();
        // Mirrors the table's fallback, so the first child is shown even when the selection is
        // null.
        if ((lSelected == null) && !getChildrenToDisplay().isEmpty()) {
            lSelected = getChildrenToDisplay().get(0);
        }
        fCurrentPlanDisplay.setElementToDisplay(lSelected);
    }

    @CosiConstraint(priority = 40)
    private void resizeColumnsConstraints() {
        // Without a model there are no children to measure.
        if (getFormModel() == null) {
            return;
        }
        // Read the children so the constraint reruns when they change
        ((TinaDocumentElement) getFormModel()).getAllChildren();

        // Adjust the column widths after all changes.
        TableColumnAdjuster lTCA = new TableColumnAdjuster(fTable);
        lTCA.adjustColumns();
    }

}
