/*
 * Builds one row for the pointings table from a visit, its program number and a pointing, storing
 * each column value by name through the inherited put; getTableName tells the base record which
 * table the row belongs to.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;

class PointingsRecord extends AbstractDatabaseRecord {


    public PointingsRecord(JwstVisit visit, int progNumber, JwstPointing pointing, Integer seqNumber) {

    	put("program", progNumber);
    	put("observation", visit.getObservation().getNumber());
    	put("visit", visit.getNumber());
    	if(pointing.getAperture() != null) {
    		// Spaces are stripped from the aperture name, and the column is left out entirely when
    		// the pointing has no aperture.
    		put("AperName", pointing.getAperture().getApertureName().replace(" ", ""));
    	}
    	if(pointing.getTarget() != null) {
    		put("target_id", pointing.getTarget().getNumber());
    	} else {
    		// A pointing without a target still gets a target_id, written as 0.
    		put("target_id", 0);
    	}
    	put("pointing_type", pointing.getPointingType());
    	put("target_order_number", pointing.getTargetOrderNumber());
    	put("exposure_spec_order_number", pointing.getExposureOrderNumber());
    	put("dither_point_index", pointing.getDitherIndexNumber());
    	// V2 and V3 offsets are stored in arcseconds.
    	put("v2", pointing.getV2V3().v2().inArcsecs());
    	put("v3", pointing.getV2V3().v3().inArcsecs());
    	
    	// The sequence number column is only set when a number is passed in.
    	if(seqNumber != null) {
    		put("pointing_sequence_number", seqNumber);
    	}

        // Only science pointings get the parallel slot durations; other pointing types leave those
        // columns unset.
        if (pointing.getPointingType() == JwstPointing.PointingType.SCIENCE) {
          put("external_parallel_slot_duration", pointing.getExternalParallelSlotDuration());
          put("dark_parallel_slot_duration", pointing.getDarkParallelSlotDuration());
        }

    }

    @Override
    public EDatabaseTable getTableName() {
	return EDatabaseTable.POINTINGS;
    }

}
