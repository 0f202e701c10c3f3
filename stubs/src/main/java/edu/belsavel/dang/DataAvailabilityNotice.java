// Stand-in for the data availability notice library of the operations file drop (see
// AptDataAvailabilityNoticeGenerator, which writes the notices): only the environments a notice is
// addressed to.
package edu.belsavel.dang;

public final class DataAvailabilityNotice {

    /**
     * The operations environment that picks up the notice.
     */
    public enum DanEnv {
        DEV,
        TEST,
        OPS
    }

    private DataAvailabilityNotice() {
    }
}
