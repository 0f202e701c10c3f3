/*
 * Sends a request string and returns the reply; port setting and connection checks are optional.
 */
package edu.belsavel.cobra.comms;

import java.io.IOException;

public interface OrbClient {
  String sendRequest(String iRequest) throws IOException;

  default void setPort(int iPort) throws IOException { }

  default boolean isConnected() { return true; }
}
