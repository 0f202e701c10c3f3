package edu.belsavel.utilities.linksetmanager;

import java.util.Collection;

/**
 * An edge of a link graph, such as a link between visits, that knows the vertices it joins.
 */
public interface LinkableEdge<V> {

    Collection<V> getLinkedVertices();
}
