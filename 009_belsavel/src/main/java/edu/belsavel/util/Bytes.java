/*
 * Converts byte counts to mebibytes (1,048,576 bytes) and megabytes (1,000,000 bytes), each in
 * double and BigDecimal forms.
 */
package edu.belsavel.util;

import edu.belsavel.utilities.BigMath;

import java.math.BigDecimal;

public class Bytes {

  /**
   * E.g. 2,097,152 bytes is 2.0 MiB.
   */
  public static final int BYTES_PER_MEBIBYTE = (int)Math.pow(2, 20);

  public static double toMebibytes(double iBytes) {
    return BigMath.divide(iBytes, BYTES_PER_MEBIBYTE);
  }

  public static double toMebibytes(long iBytes) {
    return toMebibytes((double)iBytes);
  }

  /**
   * 2^20 has only the prime factor 2, so the exact quotient always terminates and divide without a
   * rounding mode does not throw.
   */
  public static BigDecimal toMebibytes(BigDecimal iBytes) {
    return iBytes.divide(BigDecimal.valueOf(BYTES_PER_MEBIBYTE));
  }

  public static final int BYTES_PER_MEGABYTE = (int)Math.pow(10, 6);

  public static double toMegabytes(double iBytes) {
    return BigMath.divide(iBytes, BYTES_PER_MEGABYTE);
  }

  public static double toMegabytes(long iBytes) {
    return toMegabytes((double)iBytes);
  }

  /**
   * 10^6 has only the factors 2 and 5, so this exact division also always terminates.
   */
  public static BigDecimal toMegabytes(BigDecimal iBytes) {
    return iBytes.divide(BigDecimal.valueOf(BYTES_PER_MEGABYTE));
  }
}
