package edu.belsavel.util;

import java.math.BigDecimal;

/**
 * A range which can be user defined.  You can define it using operators 
 * and numbers which are meaningful to users, or you can pass in MIN and MAX 
 * values for the range.
 *
 * Ranges are either continuous or discrete.  They also can include or
 * exclude their min and max values.  (E.g, ranges can be [a,b) or (a,b] ).
 *
 * Discrete ranges have an 'increment' value which specifies what 
 * values might fall in the range.  For example a range of 0 to 10, with an
 * increment of 5 would only have the values 0, 5 and 10.
 *
 * Be careful of round off error -- e.g: comparing doubles or floats for equality, etc.
 */
public class Range {
    
    /**
     * -Double.MAX_VALUE, not Double.MIN_VALUE, which is the smallest positive double.
     */
    protected double fMinValue = -Double.MAX_VALUE;
    protected double fMaxValue = Double.MAX_VALUE;
    /**
     * Stays 0 for continuous ranges. It is only consulted when fContinuous is false.
     */
    protected double fIncrement;
    protected boolean fContinuous = true;
    protected boolean fInclusiveMin = true;
    protected boolean fInclusiveMax = true;
    
    /**
     * Constructs a new Range.  Default min and max are -MAX_VALUE and MAX_VALUE,
     * respectively, and the default is for the range to include both end points.
     */
    public Range() {
    }
    
    /**
     * Defines a discrete range with default min and max values (the min 
     * value is -MAX_VALUE, and the max is MAX_VALUE).
     */
    public Range(double iIncrement) {
	fIncrement = iIncrement;
	fContinuous = false;
    }

    /**
     * Defines a function which takes a string operator and a value.
     * The choices are '!=', '>', '<', '>=', '<=', '=' .
     * Ranges can NOT handle '!=', but you can instead use pairs of '>' or '<'s
     * and 'or' them together (which should be handled by a method
     * which combines multiple ranges).
     */
    public Range(String iOperator, double iValue) {
	// An unrecognised operator, including "!=", leaves the default full range in place and only
	// prints a message.
	if (">".equals(iOperator)) {
	    fMinValue = iValue;
	    fInclusiveMin = false;
	} else if (">=".equals(iOperator)) {
	    fMinValue = iValue;
	    fInclusiveMin = true;
	} else if ("<".equals(iOperator)) {
	    fMaxValue = iValue;
	    fInclusiveMax = false;
	} else if ("<=".equals(iOperator)) {
	    fMaxValue = iValue;
	    fInclusiveMax = true;
	} else if ("=".equals(iOperator)) {
	    // "=" gives the zero-width closed range [v, v].
	    fMaxValue = iValue;
	    fMinValue = iValue;
	    fInclusiveMin = true;
	    fInclusiveMax = true;
	} else if ("!=".equals(iOperator)) {
	    System.out.println("Range cannot handle '!='.  To use this, try creating two ranges using '<' and '>', and 'or-ing' the results.");
	} else {
	    System.out.println("Range cannot handle '"+iOperator+"'.  This is not a valid "+
	    "operator for defining a range.");
	}
    }

    /**
     * Constructs a range with default 'inclusivity'.
     */
    public Range (double iMin, double iMax) {
	fMinValue = iMin;
	fMaxValue = iMax;
    }

    /**
     * Constructs a discrete range with default endpoint 'inclusivity'.
     */
    public Range(double iMin, double iMax, double iIncrement) {
        this(iMin, iMax);
	fIncrement = iIncrement;
	fContinuous = false;
    }

    /**
     * Constructs a continuous range.
     */
    public Range(double iMin, double iMax, boolean iInclusiveMin, 
    		 boolean iInclusiveMax) {
        this(iMin, iMax);
	fInclusiveMin = iInclusiveMin;
	fInclusiveMax = iInclusiveMax;
    }

    /**
     * Constructs a discrete range with user-defined endpoint 'inclusivity'.
     */
    public Range(double iMin, double iMax, double iIncrement, 
    		 boolean iInclusiveMin, boolean iInclusiveMax) {
        this(iMin, iMax, iIncrement);
	fInclusiveMin = iInclusiveMin;
	fInclusiveMax = iInclusiveMax;
    }

    /**
     * Methods to return values from the position and shape of the range 
     * on the number line.
     */
    public boolean getContinuous() { return fContinuous; }

    public double getIncrement() { return fIncrement; }

    public double getMinValue() { return fMinValue; }

    public boolean getInclusiveMin() { return fInclusiveMin; }

    public double getMaxValue() { return fMaxValue; }

    public boolean getInclusiveMax() { return fInclusiveMax; }


