/*
 * Builds the list of SQL statements that writes one Roman proposal, its execution plans and an
 * optional draft plan into the tables listed in RomanDbTable. getSqlStatements first takes the
 * deletions for the current run mode. That is a full program replace, a per-execution-plan update
 * when diffing against an earlier proposal, or no deletions when reprocessing. It then collects
 * insert and update-or-insert records from the export helpers into one builder, sorts them by
 * table ordinal so that referenced tables are written before the tables that point at them, and
 * appends them after the deletions, which run in reverse ordinal order. The constructor decides
 * once which proposal-level data and which execution plans are written; every later call reads the
 * run mode again from AbstractTinaController.
 */
package edu.belsavel.apt.roman.io.sql;

import com.google.common.base.Equivalence;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.hash.Hashing;

import edu.belsavel.apt.io.sql.DatabaseDeleteRecord;
import edu.belsavel.apt.io.sql.DatabaseTable;
import edu.belsavel.apt.io.sql.IdGenerator;
import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.apt.io.sql.SqlFormattedColumn;
import edu.belsavel.apt.io.sql.SqlSpecialValue;
import edu.belsavel.apt.io.sql.SqlStatement;
import edu.belsavel.apt.io.sql.UpdateableDatabaseRecord;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.utilities.Tuple;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.roman.apt.io.RomanChangeChecker;
import edu.belsavel.roman.apt.model.RomanExecutionPlan;
import edu.belsavel.roman.apt.model.RomanFixedTarget;
import edu.belsavel.roman.apt.model.RomanMosaicPatternFolder;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanPlanProvider;
import edu.belsavel.roman.apt.model.RomanProposalInformation;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.roman.apt.model.RomanSegment;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RomanTargets;
import edu.belsavel.roman.apt.model.RomanVisit;
import edu.belsavel.roman.apt.model.RomanWfiDither;
import edu.belsavel.roman.apt.model.core.RomanVisitExpander;
import edu.belsavel.roman.apt.model.links.RomanLink;
import edu.belsavel.roman.apt.model.requirements.RomanBetweenRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanCalibrationRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanOrientRangeRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirement;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.differences.DifferenceManager;

