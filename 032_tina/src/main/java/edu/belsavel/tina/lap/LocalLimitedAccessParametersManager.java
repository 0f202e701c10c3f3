package edu.belsavel.tina.lap;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.List;
import java.util.Map;

/**
 * A simple implementation of LimitedAccessParametersManager, using a map of allowed values.
 * This implementation performs most checking at the class level.
 * <p>
 * Values that are not listed literally are passed to valueMatches, which subclasses may override.
 *
 */
public class LocalLimitedAccessParametersManager implements LimitedAccessParametersManager {

  /**
   * Keys are exact classes, so a subclass of a listed class gets no access.
   */
  private final Map<Class<? extends TinaDocumentElement>, Map<String, List<String>>> fAllowedValues;

  /**
   * The allowedValues map consists of:
   * <ul>
   * <li>parameters that can have new values (keys in secondary map)
   * <li>the allowed values for a parameter (values in secondary map)
   * <li>the empty string means that any value is allowed
   * <li>the classes that can have changed parameters (keys in primary map)
   * </ul>
   */
  public LocalLimitedAccessParametersManager(
      Map<Class<? extends TinaDocumentElement>, Map<String, List<String>>> allowedValues) {
    // The caller's map is kept by reference, so later changes to it change what is allowed.
    fAllowedValues = allowedValues;
    Cosi.completeInitialization(this, LocalLimitedAccessParametersManager.class);
  }

  /**
   * Determines if a value of a LimitedAccess parameter may be set for the specified class.
   */
  @Override
  public boolean isAccessAllowed(Class<? extends TinaDocumentElement> iClass, String iFieldName,
                                 String iValue) {
    // The key checks come first so that the chained get calls below find both the class entry and
    // the field entry.
    if (isAccessAllowed(iClass) && isAccessAllowed(iClass, iFieldName)) {
      List<String> lAllowedValues = fAllowedValues.get(iClass).get(iFieldName);
      // Accepts if "" is listed (any value), if the exact string is listed, or if valueMatches
      // accepts it. For example, with ["1.0"], "1.00" passes only through valueMatches.
      return lAllowedValues.contains("") || lAllowedValues.contains(iValue)
          || valueMatches(lAllowedValues, iValue);
    } else {
      return false;
    }
  }

  /**
   * Subclasses should use this method to check if one value of a field matches an allowed value.
   * <p>
   * For example, they might test to see if a decimal value lies within the valid range.
   */
  protected boolean valueMatches(List<String> iAllowedValues, String iValue) {
    // By default only literal matches or the "" wildcard are accepted.
    return false;
  }

  /**
   * Tests if a field name is allowed to have a new value, aka, is a LimitedAccessParameter.
   */
  @Override
  public boolean isAccessAllowed(Class<? extends TinaDocumentElement> iClass, String iFieldName) {
    return isAccessAllowed(iClass) && fAllowedValues.get(iClass).containsKey(iFieldName);
  }

  /**
   * Determines if a particular class has any LimitedAccess fields.
   */
  @Override
  public boolean isAccessAllowed(Class<? extends TinaDocumentElement> iClass) {
    return fAllowedValues.containsKey(iClass);
  }

}
