/*
 * Selects a CoInvestigator from the proposal information of the containing proposal, and offers
 * empty hooks that subclasses can override to react when a selection is dropped or made.
 */
package edu.belsavel.apt.model;

import edu.belsavel.tina.model.ObjectChooser;
import edu.belsavel.tina.model.TinaDocumentElement;

public class CoInvestigatorChooser extends ObjectChooser {

    public CoInvestigatorChooser(TinaDocumentElement iContainer, String iName) {
        super(iContainer, iName);
    }

    protected String getNameForBrokenLink() {
        return "Co-Investigator " +getSelectionUID();
    }

    protected TinaDocumentElement getObjectContainer() {
        // The container's document is cast to ProposalSpecification; with no document the
        // container is null.
        ProposalSpecification lProposal = (ProposalSpecification) getContainer().getTinaDocument();
        return ((lProposal == null) ? null : lProposal.getProposalInformation());
    }

    @Override
    public void setValue(Object iContactCoI) {
        // The deselect hook for the old value runs before anything is stored. Only a
        // CoInvestigator, null or the "None Selected" string is stored; any other value keeps the
        // old selection, yet the selection UID is still cleared and validity rechecked.
        if (fValue instanceof CoInvestigator) {
            coIDeselected((CoInvestigator) fValue);
        }

        if (iContactCoI instanceof CoInvestigator) {
            super.setValue(iContactCoI);
            coISelected((CoInvestigator) iContactCoI);
        } else if (iContactCoI == null || iContactCoI == "None Selected") {
            super.setValue(iContactCoI);
        }
        fSelectionUID = null;
        checkValidity(); 
    }

    protected void coIDeselected(CoInvestigator iCoI) {
    }

    protected void coISelected(CoInvestigator iCoI) {
    }

}
