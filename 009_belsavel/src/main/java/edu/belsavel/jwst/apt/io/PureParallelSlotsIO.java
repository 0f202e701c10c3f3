/*
 * Fetches a program's pure parallel slots from a server, groups them by the prime instrument of
 * each slot's visit, and tracks the outcome in a Cosi-held status that starts as LOADING.
 * loadPureParallelSlots returns without fetching when the program ID and the properties object are
 * both unchanged and slots are already loaded. Otherwise it clears the map, fetches the slots,
 * registers each one, and records FAILED, EMPTY or LOADED.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.collections.CosiMap;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.jwst.PureParallelSlotServer.PureParallelSlot;
import edu.belsavel.tina.controller.AbstractTinaController;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

public class PureParallelSlotsIO {

	public enum Status {
		LOADING, LOADED, EMPTY, FAILED
	}

	/**
	 * Lists hold slots in the order the server returned them; callers get only the read-only view
	 * from getPureParallelSlots.
	 */
	private final Map<String, List<PureParallelSlot>> fPureParallelSlots = CosiMap.hashMap();
	private final CosiObject<PureParallelSlotsIO.Status> fStatus = new CosiObject<>(Status.LOADING);
	private Integer fCurrentID = null;
	private Properties fCurrentProperties = null;

	public PureParallelSlotsIO() {
		Cosi.completeInitialization(this, PureParallelSlotsIO.class);
	}

	private void storeSlot(PureParallelSlot slot) {
		fPureParallelSlots.computeIfAbsent(slot.visit.prime_si, k -> new ArrayList<>()).add(slot);
		// Each slot is also registered on its own visit, so both the visit and this map reference
		// it.
		slot.visit.addSlot(slot);
	}

	public Map<String, List<PureParallelSlot>> getPureParallelSlots() {
		return Collections.unmodifiableMap(fPureParallelSlots);
	}

	public void loadPureParallelSlots(Integer iProgramID, Properties iProps) {
		// to save time, only get the pure parallel slots if the program ID or properties changed or none are loaded
		if (!Objects.equals(fCurrentID, iProgramID) || fCurrentProperties != iProps || fPureParallelSlots.isEmpty()) {
			// Reached when the ID differs, when a different Properties object is passed even with
			// equal contents, or when the map is empty, so EMPTY and FAILED results are fetched
			// again on every call.
			try {
				MessageLogger.getInstance().writeDebug(PureParallelSlotsIO.class, "Look up Pure Parallel Slots for program " + iProgramID);
				fStatus.set(Status.LOADING);
				fCurrentID = iProgramID;
				fCurrentProperties = iProps;
				// Cleared before fetching, so a null or empty result leaves no stale slots from
				// the previous program.
				fPureParallelSlots.clear();
				Collection<PureParallelSlot> lPureParallelSlots = APTServers.jwstParallel(iProps, !AbstractTinaController.isBatchMode()).findPureParallelSlots(iProgramID);
				// A null collection counts as FAILED and an empty one as EMPTY.
				if (lPureParallelSlots == null) {
					fStatus.set(Status.FAILED);
				} else if (lPureParallelSlots.isEmpty()) {
					fStatus.set(Status.EMPTY);
				} else {
					lPureParallelSlots.forEach(this::storeSlot);
					fPureParallelSlots.keySet().forEach(si -> MessageLogger.getInstance().writeDebug(PureParallelSlotsIO.class, String.format("Found %d for %s", fPureParallelSlots.get(si).size(), si)));
					fStatus.set(Status.LOADED);
				}
			} catch (Exception e) {
				// Any exception, including one thrown from storeSlot, yields FAILED; slots stored
				// before it stay in the map.
				MessageLogger.getInstance().writeError(PureParallelSlotsIO.class, "Error retrieving pure parallel slots: " + e.getMessage());
				fStatus.set(Status.FAILED);
			}
		}
	}

	public boolean hasLoaded() {
		// Only LOADED counts; EMPTY also returns false.
		return fStatus.get() == Status.LOADED;
	}

	public Status getStatus() {
		return fStatus.get();
	}

}
