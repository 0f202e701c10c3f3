/*
 * Holds the HST proposal diagnostic message templates as enum constants, and two abstract
 * constraints that decide when coordinated-parallel diagnostics fire. Each constant keeps a short
 * text and a longer explanation; getText and getExplanation fill both through String.format with
 * the argument array the diagnostics framework supplies. Constants built from a single string use
 * it for both text and explanation, and all constants get only the default collection formatter.
 * The nested constraint classes evaluate their firing conditions from abstract facts their
 * subclasses provide, then pick the constant whose wording is shown and supply its format
 * arguments.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.TargetOfOpportunityActivations;
import edu.belsavel.utilities.CollectionFormatter;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.utilities.diagnostics.MultiTextDiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Placeholders are positional against the argument array, so %1$s is element 0. For example,
 * ILLEGALSELECTION given {"X", "[A, B]"} yields the text "Illegal selection: X." and the
 * explanation "X is not from the legal values [A, B]."
 */
public enum HstDiagnosticText implements DiagnosticConstraintTextSource {

    //// GENERAL ///////////////////////////////////////////////////////////////////////////////////////////////////////

    ILLEGALSELECTION(
            "Illegal selection: %1$s.",
            "%1$s is not from the legal values %2$s."
    ),

    /**
     * The strings hold no format specifiers, so formatting returns them unchanged whatever
     * arguments are passed.
     */
    WFC3_DEUTERIUM_HIGH(
            "Authorization from the WFC3 team lead and the WFC3 commanding lead is required in order to schedule this exposure.",
            "Because this exposure uses WFC3, Target = Deuterium, and Current = \"HIGH\" it must be reviewed by the WFC3 team lead and the WFC3 commanding lead."
    ),

    /**
     * Its one argument, the estimated background level, fills %1$s in the explanation only. The
     * text carries no specifier. WFC3_UVIS_HIGH_FLASH uses the same layout with the opposite
     * comparison.
     */
    WFC3_UVIS_LOW_FLASH(
            "FLASH level may be too low for this exposure or a short subexposure.  See extended explanation in the diagnostic browser",
            "From an estimate of the background (using low zodiacal light, average earth shine, average air glow), " +
                    "the background from sky + dark + FLASH (not including diffuse light from the science target) for this exposure appears to be %1$s electrons/pix, " +
                    "less than the 20 electrons per pixel recommended for the reduction of CTE losses. More FLASH may be advisable. " +
                    "This number may differ slightly from the ETC reported value; if the difference is significant, please use the ETC background level for comparison."
    ),

    WFC3_UVIS_HIGH_FLASH(
            "FLASH level may be too high for this exposure or a long subexposure.  See extended explanation in the diagnostic browser",
            "From an estimate of the background (using low zodiacal light, average earth shine, average air glow), " +
                    "the background from sky + dark + FLASH (not including diffuse light from the science target) for this exposure appears to be %1$s electrons/pix, " +
                    "greater than the 20 electrons per pixel recommended for the reduction of CTE losses. Less FLASH may be advisable. " +
                    "This number may differ slightly from the ETC reported value; if the difference is significant, please use the ETC background level for comparison."
    ),

    /**
     * Built with the one-string constructor, so the same template, and the same %1$s argument,
     * serves as both text and explanation.
     */
    ILLEGALSELECTION_EMPTY(
            "%1$s is not a valid selection."
    ),

    NO_SAVE_OFFSET(
            "Use Offset Id specified, but no Save Offset specified with this Id.",
            "Use Offset must have a corresponding Save Offset specified."
    ),

    /**
     * The last two concatenated literals join without a separating space, so the sentences run
     * together in the explanation.
     */
    SEQUENCE_VISITS_IN_ORDER(
            "When using a Sequence link, the linked visits must be arranged in numerical order in the hierarchy. See extended explanation in the diagnostic browser.",
            "Visits in a Sequence will be executed in order by visit number. " +
                    "To avoid misunderstanding, we require that the order of visits in the hierarchy is consistent with the numerical order. " +
                    "This can be fixed either by renumbering the visits or by dragging them into the appropriate order." +
                    "Please verify the selections in the Sequence requirement after reordering, as they may be altered by the changes you make."
    ),

