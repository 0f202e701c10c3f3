package edu.belsavel.tina.queries;

import edu.belsavel.CoSI.CosiConstraint;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Button action that starts a computation and then shows its result. Its label follows getName
 * and it is disabled while the computation runs. Subclasses call Cosi.completeInitialization at
 * the end of their constructor.
 */
public abstract class RunComputationAction extends AbstractAction {

    /**
     * @return how far the computation the action runs has come.
     */
    public abstract TinaComputation.Stage getComputationStage();

    /**
     * @return the label of the action.
     */
    public String getName() {
        return "Run";
    }

    @CosiConstraint
    private void updateAction() {
        TinaComputation.Stage lStage = getComputationStage();
        putValue(Action.NAME, getName());
        putValue(Action.SHORT_DESCRIPTION, lStage == TinaComputation.Stage.IN_PROGRESS ? "Computing..." : getName());
        setEnabled(lStage != TinaComputation.Stage.IN_PROGRESS);
    }
}
