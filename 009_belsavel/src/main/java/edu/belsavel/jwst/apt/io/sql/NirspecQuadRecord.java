/*
 * Builds one NIRSpec MSA quadrant row for a visit: a quadrant number at a caller-given order
 * number with its 171 and 365 thresholds, all three boxed and so possibly null.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

class NirspecQuadRecord extends JwstAbstractDatabaseRecord {
    
    public NirspecQuadRecord(JwstVisit iVisit, Integer lQuad, Double lThresh171, Double lThresh365, int iProgramID, int iOrderNum) {
        put("program", iProgramID);
        put("observation", iVisit.getObservation().getNumber());
        put("visit", iVisit.getNumber());
        put("order_number", iOrderNum);
        put("quadrant", lQuad);
        put("threshold171", lThresh171);
        put("threshold365", lThresh365);
    }
    
    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.NIRSPEC_MSA_QUADRANT;
    }
    
}
