/*
 * Static helpers that turn angles into numbers, display strings and XML attributes, and back
 * again. Two unit maps name each unit, one for the HST XML attributes and one for the MOSS text
 * form. getDomElement writes one attribute named through the HST map, and initializeFromDom reads
 * those same attribute names to rebuild the field value. The overloads that take a bare Angle for
 * window text and DOM reading throw UnsupportedOperationException, so callers must use the
 * CosiAngleField versions.
 */
package edu.belsavel.apt.model;

import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;

import java.util.EnumMap;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class Angles
{

    public static Double getAngle(Angle a)
    {
        Double lRetVal= null;
        if (a != null)
        {
            lRetVal = a.getValue();
        }
        return lRetVal;
    }

    public static String getAngleAsString(Angle a)
    {
        if (a != null)
            return Double.toString(a.getValue());
        return null;
    }
    
    /**
     * Only degrees, arcminutes and arcseconds are mapped; any other unit looks up to null.
     */
    private static final EnumMap<AngleUnits,String> sHstUnitsMap;
    private static final EnumMap<AngleUnits,String> sMossUnitsMap;

    static {
        sHstUnitsMap = new EnumMap<>(AngleUnits.class);
        sHstUnitsMap.put(AngleUnits.DEGREES,"Degrees");
        sHstUnitsMap.put(AngleUnits.ARCMINS,"Arcmin");
        sHstUnitsMap.put(AngleUnits.ARCSECS,"Arcsec");

        sMossUnitsMap = new EnumMap<>(AngleUnits.class);
        sMossUnitsMap.put(AngleUnits.DEGREES,"DEGREES");
        sMossUnitsMap.put(AngleUnits.ARCMINS,"ARCMINUTES");
        sMossUnitsMap.put(AngleUnits.ARCSECS,"ARCSECONDS");
    }

    public static String getHstUnitsString(Angle a)
    {
        AngleUnits au = a.getUnits();
        String lHstUnitsString = getHstUnitsString(au);
        // Unlike the AngleUnits overload, which returns null, this one turns an unmapped unit into
        // an IllegalStateException.
        if (lHstUnitsString == null)
        {
            throw new IllegalStateException("Angle Units "+au
                    +" cannot be converted to an Hst Angle Units string.");
        }
        return lHstUnitsString;
    }

    public static String getHstUnitsString(AngleUnits au)
    {
        return sHstUnitsMap.get(au);
    }
    
    public static String toMossString(Angle a)
    {
        if (a == null) return null;
        double value = a.getValue();
        AngleUnits au = a.getUnits();
        String lMossUnitsString = sMossUnitsMap.get(au);
        // For 1.5 in arcminutes this gives 1.5 ARCMINUTES. An unmapped unit yields the text null
        // after the number.
        String lMossString = value +" "+lMossUnitsString;
        return lMossString;
    }

    public static String toWindowString(Angle a, boolean iUnits, boolean iReturnNumbersAsStrings)
    {
        throw new UnsupportedOperationException("Angles.toWindowString(Angle, boolean, boolean) not implemented.");
    }

    public static String toWindowString(Angle a, boolean iUnits)
    {
        throw new UnsupportedOperationException("Angles.toWindowString(Angle, boolean) not implemented.");
    }
    
    public static String toWindowString(CosiAngleField a, boolean iUnits, boolean iReturnNumbersAsStrings)
    {
        Angle lAngle = (Angle) a.get();
        // Placeholder returned when the field holds no angle or no string value; the units suffix
        // then stays empty.
        String lAngleString = "<Angle> ";
        String lUnitsString = "";

        if ((lAngle != null) && (a.getValueAsString() != null))
        {
            String[] lParts = CosiAngleField.splitCosiStringValue(a.getValueAsString());
            lAngleString = lParts[0];
            AngleUnits lUnits = lAngle.getUnits();
            // Degrees, arcminutes and arcseconds get the suffixes D, ' and ". For example, an
            // angle in degrees whose first part is 12.5 shows as 12.5D when units are requested.
            if (lUnits == AngleUnits.DEGREES)
            {
                lUnitsString = "D";
            }
            else if (lUnits == AngleUnits.ARCMINS)
            {
                lUnitsString = "'";
            }
            else if (lUnits == AngleUnits.ARCSECS)
            {
                lUnitsString = "\"";
            }
        }

        if (iUnits)
        {
            return lAngleString + lUnitsString;
        }
        else
        {
            return lAngleString;
        }
    }
    
    public static String toWindowString(CosiAngleField a, boolean iUnits)
    {
        return toWindowString(a, iUnits, true);
    }

    public static void initializeFromDom(Angle a, Element iElement)
    {
        throw new UnsupportedOperationException("Angles.initializeFromDom(Angle, Element) not implemented.");
    }

    public static void initializeFromDom(CosiAngleField iAngleField, Element iElement)
    {
        try{
            if (iElement != null)
            {
                // Attributes are checked in the order Degrees, Arcmin, Arcsec, and each match
                // overwrites the string, so when several are present the arcsecond one wins. When
                // none is present, null is passed to setValueFromString.
                String lAngleString = null;
                Attribute lAttribute = iElement.getAttribute(getHstUnitsString(AngleUnits.DEGREES));
                if (lAttribute != null)
                {
                    // The value is followed by a space and the unit constant's string form, which
                    // is the text setValueFromString is then asked to parse.
                    lAngleString = lAttribute.getValue() +
                            " " + AngleUnits.DEGREES;
                }
                lAttribute = iElement.getAttribute(getHstUnitsString(AngleUnits.ARCMINS));
                if (lAttribute != null)
                {
                    lAngleString = lAttribute.getValue() +
                            " " + AngleUnits.ARCMINS;
                }
                lAttribute = iElement.getAttribute(getHstUnitsString(AngleUnits.ARCSECS));
                if (lAttribute != null)
                {
                    lAngleString = lAttribute.getValue() +
                            " " + AngleUnits.ARCSECS;
                }

                iAngleField.setValueFromString(lAngleString);
            }
        }
        catch(Exception ex){
            // Any failure, including a parse error from setValueFromString, is printed and not
            // rethrown.
            ex.printStackTrace();
        }
    }

    public static Element getDomElement(CosiAngleField iAngleField, String iName)
    {
        Element lElement = new Element(iName);
        Angle lAngle = (Angle) iAngleField.get();
        String iConvertThis = iAngleField.getValueAsString();
        String[] lParts = CosiAngleField.splitCosiStringValue(iConvertThis);

        if ((lAngle != null) && (lParts != null))
        {
            // Writes a single attribute named after the angle's unit, for example Arcmin, holding
            // the first part of the string value. An unmapped unit throws IllegalStateException,
            // and with no angle the element is returned empty.
            lElement.setAttribute(Angles.getHstUnitsString(lAngle),lParts[0]);
        }
        
        return lElement;
    }
}
