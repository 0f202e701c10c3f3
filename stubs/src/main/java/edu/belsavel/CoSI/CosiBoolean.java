/*
 * Stand-in for the program maker's separate constraint library edu.belsavel.CoSI, which is not
 * part of this program's sources; written from the program's own calls into it.
 */
package edu.belsavel.CoSI;

/** A Boolean variable; null is a legal value. */
public class CosiBoolean extends CosiObject<Boolean> {

    public CosiBoolean() {
    }

    public CosiBoolean(Boolean iInitialValue) {
        super(iInitialValue);
    }

    private CosiBoolean(String iName, Boolean iInitialValue) {
        super(iName, iInitialValue);
    }

    public static CosiBoolean make(Boolean iInitialValue) {
        return new CosiBoolean(iInitialValue);
    }

    public static CosiBoolean make(String iName) {
        return new CosiBoolean(iName, null);
    }

    public static CosiBoolean make(String iName, Boolean iInitialValue) {
        return new CosiBoolean(iName, iInitialValue);
    }
}
