/*
 * Unchecked exception carrying the error text found in a response.
 */
package edu.belsavel.cobra;

public class RemoteException extends RuntimeException {
  public RemoteException(final String iMessage) {
    super(iMessage);
  }
}
