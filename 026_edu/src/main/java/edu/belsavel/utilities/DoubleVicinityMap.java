/*
 * Specializes VicinityMap for double keys. The primitive get and put overloads box the key into a
 * Double and pass it to the inherited methods, and difference is overridden to give the numeric
 * gap between two keys. main fills several small maps and prints lookups for keys 0.0 to 3.0, in
 * steps of 0.1, under search modes 0 to 3.
 */
package edu.belsavel.utilities;


import edu.belsavel.util.VicinityMap;
/**
 * This class is a Double specialized VicinityMap.  The difference
 * between two keys is their numeric difference.
 *
 *@see edu.belsavel.util.VicinityMap
 */

public class DoubleVicinityMap extends VicinityMap {

    /**
     * Returns the value found for the given key using the given
     * search mode.
     *
     * @param iKey  The key to lookup.
     * @param iSearchMode  The search mode to use.
     *
     * @see VicinityMap
     */
    public Object get (double iKey, int iSearchMode) {
        return get(new Double(iKey), iSearchMode);
    }

    public void put (double iKey, Object iValue) {
        put(new Double(iKey), iValue);
    }

    /**
     * Returns the difference between two doubles.
     */
    protected Comparable difference (Object iObject1, Object iObject2) {
        double lDouble1 = 0;
        double lDouble2 = 0;

        // A key may be either a Double or a numeric String. Any other type raises
        // ClassCastException, and an unparsable String raises NumberFormatException.
        if (iObject1 instanceof Double) {
            lDouble1 = ((Double) iObject1).doubleValue();
        } else {
            lDouble1 = Double.parseDouble((String) iObject1);
        }
        if (iObject2 instanceof Double) {
            lDouble2 = ((Double) iObject2).doubleValue();
        } else {
            lDouble2 = Double.parseDouble((String) iObject2);
        }
        // The result is signed, first minus second: difference(1.2, "0.9") is roughly 0.3 and
        // difference(0.9, 1.2) is roughly -0.3.
        Double lResult = new Double(lDouble1 - lDouble2);

        return lResult;
    }

    /**
     * Tests an empty map first, then maps with one and two entries, then two-entry maps filled in
     * descending key order, and finally ten keys put out of order.
     */
    public static void main (String[] iArguments) {
        DoubleVicinityMap lMap = new DoubleVicinityMap();
        testMap(lMap);

        lMap.put(0.8, "H");
        testMap(lMap);
        lMap.put(0.9, "I");
        testMap(lMap);

        lMap = new DoubleVicinityMap();
        lMap.put(1.2, "L");
        lMap.put(1.0, "J");
        testMap(lMap);

        lMap = new DoubleVicinityMap();
        lMap.put(1.6, "P");
        lMap.put(1.3, "V");
        testMap(lMap);

        lMap = new DoubleVicinityMap();

        lMap.put(0.8, "H");
        lMap.put(1.8, "R");
        lMap.put(1.0, "J");
        lMap.put(0.9, "I");
        lMap.put(0.3, "C");
        lMap.put(1.2, "L");
        lMap.put(0.1, "A");
        lMap.put(2.9, "CC");
        lMap.put(1.6, "P");
        lMap.put(2.3, "V");

        testMap(lMap);
    }

    private static void testMap (DoubleVicinityMap lMap) {
        double[] lTestValues = new double[] {
            0.0, 0.1, 0.2, 0.3, 0.4, 0.5, 0.6, 0.7, 0.8, 0.9, 1.0, 1.1, 1.2, 1.3,
            1.4, 1.5, 1.6, 1.7, 1.8, 1.9, 2.0, 2.1, 2.2, 2.3, 2.4, 2.5, 2.6, 2.7,
            2.8, 2.9, 3.0};

        System.out.println("Searching in " + lMap);
        for (int i = 0; i < lTestValues.length; i++) {
            // Each row places the mode 1 result left of the searched key, the mode 3 and mode 2
            // results beside it, and the mode 0 result to the right.
            System.out.println("\t " + lMap.get(lTestValues[i], 1)
                    + " <= ( " + lTestValues[i] + " = "
                    + lMap.get(lTestValues[i], 3)
                    + " ~ " + lMap.get(lTestValues[i], 2)
                    + ") <= "
                    + lMap.get(lTestValues[i], 0));
        }
    }
}
