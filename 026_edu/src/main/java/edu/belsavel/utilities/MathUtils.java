/*
 * Static numeric helpers: decimal rounding through BigDecimal, and an inclusive range test on any
 * Comparable.
 */
package edu.belsavel.utilities;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtils {
	// Rounds iValue to iPlaces decimal places.
	// e.g. roundDouble(5.21512, 2) would return 5.22
	public static double roundDouble( double iValue, int iPlaces ) {
		return BigDecimal.valueOf( iValue ).setScale( iPlaces, RoundingMode.HALF_UP ).doubleValue();
	}
	
	/**
	 * A null value gives false; otherwise both bounds count, so 5 is in the range 1 to 5.
	 */
	public static <T extends Comparable<T>> boolean inRangeInclusive( final T iValue, final T iMin, final T iMax ) {
		return ( iValue != null ) && ( iValue.compareTo( iMin ) >= 0 ) && ( iValue.compareTo( iMax ) <= 0 );
	}
}
