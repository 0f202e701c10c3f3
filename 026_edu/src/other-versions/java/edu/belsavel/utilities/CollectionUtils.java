package edu.belsavel.utilities;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Static helpers for sorted insertion and null checks on collections.
 */
public class CollectionUtils {

  /**
   * If the item is not already in the sorted list, then it is
   * inserted at the appropriate position. If the item is already 
   * in the list, the list is not modified. 
   * <p>
   * Returns true if the item was added to the list
   * 
   * @param iSortedList the (sorted) list to insert the item in
   * @param iItem the item to potentially insert
   */
  static public <T extends Comparable<? super T>> boolean insertSorted(List<T> iSortedList, T iItem) {
    // Uses the elements' own compareTo, so the list must already be sorted ascending by that
    // ordering.
    return insertSorted(iSortedList, iItem, Comparator.naturalOrder());
  }

  /**
   * If the item is not already in the sorted list, then it is
   * inserted at the appropriate position. If the item is already 
   * in the list, the list is not modified. 
   * <p>
   * Returns true if the item was added to the list
   * 
   * @param iSortedList the (sorted) list to insert the item in
   * @param iItem the item to potentially insert
   * @param iComparator the ordering of the list
   */
  static public <T> boolean insertSorted(List<T> iSortedList, T iItem, Comparator<? super T> iComparator) {
    // The list must already be sorted by iComparator, or the position found is undefined. An
    // element that compares equal counts as present even if equals() says otherwise.
    int lSearch = Collections.binarySearch(iSortedList, iItem, iComparator);
    if (lSearch >= 0)
      return false;
    // binarySearch returns -(insertion point) - 1 for a missing item, so -3 gives index 2.
    int lInsertIndex = -1 * (lSearch + 1);
    iSortedList.add(lInsertIndex, iItem);
    return true;
  }

  public static boolean containsNull(Collection<?> iCollection) {
    // An empty collection returns false without copying. Otherwise the copy means contains(null)
    // is asked of a HashSet, which accepts null queries whatever collection type was passed in.
    return !iCollection.isEmpty() && new HashSet<>(iCollection).contains(null);
  }
}
