/*
 * Holds an immutable set of ten wavelength-range switches, five primary and five filler, that a
 * planner specification turns on or off. Two constructors fill the same ten final fields, either
 * by position from an array or from ten separate arguments. Equality and hashing compare all ten
 * flags by value. addDescription writes one heading row and then one row per flag into a tabular
 * report, so the specification can be printed alongside the other planner options.
 */
package edu.belsavel.libmpt.planner.specification;

import edu.belsavel.utilities.io.TabularReportBuilder;

import java.util.Objects;

public class WavelengthRangeSpecification extends PlannerOptionSpecification {

  /**
   * Primary flags 1 to 5; the array constructor reads them from indices 0 to 4, in that order.
   */
  private final boolean fPrimaryRange1;
  private final boolean fPrimaryRange2;
  private final boolean fPrimaryRange3;
  private final boolean fPrimaryRange4;
  private final boolean fPrimaryRange5;
  
  /**
   * Filler flags 1 to 5; the array constructor reads them from indices 5 to 9, in that order.
   */
  private final boolean fFillerRange1;
  private final boolean fFillerRange2;
  private final boolean fFillerRange3;
  private final boolean fFillerRange4;
  private final boolean fFillerRange5;

  /**
   * The array must hold at least ten elements: a shorter array throws
   * ArrayIndexOutOfBoundsException, a null array throws NullPointerException, and any elements
   * past index 9 are ignored. For example, an array with only element 5 true yields Filler Range 1
   * on and everything else off.
   */
  public WavelengthRangeSpecification(boolean[] iRanges) {
    this.fPrimaryRange1 = iRanges[0];
    this.fPrimaryRange2 = iRanges[1];
    this.fPrimaryRange3 = iRanges[2];
    this.fPrimaryRange4 = iRanges[3];
    this.fPrimaryRange5 = iRanges[4];
    
    this.fFillerRange1 = iRanges[5];
    this.fFillerRange2 = iRanges[6];
    this.fFillerRange3 = iRanges[7];
    this.fFillerRange4 = iRanges[8];
    this.fFillerRange5 = iRanges[9];
    
  }

  /**
   * Arguments follow the same order as the array form, primary 1 to 5 then filler 1 to 5, so both
   * constructors build equal objects from the same sequence of values.
   */
  public WavelengthRangeSpecification(boolean iPrimaryRange1, boolean iPrimaryRange2, boolean iPrimaryRange3, boolean iPrimaryRange4, boolean iPrimaryRange5, boolean iFillerRange1, boolean iFillerRange2, boolean iFillerRange3, boolean iFillerRange4, boolean iFillerRange5) {
    this.fPrimaryRange1 = iPrimaryRange1;
    this.fPrimaryRange2 = iPrimaryRange2;
    this.fPrimaryRange3 = iPrimaryRange3;
    this.fPrimaryRange4 = iPrimaryRange4;
    this.fPrimaryRange5 = iPrimaryRange5;
    
    this.fFillerRange1 = iFillerRange1;
    this.fFillerRange2 = iFillerRange2;
    this.fFillerRange3 = iFillerRange3;
    this.fFillerRange4 = iFillerRange4;
    this.fFillerRange5 = iFillerRange5;
  }

  public boolean getPrimaryRange1() {
    return fPrimaryRange1;
  }

  public boolean getPrimaryRange2() {
    return fPrimaryRange2;
  }

  public boolean getPrimaryRange3() {
    return fPrimaryRange3;
  }

  public boolean getPrimaryRange4() {
    return fPrimaryRange4;
  }

  public boolean getPrimaryRange5() {
    return fPrimaryRange5;
  }

  public boolean getFillerRange1() {
    return fFillerRange1;
  }

  public boolean getFillerRange2() {
    return fFillerRange2;
  }

  public boolean getFillerRange3() {
    return fFillerRange3;
  }

  public boolean getFillerRange4() {
    return fFillerRange4;
  }

  public boolean getFillerRange5() {
    return fFillerRange5;
  }

  @Override
  public int hashCode() {
    // Hashes all ten flags plus a trailing constant 27, so two instances with equal flags always
    // give the same hash, as equals requires.
    return Objects.hash(
            getPrimaryRange1(),
            getPrimaryRange2(),
            getPrimaryRange3(),
            getPrimaryRange4(),
            getPrimaryRange5(),
            getFillerRange1(),
            getFillerRange2(),
            getFillerRange3(),
            getFillerRange4(),
            getFillerRange5(),
            27);
  }

  @Override
  public boolean equals(Object obj) {
    // Null or any non-WavelengthRangeSpecification argument falls through to false; otherwise all
    // ten flags must match pairwise, and checking stops at the first mismatch.
    if (obj instanceof WavelengthRangeSpecification) {
      WavelengthRangeSpecification that = (WavelengthRangeSpecification) obj;
      return
              Objects.equals(this.getPrimaryRange1(), that.getPrimaryRange1())
              && Objects.equals(this.getPrimaryRange2(), that.getPrimaryRange2())
              && Objects.equals(this.getPrimaryRange3(), that.getPrimaryRange3())
              && Objects.equals(this.getPrimaryRange4(), that.getPrimaryRange4())
              && Objects.equals(this.getPrimaryRange5(), that.getPrimaryRange5())
              && Objects.equals(this.getFillerRange1(), that.getFillerRange1())
              && Objects.equals(this.getFillerRange2(), that.getFillerRange2())
              && Objects.equals(this.getFillerRange3(), that.getFillerRange3())
              && Objects.equals(this.getFillerRange4(), that.getFillerRange4())
              && Objects.equals(this.getFillerRange5(), that.getFillerRange5());
    } else {
      return false;
    }
  }

  @Override
  public void addDescription(TabularReportBuilder iBuilder) {
    // The heading row has an empty value, and the ten flag rows are indented under it, primaries
    // before fillers, each value rendered by the inherited toDescription.
    iBuilder.appendDataRow("Wavelength Ranges", "");
    iBuilder.appendDataRow("  Primary Range 1", toDescription(getPrimaryRange1()));
    iBuilder.appendDataRow("  Primary Range 2", toDescription(getPrimaryRange2()));
    iBuilder.appendDataRow("  Primary Range 3", toDescription(getPrimaryRange3()));
    iBuilder.appendDataRow("  Primary Range 4", toDescription(getPrimaryRange4()));
    iBuilder.appendDataRow("  Primary Range 5", toDescription(getPrimaryRange5()));
    iBuilder.appendDataRow("  Filler Range 1", toDescription(getFillerRange1()));
    iBuilder.appendDataRow("  Filler Range 2", toDescription(getFillerRange2()));
    iBuilder.appendDataRow("  Filler Range 3", toDescription(getFillerRange3()));
    iBuilder.appendDataRow("  Filler Range 4", toDescription(getFillerRange4()));
    iBuilder.appendDataRow("  Filler Range 5", toDescription(getFillerRange5()));
  }

  
}
