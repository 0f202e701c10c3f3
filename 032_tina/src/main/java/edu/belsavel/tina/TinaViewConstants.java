package edu.belsavel.tina;

import java.awt.AWTError;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A collection of Tina View-dependent constants defined in one place to simplify their initialization.
 */
public class TinaViewConstants {

    /**
     * LOG must stay declared above ACTIONKEYMASK. Static fields initialize in order, and
     * resolveActionKeyMask uses LOG when AWT fails.
     */
    private static final Logger LOG = Logger.getLogger(TinaViewConstants.class.getName());

    /**
     * mask that can be used for creating keyboard shortcuts in a platform-specific way in a menu bar.
     */
    public static final int ACTIONKEYMASK = resolveActionKeyMask();

    /**
     * Resolves a cross-platform modifier mask for menu shortcuts. In headless mode returns -1; if AWT
     * cannot be initialized, falls back to a platform default.
     */
    private static int resolveActionKeyMask() {
        if (GraphicsEnvironment.isHeadless()) {
            // Headless runs have no menu bar. -1 marks that no mask was resolved, so it must be
            // checked before building shortcuts with it.
            return -1;
        }
        try {
            return Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
        } catch (AWTError ex) {
            LOG.log(Level.SEVERE, "AWT initialization failed", ex);
            boolean isMac = System.getProperty("os.name", "").toLowerCase().contains("mac");
            // Fall back to common defaults: Command on macOS, Ctrl elsewhere; Shift not included
            return isMac ? java.awt.event.InputEvent.META_DOWN_MASK : java.awt.event.InputEvent.CTRL_DOWN_MASK;
        }
    }
}
