package edu.belsavel.util;

import com.google.common.base.Functions;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * 
 * <p>
 * Duration represents a time duration, like the time interval between two wall clocks, or the
 * duration of a slew.  It is composed of a double value and its units in the form of an enum value.
 * </p>
 *
 */
public final class Duration implements Comparable<Duration> {

	public static final Units DAYS = Units.DAYS;
	public static final Units HOURS = Units.HOURS;
	public static final Units MINUTES = Units.MINUTES;
	public static final Units SECONDS = Units.SECONDS;

	/**
	 * The magnitude of this Duration, specified in units described by the {@link #fUnits}
	 * property. Also see {@link #getValue()}
	 */
	protected final double fDoubleValue;

	/**
	 * The units of this Duration, expressed as an instance of {@link Units}.
	 * E.g. Units.DAYS,  Units.SECONDS. Also see {@link #getUnits()}, and
	 * {@link #getUnitsString()}
	 */
	protected final Units fUnits;

	/**
	 * A vector of the possible Units in stringified form from enum
	 * to string
	 */
	public static Vector<String> getUnitsStringsVector()
	{
		// Uses each unit's display string in declaration order: "Days", "Hours", "Mins", "Secs".
		// The Vector copy detaches the result from the lazy transformed view.
		List<String> lStringsList = Lists.transform(getUnitsList(), Functions.toStringFunction());
		return new Vector<String>(lStringsList);
	}

	
	private static List<Units> getUnitsList()
	{
		return Arrays.asList(Units.values());
	}
	
	/**
	 * Units of a Duration, each with a display string, a one character
	 * short string and the number of seconds per unit.
	 */
	public enum Units {
		/** Units equivalent to 86400.0 seconds. */
		DAYS("Days", "D", 86400.0),
		
		/** Units equivalent to 3600.0 seconds. */
		HOURS("Hours", "H", 3600.0),
		
		/** Units equivalent to 60.0 seconds. */
		MINUTES("Mins", "M", 60.0),
		
		/** Units of primary interest: the second. */
		SECONDS("Secs", "S", 1.0);
		
		private final String fStringRep;

		private final String fShortString;
		
		private final double fSecsPerUnit;
		
		Units(String iStringRep, String iShortString, double iSecsPerUnit) {
			fStringRep = iStringRep;
			fShortString = iShortString;
			fSecsPerUnit = iSecsPerUnit;
		}
		
		@Override
		public String toString() { return fStringRep; }
		
		public String getShortString() { return fShortString; }
	
		/**
		 * Returns the equivalent number of seconds for an amount of time specified
		 * in the units represented by the enum value. For example, the number of 
		 * numeric seconds for 1 minute would be 60.0 if this invoked as:
		 * <pre>
		 * MINUTES.inSeconds() --> 60.0
		 * </pre>
		 * 
		 * @return The number of seconds for this class's units.
		 */
		public double inSeconds() { return fSecsPerUnit; }
		
		/**
		 * Returns the Units whose display string or short string matches
		 * the given string, ignoring case.
		 */
		static Units fromString(String iStr) throws IllegalArgumentException
		{
			// Both the display string and the one-letter form match, ignoring case, so "mins", "M"
			// and "m" all give MINUTES. A null string matches nothing and reaches the throw.
			for (Units u: Units.values())
			{
				if (u.toString().equalsIgnoreCase(iStr)) { return u; }
				if (u.getShortString().equalsIgnoreCase(iStr)) { return u; }
			}
			
			throw new IllegalArgumentException("Bad units for Duration: " + iStr);
		}

	}

	
	/**
	 * Returns a {@link Duration} set to the given number of days.
	 * Denoted 'D'.
	 */
	public static Duration days(double iNumberOfDays)
	{
		return new Duration(iNumberOfDays, Duration.DAYS);
	}
	
	/**
	 * Returns a {@link Duration} set to the given number of hours.
	 * Denoted 'H'.
	 */
	public static Duration hours(double iNumberOfHours)
	{
		return new Duration(iNumberOfHours, Duration.HOURS);
	}

	/**
	 * Returns a {@link Duration} set to the given number of minutes.
	 * Denoted 'M'.
	 */
	public static Duration minutes(double iNumberOfMinutes)
	{
		return new Duration(iNumberOfMinutes, Duration.MINUTES);
	}

	/**
	 * Returns a {@link Duration} set to the given number of seconds.
	 * Denoted 'S'.
	 */
	public static Duration seconds(double iNumberOfSeconds)
	{
		return new Duration(iNumberOfSeconds, Duration.SECONDS);
	}

