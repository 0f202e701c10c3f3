package edu.belsavel.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * @see <code>{@link TwoWayParameterMap}</code>.
 */
public abstract class TwoWayParameterMapAdapter implements TwoWayParameterMap {
	/**
	 * A simple array representation of the map side names.
	 */
	private final String[] fSideNames = new String[ 2 ];

	/**
	 * The map contained within the adapter. These are the actual 'backing maps' of this <code>TwoWayParameterMapAdapter</code>. The actual map sides
	 * are keyed by their <code>side name strings</code>. The keys of this map are the <code>side name strings</code>. Therefore, since there are only
	 * two sides to a <code>TwoWayParameterMap</code>, there may only be two entries in <code>fMaps</code>.
	 */
	private final Map<String, ParameterMap> fMaps = new HashMap<String, ParameterMap>();

	/**
	 * A <code>Map</code> containing <code>Map</code>s of attributes for each side of the map keyed off of key values for that side. Each attribute
	 * <code>Map</code> is a simple name value pair <code>Map</code> which <b>must</b> be String-String pairs. These pairs provide a method of storing extra
	 * information about each entry in the map; <i>eg.</i> a brief description of what a selection in a dropdown represents for the X map side, where the
	 * dropdown entries are the Y map side. <code>fAttributes</code> is keyed off of the <code>String</code> side names.
	 */
	private final Map fAttributes = new HashMap();

	/**
	 * A <code>Map</code> containing the unique default key-value pairs for each side of the <code>TwoWayParameterMap</code>. This <code>Map</code> is keyed
	 * off of the <code>String</code> side names. Each value is itself a <code>Map</code> from valid key values to valid value values that make up the
	 * default value object. If there is no default value for a particular key then it has no mapping and there is no need to create a null entry.
	 */
	private final Map fDefaultValues = new HashMap();

	/**
	 * Gets all the values for a particular key on a particular side.
	 * 
	 * @param iKey
	 *            the <code>Map</code> which provides the target key for the operation. iKey must be valid for iKeySideName.
	 * @param iKeySideName
	 *            the name of the key side for this operation.
	 * @return a <code>Collection</code> of all the values which iKey maps to on iKeySideName.
	 */
	@SuppressWarnings("unchecked")
	public Collection getAllValues( HashMap iKey, String iKeySideName ) {
		// Returns a new Vector, so changes to it don't reach the map.
		return getListOfAllValues( iKey, iKeySideName );
	}

	/** Returns the fDefaultValues map. */
	protected Map getDefaultValues() {
		return fDefaultValues;
	}

	/** Return the fAttributes map. */
	protected Map getAttributes() {
		return fAttributes;
	}

	/**
	 * Gets the keys and values for all the attributes of the indicated key.
	 * 
	 * @param iKey
	 *            the key for which to get all the attributes.
	 * @param iKeySideName
	 *            the name of the Key side from which iKey came.
	 * @return a <code>Map</code> of the keys and values of all the attributes of the indicated key. This may return a null or empty <code>Map</code>.
	 */
	@SuppressWarnings("unchecked")
	public Map getKeyAttributes( HashMap iKey, String iKeySideName ) {
		Map lKeyAttributes = null;

		// Null when the side has no attributes or the key has none.
		Map lSideAttributes = (Map)this.getAttributes().get( iKeySideName );
		if ( lSideAttributes != null ) {
			lKeyAttributes = (Map)lSideAttributes.get( iKey );
		}

		return lKeyAttributes;
	}

	/*----------------------------------------------------------------------*
	 | Static methods
	 *----------------------------------------------------------------------*/

	/**
	 * Compares the values of the two map sides and returns any unmatched values back to the user.
	 * 
	 * @return if there are any values which do not exist as keys, they will be returned in the form of List objects as values for a Map with the side
	 *         names as keys. Returns null if all values have existing keys.
	 */
	protected static final Map<String, List<Object>> getUnmatchedValues( TwoWayParameterMap iMap ) {
		// For each side i, collects values found on the other side (1 - i) that are not keys of
		// side i, filed under side i's name. With sides {"X","Y"}, a value listed on Y that is not
		// a key of X goes under "X".
		Map<String, List<Object>> lUnmatchedValues = new HashMap<String, List<Object>>();
		Iterator lValues;
		Collection lKeys;

		int lNumberOfUnmatchedValues = 0;
		// Assumes exactly two side names.
		for ( int i = 0; i < 2; i++ ) {
			lUnmatchedValues.put( iMap.getSideNames()[ i ], new Vector<Object>() );
			lValues = iMap.getSideValues( iMap.getSideNames()[ 1 - i ] ).iterator();
			lKeys = iMap.getSideKeys( iMap.getSideNames()[ i ] );

			while ( lValues.hasNext() ) {
				Object lValue = lValues.next();

				if ( !lKeys.contains( lValue ) ) {
					lUnmatchedValues.get( iMap.getSideNames()[ i ] ).add( lValue );
					lNumberOfUnmatchedValues++;
				}
			}
		}

		// Null only when both lists are empty. Otherwise both side names are present, and one list
		// may be empty.
		if ( lNumberOfUnmatchedValues == 0 ) {
			lUnmatchedValues = null;
		}

		return lUnmatchedValues;
	}

	/*----------------------------------------------------------------------*
	 | Private methods
	 *----------------------------------------------------------------------*/

