/*
 * Stand-in for the program maker's separate constraint library edu.belsavel.CoSI, which is not
 * part of this program's sources; written from the program's own calls into it.
 */
package edu.belsavel.CoSI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;

/**
 * A PropertyChangeSupport whose listeners run on the caller's thread without their reads becoming
 * inputs of the constraint that fired the event. Changes the listeners make propagate after them.
 */
public class CosiPropertyChangeSupport extends PropertyChangeSupport {

    private static final long serialVersionUID = 1L;

    public CosiPropertyChangeSupport(Object iSource) {
        super(iSource);
    }

    @Override
    public void firePropertyChange(PropertyChangeEvent iEvent) {
        Propagator.runWithoutDependencies(() -> super.firePropertyChange(iEvent));
    }
}
