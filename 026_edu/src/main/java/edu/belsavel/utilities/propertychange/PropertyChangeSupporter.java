package edu.belsavel.utilities.propertychange;

import java.beans.PropertyChangeListener;

/**
 * An object that tells registered listeners when one of its properties changes.
 */
public interface PropertyChangeSupporter {

    void addPropertyChangeListener(PropertyChangeListener iListener);

    void addPropertyChangeListener(String iPropertyName, PropertyChangeListener iListener);

    void removePropertyChangeListener(PropertyChangeListener iListener);

    void removePropertyChangeListener(String iPropertyName, PropertyChangeListener iListener);
}
