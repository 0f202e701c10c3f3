package edu.belsavel.hst.apt.model;

/**
 * Shared constants of the HST observation requirements; the classes of that part implement it.
 */
public interface HstObservationReqConstants {
}
