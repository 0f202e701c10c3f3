package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

class NirissTemplatesRecord extends TemplatesRecord {
    
    /**
     * Records the common parts of the target acq and science records into the database.
     * The class expects no parameters should exist on the template, but extra values should be put
     * in the sub classes.
     *
     */
    public NirissTemplatesRecord(JwstVisit iVisit, int iProgramID) {
        super(iVisit, iProgramID);
    }
    
    @Override
    public JwstDbTable getTable() {
        // Only the table differs from TemplatesRecord; every column value comes from the
        // superclass.
        return JwstDbTable.NIRISS_TEMPLATES;
    }
    
}