	/** Generates a list of all the values which exist within values map lists. */
	@SuppressWarnings("unchecked")
	private final List getListOfAllValues( HashMap iKey, String iKeySideName ) {
		List lValues = new Vector();

		// The side must exist and iKey must be mapped on it. Otherwise lMap or lValueLists is null
		// and this throws NullPointerException.
		ParameterMap lMap = fMaps.get( iKeySideName );
		Map lValueLists = lMap.get( iKey );
		Iterator iter = lValueLists.keySet().iterator();
		List lValueList;

		while ( iter.hasNext() ) {
			Object lValueListsKey = iter.next();
			// Each inner value must be a List, or the cast throws ClassCastException.
			lValueList = (List)lValueLists.get( lValueListsKey );
			lValues.addAll( lValueList );
		}

		// Values keep the order of each inner list. The lists themselves come in the inner map's
		// iteration order.
		return lValues;
	}

	/*----------------------------------------------------------------------*
	 | Final methods
	 *----------------------------------------------------------------------*/

	/**
	 * Returns the unique default value for the specified key. If there is no default value then the first value in the value list will be
	 * returned.
	 * 
	 * @param iKey
	 *            the <code>Map</code> which provides the target key for the operation. iKey must be valid for iKeySideName.
	 * @param iKeySideName
	 *            the name of the key side for this operation.
	 * @return the <code>Map</code> default value for the given key, or the first value if no default is defined.
	 */
	@SuppressWarnings("unchecked")
	public final HashMap getDefaultValue( HashMap iKey, String iKeySideName ) {
		// fDefaultValues must hold a map for this side, even an empty one. Otherwise this throws
		// NullPointerException.
		HashMap lDefaultValue = (HashMap)((Map)this.getDefaultValues().get( iKeySideName )).get( iKey );
		if ( lDefaultValue == null ) {
			// Falls back to the first value of the flattened list. This throws when the key has no
			// values.
			lDefaultValue = (HashMap)getListOfAllValues( iKey, iKeySideName ).get( 0 );
		}

		return lDefaultValue;
	}

	/** Returns a simple array representation of the map side names. */
	public String[] getSideNames() {
		// Returns the internal array, so writes to it rename the sides.
		return fSideNames;
	}

	/**
	 * Returns a particular <code>ParameterMap</code> of this <code>TwoWayParameterMap</code>.
	 * 
	 * @param iSideName
	 *            the name of the <code>TwoWayParameterMap</code> side to return.
	 * @return a <code>ParameterMap</code> for the input side name.
	 */
	protected final ParameterMap getMap( String iSideName ) {
		return fMaps.get( iSideName );
	}

	/** Returns a map of all the maps of this <code>TwoWayParameterMap</code>. */
	protected final Map<String, ParameterMap> getMaps() {
		// Returns the live map, not a copy.
		return fMaps;
	}

	/**
	 * Returns the set of keys for a particular <code>TwoWayParameterMap.ParameterMap</code> side.
	 * 
	 * @param iSideName
	 *            the name of the <code>TwoWayParameterMap</code> side for which to return its <code>ParameterMap</code> keys.
	 * @return keys for a particular <code>TwoWayParameterMap</code> side.
	 */
	public final Collection getSideKeys( String iSideName ) {
		return fMaps.get( iSideName ).keySet();
	}

	/**
	 * Returns the set of values for a particular <code>TwoWayParameterMap</code> side.
	 * 
	 * @param iKeySideName
	 *            the name of the <code>TwoWayParameterMap</code> side for which to return its values.
	 * @return a <code>Collection</code> of the unique values for the indicated side.
	 */
	@SuppressWarnings("unchecked")
	public final Collection getSideValues( String iKeySideName ) {
		// A HashSet, so a value listed under several keys or lists appears once.
		Collection lValues = new HashSet();

		ParameterMap lMap = fMaps.get( iKeySideName );
		Iterator iter = this.getSideKeys( iKeySideName ).iterator();
		HashMap lKey;
		Iterator<Collection> iter2;
		while ( iter.hasNext() ) {
			lKey = (HashMap)iter.next();
			// Every value of the inner map is treated as a Collection of values.
			iter2 = lMap.get( lKey ).values().iterator();
			while ( iter2.hasNext() ) {
				lValues.addAll( iter2.next() );
			}
		}

		return lValues;
	}

	/**
	 * Places the input value under the given key in the input key side map. If there is no matching key, then a new mapping is created.
	 * 
	 * @param iKey
	 *            the <code>Map</code> which provides the target key for the operation. iKey must be valid for iKeySideName.
	 * @param iValue
	 *            the <code>Map</code> which will be mapped to the target key in the side indicated by iSideName.
	 * @param iKeySideName
	 *            the name of the key side for this operation.
	 * @exception IllegalArgumentException
	 *                thrown if the input side name does not exist in this <code>TwoWayParameterMap</code>.
	 * @return true if the input key did not exist previously.
	 */
	@SuppressWarnings( { "unchecked", "unused" })
	protected boolean put( HashMap iKey, HashMap iValue, String iKeySideName ) throws IllegalArgumentException {
		boolean lAddedNewKey = false;

		ParameterMap lMap = this.getMap( iKeySideName );
		// An unknown side is rejected before any lookup.
		if ( lMap == null ) {
			throw new IllegalArgumentException( "Map side not found." );
		}

		Map lValuesMap = lMap.get( iKey );
		List lValuesList;
		if ( lValuesMap == null || lValuesMap.size() == 0 ) {
			lValuesList = new Vector();
			lValuesList.add( iValue );
			lMap.put( iKey, lValuesList );
			lAddedNewKey = true;
		} else {
			lValuesList = (List)lValuesMap.get( iKey );
			if ( lValuesList == null ) {
				lValuesList = new Vector();
				lValuesList.add( iValue );
				lMap.put( iKey, lValuesList );
				lAddedNewKey = true;
			} else {
				lValuesList.add( iValue );
				lAddedNewKey = false;
			}
		}

		// True only when a new value list was created.
		return lAddedNewKey;
	}
}
