/*
 * Supplies the Range and Doc elements that the framework tests build trees from. A Range registers
 * its three fields as properties. Its checkOrder constraint then keeps an error diagnostic on fMax
 * while both bounds are set and Max is below Min, and removes it otherwise. Doc is a document
 * whose DOM is an empty Doc element and whose ID is always 1. Range's DOM element carries no field
 * values; TinaTestModel's TestItem adds the name itself.
 */
package edu.belsavel.tina.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * A small document model for the framework tests: a document holding ranges, each with a
 * required name and a minimum and maximum that a constraint keeps in order.
 */
public final class TestElements {

    private TestElements() {
    }

    public static final String RANGE_ERROR = "Max is below Min";

    public static class Range extends AbstractTinaDocumentElement {
        /**
         * Name, built with true, gives a new Range the required-field diagnostic that
         * TinaFieldDiagnosticsTest checks for. Min and Max, built with false, start empty.
         */
        public final TinaCosiStringField fName = new TinaCosiStringField(this, "Name", true);
        public final CosiConstrainedInt fMin = new CosiConstrainedInt(this, "Min", false, null, null);
        public final CosiConstrainedInt fMax = new CosiConstrainedInt(this, "Max", false, null, null);

        public Range() {
            // setProperties runs before completeInitialization, the order every element
            // constructor here keeps.
            setProperties(fName, fMin, fMax);
            Cosi.completeInitialization(this, Range.class);
        }

        @CosiConstraint
        private void checkOrder() {
            // For example, Min 5 and Max 3 need the error. Max 7, or either bound null, clears it.
            boolean lNeeded = fMin.get() != null && fMax.get() != null && fMax.get() < fMin.get();
            // The final flag decides whether the diagnostic is kept or removed.
            DiagnosticManager.ensureDiagnostic(fMax, RANGE_ERROR, fMax, Diagnostic.ERROR, RANGE_ERROR, null, lNeeded);
        }

        @Override
        public String getTypeName() {
            return "Range";
        }

        @Override
        public Element getDomElement() {
            return new Element("Range");
        }

        @Override
        public String toString() {
            return "Range " + fName.get();
        }
    }

    public static class Doc extends AbstractTinaDocument {

        public Doc() {
            Cosi.completeInitialization(this, Doc.class);
        }

        @Override
        public Integer getDocumentID() {
            return 1;
        }

        @Override
        public String getTypeName() {
            return "Test Document";
        }

        @Override
        public Element getDomElement() {
            return new Element("Doc");
        }

        @Override
        public Document getDom() {
            return new Document(getDomElement());
        }

        @Override
        public String getAptVersion() {
            return "test";
        }

        @Override
        public void removeNonCloneableData() {
        }
    }
}
