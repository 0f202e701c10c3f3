package edu.belsavel.utilities.timeline;

import java.beans.PropertyChangeListener;

/**
 * What a TimeLine shows: its nodes, the time one row spans (seconds), the number of rows and a
 * title for printing.
 */
public interface TimeLineModel {

    TlNodeListModel getNodeList();

    int getRowDuration();

    int getNumRows();

    String getTitle();

    void addPropertyChangeListener(PropertyChangeListener iListener);

    void addPropertyChangeListener(String iPropertyName, PropertyChangeListener iListener);

    void removePropertyChangeListener(PropertyChangeListener iListener);

    void removePropertyChangeListener(String iPropertyName, PropertyChangeListener iListener);
}
