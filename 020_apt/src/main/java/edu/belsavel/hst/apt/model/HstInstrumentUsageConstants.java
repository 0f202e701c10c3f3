package edu.belsavel.hst.apt.model;

/**
 * Shared constants of the HST instrument usage; the classes of that part implement it.
 */
public interface HstInstrumentUsageConstants {
}
