/*
 * Builds one absolute time windows table row keyed by program, observation and visit number; the
 * start and end strings are put only when non-null, so either bound can be absent.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

class AbsoluteTimeWindowsRecord extends JwstAbstractDatabaseRecord {

	public AbsoluteTimeWindowsRecord(JwstVisit iVisit, int iProgramID, String iStart, String iEnd) {
		put("program", iProgramID);
		put("observation", iVisit.getObservation().getNumber());
		put("visit", iVisit.getNumber());

		if (iStart != null) {
			put("start_time", iStart);
		}

		if (iEnd != null) {
			put("end_time", iEnd);
		}
	}

	@Override
	public JwstDbTable getTable() {
		return JwstDbTable.ABSOLUTE_TIME_WINDOWS;
	}
}
