/*
 * Registers or removes property change listeners for one named property at a time.
 */
package edu.belsavel.utilities;

import java.beans.PropertyChangeListener;

public interface SimplePropertyChangeDispatcher {
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);
}
