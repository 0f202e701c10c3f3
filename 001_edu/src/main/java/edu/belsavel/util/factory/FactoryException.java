/*
 * Checked exception, with or without a message, for factory failures.
 */
package edu.belsavel.util.factory;

public class FactoryException extends Exception {

    public FactoryException() {}
    public FactoryException(String iMessage) { super(iMessage); }

}
