package edu.belsavel.util.tabbedtable;

import edu.belsavel.utilities.tabbedtable.TabModelListener;

import java.util.Map;

/**
 * The model of a JTabbedTable: one table model a tab, by tab name.
 */
public interface TabModel {

    /** The table model of each tab, by tab name, in tab order. */
    Map getTabs();

    void addTabChangeListener(TabModelListener iListener);

    void removeTabChangeListener(TabModelListener iListener);
}
