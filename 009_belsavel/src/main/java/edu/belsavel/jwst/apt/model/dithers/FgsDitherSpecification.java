package edu.belsavel.jwst.apt.model.dithers;

/**
 * An FGS dither: primary dithers, each repeated at a number of subpixel positions.
 */
public interface FgsDitherSpecification extends DitherSpecification {
}
