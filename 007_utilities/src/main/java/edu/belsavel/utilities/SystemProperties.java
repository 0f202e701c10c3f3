package edu.belsavel.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The mode is held in static fields, so one setting applies to the whole process.
 */
public class SystemProperties {
    /**
     * setMode compares iMode case-insensitively against the current values of these mode fields.
     */
    static public String DEVELOPER_MODE = "Developer";
    static public String PC_MODE = "PC";
    static public String BELSAVEL_MODE = "BelsaVel";
    static public String SSC_MODE = "SSC";
    static public String IPAC_MODE = "IPAC";
    
    private SystemProperties() {}
    
    private static boolean sDevMode = false;
    private static boolean sPcMode = false;
    private static boolean sBelsaVelMode = false;
    private static boolean sSscMode = false;
    private static boolean sIpacMode = false;
    
    private static boolean sLocked = false;
    
    /**
     * Sets the current user mode (PC, BelsaVel, SSC, Developer)
     *
     * @param iMode The mode to be set
     * @param iLock True to prevent any later change of the mode
     * @return True if a known mode was set, false otherwise or if the mode is locked
     */
    public static boolean setMode(String iMode, boolean iLock) {
        // Once locked, every call returns false and changes nothing, even for a known mode.
        if (!sLocked) {
            // At most one of the mode flags ends up true. An unknown or null mode clears all of
            // them.
            sDevMode = DEVELOPER_MODE.equalsIgnoreCase(iMode);
            sPcMode = PC_MODE.equalsIgnoreCase(iMode);
            sBelsaVelMode = BELSAVEL_MODE.equalsIgnoreCase(iMode);
            sSscMode = SSC_MODE.equalsIgnoreCase(iMode);
            sIpacMode = IPAC_MODE.equalsIgnoreCase(iMode);
            
            // The lock is taken even when iMode is unknown, which freezes all the flags at false.
            sLocked = iLock;
            
            return (sDevMode || sPcMode || sBelsaVelMode || sSscMode || sIpacMode);
        } else {
            return false;
        }
    }

    /**
     * @return True if the developer mode is chosen, false otherwise.
     */
    public static boolean isDeveloperMode() {
        return sDevMode;
    }

    /**
     * @return True if the IPAC (Roman science center) mode is chosen or developer mode is active.
     */
    public static boolean isIpacMode() {
        return sIpacMode || isDeveloperMode();
    }

    /**
     * @return True if the PC mode is chosen or developer mode is active, false otherwise.
     */
    public static boolean isPcMode() {
        // The modes nest: Developer implies PC, PC implies BelsaVel, and BelsaVel implies SSC. So
        // isSscMode is true for any known mode.
        return sPcMode || isDeveloperMode();
    }

    /**
     * @return True if the BelsaVel mode is chosen or the PC mode is chosen or developer mode is active, false otherwise.
     */
    public static boolean isBelsaVelMode() {
        return sBelsaVelMode || isPcMode();
    }

    /**
     * @return True if the SSC mode is chosen or the BelsaVel mode is chosen or the PC mode is chosen or developer mode is active, false otherwise.
     */
    public static boolean isSscMode() {
        return sSscMode || isBelsaVelMode();
    }

    /**
     * Loads system properties from a resource that is a property file.
     */
    public static void loadSystemProperties(String iResource) {
        // A name without a leading "/" resolves relative to this class's package. A missing
        // resource gives null, which the stream overload ignores.
        loadSystemProperties(SystemProperties.class.getResourceAsStream(iResource));
    }
    
    /**
     * Loads system properties from a properties file.
     *
     */
    public static void loadSystemProperties(File iPropsFile) throws FileNotFoundException {
        loadSystemProperties(new FileInputStream(iPropsFile));
    }
    
    /**
     * Loads system properties from a properties stream. A null stream is ignored.
     */
    public static void loadSystemProperties(InputStream iInputStream) {
        if (iInputStream != null) {
            try {
                Properties lProperties = new Properties();
                lProperties.load(iInputStream);
                // This runs only after load has read the whole stream. A read failure therefore
                // sets no properties at all.
                loadSystemProperties(lProperties);
            } catch (IOException ex) {
                Logger.getLogger(SystemProperties.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    /**
     * Puts any properties in the properties object into the system properties if
     * the property is *not* currently set.
     *
     * @param iProperties The properties to copy
     */
    public static void loadSystemProperties(Properties iProperties) {
        // Values already set, for example with -D on the command line, win over the file. Only
        // entries whose key and value are both strings are copied.
        for (String lProp : iProperties.stringPropertyNames()) {
            if (System.getProperty(lProp) == null) {
                System.setProperty(lProp, iProperties.getProperty(lProp));
            }
        }
    }
}
