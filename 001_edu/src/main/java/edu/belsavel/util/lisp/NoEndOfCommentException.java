package edu.belsavel.util.lisp;

/**
 * Thrown when the input ends inside a #| ... |# comment block.
 */
public class NoEndOfCommentException extends Exception {

    public NoEndOfCommentException() {
        super("The input ends inside a #| comment block");
    }
}
