package edu.belsavel.utilities.expression;

import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardIndex;

import java.util.ArrayList;

/**
 * The computation behind a NumericFunction, such as min or ceil: it checks and keeps the
 * function's parameters and evaluates the function at an index.
 */
public interface NumericFunctionImplementor {

    int numberOfParameters();

    void setParent(NumericFunction iParent);

    boolean isValidParameterList(ArrayList iParameters);

    void initialize(Blackboard iBoard);

    double evaluate(BlackboardIndex iIndex);

    void reset();
}
