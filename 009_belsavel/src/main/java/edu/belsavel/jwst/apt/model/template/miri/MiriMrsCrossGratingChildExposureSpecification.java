/*
 * Models the child exposure in a MIRI MRS cross-grating pair. It always reports the lamp as on,
 * and a Cosi constraint copies both wavelength settings from the parent exposure so the pair stays
 * matched.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;

public class MiriMrsCrossGratingChildExposureSpecification extends MiriMrsCrossGratingExposureSpecification {

    // Parent Exposure Spec
    private final MiriMrsCrossGratingParentExposureSpecification fParentExp;
    
    public MiriMrsCrossGratingChildExposureSpecification(MiriMrsCrossGratingTemplate aTemplate, MiriMrsCrossGratingParentExposureSpecification parentExp) {

        super(aTemplate);
        fParentExp = parentExp;
        Cosi.completeInitialization(this, MiriMrsCrossGratingChildExposureSpecification.class);
        
    }     
    
    /**
     * This returns true regardless of the object's state.
     */
    @Override
    public Boolean isLampOn() {        
        return true;    
    }
    
    // Keep the child wavelengths the same as the parent's.
    @CosiConstraint
    private void updateParentFields(){    	
    	
    	// fParentExp is null until the constructor assigns it after super(aTemplate) returns, or
    	// if a null parent was passed. In that case the child keeps its own wavelengths.
    	if (fParentExp == null) {
            return;
            }
    	
        this.setWavelength1_4(fParentExp.getWavelength1_4());
        this.setWavelength2_3(fParentExp.getWavelength2_3());
    	
    }
    
}
