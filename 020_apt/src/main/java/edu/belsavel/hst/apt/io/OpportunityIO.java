package edu.belsavel.hst.apt.io;

import edu.belsavel.CoSI.collections.CosiMap;
import edu.belsavel.apt.APTServers;
import edu.belsavel.hst.apt.model.PureParallelOpportunity;
import edu.belsavel.tina.controller.AbstractTinaController;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Interface for parallel opportunities.
 */
public class OpportunityIO {
	
	/**
	 * Static-only utility; no instances.
	 */
	private OpportunityIO() {
	}
	
	/**
	 * Keyed by opportunity ID across all cycles. A later opportunity with the same ID replaces the
	 * earlier one.
	 */
	private static final Map<String, PureParallelOpportunity> fOpportunities = CosiMap.hashMap();
	/**
	 * Any entry for a cycle, even an empty list, marks that cycle as already fetched.
	 */
	private static final Map<Integer, List<PureParallelOpportunity>> fOpportunitiesByCycle = CosiMap.hashMap();
	/**
	 * Only non-empty server results are stored, so a null or empty result is queried again on the
	 * next call.
	 */
	private static final Map<String, PureParallelOpportunity> fAssignedOpportunities = new HashMap<>();
	
	/**
	 * Gets a parallel opportunity.
	 * 
	 * @param iOpportunityID Opportunity ID
	 * @param iCycle Cycle
	 * @return  Opportunity as a PureParallelOpportunity object
	 */
	public static PureParallelOpportunity getOpportunity(String iOpportunityID, Integer iCycle) {
		// Loads the cycle first so fOpportunities is filled. The lookup is by ID alone, so an ID
		// loaded for another cycle is found as well.
		getOpportunities(iCycle); 
		return fOpportunities.get(iOpportunityID);
	}
	
	private static PureParallelOpportunity makeOpportunity(Map<String, String> iOpportunity) {
		PureParallelOpportunity lOpp = new PureParallelOpportunity(iOpportunity);
		fOpportunities.put(lOpp.getID(), lOpp);
		return lOpp;
	}

	private static PureParallelOpportunity makeOpportunity(String iOpportunity) {
		PureParallelOpportunity lOpp = new PureParallelOpportunity(iOpportunity);
		fOpportunities.put(lOpp.getID(), lOpp);
		return lOpp;
	}
	
	/**
	 * Gets the list of parallel opportunities.  If the opportunities are already
	 * cached, they will not be imported again.
	 * 
	 * @param iCycle Cycle
	 * @return A list of parallel opportunities as PureParallelOpportunity objects
	 */
	public static List<PureParallelOpportunity> getOpportunities(Integer iCycle) {
		if (!fOpportunitiesByCycle.containsKey(iCycle)) {
			List<PureParallelOpportunity> lOpps = new ArrayList<>();
			// The list is cached before the server call, so a null result leaves an empty cached
			// list that is not retried.
			fOpportunitiesByCycle.put(iCycle, lOpps);
			final Collection<Map<String, String>> lOpportunities =
					APTServers.opportunity(!AbstractTinaController.isBatchMode()).findOpportunities(iCycle);
			if (lOpportunities != null) {
				for (final Map<String, String> lOpportunity : lOpportunities) {
					// The part of the ID before the first "_" must parse as an integer, e.g.
					// "12345_1" gives 12345. Outside BelsaVel mode, IDs numbered below 1000 are
					// dropped.
					int lPropNum = Integer.parseInt(lOpportunity.get("ID").split("_")[0]);
					if (AbstractTinaController.isBelsavelMode() || lPropNum >= 1000) {
						MessageLogger.getInstance().writeDebug("Opportunity IO", lOpportunity.toString());										
						lOpps.add(makeOpportunity(lOpportunity));
					} else {
						MessageLogger.getInstance().writeDebug("Opportunity IO", "Ignoring: " + lOpportunity.toString());					
					}
				}
			} else {
				MessageLogger.getInstance().writeError("Opportunity IO", "Error retrieving opportunities");
			}
		}
		// Read-only view. importOpportunities replaces the cached list instead of changing it.
		return Collections.unmodifiableList(fOpportunitiesByCycle.get(iCycle));		
	}

