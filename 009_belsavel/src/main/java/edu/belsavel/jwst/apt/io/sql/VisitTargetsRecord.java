/*
 * Builds one row that links a visit, identified by program, observation and visit number, to a
 * target id passed in by the caller rather than read from the visit.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

class VisitTargetsRecord extends JwstAbstractDatabaseRecord {

    public VisitTargetsRecord(JwstVisit iVisit, int iProgramID, int iTargID) {
        put("program", iProgramID);
        put("observation", iVisit.getObservation().getNumber());
        put("visit", iVisit.getNumber());
        put("target_id", iTargID);
    }

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.VISIT_TARGETS;
    }

}
