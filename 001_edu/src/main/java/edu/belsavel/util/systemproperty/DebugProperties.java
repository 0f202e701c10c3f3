package edu.belsavel.util.systemproperty;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Debug property handler.
 */
public class DebugProperties extends PropertyHandler {
	
	// properties
	private static final String DEBUG = "Debug"; // boolean

	// instance variables
	private boolean debug = false;

	/**
	 * The default property file is DebugProperties.properties, loaded
	 * relative to this class. A system property overrides the default.
	 */
	public DebugProperties(String stringIn, boolean defaultIn) {
		// Later sources win when present: the default, then the properties file, then the system
		// property of the same name. Any value other than "true", in any case, gives false.
		debug = defaultIn;
		
		String propertyString = defaultProperties.getProperty(stringIn);
		if (propertyString != null)
			debug = propertyString.equalsIgnoreCase ("true");
		
		String sValue = System.getProperty(stringIn);
		if (sValue != null)
			debug = sValue.equalsIgnoreCase("true");

		// Printed once for each handler constructed, whatever the resolved value.
		System.out.println("[DebugProperties] " + stringIn + ": " + debug);
	}
	
	/**
	 * Same as the two-argument constructor with a default of false.
	 */
	public DebugProperties(String stringIn) {
		this(stringIn, false);
	}

	/**
	 * Print the string to standard output if debug is enabled.
	 */
	public void println(String stringIn) {
		if (debug)
			System.out.println(stringIn) ;
	}
	
    /**
     * Add a label for each property. This concrete implementation adds a single
     * property to the list.
     * 
     * @param result
     */
    public void getProperties(String prefix, ArrayList result) {
        // The label uses "Debug" whatever name the handler was built with. For example, prefix
        // "Stats" gives "Stats.Debug".
        String key = prefix + "." + DEBUG;
        result.add(key);
    }


    /**
     * Get the type for a given property name.
     */
    public Class getPropertyType(String propertyName) {
        return boolean.class;
    }
	
	/**
	 * Get the editable status of the property.
	 */
	public boolean isEditable(String propertyName) {
		return true;
	}
	

    /**
     * Set the properties using the map from the Servlet request. 
     */
    public void setProperties(String prefix, HashMap map) {
	    // The request key has a ".value" suffix, e.g. "Dump.Debug.value". An absent key sets the
	    // flag to false instead of keeping it.
	    String key = prefix + "." + DEBUG + ".value";
        SystemProperty.println("Debug", "[DebugProperties.setProperties] looking for '" + key + "'.");
        String value = (String)map.get(key);
        SystemProperty.println("Debug", "[DebugProperties.setProperties] got '" + value + "'.");
        debug = (value != null) && (value.equalsIgnoreCase("true"));
        SystemProperty.println("Debug", "[DebugProperties.setProperties] set to '" + debug + "'.");
    }
	
	/**
	 * Set the property. Sets debug only if the name is the Debug flag.
	 */
	public void setProperty(String propertyName, String propertyValue) {
		// no-op if this is not one of our properties.
		if (propertyName.equals(DEBUG)) {
			debug =  (propertyValue != null) && (propertyValue.equalsIgnoreCase("true"));
		}
	}

	/**
	 * Set the property. Sets debug only if the name is the Debug flag.
	 */
	public void setProperty(String propertyName, boolean propertyValue) {
		// no-op if this is not one of our properties.
		if (propertyName.equals(DEBUG)) {
			debug =  propertyValue;
		}
	}

	/**
	 * Get the property as a String.
	 */
	public String getStringProperty(String propertyName) {
		// Ignores propertyName. getBooleanProperty instead returns false for any name other than
		// "Debug".
		return String.valueOf(debug);
	}

	/**
	 * Get the property as a boolean. 
	 */
	public boolean getBooleanProperty(String propertyName) {
		if (DEBUG.equals(propertyName)) {
			return debug;
		} else {
			return false;
		}
	}

	/**
	 * Get the name of the property file containing default values.
	 * @return String
	 */
	protected String getPropertiesFilename() {
		// Drops the package. "edu.belsavel.util.systemproperty.DebugProperties" becomes
		// "DebugProperties.properties".
		String name = getClass().getName();
		int dotPosition = name.lastIndexOf(".");
		name = name.substring(dotPosition+1) + ".properties";
		return name;
	}
}
