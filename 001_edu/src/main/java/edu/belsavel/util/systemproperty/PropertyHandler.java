package edu.belsavel.util.systemproperty;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

/**
 * Base class for collections of properties. 
 */
public abstract class PropertyHandler {

	/**
	 * default properties for subclasses. 
	 */
	protected Properties defaultProperties;
	
	/**
	 * Constructor.
	 */
	protected PropertyHandler() {
		// Runs before any subclass field initializer or constructor body. getPropertiesFilename
		// overrides must not depend on subclass state.
		String sFilename = getPropertiesFilename();
		loadDefaultProperties(sFilename);
	}
	
	/**
	 * Get the list of Properties.
	 */	
	abstract void getProperties(String prefix, ArrayList result);

	/**
	 * Get the type for a given property name.
	 */	
	abstract Class getPropertyType(String propertyName);
	
	/**
	 * Get the editable status of the property.
	 */
	abstract boolean isEditable(String propertyName); 
	
	/**
	 * Get the property as a String.
	 */
	abstract String getStringProperty(String propertyName);

	/**
	 * Get the property as a boolean. 
	 */
	abstract boolean getBooleanProperty(String propertyName);

    /**
     * Set the properties from the list. The list has the property name as the
     * key and the new value as the value. 
     */
    abstract public void setProperties(String prefix, HashMap map);
	
	/**
	 * Set the value of the property. 
	 * @param propertyName String property name
	 * @param propertyValue String new value for the property
	 */
	abstract void setProperty(String propertyName, String propertyValue);
	
	/**
	 * Set the value of the property. 
	 * @param propertyName String property name
	 * @param propertyValue boolean new value for the property
	 */
	abstract void setProperty(String propertyName, boolean propertyValue);
	
	/**
	 * Get the name of the property file containing default values.
	 * @return String
	 */
	protected String getPropertiesFilename() {
		String name = "";
		name = getClass().getName();
		// Keeps the simple class name. getResourceAsStream then resolves it relative to the
		// subclass's own package.
		int dotPosition = name.lastIndexOf(".");
		name = name.substring(dotPosition+1) + ".properties";
		return name;
	}
	
	/**
	 * Load the default properties.
	 */
	protected void loadDefaultProperties(String sFilenameIn) {
		InputStream propertiesStream = getClass().getResourceAsStream(sFilenameIn);
		// Created before loading so that after an IOException lookups find an empty table and fall
		// back to defaults.
		defaultProperties = new Properties();
		try {
			defaultProperties.load(propertiesStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
