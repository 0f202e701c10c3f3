package edu.belsavel.util;

import java.text.DecimalFormat;

/**
 *
 *  This class prints values below 10^-precision or above 1e6 in scientific notation
 *  and all other values in regular notation, using the given number of fraction digits.
 */

public class AdaptiveDecimalFormat{
  private static final double BIG_SCI = 1e6;

  private double smallSci;
  private int precision;
  private DecimalFormat formater;
  private String sciPattern; //used for numbers <smallSci or >BIG_SCI
  private String regularPattern; // used for numbers between


  public AdaptiveDecimalFormat(int iPrecision ) {
    precision = iPrecision;
    initializeFormatter();
  }

  /**
   * private method to be called at construction to initialize internal formaters using the precision
   */

  private void initializeFormatter(){
    // Example for precision 2: smallSci is 0.01, the sci pattern is "0.00E0" and the regular
    // pattern is "###,##0.00".
    smallSci = Math.pow(10, (-1*precision));
    String decimalDigits ="";
    for (int i = 0; i < precision; i++) decimalDigits +="0";
    sciPattern = "0." + decimalDigits + "E0";
    regularPattern =  "###,##0." + decimalDigits;
    formater = new DecimalFormat();
    formater.setMaximumFractionDigits(precision);
    formater.setMinimumFractionDigits(precision);
    
  }

  /**
   * Format a double using the class' scheme
   * @param value number to format with adaptive decimal format
   * @return string representing formatted number
   */
  public String format(double value){
    // With precision 2, 1234.5 gives "1,234.50" and 2e7 gives "2.00e7". Exactly 1e6 still uses the
    // regular pattern.
    if((value > BIG_SCI) || (value < smallSci)){
      formater.applyPattern(sciPattern);
    }
    else{
       formater.applyPattern(regularPattern);
    }
    // Lower-casing turns the exponent marker "E" into "e".
    return formater.format(value).toLowerCase();
  }


}
