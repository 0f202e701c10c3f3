package edu.belsavel.jwst.apt.model.solarsystem;

/**
 * A target whose position moves with a solar system body: a solar system target, or the shadow
 * that follows one. Visits on such targets are planned with MOSS.
 */
public interface JwstMovingTarget {

    Integer getNumber();

}
