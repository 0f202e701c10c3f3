package edu.belsavel.schedulability.model;

import java.util.Date;

/**
 * Scheduling windows sampled over a span of time, from a start to an end date.
 */
public class StSampleSchedulingWindows implements StDoubleSchedulingWindows {

    private final Date fStart;
    private final Date fEnd;

    public StSampleSchedulingWindows(Date iStart, Date iEnd) {
        fStart = iStart;
        fEnd = iEnd;
    }

    public StSampleSchedulingWindows() {
        this(null, null);
    }

    public Date getStart() {
        return fStart;
    }

    public Date getEnd() {
        return fEnd;
    }
}
