/*
 * Models a NIRISS external calibration template. It holds a container of filter exposure
 * specifications, an embedded dither, a pointing type, and an acquisition mode with its subarray.
 * The constructor creates and registers these fields and children and adds a diagnostic, then ends
 * by calling Cosi.completeInitialization. The pointing type decides isPointed and
 * isExternalParallel. Those two results decide the slew-only parallel usage, the parallel special
 * requirement flags and which dither patterns are legal. The acquisition mode decides the
 * acquisition subarray and aperture, while the science apertures are gathered from the exposures.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.utilities.Feature;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification.NirissDitherPatternType;
import edu.belsavel.jwst.apt.model.dithers.NirissExternalCalDither;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument.CalibrationPointingType;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissAcqMode;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissSubarray;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.ExposeOnlyRequirement.ExposeOnlyAllowed;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement.Usage;
import edu.belsavel.jwst.apt.view.template.niriss.NirissExternalCalibrationTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification.NirissDitherPatternType.NONE;
import static edu.belsavel.jwst.apt.model.instrument.JwstInstrument.CalibrationPointingType.PARALLEL;
import static edu.belsavel.jwst.apt.model.instrument.JwstInstrument.CalibrationPointingType.PRIME;
import static edu.belsavel.jwst.apt.model.instrument.JwstInstrument.LEGAL_POINTING_TYPES;
import static edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissAcqMode.AMIBRIGHT;
import static edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissAcqMode.AMIFAINT;
import static edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissAcqMode.SOSSBRIGHT;
import static edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissAcqMode.SOSSFAINT;
import static edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissSubarray.SUBTAAMI;
import static edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissSubarray.SUBTASOSS;
import static edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement.Usage.DISALLOWED;
import static edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement.Usage.REQUIRED;
import static edu.belsavel.jwst.apt.model.template.niriss.NirissTemplateFieldFactory.makeSubarrayField;

@ExposeOnlyAllowed
public class NirissExternalCalibrationTemplate extends NirissTargetAcqTemplate {

    /**
     * Acquisition subarray, limited in the constructor to SUBTASOSS and SUBTAAMI and kept in step
     * with the acquisition mode by updateAcqSubarray.
     */
    private final CosiConstrainedSelection<NirissSubarray> fAcqSubarray = makeSubarrayField(this);

    /**
     * Factory handed to the exposure container; each row it makes is constructed with this
     * enclosing template as its owner.
     */
    private final CreationAction<NirissExternalCalExposureSpecification> fFactory = new CreationAction<NirissExternalCalExposureSpecification>(NirissExternalCalExposureSpecification.class,
            "New Filter", null, "ExternalCalExp") {
        @Override
        public NirissExternalCalExposureSpecification makeInstance() {
            return new NirissExternalCalExposureSpecification(NirissExternalCalibrationTemplate.this);
        }
    };

    /**
     * Pointing type selection; it starts with LEGAL_POINTING_TYPES as its legal values, and
     * updatePointingType may narrow them.
     */
    private final CosiConstrainedSelection<CalibrationPointingType> fPointingType = CosiConstrainedSelection.builder(this, "Pointing Type", true).setLegalValues(LEGAL_POINTING_TYPES).build();

    private final IncludedElementContainer fExpContainer;
    private final NirissExternalCalDither fDither;

    static {
        // Runs once at class load, so every instance of this template shares the same form
        // builder.
        FormFactory.registerFormBuilder(NirissExternalCalibrationTemplate.class, new NirissExternalCalibrationTemplateFormBuilder<>());
    }

    public NirissExternalCalibrationTemplate(String iName) {
        super(iName);

        // A new template defaults to PRIME, so isPointed is true and slew-only parallel usage
        // starts as DISALLOWED.
        fPointingType.setValue(CalibrationPointingType.PRIME);

        fExpContainer = new IncludedElementContainer(fFactory);
        fDither = new NirissExternalCalDither();

        // Only the two AMI and the two SOSS acquisition modes are offered; getAcqAperture and
        // updateAcqSubarray map each of them.
        fAcqMode.setLegalValues(ImmutableList.of(AMIBRIGHT, AMIFAINT, SOSSBRIGHT, SOSSFAINT));
        fAcqSubarray.setLegalValues(ImmutableList.of(SUBTASOSS, SUBTAAMI));

        // The exposure container and the dither are added as children before the dither is flagged
        // as embedded.
        add(fExpContainer, true);
        add(fDither, true);
        fDither.setEmbedded(true);

        addPropertiesAfter(null, new TinaField[]{fPointingType});

        // The minimum-exposure diagnostic is registered before Cosi.completeInitialization is
        // called.
        addDiagnosticConstraints();
        Cosi.completeInitialization(this, NirissExternalCalibrationTemplate.class);
    }

    public CalibrationPointingType getPointingType() {
        return fPointingType.getValue();
    }

    public String getPointingTypeAsString() {
        return fPointingType.getValueAsString();
    }

    public void setPointingType(CalibrationPointingType iType) {
        fPointingType.setValue(iType);
    }

    public void setPointingTypeFromString(String iType) {
        fPointingType.setValueFromString(iType);
    }

    @Override
    public NirissSubarray getAcqSubarray() {
        return fAcqSubarray.get();
    }

    public void setAcqSubarray(NirissSubarray iSubarray) {
        fAcqSubarray.set(iSubarray);
    }

    /**
     * Subarray is held per exposure specification here, so any template-level request fails at
     * once rather than returning a value.
     */
    @Override
    public NirissSubarray getSubarray() {
        throw new UnsupportedOperationException(
                "APT is trying to access subarray at the Template level. "
                + "NIRISS External Calibration implements subarray at the exposure specification "
                + "level. Update the code to instead use the getSubarray() method on the "
                + "exposure specification."
        );
    }

    @Override
    public boolean hasDithering() {
        // Delegates to the embedded dither, so this depends only on whether a dither has been
        // specified.
        return fDither.isDitherSpecified();
    }

    @Override
    public NirissExternalCalDither getDither() {
        return fDither;
    }

    public IncludedElementContainer getExposureContainer() {
        return fExpContainer;
    }

    @Override
    public List<NirissExternalCalExposureSpecification> getExposures() {
        // Returns only the container children that are NirissExternalCalExposureSpecification
        // instances.
        return fExpContainer.getChildren(NirissExternalCalExposureSpecification.class);
    }

    public void addExposure(NirissExternalCalExposureSpecification iRow) {
        fExpContainer.add(iRow, true);
    }

    @Override
    public boolean canHaveMosaic() {
        return true;
    }

    @Override
    public SiafEntry getAcqAperture(JwstPointing iPointing) {
        // With no acquisition mode set, the template default aperture is returned; without this
        // check the switch on null would throw.
        if (getAcqMode() == null) {
            return getDefaultAperture();
        }
        switch (getAcqMode()) {
        case SOSSBRIGHT:
        case SOSSFAINT:
            // Both SOSS modes look up the same SIAF entry by name, and both AMI modes share
            // another; any other mode falls back to the default aperture.
            return PrdManager.getInstance().getSiaf().getByName("NIS_SOSSTA");
        case AMIBRIGHT:
        case AMIFAINT:
            return PrdManager.getInstance().getSiaf().getByName("NIS_AMITA");
        default:
            return getDefaultAperture();
        }
    }

    @Override
    public List<SiafEntry> getAperturesInternal() {
        // Each exposure contributes its default aperture, and duplicates are dropped in first-seen
        // order. For example, three exposures using apertures A, B, A give [A, B], and no
        // exposures give an empty list.
        return getExposures().stream()
                .map(NirissExternalCalExposureSpecification::getDefaultAperture)
                .distinct()
                .collect(Collectors.toList());
    }

    @Override
    public Usage getSlewOnlyParallelUsage() {
        // For example, PRIME gives DISALLOWED, while PARALLEL or an unset pointing type gives
        // REQUIRED, because isPointed is false for both.
        return isPointed() ? DISALLOWED : REQUIRED;
    }

    @Override
    public boolean isParallelSrDisallowed() {
        // Parallel special requirements are disallowed exactly when the pointing type is PRIME.
        return isPointed();
    }

    @Override
    public boolean isBackgroundLimitedAllowed() {
        return false;
    }

    @Override
    public boolean isPointed() {
        // The field is checked for null as well as its value; an unset pointing type counts as
        // neither pointed nor external parallel.
        if (fPointingType == null || fPointingType.get() == null) {
            return false;
        }
        CalibrationPointingType lPointingType = (CalibrationPointingType) fPointingType.get();
        return (lPointingType == PRIME);
    }

    @Override
    public boolean isExternalParallel() {
        // Same null handling as isPointed, so both methods return false when no pointing type is
        // set.
        if (fPointingType == null || fPointingType.get() == null) {
            return false;
        }
        CalibrationPointingType lPointingType = (CalibrationPointingType) fPointingType.get();
        return (lPointingType == PARALLEL);
    }

    @Override
    public boolean isParallelSrExpected() {
        // A parallel special requirement is expected only for PARALLEL pointing.
        return isExternalParallel();
    }

    public void setPointngTypeValues(List<CalibrationPointingType> iValues) {
        // Replaces the legal pointing types directly; updatePointingType sets them again whenever
        // it runs.
        fPointingType.setLegalValues(iValues);
    }

    @Override
    public boolean hasOffAxisSusceptibility() {
        return Feature.NIRISS_SUSCEPTIBILITY.isEnabled();
    }

    protected void addDiagnosticConstraints() {
        // Raises MIN_NUM_ELEMENTS on the exposure container while it has no exposures; the
        // arguments 1 and "Filters" fill in that message.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
            public Object[] getDiagStringArgs() {
                return new Object[]{1, "Filters"};
            }

            @Override
            public boolean isDiagNeeded() {
                return getExposures().isEmpty();
            }
        });
    }

    @CosiConstraint
    private void updateAcqSubarray() {
        NirissAcqMode lAcqMode = getAcqMode();
        if (lAcqMode != null) {
            switch (lAcqMode) {
            case SOSSBRIGHT:
            case SOSSFAINT:
                setAcqSubarray(SUBTASOSS);
                break;
            case AMIBRIGHT:
            case AMIFAINT:
                setAcqSubarray(SUBTAAMI);
                break;
            default:
                break;
            }
        }
    }

    @CosiConstraint
    private void updatePointingType() {
        // For a coordinated parallel-and-prime setup, PRIME is the only legal pointing type;
        // otherwise the full legal list is restored.
        Boolean lCoordinatedPar = isCoordinatedParallelAndPrime();
        fPointingType.setLegalValues(lCoordinatedPar ? Arrays.asList(PRIME) : LEGAL_POINTING_TYPES);
    }

    @CosiConstraint(priority = 40)
    private void updatePatternTypeLegalValues() {
        // PARALLEL pointing allows only the NONE dither pattern. Any other pointing type allows
        // every dither pattern except the dither enum's own PARALLEL, which is a different
        // constant from the pointing type PARALLEL.
        if (CalibrationPointingType.PARALLEL.equals(getPointingType())) {
            getDither().setPatternTypeLegalalues(Arrays.asList(NONE));
        } else {
            List<NirissDitherPatternType> lFilteredNirissDitherPatternType = new ArrayList<>();
            for (NirissDitherPatternType patternType : NirissDitherPatternType.values()) {
                if (!patternType.equals((NirissDitherSpecification.NirissDitherPatternType.PARALLEL))) {
                    lFilteredNirissDitherPatternType.add(patternType);
                }
            }
            getDither().setPatternTypeLegalalues(lFilteredNirissDitherPatternType);
        }
    }
}
