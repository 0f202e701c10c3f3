package edu.belsavel.pps.dvc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Data volume in MB: frame size x groups x integrations x pointings, over averaged frames. */
class DataVolumeCalculatorTest {

    @Test
    void miriImagingVolumeComesFromItsParameters() {
        // Full frame 2.52 MB: 2.52*10*2*4 with FAST, plus 2.52*5*1*2 averaged over 4 frames.
        assertEquals(207.9, new MiriImagingDvc(List.of(10, 5), List.of(2, 1), "FULL",
                List.of("FAST", "FASTGRPAVG"), List.of(4, 2)).calculateDataVolume());
        assertEquals(0.91, new MiriImagingDvc(List.of(10, 5), List.of(2, 1), "sub64",
                List.of("FAST", "FASTGRPAVG"), List.of(4, 2)).calculateDataVolume());
    }

    @Test
    void frameSizeFollowsDetectorSubarrayAndMode() {
        // MIRI dark: the imager uses its subarray, the MRS two full detectors.
        assertEquals(1.56, new MiriDarkDvc(List.of(5), List.of(1), List.of(2), "SUB256", List.of("FAST"), "IMAGER").calculateDataVolume());
        assertEquals(50.4, new MiriDarkDvc(List.of(5), List.of(1), List.of(2), null, List.of("FAST"), "MRS").calculateDataVolume());
        // Near-IR (NIRISS) frames are 2 bytes a pixel without the MIRI reference pixel share.
        assertEquals(112.0, new NirissImagingDvc(List.of(2, 3), List.of(1, 4), "FULL").calculateDataVolume());
        assertEquals(1.75, new NirissImagingDvc(List.of(2, 3), List.of(1, 4), "SUB256").calculateDataVolume());
        // Coronagraph and wavelength choose the frame and the repeats; target acquisition is added.
        assertEquals(17.57, new MiriCoronagraphicImagingDvc(10, 2, "LYOT", "FAST").calculateDataVolume());
        assertEquals(16.22, new MiriCoronagraphicImagingDvc(10, 2, "4QPM", "FAST").calculateDataVolume());
        assertEquals(117.68, new MiriMediumResSpectDvc(10, 2, null, null, "SLOW", "SHORT").calculateDataVolume());
        assertEquals(319.28, new MiriMediumResSpectDvc(null, null, 10, 2, "SLOW", "ALL").calculateDataVolume());
    }

    @Test
    void invalidParametersGiveNoVolume() {
        assertNull(new MiriImagingDvc(List.of(10), List.of(2), "FULL", List.of("FASTEST"), List.of(1)).calculateDataVolume());
        assertNull(new MiriImagingDvc(Arrays.asList(10, null), List.of(2, 1), "FULL", List.of("FAST", "FAST"), List.of(1, 1)).calculateDataVolume());
        assertNull(new MiriImagingDvc(List.of(10, 5), List.of(2), "FULL", List.of("FAST", "FAST"), List.of(1, 1)).calculateDataVolume());
        assertNull(new MiriLowResSpectDvc(10, 1, "SUB999", "FAST", 2).calculateDataVolume());
        assertNull(new MiriDarkDvc(List.of(5), List.of(1), List.of(2), null, List.of("FAST"), "IMAGER").calculateDataVolume());
        assertNull(new MiriCoronagraphicImagingDvc(10, 2, "5QPM", "FAST").calculateDataVolume());
    }
}
