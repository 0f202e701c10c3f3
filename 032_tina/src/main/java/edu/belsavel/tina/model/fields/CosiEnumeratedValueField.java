/*
 * Base for fields whose value must come from a set of legal values. The set keeps insertion order,
 * or sorted order when the builder gives a comparator. Subclasses parse strings by asking
 * findMatchInLegalValues for the legal value whose UID matches. When the builder flag is on, an
 * illegal selection makes the field a broken link. TestSupport keeps one static set of extra
 * allowed items, which getLegalValues appends in test mode. Diffing can optionally compare values
 * with Diffable.matches instead of the inherited comparison.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.utilities.differences.Diffable;
import edu.belsavel.utilities.differences.DifferenceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * class to manage the idea of a field whose value can only be one of some predefined legal values
 */
public abstract class CosiEnumeratedValueField<T, V> extends TinaCosiField<T> {

    public static final String LEGALVALUES = "Legal Values";

    /**
     * A linked set when there is no comparator, a tree set otherwise. The choice is fixed in the
     * constructor.
     */
    protected final CosiSet<V> fLegalValues;
    private final Comparator<? super V> fComparator;
    private final boolean fBecomeBrokenLinkWhenMissingLegalValue;

    private boolean fDiffUsingMatch = false;

    private final boolean fForceFirstMatch;

    protected abstract boolean isIllegalSelection();

    public CosiEnumeratedValueField(CosiEnumerateValueFieldBuilder<V> builder) {
        super(builder.fContainer, builder.fName, builder.fIsRequired);
        fBecomeBrokenLinkWhenMissingLegalValue = builder.fBecomeBrokenLinkWhenMissingLegalValue;
        fForceFirstMatch = builder.fForceFirstMatch;

        // A null comparator means insertion order. With one, the tree set orders by it and cannot
        // hold null.
        if (builder.getComparator() == null) {
            fLegalValues = CosiSet.linkedHashSet();
            fComparator = null;
        }
        else {
            fComparator = builder.getComparator();
            fLegalValues = CosiSet.treeSet(fComparator);
        }
    }

    public List<V> getLegalValues() {
        // Returns a copy, so callers' changes do not reach fLegalValues.
        ArrayList<V> lLegals = new ArrayList<>(fLegalValues);
        // The test-mode items affect this list, and so isRequired and isIllegalSelection.
        // findMatchesInLegalValues iterates fLegalValues directly and never sees them.
        if (TestSupport.isTesting()) {
            for (Object o : TestSupport.getAllowedItems()) {
                try {
                    V v = (V) o;
                    lLegals.add(v);
                } catch (ClassCastException ex) {
                    // just ignore this one and move on
                }
            }
        }
        return lLegals;
    }

    @Override
    protected boolean shouldBecomeBrokenLink() {
        // With the flag off, an illegal value never turns the field into a broken link.
        if (fBecomeBrokenLinkWhenMissingLegalValue) {
            return isIllegalSelection();
        }
        else {
            return false;
        }
    }

    @Override
    public boolean isRequired() {
        // A field with an empty legal-value list is never required, whatever it was built with.
        return super.isRequired() && !getLegalValues().isEmpty();
    }

    public void setLegalValues(List<V> iLegals) {
        setLegalValues((Collection<V>) iLegals);
    }

    public void setLegalValues(Collection<? extends V> iLegals) {
        if (iLegals == null) {
            throw new NullPointerException();
        }

        // Snapshot of the previous values, taken before the set is replaced, so the status change
        // can report old against new.
        Set<V> lOldValues = new LinkedHashSet<>(fLegalValues.getWithoutDependencies());

        assert !isSorted() || !iLegals.contains(null) : "TreeSets (fLegalValues when sorted) do not support null";

        // Replaces the whole set. Duplicates collapse, and a sorted set reorders by the
        // comparator.
        fLegalValues.clearAndAddAll(iLegals);
        fireStatusChange(LEGALVALUES, lOldValues, iLegals);
    }

    /**
     * returns the legal value matching parseThis as per findMatches...; throws if there is no match,
     * or if there are several matches and the first match is not forced
     */
    protected V findMatchInLegalValues(String parseThis, UIdGenerator<? super V> iUIdGenerator) throws BrokenLinkException {
        final List<V> lMatches = findMatchesInLegalValues(parseThis, iUIdGenerator);

        if (lMatches.isEmpty()) {
            throw makeExceptionForUnfoundString(parseThis);
        }

        // Example: if the generator gives "red" for two legal values and parseThis is "Red", both
        // match. That throws here unless forceFirstMatch was set, in which case the first in set
        // order is returned.
        if (lMatches.size() > 1 && !fForceFirstMatch) {
            String lDebugInfo = String.format("Error: Multiple matches = %s field named \"%s\" on a %s LegalValues = %s parsing = %s",
                    lMatches, getName(), getContainer().getClass().getSimpleName(), getLegalValues(), parseThis);
            throw new IllegalArgumentException(lDebugInfo);
        }

        return lMatches.get(0);
    }

