package edu.belsavel.utilities;

// blackboard index for a scalar value
public class ScalarIndex extends DiscreteIndex {
    /**
     * One shared instance used wherever a scalar is read.
     */
    public static final DiscreteIndex INSTANCE = new ScalarIndex();

    public ScalarIndex(){
        super(-1);
    }

    /**
     * This does nothing, so the shared INSTANCE cannot be changed through it.
     */
    public void setValue(double value){
    }
}
