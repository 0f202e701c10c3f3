/*
 * Fills the data-rate inputs for a MIRI exposure from the shared lookup manager, then lets the
 * base class derive its remaining fields. Every lookup uses the FASTR1 readout pattern with the
 * subarray and OSS project at hand.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;

public class MiriExposureSsrDataRate extends JwstExposureSsrDataRate {
    // scaling applied to the MIRI FASTR1 row count
    protected static final double MIRI_ROW_SCALING_FACTOR = 1.25;

    public MiriExposureSsrDataRate(JwstExposureSpecification iExposure) {
        super(iExposure);

        // set fields with calculated values
        this.fGroups = iExposure.getDataVolumeNumberOfGroups();
        Project lOss = iExposure.getOss();
        // Only the row count is scaled. For example, a looked-up 1024 rows becomes 1280.0.
        this.fRows = JWST_PRD_MANAGER.getMiriRows(this.fSubarray, MiriInstrument.MiriReadoutPattern.FASTR1.toString(), lOss) * MIRI_ROW_SCALING_FACTOR;
        this.fColumns = JWST_PRD_MANAGER.getMiriColumns(this.fSubarray, MiriInstrument.MiriReadoutPattern.FASTR1.toString(), lOss);
        this.fNImagesMax = JWST_PRD_MANAGER.getMiriNImagesMax(this.fSubarray, MiriInstrument.MiriReadoutPattern.FASTR1.toString(), lOss);
        this.fRowsPerPacketMax = JWST_PRD_MANAGER.getMiriNRowsPktMax(this.fSubarray, MiriInstrument.MiriReadoutPattern.FASTR1.toString(), lOss);

        // Must run last, after every lookup value has been set.
        initializeFields();
    }

}
