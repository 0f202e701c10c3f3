package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExternalCalExposureSpecification;

public class NirissExternalCalExposureSpecificationRecord extends NirissExposureSpecificationRecord {

  /**
   * This constructor writes out the details for a NIRISS external calibration ExpSpec object,
   * including its filter and pupil wheel elements.
   */
  NirissExternalCalExposureSpecificationRecord(
      JwstVisit iVisit,
      NirissExternalCalExposureSpecification iExp,
      int iProgramID,
      int recordId) {

    // Subarray is always exported for external calibration exposures.
    super(iVisit, iExp, iProgramID, recordId, true);

    // These run after the base constructor's filter put, so filter is rewritten with the filter
    // wheel element. Pupil is written only here.
    put("filter", iExp.getFilterWheelElement());
    put("pupil", iExp.getPupilWheelElement());
  }

}
