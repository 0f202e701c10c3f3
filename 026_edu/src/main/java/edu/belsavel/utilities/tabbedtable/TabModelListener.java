package edu.belsavel.utilities.tabbedtable;

/**
 * Told when a tab, named after the tables it shows, is added to or removed from a tabbed table
 * model.
 */
public interface TabModelListener {

    void tabAdded(String iTabName);

    void tabRemoved(String iTabName);
}
