/*
 * Line-based TCP client on loopback: each request is written as one line and the next line read is
 * its reply. The connection exists only after setPort, which the one-argument constructor calls at
 * once.
 */
package edu.belsavel.cobra.comms;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.logging.Logger;

public class SocketOrbClient implements OrbClient {
  // A null host makes Socket connect to the loopback address
  private static final String LOCALHOST = null;

  private Socket socket = null;
  private PrintWriter out = null;
  private BufferedReader in = null;

  public SocketOrbClient() { }

  public SocketOrbClient(int iPort) throws IOException {
    setPort(iPort);
  }

  @Override
  public String sendRequest(String iRequest) throws IOException {
    Logger.getLogger("Cobra").fine(iRequest);

    try {
      // Polls every half second until setPort has opened the reader, since the no-argument
      // constructor leaves the connection unopened.
      while (in == null) {
        Thread.sleep(500);
      }
    } catch (InterruptedException ex) {
      ex.printStackTrace();
    }

    out.println(iRequest);
    String response = in.readLine();

    Logger.getLogger("Cobra").fine(response);

    return response;
  }

  public void setPort(int iPort) throws IOException {
    socket = new Socket(LOCALHOST, iPort);
    // Autoflush sends each println at once, so the peer sees the request line without an explicit
    // flush.
    out = new PrintWriter(socket.getOutputStream(), true);
    in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
  }

  @Override
  public boolean isConnected() {
    return socket != null && socket.isConnected();
  }
}
