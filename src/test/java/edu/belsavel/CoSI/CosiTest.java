/*
 * Builds a two-level object whose constructors each call Cosi.completeInitialization for their own
 * class, then checks from a shared log which constraints run, and in what order, at construction
 * and after an input change. Base declares a delayed constraint and a derived property that calls
 * the overridable factor(); Sub adds its own constraint and overrides one of Base's.
 */
package edu.belsavel.CoSI;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * completeInitialization runs each level's constraints once, an overridden constraint only in its
 * override, and what waits for the object only once the last level is done.
 */
class CosiTest {

    static class Base {
        final List<String> fLog;
        final CosiInt fInput = new CosiInt(1);
        final CosiDerivedProperty<Integer> fScaled;

        Base(List<String> iLog) {
            fLog = iLog;
            // factor() is overridden by Sub to read fFactor, which is set only after super()
            // returns; the expected "delayed 3" shows the value is computed with Sub's factor 3,
            // not Base's 2.
            fScaled = CosiDerivedProperty.createUninitializedProperty("scaled", this, -1, () -> fInput.get() * factor());
            Cosi.delayInitialization(new Constraint(this, "delayed") {
                @Override
                public void run() {
                    fLog.add("delayed " + fScaled.get());
                }
            });
            Cosi.completeInitialization(this, Base.class);
        }

        int factor() {
            return 2;
        }

        @CosiConstraint
        private void base() {
            fLog.add("base " + fInput.get());
        }

        /**
         * Sub overrides this method, so "base shared" never appears in the expected logs: only the
         * override runs.
         */
        @CosiConstraint
        protected void shared() {
            fLog.add("base shared");
        }
    }

    static class Sub extends Base {
        private final CosiInt fFactor = new CosiInt(3);

        Sub(List<String> iLog) {
            super(iLog);
            Cosi.completeInitialization(this, Sub.class);
        }

        @Override
        int factor() {
            return fFactor.get();
        }

        @CosiConstraint
        private void sub() {
            fLog.add("sub " + fInput.get());
        }

        /**
         * After fInput changes, this runs after the other readers, as the last expected entry "sub
         * shared 2" shows.
         */
        @Override
        @CosiConstraint(priority = 10)
        protected void shared() {
            fLog.add("sub shared " + fInput.get());
        }
    }

    @Test
    void eachLevelRunsOnceAndDelayedWorkWaitsForTheLastLevel() {
        List<String> lLog = new ArrayList<>();
        Sub lSub = new Sub(lLog);
        // Base's constraint runs first; the delayed one prints 1 times 3; then Sub's constraints
        // follow.
        assertEquals(List.of("base 1", "delayed 3", "sub 1", "sub shared 1"), lLog);

        // A repeated call for the last level; the test checks only the reruns that follow it.
        Cosi.completeInitialization(lSub, Sub.class);
        lLog.clear();
        // 2 times factor 3 gives "delayed 6"; each constraint that reads fInput, directly or
        // through fScaled, reruns once.
        lSub.fInput.set(2);
        assertEquals(List.of("base 2", "sub 2", "delayed 6", "sub shared 2"), lLog);
    }
}
