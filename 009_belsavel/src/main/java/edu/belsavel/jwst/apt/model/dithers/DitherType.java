package edu.belsavel.jwst.apt.model.dithers;

/**
 * The kind of pattern a dither follows: each dither's enum of "Dither Type" values implements it.
 */
public interface DitherType {
}
