package edu.belsavel.util;

/**
 * Maps double values to Objects using the vicinity mapping procedure,
 * in which the closest value in the map is determined using a comparison
 * metric defined by the difference() method.
 */
public class DoubleVicinityMap extends VicinityMap
{
	/**
	 * Looks up a double key by wrapping it in a Double.
	 */
	public Object get(double iKey, int iSearchMode)
	{
		// Boxing here means keys stored or looked up through these methods always take the Double
		// branch of difference().
		return get(new Double(iKey), iSearchMode);
	}

	public void put(double iKey, Object iValue)
	{
		put(new Double(iKey), iValue);
	}


	/**
	 * Find the difference between Objects by making sure both
	 * arguments are of type double, and returning the difference.
	 * If either is NOT of type Double, it is parsed from a String.
	 */
	@Override
	protected Comparable difference(Object iObject1, Object iObject2)
	{
		// Keys that are not Doubles must be Strings holding a number. Anything else throws
		// ClassCastException, and unparseable text throws NumberFormatException.
		double lDouble1 = 0;
		double lDouble2 = 0;

		if (iObject1 instanceof Double)
		{
			lDouble1 = (Double) (Double) iObject1;
		}
		else
		{
			lDouble1 = Double.parseDouble((String) iObject1);
		}

		if (iObject2 instanceof Double)
		{
			lDouble2 = (Double) (Double) iObject2;
		}
		else
		{
			lDouble2 = Double.parseDouble((String) iObject2);
		}

		// The result is signed, first minus second: keys 0.8 and 0.9 give about -0.1, not 0.1.
		Double lResult = new Double(lDouble1 - lDouble2);
		return lResult;
	}


	/**
	 * Test driver and simple examples.
	 */
	public static void main (String[] iArguments)
	{
		// The first map gains keys one at a time, so empty and one-key results print before any
		// second key exists.
		DoubleVicinityMap lMap =
				new DoubleVicinityMap();
		// Test with an empty map
		testMap(lMap);


		// Now the same thing with one value in the map
		lMap.put(0.8, "H");
		testMap(lMap);


		// Now with two values in the map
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


		// OK, now a "full" map...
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


	/**
	 * Test the map with a bunch of values from zero to three.
	 */
	private static void testMap(DoubleVicinityMap lMap)
	{
		double[] lTestValues = {
			0.0, 0.1,
			0.2, 0.3, 0.4, 0.5, 0.6, 0.7, 0.8, 0.9, 1.0,
			1.1, 1.2, 1.3, 1.4, 1.5, 1.6, 1.7, 1.8, 1.9, 2.0,
			2.1, 2.2, 2.3, 2.4, 2.5, 2.6, 2.7, 2.8, 2.9, 3.0 };

		// Each row prints search modes 1, 3, 2 and 0 for one test value. The values 0.0 and 3.0
		// lie outside the keys of the full map.
		System.out.println("Searching in " + lMap);
		for (int i = 0; i < lTestValues.length; i++)
		{
			System.out.println("\t " + lMap.get(lTestValues[i], 1) +
							   " <= ( " + lTestValues[i] + " = "
							   + lMap.get(lTestValues[i], 3) +
							   " ~ " + lMap.get(lTestValues[i], 2) +
							   ") <= " + lMap.get(lTestValues[i], 0));
		}
	}
}
