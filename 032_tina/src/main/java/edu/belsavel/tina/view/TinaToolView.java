package edu.belsavel.tina.view;

import javax.swing.JComponent;

/**
 * A view that a tool shows in the main window.
 */
public interface TinaToolView {

    JComponent getJComponent();
}
