package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.roman.StatusServer;
import edu.belsavel.apt.roman.io.sql.RomanDatabaseRecord;
import edu.belsavel.roman.apt.model.core.RomanStatus;
import edu.belsavel.roman.apt.model.core.RomanVisitBuilder;

import java.util.Objects;

/**
 * A class representing a Visit record stored by the Roman observation status server.
 * <p>
 * This class is immutable except for the {@link #setExecutionPlanId(int)} method, there are no setters for any of the
 * other parameters.
 */
public class RomanVisit {

    /**
     * The unique visit ID.
     */
    private VisitId id;
    private final int targetId;
    private final String passPlan;
    private final int passPlanId;
    private final String targetName;
    private final String observationName;
    private final String mosaicTile;
    private final String dither;
    private final String regionOffset;
    private final String ra;
    private final String dec;
    private final boolean onHold;
    /**
     * The status this visit was created with.
     * <p>
     * {@link #getStatus()} looks the current status up by the visit's ID and passes this value along.
     */
    private final StatusServer.RomanVisitStatus status;

    /**
     * Get the {@link RomanVisitBuilder} instance that will return a built {@link RomanVisit}.
     *
     * @return the builder instance.
     */
    public static RomanVisitBuilder newBuilder(int iProgramId, int executionPlan) {
        return new RomanVisitBuilder(iProgramId, executionPlan);
    }

    /**
     * Creates a new Visit from the given information.
     */
    public RomanVisit(final VisitId visitId,
                      final int iTargetId,
                      final String iPassPlan, final int iPassPlanId,
                      final String iTargetName,
                      final String iObservationName,
                      final String iMosaicTile,
                      final String iDither,
                      final String iRegionOffset,
                      final String iRA, final String iDec,
                      final boolean iOnHold,
                      final StatusServer.RomanVisitStatus iStatus) {
        targetId = iTargetId;
        passPlan = iPassPlan;
        passPlanId = iPassPlanId;
        targetName = iTargetName;
        observationName = iObservationName;
        mosaicTile = iMosaicTile;
        dither = iDither;
        regionOffset = iRegionOffset;
        ra = iRA;
        dec = iDec;
        onHold = iOnHold;
        status = iStatus;
        id = visitId;
        // Every field is assigned before CoSI initialization runs.
        Cosi.completeInitialization(this, RomanVisit.class);
    }

    public VisitId getId() {
        return id;
    }

    /**
     * @return the SQL segment ID for this visit.
     */
    public String getSegmentId() {
        // Requires a non-null ID; a null ID throws NullPointerException here and in every other
        // ID-based getter.
        return id.asSqlSegmentId();
    }

    public RomanSegment.SegmentId getSegmentIdObject() {
        return id.getSegmentIdObject();
    }

    public int getTargetId() {
        return targetId;
    }

    public VisitType getType() {
        // Always this type, whatever data the visit holds.
        return VisitType.PRIME_TARGETED_FIXED;
    }

    public int getPass() {
        return id.pass;
    }

    public String getPassPlan() {
        return passPlan;
    }

    /**
     * An ID number for the pass plan of this visit.
     *
     * @return the ID of the pass plan associated with this visit.
     */
    public int getPassPlanId() {
        return passPlanId;
    }

    public int getSegment() {
        return id.segment;
    }

    public String getTargetName() {
        return targetName;
    }

    public int getObservation() {
        return id.observation;
    }

    public String getObsSpecName() {
        return observationName;
    }

    /**
     * The tile number is the visit component of the ID.
     */
    public int getTile() {
        return id.visit;
    }

    public String getMosaicTile() {
        return mosaicTile;
    }

    public String getRegionOffset() {
        return regionOffset;
    }

    public String getDither() {
        return dither;
    }

    public String getRA() {
        return ra;
    }

    public String getDec() {
        return dec;
    }

    public boolean isOnHold() {
        return onHold;
    }

    /**
     * @return The current status of this visit.
     */
    public StatusServer.RomanVisitStatus getStatus() {
        // The status is looked up by the SQL visit ID on every call, with the creation status
        // passed along. toString calls this, so printing a visit is not a plain field dump.
        return RomanStatus.getVisitStatus(this.getId().asSqlId(), status);
    }

    /**
     * Sets the execution plan number for this visit.
     * <p>
     * The execution plan ID is stored in the visit ID
     *
     * @param executionPlanNUmber the ID to use for this visit to create its ID.
     */
    public void setExecutionPlanId(int executionPlanNUmber) {
        // VisitId is immutable, so the whole ID is replaced. This changes equals and hashCode, so
        // a visit must not be changed while it is an element of a hash-based set or a map key.
        id = id.withExecutionPlanNumber(executionPlanNUmber);
    }

    @Override
    public boolean equals(final Object liO) {
        if (this == liO) return true;
        // Accepts either class being a subclass of the other, so a RomanVisit and a subclass
        // instance can compare equal. The check is symmetric, and the cast below relies on it.
        if (liO == null || !(getClass().isAssignableFrom(liO.getClass()) || liO.getClass().isAssignableFrom(getClass()))) return false;
        final RomanVisit lthat = (RomanVisit) liO;
        // Observation and tile are already part of the ID. passPlanId and regionOffset take no
        // part in equality.
        return targetId == lthat.targetId && getObservation() == lthat.getObservation()
                && getTile() == lthat.getTile() && Objects.equals(id, lthat.id)
                && Objects.equals(passPlan, lthat.passPlan) && Objects.equals(targetName, lthat.targetName)
                && Objects.equals(observationName, lthat.observationName)
                && Objects.equals(mosaicTile, lthat.mosaicTile) && Objects.equals(dither, lthat.dither)
                && Objects.equals(ra, lthat.ra) && Objects.equals(dec, lthat.dec)
                && Objects.equals(onHold, lthat.onHold) && status == lthat.status;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares.
        return Objects.hash(id, passPlan, targetId, targetName, getObservation(), observationName, getTile(),
                mosaicTile, dither, ra, dec, onHold, status);
    }

