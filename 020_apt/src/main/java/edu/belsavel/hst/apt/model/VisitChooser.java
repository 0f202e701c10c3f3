/*
 * Lets a field select one visit of the enclosing proposal by short name, with the choices ordered
 * by visit number. A constraint method refreshes the legal choices from the proposal's Visits
 * container and drops the visit this chooser sits inside. With no container or proposal, the list
 * of choices is empty. Strings that match no legal visit are reported as broken links.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.model.fields.UIdGenerator;

import java.util.ArrayList;

public class VisitChooser extends CosiConstrainedSelection<VisitSpecification> {

    /**
     * The short name is the UID, so a selection is stored and matched by short name.
     */
    private static final UIdGenerator<VisitSpecification> UID_GENERATOR = new UIdGenerator<VisitSpecification>() {
        @Override
        public String generateUID(VisitSpecification iToConvert) {
            return iToConvert.getShortName();
        }
    };
    public VisitChooser(TinaDocumentElement iContainer, String iName) {
        super(CosiConstrainedSelection.<VisitSpecification>builder(iContainer, iName, false)
                .setUIdGenerator(UID_GENERATOR)
                .setComparator(VisitSpecification.COMPARE_BY_VISIT_NUMBER));
        Cosi.completeInitialization(this, VisitChooser.class);
    }


    public String getSelectionUID() {
        return getValueAsString();
    }


    @CosiConstraint(priority = 10)
    private void refreshLegalValuesConstraint() {
        Visits lVisits = getVisitsContainer();
        if (lVisits != null) {
            setLegalValues(lVisits.getVisits());
            // A visit cannot choose itself, so drop the enclosing visit from the legal values
            TinaDocumentElement lElement = getContainer();
            VisitSpecification lVisit = null;
            // Climbs from the container through its parents and stops at the first
            // VisitSpecification, so only the nearest enclosing visit is excluded.
            while (lElement != null && lVisit == null) {
                if (lElement instanceof VisitSpecification) {
                    lVisit = (VisitSpecification)lElement;
                }
                lElement = lElement.getParent();
            }
            if (lVisit != null) {
                // Removed from the legal list just set, so a visit never offers itself as a
                // choice.
                fLegalValues.remove(lVisit);
            }
        } else {
            setLegalValues(new ArrayList<>());
        }

    }

    @Override
    protected TinaCosiField.BrokenLinkException makeExceptionForUnfoundString(String iUnfoundString) {
        // Used when a stored string names no legal visit; the unmatched string is passed as the
        // message argument.
        return makeBrokenLinkException(HstDiagnosticText.VISIT_CHOOSER_BROKEN_LINK, new Object[]{iUnfoundString});
    }

    protected Visits getVisitsContainer() {
        Visits lContainer = null;
        if (getContainer() != null) {
            // The container's document is cast to HstProposalSpecification, so this chooser must
            // sit in a proposal document.
            HstProposalSpecification lProposal = (HstProposalSpecification)getContainer().getTinaDocument();
            if (lProposal != null) {
                lContainer = lProposal.getVisits();
            }
        }
        return lContainer;
    }
}
