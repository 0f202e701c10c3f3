package edu.belsavel.aladin;

import cds.aladin.Aladin;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.astrogrid.samp.Message;
import org.astrogrid.samp.Metadata;
import org.astrogrid.samp.Response;
import org.astrogrid.samp.client.ClientProfile;
import org.astrogrid.samp.client.DefaultClientProfile;
import org.astrogrid.samp.client.HubConnection;
import org.astrogrid.samp.client.SampException;
import org.astrogrid.samp.xmlrpc.StandardClientProfile;
import org.astrogrid.samp.xmlrpc.XmlRpcKit;

/**
 * Uses SAMP to feed commands to a running Aladin application, and executes a
 * list of commands in a non-interactive Aladin and returns the exit status.
 *
 */
public class AladinScriptExecutor
{
    /**
     * Returned by executeAladinScript when no exit status was obtained, because the process failed
     * to start or the wait was interrupted.
     */
    public static final int EXEC_FAILURE = -123;
    public static final int INTERNAL_FAILURE = -124;

    /**
     * Relative to the working directory. Used when Aladin is not loaded from a .jar or its
     * location is not a valid URI.
     */
    private static final String DEFAULT_ALADIN_JAR_PATH = "Libraries/Aladin/Aladin.jar";

    private HubConnection fConnection = null;
    private String fAladinClientId = null;
    private Process fAladinProcess = null;
    private ProcessReader fErrReader = null;
    private ProcessReader fOutReader = null;
    private XmlRpcKit fXmlrpc = null;

    /**
     * Starts an Aladin process which notifies us via SAMP when it is ready to
     * receive scripting commands.
     *
     */
    public boolean startAladinWithSamp()
    {
        boolean lSucceeded = false;
        // Delete any existing SAMP file to force a new one to be made
        String lSampFileName = System.getProperty("user.home") + "/.samp";
        File lSampFile = new File(lSampFileName);
        // The delete result is ignored; a missing file is fine.
        lSampFile.delete();

        String lAladinJarPath = getAladinJarPath();
        try
        {
            // Use the java we are running with for consistency
            String[] lExecCommand = withLocalOption(System.getProperty("java.home") + "/bin/java", "-jar", lAladinJarPath, "-nogui");
            // Starts a separate JVM without a GUI. Unlike executeAladinScript, SAMP is left
            // enabled so commands can be sent later.
            fAladinProcess = Runtime.getRuntime().exec(lExecCommand);
            // Check the output for a matching reg. exp.
            fOutReader = new ProcessReader(fAladinProcess, fAladinProcess.getInputStream(), ProcessReader.StreamType.stdout, ".*Aladin is waiting.*");
            // The stdout reader must be running before waitForRegExp, since only it can signal the
            // match. Both streams are drained so the child never stalls on a full pipe.
            fOutReader.start();
            fErrReader = new ProcessReader(fAladinProcess, fAladinProcess.getErrorStream(), ProcessReader.StreamType.stderr, null);
            fErrReader.start();

            // Wait for 15 sec. to see startup message
            String lFoundRegExp = fOutReader.waitForRegExp(15 * 1000);

            // Null means the startup line did not appear within 15 s. The process is left running
            // and false is returned.
            if(lFoundRegExp !=  null)
            {
                fXmlrpc = XmlRpcKit.getInstance();
                ClientProfile profile;
                // With no XML-RPC kit, the default SAMP profile is used.
                if (fXmlrpc == null)
                {
                    profile = DefaultClientProfile.getProfile();
                }
                else
                {
                    profile = new StandardClientProfile(fXmlrpc);
                }
                // The code compiles with only an IOException handler, so SAMP registration
                // failures land in the handler below.
                fConnection = profile.register();
                Metadata meta = new Metadata();
                meta.setName("AladinScriptExecutor");
                meta.setDescriptionText("Sends Aladin commands via SAMP");
                fConnection.declareMetadata(meta);
                // Success requires some client subscribed to script.aladin.send.
                fAladinClientId = findAladinClientId(fConnection);
                if(fAladinClientId != null) {
                    lSucceeded = true;
                }
            }
        }
        catch (IOException e)
        {
            System.err.println("Error creating Aladin process: " + e);
            e.printStackTrace();
        }
        return lSucceeded;

    }

