package edu.belsavel.jwst.apt.model.template;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstTarget;
import edu.belsavel.jwst.apt.model.JwstTargetAcqExposure;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.pointing.CoordsDistanceCache;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.pointing.PointingDistances;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqExposure;
import edu.belsavel.jwst.apt.model.timing.SAMModel;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormModel;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Acquisition settings of an observation's template. Implementations supply the user's target, the
 * exposure, the aperture and the enable flag; the defaults here resolve the target, build
 * acquisition pointings and register acquisition diagnostics.
 */
public interface TargetAcqTemplate extends FormModel, Diagnosable {
    public JwstObservation getObservation();
    public Target getUserAcqTarget();
    /***********************************************************************
     *                          Acquisition Target                         *
     ***********************************************************************/

    public String getAcqTargetAsSerializationString();
    public void setAcqTargetFromSerializationString(String iSerializationString);

    /**
     * Interpret the Acquisition Target and find the one that should actually be used.  When the
     * Acquisition Target is PredefinedTarget.SAME, we should use whatever Target is in the
     * observation.
     */
    default public NumberedTarget getActualAcqTarget() {
        return calculateActualAcqTarget(getUserAcqTarget());
    }

    /**
     * Resolution rules: null or NONE gives null; SAME becomes the observation's target; a target
     * group becomes its first expanded target; any numbered result is returned as is; anything
     * else, such as PARALLELTARGET, gives null.
     */
    @SuppressWarnings("ConstantConditions")
    default public NumberedTarget calculateActualAcqTarget(Target iAcqTarget) {
        if (iAcqTarget == null || iAcqTarget == PredefinedTarget.NONE) {
            return null;
        }

        // Find the observation target, if the user requested SAME as the Observation's target
        if (iAcqTarget == PredefinedTarget.SAME) {
            Target lObsTarget = getObservationTarget();
            // Also covers a missing observation or target, since instanceof is false for null.
            if (!(lObsTarget instanceof NumberedTarget)) {
                return null;
            }
            assert lObsTarget != PredefinedTarget.SAME;
            iAcqTarget = lObsTarget;
        }

        // If we have a target group, then take the first of the numbered targets it contains
        if (iAcqTarget instanceof TargetGroup) {
            // An empty group yields null here, which falls through to the final null return.
            iAcqTarget = iAcqTarget.getTargetsExpandingTargetGroups().stream().findFirst().orElse(null);
        }

        // If the result is a NumberedTarget then use it.
        if (iAcqTarget instanceof NumberedTarget) {
            return (NumberedTarget)iAcqTarget;
        }

        // Anything else should have been ruled out by this point
        assert iAcqTarget == null || iAcqTarget == PredefinedTarget.PARALLELTARGET;
        return null;
    }

    default public Target getObservationTarget() {
        if (getObservation() == null) {
            return null;
        }
        return getObservation().getTarget();
    }

    /***********************************************************************
     *                           Acquisition Exposure                      *
     ***********************************************************************/


    /**
     * Accessor method for the target acq exposure.
     */
    public JwstTargetAcqExposure getAcqExposure();

    public List<TinaField> getAcqProperties();

    /**
     * Shorthand accessor method for the acquisition exposure Filter.
     *
     * @return filter
     */
    public JwstFilter getAcqFilter();

    /***********************************************************************
     *                       Generation of Acquisition Pointings           *
     ***********************************************************************/

