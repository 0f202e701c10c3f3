package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.base.Joiner;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.utilities.ArrayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@LimitedAccessParametersManager.LimitedAccessParameter
public abstract class ParallelPointingRequirement extends AbstractJwstSpecialRequirement {

	public final static String []sPointingRequirementRegions = {
    	    "GALACTIC_PLANE",
            "GALACTIC_MID_LATITUDE",
            "GALACTIC_CENTER",
            "GALACTIC_NORTH_CAP",
            "GALACTIC_SOUTH_CAP",
            "ECLIPTIC_PLANE",
            "ECLIPTIC_MID_LATITUDE",
            "ECLIPTIC_NORTH_CAP",
            "ECLIPTIC_SOUTH_CAP",
            "REGION_OF_LMC",
            "REGION_OF_SMC",
            "REGION_OF_M33",
            "REGION_OF_M31"};
    
    public static final String POINTING_REGION_FIELD = "Region(s)";
    protected String fDelimiter = ", ";
    
    // Rollup names, each standing for a group of regions
    protected final static String[] sRollupRegions =
    	{
    		"GALAXY_ALL", "ECLIPTIC_ALL", "HIGH_STAR_COUNT"
    	};
    /**
     * Keys must match the names in sRollupRegions. The map is filled by the static block below.
     */
    protected final static Map<String, String[]> fRollupMap;
    protected final static String[] GALAXY_ALL =
    	{
	        "GALACTIC_PLANE",
            "GALACTIC_MID_LATITUDE",
            "GALACTIC_CENTER"
    	};
    protected final static String[] ECLIPTIC_ALL =
	    {
	    		"ECLIPTIC_PLANE",
	    		"ECLIPTIC_MID_LATITUDE"
    	};
    /**
     * This also contains the GALAXY_ALL regions, so the two rollups overlap.
     */
    protected final static String[] HIGH_STAR_COUNT =
    	ArrayUtils.addArrays(GALAXY_ALL, new String[][]
    			{{"REGION_OF_LMC",
    			"REGION_OF_SMC",
    			"REGION_OF_M31",
    			"REGION_OF_M33"
        	}});
    
    /**
     * Legal values are the thirteen regions plus the three rollup names.
     */
    protected CosiConstrainedMultiSelection<String> fRegions =
    	CosiConstrainedMultiSelection.builder(this, POINTING_REGION_FIELD, true)
    		.setLegalValues(ArrayUtils.addArrays(sPointingRequirementRegions, new String[][] {sRollupRegions}))
    		.build();

    static {
    	// The static block runs after the region arrays above are assigned, so no map value is
    	// null.
    	fRollupMap = new HashMap<>();
    	fRollupMap.put("GALAXY_ALL", GALAXY_ALL);
    	fRollupMap.put("ECLIPTIC_ALL", ECLIPTIC_ALL);
    	fRollupMap.put("HIGH_STAR_COUNT", HIGH_STAR_COUNT);
    }

    /**
     * Create and Initialize a PointingRequirement object
     */
    public ParallelPointingRequirement() {
        super();
        setProperties(new TinaField[] {fRegions});
        Cosi.completeInitialization(this, ParallelPointingRequirement.class);
    }


    /**
     *
     * @return Set<String> containing the pointing-specific data for this requirement (the region desired)
     */
    public Set<String> getRegions() {
    	// A copy that keeps the field's order; changing it does not touch the field.
    	Set<String> lRegions = new LinkedHashSet<>(fRegions.get());
    	return(lRegions);
    }

    /**
     * Returns a Set<String> from the 'get' array but with all rollups like GALAXY_ALL
     * expanded into their components and duplicates removed if a component was
     * separately included in the GUI region widget with some rollup constants.
     */
    public Set<String> getRegionsExpandingRollups() {
    	LinkedHashSet<String> lOutputRegions = new LinkedHashSet<>();
    	for (String lRegion : fRegions.get()) {
    		// Names that are not rollups pass through unchanged. The linked set keeps first-seen
    		// order and drops repeats. Example: GALACTIC_CENTER, GALAXY_ALL gives GALACTIC_CENTER,
    		// GALACTIC_PLANE, GALACTIC_MID_LATITUDE.
    		final String[] lRegionList = fRollupMap.get(lRegion);
    		if(lRegionList == null) {
    			lOutputRegions.add(lRegion);
    		}
    		else {
    			lOutputRegions.addAll(Arrays.asList(lRegionList));
    		}
    	}
    	return(lOutputRegions);
    }


    /**
     *
     * @return String containing the comma-delimited regions
     */
    public String getRegionsAsString() {
    	// Always joined with ", ", whatever formatDelimeter returns.
    	return(Joiner.on(", ").join(getRegions()));
    }
    
    /**
     * Generates a formatted string representation of the array of regions.
     * 
     * @param iRegions is the array of strings of requested regions.
     *
     * @return String formatted representation of array of regions.
     */
    protected String formatRegionList(Collection<String> iRegions) {
    	if (iRegions.isEmpty()) {
    		return "<None specified>";
    	}
    	
    	// Sorts a copy, so the caller's collection is left alone and the output order does not
    	// depend on selection order.
    	List<String> lRegions = new ArrayList<>(iRegions);
    	Collections.sort(lRegions);

        return Joiner.on(formatDelimeter()).join(lRegions);
    }
    
    protected abstract String formatDelimeter();

    /**
     *
     * @return A String containing the list of regions
     */
    public String getFormattedParameters() {
    	StringBuilder lBuilder = new StringBuilder();
    	lBuilder.append("in ");
    	// Uses the raw selection, so rollup names appear unexpanded.
    	lBuilder.append(formatRegionList(fRegions.get()));
    	return lBuilder.toString();
    }
}
