/*
 * Stand-in for the program maker's separate constraint library edu.belsavel.CoSI, which is not
 * part of this program's sources; written from the program's own calls into it.
 */
package edu.belsavel.CoSI;

/** A Double variable; it starts as null. */
public class CosiDouble extends CosiObject<Double> {

    public CosiDouble() {
    }
}
