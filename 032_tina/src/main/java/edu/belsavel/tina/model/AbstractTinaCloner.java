package edu.belsavel.tina.model;

import edu.belsavel.tina.adapter.AbstractTinaAdapter;

/**
 * Base of the cloners that TinaAdapterFactory hands to AbstractTinaDocumentElement.clone for one
 * class of element.
 *
 * @param <T> the class of element cloned
 */
public abstract class AbstractTinaCloner<T extends TinaDocumentElement> extends AbstractTinaAdapter<T> implements Cloner {

    /**
     * @return a deep copy of iToClone, not attached to any document.
     */
    public abstract TinaDocumentElement doClone(T iToClone);

    @Override
    @SuppressWarnings("unchecked")
    public TinaDocumentElement cloneElement(TinaDocumentElement iElement) {
        return doClone((T) iElement);
    }
}
