package edu.belsavel.tina.controller;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * Connects the application to the desktop: the system's About, Preferences and Quit menu items
 * and the files the system asks it to open. Where the desktop offers none of these, nothing is
 * connected.
 */
public final class OSIntegration {

    private static TinaController sController = null;
    private static volatile boolean sOpenFilesCalled = false;

    private OSIntegration() {
    }

    public static void setController(TinaController iController) {
        sController = iController;
    }

    public static void setAboutHandler(Action iAction) {
        if (isSupported(Desktop.Action.APP_ABOUT)) {
            Desktop.getDesktop().setAboutHandler(e -> perform(iAction, "About"));
        }
    }

    public static void setPreferencesHandler(Action iAction) {
        if (isSupported(Desktop.Action.APP_PREFERENCES)) {
            Desktop.getDesktop().setPreferencesHandler(e -> perform(iAction, "Preferences"));
        }
    }

    /**
     * The system's quit runs the action, which quits only once every document could be closed.
     */
    public static void setQuitHandler(Action iAction) {
        if (isSupported(Desktop.Action.APP_QUIT_HANDLER)) {
            Desktop.getDesktop().setQuitHandler((e, iResponse) -> {
                perform(iAction, "Quit");
                iResponse.cancelQuit();
            });
        }
    }

    /**
     * Files the system asks to open go to the controller on the Swing event thread.
     */
    public static void setOpenFilesHandler() {
        if (isSupported(Desktop.Action.APP_OPEN_FILE)) {
            Desktop.getDesktop().setOpenFileHandler(e -> {
                sOpenFilesCalled = true;
                SwingUtilities.invokeLater(() -> {
                    for (File lFile : e.getFiles()) {
                        if (sController != null) {
                            sController.openFile(lFile);
                        }
                    }
                });
            });
        }
    }

    /**
     * @return true once the system has asked to open files, so the last session's files are not
     * reopened as well
     */
    public static boolean wasOpenFilesCalled() {
        return sOpenFilesCalled;
    }

    private static boolean isSupported(Desktop.Action iAction) {
        return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(iAction);
    }

    private static void perform(Action iAction, String iCommand) {
        SwingUtilities.invokeLater(() -> iAction.actionPerformed(new ActionEvent(OSIntegration.class, ActionEvent.ACTION_PERFORMED, iCommand)));
    }
}
