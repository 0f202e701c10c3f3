package edu.belsavel.hst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.BelsaVelPrincipalInvestigator;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.hst.apt.model.HstInvestigator;
import edu.belsavel.hst.apt.model.HstProposalPhase;

/**
 * The form of the principal investigator: as a co-investigator's, but in Phase I with the US
 * administrative co-investigator instead of the co-PI flag.
 */
public class HstPrincipalInvestigatorFormBuilder<T extends Investigator & HstInvestigator> extends HstInvestigatorFormBuilder<T> {

    public HstPrincipalInvestigatorFormBuilder() {
        Cosi.completeInitialization(this, HstPrincipalInvestigatorFormBuilder.class);
    }

    @Override
    protected void appendExtras() {
        if (HstProposalPhase.PHASE1MODE == getFormModel().getEditingMode()) {
            appendFieldRow(BelsaVelPrincipalInvestigator.ADMIN_COI, -1000);
            appendFieldLabel("Phase I Contact");
        } else {
            appendFieldLabel("Phase II Contact");
        }
        appendFieldEditor(Investigator.CONTACT, -1000);
        nextLine(1);
    }
}
