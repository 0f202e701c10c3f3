package edu.belsavel.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A map which allows for the existence of synonyms.  (This class is also known as a
 * thesaurus.)  Synonyms are actually keys which are mapped to real keys.  A synonym
 * may be used to access the value that is mapped to it's real key.
 * 
 * Note: This does not change the typical Map behavior that says that at any point in
 * time there is only one value mapped under a given key.  If a synonym is added for a
 * key, and a value is mapped to that synonym, it will overwrite the value under the
 * real key. 
 */
public class SynonymMap extends HashMap {
	/**
	 * Maps synonyms (keys) to real keys.  (When there is activity related to the key,
	 * it will actually be done using the real key.) 
	 */
	protected HashMap fSynonyms = new HashMap();

	/**
	 * Simple constructor, adds no value to super.
	 */
	public SynonymMap() {
		// Creates an empty map whose synonym table starts empty.
		super();
	}

	/** Simple constructor, adds no value to super */
	public SynonymMap( int iInitialCapacity ) {
		super( iInitialCapacity );
	}

	/** Simple constructor, adds no value to super */
	public SynonymMap( int iInitialCapacity, float iLoadFactor ) {
		super( iInitialCapacity, iLoadFactor );
	}

	/** Simple constructor, adds no value to super */
	public SynonymMap( Map iInputMap ) {
		super( iInputMap );
	}

	/**
	 * Returns the value mapped to the input key or a synonym of that key. Synonyms of
	 * the key are looked up in fSynonyms, and if a synonym is found, the real value of
	 * the key will be looked up and returned, if it exists.
	 */
	public Object get( Object iKey ) {
		Object lValue = super.get( iKey );
		// The containsKey check stops a real key that holds null from being redirected through a
		// synonym of the same name. A real key always wins over a synonym.
		if ( lValue == null && !super.containsKey( iKey ) && fSynonyms != null && fSynonyms.containsKey( iKey ) ) {
			lValue = super.get( fSynonyms.get( iKey ) );
		}
		return lValue;
	}

	/**
	 * Returns a copy of the synonyms for real keys in this SynonymMap; null if no
	 * synonym map is set.
	 */
	public HashMap getSynonyms() {
		HashMap lSynonyms = null;
		if ( fSynonyms != null ) {
			// HashMap.clone is shallow. The copy has its own entries, but the synonym and key
			// objects are shared.
			lSynonyms = (HashMap)fSynonyms.clone();
		}

		return lSynonyms;
	}

	/**
	 * Returns a set of all the keys and synonyms in this SynonymMap.
	 */
	public Set keyAndSynonymSet() {
		// Real keys come first. A synonym equal to a real key collapses into the one set element.
		HashSet lKeysAndSynonyms = new HashSet( this.keySet() );
		Iterator lSynonymsIterator;
		if ( fSynonyms != null ) {
			lSynonymsIterator = fSynonyms.keySet().iterator();
			while ( lSynonymsIterator.hasNext() ) {
				lKeysAndSynonyms.add( lSynonymsIterator.next() );
			}
		}

		return lKeysAndSynonyms;
	}

	/**
	 * Puts the input value into this <code>SynonymMap</code> under the input key.
	 * If the input key does not already exist, first it checks to see whether there is
	 * a synonym mapped to the input key.  If found, the value will be put into the
	 * <code>Map</code> under the real key, otherwise the actual input key will 
	 * be used.
	 */
	public Object put( Object iKey, Object iValue ) {
		// Read through this.get so that, for a synonym, the value returned is the one under its
		// real key.
		Object lPreviousValue = this.get( iKey );
		// The real key is checked before the synonym table. A real key added later with the same
		// name as a synonym therefore takes the value itself.
		if ( super.containsKey( iKey ) ) {
			super.put( iKey, iValue );
		} else {
			if ( fSynonyms != null && fSynonyms.containsKey( iKey ) ) {
				super.put( fSynonyms.get( iKey ), iValue );
			} else {
				super.put( iKey, iValue );
			}
		}
		return lPreviousValue;
	}

	/**
	 * Makes a copy of the input HashMap and uses the copy to keep track of synonyms.
	 */
	public void setSynonyms( HashMap iNewSynonyms ) {
		fSynonyms = (HashMap)iNewSynonyms.clone();
	}

