package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.ImmutableCosiObject;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Optional;

/**
 * A field that specifies an angle value. It can be constrained by a min angle and a max angle.
 * <p>
 * The String parsing for this field is pretty liberal in that no commas are allowed, no letters are allowed except in
 * the units, space is allowed in proper places, and the units must at least be at the end of the string.
 */
public class CosiAngleField extends CosiConstrainedComparable<Angle> {

  /**
   * Output uses a single space; parsing accepts any run of spaces.
   */
  public static final String SEPARATOR = " ";

  private final EnumSet<AngleUnits> fLegalUnitsSet;
  private final AngleUnits fDefaultUnits;
  private final DecimalFormat fValueFormat;

  public CosiAngleField(TinaDocumentElement container, String name, boolean isRequired, Angle min, Angle max, DecimalFormat iValueFormat, AngleUnits... iLegalUnits) {
    super(new ImmutableCosiObject<>(), new ImmutableCosiObject<>(), container, name, isRequired, min, max);
    setTest(CosiObject.EquivalenceTest.EQUALITY);
    fValueFormat = iValueFormat;
    // With no units given, every unit is legal and degrees is the default. Otherwise the first
    // listed unit is the default and repeats collapse in the set.
    if (iLegalUnits.length == 0) {
      fLegalUnitsSet = EnumSet.allOf(AngleUnits.class);
      fDefaultUnits = AngleUnits.DEGREES;
    } else {
      fLegalUnitsSet = EnumSet.noneOf(AngleUnits.class);
      fDefaultUnits = iLegalUnits[0];
      Collections.addAll(fLegalUnitsSet, iLegalUnits);
    }
    Cosi.completeInitialization(this, CosiAngleField.class);
  }

  public CosiAngleField(TinaDocumentElement container, String name, boolean isRequired, Angle min, Angle max, AngleUnits... iLegalUnits) {
    // A null format makes valueToString fall back to String.valueOf.
    this(container, name, isRequired, min, max, null, iLegalUnits);
  }

  @Override
  protected Angle stringToValue(String iConvertThis) throws TinaCosiField.BrokenLinkException {
    Angle lAngle = null;

    // Null, blank or three-token input splits to null and is reported as unparsable below. A
    // single token gives an empty value part, so parseDouble throws and null is returned without
    // error. The letter check rejects forms Double.parseDouble would otherwise accept, such as
    // "1.5f", "2d", hex "0x1p3" and "Infinity".
    String[] lParts = splitCosiStringValue(iConvertThis);
    // We now try to parse the first value and the second, but we don't acknowledge the errors until we at least get
    // a value. This is because both empty string and string with out a value are acceptable strings. Later checks
    // will recognize the difference between a broken string and the empty string.
    try {
      // First we make sure that the number string is valid.
      if (!lParts[0].matches(".*[fFdDpPx].*")) {
        // If there are no number parsing issues, then let's go try to read the units.
        double lValue = Double.parseDouble(lParts[0]);

        // Unknown units leave lAngle null, which with a non-empty value part is reported as
        // unparsable.
        AngleUnits lUnits = AngleUnits.stringToValue(lParts[1]);
        if (lUnits != null) {
          lAngle = new Angle(lValue, lUnits);
        }
      }
    } catch (Exception unrecognizedString) {
      // Parse failures are judged below, once we know whether the value part was empty.
    }

    // If we failed to get an angle, that is only acceptable when the string had no value part.
    if (lAngle == null && (lParts == null || !lParts[0].isEmpty())) {
      // We failed to parse with an exception, so let's throw some diagnostic badness
      throw makeBrokenLinkException(CosiFieldDiagnosticText.UNPARSABLE_ANGLE, iConvertThis);
    }

    // There was no specific angle matched, but this was because they wanted an empty angle
    return lAngle;
  }

  @Override
  protected String valueToString(Angle iConvertThis) {
    String lString = "";

    if (iConvertThis != null) {

      // With no format, 45 degrees renders as "45.0", followed by the separator and the units'
      // string form.
      double lValue = iConvertThis.getValue();
      String lStringValue = Optional.ofNullable(fValueFormat)
        .map(f -> f.format(lValue))
        .orElse(String.valueOf(lValue));

      AngleUnits lUnits = iConvertThis.getUnits();

      // Round trips need AngleUnits.stringToValue to accept each unit's toString.
      lString = lStringValue + SEPARATOR + lUnits;
    }

    return lString;
  }

  /**
   * Splits the stored string into units and value.
   *
   * This is not parsing the angle into a usable form.  For that, use @stringToValue.
   *
   * @param iConvertThis  The angle string
   * @return  A two-element array containing the numeric value followed by
   * the units, if any, or null if the string cannot be split properly. The
   * return array could be the angle parts of an empty representation of an
   * angle.
   */
  public static final String[] splitCosiStringValue(String iConvertThis) {
    // "  12.5   X " gives ["12.5", "X"], and a lone "X" gives ["", "X"]. Empty input or three
    // tokens give null. Only spaces separate, so a tab stays inside a token.
    String[] lAngleAndUnitsStrings = null;
    // Here we parse things and see if it is reasonable
    if (iConvertThis != null) {
      // Split the string up by spacing
      iConvertThis = iConvertThis.trim();
      String[] lParts = iConvertThis.split(" +");

      // We need to see if the parse was anything reasonable.
      if (lParts != null) {
        // We got a normal angle representation.
        if (lParts.length == 2) {
          lAngleAndUnitsStrings = lParts;
        } else if ((lParts.length == 1) && !"".equals(lParts[0])) {
          // We got a single token, so let's repackage it as units with an empty value
          lAngleAndUnitsStrings = new String[] {"", lParts[0]};
        }
      }
    }

    return lAngleAndUnitsStrings;
  }

  /**
   * Just returns the numeric part of the angle.
   *
   * @return  The numeric part of the angle--or an empty string if the angle
   * string does not have a valid numeric portion.
   */
  public String getStringValueNoUnits() {
    String lResult = "";

    String lStringVal = getValueAsString();
    // A stored single token counts as units, so a bare "30" yields "".
    String[] lParts = splitCosiStringValue(lStringVal);

    if (lParts != null) {
      lResult = lParts[0];
    }

    return lResult;
  }

  /**
   * Returns a set from which the user can choose the angle units.
   *
   * @return  The set of units used to filter lists.
   */
  public EnumSet<AngleUnits> getLegalUnitsSet() {
    // The field's own set is returned, so changes by the caller alter the legal units.
    return fLegalUnitsSet;
  }

  /**
   * Returns the default units for this angle field.
   *
   * @return  The default units to be used for the field.
   */
  public AngleUnits getDefaultUnits() {
    return fDefaultUnits;
  }

}
