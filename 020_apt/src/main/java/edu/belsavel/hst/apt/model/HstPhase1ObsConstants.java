package edu.belsavel.hst.apt.model;

/**
 * Shared constants of the HST Phase I observation; the classes of that part implement it.
 */
public interface HstPhase1ObsConstants {
}