    /**
     * Holds no specifiers, so the orbit threshold is fixed in the wording rather than passed as an
     * argument.
     */
    MCT_PROGRAM_SIZE(
            "Multi-Cycle Treasury Programs must request 450 primary orbits or more."
    ),

    //// Coordinated Parallel Configuration Restrictions and MT's on Prime /////////////////////////////////////////////

    PI_COORD_PARALLEL_WITH_MT_ON_PRIME(
            "Coordinated parallel exposures with moving targets can't use %1$s."
    ),

    PII_COORD_PARALLEL_WITH_MT_ON_PRIME(
            "Coordinated parallel exposures can't use %1$s when the target of the prime exposure is moving."
    ),

    // Coordinated Parallels and restricted modes ...

    COORD_PARALLEL_STIS_CONFIG_RESTRICTION(
            "STIS/MAMA imaging/prism observations cannot be obtained as Coordinated Parallels."
    ),

    /**
     * Chosen by CoordParallelConfigDiagConstraint when the first configuration element is ACS/SBC.
     * Any other first element falls back to the STIS wording above.
     */
    COORD_PARALLEL_ACS_SBC_CONFIG_RESTRICTION(
            "ACS/SBC observations cannot be obtained as Coordinated Parallels."
    ),

    //// COS DIAGNOSTICS ///////////////////////////////////////////////////////////////////////////////////////////////

    COS_FUV_BOA_WARNING(
            "COS FUV BOA science exposures have special calibration limitations and are discouraged. See \"Errors and Warnings\" for more details.",
            "COS FUV BOA science exposures have special calibration limitations and are discouraged. " +
            "For further details, please consult the Phase II Proposal Instructions and the section entitled \"Spectroscopic Use of the Bright Object Aperture\" in " +
            "Chapter 5 of the COS Instrument Handbook."
    ),

    COS_FUV_PSA_EXTEND_WARNING(
            "COS FUV PSA science exposures with extended targets have special calibration limitations. See \"Errors and Warnings\" for more details.",
            "COS FUV PSA science exposures with extended targets have special calibration limitations. " +
            "For further details, please consult the Phase II Proposal Instructions and see Section 5.9 (COS Spectroscopy of Extended Sources) in the COS Instrument Handbook."
    ),

    /**
     * %1$s appears in both strings, so the one visit number argument fills the text and the
     * explanation alike.
     */
    VISIT_CHOOSER_BROKEN_LINK(
            "Visit %1$s is not part of the proposal anymore.",
            "The selected visit is no longer in the proposal. It was probably deleted. You can fix this by either " +
            "selecting a different visit, or creating a new visit and changing it's number to %1$s."
    ),

    /**
     * Same string for text and explanation, with no arguments.
     */
    EXPOSURE_NEEDS_ETC_RUN_ID(
            "Sensitive exposures should have an ETC run number provided."
    ),

    /**
     * Same string for text and explanation, with no arguments.
     */
    CYCLE_19_FP_POS_REQUIREMENTS(
            "FP-POS is required for ACCUM and TIME-TAG for FUV and NUV exposures of external and WAVE targets unless MIRRORA or MIRRORB is selected."
    ),

    /**
     * The text and explanation differ here, but neither holds a specifier.
     */
    FP_POS_ALL4_CHECK(
            "For the best data quality, it is generally required to use all four FP-POS positions at a given COS cenwave (or 2 positions for certain exception cases). " +
                    "See extended explanation in the diagnostic browser.",
            "For a given external target, grating, and wavelength, proposers should use all four FP-POS positions in the visit via ALL or all four numerical values (or 2 positions for certain exception cases). " +
                    "See the COS Instrument Handbook for exceptions."
    ),

