package edu.belsavel.ocm;

import java.util.HashSet;
import java.util.Set;

import org.jdom2.Element;

/**
 * This class encapsulates the data and semantics of a named list of constraint
 * objects.  This list can be used to apply the same constraint to a large group
 * of constraint objects without having to expand out the whole list (and thus
 * write a CombinationConstraint).  A set of constraint objects can also be a 
 * member of any number of other one-dimensional constraint objects.
 *
 */
public class ConstraintObjectSet extends BaseRelativeConstraintObject {
	/**
	 * The type of objects that can be placed in this set.
	 */
	private String fType;
	/**
	 * This HashSet contains the names of all the elements that are currently
	 * in this static set (list).
	 */
	private Set<String> fNameList = new HashSet<String>();
	/**
	 * This is a set of all the objects that have been added to this set.
	 */
	private Set<Object> fElements = new HashSet<Object>();

	/**
	 * Return the list of strings representing all the elements in the set.
	 * @return a Set with all the element names in it.
	 */
	public Set<String> getSetElementNames() {
		// This returns the live set, not a copy. expandObjectSets copies these names into clause
		// values.
		return fNameList;
	}
	public String getType() {
		return fType;
	}
	
	public void addElement(BaseRelativeConstraintObject object) {
		// Names and objects are kept side by side; two objects with the same name add only one
		// name.
		fNameList.add(object.getName());
		fElements.add(object);
	}
	
	public void initFromDom(Element element) {
		super.initFromDom(element);
		
		String temp = element.getChildText("Type");
		if (temp != null) {
			// With no Type element, the earlier value is kept, which starts out null.
			fType = temp;
		}
	}
}
