package edu.belsavel.util.datastructures;

import edu.belsavel.utilities.datastructures.HelperFactory;
import java.util.HashMap;
import java.util.Map;

/**
 * Associates tools with objects that need them. Often times we wish to associate a given object with a tool
 * that acts on it. This class will access a helper tool based on the type of its objects.
 *
 * Note that we need to have a contract that the objects don't change their type over the lifecycle of the object
 *
 * Instances of this class will always use the most specific helper classes using the following pattern
 * 1) try to find a helper assigned to the input object's specific class.
 * 2) if the specific class is not found -> try to find a helper assigned to th input object's superclass
 * 3) keep working until eventually we reach a superclass that can't be further searched
 * 4) If there's a default value assigned to this HelperMap then return it. Otherwise throw an IllegalStateException.
 *
 * NOTE: A map of tool assignments will be created when this class is instantiated.
 *
 * Assignments in this tool are of the type
 * </p>
 * Class<? extends Q> --> <? extends H>
 *
 * Example 1. Diagnostics works in this manor. If we wanted to assign a different validator to FlashStreak observations
 *	the following could be executed
 *
 * <code>
 *	setValidator(Observation.Template.class,new ObservationValidator())
 * 	setValidator(FlashStreak.Exposure.class,new FlashStreakExposureValidator())
 * 	setValidator(FlashGain.Observation.Template.class,new FlashGainObservationValidator())
 * 	setValidator(FlashStreak.UntargetedObservation.class,new FlashStreakUntargetedObservationValidator())
 *
 * 	the following is true
 * 	getHelper( new FlashStreak.Exposure()) == flashStreakExposureValidator
 * 	getHelper( new FlashGain.Observation.Template()) == flashGainObservationValidator
 * 	getHelper( new FlashStreak.UntargetedObservation()) == flashGainUntargetedObservationValidator
 * 	getHelper( new FlashGain.SpecificTimeExposure()) == flashGainUntargetedObservationValidator
 *  getHelper( new Observation.Template()) == ObservationValidator
 *  getHelper( new Observation.Exposure()) == ObservationValidator
 * </code>
 *
 *
 * Example 2. JMT is another example of a place where this could be used. If we wanted to have to keyframe with slightly different behavior
 * for Startrekers Streak than the default JMT behavior, we would do the following.
 *
 * <code>
 *	setPostProcessor(SpaceTracker.class,new StarTreekerStreakFrameSelector())
 * 	setPostProcessor(Streak.class,new StarTreekerStreakFrameSelector())
 * 	setPostProcessor(MovingObject.class,new JMTPostProcessor())
 * </code>
 *
 * the following are true.
 * <code>
 *	getPostProcessor(new SpaceTracker()) == StarTreekerStreakFrameSelector
 *	getPostProcessor(new Streak()) == StarTreekerStreakFrameSelector
 *	getPostProcessor(new MovingObject()) == JMTPostProcessor
 *	getPostProcessor(new Asteroid() ) == JMTPostProcessor
 * </code>
 *
 * @param <H> The class of the tool that will be returned from
 * @param <Q> The class of the thing that we want help with.
 */
public class HelperMap<H,Q>
{
	/**
	 * This factory accepts any supertype of Q, so it can take every object the map is asked about.
	 */
	private final HelperFactory<? extends H, ? super Q> fDefaultHelperFactory;
	// By declaring the map as it's happening below, we get the compiler to prevent us from storing the wrong type in here
	private final Map<Class<? extends Q>,HelperFactory< ? extends H, ? extends Q>> fHelperMap=new HashMap<>();
	/**
	 * This class bounds the superclass walk. It is stored through an unchecked cast from Class<?>.
	 */
	private final Class<H> fToHelpClass;

	/**
	 * @param iToHelpClass This is the class of the thing that we're seeking help with.
	 * @param iDefaultHelper This is the default helper.
	 */
	public HelperMap( Class<?> iToHelpClass, HelperFactory<? extends H, ? super Q> iDefaultHelper)
	{
		fDefaultHelperFactory = iDefaultHelper;
		fToHelpClass = (Class<H>)iToHelpClass;
	}

	/**
	 * @param iToHelpClass This is the class of the thing that we're seeking help with.
	 */
	public HelperMap( Class<?> iToHelpClass)
	{
		// Without a default, a lookup that finds no entry ends in IllegalStateException.
		fDefaultHelperFactory = null;
		fToHelpClass = (Class<H>)iToHelpClass;
	}

	/**
	 * Replaces any existing entry for iClass. Interfaces are rejected because the lookup follows
	 * only getSuperclass, so an interface key could never be reached.
	 */
	public <Z extends Q, R extends H> void setHelper(Class<? extends Z> iClass, HelperFactory<R, Z> iFactory) {
		if ( iClass.isInterface() )
			throw new IllegalArgumentException("Interfaces can't be used to select which helper is used for a given object. Recieved: "+ iClass.getSimpleName());
		fHelperMap.put(iClass,iFactory);
	}

	/**
	 * Tries the exact class first, then climbs superclasses. For example, with only Tree
	 * registered, an Oak misses, then Hardwood misses, then Tree hits.
	 */
	private <Z extends Q> HelperFactory<? extends H, ? super Z> getHelperFactory(Class<Z> iClass) {
		// A null class yields no factory, and the caller then falls back to the default.
		if ( iClass == null )
			return null; // We've reached the max of our iteration and didn't find anything.

		HelperFactory<? extends H, ? extends Q> lFactory = fHelperMap.get(iClass);
		if ( lFactory != null )
			return (HelperFactory<? extends H, ? super Z>) lFactory; // We find the <Z, H> pair HERE

		// We weren't able to find a helper for the object and class the user asked for.
		// So we look for a helper from the class's ancestry if the class's ancestry _is_ in the bounds that this HelperFactory searches for.

		Class<?> lSuper = iClass.getSuperclass();
		// The walk continues only while the superclass is fToHelpClass or a subtype of it. Entries
		// for ancestors outside that range are never consulted.
		if ( fToHelpClass.isAssignableFrom(lSuper) )
			return getHelperFactory((Class) lSuper); // we keep looking up the inheritance strata
		else
			return null;
	}

	/**
	 * The search uses the runtime class of iToHelp, and the chosen factory receives that same
	 * object. A null iToHelp fails at getClass.
	 */
	public <Z extends Q> H getHelper(Z iToHelp) {
		HelperFactory<? extends H, ? super Z> lFactory = getHelperFactory((Class<Z>) iToHelp.getClass());
		if ( lFactory == null ) {
			if (fDefaultHelperFactory == null)
				throw new IllegalStateException("" + this + " couldn't find a helper for " + iToHelp + " and no default was specified. Search class was " + iToHelp.getClass() + ".");
			return fDefaultHelperFactory.makeInstance(iToHelp);
		}
		return lFactory.makeInstance(iToHelp);
	}

	/**
	 * This runs the same search by class, but no instance exists, so every factory reached here is
	 * handed null and must accept it.
	 */
	public <Z extends Q> H getHelperForClass(Class<Z> iToHelp){
		HelperFactory<? extends H, ? super Z> lFactory = getHelperFactory(iToHelp);
		if ( lFactory == null )
		{
			if (fDefaultHelperFactory == null)
				throw new IllegalStateException("" + this + " couldn't find a helper for " + iToHelp + " and no default was specified. Search class was " + iToHelp + ".");
			return fDefaultHelperFactory.makeInstance(null);
		}

		return lFactory.makeInstance(null);
	}
}
