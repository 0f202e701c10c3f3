package edu.belsavel.hst.database;

import com.microsoft.sqlserver.jdbc.SQLServerDataSource;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Optional;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/**
 * Abstracts details of connecting to two different database products based on properties set up in
 * client code.
 */
public class DatabaseConnector {

    private static final String sNAME = "edu.belsavel";

    public final static Logger LOGGER = Logger.getLogger(sNAME);

    // Mode to indicate if we will create the database connections using Kerberos integrated authentication
    private static final boolean KERBEROS_MODE = Optional.ofNullable(System.getProperty("db.kerberos.mode"))
            .map("YES"::equalsIgnoreCase)
            .orElseGet(() -> Optional.ofNullable(System.getenv("DB_KERBEROS_MODE"))
                    .map("YES"::equals)
                    // If not specified, default to non-Kerberos mode
                    .orElse(false));

    /**
     * Default length of time we will attempt to connect before giving up. This value can be
     * configured by defining the system property apt.db.connection.timeout (value in seconds).
     */
    public final static Duration DEFAULT_TIMEOUT;

    static {
        // Read once, at class load. The value is in seconds, and a non-integer such as "2m" falls
        // back to 120 seconds.
        String timeoutProperty = System.getProperty("apt.db.connection.timeout", "120"); // 120 = 2 minutes
        Duration timeout;
        try {
            timeout = Duration.ofSeconds(Integer.parseInt(timeoutProperty));
        } catch (NumberFormatException e) {
            timeout = Duration.ofSeconds(120);
            LOGGER.severe(String.format(
                    "Failed to parse '%s' as integer, defaulting to 120s timeout for database connections", timeoutProperty));
        }
        DEFAULT_TIMEOUT = timeout;
    }

    /** Identifies the type of database product to connect to, along with its JDBC URL format. */
    public enum DbType {
        /**
         * The port is fixed. The first %s is the server and the second is the database.
         */
        SYBASE("jdbc:sybase:Tds:%s:9992/%s"),
        /**
         * Chosen once, when the class loads. The Kerberos form relies on integrated security, so
         * no user or password is passed for it.
         */
        SQLSERVER(KERBEROS_MODE ? "jdbc:sqlserver://%s;databaseName=%s;integratedSecurity=true;authenticationScheme=JavaKerberos;"
                : "jdbc:sqlserver://%s;databaseName=%s");

        private final String fUrlFormat;

        private DbType(String iUrlFormat) {
            fUrlFormat = iUrlFormat;
        }
    }

    /**
     * Defines the names of properties and environment variables that provide details necessary to connect
     * to a particular database.
     */
    public enum DbPropertySet {

        /**
         * Arguments in order are: server property, database property, user property, password
         * property, database environment variable, server environment variable, type property,
         * default type. ASSIST and PMDB both take the server from DSQUERY.
         */
        ASSIST( "apt.db.server", "apt.db", "apt.db.user", "apt.db.pass", "ASSIST_DB", "DSQUERY", "apt.db.type", DbType.SQLSERVER),
        PMDB("apt.db.pmdb.server", "apt.db.pmdb", "apt.db.pmdb.user", "apt.db.pmdb.pass", "SPSS_DB", "DSQUERY", "apt.db.pmdb.type", DbType.SQLSERVER),
        PPS("apt.db.pps.server", "apt.db.pps", "apt.db.pps.user", "apt.db.pps.pass", "PPS_DB_NAME", "PPS_DB_SERVER", "apt.db.pps.type", DbType.SQLSERVER),
        RPS("apt.db.rps.server", "apt.db.rps", "apt.db.rps.user", "apt.db.rps.pass", "RPS_DB_NAME", "RPS_DB_SERVER", "apt.db.rps.type", DbType.SQLSERVER),
        PROPER("apt.db.proper.server", "apt.db.proper", "apt.db.proper.user", "apt.db.proper.pass", "PROPER_DB_NAME", "PROPER_DB_SERVER", "apt.db.proper.type", DbType.SQLSERVER),
        APTDB("apt.db.aptdb.server", "apt.db.aptdb", "apt.db.aptdb.user", "apt.db.aptdb.pass", "APT_DB_NAME", "APT_DB_SERVER", "apt.db.aptdb.type", DbType.SQLSERVER),
        LEAVE("apt.db.leave.server", "apt.db.leave", "apt.db.leave.user", "apt.db.leave.pass", "LEAVE_DB_NAME", "LEAVE_DB_SERVER", "apt.db.leave.type", DbType.SQLSERVER);
        
