package edu.belsavel.jwst.apt.model;

import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;

public class NirSpecIrs2ExposureSsrDataRate extends NirSpecExposureSsrDataRate {
    protected static final Integer IRS2_TOTAL_ROWS = 1024;

    public NirSpecIrs2ExposureSsrDataRate(JwstExposureSpecification iExposure) {
        super(iExposure);
    }

    // IRS2 mode's number of packets per file is a little different than other subarrays
    // because the IRS2 mode has a set number of rows per frame (1024). So here we take
    // the ceiling (partial packet) rather than the floor value of the division
    @Override
    protected void initializeNPacketsPerFile() {
        // Example: 300 rows per packet gives ceil(1024 / 300) = 4 packets, where the floor would
        // give 3.
        fNPacketsPerFile = (int) Math.ceil(IRS2_TOTAL_ROWS / (double) fRowsPerPacket);
    }
}
