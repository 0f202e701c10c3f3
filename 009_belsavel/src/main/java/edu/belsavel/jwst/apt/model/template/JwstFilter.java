package edu.belsavel.jwst.apt.model.template;

/**
 * A filter of a JWST instrument (for NIRCam, a filter with the pupil element it is crossed with).
 * Each instrument's filters are an enum that implements this.
 */
public interface JwstFilter {
}