    /**
     * Expects five arguments in order: label, entered value, lower bound, upper bound and the
     * controlling mode. Passing fewer throws MissingFormatArgumentException when formatting.
     */
    SPATIAL_SCAN_RANGECHECK_RANGE_MINBAD(
            "%1$s: %2$s is too small. The legal range is %3$s to %4$s under %5$s control."
    ),

    /**
     * Same five-argument layout as the minimum case, differing only in the "too large" wording.
     */
    SPATIAL_SCAN_RANGECHECK_RANGE_MAXBAD(
            "%1$s: %2$s is too large. The legal range is %3$s to %4$s under %5$s control."
    ),

    /**
     * Four arguments: label, value, lower bound and upper bound. There is no control-mode slot.
     */
    SPATIAL_SCAN_LINESEP_RANGE_MINBAD(
            "%1$s: %2$s is too small. The legal range is %3$s to %4$s (a function of scan rate)."
    ),

    /**
     * Takes only the label and value, because the lower bound is written into the text.
     */
    SPATIAL_SCAN_LINESEP_NORANGE_MINBAD(
            "%1$s: %2$s is too small. It must be &gt= 0 arcsec. (Max is a function of scan rate)."
    ),

    /**
     * Same four-argument layout as the minimum line-separation case.
     */
    SPATIAL_SCAN_LINESEP_RANGE_MAXBAD(
            "%1$s: %2$s is too large. The legal range is %3$s to %4$s (a function of scan rate)."
    ),

    /**
     * Same string for text and explanation, with no arguments.
     */
    COS_G130M_1222_WAVE_ALLOWED(
            "The COS G130M/1222 wavelength is not allowed before Cycle 20."
    ),

    /**
     * Placeholders appear out of order: element 0 is the schedulability value, element 1 the cycle
     * and element 2 the orbit threshold. Args {"X", "25", "75"} read "a cycle 25 large program (75
     * orbits or more ...) and so should use Schedulability X."
     */
    SCHEDULABILITY_DEFAULT_OVERWRITTEN(
            "The proposal is part of a cycle %2$s large program (%3$s orbits or more in one cycle) and so should use Schedulability %1$s."
    ),

    /**
     * Same string for text and explanation, with no arguments.
     */
    COS_ALIGN_EXP_MUST_HAVE_SCIENCE_EXP_FIRST(
            "This ALIGN/APER exposure should be preceded by a science exposure to define the starting position for the scan."
    ),

    /**
     * The text uses both arguments. The explanation uses only %1$s, so the second argument (the
     * exposure being guarded) is ignored there.
     */
    COS_ACQSEARCH_ON_IMPRECISE_TARGET(
            "If the target position is not known to %1$s\" (or better), an ACQ/SEARCH should precede the %2$s.",
            "COS requires fairly precise coordinates in order to optimize the target centering. " +
                    "If the uncertainty on the target position, calculated as sqrt((uncertainty RA)^2 + (uncertainty DEC)^2), is larger than %1$s\", " +
                    "target acquisition sequence should begin with an ACQ/SEARCH exposure."
    ),

    ////// COS ACQ/PEAKD v ACQ/PEAKXD Requirements ///////////

    COS_ACQ_PEAKXD_BEFORE_ACQ_PEAKD(
            "COS ACQ/PEAKD exposure should be preceded by an ACQ/PEAKXD exposure in the Visit."
    ),

    /**
     * Paired with the entry above: one covers a missing PEAKXD before a PEAKD, the other a missing
     * PEAKD after a PEAKXD.
     */
    COS_ACQ_PEAKD_AFTER_PEAKXD(
            "COS ACQ/PEAKXD exposure should be followed by an ACQ/PEAKD exposure in the Visit."
    ),

    ////// COS EXTENDED access ///////////
    EXTENDED_REQUIRED(
            "You must specify the extent of targets used in COS observations."
    ),

    /**
     * Same string for text and explanation, with no arguments.
     */
    EXTENDED_OP_IS_DEPRECATED(
            "The EXTENDED optional parameter is deprecated and ignored. Please set EXTENDED on the target."
    ),

    ////// Visibility Intervals ///////////

