package edu.belsavel.tina.form.table;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.tina.form.actions.ChangeContextAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaActionRequester;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Only a DocumentElementRowModel paired with a DocumentElementColumnModel is accepted. Renderers
 * and editors are chosen by the column object for each row element.
 */
public class DocumentElementJTable extends TinaCosiJTable implements TinaActionRequester {

    private TinaActionPerformer fPerformer;

    /**
     * Stops editing when the current editor component loses focus to something outside of it.
     */
    private final FieldEditorFocusAdapter fFocusAdapter = new FieldEditorFocusAdapter();

    public <T extends TinaDocumentElement> DocumentElementJTable(DocumentElementRowModel<T> iRowModel) {
        super(iRowModel, iRowModel.getColumnModel());
        // With the table itself unfocusable, typing into a cell hands focus to the cell editor
        // component.
        setSurrendersFocusOnKeystroke(true);

        this.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // A double click on a selected row opens that element as the new context, unless
                // it is embedded or inactive. This needs a performer set through
                // setFormActionPerformer beforehand.
                if (e.getClickCount() == 2 && getSelectedRow() != -1) {
                    TinaDocumentElement lSelectedElement = getCurrentRow();

                    if (!lSelectedElement.isEmbedded() && lSelectedElement.isActive()) {
                        fPerformer.performAction(new ChangeContextAction(lSelectedElement));
                    }
                }
            }

        });

        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setGridColor(Color.lightGray);
        setShowGrid(true);

        setFocusable(false);

        Cosi.completeInitialization(this, DocumentElementJTable.class);
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // Any model event, not just structural ones, makes the sorter rebuild its mapping before
        // the table handles the event, so view and model row indices stay in step.
        if (getRowSorter() != null) {
            getRowSorter().modelStructureChanged();
        }
        super.tableChanged(e);
    }

    @Override
    public void setFormActionPerformer(TinaActionPerformer iPerformer) {
        fPerformer = iPerformer;
    }

    /**
     * Associates the focus listener with the editor component whenever a cell is put into
     * editing mode.
     */
    @Override
    public boolean editCellAt(int row, int column, EventObject e) {
        boolean lCanEdit = super.editCellAt(row, column, e);
        // When editing could not start, the editor component is null. The old component loses its
        // listener and nothing new is watched.
        fFocusAdapter.changeCellEditor(getEditorComponent(), getCellEditor());
        getCellEditor();
        return lCanEdit;
    }

    public TinaActionPerformer getActionPerformer() {
        return fPerformer;
    }

    // So that callers don't have to downcast all the time
    @Override
    public DocumentElementRowModel getModel() {
        return (DocumentElementRowModel) super.getModel();
    }

    /**
     * Enforces specific-typed-models-and-columns combos -- you can't just add any old TableModel
     */
    @Override
    public void setModel(TableModel iDataModel) {
        if (iDataModel instanceof DocumentElementRowModel) {
            super.setModel(iDataModel);
            // Since models and columns can stop listening, make sure they're connected.
            // (not sure this is necessary but not hurting anything, either)
            setColumnModel(((DocumentElementRowModel) iDataModel).getColumnModel());
        } else {
            throw new IllegalArgumentException(iDataModel + " of class " + iDataModel.getClass() + " is not a legal model for a DocumentElementSummaryJTable");
        }
    }

    /**
     * Enforces specific-typed-models-and-columns combos -- you can't just add any old ColumnModel
     */
    @Override
    public void setColumnModel(TableColumnModel iColumnModel) {
        if (iColumnModel instanceof DocumentElementColumnModel) {
            // JTable's constructor sets the column model before the data model, so the row model
            // may not exist yet below.
            super.setColumnModel(iColumnModel);
            // Since models and columns can stop listening, make sure they're connected.
            // (not sure this is necessary but not hurting anything, either)
            if (getModel() != null) {
                getModel().setColumnModel(getColumnModel());
            }
        } else {
            throw new IllegalArgumentException(iColumnModel + " of class " + iColumnModel.getClass() + " is not a legal column model for a DocumentElementSummaryJTable");
        }
    }

    // Just to downcast the return type
    @Override
    public DocumentElementColumnModel getColumnModel() {
        return (DocumentElementColumnModel) super.getColumnModel();
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        // This replaces JTable's class-based default lookup with the column's choice for the row
        // element.
        return getModel().getColumn(column).getRenderer(getModel().getRow(row));
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        return getModel().getColumn(column).getEditorForRow(getModel().getRow(row));
    }

    public TinaDocumentElement getCurrentRow() {
        return getModel().getRow(getSelectedRow());
    }

    /**
     * Only one row will be selected after this method, which is likely to be the correct outcome in almost all cases
     */
    public void selectElement(TinaDocumentElement iSelectMe) {
        int lRowNum = getModel().findRow(iSelectMe);

        if (lRowNum == -1) { // Either the provided component is not found or it is located in another table
            getSelectionModel().clearSelection();
        } else {
            // findRow gives a model index, and the sorter may show that row at a different view
            // position.
            int lViewNum = convertRowIndexToView(lRowNum);
            getSelectionModel().setSelectionInterval(lViewNum, lViewNum);
        }

    }

    /**
     * Adds the element's row to the current selection; clears the selection if the element isn't in this table.
     */
    public void addElementToSelection(TinaDocumentElement iSelectMe) {
        int lRowNum = getModel().findRow(iSelectMe);

        if (lRowNum == -1) { // Either the provided component is not found or it is located in another table
            getSelectionModel().clearSelection();
        } else {
            int lViewNum = convertRowIndexToView(lRowNum);
            // With SINGLE_SELECTION set in the constructor, adding an interval behaves like
            // replacing the selection.
            getSelectionModel().addSelectionInterval(lViewNum, lViewNum);
        }

    }

    @Override
    public void removeNotify() {
        super.removeNotify();
        // This might or might not be unnecessary, but doesn't hurt.
        if (getModel() != null) {
            // The model stops listening while the table is off screen and resumes in addNotify.
            getModel().setListeningEnabled(false);
        }
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // This might or might not be unnecessary, but doesn't hurt.
        if (getModel() != null) {
            getModel().setListeningEnabled(true);
        }
    }

    private static class FieldEditorFocusAdapter extends FocusAdapter {

        private enum ListeningAction {
            START_LISTENING {
                        @Override
                        void actOn(Component component, FocusListener iListener) {
                            component.addFocusListener(iListener);
                        }

                    },
            STOP_LISTENING {
                        @Override
                        void actOn(Component component, FocusListener iListener) {
                            component.removeFocusListener(iListener);
                        }

                    };

            abstract void actOn(Component component, FocusListener iListener);

        }

        /**
         * The editor component that's currently getting edited.
         *
         * We have to stop listening to its focus events if the editor changes
         */
        private Component fCurrentComponent = null;

        private TableCellEditor fCurrentEditor = null;

        public FieldEditorFocusAdapter() {
            super();
        }

        /**
         * Replaces the current component to listen to, and if needed the editor to tell it to stop editing.
         */
        public void changeCellEditor(Component iNewComponent, TableCellEditor iNewEditor) {
            // The old component tree is unhooked before the new one is hooked. AWT allows
            // duplicate listeners, so a reused component could otherwise hold this listener twice.
            changeListeningToComponent(fCurrentComponent, ListeningAction.STOP_LISTENING);

            fCurrentComponent = iNewComponent;
            fCurrentEditor = iNewEditor;
            changeListeningToComponent(fCurrentComponent, ListeningAction.START_LISTENING);
        }

        /**
         * Clicking random stuff, including some not-editors, can cause focus to get stolen. The editing subtlely
         * stops. The editor needs to know.
         */
        @Override
        public void focusLost(FocusEvent e) {
            // Temporary losses, such as a window switch or an open popup, keep editing going. So
            // does focus moving within the editor's own components.
            if (fCurrentEditor != null && e != null && !e.isTemporary()) {
                if (!isPartOfCurrentComponent(e.getOppositeComponent())) {
                    fCurrentEditor.stopCellEditing();
                }
            }
        }

        /**
         * We'll handle removal and addition of listeners in each case, and save ourselves
         * a couple methods!
         *
         * @param iComponentToChange
         * @param iAction
         */
        private void changeListeningToComponent(Component iComponentToChange, ListeningAction iAction) {
            if (iComponentToChange == null) {
                return;
            }

            iAction.actOn(iComponentToChange, this);

            // Recurse into the child components
            if (iComponentToChange instanceof Container) {
                // Descendants are hooked too, since focus may sit on a child of the editor
                // component rather than on the component itself.
                for (Component lComponent : ((Container) iComponentToChange).getComponents()) {
                    changeListeningToComponent(lComponent, iAction);
                }
            }
        }

        /**
         *
         * @param iComponent
         * @return true if and only if iComponent is the current component or one of its descendants.
         */
        private boolean isPartOfCurrentComponent(Component iComponent) {
            if (iComponent == null) {
                // Reached the top without finding a link
                return false;
            }

            if (iComponent == fCurrentComponent) {
                return true;
            }

            // Walks up the parent chain until it finds the edited component or runs out of
            // parents.
            return isPartOfCurrentComponent(iComponent.getParent());
        }

    }

    @Override
    public String toString() {
        return "JTable for: " + getModel();
    }

    @CosiConstraint(priority = 40)
    protected void cosiRepaintHeader() {
        // Columns trigger their own header updates first; then the header component repaints.
        getColumnModel().triggerHeaderRepaint();
        getTableHeader().repaint();
    }
}
