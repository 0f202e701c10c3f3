/*
 * Builds one approved target row from a fixed, solar system or generic target, chosen by
 * constructor overload; each stores program, name, a type label of FIXED, MOVING or GENERIC, and
 * the comment.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.SolarSystemTarget;

public class ApprovedTargetRecord extends JwstAbstractDatabaseRecord {

	public ApprovedTargetRecord(int iProgramID, FixedTarget iTarget, String iComment) {
		put("program", iProgramID);
		put("target_name", iTarget.getName());
		put("target_type", "FIXED");
		// Right ascension and declination, in degrees, are put only when coordinates exist; a
		// fixed target without them still gets a row with no entries for those columns.
		if (iTarget.getCoordinates() != null) {
			put(JwstSqlExporter.RA, iTarget.getCoordinates().ra().inDegrees());
			put(JwstSqlExporter.DEC, iTarget.getCoordinates().dec().inDegrees());
		}
		put("comment", iComment);
	}

	public ApprovedTargetRecord(int iProgramID, SolarSystemTarget iTarget, String iComment) {
		put("program", iProgramID);
		put("target_name", iTarget.getName());
		put("target_type", "MOVING");
		put("comment", iComment);
	}

	public ApprovedTargetRecord(int iProgramID, GenericTarget iTarget, String iComment) {
		put("program", iProgramID);
		put("target_name", iTarget.getName());
		put("target_type", "GENERIC");
		put("comment", iComment);
	}

	@Override
	public JwstDbTable getTable() {
		return JwstDbTable.APPROVED_TARGET;
	}
}
