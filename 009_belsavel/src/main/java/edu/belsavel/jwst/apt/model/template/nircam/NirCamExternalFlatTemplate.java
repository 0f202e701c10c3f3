/*
 * Models a NIRCam external-flat observing template made of a pointing type (prime or parallel), an
 * embedded dither, a subarray and module choice, and a container of exposure rows. Most getters
 * and setters pass straight through to the constrained selection fields or to the dither object.
 * The pointing type drives isPointed and isExternalParallel, which in turn decide the slew-only
 * parallel usage and the special-requirement answers. Apertures are looked up in the SIAF by
 * module and subarray. A CoSI constraint narrows the legal subarrays from the module, and two
 * diagnostics check the exposure count.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither.IntrascaDitherSize;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither.NirCamImagingDitherType;
import edu.belsavel.jwst.apt.model.dithers.NirCamExternalFlatDither;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument.CalibrationPointingType;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement.Usage;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamExternalFlatTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;

import java.util.Arrays;
import java.util.List;

public class NirCamExternalFlatTemplate extends NirCamTemplate {

    /**
     * Full subarray list, which is legal only while module B is chosen; updateSubarrayLegalValues
     * swaps it for FULL alone otherwise, and getAperturesInternal maps each entry to a SIAF
     * aperture name.
     */
    private static final NirCamSubarray LEGAL_SUBARRAYS[] = new NirCamSubarray[] { NirCamSubarray.FULL, NirCamSubarray.SUB640, NirCamSubarray.SUB320, NirCamSubarray.SUB160, NirCamSubarray.SUB400P, NirCamSubarray.SUB160P, NirCamSubarray.SUB64P };
    private static final NirCamModule LEGAL_MODULES[] = new NirCamModule[] {   NirCamModule.A, NirCamModule.B, NirCamModule.ALL };
    private static final CalibrationPointingType LEGAL_POINTING_TYPES[] = new CalibrationPointingType[] { CalibrationPointingType.PARALLEL, CalibrationPointingType.PRIME };
    
    static {
        // Runs once when the class loads, so the form builder is registered before any template
        // instance is built or shown.
        FormFactory.registerFormBuilder(NirCamExternalFlatTemplate.class, new NirCamExternalFlatTemplateFormBuilder<NirCamExternalFlatTemplate>());
    }

    /**
     * Creation action behind the exposure container; makeInstance builds each new exposure row
     * with this template as its owner, through the outer-instance reference.
     */
    private final CreationAction<NirCamExternalFlatExposureSpecification> fFactory = new CreationAction<NirCamExternalFlatExposureSpecification>(
            NirCamExternalFlatExposureSpecification.class, "New External Flat Filter", null, "NirCamExternalFlatExposure") {
        @Override
        public NirCamExternalFlatExposureSpecification makeInstance() {
            return new NirCamExternalFlatExposureSpecification(NirCamExternalFlatTemplate.this);
        }
    };

    /**
     * Holds the exposure rows that getExposures reads and the count diagnostics check; it creates
     * new rows through fFactory.
     */
    private final IncludedElementContainer fExternalFlatExposureContainer = new IncludedElementContainer(fFactory);
    
    /*
     * Fields
     */
    private final CosiConstrainedSelection<CalibrationPointingType> fPointingType;
    private final NirCamExternalFlatDither fDither;
    private final CosiConstrainedSelection<NirCamSubarray> fSubarray;

    /**
     * Order matters here: the container and fields are set up and the diagnostics registered
     * before Cosi.completeInitialization, which is the last call. fModule is not declared in this
     * class and is configured here alongside the local fields.
     */
    public NirCamExternalFlatTemplate(String iName) {    
        super(iName);
        this.add(fExternalFlatExposureContainer, true);
        

        fPointingType = CosiConstrainedSelection.builder(this, "Pointing Type", true).setLegalValues(LEGAL_POINTING_TYPES).build();
        // Defaults to PARALLEL, so a new template reports isExternalParallel true, isPointed
        // false, and slew-only parallel usage ALLOWED.
        fPointingType.setValue(CalibrationPointingType.PARALLEL);

        fDither = new NirCamExternalFlatDither();
        // With the primary type NONE, hasDithering stays false until a primary type is chosen or
        // more than one subpixel position is set.
        fDither.setPrimaryDitherType(NirCamImagingDitherType.NONE);

        
        fSubarray = NirCamTemplateFieldFactory.makeSubarrayField(this);
        // Starts with every listed subarray legal; the CoSI constraint narrows this to FULL unless
        // the module is B.
        fSubarray.setLegalValues(Arrays.asList(LEGAL_SUBARRAYS));
    
        fModule.setLegalValues(Arrays.asList(LEGAL_MODULES));
        
        // Only these three are registered as properties; the dither is attached separately below
        // as an embedded child.
        setProperties(new TinaField[] { fPointingType, fModule, fSubarray });
        
        add(fDither, true);
        // Marks the dither as embedded in this template rather than a standalone element.
        fDither.setEmbedded(true);
        
        addDiagnosticConstraints();
        
        Cosi.completeInitialization(this, NirCamExternalFlatTemplate.class); 

    }
  
    /* ********************************************************************************
     * Add getters and setters
     * *********************************************************************************/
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
    public NirCamSubarray getSubarray() {
        // Returns the typed value through get(), while the string form below uses
        // getValueAsString.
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

    @Override
    public NirCamExternalFlatDither getDither() {
        return fDither;
    }

    @Override
    public boolean hasDithering() {
        // The && inside the inner parentheses binds tighter than ||, so the result is: primary
        // type non-null AND (type is not NONE OR subpixel positions > 1). For example, NONE with 4
        // subpixels gives true, NONE with 1 gives false, and a null type gives false whatever the
        // subpixel count.
        return (
                (getPrimaryDitherType() != null) && ((getPrimaryDitherType() != NirCamImagingDitherType.NONE)
                || (getSubpixelPositions() != null) && getSubpixelPositions() > 1)
                );
    }

    public NirCamImagingDitherType getPrimaryDitherType() {
        return fDither.getPrimaryDitherType();
    }

    public String getPrimaryDitherTypeAsString() {
        return fDither.getPrimaryDitherTypeAsString();
    }

    public void setPrimaryDitherType(NirCamImagingDitherType iType) {
        fDither.setPrimaryDitherType(iType);
    }

    public void setPrimaryDitherTypeFromString(String iType) {
        fDither.setPrimaryDitherTypeFromString(iType);
    }

    public Integer getPrimaryDithers() {
        return fDither.getPrimaryDithers();
    }

    public String getPrimaryDithersAsString() {
        return fDither.getPrimaryDithersAsString();
    }

    public void setPrimaryDithersFromString(String iDithers) {
        fDither.setPrimaryDithersFromString(iDithers);
    }

    public IntrascaDitherSize getDitherSize() {
        return fDither.getDitherSize();
    }

    public String getDitherSizeAsString() {
        return fDither.getDitherSizeAsString();
    }

    public void setDitherSize(IntrascaDitherSize iSize) {
        fDither.setDitherSize(iSize);
    }

    public void setDitherSizeFromString(String iSize) {
        fDither.setDitherSizeFromString(iSize);
    }

    public Integer getSubpixelPositions() {
        return fDither.getNumSubpixelPositions();
    }

    public String getSubpixelPositionsAsString() {
        return fDither.getSubpixelPositionsAsString();
    }

    public void setSubpixelPositions(Integer iSubpixels) {
        fDither.setSubpixelPositions(iSubpixels);
    }

    public void setSubpixelPositionsFromString(String iSubpixels) {
        fDither.setSubpixelPositionsFromString(iSubpixels);
    }

    public IncludedElementContainer getExposureContainer() {
        return fExternalFlatExposureContainer;
    }
    
    @Override
    public List<NirCamExternalFlatExposureSpecification> getExposures() {
        // Lists only the container's children of the exposure-specification class; the minimum and
        // parallel-maximum diagnostics both count this list.
        return fExternalFlatExposureContainer.getChildren(NirCamExternalFlatExposureSpecification.class);
    }
    public void addExposure(NirCamExternalFlatExposureSpecification iRow) {
        fExternalFlatExposureContainer.add(iRow, true);
    }

    /************************************************************************
     * Override getter methods
     ************************************************************************/
    @Override
    public boolean canHaveMosaic() {
        // Mosaics are allowed no matter which pointing type, module or subarray is chosen.
        return true;
    }
    
    @Override
    public boolean isPointed(){
        // Returns false when the pointing type is unset, so a template with no choice is treated
        // as neither prime nor parallel.
        if (this.fPointingType != null && this.fPointingType.get() != null) {
            CalibrationPointingType lPointingType = this.fPointingType.get();
            return lPointingType == CalibrationPointingType.PRIME;
        } else {
            return false;
        }
    }
    
    @Override
    public boolean isExternalParallel(){
        // Like isPointed, this falls back to false when no pointing type is set.
        if (this.fPointingType != null && this.fPointingType.get() != null) {
            CalibrationPointingType lPointingType = this.fPointingType.get();
            return lPointingType == CalibrationPointingType.PARALLEL;
        } else {
            return false;
        }
    }
    
    @Override
    public Usage getSlewOnlyParallelUsage() {
        // PRIME gives DISALLOWED; PARALLEL or an unset type gives ALLOWED, because isPointed is
        // false in both cases.
        return isPointed() ? Usage.DISALLOWED : Usage.ALLOWED;
    }
    
    @Override
    public boolean isParallelSrExpected() {
        // Parallel special requirements are expected exactly when the template is an external
        // parallel and disallowed exactly when it is pointed, so an unset type does neither.
        return isExternalParallel();
    }
    
    @Override
    public boolean isParallelSrDisallowed() {
        return isPointed();
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        // A missing module or subarray falls back to the default aperture, and the switches below
        // only run once both are set.
        if (getModule() == null || fSubarray.get() == null) { return ImmutableList.of(getDefaultAperture()); }
                // Module A maps FULL to the NRCAS_FULL aperture and SUB160/SUB320/SUB640 to NRCA5
                // apertures; any other subarray falls to the default aperture.
                if (getModule() == NirCamModule.A) {
                    NirCamSubarray lSubarray = fSubarray.get();
                    switch (lSubarray) {
                    case FULL:
                        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCAS_FULL"));
                    case SUB160:
                        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCA5_SUB160"));
                    case SUB320:
                        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCA5_SUB320"));
                    case SUB640:
                        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCA5_SUB640"));
                    default:
                        return ImmutableList.of(getDefaultAperture());
                    }
                } else if (getModule() == NirCamModule.B) {
                    NirCamSubarray lSubarray = fSubarray.get();
                    switch (lSubarray) {
                    case FULL:
                        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCBS_FULL"));
                    case SUB160:
                        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCB5_SUB160"));
                    case SUB320:
                        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCB5_SUB320"));
                    case SUB640:
                        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCB5_SUB640"));
                    case SUB400P:
                        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCB1_SUB400P"));
                    case SUB160P:
                        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCB1_SUB160P"));
                    case SUB64P:
                        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCB1_SUB64P"));
                    default:
                        return ImmutableList.of(getDefaultAperture());
                    }
                } 
                else if (getModule() == NirCamModule.ALL){
                    // ALL always uses NRCALL_FULL and ignores the subarray, which matches the
                    // constraint that limits ALL to FULL.
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCALL_FULL"));
                } else {
                    return ImmutableList.of(getDefaultAperture());
                }
    }
    /**
     * Only module B allows subarrays other than FULL.
     */
    @CosiConstraint
    private void updateSubarrayLegalValues() {
        // A null module and ALL both go to the else branch, so their only legal subarray is FULL.
        if(fModule.getValue() != null && fModule.getValue() == NirCamModule.B) {
            fSubarray.setLegalValues(Arrays.asList(LEGAL_SUBARRAYS));
        }else {
            fSubarray.setLegalValues(ImmutableList.of(NirCamSubarray.FULL));
        }
    }
    /**********************************************************************************************
     * Diagnostic constraints that need to be added to every instance of the class
     **********************************************************************************************/
    protected void addDiagnosticConstraints() {
        // Requires that there be at least one exposure
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {

            // These fill the MIN_NUM_ELEMENTS message with a minimum of 1 and the element name.
            public Object[] getDiagStringArgs() {
                return new Object[] { 1, "Filters" };
            }

            @Override
            public boolean isDiagNeeded() {
                // Flags the template when the exposure container holds no exposure specification.
                Integer lExpCount = getExposures().size();
                return ((lExpCount == null) || (lExpCount < 1));
            }
        });

        // Parallel mode is limited to only one filter/exposure
    
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MAX_NUM_ELEMENTS_PARALLEL, getExposureContainer()) {

            // These fill the MAX_NUM_ELEMENTS_PARALLEL message with a maximum of 1 and the element
            // name.
            public Object[] getDiagStringArgs() {
                return new Object[] { 1, "Filter" };
            }

            @Override
            public boolean isDiagNeeded() {
                // Applies only in parallel mode: for example, two exposures with PARALLEL raise
                // the diagnostic, while PRIME or an unset pointing type allows any count.
                if(NirCamExternalFlatTemplate.this.isExternalParallel()) {
                    Integer lExpCount = NirCamExternalFlatTemplate.this.getExposures().size();
                    return lExpCount > 1;
                }
                else {
                    return false;
                }
            }
        });
        
    }
    
  

}
