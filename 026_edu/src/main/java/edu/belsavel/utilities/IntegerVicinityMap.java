package edu.belsavel.utilities;


import edu.belsavel.util.VicinityMap;
/**
 * A VicinityMap with Integer keys.  This implementation defines difference()
 * for Integer keys (or Strings parsed as integers).
 * <p>
 * As a convenience to the programmer, type specific put(...) and get(...) have
 * also been defined, which wrap the int key and call the VicinityMap
 * methods directly.
 */
public class IntegerVicinityMap extends VicinityMap {

	public Object get( int iKey, int iSearchMode ) {
		return get( Integer.valueOf( iKey ), iSearchMode );
	}

	/**
	 * Boxes the key so the inherited put and its difference() see an Integer.
	 */
	public void put( int iKey, Object iValue ) {
		put( Integer.valueOf( iKey ), iValue );
	}


	//
	// An implementation of the abstract difference method.
	//

	protected Comparable difference( Object iObject1, Object iObject2 ) {
		// Each key must be an Integer or a String. Other types throw ClassCastException, and
		// unparsable or null strings throw NumberFormatException.
		int lInt1 = 0, lInt2 = 0;

		if( iObject1 instanceof Integer ) {
			lInt1 = ( (Integer) iObject1 ).intValue();
		}
		else {
			lInt1 = Integer.parseInt( ( String ) iObject1 );
		}

		if( iObject2 instanceof Integer ) {
			lInt2 = ( (Integer) iObject2 ).intValue();
		}
		else {
			lInt2 = Integer.parseInt( ( String ) iObject2 );
		}

		// E.g. 12 and "10" give 2. The int subtraction wraps on overflow: Integer.MAX_VALUE minus
		// -1 gives Integer.MIN_VALUE.
		Integer lResult = lInt1 - lInt2;
		return lResult;
	}


	//
	// Unit test.
	//

	public static void main( String[] iArguments ) {
		IntegerVicinityMap lMap = new IntegerVicinityMap();

		testMap( lMap );

		lMap.put( 8, "H" );
		testMap( lMap );

		lMap.put( 9, "I" );
		testMap( lMap );

		// Test with two values that differ...
		lMap = new IntegerVicinityMap();
		lMap.put( 12, "L" );
		lMap.put( 10, "J" );
		testMap( lMap );

		// ...With two values that differ more...
		lMap = new IntegerVicinityMap();
		lMap.put( 16, "P" );
		lMap.put( 13, "V" );
		testMap( lMap );

		// ...With several values in between and around.
		lMap = new IntegerVicinityMap();
		lMap.put( 8, "H" );
		lMap.put( 18, "R" );
		lMap.put( 10, "J" );
		lMap.put( 9, "I" );
		lMap.put( 3, "C" );
		lMap.put( 12, "L" );
		lMap.put( 1, "A" );
		lMap.put( 29, "CC" );
		lMap.put( 16, "P" );
		lMap.put( 23, "V" );
		testMap( lMap );
	}

	private static void testMap( IntegerVicinityMap lMap ) {
		System.out.println( "Searching in "+lMap );

		// Probes every integer from 0 to 30 inclusive, on, between and outside the keys.
		for( int i=0; i<=30; i++ ) {
			System.out.println( "\t "+lMap.get( i, 1 )+" <= ( "+i+" = "+lMap.get( i, 3 )+" ~ "+lMap.get( i, 2 )+") <= "+lMap.get( i, 0 ));
		}
	}
}
