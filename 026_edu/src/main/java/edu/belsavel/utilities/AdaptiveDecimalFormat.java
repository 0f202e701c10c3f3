package edu.belsavel.utilities;

import java.text.DecimalFormat;

/**
 *
 * Formats numbers with a fixed number of decimal places, switching to
 * powers-of-ten format when the magnitude of the number is outside the display
 * precision or above one million.
 *
 */
public class AdaptiveDecimalFormat {

   // Upper value for determing when scientific notation should be used
   private static final double BIG_SCI = 1e6;

   // Lower value for determing when scientific notation should be used
   private double smallSci;

   // Number of decimal places to display
   private int precision;

   // DecimalFormatter used to format the values
   private DecimalFormat formater;

   // Generic format patteren string for use with scientific numbers
   private String sciPattern;

   // Generic format pattern string for use with normal numbers
   private String regularPattern;



   /**
    * Constructor.
    *
    * @param precision  decimal places to display
    */
   public AdaptiveDecimalFormat(int precision) {
      this.precision = precision;
      initializeFormatter();
   }



   /**
    * Initialize the DecimalFormat instance and values for determining when
    * scientific notation is to be used.
    */
   private void initializeFormatter() {
      // Values below 10^-precision would print as all zeros, so they switch to scientific form.
      // For example, precision 3 gives 0.001. Zero and every negative number also fall below this
      // bound.
      smallSci = Math.pow(10.0, ((double) -precision));
      String decimalDigits = "";
      for (int i = 0; i < precision; i++) {
         decimalDigits += "0";
      }
      // Precision 2 gives "0.00E0" here and "###,##0.00" below.
      sciPattern = "0." + decimalDigits + "E0";
      regularPattern = "###,##0." + decimalDigits;

      formater = new DecimalFormat();
      formater.setMaximumFractionDigits(precision);
      formater.setMinimumFractionDigits(precision);
   }



   /**
    * Format a number and return a formated string.
    *
    * @param number     to be formated
    * @return String    the formated number
    */
   public String format(double number) {
      // The comparison is strict, so exactly 1e6 still uses the regular grouped pattern.
      if ((number > BIG_SCI) || (number < smallSci)) {
         formater.applyPattern(sciPattern);
      } else {
         formater.applyPattern(regularPattern);
      }
      // Lowercasing turns the exponent marker into "e", for example "1.23e7".
      return formater.format(number).toLowerCase();
   }
}
