package edu.belsavel.util.astropos;

/**
 * This java class provides a static representation of funcitons that have
 * more C like "signatures" and arguments
 */
public class c_utils {

    /**
     * provides simple support for converting the passed String
     * to a double value. trims white space and then assesses
     *
     * @param sStringIn The string (just a number) to convert to a double.
     */
    public static double atof(String sStringIn) {
        // Double.valueOf trims surrounding whitespace; non-numeric text throws
        // NumberFormatException and null throws NullPointerException.
        return (Double.valueOf(sStringIn));
    }

    /**
     * Is the character an ASCII letter?
     */
    public static boolean isalpha(char p) {

        String pString = String.valueOf(p) ;

        // Only ASCII letters match; accented or other letters give false.
        return (pString.matches("[a-zA-Z]")) ;
    }
}
