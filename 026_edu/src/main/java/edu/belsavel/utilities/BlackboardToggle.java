package edu.belsavel.utilities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom2.Element;

/**
 * A location which selects one of several calculators as the fixed one.  Each
 * {@code <parameter>} child element supplies a {@code <Name>} for the watched
 * Blackboard location and a {@code <Class>} naming the calculator to create.
 */
public class BlackboardToggle extends ScalarLocation {

  /**
   * Set only by activate(Blackboard); clear(), and so setFixed, need it to have run first.
   */
  private Blackboard blackboard;
  private String fixedName;
  private BlackboardCalculator fixedValue;
  private HashMap parameters = new HashMap();

  public void initFromXml(Element element) {
    super.initFromXml(element);
    List parameterList = element.getChildren("parameter");
    Iterator iter = parameterList.iterator();
    while (iter.hasNext()) {
      Element next = (Element) iter.next();
      initParameter(next);
    }
  }

  private void initParameter(Element element) {
    Element parameterChild = element.getChild("Name");
    String parameterName = parameterChild.getText();

    Element parameterClassChild = element.getChild("Class");
    String parameterClassName = parameterClassChild.getText();

    try {
      Class parameterClass = Class.forName(parameterClassName);
      Object parameterObject = parameterClass.newInstance();
      if (parameterObject instanceof BlackboardCalculator) {
        BlackboardCalculator iCalculator = (BlackboardCalculator) parameterObject;
        iCalculator.finishConstruct(element);
      }
      // A repeated Name replaces the earlier entry, so only the last class given for a location is
      // kept.
      parameters.put(parameterName, parameterObject);
    } catch (Exception cnfe) {
      //there was a problem loading the class data information, so
      //report the details, but don't bother stopping the application
      cnfe.printStackTrace();
    }
  }

  public void activate(Blackboard iBlackboard) {
    blackboard = iBlackboard;
    Set keys = parameters.keySet();
    Iterator iterator = keys.iterator();
    while (iterator.hasNext()) {
      String next = (String) iterator.next();
      ToggleHandler handler = new ToggleHandler(next);
      // Each watched location gets its own handler, so an external change there makes that
      // parameter the fixed one.
      iBlackboard.watchBlackboard(next, handler);
      Object temp = parameters.get(next);
      BlackboardCalculator lCalculator = (BlackboardCalculator) temp;
      lCalculator.setName(next);
      // Registered with the board and then deactivated; nothing recalculates until setFixed picks
      // a fixed parameter.
      iBlackboard.addCalulator(lCalculator);
      /*
      Keep the calculator off until a parameter is selected as fixed
       */
      lCalculator.deactivate();
    }
  }

  public String getStringValue(BlackboardIndex index) {
    return fixedName;
  }

	/*
	Selects one of the calculators as the fixed result: it is deactivated, and
	all others are activated and recalculated
	 */

  public void setFixed(String newFixed) {
    fixedName = newFixed;
    // newFixed must be a key in parameters; an unknown name leaves fixedValue null and the next
    // line throws NullPointerException.
    fixedValue = (BlackboardCalculator) parameters.get(newFixed);
    fixedValue.deactivate();
    // Clears every watched location before the others recalculate. When called from ToggleHandler,
    // the changed location is still inside its own notification, where its isSetByUser is true.
    clear();
    Set keys = parameters.keySet();
    Iterator iterator = keys.iterator();
    while (iterator.hasNext()) {
      String next = (String) iterator.next();
      BlackboardCalculator lCalculator = (BlackboardCalculator) parameters.get(next);
      // Identity test: the fixed calculator stays off while every other one is switched on and
      // recalculated.
      if (lCalculator != fixedValue) {
        lCalculator.activate();
        lCalculator.calculate();
      }
    }
  }

  /**
   * Clears the watched parameter locations, not a value held by the toggle itself.
   */
  public void clear() {
    Set locations = parameters.keySet();
    Iterator iterator = locations.iterator();
    while (iterator.hasNext()) {
      String locationName = (String) iterator.next();
      blackboard.clearLocation(locationName);
    }
  }

  class ToggleHandler implements BlackboardWatcher {
    private String targetParameter;

    public ToggleHandler(String iTargetParameter) {
      targetParameter = iTargetParameter;
    }

    public boolean hasPriority() {
      // Runs before ordinary watchers, so the fixed parameter is chosen before they react to the
      // change.
      return true;
    }


    public void blackboardChange(BlackboardEvent event) {
      // Only external changes re-select; internal sets made by the recalculating calculators would
      // otherwise call setFixed again from inside setFixed.
      if (event.getOrigin() == OriginType.EXTERNAL) {
        setFixed(targetParameter);
      }
    }
  }
}
