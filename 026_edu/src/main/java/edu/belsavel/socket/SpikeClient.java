/*
 * Keeps a single shared TCP client connection to a host and port given through the static setters,
 * and turns each line the server sends into a SpikeCommand for registered listeners. getInstance
 * creates and connects the shared socket on first use, or after it has been closed, and starts one
 * SpikeReceiveThread on it. That thread calls fireSpikeCommandEvent, while callers on other
 * threads use sendCommand to write lines back. setHost must run before getInstance, and close
 * clears the static address, so it must be set again before reconnecting.
 */
package edu.belsavel.socket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Vector;

public class SpikeClient extends Socket
{
    private Socket fSocket;
    private Vector fListeners;
    private StringBuffer fReceiveBuffer = new StringBuffer();
    /**
     * Static fields shared with getInstance. They are filled by setHost and setPort and cleared by
     * close.
     */
    private static InetAddress sAddress;
    private static SpikeClient sClient = null;
    private static int sPort;
    /**
     * Ensures startReceive creates at most one reader thread per instance.
     */
    private boolean receiverStarted;
    
    protected Socket serverSocket;
    protected String serverName;

    protected SpikeClient() throws Exception
    {
        super();
        fListeners = new Vector();
        receiverStarted = false;
    }

    /**
     * Only the first call starts a thread, because a second reader on the same input stream would
     * split lines between the two threads.
     */
    protected void startReceive()
    {
        if (!receiverStarted)
        {
            SpikeReceiveThread receiver = new SpikeReceiveThread(this);
            receiver.start();
            receiverStarted = true;
        }
    }

    /**
     * Writes the command in the platform default charset, then the platform line separator, and
     * flushes so the line leaves at once. The method is synchronized so lines from concurrent
     * callers do not interleave.
     */
    public synchronized void sendCommand(String command) throws Exception
    {

        getOutputStream().write(command.getBytes());
        getOutputStream().write(System.getProperty("line.separator")
                .getBytes());
        getOutputStream().flush();

    }

    /**
     * Runs on the receive thread and calls listeners in the order they were added. The lock on
     * this client means a listener runs while sendCommand is blocked.
     */
    public synchronized void fireSpikeCommandEvent(SpikeCommand iCommand)
    {
        Iterator listeners = fListeners.iterator();
        while (listeners.hasNext())
        {
            SpikeCommandListener currentListener = (SpikeCommandListener) listeners
                    .next();
            currentListener.spikeCommandReceived(iCommand);
        }
    }
    
    /**
     * Starts the reader if it has not started yet, then adds the listener to the Vector. The
     * Vector synchronizes the add internally.
     */
    public void addSpikeCommandListener(SpikeCommandListener iListener)
    {
        if (!receiverStarted)
        {
            startReceive();
        }
        fListeners.add(iListener);
    }
    
    public void removeSpikeCommandListener(SpikeCommandListener iListener)
    {
           fListeners.remove(iListener);
    }
    
    public String getServerName()
    {
        return serverName;
    }

    public boolean isLocal()
    {
        return true;
    }
    
    public static void setHost(String iHost) throws UnknownHostException
    {
        sAddress = InetAddress.getByName(iHost);
    }
    
    public static void setPort(int iPort)
    {
        sPort = iPort;
    }

    /**
     * Throws IOException when no address is set or the port is -1. Otherwise it reuses the open
     * instance, or builds, connects and starts reading a new one when none exists or the last one
     * is closed.
     */
    public static SpikeClient getInstance() throws Exception
    {
        if (sClient == null || sClient.isClosed())
        {
            if (sAddress == null || sPort == -1)
            {
                throw new IOException("Server and Host Port not specified.");
            }
            sClient = new SpikeClient();
            sClient.connect(new InetSocketAddress(sAddress, sPort));
            sClient.startReceive();
        }
        return sClient;
    }
    
    /**
     * Resets the static port to 0, not -1, so after close only the cleared address makes the next
     * getInstance fail until setHost is called again.
     */
    public void close() throws IOException
    {
        super.close();
        sAddress = null;
        sPort = 0;
    }
 
    
    /**
     * Expects exactly a host and a port. Any other argument count prints an error and exits with
     * status -1. The listener it registers ignores every command.
     */
    public static void main(String[] args)
    {
        try
        {          
            SpikeClient client = null;
            if(args.length == 2)
            {
                setHost(args[0]);
                setPort(Integer.parseInt(args[1]));
            }
            else
            {
                System.out.println("Error, not enough argments specified");
                System.exit(-1);
            }
            client = getInstance();
            client.addSpikeCommandListener(new SpikeCommandListener()
            {

                public void spikeCommandReceived(SpikeCommand iCommand)
                {
                }

                public void startSpikeCommandListener()
                {
                }
                
            });

        }
        catch (Exception e)
        {
            System.out.println("Caught Exception in main: " + e);
        }
    }
}
