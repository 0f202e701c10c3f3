package edu.belsavel.tina.adapter;

import com.google.common.collect.MapMaker;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The Tina Adapter Factory manages TinaAdapters (or rather the TinaAdapterBuilders that
 * instantiate TinaAdapters as needed) and maps request for adaptations to them.  This is
 * implemented as a bunch of static methods.
 */
public class TinaAdapterFactory {

    /**
     * Keyed by target class. Each AdapterMap grows with cached subclass lookups, so its keys
     * include more than what was registered.
     */
    private static final Map<Class, AdapterMap> sADAPTER_MAP = new ConcurrentHashMap<>();

    /**
     * There is one builder per adapter class, shared by every target and source it is registered
     * for. All of them therefore share one adapter instance per adaptee.
     */
    private static final Map<Class<? extends TinaAdapter>, TinaAdapterBuilder> sADAPTER_BUILDER_MAP = new ConcurrentHashMap<>();

    /**
     * Once set, nothing here resets it, and clear() leaves it set too.
     */
    private static boolean sDisabled = false;

    /*
     * This is the information used to track TinaAdapters.
     * For each class being adapted to, there will be an AdapterMap in sADAPTER_MAP.
     * Each AdapterMap maps from classes "from" which the adapter adapts to a specific
     * TinaAdapterBuilder.  Each TinaAdapterBuilder creates instances of its adapter class as
     * needed and tracks them so that they can be shared.
     */
    /**
     * Return a copy of the adapter map.
     */
    public static Map<Class, Set<Class>> getAdapterMap() {
        Map<Class, Set<Class>> copy = Maps.newLinkedHashMap();

        // The copied sets include source classes cached by findAdapterForClass, not only
        // registered ones.
        for (Class keyToCopy : sADAPTER_MAP.keySet()) {
            copy.put(keyToCopy, new HashSet<>(sADAPTER_MAP.get(keyToCopy).keySet()));
        }

        return copy;
    }

    /**
     * Disable the factory so that further adapter registrations are ignored.
     */
    public static void disable() {
        sDisabled = true;
    }

    /**
     * This class is not intended to be instantiated.
     */
    private TinaAdapterFactory() {
    }

    /**
     * Clear the adapter map and the adapter builders.  Adapter instances already handed out are
     * not tracked and stay with whoever holds them.
     */
    protected static void clear() {
        sADAPTER_MAP.clear();
        sADAPTER_BUILDER_MAP.clear();
    }

    /**
     * Register a tina adapter so that it will be used in calls to any of the adaptTo methods.
     *
     * @param iAdapterClass The adapter class.
     * @param iAdaptFromClass The adaptable class that the adapter accepts.
     * @param iAdaptToClasses All the classes that the adapter adapts to.
     */
    public static void registerTinaAdapter(Class<? extends TinaAdapter> iAdapterClass,
                                           Class iAdaptFromClass,
                                           Class... iAdaptToClasses) {
        // A disabled factory ignores new registrations silently but still serves those made
        // before.
        if (sDisabled) {
            return;
        }

        TinaAdapterFactory.TinaAdapterBuilder tinaAdapterBuilder = getTinaAdapterBuilder(iAdapterClass, iAdaptFromClass);

        // Bind the tinaAdapterBuilder into an AdapterMap for each of the Adaptable classes it might adapt to.
        for (Class lAdaptToClass : iAdaptToClasses) {
            // Each target must be a supertype of the adapter class, otherwise the built adapter
            // could not be cast to it. Targets earlier in the array stay registered when a later
            // one throws.
            if (!lAdaptToClass.isAssignableFrom(iAdapterClass)) {
                throw new IllegalArgumentException("Adapter class " + iAdapterClass + " is not assignable from " + lAdaptToClass);
            }
            registerTinaAdapterBuilder(tinaAdapterBuilder, iAdaptFromClass, lAdaptToClass);
        }
    }

    /**
     * Register a TinaAdapterBuilder so that it will be used in calls to any of the adaptTo methods.  The
     * same builder is shared by every AdapterMap it is registered in.
     *
     * @param iAdapterBuilder The adapter type.
     * @param iAdaptFromClass The adaptable class that the adapter accepts.
     * @param iAdaptsToClass The class that the adapters adapts to.
     */
    private static void registerTinaAdapterBuilder(TinaAdapterBuilder iAdapterBuilder, Class iAdaptFromClass, Class iAdaptsToClass) {
        AdapterMap lAdapterMap = sADAPTER_MAP.get(iAdaptsToClass);
        if (lAdapterMap == null) {
            lAdapterMap = new AdapterMap();
            sADAPTER_MAP.put(iAdaptsToClass, lAdapterMap);
        }
        lAdapterMap.addAdapterBuilder(iAdaptFromClass, iAdapterBuilder);
    }

