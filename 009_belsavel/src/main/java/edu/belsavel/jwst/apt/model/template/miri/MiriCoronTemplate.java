/*
 * Models a MIRI coronagraphic observation template with one science exposure, an optional second
 * exposure that copies the first, an acquisition or background quadrant, a dither and PSF
 * reference settings. Methods marked @CosiConstraint keep these fields consistent with each other
 * and with whether the owning observation is a background observation. Target-acquisition
 * pointings are built from the TABLOCK aperture plus two per-filter, per-quadrant TA apertures
 * looked up by name. A second exposure adds TABLOCK2 and the apertures of the diagonal quadrant.
 * The constructor creates every field, registers properties and diagnostics, and calls
 * Cosi.completeInitialization last.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.PsfReferences;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriCoronFilter;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriMask;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing.PointingVisibility;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.jwst.apt.model.template.PsfReferenceTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronDither.MiriCoronDitherType;
import edu.belsavel.jwst.apt.model.timing.SAMModel;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.miri.MiriCoronTemplateFormBuilder;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import static edu.belsavel.jwst.apt.model.pointing.JwstPointing.PointingType.TARGET_ACQUISITION;
import static edu.belsavel.jwst.apt.model.pointing.JwstPointing.PointingVisibility.EXPLICIT;
import static edu.belsavel.jwst.apt.model.pointing.JwstPointing.PointingVisibility.IMPLICIT;

/**
 * Acquisition state such as the acquisition exposure, acqTargetChooser, acqFilter and detector is
 * not declared here, so it comes from the superclass chain.
 */
public final class MiriCoronTemplate extends MiriTargetAcqTemplate implements PsfReferenceTemplate {

    /**
     * Value of the "Repeat observation" field; YES adds fSecondExposure to the science exposures
     * unless the observation is a background observation.
     */
    public enum SecondExposure {
        NO, YES;
    }

    /**
     * Labels passed to the selection builders as the names of the three selection fields created
     * in the constructor.
     */
    public static final String REPEAT_OBSERVATION = "Repeat observation";

    public static final String TARGET_ACQ_QUADRANT = "Acq Quadrant";

    public static final String BACKGROUND_QUADRANT = "Background Quadrant";


    /**
     * Loaded once when the class initialises; every aperture constant below is looked up by name
     * in this table.
     */
    public static final SiafEntries SIAF = PrdManager.getInstance().getSiaf();

    /**
     * getAcqAperture returns this entry for every pointing, and getTaApertures puts it first for
     * the primary quadrant.
     */
    public static final SiafEntry TABLOCK = SIAF.getByName("MIRIM_TABLOCK");

    /**
     * Masked-subarray and full-frame science apertures for each coronagraph; getAperturesInternal
     * chooses one of them by mask or filter and by subarray.
     */
    private final static SiafEntry MASKLYOT = SIAF.getByName("MIRIM_MASKLYOT");
    private final static SiafEntry MASK1065 = SIAF.getByName("MIRIM_MASK1065");
    private final static SiafEntry MASK1140 = SIAF.getByName("MIRIM_MASK1140");
    private final static SiafEntry MASK1550 = SIAF.getByName("MIRIM_MASK1550");
    private final static SiafEntry FULLLYOT = SIAF.getByName("MIRIM_FULLLYOT");
    private final static SiafEntry FULL1065 = SIAF.getByName("MIRIM_FULL1065");
    private final static SiafEntry FULL1140 = SIAF.getByName("MIRIM_FULL1140");
    private final static SiafEntry FULL1550 = SIAF.getByName("MIRIM_FULL1550");

    // SiafEntry for an acquisition observations's TABLOCK pointing occuring
    // in the diagonal quadrant.
    public static final SiafEntry TABLOCK2 = new SiafEntry(TABLOCK.AperName, TABLOCK.InstrName, TABLOCK.DetName,
            TABLOCK.V2Ref.inArcsecs(), TABLOCK.V3Ref.inArcsecs(), TABLOCK.V3IdlYAng.inDegrees(), TABLOCK.AperType,
            TABLOCK.AperShape, TABLOCK.XIdlVert, TABLOCK.YIdlVert) {
            };

