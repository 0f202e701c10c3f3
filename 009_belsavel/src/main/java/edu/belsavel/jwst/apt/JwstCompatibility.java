package edu.belsavel.jwst.apt;

import edu.belsavel.apt.utilities.compatibility.Compatibility;
import edu.belsavel.apt.utilities.compatibility.Project;

/**
 * Defines compatibility information for the current version of the APT.
 */
public class JwstCompatibility extends Compatibility {

    /** Name of the OSS version property. */
    private static final String OSS_PROPERTY = "OSS";

    /**
     * Each feature constant below is keyed by one of these version strings, so renaming or
     * retiring a version moves those features with it.
     */
    private static final String OSS_11_1 = "11.1";
    private static final String OSS_11_3 = "11.3";
    private static final String OSS_12_0 = "12.0";

    public static final String HFF_REAOUT_MODE = OSS_11_1;
    public static final String NIRISS_DARK_MULTISTRIPE_SUBARRAYS = OSS_11_3;
    public static final String FGA8_LEGAL = OSS_12_0;

    /** The supported OSS versions. */
    public static Project OSS = defineProject("OSS Cycle 0-5", OSS_PROPERTY, OSS_11_3, OSS_11_1, Project.VersionComparator.numericVersionComparator);

    /**
     * Reads OSS.getMinVersion(), so this must stay below the OSS definition. Static fields
     * initialize in textual order, and OSS would still be null here.
     */
    public static Project OSS_NEXT_CYCLE = defineProject("OSS Cycle 6", OSS_PROPERTY, OSS_12_0, OSS.getMinVersion(), Project.VersionComparator.numericVersionComparator);

    /**
     * PPSDB release versions, taken from the "X-PPSDB-Release-Version:" value in the header of a PPSDB response,
     * with the date stripped off.
     */
    public static final String PPSDB_107 = "107";
    public static final String PPSDB_108 = "108";

    /**
     * The version of the PPSDB for which the APT was built.
     */
    public static Project PPSDB = defineProject("PPSDB", "PPSDB", PPSDB_108, PPSDB_107, Project.VersionComparator.ppsdbVersionComparator);

}