    /**
     * find legal values for which the given UIdGenerator returns the same string as parseThis
     * (case-insensitively), in the order of fLegalValues
     */
    protected List<V> findMatchesInLegalValues(String parseThis, UIdGenerator<? super V> iUIdGenerator) {
        final List<V> lMatches = new ArrayList<>();

        for (final V lPossibleMatch : fLegalValues) {
            // A null legal value is compared as "", so an empty parse string can match it.
            final String lPossibleMatchAsString = lPossibleMatch == null ? "" : iUIdGenerator.generateUID(lPossibleMatch);

            if (stringsAreCaseInsensitiveMatch(lPossibleMatchAsString, parseThis)) {
                lMatches.add(lPossibleMatch);
            }
        }
        return lMatches;
    }

    /**
     * returns true iff the strings are matched case-insensitively
     * (where in particular null matches null)
     */
    protected static boolean stringsAreCaseInsensitiveMatch(String iString1, String iString2) {
        // Reference equality covers the case where both are null. Otherwise both must be non-null
        // and equal ignoring case.
        return (iString1 == iString2) ||
                (iString1 != null && iString2 != null && String.CASE_INSENSITIVE_ORDER.compare(iString1, iString2) == 0);
    }

    protected BrokenLinkException makeExceptionForUnfoundString(String iUnfoundString) {
        return makeBrokenLinkException(CosiFieldDiagnosticText.ILLEGAL_SELECTION_BROKENLINK, iUnfoundString);
    }

    @Override
    protected boolean shouldComputeStringValueAfterBrokenLinkResolved() {
        return true;
    }

    public boolean isSorted() {
        return fComparator != null;
    }

    @SuppressWarnings("unchecked")
    protected Comparator<? super V> getComparator() {
        return fComparator;
    }

    abstract protected static class CosiEnumerateValueFieldBuilder<V> {

        /**
         * By default an illegal selection becomes a broken link, and multiple matches are an
         * error.
         */
        private boolean fBecomeBrokenLinkWhenMissingLegalValue = true;
        private boolean fForceFirstMatch = false;

        private final TinaDocumentElement fContainer;
        private final String fName;
        private final boolean fIsRequired;

        protected CosiEnumerateValueFieldBuilder(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
            fContainer = iContainer;
            fName = iName;
            fIsRequired = iIsRequired;
        }

        public CosiEnumerateValueFieldBuilder<V> setBecomeBrokenLinkWhenMissingLegalValue(boolean iBecomeBrokenLink) {
            fBecomeBrokenLinkWhenMissingLegalValue = iBecomeBrokenLink;
            return this;
        }

        public CosiEnumerateValueFieldBuilder<V> forceFirstMatch(boolean iForceFirstMatch) {
            fForceFirstMatch = iForceFirstMatch;
            return this;
        }

        protected abstract Comparator<? super V> getComparator();

        protected TinaDocumentElement getContainer() {
            return fContainer;
        }
    }

    /**
     * Normal mode has isTesting() return FALSE
     * that is the default. BUT -- always call alwaysAllow() to start using this
     */
    public static class TestSupport {

        /**
         * Use this method in testing to allow some added items always allowed for all instances
         */
        public static void alwaysAllow(Object... iAllowed) {
            // The varargs form adds the items and switches test mode on.
            for (Object o : iAllowed) {
                sAlwaysLegalValues.add(o);
            }
            sTestMode = true;
        }

        public static void alwaysAllow(Collection<?> iAllowed) {
            // Adds items without changing sTestMode, so they appear in getLegalValues only once
            // test mode is on.
            sAlwaysLegalValues.addAll(iAllowed);
        }

        /**
         * Static, so it is shared by every enumerated field in the JVM.
         */
        private static final Set<Object> sAlwaysLegalValues = new HashSet<>();
        private static boolean sTestMode = false;

        public static boolean isTesting() {
            return sTestMode;
        }

        private static Set<Object> getAllowedItems() {
            return sAlwaysLegalValues;
        }

    }

    public void setDiffUsingMatch() {
        this.fDiffUsingMatch = true;
    }

    protected boolean isDiffUsingMatchesOnValue() {
        return this.fDiffUsingMatch;
    }

    @Override
    protected boolean diffTinaField(DifferenceManager manager, TinaField iField) {
        // Matching-based diffs are used only after setDiffUsingMatch() has been called on this
        // field.
        if (isDiffUsingMatchesOnValue()) {
            return diffTinaFieldUsingMatches(iField);
        }
        else {
            return super.diffTinaField(manager, iField);
        }

    }

    protected boolean diffTinaFieldUsingMatches(TinaField iOtherField) {
        // Any other kind of field always counts as different.
        if (!(iOtherField instanceof CosiEnumeratedValueField)) {
            return true;
        }
        T lMyVal = getValue();
        Object lOtherVal = iOtherField.getValue();

        // With null, there can be no "match"
        if (lMyVal == null || lOtherVal == null) {
            // Both null means no difference. Exactly one null means a difference.
            return lMyVal != lOtherVal;
        }
        assert lMyVal instanceof Diffable;

        // A non-Diffable other value counts as a difference. Otherwise the result is the negation
        // of matches().
        return (lOtherVal instanceof Diffable)
                && !((Diffable) lMyVal).matches((Diffable) lOtherVal);
    }

}
