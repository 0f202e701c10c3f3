/*
 * Models a NIRCam dark template: a container of dark exposure rows plus constrained selection
 * fields for science template, occulting mask, subarray, module and detector output count. CoSI
 * constraint methods keep these fields consistent in a chain. The science template picks the legal
 * subarrays, and the subarray with the template then picks the legal modules and outputs.
 * Coronagraphy instead takes subarray and module from the mask and locks both. A check of the
 * observation's after-links for a first observation with persistence risk drives the
 * exclusive-access result, the parallel special-requirement expectation and the observation label.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMask;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamDarkScienceTemplate;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamDarkTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

public class NirCamDarkTemplate extends NirCamTemplate {

    /**
     * Full module list, offered only when the subarray is FULL and the science template is not
     * GrismTimeSeries.
     */
    private static final NirCamModule[] LEGAL_MODULES;
    /**
     * Union of the grism time series imaging and grism subarrays, built once in the static block
     * and offered as-is for the GrismTimeSeries template.
     */
    private static final List<NirCamSubarray> LEGAL_GTS_SUBARRAYS;
    static final PrdManager PRD;
    /**
     * Used by the exposure container to create new rows; each new row gets this template as its
     * parent.
     */
    private final CreationAction<NirCamDarkExposureSpecification> fFactory = new CreationAction<NirCamDarkExposureSpecification>(NirCamDarkExposureSpecification.class, "New Dark Exposure", null, "") {
        @Override
        public NirCamDarkExposureSpecification makeInstance() {
            return new NirCamDarkExposureSpecification(NirCamDarkTemplate.this);
        }
    };
    private final IncludedElementContainer fDarkExposureContainer = new IncludedElementContainer(fFactory);
    private final CosiConstrainedSelection<NirCamDarkScienceTemplate> fScienceTemplate = NirCamTemplateFieldFactory.makeDarkScienceTemplateField(this);
    private final CosiConstrainedSelection<NirCamCoronMask> fCoronMask = NirCamTemplateFieldFactory.makeOccultingMaskField(this);
    private final CosiConstrainedSelection<Integer> fNoutputs;
    private final CosiConstrainedSelection<NirCamSubarray> fSubarray;
    /**
     * Records whether the label constraint set the fixed residual label, so the label is reset
     * only when this code set it earlier and other labels are left untouched.
     */
    private final CosiBoolean fWasCurrentLabelResidual;

    static {
        FormFactory.registerFormBuilder(NirCamDarkTemplate.class, new NirCamDarkTemplateFormBuilder<NirCamDarkTemplate>());
        LEGAL_MODULES = new NirCamModule[]{NirCamModule.A, NirCamModule.B, NirCamModule.ALL, NirCamModule.A1, NirCamModule.A2, NirCamModule.A3, NirCamModule.A4, NirCamModule.ALONG, NirCamModule.B1, NirCamModule.B2, NirCamModule.B3, NirCamModule.B4, NirCamModule.BLONG};
        // Stream.concat joins the array stream and the list stream in that order; toList returns
        // an unmodifiable list.
        LEGAL_GTS_SUBARRAYS = Stream.concat(Arrays.stream(NirCamGrismTimeSeriesTemplate.LEGAL_IMAGING_SUBARRAYS), NirCamGrismTimeSeriesTemplate.LEGAL_GRISM_SUBARRAYS.stream()).toList();
        PRD = PrdManager.getInstance();
    }

    public NirCamDarkTemplate(String iName) {
        super(iName);
        fCoronMask.setHelpInfo(JwstHelpInfo.NIRCAM_CORON_MASK);
        fCoronMask.setRequired(false);

        fNoutputs = NirCamTemplateFieldFactory.makeNoutputsField(this);
        // Outputs start at 1 and locked; updateNOutputsField replaces both once a subarray and
        // science template exist.
        fNoutputs.set(1);
        fNoutputs.setEditable(false);

        fSubarray = NirCamTemplateFieldFactory.makeSubarrayField(this);

        // Subarray and module start with no value and no legal values, so nothing is selectable
        // until the science template constraints fill them in.
        add(fDarkExposureContainer, true);
        fSubarray.setValue(null);
        fSubarray.setLegalValues(ImmutableList.of());
        fModule.setValue(null);
        fModule.setLegalValues(ImmutableList.of());

        setProperties(new TinaField[]{fModule, fSubarray, fScienceTemplate, fCoronMask, fNoutputs});

        // Assigned before the diagnostic constraints are registered and before
        // Cosi.completeInitialization, which run last in the constructor.
        fWasCurrentLabelResidual = new CosiBoolean(false);

        addDiagnosticConstraints();
        Cosi.completeInitialization(this, NirCamDarkTemplate.class);
    }

    @Override
    public boolean isPointed() {
        return false;
    }

    @Override
    public boolean isParallelSrExpected() {
        // A residual persistence check is the one case where a parallel special requirement is not
        // expected.
        return !isPersistenceRiskResidualCheck();
    }

    @Override
    public boolean isParallelSrDisallowed() {
        return false;
    }

    @Override
    public JwstSpecialRequirement.Usage getSlewOnlyParallelUsage() {
        return JwstSpecialRequirement.Usage.ALLOWED;
    }

    public IncludedElementContainer getExposureContainer() {
        return fDarkExposureContainer;
    }

    public NirCamCoronMask getCoronMask() {
        return fCoronMask.get();
    }

    public String getCoronMaskAsString() {
        return fCoronMask.getValueAsString();
    }

    public void setCoronMask(NirCamCoronMask iCoronMask) {
        fCoronMask.set(iCoronMask);
    }

    public void setCoronMaskFromString(String iCoronMask) {
        fCoronMask.setValueFromString(iCoronMask);
    }

    @Override
    public NirCamSubarray getSubarray() {
        return fSubarray.get();
    }

    public String getSubarrayAsString() {
        return fSubarray.getValueAsString();
    }

    public void setSubarray(NirCamSubarray iSubarray) {
        fSubarray.setValue(iSubarray);
    }

    public void setSubarrayFromString(String iSubarray) {
        fSubarray.setValueFromString(iSubarray);
    }

    public NirCamDarkScienceTemplate getDarkScienceTemplate() {
        return fScienceTemplate.get();
    }

    public String getDarkScienceTemplateAsString() {
        return fScienceTemplate.getValueAsString();
    }

    public void setDarkScienceTemplate(NirCamDarkScienceTemplate iTemplate) {
        fScienceTemplate.set(iTemplate);
    }

    public void setDarkScienceTemplateFromString(String iTemplate) {
        fScienceTemplate.setValueFromString(iTemplate);
    }

    @Override
    public Integer getNumberOfDetectorOutputs() {
        return fNoutputs.get();
    }

    public String getNumOutputsAsString() {
        return fNoutputs.getValueAsString();
    }

    public void setNumOutputs(Integer iNumOutputs) {
        fNoutputs.set(iNumOutputs);
    }

    public void setNumOutputsFromString(String iNoutputs) {
        fNoutputs.setValueFromString(iNoutputs);
    }

    @Override
    public List<NirCamDarkExposureSpecification> getExposures() {
        return fDarkExposureContainer.getChildren(NirCamDarkExposureSpecification.class);
    }

    public void addExposure(NirCamDarkExposureSpecification iRow) {
        fDarkExposureContainer.add(iRow, true);
    }

    @Override
    public boolean isZeroExclusiveAccessPeriod() {
        // The exclusive access period is zero exactly when this dark is a residual persistence
        // check.
        return isPersistenceRiskResidualCheck();
    }

    /**
     * A NIRCam Dark Template is a Residual Persistence Check if its observation is the second observation of an
     * after-observation link whose first observation is flagged with Persistence Risk.
     *
     * @return True if the NirCamDarkTemplate follows an observation with Persistence Risk. False otherwise.
     */
    public boolean isPersistenceRiskResidualCheck() {
        final JwstObservation lObservation = getObservation();

        if (lObservation == null) {
            return false;
        }

        // An empty after-link list gives false, and a link only counts when this observation is
        // its second observation and a non-null first observation reports persistence risk.
        boolean lLinkedAfterPersistenceRisk = lObservation.getAfterLinks().stream().anyMatch(al -> {
            final JwstObservation lSecond = al.getSecondObs();
            final JwstObservation lFirst = al.getFirstObs();
            return (lSecond == lObservation && lFirst != null && lFirst.getRequirements().hasPersistenceRisk());
        });

        return lLinkedAfterPersistenceRisk;
    }

    @Override
    public boolean isDark() {
        return true;
    }

    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        // Only the module picks the aperture; the subarray merely has to be set. For example
        // module A3 with SUB160 gives NRCAS_FULL, and a null module or subarray gives the default
        // aperture.
        if (getModule() != null && fSubarray.get() != null) {
            switch (getModule()) {
                case A:
                case A1:
                case A2:
                case A3:
                case A4:
                case ALONG:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCAS_FULL"));
                case B:
                case B1:
                case B2:
                case B3:
                case B4:
                case BLONG:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCBS_FULL"));
                case ALL:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCALL_FULL"));
                default:
                    return ImmutableList.of(getDefaultAperture());
            }
        } else {
            return ImmutableList.of(getDefaultAperture());
        }
    }

    @Override
    public Integer getNumberOfScas() {
        // Coronagraphy darks always count two SCAs, whatever the parent class would compute.
        if (getDarkScienceTemplate() == NirCamDarkScienceTemplate.Coronagraphy) {
            return 2;
        }
        return super.getNumberOfScas();
    }

    @Override
    public int computeSubarrayConfigOverhead() {
        if (getDarkScienceTemplate() == NirCamDarkScienceTemplate.Coronagraphy) {
            // Coronagraphy adds one subarray configuration time to the base duration instead of
            // using the parent's calculation.
            return BASE_SUBARRAY_CONFIG_DUR + SUBARRAY_CONFIG_TIME;
        } else {
            return super.computeSubarrayConfigOverhead();
        }
    }

    @CosiConstraint
    private void updateFixedValuesForCoron() {
        // The required flag is recomputed on every run, so switching away from Coronagraphy clears
        // it before the early return.
        fCoronMask.setRequired(getDarkScienceTemplate() == NirCamDarkScienceTemplate.Coronagraphy);
        if (getDarkScienceTemplate() != NirCamDarkScienceTemplate.Coronagraphy) {
            return;
        }
        fCoronMask.setRequired(true);
        fSubarray.setEditable(false);
        fModule.setEditable(false);

        final NirCamCoronMask lMask = getCoronMask();

        // With no mask, subarray and module are emptied and given no legal values. Otherwise the
        // mask's matched subarray becomes the only legal subarray, and module is fixed to A; both
        // stay locked.
        if (lMask == null) {
            fSubarray.setLegalValues(List.of());
            fSubarray.set(null);
            fModule.setLegalValues(List.of());
            fModule.set(null);
        } else {
            final NirCamSubarray lSubarray = lMask.getMatchedSubarray(null, true);
            fSubarray.setLegalValues(List.of(lSubarray));
            fSubarray.set(lSubarray);

            final NirCamModule lModuleSelection = NirCamModule.A;
            fModule.setLegalValues(List.of(lModuleSelection));
            fModule.set(lModuleSelection);
        }

    }

    @CosiConstraint
    private void updateSubarrayLegalValues() {
        final NirCamDarkScienceTemplate lDarkScienceTemplate = getDarkScienceTemplate();

        // Coronagraphy is handled by updateFixedValuesForCoron, and a null template leaves the
        // current legal values as they are.
        if (lDarkScienceTemplate == NirCamDarkScienceTemplate.Coronagraphy || lDarkScienceTemplate == null) {
            return;
        }
        fSubarray.setEditable(true);

        // Science templates not listed here fall to the default branch and keep their previous
        // legal subarrays.
        switch (lDarkScienceTemplate) {
        case Imaging:
            fSubarray.setLegalValues(List.of(NirCamSubarray.FULL, NirCamSubarray.SUB640, NirCamSubarray.SUB320, NirCamSubarray.SUB160));
            break;
        case TimeSeries:
            fSubarray.setLegalValues(List.of(NirCamSubarray.SUB400P, NirCamSubarray.SUB160P, NirCamSubarray.SUB64P));
            break;
        case GrismTimeSeries:
            fSubarray.setLegalValues(LEGAL_GTS_SUBARRAYS);
            break;
        default:
            // do nothing
        }
    }

    @CosiConstraint
    private void updateModuleLegalValues() {
        final NirCamDarkScienceTemplate lDarkScienceTemplate = getDarkScienceTemplate();

        if (lDarkScienceTemplate == NirCamDarkScienceTemplate.Coronagraphy) {
            return;
        }

        final NirCamSubarray lSubarray = getSubarray();
        final NirCamCoronMask lCoronMask = getCoronMask();

        // Without a subarray or science template, the module gets no legal values, but its current
        // value is not cleared here.
        if (lSubarray == null || getDarkScienceTemplate() == null) {
            fModule.setLegalValues(ImmutableList.of());
            return;
        }

        fModule.setEditable(true);

        // For example, TimeSeries with SUB160P allows A or B, and Imaging with FULL allows all
        // thirteen LEGAL_MODULES. GrismTimeSeries with FULL, or any subarray not listed here,
        // locks the module to A.
        switch (lSubarray) {
        case SUB640:     // Both modules legal
        case SUB320:
        case SUB160:
        case SUB400P:
        case SUB160P:
        case SUB64P:
            fModule.setLegalValues(List.of(NirCamModule.A, NirCamModule.B));
            break;
        case FULL:
            if (lDarkScienceTemplate == NirCamDarkScienceTemplate.GrismTimeSeries) {
                // Single module, and locked.
                fModule.setLegalValues(List.of(NirCamModule.A));
                fModule.set(NirCamModule.A);
                fModule.setEditable(false);
            } else {
                fModule.setLegalValues(Arrays.asList(LEGAL_MODULES));
            }
            break;
        default:            // Single module A, and locked.
            fModule.setLegalValues(ImmutableList.of(NirCamModule.A));
            fModule.set(NirCamModule.A);
            fModule.setEditable(false);
        }
    }

    @CosiConstraint
    private void updateNOutputsField() {
        final NirCamDarkScienceTemplate lDarkScienceTemplate = getDarkScienceTemplate();
        final NirCamSubarray lSubarray = getSubarray();

        // Until both subarray and science template are set, the output field keeps whatever it
        // had.
        if (lSubarray == null || lDarkScienceTemplate == null) {
            return;
        }

        // PRD gives the legal outputs for this subarray and OSS. For FULL, GrismTimeSeries
        // overrides them to {1} and Imaging to {4}, while other templates keep the PRD set.
        Set<Integer> lLegalOutputs = PRD.getLegalNirCamDetectorOutputs(lSubarray, getOss());

        if (lSubarray == NirCamSubarray.FULL) {
            if (lDarkScienceTemplate == NirCamDarkScienceTemplate.GrismTimeSeries) {
                lLegalOutputs = Set.of(1);
            } else if (lDarkScienceTemplate == NirCamDarkScienceTemplate.Imaging) {
                lLegalOutputs = Set.of(4);
            }
        }

        // The field is editable only when more than one output count is legal.
        fNoutputs.setEditable(lLegalOutputs.size() > 1);
        fNoutputs.setLegalValues(lLegalOutputs);

        // The value is reassigned on each run. A single legal count is taken directly, for example
        // Imaging with FULL gives 4; an empty or larger set uses the PRD default for the subarray
        // and OSS.
        fNoutputs.set(lLegalOutputs.size() == 1 ? lLegalOutputs.stream().findFirst().get() : PRD.getDefaultNirCamDetectorOutputs(lSubarray, getOss()));
    }

    protected void addDiagnosticConstraints() {
        // Flags the exposure container while it holds no exposures. The arguments 1 and
        // "Exposures" fill the MIN_NUM_ELEMENTS message.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {

            public Object[] getDiagStringArgs() {
                return new Object[]{1, "Exposures"};
            }

            @Override
            public boolean isDiagNeeded() {
                return NirCamDarkTemplate.this.getExposures().size() < 1;
            }
        });
    }

    @CosiConstraint
    private void cosiPersistenceRiskBufferLabel() {
        // Sets the fixed label while this is a residual check. Once it stops being one, the label
        // is made editable again with a null value, but only if this constraint had set it, and
        // the flag is cleared.
        if (isPersistenceRiskResidualCheck()) {
            getObservation().setFixedLabel("Residual Persistence Check");
            fWasCurrentLabelResidual.set(true);
        } else if (fWasCurrentLabelResidual.get()) {
            getObservation().setEditableLabel(null);
            fWasCurrentLabelResidual.set(false);
        }
    }
}
