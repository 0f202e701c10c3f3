/*
 * Declares a one-method test of whether an object is accepted.
 */
package edu.belsavel.utilities;

public interface Filter {
    public boolean accept(Object anObject);
}
