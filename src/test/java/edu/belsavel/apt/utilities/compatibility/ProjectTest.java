package edu.belsavel.apt.utilities.compatibility;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Features are enabled by comparing the OSS and PPSDB versions the program works with. */
class ProjectTest {

    private static final class Versions extends Compatibility {
        static final Project OSS = defineProject("OSS test", "test.project.oss", "11.3", "11.1",
                Project.VersionComparator.numericVersionComparator);
        static final Project PPSDB = defineProject("PPSDB test", "test.project.ppsdb", "108 2024-05-01", "107",
                Project.VersionComparator.ppsdbVersionComparator);
    }

    @Test
    void numericVersionsCompareByNumberNotByText() {
        assertTrue(Versions.OSS.equalOrAfter("8.1"));
        assertTrue(Versions.OSS.equalOrAfter("11.3"));
        assertTrue(Versions.OSS.before("12.0"));
        assertFalse(Versions.OSS.isUnsupportedVersion());
        Versions.OSS.setVersion("11.0");
        assertTrue(Versions.OSS.isUnsupportedVersion());
        assertTrue(Compatibility.getProjects().contains(Versions.OSS));
    }

    @Test
    void ppsdbReleasesCompareByTheirLeadingNumber() {
        assertTrue(Versions.PPSDB.equalOrAfter("82"));
        assertTrue(Versions.PPSDB.equalOrAfter("108"));
        assertFalse(Versions.PPSDB.equalOrAfter("109"));
    }
}
