package edu.belsavel.hst.apt.model;

/**
 * Shared constants of the HST pattern data; the classes of that part implement it.
 */
public interface HstPatternDataConstants {
}