    @Override
    public String toString() {
        return "RomanVisit{'" + id + "', pass=" + getPass() + ", passPlan='" + getPassPlan() + "(" + getPassPlanId()
                + ")', target=" + getTargetId() + ", targetName='" + getTargetName() + "', obsSpec='" + getObsSpecName()
                + "', tile=" + getTile() + ", mosaicTile='" + getMosaicTile() + "', dither='" + getDither() + "', ra='"
                + getRA() + "', dec='" + getDec() + "', onHold='" + isOnHold() + "', status=" + getStatus() + "}";
    }

    public enum VisitType {
        /**
         * An observation record with an indicated visit Type that is not represented by one of the other type constants
         */
        GENERIC,
        PARALLEL_DARK_CALIBRATION,
        PARALLEL_EXTERNAL_CALIBRATION,
        /**
         * A visit associated with a segment with no prime parent
         */
        PARALLEL_PURE,
        PARALLEL_SLEW_CALIBRATION,
        PRIME_STATION_KEEPING,
        /**
         * A visit associated with an Observation {@code Target}
         */
        PRIME_TARGETED_FIXED,
        /**
         * A visit associated with an Observation without a {@code Target}
         */
        PRIME_UNTARGETED,
        PRIOR_MOMENTUM_UNLOAD;
    }

    /**
     * The unique identifier for a visit.
     * <p>
     * This identifier is <strong>not</strong> a SQL String; use {@link #asSqlId()} for that.
     */
    public static class VisitId implements Comparable<VisitId> {

        /**
         * These six numbers form the identity; equals and hashCode use exactly them.
         */
        public final int programId;
        public final int execution;
        public final int pass;
        public final int segment;
        public final int observation;
        public final int visit;

        /**
         * A segment ID constructed from the values in this visit.
         */
        public final RomanSegment.SegmentId segmentId;

        /**
         * Create a new visit ID.
         */
        public VisitId(final int iProgramId,
                       final int iExecution,
                       final int iPass,
                       final int iSegment,
                       final int iObs,
                       final int iVisit) {
            programId = iProgramId;
            execution = iExecution;
            pass = iPass;
            segment = iSegment;
            observation = iObs;
            visit = iVisit;
            // Derived once from the first four components. The with-copies go through this
            // constructor, so the segment ID always matches the numbers.
            segmentId = RomanSegment.SegmentId.of(programId, execution, pass, segment);
        }

        /**
         * Returns a <strong>human-readable</strong> visit ID.
         * <p>
         * The numbers are padded with leading zeros.
         *
         * @return the {@code pass.segment.observation.visit} identifier.
         */
        public String asDisplayID() {
            return String.format("%03d.%03d.%03d.%03d", pass, segment, observation, visit);
        }

        /**
         * Returns this visit ID as the SQL compatible string for use in making DB requests.
         *
         * @return the SQL visit identifier.
         */
        public String asSqlId() {
            return RomanDatabaseRecord.visitId(programId, execution, pass, segment, observation, visit);
        }

        /**
         * Returns this visit ID as a segment ID for SQL compatible segment queries.
         *
         * @return the SQL segment identifier.
         */
        public String asSqlSegmentId() {
            return RomanDatabaseRecord.segmentId(programId, execution, pass, segment);
        }

        public RomanSegment.SegmentId getSegmentIdObject() {
            return segmentId;
        }

        @Override
        public String toString() {
            // The display form, not the SQL form.
            return this.asDisplayID();
        }

        /**
         * Returns a new Visit ID created from this visit's parameters with the programId number replaced.
         */
        public VisitId withProgramIdNumber(final int iProgramId) {
            return new VisitId(iProgramId, execution, pass, segment, observation, visit);
        }

        /**
         * Returns a new Visit ID created from this visit's parameters with the execution plan number replaced.
         */
        public VisitId withExecutionPlanNumber(final int iExecutionId) {
            return new VisitId(programId, iExecutionId, pass, segment, observation, visit);
        }

        @Override
        public boolean equals(final Object liO) {
            if (this == liO) return true;
            if (liO == null || getClass() != liO.getClass()) return false;
            final VisitId llVisitId = (VisitId) liO;
            return programId == llVisitId.programId && execution == llVisitId.execution && pass == llVisitId.pass && segment == llVisitId.segment && observation == llVisitId.observation && visit == llVisitId.visit;
        }

        @Override
        public int hashCode() {
            return Objects.hash(programId, execution, pass, segment, observation, visit);
        }

        /**
         * Program ID and execution are not part of this order, so two IDs differing only in those
         * compare as 0 while equals is false. Zero padding makes the text order numeric only up to
         * 999 per part; "1000" sorts before "999".
         */
        @Override
        public int compareTo(final VisitId iOtherID) {
            // Ordered by the display ID
            return this.asDisplayID().compareTo(iOtherID.asDisplayID());
        }

    }

}