    /**
     * Sets the range's minimum to be the desired min, which is restricted
     * to be consistent with the range's discrete increment.
     */
    private void setMinWithIncrement (double iMin1, double iMin2,
				     double iIncr, boolean iMin1Inclusive) {
	 // (where min1 MUST be contained in the intersect range)
	 // find the first value that is contained in both,
	 // and take the largest of them.  this will ensure
	 // that the policy for inclusivity is being met.
	 
	 // We make sure that min valued doesn't change by 
	 // "rounding to the nearest increment".  Here is how that is done:
	 // find # increments between one of the min values and
	 // the smallest value that is in both continuous ranges.
	 double lTemp = new BigDecimal(iMin1-iMin2).
	 	divide(new BigDecimal(iIncr),0,BigDecimal.ROUND_CEILING).
	 	doubleValue();
	 
	 // use the round number of incrs to find min
	 fMinValue = lTemp*iIncr + iMin2;
	 
	 // We know that min1 is in interesection range.  Since we rounded up,
	 // we may be beyond min1, in which case we can make the min of the
	 // intersected range inclusive.  
	 // If it's the same, we inherit Min1's 'Inclusive' status.
	 if (fMinValue == iMin1) {
	     fInclusiveMin = iMin1Inclusive;
	 } else {
	     fInclusiveMin = true;
	 }
    }
    
    /**
     * Takes the larger minimum along with its inclusivity, so fMinValue never decreases. Equal
     * minimums stay inclusive only if both are.
     */
    private void setMinAndInclusion (Range iOtherRange) {
	 // We know that min1 is in interesection range
	 if (iOtherRange.getMinValue() > fMinValue) {
	     fMinValue = iOtherRange.getMinValue();
	     fInclusiveMin = iOtherRange.getInclusiveMin();
	 } else if (iOtherRange.getMinValue() == fMinValue) {
	     // only inclusive if both are inclusive.
	     fInclusiveMin = fInclusiveMin && iOtherRange.getInclusiveMin();
	 }
    }
    
    /**
     * Mirror of setMinAndInclusion: fMaxValue never increases.
     */
    private void setMaxAndInclusion (Range iOtherRange) {
	// We know that max1 is in interesection range
	if (iOtherRange.getMaxValue() < fMaxValue) {
	    fMaxValue = iOtherRange.getMaxValue();
	    fInclusiveMax = iOtherRange.getInclusiveMax();
	} else if (iOtherRange.getMaxValue() == fMaxValue) {
	    // If both are inclusive, then we leave max
	    // inclusive.  Otherwise, we make it exclusive.
	    fInclusiveMax = fInclusiveMax && iOtherRange.getInclusiveMax();
	}
    }
    /**
     * Intersects the range with another range.  The visual result might be like:
     * <this> and <range passed in>
     * so the result of the intersection is a range with the interval given
     * below inclusive.
     *            
     * Special cases:
     *   Integers are also possible to deal with.  When intersecting continuous 
     * ranges, the same method is used.  But when dealing with discrete ranges, 
     * things are more complicated.
     *   The approach is: each of the ranges has a min.  The min of the intersect
     * is the larger of the two.
     * 
     * The max of each Range must be in the intersection of both ranges.
     */
    public void intersect (Range iOtherRange) {
	// intersect works for continuous or discrete ranges.
	if (getContinuous() && iOtherRange.getContinuous()) {
	    intersectContinuous(iOtherRange);
	} else {
	    // At least one is discrete.
	    double lOtherMin = iOtherRange.getMinValue();
	    if (getContinuous()) { // you are continuous, other is discrete
		 fIncrement = iOtherRange.getIncrement();
		 // A higher min on this range is moved up onto the other range's grid, counting steps from
		 // the other's min.
		 if (fMinValue > lOtherMin) {
		    setMinWithIncrement(fMinValue, lOtherMin, fIncrement,
		                       getInclusiveMin());
		 } else {
		     setMinAndInclusion(iOtherRange);
		 }
	     } else {
		 // either discrete or mixed -- doesn't matter.
		 // (in mixed, so long as min is in continuous range, ok).
		 if (fMinValue < lOtherMin) {
		     // The other min is snapped up onto this grid. Example: this (3,20) step 3 and other
		     // [4,15]: ceil((4-3)/3) = 1, so the min becomes 1*3+3 = 6, inclusive.
		     setMinWithIncrement(lOtherMin, fMinValue, fIncrement,
				       iOtherRange.getInclusiveMin());
		 } else {
		     setMinAndInclusion(iOtherRange);
		 }
	     }
	     // The max is clipped but not snapped to the grid. isValid still rejects values off the
	     // grid. Continuing the example, the result is [6,15] step 3.
	     setMaxAndInclusion (iOtherRange);
	}
    }
    
    
    private void intersectContinuous (Range iOtherRange) { 
	setMinAndInclusion (iOtherRange);
	setMaxAndInclusion (iOtherRange);
    }
    
