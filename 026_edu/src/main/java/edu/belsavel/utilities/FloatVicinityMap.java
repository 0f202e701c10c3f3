package edu.belsavel.utilities;


import edu.belsavel.util.VicinityMap;
/**
 * A VicinityMap with Float keys.  This implementation defines difference()
 * for Float keys (or Strings parsed as floats).
 * <p>
 * As a convenience to the programmer, type specific put(...) and get(...) have
 * also been defined, which wrap the float key and call the VicinityMap
 * methods directly.
 */
public class FloatVicinityMap extends VicinityMap {

	/**
	 * Boxes the key so the inherited put and its difference() see a Float.
	 */
	public void put( float iKey, Object iValue ) {
		put( Float.valueOf( iKey ), iValue );
	}

	public Object get( float iKey, int iSearchMode ) {
		return get( Float.valueOf( iKey ), iSearchMode );
	}


	//
	// An implementation of the abstract difference method.
	//

	protected Comparable difference( Object iObject1, Object iObject2 ) {
		// Each key must be a Float or a String. Other types throw ClassCastException, unparsable
		// strings throw NumberFormatException, and null throws NullPointerException.
		float lFloat1 = 0, lFloat2 = 0;

		if( iObject1 instanceof Float ) {
			lFloat1 = ((Float) iObject1).floatValue();
		}
		else {
			lFloat1 = Float.parseFloat( (String) iObject1 );
		}

		if( iObject2 instanceof Float ) {
			lFloat2 = ((Float) iObject2).floatValue();
		}
		else {
			lFloat2 = Float.parseFloat( (String) iObject2 );
		}

		// The result is positive when the first key is larger. It carries float rounding: 1.2F
		// against "1.0" gives 0.20000005, not 0.2.
		Float lResult = lFloat1 - lFloat2;
		return lResult;
	}


	//
	// Unit test.
	//

	public static void main( String[] iArguments ) {
		FloatVicinityMap lMap = new FloatVicinityMap();

		// Probes the empty map first.
		testMap( lMap );

		lMap.put( 0.8F, "H" );
		testMap( lMap );

		lMap.put( 0.9F, "I" );
		testMap( lMap );

		// Test with two values that differ...
		lMap = new FloatVicinityMap();
		lMap.put( 1.2F, "L" );
		lMap.put( 1.0F, "J" );
		testMap( lMap );

		// ...With two values that differ more...
		lMap = new FloatVicinityMap();
		lMap.put( 1.6F, "P" );
		lMap.put( 1.3F, "V" );
		testMap( lMap );

		// ...With several values in between and around.
		lMap = new FloatVicinityMap();
		lMap.put( 0.8F, "H" );
		lMap.put( 1.8F, "R" );
		lMap.put( 1.0F, "J" );
		lMap.put( 0.9F, "I" );
		lMap.put( 0.3F, "C" );
		lMap.put( 1.2F, "L" );
		lMap.put( 0.1F, "A" );
		lMap.put( 2.9F, "CC" );
		lMap.put( 1.6F, "P" );
		lMap.put( 2.3F, "V" );
		testMap( lMap );
	}

	private static void testMap( FloatVicinityMap lMap ) {
		// 31 probes from 0.0 to 3.0 in steps of 0.1. They land on, between and outside the keys
		// used below.
		float[] lTestValues = { 0.0F, 0.1F, 0.2F, 0.3F, 0.4F, 0.5F, 0.6F, 0.7F, 0.8F, 0.9F, 1.0F, 1.1F, 1.2F, 1.3F, 1.4F, 1.5F, 1.6F, 1.7F, 1.8F, 1.9F, 2.0F, 2.1F, 2.2F, 2.3F, 2.4F, 2.5F, 2.6F, 2.7F, 2.8F, 2.9F, 3.0F };

		System.out.println( "Searching in "+lMap );

		for( int i=0; i<lTestValues.length; i++ ) {
			System.out.println( "\t "+lMap.get( lTestValues[i], 1 )+" <= ( "+lTestValues[i]+" = "+lMap.get( lTestValues[i], 3 )+" ~ "+lMap.get( lTestValues[i], 2 )+") <= "+lMap.get( lTestValues[i], 0 ));
		}
	}
}
