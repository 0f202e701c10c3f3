/*
 * Provides the base Swing panel for one timed item on a timeline: it keeps duration, start time in
 * row, row, units and selection, and rebuilds its label and HTML tooltip from them. Setters update
 * the field, recompute label and tooltip where those depend on it, then fire a change through the
 * node's own PropertyChangeSupport. The node listens to its model for layer and continuation
 * flags, and re-fires layer changes as its own. Subclasses supply the panel layout and label text.
 */
package edu.belsavel.utilities.timeline;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

public abstract class TimeLineNode<M extends TimeLineNodeModel> extends JPanel implements MouseInputListener {

    /**
     * Model whose layer and continuation flags drive this node's visibility, and whose layer
     * events are re-fired from this node.
     */
    protected M fModel;

    private int duration = 0;
    private int startTimeInRow = 0;
    private int timeLineRow = 0;
    protected int yOffset = 0;
    protected String labelText = "";
    protected JComponent labelAuxComponent = null;
    protected int fUnits = 1;
    protected String toolTipText = "";
    private boolean continued = false;

    /**
     * Pane layer set one below the arrow pane layer's value.
     */
    protected Integer fPaneLayer = TimeLineLayer.ARROW_PANE_LAYER.intValue() - 1;

    protected PropertyChangeListener fLabelListener = new LabelListener();
    protected PropertyChangeListener fToolTipListener = new ToolTipListener();
    protected ResetVisibilityListener fResetVisibilityListener = new ResetVisibilityListener();

    /**
     * Set from the field's value before the constructor body runs, so it holds 0 after
     * construction whatever start time was passed, until setStartTimeInRow is called.
     */
    protected Integer startTimeInteger = startTimeInRow;  /* pre-wrap */

    protected static Dimension prefsize = new Dimension(10, 10);

    public static final String DURATION_PROPERTY = "duration";
    public static final String START_TIME_PROPERTY = "startTime";
    public static final String TIME_LINE_ROW_PROPERTY = "timeLineRow";
    public static final String LAYER_PROPERTY = "layer";

    public static final String LABEL_TEXT_PROPERTY = "labelText";
    public static final String SELECTED_PROPERTY = "Selected";
    public static final String TOOLTIP_PROPERTY = "toolTip";

    /**
     * Formats whole numbers without grouping, so 1234.6 prints as "1235" rather than "1,234.6";
     * one instance is shared by every node.
     */
    protected static final NumberFormat sIntegerFormatter = NumberFormat.getNumberInstance();

    static {
        sIntegerFormatter.setMaximumFractionDigits(0);
        sIntegerFormatter.setGroupingUsed(false);
    }

    protected boolean fSelected = false;

    /**
     * Carries this node's own events; the addPropertyChangeListener overloads here register with
     * it rather than with JPanel's listener list.
     */
    PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
     * Calls the subclass's setupPanel and computeLabelText before any subclass field initializer
     * has run, so overrides may rely only on the model and fields set here. Listeners are
     * registered last, after the first label and tooltip exist.
     */
    public TimeLineNode(M newModel, int newDuration, int newStartTimeInRow, int newRow, boolean cont) {
        super();

        fModel = newModel;

        duration = newDuration;
        startTimeInRow = newStartTimeInRow;
        timeLineRow = newRow;
        continued = cont;

        setPreferredSize(prefsize);

        setupPanel();
        resetLabel();
        resetToolTipText();
        registerListeners();
    }

    public void resetVisibility() {
        // Hidden only when the model is first in a continuation and showing that first part is
        // off, e.g. first=true, show=false gives hidden; every other pair of flags gives visible.
        boolean lVisible = !fModel.getFirstInContinuation() || fModel.getShowFirstInContinuation();
        setVisible(lVisible);

        resetLabel();
        resetToolTipText();
    }


