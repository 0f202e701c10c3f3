/*
 * Models one JWST pointing: its exposure, its target, tile, exposure and dither ordering numbers,
 * its aperture, its target and its base and dither offsets in the aperture's ideal frame. At
 * construction the two offsets are summed and mapped once through the aperture into V2/V3, and a
 * PointingDistances helper is bound to the finished object. Later setters touch only scheduling
 * state: the visit, the break-point flag, parallel pointings, the dark and pure-parallel slots,
 * and an exposure override. Sky positions, parallel slot durations and attitude transforms are
 * derived from that state on demand. Builder assembles pointings from
 * template/target/tile/exposure choices, and BuilderFromPointing copies an existing pointing with
 * selected fields replaced.
 */
package edu.belsavel.jwst.apt.model.pointing;

import Jama.Matrix;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.jwst.PureParallelSlotServer;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.toolinterfaces.PointingProvider;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.apt.utilities.offsets.Offset;
import edu.belsavel.jwst.apt.model.JwstMosaicTile;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.SubordinateExposureSpec;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.solarsystem.JwstMovingTarget;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.coords.Transform;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Models a single pointing.
 */
public final class JwstPointing implements PointingProvider {

    /**
     * Level at which a visit may break before or after the pointing; isAtomicWith gives
     * PRIME_VISIT special handling, and the list calculator starts its stages at TARGET.
     */
    public static enum VisitBreakingLevel {
        FORCED, // The pointing is forcing a visit break. Used for target acquisitions
        PRIME_VISIT, // The pointing must be executed in a visit in which the prime SR is present (at start of visit)
        REPEAT,
        TARGET,
        APERTURE,
        TILE,
        MSA_CONFIG,
        FILTER,
        DITHER,
        SUBDITHER,
        MAX_BREAKING_LEVEL,
        NONE;
    }

    /**
     * Only SCIENCE pointings can report nonzero external or dark parallel slot durations;
     * isTargetAcq tests for TARGET_ACQUISITION.
     */
    public static enum PointingType {
        BASE,
        TARGET_ACQUISITION,
        SETUP,
        SCIENCE,
        PARALLEL
    }

    /**
     * IMPLICIT pointings get no external parallel slot, and they change the dither-index rule in
     * isExposureSequenceStartPoint.
     */
    public static enum PointingVisibility {
        EXPLICIT,
        IMPLICIT;
    }

    /**
     * Held in a CosiObject and empty until setVisit is called.
     */
    private CosiObject<JwstVisit> visit;
    private final int targetOrderNumber;
    private final int tileNumber;
    private final int exposureOrderNumber;
    private final int ditherIndexNumber;
    /**
     * Not final because overrideExposure can replace it; v2v3, the aperture and the ordering
     * numbers are not recomputed when that happens.
     */
    private JwstExposureSpecification exposure;
    private final SiafEntry aperture;
    private final NumberedTarget target;
    /**
     * The points themselves are final and are written only by the private setters the constructor
     * calls, and the getters hand out copies, so the offsets stay fixed and v2v3 stays consistent
     * with them.
     */
    private final Point2D.Double baseOffset;
    private final Point2D.Double ditherOffset;
    private final Coords v2v3;
    private final VisitBreakingLevel visitBreakingLevel;
    private final PointingType pointingType;
    private final PointingVisibility fPointingVisibility;
    /**
     * Null means unset; getDarkParallelSlotDuration reports 0 in that case.
     */
    private Integer fDarkParallelSlotDuration;
    private final CosiBoolean fIsBreakPoint;
    /**
     * Filled only through clearAndAddParallelPointings; getParallelPointings exposes this live
     * set.
     */
    private Set<JwstPointing> fParallelPointings;

    /**
     * Created last in the constructor, from this, after v2v3 is known.
     */
    private final PointingDistances fDistances;

    private PureParallelSlotServer.PureParallelSlot fPureParallelSlot;

    /** Constructor **/
    public JwstPointing(
            final JwstExposureSpecification iExp,
            final int iTargNum,
            final int iTileNum,
            final int iExpNum,
            final int iDitherIndex,
            final SiafEntry iAperture,
            final NumberedTarget iTarget,
            final Point2D.Double iBaseOffset,
            final Point2D.Double iDitherOffset,
            final VisitBreakingLevel iPointingLevel) {
        // Defaults to a SCIENCE pointing with EXPLICIT visibility.
        this(iExp, iTargNum, iTileNum, iExpNum, iDitherIndex, iAperture, iTarget, iBaseOffset, iDitherOffset, iPointingLevel, PointingType.SCIENCE, PointingVisibility.EXPLICIT);
    }

