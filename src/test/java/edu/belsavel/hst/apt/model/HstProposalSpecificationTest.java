/*
 * Round-trips a Phase II proposal through a file. It creates the fixture proposal, saves it to a
 * temporary file and checks the XML root with JDOM, then closes it. It reopens the file with
 * openFile, takes the context's current document and compares title, phase, target, visit and the
 * second exposure with the fixture's values.
 */
package edu.belsavel.hst.apt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.apt.controller.AptController;
import edu.belsavel.hst.apt.HstTestProposals;
import edu.belsavel.tina.model.TinaDocument;

import java.io.File;
import java.nio.file.Path;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * H1: File > New "HST Proposal", a title, a fixed target, a visit with two exposures; save; close;
 * open again.
 */
class HstProposalSpecificationTest {

    private AptController fController;

    @BeforeEach
    void start() {
        fController = HstTestProposals.startInBatch();
    }

    @AfterEach
    void stop() {
        HstTestProposals.stop();
    }

    @Test
    void aNewHstProposalIsSavedClosedAndOpenedAgain(@TempDir Path iFolder) throws Exception {
        HstProposalSpecification lCreated = HstTestProposals.newPhase2Proposal(fController);
        assertEquals(HstProposalPhase.PHASE2MODE, lCreated.getProposalPhase());

        File lFile = iFolder.resolve("dwarfs.apt").toFile();
        assertTrue(fController.saveAsDocument(lCreated, lFile, false));
        // Parsing the saved file separately checks what was written to disk, not just that
        // saveAsDocument returned true.
        Element lRoot = new SAXBuilder().build(lFile).getRootElement();
        assertEquals("HSTProposal", lRoot.getName());
        assertTrue(fController.closeDocument(lCreated, false));

        assertTrue(fController.openFile(lFile));
        // openFile reports only success, so the opened proposal is taken from the context's
        // current document.
        TinaDocument lOpened = fController.getContext().getCurrentDocument();
        assertTrue(lOpened instanceof HstProposalSpecification);
        HstProposalSpecification lProposal = (HstProposalSpecification) lOpened;
        assertEquals("Dwarf galaxies in the Local Volume", lProposal.getProposalInformation().getTitle());
        assertEquals(HstProposalPhase.PHASE2MODE, lProposal.getProposalPhase());
        assertEquals(1, lProposal.getTargets().getFixedTargets().size());
        HstFixedTarget lTarget = lProposal.getTargets().getFixedTargets().get(0);
        assertEquals("NGC-6822", lTarget.getName());
        assertEquals(1, lProposal.getVisits().getVisits().size());
        VisitSpecification lVisit = lProposal.getVisits().getVisits().get(0);
        assertEquals(2, lVisit.getExposures().size());
        ExposureSpecification lSecond = lVisit.getExposures().get(1);
        assertEquals("F814W", lSecond.getSpectralElement());
        assertEquals("WFC3/UVIS", lSecond.getConfig());
        assertNotNull(lSecond.getTarget());
        // Equality with the proposal's only fixed target shows that the exposure's target
        // reference was resolved to that target on reading.
        assertEquals(lTarget, lSecond.getTarget());
        // The exposure time is compared in seconds with a 1e-9 tolerance to allow for the unit
        // conversion.
        assertEquals(600.0, lSecond.getExposureTime().getValueInUnits(Time.SECS), 1e-9);
    }
}
