package edu.belsavel.utilities.linksetmanager;

import java.util.Collection;

/**
 * A vertex of a link graph, such as a visit, that knows the edges (links) attached to it.
 */
public interface LinkableVertex<E> {

    Collection<E> getLinkedEdges();
}
