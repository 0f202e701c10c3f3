/*
 * Holds named statistics for a plan: a score, configuration and target counts, and two durations.
 * Every value is boxed and starts as null until set, so readers must allow for missing values. The
 * name comes from NamedMsaObject.
 */
package edu.belsavel.libmpt.planner;

public class Stat extends NamedMsaObject {

    /**
     * Boxed so an unset value reads as null rather than 0.
     */
    private Double score;
    private Integer numberOfConfigurations;
    private Integer numberOfTargets;
    private Double duration;
    private Double totalDuration;


    public Double getScore() {
        return score;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public Integer getNumberOfConfigurations() {
        return numberOfConfigurations;
    }

    public void setNumberOfConfigurations(Integer numberOfConfigurations) {
        this.numberOfConfigurations = numberOfConfigurations;
    }

    public Integer getNumberOfTargets() {
        return numberOfTargets;
    }

    public void setNumberOfTargets(Integer numberOfTargets) {
        this.numberOfTargets = numberOfTargets;
    }

    public Double getDuration() {
        return duration;
    }

    public void setDuration(Double duration) {
        this.duration = duration;
    }

    public Double getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(Double totalDuration) {
        this.totalDuration = totalDuration;
    }
}