    SHORT_VISIBILITY_INTERVAL(
            "The visibility interval you entered is less than 5 minutes long.  It may need to be corrected."
    ),

    ////// Ephemeris Dates ///////////

    EPHEMERIS_DATES(
            "The end date for the ephemeris must be after the start date."
    ),

    /**
     * The explanation ends with a newline, which is carried into the displayed message.
     */
    ON_HOLD_ON_HOLD_FOR(
            "On Hold and On Hold For both specified on same visit",
            "Please choose one or the other of On Hold or On Hold For.\n"
    ),

    /**
     * The text and explanation differ here, but neither holds a specifier.
     */
    NO_COORDINATED_PROPOSAL_SUBMISSIONS(
            "This check box must be checked when requesting coordinated telescope time.",
            "When submitting a proposal requesting coordinated time please confirm that your team has not submitted a substantially similar proposal to any " +
            "coordinated observatory's peer review."
    ),

    ////// COS LIFETIME-POS ///////////////////////////////////////////////////////////////////////////////

    COS_FUV_LIFETIME_POS_REQUIRED(
            "Optional Parameter LIFETIME-POS is required. Please consult the Phase II Proposal Instructions for more details."
    ),

    /**
     * Same string for text and explanation, with no arguments.
     */
    COS_FUV_LIFETIME_POS_NOT_ALLOWED(
            "Optional Parameter LIFETIME-POS is not allowed in Supported mode for Cycle 33 and earlier."
    ),

    /**
     * Uses ordinary %s, consumed in sequence: the first argument is the rejected value, the second
     * the allowed choices.
     */
    COS_FUV_ILLEGAL_LIFETIME_POS(
            "%s is not allowed due to other selections. Select LIFETIME-POS from %s. Please consult the Phase II Proposal Instructions for more details."
    ),

    /**
     * The text and explanation differ here, but neither holds a specifier.
     */
    COS_FUV_PHASE1_G160M(
            "For G160M observations, please consult Chapter 9 of the COS Instrument Handbook to estimate overheads and the number of exposures per orbit, " +
                    "and consequently the correct lifetime position. Use of LP4 with G160M requires justification in the \"Special Requirements\" section " +
                    "of the Phase I PDF. Use of the default LP6 with G160M requires no justification. Proposals can be submitted with the warning present.",
            "Please consult the instrument handbook to estimate overheads and the number of exposures per orbit, and consequently the correct lifetime position " +
                    "for your G160M observation."
    ),

    /**
     * The text is shared with the ACQ variant below, and only the explanations differ.
     */
    COS_FUV_SEGMENT_CHANGES_SCIENCE(
            "At LP4, LP5 & LP7, SEGMENT=B is OFF by default for some G130M configurations. See \"Errors and Warnings\" for more details.",
            "At LP4, LP5 & LP7, SEGMENT=B is OFF by default for G130M/1300, 1309, 1318, 1327 with any FP-POS, and for G130M/1291 with FP-POS=1, 2, ALL. " +
                    "Please check the Phase II Proposal instructions."
    ),

    COS_FUV_SEGMENT_CHANGES_ACQ(
            "At LP4, LP5 & LP7, SEGMENT=B is OFF by default for some G130M configurations. See \"Errors and Warnings\" for more details.",
            "At LP4, LP5 & LP7, SEGMENT=B is OFF by default for G130M/1300, 1309, 1318, 1327. " +
                    "Please check the Phase II proposal instructions. " +
                    "Target ACQ exposure times for these configurations should be calculated for SEGMENT=A only."
    ),

    /**
     * Same string for text and explanation, with no arguments.
     */
    COS_FUV_NUM_POS1_NOT_PERMITTED(
            "NUM-POS=1 is not permitted when LIFETIME-POS=LP6 for COS/FUV ACQ/PEAKXD exposures."
    ),


    /**
     * Same string for text and explanation, with no arguments.
     */
    VISIT_ID_MUST_BE_TWO_DIGITS(
            "A visit number must be 2 digits in base-36, 01-ZZ."
    ),

