package gov.nasa.gsfc.util;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Keeps the program's own windows, such as consoles and preference frames, so that they can be
 * found together (e.g. to close them or to hand them help). A window leaves the list when it is
 * disposed.
 */
public final class WindowManager {

    private static final Vector<Window> sWindows = new Vector<>();

    private WindowManager() {
    }

    public static void registerWindow(final Window iWindow) {
        if (iWindow == null || sWindows.contains(iWindow)) {
            return;
        }
        sWindows.add(iWindow);
        iWindow.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent iEvent) {
                sWindows.remove(iWindow);
            }
        });
    }

    public static Enumeration<Window> getWindows() {
        return new Vector<>(sWindows).elements();
    }
}
