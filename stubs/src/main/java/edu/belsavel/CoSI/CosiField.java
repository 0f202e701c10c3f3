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
 * Sets the equivalence test of the annotated CosiObject field when
 * {@link Cosi#completeInitialization} processes the class that declares it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CosiField {

    CosiObject.EquivalenceTest equivalenceTest() default CosiObject.EquivalenceTest.IDENTITY;
}
