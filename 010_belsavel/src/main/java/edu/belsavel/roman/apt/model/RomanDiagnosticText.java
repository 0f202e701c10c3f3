/*
 * Holds the fixed wording of the program's validation diagnostics, one enum constant per rule.
 * Each constant carries a short text and a longer explanation, and both are String.format
 * patterns. Callers pick a constant and pass the values to insert. getText fills the short pattern
 * and getExplanation fills the long one. A constant built from one string uses it for both, so its
 * text and explanation always match, while a two-string constant can give its explanation more
 * placeholders than its text. Every constant also carries the single default collection formatter.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.utilities.CollectionFormatter;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraintTextSource;

import java.util.List;

public enum RomanDiagnosticText implements DiagnosticConstraintTextSource {

    ALLOW_RESTRICTED("Allow Restricted should not normally be used with categories GI, or CCS."),

    INVALID_DRAFT_CYCLE("The current Call for Proposals is for Roman Cycle %s."),

    ILLEGAL_BETWEEN("Between special requirement must specify an end date at least %s after the start date."),

    /**
     * The short text has one placeholder and the explanation has two, so callers pass the endpoint
     * first and the list of links second. String.format ignores the unused second value when it
     * fills the short text.
     */
    ILLEGAL_AFTER_LINK_CHAIN("%s is the endpoint of another After Timing Link, but After Timing Link chains are not supported.",
            "%s is the end point of After Timing Links %s.\nAfter Timing Link chains such as \"3 After 2\" combined with \"2 After 1\" are " +
                    "not supported\nand should be restructured so that all of the links in the set refer to the same starting\npoint, for " +
                    "example \"3 After 1\" and \"2 After 1\"."),

    ILLEGAL_PARALLEL_LINK("Link requirement %s is not allowed in a parallel program"),

    ILLEGAL_PARALLEL_REQUIREMENT("Special requirement %s is not allowed in a parallel program"),

    ILLEGAL_REGION_TARGET_REQUIREMENT("Special requirement %s is not allowed with a region target"),

    LED_STATE_OBSERVATION_NUMBER_OF_EXPOSURES("The number of exposures must match the number of band exposures defined in the band state for " +
            "the calibration SR."),

    LED_STATE_DUPLICATE_LED_IDS("LED IDs must be distinct for a given exposure.  LED IDs occur more than once for these exposures: %s"),

    LED_STATE_EXPOSURE_NUMBERS("LED state lines must be ordered by exposure number, exposure numbers must not be repeated, and exposure " +
            "numbers must count up from 1.  The current sequence of exposure numbers is: %s"),

    LED_STATE_LED_ID_OUT_OF_RANGE("LED IDs must be in the form '[bank number][band number]' where" +
            "[band number] is 1 or 2 and [band number] is in 1-6, these exposures have band IDs outside that range: %s"),

    LED_STATE_LED_LEVEL_OUT_OF_RANGE("LED levels must be floating point in the range %s-%s, " +
            "these exposures have band levels outside this range: %s"),

    /**
     * Only the explanation spells out the expected line syntax. It has no placeholders, so the
     * line list passed for the short text does not appear in it.
     */
    LED_STATE_PARSE_FAILURE("LED states are malformed on lines %s",
            "LED states define the LEDs used for each exposure on a separate line, starting with the exposure number.  For example:\n1, LED16 = " +
                    "12.5, LED25 = 0.75\nThe pattern is:\n<exposure number>,[R = <resultant override>,] LED<bank><band> = <floating point value" +
                    ">\n" +
                    "The resultant override is optional.  If not specified, the resultant selected for the observation is used.\nEach LED can " +
                    "optionally have a precharge definition, for example:\n1, LED12 = 12, LED25=15 (pre = 43, 10.5)\nThe first number after " +
                    "the 'pre' (here 43)" +
                    " is the precharge duration,\nthe second number is the flux value.\n"),

    LED_STATE_PRECHARGE_OUT_OF_RANGE("LED precharge duration must be in the range %s-%s, and flux must be in the range %s-%s." +
            " These lines have precharge levels out of range: %s"),

    LED_ONLY_TO_LEDS_ON_SEPARATE_BANKS_PER_EXPOSURE("Each exposure must have at most one LED on bank 1 and one LED on bank 2 enabled.  " +
            "These exposures have multiple LEDs enabled on the same bank: %s"),

    LED_BANDS_SHOULD_MATCH_OPTICAL_ELEMENTS("The optical element %s"),

    /**
     * The short text has no placeholder and the explanation has one, so the upper resultant limit
     * shows only in the explanation. A limit of 6 reads "Resultant must be between 2 and 6 for the
     * selected MA table".
     */
    LED_ILLEGAL_RESULTANT("Resultant out of range", "Resultant must be between 2 and %s for the selected MA table"),

    MA_IMAGING_DIAGNOSTIC_TYPE_MISMATCH("MA Table IM_DIAGNOSTIC should be used with Calibration Type Dark Imaging"),

    MA_SPEC_DIAGNOSTIC_TYPE_MISMATCH("MA Table SP_DIAGNOSTIC should be used with Calibration Type Dark Spectroscopy"),

    /**
     * The first value is the one that must be larger and the second is its bound.
     */
    MIN_MAX_ERROR("%s must be greater than or equal to %s"),

    /**
     * This takes three values in order: the larger quantity, the smaller one, and the minimum gap.
     * For example, ("End", "Start", 2) gives "End must be greater than Start by at least 2".
     */
    MIN_MAX_INTERVAL_ERROR("%s must be greater than %s by at least %s"),

    /**
     * The short text is fixed, while the explanation takes the requirement in question followed by
     * the requirements it overlaps. OVERLAPPING_ORIENTS below follows the same pattern.
     */
    OVERLAPPING_BETWEENS("Between special requirements may not overlap",
            "Between special requirement [%s] overlaps special requirement(s):\n" +
                    "   %s"),

    OVERLAPPING_ORIENTS("Orient range special requirements may not overlap",
            "Orient range special requirement [%s] overlaps special requirement(s):\n" +
                    "   %s"),

    UNIQUE_NUMBER("Each %s must have a unique number"),

    SURVEY_POINTINGS("A Region Target must have survey coordinates defined"),

    TARGET_REQUIRED("Observations require a target when MULTIPLE is selected."),

    WAVEFRONT_FILE_MAX_LENGTH("Wavefront control file name is %s characters long, but must be no more than %s characters long, including " +
            "extension"),

    WAVEFRONT_FILE_NAME_ALLOWED_CHARACTERS("The wavefront control file name may contain only ASCII letters, numbers, underscore (_), dash (-)" +
            ", and period (.)"),

    CALIBRATION_ENGINEERING_DISALLOWED("The Calibration and Engineering special requirements may not be used on the same observation."),

    ENGINEERING_SR_REQUIRED("Engineering special requirement required. All observations in a segment plan must specify the engineering special " +
            "requirement if it is specified on at least one other observation."),

    LINK_SR_CONFLICT("You may not create multiple links of the same type linking the same Survey Steps."),

    REGION_TARGET_WITH_REPEAT("Repeat Segments per Pass is not permitted with a Region Target",
            "A Region Target generates multiple Segments per Pass at different celestial locations.\nThe Repeat Segments per Pass " +
                    "option is for time-series repetition at the same location\nand may not be combined with a Region Target."),

    TOO_SR_REQUIRED("The Target of Opportunity Special Requirement is required for Pass Plans observing a Target of Opportunity Sample Target"),

    TOO_ACTIVATIONS_REQUIRED("Number of Activations is required for programs containing survey steps with the Target of Opportunity Special " +
            "Requirement."),

    TOO_ACTIVATIONS_INVALID("You may only specify Number of Activations if the program contains survey steps with the Target of Opportunity " +
            "Special Requirement."),

    /**
     * %d accepts only integral values, so a String or Double passed for the count or the maximum
     * makes String.format throw IllegalFormatConversionException. ("Passes", 12, 10) reads "The
     * total number of Passes (12) is greater than the maximum allowed: 10".
     */
    TOTAL_NUMBER_TOO_LARGE("The total number of %s (%d) is greater than the maximum allowed: %d"),

    /**
     * The number comes before the name here, the reverse of TOTAL_NUMBER_TOO_LARGE, so (1, "Pass")
     * gives "At least 1 Pass is required".
     */
    TOTAL_NUMBER_TOO_SMALL("At least %d %s is required"),

    /**
     * %1$d reuses the first argument in both places, so one integer fills the message. For
     * example, 3 gives "at least 3 Passes. Select 3 or more Survey Steps".
     */
    TOO_FEW_PASSES("This link should include at least %1$d Passes. Select %1$d or more Survey Steps, or a Survey Step with a Repeat."),

    TIME_SERIES_TOLERANCE_EXCEEDS_PERIOD("Tolerance can be no greater than half the Period"),

    /**
     * The short text uses only the given version, while the explanation also names the minimum
     * supported version, so both values are passed each time. UNSUPPORTED_RPSDB_VERSION works the
     * same way.
     */
    UNSUPPORTED_SOSE_VERSION("SOSE version %s was specified, which has been deprecated.",
            "SOSE version %s was specified, which has been deprecated. The minimum supported version is %s."),

    UNSUPPORTED_RPSDB_VERSION("RPSDB version %s was specified, which has been deprecated.",
            "RPSDB version %s was specified, which has been deprecated. The minimum supported version is %s."),

    REQUIRES_ALLOW_RESTRICTED("Use of the %s requires setting the 'allow restricted' option on program information."),

    REQUIRES_ALLOW_RESTRICTED_OR_INCLUDES_CALIBRATION(
            "Use of the %s requires setting the 'allow restricted' or 'includes calibration' option on program" +
                    " information."),

    INCLUDES_CALIBRATIONS_WITHOUT_CALIBRATIONS("The '%s' field is active but there are no observations using the Calibration special " +
            "requirement."),

    PROPOSAL_DOING_CALIBRATION_MUST_ENABLE_FLAG("The '%s' checkbox must be enabled when using the Calibration special requirement."),

    TAC_PROGRAMMATIC_INFO_FIELDS("Please delete. GI programs will enter the %s using the web form at the time of submission."),

    BACKGROUND_LIMITED_WITH_DARKS("The background limited requirement should not be used on a survey step with no external targets"),

    MULTIPLE_FIXED_TARGETS_DEPRECATION("Use of multiple distinct external targets in a single Pass Plan is being deprecated and will be " +
            "removed from APT in a future release. Use only for mixing calibrations with a single external target. Contact the help desk if " +
            "you need assistance."),

    NO_REPEAT_WITH_REGION_TARGETS("Survey step repeats may not be used with Region Targets.  Use separate Survey steps for each desired Pass."),

    SINGLE_SEGMENT_NONINT_PASSES("The Non-Interruptible Passes special requirement has no effect on Passes with only one Segment. See " +
            "details in the diagnostic browser.", "Segments are already Non-Interruptible. This requirement groups together the Segments of " +
            "each individual Pass. Also note that when applied to a multi-Pass Survey Step (using a Repeat) the Passes are individually Non" +
            "" +
            "-Interruptible, not grouped together. In some cases, the desired result may be achieved by changing from a multi-Pass Repeat on " +
            "the Survey Step to using Segments Per Pass on the Pass Plan."),

    NO_REGION_TARGET_ORIENT_ASSIGNMENT("This Survey Step has not yet been assigned an orient for the Region Target. Please contact your " +
            "Program Coordinator for assistance if you believe it was assigned. (%s)"),

    /**
     * %f needs a floating-point value and prints six decimals by default, so 45.0 shows as
     * 45.000000, and an Integer would throw IllegalFormatConversionException. The trailing %s
     * takes a third value.
     */
    MISMATCHED_REGION_TARGET_ORIENT_ASSIGNMENT("This Survey Step's Region Target Planned V3PA %f does not match its assigned V3PA %f." +
            " (%s)"),

    UNUSED_REGION_TARGET_ORIENT_ASSIGNMENTS("This program was assigned Region Target V3PAs for Survey Steps not found in the program. " +
            "Please contact your Program Coordinator for assistance. (%s)"),

    NO_GI_RCS_CALIBRATION("Calibration modes that use the RCS (Internal Flat, CRNL Direct Illumination, CRNL LOLO) are not allowed for GI " +
            "Programs."),

    SCHEDULABILTY_UNKNOWN("You must run the Visit Planner on all Survey Steps before submission."),

    EXPLAIN_UNSCHEDULABLE("Enter an explanation for any Survey Steps reported as unschedulable by the Visit Planner.",
            "Enter an explanation for any Survey Steps reported as unschedulable by the Visit Planner. Required for Draft programs that have " +
                    "any unschedulable Survey Steps."),

    /**
     * %,.0f rounds the duration to whole seconds and adds the default locale's grouping
     * separators. In a comma-grouping locale, 200000.4 prints as 200,000. The value must be
     * floating point.
     */
    TOO_LONG_SEGMENT("Each Segment is %,.0f seconds. Segments longer than 2 days (172,800s) present scheduling challenges. A maximum " +
            "segment duration of 1 day (86,400s) is preferred.");

    /**
     * This is the pattern for the one-line message, which getText fills.
     */
    private final String fText;
    /**
     * This is the pattern for the longer text, and it is identical to fText for constants declared
     * with one string.
     */
    private final String fExplanation;
    /**
     * Every constant here holds just CollectionFormatter.DEFAULT.
     */
    private final List<CollectionFormatter> fCollectionFormatters;

    /**
     * The single string is reused as the explanation, so arguments that fit getText fit
     * getExplanation too.
     */
    RomanDiagnosticText(String iTextAndExplanation) {
        this(iTextAndExplanation, iTextAndExplanation);
    }

    /**
     * Every two-string constant passes through here to get the default formatter.
     */
    RomanDiagnosticText(String iText, String iExplanation) {
        this(iText, iExplanation, CollectionFormatter.DEFAULT);
    }

    RomanDiagnosticText(String iText, String iExplanation, CollectionFormatter... iCollectionFormatters) {
        fText = iText;
        fExplanation = iExplanation;
        // List.of copies the varargs into an unmodifiable list and throws NullPointerException if
        // any formatter is null, so callers of getFormatters cannot change it.
        fCollectionFormatters = List.of(iCollectionFormatters);
    }

    public List<CollectionFormatter> getFormatters() {
        return fCollectionFormatters;
    }

    /**
     * This takes an explicit array rather than varargs. String.format fills placeholders from it
     * by position, throws MissingFormatArgumentException when the array has too few values, and
     * ignores any extra values.
     */
    public String getExplanation(Object[] preformat) {
        return String.format(fExplanation, preformat);
    }

    /**
     * This applies the same formatting to the short pattern. A pattern with no format specifiers
     * comes back as written whatever arguments are passed.
     */
    public String getText(Object... preformat) {
        return String.format(fText, preformat);
    }
}
