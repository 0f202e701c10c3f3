package edu.belsavel.apt.model;

import java.util.Date;

/**
 * The dates of one observing cycle, as the cycle server gives them or a proposal file caches them,
 * and whether the cycle is active (open to proposals).
 */
public final class CycleData {

    private final Date fStartDate;
    private final Date fEndDate;
    private final boolean fIsActive;

    public CycleData(Date iStartDate, Date iEndDate, boolean iIsActive) {
        fStartDate = iStartDate;
        fEndDate = iEndDate;
        fIsActive = iIsActive;
    }

    public Date getStartDate() {
        return fStartDate;
    }

    public Date getEndDate() {
        return fEndDate;
    }

    public boolean isActive() {
        return fIsActive;
    }
}