    private static TinaAdapterBuilder getTinaAdapterBuilder(Class<? extends TinaAdapter> iAdapterClass, Class iAdaptsFromClass) {
        TinaAdapterBuilder lAdapterBuilder = sADAPTER_BUILDER_MAP.get(iAdapterClass);
        if (lAdapterBuilder == null) {
            lAdapterBuilder = new TinaAdapterBuilder(iAdapterClass);
            sADAPTER_BUILDER_MAP.put(iAdapterClass, lAdapterBuilder);
        }
        return lAdapterBuilder;
    }

    /**
     * Returns true if iAdaptee can be adapted to iAdaptToClass.  This means either that the
     * iAdaptee already implements that class, or that a tina adapter has been registered that
     * allows this class to adapt an instance of an iAdaptee.
     */
    public static boolean canAdapt(Object iAdaptee, Class<?> iAdaptToClass) {
        // iAdaptee must be non-null once a map exists for the target, because getClass is called
        // on it.
        if (iAdaptToClass.isInstance(iAdaptee)) {
            return true;
        }
        AdapterMap lAdapterMap = sADAPTER_MAP.get(iAdaptToClass);
        if (lAdapterMap != null) {
            return lAdapterMap.findAdapterForClass(iAdaptee.getClass()) != null;
        }
        return false;
    }

    /**
     * Return an adapter for iAdaptee that implements iAdaptToClass if one can be found.  iAdaptToClass must have
     * been previously registered in this factory as a potential destination for adapters of iAdaptee.
     * If iAdaptee is null or already an instance of iAdaptToClass then iAdaptee itself is returned.
     */
    public static <A> A adaptTo(Object iAdaptee, Class<A> iAdaptToClass) {
        // A null adaptee gives null for any target.
        if (iAdaptee == null || iAdaptToClass.isInstance(iAdaptee)) {
            return (A) iAdaptee;
        }
        AdapterMap lAdapterList = sADAPTER_MAP.get(iAdaptToClass);
        if (lAdapterList != null) {
            TinaAdapterBuilder lBuilder = lAdapterList.findAdapterForClass(iAdaptee.getClass());
            if (lBuilder != null) {
                // The builder returns the adapter it already holds for this adaptee while that
                // adapter is reachable, so repeated calls give the same instance.
                A lAdapter = (A) lBuilder.build(iAdaptee);
                return lAdapter;
            }
        }
        if (TinaAdapterFactory.sDisabled) {
            // '' is the MessageFormat escape for one apostrophe. This is logged only when
            // disabled, since then a missing adapter may just mean its registration was skipped.
            Logger.getLogger(TinaAdapterFactory.class.getName())
                  .log(Level.SEVERE, "TinaAdapterFactory was disabled.  Can''t adapt {0} to {1}", new Object[]{iAdaptee, iAdaptToClass.getSimpleName()});
        }
        return null;
    }

    /**
     * Return a collection of adapters for each object in iElements
     * that implements iAdaptToClass.  Objects that can't be adapted
     * to iAdaptToClass will have null values in the Collection.
     */
    public static <T, U> Collection<U> adaptAll(Collection<T> iElements, Class<U> iAdaptToClass) {
        // The result keeps the order and size of iElements, with null where no adapter was found.
        Collection<U> lResult = new ArrayList<>();
        for (T lElem : iElements) {
            lResult.add(TinaAdapterFactory.adaptTo(lElem, iAdaptToClass));
        }
        return lResult;
    }

    /**
     * This clears the builder's cache for every target and source sharing that adapter class, not
     * just this pair.
     */
    public static void clearAdapterInstances(Class<?> iAdaptFromClass, Class<?> iAdaptToClass) {
        AdapterMap lAdapterMap = sADAPTER_MAP.get(iAdaptToClass);
        if (lAdapterMap != null) {
            lAdapterMap.clearAdapterInstances(iAdaptFromClass);
        }
    }

    /*
     * It is possible for multiple TinaAdapters for different classes To Adapt to a common class (e.g. Node) to
     * actually be implemented be a single TinaAdapter class.  Therefore, I use one TinaAdapterBuilder
     * for each TinaAdapter class and use the TinaAdapterBuilder to create instances of the appropriate
     * adapter class, if one does not yet exist.
     */
    private static class TinaAdapterBuilder {

        private final Class<? extends TinaAdapter> fAdapterClass;
        /**
         * Weak keys compare adaptees by identity and let an adaptee be collected. Weak values drop
         * an adapter once nothing else holds it, so a later build makes a new one.
         */
        private final Map<Object, TinaAdapter> fKnownAdapters = new MapMaker().weakKeys().weakValues().makeMap();