	/**
	 * Add a synonym for the real key.
	 */
	public void addSynonym( Object iSynonym, Object iKey ) throws Exception {
		// Only real keys are checked, so a synonym can't point at another synonym. Adding the same
		// synonym again replaces its target.
		if ( super.containsKey( iSynonym ) ) {
			throw new Exception( "Synonym may not be an exist key." );
		} else if ( !super.containsKey( iKey ) ) {
			throw new Exception( iKey + " must be an existing key." );
		} else {
			if ( fSynonyms == null ) {
				fSynonyms = new HashMap();
			}
			fSynonyms.put( iSynonym, iKey );
		}
	}

	/**
	 * Clears the parent map and the synonyms. 
	 */
	public void clear() {
		if ( fSynonyms != null ) {
			fSynonyms.clear();
		}
		super.clear();
	}

	/**
	 * Returns an exact copy of this SynonymMap, including it's synonyms.
	 */
	public Object clone() {
		SynonymMap lClone = new SynonymMap( this );
		// setSynonyms clones again, so the clone's synonym table is separate from this one.
		lClone.setSynonyms( this.getSynonyms() );
		return lClone;
	}

	/**
	 * Checks the parent map first, then if nothing is found will also check the set of
	 * synonyms for the key.
	 */
	public boolean containsKey( Object iKey ) {
		boolean lContainsKey = super.containsKey( iKey );
		if ( !lContainsKey && fSynonyms != null ) {
			lContainsKey = fSynonyms.containsKey( iKey );
		}
		return lContainsKey;
	}

	/**
	 * super checks HashMap equality
	 */
	public boolean equals( Object iCompareObject ) {
		boolean lEqualsSoFar = iCompareObject != null && iCompareObject.getClass() == this.getClass();
		if ( lEqualsSoFar ) {
			SynonymMap lCompareMap = (SynonymMap)iCompareObject;
			// Both maps must be exactly this class, with equal entries and equal synonym tables.
			lEqualsSoFar = super.equals( lCompareMap ) && lCompareMap.fSynonyms.equals( fSynonyms );
		}

		return lEqualsSoFar;
	}

	/**
	 * The hashcode of the object is equal to the sum of the hashcode of the super and the
	 * synonyms hashcodes.
	 */
	public int hashCode() {
		// Built from the same two parts that equals compares, so equal maps hash alike.
		return super.hashCode() + fSynonyms.hashCode();
	}

	/**
	 * Supports removal of an object using a synonym in place of the real key.  If the
	 * input key does not exist in the parent map, it will check the synonym list for a
	 * real key.  If one is found, it will be removed and the value will be returned.
	 */
	public Object remove( Object iKey ) {
		Object lActualKey = iKey;
		// Read before the key is resolved, so a synonym returns its real key's value.
		Object lPreviousValue = this.get( iKey );
		/* If the key is a synonym, swap the key for the real key. */
		if ( fSynonyms != null && fSynonyms.containsKey( iKey ) ) {
			lActualKey = fSynonyms.get( iKey );
		}

		/*
		 * If there are other synonyms which mapped keys to the real key,
		 * remove them too.
		 */
		if ( fSynonyms != null && fSynonyms.containsValue( lActualKey ) ) {
			// Matches are collected first and removed afterwards. Removing from fSynonyms while
			// iterating its key set would throw ConcurrentModificationException.
			HashSet lSynonymsForKey = new HashSet();
			Iterator lSynonyms = fSynonyms.keySet().iterator();
			while ( lSynonyms.hasNext() ) {
				Object lSynonym = lSynonyms.next();
				Object lSynonymousKey = fSynonyms.get( lSynonym );
				if ( lActualKey.equals( lSynonymousKey ) ) {
					lSynonymsForKey.add( lSynonym );
				}
			}

			Iterator lMatchedSynonyms = lSynonymsForKey.iterator();
			while ( lMatchedSynonyms.hasNext() ) {
				Object lSynonym = lMatchedSynonyms.next();
				fSynonyms.remove( lSynonym );
			}
		}

		// Every synonym naming this key was dropped above, so none is left pointing at a missing
		// key.
		super.remove( lActualKey );

		return lPreviousValue;
	}
}
