package edu.belsavel.hst.apt.model;

/**
 * The time of an exposure or of an exposure requirement (exposure times, durations, after-by
 * offsets); a Time in the same units.
 */
public class HstTime extends Time {

    public HstTime() {
    }

    public HstTime(Double iValue, String iUnits) {
        super(iValue, iUnits);
    }

    public HstTime(String iValue, String iUnits) {
        super(iValue, iUnits);
    }

    /**
     * The same value and units as an HstTime, or null for null.
     */
    public static HstTime of(Time iTime) {
        return (iTime == null) ? null : new HstTime(iTime.getValueInUnits(iTime.getUnits()), iTime.getUnits());
    }
}
