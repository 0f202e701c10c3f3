/*
 * Defines the data a timeline node reads: duration, start time, row, layer and two continuation
 * flags, plus listener registration by property name. The name constants are the keys a node
 * subscribes to, so an implementation must fire changes under exactly these names for nodes to
 * update.
 */
package edu.belsavel.utilities.timeline;

import java.beans.PropertyChangeListener;

public interface TimeLineNodeModel {

    public static final String DURATION_PROPERTY = "duration";
    public static final String START_TIME_PROPERTY = "startTime";
    public static final String TIME_LINE_ROW_PROPERTY = "timeLineRow";
    public static final String LAYER_PROPERTY = "layer";

    /**
     * Fired when the first-in-continuation flag changes; nodes recompute visibility on it.
     */
    public static final String FIRST_IN_CONT = "FirstInCont";
    public static final String SHOW_FIRST_IN_CONT = "ShowFirstInCont";

    int getDuration();

    int getStartTimeInRow();

    int getTimeLineRow();

    int getLayer();

    /**
     * Together with the show flag, decides whether a node is shown.
     */
    void setFirstInContinuation(boolean firstInContinuation);
    boolean getFirstInContinuation();

    void setShowFirstInContinuation(boolean showFirstInContinuation);
    boolean getShowFirstInContinuation();

    void addPropertyChangeListener(PropertyChangeListener l);

    void addPropertyChangeListener(String propertyName, PropertyChangeListener l);

    void removePropertyChangeListener(PropertyChangeListener l);

    void removePropertyChangeListener(String propertyName, PropertyChangeListener l);

}
