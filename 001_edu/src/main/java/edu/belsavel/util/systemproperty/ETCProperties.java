package edu.belsavel.util.systemproperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Property handler for the ETC settings.
 */
public class ETCProperties extends PropertyHandler {

	// instance variables
	private HashMap propertyValues;
	/**
	 * Field initializers run after PropertyHandler's constructor, so defaultProperties is already
	 * loaded when this constructor body runs.
	 */
	private boolean isEditable = false;

	// properties
	private static final String IS_EDITABLE = "isEditable";  // boolean
	
	/**
	 * Constructor.
	 */
	public ETCProperties() {
		// Must exist before the loads below, which put into it.
		propertyValues = new HashMap();
		
		// load initial property values. 
		loadBooleanProperty("Web");
		// Flags are stored as Boolean and Url as a String. Url stays null when neither source
		// gives it, and then its type and string value come back null.
		loadBooleanProperty("Threads");
		loadBooleanProperty("SynphotLocal");
		loadBooleanProperty("DumpBlackboard");
		loadBooleanProperty("WriteOutputFiles");
		loadBooleanProperty("ForEver");
		loadBooleanProperty("Multipart");
        loadStringProperty("Url");
	}
	
    /**
     * Add a label for each property, plus one for the isEditable flag.
     * @param result
     */
    public void getProperties(String prefix, ArrayList result) {
    	// Labels follow HashMap order, not load order. The isEditable label is always last.
    	Set keys = propertyValues.keySet();
        Iterator iter = keys.iterator();
        while (iter.hasNext()) {
        	String next = (String)iter.next();
        	result.add(prefix + "." + next);
        }
        result.add(prefix + "." + IS_EDITABLE);
    }


    /**
     * Get the type for a given property name.
     */
    public Class getPropertyType(String propertyName) {
    	if (propertyName == null) {
    		SystemProperty.println("Debug", "[ETCProperties.getStringProperty] null propertyName.");
    		return null;
    	}
    	
		// The isEditable flag is held in its own field, not in propertyValues.
		if (propertyName.equals(IS_EDITABLE)) {
			return boolean.class;
		}
    	
    	Object value = propertyValues.get(propertyName);
		if (value == null) {
			System.out.println("[ETCProperties.getStringProperty] did not find property '" + propertyName + "'.");
			return null;
		}
		return value.getClass();
    }
	
	/**
	 * Get the editable status of the property. Always returns false.
	 */
	public boolean isEditable(String propertyName) {
		// Returns false even for names that setProperty accepts once the isEditable flag is true.
		return false;
	}
	
	/**
	 * Set the property. Sets the isEditable flag, or the named property
	 * if the collection is editable.
	 */
	public void setProperty(String propertyName, String propertyValue) {
		// Other names are dropped until isEditable is true. A String stored here replaces any
		// Boolean. getBooleanProperty casts to Boolean, so reading that name as a boolean then
		// throws ClassCastException.
		if (propertyName.equals(IS_EDITABLE)) {
			isEditable =  (propertyValue != null) && (propertyValue.equalsIgnoreCase("true"));
		} else if (isEditable) {
			propertyValues.put(propertyName, propertyValue);
		} 
	}

	/**
	 * Set the property. Sets the isEditable flag, or the named property
	 * if the collection is editable.
	 */
	public void setProperty(String propertyName, boolean propertyValue) {
		if (propertyName.equals(IS_EDITABLE)) {
			isEditable =  propertyValue;
		} else if (isEditable) {
			Boolean value = new Boolean(propertyValue);
			propertyValues.put(propertyName, value);
		}
	}
	
	/**
	 * Get the property as a String.
	 */
	public String getStringProperty(String propertyName) {
		if (propertyName == null) {
			SystemProperty.println("Debug", "[ETCProperties.getStringProperty] null propertyName.");
			return "";
		}
		if (propertyName.equals(IS_EDITABLE)) {
			return String.valueOf(isEditable);
		}
		
		Object value = propertyValues.get(propertyName);
		// An unknown name gives null here, but a null name gives "".
		if (value == null) {
			System.out.println("[ETCProperties.getStringProperty] did not find property '" + propertyName + "'.");
			return null;
		}
		return value.toString();
	}

	/**
	 * Get the property as a boolean. 
	 */
	public boolean getBooleanProperty(String propertyName) {
		if (propertyName == null) {
			SystemProperty.println("Debug", "[ETCProperties.getStringProperty] null propertyName.");
			return false;
		}
		if (propertyName.equals(IS_EDITABLE)) {
			return isEditable;
		}
		Boolean value = (Boolean)propertyValues.get(propertyName);
		return value != null && value.booleanValue();
	}

	/**
	 * Request values never change this group.
	 */
	public void setProperties(String prefix, HashMap map) {
		// Do nothing.
	}
	
	private void loadBooleanProperty(String propertyName) {
		String propertyString = defaultProperties.getProperty(propertyName);
        // The file value is read first and a system property overrides it. Anything but "true", in
        // any case, gives false.
        boolean result = (propertyString != null) && (propertyString.equalsIgnoreCase("true"));
        propertyString = System.getProperty(propertyName);
        if (propertyString != null) {
            if (propertyString.equalsIgnoreCase("true"))
                result = true;
            else
                result = false;
        }
        System.out.println("[SystemProperty] " + propertyName + " is: " + result);
		Boolean value = new Boolean(result);
		propertyValues.put(propertyName, value);
	}
    
    private void loadStringProperty(String propertyName) {
        String propertyString = defaultProperties.getProperty(propertyName);
        // The system property replaces the file value verbatim, with no trimming.
        if( System.getProperty(propertyName) != null)
            propertyString = System.getProperty(propertyName);
        System.out.println("[SystemProperty] " + propertyName + " is: " + propertyString);
        propertyValues.put(propertyName, propertyString);
    }
}
