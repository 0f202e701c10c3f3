/*
 * Stand-in for the program maker's separate constraint library edu.belsavel.CoSI, which is not
 * part of this program's sources; written from the program's own calls into it.
 */
package edu.belsavel.CoSI;

/** An Integer variable; null is a legal value. */
public class CosiInt extends CosiObject<Integer> {

    public CosiInt() {
    }

    public CosiInt(Integer iInitialValue) {
        super(iInitialValue);
    }

    private CosiInt(String iName, Integer iInitialValue) {
        super(iName, iInitialValue);
    }

    public static CosiInt make(Integer iInitialValue) {
        return new CosiInt(iInitialValue);
    }

    public static CosiInt make(String iName) {
        return new CosiInt(iName, null);
    }

    public static CosiInt make(String iName, Integer iInitialValue) {
        return new CosiInt(iName, iInitialValue);
    }

    /** Adds one, counting null as 0. The caller does not come to depend on the value. */
    public void increment() {
        Integer lValue = getWithoutDependencies();
        set((lValue == null) ? 1 : lValue + 1);
    }
}