    public JwstPointing(
            final JwstExposureSpecification iExp,
            final int iTargNum,
            final int iTileNum,
            final int iExpNum,
            final int iDitherIndex,
            final SiafEntry iAperture,
            final NumberedTarget iTarget,
            final Point2D.Double iBaseOffset,
            final Point2D.Double iDitherOffset,
            final VisitBreakingLevel iPointingLevel,
            final PointingType iType) {
        // Defaults to EXPLICIT visibility.
        this(iExp, iTargNum, iTileNum, iExpNum, iDitherIndex, iAperture, iTarget, iBaseOffset, iDitherOffset, iPointingLevel, iType, PointingVisibility.EXPLICIT);
    }

    public JwstPointing(
            final JwstExposureSpecification iExp,
            final int iTargNum,
            final int iTileNum,
            final int iExpNum,
            final int iDitherIndex,
            final SiafEntry iAperture,
            final NumberedTarget iTarget,
            final Point2D.Double iBaseOffset,
            final Point2D.Double iDitherOffset,
            final VisitBreakingLevel iPointingLevel,
            final PointingType iType,
            final PointingVisibility iPointingVisibility) {
        fDarkParallelSlotDuration = null;
        fParallelPointings = new HashSet<>();
        fIsBreakPoint = CosiBoolean.make(false);
        this.visit = new CosiObject<>();
        // The offset points must exist before setBaseOffset and setDitherOffset copy coordinates
        // into them; those setters would fail on null fields.
        this.baseOffset = new Point2D.Double();
        this.ditherOffset = new Point2D.Double();

        // Exposure and aperture are null-checked here; the target may be null, and a null offset
        // fails inside its setter when it is dereferenced.
        exposure = Objects.requireNonNull(iExp);
        targetOrderNumber = iTargNum;
        tileNumber = iTileNum;
        exposureOrderNumber = iExpNum;
        ditherIndexNumber = iDitherIndex;
        aperture = Preconditions.checkNotNull(iAperture);
        target = iTarget;
        setBaseOffset(iBaseOffset);
        setDitherOffset(iDitherOffset);
        visitBreakingLevel = iPointingLevel;
        pointingType = iType;
        fPointingVisibility = iPointingVisibility;

        // Must follow the offset setters, because it reads the copied offsets and the aperture.
        v2v3 = calculateV2V3(getBaseOffset(), getDitherOffset(), getAperture());

        fDistances = new PointingDistances(this);
        fPureParallelSlot = null;

    }

    public JwstExposureSpecification getExposure() {
        return Objects.requireNonNull(exposure);
    }

    /**
     * Only the exposure reference changes; v2v3, the aperture and the numbering keep the values
     * from construction.
     */
    public void overrideExposure(final JwstExposureSpecification iExp) {
        exposure = Objects.requireNonNull(iExp);
    }

    /**
     * Returns the primary (science) exposure.  For subordinates, this will deference to their parents.
     *
     * @return The non-subordinate exposure
     */
    public JwstExposureSpecification getPrimaryExposure() {
        // Follows a single parent link: a subordinate exposure resolves to its parent science
        // exposure, and anything else is returned as is.
        return getExposure() instanceof SubordinateExposureSpec
                ? ((SubordinateExposureSpec)getExposure()).getParentScienceExposure()
                : getExposure();
    }

    /**
     * Returns the visit that this pointing is in.  If the pointing has not be placed in a visit, null is returned.
     *
     * @return The visit that this pointing is in.
     */
    public JwstVisit getVisit() {
        return visit.get();
    }

    public void setVisit(final JwstVisit iVisit) {
        visit.set(iVisit);
    }

    public int getTargetOrderNumber() {
        return targetOrderNumber;
    }

    public int getTileNumber() {
        return tileNumber;
    }

    public int getExposureOrderNumber() {
        return exposureOrderNumber;
    }

    public int getDitherIndexNumber() {
        return ditherIndexNumber;
    }

