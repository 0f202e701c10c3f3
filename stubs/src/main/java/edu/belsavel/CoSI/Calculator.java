/*
 * Stand-in for the program maker's separate constraint library edu.belsavel.CoSI, which is not
 * part of this program's sources; written from the program's own calls into it.
 */
package edu.belsavel.CoSI;

/**
 * Computes the value of a derived property. The values it reads while calculating become the
 * property's inputs.
 */
@FunctionalInterface
public interface Calculator<T> {

    T calculate();

    /** Always calculates the value it was made with. */
    class ConstantCalculator<T> implements Calculator<T> {

        private final T fValue;

        public ConstantCalculator(T iValue) {
            fValue = iValue;
        }

        @Override
        public T calculate() {
            return fValue;
        }
    }
}
