package edu.belsavel.jwst.apt.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.apt.controller.AptController;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstTestProposals;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.tina.model.TinaExportAction;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * W5: the JWST "Visit Coverage" export writes each visit's pointings with their footprint, which
 * the Aladin tool of the start lends it.
 */
class JwstVisitCoverageExportTest {

    @AfterEach
    void stop() {
        JwstTestProposals.stop();
    }

    @Test
    void eachPointingsFootprintIsWritten(@TempDir Path iFolder) throws Exception {
        AptController lController = JwstTestProposals.startInBatch();
        JwstProposalSpecification lProposal = JwstTestProposals.newImagingProposal(lController);
        MiriImagingTemplate lTemplate = (MiriImagingTemplate) lProposal.getObservations().get(1).getTemplate();
        lTemplate.setSubarray(MiriSubarray.FULL);
        MiriImagingExposureSpecification lExposure = (MiriImagingExposureSpecification) lTemplate.getExposureContainer().getFactory().makeInstance();
        lTemplate.addExposure(lExposure);
        lExposure.setFilterFromString("F770W");
        TinaExportAction<?> lExport = lController.getAllExportActions(lProposal).stream()
                .filter(lAction -> lAction.canExport("csv")).findFirst().orElseThrow();

        Path lFile = iFolder.resolve("coverage.csv");
        lExport.export(lFile.toString());
        List<String> lLines = Files.readAllLines(lFile);
        // The NIRCam observation has no exposure yet, so no pointing: only the MIRI visit's one
        // pointing, at the target, with the four corners of the MIRI imager's field.
        assertEquals(2, lLines.size(), lLines.toString());
        assertTrue(lLines.get(1).matches("00000002001,1,MIRIM_ILLUM,[0-9.]+,NGC-6822,[-0-9.]+,296\\.2358[0-9]*,-14\\.7892[0-9]*,POLYGON ICRS( [-0-9.]+){8},"),
                lLines.get(1));
    }
}
