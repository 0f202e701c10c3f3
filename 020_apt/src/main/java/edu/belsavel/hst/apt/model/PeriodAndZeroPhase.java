/*
 * Holds a period as a Time and a zero-phase Date, both left null by the no-argument constructor.
 */
package edu.belsavel.hst.apt.model;

import java.util.Date;

public class PeriodAndZeroPhase {

	protected Time fPeriod;
	protected Date fZeroPhase;
	
	public PeriodAndZeroPhase() {
		
	}

	public PeriodAndZeroPhase(Time iPeriod, Date iZeroPhase) {
		fPeriod = iPeriod;
		fZeroPhase = iZeroPhase;
	}

}
