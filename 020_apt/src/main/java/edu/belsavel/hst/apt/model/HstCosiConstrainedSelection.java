/*
 * Constrained selection field that adds a diagnostic when its current choice is not among its
 * legal values. Instances come only from the static builder factory and the nested builder. The
 * builder's build runs the private constructor and then initializeValues. The builder setters only
 * narrow their return types so chained calls keep the HST builder type. Both auto-selection build
 * methods throw UnsupportedOperationException.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.UIdGenerator;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.utilities.diagnostics.MultiTextDiagnosticConstraint;

import java.util.Collection;
import java.util.Comparator;

public class HstCosiConstrainedSelection<T> extends CosiConstrainedSelection<T> {

    /**
     * This method provides access to a builder for a new <code>HstCosiConstrainedSelection</code>.
     * @param <V>
     * @param container The <code>TinaDocumentElement</code> for the field.
     * @param name The name of the field.
     * @param isRequired This boolean is <code>true</code> if a selection is required.
     * @return A builder for a <code>HstCosiConstrainedSelection</code>.
     */
    public static <V> HstCosiConstrainedSelectionBuilder<V> builder(TinaDocumentElement container, String name, boolean isRequired) {
        return new HstCosiConstrainedSelectionBuilder<V>(container, name, isRequired);
    }

    private HstCosiConstrainedSelection(HstCosiConstrainedSelectionBuilder<T> iBuilder) {
        super(iBuilder);
        // Runs after the superclass constructor and before build applies the builder's values
        // through initializeValues.
        Cosi.completeInitialization(this, HstCosiConstrainedSelection.class);

    }

    @Override
    protected void addDiagnosticConstraints() {
        super.addDiagnosticConstraints();
        // The constraint is passed through Cosi.delayInitialization. It reports when
        // isIllegalSelection is true, and its text arguments are the current value string and the
        // legal-value collection.
        Cosi.delayInitialization(new MultiTextDiagnosticConstraint(this) {
            public Object[] getDiagStringArgs() {
                return new Object[] {HstCosiConstrainedSelection.this.getValueAsString(), HstCosiConstrainedSelection.this.getLegalValues()};
            }

            public boolean isDiagNeeded() {
                return HstCosiConstrainedSelection.this.isIllegalSelection();
            }

            public DiagnosticConstraintTextSource getCurrentTextSource() {
                // An empty legal-value collection picks the ILLEGALSELECTION_EMPTY text, and any
                // other picks the plain ILLEGALSELECTION text.
                return HstCosiConstrainedSelection.this.getLegalValues().isEmpty() ? HstDiagnosticText.ILLEGALSELECTION_EMPTY : HstDiagnosticText.ILLEGALSELECTION;
            }
        });
    }

    /**
     * Returns false for every instance of this class.
     */
    protected boolean shouldBecomeBrokenLink() {
        return false;
    }
    
    public static class HstCosiConstrainedSelectionBuilder<V> extends CosiConstrainedSelectionBuilder<V> {
        private HstCosiConstrainedSelectionBuilder(TinaDocumentElement container, String name, boolean isRequired) {        
            super(container, name, isRequired);
        }
        
        @Override
        public HstCosiConstrainedSelectionBuilder<V> setLegalValues(V[] iValues) {
            // Each cast relies on the superclass setter returning this builder. A chain such as
            // builder(c, n, true).setLegalValues(v).setInitialValue(x).build() then yields an
            // HstCosiConstrainedSelection with no cast at the call site.
            return (HstCosiConstrainedSelectionBuilder<V>) super.setLegalValues(iValues);
        }

        @Override
        public HstCosiConstrainedSelectionBuilder<V> setLegalValues(Collection<? extends V> iValues) {
            return (HstCosiConstrainedSelectionBuilder<V>) super.setLegalValues(iValues);
        }

        @Override
        public HstCosiConstrainedSelectionBuilder<V> setUIdGenerator(UIdGenerator<? super V> iUIdGenerator) {
            return (HstCosiConstrainedSelectionBuilder<V>) super.setUIdGenerator(iUIdGenerator);
        }

        @Override
        public HstCosiConstrainedSelectionBuilder<V> setComparator(Comparator<? super V> iComparator) {
            return (HstCosiConstrainedSelectionBuilder<V>) super.setComparator(iComparator);
        }

        @Override
        public HstCosiConstrainedSelectionBuilder<V> setInitialValue(V iValue) {
            return (HstCosiConstrainedSelectionBuilder<V>) super.setInitialValue(iValue);
        }

        @Override
        public HstCosiConstrainedSelection<V> build() {
            // The constructor runs first, so Cosi.completeInitialization has finished before
            // initializeValues applies the builder's settings.
            HstCosiConstrainedSelection<V> lBuilt = new HstCosiConstrainedSelection<V>(this);
            initializeValues(lBuilt);
            return lBuilt;
        }
        
        /**
         * Both auto variants throw, so this builder never produces an AutoConstrainedSelection.
         */
        public AutoConstrainedSelection<V> buildAuto(Calculator<Collection<? extends V>> iCalc, int iPriority) {
            throw new UnsupportedOperationException("This method has not been implemented.");
        }
        
        @Override
        public AutoConstrainedSelection<V> buildAuto(Calculator<Collection<? extends V>> iCalc) {
            throw new UnsupportedOperationException("This method has not been implemented.");
        }

    }

}
