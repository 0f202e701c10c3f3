package edu.belsavel.apt.tree;

import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.model.PrincipalInvestigator;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.FixedTdeTreeRules;

public class ProposalInformationTreeRules extends FixedTdeTreeRules<ProposalInformation>
{
    /**
     * Nothing can be dropped here except CoInvestigators, between the PI and the last investigator
     */
    @Override
    public boolean isDropPermitted(TinaDocumentElement iElement, int iLocation) {
        if (!(iElement instanceof CoInvestigator)) {
            // Only CoInvestigators are allowed here. (i.e. Investigator list includes CoIs)
            return false;
        }

        Investigator lLastInvestigator = ((ProposalInformation) getDelegate()).getLastInvestigator();
        int lLastInvestigatorIndex = ((ProposalInformation) getDelegate()).indexOf(lLastInvestigator);

        PrincipalInvestigator lPI = ((ProposalInformation) getDelegate()).getImmediateChildren(PrincipalInvestigator.class).getFirst();
        int lPIIndex = ((ProposalInformation) getDelegate()).indexOf(lPI);

        // Example: PI at index 2 and last investigator at 5 allow locations 3 to 6. A location at
        // or before the PI is refused, so the PI stays first.
        return (iLocation > lPIIndex) && (iLocation  <= lLastInvestigatorIndex + 1);
    }

}
