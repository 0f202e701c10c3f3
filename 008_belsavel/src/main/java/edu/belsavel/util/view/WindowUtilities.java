package edu.belsavel.util.view;

import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * Helpers for opening components in their own windows.
 */
public final class WindowUtilities {

    private WindowUtilities() {
    }

    /**
     * Uses the platform's look and feel; a failure is only reported.
     */
    public static void setNativeLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            System.err.println("Error setting native look and feel: " + e);
        }
    }

    /**
     * Shows the content in a new frame of that size and title; closing the frame disposes it.
     */
    public static JFrame openInJFrame(Container iContent, int iWidth, int iHeight, String iTitle) {
        JFrame lFrame = new JFrame(iTitle);
        lFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        lFrame.setSize(iWidth, iHeight);
        lFrame.setContentPane(iContent);
        lFrame.setVisible(true);
        return lFrame;
    }
}