    /**
     * The only detector this template accepts; the constructor sets it as both the value and the
     * sole legal value.
     */
    private static final MiriDetector[] LEGAL_DETECTOR = {MiriDetector.IMAGER};

    static {
        // Runs once at class load, so the form builder is registered before any instance is shown.
        FormFactory.registerFormBuilder(MiriCoronTemplate.class, new MiriCoronTemplateFormBuilder());
    }

    // Properties
    private final MiriCoronExposureSpecification fFirstExposure;
    /**
     * Filled by configureSecondExposure with copies of fFirstExposure's settings; it is used only
     * when a second exposure is requested and the observation is not a background one.
     */
    private final MiriCoronExposureSpecification fSecondExposure;

    /**
     * Owns the PSF reference flag, the chosen reference observations and the justification flag;
     * updatePsfActive clears them for background observations.
     */
    private final PsfReferences psfReferences;

    private final MiriCoronDither fDither;
    /**
     * Controls whether fSecondExposure and the diagonal-quadrant acquisition are used.
     */
    private final CosiConstrainedSelection<SecondExposure> fRequestSecondExposure;
    /**
     * Quadrant shown for ordinary observations; configureQuadrantProperties swaps it with
     * fBackgroundQuadrant and copies the value across.
     */
    private final CosiConstrainedSelection<MiriQuadrant> fAcqQuadrant;
    private final CosiConstrainedSelection<MiriQuadrant> fBackgroundQuadrant;
    /**
     * Template name stored at construction and passed as the argument of the multiple-visits
     * diagnostic message.
     */
    final String lTemplateName;

    /**
     * Builds the child fields first, then registers properties and embedded children, then help
     * tags and diagnostics; Cosi.completeInitialization stays last, after all of these are set up.
     */
    public MiriCoronTemplate(String iName) {
        super(iName);
        // The value is set before the legal values are narrowed to IMAGER.
        detector.set(MiriDetector.IMAGER);
        detector.setLegalValues(Arrays.asList(LEGAL_DETECTOR));

        // fSecondExposure mirrors the settings of fFirstExposure
        fFirstExposure = new MiriCoronExposureSpecification(this);
        fSecondExposure = new MiriCoronExposureSpecification(this);

        // Add PSF Reference field.
        psfReferences = new PsfReferences(this);

        // Dither field.
        fDither = new MiriCoronDither(this);


        // Starts at NO, so a new template has a single science exposure.
        fRequestSecondExposure = CosiConstrainedSelection.builder(this, REPEAT_OBSERVATION, true)
                .setLegalValues(SecondExposure.values())
                .setInitialValue(SecondExposure.NO)
                .build();
        fRequestSecondExposure.setHelpInfo(JwstHelpInfo.MIRI_CORON_REPEAT);

        // No initial value is given, so getQuadrant can return null until one is chosen;
        // configureSecondExposure then keeps the repeat field non-editable.
        fAcqQuadrant = CosiConstrainedSelection.builder(this, TARGET_ACQ_QUADRANT, true)
                .setLegalValues(MiriQuadrant.values())
                .build();
        fAcqQuadrant.setHelpInfo(JwstHelpInfo.MIRI_CORON_ACQ_QUAD);

        fBackgroundQuadrant = CosiConstrainedSelection.builder(this, BACKGROUND_QUADRANT, true)
                .setLegalValues(MiriQuadrant.values())
                .build();
        // The background quadrant reuses the acquisition quadrant's help entry.
        fBackgroundQuadrant.setHelpInfo(JwstHelpInfo.MIRI_CORON_ACQ_QUAD);

        // Read after super(iName), so it holds the name the template was created with.
        lTemplateName = getName();

        fAcqExposure.readoutPatternField.setHelpInfo(JwstHelpInfo.MIRI_CORON_ACQ_TIME);

        // Only the acquisition quadrant is registered here; configureQuadrantProperties replaces
        // it with the background quadrant when the observation is a background one.
        addProperty(fAcqQuadrant);

        // Dither, first exposure and PSF references are added as embedded children;
        // fSecondExposure is never added, so it is not shown as a separate form part.
        add(fDither, true);
        fDither.setEmbedded(true);
        add(fFirstExposure, true);
        fFirstExposure.setEmbedded(true);
        add(psfReferences, true);
        psfReferences.setEmbedded(true);
        psfReferences.psfReference.setHelpInfo(JwstHelpInfo.MIRI_CORON_PSF);
        psfReferences.psfReferences.setHelpInfo(JwstHelpInfo.MIRI_CORON_PSF_OBS);
        psfReferences.psfJustification.setHelpInfo(JwstHelpInfo.MIRI_CORON_PSF_ADD);

        addProperty(fRequestSecondExposure);

        setupHelpTags();
        addDiagnosticConstraints();

        Cosi.completeInitialization(this, MiriCoronTemplate.class);
    }

