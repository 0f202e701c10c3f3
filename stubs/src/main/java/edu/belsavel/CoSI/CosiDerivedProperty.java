/*
 * Stand-in for the program maker's separate constraint library edu.belsavel.CoSI, which is not
 * part of this program's sources; written from the program's own calls into it.
 */
package edu.belsavel.CoSI;

import java.util.List;

/**
 * A value computed by a {@link Calculator}. The calculation runs as a constraint at the
 * property's priority, so it is repeated whenever a value it read changes; a result that is not
 * the same instance as the last one runs again the constraints that read the property.
 */
public class CosiDerivedProperty<T> {

    private final CosiSimulatedProperty fProperty;
    final Constraint fUpdater;
    private final int fPriority;
    private Calculator<T> fCalculator;
    private T fValue;
    private boolean fCalculated;

    CosiDerivedProperty(String iName, Object iOwner, T iInitialValue, Calculator<T> iCalculator, int iPriority) {
        fProperty = CosiSimulatedProperty.named(iName);
        fValue = iInitialValue;
        fCalculator = iCalculator;
        fPriority = iPriority;
        fUpdater = new Constraint(iOwner, iName) {
            @Override
            public void run() {
                fCalculated = true;
                T lOld = current();
                fValue = fCalculator.calculate();
                if (current() != lOld) {
                    fProperty.valueChanged();
                }
            }

            @Override
            protected int getPriority() {
                return fPriority;
            }
        };
    }

    /** Calculates the value now, while the property is created. */
    public static <T> CosiDerivedProperty<T> createProperty(String iName, T iInitialValue, Calculator<T> iCalculator) {
        return createProperty(iName, iInitialValue, iCalculator, 0);
    }

    public static <T> CosiDerivedProperty<T> createProperty(String iName, T iInitialValue, Calculator<T> iCalculator,
                                                            int iPriority) {
        return calculateNow(new CosiDerivedProperty<>(iName, null, iInitialValue, iCalculator, iPriority));
    }

    /**
     * Holds the initial value until the first calculation, which waits, like a delayed
     * constraint, until the owner has completed its initialization.
     */
    public static <T> CosiDerivedProperty<T> createUninitializedProperty(String iName, Object iOwner, T iInitialValue,
                                                                         Calculator<T> iCalculator) {
        return createUninitializedProperty(iName, iOwner, iInitialValue, iCalculator, 0);
    }

    public static <T> CosiDerivedProperty<T> createUninitializedProperty(String iName, Object iOwner, T iInitialValue,
                                                                         Calculator<T> iCalculator, int iPriority) {
        return delayCalculation(new CosiDerivedProperty<>(iName, iOwner, iInitialValue, iCalculator, iPriority));
    }

    static <P extends CosiDerivedProperty<?>> P calculateNow(P iProperty) {
        Propagator.runNow(List.of(iProperty.fUpdater));
        return iProperty;
    }

    static <P extends CosiDerivedProperty<?>> P delayCalculation(P iProperty) {
        Cosi.delayInitialization(iProperty.fUpdater);
        return iProperty;
    }

    public T get() {
        Propagator.runIfPending(fUpdater);
        fProperty.valueAccessed();
        return current();
    }

    /** Calculates with the new calculator from now on; once calculated, at once. */
    public void setCalc(Calculator<T> iCalculator) {
        fCalculator = iCalculator;
        if (fCalculated) {
            Propagator.addConstraint(fUpdater);
        }
    }

    /** The value get() returns, without running or recording anything. */
    T current() {
        return fValue;
    }

    void updated() {
        Propagator.runIfPending(fUpdater);
    }

    void changed() {
        fProperty.valueChanged();
    }
}
