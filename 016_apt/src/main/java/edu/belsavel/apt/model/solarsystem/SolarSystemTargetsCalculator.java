/*
 * Each calculate call collects the SolarSystemTarget children from the targets of the proposal
 * that owns the given document element.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Calculator that returns all of the SolarSystemTargets in the proposal
 * as a Collection.
 */
public class SolarSystemTargetsCalculator implements Calculator<Collection<? extends SolarSystemTarget>> {

    private final TinaDocumentElement fElement;

    public SolarSystemTargetsCalculator(TinaDocumentElement iElement) {
        fElement = iElement;
    }

    public Collection<SolarSystemTarget> calculate() {
        // A null element, or one not attached to a document, yields a new empty list instead of an
        // error.
        if ((fElement == null) || (fElement.getTinaDocument() == null)) {
            return new ArrayList<SolarSystemTarget>();
        }
        // The owning document is cast to ProposalSpecification, so any other document type throws
        // ClassCastException.
        ProposalSpecification lProposal = (ProposalSpecification) fElement.getTinaDocument();
        return lProposal.getTargets().getChildren(SolarSystemTarget.class, TinaDocumentElement.ALL);
    }

}
