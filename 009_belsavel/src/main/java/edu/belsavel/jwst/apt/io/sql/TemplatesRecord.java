/*
 * Base for the template rows of a single visit: every subclass starts with the program,
 * observation number and visit number columns that identify the visit.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

abstract class TemplatesRecord extends JwstAbstractDatabaseRecord {

    public TemplatesRecord(JwstVisit iVisit, int iProgramID) {
        put("program", iProgramID);
        put("observation", iVisit.getObservation().getNumber());
        put("visit", iVisit.getNumber());
    }
}
