/*
 * In-process client that hands each request string directly to a LocalOrbServer, logging request
 * and reply at fine level on the Cobra logger.
 */
package edu.belsavel.cobra.comms;

import java.util.logging.Logger;

public class LocalOrbClient implements OrbClient {
  private final LocalOrbServer server;

  public LocalOrbClient(final LocalOrbServer iServer) {
    server = iServer;
  }

  public String sendRequest(String iRequest) {
    Logger.getLogger("Cobra").fine(iRequest);

    String response = server.processRequest(iRequest);

    Logger.getLogger("Cobra").fine(response);

    return response;
  }
}