    public SiafEntry getAperture() {
        return aperture;
    }

    public NumberedTarget getTarget() {
        return target;
    }

    public Coords getV2V3() {
        return v2v3;
    }

    /*
     * RA/Dec accessors; a missing position yields 0.
     */
    public double getRA() {
        return getRA(getCoords());
    }

    public double getRAAtCommonEpoch() {
        return getRA(getCoordsAtCommonEpoch());
    }

    /**
     * Maps a null position to 0.0 through the Optional chain; getDec does the same.
     */
    private double getRA(Coords iCoords) {
        return Optional.ofNullable(iCoords).map(Coords::ra).map(Angle::getValue).orElse(0.0);
    }

    public double getDec() {
        return getDec(getCoords());
    }

    public double getDecAtCommonEpoch() {
        return getDec(getCoordsAtCommonEpoch());
    }

    private double getDec(Coords iCoords) {
        return Optional.ofNullable(iCoords).map(Coords::dec).map(Angle::getValue).orElse(0.0);
    }

    /**
     * Maps the stored v2v3 back into this aperture's ideal frame with vToIdl, whereas v2v3 was
     * built with idlToVPrecise.
     */
    public Point2D.Double getIdl() {
        return getAperture().vToIdl(v2v3);
    }

    /**
     * Offsets are summed in the ideal frame and transformed once, for example base (1.0, 2.0) plus
     * dither (0.5, -0.5) gives (1.5, 1.5) for idlToVPrecise; neither input point is modified.
     */
    public static Coords calculateV2V3(final Point2D.Double baseOffset, final Point2D.Double ditherOffset,
            final SiafEntry aperture) {
        final Point2D.Double lCombinedOffset = new Point2D.Double();
        lCombinedOffset.x = baseOffset.x + ditherOffset.x;
        lCombinedOffset.y = baseOffset.y + ditherOffset.y;
        return aperture.idlToVPrecise(lCombinedOffset);
    }

    /**
     * Returns a copy of the base offset (so that with these know callers can't do anything to screw up the tree)
     * @return the base offset, unaffected by dither.
     */
    public Point2D.Double getBaseOffset() {
        return new Point2D.Double(baseOffset.x, baseOffset.y);
    }

    /**
     * Copies coordinates into the owned point rather than keeping the caller's object, so later
     * changes by the caller do not move this pointing.
     */
    private void setBaseOffset(final Point2D.Double iOffset) {
        baseOffset.x = iOffset.x;
        baseOffset.y = iOffset.y;
    }

    /**
     * Returns a copy of the dither offset (so that with these know callers can't do anything to screw up the tree)
     * @return the dither offset.
     */
    public Point2D.Double getDitherOffset() {
        return new Point2D.Double(ditherOffset.x, ditherOffset.y);
    }

    private void setDitherOffset(final Point2D.Double iOffset) {
        ditherOffset.x = iOffset.x;
        ditherOffset.y = iOffset.y;
    }

    /**
     * Same sum that calculateV2V3 uses, returned as a new point on each call.
     */
    public Point2D.Double getTotalOffset() {
        return new Point2D.Double(baseOffset.x + ditherOffset.x, baseOffset.y + ditherOffset.y);
    }

    /**
     * Returns the level at which we can break before or after this pointing.
     *
     * @return the visit breaking level of this pointing
     */
    public VisitBreakingLevel getVisitBreakingLevel() {
        return visitBreakingLevel;
    }

    public PointingType getPointingType() {
        return pointingType;
    }

    public Angle getPointingDistance(JwstPointing iEnd) {
        return distance().getPointingDistance(iEnd);
    }

    public PointingDistances distance() {
        return fDistances;
    }

    /**
     * False when the exposure has no observation; otherwise true if the observation's requirements
     * forbid parallel attachments or the observation is itself pure parallel.
     */
    private boolean hasSrRequiringNoParallels() {
        final JwstExposureSpecification lExp = getExposure();

        if (lExp == null || lExp.getObservation() == null) {
            return false;
        }

        final JwstObservation lObs = lExp.getObservation();
        final JwstSpecialRequirements lSRs = lObs.getRequirements();
        return lSRs.hasNoParallelAttachments() || lObs.isPureParallel();
    }