        // The properties providing the name of the target server and database
        private final String fServerProperty;
        private final String fDbProperty;

        // The property names for the user and password. These are not used when using Kerberos authentication
        private final String fDbUserProperty;
        private final String fDbPasswordProperty;

        // The property for the database type (SYBASE or SQLSERVER) and the type used when it is not set
        private final String fDbTypeProperty;
        private final DbType fDbDefaultType;

        // The environment variables for the database name and server, used as a last resort
        private final String DATABASE_ENVIRONMENT_VARIABLE;
        private final String SERVER_ENVIRONMENT_VARIABLE;

        /**
         * The parameter order puts the database environment variable before the server one, which
         * is the reverse of the field declarations.
         */
        private DbPropertySet(
                String iServer, String iDb, String iDbUser, String iDbPass, String iDB_Env, String iServer_Env, String iDbType, DbType iDbDefaultType) {
            fServerProperty = iServer;
            fDbProperty = iDb;
            fDbUserProperty = iDbUser;
            fDbPasswordProperty = iDbPass;
            fDbTypeProperty = iDbType;
            fDbDefaultType = iDbDefaultType;
            DATABASE_ENVIRONMENT_VARIABLE = iDB_Env;
            SERVER_ENVIRONMENT_VARIABLE = iServer_Env;
        }

        /**
         * Fetch the type of the database from the configured properties
         */
        private DbType getDbType(Properties iProperties) {
            // Lookup order is the given properties, then system properties, then the set's default
            // type.
            String lDbTypeName = null;
            if (iProperties != null) {
                lDbTypeName = iProperties.getProperty(fDbTypeProperty);
            }
            if (lDbTypeName == null) {
                lDbTypeName = System.getProperty(fDbTypeProperty);
            }
            // valueOf is case-sensitive and requires an exact constant name. For example,
            // "sqlserver" throws IllegalArgumentException instead of falling back to the default
            // type.
            DbType lDbType = lDbTypeName == null ? fDbDefaultType : DbType.valueOf(lDbTypeName);
            if (lDbType == null) {
                throw new IllegalStateException("Database type must be one of: " +
                        Arrays.toString(DbType.values()));
            }
            return lDbType;
        }

        /**
         * Return the url to the database service built from the server and database names.
         */
        private String getDbUrl(String server, String database, Properties iProperties) {
            // The server fills the first %s of the format and the database the second.
            return String.format(getDbType(iProperties).fUrlFormat, server, database);
        }

        public String getServerProperty() {
            return fServerProperty;
        }
        
        public String getDbProperty() {
            return fDbProperty;
        }
    }

    /**
     * User designated server to connect to
     */
    private String fServer;

    /**
     * User designated database name
     */
    private String fDatabase;

    /**
     * User account to connect to the database
     */
    private String fAccount;

    /**
     * User password to connect to the database. may be null if using Kerberos authentication
     */
    private String fPassword;

    /**
     * The established connection to the database, or null if it has not yet been established
     */
    private Connection fConnection = null;

    /**
     * Specifies the type of database to connect to
     */
    private DbType fDbType;

    /**
     * JDBC URL obtained from server and database parameters
     */
    private String fDBUrl;

    /**
     * Map of servers to passwords read from the user's password file.
     */
    private final HashMap<String, String> fServerMap = new HashMap<>();

    public DbType getDbType() {
        return fDbType;
    }

    /**
     * Configure the connection URL and credentials.
     *
     * @return true if the configuration succeeded
     */
    public boolean configureDBConnection() {
        return configureDBConnection(DbPropertySet.ASSIST);
    }


