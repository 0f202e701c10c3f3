/*
 * Reads visit planner start and end date overrides from system properties, one property for each
 * constant. A value of "nominal", an empty value or no value means no overridden date; any other
 * value is parsed as a date.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public enum VpDates
{
  START("apt.vp.start"),
  END("apt.vp.end");

  private final String PROPERTY;

  private VpDates(String property) {
    PROPERTY = property;
  }

  public boolean useNominalDate() {
    String override = System.getProperty(PROPERTY);
    return "nominal".equalsIgnoreCase(override);
  }

  public Date getOverriddenDate() {

    // Checked before parsing, so "nominal" returns null without being reported as unparsable.
    if (useNominalDate()) {
      return null;
    }

    String override = System.getProperty(PROPERTY);
    if ((override == null) || override.equals("")) {
      return null;
    }

    Date result;
    try {
      // A two-digit year and a day of year: "24.032" is the 32nd day, February 1.
      SimpleDateFormat formatter = new SimpleDateFormat("yy.DDD");
      result = formatter.parse(override);
    }
    catch (ParseException exception) {
      // A bad value is reported and counts as no override.
      System.err.println("Couldn't parse \"" + PROPERTY + "=" + override + "\" consider restarting APT with a property value of yy.ddd.");
      result = null;
    }
    return result;
  }

  public String getSystemProperty() {
    return System.getProperty(PROPERTY);
  }

  public void setSystemProperty(String value) {
    System.setProperty(PROPERTY, value);
  }
}
