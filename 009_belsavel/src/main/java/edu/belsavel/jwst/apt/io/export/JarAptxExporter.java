/*
 * Saves the proposal as a JAR-format aptx file by calling JwstProposalFile.saveAsJar directly in
 * exportFile, instead of going through a PrintWriter. The proposal's auxiliary data goes into the
 * JAR as streams. Those streams are closed and the map emptied after every attempt, whether it
 * succeeds or fails.
 */
package edu.belsavel.jwst.apt.io.export;

import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.io.JwstProposalFile;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.tina.model.TinaDocumentIoInterface;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.tina.model.TinaExportFileAction;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Map;

/**
 * Support for saving a JAR format aptx file.
 */
public class JarAptxExporter extends TinaExportActionImproved<JwstProposalSpecification> {

    public JarAptxExporter(JwstProposalSpecification iProp, HeaderProvider iHeader) {
        super("Export proposal as JAR format aptx file.", "jaraptx", iHeader, iProp);
        addEngineeringModeExportHint();
    }

    @Override
    protected String getDefaultFilename() {
        // For example, a base name "prop" gives "prop-jar.aptx".
        return getFileBasename() + "-jar.aptx";
    }

    @Override
    public void exportToWriter(PrintWriter iWriter, String iLocationName, HeaderProvider iProvider) throws IOException {

    }

    @Override
    public TinaExportFileAction.ExportFileResult exportFile(File iFile) {
        // Maps each auxiliary entry name to a pair whose second element is an open InputStream.
        // The finally block owns closing these streams.
        Map<String, Tuple2<String, InputStream>> lAuxiliaryData = ((JwstProposalSpecification) getDocument()).getAuxiliaryData();
        try {
            JwstProposalFile lFile = new JwstProposalFile(iFile, JwstProposalFile.DEFAULT_META_DATA_PROVIDER);
            // An unmodifiable view is passed so saveAsJar cannot add or remove entries from the
            // map that the finally block cleans up.
            TinaDocumentIoInterface.FILE_RETURN_CODE result = lFile.saveAsJar((JwstProposalSpecification) getDocument(),
                                                                   Collections.unmodifiableMap(lAuxiliaryData));
            // Any return code other than RET_SUCCESS is reported by name in the failure message.
            if (result == TinaDocumentIoInterface.FILE_RETURN_CODE.RET_SUCCESS) {
                return new TinaExportFileAction.ExportFileResult("Exported file");
            } else {
                return new TinaExportFileAction.ExportFileResult("Export Failed: " + result.toString());
            }
        }
        finally {
            // Runs even when saving throws. Each stream is closed, close errors are ignored so the
            // remaining streams still get closed, and then the map is emptied.
            lAuxiliaryData.values().forEach(v -> { try {v.getSecond().close();} catch (IOException e) {} });
            lAuxiliaryData.clear();

        }
    }

}
