package edu.belsavel.apt.model.toolinterfaces.visitplanner;

import java.util.Date;

/**
 * A span of time in which the visit planner found a visit can start.
 */
public class VpSchedulableWindow {

    private final Date fStart;
    private final Date fEnd;

    public VpSchedulableWindow(Date iStart, Date iEnd) {
        fStart = iStart;
        fEnd = iEnd;
    }

    public Date getStart() {
        return fStart;
    }

    public Date getEnd() {
        return fEnd;
    }
}
