/*
 * Gives the Roman observing description a big-text form over its single observing-description
 * field, and refuses any request for a DOM element.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.ProposalDescription;
import edu.belsavel.apt.view.BigTextFormBuilder;
import edu.belsavel.tina.form.FormFactory;

import org.jdom2.Element;

/**
 * The observing description of a Roman program, saved with the program information.
 */
public class RomanObservingDescription extends ProposalDescription implements RomanTinaDocumentElement {

    static {
        // Runs once when the class loads, so the form builder is registered before the first
        // instance is shown.
        FormFactory.registerFormBuilder(RomanObservingDescription.class, new BigTextFormBuilder(new String[]{OBSERVING_DESCRIPTION}));
    }

    public RomanObservingDescription() {
        Cosi.completeInitialization(this, RomanObservingDescription.class);
    }

    @Override
    public Element getDomElement() {
        // Callers that ask for a DOM element get an exception rather than null.
        throw new UnsupportedOperationException("Roman does not use DOM");
    }
}
