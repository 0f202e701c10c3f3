package edu.belsavel.jwst.apt.model.msa;

import com.google.common.base.Preconditions;

import edu.belsavel.apt.io.MastExporter;
import edu.belsavel.dang.DataAvailabilityNotice;
import edu.belsavel.jwst.apt.io.AptDataAvailabilityNoticeGenerator;
import edu.belsavel.jwst.apt.io.JwstProposalFile;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.PreImageTde;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportFileAction;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ExportPreImagesAction extends TinaExportFileAction<JwstProposalSpecification> {

    private static final String RELEASE = "RELEASE";
    private static final String PPS_TO_DMS_DAN = "PPS_TO_DMS_DAN";
    private static final String DATA_DIR = "PREIMAGE_DATA";
    private static final String ACK_DIR = "PREIMAGE_ACK";
    private static final String PREIMAGE_PATH = "PREIMAGE_PATH";


    public static final String DAN_DIR_DEFAULT = "preImage/dan";
    public static final String DATA_DIR_DEFAULT = "preImage/data";
    private static final String ACK_DIR_DEFAULT = "preImage/ack";
    private static final String PREIMAGE_PATH_DEFAULT = "/portal/Download/file/JWST/preimage/";
    public static final String PRE_IMAGE_EXPORT_UPDATE_REFERENCE = "jwst.preimage.references";
    public static final String INTERNAL_PROTOCOL = "internal://";
    public static final String ONLINE_PROTOCOL = "https://";
    public static final String FILE_PROTOCOL = "file://";

    /**
     * Pattern is year, day-of-year (DDD), then hours, minutes, seconds and milliseconds with no
     * separators.
     */
    private static final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-DDD'T'HHmmssSSS");

    /**
     * Files written during the current export; exportFile clears it, saveFile appends to it, and
     * the DAN generator receives it.
     */
    private final Collection<File> fFilesForDanExport = new ArrayList<>();


    /**
     * Preconditions.checkNotNull throws NullPointerException for a null document before the
     * superclass sees it.
     */
    public ExportPreImagesAction(JwstProposalSpecification iDocument) {
        super("Export NIRSpec MSA Catalog Associated Images", Preconditions.checkNotNull(iDocument));
    }

    @Override
    public String getType() {
        return "preimage";
    }

    @Override
    public String getExtension() {
        return "fits";
    }

    @Override
    public ExportResult doExport(String arg0) throws IOException {
        // The given name is ignored; exports always go to the default directory.
        return exportFile(getDefaultDirectory());
    }

    public File browseForFilename() {
        // No browsing; the PreImage files are saved under the default directory.
        return getDefaultDirectory();
    }

    /**
     * A non-numeric proposal ID yields 0, so generated names start with "jw00000".
     */
    private int getPropId() {
        try {
            return Integer.parseInt(getDocument().getProposalID());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Example: proposal 1234, number 2, edit number 5 gives "jw01234002_005_pre-image.fits"; the
     * widths are minimums, so larger values make the name longer.
     */
    public String generateName(int iNumber) {
        final int version = getDocument().getBelsaVelEditNumber();
        return String.format("jw%05d%03d_%03d_pre-image.fits", getPropId(), iNumber, version);
    }

    /**
     * Builds an ID from a fixed prefix plus the current time in sDateFormat.
     */
    private String generateDanID() {
        final String timestamp = sDateFormat.format(Calendar.getInstance().getTime());
        return String.format("PPS-DMS_PreImage_%s", timestamp);
    }

    private String generateDanName(String iDanId) {
        return String.format("%s_DAN.xml", iDanId);
    }

    private String generateRootURL(File iDefaultDir) {
        assert iDefaultDir != null;
        return getEnv(PPS_TO_DMS_DAN, String.format("%s%s", FILE_PROTOCOL, iDefaultDir.getAbsolutePath())).replaceAll(" ", "%20");
    }

    private String generateDataUrl(File defaultDirectory) {
        return String.format("%s/%s", generateRootURL(defaultDirectory), getEnv(DATA_DIR, DATA_DIR_DEFAULT));
    }

    /**
     * Same as the data URL but with the ack directory and a trailing slash.
     */
    private String generateDanAckUrl(File defaultDirectory) {
        return String.format("%s/%s/", generateRootURL(defaultDirectory), getEnv(ACK_DIR, ACK_DIR_DEFAULT));
    }

    /**
     * RELEASE is matched case-insensitively; when it is unset it is treated as an empty string,
     * which falls to the default branch.
     */
    private DataAvailabilityNotice.DanEnv generateDanEnv() {
        final String currentRelease = System.getenv(RELEASE);
        switch (currentRelease == null ? "" : currentRelease.toLowerCase()) {
            case "develop":
                return DataAvailabilityNotice.DanEnv.DEV;
            case "test":
                return DataAvailabilityNotice.DanEnv.TEST;
            case "operational":
                return DataAvailabilityNotice.DanEnv.OPS;
            default:
                // Fall back to dev if the env var is unset or unknown.
        }
        return DataAvailabilityNotice.DanEnv.DEV;
    }

    public static String getOnlineReference(String iFilename) {
        return ONLINE_PROTOCOL + MastExporter.getMastHost() + "/" +
                getEnv(PREIMAGE_PATH, PREIMAGE_PATH_DEFAULT) + "/" + iFilename;
    }

    /**
     * The name comes from the counter. An existing file of that name is overwritten by
     * FileOutputStream. The caller gets the online reference rather than the local path.
     */
    private String saveFile(File iDefaultDirectory, InputStream iInput, int iCounter) throws IOException {
        final String filename = generateName(iCounter);
        final File output = new File(iDefaultDirectory, filename);

        try (FileOutputStream outputStream = new FileOutputStream(output)) {
            JwstProposalFile.saveFile(outputStream, iInput);
        }

        fFilesForDanExport.add(output);

        return getOnlineReference(filename);
    }

    private void updateReference(PreImageTde iPreImageTde, String iReference) {
        // The element's reference is rewritten only when the jwst.preimage.references system
        // property parses as true; Boolean.valueOf ignores case.
        if (Boolean.valueOf(System.getProperty(PRE_IMAGE_EXPORT_UPDATE_REFERENCE, "false"))) {
            iPreImageTde.setPreImage(iReference);
        }
    }

    @Override
    public ExportFileResult exportFile(File iDefaultDirectory) throws IOException {

        // Clearing first keeps files from an earlier export out of this export's notice.
        fFilesForDanExport.clear();

        // A new processor is made on each call, so file numbering restarts at 1 for every export.
        new AttachedPreimagesProcessor() {

            /**
             * Writes the given stream to a file
             *
             * @param iInput
             * @return - online reference to the saved contents
             */
            @Override
            protected String saveToFile(InputStream iInput) throws IOException {
                // Always the fixed "preImage/data" subdirectory, whatever DATA_DIR holds; mkdirs
                // creates any missing parents.
                final File preImageDirectory = new File(iDefaultDirectory, DATA_DIR_DEFAULT);
                preImageDirectory.mkdirs();
                // The counter is only advanced by process after a save succeeds, so each saved
                // file gets the next number.
                return saveFile(preImageDirectory, iInput, getCounter());

            }

            @Override
            protected void updateFileReference(PreImageTde iPreImageTde, String iReference) {
               updateReference(iPreImageTde, iReference);
            }

        }.process(getDocument());
        // An empty list means nothing was saved, so no notice is written and a message result is
        // returned instead.
        if (!fFilesForDanExport.isEmpty()) {
            final AptDataAvailabilityNoticeGenerator danGenerator = new AptDataAvailabilityNoticeGenerator();

            danGenerator.setFiles(fFilesForDanExport);
            final File danDirectory = new File(iDefaultDirectory, DAN_DIR_DEFAULT);
            // mkdir only creates the last level; its "preImage" parent already exists because
            // saving at least one file ran mkdirs on "preImage/data".
            danDirectory.mkdir();
            danGenerator.setDanDir(danDirectory);
            danGenerator.setFileRoot(generateDataUrl(iDefaultDirectory));
            danGenerator.setAckDir(generateDanAckUrl(iDefaultDirectory));
            danGenerator.setDanEnv(generateDanEnv());
            danGenerator.generate();
            return new ExportFileResult(iDefaultDirectory, ExportStatus.SUCCESS);
        }
        else {
            return new ExportFileResult("Proposal contains no PreImages");
        }
    }

    /**
     * Falls back only when the variable is unset; a variable set to an empty string is returned as
     * is.
     */
    private static String getEnv(String iEnvVariableName, String iDefault) {
        assert iEnvVariableName != null;
        final String value = System.getenv(iEnvVariableName);
        return value != null ? value : iDefault;
    }


    /**
     * Walks the document's PreImageTde elements, saves each distinct local pre-image once through
     * saveToFile, and reports the resulting reference through updateFileReference.
     */
    abstract public static class AttachedPreimagesProcessor {

        /**
         * Number for the next saved file; starts at 1 and grows by one per saved file.
         */
        private int fCounter = 1;

        protected int getCounter() {
            return fCounter;
        }

        /**
         * This method enables subclasses to only process PreImageTdes that meet
         * given criteria.
         */
        protected boolean shouldProcess(PreImageTde iPreImageTde) {
            return true;
        }


        /**
         * Must consume the stream and return the reference that will be recorded for this
         * pre-image.
         */
        protected abstract String saveToFile(InputStream iInput) throws IOException;

        protected abstract void updateFileReference(PreImageTde iPreImageTde, String iReference);

        public void process(JwstProposalSpecification iDocument) throws IOException {

            final List<PreImageTde> preImageTdes = iDocument.getChildren(PreImageTde.class);

            // Maps each original pre-image string, protocol included, to its online reference, so
            // repeated references reuse one saved file.
            final Map<String, String> references = new HashMap<>();
            for (PreImageTde preImageTde : preImageTdes) {

                // Ignore PreImageTdes we should not be processing.
                if (!shouldProcess(preImageTde)) {
                    continue;
                }

                // If there is no PRE_IMAGE, or the PRE_IMAGE is already a URL, no further action is needed.
                final String preImage = preImageTde.getPreImage();
                // Empty, missing or already-online references need no file.
                if (preImage == null || preImage.isEmpty() || preImage.startsWith(ONLINE_PROTOCOL)) {
                    continue;
                }

                // A pre-image already saved in this run gets the same reference without writing
                // another file.
                if (references.containsKey(preImage)) {
                    updateFileReference(preImageTde, references.get(preImage));
                    continue;
                }

                // Process local within proposal.
                if (preImage.startsWith(INTERNAL_PROTOCOL)) {

                    final String fileName = preImage.substring(INTERNAL_PROTOCOL.length());

                    // Skip if already exported.
                    if (references.containsKey(fileName)) {
                        continue;
                    }
                    // The previous proposal file is preferred over the current one, and it is read
                    // as a jar (zip) archive.
                    final File file = iDocument.getPreviousFile() == null ? iDocument.getFile() :
                            iDocument.getPreviousFile();
                    if (file != null && file.exists()) {
                        try (final JarFile jar = new JarFile(file)) {
                            // Find the entry in the proposal file and get an input stream to it.
                            final Enumeration enumEntries = jar.entries();
                            while (enumEntries.hasMoreElements()) {
                                final JarEntry entry = (JarEntry) enumEntries.nextElement();
                                // Only the first entry with that exact name is used; if no entry
                                // matches, nothing is saved and no error is logged.
                                if (entry.getName().equals(fileName)) {

                                    final String onlinePath;
                                    try (final InputStream is = jar.getInputStream(entry)) {
                                        onlinePath = saveToFile(is);
                                        updateFileReference(preImageTde, onlinePath);
                                    }

                                    references.put(preImage, onlinePath);
                                    fCounter++;

                                    break;
                                }
                            }
                        }
                    } else {
                        // Logged when neither proposal file is available on disk.
                        MessageLogger.getInstance().writeError(this,
                                fileName + " is not part of the proposal.");
                    }
                } else if (preImage.startsWith(FILE_PROTOCOL)) {
                    final String filePath = preImage.substring(FILE_PROTOCOL.length());
                    final String onlinePath;
                    try (final InputStream is = new FileInputStream(filePath)) {
                        onlinePath = saveToFile(is);
                        updateFileReference(preImageTde, onlinePath);
                    }


                    references.put(preImage, onlinePath);

                    fCounter++;
                }
            }
        }
    }
}
