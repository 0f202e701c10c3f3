package edu.belsavel.jwst.prd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.msa.prd.PrdShutterMapFactory;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The JWST reference data shipped under /prd/, read as the program's PRD manager reads it. */
class JwstPrdManagerTest {

    private static final Project OSS = new Project("OSS", "11.3", Project.VersionComparator.numericVersionComparator) {
    };
    private static JwstPrdManager<Configuration> sPrd;

    @BeforeAll
    static void loadPrd() {
        // The latest MSA data are looked up online; point that look-up at a file that is not there.
        System.setProperty("apt.prd.msa.url", "file:///nonexistent-prd-host");
        sPrd = new JwstPrdManager<>(new PrdShutterMapFactory(MsaInstrumentModel.getInstance()), OSS) {
        };
    }

    @Test
    void nirCamSubarraysGiveTheirSizeFrameTimeAndOutputs() {
        assertEquals(160, sPrd.getNirCamRows("SUB160", OSS));
        assertEquals(160 * 160, sPrd.getNirCamRows("SUB160", OSS) * sPrd.getNirCamColumns("SUB160", OSS));
        // The full frame exists with four and one outputs; the PRD default picks four.
        assertEquals(4, sPrd.getDefaultNirCamDetectorOutputs("FULL", OSS));
        assertEquals(10.73676, sPrd.getNirCamFrameReadTime("FULL", OSS), 1e-9);
        assertEquals(0.0, sPrd.getNirCamFrameReadTime("SUB160", 4, OSS));
        assertTrue(sPrd.isNirCamAsicStripe("SUB82STRIPE2_DHS", OSS));
        assertEquals(4, sPrd.getStripeParams(OSS, "NIRISS", "SUB60STRIPE_SOSS", null).Num_Superstripes());
        assertEquals(java.util.Set.of("11.1"), sPrd.getSubarrayOssVersions("NIRCam", "SUB160", "ANY", 1));
        assertTrue(sPrd.isValidMiriSubarrayReadoutPattern("SUB64", "FAST", OSS));
        assertTrue(!sPrd.isValidMiriSubarrayReadoutPattern("SUB64", "FASTGRPAVG64", OSS));
    }

    @Test
    void slewTimesAndGuideStarOverheadsComeFromTheTables() {
        // 5 arcmin is a table row (240 s); the threshold adds the 20 s of wait and padding.
        assertEquals(240.0, sPrd.getSlewDuration(new Angle(5., AngleUnits.ARCMINS)), 1e-9);
        assertEquals(260.0, sPrd.getGuideStarAcqSlewDurationThreshold(), 1e-9);
        assertEquals(sPrd.getGuideStarAcqDurationForSmallSlew(), sPrd.getSlewBasedGuideStarAcqDuration(200));
        assertEquals(sPrd.getGuideStarAcqDurationForLargeSlew(), sPrd.getSlewBasedGuideStarAcqDuration(260));
        // Interpolated half way between the 60 and 300 arcsec rows.
        assertEquals(195.0, sPrd.getSlewDuration(Angle.arcsecs(180.0)), 1e-9);
        // The dither overhead of the row at or below the distance; a moving target always takes the
        // 30 arcsec row less its fine-guide reacquisition.
        assertEquals(46.0, sPrd.getGSOverhead(Angle.arcsecs(1.0), false), 1e-9);
        assertEquals(70.0 - 40.0, sPrd.getGSOverhead(Angle.arcsecs(1.0), true), 1e-9);
        assertEquals(Angle.arcsecs(40.0).inArcsecs(), sPrd.getSplittingDistance(25.0).inArcsecs(), 1e-9);
        assertEquals(130, sPrd.getVisitStartOverheadDuration());
    }

    @Test
    void readoutPatternsApertureAndMsaDataAreThere() {
        assertEquals(8, sPrd.getNumFrames(25));
        assertEquals(12, sPrd.getGroupGap(25));
        assertNotNull(sPrd.getNamedAperture("NRS_FULL_MSA"));
        assertNotNull(sPrd.getSiafEntries().getByName("NRS_CLEAR_OTEIP_MSA_L0"));
        // MSA geometry: shutter pitch and the gap between quadrants 1 and 3, in shutters.
        assertEquals(105e-6, sPrd.getMeanMsaShutterWidthMeters(), 1e-9);
        assertEquals(20, sPrd.getQuadrantGapInShutters());
        assertNotNull(sPrd.getCurrentMsaShutterConfiguration());
        assertEquals(0.97, sPrd.getGratingFilterMinWavelengh("G140M/F100LP"), 1e-9);
        assertEquals(2, JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.MIRI_LRS).get("ALONG_SLIT_NOD").size());
    }
}
