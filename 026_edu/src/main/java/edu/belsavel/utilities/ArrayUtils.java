package edu.belsavel.utilities;

import com.google.common.base.Preconditions;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Static array helpers. Unless noted, results are new arrays with the runtime component type of
 * one of the inputs.
 */
public class ArrayUtils {
  
  
  /**
   * Takes an arbitrary number of arrays (of type CLASS) and combine them into a single array.
   * DOES NOT NOT return null. An exception is thrown if it cannot do what it's supposed to.
   *
   * @param <CLASS>
   * @param source1 The first Array
   * @param sources The additional arrays
   * @return A combined array.
   */
  @SafeVarargs
  public static <CLASS> CLASS[] addArrays(CLASS[] source1, CLASS[]... sources) {
    // source1 and every array in sources must be non-null.
    int length = source1.length;

    for (CLASS[] source : sources) {
      length += source.length;
    }

    // The result keeps source1's runtime component type. Elements from later arrays that do not
    // fit that type raise ArrayStoreException.
    CLASS[] array = Arrays.copyOf(source1, length);

    int offset = source1.length;
    for (CLASS[] source : sources) {
      System.arraycopy(source, 0, array, offset, source.length);
      offset += source.length;
    }

    return array;
  }
  
  /**
   * Takes an a set of VALUES (of type CLASS) and combine them array.
   * DOES NOT NOT return null. An exception is thrown
   * if it cannot do what it's supposed to.
   *
   * @param <CLASS>
   * @param iInitialArray The first Array
   * @param iValues The additional values
   * @return A combined array.
   */
  @SafeVarargs
  public static <CLASS> CLASS[] prependValues(final CLASS[] iInitialArray, final CLASS... iValues) {
    // The values go first, so prepending a,b to [c,d] gives [a,b,c,d]. The result's type comes
    // from the iValues array.
    return ArrayUtils.addArrays(iValues, iInitialArray);
  }

  /**
   * Takes an a set of VALUES (of type CLASS) and combine them array.
   * DOES NOT NOT return null. An exception is thrown
   * if it cannot do what it's supposed to.
   *
   * @param <CLASS>
   * @param iInitialArray The first Array
   * @param iValues The additional values
   * @return A combined array.
   */
  @SafeVarargs
  public static <CLASS> CLASS[] appendValues(final CLASS[] iInitialArray, final CLASS... iValues) {
    return ArrayUtils.addArrays(iInitialArray, iValues);
  }
  
  
  /**
   * Removes a VALUES (of type CLASS) from one set with a NEW set
   * @param iInitialArray The itnial array to remove
   * @param iValuesToReplace The valyes we want to replace.
   * @param iNewValues The new values to insert.
   * @return A new array, with all original contents, replaced.
   */
  @SafeVarargs
  public static <CLASS> CLASS[] replaceValues(final CLASS[] iInitialArray, final List<CLASS> iValuesToReplace, CLASS... iNewValues) {
    // we will use the fist of the itemsToReplace as the insertion point of the new values.
    Preconditions.checkArgument(!iValuesToReplace.isEmpty());
    // Inserts before the first value to replace, then removes all of them. For example, [a,b,c,d]
    // with b,c replaced by x gives [a,x,b,c,d], then [a,x,d]. New values equal to a replaced value
    // are removed too. If the first value is absent, IllegalArgumentException is thrown.
    final CLASS[] lWithInsertion = insertBefore(iInitialArray, Arrays.asList(iNewValues), iValuesToReplace.get(0));
    return removeValues(lWithInsertion, iValuesToReplace);
  }


