/*
 * Builds a fixed set of timing, overhead and count parameters from one XML element and keeps them
 * for other code in the same package. The constructor reads each value by its tag name through the
 * integer and double readers inherited from XmlReadSupport and stores it in a package-visible
 * final field, which callers then read directly. All reading happens once, during construction,
 * and nothing changes afterwards. Only one parameter has a fallback, through the private helper at
 * the end. For every other parameter, an exception from its lookup ends construction and no
 * instance is produced.
 */
package edu.belsavel.jwst.prd;

import edu.belsavel.util.XmlReadSupport;

import org.w3c.dom.Element;

/**
 * The class has no access modifier, so only classes in this package can build it or read its
 * fields. Every field is final and is assigned exactly once in the constructor. Java therefore
 * refuses to compile if a new field is declared here without a matching assignment there.
 */
class PrdTimingModel extends XmlReadSupport {

	/**
	 * These two values come from getDoubleValue, so fractional values in the XML are kept rather
	 * than truncated. The integer durations below come from getIntValue instead.
	 */
	final double fTooOverheadWithShortResponseTime;
	final double fOverheadForTightTimingWindow;

	/**
	 * Target-locate durations, one per instrument or subarray size. The dithered variants of the
	 * three subarray entries are separate fields, declared near the end of the class and read from
	 * their own tags.
	 */
	final int fMiriTargetLocateDuration;
	final int fMiriCoronTargetLocateDuration;
	final int fNirSpecWataTargetLocateDuration;
	final int fNirissTargetLocateDuration;
	final int fNirCamSub128TargetLocateDuration;
	final int fNirCamSub64TargetLocateDuration;
	final int fNirCamSub32TargetLocateDuration;

	/**
	 * The overhead rate and the ASIC load frequency in this group are doubles. Every other field
	 * in the group is an int.
	 */
	final double fObservatoryOverheadRate;
	final int fNirSpecAsicLoadDuration;
	final double fNirSpecAsicLoadFrequency;
	/**
	 * Read from the tag "nirspec_lamp_cooldown", which has no "_time" suffix, so a search of the
	 * XML by the field name will not find it.
	 */
	final int fNirSpecLampCooldownTime;
    final int fNirSpecMsaReconfigOverhead;
	final int fWfsMirrorMoveTime;
    /**
     * This is the one field that can fall back to a built-in value. The constructor reads it
     * through the private three-argument overload instead of the inherited reader.
     */
    final int fNirSpecMsaAnnealCooldownTime;
    final int fMiriAnnealCooldownTime;
    /**
     * Read from "fgs_focus_reacq_overhead" through the plain inherited reader. If that lookup
     * fails, construction fails as well.
     */
    final int  fFgsFocusReacqOverhead; 

    
	/**
	 * Compilation durations, one per instrument and activity, all stored as int. The FGS terminate
	 * entry comes from the tag "fgsterminate_compilation_duration", which has no underscore
	 * between its first two words.
	 */
	final int fNirCamScienceCompilationDuration;
	final int fNirCamSubarrayCompilationDuration;
	final int fNirCamEovCompilationDuration;
	final int fNirCamFocusCompilationDuration;
	final int fNirCamWheelCompilationDuration;
	final int fNirCamIprCompilationDuration;
	final int fNirSpecScienceCompilationDuration;
	final int fNirSpecEovCompilationDuration;
	final int fNirSpecFocusCompilationDuration;
	final int fNirissScienceCompilationDuration;
	final int fNirissEovCompilationDuration;
	final int fNirissFocusCompilationDuration;
	final int fMiriScienceCompilationDuration;
	final int fMiriEovCompilationDuration;
	final int fFgsScienceCompilationDuration;
	final int fFgsFocusCompilationDuration;
	final int fFgsTerminateCompilationDuration;
	final int fWfscCompilationDuration;
	
	/**
	 * Target-acquisition compilation durations. The constructor reads them directly after the
	 * wavefront entry, in the order they are declared here.
	 */
	final int fMiriTargetAcqCompilationDuration;
	final int fNirSpecWataCompilationDuration;
	final int fNirissTargetAcqCompilationDuration;
	final int fNirCamTargetAcqCompilationDuration;

	/**
	 * NIRCam wheel timings. Two of these tag keys are worded differently from their fields: the
	 * telemetry field reads "nircam_wheel_telemetry_duration" and the same-position field reads
	 * "nircam_wheel_cmd_to_same_pos_duration".
	 */
	final int	fNirCamWheelSensorReadDuration;
	final int	fNirCamWheelPairMoveDuration;
	final int	fNirCamWheelMinimumDuration;
	final int	fNirCamWheelTlmDuration;
	final int	fNirCamWheelCmdSamePosDuration;

