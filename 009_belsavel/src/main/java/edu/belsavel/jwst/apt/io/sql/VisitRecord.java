/*
 * Builds the main visit row from a visit, its observation, template, timings and special
 * requirements, all in the constructor. Identification and version columns come first.
 * Template-derived columns follow and are set only when the visit has a template. Then come data
 * volume and timing durations, then one block for each special requirement. Most optional columns
 * are left out rather than written as false. A few booleans, such as internal_target,
 * defer_orient_selection and orient_required, are always written. shouldOutputSpecialCommandingSR
 * limits special commanding for MSA anneal templates.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.JwstVisitTimings;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.GuideStarIdRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarLimitsRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.MomentumUnloadRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.PhaseRequirement;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriGratingWheelTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.Duration;
import edu.belsavel.utilities.EmptyUtils;

import java.util.List;
import java.util.Optional;

class VisitRecord extends JwstAbstractDatabaseRecord {

    public VisitRecord(JwstVisit iVisit, int iProgramID) {
        JwstObservation lObs = iVisit.getObservation();
        JwstTemplate lTemplate = iVisit.getTemplate();

        put("program", iProgramID);
        put("observation", lObs.getNumber());
        put("visit", iVisit.getNumber());
        put("plib_revision", AbstractTinaController.getProposalLibraryVersionAsInteger());
        put("apt_prd_name", PrdManager.getInstance().getCurrentVersion());
        put("oss_version", iVisit.getOss().getVersion());
        // apt_version is written only when a controller exists. With no controller the Optional is
        // empty and the column is left out.
        Optional.ofNullable(AbstractTinaController.getController())
                .map(TinaController::getApplicationShortVersion)
                .ifPresent(appVersion -> put("apt_version", appVersion));

        if (iVisit.isInCrowdedField()) {
            put("crowded_field", true);
        }
        // Every column in this block needs the template. A visit without one gets no template,
        // pointing_expansion, parallel template, number_of_scas, mosaic, ccc_end_state or
        // miri_subarray_end_state column.
        if (lTemplate != null) {
            put("template", lTemplate.getOverrideTemplate(iVisit).getName());
            put("pointing_expansion", lTemplate.pointingExpansionOrder());
            // Only one or two coordinated parallel templates are recorded. A list of three or more
            // writes neither template_coord_parallel column.
            if (lObs.isCoordinatedParallel() && !lObs.getOnlyParallelTemplates().isEmpty()) {
                List<JwstTemplate<? extends JwstInstrument>> lParaTemplates = lObs.getOnlyParallelTemplates();
                if (lParaTemplates.size() == 1) {
                    put("template_coord_parallel_1", lParaTemplates.get(0).getName());
                } else if (lParaTemplates.size() == 2) {
                    put("template_coord_parallel_1", lParaTemplates.get(0).getName());
                    put("template_coord_parallel_2", lParaTemplates.get(1).getName());
                }
            }
            put("number_of_scas", iVisit.getTotalNumberOfScas());
            // mosaic is true only for a mosaic observation with more than one visit. For example,
            // a mosaic with a single visit writes false.
            put("mosaic", lObs.isMosaic() && lObs.getVisits().size() > 1);
            // The OPEN end state is left out. Any other state is stored by its enum name.
            if (iVisit.getCccEndState() != MiriInstrument.MiriCccEndState.OPEN) {
                put("ccc_end_state", iVisit.getCccEndState().name());
            }
            if (iVisit.requiresFinalMiriFullConfig()) {
                put("miri_subarray_end_state", "FULL");
            }
        }
        EmptyUtils.ifNonNull(iVisit.getNIRSpecReadoutMode(), mode -> put("nirspec_readout_mode", mode));
        // Momentum unload columns go only on visit 1 of the observation, and each bias axis is
        // written only when it is given.
        if (iVisit.getNumber() == 1 && lObs.getRequirements().hasMomentumUnload()) {
            put("momentum_unload", true);
            MomentumUnloadRequirement lMomUnload = lObs.getRequirements().getMomentumUnload();
            if (lMomUnload.getBiasX() != null) {
                put("momentum_unload_x", lMomUnload.getBiasX());
            }
            if (lMomUnload.getBiasY() != null) {
                put("momentum_unload_y", lMomUnload.getBiasY());
            }
            if (lMomUnload.getBiasZ() != null) {
                put("momentum_unload_z", lMomUnload.getBiasZ());
            }
        }
        // internal_target is true only when a template exists and is not pointed. A visit with no
        // template gets false.
        boolean lInternal = (lTemplate != null && !lTemplate.isPointed());
        put("internal_target", lInternal);
        boolean lDeferOrient = (lObs != null && lObs.getDeferOrientSelection());
        put("defer_orient_selection", lDeferOrient);
        Target lTarget = lObs.getTarget();
        // Only the predefined targets NONE, PARALLELTARGET and SKTARGET are named in
        // special_target_name. They are compared by reference.
        if (PredefinedTarget.NONE == lTarget || PredefinedTarget.PARALLELTARGET == lTarget || PredefinedTarget.SKTARGET == lTarget) {
            put("special_target_name", lTarget.getName());
        }
        // In a moving-target shadow observation, each visit is tagged SHADOW or SCIENCE by its own
        // shadow flag.
        if (lObs.isMtShadowObservation()) {
            put("moving_target_shadow", iVisit.isMtShadowVisit() ? "SHADOW" : "SCIENCE");
            put("moving_target_shadow_evast_to_science", iVisit.getMovingTargetShadowEvastToScience());
        }
        put("max_data_rate", iVisit.getMaxSsrDataRateOfExposures());
        put("data_volume", iVisit.getDataVolumeMB());
        if (lObs.isCoordinatedParallel()) {
            put("coordinated_parallel_data_volume", iVisit.getCoordinatedParallelDataVolumeMB());
        }
        put("orient_required", iVisit.isLrpOrientRequired());

        JwstVisitTimings lTimings = iVisit.getTimings();
        put("science_duration", lTimings.getScienceDuration());
        put("overhead_duration", lTimings.getOverheadDuration());
        put("initial_overhead_duration", lTimings.getInitialOverheadDuration());
        put("guide_star_acquisition_duration", lTimings.getGuideStarAcqDuration());
        put("slew_duration", lTimings.getSlewDuration());
        put("scheduling_duration", lTimings.getSchedulingDuration());
        put("charged_duration", lTimings.getChargedDuration());
        // realtime_handoff_duration applies only to realtime commanding templates. instanceof is
        // false for null, so no separate null check is needed.
        if (lTemplate instanceof RealtimeCommandingTemplate) {
            put("realtime_handoff_duration", lTimings.getRealtimeHandoffDuration());
        }
        if (lTemplate != null) {
            put("time_series_observation", lTemplate.isTimeSeriesObservation());
        }

        JwstSpecialRequirements lSRs = lObs.getRequirements();

        if (lSRs.hasPeriodZeroPhase()) {
            PhaseRequirement lPZP = lSRs.getPeriodZeroPhase();
            // The phase columns need a specified phase. A requirement without one writes nothing,
            // not even phase_critical.
            if (lPZP.isPhaseSpecified()) {
                put("phase_critical", true);
                put("phase_critical_number1", lPZP.getPhaseStart());
                put("phase_critical_number2", lPZP.getNormalizedPhaseEnd());
                put("phase_critical_period", lPZP.getPeriod().inDays());
                put("phase_critical_time", lPZP.getZeroPhaseAsString());
            }
        }
        // slew is only ever written as false. Without the requirement the column is absent.
        if (lSRs.hasNoSlew()) {
            put("slew", false);
        }
        put("pcs_mode", iVisit.getEffectiveDownstreamPcsModeAsString());
        put("visit_type", iVisit.getVisitType());
        if (lSRs.hasParallel()) {
            ParallelRequirement lPar = lSRs.getParallel();
            Angle lMinSep = lPar.getMinSeparation();
            // A null minimum separation is stored as an explicit null, unlike most optional
            // columns here, which are simply left out.
            put("min_parallel_dither_distance", lMinSep == null ? null : lMinSep.inArcsecs());

            // Iteration limits are skipped for dark parallels.
            if (!lPar.isDark()) {
                put("min_number_of_parallel_exposures", lPar.getMinIterations());
                put("max_number_of_parallel_exposures", lPar.getMaxIterations());
            }
        }
        if (lSRs.hasTargetOfOpportunity()) {
            put("target_of_opportunity", true);
            Duration lTooMinDuration = lSRs.getTargetOfOpportunity().getMinimumResponseTime();
            Duration lTooMaxDuration = lSRs.getTargetOfOpportunity().getMaximumResponseTime();
            // Response times are stored in days and need both bounds. If either is missing, only
            // target_of_opportunity is written, without the disruptive flag.
            if (lTooMinDuration != null && lTooMaxDuration != null) {
                put("minimum_too_response_time", lTooMinDuration.getValueInUnits(Duration.DAYS));
                put("maximum_too_response_time", lTooMaxDuration.getValueInUnits(Duration.DAYS));
                boolean lDisruptive = lSRs.getTargetOfOpportunity().isAnyDisruptive();
                put("target_of_opportunity_disruptive", lDisruptive);
            }
        }
        if (lSRs.hasOnHold()) {
            put("on_hold", true);
            put("on_hold_comment", lSRs.getOnHold().getValue());
        }
        // background_noise needs both noise data on the visit and the background-limited
        // requirement.
        if ((iVisit.getBackgroundNoiseData() != null) && lSRs.hasBackgroundLimited()) {
            put("background_noise", lSRs.getBackgroundLimited().getNormalizedValue());
        }
        // An empty DMS priority string is treated as if the requirement had no priority, and the
        // column is left out.
        if (lSRs.hasDmsPriority() && !lSRs.getDmsPriority().getValueAsString().isEmpty()) {
            put("dms_priority", lSRs.getDmsPriority().getValueAsString());
        }
        if (lSRs.hasRealtime()) {
            put("realtime", true);
        }
        // A null special commanding text is stored as an empty string, so the column is present
        // whenever the requirement applies and the helper allows it.
        if (lSRs.hasSpecialCommanding() && shouldOutputSpecialCommandingSR(iVisit)) {
            String lSCText = lSRs.getSpecialCommanding().getValue();
            if (lSCText == null) {
                lSCText = "";
            }
            put("special_commanding", lSCText);
        }
        if (lSRs.hasGuideStarId()) {
            GuideStarIdRequirement lGsId = lSRs.getGuideStarId();
            put("special_guide_star", lGsId.getGuideStar());
            put("special_fgs", lGsId.getGuiderAsInteger());
        }
        if (lSRs.hasGuideStarLimits()) {
            GuideStarLimitsRequirement lGsLimits = lSRs.getGuideStarLimits();
            put("special_guide_star_bright_limit", lGsLimits.getGuideStarBrightLimit());
            put("special_guide_star_faint_limit", lGsLimits.getGuideStarFaintLimit());
        }
        // Either the realtime requirement or the required-observation requirement marks the visit
        // as required.
        if (lSRs.hasRealtime() || lSRs.hasRequiredObservation()) {
            put("required", true);
        }
        if (lSRs.hasSegmentGuideStar()) {
            put("segment_guide_star", true);
        }
        /*
         * parallels_allowed is true if and only if {
         *     observation is not a pure parallel, AND
         *     observation has no "No Parallel Attachments" SR, AND
         *     target is not a moving target
         * }
         */
        if (!lObs.isPureParallel()
                && !lSRs.hasNoParallelAttachments()
                && !(lObs.getTarget() instanceof JwstSolarSystemTarget)) {
            put("parallels_allowed", true);
        }
        if (lSRs.hasExposeOnly()) {
            put("expose_only", true);
        }
        if (lSRs.hasOteTemperatureMonitoring()) {
            put("ote_temperature_monitoring", true);
        }
        // This requirement is stored inverted: its presence writes skip_first_gs_id_allowed as
        // false, and its absence leaves the column out.
        if (lSRs.hasPerformGSIdAfterMAM()) {
            put("skip_first_gs_id_allowed", false);
        }
        if (lTemplate instanceof MiriGratingWheelTemplate) {
            MiriGratingWheelTemplate lMiriTemplate = (MiriGratingWheelTemplate) lTemplate;
            // The grating wheel columns are written only when the MIRI template uses the grating
            // wheel.
            if (lMiriTemplate.usesGratingWheel()) {
                put("miri_grating_wheel_a_positions", iVisit.getGratingWheelAPositions());
                put("miri_grating_wheel_allow_reorder", lMiriTemplate.getAllowGratingWheelReorder());
            }
        }
        if (lSRs.hasPersistenceSensitive()) {
            put("persistence_sensitive", true);
        }
        if (lSRs.hasPersistenceRisk()) {
            put("persistence_risk", true);
        }
    }

    /**
     * Special commanding is written for every visit, except for NIRSpec MSA Anneal
     * templates, where it is written only for visit 2.
     */
    private boolean shouldOutputSpecialCommandingSR(JwstVisit iVisit) {
        // Example: an MSA anneal template on visit 1 gives true && true, which is negated to
        // false. On visit 2 the inner expression is false, so the result is true. Any other
        // template gives true.
        return !(iVisit.getTemplate() instanceof NirSpecMsaAnnealTemplate && iVisit.getNumber() != 2);
    }

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.VISIT;
    }

}
