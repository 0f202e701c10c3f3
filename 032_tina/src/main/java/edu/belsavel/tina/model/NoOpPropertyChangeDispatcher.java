/*
 * Implements the property-change dispatcher contract with empty methods, so listeners passed in
 * are never kept and fired events reach nobody. It fits objects that must provide a dispatcher but
 * publish no changes.
 */
package edu.belsavel.tina.model;

import edu.belsavel.utilities.PropertyChangeDispatcher;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A no-op implementation of PropertyChangeDispatcher.
 */
public class NoOpPropertyChangeDispatcher implements PropertyChangeDispatcher {

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
  }

  public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
  }

  public void firePropertyChange(PropertyChangeEvent event) {
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
  }

  public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
  }

}
