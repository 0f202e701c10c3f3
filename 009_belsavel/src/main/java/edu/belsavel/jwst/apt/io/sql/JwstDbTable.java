/*
 * Lists every database table as a constant tagged with a delete level, and in the static
 * initializer builds a fixed order in which tables are deleted from, plus a list of tables left
 * out of that order. Class loading fails if any constant is in neither list, so each new constant
 * must be registered in one of them. The delete level and the deletion order are independent:
 * PROGRAM has level NONE yet is in the order, while PROGRAM_TRACK, also NONE, is ignored.
 * tableName derives the database name from the constant name, and getTablesForDeletion exposes the
 * built order as a read-only view.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.DatabaseTable;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Declaration order here has no bearing on deletion order, which comes only from the static block;
 * it does set the order values() walks in the completeness check.
 */
public enum JwstDbTable implements DatabaseTable {
    DELETED_ENTITIES(EDbTableDeleteLevel.NONE),
    PROGRAM(EDbTableDeleteLevel.NONE),
    PROGRAM_TRACK(EDbTableDeleteLevel.NONE),
    OBSERVATION(EDbTableDeleteLevel.OBSERVATION_LEVEL),
    MOSAIC(EDbTableDeleteLevel.OBSERVATION_LEVEL),
    PSF_REFERENCE_OBSERVATION(EDbTableDeleteLevel.PROGRAM_LEVEL),
    TARGET(EDbTableDeleteLevel.TARGET_LEVEL),
    TARGET_DESCRIPTION(EDbTableDeleteLevel.TARGET_LEVEL),
    TARGET_ACQ_REFERENCE_STARS(EDbTableDeleteLevel.OBSERVATION_LEVEL),
    CONFIRMATION_CHART_TRACK(EDbTableDeleteLevel.VISIT_LEVEL),
    FIXED_TARGET(EDbTableDeleteLevel.TARGET_LEVEL),
    MOVING_TARGET(EDbTableDeleteLevel.TARGET_LEVEL),
    GENERIC_TARGET(EDbTableDeleteLevel.TARGET_LEVEL),
    GROUP_TARGETS(EDbTableDeleteLevel.GROUP_LEVEL),
    INSTRUMENTS(EDbTableDeleteLevel.VISIT_LEVEL),
    VISIT(EDbTableDeleteLevel.VISIT_LEVEL),
    VISIT_OVERHEADS(EDbTableDeleteLevel.VISIT_LEVEL),
    VISIT_TRACK(EDbTableDeleteLevel.VISIT_LEVEL),
    VISIT_TARGETS(EDbTableDeleteLevel.VISIT_LEVEL),
    MOVING_TARGET_PROCEDURE(EDbTableDeleteLevel.VISIT_LEVEL),
    LINK_REQUIREMENTS(EDbTableDeleteLevel.PROGRAM_LEVEL),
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
    NIRSPEC_SOURCES(EDbTableDeleteLevel.OBSERVATION_LEVEL),
    NIRSPEC_MSA_AT_EXPOSURE_SPEC(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRSPEC_MSA_QUADRANT(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRSPEC_MSA_METADATA(EDbTableDeleteLevel.VISIT_LEVEL),
    NIRSPEC_MSA_SELECTED_ANGLE(EDbTableDeleteLevel.NONE),
    NIRSPEC_MSA_PI_PLANNED_ANGLE(EDbTableDeleteLevel.VISIT_LEVEL),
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
    SPECIAL_COMMANDING_APPROVAL(EDbTableDeleteLevel.VISIT_LEVEL),
    BACKGROUND_NOISE(EDbTableDeleteLevel.VISIT_LEVEL),
    EXTERNAL_PARALLEL_CONSTRAINTS(EDbTableDeleteLevel.VISIT_LEVEL),
    APPROVED_LIMITED_RESOURCE(EDbTableDeleteLevel.NONE),
    APPROVED_SPECTRAL_ELEMENT(EDbTableDeleteLevel.NONE),
    APPROVED_TARGET(EDbTableDeleteLevel.NONE),
    APPROVED_TEMPLATE(EDbTableDeleteLevel.NONE),
    OBSERVATION_ASSOCIATION_CANDIDATES(EDbTableDeleteLevel.PROGRAM_LEVEL),
    ASSOCIATION_CANDIDATES(EDbTableDeleteLevel.PROGRAM_LEVEL),
    APPROVED_PURE_PARALLEL_SPECIFICATION(EDbTableDeleteLevel.PROGRAM_LEVEL),
    PURE_PARALLEL_VISIT_ATTACHMENT(EDbTableDeleteLevel.PURE_PARALLEL_VISIT_LEVEL),
    TARGET_OF_OPPORTUNITY_ACTIVATIONS(EDbTableDeleteLevel.PROGRAM_LEVEL),
    SCIENCE_REVIEW(EDbTableDeleteLevel.NONE),
    /**
     * A constant added after this one must also be added to fTablesSortedForDeletion or
     * fTablesToIgnore, or the enum fails to initialize.
     */
    NIRSPEC_MASK_FILES(EDbTableDeleteLevel.OBSERVATION_LEVEL);

    /* Meet the demands of DatabaseTable */

    public enum EDbTableDeleteLevel implements DatabaseTable.DeleteLevel<EDbTableDeleteLevel> {
        /**
         * Levels name the scope a table's rows belong to; each table constant passes one of these
         * to the constructor, and getLevel reports it back through the DatabaseTable contract.
         */
        LINK_LEVEL,
        OBSERVATION_LEVEL,
        VISIT_LEVEL,
        PURE_PARALLEL_VISIT_LEVEL,
        GROUP_LEVEL,
        TARGET_LEVEL,
        REFERENCE_STAR_LEVEL,
        PROGRAM_LEVEL,
        /**
         * NONE marks tables not tied to any scope level, such as PROGRAM, DELETED_ENTITIES and the
         * APPROVED_ tables; it does not by itself exclude a table from the deletion order.
         */
        NONE
    }

    /**
     * Fixed per constant at declaration and never reassigned.
     */
    private final EDbTableDeleteLevel level;

    JwstDbTable(EDbTableDeleteLevel iLevel) {
        level = iLevel;
    }

    /**
     * Returns the level passed in the constant's declaration, e.g. VISIT_LEVEL for VISIT_TRACK.
     */
    @Override
    public EDbTableDeleteLevel getLevel() { return level; }

    /**
     * Get the name of the table as it appears in the database (table names are all lower-case)
     *
     * @return the table name, in lower case
     */
    public String tableName() {
        // Lower-cases the constant name as written, so VISIT_TRACK maps to "visit_track"; renaming
        // a constant therefore renames the table it points at.
        return this.name().toLowerCase();
    }


    /**
     * Both lists are declared before the static block so they exist when it fills them; neither is
     * changed after class initialization.
     */
    private static final List<JwstDbTable> fTablesSortedForDeletion = new ArrayList<JwstDbTable>();
    private static final List<JwstDbTable> fTablesToIgnore = new ArrayList<JwstDbTable>();

    /**
     * Returns the tables in the order in which they should be deleted from.
     *
     * @return an unmodifiable list of tables sorted for deletion
     */
    public static List<JwstDbTable> getTablesForDeletion() {
        // The returned view rejects add and remove, so callers cannot reorder or extend the
        // deletion order held in fTablesSortedForDeletion.
        return Collections.unmodifiableList(fTablesSortedForDeletion);
    }

    static {
        // Entries run from APT_DIAGNOSTICS to DELETED_ENTITIES and their relative positions are
        // the order callers get; for example VISIT_LINKSPEC precedes LINK, every instrument table
        // precedes VISIT, TARGET_DESCRIPTION precedes TARGET, and OBSERVATION precedes PROGRAM.
        fTablesSortedForDeletion.add(APT_DIAGNOSTICS);
        fTablesSortedForDeletion.add(NIRSPEC_MASK_FILES);
        fTablesSortedForDeletion.add(SPECIAL_COMMANDING_APPROVAL);
        fTablesSortedForDeletion.add(VISIT_LINKSPEC);
        fTablesSortedForDeletion.add(LINK);
        fTablesSortedForDeletion.add(ABSOLUTE_TIME_WINDOWS);
        fTablesSortedForDeletion.add(ABSOLUTE_ORIENT);
        fTablesSortedForDeletion.add(BACKGROUND_NOISE);
        fTablesSortedForDeletion.add(SPECIAL_REQUIREMENTS);
        fTablesSortedForDeletion.add(LINK_REQUIREMENTS);
        fTablesSortedForDeletion.add(MOMENTUM_UNLOAD_TEMPLATES);
        fTablesSortedForDeletion.add(REALTIME_COMMANDING_PARAMETERS);
        fTablesSortedForDeletion.add(REALTIME_COMMANDING_EXPOSURE_SPECIFICATION);
        fTablesSortedForDeletion.add(ISIM_DICTIONARY_EXPOSURE_SPECIFICATION);
        fTablesSortedForDeletion.add(ISIM_ASIC_TUNING_EXPOSURE_SPECIFICATION);
        fTablesSortedForDeletion.add(WFSC_GA_TEMPLATES);
        fTablesSortedForDeletion.add(EXTERNAL_PARALLEL_CONSTRAINTS);
        fTablesSortedForDeletion.add(FGS_FOCUS_DELTAS);
        fTablesSortedForDeletion.add(FGS_DITHER);
        fTablesSortedForDeletion.add(FGS_EXPOSURE_SPECIFICATION);
        fTablesSortedForDeletion.add(FGS_TEMPLATES);
        fTablesSortedForDeletion.add(NIRISS_FOCUS_DELTAS);
        fTablesSortedForDeletion.add(NIRISS_DITHER);
        fTablesSortedForDeletion.add(NIRISS_EXPOSURE_SPECIFICATION);
        fTablesSortedForDeletion.add(NIRISS_TARGET_ACQ);
        fTablesSortedForDeletion.add(NIRISS_TEMPLATES);
        fTablesSortedForDeletion.add(NIRSPEC_REFERENCE_STARS);
        fTablesSortedForDeletion.add(NIRSPEC_FOCUS_DELTAS);
        fTablesSortedForDeletion.add(NIRSPEC_MSA_CONFIG);
        fTablesSortedForDeletion.add(NIRSPEC_SOURCES);
        fTablesSortedForDeletion.add(NIRSPEC_MSA_AT_EXPOSURE_SPEC);
        fTablesSortedForDeletion.add(NIRSPEC_MSA_QUADRANT);
        fTablesSortedForDeletion.add(NIRSPEC_MSA_METADATA);
        fTablesSortedForDeletion.add(NIRSPEC_MSA_SELECTED_ANGLE);
        fTablesSortedForDeletion.add(NIRSPEC_MSA_PI_PLANNED_ANGLE);
        fTablesSortedForDeletion.add(NIRSPEC_TARGET_ACQ);
        fTablesSortedForDeletion.add(NIRSPEC_FSS_DITHER);
        fTablesSortedForDeletion.add(NIRSPEC_IFU_DITHER);
        fTablesSortedForDeletion.add(NIRSPEC_MSA_DITHER);
        fTablesSortedForDeletion.add(NIRSPEC_EXPOSURE_SPECIFICATION);
        fTablesSortedForDeletion.add(NIRSPEC_TEMPLATES);
        fTablesSortedForDeletion.add(NIRCAM_WHEEL);
        fTablesSortedForDeletion.add(NIRCAM_LINEAR_ACTUATOR_POSITIONS);
        fTablesSortedForDeletion.add(NIRCAM_IMAGING_DITHER);
        fTablesSortedForDeletion.add(NIRCAM_EXPOSURE_SPECIFICATION);
        fTablesSortedForDeletion.add(NIRCAM_TARGET_ACQ);
        fTablesSortedForDeletion.add(NIRCAM_TEMPLATES);
        fTablesSortedForDeletion.add(MIRI_IMAGING_DITHER);
        fTablesSortedForDeletion.add(MIRI_MRS_DITHER);
        fTablesSortedForDeletion.add(MIRI_CORONAGRAPHY_DITHER);
        fTablesSortedForDeletion.add(MIRI_LRS_DITHER);
        fTablesSortedForDeletion.add(MIRI_EXPOSURE_SPECIFICATION);
        fTablesSortedForDeletion.add(MIRI_TARGET_ACQ);
        fTablesSortedForDeletion.add(MIRI_TEMPLATES);
        fTablesSortedForDeletion.add(EXPOSURES);
        fTablesSortedForDeletion.add(INSTRUMENTS);
        fTablesSortedForDeletion.add(MOVING_TARGET_PROCEDURE);
        fTablesSortedForDeletion.add(VISIT_TARGETS);
        fTablesSortedForDeletion.add(VISIT_TRACK);
        fTablesSortedForDeletion.add(VISIT_OVERHEADS);
        fTablesSortedForDeletion.add(VISIT);
        // The order is not grouped by level: this PROGRAM_LEVEL table sits between VISIT and the
        // PURE_PARALLEL_VISIT_LEVEL attachment table.
        fTablesSortedForDeletion.add(APPROVED_PURE_PARALLEL_SPECIFICATION);
        fTablesSortedForDeletion.add(PURE_PARALLEL_VISIT_ATTACHMENT);
        fTablesSortedForDeletion.add(GROUP_TARGETS);
        fTablesSortedForDeletion.add(MOVING_TARGET);
        fTablesSortedForDeletion.add(FIXED_TARGET);
        fTablesSortedForDeletion.add(GENERIC_TARGET);
        fTablesSortedForDeletion.add(CONFIRMATION_CHART_TRACK);
        fTablesSortedForDeletion.add(TARGET_DESCRIPTION);
        fTablesSortedForDeletion.add(TARGET);
        fTablesSortedForDeletion.add(PSF_REFERENCE_OBSERVATION);
        fTablesSortedForDeletion.add(OBSERVATION_ASSOCIATION_CANDIDATES);
        fTablesSortedForDeletion.add(ASSOCIATION_CANDIDATES);
        fTablesSortedForDeletion.add(TARGET_ACQ_REFERENCE_STARS);
        fTablesSortedForDeletion.add(OBSERVATION);
        fTablesSortedForDeletion.add(MOSAIC);
        fTablesSortedForDeletion.add(PROGRAM);
        fTablesSortedForDeletion.add(TARGET_OF_OPPORTUNITY_ACTIVATIONS);
        // DELETED_ENTITIES is the final entry, after PROGRAM and
        // TARGET_OF_OPPORTUNITY_ACTIVATIONS.
        fTablesSortedForDeletion.add(DELETED_ENTITIES);

        // Tables that are not part of the deletion order
        fTablesToIgnore.add(PROGRAM_TRACK);
        // The 79 ordered entries and these 6 ignored tables together account for all 85 constants.
        fTablesToIgnore.add(APPROVED_LIMITED_RESOURCE);
        fTablesToIgnore.add(APPROVED_SPECTRAL_ELEMENT);
        fTablesToIgnore.add(APPROVED_TARGET);
        fTablesToIgnore.add(APPROVED_TEMPLATE);
        fTablesToIgnore.add(SCIENCE_REVIEW);

        // Throwing from a static initializer surfaces as ExceptionInInitializerError on first use
        // of the enum, so a missing registration shows up as soon as any table constant is
        // touched.
        for (JwstDbTable table : values()) {
            // every table must be either sorted for deletion or explicitly ignored
            if (!fTablesSortedForDeletion.contains(table) && !fTablesToIgnore.contains(table)) {
                // The message names the unregistered constant, because an enum's default toString
                // returns its name.
                throw new InvalidParameterException("The table " + table
                        + " is not included in the list of tables sorted for deletion.");
            }
        }

    }

}
