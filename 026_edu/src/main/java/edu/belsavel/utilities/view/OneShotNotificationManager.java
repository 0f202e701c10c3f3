package edu.belsavel.utilities.view;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * Shows each kind of notification, named by its title, at most once until cleared, so that a
 * check repeated on every change does not show the same message again.
 */
public class OneShotNotificationManager {

    private final Set<String> fShown = new HashSet<>();

    /** Shows the message, unless a notification with this title was shown since the last clear. */
    public synchronized void notify(String iTitle, String iMessage) {
        if (fShown.add(iTitle)) {
            TinaOptionPane.showMessageDialog(null, iMessage, iTitle, JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /** Lets every notification be shown again. */
    public synchronized void clear() {
        fShown.clear();
    }
}
