package edu.belsavel.hst.orbitplanner;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.belsavel.apt.model.ScanLine;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.SpatialScan;
import edu.belsavel.hst.apt.model.Time;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.util.angle.Angle;

import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A visit's spatial scan gets its lines from Trans: the tool sends the scan through the Trans stub
 * over the ORB to the Trans stand-in on this machine and puts what Trans calculates into the scan.
 */
class TransSpatialScanCalculatorTest {

    @Test
    void transCalculatesTheLinesOfASpatialScan() {
        HstProposalSpecification lProposal = new HstProposalSpecification();
        VisitSpecification lVisit = new VisitSpecification();
        lProposal.getVisits().add(lVisit, true);
        ExposureSpecification lExposure = new ExposureSpecification();
        lVisit.add(lExposure, true);
        lExposure.setExposureTime(new Time(120.0, Time.SECS));
        SpatialScan lScan = lExposure.getSpecialRequirements().getSpatialScan();
        lScan.setRate(0.5);
        lScan.setOrient(Angle.degrees(30.0));
        lScan.setDirection(SpatialScan.ScanDirection.FORWARD);
        lScan.setNumLines(3);
        lScan.setLineSeparation(Angle.arcsecs(0.8));

        System.setProperty(SpatialScan.USE_TRANS_CALCULATED_SCAN_LINES, "true");
        try {
            TransSpatialScanCalculator lTool = new TransSpatialScanCalculator();
            lTool.startTransIfNecessary();
            lTool.setVisitsForSelections(List.of(lVisit), null, null);
            lTool.updateTrans(lVisit, false);

            // Each of the three lines scans a third of 120 s at 0.5 arcsec/s.
            assertEquals(20.0, lScan.getRecentScanLineLength(), 1e-9);
            Collection<ScanLine> lLines = lScan.getSpatialScanLines(null, null, null, 120.0, 0.0, null);
            assertEquals(3, lLines.size());
        } finally {
            System.clearProperty(SpatialScan.USE_TRANS_CALCULATED_SCAN_LINES);
        }
    }
}
