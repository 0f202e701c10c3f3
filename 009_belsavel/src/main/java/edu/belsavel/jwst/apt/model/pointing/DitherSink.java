/*
 * Expands one exposure into its list of pointings, one pass per dither offset, and places each
 * pass's main pointing on its tile. Every pointing shares a base offset: the observation's offset
 * requirement in arcsec plus, for NirSpecMosExposureSpec exposures, the target mapped through the
 * MSA; each pass adds its dither offset to the tile's offset. The first pass also emits anneal
 * monitoring and MOS confirmation pointings ahead of the main one. Each pass then adds parallels,
 * repeat exposures and FGS flat pointings, and sets the visit-breaking level for the next pass.
 */
package edu.belsavel.jwst.apt.model.pointing;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.requirements.OffsetRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosConfirmationExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.plan.PointingAndOrient;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

class DitherSink implements JwstPointingListStage.JwstPointingListSink {

    private final JwstObservation fObservation;

    /**
     * Starts at (0, 0) and is computed by calculateOffsetSRValue; it is created uninitialized and
     * completed in the constructor.
     */
    private final CosiDerivedProperty<Point2D.Double> fOffsetSRValue = CosiDerivedProperty.createUninitializedProperty(
            "Offset SR", this, new Point2D.Double(0.0, 0.0), this::calculateOffsetSRValue);


    DitherSink(JwstObservation iObservation) {
        // fObservation is assigned before completeInitialization so that the derived offset can
        // read the observation.
        fObservation = Preconditions.checkNotNull(iObservation);
        Cosi.completeInitialization(this, DitherSink.class);
    }

