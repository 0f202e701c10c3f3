package edu.belsavel.jwst.apt.model.dithers;

/**
 * A NIRSpec dither: the MOS, fixed slit, IFU and MIMF dithers.
 */
public interface NirSpecDitherSpecification extends DitherSpecification {
}
