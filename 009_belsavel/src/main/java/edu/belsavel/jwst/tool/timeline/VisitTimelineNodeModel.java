/*
 * Adapts one Activity to the TimeLineNodeModel interface used by the timeline nodes. It holds the
 * activity's start time, row and layer, and exposes start and duration in whole seconds. The prime
 * duration is read once at construction, so getDuration keeps that value even if the activity
 * later reports another.
 */
package edu.belsavel.jwst.tool.timeline;

import edu.belsavel.jwst.apt.model.timing.Activity;
import edu.belsavel.jwst.apt.model.timing.ActivityType;
import edu.belsavel.utilities.timeline.TimeLineNodeModel;

import java.beans.PropertyChangeListener;
import java.time.Duration;

public class VisitTimelineNodeModel implements TimeLineNodeModel {

    private final Duration fStartTime;
    private final int fRow;
    private final Activity fModel;
    private final int fLayer;
    private final Duration fPrimeDuration;

    VisitTimelineNodeModel(Duration iStart, int iRow, Activity iValue, int iLayer) {
        fStartTime = iStart;
        fRow = iRow;
        fModel = iValue;
        fLayer = iLayer;
        fPrimeDuration = iValue.getPrimeDuration();
    }

    public int getDuration() {
        // Returns whole seconds and drops fractions (90.7 s gives 90); toIntExact throws
        // ArithmeticException if the seconds exceed the int range.
        return Math.toIntExact(fPrimeDuration.getSeconds());
    }

    public int getStartTimeInRow() {
        // Uses the same truncation and overflow rule as getDuration.
        return Math.toIntExact(fStartTime.getSeconds());
    }

    public int getTimeLineRow() {
        return fRow;
    }

    public int getLayer() {
        return fLayer;
    }

    private boolean wtfDoesThisDo = false;
    public void setFirstInContinuation(boolean iFirstInContinuation) {
        this.wtfDoesThisDo = iFirstInContinuation;
    }

    public boolean getFirstInContinuation() {
        return false;
    }

    private boolean wtfDoesThatDo = false;
    public void setShowFirstInContinuation(boolean iShowFirstInContinuation) {
        this.wtfDoesThatDo = iShowFirstInContinuation;
    }

    public boolean getShowFirstInContinuation() {
        return false;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {

    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {

    }

    public void removePropertyChangeListener(PropertyChangeListener l) {

    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {

    }

    public String toString() {
        // This activity label is what ActivityTimelineNode shows as the node's label text.
        return fModel.getLabel();
    }

    public ActivityType getCategory() {
        // The category is the activity's type, which ActivityTimelineNode uses to pick its
        // colours.
        return fModel.getType();
    }

    public Activity getActivity() {
        return fModel;
    }

}
