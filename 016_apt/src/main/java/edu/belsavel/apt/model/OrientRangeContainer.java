package edu.belsavel.apt.model;

import java.util.List;

/**
 * An element that holds orient ranges.
 */
public interface OrientRangeContainer {

    List<OrientRange> getOrientRangeList();

    void clearOrientRanges();

    /**
     * Whether two of the ranges overlap.
     */
    boolean anyOverlap();
}
