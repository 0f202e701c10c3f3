/*
 * Stand-in for the program maker's separate constraint library edu.belsavel.CoSI, which is not
 * part of this program's sources; written from the program's own calls into it.
 */
package edu.belsavel.CoSI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Code that the {@link Propagator} runs again whenever a value it read during its last run
 * changes. As a property change listener, any event it receives schedules it.
 */
public abstract class Constraint implements PropertyChangeListener {

    /** The object the constraint belongs to; delayed constraints wait for its initialization. */
    final Object fOwner;
    final String fName;
    /** The values read during the last run. */
    final Set<CosiSimulatedProperty> fReads = Collections.newSetFromMap(new IdentityHashMap<>(2));
    boolean fPending;
    /** Whether the last run ended in an exception. */
    boolean fFailed;
    /** Whether it runs on an object still being built: a failure is tried again then, not reported. */
    boolean fOnHalfBuilt;
    int fQueuedPriority;
    long fQueuedOrder;

    protected Constraint(Object iOwner, String iName) {
        fOwner = iOwner;
        fName = iName;
    }

    public abstract void run();

    /** Lower priorities run first. Read each time the constraint is queued. */
    protected int getPriority() {
        return 0;
    }

    @Override
    public void propertyChange(PropertyChangeEvent iEvent) {
        Propagator.addConstraint(this);
    }
}
