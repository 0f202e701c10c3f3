package edu.belsavel.utilities;

import org.jdom2.Element;

/**
 * Built reflectively with a no-arg constructor, then given its XML section through
 * finishConstruct. The owning location switches it on and off with activate and deactivate.
 */
public interface BlackboardCalculator {
  /**
   * Allow the class to start watching arbitrary Blackboard locations, or even
   * do nothing.
   */
  public void initialize(Blackboard board);

  /**
   * Apply the necessary computation to the child location.
   *
   */
  public void calculate();

  /**
   * Initialise the object, depending upon the xml elements within the element.
   * After construction with a null ctor, a Blackboard identifies the
   * appropriate section within the element and passes it to this method.
   *
   * @param element the Blackboard location element
   */
  void finishConstruct(Element element);

  /**
   * Start watching, and therefore receiving recalculation notifications from
   * the watched Blackboard locations.
   */
  public void activate();

  /**
   * Temporarily stop watching, and therefore let the Blackboard continue
   * processing without Calculator interference.
   */
  public void deactivate();

  /**
   * Inform the recipient of its Blackboard entry name.  This is used to
   * identify its location within the Blackboard.
   *
   * @param name the Blackboard location for this calculator
   * @see Blackboard
   */
  void setName(String name);

  /**
   * Clear all memory within the output object.
   */
  public void reset();
}
