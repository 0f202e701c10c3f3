package edu.belsavel.tina.links;

import java.util.Collection;

/**
 * Singleton empty graph that ignores all link updates.
 */
public class EmptyTinaLinkGraph extends TinaLinkGraph {
    public static final EmptyTinaLinkGraph INSTANCE = new EmptyTinaLinkGraph();
    
    private EmptyTinaLinkGraph() {
    }
    
    /**
     * Discards every update, so every query on this graph finds nothing.
     */
    @Override
    public void updateLinks(LinkAnchor iAnchor, Collection<TinaLink> iNewLinks) {}
}
