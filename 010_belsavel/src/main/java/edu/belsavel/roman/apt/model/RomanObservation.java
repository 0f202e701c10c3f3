package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.apt.utilities.Validating;
import edu.belsavel.apt.utilities.offsets.Offset;
import edu.belsavel.roman.apt.model.RomanTarget.RomanTargetSelection;
import edu.belsavel.roman.apt.model.requirements.RomanCalibrationRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanEngineeringModeRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanFiducialPointOverrideRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanFocusTypeRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanOffsetRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanRealtimeRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSettleModeRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirementContainer;
import edu.belsavel.roman.apt.model.requirements.RomanWaveFrontControlFileRequirement;
import edu.belsavel.roman.apt.view.RomanRequirementsProvider;
import edu.belsavel.roman.prd.RomanPrdManager;
import edu.belsavel.roman.prd.RomanPrdManager.MultiAccumObservingMode;
import edu.belsavel.roman.prd.RomanPrdManager.MultiAccumResultant;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.differences.Diffable;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * One observation of a pass plan: a WFI exposure set (optical element, MA table and resultant)
 * taken at every tile of a mosaic pattern, at every point of a dither, Repeat times. Times are in
 * seconds, slew distances in degrees and data volumes in MB.
 */
public class RomanObservation extends AbstractTinaDocumentElement implements RomanTinaDocumentElement, RomanRequirementsProvider {

    public static final ImageIcon ICON = new ImageIcon(RomanObservation.class.getResource("/images/ObservationIcon.gif"));

    public static final String OBSERVATION = "Observation";
    public static final String OBS_TARGET = "Obs Target";
    public static final String OPTICAL_ELEMENT = "Optical Element";
    public static final String MA_TABLE = "MA Table";
    public static final String RESULTANT = "Resultant";
    public static final String MOSAIC = "Mosaic";
    public static final String EXPOSURES_PER_DITHER = "Exposures/Dither";
    public static final String MIN_EXPOSURES = "Min Exposures";
    public static final String MAX_EXPOSURES = "Max Exposures";
    public static final String REPEAT = "Repeat";
    public static final String NUMBER_OF_VISITS = "Number Of Visits";

    public static final int MAX_REPEATS = 999;
    public static final int MAX_EXPOSURES_PER_DITHER = 99;

    private static final RomanPrdManager PRD = RomanPrdManager.getInstance();

    /**
     * The aperture exposures point with unless a fiducial point override names another.
     */
    private static final SiafEntry DEFAULT_APERTURE = PRD.getAperture("WFI_CEN");

    /**
     * The outline of the whole WFI array, drawn as one aperture.
     */
    private static final SiafEntry SINGLE_APERTURE = PRD.getAperture("WFI_TILE");

    /**
     * The eighteen WFI detectors, drawn one by one.
     */
    private static final List<SiafEntry> DETECTOR_APERTURES = IntStream.rangeClosed(1, 18)
            .mapToObj(i -> PRD.getAperture(String.format("WFI%02d_FULL", i))).toList();

    /**
     * The observing modes of the optical elements, in the order SPAR reports list them. Imaging and
     * spectroscopy data are reviewed by the science team (SPAR); darks are not.
     */
    public enum OpticalMode {
        IMAGING(true),
        SPECTROSCOPY(true),
        DARK(false);

        private final boolean fIsSpar;

        OpticalMode(boolean iIsSpar) {
            fIsSpar = iIsSpar;
        }

        public boolean isSpar() {
            return fIsSpar;
        }

        /**
         * The instrument mode of the science review table, e.g. "WFI_IMAGING".
         */
        public String sparSqlInstrumentMode() {
            return "WFI_" + name();
        }
    }

    /**
     * The elements of the WFI element wheel, named as the PRD's element wheel moves name them.
     */
    public enum RomanOpticalElement {
        F062(OpticalMode.IMAGING),
        F087(OpticalMode.IMAGING),
        F106(OpticalMode.IMAGING),
        F129(OpticalMode.IMAGING),
        F158(OpticalMode.IMAGING),
        F184(OpticalMode.IMAGING),
        F213(OpticalMode.IMAGING),
        F146(OpticalMode.IMAGING),
        GRISM(OpticalMode.SPECTROSCOPY),
        PRISM(OpticalMode.SPECTROSCOPY),
        DARK(OpticalMode.DARK);

        private final OpticalMode fMode;

