/*
 * Asks every registered MSA planner tool to show the plan for one observation. For each planner it
 * first makes that tool the active one, then schedules the view request on the Swing event queue.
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
 * An action that sends a request to MPT to view the plan for specific observation.
 */
public class MsaViewPlanAction extends TinaAction {

    /**
     * Fixed at construction; every planner is asked to show this same observation.
     */
    private final MptObservation fObservation;

    public MsaViewPlanAction(MptObservation iObservation) {
        fObservation = iObservation;
    }

    @Override
    public void performAction(TinaController iController) {

        // An empty collection means nothing happens. Each planner is cast to TinaToolController,
        // which throws if it is not one. The viewPlan calls are deferred, so they run after
        // performAction returns.
        Collection<MsaPlanner> lPlanners = iController.getToolsOfType(MsaPlanner.class);
        for (MsaPlanner lPlanner : lPlanners) {
            iController.setActiveTool((TinaToolController) lPlanner);
            SwingUtilities.invokeLater(() -> lPlanner.viewPlan(fObservation));
        }

    }

    @Override
    public String getActionDescription() {
        // A fixed description, independent of the observation.
        return "Sending Plan View Request To MPT";
    }

}
