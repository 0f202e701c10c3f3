package gov.nasa.gsfc.util;

import edu.belsavel.util.view.TinaOptionPane;

import gov.nasa.gsfc.util.resources.DataContainer;
import gov.nasa.gsfc.util.resources.DataContainerChangeEvent;
import gov.nasa.gsfc.util.resources.DataContainerChangeListener;
import gov.nasa.gsfc.util.resources.InvalidTypeConversionException;
import gov.nasa.gsfc.util.resources.ResourcedFrame;
import gov.nasa.gsfc.util.resources.Resources;
import gov.nasa.gsfc.util.resources.XMLResourcesReader;
import gov.nasa.gsfc.util.resources.XMLResourcesWriter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/** 
 * Provides a simple mechanism for accessing/changing preferences objects 
 * easily via a single pop-up window.  This class can read in 
 * Resources objects for an arbitrary number of Preferences objects, adding 
 * in an each.  The preferences Resources objects may then be accessed later 
 * by applications via the Resources objects.  
 */
public class PreferenceManager
{
    /**
     * Appended to the user.home path to form the root directory for local preference files, for
     * example "/home/u" gives "/home/u/.Preferences".
     */
    protected static final String sPreferencesDir = ".Preferences";

    /**
     * Every map here is keyed by preference name. Only preferences added with a panel appear in
     * fPreferencePanels, and each of those also has a tab titled with its name.
     */
    protected Hashtable<String,BasePreferencePanel> fPreferencePanels =
        new Hashtable<String,BasePreferencePanel>();
    /**
     * Holds listeners registered before their preference existed. Only LoadThread moves them onto
     * a preference, so a preference added directly through addPreference never picks them up.
     */
    protected Hashtable<String,Vector<DataContainerChangeListener>> fPendingListeners =
        new Hashtable<String,Vector<DataContainerChangeListener>>();
    protected Hashtable<String,DataContainer> fPreferenceResources =
        new Hashtable<String,DataContainer>();
    protected JTabbedPane fTabbedPane = null;
    protected ResourcedFrame fMainFrame = null;
    protected JMenuBar fMenuBar = null;

    protected String fUserHomeDir = null;

    protected JMenuItem fSaveMenuItem;
    protected JMenuItem fLoadMenuItem;
    /**
     * Starts true and is set false when the home directory cannot be set up or a local read or
     * write fails. Nothing shown sets it back to true, so after one failure local files are
     * skipped for the rest of the run.
     */
    protected boolean fHasPrivileges;
    protected XMLResourcesReader fRemoteReader = new XMLResourcesReader();
    protected XMLResourcesReader fLocalReader = new XMLResourcesReader();
    protected XMLResourcesWriter fLocalWriter = new XMLResourcesWriter();
    protected String fSeparator;

    /**
     * Only the most recent load is tracked. A thread started by an earlier loadPreferences call is
     * not waited for.
     */
    private Thread fLoadThread = null; // kept so callers can wait until
    // the preferences have been loaded before they are returned.

    /**
     * The singleton pattern used to ensure that only one 
     * PreferenceManager object is ever instantiated.
     */
    protected static PreferenceManager sInstance = 
        new PreferenceManager();


    /**
     * Constructs the PreferenceManager.
     */
    protected PreferenceManager() {
        fHasPrivileges = true;

        fTabbedPane = new JTabbedPane();

        fTabbedPane.setSize(400,500);

        // A SecurityException from getProperty, or any failure in setRootDir, clears
        // fHasPrivileges so that local files are never read or saved.
        try {
            // check to see if the user has write privileges in their
            // home directory
            fUserHomeDir = System.getProperty("user.home");
            fUserHomeDir = fUserHomeDir 
            + "/" + 
            sPreferencesDir;

            fLocalReader.setRootDir(fUserHomeDir);
            fLocalWriter.setRootDir(fUserHomeDir);
        }
        catch (Exception e)
        {
            fHasPrivileges = false;
        }
    }


