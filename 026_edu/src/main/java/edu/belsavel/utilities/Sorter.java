/*
 * Sorts collections by calling a named method on each element through reflection and ordering the
 * elements by the keys it returns. Each sort overload puts key-to-element pairs into a TreeMap,
 * then copies the values into a Vector in ascending key order. Because the elements are keyed by
 * that result, elements with equal keys collapse to one, and only the last one iterated is kept.
 * Keys must be mutually Comparable, or the TreeMap throws ClassCastException.
 */
package edu.belsavel.utilities;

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
 * A set of static utility methods to sort sets of objects.
 */
public final class Sorter {
    private Sorter() {}

    static private Object getObjectKey(
        Object iObject,
        Object iPropertyKey,
        String iGetPropertyMethodName)
        throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        Class lClass = iObject.getClass();
        // Looks for a public method that takes exactly one Object parameter; a method whose
        // parameter type is narrower is not found, and NoSuchMethodException is thrown.
        Method lMethod = lClass.getMethod(iGetPropertyMethodName, new Class[] { Object.class });
        Object lKey = lMethod.invoke(iObject, new Object[] { iPropertyKey });
        return lKey;
    }

    static private Object getObjectKey(Object iObject, String iGetKeyMethodName)
        throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        Class lClass = iObject.getClass();
        // Null parameter types and null arguments select and call a public method with no
        // arguments.
        Method lMethod = lClass.getMethod(iGetKeyMethodName, (Class[])null);
        Object lKey = lMethod.invoke(iObject, (Object[])null);
        return lKey;
    }

    static private List makeMapList(Map iObjects) {
        List lList = new Vector();
        // A TreeMap's key set iterates in ascending order, so the values come out sorted; for
        // example, keys "b" and "a" give the value for "a" first.
        Iterator iter = iObjects.keySet().iterator();
        while (iter.hasNext()) {
            Object lKey = iter.next();
            lList.add(iObjects.get(lKey));
        }
        return lList;
    }

    static public List sort(Collection iObjects) {
        List lSortedList = null;
        try {
            // Sorting by toString compares strings, so "10" sorts before "9".
            lSortedList = sort(iObjects, "toString");
        } catch (Exception lException) {
            lException.printStackTrace();
            // Reflection failures are rethrown unchecked, so this overload declares no checked
            // exceptions.
            throw new IllegalStateException(
                "Couldn't sort " + iObjects + " using toString", lException);
        }

        return lSortedList;
    }

    static public List sort(
        Collection iObjects,
        Object iPropertyKey,
        String iGetPropertyMethodName)
        throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        SortedMap lSortMap = new TreeMap();
        Iterator iter = iObjects.iterator();
        while (iter.hasNext()) {
            Object lObject = iter.next();
            Object lKey = getObjectKey(lObject, iPropertyKey, iGetPropertyMethodName);
            // A null key makes the TreeMap throw NullPointerException, and a repeated key replaces
            // the element stored before it.
            lSortMap.put(lKey, lObject);
        }

        return makeMapList(lSortMap);
    }

    static public List sort(Collection iObjects, String iGetKeyMethodName)
        throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        SortedMap lSortMap = new TreeMap();
        Iterator iter = iObjects.iterator();
        while (iter.hasNext()) {
            Object lObject = iter.next();
            Object lKey = getObjectKey(lObject, iGetKeyMethodName);
            lSortMap.put(lKey, lObject);
        }

        return makeMapList(lSortMap);
    }

    public static void main(String[] iArguments) {
        // The HashSet drops duplicate arguments, and the set is printed in its own order before
        // the sorted list.
        Collection lArguments = new HashSet();
        for (int i = 0; i < iArguments.length; i++) {
            lArguments.add(iArguments[i]);
        }

        System.out.println(lArguments);
        System.out.println("--------");
        System.out.println(sort(lArguments));
    }
}
