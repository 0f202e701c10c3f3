package edu.belsavel.tina.adapter;

import edu.belsavel.CoSI.CosiPropertyChangeSupport;
import edu.belsavel.utilities.PropertyChangeDispatcher;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Default class for TinaAdapters that adds property change support.
 *
 * @see TinaAdapter
 */
public abstract class AbstractPropertyChangeTinaAdapter<T> extends AbstractTinaAdapter<T>  implements PropertyChangeDispatcher {

    /**
     * Provides support for notifying other objects of property-change events.
     */
    protected final PropertyChangeSupport fPropertyChangeSupport = new CosiPropertyChangeSupport(this);

    /**
     * Add a listener for all property changes.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener iListener) {
        fPropertyChangeSupport.addPropertyChangeListener(iListener);
    }

    /**
     * Add a listener for a property change of a given name.
     */
    public void addPropertyChangeListener(String iPropertyName, PropertyChangeListener iListener) {
        fPropertyChangeSupport.addPropertyChangeListener(iPropertyName, iListener);
    }

    /**
     * Fire a property-change event.
     */
    public void firePropertyChange(String iProperty, Object iOldValue, Object iNewValue) {
        // The event source is this adapter, not its delegate.
        firePropertyChange(new PropertyChangeEvent(this, iProperty, iOldValue, iNewValue));
    }

    /**
     * Fire a property-change event.
     */
    public void firePropertyChange(PropertyChangeEvent iEvent) {
        fPropertyChangeSupport.firePropertyChange(iEvent);
    }

    /**
     * Unregister a listener for all property changes.
     */
    @Override
    public void removePropertyChangeListener(PropertyChangeListener iListener) {
        fPropertyChangeSupport.removePropertyChangeListener(iListener);
    }

    /**
     * Unregister a listener for a property change of a given name.
     */
    public void removePropertyChangeListener(String iProperty, PropertyChangeListener iListener) {
        fPropertyChangeSupport.removePropertyChangeListener(iProperty, iListener);
    }

    /**
     * Create a new "Property-Change Event Field"
     */
    protected <V> PCEField<V> newPceField(String iName, V iValue) {
        // PCEField is an inner class, so its events go to this adapter's listeners under the given
        // name.
        return new PCEField<V>(iName, iValue);
    }

    /**
     * A helper class to keep track of a single field and automatically fire property change events if it is modified.
     */
    protected class PCEField<V> {

        private V fValue;
        private final String fName;

        /**
         * Fields are created through newPceField, which binds each one to an enclosing adapter.
         */
        private PCEField(String iName, V iValue) {
            fName = iName;
            fValue = iValue;
        }

        public V get() {
            return fValue;
        }

        public void set(V iValue) {
            // This compares by identity. An equal but distinct object still fires an event, and
            // setting the same instance again fires nothing.
            if (iValue != fValue) {
                fValue = iValue;
                // The old value is always reported as null, so listeners cannot read the previous
                // value from the event.
                firePropertyChange(fName, null, iValue);
            }
        }
    }

}
