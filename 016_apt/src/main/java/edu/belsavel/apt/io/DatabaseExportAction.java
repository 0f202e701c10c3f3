/*
 * Exports a proposal by having a factory build its SQL statements and running them in order on one
 * JDBC connection as a single transaction. The connection is configured from a fixed property set
 * plus the document's own database properties, and a new one is opened for each export. doExport
 * reports progress as it goes, turns a missing connection or any exception into a FAILURE result
 * carrying a message, and returns SUCCESS only after the commit.
 */
package edu.belsavel.apt.io;

import edu.belsavel.apt.io.sql.SqlExportException;
import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.apt.io.sql.SqlStatement;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.hst.database.DatabaseConnector;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.utilities.progress.ProgressMonitor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.function.Function;

public class DatabaseExportAction<T extends ProposalSpecification> extends TinaExportAction<T> {

    private static final String PROGRESS_TASK_NAME = "Exporting to Database";

    private final Function<T, SqlExporter> fSqlExporterFactory;
    private final DatabaseConnector.DbPropertySet fPropertySet;

    public DatabaseExportAction(T iProposal, Function<T, SqlExporter> iSqlExporterFactory, DatabaseConnector.DbPropertySet iPropertySet) {
        super("Export Send To Database", iProposal);
        addEngineeringModeExportHint();

        fSqlExporterFactory = iSqlExporterFactory;
        fPropertySet = iPropertySet;
    }

    @Override
    public String getType() {
        return "database";
    }

    private Connection getConnection() {
        DatabaseConnector lConnector = new DatabaseConnector();

        // fPropertySet specifies the properties a database definition may have; the proposal's
        // database properties supply those that are defined.
        lConnector.configureDBConnection(fPropertySet, getDocument().getDatabaseProperties());

        // The connector can return null; doExport checks for it and reports a connection failure.
        return lConnector.getConnection(DatabaseConnector.DEFAULT_TIMEOUT);
    }

    /**
     * Builds the SQL exporter for the document and collects its statements.
     *
     * @return the list of Sql statements to be sent to the database
     * @throws SqlExportException
     */
    private List<? extends SqlStatement<?>> getSqlStatements() throws SqlExportException {
        return fSqlExporterFactory.apply(getDocument()).getSqlStatements();
    }

    @Override
    protected ExportResult doExport(String iName) throws Exception {
        ProgressMonitor.setProgress(PROGRESS_TASK_NAME, 0);

        String lStatementToExecute = "<No statement sent>";
        // Try-with-resources closes the connection on every path, including the early return
        // below.
        try (Connection lConnection = getConnection()) {

            if (lConnection == null) {
                return new ExportResult(TinaExportAction.ExportStatus.FAILURE, "FAILED TO CONNECT to the database.\nCheck kerberos tickets (kinit) and connection to the internal network.\n");
            }

            // With auto-commit off, no statement takes effect until commit, and an exception
            // thrown before it leaves the commit unreached.
            lConnection.setAutoCommit(false);

            float lCount = 0;
            List<? extends SqlStatement<?>> sqlStatements = getSqlStatements();
            // Splits 99 percent over the statements, e.g. 3 statements give 33 each, so the last
            // reaches 99 and the finally block sets 100; an empty list gives an infinite increment
            // that the loop never uses.
            float lIncrement = 99f / sqlStatements.size();
            for (SqlStatement<?> lSqlStatement : sqlStatements) {
                ProgressMonitor.setProgress(PROGRESS_TASK_NAME, ++lCount * lIncrement);

                lStatementToExecute = lSqlStatement.sql();
                PreparedStatement lStatement = lConnection.prepareStatement(lStatementToExecute);
                lStatement.execute();
            }
            lConnection.commit();
        } catch (Exception e) {
            return new ExportResult(TinaExportAction.ExportStatus.FAILURE, e.getMessage());
        } finally {
            ProgressMonitor.setProgress(PROGRESS_TASK_NAME, 100);
        }

        return new ExportResult(TinaExportAction.ExportStatus.SUCCESS);
    }
}