    @Override
    public List<JwstPointing> runSink(JwstPointing.VisitBreakingLevel iNextBreakingLevel, JwstPointing.Builder iBuilder) {
        // Computed once per call and shared by every pointing built here, including monitoring and
        // confirmation ones.
        Point2D.Double lBaseOffset = getBaseOffset(iBuilder.fExposure, iBuilder.fTarget);

        final List<JwstPointing> lPointings = new ArrayList<>();

        int lDitherIndex = 0;

        // Changed inside the loop, so a FORCED level set by a monitoring exposure also applies to
        // the confirmation and main pointings of the same pass.
        JwstPointing.VisitBreakingLevel lNextBreakingLevel = iNextBreakingLevel;
        for (Point2D.Double lDitherOffset : iBuilder.fExposure.getDitherOffsets()) {
            ++lDitherIndex;
            Point2D.Double lPointingDitherOffset = getCompleteOffset(lDitherOffset, iBuilder.fTile.getOffset());

            // An anneal verification exposure is preceded by the template's monitoring exposures.
            if (lDitherIndex == 1 && iBuilder.fExposure instanceof NirSpecMsaAnnealTemplate.NirSpecMsaAnnealVerificationExpSpec) {
                // If the template is not a NirSpecMsaAnnealTemplate, this cast throws.
                final List<NirSpecMsaAnnealTemplate.NirSpecMsaAnnealMonitoringExpSpec> lMonitoringExps = ((NirSpecMsaAnnealTemplate) iBuilder.fTemplate).getMonitoringExposures();

                if (!lMonitoringExps.isEmpty()) {
                    // The round count comes from the first monitoring spec alone; each round emits
                    // every spec once, so 2 specs with a count of 3 give 6 pointings.
                    final int lNumMonExps = lMonitoringExps.get(0).getNumberOfExposures();

                    for (int lMonExpNum = 0; lMonExpNum < lNumMonExps; ++lMonExpNum) {
                        for (NirSpecMsaAnnealTemplate.NirSpecMsaAnnealMonitoringExpSpec lMonExp : lMonitoringExps) {

                            if (lMonExp.isForceBreakingExposure()) {
                                lNextBreakingLevel = JwstPointing.VisitBreakingLevel.FORCED;
                            }

                            // Monitoring pointings use the verification exposure's aperture, not
                            // their own, and only round 0 can be explicit, subject to
                            // pointingVisibility's other rules.
                            lPointings.add(
                                    iBuilder.build(
                                            lMonExp,
                                            lDitherIndex,
                                            iBuilder.fExposure.getAperture(),
                                            lBaseOffset,
                                            lPointingDitherOffset,
                                            lNextBreakingLevel,
                                            JwstPointing.PointingType.SCIENCE,
                                            pointingVisibility(lMonExp, lMonExpNum, lDitherIndex)
                                    )
                            );
                        }
                    }
                }
            }

            // A MOS confirmation exposure, if present, precedes the first dither position.
            final Optional<NirSpecMosConfirmationExpSpec> lOpConfExposure = Optional.of(iBuilder.fExposure)
                    .filter(NirSpecMosExposureSpec.class::isInstance)
                    .map(NirSpecMosExposureSpec.class::cast)
                    .flatMap(NirSpecMosExposureSpec::getConfirmationExposure);

            // Only the first pass gets a confirmation pointing; it uses its own aperture and is
            // always implicit.
            if (lDitherIndex == 1 && lOpConfExposure.isPresent()) {
                final NirSpecMosConfirmationExpSpec lConfExposure = lOpConfExposure.get();

                lPointings.add(
                        iBuilder.build(
                                lConfExposure,
                                lDitherIndex,
                                lConfExposure.getAperture(),
                                lBaseOffset,
                                lPointingDitherOffset,
                                lNextBreakingLevel,
                                JwstPointing.PointingType.SCIENCE,
                                JwstPointing.PointingVisibility.IMPLICIT
                        )
                );
            }


            final JwstPointing.PointingVisibility lVisibility = pointingVisibility(iBuilder.fExposure, iBuilder.fExposureNumber, lDitherIndex);
            // With internal dithering every main pointing carries index 1, but pointingVisibility
            // still gets the real index, so main pointings after the first pass are implicit.
            final JwstPointing lPointing = iBuilder.build(
                    iBuilder.fExposure.hasInternalDithering() ? 1 : lDitherIndex,
                    lBaseOffset, lPointingDitherOffset, lNextBreakingLevel, JwstPointing.PointingType.SCIENCE, lVisibility);
            lPointings.add(lPointing);

            if (fObservation.isCoordinatedParallel()) {
                // Parallels are attached to this pointing rather than added to the returned list.
                addParallelPointings(lPointing, iBuilder);
            }

            // Repeats start at 2 because the main pointing is exposure 1; with a count of 1 or
            // less, none are added. They keep the real dither index even under internal dithering.
            for (int lExpCount = 2; lExpCount <= iBuilder.fExposure.getNumberOfExposures(); ++lExpCount) {
                lPointings.add(
                        iBuilder.build(lDitherIndex, lBaseOffset, lPointingDitherOffset, lNextBreakingLevel,
                                JwstPointing.PointingType.SCIENCE, JwstPointing.PointingVisibility.IMPLICIT));
            }

            JwstTemplate<?> lTemplate = iBuilder.fExposure.getTemplate();
            if (lTemplate instanceof FgsInternalFlatTemplate) {
                lPointings.addAll(((FgsInternalFlatTemplate) lTemplate).implicitPointingsFor(lPointing));
            }

            // Only the main pointing goes on the tile; monitoring, confirmation and repeat
            // pointings do not.
            iBuilder.fTile.addPointing(lPointing);

            if (isNextPointingNewDither(iBuilder.fExposure, lDitherIndex)) {
                lNextBreakingLevel = JwstPointing.VisitBreakingLevel.DITHER;
            } else {
                lNextBreakingLevel = JwstPointing.VisitBreakingLevel.SUBDITHER;
            }
        }

        return lPointings;
    }

    private void addParallelPointings(JwstPointing iPointing, JwstPointing.Builder iBuilder) {
        // Nothing changes unless the observation has parallel-only templates; otherwise the
        // pointing's parallels are replaced by the new list, even when that list is empty.
        List<JwstTemplate<? extends JwstInstrument>> lSet = fObservation.getOnlyParallelTemplates();
        if (!lSet.isEmpty()) {
            final List<JwstPointing> lParaPointings = new ArrayList<>();
            for (Optional<JwstExposureSpecification> lParaExpOptional : iPointing.getExposure().getParallelExposures()) {
                if (lParaExpOptional.isPresent()) {
                    JwstExposureSpecification lParaExp = lParaExpOptional.get();

                    // The two offsets of the pair are passed as the parallel's base and dither
                    // offsets, in that order.
                    final Tuple2<Point2D.Double, Point2D.Double> lParaOffsets = iPointing.getOffsetForPositionInAperture(lParaExp.getAperture());

                    // Parallel pointings copy the main pointing's dither index and breaking level
                    // and are always explicit.
                    JwstPointing lParaPointing = iBuilder.build(lParaExp, iPointing.getDitherIndexNumber(),
                            lParaExp.getAperture(), lParaOffsets.getFirst(), lParaOffsets.getSecond(),
                            iPointing.getVisitBreakingLevel(),
                            JwstPointing.PointingType.PARALLEL, JwstPointing.PointingVisibility.EXPLICIT);

                    lParaPointings.add(lParaPointing);
                }
            }

            iPointing.clearAndAddParallelPointings(lParaPointings);
        }
    }

