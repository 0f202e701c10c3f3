package edu.belsavel.roman.apt.versioning;

import edu.belsavel.apt.utilities.compatibility.Compatibility;
import edu.belsavel.apt.utilities.compatibility.Project;

/**
 * Defines compatibility information of the Roman programs with the outside projects they are
 * handed to.
 */
public class RomanCompatibility extends Compatibility {

    /**
     * RPSDB release versions. The SQL export writes its rows for the version in use.
     */
    public static final String RPSDB_37 = "37";
    public static final String RPSDB_38 = "38";

    /**
     * The version of the RPSDB for which the APT was built.
     */
    public static Project RPSDB = defineProject("RPSDB", "RPSDB", RPSDB_38, RPSDB_37, Project.VersionComparator.numericVersionComparator);

    /**
     * SOSE versions.
     */
    public static final String SOSE_1_0 = "1.0";
    public static final String SOSE_1_1 = "1.1";

    /**
     * The version of SOSE, the Roman scheduling system, for which the APT was built.
     */
    public static Project SOSE = defineProject("SOSE", "SOSE", SOSE_1_1, SOSE_1_0, Project.VersionComparator.numericVersionComparator);

}
