package edu.belsavel.hst.apt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.apt.controller.AptController;
import edu.belsavel.tina.controller.AbstractTinaController.NewDocumentAction;
import edu.belsavel.tina.model.TinaDocument;

import gov.nasa.gsfc.util.MessageLogger;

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
    void startInBatch() {
        // Batch mode, as the start's -batch option sets it: no window, no popups.
        System.setProperty("tina.batch", "true");
        MessageLogger.getInstance().setSuppressAllPopups(true);
        fController = new AptController();
        fController.initialize();
    }

    @AfterEach
    void stop() {
        System.clearProperty("tina.batch");
        MessageLogger.getInstance().setSuppressAllPopups(false);
    }

    static HstProposalSpecification newProposal(AptController iController) {
        NewDocumentAction<?> lNewAction = iController.getNewDocumentActions().stream()
                .map(lAction -> (NewDocumentAction<?>) lAction)
                .filter(lAction -> lAction.getClassThatIsMade() == HstProposalSpecification.class)
                .findFirst().orElseThrow();
        return (HstProposalSpecification) lNewAction.performCreation();
    }

    /**
     * A Phase II proposal with a title, a fixed target and a visit of two WFC3 exposures, made as
     * the creation actions of its folders make them.
     */
    static HstProposalSpecification newPhase2Proposal(AptController iController) {
        HstProposalSpecification lProposal = newProposal(iController);
        lProposal.setProposalPhase(HstProposalPhase.PHASE2MODE);
        lProposal.getProposalInformation().setTitle("Dwarf galaxies in the Local Volume");
        HstFixedTarget lTarget = (HstFixedTarget) lProposal.getTargets().getFixedTargetFolder().fNewFixedTargetAction.makeInstance();
        lProposal.getTargets().getFixedTargetFolder().add(lTarget, true);
        lTarget.setName("NGC-6822");
        lTarget.getPosition().setCoordinatesFromString("19 44 56.60 -14 47 21.4");
        VisitSpecification lVisit = lProposal.getVisits().newVisitAction.makeInstance();
        lProposal.getVisits().add(lVisit, true);
        for (int i = 0; i < 2; i++) {
            ExposureSpecification lExposure = (ExposureSpecification) lVisit.getActions().get(0).makeInstance();
            lVisit.add(lExposure, true);
            lExposure.setTarget(lTarget);
            InstrumentUsage lUsage = lExposure.getInstrumentUsage();
            lUsage.setConfig("WFC3/UVIS");
            lUsage.setMode("ACCUM");
            lUsage.setAperture("UVIS");
            lUsage.setSpectralElement(i == 0 ? "F606W" : "F814W");
            lExposure.setExposureTime(new Time("600", Time.SECS));
        }
        return lProposal;
    }

    @Test
    void aNewHstProposalIsSavedClosedAndOpenedAgain(@TempDir Path iFolder) throws Exception {
        HstProposalSpecification lCreated = newPhase2Proposal(fController);
        assertEquals(HstProposalPhase.PHASE2MODE, lCreated.getProposalPhase());

        File lFile = iFolder.resolve("dwarfs.apt").toFile();
        assertTrue(fController.saveAsDocument(lCreated, lFile, false));
        Element lRoot = new SAXBuilder().build(lFile).getRootElement();
        assertEquals("HSTProposal", lRoot.getName());
        assertTrue(fController.closeDocument(lCreated, false));

        assertTrue(fController.openFile(lFile));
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
        assertEquals(lTarget, lSecond.getTarget());
        assertEquals(600.0, lSecond.getExposureTime().getValueInUnits(Time.SECS), 1e-9);
    }
}
