/*
 * Holds a long value kept between a minimum and a maximum. The bounds and two plain CosiObject
 * holders go to CosiConstrainedComparable, and text is converted with Long.valueOf and toString.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * A CosiConstrainedLong is an attribute that can only be set within a fixed range of values.
 */
public class CosiConstrainedLong extends CosiConstrainedComparable<Long> {

  public CosiConstrainedLong(final TinaDocumentElement iContainer, final String iIntName,
      final boolean iIsRequired, final Long iMinimum, final Long iMaximum) {
    super(new CosiObject(),
          new CosiObject(),
          iContainer,
          iIntName,
          iIsRequired,
          iMinimum,
          iMaximum);
    setTest(CosiObject.EquivalenceTest.EQUALITY);
    Cosi.completeInitialization(this, CosiConstrainedLong.class);
  }

  @Override
  protected Long stringToValue(final String iConvertThis) throws BrokenLinkException {
    try {
      // Unlike the int field, empty text is not mapped to null: "" reaches Long.valueOf and raises
      // BrokenLinkException. A leading "+" is still accepted, because Long.valueOf parses it.
      return (iConvertThis == null) ? null : Long.valueOf(iConvertThis);
    } catch (NumberFormatException e) {
      throw makeBrokenLinkException(CosiFieldDiagnosticText.UNPARSABLE_LONG, iConvertThis);
    }
  }

  @Override
  protected String valueToString(final Long convertThis) {
    // Null becomes "", which stringToValue rejects as unparsable rather than turning back into
    // null.
    return (convertThis == null) ? "" : convertThis.toString();
  }

}
