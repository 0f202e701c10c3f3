/*
 * Stand-in for the program maker's separate constraint library edu.belsavel.CoSI, which is not
 * part of this program's sources; written from the program's own calls into it.
 */
package edu.belsavel.CoSI;

/**
 * A variable holding values that are themselves never changed, so the value is kept as given and
 * compared by identity. It may be set any number of times.
 */
public class ImmutableCosiObject<T> extends CosiObject<T> {

    public ImmutableCosiObject() {
    }
}
