/*
 * Stand-in for the program maker's separate constraint library edu.belsavel.CoSI, which is not
 * part of this program's sources; written from the program's own calls into it.
 */
package edu.belsavel.CoSI;

import edu.belsavel.CoSI.swing.SwingConstraint;

import java.awt.EventQueue;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs constraints. A constraint that is running records every value it reads; a change to one
 * of them, made by other code than the constraint itself, queues it, and the queue is run in
 * priority order (lower first, then in the order queued) until nothing is left. A change made
 * outside any constraint is propagated before the change returns; one made inside a constraint
 * is propagated after it.
 */
public final class Propagator {

    /** Serializes the propagation; a thread holds it while it runs constraints. */
    static final ReentrantLock LOCK = new ReentrantLock();
    static final Logger LOG = Logger.getLogger("edu.belsavel.CoSI");
    /** Runs of one constraint in one propagation beyond which it is taken to loop. */
    static final int RUN_LIMIT = 100;

    /** Marks, on a thread's stack, code whose reads are not recorded. */
    private static final Object NO_DEPENDENCIES = new Object();
    /** The constraints running on this thread, innermost first. */
    private static final ThreadLocal<ArrayDeque<Object>> STACK = ThreadLocal.withInitial(ArrayDeque::new);
    private static final PriorityQueue<Constraint> PENDING = new PriorityQueue<>(
          Comparator.comparingInt((Constraint c) -> c.fQueuedPriority).thenComparingLong(c -> c.fQueuedOrder));
    private static long sOrder;
    private static boolean sPropagating;

    private Propagator() {
    }

    /** Queues the constraint to run; outside any constraint it has run when this returns. */
    public static void addConstraint(Constraint iConstraint) {
        LOCK.lock();
        try {
            schedule(iConstraint);
            propagateIfIdle();
        } finally {
            LOCK.unlock();
        }
    }

    /** Runs the code now without recording its reads; its changes propagate once it is done. */
    public static void runWithoutDependencies(Runnable iRunnable) {
        ArrayDeque<Object> lStack = STACK.get();
        lStack.push(NO_DEPENDENCIES);
        try {
            iRunnable.run();
        } finally {
            lStack.pop();
            propagateIfIdle();
        }
    }

    /**
     * Runs the code once as a constraint body: its changes only queue the constraints that depend
     * on them, which run after it, so they never see its intermediate states.
     */
    public static void runAsConstraint(Runnable iRunnable) {
        runWithoutDependencies(iRunnable);
    }

    /** Records a read by the constraint running on this thread, if any. */
    static void read(CosiSimulatedProperty iProperty) {
        if (STACK.get().peek() instanceof Constraint lConstraint) {
            iProperty.fDependents.add(lConstraint);
            lConstraint.fReads.add(iProperty);
        }
    }

    /**
     * Queues the constraints that read the property, and propagates when idle. The constraint
     * making the change is not queued by it: it has already seen what it changed.
     */
    static void changed(CosiSimulatedProperty iProperty) {
        if (iProperty.fDependents.isEmpty()) {
            return;
        }
        LOCK.lock();
        try {
            Constraint lRunning = running();
            for (Constraint lConstraint : new ArrayList<>(iProperty.fDependents)) {
                if (lConstraint != lRunning) {
                    schedule(lConstraint);
                }
            }
            propagateIfIdle();
        } finally {
            LOCK.unlock();
        }
    }

    /** The innermost constraint running on this thread, or null. */
    private static Constraint running() {
        for (Object lEntry : STACK.get()) {
            if (lEntry instanceof Constraint lConstraint) {
                return lConstraint;
            }
        }
        return null;
    }

    static void schedule(Constraint iConstraint) {
        LOCK.lock();
        try {
            if (!iConstraint.fPending) {
                iConstraint.fPending = true;
                iConstraint.fQueuedPriority = iConstraint.getPriority();
                iConstraint.fQueuedOrder = sOrder++;
                PENDING.add(iConstraint);
            }
        } finally {
            LOCK.unlock();
        }
    }

    /** Runs the constraints now, in priority order, then propagates when idle. */
    static void runNow(List<Constraint> iConstraints) {
        LOCK.lock();
        try {
            List<Constraint> lSorted = new ArrayList<>(iConstraints);
            lSorted.sort(Comparator.comparingInt(Constraint::getPriority));
            for (Constraint lConstraint : lSorted) {
                if (lConstraint.fPending) {
                    PENDING.remove(lConstraint);
                    lConstraint.fPending = false;
                }
                execute(lConstraint);
            }
            propagateIfIdle();
        } finally {
            LOCK.unlock();
        }
    }

    /** Runs a queued constraint at once, so that a value it computes is current when read. */
    static void runIfPending(Constraint iConstraint) {
        if (!iConstraint.fPending) {
            return;
        }
        LOCK.lock();
        try {
            if (iConstraint.fPending && !STACK.get().contains(iConstraint)) {
                PENDING.remove(iConstraint);
                iConstraint.fPending = false;
                execute(iConstraint);
            }
        } finally {
            LOCK.unlock();
        }
    }

    private static void propagateIfIdle() {
        // Whatever another thread queued, that thread propagates.
        if (!STACK.get().isEmpty() || PENDING.isEmpty()) {
            return;
        }
        LOCK.lock();
        try {
            if (sPropagating || PENDING.isEmpty()) {
                return;
            }
            sPropagating = true;
            Map<Constraint, Integer> lRuns = new IdentityHashMap<>();
            try {
                Constraint lConstraint;
                while ((lConstraint = PENDING.poll()) != null) {
                    lConstraint.fPending = false;
                    int lCount = lRuns.merge(lConstraint, 1, Integer::sum);
                    if (lCount > RUN_LIMIT) {
                        if (lCount == RUN_LIMIT + 1) {
                            LOG.warning("Constraint " + lConstraint.fName + " keeps changing its own inputs; not run again");
                        }
                        continue;
                    }
                    execute(lConstraint);
                }
            } finally {
                sPropagating = false;
            }
        } finally {
            LOCK.unlock();
        }
    }

    /**
     * Runs one constraint, recording what it reads in place of what it read before. An exception
     * is logged, so that the other constraints still run.
     */
    private static void execute(Constraint iConstraint) {
        if (iConstraint instanceof SwingConstraint && !EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(() -> runNow(List.of(iConstraint)));
            return;
        }
        ArrayDeque<Object> lStack = STACK.get();
        if (lStack.contains(iConstraint)) {
            schedule(iConstraint);
            return;
        }
        for (CosiSimulatedProperty lRead : iConstraint.fReads) {
            lRead.fDependents.remove(iConstraint);
        }
        iConstraint.fReads.clear();
        iConstraint.fFailed = false;
        lStack.push(iConstraint);
        try {
            iConstraint.run();
        } catch (RuntimeException e) {
            iConstraint.fFailed = true;
            if (!iConstraint.fOnHalfBuilt) {
                LOG.log(Level.WARNING, "Constraint " + iConstraint.fName + " failed", e);
            }
        } finally {
            lStack.pop();
        }
    }
}
