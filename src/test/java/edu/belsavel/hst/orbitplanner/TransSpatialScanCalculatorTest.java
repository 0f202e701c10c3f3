package edu.belsavel.hst.orbitplanner;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.SpatialScan;
import edu.belsavel.hst.apt.model.Time;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.tina.TinaTestModel.TestController;
import edu.belsavel.util.angle.Angle;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Setting a spatial scan has the orbit-planner tool send it through the Trans stub, over the ORB
 * on this machine, to the Trans stand-in, and the lines Trans calculates come back into the scan.
 */
class TransSpatialScanCalculatorTest {

    @Test
    void settingASpatialScanGetsItsLinesFromTrans() throws Exception {
        TestController lController = new TestController();
        lController.addTool(new TransSpatialScanCalculator());
        System.setProperty(SpatialScan.USE_TRANS_CALCULATED_SCAN_LINES, "true");
        try {
            HstProposalSpecification lProposal = new HstProposalSpecification();
            VisitSpecification lVisit = new VisitSpecification();
            lProposal.getVisits().add(lVisit, true);
            ExposureSpecification lExposure = new ExposureSpecification();
            lVisit.add(lExposure, true);
            lExposure.getInstrumentUsage().setConfig("WFC3/UVIS");
            lExposure.getInstrumentUsage().setMode("ACCUM");
            lExposure.setExposureTime(new Time(120.0, Time.SECS));
            SpatialScan lScan = lExposure.getSpecialRequirements().getSpatialScan();
            lScan.setRate(0.5);
            lScan.setOrient(Angle.degrees(30.0));
            lScan.setDirection(SpatialScan.ScanDirection.FORWARD);
            lScan.setNumLines(3);
            lScan.setLineSeparation(Angle.arcsecs(0.8));

            // The scan asks the tool on the event thread; each of the three lines scans a third
            // of 120 s at 0.5 arcsec/s.
            for (int i = 0; i < 100 && lScan.getRecentScanLineLength() != 20.0; i++) {
                SwingUtilities.invokeAndWait(() -> { });
                Thread.sleep(100);
            }
            assertEquals(20.0, lScan.getRecentScanLineLength(), 1e-9);
            assertEquals(3, lScan.getSpatialScanLines(null, null, null, 120.0, 0.0, null).size());
        } finally {
            System.clearProperty(SpatialScan.USE_TRANS_CALCULATED_SCAN_LINES);
        }
    }
}