    /**
     * Configure the connection URL and credentials.
     *
     * @return true if the configuration succeeded
     */
    public boolean configureDBConnection(DbPropertySet iPropertySet) {
        return configureDBConnection(iPropertySet, null);
    }

    /**
     * Configure the connection URL and credentials.
     *
     * @param iPropertySet Defines the names of the properties that will be used to locate the database server,
     *                     database name, and database credentials
     * @param iProperties  Defines the actual server, name, and credentials to use. null can and should
     *                     be provided in most cases since the point of these properties is that they
     *                     may be configured at the user's home directory level.
     * @return true if the configuration succeeded
     */
    public boolean configureDBConnection(DbPropertySet iPropertySet, Properties iProperties) {
        // The type is resolved first, so an unknown type name throws before anything else is
        // configured. In Kerberos mode the account and password steps never run and both fields
        // stay null. The account must be set before the password, because the password file is
        // named after the account.
        fDbType = iPropertySet.getDbType(iProperties);
        return configureDBUrl(iPropertySet, iProperties) &&
                (KERBEROS_MODE || configureAccount(iPropertySet, iProperties) && configurePassword(iPropertySet, iProperties));
    }

    private boolean configureDBUrl(DbPropertySet iPropertySet, Properties iProperties) {
        if (configureServer(iPropertySet, iProperties) && configureDatabase(iPropertySet, iProperties)) {
            // The resolved name is used only in the URL. fServer keeps the configured form for the
            // password lookup and toString().
            fDBUrl = iPropertySet.getDbUrl(resolveServer(), fDatabase, iProperties);
            debug("Configured database connection string: " + fDBUrl);
            return true;
        }
        return false;
    }

    // Append the default domain to an unresolvable server name without one
    private String resolveServer() {
        // The name lookup can block on DNS. Only an unresolvable name with no dot gets the default
        // suffix. A dotted name is passed through unchanged even if it does not resolve.
        String lServer = fServer;
        try {
            InetAddress.getByName(lServer);
        } catch (UnknownHostException e) {
            debug("Unknown host: " + lServer);
            if (!lServer.contains(".")) {
                lServer = lServer + ".internal.example";
            }
        }
        debug("Using server: " + lServer);
        return lServer;
    }

    /**
     * Define which database server we will connect to.
     *
     * @param iPropertySet Defines the names of the properties that will be used to locate the database server,
     *                     database name, and database credentials
     * @param iProperties  Defines the actual server, name, and credentials to use. null can and should
     *                     be provided in most cases since the point of these properties is that they
     *                     may be configured at the user's home directory level.
     */
    private boolean configureServer(DbPropertySet iPropertySet, Properties iProperties) {
        if (iProperties != null) {
            fServer = iProperties.getProperty(iPropertySet.fServerProperty);
        }
        if (fServer == null) {
            fServer = System.getProperty(iPropertySet.fServerProperty);
        }
        // If the property is missing from both sources and the environment variable is unset, this
        // throws rather than returning false.
        if (fServer == null) {
            // Use the server identifier set up in science users' environments as a last resort
            if (System.getenv(iPropertySet.SERVER_ENVIRONMENT_VARIABLE) == null) {
                throw new IllegalStateException("You must define the " + iPropertySet.fServerProperty + " property or the " +
                        iPropertySet.SERVER_ENVIRONMENT_VARIABLE + " environment variable.");
            }
            fServer = System.getenv(iPropertySet.SERVER_ENVIRONMENT_VARIABLE);
        }

        if (fServer != null) {
            // Lowercased so it matches the lower-cased server keys read from the password file.
            fServer = fServer.toLowerCase();
        }
        debug("Server set to " + fServer);
        return fServer != null;
    }

