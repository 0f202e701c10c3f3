package edu.belsavel.jwst.apt.model;

import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExposureSpecification;

/**
 * SSR data-rate calculation for NIRCam. Multi-frame exposures (fNFrames > 1) carry one extra
 * frame-0 file per integration.
 */
public class NirCamExposureSsrDataRate extends JwstExposureSsrDataRate {
    private Integer fNOutputs;


    public NirCamExposureSsrDataRate(NirCamExposureSpecification iExposure) {
        super(iExposure);

        // Subarray and output count must be set before the PRD lookups below, which are keyed on
        // them.
        fSubarray = iExposure.getSubarray().getId();
        fNOutputs = iExposure.getNumberOfDetectorOutputs();

        Project lOss = iExposure.getOss();
        fRows = Integer.valueOf(JWST_PRD_MANAGER.getNirCamRows(fSubarray, lOss)).doubleValue();
        fColumns = JWST_PRD_MANAGER.getNirCamColumns(fSubarray, lOss);
        fNImagesMax = JWST_PRD_MANAGER.getNirCamNImagesMax(fSubarray, fNOutputs, lOss);
        fRowsPerPacketMax = JWST_PRD_MANAGER.getNirCamNRowsPktMax(fSubarray, fNOutputs, lOss);

        // Runs last, because the overridden initializers read the row, column and packet limits
        // set above.
        initializeFields();
    }

    @Override
    protected Integer getTotalBuffers() {
        // The FFB buffer doesn't count towards the number of buffers
        if (fNFrames > 1) {
            return super.getTotalBuffers() - 1;
        } else {
            return super.getTotalBuffers();
        }
    }

    @Override
    protected void initializeTotalImages() {
        if (fNFrames > 1) {
            fTotalImages = fGroups;
        } else {
            super.initializeTotalImages();
        }
    }

    @Override
    protected void initializeTotalFiles() {
        if (fNFrames > 1) {
            // Both the division and the cast truncate. For example, 2 integrations, 10 groups and
            // 4 images give 2 × (1 + 2) = 6 files, one of them frame-0 per integration.
            fTotalFiles = fIntegrations * (1 + (int) (fGroups / fNImages));
        } else {
            super.initializeTotalFiles();
        }
    }

    @Override
    protected void initializeRowsPerPacket() {
        // have to start with the max number of rows for packet and go down from there until we find a number that divides into the file size evenly
        // and where file size is a multiple of packet size
        // the search stops once the packet size drops below the number of rows
        // TODO see if we can come up with something more elegant
        fRowsPerPacket = Math.min(fRowsPerPacketMax, fRowsPerFile);

        // Example: max 300, rows 64, 2048 rows per file gives 256. If no candidate fits before the
        // value drops below fRows, the loop ends at the first value below fRows.
        while ((fRowsPerPacket >= fRows)
                && ((fRowsPerFile % fRowsPerPacket != 0) || ((fRowsPerPacket % fRows) != 0))) {
            fRowsPerPacket--;
        }
    }

    /**
     * The per-packet term rounds up to whole packets.
     */
    private Double getDataVolumePerFrame0FileBytes() {
        // The FFB file data format is the same as for normal multi-frame files,
        // plus a 25% garbage fill.
        double lDataVolumePerFrame0FileBytes =
                ((fColumns * fRows * BYTES_PER_PIXEL)
                        + (Math.ceil((fRows / (double) fRowsPerPacket)) * 13.4)
                        + 138.8);

        lDataVolumePerFrame0FileBytes *= 1.25;
        return lDataVolumePerFrame0FileBytes;
    }

    @Override
    protected Double getDataVolumePerExposureMb() {
        if (fNFrames > 1) {
            // One frame-0 file per integration; the rest use the normal file size. Bytes are
            // scaled to MB and by the detector count.
            Integer lTotalFrame0Files = fIntegrations;
            Integer lTotalRemainingFiles = fTotalFiles - lTotalFrame0Files;

            Double lDataVolumePerExposureMb =
                    (getDataVolumePerFrame0FileBytes() * lTotalFrame0Files
                            + getDataVolumePerFileBytes() * lTotalRemainingFiles)
                            * 1e-06 * fNumberOfDetectors;

            return lDataVolumePerExposureMb;
        }

        return super.getDataVolumePerExposureMb();
    }

    @Override
    protected String getDataRateParameterText(Double iDataRate) {
        String lDebugMessageText = super.getDataRateParameterText(iDataRate);

        Integer lTotalRemainingFiles = fTotalFiles - fIntegrations;
        lDebugMessageText += ("DataVolumePerFrame0FileBytes: "
                + getDataVolumePerFrame0FileBytes() + "\n"
                + "TotalFrame0Files: " + fIntegrations + "\n"
                + "TotalRemainingFiles: "
                + lTotalRemainingFiles + "\n");

        return lDebugMessageText;
    }

}
