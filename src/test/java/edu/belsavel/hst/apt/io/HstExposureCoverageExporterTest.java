package edu.belsavel.hst.apt.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.apt.controller.AptController;
import edu.belsavel.apt.model.toolinterfaces.ExposureExtentProvider;
import edu.belsavel.apt.model.toolinterfaces.ExposureObjectModel;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinVisit;
import edu.belsavel.fov.stc.STCShape;
import edu.belsavel.hst.apt.HstTestProposals;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * H14: the coverage and footprint CSV files of the exposure copies. The footprints come from the
 * sky tool (the program's ExposureExtentProvider); here a provider giving every copy a 160" square
 * around the target stands for it.
 */
class HstExposureCoverageExporterTest {

    @AfterEach
    void stop() {
        HstTestProposals.stop();
    }

    private static final ExposureExtentProvider SQUARE = new ExposureExtentProvider() {
        @Override
        public List<STCShape> getSTCSCoverageShapes(ExposureObjectModel iExpCopy) {
            double lRa = 296.2358;
            double lDec = -14.7893;
            double lHalf = 80.0 / 3600.0;
            return List.of(new STCShape("POLYGON", new Coords[] {
                new Coords(Angle.degrees(lRa - lHalf), Angle.degrees(lDec - lHalf)),
                new Coords(Angle.degrees(lRa + lHalf), Angle.degrees(lDec - lHalf)),
                new Coords(Angle.degrees(lRa + lHalf), Angle.degrees(lDec + lHalf)),
                new Coords(Angle.degrees(lRa - lHalf), Angle.degrees(lDec + lHalf))}));
        }

        @Override
        public String[] getDisplayOrientAndCenterRot(ExposureObjectModel iExpCopy) {
            return new String[] {"45.0", "296.2358", "-14.7893"};
        }

        @Override
        public String getDisplayOrient(AladinVisit iVisit) {
            return "45.0";
        }
    };

    @Test
    void eachExposureCopyGetsACoverageLineAndItsCornersInTheCatalog(@TempDir Path iFolder) throws Exception {
        AptController lController = HstTestProposals.startInBatch();
        HstProposalSpecification lProposal = HstTestProposals.newPhase2Proposal(lController);

        File lCoverage = HstExposureCoverageExporter.exportExposureCoverage(iFolder.toFile(), lProposal, SQUARE);

        List<String> lLines = Files.readAllLines(lCoverage.toPath());
        assertEquals(3, lLines.size());
        assertTrue(lLines.get(0).startsWith("Exp ID,Copy,Split"), lLines.get(0));
        assertTrue(lLines.get(2).startsWith("01.002,"), lLines.get(2));
        assertTrue(lLines.get(2).contains(",WFC3/UVIS,"), lLines.get(2));
        assertTrue(lLines.get(2).contains(",F814W,"), lLines.get(2));
        assertTrue(lLines.get(2).contains(",NGC-6822,45.0,296.2358,-14.7893,POLYGON ICRS"), lLines.get(2));
        List<String> lCatalog = Files.readAllLines(iFolder.resolve(lProposal.getProposalID() + "_coverage_catalog.csv"));
        // The header and four corners for each of the two exposures.
        assertEquals(1 + 2 * 4, lCatalog.size());
    }
}
