/*
 * Estimates how fast one exposure fills storage, in MB per second, from its readout settings. The
 * constructor copies those settings from the exposure spec. fRows, fColumns, fNImagesMax and
 * fRowsPerPacketMax are not set here, so they must hold values before initializeFields runs.
 * initializeFields must also run before the data rate is asked for. The rate is the exposure's
 * data volume divided by its duration, and both read the fields that initializeFields derives.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.prd.JwstPrdManager;

public abstract class JwstExposureSsrDataRate {


    /**
     * Each pixel takes two bytes, so a row of 100 columns holds 200 bytes.
     */
    protected static final Integer BYTES_PER_PIXEL = 2;
    protected static final JwstPrdManager JWST_PRD_MANAGER = JwstPrdManager.getInstance();
    protected static final double SPW_OVERHEAD_FACTOR = 1.25;
    protected static final double FILE_HEADER_FOOTER_OVERHEAD_BYTES = 138.8;
    protected static final double PACKET_HEADER_OVERHEAD_BYTES = 13.4;
    protected static final double BYTES_TO_MB_CONVERSION_FACTOR = 1e-06;
    /**
     * Only getTotalBuffers reads this value, and it uses one less than it.
     */
    private static final Integer TOTAL_BUFFERS = 3;

    protected Integer fObservationNumber;
    protected String fTemplate;
    protected Integer fExposureNumber;

    protected String fReadoutPattern;
    protected String fSubarray;
    protected Integer fGroups;
    protected Integer fIntegrations;
    protected Integer fNFrames;
    protected Double  fFrameReadTime;
    protected Integer fGroupGap;
    protected Integer fNumResets2;
    protected Integer fNumberOfDetectors;

    protected Double  fRows;
    protected Integer fColumns;
    protected Integer fNImagesMax;
    protected Integer fRowsPerPacketMax;
    /**
     * This field only feeds the debug text.
     */
    private final String fPcsMode;

    protected Integer fNImages;
    protected Integer fTotalImages;
    protected Integer fRowsPerPacket;
    protected Integer fRowsPerFile;
    protected Integer fNPacketsPerFile;
    protected Integer fTotalFiles;

    protected JwstExposureSsrDataRate(JwstExposureSpecification iExposure) {
        fReadoutPattern = iExposure.getReadoutPattern().toString();
        fSubarray = iExposure.getSubarray().toString();
        fGroups = iExposure.getNumberOfGroups();
        fIntegrations = iExposure.getNumberOfIntegrations();
        fNFrames = iExposure.getReadoutPattern().getNFrame();
        fFrameReadTime = iExposure.getFrameReadTime();
        fGroupGap = iExposure.getReadoutPattern().getGroupGap();
        fNumResets2 = iExposure.getReadoutPattern().getNumResets2();
        fNumberOfDetectors = iExposure.getNumberOfScas();
        fObservationNumber = iExposure.getObservation().getNumber();
        fTemplate = iExposure.getObservation().getTemplate().toString();
        fExposureNumber = iExposure.getNumber();
        fPcsMode = iExposure.getObservation().getPcsMode().toString();
    }

    /**
     * The method is protected, so a subclass can change how many files count toward the duration.
     */
    protected Integer getTotalBuffers() {
        return TOTAL_BUFFERS - 1;
    }


    //Initializer methods
    protected void initializeFields(){
        initializeTotalImages();
        initializeNImages();
        initializeTotalFiles();
        fRowsPerFile = (Double.valueOf(fNImages * fRows)).intValue(); //fRows can be fractional
        initializeRowsPerPacket();
        initializeNPacketsPerFile();
    }

    protected void initializeTotalImages() {
        fTotalImages = fGroups * fIntegrations;
    }

    protected void initializeNImages() {
        // The loop leaves the largest divisor of the total that does not exceed the cap, falling
        // to 1 at worst. For example, 10 groups and 3 integrations give 30 images, and a cap of 8
        // steps down 8, 7, 6 to give 6 images per file.
        fNImages = Math.min(fNImagesMax, fTotalImages);
        while (fTotalImages % fNImages != 0) fNImages--;
    }

    protected void initializeTotalFiles() {
        // This division is always exact because fNImages divides fTotalImages, so 30 images at 6
        // per file gives 5 files.
        fTotalFiles = fTotalImages / fNImages;
    }

    /**
     * With fRows 2.5, a max of 4 and 15 rows per file, the else branch gives min(4, 15) = 4.
     */
    protected void initializeRowsPerPacket() {
        //fRows can be fractional
        if (fRows >= fRowsPerPacketMax) {
            fRowsPerPacket = fRowsPerPacketMax;
        } else {
            fRowsPerPacket = Math.min(fRowsPerPacketMax, fRowsPerFile);
        }
    }

    protected void initializeNPacketsPerFile() {
        // Any remainder adds one more packet, so 15 rows at 4 per packet gives 4 packets.
        fNPacketsPerFile = (int) Math.ceil(fRowsPerFile / (double)fRowsPerPacket);
    }



    //Aggregate data methods
    protected Double getDataVolumePerFileBytes() {
        // With 100 columns, 2.5 rows, 6 images and 4 packets: 3000 + 53.6 + 138.8 = 3192.4, times
        // 1.25 gives 3990.5 bytes.
        return (fColumns * fRows * BYTES_PER_PIXEL * fNImages + (PACKET_HEADER_OVERHEAD_BYTES * fNPacketsPerFile) + FILE_HEADER_FOOTER_OVERHEAD_BYTES) * SPW_OVERHEAD_FACTOR;
    }

    protected Double getDataVolumePerExposureMb() {
        // Per-file bytes are scaled by the number of files and detectors, then converted to MB.
        return  getDataVolumePerFileBytes() * fTotalFiles * BYTES_TO_MB_CONVERSION_FACTOR * fNumberOfDetectors ;
    }

    private Double getDurationPerExposure() {
        // This counts the frames in each group plus the gaps between groups, adds a reset per
        // integration, and drops the last reset. With 10 groups, NFrames 1, gap 0, resets 1 and 3
        // integrations: (10 + 1) * 3 - 1 = 32 frames.
        Double lGroupGapAndResetTime =   (((fGroups * (fNFrames + fGroupGap) - fGroupGap + fNumResets2) * fIntegrations) -fNumResets2) * fFrameReadTime;
        // At most getTotalBuffers files add their image frames, so 5 files of 6 images add 2 * 6 =
        // 12 frames, for 44 frame times in total.
        Double lDuration=  lGroupGapAndResetTime + (Math.min(fTotalFiles, getTotalBuffers()) * fNImages *fFrameReadTime);
        return lDuration;
    }

    public Double getExposureSsrDataRateMbPerSec() {
        Double lDataRate=  getDataVolumePerExposureMb() / getDurationPerExposure();
        printDataRateParameters(lDataRate);
        return lDataRate;
    }



    //Debug Utilities
    protected void printDataRateParameters(Double iDataRate) {
        // Printing happens only when the system property is exactly "true".
        if(System.getProperty("print.jwst.data.rate.params", "false").equals("true")) {
            System.out.print(getDataRateParameterText(iDataRate));
        }
    }

    /**
     * The volume and duration are computed again here, so the text shows fresh values.
     */
    protected String getDataRateParameterText(Double iDataRate) {
        return "\n" +
                "Observation: " + fObservationNumber + "\n" +
                "Template: " + fTemplate + "\n" +
                "Exposure: " + fExposureNumber + "\n" +
                "PCS Mode: " + fPcsMode + "\n" +
                "Subarray: " + fSubarray + "\n" +
                "ReadoutPattern: " + fReadoutPattern+ "\n" +
                "Groups: " + fGroups+ "\n" +
                "Integrations: " + fIntegrations+ "\n" +
                "NFrames: " + fNFrames+ "\n" +
                "FrameReadTime: " + fFrameReadTime+ "\n" +
                "GroupGap: " + fGroupGap+ "\n" +
                "NumResets2: " + fNumResets2+ "\n" +
                "NumberOfDetectors: " + fNumberOfDetectors+ "\n" +
                "Rows: " + fRows+ "\n" +
                "Columns: " + fColumns+ "\n" +
                "NImagesMax: " + fNImagesMax+ "\n" +
                "NImages: " + fNImages+ "\n" +
                "TotalImages: " + fTotalImages+ "\n" +
                "RowsPerPacketMax: " + fRowsPerPacketMax+ "\n" +
                "RowsPerPacket: " + fRowsPerPacket+ "\n" +
                "RowsPerFile: " + fRowsPerFile+ "\n" +
                "NPacketsPerFile: " + fNPacketsPerFile+ "\n" +
                "TotalFiles: " + fTotalFiles+ "\n" +
                "DataVolumePerFileBytes: " + getDataVolumePerFileBytes()+ "\n" +
                "DataVolumePerExposureMB: " + getDataVolumePerExposureMb()+ "\n" +
                "DurationPerExposure: " + getDurationPerExposure()+ "\n" +
                "DataRateMB/sec: " + iDataRate+ "\n";

    }


}
