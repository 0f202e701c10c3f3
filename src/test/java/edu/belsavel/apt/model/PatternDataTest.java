/*
 * Sets an HST pattern's point spacing to 2 and checks getGenericOffsetPosition for a line, a
 * parallelogram and a spiral, including point numbers that must be rejected.
 */
package edu.belsavel.apt.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import edu.belsavel.hst.apt.model.HstPatternData;
import edu.belsavel.tina.TinaTestModel;

import org.junit.jupiter.api.Test;

/**
 * The offsets of a pattern's points, made from each point's position on the pattern's shape and
 * scaled by the point spacing (HST patterns, centering and rotation off).
 */
class PatternDataTest {

    @Test
    void pointsFollowTheShape() throws Exception {
        HstPatternData lPattern = new HstPatternData(new TinaTestModel.TestItem("container"), "");
        lPattern.fPointSpacing.setValue(2.0);

        lPattern.fShape.setValue(PatternData.LINE);
        // On a line, point n sits n-1 spacings along x: point 4 gives 3 x 2 = 6.
        assertArrayEquals(new double[] { 6, 0 }, lPattern.getGenericOffsetPosition(4), 1e-9);

        lPattern.fShape.setValue(PatternData.PARALLELOGRAM);
        assertArrayEquals(new double[] { 2, 0 }, lPattern.getGenericOffsetPosition(2), 1e-9);
        // Point 5 is rejected for the parallelogram.
        assertThrows(IllegalArgumentException.class, () -> lPattern.getGenericOffsetPosition(5));

        lPattern.fShape.setValue(PatternData.SPIRAL);
        // Unit steps of a square spiral winding counterclockwise out of the origin; each is
        // doubled by the spacing.
        double[][] lSpiral = { { 0, 0 }, { 1, 0 }, { 1, 1 }, { 0, 1 }, { -1, 1 }, { -1, 0 }, { -1, -1 }, { 0, -1 }, { 1, -1 }, { 2, -1 }, { 2, 0 } };
        for (int i = 0; i < lSpiral.length; i++) {
            assertArrayEquals(new double[] { 2 * lSpiral[i][0], 2 * lSpiral[i][1] }, lPattern.getGenericOffsetPosition(i + 1), 1e-9, "spiral point " + (i + 1));
        }
        // Points are numbered from 1, so 0 is rejected.
        assertThrows(IllegalArgumentException.class, () -> lPattern.getGenericOffsetPosition(0));
    }
}
