/*
 * Supplies the logic behind a StringFunction. StringFunction calls isValidParameterList before
 * setParent, and it throws away an implementor that rejects its parameters.
 */
package edu.belsavel.utilities.expression;

import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardIndex;

import java.util.ArrayList;

public interface StringFunctionImplementor {
    public int numberOfParameters();

    public void setParent(StringFunction parent);

    public boolean isValidParameterList(ArrayList parameters);

    public void initialize(Blackboard blackboard);

    public String evaluate(BlackboardIndex index);

    public boolean isIndexed();

    public IndexingScheme getScheme();

    public void reset();
}
