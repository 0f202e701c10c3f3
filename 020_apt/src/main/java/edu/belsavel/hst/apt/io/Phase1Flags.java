/*
 * Decides which Phase 1 special requirement flags apply, using a fixed table that maps each flag
 * name to a test on one Phase1Observation. getActivePhase1SRFlags checks every flag against a
 * whole list of observations. hasFlag checks one named flag against one observation. Both read the
 * same immutable map, whose tests are all built by wrapPredicate so that a null answer counts as
 * not set.
 */
package edu.belsavel.hst.apt.io;

import com.google.common.collect.ImmutableMap;

import edu.belsavel.hst.apt.model.Phase1Observation;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Phase1Flags {

    // Maps Phase 1 special requirement flag names to tests on an observation.
    
    static List<String> getActivePhase1SRFlags(List<Phase1Observation> observations) {
        // Keeps each flag that at least one observation passes, in the map's insertion order; e.g.
        // if only one observation is on hold and none has CVZ, "ON HOLD FOR" is kept and "CVZ" is
        // not. An empty list gives an empty result.
        return FLAG_PREDICATE_MAP.entrySet().stream()
                .filter(entry -> observations.stream().anyMatch(entry.getValue()))
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());
    }

    public static boolean hasFlag(Phase1Observation obs, String flagName) {
        // The assert runs only when assertions are enabled; without it an unknown name makes get
        // return null and the test call throws NullPointerException.
        assert FLAG_PREDICATE_MAP.containsKey(flagName);
        return FLAG_PREDICATE_MAP.get(flagName).test(obs);
    }

    // As flags are added to Phase1Observation, please update this map.
    private static final Map<String, Predicate<Phase1Observation>> FLAG_PREDICATE_MAP = ImmutableMap.<String, Predicate<Phase1Observation>>builder()
            .put("ON HOLD FOR", wrapPredicate(Phase1Observation::getOnHold))
            .put("GROUP WITHIN", wrapPredicate(Phase1Observation::getObservationsGroupedInTime))
            .put("SEQUENTIAL WITHIN", wrapPredicate(Phase1Observation::getSequentialObservationsInTime))
            .put("ORIENT FROM", wrapPredicate(Phase1Observation::getRelativeOrientLink))
            .put("SEQ NON-INT", wrapPredicate(Phase1Observation::getNonInterruptibleSequentialObservations))
            .put(Phase2RequirementsNames.TOO_FLEX_DAY, wrapPredicate(obs -> "Yes (Flex Day)".equals(obs.getTargetOfOpportunity())))
            .put(Phase2RequirementsNames.TOO_NON_DISRUPTIVE, wrapPredicate(obs -> "Yes (Non Disruptive)".equals(obs.getTargetOfOpportunity())))
            .put(Phase2RequirementsNames.TOO_DISRUPTIVE, wrapPredicate(obs -> "Yes (Disruptive)".equals(obs.getTargetOfOpportunity())))
            .put(Phase2RequirementsNames.TOO_ULTRA_DISRUPTIVE, wrapPredicate(obs -> "Yes (Ultra Disruptive)".equals(obs.getTargetOfOpportunity())))
            .put(Phase2RequirementsNames.TOO_CARRY_OVER, wrapPredicate(Phase1Observation::isCarryOverToo))
            .put("ORIENT", wrapPredicate(obs -> obs.getOrientRanges() != null && !obs.getOrientRanges().isEmpty()))
            .put("SAME ORIENT", wrapPredicate(obs -> obs.getRequirements().getSameOrient()))
            .put("AFTER BY", wrapPredicate(obs -> obs.getRequirements().getAfterObservation() != null))
            .put("BETWEEN", wrapPredicate(obs -> !obs.getRequirements().getBetweens().isEmpty()))
            .put("LOW-SKY", wrapPredicate(Phase1Observation::getSpikeLowSky))
            .put("SHADOW", wrapPredicate(obs -> obs.getRequirements().getShadow()))
            .put("PHASE", wrapPredicate(obs -> obs.getRequirements().getPhaseStart() != null && obs.getRequirements().getPhaseEnd() != null))
            .put("PAR WITH", wrapPredicate(Phase1Observation::getCoordinatedParallel))
            .put("PURE PARALLEL", wrapPredicate(Phase1Observation::getPureParallel))
            .put("CVZ", wrapPredicate(Phase1Observation::getCVZ))
            .build();
    
    // Turns a Boolean-valued function into a predicate that treats null as false.
    
    private static <T> Predicate<T> wrapPredicate(Function<T, Boolean> iBooleanFunction) {
        // Wraps the result so a null Boolean becomes false, e.g. getOnHold returning null counts
        // as the flag not set instead of failing on unboxing.
        return t -> Optional.ofNullable(iBooleanFunction.apply(t)).orElse(false);
    }

}
