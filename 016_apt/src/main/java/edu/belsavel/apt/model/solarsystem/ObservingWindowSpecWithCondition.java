package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

/**
 * This is an abstract class for ObservingWindowSpecs where the selection for
 * the condition comes from a menu.
 */
public abstract class ObservingWindowSpecWithCondition extends ObservingWindowSpec {

    /**
     * Every constructor assigns this through the label constructor. No initial value is set, so it
     * stays unset until a condition is given.
     */
    protected final CosiConstrainedSelection<String> fCondition;

    /**
     * Constructor. Label defaults to "Condition (>, <, Min, Max)".
     *
     * @param iConditions Array of strings representing possible conditions
     */
    ObservingWindowSpecWithCondition(String[] iConditions) {
        this("Condition (>, <, Min, Max)", iConditions);
    }

    /**
     * The field is built by the chained constructor before the given condition is parsed into it.
     */
    ObservingWindowSpecWithCondition(String[] iConditions, String iCondition) {
        this(iConditions);
        fCondition.setValueFromString(iCondition);
    }

    ObservingWindowSpecWithCondition(String iLabel, String[] iConditions) {
        fCondition = CosiConstrainedSelection.<String>builder(this, iLabel, true).
                setLegalValues(iConditions).
                build();
    }

    ObservingWindowSpecWithCondition(String iLabel, String[] iConditions, String iCondition) {
        this(iLabel, iConditions);
        fCondition.setValueFromString(iCondition);
    }

    public String getCondition() {
        return fCondition.getValue();
    }

    public String getConditionAsString() {
        return fCondition.getValueAsString();
    }

    public void setConditionFromString(String iValue) {
        fCondition.setValueFromString(iValue);
    }
}
