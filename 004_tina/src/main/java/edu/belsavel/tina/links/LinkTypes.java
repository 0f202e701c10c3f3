package edu.belsavel.tina.links;

/**
 * Some <em>but not all!</em> of the {@link TinaLinkType}s used by segments of the Tina framework.
 */
public enum LinkTypes implements TinaLinkType {
    /**
     * Enum constants are single instances, so they make stable map keys.
     */
    USES_TARGET,
    USES_ACQ_TARGET,
    
    AFTER,
    GROUP,
    SEQUENCE,
    SAME_ORIENT,
    ORIENT_FROM,
}