    /**
     * Same string for text and explanation, with no arguments.
     */
    VISIBILTIY_INTERVAL_MOVING_TARGET(
            "The No Gyro Bias Update on Moving Target requirement only applies to moving target visits."
    ),

    ////// Target of Opportunity diagnostics ///////////////////////////////////////////////////////////////////////////////

    PHASE1_TOO_BUT_NO_PHASE2_RESPONSE_TIME(
            "The phase 1 proposal for this program uses the target of opportunity requirement, but this program has not specified the TARGET OF OPPORTUNITY RESPONSE TIME special requirement. " +
                    "Please add this special requirement to each target of opportunity visit."
    ),

    /**
     * A newline and indent precede %1$s, so the caller's list of broken rules starts on its own
     * line.
     */
    TOO_FLEX_DAY_RESTRICTIONS(
            "Flex Day Target of Opportunity cannot be used because of the following Flex Day ToO rules:\n  %1$s"
    ),

    /**
     * The text and explanation differ here, but neither holds a specifier.
     */
    DD_OBSERVATIONS_CANNOT_BE_GENERIC_TOOS(
            "Target of Opportunity is not allowed with DD (GO/DD) proposals.",
            "Target of Opportunity special requirements may not be used with GO/DD proposals."
    ),

    /**
     * The message is assembled once, at enum initialization, from that activation constant's
     * toString, so it changes if that string changes.
     */
    TOO_ULTRA_DISRUPTIVE_NO_CARRY_OVER(
            TargetOfOpportunityActivations.ACTIVATION_TYPE.ULTRA_DISRUPTIVE.toString() + " is not allowed as a Carry-Over ToO"
    ),

    /**
     * Same string for text and explanation, with no arguments.
     */
    TOO_NO_CARRY_OVER_FUTURE_CYCLES(
    		"Programs requesting time in future cycles may not contain Carry-Over ToO's"    		
    ),
    
    /**
     * Same string for text and explanation, with no arguments.
     */
    TOO_NO_LONG_TERM_MONITORING(
            "Programs requesting Future Cycles may not contain a Disruptive Target of Opportunity."
    ),
    
    /**
     * %d needs integral arguments, so a String in those slots throws
     * IllegalFormatConversionException. The text reads elements 0 and 1. The explanation also
     * reads element 2 as the environment variable name.
     */
    SINGLE_GS_NUM_ORBITS(
            "Single guide star visit is %d orbits long which exceeds the limit of %d.",
            "This visit specifies a GS Acq Scenario with a single guide star, but it is %d orbits long which exceeds the limit " +
                    "of %d specified in environment variable %s."
    ),

    /**
     * Only the explanation has a specifier. Its %s takes one preformatted string that is appended
     * directly after "use of:".
     */
    VP_SPIKE_DIFFERENCES(
            "The Visit Planner and Spike may produce different schedulability results.",
            "The Visit Planner and Spike may produce different schedulability results for this and any linked observations due to the use of:%s\n\n" +
                    "See https://wiki.example/x/HG3eFg for details."
    ),
    
    /**
     * The text and explanation differ here, but neither holds a specifier.
     */
    PARALLEL_REQUEST(
            "Parallel orbits exceeds the number of primary orbits.",
            
            "Parallel orbits cannot exceed the number of primary orbits, unless it is a pure parallel proposal with no primary orbits."
    ),

    /**
     * Same string for text and explanation, with no arguments.
     */
    TOO_ULTRA_DISRUPTIVE_NOT_VALID(
            "Ultra-disruptive ToO observations are not allowed with the following instruments: COS, STIS/MAMA, ACS/SBC."
    ),

    /**
     * Its single %s is filled with the current cycle, in both text and explanation.
     */
    INVALID_PHASE_1_CYCLE(
            "The current Call for Proposals is for HST Cycle %s."
    ),