	/**
	 * Constructs a Duration with the given value and units.
	 * Throws NullPointerException if units are null.
	 */
	public Duration(double iMagnitude, Units iUnits) {
		
		// Units are checked first so no Duration exists without units; every other method
		// dereferences fUnits.
		if (iUnits == null) throw new NullPointerException("null units given for edu.belsavel.util.Duration");
		
		fDoubleValue = iMagnitude;
		fUnits = iUnits;
	}
	
	/**
	 * Constructs a Duration from a String representation of the units. Note that a String of
	 * "D" is the same as a Units of DAYS.
	 * <p>
	 * IllegalArgumentException is thrown.
	 * if the units is not 
	 * {@link Duration.Units#DAYS, Duration.Units#HOURS, Duration.Units#MINUTES, Duration.Units#SECONDS}.
	 * <p>
	 * NullPointerException is thrown if the units string is null.
	 */
    public Duration(double iMagnitude, String iUnitsStr) throws IllegalArgumentException, NullPointerException
	{
		// A null string becomes null units here, so the other constructor throws
		// NullPointerException instead of fromString throwing IllegalArgumentException.
		this(iMagnitude, (iUnitsStr == null) ? null : Units.fromString(iUnitsStr));
	}

    /**
     * Returns the value, expressed in underlying units of this Duration.
     * @return The value, expressed in underlying units of this Duration.
     */
    public double getValue() { return fDoubleValue; }
    
    /**
     * Returns a String representation of this Duration's units.
     * The string is not of the stringified magnitude, rather, it is,
     * e.g., "Mins", not "2.5".
     * @return The Duration's unit in the form of a String.
     */
    public String getUnitsString() { return fUnits.toString(); }
    
    /**
     * This method returns the magnitude of a duration followed by the
     * unit encoded in a 1 character string.  Useful for display when space
     * is short.  For example, "25 seconds" would become 25.0S.
     */
    public String getShortString()
    {
    	return Double.toString(getValue()) + fUnits.getShortString();
    }

    /**
     * Returns the {@link Duration.Units} of this Duration. Also see the complimentary method
     * {@link #getUnitsString()}.
     */
    public Units getUnits() { return fUnits; }
    
    /**
     * Returns the combined magnitude of this Duration plus the passed Duration as a new Duration object.
     * If the units differ, produces a new Duration having the units which have the smaller
     * number of seconds, so intervals are not missed. Also see {@link #minus(Duration)}.
     * @return A new Duration object which is the sum of this Duration's magnitude plus the passed Duration's Magnitude.
     */
    public Duration plus(Duration iDur)
    {
    	// The unit with fewer seconds wins; on a tie this Duration's units are kept. Example: 1
    	// Hours plus 30 Mins gives 90 Mins.
    	final Units lUseUnits = (iDur.getUnits().inSeconds() < getUnits().inSeconds())
    			? iDur.getUnits()
    			: getUnits();
    			
    	final double iOtherVal = iDur.getValueInUnits(lUseUnits);
    	
    	final double lSum = BigMath.add(getValueInUnits(lUseUnits), iOtherVal);
    	
    	return new Duration(lSum, lUseUnits);
    }

    /**
     * <p>
     * Returns a new Duration representing the difference between the magnitude of the passed Duration
     * from this Duration, having the units which have the smaller number of seconds, so intervals
     * are not missed. Also see {@link #plus(Duration)}.
     * </p>
     * <p>
     * Examples:
     * <pre>
     * 5 Secs minus 2 minutes => -115 Secs.
     * </pre>
     * </p>
     * @return A new Duration object which represents the difference between the magnitude of the passed
     * Duration from this Duration.
     */
    public Duration minus(Duration iDur)
    {
    	// Same unit choice as plus: 5 Secs minus 2 Mins converts 2 Mins to 120 Secs and gives -115
    	// Secs.
    	final Units lUseUnits = (iDur.getUnits().inSeconds() < getUnits().inSeconds())
    			? iDur.getUnits()
    			: getUnits();

    	final double iOtherVal = iDur.getValueInUnits(lUseUnits);

    	final double lDifference = BigMath.subtract(getValueInUnits(lUseUnits), iOtherVal);
    	
    	return new Duration(lDifference, lUseUnits);
    }
    
