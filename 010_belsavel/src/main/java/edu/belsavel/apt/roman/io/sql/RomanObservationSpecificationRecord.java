/*
 * Fills the observation-specification row from an observation and its pass plan: identifiers,
 * target, optical element, multi-accum timing, overheads, dither settings and columns driven by
 * special requirements. The visit type and template are derived by static helpers, and the same
 * derivation feeds the parallels_allowed flag. The FGS mode is chosen from parallel status, settle
 * mode, optical mode and focus type, and a calibration requirement can later replace it with NONE.
 * Many columns are written only when their source is present, so absent data leaves the column
 * unset rather than null.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.roman.io.sql.RomanSqlExporter.RomanDbTable;
import edu.belsavel.roman.apt.model.RomanMultiAccumTable;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.instrument.RomanInstrument;
import edu.belsavel.roman.apt.model.requirements.RomanCalibrationRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanEngineeringModeRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanFocusTypeRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanRealtimeRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSettleModeRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirementContainer;
import edu.belsavel.roman.apt.model.requirements.RomanWaveFrontControlFileRequirement;
import edu.belsavel.roman.apt.versioning.RomanCompatibility;
import edu.belsavel.roman.prd.RomanPrdManager;

public class RomanObservationSpecificationRecord extends AbstractRomanDatabaseRecord {
    public RomanObservationSpecificationRecord(Integer iReprocessId, int programId, RomanPassPlan iPassPlan, RomanObservation iObsSpec) {
        put("reprocess_id", iReprocessId);
        put("program", programId);
        // The execution plan comes from the pass plan argument, while the target lookup below uses
        // the observation's own pass plan.
        put("execution_plan", iPassPlan.getExecutionPlanNumber());

        put("pass_plan", iPassPlan.getNumber());
        put("observation_specification", iObsSpec.getNumber());
        put("visit_type", getVisitType(iObsSpec));
        put("template", getTemplate(iObsSpec));

        put("AperName", iObsSpec.getPointingAperture().AperName);

        // A region target takes precedence over a fixed target; with neither, target_id is not
        // written.
        if (iObsSpec.getPassPlan().isRegionTarget()) {
            put("target_id", iObsSpec.getPassPlan().getRegionTarget().getNumber());
        } else if (iObsSpec.getFixedTarget() != null) {
            put("target_id", iObsSpec.getFixedTarget().getNumber());
        }

        // fgs_mode is only derived when there is an optical element, because getFgsModeFor asserts
        // one exists.
        if (iObsSpec.getOpticalElement() != null) {
            put("optical_element", iObsSpec.getOpticalElement().toString());
            put("fgs_mode", getFgsModeFor(iObsSpec));
        }

        if (iObsSpec.getMosaicPatternTde() != null) {
            put("mosaic_pattern", iObsSpec.getMosaicPatternTde().getNumber());
        }

        put("observation_repeat", iObsSpec.getRepeat());

        RomanMultiAccumTable lMaTable = iObsSpec.getMultiAccumTable();
        // The engineering mode requirement is read once here and used both for the duration
        // fallback and for the instrument column.
        RomanEngineeringModeRequirement lEngMode =
                (RomanEngineeringModeRequirement) iObsSpec.getRequirementsContainer().getRequirement(RomanEngineeringModeRequirement.class);

        // A multi-accum table takes precedence: the engineering-mode branch runs only when the
        // observation has no table.
        if (lMaTable != null) {
            put("multi_accum_table_name", lMaTable.getTableName());
            put("multi_accum_table_number", lMaTable.getTableNumber());
            put("multi_accum_flight_software_slot", lMaTable.getFswSlot());

            RomanPrdManager.MultiAccumResultant lResultant = iObsSpec.getResultant();

            // Without a resultant, neither durations, data volume nor read frame are written, even
            // though the table columns are.
            if (lResultant != null) {
                put("multi_accum_resultant", lResultant.resultantNumber());
                // The computed duration is rounded to the nearest int, e.g. 12.5 becomes 13 and
                // 12.4 becomes 12.
                put("visit_science_duration", (int) Math.round(iObsSpec.computeVisitScienceDuration()));

                if (iObsSpec.isParallel()) {
                    put("visit_science_maximum_duration", (int) Math.round(iObsSpec.computeMaxVisitScienceDuration()));
                }

                put("visit_data_volume", iObsSpec.computeVisitDataVolume());
                put("multi_accum_readframe", lResultant.readFrame());
            }
        } else if (lEngMode != null) {
            // Engineering visits take their duration from the engineering mode requirement.
            put("visit_science_duration", lEngMode.getVisitDuration());
            // Engineering visits are written with zero data volume and no FGS mode.
            put("visit_data_volume", 0);
            put("fgs_mode", FgsMode.NONE);
        }

        put("parallels_allowed", isParallelsAllowed(iObsSpec));

        put("first_initial_overhead_duration", iObsSpec.getFirstInitialOverheadDuration(iPassPlan.getObservations()));
        put("mean_intervisit_overhead_duration", iObsSpec.getMeanIntervisitOverheadDuration());
        put("slew_back_overhead_duration", iObsSpec.getSlewBackOverheadDuration());
        // Any observation with an engineering mode requirement is recorded as SC, even when it
        // also has a multi-accum table.
        put("instrument", lEngMode != null ? RomanInstrument.SC : RomanInstrument.WFI);
        put("dither_type", iObsSpec.getWfiDither());
        put("subpixel_dither_type", iObsSpec.getSubpixelDither());

        // A count of 1 leaves exposures_per_dither unset; only other counts are written.
        if (iObsSpec.getExposuresPerDitherCount() != 1) {
            put("exposures_per_dither", iObsSpec.getExposuresPerDitherCount());
        }

        if (iObsSpec.isParallel()) {
            put("min_number_of_parallel_exposures", iObsSpec.getMinParallelExposures());
        }

        RomanSpecialRequirementContainer lSrc = iObsSpec.getRequirementsContainer();

        // Runs after the earlier fgs_mode puts, so for any calibration type other than CRNL_LOLO
        // the last fgs_mode value put is NONE.
        lSrc.ifPresent(RomanCalibrationRequirement.class,
                       RomanCalibrationRequirement::getCalibrationType,
                       calibTypeOpt -> calibTypeOpt.ifPresent(calibType -> {
                           put("calibration_type", calibType);
                           if (!calibType.equals(RomanCalibrationRequirement.CalibrationType.CRNL_LOLO)) {
                               put("fgs_mode", FgsMode.NONE);
                           }
                       }));

        lSrc.ifPresent(RomanWaveFrontControlFileRequirement.class,
                       RomanWaveFrontControlFileRequirement::getWaveFrontControlFile,
                       wfcFile -> put("wavefront_control_file_name", wfcFile));

        lSrc.ifPresent(RomanSettleModeRequirement.class,
                       RomanSettleModeRequirement::getSettleMode,
                       settleMode -> put("settle_mode_exit_override", settleMode));

        lSrc.ifPresent(RomanFocusTypeRequirement.class, focusType -> {
            put("focus_type_override", focusType.getFocusTypeAsString());
            // The defocus size is written only when the database compatibility level is "38" or
            // later.
            if (RomanCompatibility.RPSDB.equalOrAfter("38")) {
                put("wfi_acm_z_defocus_size", focusType.getAcmZpositionChange());
            }
        });

        // realtime is written only as true; without the requirement the column is left unset.
        if (lSrc.hasRequirement(RomanRealtimeRequirement.class)) {
            put("realtime", true);
        }
    }

    /**
     * Checks run in order: a parallel observation always gets CGI, then a coarse settle mode gives
     * NONE, and only after that does the optical mode decide.
     */
    private FgsMode getFgsModeFor(RomanObservation iObservation) {
        assert iObservation.getOpticalElement() != null;

        if (iObservation.isParallel()) {
            return FgsMode.CGI;
        } else if (isSettleModeCoarse(iObservation)) {
            return FgsMode.NONE;
        } else {
            // Imaging defers to the focus type; spectroscopy maps to WSM and dark to NONE.
            return switch (iObservation.getOpticalElement().getMode()) {
                case IMAGING -> getImagingFgsModeFor(iObservation);
                case SPECTROSCOPY -> FgsMode.WSM;
                case DARK -> FgsMode.NONE;
            };
        }
    }

    /**
     * False when there is no settle mode requirement at all.
     */
    private boolean isSettleModeCoarse(RomanObservation iObservation) {
        RomanSettleModeRequirement lSettleMode =
                (RomanSettleModeRequirement) iObservation.getRequirementsContainer().getRequirement(RomanSettleModeRequirement.class);
        return lSettleMode != null && lSettleMode.getSettleMode() == RomanSettleModeRequirement.SettleMode.COARSE;
    }

    /**
     * Large and moderate focus types select the defocus modes; small focus, and an observation
     * with no focus type requirement, both give WIM.
     */
    private FgsMode getImagingFgsModeFor(RomanObservation iObservation) {
        assert iObservation.getOpticalElement().getMode() == RomanObservation.OpticalMode.IMAGING;
        return iObservation.getFocusTypeSR().map(lFocusTypeSR -> switch (lFocusTypeSR.getFocusType()) {
            case LARGE -> FgsMode.DEFO_L;
            case MODERATE -> FgsMode.DEFO_M;
            case SMALL -> FgsMode.WIM;
        }).orElse(FgsMode.WIM);
    }

    @Override
    public RomanDbTable getTable() {
        return RomanDbTable.OBSERVATION_SPECIFICATION;
    }

    /**
     * True only for prime targeted-fixed or prime untargeted visits whose template is imaging or
     * focus, e.g. a parallel observation gets template WFI_PARALLEL and so is never allowed.
     */
    private boolean isParallelsAllowed(RomanObservation iObsSpec) {
        VisitType lVisitType = getVisitType(iObsSpec);
        Template lTemplate = getTemplate(iObsSpec);

        return (VisitType.PRIME_TARGETED_FIXED.equals(lVisitType) || VisitType.PRIME_UNTARGETED.equals(lVisitType))
                && (Template.WFI_IMAGING.equals(lTemplate) || Template.WFI_FOCUS.equals(lTemplate));
    }

    /**
     * The first matching rule wins: parallel, then momentum unload, station keeping, general
     * engineering or a realtime requirement, and otherwise imaging.
     */
    public static Template getTemplate(RomanObservation iObsSpec) {
        if (iObsSpec.isParallel()) {
            return Template.WFI_PARALLEL;
        } else if (getVisitType(iObsSpec) == VisitType.MOMENTUM_UNLOAD) {
            return Template.MOMENTUM_UNLOAD;
        } else if (getVisitType(iObsSpec) == VisitType.PRIME_STATION_KEEPING) {
            return Template.STATION_KEEPING;
        } else if (getVisitType(iObsSpec) == VisitType.GENERAL_ENGINEERING
                   || iObsSpec.getRequirementsContainer().hasRequirement(RomanRealtimeRequirement.class)) {
            return Template.GENERAL_ENGINEERING;
        } else {
            return Template.WFI_IMAGING;
        }
    }

    /**
     * Engineering mode is checked before the observation flags, so an engineering visit that is
     * also external keeps its engineering type; a target of opportunity comes before the external,
     * parallel and default cases.
     */
    private static VisitType getVisitType(RomanObservation iObsSpec) {
        RomanEngineeringModeRequirement lEngMode =
                (RomanEngineeringModeRequirement) iObsSpec.getRequirementsContainer().getRequirement(RomanEngineeringModeRequirement.class);

        if (lEngMode != null && lEngMode.getEngineeringMode() == RomanEngineeringModeRequirement.Mode.MOMENTUM_UNLOAD)
            return VisitType.MOMENTUM_UNLOAD;
        else if (lEngMode != null && lEngMode.getEngineeringMode() == RomanEngineeringModeRequirement.Mode.STATION_KEEPING)
            return VisitType.PRIME_STATION_KEEPING;
        else if (lEngMode != null && lEngMode.getEngineeringMode() == RomanEngineeringModeRequirement.Mode.GENERAL_ENGINEERING)
            return VisitType.GENERAL_ENGINEERING;
        else if (iObsSpec.isTargetOfOpportunity())
            return VisitType.GENERIC;
        else if (iObsSpec.isExternalTarget())
            return VisitType.PRIME_TARGETED_FIXED;
        else if (iObsSpec.isParallel()) return VisitType.PARALLEL;
        else return VisitType.PRIME_UNTARGETED;
    }

    /**
     * Values written to the fgs_mode column.
     */
    enum FgsMode {
        WIM,
        WSM,
        CGI,
        DEFO_M,
        DEFO_L,
        NONE
    }

    /**
     * Values written to the template column.
     */
    public enum Template {
        WFI_IMAGING,
        WFI_PARALLEL,
        WFI_FOCUS,
        MOMENTUM_UNLOAD,
        STATION_KEEPING,
        GENERAL_ENGINEERING
    }

    /**
     * Values written to the visit_type column and used to derive the template and
     * parallels_allowed.
     */
    public enum VisitType {
        GENERIC,
        PRIME_STATION_KEEPING,
        PRIME_TARGETED_FIXED,
        PRIME_UNTARGETED,
        PARALLEL,
        MOMENTUM_UNLOAD,
        GENERAL_ENGINEERING
    }

}
