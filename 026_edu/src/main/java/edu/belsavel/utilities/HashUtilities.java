package edu.belsavel.utilities;

import edu.belsavel.util.ParameterMap;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public final class HashUtilities {
	/**
	 * The default load factor for creating HashMaps.
	 */
	public static final float DEFAULT_HASH_LOAD_FACTOR = 0.75f;

	/**
	 * Returns the map value for the key, parsed from a String as a double.
	 *
	 * @param iMap, a Map-type Object to read.
	 * @param iKey, the key to the Object.
	 */
	public static double getDouble( Map iMap, Object iKey ) {
		// The stored value must be a String. A missing key passes null to parseDouble, which
		// throws NullPointerException.
		double lDouble = Double.parseDouble((String) iMap.get( iKey ));
		return lDouble;
	}

	/**
	 * Returns the values of the sub-map stored under the key.
	 *
	 * @param iMap, a Map-type Object to read.
	 * @param iKey, the key to the sub-map.
	 */
	public static Collection getDoubles( ParameterMap iMap, HashMap iKey ) {
		// If nothing is stored under the key, the null result makes values() throw
		// NullPointerException.
		Collection lDoubles = iMap.get( iKey ).values();
		return lDoubles;
	}

	/**
	 * Returns a map Object.
	 *
	 * @param iMap, a Map-type Object to read.
	 * @param iKey, the key to the Object.
	 */
	public static String getString( Map iMap, Object iKey ) {
		// A missing key returns null. A non-String value throws ClassCastException.
		String lString = (String) iMap.get( iKey );
		return lString;
	}

	/**
	 * Creates an empty HashMap with its initial capacity tuned for the
	 * expected number of entries, so that the map does not need to be
	 * resized while filling it.  Use this when you have an idea of how many
	 * objects will be put into the map.
	 *
	 * @param iNumberOfEntries, the estimated number of entries the map will
	 * contain.
	 */
	public static <K,V> HashMap<K,V> makeOptimizedHashMap( int iNumberOfEntries ) {
		// The load factor passed here must match the one optimizedHashMapSize divides by, or the
		// presizing no longer prevents a resize.
		HashMap<K,V> lHashMap = new HashMap<K,V>( optimizedHashMapSize( iNumberOfEntries ), DEFAULT_HASH_LOAD_FACTOR );
		return lHashMap;
	}

	/**
	 * Creates a optimized empty HashSet.
	 *
	 * @param iNumberOfEntries, the estimated number of entries.
	 */
	public static HashSet makeOptimizedHashSet( int iNumberOfEntries ) {
		HashSet lHashSet = new HashSet( optimizedHashMapSize( iNumberOfEntries ), DEFAULT_HASH_LOAD_FACTOR );
		return lHashSet;
	}

	/**
	 * Creates an optimized empty ParameterMap.
	 *
	 * @param iNumberOfEntries, the estimated number of entries.
	 */
	public static ParameterMap makeOptimizedParameterMap( int iNumberOfEntries ) {
		ParameterMap lParameterMap = new ParameterMap( optimizedHashMapSize( iNumberOfEntries ), DEFAULT_HASH_LOAD_FACTOR );
		return lParameterMap;
	}

	/**
	 * Returns the optimal hash map capacity for a given number of
	 * expected entries.
	 */
	public static int optimizedHashMapSize( int iNumberOfEntries ) {
		// For 10 entries: 11 / 0.75 = 14.67, truncated to 14. HashMap rounds that up to 16, whose
		// threshold of 12 holds 10 without a resize. Zero entries give 1. Entries below -1, or
		// Integer.MAX_VALUE overflowing on +1, give a negative capacity, and the HashMap and
		// HashSet constructors throw IllegalArgumentException.
		return (int) ( (iNumberOfEntries+1) / DEFAULT_HASH_LOAD_FACTOR );
	}
}
