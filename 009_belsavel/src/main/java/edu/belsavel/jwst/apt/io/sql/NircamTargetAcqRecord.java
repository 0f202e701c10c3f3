/*
 * Writes one row for the NIRCam target acquisition table from either a NIRCam target acquisition
 * template or a WFSC fine phasing template. Both public constructors pull the acquisition
 * exposure, actual acquisition target and filter from their template and hand them to one private
 * constructor that writes the columns.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamAcqExposure;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate;
import edu.belsavel.util.Bytes;

/**
 * Record written from a NirCamTargetAcqTemplate or a WfscFinePhasingTemplate to the nircam_target_acq table.
 *
 * Note: target_id may be null, in case there is no acquisition target for this record.
 */
class NircamTargetAcqRecord extends JwstAbstractDatabaseRecord {

  /**
   * Delegates to the shared private constructor with this template's acquisition values.
   */
  public NircamTargetAcqRecord(JwstVisit iVisit, NirCamTargetAcqTemplate iTemplate, int iProgramID) {
    this(
        iVisit,
        iProgramID,
        iTemplate.getAcqExposure(),
        iTemplate.getActualAcqTarget(),
        iTemplate.getAcqFilter());
}

  /**
   * Same delegation as the NIRCam constructor, for the fine phasing template.
   */
  public NircamTargetAcqRecord(JwstVisit iVisit, WfscFinePhasingTemplate iTemplate, int iProgramID) {
    this(
        iVisit,
        iProgramID,
        iTemplate.getAcqExposure(),
        iTemplate.getActualAcqTarget(),
        iTemplate.getAcqFilter());
  }

  /**
   * iAcqExposure must be non-null since it is dereferenced unconditionally; the target and filter
   * may be null.
   */
  private NircamTargetAcqRecord(
      JwstVisit iVisit,
      int iProgramID,
      NirCamAcqExposure  iAcqExposure,
      NumberedTarget iAcqTarget,
      NirCamInstrument.NirCamFilter iAcqFilter) {

    put("program",                      iProgramID);
    put("observation",                  iVisit.getObservation().getNumber());
    put("visit",                        iVisit.getNumber());

    // The filter goes to exactly one of filter_short or filter_long depending on isShort; a null
    // filter leaves both unset.
    if (iAcqFilter != null) {
      if (iAcqFilter.isShort()) {
        // The enum constant's name is stored as the filter value.
        put("filter_short", iAcqFilter.name());
      }
      else {
        put("filter_long", iAcqFilter.name());
      }
    }
    if (iAcqExposure.getReadoutPattern() != null) {
      put("readout_pattern",            iAcqExposure.getReadoutPatternAsString());
    }
    put("number_of_groups",             iAcqExposure.getNumberOfGroups());
    // Subarray is always written here, unlike the template-based rules of the exposure record.
    put("subarray",                     iAcqExposure.getSubarray());

    // Only write data_volume_mib and target_id if an acquisition target exists.
    if (iAcqTarget != null) {
      // Data volume is computed against the visit passed in.
      put("data_volume_mib",            Bytes.toMebibytes(iAcqExposure.getDataVolume(iVisit)));

      put("target_id",                  iAcqTarget.getNumber());
    }

  }

  @Override
  public JwstDbTable getTable() { return JwstDbTable.NIRCAM_TARGET_ACQ; }
}
