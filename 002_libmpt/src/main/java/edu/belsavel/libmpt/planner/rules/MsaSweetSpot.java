/*
 * Contract for a named sweet spot that reports a numeric margin.
 */
package edu.belsavel.libmpt.planner.rules;

public interface MsaSweetSpot
{
    String name();

    double getMargin();

}
