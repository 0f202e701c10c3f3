package edu.belsavel.hst.apt.model;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.jdom2.Element;

/**
 * A duration as a proposer enters it: a value in one of the units Secs, Mins, Hours, Days or
 * Orbits. A time without a value is unspecified.
 */
public class Time {

    public static final String SECS = "Secs";
    public static final String MINS = "Mins";
    public static final String HOURS = "Hours";
    public static final String DAYS = "Days";
    public static final String ORBITS = "Orbits";

    /**
     * An HST orbit, 96 minutes, in seconds.
     */
    private static final double SECONDS_PER_ORBIT = 96 * 60;

    private static final Map<String, Double> SECONDS_PER_UNIT = Map.of(SECS, 1.0, MINS, 60.0, HOURS, 3600.0,
            DAYS, 86400.0, ORBITS, SECONDS_PER_ORBIT);

    /**
     * The unit abbreviations of the text proposal, for example "10 D".
     */
    private static final Map<String, String> PROP_FILE_UNITS = Map.of(SECS, "S", MINS, "M", HOURS, "H", DAYS, "D",
            ORBITS, "ORBITS");

    protected Double fDoubleValue = null;
    protected String fUnits = SECS;

    public Time() {
    }

    public Time(Double iValue, String iUnits) {
        fDoubleValue = iValue;
        setUnits(iUnits);
    }

    /**
     * A value that is not a number leaves the time unspecified.
     */
    public Time(String iValue, String iUnits) {
        setValue(iValue);
        setUnits(iUnits);
    }

    public static Vector<String> getUnitsVector() {
        return new Vector<>(List.of(SECS, MINS, HOURS, DAYS, ORBITS));
    }

    public static double getSecondsPerOrbit() {
        return SECONDS_PER_ORBIT;
    }

    public boolean isSpecified() {
        return fDoubleValue != null;
    }

    public void setValue(Double iValue) {
        fDoubleValue = iValue;
    }

    public void setValue(String iValue) {
        try {
            fDoubleValue = (iValue == null || iValue.trim().isEmpty()) ? null : Double.valueOf(iValue.trim());
        } catch (NumberFormatException e) {
            fDoubleValue = null;
        }
    }

    public String getUnits() {
        return fUnits;
    }

    /**
     * Relabels the value with new units, without converting it. Unknown or null units are taken
     * as seconds.
     */
    public void setUnits(String iUnits) {
        fUnits = SECONDS_PER_UNIT.containsKey(iUnits) ? iUnits : SECS;
    }

    /**
     * Converts the value to the new units, so 2 Hours become 120 Mins.
     */
    public void convertUnitsTo(String iUnits) {
        fDoubleValue = getValueInUnits(iUnits);
        setUnits(iUnits);
    }

    /**
     * The value converted to the given units, or null when the time is unspecified.
     */
    public Double getValueInUnits(String iUnits) {
        if (fDoubleValue == null) {
            return null;
        }
        Double lTo = SECONDS_PER_UNIT.get(iUnits);
        return (lTo == null) ? null : fDoubleValue * SECONDS_PER_UNIT.get(fUnits) / lTo;
    }

    /**
     * The value without trailing zeros ("2.5", "60"), or null when unspecified.
     */
    public String getStringValue() {
        if (fDoubleValue == null) {
            return null;
        }
        NumberFormat lFormat = NumberFormat.getInstance(Locale.US);
        lFormat.setGroupingUsed(false);
        lFormat.setMaximumFractionDigits(9);
        return lFormat.format(fDoubleValue);
    }

    public String propFileUnits() {
        return PROP_FILE_UNITS.get(fUnits);
    }

    /**
     * Reads a time written by getDomElement: the value as text and the units as an attribute.
     */
    public void initializeFromDom(Element iElement) {
        setValue(iElement.getTextTrim());
        setUnits(iElement.getAttributeValue("Units"));
    }

    public Element getDomElement(String iName) {
        Element lElement = new Element(iName);
        lElement.setAttribute("Units", fUnits);
        if (fDoubleValue != null) {
            lElement.setText(getStringValue());
        }
        return lElement;
    }

    @Override
    public String toString() {
        return isSpecified() ? getStringValue() + " " + fUnits : "";
    }
}