    /**
     * Returns 0 unless this is an explicit SCIENCE pointing on a non-moving target whose exposure
     * allows parallels and whose observation does not rule them out. Otherwise the slot is the
     * parallel duration plus the duration of every exposure after the first: with a parallel
     * duration of 100, an exposure duration of 50 and 3 exposures, the result is 100 + 50 * 2 =
     * 200, and a single exposure gives just 100.
     */
    public Integer getExternalParallelSlotDuration() {
        final JwstExposureSpecification lExp = getExposure();

        if (getPointingType() != PointingType.SCIENCE
                || lExp == null
                || hasSrRequiringNoParallels()
                || !lExp.allowsParallels()
                || isImplicit()
                || getTarget() instanceof JwstMovingTarget) {
            return 0;
        } else {
            return lExp.getParallelDuration() +
                    (lExp.getExposureDurationAsInteger(false) * (lExp.getNumberOfExposures() - 1));
        }
    }

    /**
     * Uses the same gating as the external slot, minus the implicit and moving-target checks, and
     * returns the stored value, or 0 when none was set.
     */
    public Integer getDarkParallelSlotDuration() {
        final JwstExposureSpecification lExp = getExposure();

        if (getPointingType() != PointingType.SCIENCE
                || lExp == null
                || hasSrRequiringNoParallels()
                || !lExp.allowsParallels()
                || fDarkParallelSlotDuration == null) {
            return 0;
        } else {
            return fDarkParallelSlotDuration;
        }
    }

    public void setDarkParallelSlotDuration(final Integer iDuration) {
        fDarkParallelSlotDuration = iDuration;
    }

    /**
     * Only FixedTarget targets have a position, so a null target, a moving target or any other
     * type gives null; the instanceof test alone would also reject null.
     */
    public Coords getCoords() {
        if ((getTarget() != null) && (getTarget() instanceof FixedTarget)) {
            return ((FixedTarget) getTarget()).getComputedPosition();
        }
        return null;
    }

    /**
     * Uses the observation's common epoch when there is one, otherwise the same computed position
     * as getCoords.
     */
    public Coords getCoordsAtCommonEpoch() {
        if ((getTarget() != null) && (getTarget() instanceof FixedTarget)) {
            final FixedTarget target = (FixedTarget)getTarget();
            final Optional<Date> commonEpoch = getCommonEpoch();
            return commonEpoch.isPresent() ?
                    target.getCoordinatesAtEpoch(commonEpoch.get()) :
                    target.getComputedPosition();
        }
        return null;
    }

    /**
     * Empty when the exposure has no observation or the observation has no common epoch, since
     * Optional.map turns a null result into empty.
     */
    public Optional<Date> getCommonEpoch() {
        return Optional.ofNullable(getExposure())
                .map(JwstExposureSpecification::getObservation)
                .map(JwstObservation::getCommonEpoch);
    }

    public boolean isImplicit() {
        return (fPointingVisibility == PointingVisibility.IMPLICIT);
    }

    public boolean isTargetAcq() {
        return (getPointingType() == PointingType.TARGET_ACQUISITION);
    }

    public boolean countExposureTiming() {
        return (getExposure() != null) && (getExposure().countTiming());
    }

    /**
     * Get the V coordinate position associated with the given position on the sky.
     */
    public Coords vCoordAtSkyPosition(Coords iSkyPosition, Angle iV3Pa) {
        return vCoordAtSkyPosition(v2v3, getCoords(), iV3Pa, iSkyPosition);
    }

    protected static Coords vCoordAtSkyPosition(Coords iV2V3Position,
            Coords iSkyRaDec,
            Angle iV3Pa,
            Coords iSkyPositionToConvert) {
        // Builds the attitude that puts the sky position at the given V2/V3 point with the given
        // V3 position angle, then maps the other sky position through it.
        Matrix telescopeMatrix = Transform.createTelescopeAttitudeMatrix(iV2V3Position, iSkyRaDec, iV3Pa);
        return Transform.vCoordAtSkyPosition(iSkyPositionToConvert, telescopeMatrix);
    }