    /**
     * Predicate to see if a number is valid on this range.
     */
    public boolean isValid (double iValue) {
	// Discrete values must lie an exact whole number of increments from fMinValue. Example: [1,10]
	// step 3 accepts 7 ((7-1)%3 = 0) and rejects 5 (remainder 1).
	boolean lValid = ((iValue > fMinValue || (iValue == fMinValue && fInclusiveMin)) &&
	                         (iValue < fMaxValue || (iValue == fMaxValue && fInclusiveMax))) &&
			         (fContinuous || ((iValue - fMinValue) % fIncrement == 0.0));

	return lValid;
    }

    /**
     * Formats range as a string
     */
    public String toString() {
	String lMaxBar = ")"; String lMinBar = "(";
        if (fInclusiveMax) {
	    lMaxBar = "]";
        }
	if (fInclusiveMin) {
	    lMinBar = "[";
        }
	// Example: Range(1.0,10.0,3) prints "Range = [1.0 10.0] increment 3.0".
	String lStringValue = "Range = "+lMinBar+fMinValue+" "+fMaxValue+lMaxBar;
	if (!fContinuous) {
	    lStringValue += " increment "+fIncrement;
        }
	return lStringValue;
    }
    
    public void print() {
        System.out.println(toString());
    }

    public void printValid(double iValue) {
	print();
	System.out.println(iValue+" isValid? "+isValid(iValue));
    }
    
    /**
     * Prints the rounded-up step count, computed the same way as in setMinWithIncrement.
     */
    private static void testRounding (double iMin1, double iMin2, double iIncr) {
	double lTemp = new BigDecimal(iMin1-iMin2).divide(new BigDecimal(iIncr),
							   0, BigDecimal.ROUND_CEILING).doubleValue();
	System.out.println(iMin1+"-"+iMin2+"/"+iIncr+"="+lTemp);
    }
    
    /**
     * Prints results for inspection only. Nothing is asserted.
     */
    private static void unitTest() {
        Range lRange = new Range(1.0,10.0,3);
        Range lRange2;

	lRange.printValid(5.0);
	lRange.printValid(-2.0);
	lRange.printValid(1.7);
	lRange.printValid(51);
	lRange.printValid(9);
	lRange.printValid(10);
	lRange.printValid(11);
	System.out.println("--------------------------------------");
	lRange2 = new Range (1.0,10.0);
	lRange2.printValid(9);
	lRange2.printValid(10);
	lRange2.printValid(11);
	lRange2.printValid(2);
	lRange2.printValid(1);
	lRange2.printValid(0);
	System.out.println("--------------------------------------");
	lRange2 = new Range (1.0,10.0,false,false);
	lRange2.printValid(9);
	lRange2.printValid(10);
	lRange2.printValid(11);
	lRange2.printValid(2);
	lRange2.printValid(1);
	lRange2.printValid(0);
	System.out.println("--------------------------------------");
	lRange = new Range (-12,14);
	lRange.printValid(5.0);
	lRange.printValid(-2.0);
	lRange.printValid(1.7);
	lRange.printValid(51);
	lRange.printValid(9);
	System.out.println("--------------------------------------");
	lRange = new Range ("<",14);
	lRange.printValid(-3);
	lRange.printValid(14);
	lRange.printValid(17);
	System.out.println("--------------------------------------");
	lRange = new Range (">=",10);
	lRange.printValid(-3);
	lRange.printValid(10);
	lRange.printValid(11);
	System.out.println("--------------------------------------");
	lRange = new Range ("<",14);
	lRange2 = new Range (">=",10);
	// Gives [10, 14): 10 is valid, 14 is not.
	lRange.intersect(lRange2);
	lRange.printValid(-3);
	lRange.printValid(14);
	lRange.printValid(17);
	lRange.printValid(10);
	lRange.printValid(11);
	System.out.println("--------------------------------------");
	lRange = new Range (3,20,3,false,false);
	lRange2 = new Range (4,15);
	lRange.intersect(lRange2);
	lRange.printValid(3);
	lRange.printValid(14);
	lRange.printValid(17);
	lRange.printValid(8);
	lRange.printValid(9);
	lRange.printValid(10);
	lRange.printValid(11);
	System.out.println("--------------------------------------");
    }

    public static void main (String[] args) {
	Range.unitTest();
    }
}