    private boolean configureDatabase(DbPropertySet iPropertySet, Properties iProperties) {
        if (iProperties != null) {
            fDatabase = iProperties.getProperty(iPropertySet.fDbProperty);
        }
        if (fDatabase == null) {
            fDatabase = System.getProperty(iPropertySet.fDbProperty);
        }
        if (fDatabase == null) {
            // Use the database identifier set up in science users' environments as a last resort
            if (System.getenv(iPropertySet.DATABASE_ENVIRONMENT_VARIABLE) == null) {
                throw new IllegalStateException("You must define the " + iPropertySet.fDbProperty + " property or the " +
                        iPropertySet.DATABASE_ENVIRONMENT_VARIABLE + " environment variable.");
            }
            fDatabase = System.getenv(iPropertySet.DATABASE_ENVIRONMENT_VARIABLE);
        }

        if (fDatabase != null) {
            // Lowercased here. It is later compared with db_name() ignoring case.
            fDatabase = fDatabase.toLowerCase();
        }
        debug("Requested database is " + fDatabase);
        return fDatabase != null;
    }

    /**
     * Define which user account is trying to connect to the database. We can normally derive the user
     * name directly.
     */
    private boolean configureAccount(DbPropertySet iPropertySet, Properties iProperties) {
        if (iProperties != null) {
            fAccount = iProperties.getProperty(iPropertySet.fDbUserProperty);
        }
        if (fAccount == null) {
            fAccount = System.getProperty(iPropertySet.fDbUserProperty);
        }
        if (fAccount == null) {
            // Falls back to the OS login name, so in practice this step succeeds whenever
            // user.name is set.
            fAccount = System.getProperty("user.name");
        }

        debug("User set to " + fAccount);
        return fAccount != null;
    }

    /**
     * Password for the user to connect to the database. It is taken from the given properties, the
     * system properties, or else the user's password file. Not used if we are using the SQL Server
     * Kerberos-based integrated security
     *
     * @param iProperties defined properties to configure with
     */
    private boolean configurePassword(DbPropertySet iPropertySet, Properties iProperties) {
        if (iProperties != null) {
            fPassword = iProperties.getProperty(iPropertySet.fDbPasswordProperty);
        }
        if (fPassword == null) {
            fPassword = System.getProperty(iPropertySet.fDbPasswordProperty);
        }

        if (fPassword == null) {
            if (loadDBPasswords()) {
                // The key is the lower-cased server name as configured, not the name returned by
                // resolveServer(). File entries must therefore use the short form if the
                // configuration does.
                fPassword = fServerMap.get(fServer);
            }
        }
        debug("Password " + (fPassword == null ? "not " : "") + "found for server " + fServer);
        return fPassword != null;
    }

    /**
     * Attempt to load passwords from the Sybase DB password file. The file is looked for in $ACAREA,
     * then in $SYBASE/stbin, and finally in the directory named by the user.home system property.
     *
     * @return true if the map of passwords has been loaded. False will result if the password file
     *         could not be located or read.
     */
    private boolean loadDBPasswords() {
        // Try to locate the user's database password file
        File lUserDatFile = null;
        // If ACAREA is set, SYBASE is not consulted even when the ACAREA file is missing. The home
        // directory is tried only when the chosen file is absent or unreadable.
        if (System.getenv("ACAREA") != null) {
            debug("Environment variable ACAREA = " + System.getenv("ACAREA"));
            lUserDatFile = new File(System.getenv("ACAREA") + "/" + fAccount + ".dat");
            debug("Password file: " + lUserDatFile.getPath());
        } else {
            debug("Environment variable ACAREA is undefined");
            if (System.getenv("SYBASE") != null) {
                debug("Environment variable SYBASE = " + System.getenv("SYBASE"));
                lUserDatFile = new File(System.getenv("SYBASE") + "/stbin/" + fAccount + ".dat");
                debug("Password file: " + lUserDatFile.getPath());
            } else {
                debug("Environment variable SYBASE is undefined");
            }
        }
        if (lUserDatFile == null || !lUserDatFile.canRead()) {
            debug("Unable to read " + lUserDatFile);
            lUserDatFile = new File(System.getProperty("user.home") + "/" + fAccount + ".dat");
            debug("Password file: " + lUserDatFile.getPath());
        }
        if (!lUserDatFile.canRead()) {
            debug("Unable to read " + lUserDatFile);
            return false;
        }

        // Now read the cryptic password file - each record is of the form...
        // <server> <password>\n
        try {
            BufferedReader lReader = new BufferedReader(new FileReader(lUserDatFile));
            String lLine = null;
            // The first whitespace-separated token is the server name, lower-cased, and the second
            // is the password. Extra tokens are ignored. A later line for the same server
            // overwrites an earlier one, and entries accumulate across calls on this instance.
            while ((lLine = lReader.readLine()) != null) {
                StringTokenizer lTokenizer = new StringTokenizer(lLine);
                String lServer = lTokenizer.nextToken().toLowerCase();
                String lPassword = lTokenizer.nextToken();
                fServerMap.put(lServer, lPassword);
            }
            lReader.close();
        } catch (IOException e) {
            debug("Failed to read user password file: " + lUserDatFile);
            e.printStackTrace();
            return false;
        }
        debug("Successfully read user passwords");
        return true;
    }

