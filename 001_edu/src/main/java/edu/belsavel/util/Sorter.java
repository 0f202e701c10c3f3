/*
 * Sorts a collection into a new List by a key read reflectively from each element, either from a
 * public no-argument method or from a public method taking one Object argument. Each sort fills a
 * TreeMap from key to element, then copies the map's values out in ascending key order. Keys must
 * therefore be non-null and mutually comparable, and elements with equal keys collapse to the last
 * one seen.
 */
package edu.belsavel.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

/**
Utility for sorting Collections.
*/
public final class Sorter {
    
    /**
     * Private so that this all-static class is never instantiated.
     */
    private Sorter() {}

    private static Object getObjectKey(Object iObject, Object iPropertyKey, String iGetPropertyMethodName)
                                                      throws IllegalAccessException,
                                                             InvocationTargetException,
                                                             NoSuchMethodException {
        Class lClass = iObject.getClass();
        // getMethod finds only public methods, inherited ones included, and the parameter type
        // must be exactly Object; a method declared with a narrower type such as String is not
        // matched, and NoSuchMethodException results.
        Method lMethod = lClass.getMethod(iGetPropertyMethodName, new Class[] {Object.class});
        Object lKey = lMethod.invoke(iObject, new Object[] {iPropertyKey});
        
        return lKey;
    }

    private static Object getObjectKey(Object iObject, String iGetKeyMethodName)
                                                      throws IllegalAccessException,
                                                             InvocationTargetException,
                                                             NoSuchMethodException {
        Class lClass = iObject.getClass();
        // A null parameter array counts as an empty one, so this looks up a public no-argument
        // method.
        Method lMethod = lClass.getMethod(iGetKeyMethodName, (Class [])null);
        Object lKey = lMethod.invoke(iObject, (Object [])null);
        
        return lKey;
    }

    private static List makeMapList(Map iObjects) {
        List lList = new Vector();
        // Iterating a SortedMap's key set yields keys in ascending order, so the list comes out in
        // key order.
        Iterator iter = iObjects.keySet().iterator();
        while (iter.hasNext()) {
            Object lKey = iter.next();
            lList.add(iObjects.get(lKey));
        }
        return lList;
    }

    /**
    By default, sort the collection by the toString method of each of its elements.
    */
    public static List sort(Collection iObjects) {
        List lSortedList = null;
        try {
            lSortedList = sort(iObjects, "toString");
        } catch (Exception lException) {
            lException.printStackTrace();
            // Checked reflection failures are rethrown unchecked, so callers of this overload need
            // no throws clause.
            throw new IllegalStateException("Couldn't sort " + iObjects + " using toString", lException);
        }
        return lSortedList;
    }

    /**
    Sort iObjects by the results of invoking the iGetPropertyMethod method on them, passing
    iPropertyKey (identifying which of several properties to sort on) as the argument-paramater
    (e.g. "getProperty" with property key "TIMEOUT").
    */
    public static List sort(Collection iObjects, Object iPropertyKey, String iGetPropertyMethodName)
                                             throws IllegalAccessException,
                                                    InvocationTargetException,
                                                    NoSuchMethodException {
        SortedMap lSortMap = new TreeMap();
        Iterator iter = iObjects.iterator();
        while (iter.hasNext()) {
            Object lObject = iter.next();
            Object lKey = getObjectKey(lObject, iPropertyKey, iGetPropertyMethodName);
            // put replaces any earlier element with an equal key, so two objects both keyed "x"
            // leave a one-element list.
            lSortMap.put(lKey, lObject);
        }

        return makeMapList(lSortMap);
    }

    /**
    Sort iObjects by the results of invoking the iGetKey method on them.
    */
    public static List sort(Collection iObjects, String iGetKeyMethodName)
                                             throws IllegalAccessException,
                                                    InvocationTargetException,
                                                    NoSuchMethodException {
        SortedMap lSortMap = new TreeMap();
        Iterator iter = iObjects.iterator();
        while (iter.hasNext()) {
            Object lObject = iter.next();
            Object lKey = getObjectKey(lObject, iGetKeyMethodName);
            lSortMap.put(lKey, lObject);
        }
        
        return makeMapList(lSortMap);
    }

    public static void main(String [] iArguments) {
        // A HashSet drops repeated arguments and keeps no fixed order; arguments "b a b" first
        // print as a set of a and b in either order, then as [a, b] once sorted by toString.
        Collection lArguments = new HashSet();

        for (int i = 0; i < iArguments.length; i++) {
            lArguments.add(iArguments[i]);
        }
        
        System.out.println(lArguments);
        System.out.println("--------");
        System.out.println(Sorter.sort(lArguments));
    }
}
