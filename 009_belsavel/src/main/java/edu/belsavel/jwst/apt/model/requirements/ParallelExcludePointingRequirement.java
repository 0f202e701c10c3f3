package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;

import java.util.List;

@LimitedAccessParametersManager.LimitedAccessParameter
public class ParallelExcludePointingRequirement extends ParallelPointingRequirement {

    /**
     * Create and Initialize a PointingRequirement object
     */
    public ParallelExcludePointingRequirement() {
        super();
        setupHelpTags();
        // Runs after the help tag is set on the regions field.
        Cosi.completeInitialization(this, ParallelExcludePointingRequirement.class);
    }

    /**
     * Create and initialize a PointingRequirement object with regions
     */
    public ParallelExcludePointingRequirement(List<String> iRegions) {
        // Goes through the no-argument constructor so help and initialization are done before the
        // regions are assigned.
        this();
        fRegions.setValueFromCollection(iRegions);
    }

    /**
     * @return "Parallels Exclude Pointings" is used for internal labeling
     */
    @Override
    public String getRequirementNameForFormat() {
        return "Parallels Exclude Pointings";
    }

    @Override
    protected String formatDelimeter() {
    	// Regions in the formatted list are joined with " and ".
    	return " and ";
    }

    private void setupHelpTags(){
            fRegions.setHelpInfo(JwstHelpInfo.SR_PAREXC);
    }
}
