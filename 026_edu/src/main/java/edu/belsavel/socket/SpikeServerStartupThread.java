/*
 * Waits on the server socket for a client, accepting connection after connection until the server
 * reports the remote application as expected. It then starts the server's listener and
 * application.
 */
package edu.belsavel.socket;

import java.io.IOException;

public class SpikeServerStartupThread extends Thread
{
    private SpikeServer fServer;
    private String line;
    private boolean connected = false;
    
    public SpikeServerStartupThread(SpikeServer server)
    {
        fServer = server;
    }
    

    public void run()
    {
        try
        {
            System.out.println("Waiting for connect");
            String clientName = "";
            boolean expectedApp = false;
            // Keep accepting until the expected remote application connects
            while(!expectedApp)
            {
                connected = false;
                fServer.clientSocket = fServer.accept();
                clientName = fServer.clientSocket.getInetAddress().getHostName();
                fServer.clientName = clientName;
                expectedApp = fServer.isExpectedRemoteApplication();
            }
            connected = true;
            
            String message = "Connected to " + clientName;
            System.out.println(message);
            fServer.startListenerAndApplication();
            
        }
        catch (IOException e)
        {
            System.out.println("Accept failed");
        }
    }
}
