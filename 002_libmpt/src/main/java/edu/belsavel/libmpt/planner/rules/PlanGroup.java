/*
 * Groups target set rules into primaries and fillers; both start as empty immutable sets until a
 * setter replaces them. The group counts as satisfied when each primary rule is satisfied. Fillers
 * play no part, and a group with no primaries is satisfied.
 */
package edu.belsavel.libmpt.planner.rules;

import com.google.common.collect.ImmutableSet;

import edu.belsavel.libmpt.planner.NamedMsaObject;

import java.util.Set;

public class PlanGroup extends NamedMsaObject
{
    private Set<TargetSetRule> primaries;
    private Set<TargetSetRule> fillers;

    public PlanGroup()
    {
        primaries = ImmutableSet.of();
        fillers = ImmutableSet.of();
    }

    public Set<TargetSetRule> getPrimaries()
    {
        return primaries;
    }

    public void setPrimaries(Set<TargetSetRule> primaries)
    {
        this.primaries = primaries;
    }

    public Set<TargetSetRule> getFillers()
    {
        return fillers;
    }

    public void setFillers(Set<TargetSetRule> fillers)
    {
        this.fillers = fillers;
    }

    public boolean isSatisfied()
    {
        // Stops at the first unsatisfied primary.
        for(TargetSetRule iRule : getPrimaries())
            if(!iRule.isSatisfied())
                return false;
        return true;
    }
}