    /**
     * Up to 5 attempts with a 500 ms pause after each miss, about 2.5 s at most. After a
     * SampException the next attempt follows without a pause.
     */
    private String findAladinClientId(HubConnection iConnection)
    {
        // Retry a few times, pausing between attempts, until Aladin registers.
        String lAladinClientId = null;
        int lTries = 0;
        // The post-increment compares before counting, so attempts run with lTries 0 to 4.
        while(lAladinClientId == null && lTries++ < 5) {
            try
            {    
                Map<String, Object> lClientMap = iConnection.getSubscribedClients("script.aladin.send");
                Set<Map.Entry<String, Object>> lClientSet = lClientMap.entrySet();
                synchronized (lClientMap) {
	                Iterator<Map.Entry<String, Object>> lIter = lClientSet.iterator();
	                // Only the first subscriber is taken; any other client with the same
	                // subscription is ignored.
	                if(lIter.hasNext()) {
	                    Map.Entry<String, Object> lClient = lIter.next();
	                    lAladinClientId = lClient.getKey();
	                    //If there is another client with this capability - hopefully not - ignore it.
	                }
                }
	            if(lAladinClientId == null) {
	                Thread.sleep(500);
	            }
            }
            catch (SampException e)
            {
                System.err.println("SampException trying to find Aladin client: " + e);
            }
            catch (InterruptedException e)
            {
                // Don't really care!
            }
        }
        return lAladinClientId;
    }

    /**
     * Sends a command to a running SAMP compliant Aladin application
     *
     * @param iCommand an Aladin command
     * @throws SampException
     */
    public void notifyAladin(String iCommand) throws SampException
    {
        // Requires a successful startAladinWithSamp, which sets fConnection and fAladinClientId.
        // notify expects no response.
        Message lMsg = createAladinCommandMessage(iCommand);
        fConnection.notify(fAladinClientId, lMsg);
    }

    private Message createAladinCommandMessage(String iCommand)
    {
        // The message carries exactly one parameter, "script", holding the command text.
        HashMap<String, String> lParamMap = new HashMap<>(1);
        lParamMap.put("script", iCommand);
        Message lMsg = new Message("script.aladin.send", lParamMap);
        return lMsg;
    }

    /**
     * Sends a command to a running SAMP compliant Aladin application and waits
     * iTimeout seconds for a response.
     *
     * @param iCommand an Aladin command
     * @return Aladin response, or a string indicating that no response was
     * detected.
     * @throws SampException
     */
    public String sendAladinCmd(String iCommand, int iTimeout) throws SampException
    {
        String lResponseString = "no response detected";
        Message lMsg = createAladinCommandMessage(iCommand);
        // iTimeout is in seconds. A result lacking a String under script.result yields the default
        // text above.
        Response lResponse = fConnection.callAndWait(fAladinClientId, lMsg, iTimeout);
        Map lResult = lResponse.getResult();
        Object o = lResult.get("script.result");
        if(o instanceof String) {
            lResponseString = (String)o;
        }
        return lResponseString;

    }

    /**
     * Sends a command to a running SAMP compliant Aladin application and waits
     * 120 seconds for a response.
     *
     * @param iCommand an Aladin command
     * @return Aladin response, or a string indicating that no response was
     * detected.
     * @throws SampException
     */
    public String sendAladinCmd(String iCommand) throws SampException
    {
        // Same as the two-argument form with a 120 second timeout.
        return(sendAladinCmd(iCommand, 120));
    }

    /**
     * Destroys the Aladin process, and blocks until it exits, returning its
     * completion status.
     *
     * @return Aladin process completion status. 0 is normal.
     */
    public int quitAladin()
    {
        // Stays 0 if the wait is interrupted. Requires fAladinProcess to have been started.
        int lAladinCompletionStatus = 0;
        try
        {
            // destroy comes first; otherwise waitFor would block until Aladin exits on its own.
            fAladinProcess.destroy();
            lAladinCompletionStatus = fAladinProcess.waitFor();
        }
        catch (InterruptedException e)
        {
            System.err.println("Interrupted exception waiting for Aladin process: " + e);
        }
        return lAladinCompletionStatus;
    }

