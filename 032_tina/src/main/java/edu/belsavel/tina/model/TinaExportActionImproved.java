/*
 * Writes an export as text to a file. exportFile opens a buffered writer on the given file and
 * passes it, together with the file's name and the header provider set at construction, to the
 * subclass's exportToWriter.
 */
package edu.belsavel.tina.model;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public abstract class TinaExportActionImproved<T extends TinaDocument>
        extends TinaExportFileAction<T> {

    private final String type;
    private final HeaderProvider provider;

    public TinaExportActionImproved(String iName, String iType, HeaderProvider iProvider, T iDocument) {
        super(iName, iDocument);
        type = iType;
        provider = iProvider;
    }

    @Override
    public ExportFileResult exportFile(File iFile) throws IOException {
        // FileWriter truncates an existing file. Try-with-resources flushes and closes the writer
        // even if exportToWriter throws; the exception then propagates, so SUCCESS is returned
        // only after a complete write.
        try (PrintWriter lWriter = new PrintWriter(new BufferedWriter(new FileWriter(iFile)))) {
            exportToWriter(lWriter, iFile.getName(), provider);
        }
        return new ExportFileResult(iFile, ExportStatus.SUCCESS);
    }

    @Override
    public final String getType() {
        return type;
    }


    /**
     * Lets callers write to a writer of their own without passing a header provider; the provider
     * given at construction is used.
     */
    public void exportToWriter(PrintWriter iWriter, String iLocationName)
            throws IOException {
        exportToWriter(iWriter, iLocationName, provider);
    }

    public abstract void exportToWriter(PrintWriter iWriter, String iLocationName,
            HeaderProvider iProvider) throws IOException;

    @Override
    public String toString() {
        // AbstractAction stores the constructor's name under the key "Name", so this returns the
        // action's name.
        return getValue("Name").toString();
    }

    public interface HeaderProvider {
        String getHeader(String iLocationName);
    }
}
