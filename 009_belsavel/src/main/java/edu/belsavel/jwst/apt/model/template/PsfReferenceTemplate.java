package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.PsfReferences;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.List;
import java.util.Set;

/**
 * A template whose observation can be, or can name, PSF reference observations (the coronagraphic
 * and AMI templates). Its PsfReferences element holds the choices.
 */
public interface PsfReferenceTemplate extends TinaDocumentElement {

    PsfReferences getPsfReferences();

    boolean isPsfReference();

    Set<JwstObservation> getPsfReferenceObservations();

    /**
     * True when the user justifies having no PSF reference observation.
     */
    boolean isSelfReferenceSurvey();

    boolean isCandidatePsfReferenceObservation(JwstObservation iObservation);

    /**
     * The observations of the proposal that this template may name as PSF references.
     */
    default List<JwstObservation> getCandidatePsfReferenceObservations() {
        if (!(getTinaDocument() instanceof JwstProposalSpecification lProposal)) {
            return List.of();
        }
        return lProposal.getObservations().stream().filter(this::isCandidatePsfReferenceObservation).toList();
    }
}
