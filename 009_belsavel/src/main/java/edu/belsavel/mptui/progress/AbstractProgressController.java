package edu.belsavel.mptui.progress;

import edu.belsavel.libmpt.ProgressReporter;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.stream.Collectors;

/**
 * Reports the progress of nested work. The first reporter covers the whole, 0 to 1; each reporter
 * made while another is open covers the given fraction of one step of that one.
 */
public abstract class AbstractProgressController {

    private final Deque<Reporter> fReporters = new ArrayDeque<>();

    public ProgressReporter newReporter(String iName, int iSteps, double iFraction) {
        Reporter lParent = fReporters.peek();
        double lScale = lParent == null ? 1. : lParent.fScale / Math.max(1, lParent.fSteps) * iFraction;
        Reporter lReporter = new Reporter(iName, iSteps, lScale, lParent == null ? 0. : lParent.fProgress);
        fReporters.push(lReporter);
        lReporter.report();
        return lReporter;
    }

    /**
     * Called once the work is over, whether it ended or was canceled.
     */
    public void doneReporting() {
    }

    protected abstract void provideReport(String iMessage, double iProgress);

    protected abstract boolean isCanceled();

    /**
     * Shows a message to the user; by default it is only reported.
     */
    protected void showMessage(String iMessage) {
        provideReport(iMessage, fReporters.isEmpty() ? 1. : fReporters.peek().fProgress);
    }

    private String progressMessage() {
        return fReporters.stream()
                .map(lReporter -> lReporter.fName + " [" + lReporter.fStep + "/" + lReporter.fSteps + "]"
                        + (lReporter.fMessage == null ? "" : " " + lReporter.fMessage))
                .collect(Collectors.joining("\n"));
    }

    private class Reporter implements ProgressReporter {
        private final String fName;
        private final int fSteps;
        private final double fScale;
        private final double fStart;
        private double fProgress;
        private int fStep = 0;
        private String fMessage;

        Reporter(String iName, int iSteps, double iScale, double iStart) {
            fName = iName;
            fSteps = iSteps;
            fScale = iScale;
            fStart = iStart;
            fProgress = iStart;
        }

        private void report() {
            provideReport(progressMessage(), fProgress);
        }

        @Override
        public void next() {
            next(1);
        }

        @Override
        public void next(int iSteps) {
            fStep += iSteps;
            fProgress += (double) iSteps / Math.max(1, fSteps) * fScale;
            report();
        }

        /**
         * Ends this reporter (and any still open inside it) at the end of its share.
         */
        @Override
        public void done() {
            if (!fReporters.contains(this)) {
                return;
            }
            while (fReporters.peek() != this) {
                fReporters.pop();
            }
            fStep = fSteps;
            fProgress = fStart + fScale;
            report();
            fReporters.pop();
            if (!fReporters.isEmpty()) {
                fReporters.peek().fProgress = fProgress;
            }
        }

        @Override
        public boolean isCanceled() {
            return AbstractProgressController.this.isCanceled();
        }

        @Override
        public ProgressReporter newReporter(String iName, int iSteps, double iFraction) {
            return AbstractProgressController.this.newReporter(iName, iSteps, iFraction);
        }

        @Override
        public void setMessage(String iMessage) {
            fMessage = iMessage;
            report();
        }

        @Override
        public void showMessageDialog(String iMessage) {
            showMessage(iMessage);
        }
    }
}
