/*
 * In-process server that forwards each request string straight to its processor, without any
 * network.
 */
package edu.belsavel.cobra.comms;

public class LocalOrbServer implements OrbServer {
  private final RequestProcessor orb;

  public LocalOrbServer(RequestProcessor iORB) {
    orb = iORB;
  }

  public String processRequest(final String iRequest) {
    return orb.processRequest(iRequest);
  }
}
