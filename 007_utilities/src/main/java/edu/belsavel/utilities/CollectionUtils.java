package edu.belsavel.utilities;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.function.Supplier;

/**
 * Static helpers. None of them accept a null collection.
 */
public class CollectionUtils {

    /**
     * Inserts an item in to a list that is known to be sorted from
     * low to high. If the item already exists in the list the list
     * is left unchanged.
     *
     * @param iSortedList The list into which the item is being inserted. MUST be sorted low to high.
     * @param iItem The item being inserted.
     * @param <T> The type of the items in the list.
     *
     * @return True if the item was inserted, false if it was already present.
     */
    public static <T extends Comparable<? super T>> boolean insertSorted(List<T> iSortedList, T iItem) {
        return insertSorted(iSortedList, iItem, Comparator.naturalOrder());
    }

    /**
     * Inserts an item in to a list that is known to be sorted from
     * low to high. If the item already exists in the list the list
     * is left unchanged.
     *
     * @param iSortedList The list into which the item is being inserted. MUST be sorted low to high.
     * @param iItem The item being inserted.
     * @param <T> The type of the items in the list.
     * @param iComparator The method used for sorting.
     * @return True if the item was inserted, false if it was already present.
     */
    public static <T> boolean insertSorted(List<T> iSortedList, T iItem, Comparator<? super T> iComparator) {
        // The list must already be sorted by this same comparator, or the search result is
        // meaningless. If any element compares equal to iItem, the list is left unchanged.
        final int lSearch = Collections.binarySearch(iSortedList, iItem, iComparator);
        if (lSearch >= 0) {
            return false;
        }

        // On a miss, binarySearch returns -(insertionPoint) - 1. For example, searching for 4 in
        // [1,3,5] returns -3, and -1 * (-3 + 1) gives index 2.
        int lInsertIndex = -1 * (lSearch + 1);
        // The list must support positional add. A fixed-size or unmodifiable list throws
        // UnsupportedOperationException here.
        iSortedList.add(lInsertIndex, iItem);
        return true;
    }

    /**
     * Scans a collection for nulls. Returns true if a null is found, false otherwise.
     * It is an error to call this method with a null collection.
     *
     * @param iCollection The collection being scanned. Must not be null.
     * @return True if a null value is found, false otherwise.
     */
    public static boolean containsNull(Collection<?> iCollection) {
        // The elements are copied into a HashSet because HashSet always accepts contains(null).
        // Some collections throw on contains(null) instead of answering. An empty collection skips
        // the copy.
        if (!iCollection.isEmpty()) {
            return new HashSet<Object>(iCollection).contains(null);
        }
        return false;
    }

    /**
     * Casts the elements of a {@link Collection} from one type to another. Perhaps less likely to need to do it
     * this way is to do a cast on the object itself: <code>Collection&lt;T1&gt; list = getList(); List&lt;T2&gt; castedList = (List&lt;T2&gt;)t1;</code>.
     * Resorting to doing a cast of elements would seem to be rather heavy-handed but... the case arises where a third-party method (from library code for example)
     * returns a Collection&lt;T1&gt; and we cannot modify this Collection (e.g. .putAll(...), etc.). But, if we could otherwise just 'put all' the elements of this collection
     * into some other one and cast the elements at the same time such that we obtain a Collection&lt;T2&gt;... that could be useful. If it cannot be done due to a ClassCastException
     * then we're out of luck but failing out this way prohibits us from accidently getting any further using false sense of security. This method helps to abstract this
     * process into one call - yielding a Collection&lt;T2&gt; if possible. It also allows for the type of Collection produced to be customized in lieu of a List being produced by default.
     *
     * @param iInputCollection The input Collection&lt;T1&gt; whose elements we intend to cast.
     * @param iOutputCollectionSupplier A supplier of our output {@link Collection} whose elements are of type {@code T2}.
     * @param iToType The {@code Class<T2>} class used to perform the cast.
     * @param <T1> The class of the input collection elements.
     * @param <T2> The class of the output collection elements.
     * @param <CT2> The type of {@link Collection} which elements will be cast to. The {@link Supplier} provided to the method should return a {@link Collection} instance of this type.
     * @return The supplied output collection holding the cast elements.
     * @throws ClassCastException If the elements of the input collection cannot be cast to the class provided.
     */
    public static <T1, T2, CT2 extends Collection<T2>> CT2 castElements( final Collection<T1> iInputCollection,
                                                                         final Supplier<CT2> iOutputCollectionSupplier,
                                                                         final Class<T2> iToType ) {
        final CT2 lOutputCollection = iOutputCollectionSupplier.get();
        for( final T1 lElem : iInputCollection ) {

            // Null elements pass the check and are added as null, so the supplied output
            // collection must accept nulls.
            final boolean lElemOkOrIsNull = ( lElem == null ) || iToType.isInstance( lElem );
            if( !lElemOkOrIsNull ) {
                final String msg = String.format( "Expected all elements to be instances of %s, but found element of type %s.",
                                                  iToType.getSimpleName(),
                                                  lElem.getClass().getSimpleName() );
                // Elements before the bad one have already been added to the output collection.
                // That collection is not returned when this throws.
                throw new ClassCastException( msg );
            }

            lOutputCollection.add( iToType.cast( lElem ) );
        }
        return lOutputCollection;
    }
}
