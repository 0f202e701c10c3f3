/*
 * Defines an engineering NIRCam imaging template that holds a container of engineering imaging
 * exposure rows, an embedded engineering dither and a detector-outputs selection. Constraint
 * methods run by the Cosi framework limit the legal subarrays to those for the chosen module, then
 * reset the legal and default output counts from the PRD for the chosen subarray and OSS. The
 * module and subarray together pick one SIAF aperture by name, falling back to a default aperture.
 * A full-frame, single-output setup is charged the base subarray configuration overhead instead of
 * the superclass value.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.dithers.NirCamEngineeringDither;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.ExposeOnlyRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement.Usage;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamEngineeringImagingTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.List;

@ExposeOnlyRequirement.ExposeOnlyAllowed
public class NirCamEngineeringImagingTemplate extends NirCamAbstractImagingTemplate {
    static {FormFactory.registerFormBuilder(NirCamEngineeringImagingTemplate.class, new NirCamEngineeringImagingTemplateFormBuilder());}

    /**
     * Shared singleton used both for SIAF aperture lookups and for the legal and default output
     * counts in the constraints below.
     */
    private static final PrdManager PRD = PrdManager.getInstance();
    /**
     * With module ALL, FULL is the only legal subarray.
     */
    private static final List<NirCamSubarray> LEGAL_DUAL_MODULE_SUBARRAYS = ImmutableList.of(NirCamSubarray.FULL);
    /**
     * Module A allows the DHS stripe subarrays but not FULLP, which appears only in the module B
     * list.
     */
    private static final List<NirCamSubarray> LEGAL_MODULE_A_SUBARRAYS = ImmutableList.of(NirCamSubarray.FULL, NirCamSubarray.SUB640, NirCamSubarray.SUB320,
            NirCamSubarray.SUB160, NirCamSubarray.SUB400P, NirCamSubarray.SUB160P, NirCamSubarray.SUB64P, NirCamSubarray.SUBGRISM256,
            NirCamSubarray.SUBGRISM128, NirCamSubarray.SUBGRISM64, NirCamSubarray.SUB96DHSPILA, NirCamSubarray.SUB41STRIPE1_DHS,
            NirCamSubarray.SUB82STRIPE2_DHS, NirCamSubarray.SUB164STRIPE4_DHS, NirCamSubarray.SUB260STRIPE4_DHS);
    private static final List<NirCamSubarray> LEGAL_MODULE_B_SUBARRAYS = ImmutableList.of(NirCamSubarray.FULL, NirCamSubarray.FULLP, NirCamSubarray.SUB640,
            NirCamSubarray.SUB320, NirCamSubarray.SUB160, NirCamSubarray.SUB400P, NirCamSubarray.SUB160P, NirCamSubarray.SUB64P, NirCamSubarray.SUBGRISM256,
            NirCamSubarray.SUBGRISM128, NirCamSubarray.SUBGRISM64, NirCamSubarray.SUB96DHSPILB);

    /**
     * Built during field initialization, so it receives this template before the constructor body
     * runs.
     */
    private final CosiConstrainedSelection<Integer> fNoutputs = NirCamTemplateFieldFactory.makeNoutputsField(this);

    public NirCamEngineeringImagingTemplate(final String iName) {
        super(iName, new NirCamEngineeringDither());

        // The container is already set here because field initializers run before the constructor
        // body, and fFactory is declared before the container, so the container receives a
        // non-null factory; declaring the container above fFactory would hand it null.
        add(fEngineeringImagingExposureContainer, true);
        add(fDither, true);
        // The dither is shown inside this template rather than as its own element.
        fDither.setEmbedded(true);
        addProperty(fNoutputs);

        // Turn on some useful diagnostic constraints
        super.addDiagnosticConstraints();
        addDiagnosticConstraints();

        // Must run last, after all children and properties are added and diagnostics are
        // registered, so that initialization covers the whole template.
        Cosi.completeInitialization(this, NirCamEngineeringImagingTemplate.class);
    }

    @Override
    public NirCamEngineeringDither getDither() {
        // The cast holds only while fDither is the NirCamEngineeringDither handed to super in the
        // constructor.
        return (NirCamEngineeringDither) fDither;
    }

    @Override
    public void setSubarrayFromString(final String iSubarray) {
        fSubarray.setValueFromString(iSubarray);
    }

    /**
     * Each new exposure row built by this action is bound to this template as its parent.
     */
    private final CreationAction<NirCamEngineeringImagingExposureSpecification> fFactory = new CreationAction<NirCamEngineeringImagingExposureSpecification>(NirCamEngineeringImagingExposureSpecification.class, "New Engineering Imaging Filter", null, "NirCamEngineeringImagingExposure") {
        @Override
        public NirCamEngineeringImagingExposureSpecification makeInstance() {
            return new NirCamEngineeringImagingExposureSpecification(NirCamEngineeringImagingTemplate.this);
        }
    };

    private final IncludedElementContainer fEngineeringImagingExposureContainer = new IncludedElementContainer(fFactory);

    @Override
    public IncludedElementContainer getExposureContainer() {
        return fEngineeringImagingExposureContainer;
    }

    @Override
    public List<NirCamExposureSpecification> getExposures() {
        // Returns only children that are NirCamExposureSpecification instances.
        return fEngineeringImagingExposureContainer.getChildren(NirCamExposureSpecification.class);
    }

    public void addExposure(final NirCamEngineeringImagingExposureSpecification iRow) {
        fEngineeringImagingExposureContainer.add(iRow, true);
    }

    @Override
    public Usage getSlewOnlyParallelUsage() {
        return Usage.ALLOWED;
    }

    @Override
    public boolean isParallelSrDisallowed() {
        // Parallel observations that require SRs are not disallowed.
        return false;
    }

    @Override
    public Integer getNumberOfDetectorOutputs() {
        // May be null until a subarray has been chosen and the outputs constraint has run.
        return fNoutputs.get();
    }

    public String getNoutputsAsString() {
        return fNoutputs.getValueAsString();
    }

    public void setNoutputs(final Integer iNoutputs) {
        fNoutputs.setValue(iNoutputs);
    }

    public void setNoutputsFromString(final String iNoutputs) {
        fNoutputs.setValueFromString(iNoutputs);
    }

    @Override
    public int computeSubarrayConfigOverhead() {
        // Example: FULL with 1 output returns BASE_SUBARRAY_CONFIG_DUR; FULL with 4 outputs, or
        // with no output count yet, falls through to the superclass value.
        if ((getSubarray() == NirCamSubarray.FULL) && (getNumberOfDetectorOutputs() != null) && (getNumberOfDetectorOutputs().intValue() == 1)) {
            return BASE_SUBARRAY_CONFIG_DUR;
        }
        return super.computeSubarrayConfigOverhead();
    }

    @Override
    public List<SiafEntry> getAperturesInternal() {
        // Until both module and subarray are chosen, the default aperture is used.
        if ((getModule() == null) || (fSubarray.get() == null)) {
            return ImmutableList.of(getDefaultAperture());
        } else {
            if (getModule() == NirCamModule.A) {
                // Module A maps eight subarrays to named apertures; the grism and DHS stripe
                // subarrays, though legal for A, reach the default branch and get the default
                // aperture.
                switch (fSubarray.get()) {
                    case FULL:
                        return ImmutableList.of(PRD.getSiaf().getByName("NRCAS_FULL"));
                    case SUB160:
                        return ImmutableList.of(PRD.getSiaf().getByName("NRCA5_SUB160"));
                    case SUB320:
                        return ImmutableList.of(PRD.getSiaf().getByName("NRCA5_SUB320"));
                    case SUB640:
                        return ImmutableList.of(PRD.getSiaf().getByName("NRCA5_SUB640"));
                    case SUB400P:
                        return ImmutableList.of(PRD.getSiaf().getByName("NRCA4_SUB400P"));
                    case SUB160P:
                        return ImmutableList.of(PRD.getSiaf().getByName("NRCA4_SUB160P"));
                    case SUB64P:
                        return ImmutableList.of(PRD.getSiaf().getByName("NRCA4_SUB64P"));
                    case SUB96DHSPILA:
                        return ImmutableList.of(PRD.getSiaf().getByName("NRCA3_DHSPIL_SUB96"));
                    default:
                        return ImmutableList.of(getDefaultAperture());
                }
            } else if (getModule() == NirCamModule.B) {
                // Module B maps each of its twelve legal subarrays to a named aperture.
                switch (fSubarray.get()) {
                    case FULL:
                        return ImmutableList.of(PRD.getSiaf().getByName("NRCBS_FULL"));
                    case SUB160:
                        return ImmutableList.of(PRD.getSiaf().getByName("NRCB5_SUB160"));
                    case SUB320:
                        return ImmutableList.of(PRD.getSiaf().getByName("NRCB5_SUB320"));
                    case SUB640:
                        return ImmutableList.of(PRD.getSiaf().getByName("NRCB5_SUB640"));
                    case SUB400P:
                        return ImmutableList.of(PRD.getSiaf().getByName("NRCB1_SUB400P"));
                    case SUB160P:
                        return ImmutableList.of(PRD.getSiaf().getByName("NRCB1_SUB160P"));
                    case SUB64P:
                        return ImmutableList.of(PRD.getSiaf().getByName("NRCB1_SUB64P"));
                    case FULLP:
                        return ImmutableList.of(PRD.getSiaf().getByName("NRCB5_FULLP"));
                    case SUB96DHSPILB:
                        return ImmutableList.of(PRD.getSiaf().getByName("NRCB4_DHSPIL_SUB96"));
                    case SUBGRISM256:
                        return ImmutableList.of(PRD.getSiaf().getByName("NRCB5_GRISM256_F322W2"));
                    case SUBGRISM128:
                        return ImmutableList.of(PRD.getSiaf().getByName("NRCB5_GRISM128_F322W2"));
                    case SUBGRISM64:
                        return ImmutableList.of(PRD.getSiaf().getByName("NRCB5_GRISM64_F322W2"));
                    default:
                        // Unlike module A, an unmapped subarray here gives the module B full-frame
                        // aperture, not the default aperture.
                        return ImmutableList.of(PRD.getSiaf().getByName("NRCBS_FULL"));
                }
            }
        }
        // Reached when the module is neither A nor B, for example ALL.
        return ImmutableList.of(getDefaultAperture());
    }

    @Override
    public boolean isBackgroundLimitedAllowed() {
        // Background-limited exposures are never allowed for this template.
        return false;
    }

    @CosiConstraint
    private void updateSubarrayLegalValues() {
        // A null module leaves the legal subarray list as it was.
        NirCamModule lModule = fModule.getValue();

        if (lModule != null) {
            if (lModule == NirCamModule.ALL) {
                fSubarray.setLegalValues(LEGAL_DUAL_MODULE_SUBARRAYS);
            } else if (lModule == NirCamModule.A) {
                fSubarray.setLegalValues(LEGAL_MODULE_A_SUBARRAYS);
            } else if (lModule == NirCamModule.B) {
                fSubarray.setLegalValues(LEGAL_MODULE_B_SUBARRAYS);
            }
        }
    }

    @CosiConstraint
    private void updateNOutputsField() {
        // A null subarray leaves the output field untouched.
        final NirCamSubarray lSubarray = getSubarray();
        if (lSubarray != null) {
            // Legal values are set before the default so the default falls within the new range;
            // the set call overwrites any earlier output choice each time this constraint runs.
            fNoutputs.setLegalValues(PRD.getLegalNirCamDetectorOutputs(lSubarray, getOss()));
            fNoutputs.set(PRD.getDefaultNirCamDetectorOutputs(lSubarray, getOss()));
        }
    }
}
