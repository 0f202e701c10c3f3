/*
 * Asks every registered MSA planner tool to replan one observation. For each planner it first
 * makes that tool the active one, then schedules the replan on the Swing event queue.
 */
package edu.belsavel.jwst.apt.actions;

import edu.belsavel.apt.model.toolinterfaces.mpt.MptObservation;
import edu.belsavel.apt.model.toolinterfaces.mpt.MsaPlanner;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaToolController;
import edu.belsavel.tina.form.actions.TinaAction;

import java.util.Collection;

import javax.swing.SwingUtilities;

/**
 * An action that sends a request to MPT to replan a specific observation.
 */
public class MsaReplanAction extends TinaAction {

    /**
     * Fixed at construction; every planner receives this same observation.
     */
    private final MptObservation fObservation;

    public MsaReplanAction(MptObservation iObservation) {
        fObservation = iObservation;
    }

    @Override
    public void performAction(TinaController iController) {

        // With no planners the action does nothing. Each planner must also be a TinaToolController
        // or the cast throws. The replan calls run later on the event thread, after performAction
        // has returned.
        Collection<MsaPlanner> lPlanners = iController.getToolsOfType(MsaPlanner.class);
        for (MsaPlanner lPlanner : lPlanners) {
            iController.setActiveTool((TinaToolController) lPlanner);
            SwingUtilities.invokeLater(() -> lPlanner.replan(fObservation));
        }

    }

    @Override
    public String getActionDescription() {
        // A fixed description that is used for every observation.
        return "Sending Replan Request To MPT";
    }

}
