package edu.belsavel.apt.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import edu.belsavel.tina.TinaTestModel;

import org.junit.jupiter.api.Test;

/**
 * The unit positions of a pattern's points, from which the pattern's POS-TARG offsets are made.
 */
class PatternDataTest {

    private static double[] position(PatternData iPattern, int iPoint) throws Exception {
        return iPattern.getUnitOffsetPosition(iPoint);
    }

    @Test
    void pointsFollowTheShape() throws Exception {
        PatternData lPattern = new PatternData(new TinaTestModel.TestItem("container"), "");

        lPattern.fShape.setValue(PatternData.LINE);
        assertArrayEquals(new double[] { 3, 0 }, position(lPattern, 4));

        lPattern.fShape.setValue(PatternData.PARALLELOGRAM);
        double[][] lCorners = { { 0, 0 }, { 1, 0 }, { 1, 1 }, { 0, 1 } };
        for (int i = 0; i < 4; i++) {
            assertArrayEquals(lCorners[i], position(lPattern, i + 1));
        }
        assertThrows(IllegalArgumentException.class, () -> position(lPattern, 5));

        lPattern.fShape.setValue(PatternData.SPIRAL);
        double[][] lSpiral = { { 0, 0 }, { 1, 0 }, { 1, 1 }, { 0, 1 }, { -1, 1 }, { -1, 0 }, { -1, -1 }, { 0, -1 }, { 1, -1 }, { 2, -1 }, { 2, 0 } };
        for (int i = 0; i < lSpiral.length; i++) {
            assertArrayEquals(lSpiral[i], position(lPattern, i + 1), "spiral point " + (i + 1));
        }
        assertThrows(IllegalArgumentException.class, () -> position(lPattern, 0));
    }
}
