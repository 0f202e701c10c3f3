/*
 * Stand-in for the program maker's separate constraint library edu.belsavel.CoSI, which is not
 * part of this program's sources; written from the program's own calls into it.
 */
package edu.belsavel.CoSI;

/** A String variable; null is a legal value. */
public class CosiString extends CosiObject<String> {

    public CosiString() {
    }

    public CosiString(String iInitialValue) {
        super(iInitialValue);
    }
}
