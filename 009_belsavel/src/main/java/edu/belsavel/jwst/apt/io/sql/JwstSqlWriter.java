/*
 * Turns an exported proposal into a SQL script. The script is a header comment, the transaction
 * start, the exporter's statements and the transaction closeout, written in that order. When the
 * export raises SqlExportException, an error comment block is written instead of the script.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.SqlExportException;
import edu.belsavel.apt.io.sql.SqlStatement;
import edu.belsavel.apt.io.sql.SqlWriter;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.tina.model.TinaExportActionImproved;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Optional;

public class JwstSqlWriter implements SqlWriter {

    public void write(JwstProposalSpecification iProp, JwstSqlExporter iSqlExporter, String iLocationName, TinaExportActionImproved.HeaderProvider iProvider, Writer iWriter) throws IOException {

        // Falls back to 0 when the proposal, its information or its ID is null; the same value
        // goes into the header and the closeout.
        int lPropID = Optional.ofNullable(iProp)
                .map(JwstProposalSpecification::getProposalInformation)
                .map(JwstProposalInformation::getProposalID)
                .orElse(0);

        try {
            // Statements are fetched before anything is written, so an export failure raised here
            // leaves only the error comment in the output.
            List<SqlStatement<?>> lSqlStatements = iSqlExporter.getSqlStatements();

            writeHeader(lPropID, iLocationName, iProvider, iWriter);
            writeTransactionErrorHandlingStart(iWriter);
            writeRecords(lSqlStatements, iWriter);
            writeTransactionErrorHandlingCloseout(lPropID, iWriter);
        } catch (SqlExportException ex) {
            MessageLogger.getInstance().writeError(this, ex.getMessage());
            writeError(ex.getMessage(), iProvider, iWriter);
        } catch (Exception ex) {
            MessageLogger.getInstance().writeError(this, ex.getMessage());
            throw new IOException("No records written. Please check your program for errors." );
        }
    }

    private void writeHeader(int iPropId, String iLocationName, TinaExportActionImproved.HeaderProvider iProvider, Writer iWriter) throws IOException {
        // The first line is an Emacs mode line; the block comment after it carries the file name,
        // proposal ID, PPSDB version, provider lines prefixed with "**", and a usage line.
        iWriter.append("-- -*- mode:sql; eval: (sql-highlight-ms-keywords) -*-\n--\n")
                .append("/*\n")
                .append("** ").append(iLocationName).append(": SQL to load proposal ").append(String.valueOf(iPropId)).append(" into a PPSDB.").append("\n")
                .append("** Compatible with PPSDB Version ").append(JwstSqlExporter.getPmdbVersion()).append("\n")
                .append(iProvider.getHeader("**"))
                .append("** USAGE: isql -D pps_apt_dev < ").append(iLocationName).append("\n")
                .append("*/\n");
    }

    private void writeError(String iMessage, TinaExportActionImproved.HeaderProvider iProvider, Writer iWriter) throws IOException {
        iWriter.append("/*\n");
        iWriter.append(iProvider.getHeader(" **"));
        iWriter.append(" **\n ** ");
        // Prefixes every line of a multi-line message, so "a\nb" is written as " ** a" and " ** b"
        // and stays inside the comment.
        iWriter.append(iMessage.replace("\n", "\n ** "));
        iWriter.append("\n */\n");
    }
}
