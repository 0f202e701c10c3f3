/*
 * Groups a form's edits to its container into one undo step: begin opens a "Change" update on the
 * shared undo manager, and end closes it.
 */
package edu.belsavel.tina.form;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.TinaUndoManager;

public class GuiEditorHook<T extends TinaDocumentElement> extends AbstractEditorHook<T> {

    protected T fContainer;
    private boolean fChangeStarted = false;

    protected T getContainer() {
        return fContainer;
    }

    @Override
    public void setContainer(T iContainer) {
        fContainer = iContainer;
    }

    @Override
    public void begin() {
        assert fContainer != null;
        // A second begin before end is ignored, so repeated calls still open only one update.
        if (fChangeStarted) {
            return;
        }
        fChangeStarted = true;
        TinaUndoManager.getInstance().beginUpdate("Change");
    }

    @Override
    public void end() {
        try {
            if (fChangeStarted) {
                TinaUndoManager.getInstance().endUpdate();
            }
        } finally {
            // Cleared in finally so that if endUpdate throws, the next begin can still open a new
            // update.
            fChangeStarted = false;
        }
    }
}
