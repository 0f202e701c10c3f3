package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.tina.model.TinaField;

/**
 * A TinaField whose value is a CoSI value: reading it inside a constraint makes the constraint
 * re-run when the value changes. Its text form may fail to parse ("broken link") and be kept
 * until it can be read, and its value may follow a default calculated from other values.
 *
 * @param <T> the type of the value held
 */
public interface CosiTinaField<T> extends TinaField<T> {

    T get();

    void set(T iValue);

    /**
     * @return true while the text form could not be turned into a value.
     */
    boolean isBrokenLink();

    /**
     * @return the text form as written to a file, marking whether it follows the default.
     */
    String getValueAsSerializationString();

    void setValueFromSerializationString(String iValue);

    /**
     * @return true while the value follows the default calculator.
     */
    boolean isDefault();

    boolean hasDefault();

    T getDefault();

    void setDefaultCalculator(Calculator<T> iCalculator);

    void setUseDefault(boolean iUseDefault);

    void setOnlyDefaultAllowed(boolean iOnlyDefaultAllowed);

    boolean isOnlyDefaultAllowed();
}
