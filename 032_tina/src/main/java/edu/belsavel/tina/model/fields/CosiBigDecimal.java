/*
 * Turns text into exact decimals for a range-checked CoSI field and back. Text is trimmed and one
 * leading "+" dropped before parsing, so " +2.50 " becomes 2.50. Text that won't parse raises a
 * broken-link exception carrying the text as typed. Values are written without an exponent.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.math.BigDecimal;

/**
 * A decimal number kept exactly as entered, within an optional range. A null bound leaves that
 * side open.
 */
public class CosiBigDecimal extends CosiConstrainedComparable<BigDecimal> {

    public CosiBigDecimal(TinaDocumentElement iContainer, String iName, boolean iIsRequired, BigDecimal iMinimum, BigDecimal iMaximum) {
        super(new CosiObject<>(), new CosiObject<>(), iContainer, iName, iIsRequired, iMinimum, iMaximum);
        setTest(CosiObject.EquivalenceTest.EQUALITY);
        Cosi.completeInitialization(this, CosiBigDecimal.class);
    }

    /**
     * Empty text gives null and a leading "+" is ignored.
     */
    @Override
    protected BigDecimal stringToValue(String iConvertThis) throws BrokenLinkException {
        // Blank or whitespace-only text means no value, not a parse error.
        if (isEmpty(iConvertThis) || iConvertThis.trim().isEmpty()) {
            return null;
        }
        String lConvertThis = iConvertThis.trim();
        if (lConvertThis.startsWith("+")) {
            lConvertThis = lConvertThis.substring(1);
        }
        try {
            return new BigDecimal(lConvertThis);
        } catch (NumberFormatException e) {
            throw makeBrokenLinkException(CosiFieldDiagnosticText.UNPARSABLE_DOUBLE, iConvertThis);
        }
    }

    @Override
    protected String valueToString(BigDecimal iConvertThis) {
        // toPlainString avoids scientific notation; a value of 1E+3 is shown as "1000".
        return iConvertThis == null ? "" : iConvertThis.toPlainString();
    }
}
