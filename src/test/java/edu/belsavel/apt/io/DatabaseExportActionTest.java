package edu.belsavel.apt.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.belsavel.apt.io.sql.AbstractDatabaseRecord;
import edu.belsavel.apt.io.sql.DatabaseDeleteRecord;
import edu.belsavel.apt.io.sql.DatabaseTable;
import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.apt.io.sql.SqlStatement;
import edu.belsavel.apt.model.TestProposalSpecification;
import edu.belsavel.hst.database.DatabaseConnector;
import edu.belsavel.tina.model.TinaExportAction;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * "Export Send To Database" runs an exporter's statements in one transaction. No real record class
 * compiles yet (they stand in the JWST and Roman parts), so the records here are made like theirs.
 * The database is H2, in SQL Server mode, reached through the connector's Sybase URL (no Sybase
 * driver is on the class path, so the test's driver answers it).
 */
public class DatabaseExportActionTest {

    /** The database's db_name(), which the connector checks. */
    public static String dbName() {
        return "apttest";
    }

    enum Table implements DatabaseTable {
        PROGRAM,
        VISIT;

        enum Level implements DeleteLevel<Level> {
            PROGRAM_LEVEL
        }

        @Override
        public Level getLevel() {
            return Level.PROGRAM_LEVEL;
        }

        @Override
        public String tableName() {
            return name().toLowerCase();
        }
    }

    static final class ProgramRecord extends AbstractDatabaseRecord<Table> {
        ProgramRecord(int iProgram, String iTitle, boolean iParallel) {
            put("program", iProgram);
            put("title", iTitle);
            put("parallel", iParallel);
            put("category", (String) null);
        }

        @Override
        public Table getTable() {
            return Table.PROGRAM;
        }
    }

    static final class VisitsRecord extends MultiValueDatabaseRecord<Table> {
        VisitsRecord(int iProgram) {
            put("program", iProgram);
        }

        void addVisit(int iVisit, String iStatus) {
            DatabaseRecordValues lValues = newValues();
            lValues.put("visit", iVisit);
            if (iStatus != null) {
                lValues.put("status", iStatus);
            }
        }

        @Override
        public Table getTable() {
            return Table.VISIT;
        }
    }

    @Test
    void theProgramIsReplacedInOneTransaction() throws Exception {
        String lUrl = "jdbc:h2:mem:apttest;MODE=MSSQLServer;DB_CLOSE_DELAY=-1";
        try (Connection lDb = DriverManager.getConnection(lUrl); Statement lSql = lDb.createStatement()) {
            lSql.execute("create alias db_name for \"" + getClass().getName() + ".dbName\"");
            lSql.execute("create table program (program int, title varchar(100), parallel char(1), category varchar(10))");
            lSql.execute("create table visit (program int, visit int, status varchar(20) default 'UNKNOWN')");
            lSql.execute("insert into visit values (7, 1, 'DRAFT'), (7, 2, 'DRAFT'), (7, 9, 'DRAFT'), (8, 1, 'DRAFT')");
        }
        Driver lDriver = new SybaseUrlToH2(lUrl);
        DriverManager.registerDriver(lDriver);
        Properties lSaved = (Properties) System.getProperties().clone();
        System.setProperty("apt.db.rps.server", "127.0.0.1");
        System.setProperty("apt.db.rps", "apttest");
        System.setProperty("apt.db.rps.user", "apt");
        System.setProperty("apt.db.rps.pass", "secret");
        System.setProperty("apt.db.rps.type", "SYBASE");
        try {
            VisitsRecord lVisits = new VisitsRecord(7);
            lVisits.addVisit(1, "SCHEDULED");
            lVisits.addVisit(2, "SCHEDULED");
            lVisits.addVisit(3, null);
            // Deletes first, then the records, each split into its statements as the exporters do.
            SqlExporter lExporter = () -> Stream.of(
                            new DatabaseDeleteRecord<>(Table.VISIT).where("program", 7).where("visit", "in", 1, 2),
                            new ProgramRecord(7, "O'Hara's survey", true),
                            lVisits)
                    .flatMap(SqlStatement::stream)
                    .toList();

            DatabaseExportAction<TestProposalSpecification> lAction = new DatabaseExportAction<>(
                    new TestProposalSpecification(), iDoc -> lExporter, DatabaseConnector.DbPropertySet.RPS);
            TinaExportAction.ExportResult lResult = lAction.doExport("database");

            assertEquals(TinaExportAction.ExportStatus.SUCCESS, lResult.result, lResult.message);
            try (Connection lDb = DriverManager.getConnection(lUrl); Statement lSql = lDb.createStatement()) {
                assertEquals(List.of("7|O'Hara's survey|Y|null"),
                        rows(lSql.executeQuery("select program, title, parallel, category from program")));
                // The visit given no status has the table's default, as its column was left out.
                assertEquals(List.of("7|1|SCHEDULED", "7|2|SCHEDULED", "7|3|UNKNOWN", "7|9|DRAFT", "8|1|DRAFT"),
                        rows(lSql.executeQuery("select program, visit, status from visit order by program, visit")));
                lSql.execute("drop all objects");
            }
        } finally {
            System.setProperties(lSaved);
            DriverManager.deregisterDriver(lDriver);
        }
    }

    private static List<String> rows(ResultSet iResults) throws Exception {
        List<String> lRows = new ArrayList<>();
        int lColumns = iResults.getMetaData().getColumnCount();
        while (iResults.next()) {
            List<String> lRow = new ArrayList<>();
            for (int i = 1; i <= lColumns; i++) {
                lRow.add(String.valueOf(iResults.getObject(i)));
            }
            lRows.add(String.join("|", lRow));
        }
        return lRows;
    }

    /**
     * Answers the connector's Sybase URLs with the H2 database.
     */
    private record SybaseUrlToH2(String fH2Url) implements Driver {

        @Override
        public Connection connect(String iUrl, Properties iInfo) throws java.sql.SQLException {
            return acceptsURL(iUrl) ? DriverManager.getConnection(fH2Url) : null;
        }

        @Override
        public boolean acceptsURL(String iUrl) {
            return iUrl.startsWith("jdbc:sybase:");
        }

        @Override
        public DriverPropertyInfo[] getPropertyInfo(String iUrl, Properties iInfo) {
            return new DriverPropertyInfo[0];
        }

        @Override
        public int getMajorVersion() {
            return 1;
        }

        @Override
        public int getMinorVersion() {
            return 0;
        }

        @Override
        public boolean jdbcCompliant() {
            return false;
        }

        @Override
        public Logger getParentLogger() {
            return Logger.getGlobal();
        }
    }
}
