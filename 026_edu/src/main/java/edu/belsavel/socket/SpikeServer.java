/*
 * Server socket on a given port that accepts a client in the background with
 * SpikeServerStartupThread. Once a connection passes isExpectedRemoteApplication, that thread
 * starts the stored listener and application. A SpikeServerReceiveThread can then read lines from
 * clientSocket and fire SpikeCommands to the listeners in fListeners, and sendCommand writes lines
 * back. getInstance keeps one shared instance. It needs setHost first, but the port argument is
 * what gets bound.
 */
package edu.belsavel.socket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Vector;

public class SpikeServer extends ServerSocket
{
    private Socket fSocket;
    private Vector fListeners;
    private StringBuffer fReceiveBuffer = new StringBuffer();
    private static InetAddress sAddress;
    private static SpikeServer sServer = null;
    private static int sPort;
    private boolean receiverStarted;
    private boolean connected;
    /**
     * Set by the startup thread on each accept. It stays null until the first client connects.
     */
    protected Socket clientSocket;
    protected String clientName;
    protected SpikeServerReceiveThread receiver;
    
    /**
     * Stored apart from fListeners. It is started by startListenerAndApplication and receives
     * commands only if it is also added with addSpikeCommandListener.
     */
    private SpikeCommandListener spikeCommandListener = null;
    private SpikeApplication spikeApplication = null;
    

    /**
     * Binds the port in the ServerSocket constructor, which throws if the port is in use.
     */
    protected SpikeServer(int port) throws Exception
    {
        super(port);
        fListeners = new Vector();
        receiverStarted = false;
    }
    
    protected SpikeServer(int port, SpikeCommandListener listener) throws Exception
    {
        this(port);
        setSpikeCommandListener(listener);
        setSpikeApplication(null);
    }
    
    protected SpikeServer(int port, SpikeCommandListener listener, 
            SpikeApplication application) throws Exception
    {
        this(port);
        setSpikeCommandListener(listener);
        setSpikeApplication(application);
    }
    
    public void setSpikeCommandListener(SpikeCommandListener listener)
    {
        spikeCommandListener = listener;
    }
    
    public void setSpikeApplication(SpikeApplication application)
    {
        spikeApplication = application;
    }
    
    /**
     * Called by the startup thread after an expected client is accepted. A null listener or
     * application is skipped.
     */
    public void startListenerAndApplication()
    {
        if(spikeCommandListener != null)
        {
            spikeCommandListener.startSpikeCommandListener();
        }
        if(spikeApplication != null)
        {
            spikeApplication.startSpikeApplication();
        }
    }
    
    
    /**
     * With no application set, any connection counts as expected.
     */
    public boolean isExpectedRemoteApplication()
    {
        return spikeApplication == null 
                ? true : spikeApplication.isExpectedRemoteApplication();
    }
    
    /**
     * Sets connected as soon as the accept thread starts, before any client has connected.
     */
    protected void connectToClient()
    {

        if (!connected)
        {
            SpikeServerStartupThread startup = new SpikeServerStartupThread(this);
            startup.start();
            connected = true;
        }
    }
    
    /**
     * Does nothing until connectToClient has run. The receive thread reads clientSocket, which the
     * startup thread fills.
     */
    public void startReceive()
    {
        if (!receiverStarted && connected)
        {
            receiver = new SpikeServerReceiveThread(this);
            receiver.start();
            receiverStarted = true;
        }
    }
    
    
    /**
     * The receive loop checks the interrupt flag only before each readLine, so the thread ends
     * after the next line arrives or the stream ends. Clearing the flag lets startReceive create a
     * new thread.
     */
    public void stopReceive()
    {
        if(receiver != null)
        {
            receiver.interrupt();
            receiver = null;
        }
        receiverStarted = false;
    }
    
    public Socket getClientSocket()
    {
        return clientSocket;
    }

    /**
     * Returns true only when the client's address equals InetAddress.getLocalHost(). If the local
     * host cannot be resolved, it returns false.
     */
    public boolean isLocal()
    {
        try
        {
            if(!InetAddress.getLocalHost().equals(clientSocket.getInetAddress()))
            {
                return false;
            }
            else 
            {
                return true;
            }
        }
        catch (UnknownHostException e)
        {
           return false;
        }
    }

    /**
     * Same line format as SpikeClient.sendCommand, written to the accepted client socket.
     */
    public synchronized void sendCommand(String command) throws Exception
    {
        
        clientSocket.getOutputStream().write(command.getBytes());
        clientSocket.getOutputStream().write(System.getProperty("line.separator").getBytes());
        clientSocket.getOutputStream().flush();
   
    }

    public synchronized void fireSpikeCommandEvent(SpikeCommand iCommand)
    {
        Iterator listeners = fListeners.iterator();
        while (listeners.hasNext())
        {
            SpikeCommandListener currentListener = (SpikeCommandListener)listeners.next();
            currentListener.spikeCommandReceived(iCommand);
        }
    }
    
    /**
     * Starts receiving first if possible. Before connectToClient has run this is a no-op, and the
     * listener is still added.
     */
    public synchronized void addSpikeCommandListener(SpikeCommandListener iListener)
    {
        if (!receiverStarted)
        {
            startReceive();
        }
        fListeners.add(iListener);
    }

    public synchronized void removeSpikeCommandListener(SpikeCommandListener iListener)
    {
        fListeners.remove(iListener);
    }
    
    public static void setHost(String iHost) throws UnknownHostException
    {
        sAddress = InetAddress.getByName(iHost);
    }
    
    public static void setPort(int iPort)
    {
        sPort = iPort;
    }
    
    public String getClientName()
    {
        return clientName;
    }
    
    /**
     * The static address and port are only checked here and are not used to bind. A new instance
     * binds the given port and returns while the accept thread is still waiting for a client.
     */
    public static SpikeServer getInstance(int port, SpikeCommandListener listener) throws Exception
    {
        if (sServer == null || sServer.isClosed())
        {
            if (sAddress == null || sPort == -1)
            {
                throw new IOException("Server and Host Port not specified.");
            }
            sServer = new SpikeServer(port, listener);
            // Wait for a client connection in the background.
            sServer.connectToClient();
        }
        return sServer;
    }

    /**
     * Clears the static address, so getInstance fails until setHost is called again.
     */
    public void close() throws IOException
    {
        super.close();
        sAddress = null;
        sPort = 0;
    }
    
    /**
     * Connects as a client through SpikeClient's static setup, exactly as SpikeClient.main does.
     */
    public static void main(String[] args)
    {
        try
        {          
            SpikeClient client = null;
            if(args.length == 2)
            {
                SpikeClient.setHost(args[0]);
                SpikeClient.setPort(Integer.parseInt(args[1]));
            }
            else
            {
                System.out.println("Error, not enough argments specified");
                System.exit(-1);
            }
            client = SpikeClient.getInstance();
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
