/*
 * Stand-in for the program maker's separate constraint library edu.belsavel.CoSI, which is not
 * part of this program's sources; written from the program's own calls into it.
 */
package edu.belsavel.CoSI;

import java.util.Objects;

/**
 * A variable. get() makes the running constraint depend on it; set() stores a value that is not
 * equivalent to the current one and then runs again the constraints that read it. Every read goes
 * through retrieve() and every write through store(), so subclasses may keep the value elsewhere.
 */
public class CosiObject<T> {

    /** How set() decides whether a value differs from the current one. */
    public enum EquivalenceTest {
        /** Only the same instance is the same value (the default). */
        IDENTITY,
        /** Values that are equal are the same value. */
        EQUALITY
    }

    private final CosiSimulatedProperty fProperty;
    private T fValue;
    private EquivalenceTest fTest = EquivalenceTest.IDENTITY;

    public CosiObject() {
        this(null, null);
    }

    public CosiObject(T iInitialValue) {
        this(null, iInitialValue);
    }

    CosiObject(String iName, T iInitialValue) {
        fProperty = CosiSimulatedProperty.named(iName);
        fValue = iInitialValue;
    }

    public T get() {
        fProperty.valueAccessed();
        return retrieve();
    }

    public T getWithoutDependencies() {
        return retrieve();
    }

    public void set(T iValue) {
        if (shouldStore(iValue)) {
            store(iValue);
            valueChanged();
        }
    }

    protected T retrieve() {
        return fValue;
    }

    protected void store(T iValue) {
        fValue = iValue;
    }

    /** True when the value is not equivalent to the current one. */
    protected boolean shouldStore(T iValue) {
        T lCurrent = retrieve();
        return (fTest == EquivalenceTest.EQUALITY) ? !Objects.equals(lCurrent, iValue) : lCurrent != iValue;
    }

    /** Runs again the constraints that read this value. */
    protected void valueChanged() {
        fProperty.valueChanged();
    }

    protected void setTest(EquivalenceTest iTest) {
        fTest = Objects.requireNonNull(iTest);
    }
}
