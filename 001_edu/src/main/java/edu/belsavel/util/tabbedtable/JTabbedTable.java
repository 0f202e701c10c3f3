package edu.belsavel.util.tabbedtable;

import edu.belsavel.utilities.tabbedtable.TabModelListener;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * A JTabbedTable is a JTabbedPane that can display many unrelated JTables,
 * each in its own tab.
 */

public class JTabbedTable extends JTabbedPane implements TabModelListener {

    protected TabModel fTabbedTableModel;
    protected Vector fListeners = new Vector();
    /**
     * Holds the JTables in tab order, so index i here is always the table shown in tab i;
     * addNewTab appends to both and removeOldTab removes the same index from both.
     */
    protected Vector fTables = new Vector();

    public JTabbedTable() {
        super();
    }

    /**
     * Add an interface that allows your JTabbedTable to
     * respond to changes in the rows of the component.
     *
     * @param iListener A non-null {@link ListSelectionListener}.
     */
    public void addListSelectionListener(ListSelectionListener iListener) {
        fListeners.add(iListener);
    }

    /**
     * Remove a {@link ListSelectionListener}.
     *
     * @param iListener The listener to remove.
     */
    public void removeListSelectionListener(ListSelectionListener iListener) {
        fListeners.remove(iListener);
    }

    /**
     * This is where the JTabbedTable notifies its ListSelectionListeners when a
     * change to any of its nested JTables takes place.
     *
     * @param iEvent The event information.
     * @param iTable The Table to notify listeners of
     */
    public void fireSelectionChangeEvent(final ListSelectionEvent iEvent,
                                         final JTable iTable) {

        // Each listener gets a new event whose source is the nested JTable rather than its
        // selection model, with the changed range and adjusting flag copied across.
        int iFirstIndex = iEvent.getFirstIndex();
        int iLastIndex = iEvent.getLastIndex();
        boolean iIsAdjust = iEvent.getValueIsAdjusting();
        Iterator lIter = fListeners.iterator();

        while (lIter.hasNext()) {
            ((ListSelectionListener)lIter.next()).valueChanged(new ListSelectionEvent(iTable,
                                                                                      iFirstIndex,
                                                                                      iLastIndex,
                                                                                      iIsAdjust));
        }
    }

    /**
     * From the given table name, find the appropriate tab index.
     *
     * @param iTab The title of the tab to search for
     *
     * @return an integer specifying the index of the tab with the given title
     */
    protected int  findTabIndex (String iTab) {
        for (int i=0; i<getTabCount(); i++) {
            if (getTitleAt(i) == iTab) {
                return i;
            }
        }
        // When no title matches, 0 is returned, so callers cannot tell a missing title from the
        // first tab.
        return 0;
    }

    /**
     * Set the table selection to the destined tab index and row desired.
     *
     * @param iTabIndex the tab in which the table resides
     * @param iRowIndex the row that needs to be selected
     */
    public void setSelection(int iTabIndex, int iRowIndex) {
        // The table is looked up before the tab is switched, so an out of range tab index throws
        // before the selected tab changes. The row must lie within that table's rows, or JTable
        // throws IllegalArgumentException.
        JTable lTable = (JTable)fTables.get(iTabIndex);
        setSelectedIndex(iTabIndex);
        lTable.setRowSelectionInterval(iRowIndex, iRowIndex);
    }

    /**
     * Sets the model to display in the JTabbedTable.
     *
     * @param iModel the model to display.
     */

    public void setModel (TabModel iModel) {
        // Detach from the old model first so it stops sending tab events here.
        if (fTabbedTableModel != null) {
            fTabbedTableModel.removeTabChangeListener(this);
        }
        fTabbedTableModel = iModel;
        createTabs();
        // The listener is added only after createTabs has built the current tabs.
        if (fTabbedTableModel != null) {
            fTabbedTableModel.addTabChangeListener(this);
        }
    }

    /**
     * Short initialization method to creates the tabs for the JTabbedTable from the TabModel
     */
    protected void createTabs() {
        Map lTabMap = fTabbedTableModel.getTabs();

        // Tabs appear in the map's key iteration order.
        Iterator lIter = lTabMap.keySet().iterator();
        while (lIter.hasNext()) {
            String lTabName = (String)lIter.next();
            TableModel lModel = (TableModel)lTabMap.get(lTabName);
            addNewTab(lTabName, lModel);
        }

    }

    /**
     * Allows a new JTable to be added to an existing JTabbedTable
     *
     * @param iTabName The title of the new tab
     * @param iModel The model used by the new table
     *
     * @return a JTable added to the JTabbedTable
     */
    protected JTable addNewTab(String iTabName, TableModel iModel) {
        JTable lTable = newJTable(iModel);
        JScrollPane lScrollPane = new JScrollPane(lTable);

        // Appended before addTab so this list and the tab indexes stay in step.
        fTables.add(lTable);

        // With more than 8 columns, auto resize is turned off so columns keep their widths and the
        // scroll pane scrolls sideways instead.
        if (iModel.getColumnCount() > 8) {
            lTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }

        // Single selection means each forwarded event covers at most one row, which matches
        // setSelection.
        lTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        lTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent iEvent) {
                    fireSelectionChangeEvent(iEvent, lTable);
                }
            });

        addTab(iTabName, lScrollPane);
        return lTable;
    }

    /**
     * Creates the JTable used to display a tab's model.
     *
     * @param iModel The model used by the new table
     *
     * @return a new JTable for the given model
     */
    protected JTable newJTable(TableModel iModel) {
        // Subclasses can override this to supply their own JTable for a tab.
        return new JTable(iModel);
    }

    protected void removeOldTab (String iTabName) {
        // indexOfTab gives -1 for an unknown title, in which case nothing is removed; with
        // duplicate titles only the first is removed.
        int lIndex = indexOfTab(iTabName);
        if (lIndex > -1) {
            fTables.remove(lIndex);
            remove(lIndex);
        }
    }

    /**
     * Adds a tab to an existing JTabbedTable.
     *
     * Implementation of the TabModelListener interface.
     *
     * @param iTabName the title of the tab to add to the JTabbedTable
     */
    public void tabAdded(String iTabName) {
        Map lTabMap = fTabbedTableModel.getTabs();
        // The TabModel must already map iTabName to its TableModel when it reports the addition.
        addNewTab(iTabName, (TableModel)lTabMap.get(iTabName));

    }

    /**
     * Removes a tab from an existing JTabbedTable.
     *
     * Implementation of the TabModelListener interface.
     *
     * @param iTabName the title of the tab to remove from the JTabbedTable
     */
    public void tabRemoved (String iTabName) {
        removeOldTab(iTabName);
    }

}
