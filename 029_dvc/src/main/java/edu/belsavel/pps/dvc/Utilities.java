package edu.belsavel.pps.dvc;

import java.util.List;

/**
 * 
 * The Utilities class contains convenience methods for Java objects.
 *
 */
class Utilities {

	
	/**
	 * Construct an Utilities object. There are no parameters.
	 */
	private Utilities() {
	}

	/**
	 * Returns a String representation of Boolean array.
	 * 
	 * @param name The name of the variable.
	 * @param array A Boolean array.
	 * @return The String representation of the array.
	 */
	public static String arrayToString(String name, Boolean[] array) {
		// A null array prints "null", an empty one "Empty", and otherwise the elements appear in
		// brackets separated by commas. This overload ends with a newline.
		StringBuilder sb = new StringBuilder(name + ": ");
		if (array == null) {
			sb.append("null");
		} else if (array.length != 0) {
			sb.append("[" + array[0]);
			for (int i = 1; i < array.length; i++) {
				sb.append(", " + array[i]);
			}
			sb.append("]");
		} else {
			sb.append("Empty");
		}
		return sb.toString() + "\n";
	}
	
	/**
	 * Returns a String representation of Integer array.
	 * 
	 * @param name The name of the variable.
	 * @param array A Integer array.
	 * @return The String representation of the array.
	 */
	public static String arrayToString(String name, Integer[] array) {
		// Same format as the Boolean version, including the trailing newline.
		StringBuilder sb = new StringBuilder(name + ": ");
		if (array == null) {
			sb.append("null");
		} else if (array.length != 0) {
			sb.append("[" + array[0]);
			for (int i = 1; i < array.length; i++) {
				sb.append(", " + array[i]);
			}
			sb.append("]");
		} else {
			sb.append("Empty");
		}
		return sb.toString() + "\n";
	}

	/**
	 * Returns a String representation of Double array.
	 * 
	 * @param name The name of the variable.
	 * @param array A Double array.
	 * @return The String representation of the array.
	 */
	public static String arrayToString(String name, Double[] array) {
		StringBuilder sb = new StringBuilder(name + ": ");
		if (array == null) {
			sb.append("null");
		} else if (array.length != 0) {
			sb.append("[" + array[0]);
			for (int i = 1; i < array.length; i++) {
				sb.append(", " + array[i]);
			}
			sb.append("]");
		} else {
			sb.append("Empty");
		}
		// Unlike the other overloads, no newline is appended here, which is why NirissFocusDvc
		// adds its own.
		return sb.toString();
	}

	/**
	 * Returns a String representation of String array.
	 * 
	 * @param name The name of the variable.
	 * @param array A String array.
	 * @return The String representation of the array.
	 */
	public static String arrayToString(String name, String[] array) {
		StringBuilder sb = new StringBuilder(name + ": ");
		if (array == null) {
			sb.append("null");
		} else if (array.length != 0) {
			if (array[0] == null) {
				sb.append("[null");
			} else {
				sb.append("[" + array[0]);
			}
			for (int i = 1; i < array.length; i++) {
				if (array[i] == null) {
					sb.append(", " + "null");
				} else {
					sb.append(", " + array[i]);
				}
			}
			sb.append("]");
		} else {
			sb.append("Empty");
		}
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * Convert a List to a Boolean array.
	 * 
	 * @param list The List being converted to an array.
	 * @return An array of Booleans.
	 */
	public static Boolean[] convertToBooleanArray(List<Boolean> list) {
		if (list == null) {
			return null;
		}
		// Null elements are copied as null.
		Boolean[] array = new Boolean[list.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = list.get(i);
		}
		return array;
	}
	
	/**
	 * Convert a List to a Double array.
	 * 
	 * @param list The List being converted to an array.
	 * @return An array of Doubles.
	 */
	public static double[] convertToDoubleArray(List<Double> list) {
		if (list == null) {
			return null;
		}
		double[] dArray = new double[list.size()];
		for (int i = 0; i < dArray.length; i++) {
			// Each element is unboxed, so a null element throws NullPointerException.
			dArray[i] = list.get(i);
		}
		return dArray;
	}
	
	/**
	 * Copy a List into an existing Integer array.
	 * 
	 * @param list The List being copied into the array.
	 * @param array The array to fill; it must have the List's size.
	 * @return true if the List was copied and contains no null element.
	 */
	public static boolean convertToIntegerArray(List<Integer> list, Integer[] array) {
		// Returns false without touching the array for a null list or a size mismatch. The array
		// itself must be non-null, because its length is read.
		if (list == null) {
			return false;
		}
		if (list.size() != array.length) {
			return false;
		}
		boolean noNulls = true;
		for (int i = 0; i < array.length; i++) {
			// Copying continues past a null, so on matching sizes the array is always completely
			// filled.
			array[i] = list.get(i);
			if (array[i] == null) {
				noNulls = false;
			}
		}
		return noNulls;
	}
	
	/**
	 * Convert a List to a String array.
	 * 
	 * @param list The List being converted to an array.
	 * @return An array of Strings.
	 */
	public static String[] convertToStringArray(List<String> list) {
		if (list == null) {
			return null;
		}
		String[] s = new String[list.size()];
		// The array is presized to the list, so toArray fills and returns this same array.
		return list.toArray(s);
	}	
	
	/**
	 * Convenience method for generating invalid value error messages. 
	 * 
	 * @param name The name of the variable with invalid value.
	 * @param value The String value of the invalid variable.
	 * @return An error message.
	 */
	public static String invalidValue(String name, String value) {
		// The value is concatenated as given, so a null value appears as "null".
		return "INVALID VALUE: " + name + " cannot have value of " + value
				+ ".\n";
	}
	
	/**
	 * Convenience method for generating error messages when the List has one or
	 * more elements that are null.
	 * 
	 * @param listName The name of the input List.
	 * @return An error message.
	 */
	public static String listContainsNull(String listName) {
		return "NULL NOT ALLOWED: The input List " + listName + " has one or "
				+ "elements that are null.\n";
	}
	
	/**
	 * Convenience method for generating null not allowed error messages.
	 * 
	 * @param name The name of the input variable.
	 * @return An error message.
	 */
	public static String nullNotAllowed(String name) {
		return "NULL NOT ALLOWED: " + name + " cannot be null.\n";	
	}

	/**
	 * Convenience method for generating null not allowed error messages when
	 * a condition is met.
	 * 
	 * @param name The name of the input variable.
	 * @param condition A description of the condition as to when the variable
	 * should not be null.
	 * @return An error message.
	 */
	public static String nullNotAllowedWhen(String name, String condition) {
		return "NULL NOT ALLOWED: " + name + " cannot be null when "
				+ condition + ".\n:";
	}
	
	/**
	 * Unlike the other messages, this one has no trailing newline, so text appended after it
	 * continues on the same line.
	 */
	public static final String inputNotSameLength = 
			"Input data not of same length.";
}
