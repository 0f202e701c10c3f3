/*
 * Writes NIRCam coronagraphic exposures to the NIRCam exposure table by reusing the parent
 * constructor, which calls the putExpData override below. Key columns, dither handling and the
 * table come from the parent; only the exposure columns differ.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExposureSpecification;
import edu.belsavel.util.Bytes;

/**
 * Record written from an exposure in the NircamCoronTemplate.
 */
public class NircamCoronExpSpecRecord extends NircamExpSpecRecord {

  public NircamCoronExpSpecRecord(
      JwstVisit iVisit,
      NirCamExposureSpecification iExp,
      int iProgramID,
      int recordId) {
    super(iVisit, iExp, iProgramID, recordId);
  }

  /**
   * Differs from the parent version: readout_pattern is taken from the enum value without the
   * parent's null check or string conversion, and the pupil columns are never written.
   */
  @Override
  protected void putExpData(NirCamExposureSpecification iExp, JwstVisit iVisit) {
    // In this one case, we set astrometric_image as specified in the IPR.
    if (iExp.getExposureType() == JwstExposureSpecification.ExposureType.CONFIRMATION) {
      put("astrometric_image", true);
    }

    put("readout_pattern",              (Enum) iExp.getReadoutPattern());
    put("number_of_groups",             iExp.getNumberOfGroups());
    put("number_of_integrations",       iExp.getNumberOfIntegrations());
    put("filter_short",                 iExp.getShortFilter());
    put("filter_long",                  iExp.getLongFilter());
    // Shares the parent's per-template rules for subarray and detector outputs.
    exportSubarrayAndOutputs(iExp);

    put("data_volume_mib",              Bytes.toMebibytes(iExp.getDataVolume(iVisit)));
  }

}
