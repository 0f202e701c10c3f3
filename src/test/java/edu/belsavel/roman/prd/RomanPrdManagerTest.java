package edu.belsavel.roman.prd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import edu.belsavel.util.angle.Angle;

import org.junit.jupiter.api.Test;

/** The Roman reference data shipped under /roman_prd/, read through the Roman PRD manager. */
class RomanPrdManagerTest {

    private final RomanPrdManager fPrd = RomanPrdManager.getInstance();

    @Test
    void visitSlewsAddSettlingAndDitherOverheads() {
        // 1 degree: slew 25 + 120 - 20 = 125 s, settling 10 + 10 = 20 s, gap-fill dither 5 + 2 = 7 s.
        assertEquals(152.0, fPrd.getVisitSlewDuration(1.0), 1e-9);
        // Below the subpixel cut-off: slew 3000 * 2e-5 = 0.06 s plus the subpixel dither 3 + 8 + 2 s.
        assertEquals(13.06, fPrd.getVisitSlewDuration(2e-5), 1e-9);
        assertEquals(125.0, fPrd.getSlewTimeForDistance(Angle.degrees(1.0)), 1e-9);
        assertEquals(26.0, fPrd.getOpticalElementMoveTime("F062", "F087"), 1e-9);
    }

    @Test
    void aperturesTablesAndDithersAreThere() {
        assertNotNull(fPrd.getAperture("WFI01_FULL"));
        assertNotNull(fPrd.getAperture("WFI_ALL"));
        assertEquals(21, fPrd.getAvailableApertures().size());
        assertEquals(6, fPrd.getMultiAccumPrdEntry("IMAGING_SHORT").getResultants().size());
        assertNull(fPrd.getMultiAccumPrdEntry("ENGINEERING_TEST"));
        assertEquals(25.0, fPrd.getCalibrationSystemParameters().getSettleTime(11), 1e-9);
        assertEquals(3, RomanPrdManager.loadDitherFile(RomanDitherTable.RomanDitherFilePath.WFI_IMAGING).get("LINEGAP3_2").size());
    }
}
