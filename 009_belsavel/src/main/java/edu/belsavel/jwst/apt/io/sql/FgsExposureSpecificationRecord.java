/*
 * Turns an FGS exposure specification into one row keyed by program, observation, visit and a
 * caller-supplied order number. Data volume is computed for the visit and converted to mebibytes
 * with Bytes.toMebibytes. A null specification leaves only the key columns.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.fgs.FgsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaFgsExposureSpecification;
import edu.belsavel.util.Bytes;

class FgsExposureSpecificationRecord extends JwstAbstractDatabaseRecord {

  /**
   * recordId becomes order_number, so the caller must keep it distinct within the visit.
   */
  public FgsExposureSpecificationRecord(JwstVisit iVisit,
                                 FgsExposureSpecification iExp,
                                 int iProgramID,
                                 int recordId) {

    put("program", iProgramID);
    put("observation", iVisit.getObservation().getNumber());
    put("visit", iVisit.getNumber());
    put("order_number", recordId);

    if (iExp != null) {
      put("data_volume_mib", Bytes.toMebibytes(iExp.getDataVolume(iVisit)));
      put("readout_pattern", iExp.getReadoutPattern());
      put("number_of_groups", iExp.getNumberOfGroups());
      put("number_of_integrations", iExp.getNumberOfIntegrations());
      if (iExp.hasDithering()) {
        // Records the identity of the dither; multiple dithers are not supported.
        put("dither_id", iExp.getDither().getNumber());
      }
    }

  }

  /**
   * The WFSC GA variant has no readout pattern column, and when it dithers its dither_id is always
   * 1, not taken from a dither object.
   */
  public FgsExposureSpecificationRecord(JwstVisit iVisit,
                                 WfscGaFgsExposureSpecification iExp,
                                 int iProgramID,
                                 int recordId) {

    put("program", iProgramID);
    put("observation", iVisit.getObservation().getNumber());
    put("visit", iVisit.getNumber());
    put("order_number", recordId);

    if (iExp != null) {
      put("data_volume_mib", Bytes.toMebibytes(iExp.getDataVolume(iVisit)));
      put("number_of_groups", iExp.getNumberOfGroups());
      put("number_of_integrations", iExp.getNumberOfIntegrations());
      if (iExp.hasDithering()) {
        // dither_id is always 1 here.
        put("dither_id", 1);
      }
    }

  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.FGS_EXPOSURE_SPECIFICATION;
  }

}
