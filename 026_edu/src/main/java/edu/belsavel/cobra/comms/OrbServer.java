/*
 * Server side of a transport; the port defaults to zero.
 */
package edu.belsavel.cobra.comms;

public interface OrbServer {
  String processRequest(final String iRequest);

  default int getLocalPort() { return 0; }
}
