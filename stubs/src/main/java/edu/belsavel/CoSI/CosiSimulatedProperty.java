/*
 * Stand-in for the program maker's separate constraint library edu.belsavel.CoSI, which is not
 * part of this program's sources; written from the program's own calls into it.
 */
package edu.belsavel.CoSI;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A value-less dependency: valueAccessed() makes the running constraint depend on it, and
 * valueChanged() runs again the constraints that did. Lets state kept outside CoSI take part.
 */
public class CosiSimulatedProperty {

    /** The constraints whose last run read this property, in the order they first read it. */
    final Set<Constraint> fDependents = new LinkedHashSet<>(4);
    final String fName;

    public CosiSimulatedProperty() {
        this(null);
    }

    private CosiSimulatedProperty(String iName) {
        fName = iName;
    }

    public static CosiSimulatedProperty named(String iName) {
        return new CosiSimulatedProperty(iName);
    }

    public void valueAccessed() {
        Propagator.read(this);
    }

    public void valueChanged() {
        Propagator.changed(this);
    }
}
