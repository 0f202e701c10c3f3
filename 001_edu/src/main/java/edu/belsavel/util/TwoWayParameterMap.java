package edu.belsavel.util;

import java.util.Collection;

/**
 * A map read in both directions between two sides, each named: a key of one side (a set of
 * parameter values) maps to the keys of the other side that go with it.
 */
public interface TwoWayParameterMap {

    /** The names of the two sides. */
    String[] getSideNames();

    /** Every key of the side. */
    Collection getSideKeys(String iSideName);

    /** Every value reached from the keys of the side. */
    Collection getSideValues(String iKeySideName);
}