        private TinaAdapterBuilder(Class<? extends TinaAdapter> iAdapterClass) {
            fAdapterClass = iAdapterClass;
        }

        private TinaAdapter build(Object iAdaptee) {
            TinaAdapter lAdapter = fKnownAdapters.get(iAdaptee);
            if (lAdapter == null && iAdaptee != null) {
                try {
                    // The adapter class needs an accessible no-arg constructor. On failure the
                    // error is logged and null is returned.
                    lAdapter = fAdapterClass.newInstance();
                    // The delegate is set before the adapter is cached, so no cached adapter lacks
                    // one.
                    lAdapter.setDelegate(iAdaptee);
                    fKnownAdapters.put(iAdaptee, lAdapter);
                } catch (InstantiationException | IllegalAccessException ex) {
                    Logger.getLogger(TinaAdapterFactory.class.getName())
                          .log(Level.SEVERE, "Failure creating " + this, ex);
                }
            }
            return lAdapter;
        }

        /**
         * Clear all of the adapter instances (i.e. weak links) that are tracked for this adapter.
         */
        private void clearAdapterInstances() {
            fKnownAdapters.clear();
        }

        @Override
        public String toString() {
            return fAdapterClass.getSimpleName() + " builder";
        }
    }

    /**
     * This class maintain potential adapters for classes for which we want to adapt to.   While the
     * TinaAdapterBuilders are registered using classes that they adapt from, adaption can also come from
     * subclasses of the classes registered.  For efficiency I add entries to the AdapterMap using subclasses
     * (and classes that implement interfaces we have registered.)  findAdapterForClass picks the narrowest
     * registered adapter for a given class.
     */
    private static class AdapterMap extends ConcurrentHashMap<Class, TinaAdapterBuilder> {

        /**
         * Get the adapter that can adapt from the requested class with the narrowest
         * adaptability.
         */
        private TinaAdapterBuilder findAdapterForClass(Class iAdaptFromClass) {
            // The exact key is tried first; subclass entries cached by earlier lookups are also
            // found here.
            TinaAdapterBuilder lChosenBuilder = get(iAdaptFromClass);
            if (lChosenBuilder == null) {
                Class lChosenAdaptFromClass = null;
                for (Class lAdaptFromClass : keySet()) {
                    if (lAdaptFromClass.isAssignableFrom(iAdaptFromClass)) {
                        if (lChosenAdaptFromClass == null) {
                            lChosenAdaptFromClass = lAdaptFromClass;
                        } else {
                            if (lChosenAdaptFromClass.isAssignableFrom(lAdaptFromClass)) {
                                lChosenAdaptFromClass = lAdaptFromClass;
                            } else if (!lAdaptFromClass.isAssignableFrom(lChosenAdaptFromClass)) {
                                throw new IllegalStateException("Ambiguous adapters for class");
                            }
                        }
                    }
                }
                if (lChosenAdaptFromClass != null) {
                    // The builder chosen now is cached for this class. A narrower source class
                    // registered later is not consulted for it, because the exact get above finds
                    // the cache first.
                    lChosenBuilder = get(lChosenAdaptFromClass);
                    // this class will easily be found next time.
                    put(iAdaptFromClass, lChosenBuilder);
                }

            }
            return lChosenBuilder;
        }

        /**
         * Only one adapter class may be registered per AdaptFrom class; registering a different one fails.
         */
        private void addAdapterBuilder(Class iAdaptFromClass, TinaAdapterBuilder iAdapterBuilder) {
            // Registering the same adapter class again does nothing. Cached subclass entries are
            // keys too, so registering a class an earlier lookup cached fails unless it uses the
            // same adapter class.
            if (this.containsKey(iAdaptFromClass)) {
                TinaAdapterBuilder lAdapterBuilder = this.get(iAdaptFromClass);
                if (lAdapterBuilder.fAdapterClass != iAdapterBuilder.fAdapterClass) {
                    throw new IllegalArgumentException("Cannot replace TinaAdapter " + lAdapterBuilder + " with " + iAdapterBuilder);
                }
            } else {
                this.put(iAdaptFromClass, iAdapterBuilder);
                Logger.getLogger(TinaAdapterFactory.class.getName()).log(Level.FINER, "Registered: {0}", iAdapterBuilder);

            }

        }

        private void clearAdapterInstances(Class iAdaptFromClass) {
            // Only an exact or cached key is found, not a superclass, and unknown source classes
            // are ignored.
            TinaAdapterBuilder lAdapter = this.get(iAdaptFromClass);
            if (lAdapter != null) {
                lAdapter.clearAdapterInstances();
            }
        }
    }
}
