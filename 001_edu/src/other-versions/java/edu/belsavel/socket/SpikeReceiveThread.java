/*
 * Reads command lines from the client's input stream on its own thread and fires one SpikeCommand
 * event per line, until the stream ends or the line "done" arrives.
 */
package edu.belsavel.socket;

import java.io.BufferedReader;
import java.io.InputStreamReader;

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
   catch(Exception e)
   {
    System.out.println("Exception in receiving data: "+e);
   }
   System.out.println("Done running thread");
  }
  private synchronized String readFromClient() throws Exception 
  {
    BufferedReader reader = new BufferedReader(new InputStreamReader(fClient.getInputStream()));
    while ((line=reader.readLine()) != null) 
    {
        // The line "done" ends reading and is not fired as a command.
        if (line.equals("done")) break;
        fClient.fireSpikeCommandEvent(new SpikeCommand(line));
    }
    return line;
  }
}