import gov.nasa.gsfc.util.MessageLogger;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.SortedSet;
import java.util.function.BiFunction;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class RomanSqlExporter implements SqlExporter {

    /**
     * Column names shared by the record classes that build the rows. The plain String constants
     * are bare column names, while the SqlFormattedColumn constants also carry the unit format for
     * their value.
     */
    static final String ACTIVATIONS_MAXIMUM = "activations_maximum";
    static final String ACTIVE = "active";
    static final String APER_NAME = "AperName";
    static final String ABSTRACT = "abstract";
    static final String AFTER_BY_MIN_DURATION = "after_by_min_duration";
    static final String AFTER_BY_MAX_DURATION = "after_by_max_duration";
    static final String APT_PRD_NAME = "apt_prd_name";
    static final String APT_VERSION = "apt_version";
    static final String APT_WITHDRAWN = "apt_withdrawn";
    static final String ARGUMENT_1 = "argument_1";
    static final String ARGUMENT_2 = "argument_2";
    static final String ARGUMENT_3 = "argument_3";
    static final String ARGUMENT_4 = "argument_4";
    static final String ARGUMENT_5 = "argument_5";
    static final String BACKGROUND_LIMITED = "background_limited";
    static final String BAND = "band";
    static final String BANK = "bank";
    static final String CALIBRATION_TYPE = "calibration_type";
    static final String CATEGORY = "category";
    static final String COMMENT = "comment";
    static final String DEC = "dec";
    static final String DEC_COMPUTED = "dec_computed";
    static final String DEC_LITERAL = "dec_literal";
    static final String DEC_PROPER_MOTION = "dec_proper_motion";
    static final String DEC_UNCERTAINTY_COMPUTED = "dec_uncertainty_computed";
    static final String DEC_UNCERTAINTY_LITERAL = "dec_uncertainty_literal";
    static final String DIAGNOSTIC_ID = "diagnostic_id";
    static final String DIAGNOSTIC_TEXT = "diagnostic_text";
    static final String DITHER_POINT_INDEX = "dither_point_index";
    static final String DITHER_TYPE = "dither_type";
    static final String END_TIME = "end_time";
    static final String EPOCH = "epoch";
    static final String EXECUTION_PLAN = "execution_plan";
    static final String EXPLANATION = "explanation";
    static final String EXPOSURE = "exposure";
    static final String EXPOSURES_PER_DITHER = "exposures_per_dither";
    static final String FGS_MODE = "fgs_mode";
    static final String FLUX = "flux";
    static final String FIRST_INITIAL_OVERHEAD_DURATION = "first_initial_overhead_duration";
    static final String FOCUS_TYPE_OVERRIDE = "focus_type_override";
    static final String GROUND_IN_THE_LOOP = "ground_in_the_loop";
    static final String GUIDE_STAR_ACQUISITION_NUMBER = "guide_star_acquisition_number";
    static final String INCLUDES_CALIBRATIONS = "includes_calibrations";
    static final String INITIAL_REPROCESS_ID = "initial_reprocess_id";
    static final String INSTRUMENT = "instrument";
    static final String INSTRUMENT_MODE = "instrument_mode";
    static final String INTERNAL_TARGET = "internal_target";
    static final String IS_REVERSED = "is_reversed";
    static final String KEYWORD = "keyword";
    static final String LABEL = "label";
    static final String LINK_ID = "link_id";
    static final String LINK_REQUIREMENT_ID = "link_requirement_id";
    static final String LINK_TYPE = "link_type";
    static final String LATEST_REPROCESS_ID = "latest_reprocess_id";
    static final String MAX_ANGLE = "max_angle";
    static final String MEAN_INTERVISIT_OVERHEAD_DURATION = "mean_intervisit_overhead_duration";
    static final String MIN_ANGLE = "min_angle";
    static final String MIN_NUMBER_OF_PARALLEL_EXPOSURES = "min_number_of_parallel_exposures";
    static final String MULTI_ACCUM_FSW_SLOT = "multi_accum_flight_software_slot";
    static final String MULTI_ACCUM_TABLE_NAME = "multi_accum_table_name";
    static final String MULTI_ACCUM_TABLE_NUMBER = "multi_accum_table_number";
    static final String MULTI_ACCUM_READFRAME = "multi_accum_readframe";
    static final String MULTI_ACCUM_RESULTANT = "multi_accum_resultant";
    static final String MOSAIC_PATTERN = "mosaic_pattern";
    static final String NONINTERRUPTIBLE_PASSES = "noninterruptible_passes";
    static final String OBSERVATION = "observation";
    static final String OBSERVATION_REPEAT = "observation_repeat";
    static final String OBSERVATION_REPEAT_INDEX = "observation_repeat_index";
    static final String OBSERVATION_SPECIFICATION = "observation_specification";
    static final String OBSERVING_DESCRIPTION = "observing_description";
    static final String ON_HOLD = "on_hold";
    static final String ON_HOLD_COMMENT = "on_hold_comment";
    static final String OPTICAL_ELEMENT = "optical_element";
    static final String ORIENT_FROM_MIN = "orient_from_min";
    static final String ORIENT_FROM_MAX = "orient_from_max";
    static final String OVERHEAD_DURATION = "overhead_duration";
    static final String PARALLAX = "parallax";
    /**
     * The position-angle reference coordinates use the DEGREES format, unlike the V2/V3 offset
     * columns further down, which use ARCSEC.
     */
    final static SqlFormattedColumn PA_REFERENCE_RA = new SqlFormattedColumn("pa_reference_ra", RomanSqlFormat.DEGREES);
    final static SqlFormattedColumn PA_REFERENCE_DEC = new SqlFormattedColumn("pa_reference_dec", RomanSqlFormat.DEGREES);
    static final String PARALLEL = "parallel";
    static final String PARALLELS_ALLOWED = "parallels_allowed";
    static final String PASS = "pass";
    static final String PASS_PLAN = "pass_plan";
    static final String PASS_PLAN_REPEAT = "pass_plan_repeat";
    /**
     * Planned orient columns are angles too, so they share the DEGREES format with the PA
     * reference columns above.
     */
    final static SqlFormattedColumn PLANNED_ORIENT = new SqlFormattedColumn("planned_orient", RomanSqlFormat.DEGREES);
    final static SqlFormattedColumn PLANNED_ORIENT_AT_TARGET = new SqlFormattedColumn("planned_orient_at_target", RomanSqlFormat.DEGREES);
    static final String PLANNING_SEGMENT = "planning_segment";
    static final String PLIB_REVISION = "plib_revision";
    static final String POINT_INDEX = "point_index";
    static final String PRECHARGE = "precharge";
    static final String PRECHARGE_DURATION = "precharge_duration";
    static final String PRECHARGE_FLUX = "precharge_flux";
    static final String PROGRAM = "program";
    static final String PROGRAM_SIZE = "program_size";
    static final String RA = "ra";
    static final String RA_COMPUTED = "ra_computed";
    static final String RA_LITERAL = "ra_literal";
    static final String RA_PROPER_MOTION = "ra_proper_motion";
    static final String RA_UNCERTAINTY_COMPUTED = "ra_uncertainty_computed";
    static final String RA_UNCERTAINTY_LITERAL = "ra_uncertainty_literal";
    static final String READFRAME_OVERRIDE = "readframe_override";
    static final String REALTIME = "realtime";
    static final String REPROCESS_ID = "reprocess_id";
    static final String REGION_TARGET_ID = "region_target_id";
    static final String REQUIREMENT_ID = "requirement_id";
    static final String RESULTANT_OVERRIDE = "resultant_override";
    static final String REGION_SEGMENT = "region_segment";
    static final String RESOURCE = "resource";
    static final String SCHEDULING_DURATION = "scheduling_duration";
    static final String SIDE = "side";
    static final String SEGMENT_ID = "segment_id";
    static final String SEGMENT = "segment";
    static final String SEGMENT_EXTERNAL_TIME_CHARGED = "segment_external_time_charged";
    /**
     * Segment offsets in the V2/V3 frame are formatted in arcseconds, like the exposure offsets
     * and the plain V2/V3 columns.
     */
    final static SqlFormattedColumn SEGMENT_OFFSET_V2 = new SqlFormattedColumn("segment_offset_v2", RomanSqlFormat.ARCSEC);
    final static SqlFormattedColumn SEGMENT_OFFSET_V3 = new SqlFormattedColumn("segment_offset_v3", RomanSqlFormat.ARCSEC);
    static final String SEGMENT_REPEAT = "segment_repeat";
    static final String TARGET_OF_OPPORTUNITY = "target_of_opportunity";
    static final String TIME_SERIES_PERIOD = "time_series_period";
    static final String TIME_SERIES_TOLERANCE = "time_series_tolerance";
    static final String TIME_SERIES_NUMBER = "time_series_number";
    static final String TOO_SAMPLE_TARGET = "too_sample_target";
    static final String SETTLE = "settle";
    static final String SETTLE_MODE_EXIT_OVERRIDE = "settle_mode_exit_override";
    static final String SEVERITY = "severity";
    static final String SLEW_BACK_OVERHEAD_DURATION = "slew_back_overhead_duration";
    static final String SLEW_DURATION = "slew_duration";
    static final String SOSE_VERSION = "sose_version";
    static final String SPECIAL_REQUIREMENT = "special_requirement";
    static final String SPECTRAL_ELEMENT = "spectral_element";
    static final String START_TIME = "start_time";
    static final String SUBCATEGORY = "subcategory";
    static final String SUBPIXEL_DITHER_TYPE = "subpixel_dither_type";
    static final String SURVEY_PLAN_COMMENT = "survey_plan_comment";
    static final String SURVEY_STEP = "survey_step";
    static final String SURVEY_STEP_UNIQUE_ID = "survey_step_unique_id";
    static final String TARGET_ID = "target_id";
    static final String TARGET_NAME = "target_name";
    static final String TARGET_TYPE = "target_type";
    static final String TEMPLATE = "template";
    static final String TILE_NUMBER = "tile_number";
    static final String TITLE = "title";
    final static SqlFormattedColumn EXPOSURE_OFFSET_V2 = new SqlFormattedColumn("exposure_offset_v2", RomanSqlFormat.ARCSEC);
    final static SqlFormattedColumn EXPOSURE_OFFSET_V3 = new SqlFormattedColumn("exposure_offset_v3", RomanSqlFormat.ARCSEC);
    final static SqlFormattedColumn EXPOSURE_SUBPIXEL_DELTA_V2 = new SqlFormattedColumn("exposure_subpixel_delta_v2", RomanSqlFormat.ARCSEC);
    /**
     * The radians variants are plain column names with no SqlFormattedColumn format of their own,
     * unlike the arcsecond columns beside them.
     */
    static final String EXPOSURE_SUBPIXEL_DELTA_V2_RADIANS = "exposure_subpixel_delta_v2_radians";
    final static SqlFormattedColumn EXPOSURE_SUBPIXEL_DELTA_V3 = new SqlFormattedColumn("exposure_subpixel_delta_v3", RomanSqlFormat.ARCSEC);
    static final String EXPOSURE_SUBPIXEL_DELTA_V3_RADIANS = "exposure_subpixel_delta_v3_radians";
    static final String VISIT_DATA_VOLUME = "visit_data_volume";
    static final String VISIT_ID = "visit_id";
    static final String VISIT_SCIENCE_DURATION = "visit_science_duration";
    static final String VISIT_SCIENCE_MAXIMUM_DURATION = "visit_science_maximum_duration";
    static final String VISIT_TYPE = "visit_type";
    final static SqlFormattedColumn V2 = new SqlFormattedColumn("v2", RomanSqlFormat.ARCSEC);
    final static SqlFormattedColumn V3 = new SqlFormattedColumn("v3", RomanSqlFormat.ARCSEC);
    static final String WFI_ACM_Z_DEFOCUS_SIZE = "wfi_acm_z_defocus_size";
    static final String WAVE_FRONT_CONTROL_FILE_NAME = "wavefront_control_file_name";

    /*
     * Program categories for which no science review records are written.
     */
    private static final Set<RomanProposalInformation.Category> NO_SPAR_CATEGORIES = Set.of(
            RomanProposalInformation.Category.CAL,
            RomanProposalInformation.Category.COM,
            RomanProposalInformation.Category.ENG,
            RomanProposalInformation.Category.CGI
    );

    /**
     * System property that, when set to true, leaves the draft plan out of the export;
     * isDraftEnabled reads it through Boolean.getBoolean.
     */
    public static final String ROMAN_SUPPRESS_DRAFT_PROPERTY = "roman.suppress_draft";
    /**
     * System property that, when set to true, suppresses science review (SPAR) records;
     * isSparEnabled reads it through Boolean.getBoolean.
     */
    public static final String ROMAN_SUPPRESS_SPAR_PROPERTY = "roman.suppress_spar";

    /**
     * Tables this exporter never deletes in any mode: tableIsDeletable excludes them from both the
     * program-wide and the per-plan deletion lists.
     */
    public static final Set<RomanDbTable> sNonDeletableTables = Set.of(
            RomanDbTable.PROGRAM,
            RomanDbTable.APPROVED_LIMITED_RESOURCE, RomanDbTable.APPROVED_SPECTRAL_ELEMENT, RomanDbTable.APPROVED_TARGET, RomanDbTable.APPROVED_TEMPLATE
    );
    /**
     * Tables that are also kept during a diff update, so their rows for the rewritten execution
     * plans survive. In a full export they are deleted along with the rest.
     */
    public static final Set<RomanDbTable> sNonDeletableForUpdateTables = Set.of(
            RomanDbTable.EXECUTION_PLAN_TRACK, RomanDbTable.REPROCESS_TRACK,
            RomanDbTable.SCIENCE_REVIEW
    );

    /**
     * The proposal being exported. It is also passed as the plan provider when the draft plan is
     * written.
     */
    private final RomanProposalSpecification fProp;
    /**
     * Every execution plan of the proposal. segment_track records are refreshed for all of these,
     * even when only some plans are rewritten.
     */
    private final List<RomanExecutionPlan> fAllExecutionPlans;
    /**
     * False only when a diff finds no proposal-level change. It gates the program record, the ToO
     * activations record, the proposal-level diagnostics and the deletion of those diagnostics.
     */
    private final boolean fWritePropInfo;
    /**
     * Plans whose rows are deleted and written again. In a diff run these are only the new plans
     * reported by the change checker; otherwise they are all plans.
     */
    private final List<RomanExecutionPlan> fExecutionPlansToWrite;

    /**
     * Treats two visits as the same when both pass and segment are equal, compared as one Tuple2
     * pair. Wrapping visits with such an equivalence and calling distinct keeps the first visit of
     * each group.
     */
    public static final Equivalence<RomanVisit> sEquivalenceBySegmentAndPass = Equivalence.equals().onResultOf(
            visit -> Tuple2.of(visit.getPass(), visit.getSegment())
    );
    /**
     * Groups visits by segment ID alone; exportScienceReviewRecords uses it so that each segment
     * is handled once.
     */
    public static final Equivalence<RomanVisit> sEquivalenceBySegmentId = Equivalence.equals().onResultOf(
            RomanVisit::getSegmentId
    );
    /**
     * Groups visits by the pair of pass plan ID and segment.
     */
    public static final Equivalence<RomanVisit> sEquivalenceBySegmentAndPassPlan = Equivalence.equals().onResultOf(
            visit -> Tuple2.of(visit.getPassPlanId(), visit.getSegment())
    );

    /**
     * When differencing is on, compares fProp with the controller's diff proposal through a
     * DifferenceManager. The change checker then decides whether proposal-level data changed and
     * which execution plans are new.
     */
    public RomanSqlExporter(RomanProposalSpecification iProp) {
        this.fProp = iProp;
        this.fAllExecutionPlans = fProp.getExecutionPlans();
        if (isDiffing()) {
            var lController = AbstractTinaController.getController();
            DifferenceManager differenceManager = lController.diffMode(fProp, lController.getDiffWithProposal());
            RomanChangeChecker changeChecker = new RomanChangeChecker(differenceManager);
            fWritePropInfo = changeChecker.isProposalLevelChanged();
            // These new plans are the only ones written and deleted per plan in
            // exportDeleteRecords. The next step switches the shared controller's visual
            // differences off, so building an exporter changes controller state.
            fExecutionPlansToWrite = changeChecker.getNewExecutionPlans();
            // Turn off visual diffing
            lController.toggleDifferences(false);
        } else {
            // Without diffing, proposal data and every execution plan are written.
            fWritePropInfo = true;
            fExecutionPlansToWrite = fAllExecutionPlans;
        }
    }

    /**
     * Validates that the command line arguments --reprocess and
     * --reprocessId don't contradict.
     *
     * @return true if getSqlStatements() should abort immediately
     */
    private boolean validateCommandlineArgs() {
        // Example: --reprocess with a reprocess ID of null or 0 stops here, while an ID of 5
        // passes. The error goes to MessageLogger, and getSqlStatements then returns an empty list
        // instead of throwing.
        if (isReprocessMode() && !hasNonzeroReprocessId()) {
            // Reprocessing requires a non-zero --reprocessId; report the error.
            final String lMsg = "--reprocess cannot be used without a non-zero value for --reprocessId";
            MessageLogger.getInstance().writeError(this, lMsg);
            return true;
        }
        return false;
    }

    private boolean isDiffing() {
        // Each mode query asserts that reprocessing and differencing are not both on. With
        // assertions disabled the check is skipped and the controller flag is returned as it is.
        assert !AbstractTinaController.isReprocessMode() || !AbstractTinaController.isDifferencing() : "Reprocessing and differencing are not allowed together.";
        return AbstractTinaController.isDifferencing();
    }

    /**
     * A new diff is not update mode (see isUpdateMode), so exportDeleteRecords takes the full
     * program-delete path for it.
     */
    private boolean isDiffNew() {
        assert !AbstractTinaController.isReprocessMode() || !AbstractTinaController.isDifferencing() : "Reprocessing and differencing are not allowed together.";
        return AbstractTinaController.isNewDiff();
    }

    private boolean isReprocessMode() {
        assert !AbstractTinaController.isReprocessMode() || !AbstractTinaController.isDifferencing() : "Reprocessing and differencing are not allowed together.";
        return AbstractTinaController.isReprocessMode();
    }

    /**
     * May be null; it is passed unchanged into every record and into the reprocess_track row.
     */
    private Integer getReprocessId() {
        return AbstractTinaController.getReprocessId();
    }

    private boolean hasNonzeroReprocessId() {
        // A null ID counts the same as zero, so both make validateCommandlineArgs fail in
        // reprocess mode.
        return getReprocessId() != null && getReprocessId() != 0;
    }

    private boolean isUpdateMode() {
        // Examples: diffing with isNewDiff false gives true; diffing with isNewDiff true gives
        // false; reprocessing gives true; a plain export gives false. getSqlStatements uses this
        // to decide whether to write reprocess_track.
        return (isDiffing() && !isDiffNew()) || isReprocessMode();
    }

    @Override
    public List<? extends SqlStatement<RomanDbTable>> getSqlStatements() {
        // A contradictory command line yields no statements at all, not even deletions.
        if (validateCommandlineArgs()) {
            return List.of();
        }

        var lReprocessId = getReprocessId();
        // Deletions come first in the result, in the order exportDeleteRecords built them, and are
        // not sorted together with the inserts below.
        List<SqlStatement<RomanDbTable>> lStatements = new ArrayList<>(exportDeleteRecords(fProp));
        var lInsertsBuilder = ImmutableList.<SqlStatement<RomanDbTable>>builder();
        // A proposal without a document ID is written as program 0; exportDeleteRecords uses the
        // same fallback, so deletes and inserts target the same program.
        int lPropId = Objects.requireNonNullElse(fProp.getDocumentID(), 0);
        // don't generate the program table record, diagnostics, or
        // target_of_opportunity_activations table record if no relevant
        // information is changing
        if (fWritePropInfo) {
            var lProposalInformation = fProp.getProposalInformation();
            lInsertsBuilder.add(exportProgramInformation(lProposalInformation));

            // The activations record is written only when the proposal information gives a count;
            // a null count skips it.
            if (lProposalInformation.getTargetOfOpportunityActivations() != null) {
                lInsertsBuilder.add(exportTargetOfOpportunityActivations(lPropId, lProposalInformation.getTargetOfOpportunityActivations()));
            }

            // A null execution plan marks these diagnostics as proposal-level rows. In a diff
            // update, exportDeleteRecords removes exactly those rows (execution_plan NULL) before
            // they are written again.
            Integer lNoExecPlan = null;
            // export apt_diagnostics records from the proposal information object.
            // These diagnostics are not included in any other collection of diagnostics
            // in the output of this method.
            lInsertsBuilder.addAll(exportDiagnostics(lReprocessId, lPropId, lNoExecPlan, fProp.getDiagnostics()));
            lInsertsBuilder.addAll(exportDiagnostics(lReprocessId, lPropId, lNoExecPlan, lProposalInformation.getDiagnosticsIncludingChildren()));
        }

        boolean lDraftIsNotEmpty = fProp.getSurveyPlan().hasSteps();
        // The draft is included only when the suppress property is not set and the survey plan has
        // at least one step.
        boolean lIncludeDraft = isDraftEnabled() && lDraftIsNotEmpty;

        // execution_plan table: header records first because of foreign key constraints
        lInsertsBuilder.addAll(exportExecutionPlanRecords(lReprocessId, lPropId,
                fExecutionPlansToWrite, lIncludeDraft));

        // Execution plans and draft
        fExecutionPlansToWrite.forEach(executionPlan ->
                exportPlanContents(lReprocessId, executionPlan, lPropId, executionPlan.getExecutionPlanNumber(), lInsertsBuilder));

        // The draft plan is written under the number from getNextExecutionPlanNumber. The same
        // number is used for its execution_plan, execution_plan_track and deletion records.
        final int lNextEpNum = fProp.getNextExecutionPlanNumber();
        if (lIncludeDraft) {
            exportPlanContents(lReprocessId, fProp, lPropId, lNextEpNum, lInsertsBuilder);
        }

        // Track tables are left alone while reprocessing. segment_track is refreshed from
        // fAllExecutionPlans, not only from the plans being written, so segments of unchanged
        // plans are also updated or inserted.
        if (!isReprocessMode()) {
            // execution_plan_track
            lInsertsBuilder.addAll(updateOrInsertExecutionPlanTrackRecords(
                    lReprocessId, lPropId, fExecutionPlansToWrite, lIncludeDraft));

            // segment_track
            fAllExecutionPlans.forEach(executionPlan ->
                    updateOrInsertSegmentTrackRecords(
                            lInsertsBuilder, lReprocessId, executionPlan,
                            lPropId, executionPlan.getExecutionPlanNumber()));

            if (lIncludeDraft) {
                updateOrInsertSegmentTrackRecords(
                        lInsertsBuilder, lReprocessId, fProp, lPropId, lNextEpNum
                );
            }
        }

        // Examples: a plain export with a non-empty survey plan writes a reprocess_track row; a
        // plain export with an empty survey plan does not; a non-new diff does not; reprocessing
        // always does.
        if ((!isUpdateMode() && lDraftIsNotEmpty) || isReprocessMode()) {
            // reprocess_track
            lInsertsBuilder.add(new ReprocessTrackRecord(
                    lReprocessId, lPropId, fProp.getSoseVersion()));
        }

        // Sorting by table compares enum ordinals, and the RomanDbTable constructor asserts that
        // each referenced table comes first. Stream.sorted is stable here, so records of one table
        // keep the order they were added. flatMap then expands each record into its individual
        // statements.
        lInsertsBuilder.build().stream()
                .sorted(Comparator.comparing(SqlStatement::getTable))
                .flatMap(SqlStatement::stream)
                .forEach(lStatements::add);

        return lStatements;
    }

    /**
     * Adds every content record of one plan to the builder. It is called for each execution plan
     * and, with the proposal itself as provider, for the draft.
     */
    private void exportPlanContents(Integer iReprocessId, RomanPlanProvider iPropOrExecutionPlan,
                                    int iPropId, int iExecPlanId, ImmutableList.Builder<SqlStatement<RomanDbTable>> oBuilder) {
        // survey_step table:
        oBuilder.addAll(exportSurveyPlanSteps(iReprocessId, iPropId, iExecPlanId, iPropOrExecutionPlan.getSurveyPlan().getSurveySteps()));

        // link table:
        oBuilder.addAll(exportLinks(iReprocessId, iPropId, iExecPlanId, iPropOrExecutionPlan.getLinks()));

        // pass_plan table: pass plan records first because of foreign key constraints
        List<RomanPassPlan> lPassPlans = iPropOrExecutionPlan.getPassPlans();
        // Each pass plan contributes its pass plan, prototype observation and pointing-area
        // records, followed by its observation spec records. The final order is set later by the
        // table sort in getSqlStatements.
        oBuilder.addAll(lPassPlans.stream()
                        .flatMap(p -> Stream.concat(exportPassPlan(iReprocessId, iPropId, iExecPlanId, p), exportObservationSpecs(iReprocessId, iPropId, iExecPlanId, p)))
                        .collect(Collectors.toList())
        );

        // targets and mosaic patterns are written only for non-parallel programs
        if (!fProp.isParallel()) {
            // Parallel programs get no target or mosaic pattern records from any plan.
            oBuilder.addAll(exportTargets(iReprocessId, iPropId, iPropOrExecutionPlan.getTargetsFolder()));

            // mosaic pattern folder
            oBuilder.addAll(
                    exportMosaicPatterns(iReprocessId, iPropId, iPropOrExecutionPlan.getMosaicPatternFolder())
            );
        }
        // The diagnostics are copied into a new list, so the removals below do not touch the
        // provider's own list.
        var lDiags = new ArrayList<>(iPropOrExecutionPlan.getDiagnosticsIncludingChildren());
        // remove duplicate diagnostics from plan-level diagnostic records if draft was exported
        if (iPropOrExecutionPlan instanceof RomanProposalSpecification lDoc) {
            assert isDraftEnabled();
            lDoc.getExecutionPlans().forEach(ep -> lDiags.removeAll(ep.getDiagnosticsIncludingChildren()));
            lDiags.removeAll(lDoc.getProposalInformation().getDiagnosticsIncludingChildren());
        }
        // Plan-level diagnostics carry the plan number, unlike the proposal-level ones written
        // with a null plan.
        List<RomanDatabaseRecord> lDiagnosticRecords = exportDiagnostics(iReprocessId, iPropId, iExecPlanId, lDiags);
        oBuilder.addAll(lDiagnosticRecords);

        // Science review records may be empty; see exportScienceReviewRecords for the conditions.
        oBuilder.addAll(exportScienceReviewRecords(iPropOrExecutionPlan, iExecPlanId));
    }

    /**
     * Writes one segment_track record for each distinct pair of pass and segment among the
     * generated visits. distinct keeps the first visit of each pair in generation order, and that
     * visit's on-hold flag is the one recorded.
     */
    private void updateOrInsertSegmentTrackRecords(ImmutableList.Builder<SqlStatement<RomanDbTable>> builder,
                                                   Integer iReprocessId, RomanPlanProvider iPropOrEP, int lPropId, int lExecPlanId) {
        RomanVisitExpander.generateVisits(lPropId, lExecPlanId, iPropOrEP.getSurveyPlan()).stream()
                .map(Equivalence.equals().onResultOf((RomanVisit v) -> Tuple2.of(v.getPass(), v.getSegment()))::wrap).distinct()
                .map(Equivalence.Wrapper::get).map(visit -> {
                    // Region target planning is read per pass from the survey plan, using the
                    // visit's pass number.
                    Boolean lIsRegionTargetPlanning = iPropOrEP.getSurveyPlan().isRegionTargetPlanning(visit.getId().pass);
                    String lSegmentId = visit.getId().asSqlSegmentId();
                    // The segment is looked up by the SQL form of the visit's segment ID.
                    RomanSegment lSegment = iPropOrEP.getActivities().getSegmentById(lSegmentId);
                    // The record is wrapped as update-or-insert, so an existing row for the
                    // segment is updated rather than duplicated. The cast types the decorator as
                    // the statement type the builder expects.
                    return (SqlStatement<RomanDbTable>) new UpdateableDatabaseRecord.UpdateOrInsertDecorator(
                            new RomanSegmentTrackRecord(
                                    iReprocessId, lSegment, visit.isOnHold(), lIsRegionTargetPlanning));
                })
                .forEach(builder::add);
    }

    /**
     * Builds all survey-step-related records for one plan: the step record, orient and time-window
     * records, and per-step special requirement records.
     */
    private List<RomanDatabaseRecord> exportSurveyPlanSteps(Integer iReprocessId, final int lPropId,
                                                            final int unspecifiedExecutionPlanId, List<RomanSurveyStep> iSurveyPlanSteps) {
        // An empty survey plan produces no records at all, not even an empty step record.
        if (iSurveyPlanSteps.isEmpty()) {
            // Prevent writing empty records for empty survey plans
            return List.of();
        }
        // One SurveyStepRecord holds every step, and each step is appended to it in list order.
        SurveyStepRecord lStepRecords = new SurveyStepRecord(iReprocessId, lPropId, unspecifiedExecutionPlanId);
        Stream.Builder<RomanDatabaseRecord> lBuilder = Stream.builder();
        iSurveyPlanSteps.forEach(lStepRecords::appendStep);

        // The orient-range and between requirements of all steps collect into one record each,
        // with every row keyed by its step number.
        RomanPrototypeAbsoluteOrientRecord lRangeRecords = new RomanPrototypeAbsoluteOrientRecord(iReprocessId, lPropId, unspecifiedExecutionPlanId);
        RomanPrototypeAbsoluteTimeWindowsRecord lTimeWindowRecords = new RomanPrototypeAbsoluteTimeWindowsRecord(iReprocessId, lPropId, unspecifiedExecutionPlanId);
        iSurveyPlanSteps.forEach(step -> {
            step.getRequirementsContainer().getRequirements(RomanBetweenRequirement.class)
                    .forEach(req -> lTimeWindowRecords.appendBetween(step.getNumber(), req.getStart(), req.getEnd()));
            step.getRequirementsContainer().getRequirements(RomanOrientRangeRequirement.class)
                    .forEach(req -> lRangeRecords.appendOrientRequirement(step.getNumber(), req.getMin(), req.getMax()));

            // Special requirement IDs come from exportSpecialRequirements. Its per-class ordinals
            // restart for each step because the counts are kept per call.
            exportSpecialRequirements(step.getRequirementsContainer().getRequirements(), lBuilder, (req, reqId) -> new RomanSurveyStepSpecialRequirementsRecord(
                    lPropId, unspecifiedExecutionPlanId, iReprocessId, step.getNumber(), reqId, req));
        });

        // The step record is always returned. The orient and time-window records are added only
        // when they received a row, and the special requirement records follow them.
        List<RomanDatabaseRecord> lRecords = new ArrayList<>();
        lRecords.add(lStepRecords);
        if (!lRangeRecords.isEmpty()) {
            lRecords.add(lRangeRecords);
        }
        if (!lTimeWindowRecords.isEmpty()) {
            lRecords.add(lTimeWindowRecords);
        }
        lRecords.addAll(lBuilder.build().toList());
        return lRecords;
    }

    /**
     * Always returns both the link record and the pass association record, even when the link set
     * is empty.
     */
    private List<RomanDatabaseRecord> exportLinks(Integer iReprocessId, int iPropId,
                                                  int iExecPlanId, SortedSet<RomanLink> iLinks) {
        List<RomanDatabaseRecord> lRecords = new ArrayList<>();

        RomanLinkRecord lLinkRecord = new RomanLinkRecord(iReprocessId, iPropId, iExecPlanId);
        RomanPassLinkAssociationRecord lAssocRecord = new RomanPassLinkAssociationRecord(iReprocessId, iPropId, iExecPlanId);

        for (RomanLink lLink : iLinks) {
            // addLink returns the ID that ties this link's association rows to it.
            String lLinkId = lLinkRecord.addLink(lLink);
            List<RomanSurveyStep.RomanPass> lPasses = lLink.getLinkedPasses();
            // Sequenced link types record each pass with its position, counting from 1. For
            // example, passes 7 then 3 become (7, 1) and (3, 2). Other link types record the pass
            // number alone.
            if (lLink.getLinkType().isSequenced()) {
                Tuple.forEachIndexed(1, lPasses,
                        (seqNum, pass) -> lAssocRecord.appendPass(
                                lLinkId, pass.passNumber(), seqNum
                        ));
            } else {
                lPasses.forEach(pass -> lAssocRecord.appendPass(
                        lLinkId, pass.passNumber()
                ));
            }
        }

        lRecords.add(lLinkRecord);
        lRecords.add(lAssocRecord);

        return lRecords;
    }

    /**
     * Returns the pass plan record, the prototype observations record and, when there is a
     * pointing area, a pointing-area record, in that order.
     */
    private Stream<RomanDatabaseRecord> exportPassPlan(Integer iReprocessId, int iProgramId, int iExecutionPlan, RomanPassPlan iPassPlan) {
        var lPassPlanRecord = new PassPlanRecord(iReprocessId,
                iProgramId, iExecutionPlan, iPassPlan);

        PrototypeObservationRecord lProtoObsRecord = new PrototypeObservationRecord(iReprocessId,
                iProgramId, iExecutionPlan, iPassPlan.getNumber());

        // The observation index runs across all specs of the pass plan, while the repeat index
        // restarts at 1 for each spec. Example: spec A with repeat 2 and spec B with repeat 3 give
        // indices 1 and 2 with repeats 1 and 2, then indices 3, 4 and 5 with repeats 1, 2 and 3.
        int lObsIndex = 1;
        for (var lObsSpec : iPassPlan.getObservations()) {
            int lObsRepeatIndex = 1;
            // Reversal applies only to specs that have a mosaic pattern which does not slew back
            // to its start.
            boolean lReverseAlternating = lObsSpec.getMosaicPattern() != null && !lObsSpec.getMosaicPattern().isSlewBackToStart();
            for (int i = 1; i <= lObsSpec.getRepeatCount(); i++) {
                // Parity comes from the index across the whole pass plan. For spec B in the
                // example above, index 3 is not reversed, 4 is reversed and 5 is not.
                boolean lIsReversed = lReverseAlternating && (lObsIndex % 2 == 0);
                lProtoObsRecord.appendObservation(lObsIndex, lObsRepeatIndex, lObsSpec.getNumber(), lIsReversed);
                lObsIndex++;
                lObsRepeatIndex++;
            }
        }

        List<RomanPassPlan.PointingAreaPoint> lPointingAreaPoints = iPassPlan.getTotalPointingArea();
        final RomanPrototypeSegmentPointingAreaRecord lPointingAreaRecord;
        // An empty pointing area leaves the record null, and the filter at the end drops it.
        if (lPointingAreaPoints.isEmpty()) {
            lPointingAreaRecord = null;
        } else {
            lPointingAreaRecord = new RomanPrototypeSegmentPointingAreaRecord(iReprocessId,
                    iProgramId, iExecutionPlan, iPassPlan.getNumber(), iPassPlan.isRegionTarget());
            // Points are grouped by region segment, and the point index restarts at 1 in each
            // group, so two segments of four points each get indices 1 to 4 twice. groupingBy
            // builds a HashMap, so segments are not visited in list order.
            Map<Integer, List<RomanPassPlan.PointingAreaPoint>> lGroupedBySegment = lPointingAreaPoints.stream()
                    .collect(Collectors.groupingBy(RomanPassPlan.PointingAreaPoint::regionSegment));
            lGroupedBySegment.forEach((segment_ignored, points) -> Tuple.forEachIndexed(1, points,
                    (pointIndex, point) -> lPointingAreaRecord.appendCoordinates(pointIndex, point)));
        }
        return Stream.<RomanDatabaseRecord>of(lPassPlanRecord, lProtoObsRecord, lPointingAreaRecord)
                .filter(Objects::nonNull);
    }

    /**
     * PROGRAM is in sNonDeletableTables, so its row is never deleted here, and the record is
     * written as update-or-insert.
     */
    private SqlStatement<RomanDbTable> exportProgramInformation(RomanProposalInformation info) {
        var lRecord = new RomanProgramRecord(info);
        return new UpdateableDatabaseRecord.UpdateOrInsertDecorator<>(lRecord);
    }

    /**
     * Written as update-or-insert with one activations count per program.
     */
    private SqlStatement<RomanDbTable> exportTargetOfOpportunityActivations(int iPropID, int iActivations) {
        var lRecord = new TargetOfOpportunityActivationsRecord(iPropID, iActivations);
        return new UpdateableDatabaseRecord.UpdateOrInsertDecorator<>(lRecord);
    }

    /**
     * Each call uses a fresh IdGenerator, so diagnostic IDs are assigned only within the given
     * list. One record is made for each diagnostic, in list order; the execution plan may be null
     * for proposal-level diagnostics.
     */
    private List<RomanDatabaseRecord> exportDiagnostics(Integer iReprocessId, int iPropId,
                                                        Integer iExecPlanId, List<Diagnostic> iDiags) {
        IdGenerator<Diagnostic> lIds = new IdGenerator<>();
        return iDiags.stream()
                .map(diag -> new RomanAptDiagnosticRecord(iReprocessId,
                        iPropId, iExecPlanId, lIds.getId(diag), diag))
                .collect(Collectors.toList());
    }

    private Stream<RomanDatabaseRecord> exportObservationSpecs(Integer iReprocessId,
                                                               int iPropId, int iExecutionPlan, RomanPassPlan iPassPlan) {
        // For each observation spec, in order: the spec record, its prototype exposures, its
        // special requirement records, then any calibration records.
        return iPassPlan.getObservations().stream().flatMap(obsSpec -> {
            Stream.Builder<RomanDatabaseRecord> lBuilder = Stream.builder();
            lBuilder.accept(new RomanObservationSpecificationRecord(
                    iReprocessId, iPropId, iPassPlan, obsSpec));
            // prototype_exposure table
            generatePrototypeExposures(iReprocessId, obsSpec, iPropId, iPassPlan.getNumber(),
                    iExecutionPlan).forEachOrdered(lBuilder);

            exportSpecialRequirements(obsSpec.getRequirementsContainer().getRequirements(), lBuilder, (req, reqId) -> new RomanObservationSpecificationSpecialRequirementsRecord(
                    iPropId, iExecutionPlan, iReprocessId, iPassPlan.getNumber(), obsSpec.getNumber(), reqId, req
            ));

            // Calibration records are written only when the spec has a calibration requirement
            // with a lamp state. The resultant override record also needs resultant overrides, so
            // overrides without a lamp state produce nothing.
            obsSpec.getRequirementsContainer()
                    .ifPresent(RomanCalibrationRequirement.class, calSr -> {
                        if (calSr.hasLampState()) {
                            lBuilder.accept(new RomanCalibrationLEDStateRecord(iReprocessId, iExecutionPlan, iPropId, obsSpec, calSr));
                            if (calSr.hasResultantOverrides()) {
                                lBuilder.accept(new RomanCalibrationResultantOverrideRecord(iReprocessId, iExecutionPlan, iPropId, obsSpec, calSr));
                            }
                        }
                    });
            return lBuilder.build();
        });
    }

    /**
     * Export special requirements into special requirement records
     *
     * @param iRequirements list of requirements to generate records from
     * @param iBuilder      builder receiving the records
     * @param iCreator      record generator, given the requirement and its id
     */
    private void exportSpecialRequirements(List<RomanSpecialRequirement> iRequirements,
                                           Stream.Builder<RomanDatabaseRecord> iBuilder,
                                           BiFunction<RomanSpecialRequirement, Integer, RomanSpecialRequirementsRecord> iCreator) {
        // the requirement id is a non-negative hash of the requirement class name and its ordinal within that class
        var lHashFunction = Hashing.murmur3_32_fixed();
        // Counts are kept per concrete requirement class, so ordinals count within a class. Given
        // orient, between, orient, the ID sources are "<orient class>-1", "<between class>-1" and
        // "<orient class>-2".
        final Map<Class<?>, Integer> lCounts = new HashMap<>();
        for (var lRequirement : iRequirements) {
            // Add this requirement to the number of records of its type, getting
            // an ordinal value for this type.
            int lCount = lCounts.compute(lRequirement.getClass(), (key, value) -> value == null ? 1 : value + 1);
            String requirementIdSource = String.format("%s-%s", lRequirement.getClass().getName(), lCount);
            // Masking with Integer.MAX_VALUE clears the sign bit. murmur3_32_fixed is
            // deterministic, so the same requirement order gives the same IDs on every export, and
            // two requirements collide only if their hashes do.
            int requirementId = lHashFunction.hashString(requirementIdSource, StandardCharsets.UTF_8).asInt() & Integer.MAX_VALUE;
            iBuilder.add(iCreator.apply(lRequirement, requirementId));
        }
    }

    /**
     * Returns zero or one prototype exposure record for an observation spec.
     */
    private Stream<PrototypeExposureRecord> generatePrototypeExposures(Integer iReprocessId,
                                                                       RomanObservation iObsSpec, int iPropId, int iPassPlan, int iExecutionPlan) {
        RomanWfiDither lDither = iObsSpec.getDither();
        // If either the primary or the subpixel dither is missing, no exposure record is produced.
        if (lDither.getPrimaryDither() == null || lDither.getSubpixelDither() == null) {
            return Stream.of();
        } else {
            PrototypeExposureRecord lExposuresRecord = new PrototypeExposureRecord(iReprocessId,
                    iPropId, iExecutionPlan, iPassPlan, iObsSpec.getNumber());
            iObsSpec.getPrototypeExposures()
                    .forEach(lExposuresRecord::appendExposure);
            // A record that received no exposures is dropped.
            return Stream.of(lExposuresRecord)
                    .filter(record -> !record.isEmpty());
        }
    }

    /**
     * One mosaic pattern record per pattern in the folder, in folder order.
     */
    private List<RomanDatabaseRecord> exportMosaicPatterns(Integer iReprocessId, int iPropId, RomanMosaicPatternFolder iMosaicFolder) {
        return iMosaicFolder.getMosaicPatterns().stream()
                .map(mosaic -> new MosaicPatternRecord(iReprocessId, iPropId, mosaic))
                .collect(Collectors.toList());
    }

    /**
     * Each numbered target expands into its own group of records through targetRecords.
     */
    private List<RomanDatabaseRecord> exportTargets(Integer iReprocessId, Integer program, RomanTargets targets) {
        return targets.getNumberedTargets()
                .stream()
                .flatMap(target -> targetRecords(iReprocessId, program, target))
                .collect(Collectors.toList());
    }

    private Stream<RomanDatabaseRecord> targetRecords(Integer iReprocessId, Integer iProgram, NumberedTarget iTarget) {
        Stream.Builder<RomanDatabaseRecord> lBuilder = Stream.builder();
        // Fixed targets produce the base target record and the fixed target record, plus
        // description records when a category is set.
        if (iTarget instanceof RomanFixedTarget lTarget) {

            // The execution plan number for description records is taken from the target itself,
            // since this method receives no plan number.
            int lExecutionPlan = lTarget.getExecutionPlanNumber();

            lBuilder.add(new TargetRecord<>(iReprocessId, lTarget, iProgram));
            lBuilder.add(new FixedTargetRecord(iReprocessId, lTarget, iProgram));

            // category may be null
            final String lCategory = lTarget.getCategory();
            // A null category writes no description rows at all; otherwise there is one row per
            // description entry.
            if (lCategory != null) {
                lTarget.getDescription().forEach(lDescrip ->
                        lBuilder.add(new TargetDescriptionRecord(iReprocessId, lTarget, iProgram, lExecutionPlan, lCategory, lDescrip)));
            }
        } else if (iTarget instanceof RomanRegionTarget lRegionTarget) {
            // Region targets produce the base target record, the region target record and one
            // record holding all of their points.
            lBuilder.add(new TargetRecord<>(iReprocessId, lRegionTarget, iProgram));
            lBuilder.add(new RegionTargetRecord(iReprocessId, lRegionTarget, iProgram));
            lBuilder.add(regionTargetPointingsRecord(iReprocessId, lRegionTarget, iProgram));
        } else {
            // Any other NumberedTarget subtype stops the export with IllegalArgumentException.
            throw new IllegalArgumentException("Unexpected target type");
        }

        return lBuilder.build();
    }

    private RomanDatabaseRecord regionTargetPointingsRecord(Integer iReprocessId,
                                                            RomanRegionTarget iTarget, int iProgram) {
        var targetPointsRecord = new RegionTargetPointsRecord(iReprocessId, iTarget, iProgram);
        // Points are indexed from 1 in the order the target returns them.
        Tuple.zipWithIndices(1, iTarget.getRegionTargetPoints().stream())
                .forEach(tuple -> targetPointsRecord.appendPoint(tuple.index, tuple.value));
        return targetPointsRecord;
    }

    /**
     * One execution_plan record per plan being written, carrying its survey plan comments. When
     * included, the draft gets the next plan number and null comments.
     */
    private List<RomanDatabaseRecord> exportExecutionPlanRecords(Integer iReprocessId, int iPropId,
                                                                 List<RomanExecutionPlan> iExecutionPlans, boolean iIncludeDraft) {
        return Stream
                .concat(iExecutionPlans.stream()
                                .map(ep -> new ExecutionPlanRecord(iReprocessId, iPropId, ep.getNumber(),
                                        ep.getSurveyPlan().getComments())),
                        iIncludeDraft ? Stream.of(new ExecutionPlanRecord(iReprocessId, iPropId,
                                fProp.getNextExecutionPlanNumber(), null)) : Stream.empty()
                )
                .collect(Collectors.toList());
    }

    /**
     * Uses the same plan numbers and the same draft rule as exportExecutionPlanRecords, but each
     * record is update-or-insert. It is only called outside reprocessing.
     */
    private List<SqlStatement<RomanDbTable>> updateOrInsertExecutionPlanTrackRecords(Integer iReprocessId, int iPropId,
                                                                                     List<RomanExecutionPlan> iExecutionPlansToWrite, boolean iIncludeDraft) {
        return IntStream
                .concat(iExecutionPlansToWrite.stream().mapToInt(RomanExecutionPlan::getNumber),
                        iIncludeDraft ? IntStream.of(fProp.getNextExecutionPlanNumber()) : IntStream.empty())
                .mapToObj(epNum -> new ExecutionPlanTrackRecord(iReprocessId, iPropId, epNum))
                .map(UpdateableDatabaseRecord.UpdateOrInsertDecorator::new)
                .collect(Collectors.toList());
    }

    private List<SqlStatement<RomanDbTable>> exportScienceReviewRecords(RomanPlanProvider iPlan, int iExecPlanId) {
        List<SqlStatement<RomanDbTable>> lRecords = new ArrayList<>();
        // Science review records require that SPAR is not suppressed, that the run is not
        // reprocessing and that the program category is outside NO_SPAR_CATEGORIES; otherwise the
        // list is empty.
        if (isSparEnabled() && !isReprocessMode() && isSparCategory(fProp)) {
            // The program ID comes from the plan, with null falling back to 0, and is used only
            // for visit generation.
            int lPropId = Objects.requireNonNullElse(iPlan.getProgramId(), 0);
            Map<Integer, List<RomanObservation.OpticalMode>> lModesMap = new HashMap<>();
            // Distinct segments are visited in generation order, and each segment gets one record
            // for every SPAR optical mode of its pass plan.
            RomanVisitExpander.generateVisits(lPropId, iExecPlanId, iPlan.getSurveyPlan()).stream()
                    .map(sEquivalenceBySegmentId::wrap).distinct()
                    .map(Equivalence.Wrapper::get)
                    .forEachOrdered(visit -> {
                        var lPassPlanId = visit.getPassPlanId();
                        // Modes are cached per pass plan ID, so getSparOpticalModes runs once per
                        // pass plan and not once per segment.
                        var lModes = lModesMap.computeIfAbsent(lPassPlanId,
                                pp -> iPlan.getPassPlan(pp).getSparOpticalModes());
                        lModes.forEach(mode ->
                                lRecords.add(new UpdateableDatabaseRecord.InsertIfNeededDecorator(
                                        new RomanScienceReviewRecord(iPlan, iExecPlanId, visit.getSegmentIdObject(), mode)))
                        );
                    });
        }
        return lRecords;
    }

    private static boolean isSparCategory(RomanProposalSpecification iProgram) {
        // Example: CAL, COM, ENG or CGI return false; any other category returns true.
        return !NO_SPAR_CATEGORIES.contains(iProgram.getProposalInformation().getCategory());
    }

    /**
     * Determines whether an SoS SQL export should contain an entry in the execution_plan et. al. tables for the draft
     */
    public static boolean isDraftEnabled() {
        // Boolean.getBoolean returns true only when the property exists and equals "true",
        // ignoring case. The draft is therefore enabled unless roman.suppress_draft is set to
        // true.
        return !Boolean.getBoolean(ROMAN_SUPPRESS_DRAFT_PROPERTY);
    }

    /**
     * Determines if an SoS SQL export should contain science review (SPAR) data.
     */
    public static boolean isSparEnabled() {
        // Same rule as isDraftEnabled, applied to roman.suppress_spar.
        return !Boolean.getBoolean(ROMAN_SUPPRESS_SPAR_PROPERTY);
    }

    private List<? extends SqlStatement<RomanDbTable>> exportDeleteRecords(RomanProposalSpecification document) {
        // Null document IDs fall back to 0, matching getSqlStatements.
        final int lProgramId = Optional.ofNullable(document.getDocumentID()).orElse(0);

        // Reprocessing deletes nothing; its rows are written as they come.
        if (isReprocessMode()) {
            return List.of();
        } else if (isDiffing() && !isDiffNew()) {
            var lDeletions = new ArrayList<SqlStatement<RomanDbTable>>();
            if (fWritePropInfo) {
                // This removes only proposal-level diagnostics. The per-plan deletion below
                // matches execution plans with IN, and in SQL that never matches a NULL
                // execution_plan.
                lDeletions.add(new DatabaseDeleteRecord<>(RomanDbTable.APT_DIAGNOSTICS)
                        .where(PROGRAM, lProgramId)
                        .where(EXECUTION_PLAN, SqlSpecialValue.NULL));
            }
            // Plans without a number are skipped.
            var lEpsToDelete = fExecutionPlansToWrite.stream()
                    .map(RomanExecutionPlan::getNumber)
                    .filter(Objects::nonNull)
                    .collect(Collectors.toCollection(ArrayList::new));
            // The draft number is added whenever drafts are enabled, so rows under that number are
            // deleted even when no draft is written this time.
            if (isDraftEnabled()) {
                lEpsToDelete.add(fProp.getNextExecutionPlanNumber());
            }
            var lDeleteTableByExecPlan = allDeletionRecordsByEp(lProgramId, lEpsToDelete, table ->
                    tableIsDeletableOnUpdate(table));
            lDeletions.addAll(lDeleteTableByExecPlan);
            return lDeletions;
        } else {
            // Full replace, used for plain exports and new diffs: every deletable table gets a
            // program-wide deletion.
            assert !isUpdateMode();
            return allDeletionRecordsByProgram(lProgramId, table -> tableIsDeletable(table));
        }
    }

    /**
     * Generates deletion records for every included table, restricted to
     * the given execution plans of a program.
     *
     * @param iExecutionPlans Collection of execution plans to re-import
     */
    private static List<DatabaseDeleteRecord<RomanDbTable>> allDeletionRecordsByEp(int lProgramId,
                                                                                   List<Integer> iExecutionPlans, Predicate<RomanDbTable> iIncludeTables) {
        // No plans means no deletions. This also keeps execPlansDeletionRecord's non-empty
        // precondition from failing.
        if (iExecutionPlans.isEmpty()) {
            return List.of();
        }

        // Reverse ordinal order puts referencing tables ahead of the tables they reference, so
        // child rows are deleted before their parents.
        return Arrays.stream(RomanDbTable.values())
                .filter(iIncludeTables)
                .sorted(Comparator.reverseOrder())
                .map(table -> table.execPlansDeletionRecord(lProgramId, iExecutionPlans))
                .toList();
    }

    private static List<DatabaseDeleteRecord<RomanDbTable>> allDeletionRecordsByProgram(int lProgramId,
                                                                                        Predicate<RomanDbTable> iIncludeTables) {
        return Arrays.stream(RomanDbTable.values())
                .filter(iIncludeTables)
                .filter(table -> table.deleteLevel != RomanDbTable.RomanDeleteLevel.NONE)
                .sorted(Comparator.reverseOrder())
                .map(table -> table.programDeletionRecord(lProgramId))
                .toList();
    }

    private static boolean tableIsDeletable(RomanDbTable iTable) {
        // Examples: PROGRAM and the APPROVED tables give false; SCIENCE_REVIEW gives true.
        return !sNonDeletableTables.contains(iTable);
    }

    private static boolean tableIsDeletableOnUpdate(RomanDbTable iTable) {
        // Examples: SCIENCE_REVIEW, EXECUTION_PLAN_TRACK and REPROCESS_TRACK give false here but
        // true in tableIsDeletable.
        return tableIsDeletable(iTable) && !sNonDeletableForUpdateTables.contains(iTable);
    }

    /**
     * Declaration order matters. Statement sorting uses the ordinal, and each table that names a
     * foreign-key parent must be declared after that parent, which the constructor asserts when
     * assertions are enabled.
     */
    public enum RomanDbTable implements DatabaseTable {
        PROGRAM(RomanDeleteLevel.PROGRAM_LEVEL),
        REPROCESS_TRACK(RomanDeleteLevel.PROGRAM_LEVEL),
        TARGET_OF_OPPORTUNITY_ACTIVATIONS(RomanDeleteLevel.PROGRAM_LEVEL),
        EXECUTION_PLAN(RomanDeleteLevel.EXECUTION_PLAN_LEVEL),
        EXECUTION_PLAN_TRACK(RomanDeleteLevel.EXECUTION_PLAN_LEVEL),
        MOSAIC_PATTERN(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, EXECUTION_PLAN),
        TARGET(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, EXECUTION_PLAN),
        LINK(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, EXECUTION_PLAN),
        PASS_LINK_ASSOCIATION(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, LINK),
        TARGET_DESCRIPTION(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, TARGET),
        FIXED_TARGET(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, TARGET),
        REGION_TARGET(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, TARGET),
        REGION_TARGET_POINTS(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, REGION_TARGET),
        SURVEY_STEP(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, EXECUTION_PLAN),
        PASS_PLAN(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, EXECUTION_PLAN),
        OBSERVATION_SPECIFICATION(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, PASS_PLAN),
        OBSERVATION_SPECIFICATION_SPECIAL_REQUIREMENTS(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, OBSERVATION_SPECIFICATION),
        SURVEY_STEP_SPECIAL_REQUIREMENTS(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, SURVEY_STEP),
        SEGMENT_TRACK(RomanDeleteLevel.EXECUTION_PLAN_LEVEL),
        SCIENCE_REVIEW(RomanDeleteLevel.EXECUTION_PLAN_LEVEL),
        PROTOTYPE_EXPOSURES(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, OBSERVATION_SPECIFICATION),
        PROTOTYPE_OBSERVATIONS(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, PASS_PLAN),
        PROTOTYPE_SEGMENT_POINTING_AREA(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, PASS_PLAN),
        APT_DIAGNOSTICS(RomanDeleteLevel.EXECUTION_PLAN_LEVEL),
        PROTOTYPE_ABSOLUTE_ORIENT(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, SURVEY_STEP),
        PROTOTYPE_ABSOLUTE_TIME_WINDOWS(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, SURVEY_STEP),
        CALIBRATION_LED_STATE(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, OBSERVATION_SPECIFICATION),

        CALIBRATION_RESULTANT_OVERRIDE(RomanDeleteLevel.EXECUTION_PLAN_LEVEL, OBSERVATION_SPECIFICATION),

        APPROVED_LIMITED_RESOURCE(RomanDeleteLevel.PROGRAM_LEVEL),
        APPROVED_SPECTRAL_ELEMENT(RomanDeleteLevel.PROGRAM_LEVEL),
        APPROVED_TARGET(RomanDeleteLevel.PROGRAM_LEVEL),
        APPROVED_TEMPLATE(RomanDeleteLevel.PROGRAM_LEVEL);

        private final RomanDeleteLevel deleteLevel;

        /**
         * Used by tables that reference no other table.
         */
        RomanDbTable(RomanDeleteLevel iDeleteLevel) {
            this(iDeleteLevel, null);
        }

        RomanDbTable(RomanDeleteLevel iDeleteLevel, RomanDbTable iForeignKeyReference) {
            this.deleteLevel = iDeleteLevel;
            // Example: PASS_LINK_ASSOCIATION is declared after LINK, so the check holds; moving it
            // above LINK would fail when the enum is loaded with assertions on. The reference is
            // only checked, never stored.
            assert iForeignKeyReference == null || ordinal() > iForeignKeyReference.ordinal();
        }

        @Override
        public RomanDeleteLevel getLevel() {
            return this.deleteLevel;
        }

        public String tableName() {
            // Example: PASS_LINK_ASSOCIATION becomes "pass_link_association".
            return name().toLowerCase();
        }

        /**
         * Scope of a table's rows for deletion: the whole program, per execution plan, or not
         * deletable by program.
         */
        public enum RomanDeleteLevel implements DeleteLevel<RomanDeleteLevel> {
            PROGRAM_LEVEL,
            EXECUTION_PLAN_LEVEL,
            NONE;
        }

        public DatabaseDeleteRecord<RomanDbTable> programDeletionRecord(int programId) {
            var lDeleteRecord = new DatabaseDeleteRecord<>(this);
            return switch (deleteLevel) {
                // Both levels delete all of the program's rows when a whole program is replaced.
                case PROGRAM_LEVEL, EXECUTION_PLAN_LEVEL -> lDeleteRecord.where(RomanSqlExporter.PROGRAM, programId);
                case NONE -> throw new IllegalArgumentException();
            };
        }

        public DatabaseDeleteRecord<RomanDbTable> execPlansDeletionRecord(int iProgramId, List<Integer> iExecPlans) {
            // Preconditions.checkArgument throws IllegalArgumentException for an empty plan list.
            Preconditions.checkArgument(!iExecPlans.isEmpty());
            var lDeleteRecord = new DatabaseDeleteRecord<>(this);
            return switch (deleteLevel) {
                // Program-level tables lose all of the program's rows even in a per-plan delete.
                case PROGRAM_LEVEL -> lDeleteRecord.where(RomanSqlExporter.PROGRAM, iProgramId);
                // Example: program 1234 with plans [2, 5] gives WHERE program = 1234 AND
                // execution_plan IN (2, 5).
                case EXECUTION_PLAN_LEVEL -> lDeleteRecord.where(RomanSqlExporter.PROGRAM, iProgramId)
                        .where(RomanSqlExporter.EXECUTION_PLAN, "in", iExecPlans.toArray(Integer[]::new));
                case NONE -> throw new IllegalArgumentException();
            };
        }

    }
}