    private Point2D.Double getBaseOffset(JwstExposureSpecification lExp, NumberedTarget lTarget) {
        return sumPoints(getOffsetSRValue(), getMsaOffset(lExp, lTarget));
    }

    private Point2D.Double getOffsetSRValue() {
        return fOffsetSRValue.get();
    }

    private Point2D.Double getMsaOffset(JwstExposureSpecification lExp, NumberedTarget lTarget) {
        if (lExp instanceof NirSpecMosExposureSpec) {
            final PointingAndOrient pointing = ((NirSpecMosExposureSpec) lExp).getMsaPointingAndOrient();

            // Only fixed targets have coordinates to map; other targets use MsaCoords.ZERO.
            final MsaCoords lMsaCoords = (lTarget instanceof FixedTarget) ?
                    MsaCoords.fromCoords(((JwstFixedTarget) lTarget).getCoordinates()) : MsaCoords.ZERO;

            // Uses the exposure's MSA pointing and orient; exposures of any other type get (0, 0).
            return MSA.getInstance().skyToIdl(lMsaCoords, pointing);
        }

        return new Point2D.Double(0.0, 0.0);
    }

    private Point2D.Double getCompleteOffset(Point2D.Double iDitherOffset, Point2D.Double iTileOffset) {
        return sumPoints(iDitherOffset, iTileOffset);
    }

    /**
     * Sums componentwise over any number of points: (1, 2) and (0.5, -1) give (1.5, 1).
     */
    private static Point2D.Double sumPoints(Point2D.Double... iPoints) {
        return new Point2D.Double(
                Arrays.stream(iPoints).mapToDouble(p -> p.x).sum(),
                Arrays.stream(iPoints).mapToDouble(p -> p.y).sum());
    }

    private JwstPointing.PointingVisibility pointingVisibility(JwstExposureSpecification iExp, int iExpNum, int iDitherIndex) {
        // Only the first round of monitoring exposures is explicit; later rounds are implicit.
        if (iExp instanceof NirSpecMsaAnnealTemplate.NirSpecMsaAnnealMonitoringExpSpec && iExpNum != 0) {
            // A monitoring exposure in round 0 falls through to the checks below.
            return JwstPointing.PointingVisibility.IMPLICIT;
        }

        // Under internal dithering, only dither index 1 can be explicit.
        if (iExp.hasInternalDithering() && iDitherIndex > 1) {
            return JwstPointing.PointingVisibility.IMPLICIT;
        }

        return iExp.isImplicit() ? JwstPointing.PointingVisibility.IMPLICIT : JwstPointing.PointingVisibility.EXPLICIT;
    }

    private boolean isNextPointingNewDither(JwstExposureSpecification lExp, int lDitherIndex) {
        // A missing dither counts as one secondary dither. With 3 secondary dithers, indices 3 and
        // 6 start new dithers while 1, 2, 4 and 5 are subdithers; with one or fewer, every index
        // starts a new dither.
        int lNumSecondaryDithers = (lExp.getDither() == null) ? 1 : lExp.getDither().getNumSecondaryDithers();
        boolean lIsNewDither = lNumSecondaryDithers <= 1 || lDitherIndex % lNumSecondaryDithers == 0;

        return lIsNewDither;
    }

    private Point2D.Double calculateOffsetSRValue() {
        double lXOffset = 0.0;
        double lYOffset = 0.0;

        // Both X and Y must be set, or the offset stays (0, 0); X 1.5 and Y -0.2 arcsec give (1.5,
        // -0.2).
        if (fObservation != null && fObservation.getRequirements().getOffset() != null) {
            OffsetRequirement lOffsetRequirement = fObservation.getRequirements().getOffset();
            if (lOffsetRequirement.getX() != null && lOffsetRequirement.getY() != null) {
                lXOffset = lOffsetRequirement.getX().inArcsecs();
                lYOffset = lOffsetRequirement.getY().inArcsecs();
            }
        }

        return new Point2D.Double(lXOffset, lYOffset);
    }
}
