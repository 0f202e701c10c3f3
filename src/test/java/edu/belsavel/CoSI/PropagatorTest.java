/*
 * Tests Propagator through small constraints that log their names into fLog. The tests cover which
 * property reads make a constraint rerun, the order of reruns, how a CosiObject judges a change,
 * how derived properties and lists propagate, and that a throwing constraint leaves the others
 * running.
 */
package edu.belsavel.CoSI;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.belsavel.CoSI.collections.CosiList;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Constraints run again, in priority order, when what they read changes, and only then. */
class PropagatorTest {

    private final List<String> fLog = new ArrayList<>();

    /**
     * Wraps iBody so that every run first logs iName; the given priority lets tests check the
     * rerun order.
     */
    private Constraint constraint(String iName, int iPriority, Runnable iBody) {
        return new Constraint(this, iName) {
            @Override
            public void run() {
                fLog.add(iName);
                iBody.run();
            }

            @Override
            protected int getPriority() {
                return iPriority;
            }
        };
    }

    @Test
    void rerunsWhenARecordedReadChangesButNotAfterAReadWithoutDependencies() {
        CosiInt lRead = new CosiInt(1);
        CosiInt lPeeked = new CosiInt(1);
        // addConstraint runs the body once at once, which gives the first "reader" entry.
        Propagator.addConstraint(constraint("reader", 0, () -> {
            lRead.get();
            lPeeked.getWithoutDependencies();
        }));
        // getWithoutDependencies recorded no dependency, so this change reruns nothing.
        lPeeked.set(2);
        assertEquals(List.of("reader"), fLog);
        lRead.set(2);
        assertEquals(List.of("reader", "reader"), fLog);
    }

    @Test
    void runsChangedConstraintsByPriorityAfterTheChangingOne() {
        CosiString lValue = new CosiString("a");
        CosiBoolean lTrigger = CosiBoolean.make(false);
        Propagator.addConstraint(constraint("late", 40, lValue::get));
        Propagator.addConstraint(constraint("early", 0, lValue::get));
        Propagator.addConstraint(constraint("writer", 20, () -> {
            if (lTrigger.get()) {
                lValue.set("b");
                fLog.add("wrote");
            }
        }));
        // Drops the entries from the first runs made by addConstraint.
        fLog.clear();
        lTrigger.set(true);
        // Only writer reads lTrigger; its write of lValue then reruns early (priority 0) before
        // late (40), both after writer has finished.
        assertEquals(List.of("writer", "wrote", "early", "late"), fLog);
    }

    @Test
    void comparesByIdentityUnlessTheTestIsEquality() {
        CosiObject<String> lIdentity = new CosiObject<>("x");
        CosiObject<String> lEquality = new CosiObject<>("x");
        lEquality.setTest(CosiObject.EquivalenceTest.EQUALITY);
        Propagator.addConstraint(constraint("identity", 0, lIdentity::get));
        Propagator.addConstraint(constraint("equality", 0, lEquality::get));
        fLog.clear();
        // A new but equal String: the identity test sees a change, the equality test does not.
        lIdentity.set(new String("x"));
        lEquality.set(new String("x"));
        assertEquals(List.of("identity"), fLog);
    }

    @Test
    void derivedPropertyRecomputesAndItsReadersFollow() {
        CosiInt lInput = new CosiInt(2);
        CosiDerivedProperty<Integer> lDoubled = CosiDerivedProperty.createProperty("doubled", 0, () -> lInput.get() * 2);
        List<Integer> lSeen = new ArrayList<>();
        Propagator.addConstraint(constraint("reader", 0, () -> lSeen.add(lDoubled.get())));
        lInput.set(5);
        // 4 from the first run with input 2, then 10 after input 5.
        assertEquals(List.of(4, 10), lSeen);
    }

    @Test
    void collectionChangeRerunsItsReaderOncePerRealChange() {
        CosiList<String> lList = CosiList.arrayList();
        List<Integer> lSizes = new ArrayList<>();
        Propagator.addConstraint(constraint("reader", 0, () -> lSizes.add(lList.size())));
        lList.add("a");
        lList.clearAndAddAll(List.of("b", "c"));
        // Putting back the same b and c leaves the contents unchanged, and removing the absent "z"
        // changes nothing; neither reruns the reader, so the sizes are 0 at the first run, then 1,
        // then 2.
        lList.clearAndAddAll(new ArrayList<>(lList.getWithoutDependencies()));
        lList.remove("z");
        assertEquals(List.of(0, 1, 2), lSizes);
    }

    @Test
    void aFailingConstraintDoesNotStopTheOthers() {
        CosiInt lValue = new CosiInt(1);
        Propagator.addConstraint(constraint("failing", 0, () -> {
            if (lValue.get() == 2) {
                throw new IllegalStateException("expected by the test");
            }
        }));
        Propagator.addConstraint(constraint("other", 10, lValue::get));
        fLog.clear();
        // The failing constraint throws on 2, yet other, at priority 10, still runs after it.
        lValue.set(2);
        assertEquals(List.of("failing", "other"), fLog);
    }
}
