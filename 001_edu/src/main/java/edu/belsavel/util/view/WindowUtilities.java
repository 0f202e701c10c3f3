package edu.belsavel.util.view;

import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * Helpers for the small stand-alone viewers: the platform look and feel and a frame around a
 * panel.
 */
public final class WindowUtilities {

    private WindowUtilities() {
    }

    /** Uses the look and feel of the platform; on failure the current one is kept. */
    public static void setNativeLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            System.out.println("Error setting native look and feel: " + e);
        }
    }

    /** Shows the content in a new frame of the given size and title that ends the program when closed. */
    public static JFrame openInJFrame(Container iContent, int iWidth, int iHeight, String iTitle) {
        JFrame lFrame = new JFrame(iTitle);
        lFrame.setSize(iWidth, iHeight);
        lFrame.setContentPane(iContent);
        lFrame.addWindowListener(new ExitListener());
        lFrame.setVisible(true);
        return lFrame;
    }
}
