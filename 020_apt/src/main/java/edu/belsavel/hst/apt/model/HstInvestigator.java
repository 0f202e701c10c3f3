/*
 * Investigator that also reports its HST proposal editing phase.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.BelsaVelInvestigator;

public interface HstInvestigator extends BelsaVelInvestigator {

    HstProposalPhase getEditingMode();

}