	final int	fNirCamSubarrayConfigDuration;	// CAM.DAQ.CONF.SUBARRAY times
	final int	fNirCamPilOverheadDuration;		// CAM.PIL telemetry and processing: Plan setup, initial cmds
	final int	fNirCamFpeResetDuration;		// CAM.TA.RESET + CAM.FPE HARDRESET
	final int	fNirCamAsicSyncDuration;		// CAM.FPE.ASIC.SYNC
	final int	fNirCamFpeConfigDuration;		// LOAD cmds to CAM.FPE (many) + START cmd
	final int	fNirCamSpaceWireConfigDuration; // CAM.SPW - timesync cmd to make it resp, then a LOAD + START command
	final int	fNirCamDataAcqConfigDuration;	// CAM.DAQ.CONF + CAM.DAQ.TEST
	final int	fNirCamFgsHgaTlmDuration;		// CAM.PIL command GS.FGS.SEL_HGA, (TLM or 1.5s)
	final int	fNirCamDataAcqExpCompleteAllDuration;    // for ENG2 APTs, EXPCOMPLT occurs when all data acquired
	final int	fNirCamDataAcqExpCompleteModDuration;    // for ENG1 APTs, EXPCOMPLT occurs after 1 module read
	final int	fNirCamPostExpCorrectionDuration;		// CAM.PIL command CAM.TA.POST_EXPOSURE_CORRECTION

	/**
	 * These four focus values are read next to each other from their own tags and stored as plain
	 * ints. This class does not relate the step limit to the steps-per-command value.
	 */
	final int	fNirCamFocusCmdStepLimit;		// step limit for each focus mechanism command
	final int	fNirCamFocusStepsPerIceCmd;		// resolution for command execution times
	final int	fNirCamFocusIceCmdDuration;
	final int	fNirCamFocusCmdOverheadDuration;// maximum focus cmd overhead time

	/**
	 * The single move and telemetry durations for the NIRSpec filter and grating are stored apart
	 * from the base, per-position and positions-moved fields declared later. This class only holds
	 * them; any combining of these values happens in code that reads the fields.
	 */
	final int	fNirSpecFilterMoveDuration;
	final int   fNirSpecGratingMoveDuration;
	final int	fNirSpecGratingTlmDuration;
	final int	fNirSpecLampPwrDuration;

	final int	fNirSpecFpeConfigDuration;		// LOAD cmds to NRS1.FPE and NRS2.FPE, both + START cmd
	final int	fNirSpecFpeConfigIrs2Duration;  // LOAD cmds to NRS1.FPE, then LOAD to IRS2_SIDE_SEL plus START cmd
	final int	fNirSpecSpaceWireConfigDuration;// NRS1.SPW + NRS2.SPW timesync cmd, then LOAD and START command each
	final int	fNirSpecDataAcqConfigDuration;  // NRS1.DAQ.CONF/TEST + NRS2.DAQ.CONF/TEST, all (2 groups each)
	final int	fNirSpecDataAcqConfigIrs2Duration;  // NRS1.DAQ.CONF/TEST + IRS2_SIDE_SEL all, (2 groups each)
	final int	fNirSpecFgsHgaTlmDuration;		// CAMP.PIL command GS.FGS.SEL_HGA, (TLM or 1.5s)
	final int	fNirSpecDataAcqExpCompleteFullDuration;    // full array readout: 2 command groups, first window or 1 sec
	final int	fNirSpecDataAcqExpCompleteSubDuration;    // subarray array readout: 2 command groups, first window or 2 sec

	/**
	 * MSA target-acquisition values. They are read in the constructor as one run, in the same
	 * order they are declared.
	 */
	final int	fNirSpecMsaConfigBarDuration;	// from end of FGS target acq until BAR file is sent from CAMP.PIL
	final int   fNirSpecMsaTaLocateDuration;    // duration of the TA locate action for the msa
	/**
	 * Read from the tag "nirspec_msa_ta_added_msata_duration", whose wording does not follow the
	 * field name.
	 */
	final int   fNirSpecMsaTaOverhead;        // TA overhead added for MSA TA
    /**
     * The maximum and minimum reference-star counts are not compared here. A file whose minimum is
     * larger than its maximum is accepted as written.
     */
    final int   fNirSpecMsaTaMaxNumRefStars;    // the max number of reference stars that we support in MSA TA
    final int   fNirSpecMsaTaMinNumRefStars;       // the min number of reference stars supported in MSA TA
	
	// NIRISS
	final int	fNirissTransitionDuration;
	/**
	 * A NIRISS wheel move is described by three separately read parts: base, per-position and
	 * post-move. Each has its own tag, and any total is left to the code that reads these fields.
	 */
	final int	fNirissWheelMoveBaseDuration;	// time taken for CAM.PIL cmd + command group 1 to exec
	final int	fNirissWheelMovePositionDuration;	// time for the mechanism to move to a different slot
	final int	fNirissWheelPostMoveDuration;	// second command group to finish
	final int	fNirissFpeConfigDuration;		// time taken for LOAD cmds (many, 1 grp) and START cmd (1grp)
	final int	fNirissDataAcqConfigDuration;	// time for CAM.DAQ.CONF_LUT2, both RESET and CONF
	final int	fNirissFgsHgaTlmDuration;		// CAMP.PIL command GS.FGS.SEL_HGA, (TLM or 1.5s)
	final int	fNirissDataAcqExpCompleteDuration;    // CAM.PIL exec delay before cmds

	/**
	 * The position read and the base move are ints, while the per-mm and backlash values are
	 * doubles. The telemetry field reads the tag "niriss_focus_tlm_wait_duration".
	 */
	final int	fNirissFocusPosReadDuration;
	final int	fNirissFocusPosTlmDuration;
	final int	fNirissFocusMoveBaseDuration;
	/**
	 * Stored as double through getDoubleValue. Fractional per-millimetre values therefore survive
	 * intact, where an int reader would not keep them.
	 */
	final double fNirissFocusMovePerMmDuration;
	final double fNirissFocusMoveBacklashDuration;
	
