/*
 * Column whose cell value is the row element itself, drawn as a raised label and edited through a
 * lowered label that acts as a button. Releasing the mouse on the editor label performs a
 * ChangeContextAction for that element through the TinaActionPerformer, records an analytics
 * event, and then removes the editor from the table. The editor remembers the table and value from
 * its latest getTableCellEditorComponent call, and the mouse handler reads them. Cells are always
 * editable and the column cannot be resized. The second constructor accepts any editor in place of
 * the navigation editor.
 */
package edu.belsavel.tina.form.table;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.form.actions.ChangeContextAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * This is the "Continue Editing..." button column, which lets the user
 * jump into the row's element and edit it.
 */
public class NavigationColumn extends DocumentElementColumn<TinaDocumentElement> {

    /**
     * One label is shared by every cell and column. Its text is reset on each call, so no earlier
     * cell's text carries over.
     */
    private static TableCellRenderer RENDER_AS_BUTTON = new TableCellRenderer() {
        private final JLabel label = new JLabel();

        {
            label.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
            label.setAlignmentX(JLabel.CENTER_ALIGNMENT);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            label.setText(getEditingText(value));
            return label;
        }

    };

    /**
     * For example, null gives "NULL!", an element gives "Edit " plus its hierarchical editor label
     * plus "...", and any other value gives a message naming its class.
     */
    private static String getEditingText(Object value) {
        if (value == null) {
            return "NULL!";
        }
        if (value instanceof TinaDocumentElement) {
            TinaDocumentElement lElement = (TinaDocumentElement) value;
            return "Edit " + lElement.getHierarchialEditorLabel() + "...";
        }
        return "Value was a bad type! " + value.getClass();
    }

    public NavigationColumn(TinaActionPerformer iPerformer, String iAnalyticsTypeName) {
        super("Continue Editing...");
        setResizable(false);
        setCellRenderer(RENDER_AS_BUTTON);
        // The analytics label joins the type name and the column name with a slash, for example
        // "X/Continue Editing...".
        setCellEditor(new NavButtonTableCellEditor(iPerformer, iAnalyticsTypeName + "/" + getColName()));
    }

    public NavigationColumn(TableCellEditor iEditor) {
        super("Continue Editing...");
        setResizable(false);
        setCellRenderer(RENDER_AS_BUTTON);
        setCellEditor(iEditor);
    }


    @Override
    public Object getColumnCellValue(TinaDocumentElement iTde) {
        // The continue edit column yields the row element
        return iTde;
    }

    @Override
    public TableCellEditor getEditorForRow(TinaDocumentElement element) {
        // Returns the editor set in the constructor, so the same instance serves every row.
        return this.getCellEditor();
    }

    @Override
    public TableCellRenderer getRenderer(TinaDocumentElement element) {
        return this.getCellRenderer();
    }

    @Override
    public boolean isEditable(TinaDocumentElement iTde, boolean iTableAllowsEditing) {
        // The navigation button is always clickable
        return true;
    }

    private static class NavButtonTableCellEditor implements TableCellEditor {

        private final JLabel label = new JLabel();
        /**
         * This field and the value below are overwritten each time editing starts. The mouse
         * handler reads them to know which table and element were clicked.
         */
        private JTable fTable = null;
        private Object value = null;
        private final TinaActionPerformer fPerformer;

        public NavButtonTableCellEditor(TinaActionPerformer iPerformer, String iAnalyticsLabel) {
            fPerformer = iPerformer;
            label.setBackground(Color.GRAY);
            label.setOpaque(true);
            label.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
            label.setAlignmentX(JLabel.CENTER_ALIGNMENT);
            label.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseReleased(MouseEvent e) {
                    // Navigate to the element of the edited cell
                    if ((value instanceof TinaDocumentElement) && (fPerformer != null)) {
                        fPerformer.performAction(new ChangeContextAction((TinaDocumentElement) value));
                        AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.FE, iAnalyticsLabel);
                    }
                    if (fTable != null) {
                        // removeEditor ends editing directly. This is needed because the listener
                        // methods below ignore registrations, so the table never hears a stop or
                        // cancel from this editor.
                        fTable.removeEditor();
                    }
                }
            });
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object iValue, boolean isSelected, int row, int column) {
            fTable = table;
            value = iValue;
            label.setText(getEditingText(value));
            return label;
        }

        @Override
        public void cancelCellEditing() {
            //Doesn't matter for our purposes
        }

        @Override
        public Object getCellEditorValue() {
            // The editor produces no value, because clicking navigates rather than changing the
            // cell.
            return null;
        }

        @Override
        public boolean isCellEditable(EventObject anEvent) {
            // Accepts any event, so a single click starts editing and shows the clickable label.
            return true;
        }

        @Override
        public void addCellEditorListener(CellEditorListener l) {
            //Doesn't matter for our purposes
        }

        @Override
        public void removeCellEditorListener(CellEditorListener l) {
            //Doesn't matter for our purposes
        }

        @Override
        public boolean shouldSelectCell(EventObject anEvent) {
            return true;
        }

        @Override
        public boolean stopCellEditing() {
            return true;
        }

    }

}
