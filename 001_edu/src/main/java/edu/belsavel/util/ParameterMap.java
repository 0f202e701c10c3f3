package edu.belsavel.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A ParameterMap maps a list of parameter-value pairs to arbitrary objects.
 * When a user puts a value into the ParameterMap, the user associates that
 * value with a list of parameter-value pairs. Other objects can get that
 * value with another list of parameter-value pairs. An exact query will
 * return zero or one value, and the updating of an already existing value is
 * simple. A partial query will return zero or more values, and it is not
 * possible to update several existing values at one time!
 * <p>
 * A ParameterMap is implemented by delegation to an internal HashMap. Each
 * key in the HashMap is itself a HashMap representing a list of parameter-
 * value pairs. The parameter of that parameter-value pair is a key of
 * the HashMap and the value of the parameter-value pair is a value
 * of the HashMap.
 * <p>
 * <b>Partial Matches:</b>
 * <br>A partial match query matches with zero, one, or many values.
 * <br>A stored entry matches when the query has every parameter of that entry
 * and, for each of those parameters, the query value equals the entry value
 * (or both are null). Parameters of the query that the entry lacks are ignored.
 * <p>
 * <i>Here is an example:</i>
 * <ul>
 * <li><b>Existing entries:</b><ul>
 * <li><i>objectA: { A=5, B=6 }</i>
 * <li><i>objectB: { A=5, B=6, C=7 }</i>
 * </ul>
 * <li><b>Sample query:</b><i>{ A=5, B=6 }</i>
 * <li>This query matches with objectA only.
 * <li><b>Sample query:</b><i>{ A=5, B=6, C=7, D=8 }</i>
 * <li>This query matches with objectA and objectB.
 * </ul>
 * <p>
 *
 * @see HashMap
 *
 */
public class ParameterMap
{
  /**
    * The internal way I implement the map.
    */
  private HashMap fTheMap = null;

  /**
    * Constructor with initial capacity and load factor; these determine the
    * internal HashMap's behavior.
    *
    * @param iInitialCapacity The initial capacity desired.
    * @param iLoadFactor The load factor, determining the behavior of things...
    * @see HashMap#HashMap(int, float)
    */
  public ParameterMap( int iInitialCapacity,
                      float iLoadFactor )
   {
      // All three constructors only size the internal map. Its keys are HashMaps of parameter to
      // value, and they are stored as given, so changing one after put changes its hash and loses
      // exact lookups on it.
      fTheMap = new HashMap( iInitialCapacity, iLoadFactor );
   }

  /**
   * Constructor with initial capacity.
   *
   * @param iInitialCapacity The initial capacity desired
   * @see HashMap#HashMap(int)
   */
  public ParameterMap( int iInitialCapacity )
   {
      fTheMap = new HashMap( iInitialCapacity );
   }

  /**
   * No-arg constructor.
   *
   * @see HashMap#HashMap()
   */
  public ParameterMap()
  {
    fTheMap = new HashMap();
  }

  /**
   * Returns the result of <code>HashMap.keySet()</code>.
   *
   * @return The result of <code>HashMap.keySet()</code>.
   */
  public Set keySet()
  {
    return fTheMap.keySet();
  }

  /**
   * Get the result that partially matches the query.
   *
   * @param iParameters The query.
   * @return Null if the query is null, otherwise a (possibly empty)
   *   map from parameter maps (as described above) to values.
   */
  public Map get( HashMap iParameters )
   {
      HashMap lResult = null;
      // A null query yields null. Any other query yields a map, which may be empty.
      if ( iParameters != null )
       {
        lResult = new HashMap();
        Iterator lThisKeys = fTheMap.keySet().iterator();
        while ( lThisKeys.hasNext() )
         {
            // The cast holds because put accepts only HashMap keys.
            Map lThisParameters = (HashMap) lThisKeys.next();
            // The query must name every parameter of the entry, and it may name more. For example,
            // entry {A,B,C} against query {A,B} is skipped. An empty entry {} passes this test for
            // any query.
            if ( iParameters.keySet().containsAll( lThisParameters.keySet() ) )
             {
               boolean lParameterMatched = true;
               Iterator lThisParametersKeys = lThisParameters.keySet().iterator();
               // Stops at the first parameter whose values differ.
               while ( lThisParametersKeys.hasNext() && lParameterMatched )
                {
                 Object lKey = lThisParametersKeys.next();
                 // A null from the query means the value mapped is null, since containsAll above
                 // guarantees the key is present. It matches only an entry value that is also
                 // null.
                 if ( iParameters.get( lKey ) == null )
                  {
                    if ( lThisParameters.get( lKey ) != null )
                     {
                      lParameterMatched = false;
                     }
                  }
                 else if ( !iParameters.get( lKey ).equals( lThisParameters.get( lKey ) ) )
                  {
                    lParameterMatched = false;
                  }
                }
               if ( lParameterMatched )
                {
                  // The result is keyed by the stored parameter map itself, paired with its value.
                  lResult.put( lThisParameters, fTheMap.get( lThisParameters ) );
                }
             }
         }
       }
      return lResult;
   }

