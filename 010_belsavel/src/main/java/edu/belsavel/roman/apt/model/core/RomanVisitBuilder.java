/*
 * Holds the mutable state of the visit currently being produced and turns it into a RomanVisit on
 * demand. The pass, segment, observation and visit counters all start at 1. A caller advances them
 * with next* or sets them back to 1 with reset*, and buildVisit combines them with the fixed
 * program and execution-plan numbers into the VisitId. Most setters ignore null, so each field
 * keeps its last value across many buildVisit calls until it is overwritten. Every setter returns
 * this so calls can be chained.
 */
package edu.belsavel.roman.apt.model.core;

import edu.belsavel.apt.roman.StatusServer;
import edu.belsavel.roman.apt.model.RomanVisit;

/**
 * Class for building visits during expansion of observations.
 *
 */
public class RomanVisitBuilder {

	// Top level IDs set at the beginning
	protected final int programId;
	protected final int executionPlan;

	/**
	 * Holds 0 until setTargetId receives a non-null value.
	 */
	protected int targetId;
	protected int pass = 1;
	protected String passPlan = null;
	protected int passPlanId = 1;
	protected int segment = 1;
	protected String targetName = null;
	protected int observation = 1;
	protected String observationName = null;
	protected int visit = 1;
	protected String mosaicTile = null;
	protected String dither = null;
	protected String regionOffset = null;
	protected String ra = null;
	protected String dec = null;
	
	protected boolean onHold = false;
	
	protected StatusServer.RomanVisitStatus status = StatusServer.RomanVisitStatus.UNKNOWN;

	public RomanVisitBuilder(int iProgramId, int iExecutionPlan) {
		programId = iProgramId;
		executionPlan = iExecutionPlan;
	}

	/**
	 * A null argument leaves the current target ID unchanged; it does not reset it.
	 */
	public RomanVisitBuilder setTargetId(Integer number) {
		if (number != null) {
			this.targetId = number;
		}
		return this;
	}

	public int getPass() { return pass; }

	public int getObservation() { return observation; }
	
	public int getSegment() { return segment; }

	public int getVisit() { return visit; }

	public void nextPass() { this.pass++; }

	public void nextObservation() { this.observation++; }

	public void nextSegment() { this.segment++; }

	public void nextVisit() { this.visit++; }

	public void resetPass() { this.pass = 1; }
	
	public void resetObservation() { this.observation = 1; }
	
	public void resetSegment() { this.segment = 1; }
	
	public void resetVisit() { this.visit = 1; }

	public RomanVisitBuilder setPass(Integer iPass) {
		if (iPass != null) {
			this.pass = iPass;
		}
		return this;
	}

	public RomanVisitBuilder setPassPlan(String iPassPlanString, Integer iPassPlanId) {
		if (iPassPlanString != null) {
			// Interning lets the many visits that share a pass plan reference one String instance;
			// dither and region offset are not interned.
			this.passPlan = iPassPlanString.intern();
		}
		if (iPassPlanId != null) {
			this.passPlanId = iPassPlanId;
		}
		return this;
	}

	public RomanVisitBuilder setSegment(Integer iSegment) {
		if (iSegment != null) {
			this.segment = iSegment;
		}
		return this;
	}
	
	public RomanVisitBuilder setTargetName(String iTargetName) {
		if (iTargetName != null) {
			this.targetName = iTargetName.intern();
		}
		return this;
	}
	
	public RomanVisitBuilder setObservation(Integer iObservation) {
		if (iObservation != null) {
			this.observation = iObservation;
		}
		return this;
	}

	public RomanVisitBuilder setObservationName(String iObservationName) {
		if (iObservationName != null) {
			this.observationName = iObservationName.intern();
		}
		return this;
	}

	/**
	 * Unlike the other numeric setters, this takes a primitive and always overwrites.
	 */
	public RomanVisitBuilder setVisit(int iVisit) {
		this.visit = iVisit;
		return this;
	}

	public RomanVisitBuilder setMosaicTile(String iMosaicTile) {
		if (iMosaicTile != null) {
			this.mosaicTile = iMosaicTile.intern();
		}
		return this;
	}

	public RomanVisitBuilder setDither(String iDither) {
		if (iDither != null) {
			this.dither = iDither;
		}
		return this;
	}
	
	public RomanVisitBuilder setRegionOffset(String iRegionOffset) {
		if (iRegionOffset != null) {
			this.regionOffset = iRegionOffset;
		}
		return this;
	}
	
	public RomanVisitBuilder setRa(String iRA) {
		if (iRA != null) {
			this.ra = iRA.intern();
		}
		return this;
	}

	public RomanVisitBuilder setDec(String iDec) {
		if (iDec != null) {
			this.dec = iDec.intern();
		}
		return this;
	}

	public RomanVisitBuilder setOnHold(boolean iOnHold) {
		this.onHold = iOnHold;
		return this;
	}

	public RomanVisitBuilder setStatus(StatusServer.RomanVisitStatus iStatus) {
		this.status = iStatus;
		return this;
	}

	public RomanVisitBuilder setStatus(String iStatus) {
		if (iStatus != null) {
			// valueOf requires an exact constant name and throws IllegalArgumentException for any
			// other non-null text.
			this.status = StatusServer.RomanVisitStatus.valueOf(iStatus);
		}
		return this;
	}

	public RomanVisit buildVisit() {
		// Changes no state, so two calls without advancing a counter in between produce two visits
		// with the same VisitId.
		return new RomanVisit(
				new RomanVisit.VisitId(programId, executionPlan, pass, segment, observation, visit),
				targetId,
				passPlan,
				passPlanId,
				targetName,
				observationName,
				mosaicTile,
				dither,
				regionOffset,
				ra,
				dec,
				onHold,
				status);
	}

}
