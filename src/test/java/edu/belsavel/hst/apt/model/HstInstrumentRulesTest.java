/*
 * Checks that running the OCM on an exposure fills the Config cell's legal values according to the
 * proposal's availability. Each test gets its own batch controller from @BeforeEach and stops it
 * in @AfterEach, and it takes the first exposure of the first visit from the Phase II fixture.
 */
package edu.belsavel.hst.apt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.apt.controller.AptController;
import edu.belsavel.hst.apt.HstTestProposals;
import edu.belsavel.ocm.Availability;

import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * H20: the instrument rules (the OCM tables) give an exposure the configurations the proposal's
 * availability allows.
 */
class HstInstrumentRulesTest {

    private AptController fController;

    @BeforeEach
    void start() {
        fController = HstTestProposals.startInBatch();
    }

    @AfterEach
    void stop() {
        HstTestProposals.stop();
    }

    /**
     * runOcm must come first, because the Config cell's legal values are read after it runs. They
     * are copied into a new Vector so the test holds its own list. The cast assumes that the
     * "Config" form cell is an HstCosiConstrainedSelection.
     */
    private static List<?> legalConfigs(ExposureSpecification iExposure) {
        iExposure.runOcm();
        return new Vector<>(((HstCosiConstrainedSelection<?>) iExposure.getInstrumentUsage().getFormCells().get("Config")).getLegalValues());
    }

    @Test
    void aSupportedProposalIsOfferedTheSupportedConfigurations() {
        HstProposalSpecification lProposal = HstTestProposals.newPhase2Proposal(fController);
        ExposureSpecification lExposure = lProposal.getVisits().getVisits().get(0).getExposures().get(0);
        List<?> lConfigs = legalConfigs(lExposure);
        // containsAll lets other configurations appear as well; only these five must be offered.
        assertTrue(lConfigs.containsAll(List.of("WFC3/UVIS", "WFC3/IR", "ACS/WFC", "STIS/CCD", "COS/FUV")), lConfigs.toString());
        // FGS is restricted: only restricted proposals may use it.
        assertFalse(lConfigs.contains("FGS"), lConfigs.toString());
    }

    @Test
    void aRestrictedProposalMayUseRestrictedConfigurationsToo() {
        HstProposalSpecification lProposal = HstTestProposals.newPhase2Proposal(fController);
        // Allowing restricted use on the Phase II information is enough to make the exposure
        // report RESTRICTED availability, which is checked before the OCM runs.
        lProposal.getProposalInformation().getPhase2Information().setAllowRestricted(true);
        ExposureSpecification lExposure = lProposal.getVisits().getVisits().get(0).getExposures().get(0);
        assertEquals(Availability.RESTRICTED, lExposure.getAvailability());
        assertTrue(legalConfigs(lExposure).contains("FGS"));
    }
}
