package edu.belsavel.utilities;

import java.math.BigDecimal;

//***** code will only do one increment!!!


public class Range {
//*************************************************************************
//***** Instance Fields ***************************************************

  protected double fMinValue = -Double.MAX_VALUE;
  /**
   * With the defaults, the range is unbounded at both ends and continuous.
   */
  protected double fMaxValue = Double.MAX_VALUE;
  /**
   * Stays 0.0 for continuous ranges; isValid reads it only when fContinuous is false.
   */
  protected double fIncrement;
  protected boolean fContinuous = true;
  protected boolean fInclusiveMin = true;
  protected boolean fInclusiveMax = true;

//*************************************************************************
//***** Constructor *******************************************************

  public Range() {}

  public Range(double iIncrement) {
    fIncrement = iIncrement;
    fContinuous = false;
  }

  public Range(double iMin, double iMax) {
    fMinValue = iMin;
    fMaxValue = iMax;
  }

  public Range(double iMin, double iMax, double iIncrement) {
    this(iMin, iMax);
    fIncrement = iIncrement;
    fContinuous = false;
  }

  public Range(double iMin, double iMax, boolean iInclusiveMin, boolean iInclusiveMax) {
    this(iMin, iMax);
    fInclusiveMin = iInclusiveMin;
    fInclusiveMax = iInclusiveMax;
  }

  public Range(double iMin, double iMax, double iIncrement, boolean iInclusiveMin, boolean iInclusiveMax) {
    this(iMin, iMax, iIncrement);
    fInclusiveMin = iInclusiveMin;
    fInclusiveMax = iInclusiveMax;
  }

  // Convenience:
  public Range(String iOperator, double iValue) {
    // Each operator bounds only one side; the other keeps its unbounded default.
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
      fMaxValue = iValue;
      fMinValue = iValue;
      fInclusiveMin = true;
      fInclusiveMax = true;
    } else if ("!=".equals(iOperator)) {
      System.out.println("Range cannot handle \'!=\'.  To use this, try creating two ranges using \'<\' and \'>\', and \'or-ing\' the results.");
    } else {
      System.out.println("Range cannot handle \'" + iOperator + "\'.  This is not a valid operator for defining a range.");
    }
  }

//*************************************************************************
//***** Access ************************************************************

  public boolean getContinuous() { return fContinuous; }
  public double getIncrement() { return fIncrement; }
  public double getMinValue() { return fMinValue; }
  public boolean getInclusiveMin() { return fInclusiveMin; }
  public double getMaxValue() { return fMaxValue; }
  public boolean getInclusiveMax() { return fInclusiveMax; }

//*************************************************************************
//***** Valid Value Checking and Range Intersection ***********************

  private void setMinWithIncrement(double iMin1, double iMin2, double iIncr,
                                   boolean iMin1Inclusive) {
    // Adjusting for future change of incrementals. iMin of iRange is an
    // incremental.  new incremental may occur at a different interval of
    // the two ranges.  iMin of iRange will also be an incremental but may
    // not intersect exactly with iMin of this range.
    BigDecimal lTemp = new BigDecimal(iMin1 - iMin2);
    double lNumIncrs = (lTemp.divide(new BigDecimal(iIncr), 0,
                                    BigDecimal.ROUND_CEILING)).doubleValue();
    fMinValue = (lNumIncrs * iIncr) + iMin2;
    // Only a min that lands exactly on iMin1 inherits its inclusion; a grid point strictly inside
    // the other range is always included.
    if (fMinValue == iMin1) {
      fInclusiveMin = iMin1Inclusive;
    } else {
      fInclusiveMin = true;
    }
  }

  /**
   * On a tied min, the endpoint stays included only if both ranges include it.
   */
  private void setMinAndInclusion(Range iOtherRange) {
    double lOtherMin = iOtherRange.getMinValue();
    if (lOtherMin > fMinValue) {
      fMinValue = lOtherMin;
      fInclusiveMin = iOtherRange.getInclusiveMin();
    } else if (lOtherMin == fMinValue) {
      fInclusiveMin &= iOtherRange.getInclusiveMin();
    }
  }

  private void setMaxAndInclusion(Range iOtherRange) {
    double lOtherMax = iOtherRange.getMaxValue();
    if (lOtherMax < fMaxValue) {
      fMaxValue = lOtherMax;
      fInclusiveMax = iOtherRange.getInclusiveMax();
    } else if (lOtherMax == fMaxValue) {
      // Careful with this... make sure endpoint is in both ranges
      fInclusiveMax &= iOtherRange.getInclusiveMax();
    }
  }

  public void intersect(Range iOtherRange) {
    if ( getContinuous() && iOtherRange.getContinuous() ) {
      intersectContinuous(iOtherRange);
    } else {
      // With more specificity, this should handle proper removal of extra
      // increments in the intersection of 2 ranges.
      double lOtherMin = iOtherRange.getMinValue();
      if (getContinuous()) {
        // iOtherRange will be the incremental range, if there is one.
        fIncrement = iOtherRange.getIncrement();
        if (fMinValue > lOtherMin) {
          setMinWithIncrement(fMinValue, lOtherMin, fIncrement, getInclusiveMin());
        } else {
          setMinAndInclusion(iOtherRange);
        }
      } else {
        // The class preferring incremental values may not contain a valid iMin.
        // The value may be set to a certain number of intervals away from
        // another incremental min.
        if (fMinValue < lOtherMin) {
          setMinWithIncrement(lOtherMin, fMinValue, fIncrement, iOtherRange.getInclusiveMin());
        } else {
          setMinAndInclusion(iOtherRange);
        }
      }
      setMaxAndInclusion(iOtherRange);
    }
  }

  private void intersectContinuous(Range iOtherRange) {
    setMinAndInclusion(iOtherRange);
    setMaxAndInclusion(iOtherRange);
  }

  /**
   * Grid points are measured from fMinValue. For Range(1,10,3), the valid points are 1, 4, 7 and
   * 10, while 5 gives 4 % 3 = 1 and fails.
   */
  public boolean isValid(double iValue) {
    boolean lValid = (((iValue > fMinValue) || (iValue == fMinValue && fInclusiveMin)) &&
            ((iValue < fMaxValue) || (iValue == fMaxValue && fInclusiveMax)) &&
            (fContinuous || (((iValue - fMinValue) % fIncrement) == 0)));
    return lValid;
  }

