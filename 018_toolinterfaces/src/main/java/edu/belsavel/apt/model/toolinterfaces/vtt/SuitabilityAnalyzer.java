package edu.belsavel.apt.model.toolinterfaces.vtt;

import edu.belsavel.tina.controller.TinaToolController;

/**
 * A tool that analyses when and at what orientations visits can be scheduled.
 */
public interface SuitabilityAnalyzer extends TinaToolController {

    /**
     * Makes the next change of selection run the analysis of the proposal's link sets.
     */
    void forceRunLinksetsOnNextChange();
}
