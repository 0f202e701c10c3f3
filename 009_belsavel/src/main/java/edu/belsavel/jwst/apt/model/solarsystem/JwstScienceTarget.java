package edu.belsavel.jwst.apt.model.solarsystem;

/**
 * A target that observations are made of for science: a fixed or solar system target, as opposed
 * to a moving target shadow.
 */
public interface JwstScienceTarget {
}
