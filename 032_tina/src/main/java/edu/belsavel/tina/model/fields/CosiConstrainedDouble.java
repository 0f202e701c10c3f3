package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiDouble;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * A CosiConstrainedDouble is an attribute that can only be set within a fixed range of values.
 * 
 *         <i>StringFormat</i> is used only to convert a displayed value to a String that can be parsed to <i>FORMAT</i>.
 * 
 */
public class CosiConstrainedDouble extends CosiConstrainedComparable<Double> {

  /**
   * Returned by getFormat but never used in this class; valueToString uses fStringFormat.
   */
  private final DecimalFormat fFormat;
  private final DecimalFormat fStringFormat;

  // ///////////////////////////////////////////////////////////////////////////////////////////////////////
  // CONSTRUCTORS
  // ///////////////////////////////////////////////////////////////////////////////////////////////////////
  public CosiConstrainedDouble(TinaDocumentElement iContainer, String iDoubleName, boolean iIsRequired, Double iMinimum,
      Double iMaximum) {
    // With no format, valueToString falls back to Double.toString.
    this(iContainer, iDoubleName, iIsRequired, iMinimum, iMaximum, null);
  }

  public CosiConstrainedDouble(TinaDocumentElement iContainer, String iDoubleName, boolean iIsRequired, Double iMinimum,
      Double iMaximum, DecimalFormat iFormat) {
    super(new CosiDouble(), new CosiDouble(), iContainer, iDoubleName, iIsRequired, iMinimum, iMaximum);
    setTest(CosiObject.EquivalenceTest.EQUALITY);
    fFormat = iFormat;
    // This constructor uses one format both for getFormat and for converting values to strings.
    fStringFormat = iFormat;
    Cosi.completeInitialization(this, CosiConstrainedDouble.class);
  }

  public CosiConstrainedDouble(TinaDocumentElement iContainer, String iDoubleName, boolean iIsRequired, Double iMinimum,
      Double iMaximum, DecimalFormat iFormat, DecimalFormat iStringFormat) {
    super(new CosiDouble(), new CosiDouble(), iContainer, iDoubleName, iIsRequired, iMinimum, iMaximum);
    setTest(CosiObject.EquivalenceTest.EQUALITY);
    fFormat = iFormat;
    fStringFormat = iStringFormat;
    Cosi.completeInitialization(this, CosiConstrainedDouble.class);
  }

  /** Number of decimal places to use when storing values. */
  private Integer fStorageScale = null;

  // ///////////////////////////////////////////////////////////////////////////////////////////////////////
  // UTILITY METHODS
  // ///////////////////////////////////////////////////////////////////////////////////////////////////////
  // Parses a value from its string representation; empty strings give null and a leading "+" is ignored.
  @Override
  protected Double stringToValue(String iConvertThis) throws TinaCosiField.BrokenLinkException {
    String lConvertThis;
    if (isEmpty(iConvertThis)) {
      lConvertThis = null;
    } else if (iConvertThis.startsWith("+")) {
      lConvertThis = iConvertThis.substring(1);
    } else {
      lConvertThis = iConvertThis;
    }
    try {
      return (lConvertThis == null) ? null : Double.valueOf(lConvertThis);
    } catch (NumberFormatException e) {
      // The diagnostic quotes the caller's text, with any leading "+" still in place.
      throw makeBrokenLinkException(CosiFieldDiagnosticText.UNPARSABLE_DOUBLE, iConvertThis);
    }
  }

  public DecimalFormat getFormat() {
    return fFormat;
  }

  public DecimalFormat getStringFormat() {
    return fStringFormat;
  }

  // Converts a value to its string representation, using the string format if one is set; null gives "".
  @Override
  protected String valueToString(Double convertThis) {
    if (fStringFormat != null) {
      return (convertThis == null) ? "" : fStringFormat.format(convertThis.doubleValue());
    } else {
      return (convertThis == null) ? "" : convertThis.toString();
    }
  }

  /**
   * Sets the number of decimal places to use when storing values. If this field is non-null (which by default it is not)
   * then every time a new value is set, it will be rounded to the specified number of decimal digits using
   * {@link RoundingMode#HALF_UP}. If this field is null (which is the default) then no rounding will be done. Any
   * previously set values will not be updated, unless they are explicitly set again.
   * 
   * @param iScale The number of digits.
   */
  public void setStorageScale(int iScale) {
    // Values stored earlier keep their unrounded form until they are set again.
    fStorageScale = iScale;
  }

  /**
   * Overrides the default to compare rounded values, if storage rounding is enabled.
   * 
   * @see #setStorageScale(int)
   */
  @Override
  protected boolean shouldStore(Double iValue) {
    // The rounded value is checked, so with scale 2 and 1.23 stored, setting 1.2349 checks 1.23.
    return super.shouldStore(roundIfNeeded(iValue));
  }

  /**
   * Overrides the default to use a rounded value, if storage rounding is enabled.
   * 
   * @see #setStorageScale(int)
   */
  @Override
  protected void store(Double iValue) {
    super.store(roundIfNeeded(iValue));
  }

  /**
   * Rounds the specified input value if needed. This leaves the input value alone unless rounding is explicitly
   * enabled. If rounding is enabled, then this rounds the double using {@link RoundingMode#HALF_UP}. The scale is set
   * by {@link #setStorageScale(int)}.
   * 
   * @param iValue The raw input value.
   * 
   * @return The rounded result.
   */
  protected Double roundIfNeeded(Double iValue) {
    if ((iValue != null) && (fStorageScale != null)) {
      // BigDecimal.valueOf takes the shortest decimal form of the double, so at scale 2, 2.675
      // becomes 2.68 rather than the 2.67 its binary value would give. A negative scale rounds
      // left of the point, so scale -2 turns 1250.0 into 1300.0.
      return BigDecimal.valueOf(iValue).setScale(fStorageScale, RoundingMode.HALF_UP).doubleValue();
    } else {
      return iValue;
    }
  }

}
