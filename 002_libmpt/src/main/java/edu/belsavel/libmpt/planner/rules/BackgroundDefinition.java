/*
 * Mutable holder for one background definition, extending NamedMsaObject with plain getters and
 * setters over nullable boxed fields and a set of ContaminationRule objects; it has no validation,
 * defaults or logic of its own.
 */
package edu.belsavel.libmpt.planner.rules;

import edu.belsavel.libmpt.planner.NamedMsaObject;

import java.util.Set;

public class BackgroundDefinition extends NamedMsaObject {
    /**
     * Boxed, so null means the value was never set; callers must handle null before unboxing.
     */
    private Integer backgroundShutters;
    /**
     * Nothing here checks that the minimum distance stays at or below the maximum distance.
     */
    private Double minDistanceFromSource;
    private Double maxDistanceFromSource;
    private Integer repeat;
    private Boolean mitigateBadPixels;
    /**
     * The setter stores the given set itself, not a copy, and the getter returns that same set.
     */
    private Set<ContaminationRule> contaminationRules;

    public Integer getBackgroundShutters() {
        return backgroundShutters;
    }

    public void setBackgroundShutters(Integer backgroundShutters) {
        this.backgroundShutters = backgroundShutters;
    }

    public Double getMinDistanceFromSource() {
        return minDistanceFromSource;
    }

    public void setMinDistanceFromSource(Double minDistanceFromSource) {
        this.minDistanceFromSource = minDistanceFromSource;
    }

    public Double getMaxDistanceFromSource() {
        return maxDistanceFromSource;
    }

    public void setMaxDistanceFromSource(Double maxDistanceFromSource) {
        this.maxDistanceFromSource = maxDistanceFromSource;
    }

    public Integer getRepeat() {
        return repeat;
    }

    public void setRepeat(Integer repeat) {
        this.repeat = repeat;
    }

    public Boolean getMitigateBadPixels() {
        return mitigateBadPixels;
    }

    public void setMitigateBadPixels(Boolean mitigateBadPixels) {
        this.mitigateBadPixels = mitigateBadPixels;
    }

    public Set<ContaminationRule> getContaminationRules() {
        return contaminationRules;
    }

    public void setContaminationRules(Set<ContaminationRule> contaminationRules) {
        this.contaminationRules = contaminationRules;
    }
}
