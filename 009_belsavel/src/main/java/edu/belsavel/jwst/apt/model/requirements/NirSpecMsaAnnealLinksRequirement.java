/*
 * Implements the link-requirement methods with fixed answers: it never involves an observation,
 * populatePrimaryElement does nothing, and the type, observations, links, name, parameters and
 * linked vertices all come back null.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.links.JwstLink;

import java.util.Collection;
import java.util.List;
import java.util.SortedSet;

public class NirSpecMsaAnnealLinksRequirement extends AbstractJwstLinkRequirement implements JwstLinkRequirement {

    @Override
    public boolean involvesObservation(JwstObservation observation) {
        return false;
    }

    @Override
    public void populatePrimaryElement(JwstObservation observation) {

    }

    @Override
    public LinkRequirementType getLinkType() {
        return null;
    }

    /**
     * Returns null rather than an empty list, so callers that iterate the result must check for
     * null first.
     */
    @Override
    public List<JwstObservation> getObservations() {
        return null;
    }

    @Override
    public SortedSet<JwstLink> getLinks() {
        return null;
    }

    @Override
    public String getRequirementNameForFormat() {
        return null;
    }

    @Override
    public String getFormattedParameters() {
        return null;
    }

    @Override
    public Collection<JwstObservation> getLinkedVertices() {
        return null;
    }
}
