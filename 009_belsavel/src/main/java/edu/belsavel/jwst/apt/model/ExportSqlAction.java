/*
 * Exports the proposal as an SQL file. A JwstSqlExporter is built over the document, and
 * JwstSqlWriter receives the document, that exporter, the location name and the header provider,
 * and writes to the writer. The "sql" constant serves as both the label suffix and the export
 * type.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.jwst.apt.io.sql.JwstSqlExporter;
import edu.belsavel.jwst.apt.io.sql.JwstSqlWriter;
import edu.belsavel.tina.model.TinaExportActionImproved;

import java.io.IOException;
import java.io.PrintWriter;

public class ExportSqlAction extends TinaExportActionImproved<JwstProposalSpecification> {

    private static final String EXPORT_SQL = "sql";

    public ExportSqlAction(JwstProposalSpecification iProposal, HeaderProvider iProvider) {
        super("Export sql file [." + EXPORT_SQL + "]...", EXPORT_SQL, iProvider, iProposal);
        addEngineeringModeExportHint();
    }

    @Override
    public void exportToWriter(PrintWriter iWriter, String iLocationName, HeaderProvider iProvider) throws IOException {
        JwstSqlExporter lSqlExporter = new JwstSqlExporter(getDocument());
        new JwstSqlWriter().write(getDocument(), lSqlExporter, iLocationName, iProvider, iWriter);
    }

}
