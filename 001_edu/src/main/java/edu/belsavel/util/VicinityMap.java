package edu.belsavel.util;

import java.util.Collection;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Similar to a TreeMap but search returns the best match if no exact match exist.
 *
 */
public abstract class VicinityMap {
	/**
	 * VicinityMap needs to deal with different types of comparisons and for this purpose implements its own search and
	 * comparison algorithms still based on the TreeMap. These comparisson algorithms use the difference() function and
	 * the abstract difference() function must be implemented in concrete Vicinity Maps.
	 *
	 */

	// Possible search modes for get(Object, int)
	// The two first search mode only make sense with Comparable
	public static final int EQUAL_OR_NEXT_GREATER_SEARCH_MODE = 0;
	public static final int EQUAL_OR_NEXT_SMALLER_SEARCH_MODE = 1;
	public static final int EQUAL_OR_CLOSEST_SEARCH_MODE = 2;
	public static final int EQUAL_SEARCH_MODE = 3;
	
	/**
	 * Holds the same keys as fMap in ascending compareTo order. The indexes from getInsertionIndex
	 * point into this vector, so every insertion must go through put to keep the two in step.
	 */
	Vector fOrderedKeys = new Vector();
	TreeMap fMap = new TreeMap();
	
	/**
	 * Any mode other than the four constants returns null. An empty map also returns null in every
	 * mode.
	 */
	public Object get(Comparable iKey, int iSearchMode) {
		Object lResults = null;
		if (iSearchMode == EQUAL_SEARCH_MODE) {
			lResults = get(iKey);
		}
		else if (iSearchMode == EQUAL_OR_CLOSEST_SEARCH_MODE) {
			lResults = getEqualOrClosestElement(iKey);
		}
		else if (iSearchMode == EQUAL_OR_NEXT_SMALLER_SEARCH_MODE) {
			lResults = getEqualOrNextSmallerElement(iKey);
			}
		else 
			if (iSearchMode == EQUAL_OR_NEXT_GREATER_SEARCH_MODE) {
				lResults = getEqualOrNextLargerElement(iKey);
			}
		
		return lResults;
	}
	
	private Object get(int iKeyIndex) {
		return fMap.get(fOrderedKeys.elementAt(iKeyIndex));
	}

	public Object get(Object iKey) {
		return fMap.get(iKey);
	}

	/*
	 * Exact match only if not the previous of the larger match is closer.
	 */
	private Object getEqualOrClosestElement(Comparable iKey) {
		Object lResults = null;
		// Search an equal or a larger elements
		if (fMap.size() > 0) {
			// This is the index of the first key not smaller than iKey, or the size when every key
			// is smaller.
			int lInsertionIndex = getInsertionIndex(iKey);
			// If no element is larger, pick the largest element
			if (lInsertionIndex == fMap.size()) {
				lResults = fMap.get(fOrderedKeys.elementAt(lInsertionIndex - 1));
			}
			// If the iKey is smaller than everything, return the smallest
			else 
				if (lInsertionIndex == 0) {
					lResults = fMap.get(fOrderedKeys.elementAt(lInsertionIndex));
				}
				else 
					if (iKey.compareTo(fOrderedKeys
							.elementAt(lInsertionIndex)) == 0) {
						lResults = fMap.get(fOrderedKeys
								.elementAt(lInsertionIndex));
					}
					else {
						// The larger key is always passed first. If difference subtracts, keys 10
						// and 20 with iKey 14 give 4 below and 6 above, so the value of 10 is
						// returned.
						Comparable lDifferenceBelow = difference(iKey,
								fOrderedKeys.elementAt(lInsertionIndex - 1));
						Comparable lDifferenceAbove = difference(fOrderedKeys
								.elementAt(lInsertionIndex), iKey);
						// On a tie the larger neighbour wins.
						if (lDifferenceBelow.compareTo(lDifferenceAbove) == 0) {
							lResults = get(lInsertionIndex);
						}
						else 
							if (lDifferenceBelow.compareTo(lDifferenceAbove) < 0) {
								lResults = get(lInsertionIndex - 1);
							}
							else {
								lResults = get(lInsertionIndex);
							}
					}
		}
		return lResults;
	}

	private Object getEqualOrNextLargerElement(Comparable iKey) {
		Object lResult = null;
		if (fMap.size() > 0) {
			int lInsertionIndex = getInsertionIndex(iKey);
			// The result stays null when every key is smaller than iKey.
			if (lInsertionIndex < fMap.size())
				lResult = fMap.get(fOrderedKeys.elementAt(lInsertionIndex));
		}
		return lResult;
	}

