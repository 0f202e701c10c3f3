package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links;

/**
 * The kinds of sequential link.
 */
public enum SpikeLinkType {
    /**
     * The second visit runs after the first.
     */
    AFTER
}
