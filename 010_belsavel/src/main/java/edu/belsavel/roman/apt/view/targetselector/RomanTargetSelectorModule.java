/*
 * Target selector that keeps the inherited selection flow but does nothing when applying or
 * updating parameters. A newly created fixed target is recorded as one undoable step.
 */
package edu.belsavel.roman.apt.view.targetselector;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.apt.view.targetselector.AptTargetSelectorModule;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.undo.ContextFocusEdit;
import edu.belsavel.tina.undo.TinaDocumentElementAddEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

import gov.nasa.gsfc.sea.science.Target;

public class RomanTargetSelectorModule extends AptTargetSelectorModule
{

    public RomanTargetSelectorModule(Targets iTargetList)
    {
        super(iTargetList);
    }
    
    @Override
    protected void applyParameters(FixedTarget iTarget, Target iVttTarget, String iDataSourceName)
    {
    }

    @Override
    protected void updateParameters(FixedTarget oTarget, FixedTarget iTemplate)
    {
    }

    @Override
    protected void addCreationToUndoStack(FixedTarget iTarget)
    {
        try {
            // The add edit and the focus edit are grouped between beginUpdate and endUpdate so a
            // single undo reverses both; endUpdate sits in finally so the group is closed even if
            // adding an edit throws.
            TinaUndoManager.getInstance().beginUpdate("Add Fixed Target");
            TinaUndoManager.getInstance().addEdit(new TinaDocumentElementAddEdit(iTarget));
            final TinaContext lContext = AbstractTinaController.getController().getContext();
            // The focus edit is given the current lead element as both its arguments.
            TinaUndoManager.getInstance().addEdit(new ContextFocusEdit(lContext.getLeadDocumentElement(), lContext.getLeadDocumentElement(), AbstractTinaController.getController()));

        }
        finally {
            TinaUndoManager.getInstance().endUpdate();
        }
    }
    
    

}
