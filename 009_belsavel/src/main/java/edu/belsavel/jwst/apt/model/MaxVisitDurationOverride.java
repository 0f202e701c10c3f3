package edu.belsavel.jwst.apt.model;

import edu.belsavel.utilities.diagnostics.Severity;

/**
 * A template whose visits have their own limit on duration, in place of the general maximum.
 */
public interface MaxVisitDurationOverride {

    double getMaxVisitDurationInSeconds();

    /**
     * Ends the diagnostic's sentence ("..., which is the limit for ...").
     */
    String getReasonForMaxDuration();

    Severity getSeverityForMaxDuration();

}
