package edu.belsavel.ocm;

import com.google.common.collect.Iterables;

import edu.belsavel.util.MultikeyedHashtable;

import java.util.Collection;
import java.util.HashSet;
import java.util.Vector;

import jess.Rete;

/**
 * Holds the Jess Rete engine and the object-set and object tables. The register,
 * getObjectKeysFromContext, convertAttributeToType and getInstrumentBasedObjects methods here are
 * generic and meant to be overridden.
 */
public class ObservatoryConstraintManager
      extends BaseConstraintObject {

    public static final int INSTRUMENT = 0;

    protected Rete fInferenceEngine = new Rete();

    protected MultikeyedHashtable<String, Object> fObjectSetTable = new MultikeyedHashtable(200);

    protected Vector fCombinationVector = new Vector();

    /**
     * Indexed by object type, with INSTRUMENT at 0. It must be filled before getObject is used,
     * because getObjectTable indexes it directly.
     */
    public MultikeyedHashtable<String, Object>[] fObjectTableArray;

    /**
     * Convert a string to the correct Availability
     */
    public static final Availability getAvailability(String inString) {
        return Availability.getAvailability(inString);
    }

    /***************************************************************************
     * Methods to handle Observation Object Sets
     **************************************************************************/

    /**
     * Generic subclass register method, to be overridden.
     */
    public void register(Instrument inCO) {
        System.out.println("Getting the generic register");
    }

    /**
     * Adds the object set to the ObservatoryConstraintManager's Object Set Table
     * (fObjectSetTable), keyed by its name and type.
     */
    public void register(ConstraintObjectSet inOS) {
        // A set is stored under its name and its type. registerInObjectSets looks sets up by set
        // name and attribute name, so an object finds a set only when that set's type equals the
        // object's attribute name.
        HashSet<String> lKeys = new HashSet(4);
        lKeys.add(inOS.getName());
        lKeys.add(inOS.getType());

        if (System.getProperty("ocm.debug", "").equals("yes")) {
            System.out.println("Registering Object Set: " + lKeys);
        }
        fObjectSetTable.add(lKeys, inOS);
    }

    /**
     * The BaseRelativeConstraintObject's version of register.  Adds objects to all of the sets
     */
    protected void registerInObjectSets(BaseRelativeConstraintObject inNewObj) {
        // Register self in all Object Sets of which this is a member
        if (System.getProperty("ocm.debug", "").equals("yes")) {
            System.out.println("Registering in obj sets: " + inNewObj.getName());
        }
        HashSet<String> lSetNames = inNewObj.getObjectSets();
        if (lSetNames != null) {
            for (String lSetName : lSetNames) {
                String lAttname = inNewObj.getObjectAttributeName();
                Collection<Object> lCol = getObjectSet(lSetName, lAttname);
                if (System.getProperty("ocm.debug", "").equals("yes")) {
                    System.out.println("Set Name: " + lSetName);
                    System.out.println("Att Name: " + lAttname);
                    System.out.println("Sets: " + lCol);
                }
                // Only the first matching set receives the object. An unknown set name is printed
                // to stdout and skipped, not thrown.
                if (!lCol.isEmpty()) {
                    // Add self to Object Set
                    ConstraintObjectSet lSet =
                            (ConstraintObjectSet)Iterables.get(lCol, 0);
                    lSet.addElement(inNewObj);
                } else {
                    System.out.println("Error: Undefined Object Set - " + lSetName);
                }
            }
        }
    }

    /**
     * Return the object sets registered under the attribute name and object set name.
     *
     * @param inSetName The name of the instance of the Object Set.
     * @param inAttName The Object Attribute with which the ObjectSet attribute is associated.
     * @return The matching entries of the Object Set Table.
     */
    public Collection<Object> getObjectSet(String inSetName, String inAttName) {
        HashSet<String> lKeys = new HashSet(6);

        lKeys.add(inSetName);
        lKeys.add(inAttName);
        return fObjectSetTable.getFromSet(lKeys);
    }

    protected MultikeyedHashtable getObjectTable(int inType) {
        return fObjectTableArray[inType];
    }

    public HashSet getObjectKeysFromContext(String inAttribute, ConstraintContext inC) {
        // The identity comparison with the interned literal matches only an interned argument.
        // This base version always returns null, so getObject builds its own key set.
        if (inAttribute == "Optional_Parameter".intern()) {
            System.out.println("I got the superclass for " + inAttribute);
        }
        return null;
    }

    /**
     * The base mapping sends every attribute to the INSTRUMENT table.
     */
    public int convertAttributeToType(String inString) {
        return INSTRUMENT;
    }

    /**
     * Generic InstrumentBased object collector.  This method is meant to be overridden in
     * subclasses; this version always returns null.
     *
     * @param  inKey          A set of keys identifying the objects.
     * @param  inType         The object table type.
     * @param  inInstrument   The instrument associated with the objects.
     * @param  inAvailability The availability of the objects.
     * @return An unordered vector of constraint objects which match the search arguments.
     */
    public Vector getInstrumentBasedObjects(HashSet inKey,
                                            int inType,
                                            Instrument inInstrument,
                                            Availability inAvailability) {
        return null;
    }


    public Vector getInstrumentBasedObjects(HashSet inKey,
                                            String inAttribute,
                                            Instrument inInstrument,
                                            Availability inAvailability) {
        return getInstrumentBasedObjects(inKey, INSTRUMENT,
                inInstrument, inAvailability);
    }


    public BaseRelativeConstraintObject getObject(String inAtt, String inValue) {
        return getObject(convertAttributeToType(inAtt), null, null, inValue);
    }

    public BaseRelativeConstraintObject getObject(String inAtt,
                                                  Instrument inI,
                                                  String inValue) {
        return getObject(convertAttributeToType(inAtt), inI, null, inValue);
    }

    public BaseRelativeConstraintObject getObject
          (String inAtt, Instrument inI, HashSet inType, String inValue) {
        return getObject(convertAttributeToType(inAtt), inI, inType, inValue);
    }

    public BaseRelativeConstraintObject getObject(int inType, String inValue) {
        return getObject(inType, null, null, inValue);
    }

    public BaseRelativeConstraintObject getObject(int inType,
                                                  Instrument inI,
                                                  String inValue) {
        return getObject(inType, inI, null, inValue);
    }

    /**
     * Attempt to collect a constraint object from the Observatory Constraint Manager's object
     * tables.
     *
     * @param inType  The index of the object table to search.
     * @param inI     An Instrument.
     * @param inTypes Additional search keys; the instrument and value are added to this set.
     * @param inValue The attribute value to be assessed.
     * @return A BaseConstraintObject which is a member of the correct object table and who matches
     * the specified name.
     */
    public BaseRelativeConstraintObject getObject(int inType,
                                                  Instrument inI,
                                                  HashSet inTypes,
                                                  String inValue) {
        Collection lResult = new Vector();
        // A null value skips the lookup and yields null.
        if (inValue != null) {
            MultikeyedHashtable lObjectTable = getObjectTable(inType);
            HashSet lKeys;
            // A caller-supplied set is extended in place with the instrument and value, so it must
            // not be reused for a different lookup.
            if (inTypes != null) {
                lKeys = inTypes;
            } else {
                lKeys = new HashSet(3);
            }
            if (inI != null) {
                lKeys.add(inI);
            }
            lKeys.add(inValue);
            lResult = lObjectTable.getFromSet(lKeys);
            int lResultSize = lResult.size();
            // Multiple matches are reported only when ocm.debug is "yes". Either way, the first
            // element in the table's iteration order is returned.
            if (lResultSize > 1) {
                if (System.getProperty("ocm.debug", "").equals("yes")) {
                    System.err.println("Too many objects returned: " + lResultSize +
                            ".  (Search args were: Type=" + inType +
                            ", Instr=" + inI + ", Key=" + inTypes +
                            ", Name=" + inValue + ")");
                }
            }
        }
        return lResult.isEmpty() ? null :
                (BaseRelativeConstraintObject)Iterables.get(lResult, 0);
    }


    /**
     * Looks up by name in the INSTRUMENT table with no instrument or extra keys, and returns null
     * when nothing matches.
     */
    public Instrument getInstrumentObject(String inName) {
        return (Instrument)getObject(INSTRUMENT, inName);
    }

}
