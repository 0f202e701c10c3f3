package edu.belsavel.util;

import java.util.List;

/**
 * A list that accepts only elements of one class.
 */
public interface TypedList<T> extends TypedCollection<T>, List<T> {
}
