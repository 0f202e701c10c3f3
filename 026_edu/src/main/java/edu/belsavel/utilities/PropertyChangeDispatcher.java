package edu.belsavel.utilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * This Interface unites the most common PropertyChangeSupport interfaces into a
 * single Interface. Many classes will need to implement their own versions of
 * addPropertyChangeListener(PropertyChangeListener),
 * removePropertyChangeListener(PropertyChangeListener), and
 * firePropertyChange(PropertyChangeEvent). By implementing this
 * Interface itself, an object also interrogate another object's
 * PropertyChangeDispatchers with the confidence that the methods are available
 * and named consistantly. Although the PropertyChangeDispatcher
 * fields must have a different name or access specifier than
 * java.beans.PropertyChangeSupport, the steps for implementing these methods are
 * the same:
 * 
 * <pre><code>
 * <br>
 * //A PropertyChangeSupport Class Field:
 * private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
 * <br>
 * public void addPropertyChangeListener(PropertyChangeListener iListener) {
 *     fPropertyChangeSupport.addPropertyChangeListener(iListener);
 * }
 * public void removePropertyChangeListener(PropertyChangeListener iListener) {
 *     fPropertyChangeSupport.removePropertyChangeListener(iListener);
 * }
 * public void firePropertyChange(PropertyChangeEvent iChangedEvent) {
 *     fPropertyChangeSupport.firePropertyChange(iChangedEvent);
 * }
 * </code></pre>
 */

public interface PropertyChangeDispatcher extends SimplePropertyChangeDispatcher {
    /**
     * Adds a PropertyChangeListener to this PropertyChangeDispatcher. Similar to
     * java.beans.PropertyChangeSupport.addPropertyChangeListener(PropertyChangeListener).
     * 
     * @see PropertyChangeSupport.addPropertyChangeListener(PropertyChangeListener listener)
     */
    void addPropertyChangeListener(PropertyChangeListener iListener);

    /**
     * Adds a PropertyChangeListener to this PropertyChangeDispatcher. Similar to
     * java.beans.PropertyChangeSupport.addPropertyChangeListener(String,
     * PropertyChangeListener).
     * 
     * @see PropertyChangeSupport.addPropertyChangeListener(String propertyName,
     *      PropertyChangeListener listener)
     */
    @Override
	void addPropertyChangeListener(String iPropertyName, PropertyChangeListener iListener);

    /**
     * Removes a PropertyChangeListener from this PropertyChangeDispatcher. Similar
     * to java.beans.PropertyChangeSupport.removePropertyChangeListener(PropertyChangeListener).
     * 
     * @see PropertyChangeSupport.removePropertyChangeListener(PropertyChangeListener
     *      listener)
     */
    void removePropertyChangeListener(PropertyChangeListener iListener);

    /**
     * Removes a PropertyChangeListener from this PropertyChangeDispatcher. Similar
     * to java.beans.PropertyChangeSupport.removePropertyChangeListener(String,
     * PropertyChangeListener).
     * 
     * @see PropertyChangeSupport.removePropertyChangeListener(String propertyName,
     *      PropertyChangeListener listener)
     */
    @Override
	void removePropertyChangeListener(String iPropertyName, PropertyChangeListener iListener);

    /**
     * Informs all PropertyChangeListeners that a PropertyChangeEvent has occured.
     * Similar to java.beans.PropertyChangeSupport.firePropertyChange(PropertyChangeEvent).
     * 
     * @see PropertyChangeSupport.firePropertyChange(PropertyChangeEvent event)
     */
    void firePropertyChange(PropertyChangeEvent iChangedEvent);
}
