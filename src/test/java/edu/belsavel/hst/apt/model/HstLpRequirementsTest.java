package edu.belsavel.hst.apt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import edu.belsavel.hst.apt.model.HstLpRequirements.LpConfigKey;
import edu.belsavel.ocm.Availability;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The COS lifetime positions a set-up may use, from HstLpRequirements.csv: supported proposals the
 * supported ones, proposals allowed available options those too.
 */
class HstLpRequirementsTest {

    @Test
    void availableProposalsMayUseMoreLifetimePositions() {
        assertEquals(List.of("LP4"), HstLpRequirements.lookupLegalLps(
                new LpConfigKey(Availability.SUPPORTED, "G130M", "1291", HstLpRequirements.SCIENCE, "PSA")));
        assertEquals(List.of("LP4", "LP3"), HstLpRequirements.lookupLegalLps(
                new LpConfigKey(Availability.AVAILABLE, "G130M", "1291", HstLpRequirements.SCIENCE, "PSA")));
        assertEquals(List.of("LP2"), HstLpRequirements.lookupLegalLps(
                new LpConfigKey(Availability.SUPPORTED, "G130M", "1096", HstLpRequirements.SCIENCE, "PSA")));
        // The bright object aperture is only available.
        assertNull(HstLpRequirements.lookupLegalLps(
                new LpConfigKey(Availability.SUPPORTED, "G130M", "1291", HstLpRequirements.SCIENCE, "BOA")));
    }
}
