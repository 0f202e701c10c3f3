/*
 * Names the three kinds of strategy available for planning.
 */
package edu.belsavel.libmpt.planner.strategy;

public enum MsaStrategyType {

    CONSTRAINT_HEATMAP,
    FIELD_ASSESSMENT,
    SINGLE_POINT;

}
