package edu.belsavel.utilities;

import edu.belsavel.utilities.expression.IndexingScheme;

import java.io.PrintStream;

import org.jdom2.Element;

/**
 * A named value holder on a Blackboard. Watchers are told of changes, and an optional calculator
 * can produce the value.
 */
public interface BlackboardLocation {

  /**
   * Identify the index to be used when returning values or identifying
   * the watched arrays intersection.
   * @param index
   */
  void setIndex(BlackboardIndex index);

  /**
   * Return the index to be used when returning values or identifying
   * the watched arrays intersection.
   */
  BlackboardIndex getIndex();

  /**
   * Identifier used by instances to place-holds in the location which is issuing
   * updates.
   */
  String getName();

  /**
   * Initialize the instance from the contents of the xml element.
   * @param element
   *  an XML structure containing configuration data for the instance
   */
  void initFromXml(Element element);

  /**
   * Add a watcher, which will receive updates when values change at this
   * location.
   * @param newWatcher
   */
  void addWatcher(BlackboardWatcher newWatcher);

  /**
   * Remove a watcher, so it will no longer receive updates when values change
   * at the location.
   * @param oldWatcher
   */
  void removeWatcher(BlackboardWatcher oldWatcher);

  /**
   * Provide a Blackboard to the location, so it can use the board's watchers
   * to unpack calculator bindings.
   */
  void activate(Blackboard blackboard);

  /**
   * Allow the calculator to update bindings and start processing.
   */
  void activate();

  /**
   * Allow the calculator to discontinue its bindings and stop processing.
   */
  void deactivate();

  /**
   * Clear the value held by the location.
   */
  void clear();

  /**
   * The scalar implementations ignore the index argument.
   */
  public void setValue(BlackboardIndex index, double newValue);

  /**
   * Establish the value at the currently mounted index, or a scalar
   * @param value
   *  the object to be assigned to the location in the Blackboard
   */
  void setValue(BlackboardIndex index, Object value);

  /**
   * An unset value reads as NaN for doubles and wavelengths, and a boolean reads as 1.0 or 0.0.
   */
  public double getDoubleValue(BlackboardIndex index);

  /**
   * Retrieve the value at the location as a string
   */
  public String getStringValue(BlackboardIndex index);

  /**
   * Determine the BlackboardLocation object associated with the given locationName.
   *
   * @param locationName the name and path of the location
   * @return the BlackboardLocation reference, or null if not found
   */
  public BlackboardLocation getLocation(String locationName);

  /**
   * Identify the numeric typing of children objects.
   */
  public IndexType getIndexType();

  /**
   * An indexing scheme, allowing more conceptual interpretations to be applied
   * to the named values.  It may be null, simply identifying a numeric array
   */
  public IndexingScheme getIndexingScheme();


  /**
   * Display the key/values to System.out.
   */
  void dumpContents();

  /**
   * Write key/values into the stream.
   *
   * @param stream the output stream used to output data.
   */
  void dumpContents(PrintStream stream);

  /**
   * Clear out any data from the location.
   */
  void reset();
}
