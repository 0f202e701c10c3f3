package edu.belsavel.tina.table;

import java.util.EventListener;

/**
 * Listens to the changes of a table row.
 */
public interface TableRowListener extends EventListener {

    void tableRowChanged(TableRowEvent iEvent);
}
