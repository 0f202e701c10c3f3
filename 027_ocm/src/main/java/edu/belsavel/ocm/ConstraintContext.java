/*
 * Holds the state shared by constraint contexts: the availability level they allow (SUPPORTED
 * until changed), a manager reference, and the names of attributes recorded as inferred. Its
 * element and attribute queries return null here and get real results only where a subclass
 * overrides them.
 */
package edu.belsavel.ocm;

import java.util.HashSet;
import java.util.Set;

public abstract class ConstraintContext extends BaseConstraintObject {
	protected Availability fAllowedAvailability = Availability.getAvailability("SUPPORTED");
	protected ObservatoryConstraintManager fOcm;
	protected Set<String> fInferredAttributeList = new HashSet<String>();
	
	public ObservatoryConstraintManager getOcm() {
		return fOcm;
	}

	public HashSet getAllElements(String attributeName) {
		return null;
	}
	public Set<BaseRelativeConstraintObject> getLegalElements(String attributeName) {
		return null;
	}
	public Set<String> getInferredElements(String attributeName) {
		return null;
	}
	
	protected Object getAttributeValue(String attributeName) {
		return null;
	}

	/**
	 * Calls toString directly on the looked-up value, so the attribute must resolve to a non-null
	 * value or this throws.
	 */
	public String getAttributeValueAsString(String attributeName) {
		return getAttributeValue(attributeName).toString();
	}
	
	public void recordInferredAttribute(String attributeName) {
		fInferredAttributeList.add(attributeName);
	}

	/**
	 * Resolves the name through the Availability lookup and stores the result via the typed
	 * overload.
	 */
	public void setAvailability(String availability) {
		setAvailability(Availability.getAvailability(availability));
	}
	
	public void setAvailability(Availability availability) {
		fAllowedAvailability = availability;
	}
	
	public Availability getAvailability() {
		return fAllowedAvailability;
	}
}