    /**
     * Get the Ra/Dec position associated with the given V coords
     */
    public Coords skyPositionatVCoord(Coords iV2V3, Angle iV3Pa) {
        final Matrix telescopeMatrix;

        // A null target position is replaced by RA/Dec (0, 0), so the result is then only
        // meaningful as an offset from that origin.
        if (getCoords() != null) {
            telescopeMatrix = Transform.createTelescopeAttitudeMatrix(getV2V3(),
                    getCoords(),
                    iV3Pa);
        } else { // without a position, use a dummy one so offsets can still be returned
            telescopeMatrix = Transform.createTelescopeAttitudeMatrix(getV2V3(),
                    new Coords(Angle.arcsecs(0), Angle.arcsecs(0)),
                    iV3Pa);
        }

        return Transform.skyPositionAtVCoord(iV2V3, telescopeMatrix);
    }

    /**
     * @return isBreakPoint - true if this pointing is a break point
     */
    public Boolean isBreakPoint() {
        return fIsBreakPoint.get();
    }

    public void setBreakPoint(Boolean iIsBreakPoint) {
        fIsBreakPoint.set(iIsBreakPoint);
    }

    /**
     * @return true if this pointing is a break point, the first dither position, or the second one when not implicit
     */
    public boolean isExposureSequenceStartPoint() {
        // For example, an explicit pointing at dither index 1 is a start point, an implicit one at
        // index 1 is not unless flagged as a break point, and index 2 counts only as a break
        // point.
        boolean lPrevBreakpoint = isBreakPoint();
        return lPrevBreakpoint || (getDitherIndexNumber() == 0) || (getDitherIndexNumber() == 1 && !isImplicit());
    }

    /**
     * Clears before adding, so the set afterwards holds exactly the given pointings; JwstPointing
     * does not override equals, so duplicates collapse only when they are the same object.
     */
    public void clearAndAddParallelPointings(final List<JwstPointing> iPoints) {
        fParallelPointings.clear();
        fParallelPointings.addAll(iPoints);
    }

    /**
     * Returns the live set, so callers' changes affect this pointing.
     */
    public Set<JwstPointing> getParallelPointings() {
        return fParallelPointings;
    }

    public void setPureParallelSlot(final PureParallelSlotServer.PureParallelSlot iSlot) {
        fPureParallelSlot = iSlot;
    }

    public PureParallelSlotServer.PureParallelSlot getPureParallelSlot() {
        return fPureParallelSlot;
    }

    public boolean isInAperture() {
        Point2D.Double arcsecPoint = getV2V3().asArcsecPoint();
        // Tests the v2v3 position, in arcseconds, against the aperture's V-space polygon.
        return Transform.polygonContains(arcsecPoint.x, arcsecPoint.y, aperture.getVSpaceVerteces());
    }

    public boolean isPrime() {
        JwstObservation lObservation = getExposure().getObservation();
        // Counts as prime when there is no observation or when the exposure's template is the very
        // object the observation holds; this is a reference comparison.
        return lObservation == null || getExposure().getTemplate() == lObservation.getTemplate();
    }

    public Enum getDmsNote() {
        return getExposure().getDmsNote();
    }

    public final long getDataVolume() {
        return getExposure().getPointingDataVolume();
    }

    public String toShortString() {
        return PointingFormat.getShortString(this);
    }

    @Override
    public String toString() {
        return PointingFormat.getPointingsReportFormat(this, null, "");
    }

    /**
     * Tells whether this pointing is at the same dither position as another. Note that a pointing is atomic with
     * itself, and a pointing at the PRIME_VISIT breaking level is atomic only with itself.
     * WARNING: iOtherPointing should not be null
     *
     * @param iOtherPointing the pointing to compare to; should not be null
     * @return true if this pointing's dither index, exposure order number, tile number and target are the same as
     * those of iOtherPointing
     */
    public boolean isAtomicWith(JwstPointing iOtherPointing) {
        // The identity check comes first, so a PRIME_VISIT pointing is still atomic with itself.
        // Only this pointing's level is checked, so b.isAtomicWith(a) can be true while
        // a.isAtomicWith(b) is false when a is PRIME_VISIT. The target is compared by reference.
        if (this == iOtherPointing) {
            return true;
        }
        if (getVisitBreakingLevel().equals(VisitBreakingLevel.PRIME_VISIT)) {
            return false;
        }
        return getDitherIndexNumber() == iOtherPointing.getDitherIndexNumber() &&
                getExposureOrderNumber() == iOtherPointing.getExposureOrderNumber() &&
                getTileNumber() == iOtherPointing.getTileNumber() &&
                getTarget() == iOtherPointing.getTarget();
    }

