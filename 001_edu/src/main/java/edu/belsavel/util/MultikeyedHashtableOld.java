package edu.belsavel.util;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * MultikeyedHashtable is a Hashtable whose keys are Sets. The get( Set aKey )
 * method returns a Vector of every object whose stored key set contains all
 * elements of aKey, so the returned set from any "get" method can hold 0, 1,
 * or more objects, depending on which keys are associated with a given value.
 * For example the following code puts several objects into a
 * MultikeyedHashtable...
 * HashSet lTempKey = new HashSet();
 * lTable.put( lTempKey.clone(), "1" ); ==> Initially the table is empty.
 * lTempKey.add( "foo" );
 * lTable.put( lTempKey.clone(), "2" );
 * lTempKey.add( "bar" );
 * lTable.put( lTempKey.clone(), "3" );
 * lTempKey.add( "baz" );
 * lTable.put( lTempKey.clone(), "4" );
 * and a get of key "foo" will return objects "2", "3" & "4" while a
 * get of key "baz" will only return object "4". A key that is not a Set is
 * wrapped in a single element set before it is used.
 * <p>
 * The class has a very small test included in it and also extends Hashtable
 */
public class MultikeyedHashtableOld
        extends Hashtable {
    /*
     * Constructor, see java.util.Hashtable for details
     */
    public MultikeyedHashtableOld() {
        // Inherited Hashtable constructors. Every entry is stored under one Set of keys, and
        // lookups match any stored set that holds all the keys asked for.
        super();
    }

    /*
     * Constructor, see java.util.Hashtable for details
     */
    public MultikeyedHashtableOld(int iInt) {
        super(iInt);
    }

    /*
     * Constructor, see java.util.Hashtable for details
     */
    public MultikeyedHashtableOld(int iInt, float iFloat) {
        super(iInt, iFloat);
    }

    /*
     * Constructor, see java.util.Hashtable for details
     */
    public MultikeyedHashtableOld(Map iMap) {
        super(iMap);
    }

    /**
     * Get the objects associated with the provided iKey If there is no object
     * associated with iKey, then return an empty Vector. If a single key is
     * passed then we also return all objects associated with sets that are
     * supersets of the passed set
     *
     * @param iKey The key of the requested object.
     *
     * @return Returns a Vector of references to objects associated with key, or
     *         an empty Vector.
     */
    public Object get(Object iKey) {
        // If iKey is a Set then just call "get( Set )" below otherwise build
        // a new HashSet and pass that to "get"
        HashSet lSingleKey = new HashSet( 1 );
        // A key that is not a Set is wrapped in a one-element set. A Set key is cast to HashSet,
        // so any other Set implementation throws ClassCastException here.
        if( !(iKey instanceof Set) )
            // add the one Object passed into a set of objects and
            // call "get" below

            lSingleKey.add( iKey );
        else // iKey is a Set so just hand that to "get( Set )" below
            lSingleKey = (HashSet)iKey;
        // lSingleKey is declared as HashSet, so this call resolves to get(Set) and does not
        // recurse into get(Object).
        return( get( lSingleKey ) );
    } // end get Object

    /**
     * Get the objects associated with the provided iKey If there is no object
     * associated with iKey, then return an empty Vector. If a single key is
     * passed then we also return all objects associated with sets that are
     * supersets of the passed set
     *
     * @param iKey The key of the requested object.
     *
     * @return Returns a Vector of references to objects associated with key, or
     *         an empty Vector.
     */
    public Vector get(Set iKey) {
        Vector lObjectsFound = new Vector();
        // Since iKey is a Set we can use containsAll to check their containment
        Enumeration lAllKeys = this.keys();
        while( lAllKeys.hasMoreElements() ) {
            // get the stored key and see if the provided key iKey is a subset
            Set lTempKey = (Set)lAllKeys.nextElement();
            // Every stored key is a Set because put always stores one. An empty iKey is contained
            // in every set, so it returns every value in the table.
            boolean lFound = lTempKey.containsAll( iKey );
            if( lFound ) {
                // the stored key is a superset of iKey so add the object to the
                // vector lObjectsFound and continue
                Object lObject = super.get( lTempKey );
                // Values come out in Hashtable enumeration order, not insertion order.
                lObjectsFound.add( lObject );
            } // end if subset found
        } // end foreach stored key
        // This is never null; when nothing matches, the Vector is empty.
        return( lObjectsFound );
    } // end get Set

    /**
     * Associates iValue with iKey in this MultikeyedHashtable. A key that is
     * not a Set is first wrapped in a single element set.
     *
     * @param iKey   A key to be associated with the iValue object referenced by
     *               iValue.
     * @param iValue The object that is to be associated with the specified
     *               iKey.
     *
     * @return Returns the object previously associated with exactly that key
     *         set, or null.
     */
    public Object put(Object iKey, Object iValue) {
        // If iKey is a Set then just call "put( Set )" below otherwise build
        // a new HashSet and pass that to "put"
        HashSet lSingleKey = new HashSet( 1 );
        // Wraps the key the same way get(Object) does. A Set key must be a HashSet.
        if( !(iKey instanceof Set) )
            // add the one Object passed into a set of objects and
            // call "put" below

            lSingleKey.add( iKey );
        else // iKey is a Set so just hand that to "put( Set )" below
            lSingleKey = (HashSet)iKey;
        // The static type HashSet selects put(Set, Object). Putting the same single key again
        // replaces the earlier value rather than adding one.
        return( put( lSingleKey, iValue ) );
    } // end put OBject

    /*
     * Associates iValue with iKey in this MultikeyedHashtable.
     *
     * @param iKey A key to be associated with the iValue object referenced by
     * iValue. @param iValue The object that is to be associated with the
     * specified iKey. @return Returns the object previously associated with
     * iKey, or null.
     *
     * @useful Associates iValue with iKey in this MultikeyedHashtable.
     * @see Hashtable
     */
    public Object put(Set iKey,
                      Object iValue) {
        // The Set is stored as the key itself. Changing its contents afterwards changes its hash
        // code, so exact lookups on it stop working. For this reason the test below stores clones.
        return( super.put( iKey, iValue ) );
    } // end put Set

    /*
     * Invoke the MultikeyedHashtableOld class
     *
     * @useful A small test to show how the MultikeyedHashtableOld could be
     * used
     *
     * @see MultikeyedHashtableOld
     */
    public static void test() {
        System.out.println( "Test the MultikeyedHashtableOld Class" );
        MultikeyedHashtableOld lTable = new MultikeyedHashtableOld();

        // Put objects under a growing set of keys
        HashSet lTempKey = new HashSet();
        Vector lTestKeys = new Vector();
        lTempKey.add( "foo" );
        // Each stored key is a clone, so later additions to lTempKey do not change keys already in
        // the table.
        lTable.put( lTempKey.clone(), "1" );
        lTestKeys.add( lTempKey.clone() );
        lTempKey.add( "bar" );
        lTable.put( lTempKey.clone(), "2" );
        lTestKeys.add( lTempKey.clone() );
        lTempKey.add( "baz" );
        lTable.put( lTempKey.clone(), "3" );
        lTestKeys.add( lTempKey.clone() );
        lTempKey.add( "boff" );
        lTable.put( lTempKey.clone(), "4" );
        lTestKeys.add( lTempKey.clone() );

        // We should tell which objects are in the table by enumerating all
        // elements
        System.out.println( "Here are the objects in the table:" );
        Enumeration lEach = lTable.elements();
        while( lEach.hasMoreElements() ) {
            Object lTemp = lEach.nextElement();
            System.out.println( "Object = " + lTemp );
        } // end dump all objects

        // Call get on all keys that we thought we inserted
        System.out.println( "Lookup the objects:" );
        lEach = lTestKeys.elements();
        while( lEach.hasMoreElements() ) {
            HashSet lTemp = (HashSet)lEach.nextElement();
            System.out.println( "Key = " + lTemp + "; Objects = "
                                + lTable.get( lTemp ) );
        } // end foreach key

        // Try looking through one by one
        HashSet lGoodKey = new HashSet();
        lGoodKey.add( "baz" );
        System.out.println( "GoodKey = " + lGoodKey + "; Objects = "
                            + lTable.get( lGoodKey ) );
        // "bar" is wrapped as {bar}, which is contained in the keys of "2", "3" and "4".
        System.out.println( "TestKey = bar; Objects = " + lTable.get( "bar" ) );
        HashSet lBadKey = new HashSet();
        lBadKey.add( "bat" );
        System.out.println( "BadKey = " + lBadKey + "; Objects = "
                            + lTable.get( lBadKey ) );
        // get(Set) always returns a Vector, so this prints false.
        System.out.println( "Is this null? " + (lTable.get( lBadKey ) == null) );
        System.out.println( "Is this empty? "
                            + lTable.get( lBadKey ).isEmpty() );

        // Remember we can put a single object so...
        lTable.put( "Heavy", "Water" );
        // Same one-element key {Heavy}, so each put replaces the previous value and only "Meal"
        // remains.
        lTable.put( "Heavy", "Table" );
        lTable.put( "Heavy", "Meal" );

        // and fetch it as a single object
        Vector lTempHeavy = (Vector)lTable.get( "Heavy" );
        System.out.println( "What is 'Heavy'??? " + lTempHeavy );

        // But so we don't forget who's the heaviest of them all let's use a
        // multikey
        HashSet lHeavyKey = new HashSet();
        lHeavyKey.add( "Heavy" );
        lHeavyKey.add( "Cream" );
        // {Heavy, Cream} is a separate key, so the lookup below returns both "Meal" and "Tea".
        lTable.put( lHeavyKey, "Tea" );

        // and look it up again
        lTempHeavy = (Vector)lTable.get( "Heavy" );
        System.out.println( "Now, what is 'Heavy'??? " + lTempHeavy );
        System.out.println( "Done." );
    } // end test Class

    /**
     * Entry point for running the MultikeyedHashtableOld test
     *
     * @param iArgs Command line arguments (not used)
     *
     * @see MultikeyedHashtableOld#test
     */
    public static void main(String[] iArgs) {
        MultikeyedHashtableOld.test(); // Call test :-)
    } // end main
} // end MultikeyedHashtable
