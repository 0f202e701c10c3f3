package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;

import java.util.List;

@LimitedAccessParametersManager.LimitedAccessParameter
public class ParallelIncludePointingRequirement extends ParallelPointingRequirement {

    /**
     * Create and Initialize a PointingRequirement object
     */
    public ParallelIncludePointingRequirement() {
        super();
        setupHelpTags();
        // Runs after the help tag is set on the regions field.
        Cosi.completeInitialization(this, ParallelIncludePointingRequirement.class);
    }

    /**
     * Create and initialize a PointingRequirement object with regions
     */
    public ParallelIncludePointingRequirement(List<String> iRegions) {
        // Goes through the no-argument constructor so help and initialization are done before the
        // regions are assigned.
        this();
        fRegions.setValueFromCollection(iRegions);
    }

    /**
     * @return "Parallels Include Pointings" is used for internal labeling
     */
    @Override
    public String getRequirementNameForFormat() {
        return "Parallels Include Pointings";
    }

    @Override
    protected String formatDelimeter() {
    	// Regions in the formatted list are joined with " or ".
    	return " or ";
    }
    
    private void setupHelpTags(){
            fRegions.setHelpInfo(JwstHelpInfo.SR_PARINC);
    }
}
