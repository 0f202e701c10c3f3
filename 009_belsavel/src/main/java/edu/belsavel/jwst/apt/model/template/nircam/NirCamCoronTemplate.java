/*
 * Models a coronagraphic imaging template that adds an occulting mask, subarray, acquisition
 * target brightness, small-grid dither, optional confirmation image and PSF references to the
 * inherited target acquisition behaviour. Cosi constraint methods keep the fields consistent after
 * each change: they set legal subarrays and dithers from the mask, derive the acquisition filter
 * and pupils, and switch the confirmation exposure's limits on and off. For pointing expansion,
 * getTargetAcqPointings builds acquisition pointings from the first non-confirmation pointing.
 * expandVisitPointings puts up to two confirmation pointings ahead of the science pointings and
 * shifts every science pointing by the coronagraph offset of the acquisition aperture. A nested
 * zero-duration exposure fills the slot that follows dithered acquisitions.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.PsfReferences;
import edu.belsavel.jwst.apt.model.dithers.NirCamCoronSmallGridDither;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither.SubpixelPositions;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMask;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.jwst.apt.model.template.PsfReferenceTemplate;
import edu.belsavel.jwst.apt.model.template.VisitLevelExposureTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamCoronTemplateFormBuilder;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Combines the inherited target acquisition support with PSF-reference and visit-level-exposure
 * roles; the visit-level exposure is the confirmation image, present only while that option is on.
 */
public class NirCamCoronTemplate extends NirCamTargetAcqTemplate implements PsfReferenceTemplate, VisitLevelExposureTemplate {
    /**
     * Dither patterns offered for the bar masks MASKSWB and MASKLWB; setLegalDithers applies this
     * list.
     */
    private static final List<NirCamDither.SubpixelPositions> LEGAL_BAR_DITHERS = ImmutableList.of(SubpixelPositions.NONE, SubpixelPositions.BAR_3, SubpixelPositions.BAR_5);

    /**
     * Dither patterns offered for every mask other than the two bar masks.
     */
    private static final List<NirCamDither.SubpixelPositions> LEGAL_ROUND_DITHERS = ImmutableList.of(SubpixelPositions.NONE, SubpixelPositions.BOX_5,
            SubpixelPositions.DIAMOND_5, SubpixelPositions.CIRCLE_9);
    /**
     * Label of the brightness selection field.
     */
    public static final String ACQ_TARGET_BRIGHTNESS = "Acq Target Brightness";

    /**
     * Shared instance fetched once during class initialization; supplies SIAF entries, named
     * apertures and coronagraph offsets.
     */
    private static final JwstPrdManager sPRD;

    // Narrow bar apertures, split into their full-frame and subarray variants.
    private static final List<SiafEntry> NARROW_FULL_APERTURES;
    /**
     * Both lists are only read by mismatchedSubarrayAndNarrowAperture, which checks the
     * fiducial-point override against the chosen subarray.
     */
    private static final List<SiafEntry> NARROW_SUB_APERTURES;

    static {
        // Runs once per class load, so forms for every instance of this template use the
        // coronagraph form builder.
        FormFactory.registerFormBuilder(NirCamCoronTemplate.class, new NirCamCoronTemplateFormBuilder<>());

        sPRD = JwstPrdManager.getInstance();
        // Looked up by exact aperture name; List.copyOf gives unmodifiable lists.
        NARROW_FULL_APERTURES = List.copyOf(sPRD.getSiafEntries().getByName("NRCA4_FULL_MASKSWB_NARROW", "NRCA5_FULL_MASKLWB_NARROW"));
        NARROW_SUB_APERTURES = List.copyOf(sPRD.getSiafEntries().getByName("NRCA4_MASKSWB_NARROW", "NRCA5_MASKLWB_NARROW"));
    }

    /**
     * Factory the exposure container calls to create each new filter row; each row is created with
     * this template as its owner.
     */
    private final CreationAction<NirCamCoronExposureSpecification> fCoronExpFactory = new CreationAction<NirCamCoronExposureSpecification>(
            NirCamCoronExposureSpecification.class, "New Coron Filter", null, "NirCamCoron") {
        @Override
        public NirCamCoronExposureSpecification makeInstance() {
            return new NirCamCoronExposureSpecification(NirCamCoronTemplate.this);
        }
    };

    /**
     * Built in a field initializer, so it exists before the constructor body sets its help text.
     */
    private final CosiConstrainedSelection<NirCamInstrument.NirCamCoronMask> fOccultingMask = NirCamTemplateFieldFactory.makeOccultingMaskField(this);
    private final PsfReferences psfReferences;
    private final CosiConstrainedSelection<AcqTargetBrightness> fAcqTargetBrightness;
    private final CosiConstrainedSelection<NirCamInstrument.NirCamSubarray> fSubarray;
    private final IncludedElementContainer fCoronExposureContainer;
    /**
     * Embedded dither whose pattern starts at NONE, so hasDithering is false until a pattern is
     * chosen.
     */
    private final NirCamCoronSmallGridDither fDither;
    private final CosiBooleanField fConfirmImage;
    private final NirCamExposureSpecification fAstrometricConfirmExp;
    private final NirCamTaNoExposure fNoExposure;

    /**
     * Cosi-tracked copy of the fiducial-point override, kept current by cosiFiducialPointOverride
     * so the narrow-aperture check can read it.
     */
    private final CosiObject<SiafEntry> fFiducialPointOverride ;

