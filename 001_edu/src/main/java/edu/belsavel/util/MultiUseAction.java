package edu.belsavel.util;

import javax.swing.AbstractAction;

/**
 * An action that can stand in a menu and on a tool bar alike; a hidden action is left off the
 * tool bar and offered in menus or by shortcut only.
 */
public abstract class MultiUseAction extends AbstractAction {

    private final boolean fHidden;

    public MultiUseAction(boolean iHidden) {
        fHidden = iHidden;
    }

    public MultiUseAction(String iName, boolean iHidden) {
        super(iName);
        fHidden = iHidden;
    }

    public boolean isHidden() {
        return fHidden;
    }
}
