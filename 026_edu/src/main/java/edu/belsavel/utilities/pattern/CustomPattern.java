package edu.belsavel.utilities.pattern;

import java.awt.geom.Point2D;
import java.util.Vector;

public class CustomPattern extends AbstractPattern {

    public CustomPattern(PatternTile iTile) {
        setTile(iTile);
    }

    /**
     * Edits the immediate offsets in place without recalculating or firing PATTERN_CHANGED.
     */
    public void addOffset(Point2D.Double iOffset) {
        getImmediateOffsets().add(iOffset);
    }

    public void removeOffset(Point2D.Double iOffset) {
        getImmediateOffsets().remove(iOffset);
    }

    /**
     * Returns the same vector, so recalculation keeps the user's list rather than a copy.
     */
    public Vector<Point2D.Double> calculateOffsets() {
        // There is no tiling here, so we can just use the user's offsets
        return getImmediateOffsets();
    }
}
