package edu.belsavel.ocm;

import edu.belsavel.util.Range;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

/**
 * This is the class from which all Constraint Objects that are not themselves
 * Contexts should inherit.  It handles attributes that all relative constraint
 * objects have.
 *
 */
public abstract class BaseRelativeConstraintObject extends BaseConstraintObject {
	protected Availability fAvailability = Availability.getAvailability("SUPPORTED");
	/**
	 * Static, so one value is shared by every subclass and every instance, and
	 * getObjectAttributeName returns that same shared value.
	 */
	protected static String fAttributeName;
	protected String fName;
	protected HashSet<String> fObjectSets;
	protected boolean fPureParallelAllowed;

	public BaseRelativeConstraintObject() {
		if (System.getProperty("ocm.debug", "").equals("yes")) {
			System.out.println("Created " + this.getName());
		}
	}
	
	public BaseRelativeConstraintObject(String name) {
		fName = name;
		if (System.getProperty("ocm.debug", "").equals("yes")) {
			System.out.println("Created " + this.getName());
		}
	}
	
	public BaseRelativeConstraintObject(String name, Availability availability) {
		fName = name;
		fAvailability = availability;
		if (System.getProperty("ocm.debug", "").equals("yes")) {
			System.out.println("Created " + this.getName());
		}
	}

	/**
	 * This method returns true only if the fAvailability value for this object
	 * compares equal to AVAILABLE.
	 */
	public boolean isAvailable() {
		// True only when compare reports 0 against AVAILABLE; any other availability, including
		// SUPPORTED, gives false.
		return fAvailability.compare(Availability.getAvailability("AVAILABLE")) == 0;
	}
	
	/**
	 * This method returns true if the fAvailability value for this object
	 * is RESTRICTED and false otherwise.
	 */
	public boolean isRestricted() {
		return fAvailability.compare(Availability.getAvailability("RESTRICTED")) == 0;
	}

	public Availability getAvailability() {
		return fAvailability;
	}
	
	public String getName() {
		return fName;
	}
	
	public String toString() {
		return this.getClass().getName() + "=" + fName;
	}
	
	public HashSet getObjectSets() {
		return fObjectSets;
	}
	
	public static String getAttributeName() {
		System.out.println("Called the super's getAttributeName...");
		return fAttributeName;
	}
	
	public String getObjectAttributeName() {
		return fAttributeName;
	}
	
	public Range getRange() {
		return null;
	}
	
	public boolean isPureParallelAllowed() {
		return fPureParallelAllowed;
	}
	
	public void initFromDom(Element element) {

		String temp = element.getChildText("Name");
		if (temp != null) {
			// Interned so that equal names read from the XML share one String instance.
			fName = temp.intern();
		}
		
		temp = element.getChildText("Pure_Par_Allowed");
		if (temp != null) {
			// Only the exact text "1" gives true; any other text, "true" included, gives false. If
			// the element is absent, the earlier value is kept.
			fPureParallelAllowed = new Boolean(temp.equals("1"));
		}

		temp = element.getChildText("Availability");
		if (temp != null) {
			fAvailability = Availability.getAvailability(temp);
		}
		
		// Now process the list of sets that this object might be a member of.
		fObjectSets = new HashSet<String>();
		Element objectSetsElement = element.getChild("Object_Sets");
		if (objectSetsElement != null) {
			List sets = objectSetsElement.getChildren("item");
			// With no item children, the element's own text is taken as the single set name.
			if (sets.isEmpty()) {
				temp = objectSetsElement.getText();
				if (temp != null) {
					fObjectSets.add(temp);
				}
			} else {
				Iterator iterator = sets.iterator();
				while (iterator.hasNext()) {
					temp = ((Element)iterator.next()).getText();
					
					fObjectSets.add(temp);
				}
			}
		}
	}

	public void registerWithOcm(ObservatoryConstraintManager ocm) {
			// Call the proper register method on the ocm.
			try {
				// getMethod matches parameter types exactly, so the ocm needs a register overload
				// for this object's own runtime class. An overload that only takes a superclass is
				// not found, and registerInObjectSets is then skipped.
				ocm.getClass().getMethod("register", new Class[] {this.getClass()}).invoke(ocm, new Object[] {this});
				ocm.registerInObjectSets(this);
			} catch (NoSuchMethodException nsme) {
				nsme.printStackTrace();
			} catch (InvocationTargetException ite) {
				ite.printStackTrace();
			} catch (IllegalAccessException iae) {
				iae.printStackTrace();
			}
			
	}
}
