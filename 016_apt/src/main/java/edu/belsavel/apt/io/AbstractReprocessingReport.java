/*
 * Writes a plain-text reprocessing report for a proposal. Subclasses implement
 * reportChangeMessages and pass writeChangeMessageFile the proposal ID, the target file and the
 * prebuilt report text, which follows a one-line header. Write failures are logged at SEVERE and
 * not rethrown.
 */
package edu.belsavel.apt.io;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractReprocessingReport<T extends AbstractReprocessingReport<?>> {

    protected AbstractReprocessingReport() {
    }

    public abstract void reportChangeMessages(File iFile);
    private final Logger logger = Logger.getLogger(this.getClass().getName());

    protected final void writeChangeMessageFile(String iProposalID, File iFile, StringBuilder iStringValue) {
        try (Writer lWriter = new FileWriter(iFile)) {
            writeChangeMessage(iProposalID, lWriter, iStringValue);
            logger.log(Level.INFO, "Reprocess report written to: " + iFile);
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "Error writing reprocess report: ", ex);
        }
    }

    private void writeChangeMessage(String iProposalID, Writer iWriter, StringBuilder iReportText) throws IOException {
        // The newline is appended to the ID argument, so the header ends its line before the blank
        // line and the report text.
        iWriter.write(String.format("Reprocessing visit status change information for %s", iProposalID + "\n"));
        iWriter.write("\n" + iReportText);
    }

}
