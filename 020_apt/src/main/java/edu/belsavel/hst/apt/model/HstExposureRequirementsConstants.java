package edu.belsavel.hst.apt.model;

/**
 * Shared constants of the HST exposure requirements; the classes of that part implement it.
 */
public interface HstExposureRequirementsConstants {
}
