package edu.belsavel.utilities;

import java.util.Date;

/**
 * Null-tolerant helpers for picking the earlier or later of two dates.
 */
public class Dates {

  /**
   * Returns null only if both are null. Equal dates return d1.
   */
  public static Date latest(Date d1, Date d2) {
    if (d1 == null) {
      return d2;
    } else if (d2 == null) {
      return d1;
    } else {
      return d1.before(d2) ? d2 : d1;
    }
  }

  /**
   * Returns null only if both are null. Equal dates return d2.
   */
  public static Date earliest(Date d1, Date d2) {
    if (d1 == null) {
      return d2;
    } else if (d2 == null) {
      return d1;
    } else {
      return d1.before(d2) ? d1 : d2;
    }
  }

  private Dates() {
  }
}
