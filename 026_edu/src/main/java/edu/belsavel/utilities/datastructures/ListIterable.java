/*
 * Narrows Iterable so that iterator() returns a ListIterator for bidirectional traversal.
 */
package edu.belsavel.utilities.datastructures;

import java.util.ListIterator;

public interface ListIterable<T> extends Iterable<T>{
    @Override
    ListIterator<T> iterator();
}
