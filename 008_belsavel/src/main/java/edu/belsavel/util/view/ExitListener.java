package edu.belsavel.util.view;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Ends the program when the window it listens to is closed.
 */
public class ExitListener extends WindowAdapter {

    @Override
    public void windowClosing(WindowEvent iEvent) {
        System.exit(0);
    }
}
