/*
 * Lists the database tables that records are written to, tags each with a delete level, and fixes
 * one order for deleting from all of them. The records derive SQL table names from the lowercased
 * constant name, so APT_DIAGNOSTICS becomes apt_diagnostics. During class initialization a static
 * block fills the deletion order, then checks that every constant is either in it or in the ignore
 * list, and fails initialization otherwise. Callers receive the order as a read-only list and each
 * table's level through its getter.
 */
package edu.belsavel.jwst.apt.io.sql;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

enum EDatabaseTable {

    /**
     * The lowercased constant name is the table name in generated SQL, so renaming a constant
     * renames the table. A new constant must also be added to the deletion order below, or
     * initialization of the enum fails.
     */
    DELETED_ENTITIES(EDbTableDeleteLevel.NONE),
    PROGRAM(EDbTableDeleteLevel.NONE),
    OBSERVATION(EDbTableDeleteLevel.OBSERVATION_LEVEL),             //OBSERVATION_LEVEL
    TARGET(EDbTableDeleteLevel.TARGET_LEVEL),                       //TARGET_LEVEL
    TARGET_FLUX(EDbTableDeleteLevel.TARGET_LEVEL),                  //TARGET_LEVEL
    /**
     * This is the only table at REFERENCE_STAR_LEVEL.
     */
    TARGET_ACQ_REFERENCE_STARS(EDbTableDeleteLevel.REFERENCE_STAR_LEVEL),
    CONFIRMATION_CHART_TRACK(EDbTableDeleteLevel.VISIT_LEVEL),
    FIXED_TARGET(EDbTableDeleteLevel.TARGET_LEVEL),                 //TARGET_LEVEL
    MOVING_TARGET(EDbTableDeleteLevel.TARGET_LEVEL),                //TARGET_LEVEL
    VISIT(EDbTableDeleteLevel.VISIT_LEVEL),                         //Visit
    VISIT_TRACK(EDbTableDeleteLevel.VISIT_LEVEL),
    VISIT_TARGETS(EDbTableDeleteLevel.VISIT_LEVEL),
    MOVING_TARGET_PROCEDURE(EDbTableDeleteLevel.VISIT_LEVEL),
    EXPOSURE(EDbTableDeleteLevel.VISIT_LEVEL),
    LINK_REQUIREMENTS(EDbTableDeleteLevel.PROGRAM_LEVEL),

    MIRI_TEMPLATES(EDbTableDeleteLevel.VISIT_LEVEL),
    MIRI_EXPOSURE_SPECIFICATION(EDbTableDeleteLevel.VISIT_LEVEL),   //Exposure specification table
    MIRI_IMAGING_DITHER(EDbTableDeleteLevel.VISIT_LEVEL),
    MIRI_LRS_DITHER(EDbTableDeleteLevel.VISIT_LEVEL),
    MIRI_TARGET_ACQ(EDbTableDeleteLevel.VISIT_LEVEL),

