package edu.belsavel.roman.apt.model;

import edu.belsavel.apt.utilities.offsets.Offset;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.stream.Stream;

/**
 * The tiles an observation visits and their offsets from the target, in arcsec. The tiling sizes
 * are in arcmin.
 */
public interface MosaicPattern {

    /**
     * The enabled tiles in visiting order, or in the reverse of that order.
     */
    Stream<RowColumn> getSequence(boolean iReverseSequence);

    Offset getOffset(SiafEntry aperture, RowColumn iTile);

    boolean isSlewBackToStart();

    double getTilingHeight();

    double getTilingWidth();

    int getTileCount();
}
