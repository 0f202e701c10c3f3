package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits;

/**
 * A range of roll angles from a start to an end, in degrees. Two ranges with the same ends are
 * equal.
 */
public record RollRange(double startDegrees, double endDegrees) implements SpikeRollRange {

    @Override
    public double getStartDegrees() {
        return startDegrees;
    }

    @Override
    public double getEndDegrees() {
        return endDegrees;
    }
}
