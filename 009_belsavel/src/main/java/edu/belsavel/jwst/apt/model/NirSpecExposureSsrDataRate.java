package edu.belsavel.jwst.apt.model;

import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;

public class NirSpecExposureSsrDataRate extends JwstExposureSsrDataRate {

    public NirSpecExposureSsrDataRate(JwstExposureSpecification iExposure) {
        super(iExposure);

        Project lOss = iExposure.getOss();
        fRows =  Integer.valueOf(JWST_PRD_MANAGER.getNirSpecRows(fSubarray, fReadoutPattern, lOss)).doubleValue();
        fColumns = JWST_PRD_MANAGER.getNirSpecColumns(fSubarray, fReadoutPattern, lOss);
        fNImagesMax = JWST_PRD_MANAGER.getNirSpecNImagesMax(fSubarray, fReadoutPattern, lOss);
        fRowsPerPacketMax = JWST_PRD_MANAGER.getNirSpecNRowsPktMax(fSubarray, fReadoutPattern, lOss);

        initializeFields();
    }


    @Override
    protected void initializeRowsPerPacket() {
        // have to start with the max number of rows for packet and go down from there until we find a number that divides into the file size evenly
        // TODO if this needs to run faster, we can do basic arithmetic to calculate what to divide the max by
        fRowsPerPacket = Math.min(fRowsPerPacketMax, fRowsPerFile);

        // Only start − k·fRows is tried, e.g. start 1056, rows 32, 2048-row file gives 1056 then
        // 1024. fRowsPerPacket stays a whole number of rows only if the start already was one.
        while ((fRowsPerFile % fRowsPerPacket != 0)) {
            fRowsPerPacket -= fRows.intValue();
        }
    }
}
