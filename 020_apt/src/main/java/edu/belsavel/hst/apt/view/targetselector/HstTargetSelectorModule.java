/*
 * Adapts the shared target-selector module for HST targets by writing a magnitude from a selected
 * query result into the target's flux information. applyParameters filters the magnitude by data
 * source before storing it. addCreationToUndoStack records a new target as one undoable step, and
 * updateParameters registers an undoable edit between two targets' magnitudes. Flux information is
 * cast to HstFluxInformation throughout, so the targets must carry that type.
 */
package edu.belsavel.hst.apt.view.targetselector;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.apt.view.targetselector.AptTargetSelectorModule;
import edu.belsavel.hst.apt.model.HstFluxInformation;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.undo.ContextFocusEdit;
import edu.belsavel.tina.undo.TinaDocumentElementAddEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

import gov.nasa.gsfc.sea.science.Target;

/**
 * A custom module for storing parameters when query results are selected
 */
public class HstTargetSelectorModule extends AptTargetSelectorModule {

    /**
     * Present the target selector to be used to populate the specified targets
     *
     * @param iTargets a list of targets
     */
    public HstTargetSelectorModule(final Targets iTargets) {
        super(iTargets);
    }

    protected void addCreationToUndoStack(FixedTarget iTarget) {
        // beginUpdate and endUpdate bracket both edits into one undo step; endUpdate sits in
        // finally so the group is closed even if adding an edit throws.
        try {
            TinaUndoManager.getInstance().beginUpdate("Add Fixed Target");
            TinaUndoManager.getInstance().addEdit(new TinaDocumentElementAddEdit(iTarget));
            TinaContext lContext = AbstractTinaController.getController().getContext();
            // The focus edit gets the current lead element as both its before and its after
            // element.
            TinaUndoManager.getInstance().addEdit(new ContextFocusEdit(lContext.getLeadDocumentElement(), lContext.getLeadDocumentElement(), AbstractTinaController.getController()));
        } finally {
            TinaUndoManager.getInstance().endUpdate();
        }
    }

    protected void applyParameters(FixedTarget iTarget, Target iVttTarget, String iDataSourceName) {
        // Set magnitude:

        // Knock out some bad values:
        HstFluxInformation lFluxInfo = (HstFluxInformation) iTarget.getFluxInformation();
        double lMagnitude = iVttTarget.getModel().getMagnitude();
        // NaN is stored as no magnitude. For "GSC 2.3", values of 99 or more are dropped, and for
        // "NED", "SIMBAD" or a null source, values of 26 or more. So 27.5 from NED is cleared,
        // while 27.5 from GSC 2.3 is kept. Other sources keep any non-NaN value.
        if (Double.isNaN(lMagnitude)) {
            lFluxInfo.setMagnitude((Double)null);
        } else if ("GSC 2.3".equals(iDataSourceName) && lMagnitude >= 99) {
            lFluxInfo.setMagnitude((Double)null);
        } else if (("NED".equals(iDataSourceName) || "SIMBAD".equals(iDataSourceName) || iDataSourceName == null) && lMagnitude >= 26) {
            lFluxInfo.setMagnitude((Double)null);
        } else {
            lFluxInfo.setMagnitude(lMagnitude);
        }
    }

    /**
     * The edit holds oTarget's current magnitude and iTarget's magnitude. applyParameter writes
     * whichever value the edit applies back to the edit's target, and a null value is allowed
     * because it is cast to Double.
     */
    @Override
    protected void updateParameters(FixedTarget oTarget, FixedTarget iTarget) {
        // Magnitude
        addEdit(new ParameterEdit(oTarget, ((HstFluxInformation) oTarget.getFluxInformation()).getMagnitude(), ((HstFluxInformation) iTarget.getFluxInformation()).getMagnitude()) {
            @Override
            public void applyParameter(Object iValue) {
                ((HstFluxInformation) fTarget.getFluxInformation()).setMagnitude((Double) iValue);
            }
        });
    }

}
