package edu.belsavel.utilities.datastructures;

import java.util.HashMap;
import java.util.Map;

/**
 * Not threadsafe.
 *
 * This class allows the user to select different helper factories for different sub-classes of a type.
 * It will select the correct helper as long as
 * a) A helper was specified for the exact class, or
 * b) A helper was specified for a parent class, or
 * c) A default factory was set.
 * Interfaces can't be used to select a helper; only actual classes can.
 * <h3>Usage</h3>
 * <code>
 *     HelpMap&lt;AbstractSawHelper, Saw&gt; mapForSaws = new HelperMap(AbstractSawHelper.class, new DefaultSawHelperFactory());
 *     
 *     // Now say we have whichSawFactory as a HelperFactory&lt;AbstractSawHelper, Saw&gt; we can do the necessary mapping... 
 *     mapForSaws.setHelper(Chainsaw.class, myOnlyChainSawHelperFactory);
 *     mapForSaws.setHelper(Saw.class, myDefaultSawHelperFactory);
 *     
 *     mapForSaws.getHelper(new Chainsaw()); // will give an instance of the new ChainsawHelper class
 *     mapForSaws.getHelper(new JigSaw()); // will give an instance of DefaultSaw
 *     mapForSaws.getHelper(new SkilSaw()); // will give an instance of DefaultSaw
 * </code>
 * @param <H> the type reported by the helper
 * @param <Q> the type of object being helped
 */
public class HelperMap<H, Q> {
    
    /**
     * Can be null, but if so then any attempt to ask for a helper for a class not given to setHelper() will throw an error.
     */
    private final HelperFactory<? extends H, ? super Q> fDefaultHelperFactory;
    
    /**
     * Keys are concrete classes only, because setHelper rejects interfaces. Putting the same class
     * again replaces its factory.
     */
    private final Map<Class<? extends Q>, HelperFactory<? extends H , ? extends Q>> fHelperMap;
    
    private final Class<H> fToHelpClass;

    /**
     * iToHelpClass bounds the search through parent classes when looking for a helper.
     * See the usage of HelperMap above for an example.
     */
    public HelperMap(Class<?> iToHelpClass, HelperFactory<? extends H, ? super Q> iDefaultHelper){
        fHelperMap = new HashMap<>();
        fDefaultHelperFactory = iDefaultHelper;
        // Unchecked cast. It accepts Class<?> so that a raw class such as Saw.class can bound a
        // parameterized H such as Saw<?>.
        fToHelpClass = (Class<H>) iToHelpClass;
    }
    
    /**
     * This is identical to {@link HelperMap#HelperMap(Class, HelperFactory)} except it provides no default helper.
     * It may be used if all helpers are intended to be applied directly to their target object in the map directly
     */
    public HelperMap(Class<?> iToHelpClass) {
        fHelperMap = new HashMap<>();
        fDefaultHelperFactory = null;
        fToHelpClass = (Class<H>) iToHelpClass;
    }

    /**
     * Sets a new override factory for a particular class.
     * While this can be a parent class, it's best to use an implementation class for speed of reporting,
     * less complicated error handling when a helper factory is missing, and deterministic behavior.
     */
    public <Z extends Q, R extends H> void setHelper(Class<? extends Z> iClass, HelperFactory<R, Z> iFactory) {        
        // Lookup climbs only through getSuperclass(), which never reaches an interface, so an
        // interface key could never be found.
        if(iClass.isInterface()){
            throw new IllegalArgumentException("Interfaces can't be used to select which helper is used for a given object. "
                    + "Recieved: " + iClass.getSimpleName());
        }
        
        fHelperMap.put(iClass, iFactory);
    }

    /**
     * Tries the exact class first, then each superclass in turn while it still fits fToHelpClass.
     * Returns null when nothing matches.
     */
    private <Z extends Q> HelperFactory<? extends H, ? super Z> getHelperFactory(Class<Z> iClass) {
        if(iClass == null){
            return null;
        }
        HelperFactory<? extends H, ? extends Q> lFactory = fHelperMap.get(iClass);
        if(lFactory != null){
            // The cast holds because setHelper stores a factory only under its input class or a
            // subclass of it, so iClass is always acceptable input.
            return (HelperFactory<? extends H, ? super Z>) lFactory;
        }
        
        Class<?> lSuper = iClass.getSuperclass();
        // The bound from the constructor stops the climb. Superclasses outside it are not searched
        // and fall through to null.
        if(fToHelpClass.isAssignableFrom(lSuper)){
            return getHelperFactory((Class<Z>) lSuper);
        }
        
        return null;
    }
    
    /**
     * Returns a helper of type H that assists Q
     */
    public <Z extends Q> H getHelper(Z iToHelp){
        // The search uses the runtime class, not the static type Z. A null iToHelp throws
        // NullPointerException here.
        HelperFactory<? extends H, ? super Z> lFactory = getHelperFactory((Class<Z>) iToHelp.getClass());
        if(lFactory == null){
            if(fDefaultHelperFactory == null){
                throw new IllegalStateException(this + " couldn't find a helper for " + iToHelp 
                        + " and no default was specified. Search class was " + iToHelp.getClass() + ".");
            }
            return fDefaultHelperFactory.makeInstance(iToHelp);
        }
        return lFactory.makeInstance(iToHelp);
    }
    
    /**
     * Looks up by class when no instance is available, so the chosen factory receives null as its
     * input and must tolerate it.
     */
    public <Z extends Q> H getHelperForClass(Class<Z> iToHelp) {
        HelperFactory<? extends H, ? super Z> lFactory = getHelperFactory(iToHelp);
        if (lFactory == null) {
            if(fDefaultHelperFactory == null){
                throw new IllegalStateException(this + " couldn't find a helper for " + iToHelp 
                        + " and no default was specified. Search class was " + iToHelp + ".");
            }
            return fDefaultHelperFactory.makeInstance(null);
        }
        return lFactory.makeInstance(null);
    }
}
