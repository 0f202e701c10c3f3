package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.tina.model.TinaConstrainedSelection;

import java.util.Collection;
import java.util.List;

/**
 * A selection whose legal values are calculated: they follow the calculator and can't be set
 * directly.
 *
 * @param <V> the type of the legal values
 */
public interface AutoConstrainedSelection<V> extends CosiTinaField<V>, TinaConstrainedSelection<V> {

    /**
     * Replaces the calculator of the legal values.
     */
    void setCalc(Calculator<Collection<? extends V>> iCalc);

    /**
     * Refused: the legal values only follow the calculator.
     */
    void setLegalValues(Collection<? extends V> iLegalValues);

    List<V> getLegalValues();
}
