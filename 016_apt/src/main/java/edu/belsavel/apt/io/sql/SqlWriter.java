package edu.belsavel.apt.io.sql;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * Writes exported statements as a script for isql: one transaction, with every statement's errors
 * counted in #AOK, committed only when there were none.
 */
public interface SqlWriter {

    /**
     * Written after each statement: ends its batch and adds its error status to #AOK.
     */
    String ERROR_HANDLING = "go\nupdate #AOK set aok = aok+@@error\ngo";

    default void writeTransactionErrorHandlingStart(Writer iWriter) throws IOException {
        iWriter.append("\n")
                // a table that counts the error returns of the statements
                .append("create table #AOK (aok int)\n")
                .append("go\n")
                .append("begin transaction\n")
                .append("go\n")
                .append("insert into #AOK values (0)\n")
                .append("go\n\n");
    }

    /**
     * Each statement (a multi-row record as its inserts) followed by the error handling.
     */
    default void writeRecords(List<? extends SqlStatement<?>> iStatements, Writer iWriter) throws IOException {
        for (SqlStatement<?> lStatement : iStatements) {
            for (SqlStatement<?> lPart : lStatement.stream().toList()) {
                iWriter.append(lPart.sql()).append("\n").append(ERROR_HANDLING).append("\n\n");
            }
        }
    }

    /**
     * Commits when #AOK counted no errors, else rolls back and raises an error naming the program.
     */
    default void writeTransactionErrorHandlingCloseout(int iProgramId, Writer iWriter) throws IOException {
        iWriter.append("declare @aok int\n")
                .append("select @aok = aok from #AOK\n")
                .append("if @aok = 0\n")
                .append("   begin\n")
                .append("      commit transaction\n")
                .append("      print 'No SQL Errors occurred...The transaction has been committed.'\n")
                .append("   end\n")
                .append("else\n")
                .append("   begin\n")
                .append("      rollback transaction\n")
                .append("      raiserror('>>> There were SQL Errors for proposal ").append(String.valueOf(iProgramId))
                .append("...The transaction has been rolled back.', 10, 1)\n")
                .append("   end\n")
                .append("go\n")
                .append("drop table #AOK\n")
                .append("go\n");
    }
}
