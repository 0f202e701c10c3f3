/*
 * Models a NIRCam imaging template: it owns a container of imaging exposure rows, a target
 * placement field and two dither objects, the regular one handed to the superclass and a
 * coordinated-parallel one. The constructor adds these children, marks both dithers embedded and
 * only then calls Cosi.completeInitialization. The methods marked @CosiConstraint keep things
 * consistent as module and subarray change. They narrow legal subarray and dither types, choose
 * which dither is active, raise warnings, toggle the implicit fiducial point override requirement
 * and show or hide the placement property. getDither and getAperturesInternal read the same
 * module, subarray and parallel-role state to pick the active dither and the SIAF aperture.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither;
import edu.belsavel.jwst.apt.model.dithers.NirCamImagingCoordinatedParallelSubpixelPositions;
import edu.belsavel.jwst.apt.model.dithers.NirCamImagingDither;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.FiducialPointOverrideRequirement;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamImagingTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class NirCamImagingTemplate extends NirCamAbstractImagingTemplate {
    static {
        // Runs once when the class is initialized, so the form factory can build a form for any
        // instance of this template.
        FormFactory.registerFormBuilder(NirCamImagingTemplate.class, new NirCamImagingTemplateFormBuilder<>());
    }

    /**
     * Used in place of fDither whenever this template is the prime of a coordinated parallel; it
     * shares the same legal dither type lists as fDither.
     */
    private final NirCamImagingCoordinatedParallelSubpixelPositions fCoordinatedDither = new NirCamImagingCoordinatedParallelSubpixelPositions(this);

    /**
     * Every row this action creates is bound to the enclosing template, so exposures added through
     * the container belong to this instance.
     */
    private final CreationAction<NirCamImagingExposureSpecification> fFactory = new CreationAction<NirCamImagingExposureSpecification>(NirCamImagingExposureSpecification.class, "New Imaging Filter", null, "NirCamImagingExposure") {
        @Override
        public NirCamImagingExposureSpecification makeInstance() {
            return new NirCamImagingExposureSpecification(NirCamImagingTemplate.this);
        }
    };

    private final IncludedElementContainer fImagingExposureContainer = new IncludedElementContainer(fFactory);

    /**
     * Whether this field is shown, and whether it drives the implicit fiducial point override,
     * depends on allowsTargetPlacement.
     */
    private final CosiConstrainedSelection<NirCamTemplateFieldFactory.TargetPlacement> fTargetPlacement = NirCamTemplateFieldFactory.makeTargetPlacementField(this);

    /**
     * Imaging allows only module B or ALL; setupFields applies this list to fModule.
     */
    private static final NirCamInstrument.NirCamModule[] LEGAL_MODULES_IMAGING = { NirCamInstrument.NirCamModule.B, NirCamInstrument.NirCamModule.ALL };

    /**
     * Applied whenever the module is anything but B, including when it is unset, so only
     * full-frame readout is offered.
     */
    private static final java.util.List<NirCamInstrument.NirCamSubarray> LEGAL_SUBARRAYS_A_ALL =
            List.of(NirCamInstrument.NirCamSubarray.FULL);

    /**
     * Each subarray here has its own case in getAperturesInternal and in
     * updateDitherTypeLegalValues.
     */
    private static final java.util.List<NirCamInstrument.NirCamSubarray> LEGAL_SUBARRAYS_B =
            List.of(NirCamInstrument.NirCamSubarray.FULL, NirCamInstrument.NirCamSubarray.FULLP, NirCamInstrument.NirCamSubarray.SUB640,
                    NirCamInstrument.NirCamSubarray.SUB320, NirCamInstrument.NirCamSubarray.SUB160,
                    NirCamInstrument.NirCamSubarray.SUB400P, NirCamInstrument.NirCamSubarray.SUB160P, NirCamInstrument.NirCamSubarray.SUB64P);

    /**
     * Offered for module ALL; it is the only list containing FULL and FULLBOX, and it lacks
     * SUBARRAY_DITHER.
     */
    private static final java.util.List<NirCamDither.NirCamImagingDitherType> LEGAL_DITHER_TYPES =
            List.of(NirCamDither.NirCamImagingDitherType.FULL, NirCamDither.NirCamImagingDitherType.FULLBOX,
                    NirCamDither.NirCamImagingDitherType.INTRAMODULE, NirCamDither.NirCamImagingDitherType.INTRAMODULEBOX,
                    NirCamDither.NirCamImagingDitherType.INTRAMODULEX, NirCamDither.NirCamImagingDitherType.INTRASCA,
                    NirCamDither.NirCamImagingDitherType.NONE);

    /**
     * Used for module B with FULL or FULLP: the full-module patterns are dropped and
     * SUBARRAY_DITHER is added.
     */
    private static final java.util.List<NirCamDither.NirCamImagingDitherType> LEGAL_DITHER_TYPES_NO_FULL =
            List.of(NirCamDither.NirCamImagingDitherType.INTRAMODULE, NirCamDither.NirCamImagingDitherType.INTRAMODULEBOX,
                    NirCamDither.NirCamImagingDitherType.INTRAMODULEX, NirCamDither.NirCamImagingDitherType.INTRASCA,
                    NirCamDither.NirCamImagingDitherType.SUBARRAY_DITHER, NirCamDither.NirCamImagingDitherType.NONE);

    /**
     * Used for module B with SUB160, SUB320 or SUB640.
     */
    private static final java.util.List<NirCamDither.NirCamImagingDitherType> LEGAL_DITHER_TYPES_BOX_INTRASCA_SUBARRAY =
            List.of(NirCamDither.NirCamImagingDitherType.INTRAMODULEBOX, NirCamDither.NirCamImagingDitherType.INTRASCA,
                    NirCamDither.NirCamImagingDitherType.SUBARRAY_DITHER, NirCamDither.NirCamImagingDitherType.NONE);

    /**
     * Used for module B with the P subarrays SUB400P, SUB160P and SUB64P, the narrowest choice.
     */
    private static final java.util.List<NirCamDither.NirCamImagingDitherType> LEGAL_DITHER_TYPES_BOX_SUBARRAY =
            List.of(NirCamDither.NirCamImagingDitherType.INTRAMODULEBOX, NirCamDither.NirCamImagingDitherType.SUBARRAY_DITHER,
                    NirCamDither.NirCamImagingDitherType.NONE);

    public NirCamImagingTemplate(String iName) {
        super(iName, new NirCamImagingDither());

        fTargetPlacement.setHelpInfo(JwstHelpInfo.NIRCAM_TARGET_PLACEMENT);

        // Add exposures container to template
        add(fImagingExposureContainer, true);

        // Add this template's dither field
        add(fDither, true);

        // Now add the coordinated parallel dither object
        add(fCoordinatedDither, false);

        // Mark both dither objects as being "embedded".
        fCoordinatedDither.setEmbedded(true);
        fDither.setEmbedded(true);

        addDiagnosticConstraints();

        // Invoke Cosi lifecycle method
        Cosi.completeInitialization(this, NirCamImagingTemplate.class);
    }

    @Override
    public NirCamImagingDither getDither() {
        // A coordinated-parallel prime gets its own dither; every other role gets fDither, which
        // the constructor built as a NirCamImagingDither, so the cast holds.
        if (isCoordinatedParallelAndPrime()) {
            return fCoordinatedDither;
        } else {
            return (NirCamImagingDither) fDither;
        }
    }

    @Override
    public IncludedElementContainer getExposureContainer() {
        return fImagingExposureContainer;
    }

    @Override
    public List<NirCamExposureSpecification> getExposures() {
        // Returns only children of type NirCamExposureSpecification, which includes the imaging
        // rows made by fFactory.
        return fImagingExposureContainer.getChildren(NirCamExposureSpecification.class);
    }

    public void addExposure(NirCamImagingExposureSpecification iRow) {
        fImagingExposureContainer.add(iRow, true);
    }

    public NirCamTemplateFieldFactory.TargetPlacement getTargetPlacement() {
        return fTargetPlacement.get();
    }

    public String getTargetPlacementAsString() {
        return fTargetPlacement.getValueAsString();
    }

    public void setTargetPlacementFromString(String iPlacement) {
        fTargetPlacement.setValueFromString(iPlacement);
    }

    @Override
    public boolean allowsTargetPlacement() {
        // Placement is offered only to a template that is neither a non-prime coordinated parallel
        // nor a pure parallel, with module ALL and subarray FULL; module B with FULL, for example,
        // gives false.
        return !isCoordinatedParallelAndNonPrime() && !isPureParallel() && NirCamInstrument.NirCamModule.ALL.equals(getModule()) && NirCamInstrument.NirCamSubarray.FULL.equals(getSubarray());
    }

    @Override
    protected void setupFields() {
        // Narrows the inherited module field to B and ALL and attaches its help text.
        fModule.setLegalValues(Arrays.asList(LEGAL_MODULES_IMAGING));
        fModule.setHelpInfo(JwstHelpInfo.NIRCAM_MODULE);
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        // With either value unset there is nothing to map, so the default aperture is used.
        if (getModule() == null || fSubarray.get() == null) {
            return List.of(getDefaultAperture());
        }

        // Maps module and subarray to one named SIAF aperture, e.g. module B with SUB320 gives
        // NRCB5_SUB320, while module ALL gives NRCALL_FULL whatever the subarray. A subarray
        // without a case falls back to the default aperture.
        if (null != getModule()) switch (getModule()) {
            case B -> {
                switch (fSubarray.get()) {
                    case FULL -> {
                        return List.of(PrdManager.getInstance().getSiaf().getByName("NRCBS_FULL"));
                    }
                    case FULLP -> {
                        return List.of(PrdManager.getInstance().getSiaf().getByName("NRCB5_FULLP"));
                    }
                    case SUB160 -> {
                        return List.of(PrdManager.getInstance().getSiaf().getByName("NRCB5_SUB160"));
                    }
                    case SUB320 -> {
                        return List.of(PrdManager.getInstance().getSiaf().getByName("NRCB5_SUB320"));
                    }
                    case SUB640 -> {
                        return List.of(PrdManager.getInstance().getSiaf().getByName("NRCB5_SUB640"));
                    }
                    case SUB400P -> {
                        return List.of(PrdManager.getInstance().getSiaf().getByName("NRCB5_SUB400P"));
                    }
                    case SUB160P -> {
                        return List.of(PrdManager.getInstance().getSiaf().getByName("NRCB5_SUB160P"));
                    }
                    case SUB64P -> {
                        return List.of(PrdManager.getInstance().getSiaf().getByName("NRCB5_SUB64P"));
                    }
                    default -> {
                        return List.of(getDefaultAperture());
                    }
                }
            }
            case ALL -> {
                return List.of(PrdManager.getInstance().getSiaf().getByName("NRCALL_FULL"));
            }
            default -> {
                return List.of(getDefaultAperture());
            }
        }

        return List.of(getDefaultAperture());
    }

    @Override
    public boolean isAllowedAsSciencePureParallel() {
        // Lets this template be chosen for a science pure parallel; in that role
        // allowsTargetPlacement returns false and cosiParallelDithers deactivates both dithers.
        return true;
    }

    @Override
    public boolean supportsMtShadow() {
        return true;
    }

    @Override
    public NirCamExposureSpecification createSetupExposure() {
        return new NirCamImagingExposureSpecification(this);
    }

    @Override
    public int getSetupExposureTime() {
        // Sums OSS compilation time, subarray configuration overhead, the setup exposure's first
        // exposure duration and its initial mechanism move time; with no setup exposure the result
        // is 0.
        return getSetupExposure()
                .map(setup -> getOssCompilationTime() + computeSubarrayConfigOverhead() + setup.getFirstExposureDurationAsInteger() + setup.getInitialMechMoveTime())
                .orElse(0);
    }

    @Override
    public int getMovingTargetShadowEvastToScience() {
        // Time from the setup exposure to the first science exposure: the science exposure's OSS
        // compilation time, its mechanism move from the setup exposure and its setup time. It is 0
        // unless both exposures exist.
        var lSetup = getSetupExposure();
        var lFirstScienceExp = getFirstScienceExposure();

        if (lSetup.isPresent() && lFirstScienceExp.isPresent()) {
            var lScience = lFirstScienceExp.get();
            return lScience.getOssCompilationTime() + lScience.getMechMoveTime(lSetup.get()) + lScience.getExposureSetupTime(true);
        } else {
            return 0;
        }
    }

    @CosiConstraint
    protected void updateSubarrayLegalValues() {
        // Only module B gets the subarray list; module ALL or an unset module is limited to FULL.
        if (fModule.getValue() != null && fModule.getValue() == NirCamInstrument.NirCamModule.B) {
            fSubarray.setLegalValues(LEGAL_SUBARRAYS_B);
        } else {
            fSubarray.setLegalValues(LEGAL_SUBARRAYS_A_ALL);
        }
    }

    @CosiConstraint
    private void cosiParallelDithers() {
        // Without an observation the active flags stay as they were.
        if (getObservation() == null) {
            return;
        }

        getObservation().getParallelTemplateChooser();
        // Exactly one dither is active for a standalone or prime template; a pure parallel or
        // non-prime coordinated parallel has none active.
        if (isCoordinatedParallelAndPrime()) {
            fCoordinatedDither.setActive(true);
            fDither.setActive(false);

            // Set CoordinatedDither templates to parallel templates associated with this prime template
            fCoordinatedDither.setParallelTemplates(getObservation().getOnlyParallelTemplates());
        } else if (getObservation().isSciencePureParallel() || isCoordinatedParallelAndNonPrime()) {
            fCoordinatedDither.setActive(false);
            fDither.setActive(false);
        } else {
            fCoordinatedDither.setActive(false);
            fDither.setActive(true);
        }
    }

    @CosiConstraint
    protected void updateDitherTypeLegalValues() {
        // An unset module leaves the current dither type lists in place.
        if (fModule.get() == null) {
            return;
        }

        // Both dithers always get the same list, so switching which one is active never exposes a
        // different set of types; under module B an unset subarray leaves the lists unchanged.
        switch (fModule.get()) {
            case ALL -> {
                fDither.setPrimaryDitherTypeValues(LEGAL_DITHER_TYPES);
                fCoordinatedDither.setPrimaryDitherTypeValues(LEGAL_DITHER_TYPES);
            }
            case B -> {
                if (fSubarray.get() != null) {
                    switch (fSubarray.get()) {
                        case FULL, FULLP -> {
                            fDither.setPrimaryDitherTypeValues(LEGAL_DITHER_TYPES_NO_FULL);
                            fCoordinatedDither.setPrimaryDitherTypeValues(LEGAL_DITHER_TYPES_NO_FULL);
                        }
                        case SUB160, SUB320, SUB640 -> {
                            fDither.setPrimaryDitherTypeValues(LEGAL_DITHER_TYPES_BOX_INTRASCA_SUBARRAY);
                            fCoordinatedDither.setPrimaryDitherTypeValues(LEGAL_DITHER_TYPES_BOX_INTRASCA_SUBARRAY);
                        }
                        case SUB400P, SUB160P, SUB64P-> {
                            fDither.setPrimaryDitherTypeValues(LEGAL_DITHER_TYPES_BOX_SUBARRAY);
                            fCoordinatedDither.setPrimaryDitherTypeValues(LEGAL_DITHER_TYPES_BOX_SUBARRAY);
                        }
                    }
                }
            }
        }
    }

    @CosiConstraint(priority = 20)
    private void cosiTargetPlacementWarning() {
        // The warning sits on the placement field and is present only while placement is
        // MODULE_GAP; Objects.equals keeps a null placement from raising it.
        DiagnosticManager.ensureDiagnostic(fTargetPlacement, JwstDiagnosticText.NIRCAM_MODULES_ALL_GAP_WARNING, this, Severity.WARNING, Objects.equals(getTargetPlacement(), NirCamTemplateFieldFactory.TargetPlacement.MODULE_GAP));
    }

    @CosiConstraint(priority = 20)
    private void cosiPointingOutsideApertureWarning() {
        JwstObservation lObs = getObservation();
        // Warns only for a prime template in an observation with exactly one mosaic tile and at
        // least one science pointing outside the aperture; with no pointings allMatch is true, so
        // no warning.
        boolean lIsNeeded = (lObs != null) && (lObs.getMosaicTiles().size() == 1) && isPrimeTemplate()
                && !lObs.getPointings(JwstVisit::getSciencePointingsWithoutParallels).stream().allMatch(JwstPointing::isInAperture);
        DiagnosticManager.ensureDiagnostic(fModule, JwstDiagnosticText.NIRCAM_POINTING_OUTSIDE_APERTURE, this, Severity.WARNING, lIsNeeded);
    }

    @CosiConstraint
    private void cosiImplicitFiducialPointOverride() {
        // Nothing is done without an observation or its requirements.
        Optional.ofNullable(getObservation())
                .map(JwstObservation::getRequirements)
                .ifPresent(reqs -> {

                    // Figure out what the override should be
                    NirCamTemplateFieldFactory.TargetPlacement lPlacement = fTargetPlacement.get();
                    String lOverride = (lPlacement != null) ? lPlacement.getOverride() : null;

                    // If there's no override placement then requirement is not needed
                    boolean lHasOverride = allowsTargetPlacement() && (lOverride != null);
                    reqs.activateImplicitRequirement(FiducialPointOverrideRequirement.ImplicitFiducialPointOverrideRequirement.class, lHasOverride);

                    // Set the requirement value
                    Optional.ofNullable(reqs.getFiducialPointOverride())
                            .filter(FiducialPointOverrideRequirement.ImplicitFiducialPointOverrideRequirement.class::isInstance)
                            .ifPresent(req -> req.setValueFromString(lOverride));
                });
    }

    @CosiConstraint
    private void cosiSetProperties() {
        // Removing first and then adding keeps the field from appearing twice and hides it as soon
        // as placement stops being allowed.
        removeProperties(new TinaField[]{fTargetPlacement});
        if (allowsTargetPlacement()) {
            addProperty(fTargetPlacement);
        }
    }
}
