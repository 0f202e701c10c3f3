package edu.belsavel.util.lisp;

/**
 * Thrown by the parser at a ')' so that the list opened by the matching '(' is closed.
 */
public class EndOfListException extends Exception {

    public EndOfListException() {
        super("End of list");
    }
}
