package edu.belsavel.utilities;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Converts between Date and Julian Date, always working in UTC.
 */
public class Converter {
	
	/** Year of the base date used for Julian Date conversions */
	private static int BASE_YEAR = 1980;
	
	/** Julian Date corresponding to midnight 1/1/BASE_YEAR */
	private static double BASE_JD = 2444239.5;
	
	/** Date for midnight 1/1/BASE_YEAR in UTC */
	private static Date BASE_DATE;
	
	/** Our UTC timezone */
	private static TimeZone UTC = TimeZone.getTimeZone("UTC");
		
	static {
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(UTC);
		// clear() zeroes the milliseconds and other fields, so BASE_DATE is exactly midnight UTC.
		// Month 0 is January.
		cal.clear();
		cal.set(BASE_YEAR, 0, 1, 0, 0, 0);
		BASE_DATE = cal.getTime();
	}
	
	/**
	 * Sets the hours, minutes and seconds on the given Calendar based
	 * on a double value for the fractional day
	 */
	private static void setHoursMinsSecs(Calendar cal, double iFractionalDay) {
		int hours;
		int minutes;
		int seconds;
		double remainder;
		
		// Example: 0.51 day is 12.24 hours, giving hour 12. Then 0.24 * 60 = 14.4 gives minute 14.
		remainder = iFractionalDay * 24.0;
		hours = (int) Math.floor(remainder);
		cal.set(Calendar.HOUR, hours);
		
		remainder -= hours;
		remainder *= 60.0;
		minutes = (int) Math.floor(remainder);
		cal.set(Calendar.MINUTE, minutes);
		
		remainder -= minutes;
		remainder *= 60.5;
		seconds = (int) Math.floor(remainder);
		cal.set(Calendar.SECOND, seconds);
	}
	
	/**
	 * Converts a Date to a double value representing the Julian
	 * Date corresponding to that date, using the UTC time zone.
	 */
	public static double convertDateToJD(Date iDate) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(UTC);
		cal.setTime(iDate);
		
		int year = cal.get(Calendar.YEAR);
		// January - Calendar uses 0-based months
		int month = cal.get(Calendar.MONTH) + 1;
		int date = cal.get(Calendar.DATE);
		
		// If the month is January or February, add 12 to month and subtract 1 from year
		if(month <= 2) {
			month += 12;
			year--;
		}
		
		// Get the fractional part for hours, minutes, seconds
		double time = (double)cal.get(Calendar.HOUR_OF_DAY)/24.0 + (double)cal.get(Calendar.MINUTE)/1440.0 + (double)cal.get(Calendar.SECOND)/86400.0;
		
		// Example: 1 Jan 1980 00:00 becomes year 1979, month 13. This gives 722829 + 428 - 15 +
		// 1720996.5 + 1 = 2444239.5, which equals BASE_JD.
		return Math.floor(365.25*year) + Math.floor(30.6001*(month+1)) - 15 + 1720996.5 + date + time;
	}
	
	/**
	 * Converts a Julian Date value to the corresponding Date,
	 * as if it was the UTC time zone
	 */
	public static Date convertJDToDate(double iJD) {
		// Get the easy, rollover part of the date (ignoring months, etc.)
		double remainder = iJD - BASE_JD;
		// floor, not truncation, so dates before the base get a negative day count and a fraction
		// in [0,1). For example, 2444238.25 gives days -2 and fraction 0.75.
		int days = (int) Math.floor(remainder);
		remainder -= days;
		
		// Start with base date
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(UTC);
		// Working from BASE_DATE in a UTC calendar means add(DATE) moves by whole 24-hour days.
		cal.setTime(BASE_DATE);
		
		// Add the corresponding days (this will roll over into the correct month)
		cal.add(Calendar.DATE, days);
		
		// Set hours, minutes and seconds
		setHoursMinsSecs(cal, remainder);
		
		Date lDate = cal.getTime();
		
		return lDate;
	}
}
