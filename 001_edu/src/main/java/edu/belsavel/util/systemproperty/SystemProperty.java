package edu.belsavel.util.systemproperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * SystemProperty provides access to the system properties from 
 * various sources. It also provides a 'front-end' to the 
 * calculation system property lists.  
 */
public class SystemProperty {

	// Property group name Debug
	private static final String DEBUG = "Debug";

	// Map of property handlers.  
	private static HashMap groups = new HashMap();

	static {		
		// ETC    
		ETCProperties ETC = new ETCProperties();
		// Handlers are built once, during class initialization. Each group key is the first
		// segment of every public key.
		groups.put("ETC", ETC);

		// Debug 
		DebugProperties next = new DebugProperties(DEBUG, false);
		// Until this put runs, println("Debug", ...) finds no handler and prints nothing.
		groups.put(DEBUG, next);

		// Stats 
		next = new DebugProperties("Stats", true);
		groups.put("Stats", next);

		// Dump 
		next = new DebugProperties("Dump", false);
		groups.put("Dump", next);

	}

	/**
	 * Print to standard output if the group is a debug group that is enabled.
	 */	
	public static void println(String group, String outputString) {
		Object handler = groups.get(group);
		// Unknown groups and the ETC group print nothing.
		if (handler instanceof DebugProperties) {
			DebugProperties theHandler = (DebugProperties)handler;
			theHandler.println(outputString);
		}
	}

	/**
	 * Get the list of Properties. Each entry is the group key, a dot,
	 * and the property name (e.g., "ETC.ForEver").
	 */
    public static List getProperties() {
        // Groups come in HashMap order, not registration order.
        ArrayList result = new ArrayList();
        Set keys = groups.keySet();
        Iterator iter = keys.iterator();
        while( iter.hasNext() ) {
        	String key = (String)iter.next();
        	PropertyHandler next = (PropertyHandler)groups.get(key);
        	next.getProperties(key, result);
        }
        return result;
    }

    /**
     * Get the type for a given property name.
     */
    public static Class getPropertyType(String key) {
        // The key must be "group.name" with a registered group. Otherwise the handler is null and
        // the call throws NullPointerException. The same holds for the other lookups below.
        String groupKey = parseGroup(key);
		String localKey = parseLocalKey(key);
		PropertyHandler handler = (PropertyHandler)groups.get(groupKey);
		return handler.getPropertyType(localKey);
    }

	/**
	 * Get the property as a boolean. 
	 */
	public static boolean getBooleanProperty(String key) {
		String groupKey = parseGroup(key);
		String localKey = parseLocalKey(key);
		PropertyHandler handler = (PropertyHandler)groups.get(groupKey);
		return handler.getBooleanProperty(localKey);
	}
	
	/**
	 * Get the value of the property. 
	 */
	public static String getProperty(String key) {
		String groupKey = parseGroup(key);
		String localKey = parseLocalKey(key);
		PropertyHandler handler = (PropertyHandler)groups.get(groupKey);
		return handler.getStringProperty(localKey);
	}
	
	/**
	 * Set the value of the property. 
	 */
	public static void setProperty(String key, String value) {
		String groupKey = parseGroup(key);
		String localKey = parseLocalKey(key);
		PropertyHandler handler = (PropertyHandler)groups.get(groupKey);
		handler.setProperty(localKey, value);
	}
	
	/**
	 * Set the value of the property. 
	 */
	public static void setProperty(String key, boolean value) {
		String groupKey = parseGroup(key);
		String localKey = parseLocalKey(key);
		PropertyHandler handler = (PropertyHandler)groups.get(groupKey);
		handler.setProperty(localKey, value);
	}
	
	/**
	 * Set the properties using the HashMap. Each handler is passed its
	 * group name as the prefix and looks up its own keys in the map.
	 */
	public static void setProperties(HashMap requestProperties) {
		SystemProperty.println(DEBUG, "[SystemProperty.setProperties] enter.");
        Set keys = groups.keySet();
        Iterator iter = keys.iterator();
        while( iter.hasNext() ) {
        	String key = (String)iter.next();
			SystemProperty.println(DEBUG, "[SystemProperty.setProperties] next is '" + key + "'.");
        	PropertyHandler next = (PropertyHandler)groups.get(key);
        	// Each handler reads only its own prefixed keys. Debug handlers reset to false when
        	// their key is absent, and ETC ignores the map.
        	next.setProperties(key, requestProperties);
        }
	}
	
	/**
	 * Parse the key to get the property name.
	 */
	private static String parseLocalKey(String key) {
		// Splits at the first dot, so "ETC.a.b" gives the name "a.b".
		int dotIndex = key.indexOf('.');
		if (dotIndex == -1) {
			return key;
		} else {
			return key.substring(dotIndex+1);
		}
	}
	
	/**
	 * Parse the key to get the group name.
	 */
	private static String parseGroup(String key) {
		// A key with no dot gives "", which matches no registered group.
		int dotIndex = key.indexOf('.');
		if (dotIndex == -1) {
			return "";
		} else {
			return key.substring(0, dotIndex);
		}
	}

	/**
	 * Get the editable status of the property.
	 */
	public static boolean isEditable(String key) {
		String groupKey = parseGroup(key);
		String localKey = parseLocalKey(key);
		PropertyHandler handler = (PropertyHandler)groups.get(groupKey);
		return handler.isEditable(localKey);
	}
}
