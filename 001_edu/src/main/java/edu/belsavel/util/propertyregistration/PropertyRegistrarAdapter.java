package edu.belsavel.util.propertyregistration;

import edu.belsavel.utilities.propertyregistration.ObjectProperty;
import edu.belsavel.utilities.propertyregistration.PropertyRegistrar;
import edu.belsavel.utilities.propertyregistration.RegisteredPropertyListener;
import edu.belsavel.utilities.PropertyChangeDispatcher;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Serves the client by intercepting actual property change notifications
 * and passing them on to the RegisteredPropertyListeners of the
 * associates registered for the changed properties.
 *
 */

public class PropertyRegistrarAdapter implements PropertyChangeListener, PropertyRegistrar
{
	/**
	 * The properties being listened to and keyed on associates,
	 * not objects.  Contains Objects as keys, and
	 * values are Sets of Objects.
	 */
	final private Map fPropertiesKeyedOnAssociate = new HashMap();
	/**
	 * This is the core of the mechanism.  It allows dispatching events
	 * to associates based on the properties associated with the
	 * associates.
	 */
	final private Map fAssociatesKeyedOnProperty = new HashMap();
	/**
	 * Maps associates to RegisteredPropertyListener's.
	 */
	final private Map fListenersKeyedOnAssociate = new HashMap();

	/**
	 * The two maps mirror each other: associate to properties, and property to associates.
	 */
	private final void addAssociation(Object iAssociate, ObjectProperty iProperty)
	{
		if (!hasAssociateAssociation(iAssociate))
		{
			fPropertiesKeyedOnAssociate.put(iAssociate, new HashSet());
		}
		Set lAssociatesProperties = (Set) fPropertiesKeyedOnAssociate.get(iAssociate);
		lAssociatesProperties.add(iProperty);
		boolean lNeedToStartListening = false;
		// Because ObjectProperty equality uses the dispatcher identity and the interned name,
		// equal ObjectProperty instances share one subscription. This adapter subscribes only when
		// the first associate arrives for a property.
		if (!hasPropertyAssociation(iProperty))
		{
			fAssociatesKeyedOnProperty.put(iProperty, new HashSet());
			lNeedToStartListening = true;
		}
		Set lPropertyAssociates = (Set) fAssociatesKeyedOnProperty.get(iProperty);
		lPropertyAssociates.add(iAssociate);
		if (lNeedToStartListening)
		{
			// The subscription is made after both maps are updated.
			iProperty.addPropertyChangeListener(this);
		}
	}
	/**
	 * Hook to allow someone to register for notifications of events when
	 * the properties registered for the associate change.
	 * @param iListener The property listener to inform when the
	 * property changes.
	 * @param iAssociate The associate
	 * @see RegisteredPropertyListener
	 */
	public void addRegisteredPropertyListener(RegisteredPropertyListener iListener, Object iAssociate)
	{
		// Listeners are kept apart from registration and may be added before register is called.
		if (!fListenersKeyedOnAssociate.containsKey(iAssociate))
		{
			fListenersKeyedOnAssociate.put(iAssociate, new HashSet());
		}
		Set lListeners = (Set) fListenersKeyedOnAssociate.get(iAssociate);
		lListeners.add(iListener);
	}

	private final boolean hasAssociateAssociation(Object iAssociate)
	{
		return fPropertiesKeyedOnAssociate.containsKey(iAssociate);
	}

	private final boolean hasPropertyAssociation(ObjectProperty iProperty)
	{
		return fAssociatesKeyedOnProperty.containsKey(iProperty);
	}

	private final boolean hasAssociation(ObjectProperty iProperty, Object iAssociate)
	{
		boolean lHasAssociation = false;
		Set lPropertyAssociates = (Set) fAssociatesKeyedOnProperty.get(iProperty);
		if (lPropertyAssociates != null)
			if (lPropertyAssociates.contains(iAssociate))
				lHasAssociation = true;
		return lHasAssociation;
	}

	private final void internalUnregister(ObjectProperty[] iProperties, Object iAssociate)
	{
		for (int i = 0; i < iProperties.length; ++i)
		{
			removeAssociation(iAssociate, iProperties[i]);
		}
	}

