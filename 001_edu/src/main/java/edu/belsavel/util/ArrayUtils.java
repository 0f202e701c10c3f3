package edu.belsavel.util;

import java.lang.reflect.Array;
import java.util.Arrays;

public class ArrayUtils
{
    /**
     * The result has first's runtime array type. For example, [a,b] plus [c] and [] gives [a,b,c].
     */
    public static <T> T[] addArrays(T[] first, T[]... rest)
    {
      int totalLength = first.length;
      for (T[] array : rest) {
        totalLength += array.length;
      }
      T[] result = Arrays.copyOf(first, totalLength);
      int offset = first.length;
      for (T[] array : rest) {
        System.arraycopy(array, 0, result, offset, array.length);
        offset += array.length;
      }
      return result;
    }

  public static Object[] mergeArrays(Object[] iSource, Object[] iDestination, Object iReplace, Object iFill) {
    Object[] lRetval = null;
    Class lArrayClass = null;
    
    // When either array is null, the other is returned as is, not copied.
    if (iSource == null)
      lRetval = iDestination;
    else if (iDestination == null)
      lRetval = iSource;
    else {
      // this becomes the new length of the return value
      int lLength = Math.max(iSource.length, iDestination.length);
      
      // get the component type of destination array; assume it's a typed array
      lArrayClass = iDestination.getClass().getComponentType();

      // The result takes destination's component type, so storing a source element or the fill
      // value of another type throws ArrayStoreException.
      lRetval = (Object[])Array.newInstance(lArrayClass, lLength);
      
      // copy destination to return value w/in its current range
      System.arraycopy(iDestination, 0, lRetval, 0, iDestination.length);
      
      // paddify balance of retval with the fill value if source is longer
      int i = iDestination.length;
      // Example with fill F and no replacement: destination [x,y] and source [null,s,null] give
      // [x,y,F], then [x,s,F].
      while (i < iSource.length)
        lRetval[i++] = iFill;

      // copy source, replacing w/ replacee if non-null; no "filling"
      for (i = 0; i < iSource.length; ++i)
        if (iSource[i] != null) {
          // A null element in source keeps whatever is already at that index.
          if (iReplace == null)
            lRetval[i] = iSource[i];
          else
            lRetval[i] = iReplace;
        }
    }
    
    return lRetval;
  }


  public static Object[] removeNulls(Object[] iSource) {
    Object[] lRetval = null;
    Class lArrayClass = null;

    // count non-null elements
    int lNonNullCount = 0;
    // A null iSource throws NullPointerException.
    for (int i = 0; i < iSource.length; ++i)
      if (iSource[i] != null)
        ++lNonNullCount;
    
    // if none to remove
    if (lNonNullCount == iSource.length)
      lRetval = iSource;
    // else create shorter array for return value, copy
    else {
      // get the component type of source array; assume it's a typed array
      lArrayClass = iSource.getClass().getComponentType();

      lRetval = (Object[])Array.newInstance(lArrayClass, lNonNullCount);

      int j = 0;
      for (int i = 0; i < iSource.length; ++i)
        if (iSource[i] != null)
          lRetval[j++] = iSource[i];
    }

    return lRetval;
  }


  public static boolean arrayContains(Object[] iArray, Object o) {
    boolean lContains = false;
    int i = 0;
    while (i < iArray.length && !lContains) {
      // A null element matches only a null o. The search stops at the first match.
      if (iArray[i] == null)
        lContains = (o == null);
      else
        lContains = iArray[i].equals(o);
      ++i;
    }
    return lContains;
  }
}
