/*
 * Parses a text list of non-negative integers into an immutable list, where commas separate
 * entries and a dash range such as 3-5 expands inclusively. parsePoints screens the characters
 * with a regex, splits on commas with any surrounding spaces, and hands the tokens to
 * expandPoints, which flattens each through parseToken and then requires strictly increasing
 * values. A NumberFormatException from any token becomes MALFORMED_INPUT. Each Result holds either
 * the parsed list or a diagnostic, with the other field null.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.JwstDiagnosticText;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.IntStream;

public class PointsParser {

  /**
   * Shared error results; because Result.equals compares fields, a caller can test a result
   * against these constants or any equal Result.
   */
  static final Result MALFORMED_INPUT = new Result(JwstDiagnosticText.DITHER_POINTS_FIELD_MALFORMED);
  static final Result NOT_INCREASING = new Result(JwstDiagnosticText.DITHER_POINTS_FIELD_NOT_MONOTONICALLY_INCREASING);

  /**
   * Splits and expands up a comma delimited, dash expandable list of non-negative
   * integers.  Verifies that the list is monotonically increasing.
   */
  public static Result parsePoints(String iPoints) {

    // Check for malformed input.
    if (!iPoints.matches("[0-9,\\- ]+")) {
      // Empty tokens, as in "1,,2", get past this regex but fail Integer.parseInt later and also
      // end up here.
      return MALFORMED_INPUT;
    }

    // Split into comma separated tokens
    String[] lSplitPoints = iPoints.split(" *, *");

    // Expand and verify
    try {
      return expandPoints(lSplitPoints);
    } catch (java.lang.NumberFormatException ex) {
      return MALFORMED_INPUT;
    }
  }

  private static Result expandPoints(String[] lSplitPoints) {

    // Expand
    ImmutableList<Integer> lPoints = ImmutableList.copyOf
            (Arrays.stream(lSplitPoints).flatMapToInt(PointsParser::parseToken).iterator());

    // Test for monotonicity
    for (int i = 0; i < lPoints.size() - 1; ++i) {
      // The >= test rejects duplicates as well as decreases, so "1,3-5,4" expands to 1,3,4,5,4 and
      // fails at the 5,4 pair.
      if (lPoints.get(i) >= lPoints.get(i +1)) {
        return NOT_INCREASING;
      }
    }

    return new Result(lPoints);

  }

  private static IntStream parseToken(String iToken) {
    if (!iToken.contains("-")) {
      return IntStream.of(Integer.parseInt(iToken));
    } else {
      // "3 - 5" splits into ["3","5"], and range(3, 6) yields 3,4,5. "3-" splits to ["3"] because
      // trailing empties are dropped, which triggers the throw below. "-5" splits to ["","5"], and
      // parseInt("") throws instead.
      String[] lRange = iToken.split(" *- *");
      // A range missing one of its ends is malformed
      if (lRange.length < 2) {
        throw new NumberFormatException(iToken);
      }
      return IntStream.range(Integer.parseInt(lRange[0]),
              Integer.parseInt(lRange[1]) + 1);
    }
  }

  public static class Result {

    private Result(JwstDiagnosticText iError) {
      fParsed = null;
      fError = iError;
    }

    Result(List<Integer> iParsed) {
      fParsed = iParsed;
      fError = null;
    }

    public final List<Integer>              fParsed;
    public final JwstDiagnosticText         fError;

    @Override
    public int hashCode() {
      return Objects.hash(fParsed, fError);
    }

    @Override
    public boolean equals(Object iObject) {
      if (this == iObject) {
        return true;
      }
      else {
        if ((iObject instanceof Result)) {
          return Objects.equals(this.fParsed, ((Result) iObject).fParsed) &&
                  Objects.equals(this.fError, ((Result) iObject).fError);
        }
        return false;
      }
    }


    @Override
    public String toString() {
      return "Result " + (fParsed == null ? "[Error: " + fError : fParsed.toString());
    }
  }
}
