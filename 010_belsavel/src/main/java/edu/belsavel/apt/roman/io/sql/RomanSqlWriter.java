/*
 * Writes a complete SQL script for a proposal. The order is: a header as SQL comments, the
 * compatible RPSDB version, the transaction opening, QUOTED_IDENTIFIER, the exporter's statements,
 * then a closeout that takes the program id. The exporter must already hold its statements when
 * write is called.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.SqlExportException;
import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.apt.io.sql.SqlWriter;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.versioning.RomanCompatibility;
import edu.belsavel.tina.model.TinaExportActionImproved;

import java.io.IOException;
import java.io.Writer;
import java.util.Optional;

public class RomanSqlWriter implements SqlWriter {

    public void write(RomanProposalSpecification iProp, SqlExporter iSqlExporter, TinaExportActionImproved.HeaderProvider iProvider, Writer iWriter) throws IOException, SqlExportException {


        // Header
        iWriter.append(iProvider.getHeader("--"));
        // The RPSDB version is written as an SQL comment line, so it does not affect execution.
        iWriter.append(String.format("%n-- Compatible with RPSDB version %s%n%n", RomanCompatibility.RPSDB.getVersion()));

        // Transaction opening
        writeTransactionErrorHandlingStart(iWriter);

        // Issued after the transaction opening and before any record statements.
        iWriter.append("SET QUOTED_IDENTIFIER ON;\n\n");

        // Now the actual bulk of the sql statements
        writeRecords(iSqlExporter.getSqlStatements(), iWriter);

        // Transaction epilog using the program id from the proposal, or 0 if it has none
        int lPropID = Optional.ofNullable(iProp.getProposalInformation().getProposalID()).orElse(0);
        // A proposal without an id passes 0 to the closeout.
        writeTransactionErrorHandlingCloseout(lPropID, iWriter);
    }
}
