package edu.belsavel.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/** <code>TwoWayXmlMap</code> <b>PRELIMINARY INTERFACE</b>. 
 * 
 * XML two way maps are used to store arbitrary maps of observation configurations, 
 * instruments and so forth; in effect, the interface restricts interaction with 
 * map data to only the names of the mappings and values. No options or attributes 
 * for mappings may be set. It is up to the interaction API to worry about the 
 * specific  mapping data; in general, this will probably be an application of the 
 * observation configuration interfaces.
 * 
 * Also, while the maps may actually be multiple columns, only two are used.
 * 
 */
public interface TwoWayXmlMap {

	/** Retrieves the <code>string</code> names of the column names in this
	 *	<code>TwoWayXmlMap</code>.
	 *
	 * @return A <code>string</code> array 
	 * @see #getColumnValues(String)
	 */
	 public  String[] getColumnNames();
	 
	/**
	 * Retrieves all of the mappings from tColumName to other column values in this
	 * <code>TwoWayXmlMap</code>. Returns them as a <code>map</code> keyed on
	 * the column names and valued by a <code>list</code>.
	 * 
	 * @param tKey			The key to look up.
	 * @param tColumnName	The column name to search for values equal to.
	 * @see	#getColumnNames()
	 */
	public Map getColumnValues( HashMap tKey, String tColumnName );
	
	/**
	 * Retrieves the values in column tColumnName.
	 * 
	 * @param tColumnName	The column name to search for values.
	 * @return A <code>set</code>.
	 */
	public Set getColumnValues( String tColumnName );
	
	/**
	 * Retrieves the mapping from tMappingName in column tColumnName to other
	 * column values. Returns them as a <code>list</code>.
	 * 
	 * @param tMappingName		The column name to search for values equal to.
	 * @param tColumnName		The column name to search for values equal to.
	 * @return A <code>list</code>.
	 */
	public List getMapping( Element tMappingName, String tColumnName );
	
	/**
	 * Retrieves the mapping from tMappingName in column tColumnName to other
	 * column values. Returns them as a <code>list</code>.
	 * 
	 * @param tMappingName		The column name to search for values equal to.
	 * @param tColumnName		The column name to search for values equal to.
	 * @return A <code>list</code>.
	 */
	public List getMapping( HashMap tMappingName, String tColumnName );
}