    public boolean containsExposure(final JwstExposureSpecification iExposure) {
        // Reference comparison, so both a subordinate exposure and its parent science exposure
        // match this pointing.
        return getExposure() == iExposure || getPrimaryExposure() == iExposure;
    }

    /**
     * Expresses this pointing in another aperture's ideal frame: the total comes from v2v3, the
     * base part from the base offset alone mapped through this pointing's own aperture, and the
     * dither is their difference; for example, a total of (10, 4) and a base of (7, 5) give a
     * dither of (3, -1).
     */
    public Tuple2<Point2D.Double, Point2D.Double> getOffsetForPositionInAperture(SiafEntry iAperture) {
        Point2D.Double lParaTotalOffset = iAperture.vToIdlPrecise(getV2V3());
        Point2D.Double lParaBaseOffset = iAperture.vToIdlPrecise(calculateV2V3(getBaseOffset(), new Point2D.Double(), getAperture()));

        Point2D.Double lParaDitherOffset = new Point2D.Double(
                lParaTotalOffset.getX() - lParaBaseOffset.getX(),
                lParaTotalOffset.getY() - lParaBaseOffset.getY()
        );

        return new Tuple2<>(lParaBaseOffset, lParaDitherOffset);
    }

    public Tuple2<Integer, Offset> getExposureAndOffset() {
        // Pairs the exposure's number with the combined base and dither offset.
        return Tuple2.of(exposure.getNumber(), Offset.from(getTotalOffset()));
    }

    /**
     * Immutable: each add method returns a new Builder with one field replaced, so a partly filled
     * builder can be branched for each target, tile or exposure without affecting the others.
     */
    public static class Builder{

        final JwstTemplate<?> fTemplate;
        final JwstExposureSpecification fExposure;
        private final int fTargetNumber;
        final NumberedTarget fTarget;
        final JwstMosaicTile fTile;
        final int fExposureNumber;

        /**
         * Starts with no exposure, no tile and exposure number 0, so build fails until both
         * addExposure, with a number of at least 1, and addTile have been applied.
         */
        public Builder(final JwstTemplate<?> iTemplate){
            fTemplate = iTemplate;
            fTargetNumber = 0;
            fTarget = null;
            fTile = null;
            fExposureNumber = 0;
            fExposure = null;
        }

        private Builder(final JwstTemplate<?> iTemplate, final int iTargetNumber,
                final NumberedTarget iTarget,
                final JwstMosaicTile iTile, final int iExposureNumber, final JwstExposureSpecification iExposure){
            fTemplate = iTemplate;
            fTargetNumber = iTargetNumber;
            fTarget = iTarget;
            fTile = iTile;
            fExposureNumber = iExposureNumber;
            fExposure = iExposure;
        }

        public JwstPointing build(final JwstExposureSpecification iExp, final int iDitherIndex, final SiafEntry iAperture,
                final Point2D.Double iBaseOffset, final Point2D.Double iPointingDitherOffset, final VisitBreakingLevel iNextBreakingLevel,
                final PointingType iPointingType, final PointingVisibility iPointingVisibility) {
            // The template must be set even though it is not passed to the pointing; the target
            // may stay null.
            Preconditions.checkNotNull(fTemplate);
            Preconditions.checkNotNull(fExposure);
            Preconditions.checkArgument(fExposureNumber > 0, "Exposure number may not be less than 1.");
            Preconditions.checkArgument(fTargetNumber >= 0, "Target number may not be less than 0.");
            Preconditions.checkNotNull(fTile);
            return new JwstPointing(iExp, fTargetNumber, fTile.getTileNumber(), fExposureNumber, iDitherIndex, iAperture, fTarget, iBaseOffset,
                    iPointingDitherOffset, iNextBreakingLevel, iPointingType,iPointingVisibility);
        }

        public JwstPointing build(final int iDitherIndex, final Point2D.Double iBaseOffset,
                final Point2D.Double iPointingDitherOffset, final VisitBreakingLevel iNextBreakingLevel,
                final PointingType iPointingType, final PointingVisibility iPointingVisibility) {
            Preconditions.checkNotNull(fExposure);
            // Uses the stored exposure for both the exposure and the aperture.
            return build(fExposure, iDitherIndex, fExposure.getAperture(), iBaseOffset, iPointingDitherOffset,
                    iNextBreakingLevel, iPointingType,iPointingVisibility);
        }