	/**
	 * Finds a parallel opportunity assigned to the given observation.
	 * 
	 * @param iObservationID Observation ID
	 * @return The assigned opportunity, or null if there is none
	 */
	public static PureParallelOpportunity getAssignedOpportunity(String iObservationID) {
		if (!fAssignedOpportunities.containsKey(iObservationID)) {
			Map<String, String> lOpportunity =
					APTServers.opportunity(!AbstractTinaController.isBatchMode()).getAssignedOpportunity(iObservationID);
			if (lOpportunity == null) {
				MessageLogger.getInstance().writeError("Opportunity IO", "Error obtaining opportunities");
			} else if (!lOpportunity.isEmpty()) {
				fAssignedOpportunities.put(iObservationID,
						new PureParallelOpportunity(lOpportunity));
			}
		}
		return fAssignedOpportunities.get(iObservationID);
	}

	/**
	 * Exports all opportunities to a specified file.
	 * 
	 * @param iFile File in which to write opportunities
	 * @param iCycle Cycle
	 * @throws IOException if the file cannot be written
	 */
	public static void exportOpportunities(File iFile, Integer iCycle) throws IOException {
		try (FileWriter lWriter = new FileWriter(iFile)) {
			lWriter.write("# Opportunity ID, Target Description, RA (degrees), Dec (degrees), Visibilities, Readouts, Pad\n");
			for (PureParallelOpportunity lOpp : getOpportunities(iCycle)) {
				lWriter.write(lOpp.exportToString());
				lWriter.write("\n");
			}
		}
	}

	/**
	 * Imports parallel opportunities from a specified file.
	 * 
	 * @param iFile File from which to import opportunities
	 * @param iCycle Cycle
	 */
	public static void importOpportunities(File iFile, Integer iCycle) {
		// Each line not starting with "#" becomes an opportunity. One whose ID matches a current
		// opportunity reuses that object, updated in place. The cycle's list is then replaced by
		// exactly the file's entries.
		FileReader lReader = null;
		char[] lFileContents = new char[(int)iFile.length()];
		try {
			try {
				lReader = new FileReader(iFile);
				lReader.read(lFileContents);
				String lFileContentsString = new String(lFileContents);
				// A cycle not fetched from the server yet has no opportunities to update.
				List<PureParallelOpportunity> lCurrentOpps = fOpportunitiesByCycle.getOrDefault(iCycle, List.of());
				List<PureParallelOpportunity> lNewOpps = new ArrayList<>();
				for (String lOpportunityCsv : lFileContentsString.split("\n")) {
					if (!lOpportunityCsv.startsWith("#")) {
						// makeOpportunity also stores the new object in fOpportunities under its
						// ID.
						PureParallelOpportunity lOpportunity = makeOpportunity(lOpportunityCsv);
						for (PureParallelOpportunity lCurrentOp : lCurrentOpps) {
							if (lOpportunity.getID().equals(lCurrentOp.getID())) {
								lOpportunity = lCurrentOp;
								lOpportunity.importFromString(lOpportunityCsv);
							}
						}
						lNewOpps.add(lOpportunity);
					}
				}
				fOpportunitiesByCycle.put(iCycle, lNewOpps);
				MessageLogger.getInstance().write(MessageLogger.INFO, "Opportunity IO", "" + lNewOpps.size() + " opportunities loaded", true);
			} finally {
				if (lReader != null) {
					lReader.close();
				}
			}
		} catch (IOException e) {
			MessageLogger.getInstance().writeError("Opportunity IO", "Error writing opportunities to " + iFile.toString() + ": " + e.getMessage(), true);
		}
	}
}
