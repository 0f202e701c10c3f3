/*
 * Two integer scores: an average of weighted or counted observed sources per location, and a
 * request total.
 */
package edu.belsavel.libmpt.planner.strategy;

import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.planner.Request;

import java.util.Collection;
import java.util.Set;

public class Score {

    /**
     * Integer division floors the average; e.g. unweighted sets of 3 and 4 give 7/2 = 3, and no
     * sets give 0.
     */
    static long score(AbstractStrategy.CandidateSecondarySources iCandidateSecondarySources, boolean useWeights) {
        Collection<Set<Source>> observedSources = iCandidateSecondarySources.fObservedSources.values();
        return observedSources.stream()
                .mapToLong(sources -> sources.stream().mapToLong(source -> useWeights ? source.getWeight() : 1L).sum())
                .sum()
                / Math.max(1, observedSources.size());
    }

    /**
     * Sums request weights, or counts requests when weights are off.
     */
    static long score(Collection<Request> iRequests, boolean useWeights) {
        return useWeights ? iRequests.stream().mapToLong(Request::getWeight).sum() : iRequests.size();
    }

}
