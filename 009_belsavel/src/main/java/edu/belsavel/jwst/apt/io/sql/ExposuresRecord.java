/*
 * Builds one exposures-table row for a single pointing of a visit. Identifying keys are written
 * first. Geometry columns follow only for pointed visits or dithered templates: the aperture name,
 * and, outside pure-parallel observations, the target, the V2/V3 position, the ideal position and
 * an optional OSS-frame position. Order numbers, slot durations and the data rate come last. The
 * class is abstract, so only a subclass can create it, and it always reports the EXPOSURES table.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;

abstract class ExposuresRecord extends JwstAbstractDatabaseRecord {

  private static final SiafEntry FGS1 = PrdManager.getInstance().getSiaf().getByName("FGS1_FULL");
  private static final SiafEntry FGS2 = PrdManager.getInstance().getSiaf().getByName("FGS2_FULL");

  /**
   * The visit, its observation, the pointing and the pointing's exposure are all dereferenced
   * without checks, so none of them may be null.
   */
  ExposuresRecord(JwstVisit iVisit, int iProgramID, JwstPointing iPointing) {

    put("program", iProgramID);
    put("observation", iVisit.getObservation().getNumber());
    put("visit", iVisit.getNumber());

    // Pointing information is only recorded for pointed visits or templates with dithering.
    if (iVisit.isPointed() || iVisit.getTemplate().hasDithering()) {

      // A pointing with no aperture leaves AperName out of the row instead of storing an empty
      // value.
      if (iPointing.getAperture() != null) {
        put("AperName", iPointing.getAperture().getApertureName());
      }

      // Pure-parallel observations keep only the aperture name; they get no target and no position
      // columns.
      if (iVisit.getObservation() != null && !iVisit.getObservation().isSciencePureParallel()) {
        NumberedTarget lTarget = iPointing.getTarget();
        if (lTarget != null) {
          put("target_id", lTarget.getNumber());
        }

        // Telescope-frame and ideal-frame positions.
        Coords lV2V3 = iPointing.getV2V3();
        // V2 and V3 are stored in arcseconds, while the ideal pair is stored as the pointing's own
        // x and y.
        put(JwstSqlExporter.V2, lV2V3.v2().inArcsecs());
        put(JwstSqlExporter.V3, lV2V3.v3().inArcsecs());
        put(JwstSqlExporter.IDEAL_X_POS, iPointing.getIdl().getX());
        put(JwstSqlExporter.IDEAL_Y_POS, iPointing.getIdl().getY());

        // Also put a third pair of (x, y) values, for the instrument OSS engineering frame.
        SiafEntry lIdealFrame = iPointing.getExposure().getOssAperture();
        if (lIdealFrame != null) {
          // The same V2V3 point is projected into the exposure's OSS aperture, so the two ideal
          // pairs describe one sky position in two apertures' frames.
          Point2D.Double lIdeal = lIdealFrame.vToIdlPrecise(lV2V3);
          put("oss_AperName", lIdealFrame.AperName);
          put(JwstSqlExporter.OSS_IDEAL_X_POS, lIdeal.getX());
          put(JwstSqlExporter.OSS_IDEAL_Y_POS, lIdeal.getY());
        }
      }
    }

    // Every row built here is tagged BASE, whatever kind of pointing is passed in.
    put("pointing_type", JwstPointing.PointingType.BASE);
    put("target_order_number", iPointing.getTargetOrderNumber());
    put("mosaic_tile_order_number", iPointing.getTileNumber());
    put("exposure_spec_order_number", iPointing.getExposureOrderNumber());
    put("dither_point_index", iPointing.getDitherIndexNumber());

    put("external_parallel_slot_duration", iPointing.getExternalParallelSlotDuration());
    put("dark_parallel_slot_duration", iPointing.getDarkParallelSlotDuration());

    // The pure-parallel duration is written only when the observation is pure parallel and
    // actually has a duration.
    if (iVisit.getObservation().isSciencePureParallel() && iVisit.getObservation().getParallelExposureDuration() != null) {
      put("pure_parallel_duration", iVisit.getObservation().getParallelExposureDuration());
    }

    put("max_data_rate", iPointing.getExposure().getExposureSsrDataRate());

  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.EXPOSURES;
  }


}
