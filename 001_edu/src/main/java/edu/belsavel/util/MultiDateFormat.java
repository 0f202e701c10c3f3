package edu.belsavel.util;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The SDF in the JDK has very restrictive behavior when parsing.  This extension allows 
 * mulitple patterns to be specified, and for the input string to be processed against all of them. 
 *
 */
public class MultiDateFormat extends SimpleDateFormat {
	private String[] patterns;
	/**
	 * All formatting and parsing goes through this one delegate with its pattern switched on each
	 * call, so concurrent use needs external synchronization.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat();

	/**
	 * Construct a new MultiDateFormat object, specifying the string patterns that will be used 
	 * during parsing. 
	 * @param iPatterns
	 */
	public MultiDateFormat(String[] iPatterns)
	{
		this(iPatterns, Locale.getDefault());				
	}

	public MultiDateFormat(String[] iPatterns, Locale iLocale)
	{
		// patterns must hold at least one pattern, because format and toPattern always use the
		// first.
		patterns = iPatterns;
	}

	public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos)
	{
		sdf.applyPattern(patterns[0]);
		return sdf.format(date, toAppendTo, pos);
	}


	/**
	 * @throws NullPointerException if the given text is null.
	 */
	public Date parse(String text, ParsePosition pos)
	{
		Date date = null;

		// Patterns are tried in array order and the first successful parse wins, so more specific
		// patterns belong first. A failed parse leaves pos's index unchanged, so each pattern
		// starts from the same place.
		for (String pattern : patterns) {
			sdf.applyPattern(pattern);
			date = sdf.parse(text, pos);
			if (date != null)
				return date;
		}

		// Returns null when no pattern matches, and pos then carries the error index from the last
		// attempt.
		return null;
	}


	public String toPattern()
	{
		return patterns[0];
	}


	public void setTimeZone(TimeZone zone)
	{
		sdf.setTimeZone(zone);
	}
}
