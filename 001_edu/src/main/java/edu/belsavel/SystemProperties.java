/*
 * Holds a process-wide run mode and seeds JVM system properties from a classpath resource. setMode
 * picks developer or BelsaVel mode by a case-insensitive name match and can lock out later
 * changes. The query methods read the flags it sets, and developer mode implies BelsaVel mode.
 * loadSystemProperties copies only properties that are not already set, so values given on the
 * command line win.
 */
package edu.belsavel;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SystemProperties {
    
    public static String DEVELOPER_MODE = "Developer";

    public static String BELSAVEL_MODE = "BelsaVel";
    
    private static boolean sLocked = false;
    
    private static boolean sDevMode = false;
    private static boolean sBelsaVelMode = false;
    
    private SystemProperties() {
        // This constructor is private to this class.  Instances of this class cannot be instantiated and never will be.  Use the static methods
    }

    public static boolean setMode(String iMode, boolean iLock) {
    	boolean lSuccess = false;
    	// Once a call passes iLock as true, every later call returns false and leaves both flags
    	// as they are.
    	if (!sLocked) {
    		sDevMode = DEVELOPER_MODE.equalsIgnoreCase(iMode);
    		sBelsaVelMode = BELSAVEL_MODE.equalsIgnoreCase(iMode);
    		sLocked = iLock;

    		// An unrecognised name such as "test" clears both flags and returns false, but the
    		// lock is still applied.
    		lSuccess = (sDevMode || sBelsaVelMode);
    	}
    	return lSuccess;
    }

    public static boolean isBelsaVelMode() {
    	// Developer mode also counts as BelsaVel mode.
    	return (sBelsaVelMode || sDevMode);
    }

    public static boolean isDeveloperMode() {
    	return sDevMode;
    }

    public static void loadSystemProperties(String iPropsFile) {
    	InputStream lPropsStream = SystemProperties.class.getResourceAsStream(iPropsFile);
    	if (lPropsStream != null) {
    		try {
    			Properties lProps = new Properties();
    			lProps.load(lPropsStream);
    			for (String lProp : lProps.stringPropertyNames()) {
    				if (System.getProperty(lProp) == null) {
    					System.setProperty(lProp, lProps.getProperty(lProp));
    				}
    			}
    		} catch (IOException ex) {
    			Logger.getLogger(SystemProperties.class.getName()).log(Level.SEVERE, null, ex);
    		}
    	}
    }

}
