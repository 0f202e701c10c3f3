package edu.belsavel.tina.links;

import edu.belsavel.tina.model.TinaDocument;

/**
 * Endpoint of a TinaLink; its document decides whether updates are accepted.
 */
public interface LinkNode {

    /**
     * @return The TinaDocument root that this LinkNode is associated with, if it currently is. 
     */
    public TinaDocument getTinaDocument();
}