	final int	fNirissLampOnDuration;
	final int	fNirissLampOffDuration;
	
	/**
	 * MIRI mechanism and lamp timings. The end-of-visit lamp-off value is read from its own tag,
	 * separate from the ordinary lamp-off value.
	 */
	final int	fMiriCccMoveDuration;
	final int	fMiriLampOnDuration;
	final int	fMiriLampOffDuration;
	final int	fMiriEovLampOffDuration;		// Used for coron and eov only
	
	final int	fMiriFilterMoveDuration;
	/**
	 * The zero-move variants of the filter and grating durations have their own tags,
	 * "miri_zero_filter_move_duration" and "miri_zero_grating_move_duration".
	 */
	final int   fMiriZeroFilterMoveDuration; 
	final int	fMiriGratingMoveDuration;		// executes in 2 command groups starting 1 sec plus MRS1 longest time
	final int	fMiriZeroGratingMoveDuration;
	
	final int	fMiriFpeConfigDuration;			// singleton with LOAD then START
	final int	fMiriSpaceWireConfigDuration;	// DAQ SEND_TIME_SYNC_PACKET in CG6, then RESET + LOAD in CG8
	final int	fMiriDataAcqConfigDuration;     // DAQ.INIT in CG 9, then RESET + LOAD in CG10
	final int	fMiriFgsHgaTlmDuration;			// PIL: SET_HGA_MODE, until TLM or 1.5 sec
	final int	fMiriExposureStopDuration;		// DAQ_STOP_EXPOSURE
	final int	fMiriMultiExposureTlmDuration;  // ext count + flag
	final int	fMiriPostExposureTlmDuration;
	/**
	 * Read from the tag "miri_minimum_exp_duration".
	 */
	final int	fMiriMiniumExposureDuration;    // used for anneal and flat
	final int	fMiriShortExposureThresholdDuration;    // used in NT only
	/**
	 * The four MIRI anneal timing values are read together near the end of the MIRI block. The
	 * separate MIRI anneal cooldown field, declared in the first group, is read from
	 * "miri_anneal_cooldown_time" through the plain reader and has no fallback.
	 */
	final int	fMiriAnnealWarmingDuration;	 
	final int	fMiriAnnealCoolingDuration;	 
	final int	fMiriAnnealOverheadDuration;

	final int	fMiriAnnealMaxHeatExchangeDuration;	 
	
	
	
	// FGS
	final int	fFgsFpeConfigDuration;
	/**
	 * FGS configuration and transition durations. The FPE config value is read first in the FGS
	 * part of the constructor, followed by the other fields in declaration order.
	 */
	final int	fFgsDataAcqConfigDuration;		// DAQ.INIT in CG2, then RESET + LOAD in CG3
	final int	fFgsTransitionCalDuration;		
	final int	fFgsFgsHgaTlmDuration;			// PIL SET_HGA_MODE + TLM or 1.5 END_COND
	final int	fFgsTransitionStandbyDuration;

	/**
	 * Read from the tag "fgs_exposure_tlm_wait_duration". The tag does not contain the word "post"
	 * that appears in the field name.
	 */
	final int	fFgsPostExposureTlmDuration;	// ext count + flag
	final int	fFgsFocusPosReadDuration;
	final int	fFgsFocusMoveBaseDuration;
	/**
	 * The FGS per-mm and backlash values are doubles, read the same way as their NIRISS
	 * counterparts.
	 */
	final double fFgsFocusMovePerMmDuration;
	final double fFgsFocusMoveBacklashDuration;

	// Miscellaneous
	final int fOssOpeConstraintDuration;
	/**
	 * The OSS constraint and event-message durations both come from tags prefixed "oss_".
	 */
	final int fOssEventMessageDuration;		// For "Visit Started" and "Visit complete" messages

	/**
	 * These two values are doubles. The drop-guiding value is read from the tag
	 * "gs_drop_guiding_duration".
	 */
	final double fBackgroundRowResetDuration;
    final double fDropGuidingDuration;  
    
	/**
	 * Visit-level overheads. The in-between value comes from the tag
	 * "visit_in_between_avg_overhead_duration", which includes the word "avg" that the field name
	 * lacks.
	 */
	final int	fSamCompilationDuration;  
	final int	fVisitStartOverheadDuration;  
	final int	fVisitInBetweenOverheadDuration;  
	final int	fVisitEndOverheadDuration;  
	/**
	 * A double read from "miri_ta_data_transfer_rate_per_group". The per-group basis is stated
	 * only in the tag name.
	 */
	final double fMiriTaDataTransferRate;
	final int fDataAcqRepeatDuration;
	
