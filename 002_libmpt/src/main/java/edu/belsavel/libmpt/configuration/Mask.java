/*
 * Contract for a shutter mask that tracks a status per shutter, reports availability, and can be
 * copied or combined with another mask.
 */
package edu.belsavel.libmpt.configuration;

import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaShutterConflictModel;

public interface Mask {

	enum MaskStatus {
		AVAILABLE			("Available"),
		MASKED				("Masked"),
		MASK_STUCK			("Mask Stuck"),
		MASK_CONFLICT		("Mask Conflict")
		;

		final String fName;
		/**
		 * Each status carries a display name that getName returns.
		 */
		private MaskStatus(String iName)	{ fName = iName; }
		public String getName() 			{ return fName; }
	}

	public Mask copy();

	MsaShutterConflictModel getShutterConflictModel();
	boolean				isAvailable(InstrumentModel.ShutterIndex iLocation);
	void				maskConflictingShutters(InstrumentModel.ShutterIndex iLocation);
	void				applyMask(Mask iMask);

}