//*************************************************************************
//***** Other *************************************************************

  public String toString() {
    String lMaxBar = ")";
    String lMinBar = "(";
    if (fInclusiveMax) { lMaxBar = "]";}
    if (fInclusiveMin) { lMinBar = "[";}
    // For example, Range(1,10,3) prints "Range = [1.0 10.0] increment 3.0"; a round bracket marks
    // an excluded end.
    String lStringValue = "Range = " + lMinBar + fMinValue + " " + fMaxValue + lMaxBar;
    if (!fContinuous) {
      lStringValue += " increment " + fIncrement;
    }
    return lStringValue;
   }

  public void print() { System.out.println(this); }

  public void printValid(double iValue) {
    print();
    System.out.println(iValue + " isValid? " + isValid(iValue));
  }

//*************************************************************************
//***** Main - For Unit Tests *********************************************

  private static void testRounding(double iMin1, double iMin2, double iIncr) {
    // Adjusting for future change of incrementals. iMin of iRange is an
    // incremental.  new incremental may occur at a different interval of
    // the two ranges.  iMin of iRange will also be an incremental but may
    // not intersect exactly with iMin of this range.
    BigDecimal lTemp = new BigDecimal(iMin1 - iMin2);
    // The same rounding as setMinWithIncrement, printing only the step count; for (4, 3, 3) it
    // prints 1.
    double lNumIncrs = (lTemp.divide(new BigDecimal(iIncr), 0,
                                    BigDecimal.ROUND_CEILING)).doubleValue();
    double x = (lNumIncrs);
    System.out.println(iMin1 + "-" + iMin2 + "/" + iIncr + "=" + x);
  }

  private static void unitTest() {
    Range lRange = new Range(1,10,3);
    lRange.printValid(5);
    lRange.printValid(-2);
    lRange.printValid(1.7);
    lRange.printValid(51);
    lRange.printValid(9); // this is not an incremental.
    lRange.printValid(10);
    lRange.printValid(11);
    System.out.println("--------------------------------------");
    lRange = new Range(1,10);
    lRange.printValid(9);
    lRange.printValid(10);
    lRange.printValid(11);
    lRange.printValid(2);
    lRange.printValid(1);
    lRange.printValid(0);
    System.out.println("--------------------------------------");
    lRange = new Range(1,10, false, false);
    lRange.printValid(9);
    lRange.printValid(10);
    lRange.printValid(11);
    lRange.printValid(2);
    lRange.printValid(1);
    lRange.printValid(0);
    System.out.println("--------------------------------------");
    lRange = new Range(-12,14);
    lRange.printValid(5);
    lRange.printValid(-2);
    lRange.printValid(1.7);
    lRange.printValid(51);
    lRange.printValid(9);
    System.out.println("--------------------------------------");
    lRange = new Range("<", 14);
    lRange.printValid(-3);
    lRange.printValid(14);
    lRange.printValid(17);
    System.out.println("--------------------------------------");
   lRange = new Range(">=", 10);
    lRange.printValid(-3);
    lRange.printValid(10);
    lRange.printValid(11);
    System.out.println("--------------------------------------");
    lRange = new Range("<", 14);
    Range lRange2 = new Range(">=", 10);
    lRange.intersect(lRange2);
    lRange.printValid(-3);
    lRange.printValid(14);
    lRange.printValid(17);
    lRange.printValid(10);
    lRange.printValid(11);

    System.out.println("--------------------------------------");
    // Min 6 comes from setMinWithIncrement(4, 3, 3, true); max 15 comes from the continuous range.
    lRange = new Range(3, 20, 3, false, false);
    lRange2 = new Range(4, 15);
    lRange.intersect(lRange2);
    // Should be range 6-15, incr 3, inclusive.
    lRange.printValid(3);
    lRange.printValid(14);
    lRange.printValid(17); // this is not an incremental.
    lRange.printValid(8);
    lRange.printValid(9);
    lRange.printValid(10);
    lRange.printValid(11);
    System.out.println("--------------------------------------");

  }

  public static void main(String[] args) {
    unitTest();
  }
}