    /**
     * Release all database connection resources.
     */
    public void destroy() {
        // Close errors are ignored. The field is cleared regardless, so the next getConnection()
        // reconnects.
        try {
            if (fConnection != null) {
                fConnection.close();
            }
        } catch (SQLException lException) {
        }
        fConnection = null;
    }

    /**
     * Establish a database connection if one is not already available, and check that the
     * connected database is the requested one.
     *
     * NOTE: callers of this method must interrogate the return value to know if the connection attempt
     * was successful.
     *
     * @return the Connection that should be used to query the database, or null if a connection
     * could not be established.
     */
    private Connection getConnection() {
        String lDbName;
        // The connection is made and checked once. Later calls return the cached connection
        // without checking it again, until destroy() clears it.
        if (fConnection == null) {
            try {
                connect();
                try {
                    ResultSet lResults =
                            fConnection.prepareStatement("select db_name()").executeQuery();
                    // An empty result gives a placeholder name, which then fails the database-name
                    // check.
                    if (lResults.isBeforeFirst()) {
                        lResults.next();
                        lDbName = lResults.getString(1);
                    } else {
                        lDbName = "<Error During DB Name Query>";
                    }
                } catch (SQLException lException) {
                    error("Connection problem in DatabaseConnector.getConnection", lException);
                    lDbName = "<unknown>";
                }
                debug("Actual connection is " + lDbName + ": " + fConnection);
                // db_name() must match the configured database, ignoring case. On a mismatch the
                // connection is closed and the exception escapes to the caller. A failed name
                // query yields a placeholder name, which also fails this check.
                if ((lDbName == null) || (!lDbName.equalsIgnoreCase(fDatabase))) {
                    destroy();
                    throw new IllegalStateException("Tried to get a connection to " + fDatabase +
                            " but connected to " + lDbName);
                }
            } catch (Exception ex) {
                error("Error in db connection:\n" + ex.getMessage());
                ex.printStackTrace();
                // Only IllegalStateException is rethrown. SQL, GSS and other failures are logged,
                // and the method returns whatever fConnection holds, normally null.
                if (ex instanceof IllegalStateException) {
                    throw (IllegalStateException) ex;
                }
            }
        }
        return fConnection;
    }

