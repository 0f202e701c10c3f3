package edu.belsavel.apt.jwst;

import java.util.Collection;

/**
 * The server of a program's association candidates: the groups of observations whose data are
 * processed together. APTServers.associationCandidates gives its client.
 */
public interface AssociationCandidatesServer {

    /**
     * A candidate: its id and its type.
     */
    record AssociationCandidate(String associationCandidateId, String type) {
    }

    /**
     * The program's candidates; empty when it has none, null when the server can't be reached.
     */
    Collection<AssociationCandidate> lookupAssociationCandidates(Integer iProgramId);
}
