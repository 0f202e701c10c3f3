package edu.belsavel.tina.util;

import edu.belsavel.CoSI.Propagator;
import edu.belsavel.utilities.diagnostics.GeneralDiagnosticConstraint;

/**
 * Switches the diagnostic constraints between their batch priority (the default, 0) and the
 * highest priority, at which they run ahead of every other constraint. Loading, creating and
 * differencing switch the batch priority off around their work; the calls nest, and the batch
 * priority returns when the outermost call is undone.
 */
public final class TinaConstraintPriorities {

    /**
     * Lower runs earlier; every constraint of the application uses 0 or more.
     */
    public static final int HIGHEST_PRIORITY = -100;

    private static int sDisableCount = 0;

    private TinaConstraintPriorities() {
    }

    public static synchronized void disableBatchPriorities() {
        sDisableCount++;
        if (sDisableCount == 1) {
            GeneralDiagnosticConstraint.setConstraintPriority(HIGHEST_PRIORITY);
        }
    }

    /**
     * Undoes one disableBatchPriorities call; an unmatched call does nothing.
     */
    public static synchronized void enableBatchPriorities() {
        if (sDisableCount > 0) {
            sDisableCount--;
            if (sDisableCount == 0) {
                GeneralDiagnosticConstraint.setConstraintPriority(0);
            }
        }
    }

    /**
     * Runs a task that changes many values. With iPropagateAfterExecution its changes are
     * collected and propagated once it has finished, so the constraints see only the end state;
     * otherwise they propagate as it goes. The reporter hears when propagation is done.
     */
    public static void withProgressReporter(ProgressReporter iReporter, Runnable iTask, boolean iPropagateAfterExecution) {
        if (iPropagateAfterExecution) {
            Propagator.runAsConstraint(iTask);
        } else {
            iTask.run();
        }
        if (iReporter != null) {
            iReporter.report(100.0, 0, 0);
        }
    }

    /**
     * Hears how far the propagation of a task's changes has got.
     */
    public interface ProgressReporter {

        void report(double iProgressPercentage, int iNumConstraintsPropagated, int iNumConstraintsLeftToPropagate);
    }
}
