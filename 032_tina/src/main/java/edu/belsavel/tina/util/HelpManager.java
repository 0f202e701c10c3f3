package edu.belsavel.tina.util;

import com.google.common.base.Objects;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.utilities.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.help.CSH;
import javax.help.DefaultHelpBroker;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class HelpManager {

    /**
     * Static Instance variable for singleton pattern
     */
    private static HelpManager sInstance = null;

    /* Initial capacity for the help set maps. */
    private static final int HELP_SET_NUM = 20;

    /*
     * These maps track component->help string and help string->helpset
     */
    private static final Map<Component, String> CompHelpSetMap = new WeakHashMap<>(HELP_SET_NUM);
    /**
     * Both caches are keyed by HelpSets' key, not the title, so titles mapping to one key share an
     * entry.
     */
    private static final Map<String, HelpSet> KeyHelpSetMap = new HashMap<>(HELP_SET_NUM);
    /**
     * A cached null broker still counts as present, since containsKey is what gets checked.
     */
    private static final Map<String, HelpBroker> KeyHelpBrokerMap = new HashMap<>(HELP_SET_NUM);

    /*
     * If we are dealing with a set of help that failed, we don't need to try it again.
     * This caches it, so that we are ensured that no extra work is done.
     */
    private static final Vector<String> fFailedHelpSets = new Vector<>();

    /*
     * If we are currently loading a helpset, we don't want to load it again, so keep it here until we are done.
     */
    private static final Vector<String> fPendingHelpSets = new Vector<>();

    /* Indicates whether this is running in BelsaVel mode, which has different help. */
    private static boolean sBelsavelMode = false;


    /**
     * @return the one instance of class HelpManager for the application
     */
    public static HelpManager getInstance() {
        if (sInstance == null) {
            synchronized (HelpManager.class) {
                if (sInstance == null) {
                    sInstance = new HelpManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Displays the root/home page for the specified help set
     */
    public void display(String iHelpSetTitle) {
        displayTopic("TOP", iHelpSetTitle);
    }


    /**
     *
     * @param topic the id of the help topic
     * @param iHelpSetTitle the title (keystring) of the help set
     */
    public void displayTopic(String topic, String iHelpSetTitle) {
        // The popup appears only when the topic was registered for this same help set title and
        // BelsaVel mode is off.
        if (sUnsupportedHelpTopics.containsKey(topic)
                && Objects.equal(iHelpSetTitle, sUnsupportedHelpTopics.get(topic))
                && !isBelsavelMode()) {
            displayEngineeringTopicPopup();
            return;
        }

        HelpBroker lHelpBroker = getHelpBroker(iHelpSetTitle);
        if (lHelpBroker != null) {
            try {
                // setCurrentID throws for an unknown id; fall back to "TOP". If both fail, the
                // window is shown anyway.
                lHelpBroker.setCurrentID(topic);
            } catch (Exception ex) {
                /* It is possible that the HS does not have the requested topic, so default to the top */
                helpLookupWarning(topic, iHelpSetTitle, ex);
                try {
                    lHelpBroker.setCurrentID("TOP");

                } catch (Exception exc) {
                    helpLookupWarning("TOP", iHelpSetTitle, exc);
                }
            }
            displayHelpWindow(lHelpBroker);
        }
    }

    /**
     * This will display the help message that the help topic is not supported.
     */
    private void displayEngineeringTopicPopup() {
        TinaOptionPane.showMessageDialog(null, "<html><div style=width:400px>This field is limited access (either "
            + "\"Restricted\" or "
            + "\"Available, but not Supported\"). So it is not documented in the General Observer Proposal Instructions. Please contact your "
            + "Program Coordinator or Contact Scientist for documentation if you have been directed to use this parameter.", "Limited Access Parameter", JOptionPane.INFORMATION_MESSAGE);
    }

    private void helpLookupWarning(String topic, String iHelpSetTitle, Exception ex) {
        MessageLogger.getInstance().writeWarning(this, "Exception looking up topic " + topic + " in help set " + iHelpSetTitle + ", exception=" + ex);
    }

    protected void displayHelpWindow(HelpBroker lHelpBroker) {
        lHelpBroker.setDisplayed(true);
        // This assumes the broker is a DefaultHelpBroker whose help window is a JFrame.
        JFrame lHelpWindow = (JFrame) ((DefaultHelpBroker) lHelpBroker).getWindowPresentation().getHelpWindow();
        setupWindowClosingKeys(lHelpWindow);
    }

    /**
     * Setup standard ways of closing the help window.
     */
    protected void setupWindowClosingKeys(JFrame lHelpWindow) {
        /* All windows should be closable using ESC. */
        ActionListener lClosingAction = (e) -> lHelpWindow.dispose();
        KeyStroke lEscKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW makes the key work whichever component in the help window has
        // focus. Registering again on the next display replaces the same binding.
        lHelpWindow.getRootPane().registerKeyboardAction(lClosingAction, lEscKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

        /* Also the platform's menu shortcut modifier plus W. */
        int lPlatformSpecificModifier = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        // The menu shortcut mask is Ctrl on most platforms and Command on macOS.
        KeyStroke lCmdWKey = KeyStroke.getKeyStroke(KeyEvent.VK_W, lPlatformSpecificModifier);
        lHelpWindow.getRootPane().registerKeyboardAction(lClosingAction, lCmdWKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /* Holds topics that we don't intend to support for observers. */
    private static final Map<String, String> sUnsupportedHelpTopics = new HashMap<>();

    /**
     * Registers a topic that help manager will act on if requested.
     */
    public static void unsupportedHelpTopic(String iHelpTopic, String iHelpSetTitle) {
        // One help set title per topic; registering a topic again replaces its title.
        sUnsupportedHelpTopics.put(iHelpTopic, iHelpSetTitle);
    }

    /**
     *
     * @param iComp the component to attach help function to
     * @param iHelpTopic the help id of the help topic
     * @param iHelpSetTitle the title (keystring) of the help set
     */
    @Deprecated
    public static void registerHelpTopic(Component iComp, String iHelpTopic, String iHelpSetTitle) {

        // A null topic or title leaves the component without help, silently.
        if ((iHelpTopic == null) || (iHelpSetTitle == null)) {
            return;
        }

        HelpSet lHelpSet = HelpManager.getInstance().getHelpSet(iHelpSetTitle);

        CSH.setHelpSet(iComp, lHelpSet);
        CSH.setHelpIDString(iComp, iHelpTopic);
        // A WeakHashMap is used, so this map does not keep components alive.
        CompHelpSetMap.put(iComp, iHelpSetTitle);
    }

    /**
     *
     * @param comp the component to display help for
     * @param iHelpSetName the title (keystring) of the help set for this component
     */
    public static void displayJavaHelpForComponent(Component comp, String iHelpSetName) {
        String helpID = CSH.getHelpIDString(comp);
        // Checked only with assertions on; otherwise displayTopic receives a null id.
        assert (helpID != null) : "Component wasn't registered for help";
        HelpManager lHelpMgr = getInstance();
        AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.CSH, iHelpSetName + ":" + helpID);
        lHelpMgr.displayTopic(helpID, iHelpSetName);
    }

    private HelpManager() {
    } // Defend the pattern

    private static Cursor sHelpCursor = null;

    public static Cursor getHelpCursor() {
        if (sHelpCursor == null) {
            sHelpCursor = loadHelpCursor();
        }
        return sHelpCursor;
    }

    private static Cursor loadHelpCursor() {
        /* Windows uses the gif cursor image, other platforms the png one. */
        boolean lMsWindows = System.getProperty("os.name").startsWith("Windows");
        String lCursorName = lMsWindows ? "HelpCursor.gif" : "NewHelpCursor.png";
        // The leading slash resolves the path from the classpath root.
        URL imageURL = HelpManager.class.getResource("/resources/images/" + lCursorName);

        if (imageURL != null) {
            Image cursorImage = Toolkit.getDefaultToolkit().createImage(imageURL);
            if (cursorImage != null) {
                // The hotspot is at (1, 1), near the image's top-left corner.
                return Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, new Point(1, 1), "HelpCursor");
            }
        }

        MessageLogger.getInstance().writeWarning(HelpManager.class, "Error loading custom help cursor.  Using java default");
        return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    }

    private static class HelpSetAndBroker {
        HelpSet helpset = null;
        HelpBroker helpbroker = null;
    }

    public HelpBroker getHelpBroker( String helpSetTitle ) {
        String helpkey = HelpSets.getInstance().getkey(helpSetTitle) ;
        HelpSetAndBroker lhsab = new HelpSetAndBroker() ;

        MessageLogger.getInstance().writeWarning(this, "get: Looking for help broker: " + helpkey) ;


        // Failures are only consulted on a cache miss.
        if (KeyHelpBrokerMap.containsKey(helpkey))
            lhsab.helpbroker = KeyHelpBrokerMap.get(helpkey) ;

        else { // not in the cache
            if (fFailedHelpSets.contains(helpkey))
                return null ;

            // Returns with lhsab untouched (null) when the same key is already loading on another
            // thread, so a concurrent caller gets null instead of waiting.
            addhelpsetandbroker(helpSetTitle, lhsab);

            MessageLogger.getInstance().writeDebug(this, "get: Help broker added to cache: " + helpkey);
        }

        if (lhsab.helpbroker == null)
            MessageLogger.getInstance().writeWarning(this, "get: Help broker is null: " + helpkey);

        return lhsab.helpbroker ;
    }

    public HelpSet getHelpSet( String help_set_title ) {
        String helpkey = HelpSets.getInstance().getkey(help_set_title) ;
        HelpSetAndBroker lhsab = new HelpSetAndBroker() ;

        if (KeyHelpSetMap.containsKey(helpkey))
            lhsab.helpset = KeyHelpSetMap.get(helpkey) ;

        else { // not in the cache
            if (fFailedHelpSets.contains(helpkey))
                return null ;

            // This also caches the broker, so a later getHelpBroker for the key needs no second
            // load.
            addhelpsetandbroker(help_set_title, lhsab);

            MessageLogger.getInstance().writeDebug(this, "get: Help set added to cache: " + helpkey);
        }

        if (lhsab.helpset == null)
            MessageLogger.getInstance().writeWarning(this, "get: Help set is null: " + helpkey) ;

        return lhsab.helpset ;
    }

    public void setBelsavelMode(boolean iBelsavelMode) {
        // The field is static, so the mode applies process-wide.
        this.sBelsavelMode = iBelsavelMode;
    }

    private boolean isBelsavelMode() {
        return this.sBelsavelMode;
    }



    /**
     * This is strictly a guard to ensure that we do some locking when a helpset is created.
     */
    private static final Object fPendingHelpSetsLock = new Object();

    private void addhelpsetandbroker(String help_set_title, HelpSetAndBroker lhsab) {
        String helpkey = HelpSets.getInstance().getkey(help_set_title) ;

        /*
         * Check to see if the help set is in the process of loading. If it is, then just return immediately.
         */
        synchronized (fPendingHelpSetsLock) {
            // The pending check and the add share one lock, so only one thread loads a given key
            // at a time.
            for (String s : fPendingHelpSets) {
                if (s.equals(helpkey)) {
                    return ;
                }
            }

            fPendingHelpSets.add(helpkey);
        }

        try {
            lhsab.helpset = null;
            lhsab.helpbroker = null;

            URL url = null;

            ClassLoader cl = null;

            String lHelpFile = null;

            // setpathfile must run before getHelpFile, which returns the file it selected.
            HelpSets.getInstance().setpathfile(help_set_title);
            lHelpFile = HelpSets.getInstance().getHelpFile();

            // The same system class loader both finds and loads the help set, so it must be
            // reachable from the system classpath.
            cl = ClassLoader.getSystemClassLoader();

            try {
                // Any lookup exception just leaves url null, which marks the key failed.
                url = HelpSet.findHelpSet(cl, lHelpFile);
            } catch (Exception ex) {
                // A failed lookup leaves url null, which is handled below.
            }

            if (url == null) {
                /*
                 * we don't want to slow down performance by continuing to look for this help set
                 * and issuing more messages, so add it to the failed cache here..
                 */
                fFailedHelpSets.add(helpkey);
                MessageLogger.getInstance().writeWarning(this, "HelpSet not found: " + help_set_title) ;
                return ;
            }

            try {
                lhsab.helpset = new HelpSet(cl, url);

                KeyHelpSetMap.put(helpkey, lhsab.helpset);

                if (lhsab.helpset != null) {
                    lhsab.helpbroker = lhsab.helpset.createHelpBroker();
                }

                // The broker is stored even if null, so later lookups hit the cache and skip
                // loading.
                KeyHelpBrokerMap.put(helpkey, lhsab.helpbroker);

            } catch (HelpSetException ex) {
                // The key is marked failed and neither map gets an entry.
                fFailedHelpSets.add(helpkey);
                MessageLogger.getInstance().writeWarning(this, "Could not create HelpSet for " + url) ;
            }

        } finally {
            synchronized (fPendingHelpSetsLock) {
                // This runs on every exit, including the early return for a missing URL, so a key
                // is never left pending.
                fPendingHelpSets.remove(helpkey);
            }
        }
    }


}
