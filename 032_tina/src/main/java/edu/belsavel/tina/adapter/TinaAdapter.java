package edu.belsavel.tina.adapter;

/**
 * An object that presents another object, its delegate, as a different type. The
 * TinaAdapterFactory makes adapters with their no-argument constructor and then sets the
 * delegate.
 */
public interface TinaAdapter<T> {

    void setDelegate(T iDelegate);

    T getDelegate();
}
