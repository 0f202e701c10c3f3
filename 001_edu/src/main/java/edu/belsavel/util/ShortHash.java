package edu.belsavel.util;

public class ShortHash {

    public static int of (Object o) {
        return of(o, 25);
    }

    /**
     * identityHashCode can be negative and % keeps the dividend's sign, so results lie in
     * (-modulus, modulus), e.g. -7 % 25 = -7. Null gives 0, and modulus 0 throws
     * ArithmeticException.
     */
    public static int of (Object o, int modulus) 
    {
	/* The identity hashcode is guaranteed to give the same result for
	 * the same object across the lifespan of the JVM invocation, while
	 * other hashcodes are not.  (Strings will probably but not
	 * guaranteed to have the same hashcode).  JVMs treat identity
	 * hashcode differently, some assigning it at birth of the object,
	 * some assigning it the first time it is requested, etc.  So it is
	 * almost completely safe to use it, even in VMs that implement
	 * other hashcode function that are changed by, say, actually
	 * changing memory locations of the object.
	 */
	return System.identityHashCode(o) % modulus;
    }

}
