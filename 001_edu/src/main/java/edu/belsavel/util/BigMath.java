/*
 * Performs arithmetic on doubles by converting each operand with BigDecimal.valueOf, which uses
 * the double's shortest decimal string. As a result, add(0.1, 0.2) gives 0.3 rather than
 * 0.30000000000000004. Only the final result is rounded back to a double.
 */
package edu.belsavel.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Return results that are accurate within double's precision when rounding occurs
 * by computing them with BigDecimal.
 */

public class BigMath {

  public static final int ROUNDING_SCALE = 25;

  public static double multiply(double iVal1, double iVal2) {
    BigDecimal lBigVal1 = BigDecimal.valueOf(iVal1);
    BigDecimal lBigVal2 = BigDecimal.valueOf(iVal2);
    return lBigVal1.multiply(lBigVal2).doubleValue();
  }

  public static double divide(double iVal1, double iVal2) throws ArithmeticException {
    BigDecimal lBigVal1 = BigDecimal.valueOf(iVal1);
    BigDecimal lBigVal2 = BigDecimal.valueOf(iVal2);
    // Rounds half-up to 25 decimal places so that non-terminating quotients such as 1/3 do not
    // throw. A zero divisor still throws ArithmeticException.
    return lBigVal1.divide(lBigVal2, ROUNDING_SCALE, RoundingMode.HALF_UP).doubleValue();
  }

  public static double add(double iVal1, double iVal2) {
    BigDecimal lBigVal1 = BigDecimal.valueOf(iVal1);
    BigDecimal lBigVal2 = BigDecimal.valueOf(iVal2);
    return lBigVal1.add(lBigVal2).doubleValue();
  }

  public static double subtract(double iVal1, double iVal2) {
    BigDecimal lBigVal1 = BigDecimal.valueOf(iVal1);
    BigDecimal lBigVal2 = BigDecimal.valueOf(iVal2);
    return lBigVal1.subtract(lBigVal2).doubleValue();
  }

  public static double remainder(double n, double divisor) throws ArithmeticException {
    // The sign follows the dividend, so remainder(-7, 3) is -1, and remainder(0.3, 0.1) is exactly
    // 0.
    return BigDecimal.valueOf(n).remainder(BigDecimal.valueOf(divisor)).doubleValue();
  }
}
