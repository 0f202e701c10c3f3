/*
 * Stand-in for the program maker's separate constraint library edu.belsavel.CoSI, which is not
 * part of this program's sources; written from the program's own calls into it.
 */
package edu.belsavel.CoSI;

import edu.belsavel.CoSI.swing.SwingConstraint;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registers the constraints of objects. Each constructor level ends with
 * completeInitialization(this, ThatLevel.class), which registers and runs the
 * {@link CosiConstraint} methods of that class and of its superclasses not yet processed for the
 * object. The constraints handed to delayInitialization wait for the last level, the one after
 * which no subclass of the object calls completeInitialization any more (known from whether the
 * subclasses' class files call it); so do constraints that failed on the half-built object.
 */
public final class Cosi {

    private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);
    private static final ReferenceQueue<Object> COLLECTED = new ReferenceQueue<>();
    /** Initialization state per object, by identity, dropped with the object. */
    private static final Map<Key, State> STATES = new HashMap<>();
    private static final byte[] CALL = "completeInitialization".getBytes(StandardCharsets.US_ASCII);

    /** Whether the class's own code calls completeInitialization. */
    private static final ClassValue<Boolean> CALLS = new ClassValue<>() {
        @Override
        protected Boolean computeValue(Class<?> iClass) {
            ClassLoader lLoader = iClass.getClassLoader();
            if (lLoader == null || lLoader == ClassLoader.getPlatformClassLoader()) {
                return false;
            }
            String lName = iClass.getName();
            try (InputStream lIn = iClass.getResourceAsStream(lName.substring(lName.lastIndexOf('.') + 1) + ".class")) {
                return lIn != null && contains(lIn.readAllBytes(), CALL);
            } catch (IOException e) {
                return false;
            }
        }
    };

    /** The constraint methods a class declares, made accessible. */
    private static final ClassValue<List<Method>> CONSTRAINTS = new ClassValue<>() {
        @Override
        protected List<Method> computeValue(Class<?> iClass) {
            List<Method> lMethods = new ArrayList<>();
            for (Method lMethod : iClass.getDeclaredMethods()) {
                if (lMethod.isAnnotationPresent(CosiConstraint.class) && !lMethod.isSynthetic()
                    && lMethod.getParameterCount() == 0 && !Modifier.isStatic(lMethod.getModifiers())) {
                    if (lMethod.trySetAccessible()) {
                        lMethods.add(lMethod);
                    } else {
                        Propagator.LOG.warning("Constraint " + lMethod + " is not accessible; it does not run");
                    }
                }
            }
            return lMethods;
        }
    };

    /** The fields a class declares with {@link CosiField}, made accessible. */
    private static final ClassValue<List<Field>> FIELDS = new ClassValue<>() {
        @Override
        protected List<Field> computeValue(Class<?> iClass) {
            List<Field> lFields = new ArrayList<>();
            for (Field lField : iClass.getDeclaredFields()) {
                if (lField.isAnnotationPresent(CosiField.class) && lField.trySetAccessible()) {
                    lFields.add(lField);
                }
            }
            return lFields;
        }
    };

    /** The no-argument instance methods a class declares that subclasses can override, by name. */
    private static final ClassValue<Map<String, Method>> OVERRIDABLE = new ClassValue<>() {
        @Override
        protected Map<String, Method> computeValue(Class<?> iClass) {
            Map<String, Method> lMethods = new HashMap<>();
            for (Method lMethod : iClass.getDeclaredMethods()) {
                int lModifiers = lMethod.getModifiers();
                if (lMethod.getParameterCount() == 0 && !lMethod.isSynthetic()
                    && !Modifier.isPrivate(lModifiers) && !Modifier.isStatic(lModifiers)) {
                    lMethods.put(lMethod.getName(), lMethod);
                }
            }
            return lMethods;
        }
    };

    private Cosi() {
    }

    /**
     * Registers and runs the constraint methods of iLevel and of its superclasses not yet
     * processed for the object; at the object's last level also those of the classes below and
     * the constraints waiting for the object. An overridden constraint method is registered once
     * per object, at the priority of its most derived annotation, and runs once the class that
     * implements it is processed.
     */
    public static void completeInitialization(Object iObject, Class<?> iLevel) {
        Class<?> lCaller = WALKER.getCallerClass();
        Class<?> lClass = iObject.getClass();
        Class<?> lDeepest = (iLevel.isAssignableFrom(lCaller) && lCaller.isAssignableFrom(lClass)) ? lCaller : iLevel;
        boolean lLast = true;
        for (Class<?> lBelow = lClass; lDeepest.isAssignableFrom(lBelow) && lBelow != lDeepest; lBelow = lBelow.getSuperclass()) {
            lLast &= !CALLS.get(lBelow);
        }
        Propagator.LOCK.lock();
        try {
            State lState = state(iObject, true);
            ArrayDeque<Class<?>> lLevels = new ArrayDeque<>();
            for (Class<?> lLevel = lLast ? lClass : iLevel; lLevel != null && lLevel != Object.class; lLevel = lLevel.getSuperclass()) {
                if (lState.fProcessed.add(lLevel)) {
                    lLevels.push(lLevel);
                }
            }
            List<Constraint> lBatch = new ArrayList<>();
            if (lLast) {
                lBatch.addAll(lState.fDelayed);
                lState.fDelayed.clear();
                lState.fCompleted = true;
            }
            for (Class<?> lLevel : lLevels) {
                register(iObject, lLevel, lState, lBatch);
            }
            for (Iterator<Method> lDeferred = lState.fDeferred.values().iterator(); lDeferred.hasNext(); ) {
                Method lMethod = lDeferred.next();
                if (lLast || lState.fProcessed.contains(implementation(lClass, lMethod.getName()))) {
                    lBatch.add(constraint(iObject, lMethod));
                    lDeferred.remove();
                }
            }
            for (Constraint lConstraint : lBatch) {
                lConstraint.fOnHalfBuilt = !lLast;
            }
            Propagator.runNow(lBatch);
            if (!lLast) {
                // A constraint that failed on the half-built object is tried again once it is complete.
                for (Constraint lConstraint : lBatch) {
                    lConstraint.fOnHalfBuilt = false;
                    if (lConstraint.fFailed) {
                        lState.fDelayed.add(lConstraint);
                    }
                }
            }
        } finally {
            Propagator.LOCK.unlock();
        }
    }

    /**
     * Registers the constraint, but holds its first run until its owner has completed its
     * initialization; with no owner still being initialized, it is handed to the Propagator now.
     */
    public static void delayInitialization(Constraint iConstraint) {
        Object lOwner = iConstraint.fOwner;
        Propagator.LOCK.lock();
        try {
            State lState = (lOwner == null) ? null : state(lOwner, false);
            boolean lWaits = (lState != null) ? !lState.fCompleted : (lOwner != null) && callsInHierarchy(lOwner.getClass());
            if (lWaits) {
                state(lOwner, true).fDelayed.add(iConstraint);
            } else {
                Propagator.addConstraint(iConstraint);
            }
        } finally {
            Propagator.LOCK.unlock();
        }
    }

    private static void register(Object iObject, Class<?> iLevel, State iState, List<Constraint> iBatch) {
        for (Field lField : FIELDS.get(iLevel)) {
            try {
                if (lField.get(iObject) instanceof CosiObject<?> lValue) {
                    lValue.setTest(lField.getAnnotation(CosiField.class).equivalenceTest());
                }
            } catch (IllegalAccessException e) {
                Propagator.LOG.warning("Field " + lField + " is not accessible");
            }
        }
        for (Method lMethod : CONSTRAINTS.get(iLevel)) {
            if (Modifier.isPrivate(lMethod.getModifiers())) {
                iBatch.add(constraint(iObject, lMethod));
            } else if (iState.fNamed.add(lMethod.getName())) {
                iState.fDeferred.put(lMethod.getName(), lMethod);
            }
        }
    }

    /** The most derived class of the hierarchy that implements the method, or null. */
    private static Class<?> implementation(Class<?> iClass, String iName) {
        for (Class<?> lClass = iClass; lClass != null; lClass = lClass.getSuperclass()) {
            Method lMethod = OVERRIDABLE.get(lClass).get(iName);
            if (lMethod != null && !Modifier.isAbstract(lMethod.getModifiers())) {
                return lClass;
            }
        }
        return null;
    }

    private static Constraint constraint(Object iObject, Method iMethod) {
        CosiConstraint lAnnotation = iMethod.getAnnotation(CosiConstraint.class);
        if (!Modifier.isPrivate(iMethod.getModifiers())) {
            for (Class<?> lClass = iObject.getClass(); lClass != iMethod.getDeclaringClass(); lClass = lClass.getSuperclass()) {
                Method lOverride = OVERRIDABLE.get(lClass).get(iMethod.getName());
                if (lOverride != null && lOverride.isAnnotationPresent(CosiConstraint.class)) {
                    lAnnotation = lOverride.getAnnotation(CosiConstraint.class);
                    break;
                }
            }
        }
        String lName = iMethod.getDeclaringClass().getSimpleName() + "." + iMethod.getName();
        int lPriority = lAnnotation.priority();
        Runnable lBody = () -> invoke(iObject, iMethod);
        if (SwingConstraint.class.isAssignableFrom(lAnnotation.constraintClass())) {
            return new SwingConstraint(iObject, lName) {
                @Override
                public void run() {
                    lBody.run();
                }

                @Override
                protected int getPriority() {
                    return lPriority;
                }
            };
        }
        return new Constraint(iObject, lName) {
            @Override
            public void run() {
                lBody.run();
            }

            @Override
            protected int getPriority() {
                return lPriority;
            }
        };
    }

    private static void invoke(Object iObject, Method iMethod) {
        try {
            iMethod.invoke(iObject);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException lRuntime) {
                throw lRuntime;
            }
            if (e.getCause() instanceof Error lError) {
                throw lError;
            }
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean callsInHierarchy(Class<?> iClass) {
        for (Class<?> lClass = iClass; lClass != null; lClass = lClass.getSuperclass()) {
            if (CALLS.get(lClass)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(byte[] iBytes, byte[] iPart) {
        outer:
        for (int i = 0; i + iPart.length <= iBytes.length; i++) {
            for (int j = 0; j < iPart.length; j++) {
                if (iBytes[i + j] != iPart[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }

    private static State state(Object iObject, boolean iCreate) {
        for (Reference<?> lCollected; (lCollected = COLLECTED.poll()) != null; ) {
            STATES.remove(lCollected);
        }
        State lState = STATES.get(new Key(iObject, null));
        if (lState == null && iCreate) {
            lState = new State();
            STATES.put(new Key(iObject, COLLECTED), lState);
        }
        return lState;
    }

    /** What completeInitialization has done for one object. */
    private static final class State {
        final Set<Class<?>> fProcessed = new HashSet<>();
        /** Names of the overridable constraint methods registered or waiting. */
        final Set<String> fNamed = new HashSet<>();
        /** Overridable constraint methods whose implementing class is not processed yet. */
        final Map<String, Method> fDeferred = new LinkedHashMap<>();
        final List<Constraint> fDelayed = new ArrayList<>();
        boolean fCompleted;
    }

    /** A weak reference that is equal to another one to the same object. */
    private static final class Key extends WeakReference<Object> {
        private final int fHash;

        Key(Object iObject, ReferenceQueue<Object> iQueue) {
            super(iObject, iQueue);
            fHash = System.identityHashCode(iObject);
        }

        @Override
        public int hashCode() {
            return fHash;
        }

        @Override
        public boolean equals(Object iOther) {
            return iOther == this || (iOther instanceof Key lKey && lKey.get() != null && lKey.get() == get());
        }
    }
}
