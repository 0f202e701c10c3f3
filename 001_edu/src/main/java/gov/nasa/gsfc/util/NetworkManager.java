package gov.nasa.gsfc.util;

import edu.belsavel.util.view.TinaOptionPane;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
This is the single instance of the object for monitoring the status of the network.
@see NetworkStatusListener
@see NetworkStatusEvent
*/

public class NetworkManager {

    /**Indicates whether the program is online*/
    private boolean fOnline = true;

    /**A list of all the listeners to call*/
    private Vector<NetworkStatusListener> fListeners = new Vector<NetworkStatusListener>();

    /** here is my one and only instance! */
    private static NetworkManager sInstance = null;


    /**The command line flag for saying we are offline*/
    private static final String OFFLINE_COMMAND = "-offline";

    /**Gets the one and only (true) singleton for you */
    public static NetworkManager getInstance() {
        // The shared instance is created on first use, and the lock is taken only while it is
        // still missing.
        if (sInstance == null) {
            synchronized (NetworkManager.class) {
                if (sInstance == null) {
                    sInstance = new NetworkManager();
                }
            }
        }

        return sInstance;
    }

    /**
    Processes the command line arguments and sets the network status based on the settings
    @param args The command line arguments
    */
    public void initializeFromCommandLine(String[] args) {
        // Every exact, case-sensitive "-offline" switches to offline and other arguments are
        // ignored. Nothing here switches back online.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals(NetworkManager.OFFLINE_COMMAND)) {
                this.setOnline(false);
            }
        }
    }

    /**Indicates that we are online*/
    public synchronized boolean isOnline() {
        return fOnline;
    }

    /**
    Enters the online status
    @param online Indicates whether we are (true) or are not (false) online
    */
    public synchronized void setOnline(boolean online) {
        boolean old = fOnline;

        fOnline = online;

        // Listeners are told only on a real change. They run on the caller's thread while this
        // object's lock is held.
        if (fOnline != old) {
            // The status has changed, so let's tell our friends
            this.fireNetworkStatusEvent();
        }
    }

    /**
    Adds the network status listener so that it is called when the network status
    changes.
    @param l The listener to add
    */
    public synchronized void addNetworkStatusListener(NetworkStatusListener l) {
        // Nothing prevents duplicates, so a listener added twice is notified twice. removeElement
        // drops only the first copy.
        fListeners.addElement(l);
    }

    /**
    Removes the network status listener
    @param l The listener to remove
    */
    public synchronized void removeNetworkStatusListener(NetworkStatusListener l) {
        fListeners.removeElement(l);
    }

    /**
    A quick method for application components to use to request that the end user
    be warned that the lack of network access is stopping them from accomplishing
    some task.  This method displays a quick message about how the task will fail
    and tells the user how to go online.
    @param leader The component that is in need of network access and generating this
    warning to the user
    */
    public void showStandardWarning(Component leader) {
        // The warning is shown whatever the current status is; callers decide when it applies.
        TinaOptionPane.showMessageDialog(leader,
            "SEA is unable to connect to the network because you are offline.\n"
            + "To go online, click on the icon in the lower left corner of the window.",
            "Network Not Available",
            JOptionPane.WARNING_MESSAGE
        );
    }

    /**
    Cause an event to be sent to all of the listeners that the status has changed
    */
    private void fireNetworkStatusEvent() {
        // The event carries the status at the moment of firing.
        NetworkStatusEvent e = new NetworkStatusEvent(this, fOnline);
        Vector l = null;

        // Grab a clone of the vector of listeners so that we can call them without
        // stopping other threads from using that same vector
        synchronized (this) {
            // Listeners added or removed while notifying do not affect this round, which works
            // from the snapshot.
            l = (Vector)fListeners.clone();
        }

        // Step through and notify each of them
        for (int i=0; i<l.size(); i++) {
            ((NetworkStatusListener)l.elementAt(i)).networkStatusChanged(e);
        }

    }

    /**
    Constructs the NetworkManager object
    */
    private NetworkManager() {
    }

}