    /**
     * Equals based upon the magnitude and units of the two Duration objects.
     * Different units are considered unequal.  For example, 60 seconds is not
     * equal to 1 minute.  This is to avoid potential floating point precision
     * issues if the magnitudes were compared after conversion.
     */
    @Override
    public boolean equals(Object iOther)
    {
    	if (this == iOther) { return true; }
    	if (iOther == null || !(iOther instanceof Duration)) { return false; }
    	
    	final Duration iTime = (Duration) iOther;
    	
    	// Double.compare makes NaN equal to NaN and 0.0 unequal to -0.0, matching the bit pattern
    	// hashed in hashCode.
    	return (0 == Double.compare(getValue(), iTime.getValue()))
    	&& getUnits().equals(iTime.getUnits());
    	
    }
    
    /**
     * Returns true if the given Duration, converted to the units of this
     * Duration, has the same value as this Duration.
     * @return True if both Durations have the same value in this Duration's units.
     */
     public boolean valueEquals(Duration iOther)
     {
     	if (this == iOther)
     		return true;
     	if (iOther == null)
     		return false;

     	// Exact comparison after converting the other value into this Duration's units. 60 Secs
     	// and 1 Mins match, but any rounding in the conversion makes values differ. NaN never
     	// matches.
     	final double	iOtherVal = iOther.getValueInUnits(getUnits()) ;
     	return (iOtherVal == getValue()) ;
     }
   
     @Override
     public int hashCode()
    {
        int c = 17;
        // Hashing the raw bits keeps Durations that equals accepts on equal hash codes.
        final long lMagnitudeBits = Double.doubleToLongBits(fDoubleValue);
        c = 31 * c + (int)(lMagnitudeBits ^ (lMagnitudeBits >>> 32));
        c = 31 * c + fUnits.hashCode();
        return c;
    }

     /**
      * 
      * Finds the numerical equivalent in the given units for the
      * units instance representing this duration. There is low probability
      * that the computed value will exactly represent that of the product
      * of the native value and native unit conversions, or that the
      * round-trip calculations of first converting to the given unit and then
      * back to the native unit will reproduce a perfectly symmetric value.
      * @param iConvertToUnits Units for the conversion of this object's value
      * @return The numerical value of the Duration in the given units
      */
     public double getValueInUnits(Duration.Units iConvertToUnits)
     {
       // Same units return the stored value untouched, so NaN and Infinity can only pass through
       // on this path.
       if (iConvertToUnits.equals(getUnits())) return fDoubleValue;
       // Example: 90 Mins in HOURS is 90 × 60 / 3600 = 1.5. The 25-place scale lets
       // non-terminating quotients such as 1 Secs in MINUTES (1/60) round instead of throwing.
       // BigDecimal.valueOf throws NumberFormatException for NaN or Infinity.
       return BigDecimal.valueOf(fDoubleValue)
                         .multiply(BigDecimal.valueOf(fUnits.inSeconds()))
                         .divide(BigDecimal.valueOf(iConvertToUnits.inSeconds()), 25, RoundingMode.HALF_UP)
                         .doubleValue();
     }
     
	/** Convenience method to call {@link #getValueInUnits(Units)} with SECONDS as the conversion. */
	public double inSeconds() { return getValueInUnits(SECONDS); }
	
	/** Convenience method to call {@link #getValueInUnits(Units)} with MINUTES as the conversion. */
	public double inMinutes() { return getValueInUnits(MINUTES); }

	/** Convenience method to call {@link #getValueInUnits(Units)} with HOURS as the conversion. */
	public double inHours() { return getValueInUnits(HOURS); }
	
	/** Convenience method to call {@link #getValueInUnits(Units)} with DAYS as the conversion. */
	public double inDays() { return getValueInUnits(DAYS); }
	
	/**
	 * Convenience method to provide milliseconds based on {@link #inSeconds()}.
	 */
	public long inMillisRounded() { return Math.round(inSeconds() * 1000.0); }
	
     @Override
     public String toString()
   {
     return Double.toString(getValue()) + " " + getUnitsString();
   }

    @Override
    public int compareTo(final Duration otherDuration)
    {
       // The other Duration is converted into this one's units, so 60 Secs and 1 Mins compare as 0
       // though equals calls them unequal. Sorted collections treat them as one element.
       return Double.compare(fDoubleValue, otherDuration.getValueInUnits(getUnits()));
    }

    public boolean isLessThan(final Duration that)
    {
       return this.compareTo(that) < 0;
    }

    public boolean isLessThanOrEqual(final Duration that)
    {
       return this.compareTo(that) <= 0;
    }

    public boolean isGreaterThan(final Duration that)
    {
       return this.compareTo(that) > 0;
    }

    public boolean isGreaterThanOrEqual(final Duration that)
    {
       return this.compareTo(that) >= 0;
    }

}
