package edu.belsavel.apt;

import javax.swing.JLabel;

/**
 * Shows whether the program reaches the observatory's servers, as the connection manager last
 * found, beside the controls that need them.
 */
public class ConnectionLabel extends JLabel {

    private static final long serialVersionUID = 1L;

    private static final String ON_LINE = "On-line";
    private static final String OFF_LINE = "Off-line";

    public ConnectionLabel() {
        super(OFF_LINE);
    }

    /**
     * Read when the label is painted, so that it follows the connection state.
     */
    @Override
    public String getText() {
        return ConnectionManager.isOnLine() ? ON_LINE : OFF_LINE;
    }
}
