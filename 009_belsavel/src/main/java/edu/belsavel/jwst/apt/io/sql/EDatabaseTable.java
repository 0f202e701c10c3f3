package edu.belsavel.jwst.apt.io.sql;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Enumeration of program sql database tables where actual proposal data is stored.  This is used for program
 * deletion to delete tables (where applicable).  The order in which the tables should be deleted is given by
 * getTablesForDeletion(); lower level tables come first because of foreign key relationships.
 */
enum EDatabaseTable {

    /**
     * Each constant names a table and the level at which its rows are deleted. Every constant must
     * also be placed in exactly one of the two static lists, or class initialisation fails.
     */
    DELETED_ENTITIES(EDbTableDeleteLevel.NONE),
    PROGRAM(EDbTableDeleteLevel.NONE),
    PROGRAM_TRACK(EDbTableDeleteLevel.NONE),
    OBSERVATION(EDbTableDeleteLevel.OBSERVATION_LEVEL),
    MOSAIC(EDbTableDeleteLevel.OBSERVATION_LEVEL),
    PSF_REFERENCE_OBSERVATION(EDbTableDeleteLevel.OBSERVATION_LEVEL),
    TARGET(EDbTableDeleteLevel.TARGET_LEVEL),
    TARGET_DESCRIPTION(EDbTableDeleteLevel.TARGET_LEVEL),
    TARGET_ACQ_REFERENCE_STARS(EDbTableDeleteLevel.OBSERVATION_LEVEL),
    CONFIRMATION_CHART_TRACK(EDbTableDeleteLevel.VISIT_LEVEL),
    FIXED_TARGET(EDbTableDeleteLevel.TARGET_LEVEL),
    MOVING_TARGET(EDbTableDeleteLevel.TARGET_LEVEL),
    GENERIC_TARGET(EDbTableDeleteLevel.TARGET_LEVEL),
    GROUP_TARGETS(EDbTableDeleteLevel.TARGET_LEVEL),
    INSTRUMENTS(EDbTableDeleteLevel.VISIT_LEVEL),
    VISIT(EDbTableDeleteLevel.VISIT_LEVEL),
    VISIT_OVERHEADS(EDbTableDeleteLevel.VISIT_LEVEL),
    VISIT_TRACK(EDbTableDeleteLevel.VISIT_LEVEL),
    VISIT_TARGETS(EDbTableDeleteLevel.VISIT_LEVEL),
    MOVING_TARGET_PROCEDURE(EDbTableDeleteLevel.VISIT_LEVEL),
    LINK_REQUIREMENTS(EDbTableDeleteLevel.PROGRAM_LEVEL),  // These are chained to the special requirement record which is
    // deleted at the observation level
    MIRI_TEMPLATES(EDbTableDeleteLevel.VISIT_LEVEL),
    MIRI_EXPOSURE_SPECIFICATION(EDbTableDeleteLevel.VISIT_LEVEL),
    MIRI_IMAGING_DITHER(EDbTableDeleteLevel.VISIT_LEVEL),
    MIRI_CORONAGRAPHY_DITHER(EDbTableDeleteLevel.VISIT_LEVEL),
    MIRI_LRS_DITHER(EDbTableDeleteLevel.VISIT_LEVEL),
    MIRI_MRS_DITHER(EDbTableDeleteLevel.VISIT_LEVEL),
    MIRI_TARGET_ACQ(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRCAM_TEMPLATES(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRCAM_EXPOSURE_SPECIFICATION(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRCAM_IMAGING_DITHER(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRCAM_TARGET_ACQ(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRCAM_LINEAR_ACTUATOR_POSITIONS(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRCAM_WHEEL(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRSPEC_TEMPLATES(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRSPEC_EXPOSURE_SPECIFICATION(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRSPEC_FSS_DITHER(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRSPEC_IFU_DITHER(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRSPEC_MSA_DITHER(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRSPEC_FOCUS_DELTAS(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRSPEC_MSA_CONFIG(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRSPEC_SOURCES(EDbTableDeleteLevel.PROGRAM_LEVEL),
    NIRSPEC_SOURCES_FLUX(EDbTableDeleteLevel.PROGRAM_LEVEL),
    NIRSPEC_MSA_AT_EXPOSURE_SPEC(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRSPEC_MSA_QUADRANT(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRSPEC_MSA_METADATA(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRSPEC_REFERENCE_STARS(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRSPEC_TARGET_ACQ(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRISS_TEMPLATES(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRISS_EXPOSURE_SPECIFICATION(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRISS_FOCUS_DELTAS(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRISS_TARGET_ACQ(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRISS_DITHER(EDbTableDeleteLevel.VISIT_LEVEL),
    FGS_TEMPLATES(EDbTableDeleteLevel.VISIT_LEVEL),
    FGS_EXPOSURE_SPECIFICATION(EDbTableDeleteLevel.VISIT_LEVEL),
    FGS_FOCUS_DELTAS(EDbTableDeleteLevel.VISIT_LEVEL),
    FGS_DITHER(EDbTableDeleteLevel.VISIT_LEVEL),
    REALTIME_COMMANDING_EXPOSURE_SPECIFICATION(EDbTableDeleteLevel.VISIT_LEVEL),
    REALTIME_COMMANDING_PARAMETERS(EDbTableDeleteLevel.VISIT_LEVEL),
    ISIM_DICTIONARY_EXPOSURE_SPECIFICATION(EDbTableDeleteLevel.VISIT_LEVEL),
    ISIM_ASIC_TUNING_EXPOSURE_SPECIFICATION(EDbTableDeleteLevel.VISIT_LEVEL),
    MOMENTUM_UNLOAD_TEMPLATES(EDbTableDeleteLevel.VISIT_LEVEL),
    WFSC_GA_TEMPLATES(EDbTableDeleteLevel.VISIT_LEVEL),
    APT_DIAGNOSTICS(EDbTableDeleteLevel.PROGRAM_LEVEL),
    SPECIAL_REQUIREMENTS(EDbTableDeleteLevel.OBSERVATION_LEVEL),
    ABSOLUTE_ORIENT(EDbTableDeleteLevel.VISIT_LEVEL),
    ABSOLUTE_TIME_WINDOWS(EDbTableDeleteLevel.VISIT_LEVEL),
    LINK(EDbTableDeleteLevel.LINK_LEVEL),
    VISIT_LINKSPEC(EDbTableDeleteLevel.LINK_LEVEL),
    EXPOSURES(EDbTableDeleteLevel.VISIT_LEVEL),
    POINTINGS(EDbTableDeleteLevel.VISIT_LEVEL),
    SPECIAL_COMMANDING_APPROVAL(EDbTableDeleteLevel.VISIT_LEVEL),
    BACKGROUND_NOISE(EDbTableDeleteLevel.VISIT_LEVEL),
    EXTERNAL_PARALLEL_CONSTRAINTS(EDbTableDeleteLevel.VISIT_LEVEL),
    APPROVED_LIMITED_RESOURCE(EDbTableDeleteLevel.NONE),
    APPROVED_SPECTRAL_ELEMENT(EDbTableDeleteLevel.NONE),
    APPROVED_TARGET(EDbTableDeleteLevel.NONE),
    APPROVED_TEMPLATE(EDbTableDeleteLevel.NONE),
    OBSERVATION_ASSOCIATION_CANDIDATES(EDbTableDeleteLevel.PROGRAM_LEVEL),
    ASSOCIATION_CANDIDATES(EDbTableDeleteLevel.PROGRAM_LEVEL),
    PURE_PARALLEL_VISIT_ATTACHMENT(EDbTableDeleteLevel.PURE_PARALLEL_VISIT_LEVEL),
    SCIENCE_REVIEW(EDbTableDeleteLevel.NONE);

    // The list of tables sorted in order for deletion
    private static final List<EDatabaseTable> fTablesSortedForDeletion;

    // The list of uninteresting tables which do not need to be deleted.
    private static final List<EDatabaseTable> fTablesToIgnore;

    /**
     * Fixed for each table when the constant is constructed.
     */
    private final EDbTableDeleteLevel level;

    static {
        // Both lists are filled once, when the enum class initialises. The order of the add calls
        // is the deletion order, so a table must be added before any table its rows refer to.
        fTablesSortedForDeletion = new ArrayList<>();
        fTablesToIgnore = new ArrayList<>();

        // These two are removed first, ahead of links and special requirements.
        fTablesSortedForDeletion.add(APT_DIAGNOSTICS);
        fTablesSortedForDeletion.add(SPECIAL_COMMANDING_APPROVAL);

        fTablesSortedForDeletion.add(VISIT_LINKSPEC);  // Delete link specification entries before links table
        fTablesSortedForDeletion.add(LINK);

        fTablesSortedForDeletion.add(ABSOLUTE_TIME_WINDOWS);  // Delete absolute orientations and time windows before special requirements table
        fTablesSortedForDeletion.add(ABSOLUTE_ORIENT);

        fTablesSortedForDeletion.add(BACKGROUND_NOISE);  // Delete PCG data before special requirements table
        // Comes after the absolute orient, time window and background noise tables, which are
        // removed before it.
        fTablesSortedForDeletion.add(SPECIAL_REQUIREMENTS);

        // Removed right after special requirements, which it is chained to.
        fTablesSortedForDeletion.add(LINK_REQUIREMENTS);

        fTablesSortedForDeletion.add(MOMENTUM_UNLOAD_TEMPLATES);
        fTablesSortedForDeletion.add(REALTIME_COMMANDING_PARAMETERS);
        fTablesSortedForDeletion.add(REALTIME_COMMANDING_EXPOSURE_SPECIFICATION);
        fTablesSortedForDeletion.add(ISIM_DICTIONARY_EXPOSURE_SPECIFICATION);
        fTablesSortedForDeletion.add(ISIM_ASIC_TUNING_EXPOSURE_SPECIFICATION);
        fTablesSortedForDeletion.add(WFSC_GA_TEMPLATES);

        fTablesSortedForDeletion.add(EXTERNAL_PARALLEL_CONSTRAINTS);

        fTablesSortedForDeletion.add(FGS_FOCUS_DELTAS);  // Delete FGS specific seq dependency tables first
        fTablesSortedForDeletion.add(FGS_DITHER);
        fTablesSortedForDeletion.add(FGS_EXPOSURE_SPECIFICATION);
        fTablesSortedForDeletion.add(FGS_TEMPLATES);

        fTablesSortedForDeletion.add(NIRISS_FOCUS_DELTAS);  // Delete NIRISS specific seq dependency tables first
        fTablesSortedForDeletion.add(NIRISS_DITHER);
        fTablesSortedForDeletion.add(NIRISS_EXPOSURE_SPECIFICATION);
        fTablesSortedForDeletion.add(NIRISS_TARGET_ACQ);
        fTablesSortedForDeletion.add(NIRISS_TEMPLATES);

        fTablesSortedForDeletion.add(NIRSPEC_REFERENCE_STARS);  // Delete NIRSpec specific seq dependency tables first
        fTablesSortedForDeletion.add(NIRSPEC_FOCUS_DELTAS);
        fTablesSortedForDeletion.add(NIRSPEC_MSA_CONFIG);
        fTablesSortedForDeletion.add(NIRSPEC_SOURCES);
        fTablesSortedForDeletion.add(NIRSPEC_SOURCES_FLUX);
        fTablesSortedForDeletion.add(NIRSPEC_MSA_AT_EXPOSURE_SPEC);
        fTablesSortedForDeletion.add(NIRSPEC_MSA_QUADRANT);
        fTablesSortedForDeletion.add(NIRSPEC_MSA_METADATA);
        fTablesSortedForDeletion.add(NIRSPEC_TARGET_ACQ);
        fTablesSortedForDeletion.add(NIRSPEC_FSS_DITHER);
        fTablesSortedForDeletion.add(NIRSPEC_IFU_DITHER);
        fTablesSortedForDeletion.add(NIRSPEC_MSA_DITHER);
        fTablesSortedForDeletion.add(NIRSPEC_EXPOSURE_SPECIFICATION);
        fTablesSortedForDeletion.add(NIRSPEC_TEMPLATES);

        fTablesSortedForDeletion.add(NIRCAM_WHEEL);  // Delete NIRCam specific seq dependency tables first
        fTablesSortedForDeletion.add(NIRCAM_LINEAR_ACTUATOR_POSITIONS);
        fTablesSortedForDeletion.add(NIRCAM_IMAGING_DITHER);
        fTablesSortedForDeletion.add(NIRCAM_EXPOSURE_SPECIFICATION);
        fTablesSortedForDeletion.add(NIRCAM_TARGET_ACQ);
        fTablesSortedForDeletion.add(NIRCAM_TEMPLATES);

        fTablesSortedForDeletion.add(MIRI_IMAGING_DITHER);  // Delete MIRI specific seq dependency tables first
        fTablesSortedForDeletion.add(MIRI_MRS_DITHER);
        fTablesSortedForDeletion.add(MIRI_CORONAGRAPHY_DITHER);
        fTablesSortedForDeletion.add(MIRI_LRS_DITHER);
        fTablesSortedForDeletion.add(MIRI_EXPOSURE_SPECIFICATION);
        fTablesSortedForDeletion.add(MIRI_TARGET_ACQ);
        fTablesSortedForDeletion.add(MIRI_TEMPLATES);

        // Exposures and everything visit-level above are removed before VISIT. Moving VISIT
        // earlier would put it ahead of rows that still point at it.
        fTablesSortedForDeletion.add(EXPOSURES);  // Delete exposures (earlier than Exposure Spec)
        fTablesSortedForDeletion.add(POINTINGS);
        fTablesSortedForDeletion.add(INSTRUMENTS);
        fTablesSortedForDeletion.add(MOVING_TARGET_PROCEDURE);  // delete sub-class tables first
        fTablesSortedForDeletion.add(VISIT_TARGETS);
        fTablesSortedForDeletion.add(VISIT_TRACK);  // delete visit track entries before visit
        fTablesSortedForDeletion.add(VISIT_OVERHEADS);
        fTablesSortedForDeletion.add(VISIT);
        fTablesSortedForDeletion.add(PURE_PARALLEL_VISIT_ATTACHMENT);
        // Group, subclass, chart and description tables all precede TARGET.
        fTablesSortedForDeletion.add(GROUP_TARGETS);  // delete group targets before target table
        fTablesSortedForDeletion.add(MOVING_TARGET);  // delete sub-class tables before target table
        fTablesSortedForDeletion.add(FIXED_TARGET);
        fTablesSortedForDeletion.add(GENERIC_TARGET);
        fTablesSortedForDeletion.add(CONFIRMATION_CHART_TRACK);
        fTablesSortedForDeletion.add(TARGET_DESCRIPTION);
        fTablesSortedForDeletion.add(TARGET);
        // OBSERVATION follows visits and targets, and precedes the association candidate tables.
        fTablesSortedForDeletion.add(PSF_REFERENCE_OBSERVATION);
        fTablesSortedForDeletion.add(OBSERVATION);
        fTablesSortedForDeletion.add(MOSAIC);
        fTablesSortedForDeletion.add(OBSERVATION_ASSOCIATION_CANDIDATES);
        fTablesSortedForDeletion.add(ASSOCIATION_CANDIDATES);   // Sort order doesn't matter within these two calls.
        fTablesSortedForDeletion.add(TARGET_ACQ_REFERENCE_STARS);
        // PROGRAM is near the end; only DELETED_ENTITIES follows it.
        fTablesSortedForDeletion.add(PROGRAM);
        fTablesSortedForDeletion.add(DELETED_ENTITIES);

        // Ignore these tables.
        fTablesToIgnore.add(PROGRAM_TRACK);
        fTablesToIgnore.add(APPROVED_LIMITED_RESOURCE);
        fTablesToIgnore.add(APPROVED_SPECTRAL_ELEMENT);
        fTablesToIgnore.add(APPROVED_TARGET);
        fTablesToIgnore.add(APPROVED_TEMPLATE);
        fTablesToIgnore.add(SCIENCE_REVIEW);

        // Most importantly, verify that we've included all possible values in either the fTablesSortedForDeletion or fTablesToIgnore lists.
        for (EDatabaseTable table : values()) {
            // Only a missing table is caught. A table listed twice, or in both lists, passes this
            // check.
            if(!fTablesSortedForDeletion.contains(table) && !fTablesToIgnore.contains(table)) {
                throw new InvalidParameterException("The table " + table + " is not included in the list of tables sorted for deletion.");
            }
        }
    }

    EDatabaseTable(EDbTableDeleteLevel level) {
        this.level = level;
    }

    public EDbTableDeleteLevel getLevel() {
        return level;
    }

    /**
     * Return an immutable list of tables in the enum sorted in order of how they need to be processed
     * (high to low).  i.e. delete most low level tables first
     *
     * @return immutable list of tables in the enum sorted in order of how they need to be processed (high to low)
     */
    public static List<EDatabaseTable> getTablesForDeletion() {
        // A read-only view of the static list, in the order of the add calls above. Callers cannot
        // reorder or extend it.
        return Collections.unmodifiableList(fTablesSortedForDeletion);
    }

    /**
     * Level at which a table's rows are removed. REFERENCE_STAR_LEVEL is not assigned to any table
     * above. NONE is used for tables outside level-based deletion, including the ignored ones and
     * PROGRAM.
     */
    public static enum EDbTableDeleteLevel {

        /**
         * Entry is deleted at Link level
         */
        LINK_LEVEL,

        /**
         * Entry is deleted at Observation level
         */
        OBSERVATION_LEVEL,

        /**
         * Entry is deleted at Visit level
         */
        VISIT_LEVEL,

        /**
         * Entry is deleted at Pure-Parallel visit attachment level
         */
        PURE_PARALLEL_VISIT_LEVEL,

        /**
         * Entry is deleted at Target level
         */
        TARGET_LEVEL,

        /**
         * Entry is deleted at the Reference Star Level
         */
        REFERENCE_STAR_LEVEL,

        /**
         * Entry is deleted at Program level
         */
        PROGRAM_LEVEL,

        /**
         * None
         */
        NONE,

    }

}
