package edu.belsavel.util.propertychange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.swing.tree.TreeModel;

/**
 * A dispatcher for PropertyChangeEvents, capable of optimizing
 * the usual behavior in which full PropertyChangeEvents are posted
 * to listeners which may themselves decide to act only on certain
 * property values or only on events from certain sources or generated
 * by sources of certain classes.
 * <p>
 * To be maximally effective, use as follows:
 *  
 * <pre>
 *  Use addPropertyChangeListener(Class c, PropertyChangeListener l, Collection c)
 *  specifying all the objects that you care about hearing from by class, and
 *  the property names of interest in a collection.
 * </pre>
 */


public class PropertyChangeDispatcher implements PropertyChangeListener
{
	// So we don't have to create it more than once:

	static final Class [] PROPERTY_CHANGE_LISTENER_ARG = new Class [] {java.beans.PropertyChangeListener.class};

	/**
	 * Datastructures to associate events of interest with listeners.
	 */

	Hashtable fClassMap = new Hashtable();		// Key: Class,    	Value: Hashtable
	/**
	 * fObjects holds every object passed to objectAdded. fHeardObjects holds the objects this
	 * dispatcher has tried to attach to, including ones that had no usable
	 * addPropertyChangeListener, so a failed attach is never retried.
	 */
	Set       fObjects	= new HashSet();		// Elements: Object
	Set       fHeardObjects	= new HashSet();		// Elements: Object

	/**
	 * Called as a listener from registered objects.
	 * Notify's property listeners of this event.
	 */

	public synchronized void propertyChange(PropertyChangeEvent iEvent)
	{
		// Determine what's in here

		Object lSource = iEvent.getSource();
		String lProp   = iEvent.getPropertyName();

		// Every registered class is checked. A source that is an instance of two registered
		// classes, such as a class and its superclass, posts to the listeners of both, so a
		// listener registered under both receives the event twice.
		for (Enumeration lClassesInMap = fClassMap.keys(); lClassesInMap.hasMoreElements(); )
		{
			Class lClassInMap = (Class) lClassesInMap.nextElement();

			// If the source of the event is of a class of interest

			if (lClassInMap.isInstance(lSource))
			{
				// Notify all listeners of the event and its properties

				Hashtable lClassListenerMap = ensureClassListenerMap(lClassInMap);

				for (
					Enumeration lListeners = lClassListenerMap.keys()
					; lListeners.hasMoreElements();
				)
				{
					PropertyChangeListener l = (PropertyChangeListener) lListeners.nextElement();



					// The keys come from this map, so the property set always exists here and
					// nothing new is created.
					Set lListenerProperties = ensureListenerProperties(l, lClassListenerMap);

					// Post if all properties are of interest or if the reported
					// property in the event is of interest.

					if (lListenerProperties.isEmpty() || lListenerProperties.contains(lProp)) 
					{
						// A listener's exception is logged and swallowed, so one failing listener
						// does not stop delivery to the others.
						try
						{
							l.propertyChange(iEvent);
						}
						catch(Exception e)
						{
							String lEventString =
								  "[source="   + iEvent.getSource()
								+ ", property=" + iEvent.getPropertyName()
								+ ", oldValue=" + iEvent.getOldValue()
								+ ", newValue=" + iEvent.getNewValue()
								;

							System.err.println(
								  "PropertyChangeDispatcher caught exception: "
								+ e
								+ "\n   while dispatching "
								+ lEventString
								+ "\n   to "
								+ l
							);
						}
					}
				}
			}
		}
	}

	/**
	 * Object has been added somewhere in the system.
	 * Add listeners as necessary for this object.
	 */

	public synchronized void objectAdded(Object o)
	{
		// HashSet.add returns false for a duplicate, so announcing the same object twice attaches
		// this dispatcher only once.
		if (fObjects.add(o))
		{
			addListenerForObject(o);
		}
	}

	/**
	 * Object has been removed from the system.
	 * Remove listeners as necessary for this object.
	 */

	public synchronized void objectRemoved(Object o)
	{
		// This is attempted even for objects that were never attached; failures are ignored.
		removeListenerForObject(o);
		fObjects.remove(o);
	}

	/**
	 * Add all objects from the given tree model.
	 */

	public synchronized void addObjectsFromTree(TreeModel iTreeModel, Object iTreeNode)
	{
		// Depth-first walk. Only descendants are added, not iTreeNode itself.
		int lChildCount = iTreeModel.getChildCount(iTreeNode);

		for (int i = 0; i < lChildCount; ++i)
		{
			Object lChild = iTreeModel.getChild(iTreeNode, i);

			if (lChild != null)
			{
				objectAdded(lChild);
			}

			addObjectsFromTree(iTreeModel, lChild); // Recurse
		}
	}

	/**
	 * Optimized way to add a propertyChangeListeners.
	 * Only the events, on the given class, as we listen for.
	 */

