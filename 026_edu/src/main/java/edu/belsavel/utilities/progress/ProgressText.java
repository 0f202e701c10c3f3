/*
 * Prints a console line for a task each time its progress reaches that task's next report
 * threshold. Thresholds are kept per task in fTaskMap, start at 0 and step by fReportIncrement,
 * which defaults to 5.
 */
package edu.belsavel.utilities.progress;

import java.util.HashMap;
import java.util.Map;

public class ProgressText implements ProgressView {

    private final int fReportIncrement;
    private final Map<Object, Integer> fTaskMap = new HashMap<>();

    public ProgressText() {
        this(5);
    }

    public ProgressText(int iReportIncrement) {
        fReportIncrement = iReportIncrement;
    }

    @Override
    public void setProgress(Object iTask, double iProgress) {
        setProgress(iTask, iProgress, "");
    }

    @Override
    public void setProgress(Object iTask, double iProgress, String iLabel) {
        int lProgress = (int)iProgress;
        int lReportAt = fTaskMap.computeIfAbsent(iTask, key -> 0);
        if (lProgress >= lReportAt) {
            System.out.println("Task: " + iTask + iLabel + " now " + lProgress + "% done");
            fTaskMap.computeIfPresent(iTask, (key, val) -> nextIncrement(lProgress));
        }
    }

    private int nextIncrement(int iProgress) {
        // Gives the next multiple strictly above the value: with increment 5, 7 gives
        // 5*floorDiv(12,5)=10, and 10 gives 15.
        return fReportIncrement * Math.floorDiv(iProgress + fReportIncrement, fReportIncrement);
    }

}
