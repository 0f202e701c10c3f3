/*
 * Supplies the legal resultants of the observation's multi-accum table as a Calculator result,
 * read from the observation each time calculate runs.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.roman.prd.RomanPrdManager.MultiAccumResultant;

import java.util.Collection;
import java.util.Collections;
import java.util.Optional;

/**
 * Provides the legal resultants of the observation's multi-accum table.
 */
public class MultiAccumResultantCalculator implements Calculator<Collection<? extends MultiAccumResultant>> {

    final private RomanObservation fObservation;

    public MultiAccumResultantCalculator(RomanObservation iObservation) {
        fObservation = iObservation;
    }

    @Override
    public Collection<MultiAccumResultant> calculate() {
        // With no table set, this yields an empty list rather than null; the cast narrows the
        // wildcard type to the declared return type.
        return (Collection<MultiAccumResultant>) Optional.ofNullable(fObservation.getMultiAccumTable())
                .map(RomanMultiAccumTable::getLegalResultants)
                .orElse(Collections.emptyList());
    }
}
