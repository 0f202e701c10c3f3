package edu.belsavel.apt.model.toolinterfaces.aladin;

import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * A proposal as the Aladin tool draws it.
 */
public interface AladinProposal extends TinaDocument {

    /**
     * The folder of the proposal's targets.
     */
    TinaDocumentElement getTargets();

    String getProposalID();

    /**
     * Whether guide stars can be looked up for the proposal's visits.
     */
    boolean supportsGuideStars();
}