    // TODO-TA This signature is confusing, we use the list to get the first positon,
    // leaving the rest of the usage ambiguous and out of sync with createAcqPointing.
    // TODO-TA We should do this differently for each instrument
      public default List<JwstPointing> getTargetAcqPointings(List<JwstPointing> iFromPointings) {
        // With no resolvable target or acquisition disabled the list is empty, so callers that
        // interleave pointings get only the science pointings.
        if ((getActualAcqTarget() != null) && hasTargetAcqEnabled()) {
            // Null unless acqAtFirstSciencePointing is true and the list has an element.
            JwstPointing lFirstPointingOrNull = getAcqSciencePointing(iFromPointings);
            final SiafEntry lAcqAperture = getAcqAperture(lFirstPointingOrNull);

            // No aperture means no acquisition pointings, rather than tripping the non-null check
            // in createAcqPointing.
            if ( lAcqAperture == null ) {
                return Collections.emptyList();
            }

            // TODO-TA Weird NIRSpec-specific blinkered view
            if (getAcqExposure() instanceof NirSpecTargetAcqExposure) {
                ((NirSpecTargetAcqExposure) getAcqExposure()).getAcqMsaConfiguration();
            }

            // TODO-TA Assuming that we always stack the target position of the first acq position

            Point2D.Double lFirstAcqDitherPt = getAcqDithers(lAcqAperture).get(0);
            // getAcqDithers is called twice, so it must return the same list each time with at
            // least one element. Only the first dither gives an EXPLICIT pointing; the rest are
            // IMPLICIT and share the same source pointing.
            JwstPointing lFirstAcqPointing = createAcqPointing(lFirstPointingOrNull,
                    lFirstAcqDitherPt,
                    JwstPointing.PointingVisibility.EXPLICIT);

            // With three dithers the result holds three pointings, in dither order: one EXPLICIT,
            // then two IMPLICIT.
            return Stream.concat(Stream.of(lFirstAcqPointing),
                    getAcqDithers(lAcqAperture).stream().skip(1)
                            .map(offset -> createAcqPointing(lFirstPointingOrNull, offset,
                                    JwstPointing.PointingVisibility.IMPLICIT)))
                    .collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    /*** All public method for createAcqPointing *********/

    public default JwstPointing createAcqPointing(JwstPointing iFromPointing, JwstPointing.PointingVisibility iVisibility) {
        // A zero offset means no extra dither.
        return createAcqPointing(iFromPointing, new Point2D.Double(), iVisibility);
    }

    public default JwstPointing createAcqPointing(JwstPointing iFromPointing, SiafEntry iAcqAperture, JwstPointing.PointingVisibility iVisibility) {
        return createAcqPointing(iFromPointing, iAcqAperture, new Point2D.Double(), iVisibility);
    }

    public default JwstPointing createAcqPointing(JwstPointing iFromPointing, Point2D.Double iAcqDitherOffset, JwstPointing.PointingVisibility iVisibility) {
        // The aperture is chosen from the source pointing, which may be null; a null aperture
        // fails the check below.
        SiafEntry lAcqAperture = getAcqAperture(iFromPointing);
        Preconditions.checkNotNull(lAcqAperture);
        return createAcqPointing(iFromPointing, lAcqAperture, iAcqDitherOffset, iVisibility);
    }


    /**
     * Creates a target acquisition pointing in the given acquisition aperture, based on the
     * given pointing if there is one.
     */
    public default JwstPointing createAcqPointing(JwstPointing iFromPointing,
                                                  SiafEntry iAcqAperture,
                                                  Point2D.Double iAcqDitherOffset,
                                                  JwstPointing.PointingVisibility iVisibility) {
        // The acquisition exposure must be a JwstExposureSpecification, or this cast throws.
        JwstExposureSpecification lExp = (JwstExposureSpecification) getAcqExposure();

        // We require that createAcqPointing is not called with a null acq aperture
        Preconditions.checkNotNull(iAcqAperture);

        // Default to the values that should be used if there is no pointing on which to base
        // the new one.
        NumberedTarget lAcqTarget;
        Point2D.Double lAcqBaseOffset;
        Point2D.Double lDitherOffset;

        // If there is a pointing someone passed us then we use it for the target, base, and dither
        // offsets unless the pointing is using a different aperture than the acq aperture we are
        // given
        if (iFromPointing != null) {
            lAcqTarget = iFromPointing.getTarget();
            // Apertures are compared by identity, not equality.
            boolean lSameAperture = iAcqAperture == iFromPointing.getAperture();
            if (lSameAperture) {
                lAcqBaseOffset = iFromPointing.getBaseOffset();
                lDitherOffset = iFromPointing.getDitherOffset();
            } else {
                SiafEntry fromAperture = iFromPointing.getAperture();
                // The source aperture's reference point is expressed in the acquisition aperture's
                // ideal frame. That way the base offset keeps the same spot when moving between
                // apertures. The source dither is dropped in this case.
                Point2D.Double lAperOffset = iAcqAperture.vToIdl(new Coords(fromAperture.V2Ref, fromAperture.V3Ref));
                Point2D.Double lFromOffset = iFromPointing.getBaseOffset();
                // For example, an aperture offset of (1.5, -0.2) plus a source base offset of
                // (0.1, 0.3) gives (1.6, 0.1).
                lAcqBaseOffset = new Point2D.Double(lAperOffset.x + lFromOffset.x, lAperOffset.y + lFromOffset.y);
                lDitherOffset = new Point2D.Double(0.0, 0.0);
            }
        } else {
            // Without a source pointing, the resolved target (possibly null) and the template's
            // own acquisition offset are used.
            lAcqTarget = getActualAcqTarget();
            lAcqBaseOffset = getAcqOffset();
            lDitherOffset = new Point2D.Double(0.0, 0.0);
        }

        // The final dither is the inherited dither plus the requested offset.
        JwstPointing lPointing = new JwstPointing(lExp,
                0, 0, 0, 0, iAcqAperture, lAcqTarget,
                lAcqBaseOffset,
                new Point2D.Double(lDitherOffset.x + iAcqDitherOffset.x, lDitherOffset.y + iAcqDitherOffset.y),
                JwstPointing.VisitBreakingLevel.TARGET,
                JwstPointing.PointingType.TARGET_ACQUISITION,
                iVisibility);



        // The visit is set before customization so the customization sees it.
        if (iFromPointing != null && iFromPointing.getVisit() != null) {
            JwstVisit lVisit = iFromPointing.getVisit();
            lPointing.setVisit(lVisit);
            lVisit.customizePointingForVisit(lPointing);
        }
        return lPointing;
    }

    /**
     * Find the first target acquisition pointing. If the passed list of pointing aren't acq
     * enabled, then then this might be an acquisition pointing or it might be nothing.
     *
     * @param iFromPointings Pointings to use as source of a possible aqcuisition
     * @return Target acquisition pointing or null.
     */
    default public JwstPointing getFirstTargetAcqPointing(List<JwstPointing> iFromPointings) {
        List<JwstPointing> lAcqPointings = getTargetAcqPointings(iFromPointings);
        return lAcqPointings.isEmpty() ? null : lAcqPointings.get(0);
    }

    /**
     * Turn a list of science pointings into a list containing an acquisition followed by the
     * science pointings.
     *
     * @param iSciencePointings Original pointing list.
     * @return List of pointings beginning with acquisition pointings.
     */
    default public List<JwstPointing> interleaveAcqAndSciencePointings(List<JwstPointing> iSciencePointings) {
        // Acquisition pointings come first and science pointings after, in an immutable list. The
        // science list must not be null, because the builder's addAll rejects null.
        return ImmutableList.<JwstPointing>builder()
                .addAll(getTargetAcqPointings(iSciencePointings))
                .addAll(iSciencePointings)
                .build();
    }

    default public JwstPointing getAcqSciencePointing(List<JwstPointing> iFromPointings) {
        if (!acqAtFirstSciencePointing() || iFromPointings == null || iFromPointings.isEmpty()) {
            return null;
        }
        return iFromPointings.get(0);
    }

    /**
     * Dithers to apply to the acq pointing Most instruments will default to just 0,0
     */
    default public List<Point2D.Double> getAcqDithers(SiafEntry iAcqAperture) {
        // Overrides must return at least one offset, since the first is read unconditionally.
        return ImmutableList.of(new Point2D.Double());
    }

    /**
     * Acquisition Aperture
     *
     * @param iFromPointing Pointing that is the base for the first part of the acq.
     * @return Acq apterture
     */
    public SiafEntry getAcqAperture(JwstPointing iFromPointing);

    /*
     * Shift the acquisition pointing by a certain direction for certain
     * instruments. Default to 0.
     */
    default public Point2D.Double getAcqOffset() {
        return new Point2D.Double(0.0, 0.0);
    }


    /**
     * Does this target acquisition happen at the first science pointing?
     *
     * @return True if we acquire at the first science pointing
     */
    default public boolean acqAtFirstSciencePointing() {
        // With false, acquisition pointings are built from no source pointing, using
        // getActualAcqTarget and getAcqOffset.
        return false;
    }

    /**
     * Is the selected target acquisition enabled.
     *
     * @return True if the target acquisition is present.
     */
    public boolean hasTargetAcqEnabled();

    /**
     * Locate time (full TA duration before reaching science target), irrespective of the first slew, but
     * differentiating where there might be multiple acq exposures (e.g. sequential targets, NIRCam mask tricks)
     * @param iVisit Visit
     * @param iFromPointings Pointings
     * @return Time.
     */
    public int getTargetLocateTime(JwstVisit iVisit, List<JwstPointing> iFromPointings);


    /**
     * Get the part of the acq time that is common to all modes of a given instrument,
     * and is not dependent on visit.
     *
     *  WARNING:  depends on getAcqOffset
     */
    default public int getCenteringSamTime() {

        // Create a pointing at the acq position
        JwstPointing lTaPointing1 = createAcqPointing(null, JwstPointing.PointingVisibility.EXPLICIT);

        // Shift it in the appropriate direction (go from acq position to science position)
        Point2D.Double lOffset = lTaPointing1.getAperture().vToIdlPrecise(lTaPointing1.getV2V3());
        // The x shift is ten times the current FSM distance from the PRD manager.
        lOffset.x += JwstPrdManager.getInstance().getCurrentFSMDistance() * 10;

        // Create the second pointing at the science position
        JwstPointing lTaPointing2 = createAcqPointing(null, lOffset, JwstPointing.PointingVisibility.EXPLICIT);

        // Find time between the 2 pointings
        return (int) Math.round(SAMModel.samTimeBetweenPointings(lTaPointing1, lTaPointing2));
    }

    /**********************************************************************************
     *                                  Diagnostics                                   *
     **********************************************************************************/

    /**
     * Any diagnostic for which the blame should be placed on an observation (or one of its children)
     * should be implemented here so that instruments that use their own templates have those
     * diagnostics addressed.
     */
    default public void addTAcqTemplateDiagnostics(final TinaField<? extends Target> iAcqTargetChooser) {

        // Warns when the user-chosen acquisition target is one of the observation's targets other
        // than the first. Group resolution always acquires the first expanded target.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.TARGET_GROUP_ACQ_TO_NONFIRST, (Diagnosable) iAcqTargetChooser) {

            @Override
            public boolean isDiagNeeded() {
                if (getObservation() == null) {
                    return false;
                }

                // skip(1) leaves out the first target; matching is by identity.
                Stream<Target> lObsTargetsAfterFirst = getObservation().getTargetsExpandingTargetGroups().stream().skip(1);
                Target lAcqTarget = getUserAcqTarget();
                boolean lDiagNeeded = lObsTargetsAfterFirst.anyMatch(t -> t == lAcqTarget);
                return lDiagNeeded;
            }

            @Override
            public Object[] getDiagStringArgs() {
                return null;
            }

            @Override
            public Severity getSeverity() {
                return Severity.WARNING;
            }

        });

        // Uses the resolved target, so SAME pointing at a background target warns as well.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.ACQ_TO_BACKGROUND, (Diagnosable) iAcqTargetChooser) {

            @Override
            public boolean isDiagNeeded() {
                NumberedTarget lAcq = getActualAcqTarget();
                return (lAcq instanceof JwstTarget) && ((JwstTarget) lAcq).isBackgroundTarget();
            }

            @Override
            public Object[] getDiagStringArgs() {
                return null;
            }

            @Override
            public Severity getSeverity() {
                return Severity.WARNING;
            }
        });

        // These fields are filled by isDiagNeeded and read by getDiagStringArgs. The arguments are
        // only meaningful after isDiagNeeded returned true.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.TARGET_ACQ_DISTANCE, (Diagnosable) iAcqTargetChooser, Severity.WARNING) {

            private Angle fWorstDistance;
            private Angle fApertureDistance;
            private Angle fTargetDistance;
            private List<Angle> fOkV3PAIntersect;
            private String fOkV3paMsg;

            @Override
            public Object[] getDiagStringArgs() {
                return new Object[]{fWorstDistance.inArcsecs(), getObservation().getSplittingDistance().inArcsecs(),
                        fTargetDistance.inArcsecs(), fApertureDistance.inArcsecs(), fOkV3paMsg};
            }

            private void reset() {
                fTargetDistance = fApertureDistance = fWorstDistance = Angle.ZERO;
                fOkV3PAIntersect = PointingDistances.ALL_ANGLES;
                fOkV3paMsg = "";
            }

            @Override
            public boolean isDiagNeeded() {
                // Clears values from the previous evaluation so a false result leaves no stale
                // distances.
                reset();

                JwstObservation lObs = getObservation();

                // MIRI observations are skipped unless they use the MRS template.
                if (lObs == null || (lObs.getInstrument() == MiriInstrument.getInstance()
                        && !(lObs.getTemplate() instanceof MiriMrsTemplate))) {
                    return false;
                }

                JwstVisit lFirstVisit = lObs.getFirstVisit();
                if (lFirstVisit == null) {
                    return false;
                }

                JwstPointing lAcq = lFirstVisit.getFirstTargetAcqPointing();
                JwstPointing lWorstPointing = null;
                fWorstDistance = Angle.ZERO;

                if (lAcq == null) {
                    return false;
                }

                Angle lSplitDist = lObs.getSplittingDistance();
                // This picks the science pointing farthest from the acquisition, counting only
                // those at or beyond the splitting distance. With >=, ties go to the later
                // pointing.
                for (JwstPointing lSciencePointing : lObs.getPointings(JwstVisit::getSciencePointingsWithoutParallels)) {
                    if (lSciencePointing == null) {
                        continue;
                    }
                    Angle lWorstDistanceWithCurrentRanges = lAcq.getPointingDistance(lSciencePointing);
                    if (lWorstDistanceWithCurrentRanges.isGreaterThanOrEqual(lSplitDist)) {
                        if (lWorstDistanceWithCurrentRanges.isGreaterThanOrEqual(fWorstDistance)) {
                            fWorstDistance = lWorstDistanceWithCurrentRanges;
                            lWorstPointing = lSciencePointing;
                        }
                    }
                }
                // No pointing reached the splitting distance, so there is no warning.
                if (lWorstPointing == null) {
                    return false;
                }

                // A null distance is reported as zero.
                fTargetDistance = Optional.ofNullable(CoordsDistanceCache.distanceBetween(lAcq.getCoordsAtCommonEpoch(), lWorstPointing.getCoordsAtCommonEpoch())).orElse(Angle.ZERO);
                fApertureDistance = Optional.ofNullable(CoordsDistanceCache.distanceBetween(lAcq.getV2V3(), lWorstPointing.getV2V3()))
                        .orElse(Angle.ZERO);

                // The allowed V3PA ranges are intersected over all science pointings. A null range
                // for any pointing makes the whole result null, and then no orient hint is given.
                for (JwstPointing lSciencePointing : lObs.getPointings(JwstVisit::getSciencePointingsWithoutParallels)) {
                    if (lSciencePointing == null) {
                        continue;
                    }
                    List<Angle> lOrientRangeForPointing = lAcq.distance().v3paRangeWithinDistanceLimit(lSciencePointing, lSplitDist);
                    if (lOrientRangeForPointing == null) {
                        fOkV3PAIntersect = null;
                        break;
                    } else {
                        fOkV3PAIntersect = simpleIntersection(fOkV3PAIntersect, lOrientRangeForPointing);
                    }

                }
                fOkV3paMsg = orientsHelpMessage(fOkV3PAIntersect);
                return true;
            }

            // No hint when there is no range, or when every angle is already allowed.
            private String orientsHelpMessage(List<Angle> iOkPAs) {
                if (iOkPAs == null) {
                    return "";
                }
                if (PointingDistances.ALL_ANGLES.equals(iOkPAs)) {
                    return "";
                }
                int lDigits = 3;
                BigDecimal lBigDec = BigDecimal.valueOf(5.5);
                lBigDec.setScale(lDigits, BigDecimal.ROUND_CEILING);
                // The list is read as [min, max].
                double lMinPa = iOkPAs.get(0).inDegrees();
                double lMaxPa = iOkPAs.get(1).inDegrees();
                // The minimum is rounded up and the maximum rounded down, so the printed range
                // stays inside the allowed one. For example, 12.34567 becomes 12.346 and 45.67891
                // becomes 45.678.
                return String.format("Setting a position angle for the observation will "
                        + "reduce the worst case slew.  If this observation is restricted to"
                        + " %.3f to %.3f degrees V3PA, then all activities will be within the limit."
                        + "  APT requires you to specify this explicitly with the "
                        + "special requirement on this observation, not via orient links with other observations.", round(lMinPa, lDigits, RoundingMode.CEILING), round(lMaxPa, lDigits, RoundingMode.FLOOR));
            }

            @Deprecated
            List<Angle> simpleIntersection(List<Angle> iOr1, List<Angle> iOr2) {
                Angle lNewMin = Angle.max(iOr1.get(0), iOr2.get(0));
                Angle lNewMax = Angle.min(iOr1.get(1), iOr2.get(1));
                return Arrays.asList(lNewMin, lNewMax);
            }

            double round(double iDouble, int iDigits, RoundingMode iRoundingMode) {
                // BigDecimal.valueOf works from the double's decimal string, so rounding applies
                // to the shown decimal digits.
                return BigDecimal.valueOf(iDouble).setScale(iDigits, iRoundingMode).doubleValue();
            }

        });
    }

}
