/*
 * Stand-in for the program maker's separate constraint library edu.belsavel.CoSI, which is not
 * part of this program's sources; written from the program's own calls into it.
 */
package edu.belsavel.CoSI;

/**
 * A derived property whose calculated value can be replaced by a given one until
 * stopOverriding() is called.
 */
public class CosiOverridableProperty<T> extends CosiDerivedProperty<T> {

    private boolean fOverridden;
    private T fOverride;

    private CosiOverridableProperty(String iName, Object iOwner, T iInitialValue, Calculator<T> iCalculator) {
        super(iName, iOwner, iInitialValue, iCalculator, 0);
    }

    public static <T> CosiOverridableProperty<T> createUninitializedProperty(String iName, Object iOwner, T iInitialValue,
                                                                             Calculator<T> iCalculator) {
        return delayCalculation(new CosiOverridableProperty<>(iName, iOwner, iInitialValue, iCalculator));
    }

    @Override
    T current() {
        return fOverridden ? fOverride : super.current();
    }

    public T getWithoutDependencies() {
        updated();
        return current();
    }

    public boolean getIsOverriddenWithoutDependencies() {
        return fOverridden;
    }

    public void overrideValue(T iValue) {
        T lOld = current();
        fOverridden = true;
        fOverride = iValue;
        if (iValue != lOld) {
            changed();
        }
    }

    /** Goes back to the calculated value. */
    public void stopOverriding() {
        if (fOverridden) {
            T lOld = current();
            fOverridden = false;
            fOverride = null;
            if (current() != lOld) {
                changed();
            }
        }
    }
}
