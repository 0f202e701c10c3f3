package edu.belsavel.utilities;

import org.jdom2.Element;

/**
 * Base implementation of a Blackboard location.  A location has a name, an index, a set of
 * watchers which are notified when its value changes, and an optional calculator which
 * computes its value.
 */
public abstract class BlackboardAbstractLocation implements BlackboardLocation {
  // published instance information
  protected String name;
  /**
   * Defaults to the shared scalar instance; notifyWatchers compares against it by identity, so
   * only a different index object counts as non-scalar.
   */
  private DiscreteIndex index = ScalarIndex.INSTANCE;

  // implementation instance information
  protected BlackboardCalculator calculator;
  protected WatchHelper helper = new WatchHelper();
  protected Blackboard board;

  public String getName() {
    return name;
  }


  public BlackboardIndex getIndex() {
    return index;
  }

  @Override
  public void setIndex(BlackboardIndex iIndex) {
    // Any BlackboardIndex that is not a DiscreteIndex fails here with a ClassCastException.
    this.index = (DiscreteIndex) iIndex;
  }

  /*
  Add watchers for monitoring activity
   */
  public void addWatcher(BlackboardWatcher newWatcher) {
    helper.addWatcher(newWatcher);
  }


  public void removeWatcher(BlackboardWatcher oldWatcher) {
    helper.removeWatcher(oldWatcher);
  }


  /**
   * Clears the watchers and detaches the location from its Blackboard.
   */
  public void reset() {
    helper.reset();
    // With board null, the typed setters in subclasses skip requesting and releasing the board's
    // event lock.
    board = null;
  }

  public void notifyWatchers(BlackboardEvent event) {
    // Only a non-scalar location stamps its index on the event, so watchers of an array location
    // learn which element changed.
    if (index != ScalarIndex.INSTANCE) {
      /*
      fire events from only the index being monitored
       */
      event.setIndex(index);
    }
    helper.notifyWatchers(event);
  }


  protected void trace(String message, boolean dumpValue) {
  }

  /**
   * Returns null when there is no Calculator child, and also when loading or construction throws.
   * On success the instance is also kept in calculator, so activate and deactivate reach it.
   */
  protected BlackboardCalculator parseCalculator(Element element) {
    Element temp = element.getChild("Calculator");
    if (temp == null) {
      return null;
    } else {

      Element parameterClassChild = temp.getChild("Class");

      String parameterClassName = parameterClassChild.getText();

      try {
        Class parameterClass = Class.forName(parameterClassName);
        calculator = (BlackboardCalculator) parameterClass.newInstance();
        calculator.finishConstruct(temp);
        return calculator;
      } catch (Exception cnfe) {
        cnfe.printStackTrace();
        return null;
      }
    }
  }

  /*
  Starts the calculator's recalculation, if there is a calculator
   */
  public void activate() {
    if (calculator != null) {
      calculator.activate();
    }
  }

  /*
  Stops the calculator's recalculation, if there is a calculator
   */
  public void deactivate() {
    if (calculator != null) {
      calculator.deactivate();
    }
  }
}
