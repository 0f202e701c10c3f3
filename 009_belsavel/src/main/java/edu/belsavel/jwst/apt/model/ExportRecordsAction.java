/*
 * Builds a JwstSqlExporter over the proposal and hands it to JwstRecordsWriter, which writes the
 * result to the given writer. EXPORT_TYPE names the export, while FILE_EXTENSION supplies both the
 * menu label suffix and the extension that getExtension reports.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.jwst.apt.io.export.JwstRecordsWriter;
import edu.belsavel.jwst.apt.io.sql.JwstSqlExporter;
import edu.belsavel.tina.model.TinaExportActionImproved;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * A Tina file-export action that writes the proposal's internal representation
 * as a JSON *.records.json file.
 */
public class ExportRecordsAction extends TinaExportActionImproved<JwstProposalSpecification> {

    private static final String EXPORT_TYPE = "records";

    /**
     * Yields the two-part extension "records.json" rather than just the export type, so the output
     * file name ends in .records.json.
     */
    private static final String FILE_EXTENSION = EXPORT_TYPE + ".json";

    public ExportRecordsAction(JwstProposalSpecification iProposal, HeaderProvider iProvider) {
        super("Export records.json file [." + FILE_EXTENSION + "]...", EXPORT_TYPE, iProvider, iProposal);
    }

    @Override
    public void exportToWriter(PrintWriter iWriter, String iLocationName, HeaderProvider iProvider) throws IOException {
        JwstSqlExporter lSqlExporter = new JwstSqlExporter(getDocument());
        new JwstRecordsWriter().write(lSqlExporter, iWriter);
    }

    @Override
    protected String getExtension() {
        return FILE_EXTENSION;
    }

}
