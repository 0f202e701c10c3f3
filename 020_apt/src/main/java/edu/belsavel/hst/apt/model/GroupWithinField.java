/*
 * Table model for the list of group-within constraints owned by a VisitRequirements, with each row
 * holding one GroupWithin in a single column. The JTable picks the renderer and editor installed
 * by configureDefaultEditors through the GroupWithin column class. The renderer turns a group into
 * text of the form GROUP ids WITHIN time. Diagnostics come from each group's visit list and within
 * time, and diffTinaField compares two lists pair by pair. Removing a row first announces the
 * visits that leave with it.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.hst.apt.view.GroupWithinEditor;
import edu.belsavel.tina.model.AbstractTinaMultiField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.utilities.CollectionFormatter;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.differences.DifferenceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;

public class GroupWithinField extends AbstractTinaMultiField<GroupWithin> {

    public GroupWithinField(VisitRequirements iContainer, String iName) {
        super(iContainer, iName);
    }

    @Override
    public GroupWithin newField() {
        // The new group is tied to the same VisitRequirements that owns this field.
        GroupWithin lGroup = new GroupWithin(getContainer());
        return lGroup;
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public VisitRequirements getContainer() {
        return (VisitRequirements) super.getContainer();
    }

    @Override
    public void setContainer(TinaDocumentElement container) {
        // Null passes so the field can be detached, but any other parent must be a
        // VisitRequirements, which is what lets getContainer cast without checking.
        if (container != null && !(container instanceof VisitRequirements)) {
            throw new IllegalArgumentException("Group Within Field can't have a parent other than a VisitRequirements. Got: " + container + " (class: " + container.getClass() + ")");
        } else {
            super.setContainer(container);
        }
    }

    /* (non-Javadoc)
     * @see edu.belsavel.tina.model.AbstractTinaField#configureDefaultEditors(javax.swing.JTable)
     */
    public void configureDefaultEditors(JTable iTable) {
        // Both are keyed by GroupWithin.class, which matches getColumnClass, so every cell of the
        // single column uses them.
        iTable.setDefaultRenderer(GroupWithin.class, new GroupWithinRenderer());
        iTable.setDefaultEditor(GroupWithin.class, new GroupWithinEditor());
    }

    private class GroupWithinRenderer extends DefaultTableCellRenderer {

        /* (non-Javadoc)
         * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
         */
        @Override
        public DefaultTableCellRenderer getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {
            // The superclass call sets colours, border and default text, and that text is replaced
            // only when the value is a GroupWithin.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (value instanceof GroupWithin) {
                GroupWithin lToRender = (GroupWithin) value;
                StringBuffer lString = new StringBuffer("GROUP ");

                List<String> lAllVisitIds = new ArrayList<>();
                // Starts as the string form of every selected visit. Each one that resolves to a
                // VisitSpecification is removed in the loop below, so what is left are references
                // with no matching visit.
                List<String> lBrokenVisitReferences = lToRender.fVisits.getValueAsStrings();
                List<VisitSpecification> lVisits = new ArrayList<>(lToRender.fVisits.get());
                Collections.sort(lVisits);
                for (VisitSpecification lVisit : lVisits) {
                    lAllVisitIds.add(lVisit.getNumber());
                    lBrokenVisitReferences.remove(lVisit.toString());
                }
                for (String lVisit : lBrokenVisitReferences) {
                    // A leftover reference such as "Visit 05" loses the words Visit and Tile and
                    // its spaces, and becomes "05*", with the star marking it as broken.
                    lAllVisitIds.add(lVisit.replace("Visit", "").replace("Tile", "").replace(" ", "") + "*");
                }

                // The parent visit of the requirements, when known, goes first. With parent 10,
                // one resolved visit 03 and the broken "Visit 05", the list becomes 10, 03, 05*
                // before formatting.
                if (lToRender.fVisitReq != null && lToRender.fVisitReq.getParent() != null) {
                    lAllVisitIds.add(0, lToRender.fVisitReq.getParent().getNumber());
                }

                lString.append(CollectionFormatter.COMMA_SEP_COMPRESSED.format(lAllVisitIds));
                // The tooltip is reset to null when every reference resolves, so a warning set
                // while drawing an earlier cell does not stay on this reused renderer.
                setToolTipText(lBrokenVisitReferences.isEmpty() ? null : "Invalid visits selected. Please unselect the following: " + CollectionFormatter.AND_SEPARATED.format(lBrokenVisitReferences));

                lString.append(" WITHIN ");
                Time lTime = lToRender.fWithin.getValue();
                // With no within time set, the text ends in " WITHIN " with nothing after it.
                if (lTime != null) {
                    lString.append(lTime.getStringValue() + lTime.propFileUnits());
                }
                setText(lString.toString());
            }
            return this;
        }
    }

    /* (non-Javadoc)
     * @see edu.belsavel.tina.model.AbstractTinaField#getColumnName(int)
     */
    @Override
    public String getColumnName(int iColumn) {
        return "Group Within";
    }

    /* (non-Javadoc)
     * @see edu.belsavel.tina.model.AbstractTinaField#getColumnClass(int)
     */
    @Override
    public Class<?> getColumnClass(int iColumn) {
        return GroupWithin.class;
    }

    /* (non-Javadoc)
     * @see edu.belsavel.tina.model.AbstractTinaField#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // The whole group is returned whatever the column index, since there is only one column.
        return fFields.get(rowIndex);
    }

    /* (non-Javadoc)
     * @see edu.belsavel.tina.model.AbstractTinaField#setValueAt(java.lang.Object, int, int)
     */
    @Override
    public void setValueAt(Object iValue, int iRow, int iColumn) {
        // iValue is not stored here. Only an UPDATE event for the row is fired, with column -1
        // meaning all columns, so views redraw that row.
        fireTableModelEvent(new TableModelEvent(this, iRow, iRow, -1, TableModelEvent.UPDATE));
    }

    // Diagnostics for a group come from its visits and its within time.
    @Override
    protected List<Diagnosable> getFieldsToGetDiagsFrom(GroupWithin getFromMe) {
        List<Diagnosable> lDigables = new ArrayList<>();
        lDigables.add(getFromMe.fVisits);
        lDigables.add(getFromMe.fWithin);
        return lDigables;
    }

    /**
     * Returns true at once when the other field is another type, when either list is null, or when
     * the sizes differ. Otherwise groups are compared by position.
     */
    public boolean diffTinaField(DifferenceManager manager, TinaField iField) {
        if (!(iField instanceof GroupWithinField)) {
            return true;
        }

        GroupWithinField that = (GroupWithinField) iField;
        if (fFields == null || that.fFields == null) {
            return true;
        }

        List<GroupWithin> thisVector = fFields;
        List<GroupWithin> thatVector = that.fFields;
        if (thisVector.size() != thatVector.size()) {
            return true; // difference in number of item pairs
        }
        boolean retValue = false;
        // The loop does not stop at the first difference, so isDifferent is called on every pair.
        // For two lists of three where only the second pair differs, the result is still true.
        for (int i = 0; i < thisVector.size(); i++) {
            GroupWithin thisWnd = thisVector.get(i);
            GroupWithin thatWnd = thatVector.get(i);

            if (thisWnd.isDifferent(manager, thatWnd)) {
                retValue = true;
            }
        }

        return retValue;
    }

    @Override
    public void removeField(int index) {
        // Must delete dependencies of old children before removing
        Set<VisitSpecification> lOldVisits = fFields.get(index).fVisits.getWithoutDependencies();
        // The old visit set goes in as the old value and null as the new one. It is read before
        // super.removeField, while index still names the group being removed.
        firePropertyChange(lOldVisits, null);
        super.removeField(index);
    }


}
