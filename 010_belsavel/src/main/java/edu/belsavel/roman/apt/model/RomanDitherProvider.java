package edu.belsavel.roman.apt.model;

import edu.belsavel.apt.utilities.offsets.Offset;

import java.util.List;

/**
 * The dither patterns an instrument offers to its observations.
 */
public interface RomanDitherProvider {

    /**
     * A dither pattern: the offsets of its pointings from the undithered one, in arcsec.
     */
    interface RomanDither {
        List<Offset> getOffsets();

        default int getNumberOfPoints() {
            return getOffsets().size();
        }
    }

    List<? extends RomanDither> availableDithers();

    List<? extends RomanDither> availableSubpixelDithers();
}