	/**
	 * From here down, the constructor reads the fields in the same order they are declared. That
	 * makes it easy to check that a new field also got its read.
	 */
	final int fNirCamSub128DitheredTargetLocateDuration;
	final int fNirCamSub64DitheredTargetLocateDuration;
	final int fNirCamSub32DitheredTargetLocateDuration;
	final int fNirSpecAsicSyncDuration;
	final int fNirCamFullDefaultOutputs;
	final int fNirCamGrism64DefaultOutputs;
	final int fNirCamGrism128DefaultOutputs;
	final int fNirCamGrism256DefaultOutputs;
	final int fNirSpecFilterBaseDuration;
	final int fNirSpecFilterPositionDuration;
	/**
	 * The NIRSpec and MIRI positions-moved values are doubles read with getDoubleValue. The NIRCam
	 * wheel positions-moved fields are ints read with getIntValue. A fractional NIRCam value in
	 * the XML therefore goes through the integer reader.
	 */
	final double fNirSpecFilterAptPositionsMoved;
	final double fNirSpecFilterMaxPositionsMoved;
	final int fNirSpecGratingBaseDuration;
	final int fNirSpecGratingPositionDuration;
	final double fNirSpecGratingAptPositionsMoved;
	final double fNirSpecGratingMaxPositionsMoved;
	final int fNirSpecGratingTiltDuration;
	final int fNirSpecMsaConfigPostIfuDuration;
	final int fNirSpecMsaConfigNoFileDuration;
	final int fNirSpecMsaTaConstant;
	final int fNirSpecShortDetectionQuadStdDuration;
	final int fNirSpecShortDetectionQuadAllDuration;
	final int fNirSpecWheelCharacterOssCompilationDuration;
	final int fNirSpecGratingCharacterDuration;
	final int fNirSpecFilterCharacterDuration;
	final int fNirSpecWheelRuninOssCompilationDuration;
	final int fNirSpecGratingRuninDuration;
	final int fNirSpecFilterRuninDuration;
	final int fMiriFilterBaseDuration;
	final int fMiriFilterPositionDuration;
	final double fMiriFilterAptPositionsMoved;
	final double fMiriFilterMaxPositionsMoved;
	final int fMiriGratingDiagDuration;
	final int fMiriEovFullConfigDuration;
	final int fMiriAllDetectorConfigDuration;
	/**
	 * An int, unlike the double positions-moved fields of NIRSpec and MIRI.
	 */
	final int fNirCamWheelMaxPositionsMoved;
	final int fAsicMultiStripeConfigDuration;
	final int fParExpGroupSeqDuration;
	final int fParSamGroupDuration;
	final int fParallelCompilationDuration;
	final int fMovingTargetTlmDuration;

	/**
	 * Declared last and read last in the constructor, after the moving-target telemetry value.
	 */
	final int   fNirCamWheelPositionsMoved;
	
	// ====================================================================================
	