        RomanOpticalElement(OpticalMode iMode) {
            fMode = iMode;
        }

        public OpticalMode getMode() {
            return fMode;
        }
    }

    /**
     * One exposure of a visit, before the visit is placed in a pass: its tile, dither point and
     * exposure number (all counted from 1), its offsets in arcsec of the pointing aperture's ideal
     * frame, and the V2/V3 the target is placed at.
     */
    public static final class PrototypeExposure {
        private final int fTileIndex;
        private final int fExposureIndex;
        private final int fDitherIndex;
        private final int fSubDitherIndex;
        private final Offset fTileOffset;
        private final Offset fDitherOffset;
        private final Offset fSubDitherOffset;
        private final Offset fTotalOffset;
        private final Coords fV2V3;

        PrototypeExposure(int iTileIndex, int iExposureIndex, int iDitherIndex, int iSubDitherIndex,
                          Offset iTileOffset, Offset iDitherOffset, Offset iSubDitherOffset, SiafEntry iAperture) {
            fTileIndex = iTileIndex;
            fExposureIndex = iExposureIndex;
            fDitherIndex = iDitherIndex;
            fSubDitherIndex = iSubDitherIndex;
            fTileOffset = iTileOffset;
            fDitherOffset = iDitherOffset;
            fSubDitherOffset = iSubDitherOffset;
            fTotalOffset = iTileOffset.sum(iDitherOffset).sum(iSubDitherOffset);
            fV2V3 = iAperture.idlToV(new Point2D.Double(fTotalOffset.getX(), fTotalOffset.getY()));
        }

        public int getTileIndex() {
            return fTileIndex;
        }

        public int getExposureIndex() {
            return fExposureIndex;
        }

        public int getDitherIndex() {
            return fDitherIndex;
        }

        public int getSubDitherIndex() {
            return fSubDitherIndex;
        }

        /**
         * The guide star is acquired again at each primary (gap filling) dither point; subpixel
         * moves keep it.
         */
        public int getGsAcqIndex() {
            return fDitherIndex;
        }

        public Offset getTileOffset() {
            return fTileOffset;
        }

        public Offset getDitherOffset() {
            return fDitherOffset;
        }

        public Offset getSubDitherOffset() {
            return fSubDitherOffset;
        }

        public Offset getTotalOffset() {
            return fTotalOffset;
        }

        public Coords getV2V3() {
            return fV2V3;
        }
    }

    private final RomanSpecialRequirementContainer fSrContainer = new RomanSpecialRequirementContainer();

    private final RomanWfiDither fDither;

    private final CosiInt fNumber = new CosiInt(0);

    private final AutoConstrainedSelection<RomanTargetSelection> fTarget =
            CosiConstrainedSelection.<RomanTargetSelection>builder(this, OBS_TARGET, false)
                    .setUIdGenerator(selection -> selection instanceof RomanFixedTarget lTarget
                            ? RomanFixedTarget.UID_GENERATOR.generateUID(lTarget) : Objects.toString(selection))
                    .buildAuto(this::getLegalTargets);

    private final CosiConstrainedSelection<RomanOpticalElement> fOpticalElement =
            CosiConstrainedSelection.<RomanOpticalElement>builder(this, OPTICAL_ELEMENT, true)
                    .setLegalValues(RomanOpticalElement.values())
                    .build();

    private final MultiAccumTableField fMultiAccumTable = new MultiAccumTableField(this, MA_TABLE, true, this::getLegalMultiAccumTables);

    private final MultiAccumResultantField fResultant = new MultiAccumResultantField(this, RESULTANT, false, new MultiAccumResultantCalculator(this));

    private final AutoConstrainedSelection<MosaicPattern> fMosaicPattern = CosiConstrainedSelection.<MosaicPattern>builder(this, MOSAIC, true)
            .setUIdGenerator(RomanMosaicPattern.UID_GENERATOR)
            .setInitialValue(RomanMosaicPattern.NO_MOSAIC)
            .buildAuto(this::getLegalMosaicPatterns);

    private final CosiConstrainedInt fExposuresPerDither = new CosiConstrainedInt(this, EXPOSURES_PER_DITHER, false, 1, MAX_EXPOSURES_PER_DITHER);
    private final CosiConstrainedInt fMinParallelExposures = new CosiConstrainedInt(this, MIN_EXPOSURES, false, 1, MAX_EXPOSURES_PER_DITHER);
    private final CosiConstrainedInt fMaxParallelExposures = new CosiConstrainedInt(this, MAX_EXPOSURES, false, 1, MAX_EXPOSURES_PER_DITHER);
    private final CosiConstrainedInt fRepeat = new CosiConstrainedInt(this, REPEAT, false, 1, MAX_REPEATS);

