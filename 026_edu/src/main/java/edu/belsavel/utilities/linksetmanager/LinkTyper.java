package edu.belsavel.utilities.linksetmanager;

import java.util.List;

/**
 * Tells the LinkSetManager which kinds of link set an edge belongs to.
 */
public interface LinkTyper<V, E, T> {

    /** The link set types of the edge, each one of {@link #getPossibleLinkSetTypes}. */
    List<T> getLinkSetTypes(E iEdge);

    /** Every link set type this typer can give. */
    List<T> getPossibleLinkSetTypes();
}
