package edu.belsavel.utilities;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BigMath {

  public static final int ROUNDING_SCALE = 25;

  /**
   * Multiplies 2 doubles values together an returns the result as a
   * double. 
   */
   public static double multiply( double iVal1, double iVal2 ) {

      // valueOf goes through Double.toString, so 0.1 and 0.2 add to exactly 0.3 rather than
      // 0.30000000000000004. NaN or infinite inputs throw NumberFormatException.
      BigDecimal lBigVal1 = BigDecimal.valueOf( iVal1 );
      BigDecimal lBigVal2 = BigDecimal.valueOf( iVal2 );

      return lBigVal1.multiply( lBigVal2 ).doubleValue();
   }

   /**
    * Divides one doubles value by another an returns
    * the result as a double. 
    */
   public static double divide( double iVal1, double iVal2 ) throws ArithmeticException {

      BigDecimal lBigVal1 = BigDecimal.valueOf( iVal1 );
      BigDecimal lBigVal2 = BigDecimal.valueOf( iVal2 );

      // Scale 25 equals ROUNDING_SCALE. 1/3 becomes 0.333… to 25 places before converting back. A
      // zero divisor throws ArithmeticException.
      return lBigVal1.divide( lBigVal2, 25, RoundingMode.HALF_UP ).doubleValue();
   }

   /**
    * Adds one doubles value with another an returns
    * the result as a double. 
    */
   public static double add( double iVal1, double iVal2 ) 
   {
      BigDecimal lBigVal1 = BigDecimal.valueOf( iVal1 );
      BigDecimal lBigVal2 = BigDecimal.valueOf( iVal2 );

      return lBigVal1.add( lBigVal2 ).doubleValue();
   }

   /**
    * Subtracts one doubles value fro another an returns
    * the result as a double. 
    */
   public static double subtract( double iVal1, double iVal2 ) {

      BigDecimal lBigVal1 = BigDecimal.valueOf( iVal1 );
      BigDecimal lBigVal2 = BigDecimal.valueOf( iVal2 );

      return lBigVal1.subtract( lBigVal2 ).doubleValue();
   }

   /**
    * The remainder operator returns the remainder of one number divided by another.
    * 
    * @param n The dividend
    * @param divisor The divisor
    * @return n % divisor
    * @throws ArithmeticException  If the divisor is 0
    */
   public static double remainder( double n, double divisor ) throws ArithmeticException {
      // The sign follows the dividend. 0.3 rem 0.1 gives 0.0 here, while the double % operator
      // gives 0.09999999999999998.
      return BigDecimal.valueOf(n).remainder( BigDecimal.valueOf(divisor) ).doubleValue();
   }
}