    private final TinaCosiField<Integer> fVisitCount = new TinaCosiDerivedField<>(this, NUMBER_OF_VISITS, 0, this::getVisitCountIncludingRepeat, 10, true);

    public RomanObservation(WfiDitherProvider iDithers) {
        fDither = new RomanWfiDither(iDithers);

        setProperties(fTarget, fOpticalElement, fMultiAccumTable, fResultant, fMosaicPattern, fDither.fPrimaryDither,
                fDither.fSubpixelDither, fExposuresPerDither, fMinParallelExposures, fMaxParallelExposures, fRepeat, fVisitCount);
        add(fDither, true);
        add(fSrContainer, true);

        Cosi.completeInitialization(this, RomanObservation.class);
    }

    @Override
    public int setIndexNumber(int iIndex) {
        // Observations are numbered by their place in the pass plan, from 1.
        fNumber.set(iIndex);
        return super.setIndexNumber(iIndex);
    }

    public int getNumber() {
        return fNumber.get();
    }

    public RomanPassPlan getPassPlan() {
        return getFirstAncestor(RomanPassPlan.class);
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    public String getTypeName() {
        return OBSERVATION;
    }

    public Icon getIcon() {
        return ICON;
    }

    @Override
    public String toString() {
        return OBSERVATION + " " + getNumber();
    }

    public String getNameForDiagnostic() {
        return Optional.ofNullable(getPassPlan()).map(passPlan -> passPlan + " " + this).orElse(toString());
    }

    @Override
    public boolean matches(Diffable lThat) {
        return lThat instanceof RomanObservation lObs && lObs.getNumber() == getNumber();
    }

    //======================================================================
    // Target

    /**
     * An observation names its own target only when its pass plan takes multiple fixed targets.
     */
    private Collection<RomanTargetSelection> getLegalTargets() {
        final RomanPassPlan lPassPlan = getPassPlan();
        if (lPassPlan == null || !lPassPlan.isMultipleTarget()) {
            return List.of();
        }
        return Stream.concat(Stream.of(RomanTargetSelection.NONE),
                        getPlanProvider().stream().flatMap(pp -> pp.getTargetsFolder().getFixedTargets().stream()))
                .collect(Collectors.toList());
    }

    public RomanTargetSelection getTargetSelection() {
        return fTarget.get();
    }

    public String getTargetAsSerializationString() {
        return fTarget.getValueAsSerializationString();
    }

    public void setTargetFromSerializationString(String iTarget) {
        fTarget.setValueFromSerializationString(iTarget);
    }

    /**
     * The pass plan's fixed target, or for a pass plan of multiple fixed targets the one this
     * observation names; null for other pass plans.
     */
    public RomanFixedTarget getFixedTarget() {
        final RomanPassPlan lPassPlan = getPassPlan();
        if (lPassPlan == null) {
            return null;
        } else if (lPassPlan.isMultipleTarget()) {
            return getTargetSelection() instanceof RomanFixedTarget lTarget ? lTarget : null;
        }
        return lPassPlan.getFixedTarget();
    }

    /**
     * True when the observation points at a target on the sky: a fixed target or a region target.
     */
    public boolean isExternalTarget() {
        final RomanPassPlan lPassPlan = getPassPlan();
        return lPassPlan != null && (lPassPlan.isRegionTarget() || getFixedTarget() != null);
    }

    public boolean isTargetOfOpportunity() {
        return Optional.ofNullable(getFixedTarget()).map(RomanFixedTarget::isToOSampleTarget).orElse(false);
    }

    /**
     * The position the observation points at: for a region target the point of the given region
     * segment (counted from 1), otherwise the fixed target. Null when there is none.
     */
    public Coords getTargetPosition(int iRegionSegment) {
        final RomanPassPlan lPassPlan = getPassPlan();
        if (lPassPlan != null && lPassPlan.isRegionTarget()) {
            final List<RomanRegionTarget.RomanRegionTargetPoint> lPoints = lPassPlan.getRegionTarget().getRegionTargetPoints();
            return (iRegionSegment >= 1 && iRegionSegment <= lPoints.size()) ? lPoints.get(iRegionSegment - 1).raDec() : null;
        }
        return Optional.ofNullable(getFixedTarget()).map(RomanFixedTarget::getCoordinates).orElse(null);
    }

    /**
     * The pass plan's region target, or null when the observation has none.
     */
    public RomanRegionTarget getRegionTarget() {
        return Optional.ofNullable(getPassPlan()).map(RomanPassPlan::getRegionTarget).orElse(null);
    }

    /**
     * The number of region points the observation is taken at; 1 for any other target.
     */
    public int getRegionTargetCoordinateCount() {
        return Optional.ofNullable(getRegionTarget()).map(lTarget -> Math.max(1, lTarget.getRegionTargetPoints().size())).orElse(1);
    }

    //======================================================================
    // Apertures drawn in the sky tool

    public List<SiafEntry> getAperturesToDraw() {
        return DETECTOR_APERTURES;
    }

    public SiafEntry getSingleAperture() {
        return SINGLE_APERTURE;
    }

    /**
     * The outline of the whole mosaic, centred on the pointing aperture, when the mosaic has more
     * than one tile.
     */
    public Optional<SiafEntry> getMosaicAperture() {
        final MosaicPattern lMosaic = getMosaicPattern();
        if (lMosaic == null || lMosaic.getTileCount() < 2) {
            return Optional.empty();
        }
        final SiafEntry lPointing = getPointingAperture();
        final double lHalfWidth = Angle.arcmins(lMosaic.getTilingWidth()).inArcsecs() / 2.;
        final double lHalfHeight = Angle.arcmins(lMosaic.getTilingHeight()).inArcsecs() / 2.;
        return Optional.of(new SiafEntry("WFI_MOSAIC", lPointing.InstrName, lPointing.DetName,
                lPointing.V2Ref.inArcsecs(), lPointing.V3Ref.inArcsecs(), lPointing.V3IdlYAng.inDegrees(),
                SiafEntry.SiafType.COMPOUND, SiafEntry.SiafShape.QUAD,
                new double[]{-lHalfWidth, lHalfWidth, lHalfWidth, -lHalfWidth},
                new double[]{-lHalfHeight, -lHalfHeight, lHalfHeight, lHalfHeight}));
    }

    //======================================================================
    // Optical element, MA table and resultant

    public RomanOpticalElement getOpticalElement() {
        return fOpticalElement.get();
    }

    public void setOpticalElement(String iElement) {
        fOpticalElement.setValueFromString(iElement);
    }

    public OpticalMode getOpticalElementMode() {
        return Optional.ofNullable(getOpticalElement()).map(RomanOpticalElement::getMode).orElse(null);
    }

    /**
     * The element wheel move from iOther's element to this one's, or 0 when either has none.
     */
    public double getOpticalElementMoveDuration(RomanObservation iOther) {
        if (getOpticalElement() == null || iOther == null || iOther.getOpticalElement() == null) {
            return 0;
        }
        return PRD.getOpticalElementMoveTime(iOther.getOpticalElement().name(), getOpticalElement().name());
    }

    /**
     * Imaging takes the imaging and defocus tables, spectroscopy the spectroscopy tables; darks and
     * observations without an element may take any table.
     */
    private Collection<RomanMultiAccumTable> getLegalMultiAccumTables() {
        final OpticalMode lMode = getOpticalElementMode();
        return Stream.of(RomanMultiAccumTable.values())
                .filter(table -> lMode == null || lMode == OpticalMode.DARK
                        || (lMode == OpticalMode.SPECTROSCOPY) == (table.getObservingMode() == MultiAccumObservingMode.WSM))
                .toList();
    }

    public RomanMultiAccumTable getMultiAccumTable() {
        return fMultiAccumTable.get();
    }

    public void setMultiAccumTableFromString(String iTable) {
        fMultiAccumTable.setValueFromString(iTable);
    }

    /**
     * The resultant the exposures end on: the one chosen where the program may choose it, else the
     * last of the MA table. Null without an MA table.
     */
    public MultiAccumResultant getResultant() {
        final RomanMultiAccumTable lTable = getMultiAccumTable();
        if (lTable == null) {
            return null;
        } else if (isResultantSelectionAllowed() && fResultant.get() != null) {
            return fResultant.get();
        }
        return lTable.getLegalResultants().getLast();
    }

    public void setResultantFromString(String iResultant) {
        fResultant.setValueFromString(iResultant);
    }

    //======================================================================
    // Mosaic pattern

    private Collection<MosaicPattern> getLegalMosaicPatterns() {
        return Stream.concat(Stream.of(RomanMosaicPattern.NO_MOSAIC),
                        getPlanProvider().stream().flatMap(pp -> pp.getMosaicPatterns().stream()))
                .collect(Collectors.toList());
    }

    public MosaicPattern getMosaicPattern() {
        return fMosaicPattern.get();
    }

    /**
     * The mosaic pattern of the plan, or null for no mosaic.
     */
    public RomanMosaicPattern getMosaicPatternTde() {
        return getMosaicPattern() != RomanMosaicPattern.NO_MOSAIC && getMosaicPattern() instanceof RomanMosaicPattern lPattern ? lPattern : null;
    }

    public String getMosaicPatternAsSerializationString() {
        return fMosaicPattern.getValueAsSerializationString();
    }

    public void setMosaicPatternFromString(String iMosaicPattern) {
        fMosaicPattern.setValueFromSerializationString(iMosaicPattern);
    }

    private int getTileCount() {
        return Optional.ofNullable(getMosaicPattern()).map(MosaicPattern::getTileCount).orElse(0);
    }

    //======================================================================
    // Dithers and exposures
    /**
     * The exposures of one pass through the mosaic.
     */
    public int getExposureCount() {
        return getPrototypeExposures().size();
    }


    public RomanWfiDither getDither() {
        return fDither;
    }

    public WfiDitherProvider.RomanPrimaryDither getWfiDither() {
        return fDither.getPrimaryDither();
    }

    public String getWfiDitherAsString() {
        return fDither.getPrimaryDitherAsString();
    }

    public void setWfiDitherFromString(String iDither) {
        fDither.setPrimaryDitherFromString(iDither);
    }

    public WfiDitherProvider.RomanSubpixelDither getSubpixelDither() {
        return fDither.getSubpixelDither();
    }

    public String getSubpixelDitherAsString() {
        return fDither.getSubpixelDitherAsString();
    }

    public void setSubpixelDitherFromString(String iDither) {
        fDither.setSubpixelDitherFromString(iDither);
    }

    public Integer getExposuresPerDither() {
        return fExposuresPerDither.get();
    }

    public void setExposuresPerDither(Integer iExposures) {
        fExposuresPerDither.set(iExposures);
    }

    public int getExposuresPerDitherCount() {
        return Validating.asNonzeroCount(getExposuresPerDither(), MAX_EXPOSURES_PER_DITHER);
    }

    public Integer getMinParallelExposures() {
        return fMinParallelExposures.get();
    }

    public void setMinParallelExposures(Integer iExposures) {
        fMinParallelExposures.set(iExposures);
    }

    public Integer getMaxParallelExposures() {
        return fMaxParallelExposures.get();
    }

    public void setMaxParallelExposures(Integer iExposures) {
        fMaxParallelExposures.set(iExposures);
    }

    /**
     * A parallel visit takes at least its minimum number of exposures; any other visit one exposure
     * set per dither point.
     */
    public int getExposuresPerVisit() {
        if (isParallel()) {
            return Validating.asNonzeroCount(getMinParallelExposures(), MAX_EXPOSURES_PER_DITHER);
        }
        return Math.max(1, fDither.getOffsets().size()) * getExposuresPerDitherCount();
    }

    public Integer getRepeat() {
        return fRepeat.get();
    }

    public void setRepeat(Integer iRepeat) {
        fRepeat.set(iRepeat);
    }

    public int getRepeatCount() {
        return Validating.asNonzeroCount(getRepeat(), MAX_REPEATS);
    }

    public int getVisitCountIncludingRepeat() {
        return getRepeatCount() * getTileCount();
    }

    //======================================================================
    // Pointing

    public SiafEntry getDefaultAperture() {
        return DEFAULT_APERTURE;
    }

    /**
     * The aperture the exposures are placed with: the fiducial point override, if any.
     */
    public SiafEntry getPointingAperture() {
        return Optional.ofNullable((RomanFiducialPointOverrideRequirement) fSrContainer.getRequirement(RomanFiducialPointOverrideRequirement.class))
                .map(RomanFiducialPointOverrideRequirement::getOverrideAperture)
                .orElse(getDefaultAperture());
    }

    /**
     * The exposures of one pass through the mosaic in forward order: for each tile, each primary
     * dither point, each subpixel point and each exposure at that point.
     */
    public List<PrototypeExposure> getPrototypeExposures() {
        final MosaicPattern lMosaic = getMosaicPattern();
        final RomanWfiDither lDither = getDither();
        if (lMosaic == null || lDither.getPrimaryDither() == null || lDither.getSubpixelDither() == null) {
            return List.of();
        }
        final SiafEntry lAperture = getPointingAperture();
        final List<Offset> lPrimary = lDither.getPrimaryDither().getOffsets();
        final List<Offset> lSubpixel = lDither.getSubpixelDither().getOffsets();
        final int lPerDither = isParallel() ? 1 : getExposuresPerDitherCount();
        final List<PrototypeExposure> lExposures = new ArrayList<>();
        final List<RowColumn> lTiles = lMosaic.getSequence(false).toList();
        for (int lTile = 1; lTile <= lTiles.size(); lTile++) {
            final Offset lTileOffset = lMosaic.getOffset(lAperture, lTiles.get(lTile - 1));
            int lExposure = 1;
            for (int lDitherPoint = 1; lDitherPoint <= lPrimary.size(); lDitherPoint++) {
                for (int lSubPoint = 1; lSubPoint <= lSubpixel.size(); lSubPoint++) {
                    for (int i = 0; i < lPerDither; i++) {
                        lExposures.add(new PrototypeExposure(lTile, lExposure++, lDitherPoint, lSubPoint, lTileOffset,
                                lPrimary.get(lDitherPoint - 1), lSubpixel.get(lSubPoint - 1), lAperture));
                    }
                }
            }
        }
        return lExposures;
    }

    //======================================================================
    // Special requirements

    @Override
    public RomanSpecialRequirementContainer getRequirementsContainer() {
        return fSrContainer;
    }

    private static final List<Class<? extends RomanSpecialRequirement>> sAllowedSrs = List.of(
            RomanCalibrationRequirement.class,
            RomanEngineeringModeRequirement.class,
            RomanFiducialPointOverrideRequirement.class,
            RomanFocusTypeRequirement.class,
            RomanOffsetRequirement.class,
            RomanRealtimeRequirement.class,
            RomanSettleModeRequirement.class,
            RomanWaveFrontControlFileRequirement.class
    );

    /**
     * Observations of a parallel program take no special requirements.
     */
    @Override
    public List<Class<? extends RomanSpecialRequirement>> getAllowedRequirements() {
        return isParallel() ? List.of() : sAllowedSrs;
    }

    public Optional<RomanCalibrationRequirement> getCalibrationSR() {
        return Optional.ofNullable((RomanCalibrationRequirement) fSrContainer.getRequirement(RomanCalibrationRequirement.class));
    }

    public Optional<RomanFocusTypeRequirement> getFocusTypeSR() {
        return Optional.ofNullable((RomanFocusTypeRequirement) fSrContainer.getRequirement(RomanFocusTypeRequirement.class));
    }

    private Optional<RomanEngineeringModeRequirement> getEngineeringSR() {
        return Optional.ofNullable((RomanEngineeringModeRequirement) fSrContainer.getRequirement(RomanEngineeringModeRequirement.class));
    }

    //======================================================================
    // Timing model

    /**
     * The overhead the WFI adds to each exposure, by what it observes: darks and lamps by their
     * calibration type, defocused imaging by the focus type, otherwise by the optical mode.
     */
    private double getExposureOverhead() {
        final Optional<RomanCalibrationRequirement> lCal = getCalibrationSR();
        if (lCal.isPresent() && lCal.get().getCalibrationType().isPresent()) {
            return switch (lCal.get().getCalibrationType().get()) {
                case DARK_IMAGING -> PRD.getDarkImgIntOvhd();
                case DARK_SPECTROSCOPY -> PRD.getDarkSpecIntOvhd();
                case INTERNAL_FLAT -> PRD.getInternalFlatIntOvhd();
                case CRNL_DIRECT_ILLUM, CRNL_LOLO -> PRD.getCrnlDirectIllumIntOvhd();
            };
        }
        final Optional<RomanFocusTypeRequirement> lFocus = getFocusTypeSR();
        if (lFocus.isPresent() && lFocus.get().isLarge()) {
            return PRD.getDefocusLrgIntOvhd();
        } else if (lFocus.isPresent() && lFocus.get().isModerate()) {
            return PRD.getDefocusModIntOvhd();
        }
        return switch (Optional.ofNullable(getOpticalElementMode()).orElse(OpticalMode.IMAGING)) {
            case IMAGING -> PRD.getExternalWimIntOvhd();
            case SPECTROSCOPY -> PRD.getExternalWsmIntOvhd();
            case DARK -> PRD.getDarkImgIntOvhd();
        };
    }

    /**
     * The moves between the dither points of one visit: a gap filling move to each further primary
     * point, a subpixel move to each further subpixel point.
     */
    private double getDitherMovesDuration() {
        final int lPrimary = Math.max(1, Optional.ofNullable(getWfiDither()).map(d -> d.getOffsets().size()).orElse(1));
        final int lSubpixel = Math.max(1, Optional.ofNullable(getSubpixelDither()).map(d -> d.getOffsets().size()).orElse(1));
        return (lPrimary - 1) * PRD.getGapFillDitherOverhead() + lPrimary * (lSubpixel - 1) * PRD.getSubpixelDitherOverhead();
    }

    /**
     * The time a visit takes once on target, for the given number of exposures: the exposures, the
     * overhead of each and the dither moves. An engineering visit takes the duration its
     * requirement gives.
     */
    private double computeVisitDuration(int iExposures) {
        final Optional<RomanEngineeringModeRequirement> lEngineering = getEngineeringSR();
        final MultiAccumResultant lResultant = getResultant();
        if (lResultant == null) {
            return lEngineering.map(RomanEngineeringModeRequirement::getVisitDuration).map(Integer::doubleValue).orElse(0.0);
        }
        return iExposures * (lResultant.totalExposureDuration() + getExposureOverhead()) + getDitherMovesDuration();
    }

    public double computeVisitScienceDuration() {
        return computeVisitDuration(getExposuresPerVisit());
    }

    /**
     * For parallels: the visit with the largest number of exposures allowed.
     */
    public double computeMaxVisitScienceDuration() {
        return computeVisitDuration(Math.max(getExposuresPerVisit(), Validating.asNonzeroCount(getMaxParallelExposures(), MAX_EXPOSURES_PER_DITHER)));
    }

    public double computeVisitDataVolume() {
        return Optional.ofNullable(getResultant()).map(r -> getExposuresPerVisit() * r.estimatedDataVolume()).orElse(0.0);
    }

    public double computeDataVolume() {
        return getVisitCountIncludingRepeat() * computeVisitDataVolume();
    }

    /**
     * The time spent collecting light over all visits of one pass through the observation.
     */
    public double computeTotalScienceExposureDuration() {
        return Optional.ofNullable(getResultant())
                .map(r -> getVisitCountIncludingRepeat() * getExposuresPerVisit() * r.totalScienceExposureDuration())
                .orElse(0.0);
    }

    /**
     * The time of the observation from the start of its first visit to the end of its last: the
     * visits, the slews between the tiles and the slews back between repeats.
     */
    public double computeTotalObservationDuration() {
        return getVisitCountIncludingRepeat() * computeVisitScienceDuration() + computeTotalBetweenVisitSlewDuration() + calculateSlewBackDuration();
    }

    public double computeTotalExposureOverheadDuration() {
        return computeTotalObservationDuration() - computeTotalScienceExposureDuration();
    }

    //======================================================================
    // Slews

    /**
     * The tile offsets, in arcsec, in the order the tiles are visited.
     */
    private List<Offset> getTileOffsets(boolean iReverse) {
        final MosaicPattern lMosaic = getMosaicPattern();
        if (lMosaic == null) {
            return List.of();
        }
        return lMosaic.getSequence(iReverse).map(tile -> lMosaic.getOffset(getPointingAperture(), tile)).toList();
    }

    private static double distanceDegrees(Offset iFrom, Offset iTo) {
        return Angle.arcsecs(Math.hypot(iTo.getX() - iFrom.getX(), iTo.getY() - iFrom.getY())).inDegrees();
    }

    /**
     * The mean time of the moves between consecutive tiles, or 0 for a single tile.
     */
    public double getMeanIntervisitOverheadDuration() {
        final List<Offset> lOffsets = getTileOffsets(false);
        if (lOffsets.size() < 2) {
            return 0;
        }
        double lTotal = 0;
        for (int i = 1; i < lOffsets.size(); i++) {
            lTotal += PRD.getVisitSlewDuration(distanceDegrees(lOffsets.get(i - 1), lOffsets.get(i)));
        }
        return lTotal / (lOffsets.size() - 1);
    }

    public double computeTotalBetweenVisitSlewDuration() {
        return getRepeatCount() * Math.max(0, getTileCount() - 1) * getMeanIntervisitOverheadDuration();
    }

    /**
     * From the last tile back to the first when the mosaic slews back to start; otherwise the next
     * repeat runs the tiles in reverse from where this one ended.
     */
    public double getSlewBackDistance() {
        final MosaicPattern lMosaic = getMosaicPattern();
        final List<Offset> lOffsets = getTileOffsets(false);
        if (lMosaic == null || !lMosaic.isSlewBackToStart() || lOffsets.isEmpty()) {
            return 0;
        }
        return distanceDegrees(lOffsets.getLast(), lOffsets.getFirst());
    }

    public double getSlewBackOverheadDuration() {
        return PRD.getVisitSlewDuration(getSlewBackDistance());
    }

    /**
     * The slews back between the repeats of the observation.
     */
    public double calculateSlewBackDuration() {
        return (getRepeatCount() - 1) * getSlewBackOverheadDuration();
    }

    /**
     * Whether the last repeat of the observation before this one in the list ran its tiles forward.
     * Repeats are counted across the segment, and every second one runs in reverse.
     */
    public boolean isPreviousObsMosaicForward(List<RomanObservation> iObservations) {
        final int lIndex = iObservations.indexOf(this);
        return iObservations.stream().limit(Math.max(0, lIndex)).mapToInt(RomanObservation::getRepeatCount).sum() % 2 == 1;
    }

    /**
     * The position of the first or last tile of a pass through the mosaic, as a target and an
     * offset from it.
     */
    private Offset getEndTileOffset(boolean iForward, boolean iFirst) {
        final List<Offset> lOffsets = getTileOffsets(!iForward);
        if (lOffsets.isEmpty()) {
            return Offset.ZERO;
        }
        return iFirst ? lOffsets.getFirst() : lOffsets.getLast();
    }

    /**
     * The slew from the last visit of iPrevious to the first visit of this observation: the
     * distance between the tiles for one target, else between the targets.
     */
    private double slewDistanceFrom(RomanObservation iPrevious, boolean iPreviousForward, boolean iThisForward) {
        final Coords lFrom = iPrevious.getTargetPosition(1);
        final Coords lTo = getTargetPosition(1);
        if (lFrom != null && lTo != null && !lFrom.equals(lTo)) {
            return lFrom.distanceTo(lTo).inDegrees();
        }
        return distanceDegrees(iPrevious.getEndTileOffset(iPreviousForward, false), getEndTileOffset(iThisForward, true));
    }

    /**
     * The slew to this observation's first visit from the last visit of iLastObservation.
     */
    public double computeFirstVisitInitialSlewDistance(boolean iIsLastObsForward, boolean iIsThisForward, RomanObservation iLastObservation) {
        return slewDistanceFrom(iLastObservation, iIsLastObsForward, iIsThisForward);
    }

    /**
     * The slew to this observation from the one before it in the list, or 0 for the first.
     */
    public double getSlewDistanceToObs(List<RomanObservation> iObservations) {
        final int lIndex = iObservations.indexOf(this);
        if (lIndex <= 0) {
            return 0;
        }
        final boolean lPreviousForward = isPreviousObsMosaicForward(iObservations);
        return slewDistanceFrom(iObservations.get(lIndex - 1), lPreviousForward, !lPreviousForward);
    }

    /**
     * The overhead before the first visit: the slew from the observation before it in the list and
     * the element wheel move, which overlap, so the longer counts. The first observation of a
     * segment has none here; its slew is charged to the segment.
     */
    public double getFirstInitialOverheadDuration(List<RomanObservation> iObservations) {
        final int lIndex = iObservations.indexOf(this);
        if (lIndex <= 0) {
            return 0;
        }
        final double lSlew = PRD.getVisitSlewDuration(getSlewDistanceToObs(iObservations));
        return Math.max(lSlew, getOpticalElementMoveDuration(iObservations.get(lIndex - 1)));
    }

    public double calculateFirstVisitOverhead(List<RomanObservation> iObservations) {
        return getFirstInitialOverheadDuration(iObservations);
    }
}
