package edu.belsavel.socket;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Class SpikeServerReceiveThread runs a thread that reads command lines from the client socket
 * of a SpikeServer and fires a SpikeCommand event for each of them.
 * 
 */
public class SpikeServerReceiveThread extends Thread
{

  /**
   * fServer is the server whose client socket is read.
   */
  private SpikeServer fServer;

    /**
     * line is the last line read from the client socket.
     */
    private String line;

    /**
     * Constructor for SpikeServerReceiveThread.
     * The fServer is needed to gather the messages from its client.
     *
     * @param server a server object
     */
    public SpikeServerReceiveThread(SpikeServer server)
  {
    fServer = server;
  }

    /**
     * run reads the incoming commands and prints the exception if reading fails.
     */
    public void run()
    {
        try {
            readFromClient();
        } catch (Exception e) {
            System.out.println("Exception in receiving data: " + e);
            e.printStackTrace();
        }
        System.out.println("Done running thread");
    }

    /**
     * readFromClient reads lines from the client socket and fires a command event for each,
     * until the thread is interrupted, the stream ends or the line "done" is read.
     *
     * @return the last line read
     * @throws Exception when reading fails.
     */
    private synchronized String readFromClient() throws Exception {
        // The reader wraps the client socket's stream, so every line fired comes from that one
        // client.
        BufferedReader reader = new BufferedReader(new InputStreamReader(fServer.getClientSocket().getInputStream()));
        // The interrupt flag is checked only between lines, and interrupted() clears it. An
        // interrupt does not wake a readLine that is blocked.
        while ((!interrupted()) && ((line = reader.readLine()) != null)) {
            // The "done" line ends reading and fires no event. It is also what the method returns.
            if (line.equals("done")) break;
            fServer.fireSpikeCommandEvent(new SpikeCommand(line));
        }
        return line;
  }
}