    /**
     * Builds and registers every field, then orders properties and adds diagnostics;
     * Cosi.completeInitialization comes last so constraint methods run against fully built fields.
     */
    public NirCamCoronTemplate(String iName) {
        super(iName);

        fOccultingMask.setHelpInfo(JwstHelpInfo.NIRCAM_CORON_MASK);
        psfReferences = new PsfReferences(this);

        fAcqTargetBrightness = CosiConstrainedSelection
                .builder(this, ACQ_TARGET_BRIGHTNESS, true).setLegalValues(AcqTargetBrightness.values()).build();
        fSubarray = NirCamTemplateFieldFactory.makeSubarrayField(this);
        fSubarray.setHelpInfo(JwstHelpInfo.NIRCAM_CORON_SUBARRAY);
        // Create empty FILTER exposure list
        fCoronExposureContainer = new IncludedElementContainer(fCoronExpFactory);
        // Dithers
        fDither = new NirCamCoronSmallGridDither();
        // Only sets the starting value; setLegalDithers narrows the choices once a mask is chosen.
        fDither.setDitherPattern(SubpixelPositions.NONE);
        fDither.setEmbedded(true);
        // optional CONFIRMATION image
        fConfirmImage = NirCamTemplateFieldFactory.makeConfirmImageField(this);
        fConfirmImage.setHelpInfo(JwstHelpInfo.NIRCAM_CORON_CONFIRM);

        // Confirmation exposure: always FULL subarray and CONFIRMATION type, and its filters and
        // pupils follow the acquisition exposure and the mask instead of its own fields. The 1..10
        // bounds set here are applied again or cleared by toggleConfirmationExposureDiagnostics.
        fAstrometricConfirmExp = new NirCamExposureSpecification() {
             {
                 numberOfIntegrationsField.setMin(1);
                 numberOfIntegrationsField.setMax(10);
                 numberOfGroupsField.setMin(1);
                 numberOfGroupsField.setMax(10);
                 this.addProperty(totalDithersField);

             }

            @Override
            public void setProperties(TinaField... iProperties) {
                // Removes the short filter, long filter and ETC id before passing properties on,
                // because the overrides below supply the filters.
                super.setProperties(Stream.of(iProperties)
                    .filter(x -> x != shortFilter && x != longFilter && x != etcId)
                    .toArray(TinaField[]::new));
            }

            @Override
            public NirCamCoronTemplate getTemplate() {
                return NirCamCoronTemplate.this;
            }

            @Override
            public NirCamInstrument.NirCamSubarray getSubarray() {
                return NirCamInstrument.NirCamSubarray.FULL;
            }

            @Override
            public ExposureType getExposureType() {
                return ExposureType.CONFIRMATION;
            }

            @Override
            public NirCamInstrument.NirCamFilter getPrimaryFilter() {
                return tacqExposure.getPrimaryFilter();
            }

            @Override
            public NirCamInstrument.NirCamFilter getShortFilter() {
                // When the mask is on the LONG camera, the idle short channel takes the MASKSWB
                // acquisition filter; otherwise the acquisition exposure's short filter is used.
                if ((NirCamCoronTemplate.this.getOccultingMask() != null) && NirCamCoronTemplate.this.getOccultingMask().getCamera() == NirCamInstrument.NirCamCamera.LONG) {
                    return NirCamInstrument.NirCamCoronMask.MASKSWB.getTacqFilter();
                } else {
                    return tacqExposure.getShortFilter();
                }
            }

            @Override
            public NirCamInstrument.NirCamFilter getLongFilter() {
                // Mirror of getShortFilter: a SHORT-camera mask gives the long channel the MASKLWB
                // acquisition filter.
                if ((NirCamCoronTemplate.this.getOccultingMask() != null) && NirCamCoronTemplate.this.getOccultingMask().getCamera() == NirCamInstrument.NirCamCamera.SHORT) {
                    return NirCamInstrument.NirCamCoronMask.MASKLWB.getTacqFilter();
                } else {
                    return tacqExposure.getLongFilter();
                }
            }

            @Override
            protected NirCamInstrument.NirCamPupil getUncrossedShortPupil() {
                // Returns no pupil while the mask is unset; a ROUND mask gives MASKRND and any
                // other shape MASKBAR. The long channel reuses this value.
                if (getTemplate().getOccultingMask() == null) {
                    return null;
                }
                return NirCamCoronTemplate.this.getOccultingMask().getMaskShape() == NirCamInstrument.NirCamCoronMaskShape.ROUND? NirCamInstrument.NirCamPupil.MASKRND: NirCamInstrument.NirCamPupil.MASKBAR;
            }

            @Override
            protected NirCamInstrument.NirCamPupil getUncrossedLongPupil() {
                return getUncrossedShortPupil();
            }

            @Override
            public Integer getNumberOfScas() {
                assert(getSubarray() == NirCamInstrument.NirCamSubarray.FULL);
                // Fixed at 5 because getSubarray above always reports FULL.
                return 5;
            }

            @Override
            public long getDataVolume(JwstVisit iVisit) {
                // Charges the per-pointing data volume no matter which visit is passed in.
                return getPointingDataVolume();
            }
        };
        // Placeholder exposure that getTargetAcqPointings appends after dithered acquisition
        // pointings.
        fNoExposure = new NirCamTaNoExposure(this);
        fFiducialPointOverride = new CosiObject<>();

        add(fCoronExposureContainer, true);
        // The module is not marked required, although setupFields fixes it to A and locks it.
        fModule.setRequired(false);
        setupFields();

        // Places the brightness field after the acquisition filter and the dither properties after
        // the brightness field.
        addPropertiesAfter(null, fModule, fOccultingMask, fConfirmImage, fSubarray);
        addPropertiesAfter(acqFilter, fAcqTargetBrightness);
        addPropertiesAfter(fAcqTargetBrightness, fDither.getProperties());
        add(fAstrometricConfirmExp, true);
        fAstrometricConfirmExp.setEmbedded(true);
        add(psfReferences, true);
        psfReferences.setEmbedded(true);

        addDiagnosticConstraints();
        Cosi.completeInitialization(this, NirCamCoronTemplate.class);
    }