    /**
     * Creates a temporary file with the passed commands, and then executes the
     * commands in a non-interactive Aladin.
     *
     * @param iCommands a list of Aladin commands
     * @return the exit status code of the Aladin process.
     */
    public static int executeAladinScript(List<String> iCommands)
    {
        // Stays EXEC_FAILURE unless waitFor returns a status.
        int lRetVal = EXEC_FAILURE;

        String lAladinJarPath = getAladinJarPath();

        File lCommandFile = makeCommandFile(iCommands);

        try
        {
            // Use the java we are running with for consistency
            String[] lExecCommand = withLocalOption(System.getProperty("java.home") + "/bin/java", "-jar", lAladinJarPath, "-nogui", "-nosamp", lCommandFile.getCanonicalPath());
            Process p = Runtime.getRuntime().exec(lExecCommand);
            // Both streams are drained so the script run cannot stall on a full pipe buffer.
            new ProcessReader(p, p.getInputStream(), ProcessReader.StreamType.stdout, null).start();
            new ProcessReader(p, p.getErrorStream(), ProcessReader.StreamType.stderr, null).start();
            // Blocks with no timeout until the script ends.
            lRetVal = p.waitFor();
        }
        catch (IOException e)
        {
            System.err.println("Error creating Aladin process: " + e);
            e.printStackTrace();
        }
        catch (InterruptedException e)
        {
            System.err.println("Interrupted exception waiting for Aladin process: " + e);
        }
        finally
        {
            // The temporary script is removed whether the run succeeded, failed or was
            // interrupted.
            lCommandFile.delete();
        }
        return lRetVal;
    }

    /**
     * The command, with Aladin's -local option after its options when -Dapt.aladin.local=true:
     * Aladin's own servers may be out of reach, as for the embedded Aladin (APTEmbedAladin).
     */
    private static String[] withLocalOption(String... iCommand)
    {
        if (!Boolean.getBoolean("apt.aladin.local"))
        {
            return iCommand;
        }
        List<String> lCommand = new ArrayList<>(List.of(iCommand));
        lCommand.add(4, "-local");
        return lCommand.toArray(new String[0]);
    }

    private static File makeCommandFile(List<String> iCommands)
    {
        File lCommandFile = null;
        try
        {
            // One command per line in a temporary file with the .ajs suffix.
            lCommandFile = File.createTempFile("AladinCmdFile", ".ajs");
            PrintWriter lWriter = new PrintWriter(lCommandFile);
            for (String lLine : iCommands)
            {
                lWriter.println(lLine);
            }
            // close flushes the commands to disk before Aladin reads the file.
            lWriter.close();
        }
        catch (IOException e)
        {
            System.err.println("Unable to create Aladin input command script: " + e);
        }
        return lCommandFile;
    }

    /**
     * Turns the code-source location of the Aladin class into a filesystem path.
     */
    private static String getAladinJarPath()
    {
        try
        {
            String lAladinJarPath = Aladin.class.getProtectionDomain().getCodeSource().getLocation().toURI().normalize().getPath();
            AladinToolMessage.debugMsg("Aladin class is located in jar: " + lAladinJarPath);
            // When the class location does not look like a jarfile,
            // fall back to a relative path.
            if(!lAladinJarPath.endsWith(".jar")) {
                lAladinJarPath = DEFAULT_ALADIN_JAR_PATH;
            }
            // If the first chars are a slash, followed by a
            // drive letter, then remove the slash.
            else if (lAladinJarPath.substring(2, 3).equals(":"))
            {
                AladinToolMessage.debugMsg("Removing leading slash.");
                // e.g. "/C:/apps/Aladin.jar" has ':' at index 2 and becomes "C:/apps/Aladin.jar".
                lAladinJarPath = lAladinJarPath.substring(1);
            }
            return lAladinJarPath;

        }
        catch (URISyntaxException e)
        {
            // A location that is not a valid URI falls back to the relative default.
            return DEFAULT_ALADIN_JAR_PATH;
        }
    }
}
