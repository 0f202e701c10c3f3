/*
 * Implements a field whose value must be one of its legal values, stored as the string a UID
 * generator makes for it. Parsing a string looks for the legal value whose UID matches it,
 * ignoring case. The builder gathers the settings. build() constructs the field and then applies
 * the initial value, the initial string and the default calculator, in that order. The auto
 * variant takes its legal values from a derived property: a constraint copies the calculator's
 * result into the legal-value set, and direct calls to setLegalValues are refused.
 */
package edu.belsavel.tina.model.fields;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.tina.model.TinaConstrainedSelection;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class CosiConstrainedSelection<T> extends CosiEnumeratedValueField<T, T> implements TinaConstrainedSelection<T> {

    /**
     * Used in both directions: valueToString writes a value's UID, and stringToValue looks for the
     * legal value whose UID matches, so the two must agree.
     */
    private final UIdGenerator<? super T> fUIdGenerator;
    private Object fUserData = null;     // Allows a document editor to provide additional information to the field editor

    protected CosiConstrainedSelection(CosiConstrainedSelectionBuilder<T> iBuilder) {
        super(iBuilder);
        fUIdGenerator = iBuilder.fUIdGenerator;
        // A null or empty builder list leaves the set as the superclass made it, with no
        // setLegalValues call and no status change fired.
        if (iBuilder.fLegalValues != null && !iBuilder.fLegalValues.isEmpty()) {
            setLegalValues(iBuilder.fLegalValues);
        }
        fUserData = iBuilder.fUserData;
        Cosi.completeInitialization(this, CosiConstrainedSelection.class);
    }

    public Object getUserData() {
        return fUserData;
    }

    public static <V> CosiConstrainedSelectionBuilder<V> builder(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
        return new CosiConstrainedSelectionBuilder<>(iContainer, iName, iIsRequired);
    }

    /**
     * The method reference reads the selection's legal values each time the calculator is
     * evaluated, rather than capturing a snapshot.
     */
    public static <T> Calculator<List<T>> legalValuesCalculator(final CosiConstrainedSelection<T> iSelection) {
        return iSelection::getLegalValues;
    }

    @Override
    protected T stringToValue(final String parseThis) throws BrokenLinkException {
        // Empty input means no selection and yields null, so the legal-value lookup is not
        // attempted.
        if (isEmpty(parseThis)) {
            return null;
        }

        // Throws BrokenLinkException when no legal value matches. Throws IllegalArgumentException
        // when several match and the first match is not forced.
        return findMatchInLegalValues(parseThis, fUIdGenerator);
    }

    @Override
    public String valueToString(final T convertThis) {
        // Null becomes "", which stringToValue turns back into null.
        return convertThis == null ? "" : fUIdGenerator.generateUID(convertThis);
    }

    @Override
    public String toString() {
        // Uses the value's own toString rather than its UID, so displayed text can differ from the
        // stored string.
        return getValue() == null ? "" : getValue().toString();
    }

    @Override
    @Deprecated
    public T findFirstMatch(final String string) {
        throw new UnsupportedOperationException("This method exists for the view and should therefore exist on the view.");
    }

    @Override
    @Deprecated
    public T getSelectedValue() {
        return get();
    }

    @Override
    @Deprecated
    public boolean getAllowsOther() {
        throw new UnsupportedOperationException("This method is undefined for CosiConstrainedSelection. \"Other\" only makes sense if the generic type has been defined (ie. see subclasses).");
    }

    @Override
    public boolean isIllegalSelection() {
        // An unset field is never illegal. In test mode, items passed to TestSupport also count as
        // legal here, because getLegalValues appends them.
        return isSpecified() && !getLegalValues().contains(get());
    }

    public static class CosiConstrainedSelectionBuilder<V> extends CosiEnumerateValueFieldBuilder<V> {

        /**
         * Defaults to an empty list, so a field built without setLegalValues starts with no legal
         * values.
         */
        protected Collection<? extends V> fLegalValues = new ArrayList<>();
        protected UIdGenerator<? super V> fUIdGenerator = UIdGenerator.DEFAULT_UIDGENERATOR;
        protected Comparator<? super V> fComparator = null;
        protected V fInitialValue = null;
        String fDefaultStringValue = null;
        /**
         * A separate flag lets a null initial string still be applied, since fDefaultStringValue
         * alone cannot tell "unset" from "set to null".
         */
        boolean fSetDefaultStringValue = false;
        protected Calculator<V> fDefaultValueCalculator = null;

        // Allow a GUI to associate some additional data with this field
        protected Object fUserData;

        protected CosiConstrainedSelectionBuilder(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
            super(iContainer, iName, iIsRequired);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected Comparator<? super V> getComparator() {
            return fComparator;
        }

        public CosiConstrainedSelectionBuilder<V> setInitialStringValue(String iValue) {
            fDefaultStringValue = iValue;
            fSetDefaultStringValue = true;
            return this;
        }

        /**
         * Arrays.asList wraps the array in a fixed-size view, which is stored as given.
         */
        public CosiConstrainedSelectionBuilder<V> setLegalValues(V... iValues) {
            return setLegalValues(Arrays.asList(iValues));
        }

        public CosiConstrainedSelectionBuilder<V> setUserData(Object iUserData) {
            fUserData = iUserData;
            return this;
        }

        public CosiConstrainedSelectionBuilder<V> setLegalValues(Collection<? extends V> iValues) {
            fLegalValues = iValues;
            return this;
        }

        public CosiConstrainedSelectionBuilder<V> setUIdGenerator(UIdGenerator<? super V> iUIdGenerator) {
            fUIdGenerator = iUIdGenerator;
            return this;
        }

        public CosiConstrainedSelectionBuilder<V> setDefaultCalculator(Calculator<V> iCalculator) {
            fDefaultValueCalculator = iCalculator;
            return this;
        }

        public CosiConstrainedSelectionBuilder<V> setComparator(Comparator<? super V> iComparator) {
            fComparator = iComparator;
            return this;
        }

        public CosiConstrainedSelectionBuilder<V> setInitialValue(V iValue) {
            fInitialValue = iValue;
            return this;
        }

        /**
         * Shared by build() and buildAuto(). The plain initial value is set first, so an initial
         * string, if one was given, overrides it. Default use is switched on only when a
         * calculator was supplied.
         */
        protected void initializeValues(CosiConstrainedSelection<V> iToInitialize) {
            iToInitialize.set(fInitialValue);
            if (fSetDefaultStringValue) {
                iToInitialize.setValueFromString(fDefaultStringValue);
            }
            iToInitialize.setDefaultCalculator(fDefaultValueCalculator);
            iToInitialize.setUseDefault(fDefaultValueCalculator != null);
        }

        /**
         * The result is raw: a chain started without type arguments builds for Object, and its
         * field is assigned to the typed field the caller declares.
         */
        @SuppressWarnings("rawtypes")
        public CosiConstrainedSelection build() {
            CosiConstrainedSelection<V> lBuilt = new CosiConstrainedSelection<>(this);
            initializeValues(lBuilt);
            return lBuilt;
        }

        // These methods just override the parent builder's method to return the child.
        @Override
        public CosiConstrainedSelectionBuilder<V> setBecomeBrokenLinkWhenMissingLegalValue(boolean iBecomeBrokenLink) {
            // The parent returns this builder, so the cast only restores the subclass type for
            // chaining.
            return (CosiConstrainedSelectionBuilder<V>) super.setBecomeBrokenLinkWhenMissingLegalValue(iBecomeBrokenLink);
        }

        /**
         * Raw, as build(): the chain after it takes the calculator and the builder type its caller
         * declares.
         */
        @Override
        @SuppressWarnings("rawtypes")
        public CosiConstrainedSelectionBuilder forceFirstMatch(boolean iForceFirstMatch) {
            return (CosiConstrainedSelectionBuilder<V>) super.forceFirstMatch(iForceFirstMatch);
        }

        @SuppressWarnings("rawtypes")
        public AutoConstrainedSelection buildAuto(final Calculator<Collection<? extends V>> iCalc) {
            return buildAuto(iCalc, 0);
        }

        @SuppressWarnings("rawtypes")
        public AutoConstrainedSelection buildAuto(final Calculator<Collection<? extends V>> iCalc, final int iPriority) {
            // Constructed and then initialized exactly as in build(), so the initial value,
            // initial string and default apply to auto fields too.
            CosiAutoConstrainedSelectionField<V> built = new CosiAutoConstrainedSelectionField<>(this, iCalc, iPriority);
            initializeValues(built);
            return built;
        }
    }

    /**
     * Its legal values follow a calculator instead of being set directly. fPriority is passed both
     * to the derived property and to the constraint that copies its result.
     */
    public static class CosiAutoConstrainedSelectionField<V> extends CosiConstrainedSelection<V> implements AutoConstrainedSelection<V> {

        private final CosiDerivedProperty<Collection<? extends V>> fLegalSelections;
        private final int fPriority;
        private static final long serialVersionUID = 1L;

        protected CosiAutoConstrainedSelectionField(CosiConstrainedSelectionBuilder<V> builder, final Calculator<Collection<? extends V>> iCalc, final int iPriority) {
            super(builder);
            fPriority = iPriority;

            Preconditions.checkNotNull(iCalc);
            // The derived property starts from an empty list until the calculator is first
            // evaluated.
            fLegalSelections = CosiDerivedProperty.createUninitializedProperty("Legal Selections", this, new ArrayList<V>(), iCalc, fPriority);
            // The constraint's run() pushes each computed collection into the inherited
            // legal-value set.
            Cosi.delayInitialization(new ManageLegalValuesConstraint());

            Cosi.completeInitialization(this, CosiAutoConstrainedSelectionField.class);
        }

        @Override
        public void setCalc(Calculator<Collection<? extends V>> newCalc) {
            Preconditions.checkNotNull(newCalc);
            // Swaps the calculator on the existing derived property, so the same constraint keeps
            // copying its results.
            fLegalSelections.setCalc(newCalc);
        }

        private void _internalSetLegalValues(Collection<? extends V> iLegals) {
            // Reaches the superclass setter directly, because this class's own override always
            // throws.
            super.setLegalValues(iLegals);
        }

        @Override
        public void setLegalValues(Collection<? extends V> iLegals) {
            // Refused so that legal values only ever come from the calculator, through the
            // constraint.
            throw new UnsupportedOperationException("Use setCalc() to control legal values.");
        }

        private class ManageLegalValuesConstraint extends Constraint {

            public ManageLegalValuesConstraint() {
                super(CosiAutoConstrainedSelectionField.this, "Constraint to manage Legal Values");
            }

            @Override
            public void run() {
                // Copies the latest computed collection into fLegalValues, which fires the
                // legal-values status change.
                _internalSetLegalValues(fLegalSelections.get());
            }

            @Override
            protected int getPriority() {
                return fPriority;
            }
        }
    }
}
