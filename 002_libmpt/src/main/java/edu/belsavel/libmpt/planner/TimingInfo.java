/*
 * Measures wall-clock time from construction and from the latest resetIteration, which also counts
 * iterations.
 */
package edu.belsavel.libmpt.planner;

/**
 * A simple class to track the time used by the Planner to do its searches.
 *
 */
public class TimingInfo {

    private long planStart = System.currentTimeMillis();
    /**
     * The first iteration starts with the plan; numIterations stays 0 until the first reset.
     */
    private long iterationStart = planStart;
    private long numIterations = 0;

    public void resetIteration() {
        iterationStart = System.currentTimeMillis();
        numIterations++;
    }

    public Double getSecondsLapsedForThisSolution() {
        // Milliseconds are divided by 1000.0, so 2500 ms reads as 2.5 seconds.
        return (System.currentTimeMillis() - iterationStart) / 1000.0;
    }

    public Double getSecondsLapsedForThisPlan() {
        return (System.currentTimeMillis() - planStart) / 1000.0;
    }

    public long getNumberOfIterations() {
        return numIterations;
    }

    @Override public String toString() {
        return "Iterations: " + numIterations + "; time on iteration: " + this.getSecondsLapsedForThisSolution() + "; total time: " + this.getSecondsLapsedForThisPlan();
    }
}
