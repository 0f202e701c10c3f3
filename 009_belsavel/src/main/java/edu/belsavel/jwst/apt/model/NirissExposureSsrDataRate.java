/*
 * Fills in NIRISS rows, columns, maximum image count and rows per packet for the exposure's
 * subarray and OSS from the PRD manager. It then calls initializeFields once all of them are set.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;

public class NirissExposureSsrDataRate extends JwstExposureSsrDataRate {

  public NirissExposureSsrDataRate(JwstExposureSpecification iExposure) {
    super(iExposure);
    Project lOss = iExposure.getOss();
    fRows = Integer.valueOf(JWST_PRD_MANAGER.getNirissRows(fSubarray, lOss)).doubleValue();
    fColumns = JWST_PRD_MANAGER.getNirissColumns(fSubarray, lOss);
    fNImagesMax = JWST_PRD_MANAGER.getNirissNImagesMax(fSubarray, lOss);
    fRowsPerPacketMax = JWST_PRD_MANAGER.getNirissNRowsPktMax(fSubarray, lOss);
    initializeFields();
  }
}
