package edu.belsavel.utilities.blackboard;

import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.BlackboardLocation;
import edu.belsavel.utilities.BlackboardString;
import edu.belsavel.utilities.BlackboardWatcher;
import edu.belsavel.utilities.IndexType;
import edu.belsavel.utilities.expression.IndexingScheme;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;

import org.jdom2.Element;

/**
 * MapLocation is used to store an unordered set of values, indexed in some
 * unspecifed manner.  It does not allow for the organized storage of field
 * data.
 */

public class MapLocation implements BlackboardLocation
{
  /** The name of this location. */
  private String name;

  /**
   * Maps each key string to a BlackboardString that is created on first lookup. dumpContents casts
   * every value to BlackboardString and relies on this.
   */
  private HashMap sublocations = new HashMap();

  /** This location ignores index assignments. */
  public void setIndex(BlackboardIndex index)
  {
  }
  
  /** This location does not use field based indicies. */
  public BlackboardIndex getIndex()
  {
    // No index is kept, so callers must handle a null index.
    return null;
  }
  
  /** Returns the name of this location. */
  public String getName()
  {
    return name;
  }


  /**
   * Initializes this blackboard location from the supplied element.
   * Only the location's name is read.
   */
  public void initFromXml(Element element)
  {
    // If there is no Name child, getChildText yields null and the name stays null.
    name = element.getChildText("Name");
  }
  
  /** This location does not keep watchers. */
  public void addWatcher(BlackboardWatcher newWatcher)
  {
  }

  /** This location does not keep watchers. */
  public void removeWatcher(BlackboardWatcher oldWatcher)
  {
  }
  
  /**
   * Called when the parent blackboard is activated.  Does nothing.
   */
  public void activate(Blackboard blackboard)
  {
  }

  /**
   * Does nothing for this location.
   */
  public void activate()
  {
  }
  
  /**
   * Does nothing for this location.
   */
  public void deactivate()
  {
  }
  
  /**
   * Does nothing for this location.
   */
  public void clear()
  {
  }

  /**
   * This class ignores double values.
   */
  public void setValue(BlackboardIndex index, double newValue)
  {
  }

  /**
   * This class ignores object values.
   */
  public void setValue(BlackboardIndex index, Object newValue)
  {
  }

  /**
   * This class has no double value.  Always returns NaN.
   */
  public double getDoubleValue(BlackboardIndex index)
  {
    return Double.NaN;
  }

  /**
   * This class has no string value.  Always returns null.
   */
  public String getStringValue(BlackboardIndex index)
  {
    return null;
  }

  /**
   * Returns the BlackboardLocation for the supplied string, creating it
   * if it does not yet exist.
   * Listeners are not informed of changes to return strings.
   */
  public BlackboardLocation getLocation(String index)
  {
    BlackboardLocation result;
    result = (BlackboardLocation)sublocations.get(index);
    if (result == null)
    {
      // A lookup of an unknown key creates and stores an empty entry, so reads also grow the map.
      // Later lookups of that key return the same object.
      result = creatLocation(index);
    }
    return result;
  }
  
  private BlackboardLocation creatLocation(String index)
  {
    BlackboardLocation result;
    result = new BlackboardString();
    sublocations.put(index, result);
    return result;
  }


  /**
   * Returns the IndexType of this field.  Always returns null.
   */
  public IndexType getIndexType()
  {
    return null;
  }

  /**
   * Returns the IndexingScheme of this field.  Always returns null.
   */
  public IndexingScheme getIndexingScheme()
  {
    return null;
  }  
  
  /**
   * Dumps the contents of this location to standard output.
   */
  public void dumpContents()
  {
    dumpContents(System.out);
  }
  
  /**
   * Dumps the contents of this location to supplied output target.
   */
  public void dumpContents(PrintStream out)
  {
    // Output order follows HashMap iteration and is not specified.
    Iterator iterator = sublocations.keySet().iterator();
    while (iterator.hasNext())
    {
      String key = (String)iterator.next();
      BlackboardString value = (BlackboardString)sublocations.get(key);
      out.println("    [" + key + "] " + value.getValue());
    }    
    out.println();
  }

  /**
   * Does nothing for this location.
   */
  public void reset()
  {
  }
  
}
