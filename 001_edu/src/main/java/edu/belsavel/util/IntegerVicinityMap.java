/*
 * Stores values under int keys in a VicinityMap, boxing each int key and supplying the integer
 * subtraction the inherited lookup compares keys by. The main method runs the same four search
 * modes over maps of several sizes, some filled with keys out of order, for every key from 0
 * through 30.
 */
package edu.belsavel.util;

public class IntegerVicinityMap extends VicinityMap {

     public Object  get(int iKey, int iSearchMode)
     {
        return get(new Integer(iKey), iSearchMode);
    }

    public void put(int iKey, Object iValue)
    {
        put(new Integer(iKey), iValue);
    }

    /**
     * Each operand is an Integer or a String parsed as an int, otherwise ClassCastException is
     * thrown. The result is the first minus the second, so 12 against "10" gives 2, and the int
     * subtraction wraps on overflow.
     */
    protected Comparable	difference(Object iObject1, Object iObject2)
    {
    	int 		lInt1 = 0;
    	int 		lInt2 = 0;
        
        if (iObject1 instanceof Integer)
        {
            lInt1 = ((Integer)iObject1).intValue();
        }
        else
        {
            lInt1 = Integer.parseInt((String)iObject1);
        }
        
        if (iObject2 instanceof Integer)
        {
            lInt2 = ((Integer)iObject2).intValue();
        }
        else
        {
            lInt2 = Integer.parseInt((String)iObject2);
        }

    	Integer		lResult = new Integer(lInt1 - lInt2);
		
		return lResult;	
    }

    public static void main(String[] iArguments)
    {
        IntegerVicinityMap	lMap = new IntegerVicinityMap();
        
        testMap(lMap);
        
        lMap.put(8,"H");
        
        testMap(lMap);
        
        lMap.put(9,"I");
       
        testMap(lMap);
        
        lMap = new IntegerVicinityMap();
        
        lMap.put(12,"L");
        lMap.put(10,"J");
        
        testMap(lMap);

        lMap = new IntegerVicinityMap();

        lMap.put(16,"P");
        lMap.put(13,"V");

        testMap(lMap);

        lMap = new IntegerVicinityMap();

        lMap.put(8,"H");
        lMap.put(18,"R");
        lMap.put(10,"J");
        lMap.put(9,"I");
        lMap.put(3,"C");
        lMap.put(12,"L");
        lMap.put(1,"A");
        lMap.put(29,"CC");
        lMap.put(16,"P");
        lMap.put(23,"V");

        testMap(lMap);
        
    }
    
    private static void testMap(IntegerVicinityMap lMap)
    {
        
        System.out.println("Searching in " + lMap);
        
        // Both bounds are inclusive, so 31 keys are probed, reaching below the smallest and above
        // the largest keys put in main.
        for (int i=0; i <= 30; i++)
        {
            System.out.println("\t " + lMap.get(i, 1) + " <= ( " + i + " = " + lMap.get(i, 3) + " ~ " + lMap.get(i, 2) + ") <= " + lMap.get(i, 0));
        }
    }
}
