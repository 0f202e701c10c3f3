/*
 * Computes the smallest scalar double among a set of named blackboard locations and writes it to
 * this calculator's own location. finishConstruct must run first to collect the target names;
 * initialize then resolves each name to a location and registers this object as a watcher, so any
 * change in a target reaches blackboardChange and triggers a fresh calculate. The isActive flag,
 * set by initialize and toggled by activate and deactivate, decides whether calculate writes
 * anything.
 */
package edu.belsavel.utilities.blackboard;

import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardCalculator;
import edu.belsavel.utilities.BlackboardEvent;
import edu.belsavel.utilities.BlackboardLocation;
import edu.belsavel.utilities.BlackboardWatcher;
import edu.belsavel.utilities.ScalarIndex;

import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

/**
 * Calculates the minimum of the double values of its target locations.
 */

public class MinCalculator implements BlackboardCalculator,
                                      BlackboardWatcher
{
  private Blackboard board;
  private boolean  isActive = false;
  private String locationName;
  
  protected BlackboardLocation[] targets;
  protected String[] targetNames;
  
  /**
   * Uses the input xml element to generate the target list.
   * Target names are expected to be found in "Target" sub elements.
   */
  public void finishConstruct(Element element)
  {
    // Each "Target" child contributes its text as one name, in document order; with no such
    // children the array is empty.
    List targetElements = element.getChildren("Target");
    targetNames = new String[targetElements.size()];
    int counter = 0;
    Iterator iterator = targetElements.iterator();
    while (iterator.hasNext())
    {
      Element next = (Element)iterator.next();
      targetNames[counter] = next.getText();
      ++counter;
    }
  }
  
  public void initialize(Blackboard blackboard)
  {
    board = blackboard;
    isActive = true;
    // Relies on finishConstruct having filled targetNames.
    targets = new BlackboardLocation[targetNames.length];
    for (int i=0; i<targetNames.length; ++i)
    {
      String targetName = targetNames[i];
      targets[i] = board.getLocation(targetName);
      targets[i].addWatcher(this);
    }
  }
  
  public void reset()
  {
    // Reset all targets
    for (int i=0; i<targetNames.length; ++i)
    {
      targets[i].reset();
    }
    board = null;
  }
  
  public void calculate()
  {
    if (!isActive) return;
    
    // Starting at positive infinity means an empty target list writes infinity; NaN never compares
    // less, so NaN targets are passed over, e.g. 3.0, NaN, 1.5 gives 1.5.
    double result = Double.POSITIVE_INFINITY;
    for (int i=0; i<targets.length; ++i)
    {
      BlackboardLocation target = targets[i];
      double next = target.getDoubleValue(ScalarIndex.INSTANCE);
      if (next < result) result = next;
    }
    
    board.setValue(locationName, result);
  }
  
  public void activate()
  {
    // After reset clears board, activate leaves the flag unchanged.
    if (board != null)
    {
      isActive = true;
    }
    
  }
  
  public void deactivate()
  {
    isActive = false;
  }
  
  public void setName(String name)
  {
    locationName = name;
  }
  
  public boolean hasPriority()
  {
    return false;
  }

  public void blackboardChange(BlackboardEvent event)
  {
    calculate();
  }


  
}
