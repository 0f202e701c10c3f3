/*
 * Static helpers that read String entries from maps as text or doubles, and create hash
 * collections sized from an expected entry count.
 */
package edu.belsavel.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public final class HashUtilities
{
	public static final float		DEFAULT_HASH_LOAD_FACTOR = 0.75f;

	public static double getDouble(Map iMap, Object iKey)
	{
		// Throws ClassCastException if the stored value is not a String, and NullPointerException
		// if the key is absent.
		double lDouble = Double.parseDouble((String)iMap.get(iKey));
		
		return lDouble;
	}

	public static Collection getDoubles(ParameterMap iMap, HashMap iKey)
	{
		Collection lDoubles = iMap.get(iKey).values();

		return lDoubles;
	}

	public static String getString(Map iMap, Object iKey)
	{
		String lString = (String)iMap.get(iKey);

		return lString;
	}

	public static <K, V> HashMap<K, V> makeOptimizedHashMap(int iNumberOfEntries)
	{
		HashMap<K, V> lHashMap = new HashMap<K, V>(HashUtilities.optimizedHashMapSize(iNumberOfEntries), DEFAULT_HASH_LOAD_FACTOR);
		
		return lHashMap;
	}

	public static HashSet makeOptimizedHashSet(int iNumberOfEntries)
	{
		HashSet lHashSet = new HashSet(HashUtilities.optimizedHashMapSize(iNumberOfEntries), DEFAULT_HASH_LOAD_FACTOR);
		
		return lHashSet;
	}

	public static ParameterMap makeOptimizedParameterMap(int iNumberOfEntries)
	{
		ParameterMap lParameterMap = new ParameterMap(HashUtilities.optimizedHashMapSize(iNumberOfEntries), DEFAULT_HASH_LOAD_FACTOR);
		
		return lParameterMap;
	}

	public static int optimizedHashMapSize(int iNumberOfEntries)
	{
		// Capacity is one more than the entry count, divided by the load factor and truncated, so
		// 5 entries give 6 / 0.75 = 8 and 0 entries give 1.
		return (int)((iNumberOfEntries + 1)/ DEFAULT_HASH_LOAD_FACTOR);
	}

}
