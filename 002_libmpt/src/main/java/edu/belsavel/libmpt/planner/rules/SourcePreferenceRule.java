/*
 * Describes a preference for observing sources from a candidate catalog, with the amount given as
 * every source, a count or a percentage. isSatisfied tests a set of completed sources against that
 * amount. PreferenceComparator reads the same fields to rank requests.
 */
package edu.belsavel.libmpt.planner.rules;

import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.planner.NamedMsaObject;

import java.util.Collection;
import java.util.Set;

public class SourcePreferenceRule extends NamedMsaObject
{
    public enum AmountType
    {
        EVERY, NUMBER, PERCENTAGE
    }

    private AmountType type;
    /**
     * A number of sources for NUMBER and a value out of 100 for PERCENTAGE; unused for EVERY.
     */
    private Double count;
    private Boolean observed;
    private TargetSetRule targetSet;
    private SourceCatalog candidateSet;

    public AmountType getType()
    {
        return type;
    }

    public void setType(AmountType type)
    {
        this.type = type;
    }

    public Double getCount()
    {
        return count;
    }

    public void setCount(Double count)
    {
        this.count = count;
    }

    public Boolean getObserved()
    {
        return observed;
    }

    public void setObserved(Boolean observed)
    {
        this.observed = observed;
    }

    public TargetSetRule getTargetSet()
    {
        return targetSet;
    }

    public void setTargetSet(TargetSetRule targetSet)
    {
        this.targetSet = targetSet;
    }

    public SourceCatalog getCandidateSet()
    {
        return candidateSet;
    }

    public void setCandidateSet(SourceCatalog candidateSet)
    {
        this.candidateSet = candidateSet;
    }

    /**
     * EVERY compares sizes only, not membership. PERCENTAGE with 3 completed out of 4 candidates
     * gives 75.0, which meets a count of 50.
     */
    public boolean isSatisfied(Set<Source> iCompleted)
    {
        Collection<? extends Source> lSources = getCandidateSet().getCandidates();

        switch(getType())
        {
            case EVERY:
                return iCompleted.size() == lSources.size();
            case NUMBER:
                return iCompleted.size() >= getCount();
            case PERCENTAGE:
                return iCompleted.size() * 1.0 / lSources.size() * 100 >= getCount();
            default:
                assert false;
                return false;

        }
    }

}