	PrdTimingModel(Element iPrdTag) {
		// The fields are filled one after another from the same element. If any lookup throws, the
		// rest are not read and the object is never created, so a partly filled model can never
		// reach callers. No value is range-checked, so zero or negative numbers pass through
		// unchanged.
		fTooOverheadWithShortResponseTime = getDoubleValue(iPrdTag, "too_overhead_with_short_response_time");
		fOverheadForTightTimingWindow = getDoubleValue(iPrdTag, "overhead_for_tight_timing_window");

		// The seven target-locate durations are read in declaration order. The tags follow the
		// field names, except that "target" appears as "ta".
		fMiriTargetLocateDuration = getIntValue(iPrdTag, "miri_ta_locate_duration");
		fMiriCoronTargetLocateDuration = getIntValue(iPrdTag, "miri_coron_ta_locate_duration");
		fNirSpecWataTargetLocateDuration = getIntValue(iPrdTag, "nirspec_wata_ta_locate_duration");
		fNirissTargetLocateDuration = getIntValue(iPrdTag, "niriss_ta_locate_duration");
		fNirCamSub128TargetLocateDuration = getIntValue(iPrdTag, "nircam_sub128_ta_locate_duration");
		fNirCamSub64TargetLocateDuration = getIntValue(iPrdTag, "nircam_sub64_ta_locate_duration");
		fNirCamSub32TargetLocateDuration = getIntValue(iPrdTag, "nircam_sub32_ta_locate_duration");
		// The observatory overhead rate is read as a double. Unlike the durations around it, any
		// fractional part in the XML is kept.
		fObservatoryOverheadRate = getDoubleValue(iPrdTag, "observatory_overhead_rate");
		fNirSpecAsicLoadDuration = getIntValue(iPrdTag, "nirspec_asic_load_duration");
		fNirSpecAsicLoadFrequency = getDoubleValue(iPrdTag, "nirspec_asic_load_frequency");
		fNirSpecLampCooldownTime = getIntValue(iPrdTag, "nirspec_lamp_cooldown");
		fNirSpecMsaReconfigOverhead = getIntValue(iPrdTag, "nirspec_msa_reconfig_overhead");
        fWfsMirrorMoveTime = getIntValue(iPrdTag, "wfs_mirror_move_time");
		// This call resolves to the private three-argument overload. If the inherited lookup
		// throws IllegalStateException, the field becomes 20. If the lookup returns a value, for
		// example 35, the field is 35.
		fNirSpecMsaAnnealCooldownTime = getIntValue(iPrdTag, "nirspec_msa_anneal_cooldown_time", 20); // default when the tag is missing
		fMiriAnnealCooldownTime = getIntValue(iPrdTag, "miri_anneal_cooldown_time");
        fFgsFocusReacqOverhead = getIntValue(iPrdTag, "fgs_focus_reacq_overhead");   

		// The compilation durations are all read with the plain two-argument reader. Any one of
		// them that cannot be read stops construction.
		fNirCamScienceCompilationDuration = getIntValue(iPrdTag, "nircam_science_compilation_duration");
		fNirCamSubarrayCompilationDuration = getIntValue(iPrdTag, "nircam_subarray_compilation_duration");
		fNirCamEovCompilationDuration = getIntValue(iPrdTag, "nircam_eov_compilation_duration");
		fNirCamFocusCompilationDuration = getIntValue(iPrdTag, "nircam_focus_compilation_duration");
		fNirCamWheelCompilationDuration = getIntValue(iPrdTag, "nircam_wheel_compilation_duration");
		fNirCamIprCompilationDuration = getIntValue(iPrdTag, "nircam_ipr_compilation_duration");
		fNirSpecScienceCompilationDuration = getIntValue(iPrdTag, "nirspec_science_compilation_duration");
		fNirSpecEovCompilationDuration = getIntValue(iPrdTag, "nirspec_eov_compilation_duration");
		fNirSpecFocusCompilationDuration = getIntValue(iPrdTag, "nirspec_focus_compilation_duration");
		fNirissScienceCompilationDuration = getIntValue(iPrdTag, "niriss_science_compilation_duration");
		fNirissEovCompilationDuration = getIntValue(iPrdTag, "niriss_eov_compilation_duration");
		fNirissFocusCompilationDuration = getIntValue(iPrdTag, "niriss_focus_compilation_duration");
		fMiriScienceCompilationDuration = getIntValue(iPrdTag, "miri_science_compilation_duration");
		fMiriEovCompilationDuration = getIntValue(iPrdTag, "miri_eov_compilation_duration");
		fFgsScienceCompilationDuration = getIntValue(iPrdTag, "fgs_science_compilation_duration");
		fFgsFocusCompilationDuration = getIntValue(iPrdTag, "fgs_focus_compilation_duration");
		// The tag key is "fgsterminate", written as one word, so a search for "fgs_terminate" in
		// the XML will miss it.
		fFgsTerminateCompilationDuration = getIntValue(iPrdTag, "fgsterminate_compilation_duration");
		fWfscCompilationDuration = getIntValue(iPrdTag, "wfsc_compilation_duration");
		fMiriTargetAcqCompilationDuration = getIntValue(iPrdTag, "miri_ta_compilation_duration");
		fNirSpecWataCompilationDuration = getIntValue(iPrdTag, "nirspec_wata_compilation_duration");
		fNirissTargetAcqCompilationDuration = getIntValue(iPrdTag, "niriss_ta_compilation_duration");
		fNirCamTargetAcqCompilationDuration = getIntValue(iPrdTag, "nircam_ta_compilation_duration");

		// The wheel telemetry and same-position tags use longer wording than their field names, as
		// noted at the declarations.
		fNirCamWheelSensorReadDuration = getIntValue(iPrdTag, "nircam_wheel_sensor_read_duration");
		fNirCamWheelPairMoveDuration = getIntValue(iPrdTag, "nircam_wheel_pair_move_duration");
		fNirCamWheelMinimumDuration = getIntValue(iPrdTag, "nircam_wheel_minimum_duration");
		fNirCamWheelTlmDuration = getIntValue(iPrdTag, "nircam_wheel_telemetry_duration");
		fNirCamWheelCmdSamePosDuration = getIntValue(iPrdTag, "nircam_wheel_cmd_to_same_pos_duration");
		
		// The NIRCam subarray, detector-electronics and focus values are read in declaration
		// order. The focus step limit and steps-per-command values use the same int reader as the
		// durations.
		fNirCamSubarrayConfigDuration = getIntValue(iPrdTag, "nircam_subarray_config_duration");
		fNirCamPilOverheadDuration = getIntValue(iPrdTag, "nircam_pil_overhead_duration");
		fNirCamFpeResetDuration = getIntValue(iPrdTag, "nircam_fpe_reset_duration");
		fNirCamAsicSyncDuration = getIntValue(iPrdTag, "nircam_asic_sync_duration");
		fNirCamFpeConfigDuration = getIntValue(iPrdTag, "nircam_fpe_config_duration");
		fNirCamSpaceWireConfigDuration = getIntValue(iPrdTag, "nircam_spacewire_config_duration");
		fNirCamDataAcqConfigDuration = getIntValue(iPrdTag, "nircam_daq_config_duration");
		fNirCamFgsHgaTlmDuration = getIntValue(iPrdTag, "nircam_fgs_hga_telemetry_duration");
		fNirCamDataAcqExpCompleteAllDuration = getIntValue(iPrdTag, "nircam_daq_exp_complete_all_duration");
		fNirCamDataAcqExpCompleteModDuration = getIntValue(iPrdTag, "nircam_daq_exp_complete_mod_duration");
		fNirCamPostExpCorrectionDuration = getIntValue(iPrdTag, "nircam_post_exp_correction_duration");
		fNirCamFocusCmdStepLimit = getIntValue(iPrdTag, "nircam_focus_cmd_step_limit");
		fNirCamFocusStepsPerIceCmd = getIntValue(iPrdTag, "nircam_focus_steps_per_ice_cmd");
		fNirCamFocusIceCmdDuration = getIntValue(iPrdTag, "nircam_focus_ice_cmd_duration");
		fNirCamFocusCmdOverheadDuration = getIntValue(iPrdTag, "nircam_focus_cmd_overhead_duration");
		
		// The NIRSpec filter move duration is read by itself, separate from the filter base,
		// position and positions-moved values that are read later.
		fNirSpecFilterMoveDuration = getIntValue(iPrdTag, "nirspec_filter_move_duration");
		
		fNirSpecGratingMoveDuration = getIntValue(iPrdTag, "nirspec_grating_move_duration");
		fNirSpecGratingTlmDuration = getIntValue(iPrdTag, "nirspec_grating_tlm_duration");
		fNirSpecLampPwrDuration = getIntValue(iPrdTag, "nirspec_lamp_power_duration");
		fNirSpecFpeConfigDuration = getIntValue(iPrdTag, "nirspec_fpe_config_duration");
		fNirSpecFpeConfigIrs2Duration = getIntValue(iPrdTag, "nirspec_fpe_config_irs2_duration");
		fNirSpecSpaceWireConfigDuration = getIntValue(iPrdTag, "nirspec_spacewire_config_duration");
		fNirSpecDataAcqConfigDuration = getIntValue(iPrdTag, "nirspec_daq_config_duration");
		fNirSpecDataAcqConfigIrs2Duration = getIntValue(iPrdTag, "nirspec_daq_config_irs2_duration");
		fNirSpecFgsHgaTlmDuration = getIntValue(iPrdTag, "nirspec_fgs_hga_telemetry_duration");
		fNirSpecDataAcqExpCompleteFullDuration = getIntValue(iPrdTag, "nirspec_daq_exp_complete_full_duration");
		fNirSpecDataAcqExpCompleteSubDuration = getIntValue(iPrdTag, "nirspec_daq_exp_complete_sub_duration");

		// The MSA values are read here, with the overhead field taking the tag
		// "nirspec_msa_ta_added_msata_duration". The two reference-star counts are stored without
		// being compared.
		fNirSpecMsaConfigBarDuration = getIntValue(iPrdTag, "nirspec_msa_config_bar_duration");
		fNirSpecMsaTaLocateDuration = getIntValue(iPrdTag, "nirspec_msa_ta_locate_duration");
		fNirSpecMsaTaOverhead = getIntValue(iPrdTag, "nirspec_msa_ta_added_msata_duration");
		fNirSpecMsaTaMaxNumRefStars = getIntValue(iPrdTag, "nirspec_msa_ta_max_num_refstars");
        fNirSpecMsaTaMinNumRefStars = getIntValue(iPrdTag, "nirspec_msa_ta_min_num_refstars");

		// NIRISS
		fNirissTransitionDuration = getIntValue(iPrdTag, "niriss_mode_transition_duration");
		// The three NIRISS wheel timings are read as separate ints. Nothing here adds them
		// together.
		fNirissWheelMoveBaseDuration = getIntValue(iPrdTag, "niriss_wheel_base_duration");
		fNirissWheelMovePositionDuration = getIntValue(iPrdTag, "niriss_wheel_position_move_duration");
		fNirissWheelPostMoveDuration = getIntValue(iPrdTag, "niriss_wheel_post_move_duration");
		fNirissFpeConfigDuration = getIntValue(iPrdTag, "niriss_fpe_config_duration");
		fNirissDataAcqConfigDuration = getIntValue(iPrdTag, "niriss_daq_config_duration");
		fNirissFgsHgaTlmDuration = getIntValue(iPrdTag, "niriss_fgs_hga_telemetry_duration");
		fNirissDataAcqExpCompleteDuration = getIntValue(iPrdTag, "niriss_daq_exp_complete_duration");

		fNirissFocusPosReadDuration = getIntValue(iPrdTag, "niriss_focus_position_read_duration");
		fNirissFocusPosTlmDuration = getIntValue(iPrdTag, "niriss_focus_tlm_wait_duration");
		fNirissFocusMoveBaseDuration = getIntValue(iPrdTag, "niriss_focus_cmd_base_duration");
		// The per-mm and backlash values use getDoubleValue. The position-read and base-move
		// values just above use getIntValue.
		fNirissFocusMovePerMmDuration = getDoubleValue(iPrdTag, "niriss_focus_per_mm_duration");
		fNirissFocusMoveBacklashDuration = getDoubleValue(iPrdTag, "niriss_focus_backlash_duration");
		
		fNirissLampOnDuration = getIntValue(iPrdTag, "niriss_lamp_power_on_duration");
		fNirissLampOffDuration = getIntValue(iPrdTag, "niriss_lamp_power_off_duration");
        
		// MIRI
		fMiriCccMoveDuration = getIntValue(iPrdTag, "miri_ccc_move_duration");
		fMiriLampOnDuration = getIntValue(iPrdTag, "miri_lamp_power_on_duration");
		fMiriLampOffDuration = getIntValue(iPrdTag, "miri_lamp_power_off_duration");
		fMiriEovLampOffDuration = getIntValue(iPrdTag, "miri_eov_lamp_off_duration");
		
		fMiriFilterMoveDuration = getIntValue(iPrdTag, "miri_filter_move_duration");
		fMiriZeroFilterMoveDuration = getIntValue(iPrdTag, "miri_zero_filter_move_duration");
		fMiriGratingMoveDuration = getIntValue(iPrdTag, "miri_grating_move_duration");
		fMiriZeroGratingMoveDuration = getIntValue(iPrdTag, "miri_zero_grating_move_duration");
		
		fMiriFpeConfigDuration = getIntValue(iPrdTag, "miri_fpe_config_duration");
		fMiriSpaceWireConfigDuration = getIntValue(iPrdTag, "miri_spacewire_config_duration");
		fMiriDataAcqConfigDuration = getIntValue(iPrdTag, "miri_daq_config_duration");
		fMiriFgsHgaTlmDuration = getIntValue(iPrdTag, "miri_fgs_hga_telemetry_duration");
		fMiriExposureStopDuration = getIntValue(iPrdTag,"miri_exp_stop_duration");
		fMiriMultiExposureTlmDuration = getIntValue(iPrdTag,"miri_multi_exp_tlm_duration");
		fMiriPostExposureTlmDuration = getIntValue(iPrdTag,"miri_post_exp_tlm_duration"); 
		// This reads the minimum-exposure field from "miri_minimum_exp_duration".
		fMiriMiniumExposureDuration = getIntValue(iPrdTag,"miri_minimum_exp_duration");
		fMiriShortExposureThresholdDuration = getIntValue(iPrdTag,"miri_short_exp_threshold_duration");
		fMiriAnnealWarmingDuration = getIntValue(iPrdTag, "miri_anneal_warming_duration");
		fMiriAnnealCoolingDuration = getIntValue(iPrdTag, "miri_anneal_cooling_duration");
		fMiriAnnealOverheadDuration = getIntValue(iPrdTag, "miri_anneal_overhead_duration");
		fMiriAnnealMaxHeatExchangeDuration = getIntValue(iPrdTag, "miri_anneal_max_heat_exchange_duration");
		
		
		// FGS
		fFgsFpeConfigDuration = getIntValue(iPrdTag, "fgs_fpe_config_duration");
		// The FGS reads follow the FPE config read in declaration order. The exposure telemetry
		// field takes "fgs_exposure_tlm_wait_duration".
		fFgsDataAcqConfigDuration = getIntValue(iPrdTag, "fgs_daq_config_duration");
		fFgsTransitionCalDuration = getIntValue(iPrdTag, "fgs_transition_cal_duration");
		fFgsFgsHgaTlmDuration = getIntValue(iPrdTag, "fgs_fgs_hga_telemetry_duration");
		fFgsTransitionStandbyDuration = getIntValue(iPrdTag, "fgs_transition_standby_duration");

		fFgsPostExposureTlmDuration = getIntValue(iPrdTag, "fgs_exposure_tlm_wait_duration");
		fFgsFocusPosReadDuration = getIntValue(iPrdTag, "fgs_focus_position_read_duration");
		fFgsFocusMoveBaseDuration = getIntValue(iPrdTag, "fgs_focus_cmd_base_duration");
		fFgsFocusMovePerMmDuration = getDoubleValue(iPrdTag, "fgs_focus_per_mm_duration");
		fFgsFocusMoveBacklashDuration = getDoubleValue(iPrdTag, "fgs_focus_backlash_duration");
		
		// Misc
		fOssOpeConstraintDuration = getIntValue(iPrdTag, "oss_ope_constraint_duration");
		fOssEventMessageDuration = getIntValue(iPrdTag, "oss_event_message_duration");

		// Both of these are doubles. The drop-guiding tag carries a "gs_" prefix that the field
		// name does not have.
		fBackgroundRowResetDuration = getDoubleValue(iPrdTag, "background_row_reset_duration");
		fDropGuidingDuration = getDoubleValue(iPrdTag, "gs_drop_guiding_duration");
		fSamCompilationDuration = getIntValue(iPrdTag,"sam_compilation_duration");
		fVisitStartOverheadDuration = getIntValue(iPrdTag,"visit_start_overhead_duration");
		// This reads the "avg" tag for the in-between visit overhead.
		fVisitInBetweenOverheadDuration = getIntValue(iPrdTag,"visit_in_between_avg_overhead_duration");
		fVisitEndOverheadDuration = getIntValue(iPrdTag,"visit_end_overhead_duration");
		// This rate is read as a double, keyed per group by its tag name.
		fMiriTaDataTransferRate = getDoubleValue(iPrdTag, "miri_ta_data_transfer_rate_per_group");
		fDataAcqRepeatDuration = getIntValue(iPrdTag, "data_acq_repeat_duration");
	
		// The remaining reads follow the order of the late declarations one for one. Each uses
		// getIntValue or getDoubleValue according to the type of its field.
		fNirCamSub128DitheredTargetLocateDuration = getIntValue(iPrdTag, "nircam_sub128_dithered_ta_locate_duration");
		fNirCamSub64DitheredTargetLocateDuration = getIntValue(iPrdTag, "nircam_sub64_dithered_ta_locate_duration");
		fNirCamSub32DitheredTargetLocateDuration = getIntValue(iPrdTag, "nircam_sub32_dithered_ta_locate_duration");
		fNirSpecAsicSyncDuration = getIntValue(iPrdTag, "nirspec_asic_sync_duration");
		fNirCamFullDefaultOutputs = getIntValue(iPrdTag, "nircam_full_default_outputs");
		fNirCamGrism64DefaultOutputs = getIntValue(iPrdTag, "nircam_grism64_default_outputs");
		fNirCamGrism128DefaultOutputs = getIntValue(iPrdTag, "nircam_grism128_default_outputs");
		fNirCamGrism256DefaultOutputs = getIntValue(iPrdTag, "nircam_grism256_default_outputs");
		fNirSpecFilterBaseDuration = getIntValue(iPrdTag, "nirspec_filter_base_duration");
		fNirSpecFilterPositionDuration = getIntValue(iPrdTag, "nirspec_filter_position_duration");
		// The NIRSpec filter and grating positions-moved values, both APT and max, are read as
		// doubles. The same holds for the MIRI filter values further down.
		fNirSpecFilterAptPositionsMoved = getDoubleValue(iPrdTag, "nirspec_filter_apt_positions_moved");
		fNirSpecFilterMaxPositionsMoved = getDoubleValue(iPrdTag, "nirspec_filter_max_positions_moved");
		fNirSpecGratingBaseDuration = getIntValue(iPrdTag, "nirspec_grating_base_duration");
		fNirSpecGratingPositionDuration = getIntValue(iPrdTag, "nirspec_grating_position_duration");
		fNirSpecGratingAptPositionsMoved = getDoubleValue(iPrdTag, "nirspec_grating_apt_positions_moved");
		fNirSpecGratingMaxPositionsMoved = getDoubleValue(iPrdTag, "nirspec_grating_max_positions_moved");
		fNirSpecGratingTiltDuration = getIntValue(iPrdTag, "nirspec_grating_tilt_duration");
		fNirSpecMsaConfigPostIfuDuration = getIntValue(iPrdTag, "nirspec_msa_config_post_ifu_duration");
		fNirSpecMsaConfigNoFileDuration = getIntValue(iPrdTag, "nirspec_msa_config_no_file_duration");
		fNirSpecMsaTaConstant = getIntValue(iPrdTag, "nirspec_msa_ta_constant");
		fNirSpecShortDetectionQuadStdDuration = getIntValue(iPrdTag, "nirspec_short_detection_quad_std_duration");
		fNirSpecShortDetectionQuadAllDuration = getIntValue(iPrdTag, "nirspec_short_detection_quad_all_duration");
		fNirSpecWheelCharacterOssCompilationDuration = getIntValue(iPrdTag, "nirspec_wheel_character_oss_compilation_duration");
		fNirSpecGratingCharacterDuration = getIntValue(iPrdTag, "nirspec_grating_character_duration");
		fNirSpecFilterCharacterDuration = getIntValue(iPrdTag, "nirspec_filter_character_duration");
		fNirSpecWheelRuninOssCompilationDuration = getIntValue(iPrdTag, "nirspec_wheel_runin_oss_compilation_duration");
		fNirSpecGratingRuninDuration = getIntValue(iPrdTag, "nirspec_grating_runin_duration");
		fNirSpecFilterRuninDuration = getIntValue(iPrdTag, "nirspec_filter_runin_duration");
		fMiriFilterBaseDuration = getIntValue(iPrdTag, "miri_filter_base_duration");
		fMiriFilterPositionDuration = getIntValue(iPrdTag, "miri_filter_position_duration");
		fMiriFilterAptPositionsMoved = getDoubleValue(iPrdTag, "miri_filter_apt_positions_moved");
		fMiriFilterMaxPositionsMoved = getDoubleValue(iPrdTag, "miri_filter_max_positions_moved");
		fMiriGratingDiagDuration = getIntValue(iPrdTag, "miri_grating_diag_duration");
		fMiriEovFullConfigDuration = getIntValue(iPrdTag, "miri_eov_full_config_duration");
		fMiriAllDetectorConfigDuration = getIntValue(iPrdTag, "miri_all_detector_config_duration");
		// This NIRCam wheel positions-moved value goes through the int reader, as does its
		// counterpart read last.
		fNirCamWheelMaxPositionsMoved = getIntValue(iPrdTag, "nircam_wheel_max_positions_moved");
		fAsicMultiStripeConfigDuration = getIntValue(iPrdTag, "asic_multi_stripe_config_duration");
		fParExpGroupSeqDuration = getIntValue(iPrdTag, "par_exp_group_seq_duration");
		fParSamGroupDuration = getIntValue(iPrdTag, "par_sam_group_duration");
		fParallelCompilationDuration = getIntValue(iPrdTag, "parallel_compilation_duration");
		fMovingTargetTlmDuration = getIntValue(iPrdTag, "moving_target_tlm_duration");

		// The last read. If it throws, every earlier assignment is discarded along with the
		// unfinished object.
		fNirCamWheelPositionsMoved = getIntValue(iPrdTag, "nircam_wheel_positions_moved");
		
	}

    /**
     * This overloads the inherited two-argument reader by number of arguments. It turns an
     * IllegalStateException from that reader into the supplied default. Any other exception type
     * thrown by the lookup is not caught and still leaves the constructor.
     */
    private int getIntValue(Element iPrdTag, String iName, int iDefaultValue) {
        try {
            // With two arguments, this call resolves to the inherited reader, not back to this
            // method, so there is no recursion.
            return getIntValue(iPrdTag, iName);
            } catch (IllegalStateException e) {
        }
        // This is reached only after the catch swallows an IllegalStateException, for whatever
        // reason the lookup raised it. A successful lookup returns inside the try block instead.
        return iDefaultValue;
    }
	
}