    /**
     * Establish a database connection. Throws SQLException on fail.
     */
    private void connect() throws SQLException {
        // Without a JAAS login config, a native GSS credential for the OS user is passed to the
        // data source. With one, the Java GSS classes and DriverManager are used. Both branches
        // set sun.security.jgss.native, which applies to the whole JVM.
        if (KERBEROS_MODE) {
            // if a 'java.security.auth.login.config' system property value is found then use
            // ticket caching and sun.security.krb5 jgss lib to connect
            if (System.getProperty("java.security.auth.login.config") == null) {
                // use the system kerberos commands instead of the java classes
                // to manage the authentication process
                System.setProperty("sun.security.jgss.native", "true");

                // set up the gss kerberos credentials
                GSSManager manager = GSSManager.getInstance();
                try {
                    // The credential is for the OS login name, not fAccount. A lifetime of 0
                    // requests GSSCredential.DEFAULT_LIFETIME.
                    String lUser = System.getProperty("user.name");

                    // create a gss name for the user
                    GSSName name = manager.createName(lUser, GSSName.NT_USER_NAME);
                    // create credentials for the user to login to kerb
                    GSSCredential credential = manager.createCredential(name, 0,
                            new Oid("1.2.840.113554.1.2.2"),
                            GSSCredential.INITIATE_ONLY);
                    SQLServerDataSource ds = new SQLServerDataSource();
                    ds.setURL(fDBUrl);
                    ds.setGSSCredentials(credential);

                    debug(String.format("Attempting connection to '%s'", fDBUrl));
                    debug("Attempting Kerberos connection.");

                    // make the connection to the server
                    fConnection = ds.getConnection();
                } catch (GSSException eX) {
                    // Wrapped as an unchecked exception. Since it is not an IllegalStateException,
                    // getConnection() logs it and returns null.
                    throw new RuntimeException(eX);
                }
            } else {
                // setLoginTimeout is global to DriverManager, so the 15-second limit also applies
                // to other connections opened through it in this JVM.
                System.setProperty("sun.security.jgss.native", "false");
                // limit login attempts to 15 seconds
                DriverManager.setLoginTimeout(15);

                debug(String.format("Attempting connection to '%s'", fDBUrl));
                debug("Attempting Kerberos connection.");

                fConnection = DriverManager.getConnection(fDBUrl);
            }
        } else {
            debug("Attempting username/password connection");
            fConnection = DriverManager.getConnection(fDBUrl, fAccount, fPassword);
        }
    }