    public class LabelListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent e) {
            resetLabel();
        }

    }

    public class ToolTipListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent e) {
            resetToolTipText();
        }

    }


    private class ResetVisibilityListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent e) {
            resetVisibility();
        }

    }


    /**
     * Must run before resetToolTipText, since the tooltip embeds the labelText this sets.
     */
    public void resetLabel() {
        setLabelText(computeLabelText());
        setLabelAuxComponent(computeLabelAuxComponent());
    }

    public void resetToolTipText() {
        String lOldValue = getToolTipText();
        // PropertyChangeSupport sends nothing when old and new text are equal and not null.
        String lNewValue = computeToolTipText();
        setToolTipText(lNewValue);
        changeSupport.firePropertyChange(TOOLTIP_PROPERTY, lOldValue, lNewValue);
    }

    public M getModel() {
        return fModel;
    }

    public abstract void setupPanel();

    public void registerListeners() {
        ModelListener ml = new ModelListener();
        addMouseListener(this);

        // Layer changes go through ModelListener so node listeners see them under this node as
        // source; the two continuation flags only recompute visibility.
        fModel.addPropertyChangeListener(TimeLineNode.LAYER_PROPERTY, ml);
        fModel.addPropertyChangeListener(TimeLineNodeModel.FIRST_IN_CONT, fResetVisibilityListener);
        fModel.addPropertyChangeListener(TimeLineNodeModel.SHOW_FIRST_IN_CONT, fResetVisibilityListener);
    }

    public void setDuration(int d) {
        int oldValue = duration;
        duration = d;
        // Label and tooltip are refreshed before the event, so listeners reading them see values
        // for the new duration.
        resetLabel();
        resetToolTipText();
        changeSupport.firePropertyChange(DURATION_PROPERTY, oldValue, duration);
    }

    public int getDuration() {
        return duration;
    }

    public void setStartTimeInRow(int s) {
        int oldValue = startTimeInRow;
        startTimeInRow = s;
        // Keeps the boxed copy equal to the primitive start time.
        startTimeInteger = startTimeInRow;
        resetLabel();
        resetToolTipText();
        changeSupport.firePropertyChange(START_TIME_PROPERTY, oldValue, startTimeInRow);
    }

    public int getStartTimeInRow() {
        return startTimeInRow;
    }

    public Integer getStartTimeInteger() {
        return startTimeInteger;
    }

    /**
     * Read from the model on each call; the node stores no layer of its own.
     */
    public int getLayer() {
        return fModel.getLayer();
    }

    public boolean getContinued() {
        return this.continued;
    }

    public Integer getPaneLayer() {
        return this.fPaneLayer;
    }

    public void setTimeLineRow(int r) {
        int oldValue = timeLineRow;
        timeLineRow = r;
        changeSupport.firePropertyChange(TIME_LINE_ROW_PROPERTY, oldValue, timeLineRow);
    }

    public int getTimeLineRow() {
        return timeLineRow;
    }

    public int getYOffset() {
        return yOffset;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String s) {
        String oldValue = labelText;
        labelText = s;
        changeSupport.firePropertyChange(LABEL_TEXT_PROPERTY, oldValue, labelText);
    }

    public JComponent getLabelAuxComponent() {
        return labelAuxComponent;
    }

    public void setLabelAuxComponent(JComponent iIcon) {
        JComponent lOldValue = labelAuxComponent;
        labelAuxComponent = iIcon;
        // Uses the label text property name, so a listener for that name is told of both text and
        // aux component changes.
        changeSupport.firePropertyChange(LABEL_TEXT_PROPERTY, lOldValue, labelAuxComponent);
    }

    /**
     * Recomputes label and tooltip only when the unit value actually changes, and fires no event
     * of its own.
     */
    public void setUnits(int iUnits) {
        int lOldValue = fUnits;
        fUnits = iUnits;
        if (fUnits != lOldValue) {
            resetLabel();
            resetToolTipText();
        }
    }

    public boolean getSelected() {return fSelected;}
    public void setSelected(boolean iSelected) {
        boolean lOldValue = fSelected;
        fSelected = iSelected;
        changeSupport.firePropertyChange(SELECTED_PROPERTY, lOldValue, fSelected);
    }
    public void toggleSelected() {setSelected(! getSelected());}

    public abstract String computeLabelText();

    public JComponent computeLabelAuxComponent() {
        return null;
    }

    /**
     * Builds HTML with the bold label, then start time and total duration on separate lines, each
     * passed with fUnits through TimeLine.formatValue and the shared integer formatter.
     */
    public String computeToolTipText() {

        String retval = "<html>".intern() +
            "<b>".intern() + labelText + "</b>".intern() +
            "<br>".intern() + "Start Time:  ".intern() +
            TimeLine.formatValue(getStartTimeInRow(), fUnits, sIntegerFormatter) +
            "<br>".intern() + "Total Duration:  ".intern() +
            TimeLine.formatValue(getDuration(), fUnits, sIntegerFormatter) + "</html>".intern();

        return retval;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        changeSupport.addPropertyChangeListener(l);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
        changeSupport.addPropertyChangeListener(propertyName, l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        changeSupport.removePropertyChangeListener(l);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
        changeSupport.removePropertyChangeListener(propertyName, l);
    }

    protected class ModelListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent e) {
            // Copies name and values but replaces the source with this node.
            PropertyChangeEvent newEvent = new PropertyChangeEvent(TimeLineNode.this, e.getPropertyName(), e.getOldValue(), e.getNewValue());
            changeSupport.firePropertyChange(newEvent);
        }

    }

    //
    // MouseInputListener interface
    //

    public void mousePressed(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
        // Only handler with behavior: it prints the node and its model to standard output.
        System.out.println("Mouse click in " + this + " : " + fModel);
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
    }

}
