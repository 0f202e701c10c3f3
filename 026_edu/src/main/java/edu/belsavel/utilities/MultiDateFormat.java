package edu.belsavel.utilities;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * MultiDateFormat is a SimpleDateFormat that will allow parsing
 * and formatting of Dates using multiple formats, as defined via
 * the patterns constructor argument.
 * <p>
 * It extends SimpleDateFormat so that it can be passed wherever a
 * SimpleDateFormat is expected.
 */
public class MultiDateFormat extends SimpleDateFormat {
	/**
	 * The first pattern alone drives format and toPattern. An empty array makes those throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[]         patterns;
	/**
	 * Every format and parse call applies a pattern to this one instance, so its pattern is
	 * whatever the last call set.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat();

	/**
	 * Constructs a MultiDateFormat using the given patterns.
	 * <p>
	 * A MultiDateFormat can be used to parse/format dates using a set of
	 * different date formats for parsing and formatting.
	 * The formatting of a date is only done for the first format in the
	 * set of format strings passed. The parsing is done for all of the date
	 * formats passed.
	 *
	 * @param iPatterns the array of pattern String.
	 */
	public MultiDateFormat( String[] iPatterns ) {
		this( iPatterns, Locale.getDefault() );
	}

	/**
	 * Constructs a MultiDateFormat using the given patterns.
	 * The locale argument is not used.
	 * <p>
	 * A MultiDateFormat can be used to parse/format dates using a set of
	 * different date formats for parsing and formatting.
	 * The formatting of a date is only done for the first format in the
	 * set of format strings passed. The parsing is done for all of the date
	 * formats passed.
	 *
	 * @param iPatterns the array of pattern String.
	 * @param iLocale the given locale.
	 */
	public MultiDateFormat( String[] iPatterns, Locale iLocale ) {
		// The locale is ignored. The superclass keeps its default pattern, and the internal
		// formatter does the work.
		patterns = iPatterns;
	}

	/**
	 * Formats a Date into a date/time string.
	 * Just sets up an internal SimpleDateFormat to use the first of the
	 * multiple patterns given to the constructor and formats with it.
	 *
	 * @param date - the time value to be formatted into a time string.
	 * @param toAppendTo - the string buffer for the returning time string.
	 * @param pos - the formatting position. On input: an alignment field,
	 *             if desired. On output: the offsets of the alignment field.
	 * @return    the formatted time string.
	 */
	public StringBuffer format( Date date, StringBuffer toAppendTo, FieldPosition pos ) {
		sdf.applyPattern( patterns[0] );
		return sdf.format( date, toAppendTo, pos );
	}


	/**
	 * Parses text from a string to a Date.
	 * Try each of the patterns, in order, and return non-null if one of them
	 * worked. The pos ParsePosition will be updated by the successful format.
	 *
	 * @param text - the string to be parsed.
	 * @param pos - the parse position. On input: an index of the text to parse.
	 *              On output: the position where the parsing stops.
	 * @return    A Date, or null if the input could not be parsed
	 */
	public Date parse( String text, ParsePosition pos ) {
		Date date = null;

		for( String pattern : patterns ) {
			sdf.applyPattern( pattern );
			// A failed SimpleDateFormat parse leaves pos's index unchanged, so each pattern starts
			// from the same position. The first match wins, so a pattern that matches only a
			// prefix must come after the longer patterns it would shadow.
			date = sdf.parse( text, pos );
			if( date != null ) {
				return date;
			}
		}
		return null;
	}

	public String toPattern() {
		return patterns[0];
	}

	public void setTimeZone( TimeZone zone ) {
		// Only the internal formatter, which format and parse use, receives the zone.
		sdf.setTimeZone( zone );
	}
}
