/*
 * Stand-in for the program maker's separate constraint library edu.belsavel.CoSI, which is not
 * part of this program's sources; written from the program's own calls into it.
 */
package edu.belsavel.CoSI;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a no-argument instance method as a constraint. {@link Cosi#completeInitialization} finds
 * it, runs it once and runs it again whenever a value it read changes. Lower priorities run first.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CosiConstraint {

    int priority() default 0;

    /** The kind of constraint the method runs in; SwingConstraint runs it on the Swing event thread. */
    Class<? extends Constraint> constraintClass() default Constraint.class;
}