    @Override
    public boolean hasVisitLevelExposure() {
        // True only while the confirmation image is on; getVisitLevelExposure is null otherwise.
        return isOptionalConfirmImage();
    }

    @Override
    public JwstExposureSpecification getVisitLevelExposure() {
        return getConfirmExposure();
    }

    private void setupFields() {
        tacqExposure.readoutPatternField.setHelpInfo(JwstHelpInfo.NIRCAM_CORON_ACQ_TIME);
        // The acquisition filter is locked because cosiSetAcqFilterAndPupil derives it from the
        // mask.
        acqFilter.setEditable(false);
        acqFilter.setHelpInfo(JwstHelpInfo.NIRCAM_CORON_ACQ);
        fModule.setEditable(false);
        // Module A is the only value used here, and setLegalSubarrays reads the module when
        // matching the mask's subarray.
        fModule.set(NirCamInstrument.NirCamModule.A);
        fModule.setHelpInfo(JwstHelpInfo.NIRCAM_CORON_MODULE);
        fAstrometricConfirmExp.readoutPatternField.setHelpInfo(JwstHelpInfo.NIRCAM_CORON_CONFIRM_TIME);
        psfReferences.psfReference.setHelpInfo(JwstHelpInfo.NIRCAM_CORON_PSF);
        psfReferences.psfReferences.setHelpInfo(JwstHelpInfo.NIRCAM_CORON_PSF_OBS);
        psfReferences.psfJustification.setHelpInfo(JwstHelpInfo.NIRCAM_CORON_PSF_ADD);
    }

    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    @Override
    public Integer getNumberOfScas() {
        // Reports no count while the module is unset.
        if(getModule() == null) {
            return null;
        }

        // FULL uses the regular SCA count; any subarray uses no more than 2.
        return getSubarray() == NirCamInstrument.NirCamSubarray.FULL ? super.getNumberOfScas() : 2;
    }

    @Override
    public boolean acqAtFirstSciencePointing() {
        return true;
    }

    /**
     * Finds the full-frame partner of an aperture by name. Example: "NRCA5_MASKLWB" becomes
     * "NRCA5_FULL_MASKLWB" by inserting FULL after the first underscore, while a name containing
     * "_400X256_" has that segment replaced by "_FULL_". The default aperture and full-SCA
     * apertures are used unchanged.
     */
    SiafEntry getConfirmationExposureAperture(SiafEntry iLinkedAperture, String iExposureIdentifier) {
        final String lApertureName = iLinkedAperture.getApertureName();
        final SiafEntry lConfirmationAperture;
        final String lConfirmationApertureName;

        // The default aperture and full-SCA apertures serve as their own confirmation aperture; others need their FULL variant.
        if (Objects.equals(iLinkedAperture, NirCamInstrument.DEFAULT_APERTURE) || iLinkedAperture.AperType == SiafEntry.SiafType.FULLSCA) {
            lConfirmationAperture = iLinkedAperture;
            lConfirmationApertureName = lApertureName;
        } else {
            if (lApertureName.contains("400X256")) {
                lConfirmationApertureName = lApertureName.replaceFirst("_400X256_", "_FULL_");
            } else {
                lConfirmationApertureName = lApertureName.replaceFirst("_", "_FULL_");
            }

            lConfirmationAperture = sPRD.getNamedAperture(lConfirmationApertureName);
        }
        // The condition flag raises or clears the error on each call; the arguments give the
        // missing name and which confirmation ("first" or "second") asked for it.
        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.NIRCAM_CORON_MISSING_APERTURE, this, Diagnostic.ERROR,
                (lConfirmationAperture == null),
                new Object[] {lConfirmationApertureName, iExposureIdentifier});