  /**
   * Copies a source array into a target array, with the source overriding the target.
   * Arrays can be of differing sizes; if so, the resultant array is the size of the
   * larger of the 2 arrays. Each non-null value of the source array is written
   * into the result, or, if replaceBy is non-null, replaceBy is written instead.
   * 
   * 
   * @param source
   *            Array of source objects. May be null. Source values may be null.
   * @param target
   *            Array of target objects. May be null. Target values may be null.
   * @param replaceBy
   *            Value to replace every non-null entry in the source. May be null.
   * @param fill
   *            Value to fill any unused spaces in the target. May be null.
   * @return The merged array.
   */
  public static Object[] mergeArrays(Object[] source, Object[] target, Object replaceBy, Object fill) {
    Object[] retval;

    if (source == null) {
      // When one array is null, the other is returned as is; replaceBy and fill are not applied.
      retval = target;
    } else if (target == null) {
      retval = source;
    } else {
      int length = Math.max(source.length, target.length);
      Class<?> neededClass = target.getClass().getComponentType();
      // The result takes target's component type, so source elements of another type raise
      // ArrayStoreException.
      retval = (Object[]) Array.newInstance(neededClass, length);

      // Copy in the target entries
      System.arraycopy(target, 0, retval, 0, target.length);

      // Fill in white space if needed
      for (int i = target.length; i < source.length; ++i) {
        // Slots past target's end get fill first, and are then overwritten where source is
        // non-null. Target [t0], source [s0,null,s2] and fill F give [s0,F,s2].
        retval[i] = fill;
      }

      // Now copy in the new entries
      for (int i = 0; i < source.length; ++i) {
        if (source[i] != null) {
          if (replaceBy == null) {
            retval[i] = source[i];
          } else {
            retval[i] = replaceBy;
          }
        }
      }
    }

    return retval;
  }

  /**
   * Removes nulls from an Object array, and returns the trimmed array.
   * 
   * @param source
   *            The source array.
   * @return An array with all null references removed. If none were found,
   *         returns source.
   */
  public static Object[] removeNulls(Object[] source) {
    Object[] lRetval;
    int nonNullCount = 0;
    int k = 0;

    for (int i = 0; i < source.length; ++i) {
      if (source[i] != null) {
        ++nonNullCount;
      }
    }

    if (nonNullCount == source.length) {
      // With no nulls, the same array instance is returned, so changing the result changes the
      // input.
      lRetval = source;
    } else {
      Class<?> neededClass = source.getClass().getComponentType();
      lRetval = (Object[]) Array.newInstance(neededClass, nonNullCount);

      for (int i = 0; i < source.length; ++i) {
        if (source[i] != null) {
          lRetval[k++] = source[i];
        }
      }
    }

    return lRetval;
  }

  /**
   * Tests to see if an array contains an object. Objects are considered the
   * same if a.equals(b) OR if a and b are both null.
   * 
   * @param array
   *            An array of objects.
   * @param o
   *            An object.
   * @return true if the object is in the array.
   */
  public static boolean arrayContains(Object[] array, Object o) {
    boolean contains = false;

    // Stops at the first match. A null element matches only a null o.
    for (int i = 0; i < array.length && !contains; ++i) {
      if (array[i] == null) {
        contains = (o == null);
      } else {
        // Uses the array element's equals with o as the argument.
        contains = array[i].equals(o);
      }
    }

    return contains;
  }

  /**
   * Insert the objects, considered in the same order that rthey appear in the
   * list, before the insertBefore
   * 
   * @param iInitialArray
   *          The initial array
   * @param iNewItems
   *          The source of iems to be inserted
   * @param iInsertBefore
   *          The object in the initial array which will be immediately after
   *          the last inserted item.
   * @throws IllegalArgumentException
   *           Thrown if iInsertBefore was not found in the array.
   * @return A new array containing the inserted items.
   */
  public static <T> T[] insertBefore(T[] iInitialArray, List<T> iNewItems, T iInsertBefore) {
    List<T> lAsList = Arrays.stream(iInitialArray).collect(Collectors.toCollection(ArrayList::new));
    // indexOf uses equals and finds only the first occurrence.
    int lInsertAt = lAsList.indexOf(iInsertBefore);
    if (lInsertAt == -1) {
      throw new IllegalArgumentException("insertBefore: parameter not found: " + iInsertBefore);
    }
    lAsList.addAll(lInsertAt, iNewItems);

    // The zero-length copy gives toArray the input's runtime component type.
    T[] lTypedEmptyArray = Arrays.copyOf(iInitialArray, 0);
    return lAsList.toArray(lTypedEmptyArray);
  }

  public static <T> T[] removeValues(T[] iInitialArray, List<T> iItemsToRemove) {
    // Drops every occurrence of each listed item. Each element is checked with List.contains,
    // which is linear in the removal list.
    return Arrays.stream(iInitialArray)
        .filter(item -> !iItemsToRemove.contains(item))
        .toList()
        .toArray(Arrays.copyOf(iInitialArray, 0));
  }

  @SafeVarargs
  public static <T> T[] removeValues(T[] iInitialArray, T... iItemsToRemove) {
    return ArrayUtils.removeValues(iInitialArray, Arrays.asList(iItemsToRemove));
  }
}
