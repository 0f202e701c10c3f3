package edu.belsavel.utilities.linksetmanager;

import java.util.Collection;

/**
 * A group of edges of one type that are connected through shared vertices.
 */
public interface LinkSet<E, V, T> {

    Collection<E> getEdges();

    Collection<V> getVertexes();

    T getType();
}
