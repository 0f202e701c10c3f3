package edu.belsavel.jwst.msa.instrument;

import edu.belsavel.libmpt.planner.rules.MsaSweetSpot;

/**
 * How much of a source's light a shutter must pass for the source to count as well placed: the
 * planner keeps a source this margin (a fraction of the shutter width) away from the shutter's
 * edges. Older files stored the margin itself (0.02 for PERCENT_25, and so on).
 */
public enum SWEETSPOT_THROUGHPUT implements MsaSweetSpot {
    PERCENT_0(0.0),
    PERCENT_25(0.02),
    PERCENT_50(0.04),
    PERCENT_75(0.06),
    PERCENT_90(0.075);

    private final double fMargin;

    SWEETSPOT_THROUGHPUT(double iMargin) {
        fMargin = iMargin;
    }

    @Override
    public double getMargin() {
        return fMargin;
    }
}