	private Object getEqualOrNextSmallerElement(Comparable iKey) {
		Object lResults = null;
		if (fMap.size() > 0) {
			int lInsertionIndex = getInsertionIndex(iKey);
			// If no element is larger, pick the largest element
			if (lInsertionIndex == fMap.size()) {
				lResults = fMap
				.get(fOrderedKeys.elementAt(lInsertionIndex - 1));
			}
			// If the iKey matches an element exactly, return it
			else if (iKey
					.compareTo(fOrderedKeys.elementAt(lInsertionIndex)) == 0) {
				lResults = fMap
				.get(fOrderedKeys.elementAt(lInsertionIndex));
			}	
			else if (lInsertionIndex > 0) {
				lResults = fMap
					.get(fOrderedKeys.elementAt(lInsertionIndex - 1));
				}
		}
		return lResults;
	}

	/**
	 * A key already present by equals is not added to fOrderedKeys again; only its value in fMap
	 * is replaced.
	 */
	public void put(Comparable iKey, Object iValue) {
		int lInsertionIndex = getInsertionIndex(iKey);
		if (lInsertionIndex < fMap.size()) {
		if (!iKey.equals(fOrderedKeys.elementAt(lInsertionIndex)))
				fOrderedKeys.add(lInsertionIndex, iKey);
		} else
			fOrderedKeys.add(lInsertionIndex, iKey);
		fMap.put(iKey, iValue);
	}
	public Set keySet()
	{
		return fMap.keySet();
	}
	public int size()
	{
		return fMap.size();
	}
	public Collection values()
	{
		return fMap.values();
	}
	public String toString() {
		return fMap.toString();
	}
	// Only implemented in subclasses
	protected abstract Comparable difference(Object iFirst, Object iSecond);
	
	//
	// Déterminer avec une recherche dichotomique
	// dans quel cluster est situé le paramètre.
	// Si le paramètre tombe pile sur un cluster, l'index
	// est le même que le cluster. Sinon, l'index est
	// celui du cluster immédiatement supérieur sera retourné
	// Si le paramètre est plus grand que le plus grand cluster,
	// la valeur returnée sera fOrderedKeys.size().
	private int getInsertionIndex(Comparable iKey) {
		// An empty vector gives 0, so the first put appends.
		int lIndex = -1;
		// cas où il n'y a aucun item.
		if (fOrderedKeys.size() == 0)
			lIndex = 0;
		else
			lIndex = getInsertionIndex(iKey, 0, fOrderedKeys.size() - 1);
		return lIndex;

	}

	/**
	 * Recursive binary search over a non-empty range in ascending order. It returns the index of
	 * the first key not smaller than iKey, or iEndIndex + 1 when all are smaller. Example: keys
	 * 10, 20, 30 with iKey 25 narrow 0..2 to 1..2 and return 2.
	 */
	private int getInsertionIndex(Comparable iKey, int iStartIndex,
			int iEndIndex) {
		int lInsertionIndex = -1;
		// Reversed bounds are swapped rather than rejected.
		if (iEndIndex < iStartIndex) {
			int lIndex = iEndIndex;
			iEndIndex = iStartIndex;
			iStartIndex = lIndex;
		}
		// cas où la clé est à la limite inférieur de la recherche
		if (iKey.compareTo(fOrderedKeys.elementAt(iStartIndex)) >= 0
				&& iKey.compareTo(fOrderedKeys.elementAt(iStartIndex)) != 0) {
			// cas où la clé est plus grande que tout ce qu'il y a.
			if (iKey.compareTo(fOrderedKeys.elementAt(iEndIndex)) > 0)
				lInsertionIndex = iEndIndex + 1;
			else
				// cas où la clé est égale au dernier key
				if (iKey.compareTo(fOrderedKeys.elementAt(iEndIndex)) == 0)
					lInsertionIndex = iEndIndex;
				else
					// cas où la clé est entre les deux indices
					if (iEndIndex - iStartIndex == 1)
						lInsertionIndex = iEndIndex;
					else {
						// The middle stays in the chosen half because it may itself be the answer.
						// The range still shrinks, since this branch is only reached with at least
						// three elements.
						int lMiddleIndex = (iEndIndex + iStartIndex) / 2;
						// On raffine la recherche en trouvant dans quel demie de liste se situe la clé
						int lNewStartIndex = -1;
						int lNewEndIndex = -1;
						if (iKey
								.compareTo(fOrderedKeys
										.elementAt(lMiddleIndex)) < 0) {
							lNewStartIndex = iStartIndex;
							lNewEndIndex = lMiddleIndex;
						} else {
							lNewStartIndex = lMiddleIndex;
							lNewEndIndex = iEndIndex;
						}
						lInsertionIndex = getInsertionIndex(iKey,
								lNewStartIndex, lNewEndIndex);
					}
		} else
			lInsertionIndex = iStartIndex;
		// A key not greater than the start key (the last else) yields iStartIndex.
		return lInsertionIndex;
	}

}
