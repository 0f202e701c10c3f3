/*
 * Checked exception that carries either a message or a wrapped cause.
 */
package edu.belsavel.interfaces.proper;

public class ProPerException extends Exception {

    public ProPerException(String iMessage) {
        super(iMessage);
    }
    
    public ProPerException(Throwable iThrowable) {
        super(iThrowable);
    }
    
}
