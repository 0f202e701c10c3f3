package edu.belsavel.apt.model.links;

import java.util.SortedSet;

/**
 * An element of a proposal that holds or implies links of type T between its observations.
 */
public interface LinkProvider<T> {

    SortedSet<T> getLinks();
}
