/*
 * Holds a planner result: its configurations, per-iteration stats, rule, catalog and description.
 * The target, driver and filler getters union the matching sets of every configuration, and
 * targetIntersection finds the sources common to every exposure. Two further methods render the
 * stats and the exposure descriptions as text.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.collect.ImmutableSet;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class Plan extends NamedMsaObject {

    public String description = "";

    public PlanRule planRule = null;

    public PlannerCandidateSet catalog;

    public Set<Configuration> configs = new LinkedHashSet<Configuration>();

    public Set<Stat> stats = new LinkedHashSet<Stat>();

    /**
     * Intersects the target sets of every exposure across all configurations, seeding from a copy
     * of the first exposure's set and retaining from then on. For example, exposures {A,B,C},
     * {B,C} and {C,D} give {C}, kept in the first set's order. With no exposures at all it returns
     * an immutable empty set; otherwise the result is a mutable LinkedHashSet.
     */
    public static Set<? extends PlannerSource> targetIntersection(Set<Configuration> configs) {
        Set<PlannerSource> result = null;
        for (Iterator<Configuration> configIt = configs.iterator(); configIt.hasNext();) {
            for (Iterator<Exposure> expIt = configIt.next().exposures.iterator(); expIt.hasNext();) {
                // A null result marks that no exposure has been seen yet, which keeps that case
                // apart from an empty intersection.
                if (result == null) {
                    result = new LinkedHashSet<PlannerSource>(expIt.next().getTargetSet());
                } else {
                    result.retainAll(expIt.next().getTargetSet());
                }
            }
        }
        if (result == null) {
            result = ImmutableSet.<PlannerSource> of();
        }
        return result;
    }

    /**
     * Returns the set of sources used in this plan
     */
    public Set<? extends PlannerSource> getTargetSet() {
        // Always returns a new set, empty when configs is null or empty. Sources shared by several
        // configurations appear once, in first-seen order, and configurations returning a null set
        // are skipped.
        Set<PlannerSource> targets = new LinkedHashSet<PlannerSource>();
        if (configs == null || configs.isEmpty()) {
            return targets;
        }
        for (Configuration config : configs) {
            Set<? extends PlannerSource> configTargets = config.getTargetSet();
            if (configTargets == null)
                continue;
            targets.addAll(configTargets);
        }
        return targets;
    }

    /**
     * Returns the set of drivers used in this plan
     */
    public Set<? extends PlannerSource> getDrivers() {
        Set<PlannerSource> drivers = new LinkedHashSet<PlannerSource>();
        if (configs == null || configs.isEmpty()) {
            return drivers;
        }
        for (Configuration config : configs) {
            Set<? extends PlannerSource> configDrivers = config.getDrivers();
            if (configDrivers == null)
                continue;
            drivers.addAll(configDrivers);
        }
        return drivers;
    }

    /**
     * Returns the set of filler targets used in this plan
     */
    public Set<? extends PlannerSource> getFillers() {
        Set<PlannerSource> fillers = new LinkedHashSet<PlannerSource>();
        if (configs == null || configs.isEmpty()) {
            return fillers;
        }
        for (Configuration config : configs) {
            Set<? extends PlannerSource> configFillers = config.getFillers();
            if (configFillers == null)
                continue;
            fillers.addAll(configFillers);
        }
        return fillers;
    }

    public String getTimingInfo() {
        StringBuilder sb = new StringBuilder();
        // Iterations are numbered from 0 in the insertion order of stats; each gets a header line
        // followed by five tab-indented values.
        int iteration = 0;
        for (Stat stat : stats) {
            sb.append("Iteration: ");
            sb.append(iteration);
            sb.append("\n");
            sb.append("\tConfigs: ");
            sb.append(stat.numberOfConfigurations);
            sb.append("\n");
            sb.append("\tTargets: ");
            sb.append(stat.numberOfTargets);
            sb.append("\n");
            sb.append("\tIteration duration: ");
            sb.append(stat.duration);
            sb.append("\n");
            sb.append("\tPlanning duration: ");
            sb.append(stat.totalDuration);
            sb.append("\n");
            sb.append("\tScore: ");
            sb.append(stat.score);
            sb.append("\n");
            iteration++;
        }
        return sb.toString();
    }

    public String getPointingInfo() {
        StringBuilder sb = new StringBuilder();
        // One line per exposure, with configurations in set order and exposures in each
        // configuration's order.
        for (Configuration config : configs) {
            for (Exposure exp : config.exposures) {
                sb.append(exp.getDescription());
                sb.append("\n");
            }
        }
        return sb.toString();
    }
}
