package edu.belsavel.tina.links;

import org.jspecify.annotations.NonNull;

/**
 * Represents a directed link from one {@code LinkNode} to another, having the indicated type.
 * 
 * @param type The {@link TinaLinkType} that describes a relationship from the source of this Link to its target.
 * @param from The source of the link, from which this Link emanates
 * @param to The target of this link.
 */
public record TinaLink(@NonNull TinaLinkType type, @NonNull LinkNode from, @NonNull LinkNode to) {
}
