/*
 * Lets a document element pick a Phase1Observation of its proposal by observation number. A number
 * given to setValue(String) is kept as a pending selection id. refreshLegalValues reloads the
 * candidates, removes the enclosing observation, and then setSelectionFromUID turns the pending
 * number into a selected object. getSelectionUID reports the selected observation's number, or the
 * superclass value when nothing is selected.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.ObjectChooser;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Iterator;

public class ObservationChooser extends ObjectChooser {

    public ObservationChooser(TinaDocumentElement iContainer, String iName) {
        super(iContainer, iName);
    }

    public void setValue(String iObservationNumber) {
        fSelectionUID = iObservationNumber;
    }

    protected void setSelectionFromUID() {
        Iterator lIter = fLegalValues.iterator();
        // Clearing fSelectionUID on a match ends the loop, so only the first observation with that
        // number is selected; if none matches, the number stays pending.
        while (fSelectionUID != null && lIter.hasNext()) {
            Phase1Observation lObservation = (Phase1Observation) lIter.next();
            if (fSelectionUID.equals(lObservation.getNumber())) {
                fSelectionUID = null;
                setValue(lObservation);
            }
        }
    }

    @Override
    public Object getSelectionUID() {
        if (fValue != null) {
            return ((Phase1Observation) fValue).getNumber();
        } else {
            return super.getSelectionUID();
        }
    }

    @Override
    public void refreshLegalValues() {
        super.refreshLegalValues();

        // An observation cannot select itself, so drop the enclosing observation.
        TinaDocumentElement lElement = getContainer();
        Phase1Observation lObservation = null;
        // Walks up the parent chain to the nearest enclosing Phase1Observation.
        while (lElement != null && lObservation == null) {
            if (lElement instanceof Phase1Observation) {
                lObservation = (Phase1Observation) lElement;
            }
            lElement = lElement.getParent();
        }
        // The candidates are pruned before the pending number is resolved, so the enclosing
        // observation is never selected.
        fLegalValues.remove(lObservation);
        setSelectionFromUID();
    }

    protected String getNameForBrokenLink() {
        return "Observation " + getSelectionUID();
    }

    protected TinaDocumentElement getObjectContainer() {
        HstProposalSpecification lProposal = (HstProposalSpecification) getContainer().getTinaDocument();
        // Returns null when the container is not in a proposal document.
        return lProposal == null ? null : lProposal.getObservations();
    }
}