    EXTENDED_VISIBILITY(
            "APT cannot model timing accurately, contact the HST Constraints & Schedulability help desk.",
            "Under reduced gyro mode there are additional long overheads for mid visit guide star acqs and reacqs. This overhead is not modeled " +
                    "in APT. You will need to request help from the HST Constraints & Schedulability help desk."
    ),

    /**
     * Same situation as EXTENDED_VISIBILITY, but the text routes Phase II users to their Program
     * Coordinator.
     */
    HST_PHASE2_EXTENDED_VISIBILITY(
            "APT cannot model timing accurately, contact your assigned Program Coordinator.",
            "Under reduced gyro mode there are additional long overheads for mid visit guide star acqs and reacqs. This overhead is not modeled " +
                    "in APT. If you are working on a Phase II program you will need to work with your Program Coordinator to understand how to stay " +
                    "within your allocation. If you are working on a Phase I proposal, you will need to request help from the HST Constraints & " +
                    "Schedulability help desk."
    ),

    /**
     * The text and explanation differ here, but neither holds a specifier.
     */
    CR_SPLIT_WARNING(
            "Dithering is recommended over CR-SPLIT due to improved hot pixel mitigation and PSF sampling. ",
            "Dithering is recommended over CR-SPLIT due to improved hot pixel mitigation and PSF sampling.\n" +
            "There is also an added risk of astrometric drift if the visit will be done in single star guiding mode."
    ),

    /**
     * Same string for text and explanation, with no arguments.
     */
    TOO_STRAT_END_RESPONSE_TIME(
            "Difference between the minimum response time and the maximum response time should not be less than 1 day."
    );


    /**
     * Every constant declared above reaches the varargs constructor with only
     * CollectionFormatter.DEFAULT.
     */
    private final List<CollectionFormatter> fCollectionFormatters;
    private final String fExplanation;
    private final String fText;

    /**
     * Delegates with the one string as both text and explanation, so identical placeholders must
     * suit both uses.
     */
    HstDiagnosticText(String iTextAndExplanation) {
        this(iTextAndExplanation, iTextAndExplanation, CollectionFormatter.DEFAULT);
    }

    HstDiagnosticText(String iText, String iExplanation) {
        this(iText, iExplanation, CollectionFormatter.DEFAULT);
    }

    /**
     * The constructor that does the work, which the two shorter constructors call.
     */
    HstDiagnosticText(String iText, String iExplanation, CollectionFormatter... iFormatters) {
        // Wraps the varargs array in a read-only view, so callers of getFormatters can't add or
        // remove formatters.
        fCollectionFormatters = Collections.unmodifiableList(Arrays.asList(iFormatters));
        fExplanation = iExplanation;
        fText = iText;
    }

    @Override
    public List<CollectionFormatter> getFormatters() {
        return fCollectionFormatters;
    }

    @Override
    public String getExplanation(Object[] preformat) {
        // Extra arguments beyond those the template references are ignored. A template with no
        // specifiers is returned as-is, which is what the constraints relying on a null argument
        // array need.
        return String.format(fExplanation, preformat);
    }

    @Override
    public String getText(Object[] preformat) {
        // Formats the short text with the same array as getExplanation, so one argument layout
        // must serve both strings.
        return String.format(fText, preformat);
    }


    /**
     * Fires when a coordinated parallel exposure uses a bright-object-sensitive configuration
     * while the prime exposure's target moves. Subclasses answer the abstract questions and choose
     * the severity, while this class fixes the firing rule and the arguments.
     */
    public static abstract class CoordParallelWithMtOnPrimeConstraint extends MultiTextDiagnosticConstraint {

        public CoordParallelWithMtOnPrimeConstraint(Diagnosable iDigable) {
            super(iDigable);
        }

        @Override
        public final Object[] getDiagStringArgs() {
            // Add the configuration name to the diagnostic string.
            return new Object[]{getConfig()};
        }

        @Override
        public DiagnosticConstraintTextSource getCurrentTextSource() {
            // The check to display is based upon the phase.
            return (isPhaseI() ? HstDiagnosticText.PI_COORD_PARALLEL_WITH_MT_ON_PRIME : HstDiagnosticText.PII_COORD_PARALLEL_WITH_MT_ON_PRIME);
        }

