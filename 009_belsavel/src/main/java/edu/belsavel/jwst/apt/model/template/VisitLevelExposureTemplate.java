package edu.belsavel.jwst.apt.model.template;

/**
 * A template with an exposure taken once per visit rather than per pointing, such as a
 * confirmation image or a pointing verification image.
 */
public interface VisitLevelExposureTemplate {

    boolean hasVisitLevelExposure();

    JwstExposureSpecification getVisitLevelExposure();
}
