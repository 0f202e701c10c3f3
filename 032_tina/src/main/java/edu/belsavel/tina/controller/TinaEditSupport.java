package edu.belsavel.tina.controller;

import edu.belsavel.tina.TinaViewConstants;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * The Edit menu's cut, copy, paste, duplicate, delete and ungroup actions. Each passes its command
 * to the current owner, the editor that handles the selection.
 */
public class TinaEditSupport {

    public final Action CUTACTION = new EditAction("Cut", KeyEvent.VK_T, TinaEditListener::cutSelection);
    public final Action COPYACTION = new EditAction("Copy", KeyEvent.VK_C, TinaEditListener::copySelection);
    public final Action PASTEACTION = new EditAction("Paste", KeyEvent.VK_P, TinaEditListener::pasteAtSelection);
    public final Action DUPLICATEACTION = new EditAction("Duplicate", KeyEvent.VK_D, TinaEditListener::duplicateSelection);
    public final Action MULTIPLEDUPLICATEACTION = new EditAction("Multiple Duplicate...", KeyEvent.VK_M, TinaEditListener::multipleDuplicateSelection);
    public final Action DELETEACTION = new EditAction("Delete", KeyEvent.VK_L, TinaEditListener::deleteSelection);
    public final Action UNGROUPACTION = new EditAction("Ungroup", KeyEvent.VK_U, TinaEditListener::ungroupSelection);

    private final Action[] fActions = {CUTACTION, COPYACTION, PASTEACTION, DUPLICATEACTION, MULTIPLEDUPLICATEACTION, DELETEACTION, UNGROUPACTION};

    private TinaEditListener fOwner = null;

    /**
     * Hands the commands to a new owner. The previous owner is told that it lost them.
     */
    public void setOwner(TinaEditListener iOwner) {
        if (fOwner != null && fOwner != iOwner) {
            fOwner.editOwnershipLost();
        }
        fOwner = iOwner;
    }

    /**
     * Enables or disables every edit action, but only while the listener owns them.
     */
    public void setEnabled(TinaEditListener iOwner, boolean iEnabled) {
        if (iOwner == fOwner) {
            for (Action lAction : fActions) {
                lAction.setEnabled(iEnabled);
            }
        }
    }

    /**
     * Gives the actions their menu shortcuts.
     */
    public void addActionAccelerators() {
        CUTACTION.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, TinaViewConstants.ACTIONKEYMASK));
        COPYACTION.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, TinaViewConstants.ACTIONKEYMASK));
        PASTEACTION.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, TinaViewConstants.ACTIONKEYMASK));
        DUPLICATEACTION.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, TinaViewConstants.ACTIONKEYMASK));
        MULTIPLEDUPLICATEACTION.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, TinaViewConstants.ACTIONKEYMASK | KeyEvent.SHIFT_DOWN_MASK));
        DELETEACTION.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, TinaViewConstants.ACTIONKEYMASK));
    }

    /**
     * An action that passes its command to the owner; without an owner it does nothing.
     */
    private final class EditAction extends AbstractAction {

        private final Consumer<TinaEditListener> fCommand;

        EditAction(String iName, int iMnemonic, Consumer<TinaEditListener> iCommand) {
            super(iName);
            putValue(MNEMONIC_KEY, iMnemonic);
            fCommand = iCommand;
        }

        @Override
        public void actionPerformed(ActionEvent iEvent) {
            if (fOwner != null) {
                fCommand.accept(fOwner);
            }
        }
    }
}