    @Override
    public List<TinaField> getAcqProperties() {
        // With an active acquisition exposure, the filter and quadrant are shown next to the
        // target chooser; otherwise only the target chooser is listed.
        if (getAcqExposure().isActive()) {
            return ImmutableList.of(acqTargetChooser, acqFilter, fAcqQuadrant);
        } else {
            return ImmutableList.of(acqTargetChooser);
        }
    }

    public MiriCoronExposureSpecification getExposure() {
        return fFirstExposure;
    }

    @Override
    public List<MiriCoronExposureSpecification> getExposures() {
        // Always only the first exposure, unlike getScienceExposures, which may also return the
        // second.
        return ImmutableList.of(fFirstExposure);
    }

    public MiriCoronFilter getCoronFilter() {
        return fFirstExposure.getCoronFilter();
    }

    public void setCoronFilter(MiriCoronFilter iFilter) {
        fFirstExposure.setCoronFilter(iFilter);
    }

    public MiriReadoutPattern getReadoutPattern() {
        return fFirstExposure.getReadoutPattern();
    }

    public MiriQuadrant getQuadrant() {
        // Reads whichever quadrant field matches the observation type, e.g. the background
        // quadrant when the observation is a background observation.
        return !isBackgroundObservation() ? fAcqQuadrant.get() : fBackgroundQuadrant.get();
    }

    private CosiConstrainedSelection<MiriQuadrant> getQuadrantField() {
        return !isBackgroundObservation() ? fAcqQuadrant : fBackgroundQuadrant;
    }

    public void setReadoutPattern(MiriReadoutPattern iRead) {
        fFirstExposure.setReadoutPattern(iRead);
    }

    public Integer getNumberOfGroups() {
        return fFirstExposure.getNumberOfGroups();
    }

    public void setNumberOfGroups(Integer iNumGroups) {
        fFirstExposure.setNumberOfGroups(iNumGroups);
    }

    public String getNumberOfGroupsAsString() {
        return fFirstExposure.getNumberOfGroupsAsString();
    }

    public void setNumberOfGroupsFromString(String iNumGroups) {
        fFirstExposure.setNumberOfGroupsFromString(iNumGroups);
    }

    public Integer getNumberOfIntegrations() {
        return fFirstExposure.getNumberOfIntegrations();
    }

    public void setNumberOfIntegrations(Integer iNumInts) {
        fFirstExposure.setNumberOfIntegrations(iNumInts);
    }

    public void setNumberOfIntegrationsFromString(String iNumInts) {
        fFirstExposure.setNumberOfIntegrationsFromString(iNumInts);
    }

    @Override
    public MiriSubarray getSubarray() {
        return fFirstExposure.getSubarray();
    }

    public PsfReferences getPsfReferences() {
        return psfReferences;
    }

    @Override
    public boolean isPsfReference() {
        return psfReferences.isPsfReference();
    }

    @Override
    public Set<JwstObservation> getPsfReferenceObservations() {
        return psfReferences.getPsfReferenceObservations();
    }

    @Override
    public boolean isSelfReferenceSurvey() {
        return psfReferences.isPsfJustification();
    }