        @Override
        public final boolean isDiagNeeded() {
            // All five conditions must hold, and && stops at the first false. An unrestricted
            // parallel on a sensitive configuration does not fire if the configuration is ACS/SBC,
            // or if the prime target is not moving.
            return !isRestricted()
                   && !HstConstants.isAcsSbc(getConfig())
                   && isParallel()
                   && primaryExposureTargetIsMoving()
                   && HstConstants.isBrightObjectSensitiveConfig(getConfig());
        }

        /**
         * Left abstract so each subclass decides whether this is an error or a warning.
         */
        @Override
        public abstract Severity getSeverity();

        protected abstract boolean isPhaseI();

        protected abstract boolean isRestricted();

        protected abstract String getConfig();

        protected abstract boolean isParallel();

        protected abstract boolean primaryExposureTargetIsMoving();
    }

    /**
     * Fires when an unrestricted parallel exposure uses a STIS imaging/prism or ACS/SBC
     * configuration. The exact wording depends on which of the two instruments is involved.
     */
    public static abstract class CoordParallelConfigDiagConstraint extends MultiTextDiagnosticConstraint {

        public CoordParallelConfigDiagConstraint(Diagnosable iDigable) {
            super(iDigable);
        }

        @Override
        public final boolean isDiagNeeded() {
            // isSensitiveConfiguration returns false on a null configuration, so the diagnostic
            // stays off when no configuration is available.
            return !isRestricted() && isParallel() && isSensitiveConfiguration();
        }

        /**
         * Both templates this class can choose are fixed sentences, so no arguments are needed.
         */
        @Override
        public final Object[] getDiagStringArgs() {
            // No message substitution needed.
            return null;
        }

        @Override
        public final DiagnosticConstraintTextSource getCurrentTextSource() {
            // Only element 0 decides: ACS/SBC selects the SBC sentence, and anything else selects
            // the STIS sentence.
            return HstConstants.isAcsSbc(getInstConfig()[0]) ? HstDiagnosticText.COORD_PARALLEL_ACS_SBC_CONFIG_RESTRICTION : HstDiagnosticText.COORD_PARALLEL_STIS_CONFIG_RESTRICTION;
        }

        /**
         * Reads the array as [instrument config, spectral element or science mode, optional second
         * element]. Each element after the first is tested paired with element 0.
         */
        private final boolean isSensitiveConfiguration() {
            String[] lInstConfig = getInstConfig();
            if (lInstConfig == null) return false;
            // Which instrument & specelem combination are we looking for ...
            if (isSensitiveConfiguration(lInstConfig[0], lInstConfig[1])) {
                // A match on the first pairing ends the check without looking at a third element.
                return true;
            }
            // Depending on the number of items returned a second portion of the array may be in play.
            if (lInstConfig.length == 3) {
                // Only a length-3 array has a third element to test. With {config, nonSensitive,
                // sensitive}, the first pairing fails, and this one returns true.
                if (isSensitiveConfiguration(lInstConfig[0], lInstConfig[2])) {
                    return true;
                }
            }
            // Reached when neither pairing matches.
            return false;
        }

        protected final boolean isSensitiveConfiguration(String iConfig, String iSpecElemOrScienceMode) {
            // An ACS/SBC configuration counts as sensitive whatever the second argument is.
            // Otherwise HstConstants decides from the configuration and element together.
            return HstConstants.isStisImagingOrSpectroscopy(iConfig, iSpecElemOrScienceMode) || HstConstants.isAcsSbc(iConfig);
        }

        /**
         * Subclasses report restricted cases, which suppress the diagnostic entirely.
         */
        protected abstract boolean isRestricted();

        protected abstract boolean isParallel();

        /**
         * Returns the configuration array read by isSensitiveConfiguration and
         * getCurrentTextSource. A null result means the configuration is not sensitive.
         */
        protected abstract String[] getInstConfig();
    }
}
