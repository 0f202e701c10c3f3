/*
 * Converts between JDOM elements and dates held in one of two forms: a single HJD attribute kept
 * as a plain string, or separate Year, Month, Day, Hrs, Mins and Secs attributes read and written
 * in GMT. getDateFromElement reads both forms and returns either a String or a Date, so callers
 * must check the type. The two getElementFromDate overloads write the matching forms.
 * stripNonXMLCharacters removes characters that JDOM rejects in text.
 */
package edu.belsavel.util.jdombinding;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;
import org.jdom2.Verifier;

/**
 * Utility methods useful for general XML.
 */
public class JdomUtilities
{
    /**
     * Null input gives null, and an HJD attribute takes precedence over any calendar attributes on
     * the same element.
     */
    public static Object getDateFromElement(Element iElement)
    {
        if (iElement == null) return null;


        Attribute lAttribute = iElement.getAttribute("HJD");
        if (lAttribute != null)
        {
            return lAttribute.getValue();
        }


        TimeZone lGMT = TimeZone.getTimeZone("GMT");
        java.util.GregorianCalendar lDateCalendar = new java.util.GregorianCalendar(lGMT);
        // clear() resets every field, so missing or unparsable attributes keep the cleared
        // defaults: an element with only Year="2000" becomes midnight GMT on 1 January 2000.
        lDateCalendar.clear();

        lAttribute = iElement.getAttribute("Year");
        if (lAttribute != null)
        {
            try
            {
                lDateCalendar.set(Calendar.YEAR, lAttribute.getIntValue());
            }
            catch (DataConversionException ex)
            {
                // Ignore
            }
        }

        lAttribute = iElement.getAttribute("Month");
        if (lAttribute != null)
        {
            try
            {
                // XML months are 1-based and Calendar months are 0-based, so Month="3" sets MONTH
                // to 2, which is March.
                lDateCalendar.set(Calendar.MONTH, lAttribute.getIntValue() - 1);
            }
            catch (DataConversionException ex)
            {
                // Ignore
            }
        }

        lAttribute = iElement.getAttribute("Day");
        if (lAttribute != null)
        {
            try
            {
                lDateCalendar.set(Calendar.DATE, lAttribute.getIntValue());
            }
            catch (DataConversionException ex)
            {
                // Ignore
            }
        }

        lAttribute = iElement.getAttribute("Hrs");
        if (lAttribute != null)
        {
            try
            {
                lDateCalendar.set(Calendar.HOUR_OF_DAY, lAttribute.getIntValue());
            }
            catch (DataConversionException ex)
            {
                // Ignore
            }
        }

        lAttribute = iElement.getAttribute("Mins");
        if (lAttribute != null)
        {
            try
            {
                lDateCalendar.set(Calendar.MINUTE, lAttribute.getIntValue());
            }
            catch (DataConversionException ex)
            {
                // Ignore
            }
        }

        lAttribute = iElement.getAttribute("Secs");
        if (lAttribute != null)
        {
            try
            {
                // Seconds may be fractional and are rounded, so "12.6" becomes 13. The calendar is
                // lenient, so a rounded value of 60 rolls over into the next minute.
                lDateCalendar.set(Calendar.SECOND, Math.round(lAttribute.getFloatValue()));
            }
            catch (DataConversionException ex)
            {
                // Ignore
            }
        }

        Date lDate = lDateCalendar.getTime();

        return lDate;
    }

    public static Element getElementFromDate(Date iDate, String iElementName)
    {
        TimeZone lGMT = TimeZone.getTimeZone("GMT");
        GregorianCalendar lDateCalendar = new java.util.GregorianCalendar(lGMT);
        // Writes the inverse of the reader: Month is shifted back to 1-based and Secs is a whole
        // number, so milliseconds are lost on a round trip.
        lDateCalendar.setTime(iDate);

        Element lElement = new Element(iElementName);
        lElement.setAttribute("Year", "" + lDateCalendar.get(Calendar.YEAR));
        lElement.setAttribute("Month", "" + (lDateCalendar.get(Calendar.MONTH) + 1));
        lElement.setAttribute("Day", "" + lDateCalendar.get(Calendar.DATE));
        lElement.setAttribute("Hrs", "" + lDateCalendar.get(Calendar.HOUR_OF_DAY));
        lElement.setAttribute("Mins", "" + lDateCalendar.get(Calendar.MINUTE));
        lElement.setAttribute("Secs", "" + lDateCalendar.get(Calendar.SECOND));
        return lElement;
    }

    public static Element getElementFromDate(String iJulianDate, String iElementName)
    {
        Element lElement = new Element(iElementName);
        lElement.setAttribute("HJD", iJulianDate);
        return lElement;
    }

    public static String stripNonXMLCharacters(String iString)
    {
        // checkCharacterData returns null when every character is allowed, so valid input comes
        // back unchanged without a copy. Otherwise each char is tested on its own and the illegal
        // ones are dropped.
        if (Verifier.checkCharacterData(iString) == null) return iString;

        StringBuffer lBuffer = new StringBuffer();
        for (int i = 0; i < iString.length(); i++)
        {
            char c = iString.charAt(i);
            if (Verifier.isXMLCharacter(c))
            {
                lBuffer.append(c);
            }
        }
        return lBuffer.toString();
    }
}
