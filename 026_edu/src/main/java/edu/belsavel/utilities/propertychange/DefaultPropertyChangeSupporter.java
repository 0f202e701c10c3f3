package edu.belsavel.utilities.propertychange;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base class for models whose setters fire property changes to registered listeners.
 */
public class DefaultPropertyChangeSupporter implements PropertyChangeSupporter {

    private final PropertyChangeSupport fSupport = new PropertyChangeSupport(this);

    @Override
    public void addPropertyChangeListener(PropertyChangeListener iListener) {
        fSupport.addPropertyChangeListener(iListener);
    }

    @Override
    public void addPropertyChangeListener(String iPropertyName, PropertyChangeListener iListener) {
        fSupport.addPropertyChangeListener(iPropertyName, iListener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener iListener) {
        fSupport.removePropertyChangeListener(iListener);
    }

    @Override
    public void removePropertyChangeListener(String iPropertyName, PropertyChangeListener iListener) {
        fSupport.removePropertyChangeListener(iPropertyName, iListener);
    }

    /** Tells the listeners of the property; nothing is sent when old and new are equal. */
    protected void firePropertyChange(String iPropertyName, Object iOldValue, Object iNewValue) {
        fSupport.firePropertyChange(iPropertyName, iOldValue, iNewValue);
    }
}
