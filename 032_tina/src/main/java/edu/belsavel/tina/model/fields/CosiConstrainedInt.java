/*
 * Holds an integer that must stay between a minimum and a maximum. The constructor passes two
 * CosiInt holders and the bounds to CosiConstrainedComparable, and the superclass calls
 * stringToValue and valueToString to move between text and Integer. For example, "+7" parses to 7,
 * which prints back as "7".
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * A CosiConstrainedInt is an attribute that can only be set within a fixed range of values.
 */
public class CosiConstrainedInt extends CosiConstrainedComparable<Integer> {

  // /////////////////////////////////////////////////////////////////////////////////////////////////
  // CONSTRUCTORS
  // /////////////////////////////////////////////////////////////////////////////////////////////////
  public CosiConstrainedInt(TinaDocumentElement iContainer, String iIntName, boolean iIsRequired, Integer iMinimum,
      Integer iMaximum) {
    super(new CosiInt(), new CosiInt(), iContainer, iIntName, iIsRequired, iMinimum, iMaximum);
    setTest(CosiObject.EquivalenceTest.EQUALITY);
    Cosi.completeInitialization(this, CosiConstrainedInt.class);
  }

  // /////////////////////////////////////////////////////////////////////////////////////////////////
  // UTILITY METHODS
  // /////////////////////////////////////////////////////////////////////////////////////////////////
  @Override
  protected Integer stringToValue(String iConvertThis) throws TinaCosiField.BrokenLinkException {
    String lConvertThis;
    // Empty input means no value, so it gives null rather than a parse error.
    if (isEmpty(iConvertThis)) {
      lConvertThis = null;
    } else if (iConvertThis.startsWith("+")) {
      lConvertThis = iConvertThis.substring(1);
    } else {
      lConvertThis = iConvertThis;
    }
    try {
      return (lConvertThis == null) ? null : Integer.valueOf(lConvertThis);
    } catch (NumberFormatException e) {
      // Non-numeric text, or a number outside the int range such as "3000000000", is reported with
      // the caller's original text, including any leading "+".
      throw makeBrokenLinkException(CosiFieldDiagnosticText.UNPARSABLE_INTEGER, iConvertThis);
    }
  }

  @Override
  protected String valueToString(Integer convertThis) {
    // Null becomes "", which stringToValue turns back into null.
    return (convertThis == null) ? "" : convertThis.toString();
  }

}
