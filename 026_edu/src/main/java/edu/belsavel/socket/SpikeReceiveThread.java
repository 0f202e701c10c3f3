/*
 * Reads the client socket line by line on its own thread until the stream ends or a line equals
 * "done". It parses each line as XML and fires the text of its message element as a SpikeCommand
 * to the client's listeners. Any exception ends the loop with a printed message.
 */
package edu.belsavel.socket;

import edu.belsavel.util.XmlReadSupport;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.w3c.dom.Element;

public class SpikeReceiveThread extends Thread
{
    private SpikeClient fClient;
    private String line;
    
    public SpikeReceiveThread(SpikeClient client)
    {
        fClient = client;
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
        }
        System.out.println("Done running thread");
    }

    /**
     * Returns the last line read: null at end of stream, or "done".
     */
    private synchronized String readFromClient() throws Exception
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                fClient.getInputStream()));
        while ((line = reader.readLine()) != null && !line.equals("done"))
        {
            fClient.fireSpikeCommandEvent(new SpikeCommand(extractSpikeMessage(line)));
        }
        return line;
    }
    
    /**
     * Parses the field line rather than iMessage. Both hold the same text when this is called from
     * the loop in readFromClient.
     */
    private String extractSpikeMessage(String iMessage)
    {
        InputStream stream = new ByteArrayInputStream(line.getBytes(StandardCharsets.UTF_8));
        Element element = XmlReadSupport.readXml(stream,  "xml://spike.output");
        return XmlReadSupport.getTextValue(element, "message");
    }
}
