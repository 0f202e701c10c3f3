/*
 * Supplies ready-made tree rules bound to one fixed element instead of an adapter delegate: one
 * set that allows everything, one that refuses everything, and one that accepts drops only of
 * listed classes. Each builds on NotAdaptingTinaTreeRules, whose getDelegate returns the element
 * given at construction, so the inherited editability checks, copying and drop handling all act on
 * that element. Every drop first passes the inherited final isDropAcceptable. Because these
 * classes use the default constructor, it refuses an element whose document type and the held
 * element's type are both non-null and unequal, before isDropPermitted is asked.
 */
package edu.belsavel.tina.tree;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;
import com.google.common.collect.UnmodifiableIterator;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.List;

public class TinaTreeRulesUtil {

    /**
     * Builds a new instance on each call; no rules object is shared between callers.
     */
    public static TinaTreeRules permissiveRules(TinaDocumentElement iElement) {
        return new PermissiveRules(iElement);
    }

    public static TinaTreeRules restrictiveRules(TinaDocumentElement iElement) {
        return new RestrictiveRules(iElement);
    }

    /**
     * Designed to isolate an element to be non-adapted.
     */
    private static class NotAdaptingTinaTreeRules extends AbstractTinaDocumentElementTreeRules {

        /**
         * Every inherited rule consults this element in place of an adapter delegate, and it stays
         * fixed for the object's life.
         */
        private final TinaDocumentElement fElement;

        public NotAdaptingTinaTreeRules(TinaDocumentElement iElement) {
            fElement = iElement;
        }

        /**
         * Refusing any new delegate keeps the rules tied to fElement; reuse as a general adapter
         * ends in an UnsupportedOperationException.
         */
        @Override
        public final void setDelegate(Object iDelegate) {
            throw new UnsupportedOperationException("The delegate for this class can't be mutated.");
        }

        @Override
        public final TinaDocumentElement getDelegate() {
            return fElement;
        }

    }


    /**
     * Tree rules that allow drops only if the incoming object is an instance of one of the
     * legal child types.
     */
    public static class TypeRestrictingTreeRules extends NotAdaptingTinaTreeRules {

        private final List<Class> fLegalChildTypes;

        public TypeRestrictingTreeRules(TinaDocumentElement iDelegate, Class iLegalChildType, Class... iOtherLegalTypes) {
            super(iDelegate);

            // Nulls among the extra types are dropped, so (A, null, B) yields [A, B]; the first
            // type must be non-null or checkNotNull throws a NullPointerException.
            final UnmodifiableIterator<Class> lOtherTypesIterator = Iterators.filter(Iterators.forArray(iOtherLegalTypes), Predicates.<Class>notNull());

            fLegalChildTypes =
                    ImmutableList.<Class>builder().add(Preconditions.checkNotNull(iLegalChildType))
                                                  .addAll(lOtherTypesIterator)
                                                  .build();
        }

        @Override
        public boolean isDropPermitted(final TinaDocumentElement iElement, final int iLocation) {
            // Matches subclasses too and ignores the location; a null element matches nothing
            // because isInstance is false for null.
            return Iterables.any(fLegalChildTypes, new Predicate<Class>() {
                @Override
                public boolean apply(Class input) {
                    return input.isInstance(iElement);
                }
            });
        }

    }


    /**
     * Overrides the editability checks of the base class, so even a non-editable element can be
     * dragged, cut or deleted; only the inherited document-type check can still refuse a drop.
     */
    public static class PermissiveRules extends NotAdaptingTinaTreeRules {

        public PermissiveRules(TinaDocumentElement iElement) {
            super(iElement);
        }

        @Override
        public boolean isDragAcceptable() {
            return true;
        }

        @Override
        public boolean isUngroupAcceptable() {
            return true;
        }

        @Override
        public boolean deleteChildren() {
            return true;
        }

        @Override
        public boolean cutChildren() {
            return true;
        }

        @Override
        public boolean isCutAcceptable() {
            return true;
        }

        @Override
        public boolean isCopyAcceptable() {
            return true;
        }

        @Override
        public boolean isPasteAcceptable() {
            return true;
        }

        @Override
        public boolean isDeleteAcceptable() {
            return true;
        }

        @Override
        public boolean isDropPermitted(TinaDocumentElement iElement, int iLocation) {
            return true;
        }

    }


    /**
     * With isDropPermitted false, the final isDropAcceptable always refuses, so nothing can be
     * dropped onto the element.
     */
    public static class RestrictiveRules extends NotAdaptingTinaTreeRules {

        public RestrictiveRules(TinaDocumentElement iElement) {
            super(iElement);
        }

        @Override
        public boolean isDragAcceptable() {
            return false;
        }

        @Override
        public boolean isUngroupAcceptable() {
            return false;
        }

        @Override
        public boolean deleteChildren() {
            return false;
        }

        @Override
        public boolean cutChildren() {
            return false;
        }

        @Override
        public boolean isCutAcceptable() {
            return false;
        }

        @Override
        public boolean isCopyAcceptable() {
            return false;
        }

        @Override
        public boolean isPasteAcceptable() {
            return false;
        }

        @Override
        public boolean isDeleteAcceptable() {
            return false;
        }

        @Override
        public boolean isDropPermitted(TinaDocumentElement iElement, int iLocation) {
            return false;
        }

    }

}
