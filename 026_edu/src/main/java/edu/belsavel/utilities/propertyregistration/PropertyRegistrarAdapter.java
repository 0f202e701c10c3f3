/*
 * Routes dispatcher property changes to listeners grouped by an arbitrary associate object.
 * register stores each property in two inverse maps, property to associates and associate to
 * properties, and subscribes this adapter to a property only when that property gains its first
 * associate. propertyChange rebuilds the specific and all-properties keys for the event's source
 * and merges their associates. It then calls every listener registered for each of those
 * associates. Removal runs in reverse: the last associate leaving a property unsubscribes the
 * adapter, and the last property leaving an associate also drops that associate's listeners.
 */
package edu.belsavel.utilities.propertyregistration;

import edu.belsavel.utilities.PropertyChangeDispatcher;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PropertyRegistrarAdapter implements PropertyChangeListener,PropertyRegistrar {
	/**
	 * Associate to Set of ObjectProperty; kept as the inverse of fAssociatesKeyedOnProperty.
	 */
	private final Map fPropertiesKeyedOnAssociate;
	/**
	 * ObjectProperty to Set of associates; a key is present exactly while this adapter is
	 * subscribed to that property.
	 */
	private final Map fAssociatesKeyedOnProperty;
	/**
	 * Associate to Set of RegisteredPropertyListener; independent of registration, so listeners
	 * may be added before register.
	 */
	private final Map fListenersKeyedOnAssociate;
	{
		fPropertiesKeyedOnAssociate = new HashMap();
		fAssociatesKeyedOnProperty = new HashMap();
		fListenersKeyedOnAssociate = new HashMap();
	}
	public PropertyRegistrarAdapter() {
		super();
	}
	private final void addAssociation(Object iAssociate,ObjectProperty iProperty) {
		if (!hasAssociateAssociation(iAssociate)) {
			fPropertiesKeyedOnAssociate.put(iAssociate,new HashSet());
		}
		Set lAssociatesProperties = (Set)fPropertiesKeyedOnAssociate.get(iAssociate);
		lAssociatesProperties.add(iProperty);
		boolean lNeedToStartListening = false;
		// Only a new key triggers a subscription, so registering a second associate on an equal
		// property does not subscribe twice.
		if (!hasPropertyAssociation(iProperty)) {
			fAssociatesKeyedOnProperty.put(iProperty,new HashSet());
			lNeedToStartListening = true;
		}
		Set lPropertyAssociates = (Set)fAssociatesKeyedOnProperty.get(iProperty);
		lPropertyAssociates.add(iAssociate);
		if (lNeedToStartListening) {
			// Subscribes after both maps are updated, so a change delivered right away already
			// finds the associate.
			iProperty.addPropertyChangeListener(this);
		}
	}
	public void addRegisteredPropertyListener(RegisteredPropertyListener iListener,Object iAssociate) {
		if (!fListenersKeyedOnAssociate.containsKey(iAssociate)) {
			fListenersKeyedOnAssociate.put(iAssociate,new HashSet());
		}
		Set lListeners = (Set)fListenersKeyedOnAssociate.get(iAssociate);
		lListeners.add(iListener);
	}
	private final boolean hasAssociateAssociation(Object iAssociate) {
		return (fPropertiesKeyedOnAssociate.containsKey(iAssociate));
	}
	private final boolean hasPropertyAssociation(ObjectProperty iProperty) {
		return (fAssociatesKeyedOnProperty.containsKey(iProperty));
	}
	private final boolean hasAssociation(ObjectProperty iProperty,Object iAssociate) {
		boolean lHasAssociation = false;
		Set lPropertyAssociates = (Set)fAssociatesKeyedOnProperty.get(iProperty);
		if ((lPropertyAssociates != null) && (lPropertyAssociates.contains(iAssociate))) {
			lHasAssociation = true;
		}
		return lHasAssociation;
	}
	private final void internalUnregister(ObjectProperty[] iProperties,Object iAssociate) {
		for (int i = 0; i < iProperties.length; i++) {
			removeAssociation(iAssociate,iProperties[i]);
		}
	}
	public void propertyChange(PropertyChangeEvent iEvent) {
		Object lSource = iEvent.getSource();
		if (lSource instanceof PropertyChangeDispatcher) {
			PropertyChangeDispatcher lPropertyOwner = (PropertyChangeDispatcher)iEvent.getSource();
			String lPropertyName = iEvent.getPropertyName();
			ObjectProperty lSpecificProperty = new ObjectProperty(lPropertyOwner,lPropertyName);
			// A set, so an associate registered on both the named key and the all-properties key
			// of this source is notified once, not twice.
			Set lAssociatedAssociates = new HashSet();
			if (fAssociatesKeyedOnProperty.containsKey(lSpecificProperty)) {
				Set lTempAssociatedAssociates = (Set)fAssociatesKeyedOnProperty.get(lSpecificProperty); 
				lAssociatedAssociates.addAll(lTempAssociatedAssociates);
			}
			ObjectProperty lGeneralProperty = new ObjectProperty(lPropertyOwner);
			if (fAssociatesKeyedOnProperty.containsKey(lGeneralProperty)) {
				Set lTempAssociatedAssociates = (Set)fAssociatesKeyedOnProperty.get(lGeneralProperty);
				lAssociatedAssociates.addAll(lTempAssociatedAssociates);
			}
			Iterator lAssociates = lAssociatedAssociates.iterator();
			while (lAssociates.hasNext()) {
				Object lAssociate = lAssociates.next();
				if (fListenersKeyedOnAssociate.containsKey(lAssociate)) {
					Set lListeners = (Set)fListenersKeyedOnAssociate.get(lAssociate);
					Iterator lIterator = lListeners.iterator();
					while (lIterator.hasNext()) {
						RegisteredPropertyListener lListener = (RegisteredPropertyListener)lIterator.next();
						// The listener receives the associate it was registered under, so it can
						// tell which group the event belongs to.
						lListener.propertyChange(lAssociate,iEvent);
					}
				}
			}
		}
	}
	public void register(ObjectProperty[] iProperties,Object iAssociate) {
		for (int i = 0; i < iProperties.length; i++) {
			addAssociation(iAssociate,iProperties[i]);
		}
	}
	private final void removeAssociation(Object iAssociate,ObjectProperty iProperty) {
		if (hasAssociation(iProperty,iAssociate)) {
			Set lPropertyAssociates = (Set)fAssociatesKeyedOnProperty.get(iProperty);
			lPropertyAssociates.remove(iAssociate);
			// Unsubscribes once no associate is left, keeping the subscription in step with the
			// key's presence.
			if (lPropertyAssociates.size() == 0) {
				iProperty.removePropertyChangeListener(this);
				fAssociatesKeyedOnProperty.remove(iProperty);
			}
		}
		if (hasAssociateAssociation(iAssociate)) {
			Set lAssociatesProperties = (Set)fPropertiesKeyedOnAssociate.get(iAssociate);
			lAssociatesProperties.remove(iProperty);
			if (lAssociatesProperties.size() == 0) {
				// Dropping the last property also discards the associate's listeners, so they must
				// be added again after any later register.
				fListenersKeyedOnAssociate.remove(iAssociate);
				fPropertiesKeyedOnAssociate.remove(iAssociate);
			}
		}
	}
	public void removeRegisteredPropertyListener(RegisteredPropertyListener iListener,Object iAssociate) {
		if (fListenersKeyedOnAssociate.containsKey(iAssociate)) {
			Set lListeners = (Set)fListenersKeyedOnAssociate.get(iAssociate);
			lListeners.remove(iListener);
			if (lListeners.size() == 0) {
				fListenersKeyedOnAssociate.remove(iAssociate);
			}
		}
	}
	public void unregister(Object iAssociate) {
		if (fPropertiesKeyedOnAssociate.containsKey(iAssociate)) {
			Set lAssociateProperties = (Set)fPropertiesKeyedOnAssociate.get(iAssociate);
			// Copies the set to an array first, because removeAssociation removes entries from
			// this same set while the loop runs.
			internalUnregister((ObjectProperty[])lAssociateProperties.toArray(new ObjectProperty[0]),iAssociate);
		}
	}
	public void unregister(ObjectProperty[] iProperties,Object iAssociate) {
		internalUnregister(iProperties,iAssociate);
	}
}