  /**
   * Get the result that partially matches the query. The synonym map
   capability: Each key is matched such that for each key in this map,
       either they keys match, or there is a synonmym for the desired key
       in this map whose value is the same.

   * @param iSynonymParameters The query.
   * @return Null if the query is null, otherwise a (possibly empty)
   *   map from parameter maps (as described above) to values.
   */
  public Map get( SynonymMap iSynonymParameters )
   {
      HashMap lResult = null;
      if ( iSynonymParameters != null )
       {
        lResult = new HashMap();
        Iterator lThisKeys = fTheMap.keySet().iterator();
        while ( lThisKeys.hasNext() )
         {
            Map lThisParameters = (HashMap) lThisKeys.next();
            // Each entry parameter must appear among the query's keys or synonyms. Its value is
            // then compared with whatever iSynonymParameters.get returns for that name.
            if ( iSynonymParameters.keyAndSynonymSet().containsAll( lThisParameters.keySet() ) )
            {
               boolean lParameterMatched = true;
               Iterator lThisParametersKeys = lThisParameters.keySet().iterator();
               while ( lThisParametersKeys.hasNext() && lParameterMatched )
                {
                 Object lKey = lThisParametersKeys.next();

                 Object lSynonymValue = iSynonymParameters.get( lKey );
                 Object lThisValue = lThisParameters.get( lKey );
                 if ( lSynonymValue == null )
                  {
                    if ( lThisValue != null )
                     {
                      lParameterMatched = false;
                     }
                    // this will happen when queried with empty keys
                  }
                 else if ( !iSynonymParameters.get( lKey ).equals( lThisParameters.get( lKey ) ) )
                  {
                    lParameterMatched = false;
                  }
                }
               if ( lParameterMatched )
                {
                  lResult.put( lThisParameters, fTheMap.get( lThisParameters ) );
                }
             }
         }
       }
      return lResult;
   }

  /**
   * Get the result that exactly matches the query.
   *
   * @param iKey The query.
   * @return Null if there isn't a exact match (empty result),
   *   otherwise the value.
   */
  public Object getExactMatch( HashMap iKey )
   {
      // Exact match uses HashMap equality, meaning the same parameters with equal values.
      // {A=5,B=6} does not match {A=5,B=6,C=7}.
      return fTheMap.get( iKey );
   }

  /**
    * Put a key-value pair.
    *
    * @param iParameters The key.
    * @param iValue The value.
    * @see HashMap#put( Object, Object )
    */
  public void put( HashMap iParameters,
                   Object iValue )
  {
      fTheMap.put( iParameters, iValue );
  }

  /**
   * Remove the key-value pair.
   *
   * @param iParameters The key.
   * @see HashMap#remove( Object )
   */
  public void remove( HashMap iParameters )
  {
    // Removing a key that is absent leaves the map unchanged.
    fTheMap.remove( iParameters );
  }

  /**
    * Get the result of <code>HashMap.size()</code>.
    *
    * @return The result of <code>HashMap.size()</code>.
    */
  public int size()
  {
    return fTheMap.size();
  }