    @Override
    public boolean isCandidatePsfReferenceObservation(JwstObservation iObservation) {

        final JwstTemplate<? extends JwstInstrument> otherTemplate = iObservation.getTemplate();

        // A candidate is another MIRI coronagraphic, non-background template with the same
        // subarray and coronagraph filter; Objects.equals lets two null values match.
        return (otherTemplate != this &&
                otherTemplate instanceof MiriCoronTemplate &&
                !otherTemplate.getObservation().isBackgroundObservation() &&
                Objects.equals(getSubarray(), ((MiriCoronTemplate) otherTemplate).getSubarray()) &&
                Objects.equals(getCoronFilter(), ((MiriCoronTemplate) otherTemplate).getCoronFilter()));
    }

    public String getQuadrantAsString() {
        return getQuadrantField().getValueAsSerializationString();
    }

    public void setAcqQuadrant(MiriQuadrant iQuadrant) {
        fAcqQuadrant.set(iQuadrant);
    }

    public void setQuadrantFromString(String iQuadrant) {
        getQuadrantField().setValueFromSerializationString(iQuadrant);
    }

    public String getSecondExposureAsString() {
        return fRequestSecondExposure.getValueAsSerializationString();
    }

    public void setSecondExposureFromString(String iSecondExposure) {
        fRequestSecondExposure.setValueFromSerializationString(iSecondExposure);
    }

    public void setSecondExposure(SecondExposure iSecondExposure) {
        fRequestSecondExposure.set(iSecondExposure);
    }

    public boolean hasSecondExposure() {
        return fRequestSecondExposure.get() == SecondExposure.YES;
    }

    @Override
    public boolean useCaseForBackgroundTargets() {
        return true;
    }

    @Override
    public int getMechMoveOverhead(JwstPointing iPrevPointing, JwstPointing iCurrentPointing) {
        // No overhead is charged when either pointing has no exposure.
        JwstExposureSpecification lPrevExp = iPrevPointing.getExposure();
        JwstExposureSpecification lCurrentExp = iCurrentPointing.getExposure();
        if (lPrevExp == null || lCurrentExp == null) {
            return 0;
        }
        // A mechanism move is charged when the exposure or tile number changes, or when the
        // previous pointing is a target acquisition; successive pointings of one exposure on the
        // same tile cost nothing.
        if (lPrevExp != lCurrentExp || iPrevPointing.getTileNumber() != iCurrentPointing.getTileNumber() ||
                iPrevPointing.getPointingType() == TARGET_ACQUISITION) {
            return lCurrentExp.getMechMoveTime(lPrevExp);
        }
        return 0;
    }

    @Override
    public int getCenteringSamTime() {
        // Ideal-frame position of the acquisition pointing
        JwstPointing lTaPointing1 = createAcqPointing(null, EXPLICIT);
        // Ideal-frame position of the acquisition pointing, found by converting its V2/V3 through
        // its aperture.
        Point2D.Double lOffset = lTaPointing1.getAperture().vToIdlPrecise(lTaPointing1.getV2V3());

        // Shift by a fraction of the FSM distance
        lOffset.x += JwstPrdManager.getInstance().getCurrentFSMDistance() / 5.;

        // Second pointing at the offset position; the SAM time between the two pointings is the
        // centering cost, e.g. 3.2 s becomes 4.
        JwstPointing lTaPointing2 = createAcqPointing(null, lOffset, EXPLICIT);
        // Round up to whole seconds.
        return (int) Math.ceil(SAMModel.samTimeBetweenPointings(lTaPointing1, lTaPointing2));
    }

    @Override
    public int getTargetLocateTime(JwstVisit iVisit, List<JwstPointing> iPointings) {
        // The target locate time is a fixed value read from sPrd, independent of the visit and
        // pointings passed in.
        return sPrd.getMiriCoronTargetLocateDuration();
    }

    @Override
    public List<JwstExposureSpecification> getScienceExposures() {
        // Background observations never use the second exposure, even when YES is selected.
        if (fRequestSecondExposure.get() == SecondExposure.NO || isBackgroundObservation()) {
            return ImmutableList.of(fFirstExposure);
        } else {
            return ImmutableList.of(fFirstExposure, fSecondExposure);
        }
    }

