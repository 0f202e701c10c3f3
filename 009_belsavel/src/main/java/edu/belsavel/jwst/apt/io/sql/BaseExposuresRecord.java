/*
 * An exposures record for a visit's base pointing. After the parent fills columns from the visit
 * and pointing, this constructor sets the pointing type and label to BASE and zeroes the sequence,
 * exposure, order, dither, tile, target and slot-duration columns.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;

class BaseExposuresRecord extends ExposuresRecord {

  BaseExposuresRecord(JwstVisit iVisit, int iProgramID, JwstPointing iPointing) {
    super(iVisit, iProgramID, iPointing);

    put("pointing_type", JwstPointing.PointingType.BASE);
    put("apt_label", JwstPointing.PointingType.BASE.name());
    put("pointing_sequence_number", 0);
    put("exposure", 0);
    put("exposure_spec_order_number", 0);
    put("dither_point_index", 0);
    put("mosaic_tile_order_number", 0);
    put("target_order_number", 0);
    put("dark_parallel_slot_duration", 0);
    put("external_parallel_slot_duration", 0);
  }
}
