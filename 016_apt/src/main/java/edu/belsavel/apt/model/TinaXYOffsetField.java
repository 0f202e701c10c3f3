package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiFieldDiagnosticText;
import edu.belsavel.tina.model.fields.TinaCosiField;

/**
 * XY Offset definition of offset component fields.
 * Field values are stored as XYOffsets and rendered as strings. The string
 * consists of two bracketed numbers, representing the X-offset and Y-offset
 * distance in arcseconds. The delimiter characters '[' and ']' indicate the
 * beginning and ending of each numeric value. The numeric values must be valid
 * doubles. Whitespace is ignored outside a bracketed number. A null value is
 * permitted and is rendered as '[][]'.
 */
public class TinaXYOffsetField extends TinaCosiField<XYOffset> {

  public TinaXYOffsetField(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
    super(iContainer, iName, iIsRequired);
    Cosi.completeInitialization(this, TinaXYOffsetField.class);
  }

  /**
   * This splits on both brackets, so "[1.5][2]" gives "", "1.5", "", "2", and the numbers sit at
   * indexes 1 and 3. It returns an empty array when there is no '['.
   */
  private String[] getParts(String iConvertThis) {
    // If this field contains no '[', break for empty string
    if (!iConvertThis.contains("[")) {
      return new String[0];
    }

    // Java drops trailing empty strings, so "[][]" splits to an empty array and lands in the next
    // branch.
    String[] lParts = iConvertThis.split("[\\[\\]]");
    // [*][*]
    if (lParts.length <= 1) {
      return new String[]{"", ""};
    }
    // [*][ or [*]
    else if (lParts.length == 2) {
      if (iConvertThis.contains("[][")) {
        return new String[]{"", lParts[1]};
      } else {
        return new String[]{lParts[1], ""};
      }
    }

    return new String[]{lParts[1], lParts[3]};
  }

  @Override
  protected XYOffset stringToValue(String iConvertThis) throws BrokenLinkException {
    try {
      // Null and empty input go through the same catch, so they report UNPARSABLE_XYOFFSET like
      // any bad number.
      if ((iConvertThis == null) || iConvertThis.isEmpty()) {
        throw new NumberFormatException();
      } else {
        String[] lParts = getParts(iConvertThis);
        // Fewer than two parts means the text had no '['.
        if (lParts.length < 2) {
          throw makeBrokenLinkException(CosiFieldDiagnosticText.UNPARSABLE_XYOFFSET, iConvertThis);
        }
        // Empty parts, such as those from "[][]", fail Double.parseDouble and are reported the
        // same way.
        return new XYOffset(Double.parseDouble(lParts[0]), Double.parseDouble(lParts[1]));
      }
    } catch (NumberFormatException ex) {
      throw makeBrokenLinkException(CosiFieldDiagnosticText.UNPARSABLE_XYOFFSET, iConvertThis);
    }
  }

  @Override
  protected String valueToString(XYOffset iConvertThis) {
    if (iConvertThis == null) {
      return "[][]";
    } else {
      // The stored strings are used, so text set through XYOffset.set(String, String) comes back
      // as typed, e.g. "1.50" rather than "1.5".
      return "[" + iConvertThis.getXAsString() + "][" + iConvertThis.getYAsString() + "]";
    }
  }

}
