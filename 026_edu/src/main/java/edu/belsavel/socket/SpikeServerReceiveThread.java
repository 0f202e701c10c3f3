/*
 * Reads lines from the server's accepted client socket on its own thread. It parses each line as
 * XML and fires the message text as a SpikeCommand to the server's listeners. It stops at end of
 * stream, at a line equal to "done", or when interrupted, and an exception prints its stack trace.
 */
package edu.belsavel.socket;

import edu.belsavel.util.XmlReadSupport;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.w3c.dom.Element;

public class SpikeServerReceiveThread extends Thread
{
    private SpikeServer fServer;
    private String line;
    
    public SpikeServerReceiveThread(SpikeServer server)
    {
        fServer = server;
    }
    
    public void run()
    {
        try
        {
            readFromClient();
           
        }
        catch (Exception e)
        {
            System.out.println("Exception in receiving data: " + e);
            e.printStackTrace();
        }
        System.out.println("Done running thread");
    }

    /**
     * interrupted() is the static Thread method, so it tests and clears this thread's flag before
     * each read. Returns the last line read, or null.
     */
    private synchronized String readFromClient() throws Exception
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                fServer.getClientSocket().getInputStream()));
        while (!interrupted() && (line = reader.readLine()) != null && !line.equals("done"))
        {
            fServer.fireSpikeCommandEvent(new SpikeCommand(extractSpikeMessage(line)));
        }
        
        return line;
    }
    
    /**
     * Parses the field line, which the loop has just set to the same text as iMessage.
     */
    private String extractSpikeMessage(String iMessage)
    {
        InputStream stream = new ByteArrayInputStream(line.getBytes(StandardCharsets.UTF_8));
        Element element = XmlReadSupport.readXml(stream,  "xml://spike.output");
        return XmlReadSupport.getTextValue(element, "message");
    }
}
