/*
 * Holds the settings of a spatial preference as a mutable bean: a distribution type, an amount
 * type, a set of candidate catalogs and a target acquisition limit. All fields start null until
 * set.
 */
package edu.belsavel.libmpt.planner.rules;

import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.planner.NamedMsaObject;

import java.util.Set;

public class SpatialPreferenceRule extends NamedMsaObject
{
    /**
     * Both types are kept as plain strings, and nothing here checks their values.
     */
    private String distributionType;
    private String amountType;
    private Set<SourceCatalog> candidateSets;
    private Integer targetAcquisitionLimit;

    public String getDistributionType()
    {
        return distributionType;
    }

    public void setDistributionType(String distributionType)
    {
        this.distributionType = distributionType;
    }

    public String getAmountType()
    {
        return amountType;
    }

    public void setAmountType(String amountType)
    {
        this.amountType = amountType;
    }

    public Set<SourceCatalog> getCandidateSets()
    {
        return candidateSets;
    }

    public void setCandidateSets(Set<SourceCatalog> candidateSets)
    {
        this.candidateSets = candidateSets;
    }

    public Integer getTargetAcquisitionLimit()
    {
        return targetAcquisitionLimit;
    }

    public void setTargetAcquisitionLimit(Integer targetAcquisitionLimit)
    {
        this.targetAcquisitionLimit = targetAcquisitionLimit;
    }

}
