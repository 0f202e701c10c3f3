/*
 * Produces the date strings for cycle and planning windows, all computed in UTC and rendered by
 * one shared pattern in upper case. Each computed date starts from getCalendarInstance, is moved
 * to the first of a month at midnight UTC, and is then shifted by whole years. The public cycle
 * methods return a caller's non-null date unchanged and compute a default only for null. main runs
 * the private helpers with useDateAsNow set to true, so each sample date stands in for the current
 * time.
 */
package edu.belsavel.apt.mossclient;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MossClientDateFormatter
{
    /**
     * Shared by all instances; the static block fixes it to UTC, so fields print as UTC and not in
     * the JVM default zone.
     */
    private static final SimpleDateFormat sDateFormatFull = new SimpleDateFormat("yyyy-MMM-dd:HH:mm:ss");
    static {
        sDateFormatFull.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Every computed date starts from this calendar, so a subclass can override it to supply a
     * fixed "now".
     */
    protected Calendar getCalendarInstance()
    {
        return Calendar.getInstance();
    }

    // Format a date using the full UTC format, in upper case.
    public String fullFormatUpperCase(Date iDate)
    {
        return sDateFormatFull.format(iDate).toUpperCase();
    }

    /** public method: the given start date, or the first day of the current month if none is given */
    public String cycleStartDateString(Date iStartDate)
    {
        return fullFormatUpperCase(cycleStartDate(iStartDate, false));
    }

    /**
     * With useDateAsNow false a non-null date wins; otherwise the calendar's current time, or the
     * given date when useDateAsNow is true, is cut back to the first of its month, e.g. 17 Mar
     * 2014 10:30 UTC gives 1 Mar 2014 00:00:00 UTC.
     */
    private Date cycleStartDate(Date iStartDate, boolean useDateAsNow)
    {
        if (iStartDate != null && !useDateAsNow) {
            return iStartDate;
        }

        Calendar c = getCalendarInstance();
        if (useDateAsNow) {
            c.setTime(iStartDate);
        }

        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR, 0);
        // HOUR_OF_DAY is set after HOUR, so it decides the hour and the result is midnight;
        // milliseconds are left as they were, which the format does not print.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTime();
    }

    /** public method: the given end date, or the first day of the current month two years later if none is given */
    public String cycleEndDateString(Date iEndDate)
    {
        return fullFormatUpperCase(cycleEndDate(iEndDate, false));
    }

    private Date cycleEndDate(Date iEndDate, boolean useDateAsNow)
    {
        if (iEndDate != null && !useDateAsNow) {
            return iEndDate;
        }

        Calendar c = getCalendarInstance();
        if (useDateAsNow) {
            c.setTime(iEndDate);
        }

        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The day is set to 1 before the year moves, so 29 Feb 2016 becomes 1 Feb 2016 and then 1
        // Feb 2018 without rolling into March.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(c.YEAR, c.get(c.YEAR) + 2);

        c.set(Calendar.HOUR, 0);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTime();
    }

    /**
     * Returns 1 September of the previous year at midnight UTC, e.g. "2013-SEP-01:00:00:00" when
     * run in 2014; the day is set before the year is read, so a current day of 31 cannot roll into
     * October.
     */
    public String beginningDate()
    {
        Calendar c = getCalendarInstance();
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        c.set(c.MONTH, 8);
        // September
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(c.YEAR, c.get(c.YEAR)-1);
        c.set(Calendar.HOUR, 0);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return fullFormatUpperCase(c.getTime());
    }

    /**
     * Returns the first of the current month three years ahead, e.g. March 2014 gives
     * "2017-MAR-01:00:00:00".
     */
    public String endingDate()
    {
        Calendar c = getCalendarInstance();
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(c.YEAR, c.get(c.YEAR)+3);
        c.set(Calendar.HOUR, 0);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return fullFormatUpperCase(c.getTime());
    }

    static public void main(String[] args)
    {
        MossClientDateFormatter lO = new MossClientDateFormatter();

        Date lFeb28 = new Date(Date.parse("28 FEB 20014"));
        Date lFeb29 = new Date(Date.parse("29 FEB 20016"));
        Date lMar1 = new Date(Date.parse("1 MAR 20014"));
        Date lMar2 = new Date(Date.parse("2 MAR 20014 23:59:59"));
        Date lApr1 = new Date(Date.parse("1 APR 20014"));
        Date lMar116 = new Date(Date.parse("1 MAR 20016"));

        // These println calls use Date.toString, which renders in the JVM default zone, not in
        // UTC.
        System.out.println("====");
        System.out.println(lO.cycleStartDate(lFeb28, true));
        System.out.println("----");
        System.out.println(lO.cycleEndDate(lFeb28, true));
        System.out.println("====");
        System.out.println(lO.cycleStartDate(lFeb29, true));
        System.out.println("----");
        System.out.println(lO.cycleEndDate(lFeb29, true));
        System.out.println("====");
        System.out.println(lO.cycleStartDate(lMar1, true));
        System.out.println("----");
        System.out.println(lO.cycleEndDate(lMar1, true));
        System.out.println("====");
        System.out.println(lO.cycleStartDate(lMar2, true));
        System.out.println("----");
        System.out.println(lO.cycleEndDate(lMar2, true));
        System.out.println("====");
        System.out.println(lO.cycleStartDate(lApr1, true));
        System.out.println("----");
        System.out.println(lO.cycleEndDate(lApr1, true));
        System.out.println("====");
        System.out.println(lO.cycleStartDate(lMar116, true));
        System.out.println("----");
        System.out.println(lO.cycleEndDate(lMar116, true));
    }
}
