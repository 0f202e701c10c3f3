package edu.belsavel.tina.adapter;

/**
 * Default TinaAdapter that holds its delegate.
 *
 * @see TinaAdapterFactory
 */
public abstract class AbstractTinaAdapter<T> implements TinaAdapter<T> {

    private T fDelegate = null;

    @Override
    public void setDelegate(T iDelegate) {
        fDelegate = iDelegate;
    }

    @Override
    public T getDelegate() {
        return fDelegate;
    }
}
