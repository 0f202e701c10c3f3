/*
 * Loopback TCP server that accepts a single connection on a background thread and answers it line
 * by line, passing each line to the RequestProcessor and writing its result back as one line. Port
 * 0 lets the system pick a free port, readable through getLocalPort.
 */
package edu.belsavel.cobra.comms;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Executors;

public class SocketOrbServer implements OrbServer {
  private final RequestProcessor orb;
  private final ServerSocket serverSocket;

  public SocketOrbServer(RequestProcessor iOrb) throws IOException {
    this(iOrb, 0);
  }

	public SocketOrbServer(RequestProcessor iOrb, int port) throws IOException {
    orb = iOrb;
    // Backlog 0 means the platform default; binding to the loopback address accepts connections
    // only from this machine.
    serverSocket = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());

    // Accepting on its own thread lets the constructor return at once; after one connection the
    // thread serves only that one.
    Executors.newSingleThreadExecutor().submit(() -> {
      try {
        System.out.println("Ready on port: " + getLocalPort());

        Socket socket = serverSocket.accept();
        processRequests(socket);
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    });
  }

  private void processRequests(final Socket socket) throws IOException {
    try (PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
         BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()))) {
      String inputLine;
      // readLine returns null when the peer closes, ending the loop and closing both streams
      // through try-with-resources.
      while ((inputLine = in.readLine()) != null) {
        String outputLine = processRequest(inputLine);
        out.println(outputLine);
      }
    }
  }

  @Override
  public String processRequest(String iRequest) {
    return orb.processRequest(iRequest);
  }

  public int getLocalPort() {
    return serverSocket.getLocalPort();
  }
}
