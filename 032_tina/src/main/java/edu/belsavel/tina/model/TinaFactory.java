package edu.belsavel.tina.model;

/**
 * Makes new instances of one kind of element.
 *
 * @param <T> the type made
 */
public interface TinaFactory<T> {

    T makeInstance();
}
