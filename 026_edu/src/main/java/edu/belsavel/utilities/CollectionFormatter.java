package edu.belsavel.utilities;

import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Renders an Iterable as text with configurable brackets, separators and a distinct separator
 * before the last item.
 */
public enum CollectionFormatter {
  /**
   * Separate values with ", " and the last one with " or ", as {@code value1, value2 or value3}
   */
  OR_SEPARATED(" or "),
  /**
   * Separate values with ", " and the last one with " and ", as {@code value1, value2 and value3}
   */
  AND_SEPARATED(" and "),
  /**
   * Separate values with plain ", ", in a bracketed list, as {@code [value1, value2, value3]}
   */
  DEFAULT("[", ", ", "]"),
  /**
   * Separate values with ", ", without brackets.
   */
  COMMA_SEP("", ", ", ", ", ""),
  /**
   * Separate values with ",", without spaces or brackets.
   */
  COMMA_SEP_COMPRESSED("", ",", ",", "");

  private final String fFinalSeparator;
  private final String fFirst;
  private final String fLast;
  private final String fOtherSeparators;

  CollectionFormatter(final String iFinalSeparator) {
    // No brackets, ", " between items, and the given word before the last: OR_SEPARATED gives "0,
    // 1 or 2".
    this("", iFinalSeparator, "");
  }

  CollectionFormatter(final String iFirst, final String iFinalSeparator, final String iLast) {
    this(iFirst, ", ", iFinalSeparator, iLast);
  }

  CollectionFormatter(final String iFirst, final String iOtherSeparators, final String iFinalSeparator, final String iLast) {
    fFinalSeparator = iFinalSeparator;
    fFirst = iFirst;
    fLast = iLast;
    fOtherSeparators = iOtherSeparators;
  }

  /**
   * @param iToFormat   Collection of items to format.
   * @param iMaxCollectionLength String representation of collection will be based only
   *                    on first {@code iMaxCollectionLength} items.
   *                    If iMaxCollectionLength not strictly positive, no limit will be enforced.
   * @return String representation formed as a compromise between a bracketed list and
   *         delimiter-only list.
   */
  public String format(final Iterable iToFormat, final int iMaxCollectionLength) {
    if (iToFormat == null) {
      // Null and empty both give "<Empty List>", without the brackets or separators.
      return "<Empty List>";
    }
    final Iterator lIt = iToFormat.iterator();
    // Iterables.size walks the iterable again when it is not a Collection, so the input must be
    // iterable more than once.
    final int size = Iterables.size(iToFormat);
    if (size == 0) {
      return "<Empty List>";
    }
    final boolean lEnableAbbreviation = iMaxCollectionLength > 0;
    String lResult = fFirst;
    String lSep = "";
    int index = 0; // Index of item in iterator
    while (lIt.hasNext()) {
      Object lCurrent = lIt.next();
      // The final separator is used only before the last item, and only when there are at least
      // two.
      if (!lIt.hasNext() && size > 1) {
        lSep = fFinalSeparator;
      }
      // when abbreviating, the second-to-last shown slot becomes "..." and the last item is always shown
      if (lEnableAbbreviation && index == iMaxCollectionLength - 2 && size > iMaxCollectionLength) {
        lCurrent = "...";
      }
      // Example with 9 items "0".."8", a limit of 4 and OR_SEPARATED: indices 0 and 1 are shown,
      // index 2 becomes "...", 3 to 7 are skipped and the last is kept, giving "0, 1, ... or 8".
      if (!lEnableAbbreviation || index < iMaxCollectionLength - 1 || !lIt.hasNext()) {
        lResult = lResult + lSep + lCurrent;
      }
      // Every item after the first is preceded by fOtherSeparators unless it is the last.
      lSep = fOtherSeparators;
      index++;
    }
    lResult = lResult + fLast;
    return lResult;
  }

  /**
   * @param iToFormat   Collection of items to format.  Printed in their
   *                    entirety, regardless of size.
   * @return String representation formed as a compromise between a bracketed list and
   *         delimiter-only list.
   */
  public String format(final Iterable iToFormat) {
    // A limit of 0 disables abbreviation, so every item is printed.
    return format(iToFormat, 0);
  }

  /**
   * Prints "0".."8" once in each format.
   */
  public static void main(String[] args) {
    List<String> lStrings = new ArrayList<String>();
    for (int i = 0; i < 9; i++) {
      lStrings.add("" + i);
    }
    for (CollectionFormatter lFormatter : CollectionFormatter.values()) {
      System.out.println(lFormatter.format(lStrings));
    }
  }
}
