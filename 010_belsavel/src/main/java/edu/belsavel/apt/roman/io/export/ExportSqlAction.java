/*
 * Exports a Roman proposal as SQL text. It builds a RomanSqlExporter for the document and passes
 * it to a RomanSqlWriter together with the header provider and the writer.
 */
package edu.belsavel.apt.roman.io.export;

import edu.belsavel.apt.io.sql.SqlExportException;
import edu.belsavel.apt.roman.io.sql.RomanSqlExporter;
import edu.belsavel.apt.roman.io.sql.RomanSqlWriter;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.tina.model.TinaExportActionImproved;

import java.io.IOException;
import java.io.PrintWriter;

public class ExportSqlAction extends TinaExportActionImproved<RomanProposalSpecification> {

    private static final String EXPORT_SQL = "sql";

    public ExportSqlAction(RomanProposalSpecification iProposal, HeaderProvider iProvider) {
        super("Export " + EXPORT_SQL.toUpperCase() + " file [.sql]...", EXPORT_SQL, iProvider, iProposal);
        addEngineeringModeExportHint();
    }

    @Override
    public void exportToWriter(PrintWriter iWriter, String iLocationName, HeaderProvider iProvider) throws IOException {
        try {
            RomanSqlExporter lSqlExporter = new RomanSqlExporter(getDocument());
            new RomanSqlWriter().write(getDocument(), lSqlExporter, iProvider, iWriter);
        } catch (SqlExportException ex) {
            // Wraps the SQL failure as its cause, so callers of exportToWriter only handle
            // IOException.
            throw new IOException(ex);
        }
    }

}
