package edu.belsavel.jwst.apt.model.links;

import java.util.SortedSet;

/**
 * Anything that makes links between observations or visits: a link requirement, an observation
 * (the links between its own visits) and the proposal (all of them).
 */
public interface JwstLinkProvider {

    SortedSet<JwstLink> getLinks();

}
