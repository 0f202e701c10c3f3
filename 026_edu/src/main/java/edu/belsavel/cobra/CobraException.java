/*
 * Unchecked exception for ORB failures, optionally wrapping the underlying cause.
 */
package edu.belsavel.cobra;

public class CobraException extends RuntimeException {

  public CobraException(final String iMessage) {
    super(iMessage);
  }

  public CobraException(final String iMessage, final Throwable iCause) {
    super(iMessage, iCause);
  }
}