	/**
	 * Catches a single property change event and dispatches the appropriate
	 * events.  Only events whose source is a PropertyChangeDispatcher
	 * are dispatched.
	 * @param iEvent The event.
	 */
	public void propertyChange(PropertyChangeEvent iEvent)
	{
		// Events from any other kind of source are ignored.
		Object lSource = iEvent.getSource();
		// For speed, the source is MUST be a PropertyChangeDispatcher.  This
		// should normally be the case anyway.
		if (lSource instanceof PropertyChangeDispatcher)
		{
			PropertyChangeDispatcher lPropertyOwner = (PropertyChangeDispatcher) lSource;
			String lPropertyName = iEvent.getPropertyName();
			// Create an object property that is associated with one property.
			ObjectProperty lSpecificProperty = new ObjectProperty(lPropertyOwner, lPropertyName);
			// And now create a container which will hold all associated associates.
			// This is because there's no requirement that all associations are for
			// all properties (or even specific properties).
			Set lAssociatedAssociates = new HashSet();
			// If there are associates associated specifically with this property,
			// get them first.
			if (fAssociatesKeyedOnProperty.containsKey(lSpecificProperty))
			{
				// And add them to the set of associated associates
				lAssociatedAssociates.addAll((Set) fAssociatesKeyedOnProperty.get(lSpecificProperty));
			}
			// Now do the same for associates associated with all properties
			ObjectProperty lGeneralProperty = new ObjectProperty(lPropertyOwner);
			// The lookup uses new instances, so it depends on equals and hashCode matching the
			// instances that were registered.
			if (fAssociatesKeyedOnProperty.containsKey(lGeneralProperty))
			{
				// The set union means an associate registered for both the specific property and
				// all properties is notified only once.
				lAssociatedAssociates.addAll((Set) fAssociatesKeyedOnProperty.get(lGeneralProperty));
			}
			// Now that we have all associated associates,
			// for each associate, find all its listeners...
			for (Iterator lAssociates = lAssociatedAssociates.iterator(); lAssociates.hasNext();)
			{
				Object lAssociate = (Object) lAssociates.next();
				// Associates that have no listeners are skipped.
				if (fListenersKeyedOnAssociate.containsKey(lAssociate))
				{
					// And now for each of the associate's listeners,
					for (Iterator lListeners = ((Set) fListenersKeyedOnAssociate.get(lAssociate)).iterator(); lListeners.hasNext(); )
					{
						RegisteredPropertyListener lListener = (RegisteredPropertyListener) lListeners.next();
						// No exception is caught here, so a throwing listener stops delivery to
						// the listeners and associates that remain.
						lListener.propertyChange(lAssociate, iEvent);
					}
				}
			}
		}
	}
	/**
	 * Causes the system to start dispatching events for this
	 * object.
	 * @param iProperties A list of the properties this object owns
	 * and for which this instance registers events.
	 * @param iAssociate The associate to which these properties correspond.
	 * Note that this method should be called only when the object
	 * is ready to listen for and fire property changes.  Specifically,
	 * it should not be called from a constructor.
	 * @see #unregister(ObjectProperty[], Object)
	 */
	public void register(ObjectProperty[] iProperties, Object iAssociate)
	{
		for (int i = 0; i < iProperties.length; ++i)
		{
			addAssociation(iAssociate, iProperties[i]);
		}
	}

	private final void removeAssociation(Object iAssociate, ObjectProperty iProperty)
	{
		// If there's an association between the object being unregistered
		// and this property ==>
		if (hasAssociation(iProperty, iAssociate))
		{
			// Get this property's associate and remove ourselves
			Set lPropertyAssociates = (Set) fAssociatesKeyedOnProperty.get(iProperty);
			// When the last associate goes, the adapter unsubscribes from that property and drops
			// the key.
			lPropertyAssociates.remove(iAssociate);
			// If no objects or listeners are associated with the property
			if (lPropertyAssociates.size() == 0)
			{
				// Remove from the group which this dispatcher hears
				iProperty.removePropertyChangeListener(this);
				// And remove the property belonging to this object
				fAssociatesKeyedOnProperty.remove(iProperty);
			}
		}
		// If the object which the property owner is
		// associated with has a list of properties ==>
		if (hasAssociateAssociation(iAssociate))
		{
			// Remove the object from the list associated with the
			// property owner
			Set lAssociatesProperties = (Set) fPropertiesKeyedOnAssociate.get(iAssociate);
			lAssociatesProperties.remove(iProperty);
			// Removing an associate's last property also discards its listeners. Re-registering it
			// later requires adding those listeners again.
			if (lAssociatesProperties.size() == 0)
			{
				// And the listeners
				fListenersKeyedOnAssociate.remove(iAssociate);
				// Then remove the object if there's no more
				// info tracked about it.
				fPropertiesKeyedOnAssociate.remove(iAssociate);
			}
		}
	}
	/**
	 * Removes a listener registered for an associate.
	 * @param iListener The listener to remove.
	 * @param iAssociate The associate the listener was registered for.
	 * @see #addRegisteredPropertyListener(RegisteredPropertyListener, Object)
	 */
	public void removeRegisteredPropertyListener(RegisteredPropertyListener iListener, Object iAssociate)
	{
		// If there's an association between a listener and the property owner
		// Don't check to see if it's associated-- just remove it if it is.
		if (fListenersKeyedOnAssociate.containsKey(iAssociate))
		{
			Set lListeners = (Set) fListenersKeyedOnAssociate.get(iAssociate);
			// Remove the association
			lListeners.remove(iListener);
			// If there are now no listeners associated with the property owner
			if (lListeners.size() == 0)
			{
				// Remove the attribute
				fListenersKeyedOnAssociate.remove(iAssociate);
			}
		}
	}
	/**
	 * Disconnects the given object from notifications for the
	 * properties associated with it during registration.
	 * @param iAssociate The associate which initially specified the
	 * properties for which we will no longer fire events.
	 */
	public void unregister(Object iAssociate)
	{
		if (fPropertiesKeyedOnAssociate.containsKey(iAssociate))
		{
			Set lAssociateProperties = (Set) fPropertiesKeyedOnAssociate.get(iAssociate);
			// The set is copied to an array because removeAssociation removes entries from this
			// same set while the loop runs.
			internalUnregister((ObjectProperty[]) lAssociateProperties.toArray(new ObjectProperty[0]), iAssociate);
		}
	}
	/**
	 * Disconnects the given object from notifications for the given
	 * property.
	 * @param iProperties The list of properties for which we will no
	 * longer fire events.
	 * @param iAssociate The associates which must be associated
	 * with the properties.
	 */
	public void unregister(ObjectProperty[] iProperties, Object iAssociate)
	{
		// Properties that are not registered for the associate are passed over by
		// removeAssociation.
		internalUnregister(iProperties, iAssociate);
	}
}
