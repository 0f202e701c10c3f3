/*
 * Contract for tying groups of ObjectProperty keys to an associate object, with listeners notified
 * per associate when any of its properties change.
 */
package edu.belsavel.utilities.propertyregistration;

public interface PropertyRegistrar {
	public void addRegisteredPropertyListener(RegisteredPropertyListener iListener,Object iAssociate);
	public void register(ObjectProperty[] iProperties,Object iAssociate);
	public void removeRegisteredPropertyListener(RegisteredPropertyListener iListener,Object iAssociate);
	public void unregister(Object iAssociate);
	public void unregister(ObjectProperty[] iProperties,Object iAssociate);
}
