package edu.belsavel.aladin;

import cds.aladin.Aladin;
import cds.tools.VOApp;
import cds.tools.VOObserver;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class used to interface with Aladin
 *
 **/

public class APTEmbedAladin
{
    private static final Logger LOGGER = Logger.getLogger(APTEmbedAladin.class.getName());

    // Lazily started so `Aladin.launch` is only called when Aladin is
    // actually needed.
    private static volatile Aladin fAladin;
    /**
     * Guards only the first launch; once fAladin is set, reads go through the volatile field
     * without taking this lock.
     */
    private static final Object fAladinLock = new Object();

    /**
     * Force-start Aladin. Callers that want Aladin ready up front
     * call this; otherwise the first call into any
     * other public method bootstraps it automatically.
     */
    public static void ensureAladin() {
        getAladin();
    }

    /**
     * Save Aladin's preferences if Aladin was started. No-op if Aladin
     * was never launched. Errors during saveConfig are logged, not thrown,
     * so shutdown is not blocked by a save failure.
     */
    public static void saveConfig() {
        // Reads the field once into a local so the null check and the call see the same instance;
        // this never launches Aladin.
        Aladin local = fAladin;
        if (local == null) {
            return;
        }
        // Catches Throwable, including Errors, so no failure inside Aladin escapes to the shutdown
        // caller.
        try {
            // saveConfig is protected in the Aladin release the program runs with.
            Method lSaveConfig = Aladin.class.getDeclaredMethod("saveConfig");
            lSaveConfig.setAccessible(true);
            lSaveConfig.invoke(local);
        }
        catch (Throwable t) {
            LOGGER.log(Level.WARNING, "Aladin saveConfig failed during shutdown", t);
        }
    }

    /**
     * Double-checked locking. The fast path returns without locking after startup, and the second
     * check under the lock makes concurrent first callers share one launch. This relies on fAladin
     * being volatile so other threads see a fully built instance.
     */
    private static Aladin getAladin() {
        Aladin local = fAladin;
        if (local != null) {
            return local;
        }
        synchronized (fAladinLock) {
            if (fAladin == null) {
                fAladin = startAladin();
            }
            return fAladin;
        }
    }

    private static Aladin startAladin() {
        // Optional Aladin glu file override. When the
        // system property is set, append "-glufile=<path>" to
        // Aladin's command line to use a user-supplied menu
        // definition.
        // Launch APT with -Dapt.aladin.glufile=/path/to/Aladin.glu
        // to turn it on.
        String lArgs = "-nobanner -from=APT -noreleasetest -nosamp";
        String lGlufile = System.getProperty("apt.aladin.glufile");
        if (lGlufile != null) {
            lArgs = lArgs + " -glufile=" + lGlufile;
            System.out.println("Aladin using user-specified glufile: "
                    + lGlufile);
        }
        // Aladin's own image and catalogue servers may be out of reach; with
        // -Dapt.aladin.local=true it starts without them (Aladin's -local).
        if (Boolean.getBoolean("apt.aladin.local")) {
            lArgs = lArgs + " -local";
        }
        // Runs only under fAladinLock. If launch throws, fAladin stays null and the next caller
        // tries again.
        return Aladin.launch(lArgs);
    }

    /**
     * Instances hold no state; every instance works on the one static Aladin.
     */
    public APTEmbedAladin()
    {
    }

    /**
     * Executes iCommand in Aladin and returns the result string. See the Aladin
     * Java API reference manual for commands.
     */
    public String execCommand(String iCommand)
    {
        // Like every instance method, this goes through getAladin. The first such call blocks
        // until Aladin.launch returns.
        return getAladin().execCommand(iCommand);
    }

    /**
     * Adds iObserver and selects only messages corresponding to iEventMask. See
     * the constants in VOObserver for possible masks.
     *
     * @param iObserver an object with an update() method to be
     * notified of events
     * @param iEventMask to select specific messages e.g. when a VOTable
     * selection is made
     */
    public void addObserver(VOObserver iObserver,
                            int iEventMask)
    {
        getAladin().addObserver(iObserver,
                                iEventMask);
    }

    /**
     * Retrieves a FITS image with ID = iDataID in Aladin and returns it as an
     * InputStream. It can be null if there are any problems.
     *
     * @param iDataID a string like "IMAGE/ACS-WFC", or
     * "VIEW/CYGNUS:647-Halpha-D",..
     * @return InputStream
     */
    public InputStream getFITS(String iDataID)
    {
        return getAladin().getFITS(iDataID);
    }

    /**
     * Retrieves a VOTable with ID = iDataID in Aladin and returns it as an
     * InputStream. It can be null if there are any problems.
     *
     * @param iDataID a string like "OBS/ACS-WFC", or
     * "SIMBAD"
     * @return InputStream
     */
    public InputStream getVOTable(String iDataID)
    {
        return getAladin().getVOTable(iDataID);
    }

    /**
     * Passes a fits stream to Aladin it will return an id for the item in
     * aladin. See API document for details.
     *
     * @param iIn stream containing the data
     * @param iLabel is a description and/or an identifier
     * @return rid the identifier...
     */
    public String putFITS(InputStream iIn,
                          String iLabel)
    {
        return getAladin().putFITS(iIn,
                                   iLabel);
    }

    /**
     * Passes a votable stream to Aladin it will return an id for the object in
     * aladin o an error if something went wrong.
     *
     * @param iIn inputstream containing the data
     * @param iLabel is a description and/or an identifier
     * @return object id
     */
    public String putVOTable(InputStream iIn,
                             String iLabel)
    {
        return getAladin().putVOTable(iIn,
                                      iLabel);
    }

    /**
     * Passes a votable stream to the votableFrame so it can look like it was
     * transferred via SAMP. This means you have to pass in an application name
     * which has some level of uniqueness. It will return an id for the object
     * in aladin o an error if something went wrong.
     *
     * @param iApp the application name via which the data is sent
     * @param iIn inputstream containing the data
     * @param iLabel is a description and/or an identifier
     * @return object id
     */
    public String putVOTable(VOApp iApp,
                             InputStream iIn,
                             String iLabel)
    {
        return getAladin().putVOTable(iApp,
                                      iIn,
                                      iLabel);
    }

    /**
     * Passes an array of object ids to select in a VOFrame
     *
     * @param iOids an array of object id's e.g. hen3-265
     */
    public void selectVOTableObject(String[] iOids)
    {
        getAladin().selectVOTableObject(iOids);
    }

    /**
     * Makes the Aladin interface visible or not
     *
     * @param iVisible boolean on off
     */
    public void setVisible(boolean iVisible)
    {
        getAladin().setVisible(iVisible);
    }

    /**
     * Passes an array of object ids to the first VOFrame checking to see if we
     * have any. The object is from aladin SIMBAD IDs
     *
     * @param iOids an array of object id's e.g. hen3-265
     */
    public void showVOTableObject(String[] iOids)
    {
        getAladin().showVOTableObject(iOids);
    }
}
