/*
 * Runs the database export against an in-memory H2 database in SQL Server mode and checks that
 * program 7's association-candidate rows are replaced while program 8's rows are left alone. The
 * test seeds the tables over a plain H2 connection. It registers a driver that routes jdbc:sybase:
 * URLs to H2 and sets the apt.db.pps.* system properties. It then exports two deletes followed by
 * the two records' statements, and reads the tables back as pipe-joined strings. A finally block
 * undoes the driver registration, the property changes and the popup suppression, so later tests
 * see the JVM as it was.
 */
package edu.belsavel.jwst.apt.io.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.belsavel.apt.io.DatabaseExportAction;
import edu.belsavel.apt.io.sql.DatabaseDeleteRecord;
import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.apt.io.sql.SqlStatement;
import edu.belsavel.apt.model.TestProposalSpecification;
import edu.belsavel.hst.database.DatabaseConnector;
import edu.belsavel.tina.model.TinaExportAction;

import gov.nasa.gsfc.util.MessageLogger;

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
 * "Export Send To Database" with the JWST association candidate records: the program's old rows
 * are deleted and the records' rows inserted, in one transaction. The database is H2 in SQL Server
 * mode, reached through the connector's Sybase URL (no Sybase driver is on the class path, so the
 * test's driver answers it).
 */
public class AssociationCandidatesDatabaseExportTest {

    /** The database's db_name(), which the connector checks. */
    public static String dbName() {
        // Name matching the database name in the H2 URL and in the apt.db.pps property.
        return "apttest";
    }

    @Test
    void theProgramsCandidatesAreReplacedInTheDatabase() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after this first connection closes,
        // so the export and the checks see the same tables.
        String lUrl = "jdbc:h2:mem:apttest;MODE=MSSQLServer;DB_CLOSE_DELAY=-1";
        try (Connection lDb = DriverManager.getConnection(lUrl); Statement lSql = lDb.createStatement()) {
            // Maps the SQL function db_name() to the static dbName() above, so the connector's
            // name check runs on H2.
            lSql.execute("create alias db_name for \"" + getClass().getName() + ".dbName\"");
            lSql.execute("create table association_candidates (program int, apt_id varchar(20),"
                    + " association_candidate_id varchar(20), type varchar(20), reason varchar(200))");
            lSql.execute("create table observation_association_candidates (program int, observation int,"
                    + " association_candidate_id varchar(20))");
            // Program 7's row is expected to disappear. Program 8's row must survive, which proves
            // the delete is limited to program 7.
            lSql.execute("insert into association_candidates values (7, 'old', 'c0', 'MOSAIC', 'old'), (8, 'o001', 'c9', 'MOSAIC', 'kept')");
            lSql.execute("insert into observation_association_candidates values (7, 5, 'c0'), (8, 1, 'c9')");
        }
        // The custom driver is registered only after seeding, and seeding uses an H2 URL that the
        // custom driver does not accept.
        Driver lDriver = new SybaseUrlToH2(lUrl);
        DriverManager.registerDriver(lDriver);
        // Keeps a copy of the system properties so the finally block can put them back after the
        // apt.db.pps.* values below.
        Properties lSaved = (Properties) System.getProperties().clone();
        System.setProperty("apt.db.pps.server", "127.0.0.1");
        System.setProperty("apt.db.pps", "apttest");
        System.setProperty("apt.db.pps.user", "apt");
        System.setProperty("apt.db.pps.pass", "secret");
        // The SYBASE type makes the connector use a jdbc:sybase: URL, which only SybaseUrlToH2
        // accepts.
        System.setProperty("apt.db.pps.type", "SYBASE");
        // Suppressing popups keeps a failed export from blocking a batch run with a dialog.
        MessageLogger.getInstance().setSuppressAllPopups(true);
        try {
            AssociationCandidatesRecord lCandidates = new AssociationCandidatesRecord(7);
            lCandidates.addMultiObsAssociation("o001", "c1000", AssociationCandidatesRecord.AssociationType.MOSAIC);
            lCandidates.addMultiObsAssociation("o002", "c1000", AssociationCandidatesRecord.AssociationType.MOSAIC);
            lCandidates.addSingleObservationAssocId("o003");
            ObservationAssociationCandidatesRecord lObservations = new ObservationAssociationCandidatesRecord(7);
            lObservations.addObservation(1, "c1000");
            lObservations.addObservation(2, "c1000");
            // Deletes first, then the records, each as its statements, as the exporters give them.
            SqlExporter lExporter = () -> Stream.of(
                            new DatabaseDeleteRecord<>(JwstDbTable.ASSOCIATION_CANDIDATES).where("program", 7),
                            new DatabaseDeleteRecord<>(JwstDbTable.OBSERVATION_ASSOCIATION_CANDIDATES).where("program", 7),
                            lCandidates,
                            lObservations)
                    .flatMap(SqlStatement::stream)
                    .toList();

            // The document argument is ignored and every document gets the same exporter; the PPS
            // property set is the connection configured by the apt.db.pps.* properties above.
            DatabaseExportAction<TestProposalSpecification> lAction = new DatabaseExportAction<>(
                    new TestProposalSpecification(), iDoc -> lExporter, DatabaseConnector.DbPropertySet.PPS);
            lAction.export("database");

            // The result message is passed as the assertion text, so a failure shows the export's
            // own reason.
            TinaExportAction.ExportResult lResult = lAction.getExportResult();
            assertEquals(TinaExportAction.ExportStatus.SUCCESS, lResult.result, lResult.message);
            // This reconnects with the H2 URL directly, bypassing the test driver.
            try (Connection lDb = DriverManager.getConnection(lUrl); Statement lSql = lDb.createStatement()) {
                // The single-observation candidate has no apt_id, and takes the record's shared type.
                assertEquals(List.of("7|null|o003|OBSERVATION", "7|o001|c1000|MOSAIC", "7|o002|c1000|MOSAIC", "8|o001|c9|MOSAIC"),
                        rows(lSql.executeQuery("select program, apt_id, association_candidate_id, type"
                                + " from association_candidates order by program, apt_id")));
                // Program 7's old row (7, 5, 'c0') is gone and the two new observation rows are
                // present.
                assertEquals(List.of("7|1|c1000", "7|2|c1000", "8|1|c9"),
                        rows(lSql.executeQuery("select * from observation_association_candidates order by program, observation")));
                // Because DB_CLOSE_DELAY keeps the database alive, its tables would otherwise stay
                // in the JVM for later tests.
                lSql.execute("drop all objects");
            }
        } finally {
            MessageLogger.getInstance().setSuppressAllPopups(false);
            System.setProperties(lSaved);
            // Deregistering keeps later tests from having jdbc:sybase: URLs answered by H2.
            DriverManager.deregisterDriver(lDriver);
        }
    }

    /**
     * Turns each row into its columns joined by "|". JDBC columns start at 1, and String.valueOf
     * turns a SQL NULL into "null", so a row (7, NULL, 'o003', 'OBSERVATION') becomes
     * "7|null|o003|OBSERVATION". An empty result gives an empty list.
     */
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
            // Returning null for an unaccepted URL follows the JDBC Driver contract, so
            // DriverManager moves on and tries the other registered drivers.
            return acceptsURL(iUrl) ? DriverManager.getConnection(fH2Url) : null;
        }

        @Override
        public boolean acceptsURL(String iUrl) {
            // Only the prefix is checked; the rest of the URL (server, database) is ignored
            // because every match goes to the one H2 URL.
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
