/*
 * Builds a dither row for a WFSC visit and sends it to the NIRCAM_IMAGING_DITHER table. The row is
 * keyed by program, observation, visit and the dither's number, and its primary dither type is
 * fixed to WFSC.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;

public class WfscLosDitherRecord extends JwstAbstractDatabaseRecord {

	public WfscLosDitherRecord(final JwstVisit iVisit, final DitherSpecification iDither, final int iProgramID) {
		put("program", iProgramID);
		put("observation", iVisit.getObservation().getNumber());
		put("visit", iVisit.getNumber());

		put("dither_id", iDither.getNumber());
		put("primary_dither_type", "WFSC");
		put("primary_dithers", iDither.getTypeName());
		put("subpixel_positions", iDither.getNumPrimaryDithers());
	}

	@Override
	public JwstDbTable getTable() {
		return JwstDbTable.NIRCAM_IMAGING_DITHER;
	}

}
