package edu.belsavel.hst.apt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.apt.controller.AptController;
import edu.belsavel.hst.apt.HstTestProposals;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.Diagnostic;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Phase I observation and the proposal's orbit estimates (H21): total orbits, the flag rules,
 * the parallel-request warning, and an observation saved and read again.
 */
class Phase1ObservationTest {

    private AptController fController;
    /**
     * Rebuilt for each test by start(), so observations added in one test never reach another.
     */
    private HstProposalSpecification fProposal;

    @BeforeEach
    void start() {
        fController = HstTestProposals.startInBatch();
        fProposal = HstTestProposals.newProposal(fController);
    }

    @AfterEach
    void stop() {
        HstTestProposals.stop();
    }

    private Phase1Observation newObservation() {
        // The observation is made and then added with true, and its number is read only after it
        // is added.
        Phase1Observation lObservation = fProposal.getObservations().newObservationAction.makeInstance();
        fProposal.getObservations().add(lObservation, true);
        return lObservation;
    }

    private static boolean hasDiagnostic(Diagnosable iField, String iText) {
        // Any diagnostic whose text contains the fragment counts, so tests look for short phrases
        // rather than whole messages.
        return iField.getDiagnostics().stream().map(Diagnostic::getText).anyMatch(lText -> lText.contains(iText));
    }

    @Test
    void observationsAreNumberedAndTheirTotalIsOrbitsTimesIterations() {
        Phase1Observation lFirst = newObservation();
        Phase1Observation lSecond = newObservation();
        assertEquals("1", lFirst.getNumber());
        assertEquals("2", lSecond.getNumber());
        lSecond.setNumOrbits(3);
        lSecond.setNumberIterations(4);
        // The total is orbits times iterations: 3 × 4 = 12.
        assertEquals(12, lSecond.getTotalOrbits());
    }

    @Test
    void aTargetOfOpportunityMayNotBeInTheCvz() {
        Phase1Observation lObservation = newObservation();
        lObservation.setTargetOfOpportunity(Phase1Observation.TOO_DISRUPTIVE);
        // A disruptive target of opportunity alone raises no conflict; the conflict comes only
        // once CVZ is set as well.
        assertFalse(hasDiagnostic(lObservation.fTargetOfOpportunity, "may not be combined"));
        lObservation.setCVZ(true);
        assertTrue(hasDiagnostic(lObservation.fTargetOfOpportunity, "may not be combined"));
        // Setting CVZ reports a conflict on the target-of-opportunity field but leaves its
        // disruptive value in place.
        assertTrue(lObservation.isTargetOfOpportunityDisruptive());
        // Going back to NO_TOO removes the conflict, so the diagnostic is cleared and not only
        // added.
        lObservation.setTargetOfOpportunity(Phase1Observation.NO_TOO);
        assertFalse(hasDiagnostic(lObservation.fTargetOfOpportunity, "may not be combined"));
    }

    @Test
    void moreParallelThanPrimaryOrbitsIsWarnedOfUnlessThereAreNoPrimaryOrbits() {
        Phase1OrbitEstimates lEstimates = fProposal.getProposalInformation().getPhase1Information().getOrbitEstimates();
        lEstimates.fThisCyclePrimary.set(2);
        lEstimates.fThisCycleParallel.set(3);
        // 3 parallel orbits exceed 2 primary orbits, so the warning is attached to the primary
        // field.
        assertTrue(hasDiagnostic(lEstimates.fThisCyclePrimary, "Parallel orbits exceeds"));
        lEstimates.fThisCyclePrimary.set(0);
        // With 0 primary orbits the same 3 parallel orbits raise no warning.
        assertFalse(hasDiagnostic(lEstimates.fThisCyclePrimary, "Parallel orbits exceeds"));
    }

    @Test
    void anObservationIsSavedAndReadAgain(@TempDir Path iFolder) throws Exception {
        fProposal.getProposalInformation().setTitle("Flares of M dwarfs");
        Phase1Observation lObservation = newObservation();
        lObservation.setInstrument("STIS");
        lObservation.setNumOrbits(2);
        lObservation.setTargetOfOpportunity(Phase1Observation.TOO_FLEX_DAY);
        lObservation.setCarryOverToo(true);
        lObservation.getRequirements().setLowSky(true);
        File lFile = iFolder.resolve("flares.apt").toFile();
        assertTrue(fController.saveAsDocument(fProposal, lFile, false));
        assertTrue(fController.closeDocument(fProposal, false));

        assertTrue(fController.openFile(lFile));
        TinaDocument lOpened = fController.getContext().getCurrentDocument();
        // getChildren filters the observations by class; the proposal saved only one observation,
        // so index 0 is it.
        Phase1Observation lRead = ((HstProposalSpecification) lOpened).getObservations().getChildren(Phase1Observation.class).get(0);
        // The number "1" is read back from the file along with the other fields set before saving.
        assertEquals("1", lRead.getNumber());
        assertEquals("STIS", lRead.getInstrument());
        assertEquals(2, lRead.getNumOrbits());
        assertEquals(Phase1Observation.TOO_FLEX_DAY, lRead.getTargetOfOpportunity());
        assertTrue(lRead.isCarryOverToo());
        assertTrue(lRead.getRequirements().getLowSky());
    }
}
