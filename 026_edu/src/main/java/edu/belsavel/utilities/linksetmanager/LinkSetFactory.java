package edu.belsavel.utilities.linksetmanager;

import java.util.Collection;

/**
 * Makes the link set object for a group of connected edges of one type.
 */
public interface LinkSetFactory<V, E, T, S extends LinkSet<E, V, T>> {

    S manufactureLinkSet(Collection<E> iEdges, T iType, LinkTyper<V, E, T> iTyper);
}
