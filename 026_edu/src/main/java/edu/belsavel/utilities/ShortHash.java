package edu.belsavel.utilities;

/**
 * Compute a short hash code for an object.
 * This has all the problems of the normal hash code (doesn't produce the same
 * code each time a virtual machine runs, objects that are equal don't have the
 * same hash code, etc).  It is useful for counting, diagnostic, and other
 * non-critical applications.
 */
public class ShortHash {

    public static int of(Object object) {
        // The default base is 25.
        return of(object, 100 / 4);
    }

    public static int of(Object object, int base) {
        // The % keeps the sign of the identity hash, so results lie between -(base-1) and base-1;
        // a base of zero throws ArithmeticException.
        return System.identityHashCode(object) % base;
    }

}