    /**
     * Builds the preferences frame with its menu, tabs and buttons.
     */
    protected void initMainFrame()
    {
        // Called lazily from setVisible. Until then fMainFrame is null, so getManagerTitle and
        // setManagerTitle need the frame to have been shown once.
        fMainFrame = new ResourcedFrame();

        fMainFrame.setTitle("APT Preferences");

        fMainFrame.addWindowListener(
            new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    // Closing the window asks whether to apply panels that differ from their
                    // containers, instead of silently discarding them.
                    validateBeforeCancelPreferenceManager();
                    fMainFrame.setVisible(false);
                }
            });

        fMainFrame.getContentPane().setLayout(new BorderLayout());

        // Shared by the Close menu item and the Cancel button. It refills the panels from their
        // containers, discarding unapplied edits.
        ActionListener cancelAction = new ActionListener()
        { 
            public void actionPerformed(ActionEvent e)
            {
                cancelPreferencePanelChanges();
                fMainFrame.setVisible(false);
            }
        };

        fMenuBar = new JMenuBar();
        JMenu menu = new JMenu("File");
        
        // load
        menu.add(fLoadMenuItem = new JMenuItem("Load"));

        fLoadMenuItem.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    reloadPreferences();
                }
            });

        // save
        menu.add(fSaveMenuItem = new JMenuItem("Save"));

        fSaveMenuItem.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    savePreferences();
                }
            });

        // close
        JMenuItem item2;
        menu.add(item2 = new JMenuItem("Close"));

        item2.addActionListener(cancelAction);

        fMenuBar.add(menu);

        fMainFrame.getContentPane().add(fTabbedPane, BorderLayout.CENTER);

        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new BorderLayout());

        JPanel buttonPanel = new JPanel();
        GridLayout gridLayout = new GridLayout();
        gridLayout.setHgap(10);
        buttonPanel.setLayout(gridLayout);

        JButton okButton = new JButton("OK");

        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Apply runs on a background thread, so the frame may hide before the containers
                // are updated.
                applyPreferencePanelChanges();
                fMainFrame.setVisible(false);
            }
        });

        okButton.setMargin(new Insets(1, 1, 1, 1)); 

        JButton applyButton = new JButton("Apply");

        applyButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) 
            {
                applyPreferencePanelChanges();
            }
        });

        applyButton.setMargin(new Insets(1, 1, 1, 1)); 

        JButton cancelButton = new JButton("Cancel");
        cancelButton.setMargin(new Insets(1, 1, 1, 1)); 
        cancelButton.addActionListener(cancelAction);

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(applyButton);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));

        JPanel buttonPanel2 = new JPanel();
        
        buttonPanel2.setLayout(new FlowLayout(FlowLayout.RIGHT));

        buttonPanel2.add(buttonPanel);
        bottomPanel.add(buttonPanel2, BorderLayout.NORTH);

        fMainFrame.getContentPane().add(bottomPanel, BorderLayout.SOUTH);

        fMainFrame.renameFrameResource("PreferenceManagerFrame");
        fMainFrame.initFrameWithResource(0,0,350,550);

        WindowManager.registerWindow(fMainFrame);
    }


    /** 
     *  Returns the singleton instance of the PreferencesManager.
     *  
     *  @return The PreferencesManager instance which may be used to Add, 
     *      Remove, access, and externalize the controller preferences.
     */
    public static PreferenceManager getInstance()
    {
        return sInstance;
    }


    /**
     *  Shows the preference manager or hides if depending on the 
     *  parameter.
     *  
     *  @param    flag    True to display the PreferencesManager; False 
     *      to hide.
     */
    public void setVisible(boolean flag)
    {
        // The frame is built on first use, so the static singleton can exist without creating any
        // window.
        if (fMainFrame == null)
        {
            initMainFrame();
        }

        fMainFrame.setVisible(flag);
    }


    /**
     *  Adds a preference object to the PreferencesManager with an 
     *  associated BasePreferncesPanel that will be used to allow the 
     *  Resources within the preference object to be modified.
     *  
     *  @param    prefName    The name used to reference this 
     *      preferences object.
     *  @param    prefResource    The actual Resources to be referenced.  
     *  @param    prefPanel    The optional BasePreferencesPanel to be 
     *      used in modifying the preference object.  If not specified, 
     *      the preference object may still be accessed, but will not be 
     *      modifiable via the PreferencesManager GUI.
     */
    public void addPreference(String prefName, DataContainer prefResource, 
        BasePreferencePanel prefPanel)
    {
        // A null name or resource throws. A duplicate name keeps the first registration and only
        // logs, so the new resource and its panel are both ignored.
        if (prefName != null && prefResource != null)
        {
            if (!fPreferenceResources.containsKey(prefName))
            {
                fPreferenceResources.put(prefName, prefResource);

                if (prefPanel != null)
                {
                    // The tab title must equal prefName, because removePreference finds the tab
                    // again by that title.
                    JScrollPane scrollPanel = new JScrollPane(prefPanel);
                    scrollPanel.setBorder(null);
                    // The panel is bound to its container before it becomes visible as a tab.
                    prefPanel.setPreferenceDataContainer(prefResource);
                    fPreferencePanels.put(prefName, prefPanel);
                    fTabbedPane.addTab(prefName, scrollPanel);
                    fTabbedPane.validate();
                }
            }
            else
            {
                gov.nasa.gsfc.util.MessageLogger.getInstance().writeDebug(
                    this, "The PreferencesManager already had a preference " +
                    "named: " + prefName + ".  The new preference will be " +
                    "ignored");
            }
        }
        else
        {
            throw new IllegalArgumentException(
                "Preference objects can not have null names or resource values");
        }
    }


    /** 
     *  Removes a preference from the PreferencesManager, along with its 
     *  tab if it has a panel.  If prefName does not exist in the 
     *  manager, nothing is done.
     *  
     *  @param    prefName    The reference name of the Resources preference 
     *      to be removed.
     */
    public void removePreference(String prefName)
    {
        // Hashtable rejects null keys, so a null name throws NullPointerException. Queued pending
        // listeners for the name are left in place.
        fPreferenceResources.remove(prefName);

        if (fPreferencePanels.containsKey(prefName))
        {
            // get the index of the tab in the tabbed pane
            int index = fTabbedPane.indexOfTab(prefName);

            if (index >= 0)
            {
                fTabbedPane.removeTabAt(index);
            }

            fPreferencePanels.remove(prefName);
            fTabbedPane.validate();
        }
    }


    /**
     *  Returns true if the PreferencesManager contains the preference 
     *  associated with the name parameter.
     *
     *  @param    prefName     A <code>String</code> specifying the 
     *      name of the preference to be verified.
     *  @return   boolean  A <code>boolean</code> indicating True if the 
     *      preference exists; False otherwise.
     */
    public boolean contains(String prefName)
    {
        return fPreferenceResources.containsKey(prefName);
    }


    /**
     *  Returns the DataContainer associated with a preference as specified 
     *  by the name parameter.  If the preference does not exist, null is 
     *  returned.  Note that the preference must have first been added.  
     *  Look at addPreference() for further clarification.
     *
     *  @param    prefName        A <code>String</code> specifying the 
     *      name of the preference desired.
     *  @return   A <code>DataContainer</code> reference to the
     *      desired preference.
     */
    public DataContainer getPreference(String prefName)
    {
        // Blocks the caller until the latest load finishes. If the wait is interrupted, the
        // interruption is only printed and whatever has loaded so far is returned.
        if (fLoadThread != null && fLoadThread.isAlive()) {
            try {
                fLoadThread.join(); // ensure preferences are loaded
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return fPreferenceResources.get(prefName);
    }


    /** 
     * Updates each of the preference objects Resources with the current 
     * state of each panel in the PreferencesManager.
     */
    protected void applyPreferencePanelChanges()
    {
        // Each call starts a new thread, so two quick applies can update the same panels
        // concurrently.
        new Thread()
        {
            public void run()
            {
                Enumeration<BasePreferencePanel> panels = 
                    fPreferencePanels.elements();
                
                while (panels.hasMoreElements())
                {
                    BasePreferencePanel panel = 
                        (BasePreferencePanel)panels.nextElement();
                    
                    panel.updateDataContainer();
                }
            }
        }.start();
    }


    /** 
     * Updates each of the panels Preference resource with changes that 
     * have been made to the Resources while the PreferencesManager was 
     * visible.
     */
    protected void cancelPreferencePanelChanges()
    {
        // updatePanel refills each panel from its container, undoing edits that were never
        // applied.
        new Thread()
        {
            public void run()
            {
                Enumeration<BasePreferencePanel> panels = 
                    fPreferencePanels.elements();
                
                while(panels.hasMoreElements())
                {
                    BasePreferencePanel panel = 
                        (BasePreferencePanel)panels.nextElement();
                    
                    panel.updatePanel();
                }
            }
        }.start(); 
    }

    
    /** 
     *  Helper method for loading in the resource preferences.
     */
    protected Resources loadSinglePreferencesObject(String prefResourcesStr,
        Resources prefResources)
    {
        // first read in the remote resources
        if (prefResources == null)
        {
            // The remote reader may return null; the check below replaces null with an empty
            // Resources.
            prefResources = 
                (Resources)fRemoteReader.readResources(
                prefResourcesStr);
        }
        else
        {
            prefResources = 
                (Resources)fRemoteReader.readResources(
                prefResourcesStr, prefResources);
        }

        if (prefResources == null)
        {
            prefResources = new Resources();
            // The empty object records its source location so that a later reload and save still
            // know which file it belongs to.
            prefResources.setDataSourceLocation(prefResourcesStr);
        }

        // now read in the local resources, which will override the
        // default resource values
        if (fHasPrivileges)
        {
            try
            {
                // set to true to prevent comments from persisting when
                // transient
                prefResources.setNoComments(true);
                // Reading into the existing object makes local values override the remote
                // defaults. The returned object replaces the reference.
                prefResources = (Resources)fLocalReader.readResources(
                    prefResourcesStr, prefResources);
                prefResources.setNoComments(false);
            }
            catch (Exception ex)
            {
                String lHomeDirName = System.getProperty("user.home");

                // The message path assumes prefResourcesStr starts with a separator, for example
                // "/home/u/.Preferences" + "/x.pref".
                TinaOptionPane.showMessageDialog(
                    null, "Unable to read the preferences file:\n" +
                    lHomeDirName + "/.Preferences" + prefResourcesStr + "\n" +
                        "All preferences will be server defaults.\n" +
                        "File may be corrupt, try deleting files in " +
                        ".Preferences and restarting APT",
                    "Read Error",
                    JOptionPane.ERROR_MESSAGE);
                // After one unreadable local file, the remaining preferences load with defaults
                // only, and savePreferences does nothing.
                fHasPrivileges = false;
            }
        }
        else
        {
            fHasPrivileges = false;
        }

        return prefResources;
    }

    
    /**
     *  Loads the preference panels in the PreferenceManager from a 
     *  preferences Resources file and associates the panels with the 
     *  references within that file.  Loading runs in a separate thread.
     *  
     *  @param    prefFile   The location, relatie to the jar files, 
     *      of the file that holds the preferences information.
     */
    public synchronized void loadPreferences(String prefFile)
    {
        // Each call replaces fLoadThread. A load still running from an earlier call continues but
        // is no longer waited for by getPreference or listener methods.
        fLoadThread = new LoadThread(prefFile);
        fLoadThread.start();
    }

    class LoadThread extends Thread {
      String tPrefFile;

      LoadThread(String preferencesFile)
      {
            tPrefFile = preferencesFile;
      }
            
      public void run() 
      {                    
        // This locks the LoadThread object, not the manager, so it does not exclude the
        // synchronized manager methods.
        synchronized (this) 
        {
            Resources prefListResource = null;

            // read in the list of preferences first
            prefListResource = (Resources)fRemoteReader.
                readResources(tPrefFile);

            // The list file is expected to hold a "Preferences" vector of Resources. Each one has
            // "prefName", "prefResource" and optionally "prefPanel".
            if (prefListResource.containsDataKey("Preferences"))
            {
                try
                {
                    Vector prefList = 
                        prefListResource.getDataValueAsVector("Preferences");

                    // get the preferences from the resources
                    Enumeration prefElements = prefList.elements();

                    while (prefElements.hasMoreElements())
                    {
                        Resources prefElement = 
                            (Resources)prefElements.nextElement();

                        // A failure in one entry is logged and skipped, and the remaining entries
                        // still load.
                        try
                        {
                            String prefName = 
                                prefElement.getDataValueAsString("prefName");
                            String prefResourcesStr = 
                                prefElement.getDataValueAsString("prefResource");
                            
                            Resources prefResources = loadSinglePreferencesObject(
                                prefResourcesStr, null);

                            if (fPendingListeners.containsKey(prefName))
                            {
                                Vector listeners = 
                                    (Vector)fPendingListeners.get(prefName);
                                listeners.removeElement(prefName);
                            
                                for (int i = 0; i < listeners.size(); i++)
                                {
                                    // Queued listeners are attached before addPreference publishes
                                    // the preference. The event below then gives them the initial
                                    // values, the same event addPreferenceListener sends.
                                    prefResources.addDataContainerChangeListener(
                                        (DataContainerChangeListener)listeners.
                                        elementAt(i));
                                }

                                prefResources.fireDataContainerChangeEvent(
                                    new DataContainerChangeEvent(
                                        prefResources, null, null, null, 
                                        (byte) 1));
                            }

                            BasePreferencePanel prefPanel = null;

                            if (prefElement.containsDataKey("prefPanel"))
                            {
                                // load the panel from the fully qualified class 
                                // name specified in prefPanel and associate it
                                Class prefClass = 
                                    prefElement.getDataValueAsClass("prefPanel");

                                // Class.newInstance requires a public no-argument constructor. Any
                                // failure is caught per entry.
                                prefPanel = (BasePreferencePanel)prefClass.
                                    newInstance();
                            }

                            addPreference(prefName, prefResources, prefPanel);
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                            MessageLogger.getInstance().writeError("PreferencesManager", "Exception: " + ex.toString());
                        }
                    }
                }
                catch (InvalidTypeConversionException ex)
                {
                    ex.printStackTrace();
                    MessageLogger.getInstance().writeError("PreferencesManager", "Exception: " + ex.toString());
                }
            }
        }
            }
    }


  /**
   *  Stores the preferences the user has changed into a local file in 
   *  their home directory.
   */
    public void savePreferences()
    {
        // Writes every registered preference, including ones without a panel, under the writer's
        // root directory.
        if (fHasPrivileges && (fUserHomeDir != null))
        {
            if (fHasPrivileges)
            {
                        try
                        {
                            Enumeration<DataContainer> elems = fPreferenceResources.elements();

                            while (elems.hasMoreElements()) {
                                DataContainer prefObj = (DataContainer)elems.nextElement();

                                // Every container must be a Resources. Any exception, including a
                                // ClassCastException, stops the remaining writes and disables
                                // further saves.
                                fLocalWriter.writeResources((Resources)prefObj);
                            }
                        }
                        catch (Exception ex)
                        {
                            String lHomeDirName = System.getProperty("user.home");
                            
                            TinaOptionPane.showMessageDialog(
                                null, "Unable to write the preferences file in:\n" +
                                lHomeDirName + ".Preferences/" + "\n" +
                                    "File may be corrupt, try deleting files in " +
                                    ".Preferences and restarting APT",
                                "Write Error",
                                JOptionPane.ERROR_MESSAGE);
                            fHasPrivileges = false;
                        }
            }
        }
    }


    /** 
     * Method reloadPreferences reloads the preferences from the last 
     * saved state.
     */
    protected void reloadPreferences()
    {
        // The values are copied on the caller's thread, so adding or removing preferences during
        // the reload does not affect which objects are reread.
        final Vector vec = new Vector(fPreferenceResources.values());

        new Thread() 
        {
            public void run() 
            {
                Enumeration elems = vec.elements();

                while (elems.hasMoreElements()) {
                    Resources prefObj = (Resources)elems.nextElement();

                    // Rereading into the same object keeps the references held by panels and
                    // listeners valid. The beginUpdate and endUpdate calls bracket the whole
                    // reread.
                    prefObj.beginUpdate();

                    loadSinglePreferencesObject(prefObj.
                        getDataSourceLocation(), prefObj);

                    prefObj.endUpdate();
                }
            }
        }.start();
    }

    /*
     * Method validateBeforeCancelPreferenceManager is called everytime the 
     * window is exited.  First it checks to see if all panels are up to 
     * date.  If so updatePanel() is called for all of the panels.
     * Otherwise the user is asked if changes need to be applied.  If 
     * they are, updateDataContainer() is called for all of the panels.
     * Otherwise updatePanel() is called for all of the panels.
     */
    protected void validateBeforeCancelPreferenceManager()
    {
        boolean notUpToDate = false;

        // The loop stops at the first panel that is not up to date; one is enough to prompt the
        // user.
        Enumeration<BasePreferencePanel> panels = fPreferencePanels.elements();
               
        while (panels.hasMoreElements())
        {
            BasePreferencePanel panel = panels.nextElement();

            if (!panel.isUpToDate())
            {
                notUpToDate = true;
                break;
            }
        }

        if (notUpToDate)
        {
            int check = TinaOptionPane.showConfirmDialog(null, "Would you like to apply your \nchanges before exiting?", "Exiting Preferences Manager...", JOptionPane.YES_NO_OPTION);

            if (check == JOptionPane.YES_OPTION)
            {
                applyPreferencePanelChanges();
            }
            else
            {
                // Any answer other than YES, including closing the dialog, discards the edits.
                cancelPreferencePanelChanges();
            }
        }
        else
        {
            // Even when every panel is up to date, the panels are refreshed from their containers.
            cancelPreferencePanelChanges();
        }
    }


    /**
     *  Adds a <code>DataContainerChangeListener</code> to the 
     *  specified preference.  If the preference does not exist yet, the 
     *  listener is queued until the preference has been loaded.
     *  
     *  @param    prefName    The name of the preference to be 
     *      associated with the listener.
     *  @param    tprefListener    The listener to be added to the 
     *      preference.
     */
    public void addPreferenceListener(String prefName, 
        final DataContainerChangeListener tprefListener)
    {
        final String tprefName = prefName;
        final DataContainerChangeListener prefListener = tprefListener;
        // The work runs off the caller's thread so the caller never blocks on the load. The
        // listener may therefore be attached only after this method returns.
        new Thread()
        {
            public void run()
            {
                if (fLoadThread != null && fLoadThread.isAlive()) {
                    try {
                        fLoadThread.join(); // ensure preferences are loaded
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }                    
                }
                if (contains(tprefName))
                {
                    Resources pref = 
                        (Resources)fPreferenceResources.get(tprefName);
                    pref.addDataContainerChangeListener(prefListener);

                    // A newly attached listener immediately gets one event, so it can read the
                    // current values without waiting for a change.
                    prefListener.DataContainerChange(
                        new DataContainerChangeEvent(
                            pref, null, null, null, 
                            (byte) 1));
                }
                else
                {
                    if (!fPendingListeners.containsKey(tprefName))
                    {
                        fPendingListeners.put(tprefName, 
                            new Vector<DataContainerChangeListener>());
                    }

                    Vector<DataContainerChangeListener> listeners = 
                        (Vector<DataContainerChangeListener>)fPendingListeners.get(tprefName);

                    // Queued without duplicates. If no load ever adds this name, the listener is
                    // never attached.
                    if (!listeners.contains(prefListener))
                    {
                        listeners.addElement(prefListener);
                    }
                }
            }
        }.start();
    }


    /**
     *  Fetches the <code>String</code> title of the 
     *  <code>PreferenceManager</code> frame.
     *  
     *  @return    The <code>String</code> title.
     */
    public String getManagerTitle()
    {
        return fMainFrame.getTitle();
    }


    /**
     *  Sets the <code>String</code> title of the 
     *  <code>PreferenceManager</code> frame.
     *  
     *  @param    title     The new <code>String</code> title.
     */
    public void setManagerTitle(String title)
    {
        fMainFrame.setTitle(title);
    }


    /**
     *  Removes the specified listener from the specified preference.
     *  
     *  @param    prefName    The name of the preference whose listener 
     *      is to be removed.
     *  @param    prefListener  The listener to be removed.
     */
    public synchronized void removePreferenceListener(String prefName, 
        DataContainerChangeListener prefListener)
    {    
        // The manager lock is held while waiting for the load, so loadPreferences blocks until
        // this returns.
        if (fLoadThread != null && fLoadThread.isAlive()) {
            try {
                fLoadThread.join(); // ensure preferences are loaded
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }            
        }
        if (contains(prefName))
        {
            DataContainer pref = fPreferenceResources.get(prefName);
            pref.removeDataContainerChangeListener(prefListener);
        }
        else if (fPendingListeners.containsKey(prefName))
        {
            // A listener that is still queued is dropped from the queue, so LoadThread will not
            // attach it.
            Vector listeners = (Vector)fPendingListeners.get(prefName);

            if (listeners.contains(prefListener))
            {
                listeners.removeElement(prefListener);
            }
        }
    }


    /**
     *  Return the preference diretory, such as "/tmp/.Preferences".
     *  
     *  @return    The preference directory.
     */
    public String getPreferencesDirectory()
    {
        // The result always ends with File.separator, for example "/home/u/.Preferences" becomes
        // "/home/u/.Preferences/" on Unix.
        if (fLocalWriter.getRootDir().endsWith(File.separator))
            return fLocalWriter.getRootDir();
        return fLocalWriter.getRootDir()+File.separator;
    }



    /** 
     * Simple main method tester to verify functionality.
     */
    public static void main(String[] argv)
    {
        PreferenceManager manager = getInstance();

        // Loading runs in the background, so the frame may appear before its tabs are added.
        manager.loadPreferences("/datafiles/TestPreferencesList.pref");

        manager.setVisible(true);
    }

}
