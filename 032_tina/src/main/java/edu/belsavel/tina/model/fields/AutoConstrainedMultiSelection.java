package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Calculator;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * A multiple selection whose legal values are calculated: they follow the calculator and can't be
 * set directly.
 *
 * @param <T> the type of the legal values
 */
public interface AutoConstrainedMultiSelection<T> extends CosiTinaField<Set<T>> {

    /**
     * Replaces the calculator of the legal values.
     */
    void setCalc(Calculator<Collection<? extends T>> iCalc);

    /**
     * Refused: the legal values only follow the calculator.
     */
    void setLegalValues(Collection<? extends T> iLegalValues);

    List<T> getLegalValues();

    void addValue(T iAddMe);

    void addValueFromString(String iValue);

    void setValueFromStrings(Collection<String> iStrings);

    void setValueFromCollection(Collection<? extends T> iNewValues);

    List<String> getValueAsStrings();
}
