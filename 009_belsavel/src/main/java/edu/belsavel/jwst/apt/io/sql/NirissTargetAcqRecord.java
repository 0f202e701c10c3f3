/*
 * Builds the NIRISS target-acquisition row for a visit from its acquisition template, keyed by
 * program, observation and visit. Mode, readout, groups and filter are always written; the target
 * and data volume only when the template has them.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.niriss.NirissTargetAcqTemplate;
import edu.belsavel.util.Bytes;

class NirissTargetAcqRecord extends JwstAbstractDatabaseRecord {
    
    public NirissTargetAcqRecord(JwstVisit iVisit, NirissTargetAcqTemplate iTemplate, int iProgramID) {
        put("program", iProgramID);
        put("observation", iVisit.getObservation().getNumber());
        put("visit", iVisit.getNumber());
        // The record id is a constant 1 here rather than a value taken from the template.
        put("target_acq_record_id", 1);
        put("acquisition_mode", iTemplate.getAcqMode());
        put("readout_pattern", iTemplate.getAcqReadoutPattern());
        put("number_of_groups", iTemplate.getAcqGroups());
        // The filter is stored as its string form, while the other template values are passed to
        // put as returned.
        put("filter", iTemplate.getAcqFilter().toString());
        if (iTemplate.getActualAcqTarget() != null) {
            // Record the acquisition target only when one is actually present.
            put("target_id", iTemplate.getActualAcqTarget().getNumber());
        }
        if (iTemplate.getAcqExposure() != null) {
            // Convert from bytes to mebibytes
            put("data_volume_mib", Bytes.toMebibytes(iTemplate.getAcqExposure().getDataVolume(iVisit)));
        }
        
    }
    
    @Override public JwstDbTable getTable() {
        return JwstDbTable.NIRISS_TARGET_ACQ;
    }
    
}
