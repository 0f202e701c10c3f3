/*
 * Turns one marshaled request string into one marshaled response string.
 */
package edu.belsavel.cobra.comms;

public interface RequestProcessor {
  String processRequest(final String iRequest);
}