	public synchronized void addPropertyChangeListener(Class iClass, PropertyChangeListener iListener, Collection iProperties)
	{
		Hashtable lClassListenerMap = ensureClassListenerMap(iClass);
		// This is read before ensureListenerProperties adds the entry, so only the first listener
		// for a class triggers the scan of fObjects.
		boolean lAlreadyListening = !lClassListenerMap.isEmpty();
		Set 	lListenerProperties = ensureListenerProperties(iListener, lClassListenerMap);

		// An empty set means all properties. Adding names to a listener first registered with an
		// empty collection therefore narrows it to just those names.
		lListenerProperties.addAll(iProperties);

		if (!lAlreadyListening)
		{
			addListenerForClass(iClass);
		}
	}

	/**
	 * Remove the optimized way to listen.
	 */

	public synchronized void removePropertyChangeListener(Class iClass, PropertyChangeListener iListener, Collection iProperties)
	{
		Hashtable lClassListenerMap = ensureClassListenerMap(iClass);
		boolean lAlreadyListening = !lClassListenerMap.isEmpty();

		// If we're listening

		if (lAlreadyListening)
		{
			// If every name is removed, the listener is dropped entirely. It does not fall back to
			// hearing all properties.
			Set 	lListenerProperties = ensureListenerProperties(iListener, lClassListenerMap);
	
			// Without these properties,

			lListenerProperties.removeAll(iProperties);
	
			// If we're listening to no properties,
	
			if (lListenerProperties.isEmpty())
			{
				// Remove this listener for this class
	
				lClassListenerMap.remove(iListener);
	
				// If no listeners remain for this class
	
				if (lClassListenerMap.isEmpty())
				{
					// Remove this class and remove ourselves from listening to it.
	
					fClassMap.remove(iClass);
					removeListenerForClass(iClass);
				}
			}
		}
	}

	/**
	 * Returns the listener map for the class, creating it if needed.
	 */

	protected Hashtable ensureClassListenerMap(Class iClass)
	{
		Hashtable lClassListenerMap = (Hashtable) fClassMap.get(iClass);

		if (lClassListenerMap == null)
		{
			lClassListenerMap = new Hashtable();
			fClassMap.put(iClass, lClassListenerMap);
		}

		return lClassListenerMap;
	}

	/**
	 * Returns the listener's property set, creating it if needed.
	 */

	protected Set ensureListenerProperties(PropertyChangeListener iListener, Hashtable iListenerMap)
	{
		Set lListenerProperties = (Set) iListenerMap.get(iListener);

		if (lListenerProperties == null)
		{
			lListenerProperties = new HashSet();
			iListenerMap.put(iListener, lListenerProperties);
		}

		return lListenerProperties;
	}

	/**
	 * Relies on fObjects and fClassMap.
	 */

	protected void addListenerForObject(Object o)
	{
		// The guard and the break keep an object that matches several registered classes from
		// being attached more than once.
		if (!fHeardObjects.contains(o))
		{
			for (Enumeration lClasses = fClassMap.keys(); lClasses.hasMoreElements(); )
			{
				Class lClass = (Class) lClasses.nextElement();

				if (lClass.isInstance(o))
				{
					// This is marked before the reflective call, so an object that rejects the
					// listener is not retried.
					fHeardObjects.add(o);

					try
					{
						// getMethod finds only a public method whose single parameter is exactly
						// PropertyChangeListener.
						Method m = o.getClass().getMethod
						(
							 "addPropertyChangeListener"
							,PROPERTY_CHANGE_LISTENER_ARG
						);

						m.invoke(o, this);
					}
					catch(Exception e)
					{
						// Objects that can't take a listener are ignored.
					}

					break;
				}
			}
		}
	}

	/**
	 * Stops listening to the object.
	 */

	protected void removeListenerForObject(Object o)
	{
		try
		{
			Method m = o.getClass().getMethod
			(
				 "removePropertyChangeListener"
				,PROPERTY_CHANGE_LISTENER_ARG
			);

			m.invoke(o, this);
		}
		catch(Exception e)
		{
			// OK, probably because it wasn't added.
		}

		// The object is cleared even if removal failed, so a later objectAdded can attach to it
		// again.
		fHeardObjects.remove(o);
	}

	/**
	 * Relies on fObjects and fClassMap.
	 */

	protected void addListenerForClass(Class iClass)
	{
		// For every object of this class

		for (Iterator lObjects = fObjects.iterator(); lObjects.hasNext(); )
		{
			Object o = lObjects.next();

			// If it's an instance of the class, and not yet listened to,

			if (iClass.isInstance(o) && !fHeardObjects.contains(o))
			{
				// This is marked before the attempt, so a failure is not retried when another
				// class is registered.
				fHeardObjects.add(o);

				try
				{
					Method m = o.getClass().getMethod
					(
						 "addPropertyChangeListener"
						,PROPERTY_CHANGE_LISTENER_ARG
					);

					m.invoke(o, this);
				}
				catch(Exception e)
				{
					// Objects that can't take a listener are ignored.
				}
			}
		}
	}

	/**
	 * Does nothing; objects of the removed class stay listened to.
	 */

	protected void removeListenerForClass(Class iClass)
	{
	}
}
