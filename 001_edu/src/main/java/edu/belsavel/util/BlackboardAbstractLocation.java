package edu.belsavel.util;

import edu.belsavel.utilities.BlackboardEvent;
import edu.belsavel.utilities.BlackboardWatcher;
import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardCalculator;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.BlackboardLocation;
import edu.belsavel.utilities.DiscreteIndex;
import edu.belsavel.utilities.ScalarIndex;
import edu.belsavel.utilities.WatchHelper;
import org.jdom2.Element;

/** This is a partial implementation of BlackboardLocation, and provides the features
 * listed in that interface.
 *
 */
public abstract class BlackboardAbstractLocation implements BlackboardLocation {

    /**
     * The name of the location. This is used to access it on the blackboard.
     */
    protected String name;
    /**
     * This defaults to the shared scalar instance. notifyWatchers tags events only once setIndex
     * has replaced it.
     */
    private DiscreteIndex index = ScalarIndex.INSTANCE;

    /** The calclator for this location. Not all location types have a calculator.
     */
    protected BlackboardCalculator calculator;

    /** A helper instance that provides logic for maintaining watchers.
     */
    protected WatchHelper helper = new WatchHelper();

    /** The main blackboard on which this location is found.
     */
    protected Blackboard board;

    @Override
    public String getName() {
        return name;
    }

    /**
     * @return The index object.
     */
    @Override
    public BlackboardIndex getIndex () {
        return index;
    }

    @Override
    public void setIndex (BlackboardIndex newIndex) {
        // Any index that is not a DiscreteIndex throws ClassCastException here.
        index = (DiscreteIndex) newIndex;
    }

    @Override
    public void addWatcher (BlackboardWatcher newWatcher) {
        helper.addWatcher(newWatcher);
    }

    @Override
    public void removeWatcher (BlackboardWatcher oldWatcher) {
        helper.removeWatcher(oldWatcher);
    }

    @Override
    public void reset () {
        helper.reset();
        // With board cleared, the subclass setters take no event lock after a reset.
        board = null;
    }


    public void notifyWatchers(BlackboardEvent event) {
        // This is an identity comparison, so only a replaced index object is attached to the
        // event.
        if (index != ScalarIndex.INSTANCE) event.setIndex(index);
        helper.notifyWatchers(event);
    }

    /** Attempts to build a calculator based on details of the given Element.
     *
     * @param element The Element that needs a calculator assigned.
     * @return The calculator assigned.
     */
    protected BlackboardCalculator parseCalculator (Element element) {
        Element temp;
        Element parameterClassChild;
        String parameterClassName;

        // Does it have a calculator?
        temp = element.getChild("Calculator");
        if (temp == null) {
            // There isn't one, so return without doing anything.
            return null;
        }

        // It has a calculator, but if it can't be instantiated we're in trouble, so make
        // this stuff catch exceptions the old-fashioned way.
        parameterClassChild = temp.getChild("Class");
        // A Calculator element without a Class child throws NullPointerException here, outside the
        // try block.
        parameterClassName = parameterClassChild.getText();

        // Try to make this calculator.
        try {
            Class parameterClass = Class.forName(parameterClassName);
            // The field is assigned before finishConstruct. If finishConstruct throws, the field
            // still holds this calculator while null is returned.
            calculator = (BlackboardCalculator) parameterClass.newInstance();
            calculator.finishConstruct(temp);
            return calculator;
        } catch (Exception cnfe) {
            cnfe.printStackTrace();
            return null;
        }
    }

    @Override
    public void activate () {
        if (calculator != null) calculator.activate();
    }

    @Override
    public void deactivate() {
        if ( calculator != null) {
            calculator.deactivate();
        }
    }

    protected void trace(String message, boolean dumpValue) {
    }
}
