/*
 * Builds one absolute orient table row keyed by program, observation and visit number; each angle
 * bound is put only when non-null, so a null bound adds no entry for its column.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

class AbsoluteOrientRecord extends JwstAbstractDatabaseRecord {

	public AbsoluteOrientRecord(JwstVisit iVisit, int iProgramID, String iMin, String iMax) {
		put("program", iProgramID);
		put("observation", iVisit.getObservation().getNumber());
		put("visit", iVisit.getNumber());

		if (iMin != null) {
			put("min_angle", iMin);
		}

		if (iMax != null) {
			put("max_angle", iMax);
		}
	}

	@Override
	public JwstDbTable getTable() {
		return JwstDbTable.ABSOLUTE_ORIENT;
	}
}
