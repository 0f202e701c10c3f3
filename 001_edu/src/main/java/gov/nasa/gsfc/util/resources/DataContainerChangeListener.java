package gov.nasa.gsfc.util.resources;

import java.util.EventListener;

/**
 * Told when a value of a DataContainer changes.
 */
public interface DataContainerChangeListener extends EventListener {

    void DataContainerChange(DataContainerChangeEvent iEvent);
}
