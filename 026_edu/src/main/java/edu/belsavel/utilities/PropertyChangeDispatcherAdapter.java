package edu.belsavel.utilities;

import edu.belsavel.CoSI.CosiPropertyChangeSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

/**
 * This class provides a convenient implementation of the
 * PropertyChangeDispatcher interface for subclasses to inherit.
 * 
 * @see PropertyChangeDispatcher
 */

public abstract class PropertyChangeDispatcherAdapter
        implements PropertyChangeDispatcher {

    /**
     * Backing store for getProperty and setProperty; a key can be present and mapped to null.
     */
    private final Map fProperties = new HashMap();
    /**
     * All listener registration and firing goes through this single support object.
     */
    private final PropertyChangeSupport fPropertyChangeSupport = new CosiPropertyChangeSupport(this);

    /**
     * @see PropertyChangeDispatcher.addPropertyChangeListener(PropertyChangeListener
     *      iListener)
     */
    public final void addPropertyChangeListener(PropertyChangeListener iListener) {
        fPropertyChangeSupport.addPropertyChangeListener(iListener);
    }

    /**
     * @see PropertyChangeDispatcher.addPropertyChangeListener(String iPropertyName,
     *      PropertyChangeListener iListener)
     */
    public final void addPropertyChangeListener(String iPropertyName, PropertyChangeListener iListener) {
        fPropertyChangeSupport.addPropertyChangeListener(iPropertyName, iListener);
    }

    /*
     * Checks if iPropertyName is a valid property name, throwing an
     * IllegalArgumentException if it is not.
     */
    protected final static void checkPropertyName(String iPropertyName) throws IllegalArgumentException {
        if (iPropertyName.length() == 0) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * @see PropertyChangeDispatcher.firePropertyChange(PropertyChangeEvent
     *      iChangedEvent)
     */
    public final void firePropertyChange(PropertyChangeEvent iChangedEvent) {
        fPropertyChangeSupport.firePropertyChange(iChangedEvent);
    }

    /**
     * Returns the Object represented by the provided PropertyName iPropertyName.
     * 
     * @throws IllegalArgumentException if iPropertyName is not a valid key.
     */
    public final Object getProperty(String iPropertyName) throws IllegalArgumentException {
        if (!fProperties.keySet().contains(iPropertyName)) {
            throw new IllegalArgumentException();
        }

        return fProperties.get(iPropertyName);
    }

    /**
     * Removes iPropertyName and its associated value from this object.
     * 
     * @param iPropertyName the name of the property to removed
     */
    protected final void removeProperty(String iPropertyName) {
        fProperties.remove(iPropertyName);
    }

    /**
     * @see PropertyChangeDispatcher.removePropertyChangeListener(PropertyChangeListener
     *      iListener)
     */
    public final void removePropertyChangeListener(PropertyChangeListener iListener) {
        fPropertyChangeSupport.removePropertyChangeListener(iListener);
    }

    /**
     * @see PropertyChangeDispatcher.removePropertyChangeListener(String iPropertyName,
     *      PropertyChangeListener iListener)
     */
    public final void removePropertyChangeListener(String iPropertyName, PropertyChangeListener iListener) {
        fPropertyChangeSupport.removePropertyChangeListener(iPropertyName, iListener);
    }

    /**
     * Sets the value associated with a property name and fires a
     * PropertyChangeEvent if it changed.
     *
     * @param iPropertyName The name of the property being modified.
     * @param iNewPropertyValue The new value of the property.
     * 
     * @throws IllegalArgumentException If iPropertyName is empty.
     */
    public final void setProperty(String iPropertyName, Object iNewPropertyValue)
            throws IllegalArgumentException {
        checkPropertyName(iPropertyName);

        // Null here means either the name is new or it is stored as null.
        Object lOldPropertyValue = fProperties.get(iPropertyName);
        boolean lPropertyChanged = false;

        // Check if fProperty has changed.
        if (iNewPropertyValue == lOldPropertyValue) {
            lPropertyChanged = true;
        }
        else if (iNewPropertyValue == null || lOldPropertyValue == null) {
            lPropertyChanged = true;
        }
        else {
            // Two equal non-null values cause neither a put nor an event.
            if (iNewPropertyValue.equals(lOldPropertyValue)) {
                lPropertyChanged = false;
            }
            else {
                lPropertyChanged = true;
            }
        }

        if (lPropertyChanged) {
            fProperties.put(iPropertyName, iNewPropertyValue);
            // The old value is sent as null when the name had no entry.
            firePropertyChange(new PropertyChangeEvent(this, iPropertyName, lOldPropertyValue, iNewPropertyValue));
        }
    }
}