    /**
     * Get the database connection with the option of setting a timeout.
     *
     * @return Connection to the database
     */
    public synchronized Connection getConnection(Duration iTimeout) {
        // The connect runs on a worker thread while this thread polls once a second. An exception
        // thrown by the worker, including the IllegalStateException for a database mismatch, ends
        // that thread and never reaches the caller, who only sees null.
        Thread lThread = new Thread(this::getConnection);
        lThread.start();
        try {
            long start = System.currentTimeMillis();
            int iTimer = 0;
            // The wait is rounded up to whole seconds. For example, a 2500 ms timeout polls at 0,
            // 1000 and 2000 ms and so waits about 3000 ms. A zero or negative timeout skips the
            // loop entirely.
            while (fConnection == null && iTimer < iTimeout.toMillis()) {
                if (!lThread.isAlive()) {
                    error("Connection attempt failed.");
                    break;
                }
                Thread.sleep(1000L);
                iTimer += 1000;
                info(String.format("Actual elapsed millis: %s%n", (System.currentTimeMillis() - start)));
            }

            lThread.interrupt();
            if (fConnection == null) {
                warning("Timeout connecting to database " + fDBUrl);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return fConnection;
    }

    /**
     * Prepares a statement (query) for execution, setting a 10 second timeout.
     *
     * @param iQueryTemplate SQL text of the statement
     * @return the prepared statement
     * @throws SQLException if the query is malformed, or failure to connect to DB
     */
    public PreparedStatement prepareStatement(String iQueryTemplate) throws SQLException {
        info(String.format("Preparing: %s", iQueryTemplate));
        // This connects on first use with no timeout beyond the driver's own. Use
        // getConnection(Duration) beforehand to bound the wait.
        PreparedStatement lStatement = getConnection().prepareStatement(iQueryTemplate);
        // Each statement is limited to 10 seconds. executeUpdate sets the same limit again for
        // statements created elsewhere.
        lStatement.setQueryTimeout(10);
        return lStatement;
    }

    /**
     * Use this method to query the database with something other than a single string argument as
     * input.
     *
     * @param iQuery Query to use.
     */
    public ResultSet getQryInfo(PreparedStatement iQuery) {
        try {
            // Returns null on SQLException, so callers must check for null before reading results.
            return iQuery.executeQuery();
        } catch (SQLException lException) {
            warning("Error in select " + iQuery + "\n" + lException.getMessage());
            lException.printStackTrace();
            return null;
        }
    }

    /**
     * Use this method to update the database with something other than a single string argument as
     * input.
     *
     * @param iUpdate Update statement to use
     */
    public void executeUpdate(PreparedStatement iUpdate) throws SQLException {
        iUpdate.setQueryTimeout(10);
        iUpdate.executeUpdate();
    }


    /**
     * Debug output goes only to LOGGER, at INFO level, and not to MessageLogger.
     */
    private static void debug(String iMessage) {

        LOGGER.info(iMessage);
    }

    private static void info(String iMessage) {

        MessageLogger.getInstance().writeInfo(sNAME, iMessage);
        LOGGER.info(iMessage);
    }

    private static void warning(String iMessage) {

        MessageLogger.getInstance().writeWarning(sNAME, iMessage);
        LOGGER.warning(iMessage);
    }

    private static void error(String iMessage) {

        MessageLogger.getInstance().writeError(sNAME, iMessage);
        LOGGER.severe(iMessage);
    }

    private static void error(String iMessage, Throwable ex) {

        MessageLogger.getInstance().writeError(sNAME, iMessage, ex);
        LOGGER.severe(String.format("%s%n%s", iMessage, ex.toString()));
    }

    /*
     * Manual checks of connections to development databases.
     * Each test sets up the system properties it needs before connecting.
     */

    public static void main(String[] args) {

        testAssist();
        testPMDB();
        testAPTDB();
    }

    public static void testAssist() {
        // System properties set here are process-wide and stay set for the later tests. Setting
        // the JAAS login config selects the DriverManager branch of the Kerberos mode.
        System.setProperty("apt.db", "assist");
        System.setProperty("apt.db.server", "dbserver-a.example");
        System.setProperty("java.security.krb5.conf", "/etc/krb5.conf");
        System.setProperty("java.security.auth.login.config", "/etc/SQLJDBCDriver.conf");

        DatabaseConnector lDevConn = new DatabaseConnector();
        lDevConn.configureDBConnection(DbPropertySet.ASSIST);
        if (lDevConn.getConnection(DEFAULT_TIMEOUT) == null) {
            System.out.println("Connect failed to " + lDevConn.fDBUrl);
        } else {
            System.out.println("Connect succeeded to " + lDevConn.fDBUrl);
        }
    }

    public static void testPMDB() {
        System.setProperty("apt.db.pmdb", "sogs_rep");
        System.setProperty("apt.db.pmdb.server", "dbserver-a.example");
        System.setProperty("java.security.krb5.conf", "/etc/krb5.conf");
        System.setProperty("java.security.auth.login.config", "/etc/SQLJDBCDriver.conf");

        DatabaseConnector lDevConn = new DatabaseConnector();
        lDevConn.configureDBConnection(DbPropertySet.PMDB);
        if (lDevConn.getConnection(DEFAULT_TIMEOUT) == null) {
            System.out.println("Connect failed to " + lDevConn.fDBUrl);
        } else {
            System.out.println("Connect succeeded to " + lDevConn.fDBUrl);
        }
    }

    public static void testAPTDB() {
        System.setProperty("apt.db.aptdb", "apt_dev");
        System.setProperty("apt.db.aptdb.server", "dbserver-b.example");
        System.setProperty("java.security.krb5.conf", "/etc/krb5.conf");
        System.setProperty("java.security.auth.login.config", "/etc/SQLJDBCDriver.conf");

        DatabaseConnector lDevConn = new DatabaseConnector();
        lDevConn.configureDBConnection(DbPropertySet.APTDB);
        if (lDevConn.getConnection(DEFAULT_TIMEOUT) == null) {
            System.out.println("Connect failed to " + lDevConn.fDBUrl);
        } else {
            System.out.println("Connect succeeded to " + lDevConn.fDBUrl);
        }
    }

    @Override
    public String toString() {
        // Shows the server as configured, without any suffix added by resolveServer().
        return "DbConnector: Server '" + fServer + "'. Database '" + fDatabase + "'.";
    }
}
