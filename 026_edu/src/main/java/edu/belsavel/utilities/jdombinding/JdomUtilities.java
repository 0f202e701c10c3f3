package edu.belsavel.utilities.jdombinding;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;
import org.jdom2.Verifier;

/**
 * This is a utility class that contains static methods for manipulating
 * Elements in ways commonly used in all jdombinding applications.
 */
public class JdomUtilities {
  
  /**
   * Create a new element containing a date as GMT calendar fields.
   */
  public static Element getElementFromDate(Date iDate, String iElementName) {

    // GMT is used so the fields don't depend on the default time zone; getDateFromElement reads
    // them back in GMT.
    TimeZone lGMT = TimeZone.getTimeZone("GMT");
    GregorianCalendar lDateCalendar = new GregorianCalendar(lGMT);
    lDateCalendar.setTime(iDate);

    // Generate the element containing a calendar time.
    Element lElement = new Element(iElementName);
    lElement.setAttribute("Year", "" + lDateCalendar.get(GregorianCalendar.YEAR));

    // Calendar months begin with zero, rather than one.
    lElement.setAttribute("Month", "" + (lDateCalendar.get(GregorianCalendar.MONTH) + 1));
    lElement.setAttribute("Day", "" + lDateCalendar.get(GregorianCalendar.DATE));
    // HOUR_OF_DAY gives 0-23. Milliseconds are not stored, so the seconds are whole.
    lElement.setAttribute("Hrs", "" + lDateCalendar.get(GregorianCalendar.HOUR_OF_DAY));
    lElement.setAttribute("Mins", "" + lDateCalendar.get(GregorianCalendar.MINUTE));
    lElement.setAttribute("Secs", "" + lDateCalendar.get(GregorianCalendar.SECOND));
    
    return lElement;
  }
  
  /**
   * Get a date from an XML element.
   */
  public static Object getDateFromElement(Element iElement) {
    
    // This routine is tolerant of null elements.
    if (iElement == null) {
      // A null element gives null rather than an exception.
      return null;
    }
    
    // Try to get the Julian date string first.  If it is
    // absent, we'll try to get the date in the year, etc. format.
    Attribute lAttribute = iElement.getAttribute("HJD");
    // HJD takes precedence and is returned as its raw String, not a Date. This is why the return
    // type is Object.
    if (lAttribute != null) {
      return lAttribute.getValue();
    }
    TimeZone lGMT = TimeZone.getTimeZone("GMT");
    GregorianCalendar lDateCalendar = new GregorianCalendar(lGMT);
    // Clearing makes absent or unparseable fields take the calendar defaults (1970, January 1,
    // 00:00:00 GMT), not the current time.
    lDateCalendar.clear();

    // Try to get the attributes from the element and use them to
    // set the calendar.
    lAttribute = iElement.getAttribute("Year");
    if (lAttribute != null) {
      // An attribute that fails to parse is treated as absent.
      try {
        lDateCalendar.set(Calendar.YEAR, lAttribute.getIntValue());
      } catch (DataConversionException ex) {
      }
    }
    lAttribute = iElement.getAttribute("Month");
    if (lAttribute != null) {
      try {
        // This reverses the +1 applied when writing the month.
        lDateCalendar.set(Calendar.MONTH, lAttribute.getIntValue() - 1);
      } catch (DataConversionException ex) {
      }
    }
    lAttribute = iElement.getAttribute("Day");
    if (lAttribute != null) {
      try {
        lDateCalendar.set(Calendar.DATE, lAttribute.getIntValue());
      } catch (DataConversionException ex) {
      }
    }
    lAttribute = iElement.getAttribute("Hrs");
    if (lAttribute != null) {
      try {
        lDateCalendar.set(Calendar.HOUR_OF_DAY, lAttribute.getIntValue());
      } catch (DataConversionException ex) {
      }
    }
    lAttribute = iElement.getAttribute("Mins");
    if (lAttribute != null) {
      try {
        lDateCalendar.set(Calendar.MINUTE, lAttribute.getIntValue());
      } catch (DataConversionException ex) {
      }
    }
    lAttribute = iElement.getAttribute("Secs");
    if (lAttribute != null) {
      try {
        // Seconds may be fractional and are rounded, so "12.6" gives 13. A lenient calendar rolls
        // 60 into the next minute.
        lDateCalendar.set(Calendar.SECOND, Math.round(lAttribute.getFloatValue()));
      } catch (DataConversionException ex) {
      }
    }

    // Get the date.
    Date lDate = lDateCalendar.getTime();

    return lDate;
  }
  
  /**
   * Get an element holding the given Julian date string in its "HJD" attribute.
   */
  public static Element getElementFromDate(String iJulianDate, String iElementName) {
    Element lElement = new Element(iElementName);
    lElement.setAttribute("HJD", iJulianDate);
    return lElement;
  }
  
  // Return the string unchanged if it is valid XML character data; otherwise strip any characters
  // that are not legal XML characters.
  public static String stripNonXMLCharacters(String iString) {
    // When the whole string is valid, the same instance is returned.
    if (Verifier.checkCharacterData(iString) == null) {
      return iString;
    }

    StringBuffer lBuffer = new StringBuffer();

    for (int i = 0; i < iString.length(); ++i) {
      char c = iString.charAt(i);

      // Each char is checked on its own; rejected chars are dropped, not replaced.
      if (Verifier.isXMLCharacter(c)) {
        lBuffer.append(c);
      }
    }

    return lBuffer.toString();
  }
    
}
