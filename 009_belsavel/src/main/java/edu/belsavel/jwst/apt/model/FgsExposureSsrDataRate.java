/*
 * Fills the FGS-specific rows, columns, image limit and packet row limit, looked up from
 * JWST_PRD_MANAGER by subarray and OSS project, before the shared field initialization runs.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;

@SuppressWarnings("unused")
public class FgsExposureSsrDataRate extends JwstExposureSsrDataRate {

    public FgsExposureSsrDataRate(JwstExposureSpecification iExposure) {
        super(iExposure);
        Project lOss = iExposure.getOss();
        fRows = Integer.valueOf(JWST_PRD_MANAGER.getFgsRows(fSubarray, lOss)).doubleValue();
        fColumns = JWST_PRD_MANAGER.getFgsColumns(fSubarray, lOss);
        fNImagesMax = JWST_PRD_MANAGER.getFgsNImagesMax(fSubarray, lOss);
        fRowsPerPacketMax = JWST_PRD_MANAGER.getFgsNRowsPktMax(fSubarray, lOss);
        initializeFields();
    }

    @Override
    protected void initializeRowsPerPacket() {
        // Start at the smaller of the packet limit and rows per file, then step down by whole rows
        // until the value divides rows per file; e.g. limit 96, 128 rows per file and 32 rows give
        // 96, then 64.
        fRowsPerPacket = Math.min(fRowsPerPacketMax, fRowsPerFile);
        while (fRowsPerFile % fRowsPerPacket != 0) {
            fRowsPerPacket = fRowsPerPacket - fRows.intValue();
        }
    }

}
