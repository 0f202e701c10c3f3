/*
 * Stand-in for the program maker's separate constraint library edu.belsavel.CoSI, which is not
 * part of this program's sources; written from the program's own calls into it.
 */
package edu.belsavel.CoSI.swing;

import edu.belsavel.CoSI.Constraint;

/**
 * A constraint that runs on the Swing event thread: at once when it is queued there, otherwise
 * later through the event queue. Its reads there are recorded as usual.
 */
public abstract class SwingConstraint extends Constraint {

    protected SwingConstraint(Object iOwner, String iName) {
        super(iOwner, iName);
    }
}
