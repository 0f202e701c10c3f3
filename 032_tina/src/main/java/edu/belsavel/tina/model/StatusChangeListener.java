package edu.belsavel.tina.model;

import java.beans.PropertyChangeListener;

/**
 * Listens to the status of a TinaField: its value, editability, required flag, tool tip and
 * validity. The event's property name tells which one changed.
 */
public interface StatusChangeListener extends PropertyChangeListener {
}
