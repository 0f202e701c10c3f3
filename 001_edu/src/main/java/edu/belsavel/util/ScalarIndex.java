/*
 * Scalar index: a DiscreteIndex built with -1, shared through INSTANCE, whose setValue ignores its
 * argument.
 */
package edu.belsavel.util;

import edu.belsavel.utilities.DiscreteIndex;

public class ScalarIndex extends DiscreteIndex {
    
    public static final DiscreteIndex INSTANCE = new ScalarIndex();

    public ScalarIndex () {
        super(-1);
    }

    public void setValue (double value) {}

}
