/*
 * Pairs a PropertyChangeDispatcher with either one property name or, when the name is null, all of
 * its properties, so the pair can serve as a hash key and subscribe listeners in either mode.
 * Equality and hashing rest on the dispatcher's identity plus the interned name. Two instances
 * built from the same dispatcher and an equal name are therefore interchangeable as map keys.
 */
package edu.belsavel.utilities.propertyregistration;

import edu.belsavel.utilities.PropertyChangeDispatcher;

import java.beans.PropertyChangeListener;

public class ObjectProperty {
	private PropertyChangeDispatcher fObject = null;
	private String fPropertyName = null;
	private boolean fAssociatesAllProperties = false;
	public ObjectProperty(PropertyChangeDispatcher iObject,String iPropertyName) {
		fObject = iObject;
		if (iPropertyName != null) {
			// Interning lets equals compare names with == and still match names that come from
			// other sources, such as event property names.
			fPropertyName = iPropertyName.intern();
			fAssociatesAllProperties = false;
		}
		else {
			fPropertyName = null;
			// A null name switches to whole-object listening, so getPropertyName then returns
			// null.
			fAssociatesAllProperties = true;
		}
	}
	public ObjectProperty(PropertyChangeDispatcher iObject) {
		this(iObject,null);
	}
	public final void addPropertyChangeListener(PropertyChangeListener iListener) {
		if (!fAssociatesAllProperties) {
			// Subscribes only to the named property, so changes to the dispatcher's other
			// properties do not reach the listener.
			fObject.addPropertyChangeListener(fPropertyName,iListener);
		}
		else {
			fObject.addPropertyChangeListener(iListener);
		}
	}
	public final boolean equals(Object iObject) {
		boolean lEquals = false;
		if ((iObject != null) && (iObject instanceof ObjectProperty)) {
			ObjectProperty lOtherProperty = (ObjectProperty)iObject;
			// Both names are interned or null, so identity comparison here matches string
			// equality.
			lEquals = ((getObject() == lOtherProperty.getObject()) &&
					   (getPropertyName() == lOtherProperty.getPropertyName()) &&
					   (isAssociatingAllProperties() == lOtherProperty.isAssociatingAllProperties()));  
		}
		return lEquals;
	}
	public final PropertyChangeDispatcher getObject() {
		return fObject;
	}
	public final String getPropertyName() {
		return fPropertyName;
	}
	public int hashCode() {
		// Equal instances share dispatcher, name and mode, so they produce equal sums: dispatcher
		// hash 10 with name hash 5 gives 15, and the all-properties form of the same dispatcher
		// gives 11.
		int lHashCodeSoFar = fObject.hashCode();
		if (fPropertyName != null) {
			// When this test fails, the name hash is subtracted rather than added.
			if (lHashCodeSoFar <= Integer.MAX_VALUE - fPropertyName.hashCode()) {
				lHashCodeSoFar += fPropertyName.hashCode();
			}
			else{
				lHashCodeSoFar -= fPropertyName.hashCode();
			}
		}
		if (fAssociatesAllProperties) {
			if (lHashCodeSoFar <= Integer.MAX_VALUE - 1) {
				lHashCodeSoFar++;
			}
			else{
				lHashCodeSoFar--;
			}
		}
		return lHashCodeSoFar;
	}
	public final boolean isAssociatingAllProperties() {
		return fAssociatesAllProperties;
	}
	public final void removePropertyChangeListener(PropertyChangeListener iListener) {
		if (!fAssociatesAllProperties) {
			// The name is passed as well, so this must match the way the listener was added.
			fObject.removePropertyChangeListener(fPropertyName,iListener);
		}
		else {
			fObject.removePropertyChangeListener(iListener);
		}
	}
}
