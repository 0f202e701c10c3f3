/*
 * Builds one visit-overheads row keyed by program, observation and visit number, with eleven
 * overhead durations copied from the visit's timings. Each of the eleven column-name constants is
 * written exactly once in the constructor. All values are read when the record is constructed, so
 * the row reflects the timings at that moment.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.JwstVisitTimings;

class VisitOverheadsRecord extends JwstAbstractDatabaseRecord {
    /**
     * Column names for the duration columns, paired one-to-one with the timing getters in the
     * constructor.
     */
    public static final String EXPOSURE_OVERHEAD_DURATION = "exposure_overhead_duration";
    public static final String INSTRUMENT_OVERHEAD_DURATION = "instrument_overhead_duration";
    public static final String IRS2_OVERHEAD_DURATION = "irs2_overhead_duration";
    public static final String MECHANISM_MOTION_DURATION = "mechanism_motion_duration";
    public static final String MSA_CONFIGURATION_DURATION = "msa_configuration_duration";
    public static final String OBSERVATORY_OVERHEAD_DURATION = "observatory_overhead_duration";
    public static final String OSS_SCRIPT_OVERHEAD_DURATION = "oss_script_overhead_duration";
    public static final String SMALL_ANGLE_MANEUVER_DURATION = "small_angle_maneuver_duration";
    public static final String TARGET_ACQUISITION_DURATION = "target_acquisition_duration";
    public static final String DIRECT_SCHEDULING_OVERHEAD_DURATION = "direct_scheduling_overhead_duration";
    public static final String VISIT_LEVEL_OVERHEAD_DURATION = "visit_level_overhead_duration";

    public VisitOverheadsRecord(JwstVisit iVisit, int iProgramID) {
        JwstObservation lObs = iVisit.getObservation();
        // The timings object must be present: the first getter call dereferences it, so a null
        // would throw NullPointerException.
        JwstVisitTimings lTimings = iVisit.getTimings();

        put("program", iProgramID);
        put("observation", lObs.getNumber());
        put("visit", iVisit.getNumber());
        // The instrument overhead column takes the timings' general overhead duration, the same
        // value VisitRecord writes as overhead_duration.
        put(INSTRUMENT_OVERHEAD_DURATION, lTimings.getOverheadDuration());
        put(SMALL_ANGLE_MANEUVER_DURATION, lTimings.getSamDuration());
        put(TARGET_ACQUISITION_DURATION, lTimings.getTargetAcqDuration());
        put(EXPOSURE_OVERHEAD_DURATION, lTimings.getExposureOverhead());
        // The mechanism motion column is filled from the filter-move duration.
        put(MECHANISM_MOTION_DURATION, lTimings.getFilterMoveDuration());
        put(OSS_SCRIPT_OVERHEAD_DURATION, lTimings.getOssCompilationOverhead());
        put(MSA_CONFIGURATION_DURATION, lTimings.getMsaConfigOverhead());
        put(IRS2_OVERHEAD_DURATION, lTimings.getIrs2Overhead());
        put(VISIT_LEVEL_OVERHEAD_DURATION, lTimings.getVisitOverhead());
        put(OBSERVATORY_OVERHEAD_DURATION, lTimings.getObservatoryOverheads());
        put(DIRECT_SCHEDULING_OVERHEAD_DURATION, lTimings.getDirectSchedulingOverheads());
    }

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.VISIT_OVERHEADS;
    }
}
