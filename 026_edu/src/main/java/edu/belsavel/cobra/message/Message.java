/*
 * Abstract base holding a fixed type tag; its package-private constructor limits subclasses to
 * this package.
 */
package edu.belsavel.cobra.message;

public abstract class Message {
    
    private final String messageType;

    Message(String iMessageType) {
        super();
        messageType = iMessageType;
    }
    
}
