/*
 * Tests two field behaviours. In a Doc tree, a Range's required-name diagnostic and its Min/Max
 * order error appear in and disappear from the document's collected diagnostics as fields change,
 * and an edit marks the document changed. A ConstrainedSelection keeps text set before its legal
 * values exist and resolves it once they arrive. It lists NONE_SELECTED first, then the legal
 * values sorted, and flags a value outside them until other values are allowed.
 */
package edu.belsavel.tina.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.tina.model.TestElements.Doc;
import edu.belsavel.tina.model.TestElements.Range;
import edu.belsavel.utilities.diagnostics.Diagnostic;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Field edits in a document tree re-run the constraints that read them; their diagnostics reach the document. */
class TinaFieldDiagnosticsTest {

    private static boolean hasText(List<Diagnostic> iDiagnostics, String iText) {
        // Matches by substring, so a diagnostic's text only has to contain the phrase.
        return iDiagnostics.stream().anyMatch(d -> d.getText().contains(iText));
    }

    @Test
    void editReRunsTheConstraintAndTheDocumentShowsItsDiagnostic() {
        Doc lDoc = new Doc();
        Range lRange = new Range();
        lDoc.add(lRange, true);

        assertTrue(hasText(lDoc.getDiagnosticsIncludingChildren(), "Name is a required field"));
        lRange.fName.setValueFromString("first");
        assertFalse(hasText(lDoc.getDiagnosticsIncludingChildren(), "Name is a required field"));

        // Min 5 and Max 3 break the order, so checkOrder raises RANGE_ERROR; setting Max to 7
        // later clears it.
        lRange.fMin.set(5);
        lRange.fMax.set(3);
        assertTrue(hasText(lDoc.getDiagnosticsIncludingChildren(), TestElements.RANGE_ERROR));
        assertTrue(lDoc.isChanged());

        lRange.fMax.set(7);
        assertFalse(hasText(lDoc.getDiagnosticsIncludingChildren(), TestElements.RANGE_ERROR));
    }

    @Test
    void selectionResolvesTextReadBeforeItsChoicesAndFlagsIllegalValues() {
        Range lRange = new Range();
        ConstrainedSelection<String> lUnits = new ConstrainedSelection<>(lRange, "Units", false);
        lRange.addProperty(lUnits);

        // With no legal values yet, the text does not resolve to a value. It resolves once arcsec
        // becomes legal.
        lUnits.setValueFromString("arcsec");
        assertEquals(null, lUnits.getValue());
        lUnits.setLegalValues(Arrays.asList("degrees", "arcsec"));
        assertEquals("arcsec", lUnits.getValue());
        // Given as degrees then arcsec, the values come back as NONE_SELECTED, arcsec, degrees.
        assertEquals(Arrays.asList(ConstrainedSelection.NONE_SELECTED, "arcsec", "degrees"), lUnits.getLegalValues());

        lUnits.setValue("parsec");
        assertTrue(hasText(lRange.getDiagnostics(), "parsec is not a legal value for Units"));
        // Allowing other values clears the diagnostic on parsec.
        lUnits.setAllowsOther(true);
        assertFalse(hasText(lRange.getDiagnostics(), "parsec"));
    }
}
