package edu.belsavel.roman.apt.model.links;

import edu.belsavel.apt.model.links.LinkProvider;

/**
 * An element of a Roman program that holds or implies links between its survey steps.
 */
public interface RomanLinkProvider extends LinkProvider<RomanLink> {
}
