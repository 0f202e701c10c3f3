/*
 * Customizes the shared target selector by making the two parameter hooks do nothing. Creating a
 * fixed target is recorded as one grouped undo update that holds the add edit and a focus edit.
 */
package edu.belsavel.jwst.apt.view.targetselector;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.apt.view.targetselector.AptTargetSelectorModule;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.undo.ContextFocusEdit;
import edu.belsavel.tina.undo.TinaDocumentElementAddEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

import gov.nasa.gsfc.sea.science.Target;

public class JwstTargetSelectorModule extends AptTargetSelectorModule {

    public JwstTargetSelectorModule(Targets iTargets){
        super(iTargets);
    }

    @Override
    protected void applyParameters(FixedTarget iTarget, Target iVttTarget, String iDataSourceName) {
        //Intentionally empty
    }

    @Override
    protected void updateParameters(FixedTarget oTarget, FixedTarget iTarget) {
        //Intentionally empty
    }

    @Override
    protected void addCreationToUndoStack(FixedTarget iTarget) {
        // beginUpdate and endUpdate bracket both edits under the name "Add Fixed Target". Because
        // endUpdate is in finally, the bracket still closes if building or adding an edit throws.
        try {
            TinaUndoManager.getInstance().beginUpdate("Add Fixed Target");
            TinaUndoManager.getInstance().addEdit(new TinaDocumentElementAddEdit(iTarget));
            // Add context focus edit to ensure newly created target will be selected if undo or redo are clicked.
            TinaContext lContext = AbstractTinaController.getController().getContext();
            // The current lead element is passed as both the before and after focus, so undo and
            // redo both return focus to the element that was lead when the target was created.
            TinaUndoManager.getInstance().addEdit(new ContextFocusEdit(lContext.getLeadDocumentElement(), lContext.getLeadDocumentElement(), AbstractTinaController.getController()));
        } finally {
            TinaUndoManager.getInstance().endUpdate();
        }
    }

}