        public Builder addTarget(final int iTargetNumber, final NumberedTarget iTarget) {
            return new Builder(fTemplate, iTargetNumber, iTarget, fTile, fExposureNumber, fExposure);
        }

        public Builder addExposure(final int iExposureNumber, final JwstExposureSpecification iExposure) {
            return new Builder(fTemplate, fTargetNumber, fTarget, fTile, iExposureNumber, iExposure);
        }

        public Builder addTile(final JwstMosaicTile iTile) {
            return new Builder(fTemplate, fTargetNumber, fTarget, iTile, fExposureNumber, fExposure);
        }

    }

    /**
     * Copies every field of an existing pointing; the exposure, the offsets, the exposure order
     * number, the aperture and the visibility can be replaced, and the rest stay fixed. build runs
     * the full constructor, so v2v3 and the distances are recomputed, while the visit, the
     * break-point flag, parallel pointings and slots start fresh.
     */
    public static class BuilderFromPointing {

        private JwstExposureSpecification fExposure;
        private final int fTargetOrderNumber;
        private final int fTileNumber;
        private int fExposureOrderNumber;
        private final int fDitherIndexNumber;
        private SiafEntry fAperture;
        private final NumberedTarget fTarget;
        private Point2D.Double fBaseOffset = new Point2D.Double();
        private Point2D.Double fDitherOffset = new Point2D.Double();
        private final VisitBreakingLevel fVisitBreakingLevel;
        private final PointingType fPointingType;
        private PointingVisibility fPointingVisibility;

        public BuilderFromPointing(JwstPointing iOther) {
            fTargetOrderNumber = iOther.targetOrderNumber;
            fTileNumber = iOther.tileNumber;
            fDitherIndexNumber = iOther.ditherIndexNumber;
            fTarget = iOther.target;
            fVisitBreakingLevel = iOther.visitBreakingLevel;
            fPointingType = iOther.pointingType;

            fExposure = iOther.exposure;
            // The source's points are never written through here: baseOffset and ditherOffset
            // replace the reference, baseOffsetDelta allocates a new point, and the constructor
            // copies the values.
            fBaseOffset = iOther.baseOffset;
            fDitherOffset = iOther.ditherOffset;
            fExposureOrderNumber = iOther.exposureOrderNumber;
            fAperture = iOther.aperture;
            fPointingVisibility = iOther.fPointingVisibility;
        }

        public BuilderFromPointing exposure(final JwstExposureSpecification iExposure) {
            this.fExposure = iExposure;
            return this;
        }

        public BuilderFromPointing baseOffset(final Point2D.Double iBaseOffset) {
            this.fBaseOffset = iBaseOffset;
            return this;
        }

        public BuilderFromPointing baseOffsetDelta(final Point2D.Double iOffsetDelta) {
            // For example, a base of (2, 3) with a delta of (1, -1) becomes (3, 2).
            fBaseOffset = new Point2D.Double(fBaseOffset.x + iOffsetDelta.x, fBaseOffset.y + iOffsetDelta.y);
            return this;
        }

        public BuilderFromPointing ditherOffset(final Point2D.Double iDitherOffset) {
            this.fDitherOffset = iDitherOffset;
            return this;
        }

        public BuilderFromPointing exposureOrderNumber(int iExposureOrderNumber) {
            this.fExposureOrderNumber = iExposureOrderNumber;
            return this;
        }

        public BuilderFromPointing aperture(final SiafEntry iAperture) {
            this.fAperture = iAperture;
            return this;
        }

        public BuilderFromPointing pointingVisibility(final PointingVisibility iPointingVisibility) {
            this.fPointingVisibility = iPointingVisibility;
            return this;
        }

        public JwstPointing build() {
            // The constructor's null checks apply here, so replacing the exposure or the aperture
            // with null fails at build time.
            return new JwstPointing(fExposure, fTargetOrderNumber, fTileNumber, fExposureOrderNumber, fDitherIndexNumber, fAperture, fTarget,
                    fBaseOffset, fDitherOffset, fVisitBreakingLevel, fPointingType, fPointingVisibility);
        }

    }
}