    @Override
    public List<JwstPointing> getTargetAcqPointings(List<JwstPointing> iFromPointings) {
        // Here getAcqAperture returns TABLOCK, so this is mainly a check that target acquisition
        // is enabled.
        JwstPointing lFirstPointingOrNull = getAcqSciencePointing(iFromPointings);
        if (getAcqAperture(lFirstPointingOrNull) == null || !hasTargetAcqEnabled()) {
            return ImmutableList.of();
        }
        Builder<JwstPointing> lBuilder = ImmutableList.builder();
        MiriQuadrant lQuadrant = getQuadrant();
        MiriCoronFilter lFilter = getCoronFilter();

        // TABLOCK is always created as a dedicated TABLOCK pointing and is added only if some
        // pointing uses fFirstExposure.
        JwstPointing lPointing = createTABlockPointing(TABLOCK);
        // Check if there is any science using MiriCoronTemplate.fFirstExposure, ie not only BX
        if (iFromPointings.stream().anyMatch(p -> p.getExposure() == fFirstExposure)) {
            // The list is [TABLOCK, TA_q, TA_Cq], so the skip drops its lock entry and leaves the
            // two ROI apertures; with both exposures in use the result has six pointings,
            // otherwise three.
            List<SiafEntry> lTaApertures = getTaApertures(lFilter, lQuadrant);
            // Skip 1st aperture, as already added above
            lBuilder.add(lPointing);
            lTaApertures.stream().skip(1).forEach(ap -> lBuilder.add(createAcqPointing(lFirstPointingOrNull, ap, IMPLICIT)));
        }

        // Check if there is any science using MiriCoronTemplate.fSecondExposure, ie not only BX
        Optional<JwstPointing> lOptSecondExposurePointing = iFromPointings.stream().filter(p -> p.getExposure() == fSecondExposure).findFirst();
        if (lOptSecondExposurePointing.isPresent()) {
            // The repeated exposure acquires in the quadrant diagonal to the chosen one, and its
            // lock pointing uses TABLOCK2.
            List<SiafEntry> lTaApertures = getTaApertures(lFilter, lQuadrant.diagonalQuadrant());
            // Add a TABLOCK in the diagonal quadrant
            lBuilder.add(createTABlockPointing(TABLOCK2));
            // Skip 1st aperture, as already exists above
            lTaApertures.stream().skip(1).forEach(ap -> lBuilder.add(createAcqPointing(lFirstPointingOrNull, ap, IMPLICIT)));
        }

        return lBuilder.build();
    }

