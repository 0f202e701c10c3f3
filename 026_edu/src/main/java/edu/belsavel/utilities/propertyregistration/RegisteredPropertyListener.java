/*
 * Callback told which associate a dispatched property change belongs to.
 */
package edu.belsavel.utilities.propertyregistration;

import java.beans.PropertyChangeEvent;

public interface RegisteredPropertyListener {
	public void propertyChange(Object identifier,PropertyChangeEvent iEvent);
}
