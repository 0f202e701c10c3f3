package edu.belsavel.util;

import java.util.Collection;

/**
 * A collection that accepts only elements of one class.
 */
public interface TypedCollection<T> extends Collection<T> {
}