    NIRCAM_TEMPLATES(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRCAM_EXPOSURE_SPECIFICATION(EDbTableDeleteLevel.VISIT_LEVEL), //Exposure specification table
    NIRCAM_IMAGING_DITHER(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRCAM_TARGET_ACQ(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRCAM_LINEAR_ACTUATOR_POSITIONS(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRCAM_WHEEL(EDbTableDeleteLevel.VISIT_LEVEL),

    NIRSPEC_TEMPLATES(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRSPEC_EXPOSURE_SPECIFICATION(EDbTableDeleteLevel.VISIT_LEVEL), //Exposure specification table
    NIRSPEC_FSS_DITHER(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRSPEC_IFU_DITHER(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRSPEC_FOCUS_DELTAS(EDbTableDeleteLevel.VISIT_LEVEL),
    /**
     * Unlike the other NIRSPEC tables, the MSA configuration, sources, source flux and MSA
     * metadata tables are tagged at program level.
     */
    NIRSPEC_MSA_CONFIG(EDbTableDeleteLevel.PROGRAM_LEVEL),
    NIRSPEC_SOURCES(EDbTableDeleteLevel.PROGRAM_LEVEL),
    NIRSPEC_SOURCES_FLUX(EDbTableDeleteLevel.PROGRAM_LEVEL),
    NIRSPEC_MSA_AT_POINTING(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRSPEC_MSA_QUADRANT(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRSPEC_MSA_METADATA(EDbTableDeleteLevel.PROGRAM_LEVEL),
    NIRSPEC_POINTING_VERIFICATION_IMAGE(EDbTableDeleteLevel.VISIT_LEVEL),  // visit
    NIRSPEC_REFERENCE_STARS(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRSPEC_TARGET_ACQ(EDbTableDeleteLevel.VISIT_LEVEL),

    // NIRISS tables at the visit level
    NIRISS_TEMPLATES(EDbTableDeleteLevel.VISIT_LEVEL), // visit
    NIRISS_EXPOSURE_SPECIFICATION(EDbTableDeleteLevel.VISIT_LEVEL), // visit
    NIRISS_FOCUS_DELTAS(EDbTableDeleteLevel.VISIT_LEVEL),

    // FGS tables at the visit level
    FGS_TEMPLATES(EDbTableDeleteLevel.VISIT_LEVEL), // visit
    FGS_EXPOSURE_SPECIFICATION(EDbTableDeleteLevel.VISIT_LEVEL), // visit
    FGS_FOCUS_DELTAS(EDbTableDeleteLevel.VISIT_LEVEL),
    FGS_IMAGING_DITHER(EDbTableDeleteLevel.VISIT_LEVEL),

    //WFSC
    REALTIME_COMMANDING_PARAMETERS(EDbTableDeleteLevel.VISIT_LEVEL),
    MOMENTUM_UNLOAD_TEMPLATES(EDbTableDeleteLevel.VISIT_LEVEL),
    WFSC_GA_TEMPLATES(EDbTableDeleteLevel.VISIT_LEVEL),

    // Program level
    APT_DIAGNOSTICS(EDbTableDeleteLevel.PROGRAM_LEVEL),

    // Observation level
    SPECIAL_REQUIREMENTS(EDbTableDeleteLevel.OBSERVATION_LEVEL),

    // Visit level
    ABSOLUTE_ORIENT(EDbTableDeleteLevel.VISIT_LEVEL), // visit
    ABSOLUTE_TIME_WINDOWS(EDbTableDeleteLevel.VISIT_LEVEL), // visit

    // Handle links
    LINK(EDbTableDeleteLevel.LINK_LEVEL),
    VISIT_LINKSPEC(EDbTableDeleteLevel.LINK_LEVEL),

    // Scheduling
    POINTINGS(EDbTableDeleteLevel.VISIT_LEVEL), // visit

    SPECIAL_COMMANDING_APPROVAL(EDbTableDeleteLevel.VISIT_LEVEL), // visit

    BACKGROUND_NOISE(EDbTableDeleteLevel.VISIT_LEVEL);



    // Delete level used to delete table in a hierarchical way
    private final EDbTableDeleteLevel level;


    // The list of tables to delete from in an order that will not violate key constraints
    private final static List<EDatabaseTable> fTablesSortedForDeletion = new ArrayList<EDatabaseTable>();


    // This is the list of tables that should not be accounted for by the deletion code
    private final static List<EDatabaseTable> fTablesToIgnore = new ArrayList<EDatabaseTable>();

    static {
        // Build the list of tables to delete from in an order that won't cause constraint violations
        fTablesSortedForDeletion.add(EDatabaseTable.APT_DIAGNOSTICS);

        // The sequence puts tables ahead of the ones the comments say they depend on. For example,
        // VISIT_LINKSPEC comes before LINK, the timing tables before VISIT, TARGET_FLUX before
        // TARGET, and OBSERVATION before PROGRAM.
        fTablesSortedForDeletion.add(EDatabaseTable.SPECIAL_COMMANDING_APPROVAL);

        // Link specs before links
        fTablesSortedForDeletion.add(EDatabaseTable.VISIT_LINKSPEC);
        fTablesSortedForDeletion.add(EDatabaseTable.LINK);

        fTablesSortedForDeletion.add(EDatabaseTable.ABSOLUTE_TIME_WINDOWS);
        fTablesSortedForDeletion.add(EDatabaseTable.ABSOLUTE_ORIENT);
        fTablesSortedForDeletion.add(EDatabaseTable.BACKGROUND_NOISE);
        fTablesSortedForDeletion.add(EDatabaseTable.SPECIAL_REQUIREMENTS);

        fTablesSortedForDeletion.add(EDatabaseTable.LINK_REQUIREMENTS);

        fTablesSortedForDeletion.add(EDatabaseTable.MOMENTUM_UNLOAD_TEMPLATES);
        fTablesSortedForDeletion.add(EDatabaseTable.REALTIME_COMMANDING_PARAMETERS);
        fTablesSortedForDeletion.add(EDatabaseTable.WFSC_GA_TEMPLATES);
        // FGS
        fTablesSortedForDeletion.add(EDatabaseTable.FGS_FOCUS_DELTAS);
        fTablesSortedForDeletion.add(EDatabaseTable.FGS_IMAGING_DITHER);
        fTablesSortedForDeletion.add(EDatabaseTable.FGS_EXPOSURE_SPECIFICATION);
        fTablesSortedForDeletion.add(EDatabaseTable.FGS_TEMPLATES);

        // NIRISS
        fTablesSortedForDeletion.add(EDatabaseTable.NIRISS_FOCUS_DELTAS);
        fTablesSortedForDeletion.add(EDatabaseTable.NIRISS_EXPOSURE_SPECIFICATION);
        fTablesSortedForDeletion.add(EDatabaseTable.NIRISS_TEMPLATES);

        // NIRSPEC
        fTablesSortedForDeletion.add(EDatabaseTable.NIRSPEC_REFERENCE_STARS);
        fTablesSortedForDeletion.add(EDatabaseTable.NIRSPEC_FOCUS_DELTAS);

        fTablesSortedForDeletion.add(EDatabaseTable.NIRSPEC_MSA_CONFIG);
        fTablesSortedForDeletion.add(EDatabaseTable.NIRSPEC_SOURCES);
        fTablesSortedForDeletion.add(EDatabaseTable.NIRSPEC_SOURCES_FLUX);
        fTablesSortedForDeletion.add(EDatabaseTable.NIRSPEC_MSA_AT_POINTING);
        fTablesSortedForDeletion.add(EDatabaseTable.NIRSPEC_MSA_QUADRANT);
        fTablesSortedForDeletion.add(EDatabaseTable.NIRSPEC_MSA_METADATA);

        fTablesSortedForDeletion.add(EDatabaseTable.NIRSPEC_TARGET_ACQ);
        fTablesSortedForDeletion.add(EDatabaseTable.NIRSPEC_POINTING_VERIFICATION_IMAGE);

        fTablesSortedForDeletion.add(EDatabaseTable.NIRSPEC_FSS_DITHER);
        fTablesSortedForDeletion.add(EDatabaseTable.NIRSPEC_IFU_DITHER);

        fTablesSortedForDeletion.add(EDatabaseTable.NIRSPEC_EXPOSURE_SPECIFICATION);
        fTablesSortedForDeletion.add(EDatabaseTable.NIRSPEC_TEMPLATES);

        // NIRCAM
        fTablesSortedForDeletion.add(EDatabaseTable.NIRCAM_WHEEL);
        fTablesSortedForDeletion.add(EDatabaseTable.NIRCAM_LINEAR_ACTUATOR_POSITIONS);

        fTablesSortedForDeletion.add(EDatabaseTable.NIRCAM_IMAGING_DITHER);
        fTablesSortedForDeletion.add(EDatabaseTable.NIRCAM_EXPOSURE_SPECIFICATION);
        fTablesSortedForDeletion.add(EDatabaseTable.NIRCAM_TARGET_ACQ);

        fTablesSortedForDeletion.add(EDatabaseTable.NIRCAM_TEMPLATES);

        // MIRI
        fTablesSortedForDeletion.add(EDatabaseTable.MIRI_IMAGING_DITHER);
        fTablesSortedForDeletion.add(EDatabaseTable.MIRI_LRS_DITHER);
        fTablesSortedForDeletion.add(EDatabaseTable.MIRI_EXPOSURE_SPECIFICATION);
        fTablesSortedForDeletion.add(EDatabaseTable.MIRI_TARGET_ACQ);
        fTablesSortedForDeletion.add(EDatabaseTable.MIRI_TEMPLATES);

        // Timing
        fTablesSortedForDeletion.add(EDatabaseTable.EXPOSURE);
        fTablesSortedForDeletion.add(EDatabaseTable.POINTINGS);
        fTablesSortedForDeletion.add(EDatabaseTable.MOVING_TARGET_PROCEDURE);
        fTablesSortedForDeletion.add(EDatabaseTable.VISIT_TARGETS);
        fTablesSortedForDeletion.add(EDatabaseTable.VISIT_TRACK); // clearly this has to go before visit.

        // Visit after all timing stuff
        fTablesSortedForDeletion.add(EDatabaseTable.VISIT);

        // Various Targets
        fTablesSortedForDeletion.add(EDatabaseTable.MOVING_TARGET);
        fTablesSortedForDeletion.add(EDatabaseTable.FIXED_TARGET);

        fTablesSortedForDeletion.add(EDatabaseTable.CONFIRMATION_CHART_TRACK);
        fTablesSortedForDeletion.add(EDatabaseTable.TARGET_ACQ_REFERENCE_STARS);
        fTablesSortedForDeletion.add(EDatabaseTable.TARGET_FLUX);
        fTablesSortedForDeletion.add(EDatabaseTable.TARGET);

        fTablesSortedForDeletion.add(EDatabaseTable.OBSERVATION);
        // PROGRAM and DELETED_ENTITIES are the two NONE-level tables, and they come last.
        fTablesSortedForDeletion.add(EDatabaseTable.PROGRAM);
        fTablesSortedForDeletion.add(EDatabaseTable.DELETED_ENTITIES);


        // Make sure each table is included for deletion
        for (EDatabaseTable table : EDatabaseTable.values()) {
            // Nothing is added to fTablesToIgnore, so in practice every constant must be in the
            // deletion list. An exception thrown from a static initializer surfaces as
            // ExceptionInInitializerError on first use of the enum, so a forgotten table stops any
            // code that uses EDatabaseTable.
            if (!(fTablesSortedForDeletion.contains(table) || fTablesToIgnore.contains(table))) {
                throw new InvalidParameterException("The table " + table + " is not included in the list of tables sorted for deletion.");
            }
        }
    }

    /**
     * Runs for each constant before the static lists below the constants are initialized, so it
     * must not read or add to them.
     */
    EDatabaseTable(EDbTableDeleteLevel pLevel) {
        level = pLevel;
    }

    /**
     * Returns the level fixed at construction. For example, PROGRAM_LEVEL tags APT_DIAGNOSTICS,
     * LINK_REQUIREMENTS and four NIRSPEC tables.
     */
    public EDbTableDeleteLevel getLevel() {
        return level;
    }

    public static List<EDatabaseTable> getTablesForDeletion() {
        // Wraps the shared list in a read-only view: callers see the fixed order, but any add or
        // remove through the result throws UnsupportedOperationException.
        return Collections.unmodifiableList(fTablesSortedForDeletion);
    }



    public enum EDbTableDeleteLevel {
        /**
         * Each table carries exactly one of these levels, and NONE is used only by PROGRAM and
         * DELETED_ENTITIES.
         */
        LINK_LEVEL, OBSERVATION_LEVEL, VISIT_LEVEL, TARGET_LEVEL, REFERENCE_STAR_LEVEL, PROGRAM_LEVEL, NONE
    }

}