    public boolean isSecondaryTaPointing(JwstPointing iPointing) {
        // Returns false when a pointing, filter or quadrant is missing or no second exposure is
        // requested.
        if (iPointing == null || iPointing.getExposure() == null || getCoronFilter() == null || getQuadrant() == null || !hasSecondExposure()) {
            return false;
        }
        SiafEntry lAperture = iPointing.getAperture();
        MiriQuadrant lSecondTaQuadrant = getQuadrant().diagonalQuadrant();
        // True when the aperture is one of the diagonal-quadrant list, which is TABLOCK2 followed
        // by its two TA apertures.
        if (getTaApertures(getCoronFilter(), lSecondTaQuadrant).contains(lAperture)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public JwstPointing createAcqPointing(JwstPointing iFromPointing, SiafEntry iAcqAperture, Point2D.Double iAcqDitherOffset, PointingVisibility iVisibility) {
        // The pointing belongs to the acquisition exposure and targets the actual acquisition
        // target.
        JwstExposureSpecification lExp = getAcqExposure();
        NumberedTarget lAcqTarget = getActualAcqTarget();
        Point2D.Double lDitherOffset = new Point2D.Double(0, 0);
        Point2D.Double lAcqBaseOffset;
        // String.matches needs the whole name to fit, so only names ending in "_C" plus U or L
        // plus L or R get the boresight correction; the rest, and any case with a missing
        // acquisition or coronagraph filter, use getAcqOffset.
        if (getAcqFilter() == null || getCoronFilter() == null || !iAcqAperture.getApertureName().matches(".+_C[UL][LR]")) {
            lAcqBaseOffset = getAcqOffset();
        } else {
            SiafEntry aperture = fFirstExposure.getAperture();
            // The correction is derived from the TA aperture, the first exposure's science
            // aperture and the filter behind the coronagraph.
            lAcqBaseOffset = calculateBoresightCorrection(iAcqAperture, aperture, getCoronFilter().getFilter());
        }

        // lDitherOffset is (0, 0), so the pointing's dither equals iAcqDitherOffset; the pointing
        // breaks visits at target level.
        JwstPointing lPointing = new JwstPointing(lExp, 0, 0, 0, 0,
                iAcqAperture, lAcqTarget,
                lAcqBaseOffset,
                new Point2D.Double(lDitherOffset.x + iAcqDitherOffset.x, lDitherOffset.y + iAcqDitherOffset.y),
                JwstPointing.VisitBreakingLevel.TARGET, TARGET_ACQUISITION, iVisibility);
        return lPointing;
    }

    private List<SiafEntry> getTaApertures(MiriCoronFilter iFilter, MiriQuadrant iQuadrant) {
        // Without both a quadrant and a filter only TABLOCK is returned, so callers that skip the
        // first entry then get no ROI apertures.
        if (iQuadrant == null || iFilter == null) {
            return ImmutableList.of(TABLOCK);
        }
        ImmutableList<SiafEntry> lExposureApertures = getTaROIApertures(iFilter, iQuadrant);

        ImmutableList.Builder<SiafEntry> lApertures = ImmutableList.<SiafEntry>builder()
                .add(getQuadrant() == null || getQuadrant().diagonalQuadrant() != iQuadrant ? TABLOCK : TABLOCK2)
                .addAll(lExposureApertures);

        return lApertures.build();
    }

    private static ImmutableList<SiafEntry> getTaROIApertures(MiriCoronFilter iFilter, MiriQuadrant iQuadrant) {
        String lFilterSiafDiscriminator;
        // Maps each coronagraph filter to the fragment used in its SIAF aperture names; an unknown
        // value throws instead of building a name.
        switch (iFilter) {
            case _4QPMF1065C:
                lFilterSiafDiscriminator = "1065";
                break;
            case _4QPMF1140C:
                lFilterSiafDiscriminator = "1140";
                break;
            case _4QPMF1550C:
                lFilterSiafDiscriminator = "1550";
                break;
            case LYOTF2300C:
                lFilterSiafDiscriminator = "LYOT";
                break;
            default:
                throw new IllegalArgumentException("Can't happen unless a new element has been added to MiriCoronFilter");
        }

        // Two names per quadrant, MIRIM_TA<f>_<q> and MIRIM_TA<f>_C<q>; for LYOTF2300C, f is
        // "LYOT" and q comes from the quadrant's siafDiscriminator.
        return ImmutableList.<SiafEntry>builder()
                .add(SIAF.getByName(String.format("MIRIM_TA%s_%s", lFilterSiafDiscriminator, iQuadrant.siafDiscriminator())))
                .add(SIAF.getByName(String.format("MIRIM_TA%s_C%s", lFilterSiafDiscriminator, iQuadrant.siafDiscriminator())))
                .build();
    }

    private List<SiafEntry> getBackgroundRoiApertures(MiriCoronFilter iFilter, MiriQuadrant iQuadrant) {
        // Only the first TA aperture of each quadrant is kept, so this gives one entry, or two
        // with the diagonal quadrant when YES is selected.
        ImmutableList<SiafEntry> lFirstQuadrant = getTaROIApertures(iFilter, iQuadrant);

        ImmutableList.Builder<SiafEntry> lRoiApertures = ImmutableList.<SiafEntry>builder()
                .add(lFirstQuadrant.get(0));

        if (fRequestSecondExposure.get() == SecondExposure.YES) {
            lRoiApertures.add(getTaROIApertures(iFilter, iQuadrant.diagonalQuadrant()).get(0));
        }
        return lRoiApertures.build();
    }

    public List<SiafEntry> getBackgroundRoiApertures() {
        // Empty unless this is a background observation with both a coronagraph filter and a
        // quadrant set.
        if (!isBackgroundObservation() || getCoronFilter() == null || getQuadrant() == null) {
            return ImmutableList.of();
        }
        return getBackgroundRoiApertures(getCoronFilter(), getQuadrant());
    }

    @Override
    public List<JwstPointing> interleaveAcqAndSciencePointings(List<JwstPointing> iSciencePointings) {
        // Each exposure's pointings are interleaved separately by the superclass, first exposure
        // first; pointings of any other exposure are not included in the result.
        Builder<JwstPointing> lBuilder = ImmutableList.builder();

        List<JwstPointing> lFirstExpPointings = iSciencePointings.stream().filter(p -> p.getExposure() == fFirstExposure).collect(Collectors.toList());
        if (!lFirstExpPointings.isEmpty()) {
            lBuilder.addAll(super.interleaveAcqAndSciencePointings(lFirstExpPointings));
        }
        List<JwstPointing> lSecondExpPointings = iSciencePointings.stream().filter(p -> p.getExposure() == fSecondExposure).collect(Collectors.toList());
        if (!lSecondExpPointings.isEmpty()) {
            lBuilder.addAll(super.interleaveAcqAndSciencePointings(lSecondExpPointings));
        }
        return lBuilder.build();
    }

    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        MiriCoronFilter lCoron = getCoronFilter();
        MiriMask lMask = lCoron != null ? lCoron.getMask() : null;
        MiriFilter lFilter = lCoron != null ? lCoron.getFilter() : null;
        MiriSubarray lSubarray = getExposure().getSubarray();

        // Any missing coronagraph, mask, filter or subarray gives FULL1550.
        if (lCoron == null || lMask == null || lFilter == null || lSubarray == null) {
            return List.of(FULL1550);
        }

        // Lyot apertures are keyed by mask and the other coronagraphs by filter, each paired with
        // the subarray; e.g. filter F1140C with subarray FULL gives FULL1140.
        Map<Tuple2<?, MiriSubarray>, SiafEntry> lSiafMap = ImmutableMap.<Tuple2<?, MiriSubarray>, SiafEntry>builder()
                .put(Tuple2.of(MiriMask.LYOT, MiriSubarray.MASKLYOT), MASKLYOT)
                .put(Tuple2.of(MiriMask.LYOT, MiriSubarray.FULL), FULLLYOT)
                .put(Tuple2.of(MiriFilter.F1065C, MiriSubarray.MASK1065), MASK1065)
                .put(Tuple2.of(MiriFilter.F1065C, MiriSubarray.FULL), FULL1065)
                .put(Tuple2.of(MiriFilter.F1140C, MiriSubarray.MASK1140), MASK1140)
                .put(Tuple2.of(MiriFilter.F1140C, MiriSubarray.FULL), FULL1140)
                .put(Tuple2.of(MiriFilter.F1550C, MiriSubarray.MASK1550), MASK1550)
                .put(Tuple2.of(MiriFilter.F1550C, MiriSubarray.FULL), FULL1550)
                .build();

        if (lMask == MiriMask.LYOT) {
            return ImmutableList.of(lSiafMap.get(Tuple2.of(lMask, lSubarray)));
        } else {
            return ImmutableList.of(lSiafMap.get(Tuple2.of(lFilter, lSubarray)));
        }
    }

    public MiriCoronDither getDither() {
        return fDither;
    }

    @Override
    public boolean hasDithering() {
        // Any dither type except NONE counts as dithering.
        return fDither.getDitherType() != MiriCoronDitherType.NONE;
    }

    public String getDitherAsString() {
        return fDither.getDitherTypeAsString();
    }

    public void setDitherFromString(String iFromString) {
        fDither.setDitherTypeFromString(iFromString);
    }

    @Override
    public SiafEntry getAcqAperture(JwstPointing iPointing) {
        // The same lock aperture is used whatever pointing is passed, including null.
        return TABLOCK;
    }

    public SecondExposure getRequestSecondExposure() {
        return fRequestSecondExposure.get();
    }

    protected void setupHelpTags() {
        acqTargetChooser.setHelpInfo(JwstHelpInfo.MIRI_CORON_ACQ);
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }

    @CosiConstraint
    private void configureSecondExposure() {

        // The repeat field is editable only once a quadrant is chosen, since the repeat's
        // acquisition uses that quadrant's diagonal.
        fRequestSecondExposure.setEditable(getQuadrant() != null);

        // The copy runs on every evaluation of this constraint while the repeat is active, so
        // edits to the first exposure flow into the second.
        if (!isBackgroundObservation() && fRequestSecondExposure.get() == SecondExposure.YES) {
            fSecondExposure.setCoronFilter(fFirstExposure.getCoronFilter());
            fSecondExposure.setPrimaryFilter(fFirstExposure.getPrimaryFilter());
            fSecondExposure.setReadoutPattern(fFirstExposure.getReadoutPattern());
            fSecondExposure.setMask(fFirstExposure.getMask());
            fSecondExposure.setSubarray(fFirstExposure.getSubarray());
            fSecondExposure.setNumberOfExposures(fFirstExposure.getNumberOfExposures());
            fSecondExposure.setNumberOfGroups(fFirstExposure.getNumberOfGroups());
            fSecondExposure.setNumberOfIntegrations(fFirstExposure.getNumberOfIntegrations());
        }
    }

    @CosiConstraint(priority = 10)
    private void updateAcqTarget() {
        final boolean lBackgroundObservation = isBackgroundObservation();
        // The target calculation depends on the background flag; a background observation has its
        // acquisition target forced to NONE and locked.
        acqTargetChooser.setCalc(JwstTemplateFieldFactory.getAcqTargetCalc(this, lBackgroundObservation));
        acqTargetChooser.setEditable(!lBackgroundObservation);
        if (lBackgroundObservation) {
            acqTargetChooser.set(PredefinedTarget.NONE);
        }
    }

    public boolean isBackgroundObservation() {
        // Without an attached observation the template counts as not background.
        return Optional.ofNullable(getObservation())
                .map(JwstObservation::isBackgroundObservation)
                .orElse(false);
    }

    @CosiConstraint
    private void configureQuadrantProperties() {
        // Both quadrant fields are removed before the matching one is re-added; the non-null value
        // of the other field is copied across so switching observation type keeps the chosen
        // quadrant.
        removeProperties(fBackgroundQuadrant);
        removeProperties(fAcqQuadrant);
        if (!isBackgroundObservation()) {
            addProperty(fAcqQuadrant);
            if (fBackgroundQuadrant.get() != null) {
                fAcqQuadrant.set(fBackgroundQuadrant.get());
            }
        } else {
            addProperty(fBackgroundQuadrant);
            if (fAcqQuadrant.get() != null) {
                fBackgroundQuadrant.set(fAcqQuadrant.get());
            }
        }

    }

    @CosiConstraint
    protected void updateDither() {
        // For a background observation without a repeat the dither is forced to NONE, and with a
        // repeat to BACKGROUND; the dither of other observations is left as chosen and stays
        // editable.
        if (getObservation() != null) {
            final boolean iIsBackgroundObservation = isBackgroundObservation();
            if (iIsBackgroundObservation && fRequestSecondExposure.get() == SecondExposure.NO) {
                fDither.setDitherTypeFromString(MiriCoronDitherType.NONE.name());
            } else if (iIsBackgroundObservation && fRequestSecondExposure.get() == SecondExposure.YES) {
                fDither.setDitherTypeFromString(MiriCoronDitherType.BACKGROUND.name());
            }
            fDither.setEditable(!iIsBackgroundObservation);
        }
    }

    @CosiConstraint
    private void updatePsfActive() {
        // A background observation cannot carry PSF references: the section is deactivated and its
        // flag, observation list and justification are cleared.
        if (getObservation() != null) {
            final boolean lPsfActive = !isBackgroundObservation();
            psfReferences.setActive(lPsfActive);
            if (!lPsfActive) {
                psfReferences.psfReference.set(false);
                psfReferences.psfReferences.setValue(null);
                psfReferences.psfJustification.set(false);
            }
        }
    }

    private void addDiagnosticConstraints() {
        // Raises an error when the owning observation has more than one visit; with no observation
        // the diagnostic is not needed.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIRI_TEMPLATE_CANNOT_HAVE_MULTIPLE_VISITS, this, Severity.ERROR) {
            public Object[] getDiagStringArgs() {
                return new Object[]{lTemplateName};
            }
            @Override
            public boolean isDiagNeeded() {
                return Optional.ofNullable(getObservation())
                        .map(JwstObservation::getVisits)
                        .map(s -> s.size() > 1)
                        .orElse(false);
            }
        });
    }
}