  public String displayString( String prefix )
  {
    String s = "";
    Iterator keys = fTheMap.keySet().iterator();
    while ( keys.hasNext() )
    {
      Object key = keys.next();
      Object value = fTheMap.get( key );
      s += "\n" + prefix + key + "=";
      if ( value instanceof ParameterMap )
        {
          // A nested ParameterMap is rendered recursively, one tab deeper per level.
          s += ( (ParameterMap) value ).displayString( prefix + "\t" );
        }
      else
        {
          s += value;
        }
    }
    return s;
  }

   public String toString(){
      return fTheMap.toString();
   }

  public static void main( String[] iArguments )
  {
    ParameterMap lMap = new ParameterMap();

    HashMap l123ParameterSet = new HashMap();
    l123ParameterSet.put( "p1", "1" );
    l123ParameterSet.put( "p2", "2" );
    l123ParameterSet.put( "p3", "3" );
    lMap.put( l123ParameterSet, "123" );

    HashMap l45ParameterSet = new HashMap();
    l45ParameterSet.put( "p4", "4" );
    l45ParameterSet.put( "p5", "5" );
    lMap.put( l45ParameterSet, "45" );

    HashMap l25ParameterSet = new HashMap();
    l25ParameterSet.put( "p2", "2" );
    l25ParameterSet.put( "p5", "5" );
    lMap.put( l25ParameterSet, "25" );

    HashMap l22345ParameterSet = new HashMap();
    l22345ParameterSet.put( "p1", "2" );
    l22345ParameterSet.put( "p2", "2" );
    l22345ParameterSet.put( "p3", "3" );
    l22345ParameterSet.put( "p4", "4" );
    l22345ParameterSet.put( "p5", "5" );
    lMap.put( l22345ParameterSet, "22345" );

    HashMap l126ParameterSet = new HashMap();
    l126ParameterSet.put( "p1", "1" );
    l126ParameterSet.put( "p2", "2" );
    l126ParameterSet.put( "p6", "6" );
    lMap.put( l126ParameterSet, "126" );

    HashMap l12345ParameterSet = new HashMap();
    l12345ParameterSet.put( "p1", "1" );
    l12345ParameterSet.put( "p2", "2" );
    l12345ParameterSet.put( "p3", "3" );
    l12345ParameterSet.put( "p4", "4" );
    l12345ParameterSet.put( "p5", "5" );

    System.out.println( "The whole initial map:" );
    System.out.println( "\t" + lMap + "\n" );

    //Test getting.
    System.out.println( "Result of query for 12345:" );
    // Query {p1=1,p2=2,p3=3,p4=4,p5=5} matches "123", "45" and "25". It does not match "22345",
    // because p1 differs, or "126", because the query has no p6.
    System.out.println( "\t" + lMap.get( l12345ParameterSet ) + "\n" );

    //Test removal. Here's 12345 which doesn't exist.
    lMap.remove( l12345ParameterSet );
    System.out.println( "Map after trying to remove 12345 (should've had no effect on the map):" );
    System.out.println( "\t" + lMap + "\n" );

    //Test removal. Here's 126 which does exist, so take care.
    lMap.remove( l126ParameterSet );
    System.out.println( "Map after successfully removing 126:" );
    System.out.println( "\t" + lMap + "\n" );

    //Test replacement.
    lMap.put( l123ParameterSet, "321" );
    System.out.println( "Map after replacing 123 value with 321:" );
    System.out.println( "\t" + lMap + "\n" );

    //Test addition.
    lMap.put( l12345ParameterSet, "12345" );
    System.out.println( "Add entry 12345 and see that there's a new one:" );
    System.out.println( "\t" + lMap + "\n" );

    SynonymMap l1234589ParameterSet = new SynonymMap();
    l1234589ParameterSet.put( "p1", "1" );
    l1234589ParameterSet.put( "p2", "2" );
    l1234589ParameterSet.put( "p3", "3" );
    l1234589ParameterSet.put( "p8", "4" );
    l1234589ParameterSet.put( "p9", "5" );
    try{
       l1234589ParameterSet.addSynonym("p4","p8");
       l1234589ParameterSet.addSynonym("p5","p9");
      }catch (Exception lException){}

    System.out.println( "Result of query for 12389 (89 have 45 as synonyms) (" + l1234589ParameterSet + "):" );
    System.out.println( "\t" + lMap.get( l1234589ParameterSet ) + "\n" );

  }

}
