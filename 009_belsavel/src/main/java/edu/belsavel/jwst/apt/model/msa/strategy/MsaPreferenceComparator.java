package edu.belsavel.jwst.apt.model.msa.strategy;

import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner;

import java.util.Comparator;

/*
 * MsaPreferenceComparator compares sources based on their candidates sets and corresponding rules.
 * The sources which are less than 100% resolved are better than the ones with 100% resolved for completing percentage and number rules.
 * For every rule the higher fulfillment is better.
 */
public class MsaPreferenceComparator implements Comparator<MsaPlanner.Request> {

    /* This measures how much is the rule fulfilled. Takes into account the request count
     * and how much was observed with the rule.
     */
    private Double getRuleFullfilment(MsaPlanner.SourcePreferenceRule rule, int nObserved, int requestCount) {
        // A value of 1 or more means fulfilled. Examples with 3 observed of 4 candidates: EVERY
        // gives 0.75; NUMBER with count 2 gives 1.5; PERCENTAGE with count 50 gives 0.75 / 0.5 =
        // 1.5.
        switch (rule.type) {
        case EVERY:
            return nObserved * 1. / requestCount;

        case NUMBER:
            return nObserved * 1. / rule.count;
        case PERCENTAGE:
            return (nObserved * 1. / requestCount) / (rule.count / 100.);
        }
        // Reached only for a type without a case. It fails when assertions are enabled and
        // otherwise yields 0.
        assert false;
        return 0.;
    }

    private int compareUsingRule(MsaPlanner.SourcePreferenceRule rule, MsaPlanner.Request request1, MsaPlanner.Request request2) {
        final boolean in1 = rule.candidateSet.getCandidates().contains(request1.source);
        final boolean in2 = rule.candidateSet.getCandidates().contains(request2.source);

        // A candidate compares greater than a non-candidate only while the rule is unfulfilled.
        if (in1 && !in2) {
            // we need to verify if rules are not already fulfilled
            final int nObserved1 = request1.rule.getCompletted(rule.candidateSet).size();
            final double fillfilment1 = getRuleFullfilment(rule, nObserved1, rule.candidateSet.getCandidates().size());
            // The negated test matters: a NaN fulfilment fails >= 1 and so counts as unfulfilled.
            // An example is 0 observed of 0 candidates under EVERY.
            if (!(fillfilment1 >= 1)) return 1;
        } else if (!in1 && in2) {
            // we need to verify if rules are not already fulfilled
            final int nObserved2 = request2.rule.getCompletted(rule.candidateSet).size();
            final double fillfilment2 = getRuleFullfilment(rule, nObserved2, rule.candidateSet.getCandidates().size());
            if (!(fillfilment2 >= 1)) return -1;
        } else if (!in1 && !in2) {
            // none of the sources is a member of the candidate set
            return 0;
        }

        // either both sources are candidates or the rule is already fulfilled

        // target list to which preference rule refers to is null it means it refers to all sources
        if (rule.targetSet == null) return 0;
        // sources in the targetSet are prioritized
        final boolean inT1 = rule.targetSet.getTargetSet().contains(request1.source);
        final boolean inT2 = rule.targetSet.getTargetSet().contains(request2.source);

        // A member of the target set compares greater.
        if (inT1 && !inT2) {
            return 1;
        }
        if (!inT1 && inT2) {
            return -1;
        }
        return 0;
    }

    /**
     * Spatial preferences never separate requests; every rule yields 0.
     */
    private int compareUsingRule(MsaPlanner.SpatialPreferenceRule rule, MsaPlanner.Request request1, MsaPlanner.Request request2) {
        return 0;
    }

    private int compareBySourcePrefernceRules(MsaPlanner.Request request1, MsaPlanner.Request request2) {
        assert request1.rule == request2.rule;
        final MsaPlanner.ObservationRule rule = request1.rule;
        if (rule.sourcePreferences == null)
            return 0;
        // The first preference, in list order, that separates the two requests decides.
        for (MsaPlanner.SourcePreferenceRule preference : rule.sourcePreferences) {
            final int rc = compareUsingRule(preference, request1, request2);
            if (rc != 0) {
                return rc;
            }
        }
        return 0;
    }

    private int compareBySpatialPrefernceRules(MsaPlanner.Request request1, MsaPlanner.Request request2) {
        assert request1.rule == request2.rule;
        final MsaPlanner.ObservationRule rule = request1.rule;
        if (rule.spatialPreferences == null)
            return 0;
        for (MsaPlanner.SpatialPreferenceRule preference : rule.spatialPreferences) {
            final int rc = compareUsingRule(preference, request1, request2);
            if (rc != 0) {
                return rc;
            }
        }
        return 0;
    }

    /*
     * Orders requests by the number of observed locations, then rule order, then preference rules.
     */
    @Override
    public int compare(MsaPlanner.Request request1, MsaPlanner.Request request2) {
        // More observed locations compare greater, then a higher rule order. Preferences are used
        // only when both are equal.
        if (request1.observedLocations.size() > request2.observedLocations.size())
            return 1;
        if (request1.observedLocations.size() < request2.observedLocations.size())
            return -1;

        /*
         * Rules have priority through their order
         */
        if (request1.ruleOrder > request2.ruleOrder)
            return 1;
        if (request1.ruleOrder < request2.ruleOrder)
            return -1;

        /*
         * All requests compared here are expected to come from the same rule.
         */
        assert request1.rule == request2.rule;

        // comparing sourcePreferencesRules
        int rc = compareBySourcePrefernceRules(request1, request2);
        if (rc != 0)
            return rc;
        // comparing spatialPreferenceRules
        rc = compareBySpatialPrefernceRules(request1, request2);
        return rc;
    }
}