        // If we have to bail out, returning null here could result in unexpected errors. So, return iLinkedAperture so that the invalid
        // result can be corrected.
        return  lConfirmationAperture == null ? iLinkedAperture : lConfirmationAperture;
    }

    /**
     * Needs a non-empty list, since get(0) throws on an empty one. With the confirmation image on,
     * the first confirmation targets the acquisition target with zero offsets and the second
     * targets the science target at the first pointing's offset plus the coronagraph offset.
     * Example: first exposure order number 7 gives confirmation order numbers 5 and 6.
     */
    @Override
    public List<JwstPointing> expandVisitPointings(List<JwstPointing> iSciencePointings) {
        JwstPointing lFirstPointing = iSciencePointings.get(0);
        SiafEntry lAperture = getAcqAperture(lFirstPointing);
        // The coronagraph offset is keyed by the acquisition aperture's name, and the same offset
        // is applied to the second confirmation and to every science pointing.
        Point2D.Double lScienceOffset = sPRD.getCoronOffset(lAperture.getApertureName());

        List<JwstPointing> lConfirmationPointings = new ArrayList<>();
        if (isOptionalConfirmImage()) {
            // Casts assume both targets are NumberedTarget instances; any other type throws
            // ClassCastException.
            NumberedTarget lAcqTarget = (NumberedTarget) getActualAcqTarget();
            int lFirstExpOrderNumber = lFirstPointing.getExposureOrderNumber();

            // astrometric confirmation
            SiafEntry lConfirmationAperture = getConfirmationExposureAperture(lAperture, "first");
            int lTargetOrderNumberFirstAstrometric = 1;
            int lTileNumber = 1;
            int lDitherIndex = 1;
            lConfirmationPointings.add(new JwstPointing(fAstrometricConfirmExp, lTargetOrderNumberFirstAstrometric,
                    lTileNumber, lFirstExpOrderNumber - 2, lDitherIndex, lConfirmationAperture, lAcqTarget, new Point2D.Double(0, 0),
                    new Point2D.Double(0, 0), JwstPointing.VisitBreakingLevel.TARGET, JwstPointing.PointingType.SCIENCE, JwstPointing.PointingVisibility.EXPLICIT));

            // The second confirmation is based on the first science pointing.
            SiafEntry lScienceAperture = lFirstPointing.getAperture();
            lConfirmationAperture = getConfirmationExposureAperture(lScienceAperture, "second");
            NumberedTarget lScienceTarget = (NumberedTarget) getObservation().getTarget();
            // Identity check: the second confirmation keeps target order 1 when acquisition and
            // science target are the same object, otherwise 2.
            int lTargetOrderNumberSecondAstrometric = lAcqTarget == lScienceTarget? 1: 2;
            // Example: base offset (1.0, -2.0) plus coronagraph offset (0.5, 0.25) gives (1.5,
            // -1.75).
            Point2D.Double lAstrometricOffset = new Point2D.Double(lFirstPointing.getBaseOffset().getX() + lScienceOffset.getX(),
                    lFirstPointing.getBaseOffset().getY() + lScienceOffset.getY());
            lConfirmationPointings.add(new JwstPointing(fAstrometricConfirmExp, lTargetOrderNumberSecondAstrometric,
                    lTileNumber, lFirstExpOrderNumber - 1, lDitherIndex, lConfirmationAperture, lScienceTarget, lAstrometricOffset, new Point2D.Double(0, 0),
                    JwstPointing.VisitBreakingLevel.TARGET, JwstPointing.PointingType.SCIENCE, JwstPointing.PointingVisibility.EXPLICIT));

        }

        // Each science pointing is rebuilt with the coronagraph offset added as a delta to its
        // base offset.
        var lSciencePointingsWithOffsets = iSciencePointings.stream()
                .map(p -> {
                    var b = new JwstPointing.BuilderFromPointing(p);
                    b.baseOffsetDelta(lScienceOffset);
                    return b.build();
                })
                .toList();

        // All the confirmations go in front of all the science pointings.
        return ImmutableList.<JwstPointing>builder()
                    .addAll(lConfirmationPointings)
                    .addAll(lSciencePointingsWithOffsets)
                    .build();
    }

    /**
     * FULL costs only BASE_SUBARRAY_CONFIG_DUR. Any other subarray adds four SUBARRAY_CONFIG_TIME
     * moves, plus one more BASE_SUBARRAY_CONFIG_DUR for the FULL confirmation image when it is on.
     */
    @Override
    public int computeSubarrayConfigOverhead() {
        int lSubarrayConfigTime = BASE_SUBARRAY_CONFIG_DUR;
        if (getSubarray() != NirCamInstrument.NirCamSubarray.FULL) {
            // std SI moving to this subarray
            lSubarrayConfigTime += SUBARRAY_CONFIG_TIME * 4;
            if (isOptionalConfirmImage()) {
                // parallel move for the confirmation img to FULL
                lSubarrayConfigTime += BASE_SUBARRAY_CONFIG_DUR;
            }
        }
        return lSubarrayConfigTime;
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        // The confirmation exposure always reports FULL, so this is true whenever the confirmation
        // image is on and the template subarray is anything other than FULL.
        return isOptionalConfirmImage() && (getConfirmExposure().getSubarray() != this.getSubarray());
    }

    @Override
    protected boolean isTaOptional() {
        // Acquisition may be skipped only when the limited-access manager allows NONE as
        // AcqTarget; without a manager it is mandatory.
        if (getLapManager() != null) {
            return getLapManager().isAccessAllowed(getClass(), "AcqTarget", PredefinedTarget.NONE.toString());
        }
        return false;
    }

    @Override
    public List<TinaField> getAcqProperties() {
        // While acquisition is active, acqSubarray is dropped because getAcqSubarray derives it
        // from the mask. Brightness and the acquisition readout, groups and integrations fields
        // are appended instead.
        if (getAcqExposure().isActive()) {
            List<TinaField> lAcqProps = new ArrayList<>(super.getAcqProperties());
            lAcqProps.remove(acqSubarray);
            return ImmutableList.<TinaField>builder()
                    .addAll(lAcqProps)
                    .add(fAcqTargetBrightness, tacqExposure.readoutPatternField, tacqExposure.numberOfGroupsField, tacqExposure.numberOfIntegrationsField)
                    .build();
        } else {
            return super.getAcqProperties();
        }
    }

    @Override
    public List<? extends JwstExposureSpecification> getAllExposures() {
        // New mutable list: coronagraph rows first, then the acquisition exposure, then the
        // confirmation exposure when enabled.
        List<JwstExposureSpecification> lExposures = new ArrayList<>(getExposures());
        lExposures.add(getAcqExposure());
        if (isOptionalConfirmImage()) {
            lExposures.add(getConfirmExposure());
        }
        return lExposures;
    }

    public NirCamCoronMask getOccultingMask() {
        return fOccultingMask.get();
    }

    public String getOccultingMaskAsString() {
        return fOccultingMask.getValueAsString();
    }

    public void setOccultingMask(NirCamCoronMask iCoronMask) {
        fOccultingMask.set(iCoronMask);
    }

    public void setOccultingMaskFromString(String iCoronMask) {
        fOccultingMask.setValueFromString(iCoronMask);
    }

    public AcqTargetBrightness getAcqTargetBrightness() {
        return fAcqTargetBrightness.getValue();
    }

    public void setAcqTargetBrightness(AcqTargetBrightness iAcqTargetBrightness) {
        fAcqTargetBrightness.set(iAcqTargetBrightness);
    }

    @Override
    public NirCamSubarray getSubarray() {
        return fSubarray.getValue();
    }

    public String getSubarrayAsString() {
        return fSubarray.getValueAsString();
    }

    public void setSubarrayFromString(String iSubarray) {
        fSubarray.setValueFromString(iSubarray);
    }

    public boolean isOptionalConfirmImage() {
        // An unset field counts as false.
        if (fConfirmImage.get() != null) {
            return fConfirmImage.get();
        } else {
            return false;
        }
    }

    public String getOptionalConfirmImageAsString() {
        return fConfirmImage.getValueAsString();
    }

    public void setOptionalConfirmImageFromString(String optionalConfirmationImage) {
        fConfirmImage.setValueFromString(optionalConfirmationImage);
    }

    public String getConfirmationReadoutPatternAsString() {
        // Confirmation getters return "" or null while the option is off; the setters below write
        // to the exposure regardless, so stored values survive toggling.
        return isOptionalConfirmImage() ? getConfirmExposure().getReadoutPatternAsString() : "";
    }

    public NirCamInstrument.NirCamReadoutPattern getConfirmationReadoutPattern() {
        return isOptionalConfirmImage() ? getConfirmExposure().getReadoutPattern() : null;
    }

    public void setConfirmationReadoutPatternFromString(String confirmationReadoutPattern) {
        fAstrometricConfirmExp.setReadoutPatternFromString(confirmationReadoutPattern);
    }

    public String getConfirmationGroupsAsString() {
        return isOptionalConfirmImage() ? getConfirmExposure().getNumberOfGroupsAsString() : "";
    }

    public void setConfirmationGroupsFromString(String confirmationGroups) {
        fAstrometricConfirmExp.setNumberOfGroupsFromString(confirmationGroups);
    }

    public String getConfirmationIntegrationsAsString() {
        return isOptionalConfirmImage() ? getConfirmExposure().getNumberOfIntegrationsAsString() : "";
    }

    public void setConfirmationIntegrationsFromString(String confirmationInts) {
        fAstrometricConfirmExp.setNumberOfIntegrationsFromString(confirmationInts);
    }

    /**
     * MASK210R and MASKSWB use SUBTA128, every other mask SUBTA64, and an unset mask gives null.
     */
    @Override
    public NirCamInstrument.NirCamSubarray getAcqSubarray() {
        if (getOccultingMask() == null) {
            return null;
        }

        switch (getOccultingMask()) {
            case MASK210R:
            case MASKSWB:
                return NirCamInstrument.NirCamSubarray.SUBTA128;
            default:
                return NirCamInstrument.NirCamSubarray.SUBTA64;
        }
    }

    private String getAcqSubarrayAsString() {
        return getAcqSubarray() == null ? null : getAcqSubarray().toString();
    }

    @Override
    public boolean hasDithering() {
        return (fDither.getDitherPattern() != NirCamDither.SubpixelPositions.NONE);
    }

    @Override
    public NirCamCoronSmallGridDither getDither() {
        return fDither;
    }

    public String getDitherPatternAsString() {
        return fDither.getDitherPatternAsString();
    }

    public void setDitherPatternFromString(String iDitherPattern) {
        fDither.setDitherPatternFromString(iDitherPattern);
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        List<SiafEntry> lApertures = new ArrayList<>();
        for (NirCamCoronExposureSpecification lExp : getExposures()) {
            lApertures.add(lExp.getDefaultAperture());
        }
        return lApertures;
    }

    /**
     * Keeps the default aperture until both mask and brightness are set. Round masks choose the
     * FSTA aperture for FAINT and the TA aperture otherwise. Bar masks also need the primary
     * filter of the pointing's exposure and keep the default if it is missing. Example: MASKSWB
     * bright with F200W gives NRCA4_TAMASKSWB, and with any other filter NRCA4_TAMASKSWBS.
     */
    @Override
    public SiafEntry getAcqAperture(JwstPointing iPointing) {
        SiafEntry lAperture = getDefaultAperture();
        if (getOccultingMask() != null && getAcqTargetBrightness() != null) {
            boolean lTargetFaint = getAcqTargetBrightness() == AcqTargetBrightness.FAINT;
            switch (this.getOccultingMask()) {
                case MASK210R:
                    lAperture = lTargetFaint ? PrdManager.getInstance().getSiaf().getByName("NRCA2_FSTAMASK210R") : PrdManager.getInstance()
                            .getSiaf().getByName("NRCA2_TAMASK210R");
                    break;
                case MASKSWB:
                case MASKLWB:
                    // Assumes the pointing's exposure is a NirCamExposureSpecification; a null
                    // pointing leaves the default aperture in place.
                    final NirCamExposureSpecification lExp = iPointing != null ? (NirCamExposureSpecification) iPointing.getExposure() : null;
                    final NirCamFilter lFirstFilter = lExp == null ? null : lExp.getPrimaryFilter();
                    if(lFirstFilter != null && getAcqTargetBrightness() != null) {
                      NirCamCoronMask lMask = this.getOccultingMask();
                      if (lMask == NirCamCoronMask.MASKSWB) {
                          if (lTargetFaint) {
                              lAperture =  PrdManager.getInstance().getSiaf().getByName("NRCA4_FSTAMASKSWB");
                          } else if (lFirstFilter == NirCamInstrument.NirCamFilter.F212N || lFirstFilter == NirCamInstrument.NirCamFilter.F200W) {
                              lAperture =  PrdManager.getInstance().getSiaf().getByName("NRCA4_TAMASKSWB");
                          } else {
                              lAperture =  PrdManager.getInstance().getSiaf().getByName("NRCA4_TAMASKSWBS");
                          }
                      } else {
                          if (lTargetFaint) {
                              lAperture = PrdManager.getInstance().getSiaf().getByName("NRCA5_FSTAMASKLWB");
                          } else if (lFirstFilter == NirCamInstrument.NirCamFilter.F444W || lFirstFilter == NirCamInstrument.NirCamFilter.F460M || lFirstFilter == NirCamInstrument.NirCamFilter.F480M) {
                              lAperture = PrdManager.getInstance().getSiaf().getByName("NRCA5_TAMASKLWBL");
                          } else {
                              lAperture = PrdManager.getInstance().getSiaf().getByName("NRCA5_TAMASKLWB");
                          }
                      }
                    }
                    break;
                case MASK335R:
                    lAperture = lTargetFaint ? PrdManager.getInstance().getSiaf().getByName("NRCA5_FSTAMASK335R") : PrdManager.getInstance()
                            .getSiaf().getByName("NRCA5_TAMASK335R");
                    break;
                case MASK430R:
                    lAperture = lTargetFaint ? PrdManager.getInstance().getSiaf().getByName("NRCA5_FSTAMASK430R") : PrdManager.getInstance()
                            .getSiaf().getByName("NRCA5_TAMASK430R");
                    break;
            }
            return lAperture;
        }
        return lAperture;
    }

    public NirCamExposureSpecification getConfirmExposure() {
        // Returns null while the option is off, so callers check isOptionalConfirmImage first.
        if (isOptionalConfirmImage()) {
            return fAstrometricConfirmExp;
        } else {
            return null;
        }
    }

    public IncludedElementContainer getExposureContainer() {
        return fCoronExposureContainer;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<NirCamCoronExposureSpecification> getExposures() {
        // The unchecked cast is sound only because getChildren is asked for this exposure class.
        return (List<NirCamCoronExposureSpecification>) fCoronExposureContainer.getChildren(NirCamCoronExposureSpecification.class);
    }

    public void addExposure(NirCamCoronExposureSpecification iRow) {
        fCoronExposureContainer.add(iRow, true);
    }

    @Override
    public JwstPointing getAcqSciencePointing(List<JwstPointing> iFromPointings) {
        // Skips the confirmation pointings that expandVisitPointings places first, so acquisition
        // follows the first real science pointing; null when none remains.
        Optional<JwstPointing> lOpFirstPointing = iFromPointings.stream().filter(p -> p.getExposure() != null
                && p.getExposure().getExposureType() != JwstExposureSpecification.ExposureType.CONFIRMATION).findFirst();
        return lOpFirstPointing.orElse(null);
    }

    @Override
    public List<JwstPointing> getTargetAcqPointings(List<JwstPointing> iFromPointings) {
        // Empty unless an acquisition target exists and acquisition is enabled. The first
        // acquisition dither is EXPLICIT and the rest are IMPLICIT, all with a zero base offset.
        // Example: three acquisition dithers give three pointings plus the placeholder, four in
        // all, while a single dither gives one pointing.
        if ((this.getActualAcqTarget() != null) && hasTargetAcqEnabled()) {
            JwstPointing lFirstPointing = getAcqSciencePointing(iFromPointings);
            if(lFirstPointing==null){
                return Collections.emptyList();
            }

            SiafEntry lAcqAperture = getAcqAperture(lFirstPointing);

            Point2D.Double lFirstAcqDitherPt = getAcqDithers(lAcqAperture).getFirst();
            Point2D.Double lAcqBaseOffset = new Point2D.Double();

            JwstPointing lFirstAcqPointing =
                    new JwstPointing(getAcqExposure(), 0, 0, 0, 0, lAcqAperture, getActualAcqTarget(), lAcqBaseOffset, lFirstAcqDitherPt,
                            JwstPointing.VisitBreakingLevel.TARGET, JwstPointing.PointingType.TARGET_ACQUISITION, JwstPointing.PointingVisibility.EXPLICIT);

            List<JwstPointing> lTargetAcqPointings = Stream.concat(
                    Stream.of(lFirstAcqPointing),
                    getAcqDithers(lAcqAperture).stream()
                            .skip(1)
                            .map(offset -> new JwstPointing(getAcqExposure(), 0, 0, 0, 0, lAcqAperture, getActualAcqTarget(), lAcqBaseOffset,
                                                            offset, JwstPointing.VisitBreakingLevel.TARGET, JwstPointing.PointingType.TARGET_ACQUISITION, JwstPointing.PointingVisibility.IMPLICIT))
            ).collect(Collectors.toList());

            // Add in a dummy blank exposure if we have dithers
            if (lTargetAcqPointings.size() > 1) {
                lTargetAcqPointings
                        .add(new JwstPointing(fNoExposure, 0, 0, 0, 0, lAcqAperture, getActualAcqTarget(), lAcqBaseOffset, lFirstAcqDitherPt,
                                              JwstPointing.VisitBreakingLevel.TARGET, JwstPointing.PointingType.TARGET_ACQUISITION, JwstPointing.PointingVisibility.IMPLICIT));
            }

            return lTargetAcqPointings;
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public JwstPointing getFirstTargetAcqPointing(List<JwstPointing> iFromPointings) {
        // A list that already starts with an acquisition pointing returns that pointing directly.
        if (!iFromPointings.isEmpty() && iFromPointings.get(0).getPointingType() == JwstPointing.PointingType.TARGET_ACQUISITION) {
            return iFromPointings.get(0);
        } else {
            return super.getFirstTargetAcqPointing(iFromPointings);
        }
    }

    /*
     * PsfReference interface.
     */
    public PsfReferences getPsfReferences() {
        return this.psfReferences;
    }

    @Override
    public boolean isPsfReference() {
        return this.psfReferences.isPsfReference();
    }

    @Override
    public Set<JwstObservation> getPsfReferenceObservations() {
        return this.psfReferences.getPsfReferenceObservations();
    }

    @Override
    public boolean isSelfReferenceSurvey() {
        // Self-reference survey status is read from the PSF justification flag.
        return this.psfReferences.isPsfJustification();
    }

    @Override
    public boolean isCandidatePsfReferenceObservation(JwstObservation iObservation) {
        JwstTemplate<? extends JwstInstrument> otherTemplate = iObservation.getTemplate();
        // A candidate must be a different coronagraph template with equal subarray and mask,
        // sharing at least one whole (short, long) filter pair. Example: {(F200W, F444W)} and
        // {(F200W, F410M)} share no pair, so the observation is not a candidate.
        return otherTemplate != this
                && otherTemplate instanceof NirCamCoronTemplate
                && Objects.equals(this.getSubarray(), ((NirCamCoronTemplate) otherTemplate).getSubarray())
                && Objects.equals(this.getOccultingMask(), ((NirCamCoronTemplate) otherTemplate).getOccultingMask())
                && !Sets.intersection(getFilters(this.getExposures()), getFilters((List<? extends NirCamCoronExposureSpecification>) otherTemplate.getExposures())).isEmpty();
    }

    private Set<?> getFilters(List<? extends NirCamCoronExposureSpecification> iExposures) {
        // Pairs are compared as Tuple2 values, so rows with the same pair collapse into one entry.
        return iExposures.stream().map(e -> Tuple2.of(e.getShortFilter(), e.getLongFilter())).collect(Collectors.toSet());
    }

    public boolean requiresOss9() {
        // True for subarray SUB400X256ALWB, or when any row sets a filter on the camera the mask
        // does not use. An unset mask leaves only the subarray test, and a camera other than SHORT
        // or LONG throws IllegalStateException.
        return (getSubarray() == NirCamSubarray.SUB400X256ALWB) || getExposures().stream().anyMatch(exp -> {
            if (getOccultingMask() == null) {
                return false;
            }
            switch (getOccultingMask().getCamera()) {
                case SHORT:
                    return exp.getLongFilter() != null;
                case LONG:
                    return exp.getShortFilter() != null;
                default:
                    throw new IllegalStateException("can't happen");
            }
        });
    }

    void addDiagnosticConstraints(){

        // Raises the minimum-elements diagnostic with arguments 1 and "Filters" while the
        // container holds no coronagraph rows.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {

            public Object[] getDiagStringArgs() {
                return new Object[]{1, "Filters"};
            }

            /*
             * At least one filter is required
             */
            @Override
            public boolean isDiagNeeded() {
                return getExposures().size() < 1;
            }
        });


        // The predicate is true only when the chosen acquisition target is PredefinedTarget.NONE
        // and a coronagraph template ancestor exists; the limited-access manager decides how that
        // is reported.
        LimitedAccessParametersManager.addLapValueDiagnostic(acqTargetChooser, iTarget -> {
            Target iTargetAcq = (Target) iTarget;
            NirCamCoronTemplate lTemplate = getFirstAncestor(NirCamCoronTemplate.class);

            boolean lDiagNeeded = false;
                if (   lTemplate != null
                    && iTargetAcq != null) {
                    lDiagNeeded = iTargetAcq == PredefinedTarget.NONE;
                }
            return lDiagNeeded;
        });

    }


    @CosiConstraint
    private void updateLegalAcqTargets() {
        ((AutoConstrainedSelection) acqTargetChooser).setCalc(JwstTemplateFieldFactory.getAcqTargetCalc(this, isTaOptional()));
    }

    @CosiConstraint
    private void cosiConfigureConfirmationImage() {
        // Turning acquisition off forces the confirmation image off and locks the field; turning
        // it back on unlocks the field but leaves it off.
        if (!hasTargetAcqEnabled()) {
            fConfirmImage.set(false);
        }
        fConfirmImage.setEditable(hasTargetAcqEnabled());
    }

    @CosiConstraint
    private void setLegalSubarrays() {
        NirCamCoronMask lMask = getOccultingMask();
        if (lMask == null) {
            // An unset mask allows only FULL; otherwise FULL plus the mask's matched subarray for
            // the current module.
            fSubarray.setLegalValues(List.of(NirCamSubarray.FULL));
        } else {
            NirCamInstrument.NirCamSubarray lSubarray = lMask.getMatchedSubarray(getModule(), true);
            fSubarray.setLegalValues(List.of(NirCamInstrument.NirCamSubarray.FULL, lSubarray));
        }
    }

    @CosiConstraint
    private void setLegalDithers(){
        NirCamCoronMask lMask = getOccultingMask();
        if (lMask == null) {
            // An unset mask leaves the previous dither choices unchanged.
            return;
        }
        if(lMask == NirCamCoronMask.MASKSWB || lMask == NirCamCoronMask.MASKLWB) {
            fDither.setLegalDitherPatterns(LEGAL_BAR_DITHERS);
        } else {
            fDither.setLegalDitherPatterns(LEGAL_ROUND_DITHERS);
        }
    }

    @CosiConstraint
    private void cosiSetAcqFilterAndPupil() {
        // An unspecified mask clears the acquisition filter and both pupils. MASK210R and MASKSWB
        // set only the short pupil, and MASKLWB and every remaining mask set only the long pupil,
        // so the other pupil stays null.
        NirCamFilter lFilter = null;
        NirCamPupil lShortPupil = null;
        NirCamPupil lLongPupil = null;
        if(fOccultingMask.isSpecified()) {
            lFilter = getOccultingMask().getTacqFilter();

            switch(getOccultingMask()){
                case MASK210R:
                    lShortPupil = NirCamPupil.MASKRND;
                    break;
                case MASKSWB:
                    lShortPupil = NirCamPupil.MASKBAR;
                    break;
                case MASKLWB:
                    lLongPupil = NirCamPupil.MASKBAR;
                    break;
                default:
                    lLongPupil = NirCamPupil.MASKRND;
                    break;
            }
        }

        setAcqFilter(lFilter);
        tacqExposure.setShortPupil(lShortPupil);
        tacqExposure.setLongPupil(lLongPupil);
    }

    @CosiConstraint
    private void toggleConfirmationExposureDiagnostics() {
        // Applies again the required flags and the 1..10 bounds while the confirmation image is
        // on, and clears them when it is off so the inactive exposure raises no limit diagnostics.
        if (isOptionalConfirmImage()) {
            fAstrometricConfirmExp.setActive(true);
            fAstrometricConfirmExp.readoutPatternField.setRequired(true);
            fAstrometricConfirmExp.numberOfIntegrationsField.setRequired(true);
            fAstrometricConfirmExp.numberOfIntegrationsField.setMin(1);
            fAstrometricConfirmExp.numberOfIntegrationsField.setMax(10);

            fAstrometricConfirmExp.numberOfGroupsField.setRequired(true);
            fAstrometricConfirmExp.numberOfGroupsField.setMin(1);
            fAstrometricConfirmExp.numberOfGroupsField.setMax(10);
        } else {
            fAstrometricConfirmExp.setActive(false);
            fAstrometricConfirmExp.readoutPatternField.setRequired(false);
            fAstrometricConfirmExp.numberOfIntegrationsField.setRequired(false);
            fAstrometricConfirmExp.numberOfIntegrationsField.setMin(null);
            fAstrometricConfirmExp.numberOfIntegrationsField.setMax(null);
            fAstrometricConfirmExp.numberOfGroupsField.setRequired(false);
            fAstrometricConfirmExp.numberOfGroupsField.setMin(null);
            fAstrometricConfirmExp.numberOfGroupsField.setMax(null);
        }
    }

    @CosiConstraint
    private void cosiFiducialPointOverride() {
        // Copies the Optional override into the Cosi object, using null when empty, so constraints
        // that read it run again.
        getFiducialPointOverride()
                .ifPresentOrElse(
                        fFiducialPointOverride::set,
                        () -> fFiducialPointOverride.set(null)
                );

    }

    @CosiConstraint(priority=20)
    private void cosiCheckSubarrayForNarrowApertures() {
        // Arguments passed to the diagnostic are the current subarray and overriding aperture.
        DiagnosticManager.ensureDiagnostic(fSubarray, JwstDiagnosticText.NIRCAM_CORON_APERTURE_SUBARRAY_MISMATCH, this, Severity.ERROR,
                mismatchedSubarrayAndNarrowAperture(), getSubarray(), fFiducialPointOverride.get());
    }

    private boolean mismatchedSubarrayAndNarrowAperture() {
        NirCamSubarray lSubarray = getSubarray();
        SiafEntry lAperture = fFiducialPointOverride.get();

        // True for FULL with a narrow subarray aperture, or for any other subarray with a narrow
        // full-frame aperture. Example: FULL with NRCA4_MASKSWB_NARROW is a mismatch, and a null
        // subarray or aperture never is.
        return lSubarray != null && lAperture != null &&
               ((lSubarray == NirCamSubarray.FULL && NARROW_SUB_APERTURES.contains(lAperture)) ||
                lSubarray != NirCamSubarray.FULL && NARROW_FULL_APERTURES.contains(lAperture));
    }

    @CosiConstraint
    private void cosiConfigureSubarrayForOSSVersion() {
        /*
         * A stored SUB320ALWB subarray is replaced by SUB400X256ALWB.
         */
        if(NirCamSubarray.SUB320ALWB.name().equals(fSubarray.getValueAsString())) {
            fSubarray.set(NirCamSubarray.SUB400X256ALWB);
        }
    }

    /**
     * getAcqAperture treats any value other than FAINT as bright; BRIGHT only changes its display
     * text.
     */
    public enum AcqTargetBrightness {
        FAINT,
        BRIGHT {
            @Override
            public String toString() {
                return "BRIGHT (ND Square)";
            }
        };
    }

    /**
     * Zero-duration placeholder exposure: zero SCAs, number 0, no parallels, zero exposures and
     * every setup, readout, cleanup and mechanism time equal to 0.
     */
    static class NirCamTaNoExposure extends NirCamAcqExposure {

        NirCamTaNoExposure(NirCamTargetAcqTemplate iTemplate) {
            super(iTemplate);
            setNumberOfIntegrations(null);
            setNumberOfExposures(0);
            Cosi.completeInitialization(this, NirCamTaNoExposure.class);
        }

        @Override
        public Integer getNumberOfScas() {
            return 0;
        }

        @Override
        public Integer getNumber() {
            return 0;
        }

        @Override
        public boolean allowsParallels() {
            return false;
        }

        @Override
        public Double getCalculatedPhotonCollectDuration() {
            return 0.;
        }

        @Override
        public Double getExposureDuration(boolean iIsExposureSequenceStart) {
            return 0.;
        }

        @Override
        public int getReadoutResetsTime() {
            return 0;
        }

        @Override
        protected int getFirstExposureSetupTime() {
            return 0;
        }

        @Override
        protected int getReducedExposureSetupTime() {
            return 0;
        }

        @Override
        public int getExposureCleanupTime() {
            return 0;
        }

        @Override
        public int getMechMoveTime(JwstExposureSpecification iPrevExp) {
            return 0;
        }

        @CosiConstraint
        private void syncMechs() {
            // Copies filters and pupils from the template's acquisition exposure, so the
            // placeholder follows any change to that exposure's mechanisms.
            NirCamAcqExposure lAcqExp = ((NirCamTargetAcqTemplate) getTemplate()).getAcqExposure();
            setShortFilter(lAcqExp.getShortFilter());
            setLongFilter(lAcqExp.getLongFilter());
            setShortPupil(lAcqExp.getShortPupil());
            setLongPupil(lAcqExp.getLongPupil());
        }
    }
}
