package edu.belsavel.util;

import edu.belsavel.utilities.PropertyChangeDispatcher;
import edu.belsavel.CoSI.CosiPropertyChangeSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

/**
 * A convenience adapter class that implements some of the methods of interface
 * PropertyChangeDispatcher, in order to minimize the effort required to
 * implement this interface.
 */

public abstract class PropertyChangeDispatcherAdapter implements PropertyChangeDispatcher {

    /**
     * Maps property name to current value. A name stored with a null value still counts as present
     * for getProperty.
     */
    private final Map fProperties = new HashMap();

    /**
     * Listener bookkeeping and delivery go through this support object, which is created with this
     * adapter as its source bean.
     */
    private final PropertyChangeSupport fPropertyChangeSupport = new CosiPropertyChangeSupport(this);

    /**
     * Adds a property change listener to this object.
     * A particular listener can be registered multiple times.
     * Null listeners are ignored.
     */

    public final void addPropertyChangeListener(PropertyChangeListener iListener) {
        fPropertyChangeSupport.addPropertyChangeListener(iListener);
    }

    /**
     * Adds a property change listener for a specific property of this object.
     * A particular listener can be registered multiple times.
     * Null listeners are ignored.
     */

    public final void addPropertyChangeListener(String iPropertyName, 
PropertyChangeListener iListener) {
        fPropertyChangeSupport.addPropertyChangeListener(iPropertyName, iListener);
    }

    /**
     * Checks a property name for validity.
     * @exception IllegalArgumentException If the property name is an empty string.
     */

    protected static final void checkPropertyName(String iPropertyName) throws 
IllegalArgumentException {
        // A null name throws NullPointerException here from length().
        if (iPropertyName.length() == 0) throw new IllegalArgumentException();
    }

    /**
     * Reports a property change to this object's listeners.
     */

    public final void firePropertyChange(PropertyChangeEvent iEvent) {
        fPropertyChangeSupport.firePropertyChange(iEvent);
    }

    /**
     * Gets the current value of a property.
     * Of course, if the property called Foo does not exist, you can't get it.
     * @exception IllegalArgumentException If the property specified does not exist.
     */

    public final Object getProperty(String iPropertyName) throws IllegalArgumentException {
        // Checks the key rather than testing get() for null, so a property explicitly set to null
        // is returned, not rejected.
        if (!fProperties.keySet().contains(iPropertyName)) throw new IllegalArgumentException();
        return fProperties.get(iPropertyName);
    }

    /**
     * Removes a property from this object.
     */

    protected final void removeProperty(String iPropertyName) {
        // No event is fired; afterwards getProperty throws for this name until it is set again.
        fProperties.remove(iPropertyName);
    }

    /**
     * Removes a property change listener from this object.
     * Null listeners are ignored.
     */

    public final void removePropertyChangeListener(PropertyChangeListener iListener) {
        fPropertyChangeSupport.removePropertyChangeListener(iListener);
    }

    /**
     * Removes a property change listener for a specific property of this object.
     * Null listeners are ignored.
     */

    public final void removePropertyChangeListener(String iPropertyName, 
PropertyChangeListener iListener) {
        fPropertyChangeSupport.removePropertyChangeListener(iPropertyName, iListener);
    }

    /**
     * Sets the value of a property, and reports the change to this component's listeners.
     * If the new value is equal to, but not the same object as, the old value,
     * then no event is delivered.
     * @exception IllegalArgumentException If the property name is an empty string.
     */

    public final void setProperty(String iPropertyName, Object iNewPropertyValue) throws 
IllegalArgumentException {
        checkPropertyName(iPropertyName);
        Object lOldPropertyValue = fProperties.get(iPropertyName);
        boolean lPropertyChanged;
        if (iNewPropertyValue == lOldPropertyValue)
        // Handle nulls, or identical references
            lPropertyChanged = true;
        else if (iNewPropertyValue == null || lOldPropertyValue == null)
        // Don't call equals unless both are nonnull
            lPropertyChanged = true;
        else if (iNewPropertyValue.equals(lOldPropertyValue)) lPropertyChanged = false;
        else lPropertyChanged = true;
        if (lPropertyChanged) {
            // Need to add if it wasn't there before, too
            fProperties.put(iPropertyName, iNewPropertyValue);
            // The map is updated before the event is built and fired, so listeners calling
            // getProperty see the new value.
            firePropertyChange(new PropertyChangeEvent(this, iPropertyName, lOldPropertyValue, 
iNewPropertyValue));
        }
    }
}
