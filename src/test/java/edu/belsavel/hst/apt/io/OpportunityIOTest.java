/*
 * Round-trips pure-parallel opportunities. It writes a CSV with a "#" header line and two rows,
 * then imports it under one cycle. It reads the rows back through both cycle-keyed lookups, then
 * exports the same cycle and compares the first data row character for character.
 */
package edu.belsavel.hst.apt.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.belsavel.hst.apt.model.PureParallelOpportunity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * H3: opportunities of a cycle are loaded from a CSV file (comment lines skipped), and written back
 * in the same form.
 */
class OpportunityIOTest {

    /**
     * The same cycle value goes to import, to both lookups and to export, because every
     * OpportunityIO call here is keyed by cycle.
     */
    private static final int CYCLE = 97;

    @Test
    void opportunitiesAreImportedFromACsvFileAndExportedAgain(@TempDir Path iFolder) throws Exception {
        File lFile = iFolder.resolve("opportunities.csv").toFile();
        // In the first row, "50::45" has three colon-separated slots with an empty middle one; the
        // readouts "10-20;30-40::5-15" follow the same slot layout.
        Files.writeString(lFile.toPath(), "# Opportunity ID, Target Description, RA (degrees), Dec (degrees), Visibilities, Readouts, Pad\n"
                + "17001_1,Field near NGC 300,13.72,-37.68,50::45,10-20;30-40::5-15,60\n"
                + "17001_2,Field near M 31,10.68,41.27,52,0-52,30\n");

        OpportunityIO.importOpportunities(lFile, CYCLE);

        List<PureParallelOpportunity> lOpportunities = OpportunityIO.getOpportunities(CYCLE);
        assertEquals(2, lOpportunities.size());
        PureParallelOpportunity lFirst = lOpportunities.get(0);
        assertEquals("17001_1", lFirst.getID());
        assertEquals("Field near NGC 300", lFirst.getDescription());
        // Orbits 1 and 3 are visible (the second is empty).
        assertEquals(2, lFirst.getNumOrbits());
        assertEquals(1, lFirst.getVisibilities().get(0).getOrbitNumber());
        assertEquals(3, lFirst.getVisibilities().get(1).getOrbitNumber());
        // Looking the opportunity up by ID must return an object equal to the one in the cycle's
        // list.
        assertEquals(lFirst, OpportunityIO.getOpportunity("17001_1", CYCLE));

        File lExported = iFolder.resolve("exported.csv").toFile();
        OpportunityIO.exportOpportunities(lExported, CYCLE);
        List<String> lLines = Files.readAllLines(lExported.toPath());
        // The export writes a header line before the two rows, so the first data row sits at index
        // 1.
        assertEquals(3, lLines.size());
        // The row comes back exactly as imported, including the empty middle slot that the import
        // skipped when counting orbits.
        assertEquals("17001_1,Field near NGC 300,13.72,-37.68,50::45,10-20;30-40::5-15,60", lLines.get(1));
    }
}
