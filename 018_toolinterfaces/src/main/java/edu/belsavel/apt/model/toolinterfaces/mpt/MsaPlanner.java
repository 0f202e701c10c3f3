package edu.belsavel.apt.model.toolinterfaces.mpt;

/**
 * A tool that plans the MSA configurations of an observation.
 */
public interface MsaPlanner {

    /**
     * Plans the observation again.
     */
    void replan(MptObservation iObservation);

    /**
     * Shows the observation's plan.
     */
    void viewPlan(MptObservation iObservation);
}
