package edu.belsavel.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * A map that allows for multiple values with the same key. The values stored
 * under each key are kept in a Vector, backed by an unsynchronized HashMap.
 *
 */
public class MultikeyedHashtable<K,V> implements Map<K,Vector<V>>
{
	/**
	 * Each key maps to a Vector holding all the values added under that key.
	 */
	private HashMap<K,Vector<V>>		fTable;

	public MultikeyedHashtable()
	{
		fTable = new HashMap<K,Vector<V>>();
	}

	public MultikeyedHashtable(int initialCapacity)
	{
		fTable = new HashMap<K,Vector<V>>(initialCapacity);
	}

	public MultikeyedHashtable(int initialCapacity, float loadFactor)
	{
		fTable = new HashMap<K,Vector<V>>(initialCapacity, loadFactor);
	}

	public MultikeyedHashtable(Map t)
	{
		fTable = new HashMap<K,Vector<V>>(t);
	}

	public Collection<Vector<V>> values() {
		return fTable.values();
	}


	public boolean containsKey(Object key)
	{
		return fTable.containsKey(key);
	}


	public void clear()
	{
		fTable.clear();
	}


	public boolean containsValue(Object value)
	{
		// This compares against whole Vectors, not against individual values.
		return fTable.containsValue(value);
	}


	public Set<Map.Entry<K,Vector<V>>> entrySet() {
		return fTable.entrySet();
	}


	public boolean isEmpty()
	{
		return fTable.isEmpty();
	}


	public Set<K> keySet()
	{
		return fTable.keySet();
	}


	public Vector<V> remove(Object key)
	{
		return fTable.remove(key);
	}


	public int size()
	{
		return fTable.size();
	}

	public String toString()
	{
		return fTable.toString();
	}

	/**
	 * Returns the list of values that were put with this key.
	 * Returns an empty list if there was no matching key.
	 */
	public Vector<V> get(Object key)
	{
		// A missing key gets a new empty Vector that is not stored, so this method never returns
		// null and adding to that Vector does not create the key.
		Vector<V>		lObjectsFound = fTable.get(key);

		if (lObjectsFound == null)
		{
			return new Vector<V>();
		}

		return lObjectsFound;
	}

	/**
	 * Always throws; use getFromSet instead.
	 */
	@Deprecated
	public Vector<V> get(Set<K> iKeys)
	{
		// A call whose argument is a Set binds to this overload instead of get(Object), so it
		// throws here rather than silently looking the Set up as a single key.
		throw new IllegalStateException("This method can only be invoked accidentally. Call getFromSet instead. Args: " + iKeys);
	}

	/**
	 * Returns the values indexed under every key in the set (the intersection
	 * of the lists stored under each key).  Returns null if the set is empty.
	 */
	public Collection<V> getFromSet(Set<K> iKeys)
	{
		// This stays null when iKeys is empty, so an empty set returns null.
		Vector<V>		lObjectsFound = null;
		Vector<V>		lValues;
		K				lNextKey;

		for (Iterator<K> iter = iKeys.iterator(); iter.hasNext();)
		{
			lNextKey = iter.next();

			lValues = get(lNextKey);
			// A missing key yields an empty Vector, which empties the intersection.
			if (lValues == null) return new Vector<V>();
			
			if (lObjectsFound == null)
			{
				// The first list is copied so that retainAll never alters a stored Vector.
				lObjectsFound = new Vector<V>(lValues);
			}
			else
			{
				// The result keeps the order and duplicates of the first key's list. For example,
				// a:[1,2,2] and b:[2,3] give [2,2].
				lObjectsFound.retainAll(lValues);
			}
		}

		return lObjectsFound;
	}

	public Vector<V> put(K key, Vector<V> value)
	{
		return fTable.put(key, value);
	}

	/*
	 * This adds an additional value to the collection stored with the given
	 * key.  If the key is not already being used in the hashtable, it is created.
	 * Old values are not overwritten.
	 */
	public Vector<V> add(K iKey, V iValue)
	{
		// For an existing key this is the stored Vector, so the value is added in place. For a new
		// key, put stores the fresh Vector, and the return value is the previous mapping or null.
		Vector<V>		lValueVector = get(iKey);
		
		if (lValueVector == null)
		{
			lValueVector = new Vector<V>();
		}
		
		lValueVector.add(iValue);

		return put(iKey, lValueVector);
	}

	/**
	 * Add the value to the elements indexed under EACH key in the set.  If 
	 * any of the keys do not exist, they will be created.
	 */
	public Vector<V> add(Set<K> iKeys, V iValue)
	{
		// The same value instance is appended under every key, and a new key is created for each
		// one that is missing.
		Iterator<K>				iter = iKeys.iterator();
		
		while (iter.hasNext())
		{
			K lNextKey = iter.next();
			
			Vector<V>			lValueVector = get(lNextKey);
			
			if (lValueVector == null)
			{
				lValueVector = new Vector<V>();
			}
			
			lValueVector.add(iValue);
			put(lNextKey, lValueVector);
		}
		
		return null;
	}


	public void putAll(Map<? extends K, ? extends Vector<V>> t)
	{
		fTable.putAll(t);
	}

}
