/*
 * Orders planner requests. compare ranks them first by number of observed locations, then by rule
 * order, then by the shared rule's source preference rules and finally by its spatial preference
 * rules, returning the first non-zero result. In an ascending sort, a request sorts later when it
 * has more observed locations, a higher rule order, or is favoured by a preference. The preference
 * steps expect both requests to come from the same TargetSetRule, as the asserts state.
 */
package edu.belsavel.libmpt.planner.rules;

import edu.belsavel.libmpt.planner.Request;

import java.util.Comparator;

public class PreferenceComparator implements Comparator<Request>
{
    /**
     * Turns progress into a ratio where 1.0 means the preference is met. For PERCENTAGE, 3
     * completed out of 10 with a count of 50 gives 0.3 / 0.5 = 0.6, which is still unmet.
     */
    private Double getRuleFullfilment(SourcePreferenceRule iSourcePreference, int iCompleted, int iTotal)
    {
        switch(iSourcePreference.getType())
        {
            case EVERY:
                return iCompleted * 1.0 / iTotal;
            case NUMBER:
                return iCompleted * 1.0 / iSourcePreference.getCount();
            case PERCENTAGE:
                return iCompleted * 1.0 / iTotal / (iSourcePreference.getCount() / 100.0);
            default:
                assert false;
                return 0.0;
        }
    }

    /**
     * A request whose source is in the candidate set is favoured (returned as greater) only while
     * the preference is unmet for that request's rule. Once the preference is met, or when both
     * requests are candidates, target set membership decides. If neither request is a candidate,
     * the rule returns 0.
     */
    private int compareUsingRule(SourcePreferenceRule iSourcePreference, Request iReq1, Request iReq2)
    {
        boolean s1 = iSourcePreference.getCandidateSet().getCandidates().contains(iReq1.getSource());
        boolean s2 = iSourcePreference.getCandidateSet().getCandidates().contains(iReq2.getSource());

        if(s1 && !s2)
        {
            double lObserved = getRuleFullfilment(iSourcePreference,
                ((TargetSetRule)iReq1.getRule().get()).getCompleted(iSourcePreference.getCandidateSet()).size(),
                iSourcePreference.getCandidateSet().getCandidates().size());
            // Written as !(x >= 1.0) so that a NaN ratio, as when the candidate set is empty,
            // counts as unmet.
            if(!(lObserved >= 1.0))
                return 1;
        }
        else if(!s1 && s2)
        {
            double lObserved = getRuleFullfilment(iSourcePreference,
                ((TargetSetRule)iReq2.getRule().get()).getCompleted(iSourcePreference.getCandidateSet()).size(),
                iSourcePreference.getCandidateSet().getCandidates().size());
            if(!(lObserved >= 1.0))
                return -1;
        }
        else if(!s1 && !s2)
            return 0;

        if(iSourcePreference.getTargetSet() != null)
        {
            boolean so1 = iSourcePreference.getTargetSet().getTargetSet().contains(iReq1.getSource());
            boolean so2 = iSourcePreference.getTargetSet().getTargetSet().contains(iReq2.getSource());

            if(so1 && !so2)
                return 1;
            else if(!so1 && so2)
                return -1;

        }

        return 0;
    }

    private int compareUsingRule(SpatialPreferenceRule iRule, Request iReq1, Request iReq2)
    {
        return 0;
    }

    private int compareBySourcePrefernceRules(Request iReq1, Request iReq2)
    {
        assert iReq1.getRule() == iReq2.getRule();
        for(SourcePreferenceRule iRule : ((TargetSetRule)iReq1.getRule().get()).getSourcePreferences())
        {
            int r = compareUsingRule(iRule, iReq1, iReq2);
            if(r != 0)
                return r;
        }
        return 0;
    }

    private int compareBySpatialPrefernceRules(Request iReq1, Request iReq2)
    {
        assert iReq1.getRule() == iReq2.getRule();
        for(SpatialPreferenceRule iRule : ((TargetSetRule)iReq1.getRule().get()).getSpatialPreferences())
        {
            int r = compareUsingRule(iRule, iReq1, iReq2);
            if(r != 0)
                return r;
        }
        return 0;
    }

    @Override
    public int compare(Request iReq1, Request iReq2)
    {
        // Fewer observed locations sorts first.
        if(iReq1.getObservedLocations().size() > iReq2.getObservedLocations().size())
            return 1;
        if(iReq1.getObservedLocations().size() < iReq2.getObservedLocations().size())
            return -1;

        if(iReq1.getRuleOrder() > iReq2.getRuleOrder())
            return 1;
        if(iReq1.getRuleOrder() < iReq2.getRuleOrder())
            return -1;

        assert iReq1.getRule() == iReq2.getRule();
        {
            int lBySourcePreference = compareBySourcePrefernceRules(iReq1, iReq2);
            if(lBySourcePreference != 0)
                return lBySourcePreference;
        }

        return compareBySpatialPrefernceRules(iReq1, iReq2);
    }
}
