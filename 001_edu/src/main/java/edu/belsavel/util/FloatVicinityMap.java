/*
 * Stores values under float keys in a VicinityMap, boxing each float key and supplying the float
 * subtraction the inherited lookup uses to measure the gap between keys. The main method fills
 * maps of a few sizes, some with keys put out of order, and prints the results of all four search
 * modes for test keys 0.0 through 3.0.
 */
package edu.belsavel.util;

public class FloatVicinityMap extends VicinityMap {

    public void	put(float iKey, Object iValue)
    {
                put(new Float(iKey), iValue);
    }

    public Object get(float iKey, int iSearchMode)
    {
    	return get(new Float(iKey), iSearchMode);
    }
    
    /**
     * Each operand may be a Float or a String parsed as a float; any other type throws
     * ClassCastException and an unparsable String throws NumberFormatException. The result is the
     * first minus the second, so 1.2f against "1.0" gives about 0.2, with float rounding.
     */
    protected Comparable	difference(Object iObject1, Object iObject2)
    {
		float		lFloat1 = 0.0f;
		float		lFloat2 = 0.0f;
        
        if (iObject1 instanceof Float)
        {
            lFloat1 = ((Float)iObject1).floatValue();
        }
        else
        {
            lFloat1 = Float.parseFloat((String)iObject1);
        }
        
        if (iObject2 instanceof Float)
        {
            lFloat2 = ((Float)iObject2).floatValue();
        }
        else
        {
            lFloat2 = Float.parseFloat((String)iObject2);
        }

		Float		lResult = new Float(lFloat1 - lFloat2);
		
		return lResult;	
    }

    public static void main(String[] iArguments)
    {
        FloatVicinityMap	lMap = new FloatVicinityMap();
        
        testMap(lMap);
        
        lMap.put(0.8f,"H");
        
        testMap(lMap);
        
        lMap.put(0.9f,"I");
        
        testMap(lMap);
        
        lMap = new FloatVicinityMap();
        
        lMap.put(1.2f,"L");
        lMap.put(1.0f,"J");
        
        testMap(lMap);

        lMap = new FloatVicinityMap();

        lMap.put(1.6f,"P");
        lMap.put(1.3f,"V");

        testMap(lMap);

        lMap = new FloatVicinityMap();

        lMap.put(0.8f,"H");
        lMap.put(1.8f,"R");
        lMap.put(1.0f,"J");
        lMap.put(0.9f,"I");
        lMap.put(0.3f,"C");
        lMap.put(1.2f,"L");
        lMap.put(0.1f,"A");
        lMap.put(2.9f,"CC");
        lMap.put(1.6f,"P");
        lMap.put(2.3f,"V");

        testMap(lMap);
        
    }
    
    private static void testMap(FloatVicinityMap lMap)
    {
        // Thirty-one probe keys spaced by 0.1, covering keys below, between, equal to and above
        // the keys put in main.
        float[]		lTestValues = new float[] {0.0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.4f, 1.5f, 1.6f, 1.7f, 1.8f, 1.9f, 2.0f, 2.1f, 2.2f, 2.3f, 2.4f, 2.5f, 2.6f, 2.7f, 2.8f, 2.9f, 3.0f };
        
        System.out.println("Searching in " + lMap);
        
        for (int i=0; i < lTestValues.length; i++)
        {
            // Each line prints the mode 1 result first, then the probe key with the mode 3 and
            // mode 2 results, then the mode 0 result.
            System.out.println("\t " + lMap.get(lTestValues[i], 1) + " <= ( " + lTestValues[i] + " = " + lMap.get(lTestValues[i], 3) + " ~ " + lMap.get(lTestValues[i], 2) + ") <= " + lMap.get(lTestValues[i], 0));
        }
    }
}
