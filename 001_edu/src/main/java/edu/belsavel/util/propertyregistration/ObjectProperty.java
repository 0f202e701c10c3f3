package edu.belsavel.util.propertyregistration;

import edu.belsavel.utilities.PropertyChangeDispatcher;

import java.beans.PropertyChangeListener;

/**
 * Access to a PropertyChangeDispatcher object, or the object and
 * a specific property.
 *
 */
public class ObjectProperty
{

	/**
	 * The object.
	 */
	private PropertyChangeDispatcher fObject = null;
	/**
	 * If not null, this object is associated with the specific property
	 * indicated.
	 */
	private String fPropertyName = null;
	/**
	 * If true, this object is associated with all properties.
	 */
	private boolean fAssociatesAllProperties = false;

	/**
	 * Creates an object which is associated with an object and possibly
	 * a specific property of the object.  This class doesn't care what
	 * properties might be associated with this object, just that the object
	 * and the property name are the same.
	 * @param iObject the instance of PropertyChangeDispatcher which generates
	 * property change notifications.
	 * @param iPropertyName the name of the specific property for which this object
	 * is appropriate.  If the property name is null, this object is associated
	 * with all properties of the object.
	 */
	public ObjectProperty(PropertyChangeDispatcher iObject, String iPropertyName)
	{
		fObject = iObject;
		// Interned to make hashing easier
		if (iPropertyName != null)
		{
			// Interning lets equals compare names with ==. Equal strings from different sources
			// then become the same reference.
			fPropertyName = iPropertyName.intern();
			fAssociatesAllProperties = false;
		}
		else
		{
			// A null name and the all-properties flag always go together, so exactly one of the
			// two hashCode branches runs.
			fPropertyName = null;
			// Associates all properties
			fAssociatesAllProperties = true;
		}
	}

	/**
	 * Creates an object that is associated with all properties of an object.
	 * Constructor sugar for this(iObject, null).
	 * @param iObject The object.
	 * @see #ObjectProperty(PropertyChangeDispatcher, java.lang.String)
	 */
	public ObjectProperty(PropertyChangeDispatcher iObject)
	{
		this(iObject, null);
	}

	/**
	 * Adds a listener to the contained object using the property
	 * indicated in the constructor or all properties if that property
	 * is null.  This method does not check to see if the generated
	 * object and property are valid beyond the conditions imposed by
	 * the constructor.
	 * @param iListener The listener to add.
	 * @see java.beans.PropertyChangeSupport
	 */
	public final void addPropertyChangeListener(PropertyChangeListener iListener)
	{
		// A named property uses the two-argument form. A null name selects the form that covers
		// every property.
		if (!fAssociatesAllProperties)
			fObject.addPropertyChangeListener(fPropertyName, iListener);
		else
			fObject.addPropertyChangeListener(iListener);
	}

	/**
	 * Two ObjectProperty objects are equal if they are of the same type
	 * and if the objects, property names and all-properties flags are the same.
	 * @param iObject Another object to compare to this one.
	 * @return boolean True if the contained object and the property names
	 * of iObject and the contained object are the same object.
	 */
	public final boolean equals(Object iObject)
	{
		boolean lEquals = false;
		if ((iObject != null) && (iObject instanceof ObjectProperty))
		{
			ObjectProperty lOtherProperty = (ObjectProperty) iObject;
			// The object and the name are compared by identity. For names this depends on the
			// interning in the constructor.
			lEquals = (getObject() == lOtherProperty.getObject()) &&
					  (getPropertyName() == lOtherProperty.getPropertyName()) &&
				      (isAssociatingAllProperties() == lOtherProperty.isAssociatingAllProperties());
		}

		return lEquals;
	}

	/**
	 * Accessor.
	 * @return The object passed to the constructor.
	 */
	public final PropertyChangeDispatcher getObject()
	{
		return fObject;
	}
	/**
	 * Accessor.
	 * @return The property name passed to the constructor.
	 */
	public final String getPropertyName()
	{
		return fPropertyName;
	}


	/**
	 * If there's a string associated with this object, just use
	 * that.  If it's associated with all properties, NOT the same
	 * hash code as a property that happens to be null.
	 * @return Hash code.
	 */
	public int hashCode()
	{
		// Sums are kept from overflowing by subtracting instead.
		int lHashCodeSoFar = fObject.hashCode();

		// Because the object and name decide the hash, equal instances always hash alike. If
		// adding would pass Integer.MAX_VALUE the hash is subtracted instead; for example,
		// MAX_VALUE - 5 with a name hash of 10 gives MAX_VALUE - 15.
		if (fPropertyName != null)
		{
			if (lHashCodeSoFar <= Integer.MAX_VALUE - fPropertyName.hashCode())
				lHashCodeSoFar += fPropertyName.hashCode();
			else
				lHashCodeSoFar -= fPropertyName.hashCode();
		}
		// For all-properties the hash is the object's hash plus one; an object hash of 100 gives
		// 101.
		if (fAssociatesAllProperties)
		{
			if (lHashCodeSoFar <= Integer.MAX_VALUE - 1)
				++lHashCodeSoFar;
			else
				--lHashCodeSoFar;
		}
		return lHashCodeSoFar;
	}

	/**
	 * Determines whether this object is associated with all properties.
	 * Note that this object is not associated with any properties if
	 * it is constructed without the constructor requesting all properties.
	 * @return True if this is associated with all properties.
	 */
	public final boolean isAssociatingAllProperties()
	{
		return fAssociatesAllProperties;
	}

	/**
	 * Removes a listener to the contained object using the property
	 * indicated in the constructor or all properties if that property
	 * is null.  This method does not check to see if the generated
	 * object and property are valid beyond the conditions imposed by
	 * the constructor.
	 * @param iListener The listener to remove.
	 * @see java.beans.PropertyChangeSupport
	 */
	public final void removePropertyChangeListener(PropertyChangeListener iListener)
	{
		if (!fAssociatesAllProperties)
			fObject.removePropertyChangeListener(fPropertyName, iListener);
		else
			fObject.removePropertyChangeListener(iListener);
	}
}
