/*
 * Holds the user-facing diagnostic messages, one enum constant per diagnostic, and serves them
 * through the DiagnosticConstraintTextSource interface. Each constant carries a short text
 * template, a longer explanation template, a set of flags and a list of collection formatters, all
 * fixed in final fields when the enum is initialized. The convenience constructors all chain into
 * one canonical constructor, so each constant ends up with the same four fields. Callers pick a
 * constant and call getText or getExplanation with arguments that String.format substitutes into
 * the template. Where the two templates of one constant use different placeholders, explicit
 * indices such as %3$d let a single argument list fill both.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.base.Joiner;

import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.utilities.CollectionFormatter;
import edu.belsavel.utilities.diagnostics.Diagnostic.DiagnosticFlag;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraintTextSource;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Each constant is a singleton whose templates, flags and formatters are set once during class
 * initialization and never reassigned. The interface methods below only read those fields, so any
 * thread can use a constant after the class is loaded.
 */
public enum JwstDiagnosticText implements DiagnosticConstraintTextSource {
  /**
   * The one-string constructor stores this sentence as both the text and the explanation. With no
   * format specifiers, any arguments passed to getText or getExplanation are ignored and the
   * sentence comes back unchanged.
   */
  TIME_REQ_EXPLANATION_WITHOUT_REQUEST("Please specify your time allocation request above."),
  FUTURE_CYC_TIME_OR_PERCENT("You may specify time estimates for future cycles as time or percentage, but not both."),
  FUTURE_CYC_PAR_NO_PRIME("You must request prime time when requesting coordinated parallel time."),
  FUTURE_CYC_FORBIDDEN("Future cycle requests are not permitted for SURVEY programs."),
  CYCLE_0_COM_ONLY("Cycle 0 is reserved for commissioning proposals."),
  /**
   * The single %s is filled from the first argument in both templates, because the text doubles as
   * the explanation. For example, getText(3) yields "The current Call for Proposals is for JWST
   * Cycle 3.", with the Integer rendered through toString.
   */
  INVALID_DRAFT_CYCLE("The current Call for Proposals is for JWST Cycle %s."),

  /**
   * The two-string form gives a one-line summary for getText and a multi-line explanation for
   * getExplanation. The embedded "\n" and "\n\n" sequences are literal line breaks and a blank
   * line in the output, not format specifiers, so no arguments are consumed.
   */
  CYCLE_UPDATE_REQUIRED("To update the cycle use the 'Reset to Draft...' button",
          "If you use Reset to Draft you will be able to submit this file\n" +
                  "as a new and different proposal (as opposed to resubmitting and\n" +
                  "replacing your previous submission). Please ensure that you already have a\n" +
                  "separate copy of the previous submission (in case you need to resubmit that one).\n\n" +
                  "This action cannot be undone."),

  MISSING_PROPOSAL_ID("Submitted or Approved proposals should have a Proposal ID assigned by BelsaVel."),

  /**
   * The %s names where the Pre-Image is reduced and is the only placeholder. The "6 weeks" figure
   * is literal text. Because this constant uses the one-string constructor, getExplanation needs
   * the same argument as getText, or String.format throws MissingFormatArgumentException.
   */
  PRE_IMAGE_REQUIRE_AFTER_BY("You must create an After Observation Link special requirement specifying the time required to reduce the Pre-Image in %s.  (At least 6 weeks is required.)"),
  PRE_IMAGE_WARN_SHORT_AFTER_BY("We recommend you request at least 60 days of lead time (via the After Observation Link) in order to reduce the Pre-Image observation."),
  /**
   * The text is the first sentence of the explanation, and the explanation adds which observation
   * kinds qualify. Neither template has a placeholder.
   */
  PRE_IMAGE_REQUIRE_NIRCAM_IMAGING(
          "You must create a suitable NIRCam Observation for the pre-image if it will be done in this program.",
          "You must create a suitable NIRCam Observation for the pre-image if it will be done in this program. " +
                  "Such an observation will either be NIRCam Imaging or NIRCam WFSS with direct imaging."
  ),
  /**
   * Only the explanation has a placeholder: the single %s near the top receives the caller's
   * description of what is wrong, and the fixed keyword checklist follows it. getText ignores
   * arguments, but getExplanation called with none throws MissingFormatArgumentException. The
   * leading spaces on each line are literal indentation in the rendered message.
   */
  PRE_IMAGE_INVALID_FILE(
          "The attached Pre-Image does not meet the minimum requirements.",
          "The attached Pre-Image has the following problems:\n\n" +
                  "  %s\n\n" +
                  "The Pre-Image must have the following keywords:\n\n" +
                  " Mandatory keywords for the primary header:\n" +
                  "  SIMPLE = T\n" +
                  "  BITPIX\n" +
                  "  NAXIS\n\n" +
                  " Mandatory keywords in image extensions:\n" +
                  "  XTENSION = \u2019IMAGE\u2019\n" +
                  "  BITPIX\n" +
                  "  NAXIS\n" +
                  "  NAXISn, n = 1, ..., NAXIS \n" +
                  "  PCOUNT = 0\n" +
                  "  GCOUNT = 1\n\n" +
                  " Minimum set of WCS keywords:\n" +
                  "  WCSAXES = 2         - number of World Coordinate System axes\n" +
                  "  CRPIX1              - x-coordinate of the reference pixel\n" +
                  "  CRPIX2              - y-coordinate of the reference pixel\n" +
                  "  CRVAL1              - [degrees] right ascension value at the reference pixel\n" +
                  "  CRVAL2              - [degrees] declination value at the reference pixel\n" +
                  "  CTYPE1 = 'RA---TAN\u2019 - first axis coordinate type \n" +
                  "  CTYPE2 = 'DEC--TAN\u2019 - second axis coordinate type\n"),

  ETC_SATURATION("<FAKE WARNING> This exposure may saturate."),

  /**
   * Neither template contains a '%', so the abbreviations and the parenthesised field name pass
   * through String.format untouched.
   */
  ETC_ID_MISSING(
          "Observers are responsible for checking that target acquisition is feasible.",
          "The JWST ETC can check whether the target is too bright or too faint to acquire directly and can determine\n" +
                  "appropriate exposure parameters, given target brightness. Entering ETC ID (Workbook.Calculation) is optional.\n\n" +
                  "Other tools (e.g., JIST) or past observations may suffice to assess feasibility."),

  /**
   * Both templates refer to the same argument with %1$s, so one argument serves both. For example,
   * getText("ETC ID") gives "Invalid ETC ID format." and getExplanation("ETC ID") begins "The ETC
   * ID must either be a number".
   */
  ETC_ID_INVALID(
          "Invalid %1$s format.",
          "The %1$s must either be a number or two numbers separated by a decimal point."),

  /**
   * The three %s placeholders are consumed in order: lower bound, upper bound, then the noun. For
   * example, getText(1, 4, "dithers") gives "There must be between 1 and 4 dithers for this
   * template."
   */
  ELEMENT_COUNT("There must be between %s and %s %s for this template."),

  /**
   * The comma in 65,536 is part of the literal text. It is not a format flag, because it does not
   * follow a '%'.
   */
  LOS_JITTER_NUM_FRAMES("LOS Jitter exposures may not have total frames be a multiple of 65,536"),

  /**
   * Arguments are the count first and then the noun, matching the order of the two %s specifiers.
   * The warning form on the next constant uses the same order.
   */
  MIN_NUM_ELEMENTS("There must be %s or more %s for this template."),

  MIN_NUM_ELEMENTS_WARNING("The recommended value is %s %s for this template."),

  /**
   * getText needs two arguments, the frame count and the maximum. The explanation has no
   * placeholder, so passing the same two arguments to getExplanation is harmless, since
   * String.format ignores surplus arguments.
   */
  MAX_EXP_FRAME("Number of frames %s is greater than maximum allowed value of %s",
          "Product of groups, integrations and readout pattern's number of frames " +
                  "per group exceeds maximum allowed"),

  /**
   * The first %s is the kind of group and the second is the count. The two constants that follow
   * take only the count, because their group kind is already written into the sentence.
   */
  MIN_NUM_MIRI_GROUPS_WARNING("The minimum recommended number of %s groups is %s for this template."),

  MIN_NUM_SHORT_GROUPS_WARNING("The minimum recommended number of short groups is %s for this template."),

  MIN_NUM_LONG_GROUPS_WARNING("The minimum recommended number of long groups is %s for this template."),

  /**
   * The %s is inserted mid-sentence, between "observations" and "are not allowed", so the caller
   * supplies the observation identifiers as one preformatted string.
   */
  MIRI_ANNEAL_SEQUENCE("MIRI Anneal PARALLEL SLEW ONLY observations %s are not allowed to have a MIRI observation as the next observation in a non-interruptible sequence"),

  /**
   * The argument becomes the subject of the sentence, and the literal "> 1" follows it. The caller
   * passes the name of the parameter being limited.
   */
  MIRI_NUM_EXPOSURES_ERROR("%s > 1 is limited access except for Time Series observations."),

  MIRI_CORON_NO_VALID_BACKGROUND_OBSERVATIONS(
          "Compatible background observation missing. This target requires an observation of a background target associated with this target and the %s must be the same."),

  /**
   * The text has no placeholder, but the explanation's single %s names the second property that
   * must match alongside aperture.
   */
  MIRI_CORON_BACKGROUND_SEQ_NON_INT_NOT_SIMILAR(
          "Background observation(s) linked in a non-interruptible group/sequence are not similar.",
          "This diagnostic may be removed by ensuring that observations of background targets contain similar " +
                  "exposures to all exposures in this observation (similar implies same %s and aperture)."),

  /**
   * The explicit indices fix the order: argument 1 is the readout pattern and argument 2 is the
   * subarray, whatever order they appear in the sentence.
   */
  MIRI_ILLEGAL_READOUT_FOR_SUBARRAY("Readout pattern %1$s is not allowed with subarray %2$s."),

  MIRI_MRS_IMAGER_NOT_FULL_WARNING("Imager subarrays besides FULL may cause data quality issues because they do not match the target acq subarray."),

  MIRI_MRS_IMAGER_FILTER_WARNING(
          "Imager Filter overlap.",
          "For this filter the MRS dither pattern selected may cause the PSF in the simultaneous MIRI imaging to overlap.  " +
                  "Maximum wavelengths for imager with no PSF overlap is lambda/D >= 6."),

  /**
   * Argument 1 is the Imager total and argument 2 is the MRS total, both in seconds. The
   * explanation has no placeholder, so the times appear only in the summary line.
   */
  MIRI_MRS_IMAGER_LONGEST_ERROR(
          "Imager Total Exposure Time (%1$s sec.) longer than MRS (%2$s sec.).",
          "The MRS exposures should determine total exposure time (photon collect duration plus reset overheads), " +
                  "however the Imager total exposure time is longer. Please adjust Imager parameters."),

  MIRI_MRS_TIME_SERIES_NO_SIMULTANEOUS_IMG("Due to data volume concerns, Simultaneous Imaging is not allowed for MIRI MRS with the Time Series special requirement."),

  MIRI_WFSS_UNIQUE_DI_FILTERS("Multiple sequences using the same filter for Direct Image is not permitted. Each sequence must use a unique filter."),

  TIME_SERIES_NO_DITHER("Dithers are not used with the Time Series special requirement."),

  /**
   * Three arguments are used: pupil, filter, then the word completing "is not ...". The
   * short-wavelength variant on the next constant takes the same three in the same order.
   */
  LONG_FILTER_PUPIL_ADVISORY("The chosen long wavelength pupil/filter wheel combination (%s/%s) is not %s."),

  SHORT_FILTER_PUPIL_ADVISORY("The chosen short wavelength pupil/filter wheel combination (%s/%s) is not %s."),

  /**
   * The summary names NGROUPS=1 literally. The explanation recommends two or more groups, and
   * neither template takes arguments.
   */
  NGROUPS_ONE_WARNING(
          "NGROUPS=1 may suffer from low calibration accuracy.",
          "Integrations consisting of a single group are likely to experience lower calibration accuracy, which cannot be properly quantified until on-orbit data are analyzed. " +
                  "Use of 2 or more groups per integration is strongly recommended, when saturation is not an issue."),

  NINTS_TIME_SERIES("Integrations/Exp must be greater than 1 for Time Series Observations."),

  /**
   * The two string pieces are joined with '+' into one sentence that serves as both text and
   * explanation. It has no placeholders.
   */
  NINTS_NGROUPS("For MODULE=ALL, READOUT PATTERN=RAPID or BRIGHT2, and SUBARRAY=FULL, " +
          "Groups/Int must be less than or equal to 4 and Integrations/Exp must be 1."),

  /**
   * The text refers to arguments 1, 2 and 4 and never to argument 3, but %4$s still requires at
   * least four arguments to be passed, or MissingFormatArgumentException is thrown. The
   * explanation comes from makeExpTimeExplanation, which contains no '%', so getExplanation
   * ignores its arguments.
   */
  TSO_EXPTIME_MAXDUR_ERROR(
          "%1$s: %2$s is too large for Time Series Observations. It must be &lt= %4$s.",
          makeExpTimeExplanation()),

  /**
   * This shares the argument layout and the explanation of the time-series form above, and differs
   * only in omitting the time-series wording. Callers still pass four arguments even though the
   * third is unused.
   */
  EXPTIME_MAXDUR_ERROR(
          "%1$s: %2$s is too large. It must be &lt= %4$s.",
          makeExpTimeExplanation()),

  /**
   * Only arguments 1 and 4 appear, the exposure name and the limit in seconds, but the %4$s index
   * means at least four arguments are needed.
   */
  EXPTIME_MAXDUR_WARNING(
          "%1$s exceeds the limit of %4$s seconds. Above this limit it is possible that a High Gain Antenna move may occur during the exposure.",
          makeExpTimeExplanation()),

  /**
   * %1$s is the recommended ceiling in seconds. The explanation is fixed text about cosmic rays.
   */
  INTTIME_MAXDUR_WARNING(
          "The integration time per ramp exceeds the recommended upper limit of %1$s sec.",
          "Your data may be degraded by cosmic rays."),

  /**
   * %1$.3f and %2$.1f require floating-point arguments such as Double, and an Integer makes
   * String.format throw IllegalFormatConversionException. For example, (1200.0, 1000.0) renders
   * "1200.000 sec" and "1000.0 sec". The decimal separator follows the default locale.
   */
  MIRI_INTTIME_MAXDUR_ERROR(
          "The single integration time, %1$.3f sec, is too large. It must be &lt= %2$.1f sec.",
          "The current MIRI cosmic ray model predicts that " +
                  "in 1000 seconds more than half of the pixels in a FULL array will be affected by cosmic rays. " +
                  "This includes direct hits and adjacent pixels; " +
                  "in some case, there will be multiple cosmic ray hits. " +
                  "The information in these pixels will be usable, but their noise properties will be changed."),

  /**
   * Count first, then noun. The parallel variant on the next constant uses the same two-argument
   * order.
   */
  MAX_NUM_ELEMENTS("There may not be more than %s %s for this template."),
  MAX_NUM_ELEMENTS_PARALLEL("There may not be more than %s %s in PARALLEL observation."),

  /**
   * Neither template takes arguments. The explanation says why the PARALLEL special requirement is
   * expected for this template.
   */
  PARALLEL_SR_EXPECTED(
          "PARALLEL requirement expected.",
          "It is expected that this template will be scheduled as a parallel. " +
                  "To do so requires the use of the PARALLEL special requirement in order to set up the " +
                  "conditions under which the parallel data will be taken."),

  /**
   * Argument 1 is the parallel duration and argument 2 is the prime duration, both already
   * formatted as seconds by the caller.
   */
  COORDINATED_PARALLEL_EXPOSURE_DURATION("The parallel duration (currently %1$s sec) must be shorter than the prime (%2$s sec)."),

  PARALLEL_AND_NO_PARALLEL_ATTACHMENTS("The PARALLEL and NO PARALLEL ATTACHMENTS special requirements should not be used on the same observation"),

  /**
   * The first %s receives the exposure's data rate, including any units the caller adds, and the
   * second receives the maximum in MB/sec.
   */
  MAX_SSR_DATA_RATE_EXCEEDED("The data rate of %s for this exposure must be less than the allowed maximum of %s MB/sec."),

  MT_SHADOW_NUMBER_OF_VISITS("Observations specifying Moving Target Shadow are limited to 2 visits, the science and the shadow visits."),

  MT_SHADOW_REQUIRES_MT("The Moving Target Shadow requirement may only be used with a comet, asteroid or satellite moving target."),
  MT_SHADOW_NO_TA("The Moving Target Shadow requirement may not be used with a target acquisition."),

  /**
   * The explanation builds its list from "\n"-separated lines, each starting with "- ". The
   * summary has no placeholders.
   */
  MT_SHADOW_TEMPLATE(
          "The Moving Target Shadow requirement may not be used with this template.",
          "Moving Target Shadow is only supported for a limited set of templates:\n\n" +
                  "- MIRI Imaging\n" +
                  "- MIRI LRS with Subarray=FULL\n" +
                  "- MIRI MRS\n" +
                  "- NIRCAM Imaging\n -NIRSPEC IFU\n" +
                  "- NIRSPEC Imaging\n"),

  /**
   * Same two-argument layout as the single-exposure data-rate message: the combined rate, then the
   * maximum.
   */
  COORDINATED_PARALLEL_MAX_COMBINED_DATA_RATE_EXCEEDED("The combined data rate of %s for prime and parallel exposures must be less than the allowed maximum of %s MB/sec."),

  PARALLEL_SR_DISALLOWED(
          "PARALLEL requirement is not allowed.",
          "This type of observation must be executed as a prime, as it requires an external pointing. " +
                  "Therefore the special requirement PARALLEL is not allowed."),

  NO_PARALLEL_SR_REQUIRED("The Special Requirement NO PARALLEL ATTACHMENTS must be used with this Observation."),
  NO_PARALLEL_ATTACHMENTS_SR_DISALLOWED("NO PARALLEL ATTACHMENTS requirement is not allowed."),
  /**
   * The %s names the case that calls for NO PARALLEL ATTACHMENTS. The category message on the next
   * constant likewise takes a single name.
   */
  NO_PARALLEL_ATTACHMENTS_SR_EXPECTED("The NO PARALLEL ATTACHMENTS requirement is expected for %s."),
  NO_OBSERVATIONS_FOR_CATEGORY("Proposal category %s requires at least one observation be specified."),

  PARALLEL_POINTING_SR_DISALLOWED(
          "PARALLELS IN/EXCLUDE POINTINGS requirements need a PARALLEL requirement.",
          "This observation does not have a PARALLEL special requirement.\n" +
                  "Therefore the special requirements PARALLELS IN/EXCLUDE POINTINGS are not allowed."),

  PARALLEL_POINTING_SR_REGION_OVERLAP(
          "PARALLELS INCLUDE and EXCLUDE POINTINGS in identical regions.",
          "This parallel observation has requirements to INCLUDE and EXCLUDE\n" +
                  "POINTINGS in identical region(s), which is contradictory."),

  /**
   * The parallel duration comes formatted as text, the slot duration as an integral number.
   */
  PARALLEL_DURATION_EXCEEDS_SLOT_DURATION(
          "Parallel duration %1$s secs cannot exceed the shortest slot duration of %2$d secs",
          "This pure parallel exposure is %1$s secs long, which exceeds the shortest parallel slot duration of %2$d secs from the parallel slot group."),

  /**
   * The first %s is the slot list, preformatted by the caller, and the second is the data-rate
   * limit.
   */
  PARALLEL_PRIME_EXPOSURES_DATA_RATE_EXCEEDS_MAX("Slot(s) %s exceed(s) the maximum combined data rate of %s MB/sec for prime and parallel exposures."),

  /**
   * Only the text has a placeholder, the instrument name. The explanation states the general rule
   * without arguments.
   */
  PARALLEL_AND_PRIME_USE_SAME_SI("Parallel observation uses %s which is used in the selected parallel slot group",
          "Parallel and prime observations cannot use same instrument."),

  /**
   * The summary is fixed. The explanation's single %s lists the slots to remove or replace.
   */
  PARALLEL_SLOT_NO_LONGER_AVAILABLE("Some pure parallel slots are no longer available",
          "Some of the pure parallel slots in this pure parallel slot group are no longer available. " +
                  "Please update the group to remove or replace slots %s."),

  /**
   * The three %s values are consumed in order: the slot group kind, the observation status, and
   * the word completing "is not ...".
   */
  PARALLEL_SLOT_GROUP_STATUS("A %s slot group attached to an observation with status %s is not %s."),

  /**
   * In both templates the %s follows the colon with no space, so the caller's string supplies its
   * own leading space or separator.
   */
  PARALLEL_SLOT_DITHER(
          "When using a dithered prime exposure, the slot group must include the first dither in that prime visit:%s.",
          "When a pure parallel group includes slots from a dithered prime exposure, that group must also\n" +
                  "include the first of the slots from that prime exposure dither that are in the same prime visit:%s."),

  /**
   * Argument 1 lists the observations and argument 2 names the shared instrument.
   */
  PARALLEL_SLOT_SAME_SI("Observations %s use the %s instrument and can't be attached to the same pure parallel slot group"),

  /**
   * Both templates take the same two arguments in the same order, the prime observations and then
   * the parallel observations, so one argument list fills either.
   */
  PRIME_AND_PARALLEL_LINKED(
          "Prime observations %s and parallel observations %s may not be linked.",
          "Prime observations %s and parallel observations %s may not be linked as the scheduling system does not support such links."),

  /**
   * Only the explanation has a placeholder, placed right after "Observation" to complete a clause.
   * The summary takes no arguments.
   */
  NEXP_NO_PARALLEL(
          "Number of Exposures/Dither >1 not allowed in parallel.",
          "Number of exposures per dither is > 1, but the Observation %s, and this combination is not allowed. "),

  TEMPLATE_DISALLOWED_FOR_PARALLEL("This template may not be used in a pure parallel proposal."),

  DISALLOWED_SR_IN_PURE_PARALLEL("PARALLEL is the only special requirement allowed in a pure parallel proposal"),

  NIRISS_WFSS_PURE_PARALLEL_SEQUENCE("NIRISS WFSS pure parallel proposals must include a DIRECT image"),

  /**
   * The summary is fixed. The explanation's %s lists the prime visits lacking a DIRECT image.
   */
  NIRISS_WFSS_PRIME_VISIT_SEQUENCE(
          "NIRISS WFSS pure parallel proposals must include a DIRECT image for each matched prime visit",
          "NIRISS WFSS pure parallel proposals must include a DIRECT image for each matched prime visit. " +
                  "Prime visits %s are used by NIRISS WFSS observations but do not include a DIRECT image."),

  REALTIME_SR_REQUIRED("The Special Requirement REALTIME must be used with this Observation."),
  /**
   * Neither template takes arguments. The summary is a shortened form of the explanation's rule.
   */
  REALTIME_HANDOFF_TOO_LONG(
          "Handoff window duration greater than realtime duration",
          "Handoff window duration is contained within realtime duration, so it cannot be longer than the realtime duration"),
  /**
   * The %s in the explanation is the default handoff window in seconds. The summary has no
   * placeholder, so getText ignores arguments.
   */
  REALTIME_DURATION_TOO_SHORT(
          "Realtime duration less than default handoff window duration",
          "OSS scripts use default handoff window of %s seconds if value not provided by APT. " +
                  "If handoff window duration is not specified, realtime duration must be greater than or equal to this default, " +
                  "as handoff window duration is contained within realtime duration."),

  PCS_MODE_COARSE_WARNING("PCS MODE COARSE is the recommended value for use with this Template."),

  PCS_MODE_TRACK_WARNING("PCS MODE TRACK is the recommended value for use with this Template."),

  /**
   * The sentences are concatenated with explicit trailing spaces, some doubled, to separate them,
   * and there are no placeholders.
   */
  NO_SLEW_WARNING(
          "NO SLEW Risk",
          "A non-pointed visit takes on the pointing of the previous targeted visit. " +
                  "The Observation Plan (OP) windows of the non-pointed visit are set such that " +
                  "the spacecraft is at a legal pointing throughout the OP window.  " +
                  "If a previous targeted visit is skipped and NO SLEW is performed, " +
                  "then the pointing may no longer be valid for the non-pointed visit. " +
                  "And this carries some risk of a safe mode."),

  /**
   * The explanation names the special requirements that trigger this rule, and neither template
   * takes arguments. The warning form on the next constant differs in severity wording.
   */
  SPECIAL_COMMANDING_SR_REQUIRED(
          "The Special Requirement SPECIAL COMMANDING must be used with this Observation.",
          "SPECIAL COMMANDING is required for certain templates and whenever the " +
                  "EXPOSE ONLY - NO MECHANISM COMMANDING or NO SLEW Special Requirements are present."),

  SPECIAL_COMMANDING_SR_WARNING(
          "The Special Requirement SPECIAL COMMANDING should be used with this Observation.",
          "SPECIAL COMMANDING is recommended or required for certain templates and is required whenever the " +
                  "EXPOSE ONLY - NO MECHANISM COMMANDING Special Requirement is present."),

  /**
   * The two cases that require COARSE are stated in the explanation. Nothing is substituted.
   */
  PCS_MODE_COARSE_REQUIRED(
          "The Special Requirement PCS MODE COARSE must be used with this Observation.",
          "The Special Requirement PCS MODE COARSE is always required on the Station Keeping template.  " +
                  "It is required on the Realtime Commanding template if an external target is specified."),

  PCS_MODE_NONE_REQUIRED(
          "The Special Requirement PCS MODE NONE must be used with this Observation.",
          "The Special Requirement PCS MODE NONE is required on the WFSC Control Only Template, " +
                  "and on the Realtime Commanding template when target is NONE"),

  REQUIRED_SR_REQUIRED("The Special Requirement REQUIRED must be used with this Observation."),

  /**
   * The %s is appended to "WAVEFRONT SENSING" to name the required setting of that special
   * requirement.
   */
  WAVEFRONT_SR_REQUIRED("The Special Requirement WAVEFRONT SENSING %s must be used with this Observation."),

  OTE_TEMPERATURE_MONITORING_SR_REQUIRED(
          "The Special Requirement OTE Temperature Monitoring should normally be used with WFSC WAVEFRONT SENSING ROUTINE.",
          "WFSC observations using Special Requirement WAVEFRONT SENSING ROUTINE should normally specify the " +
                  "OTE Temperature Monitoring Special Requirement."),

  SENSING_ONLY_FOR_JITTER("For LOS Jitter without Fine Phasing, the value of the Wavefront Sensing special requirement must be set to SENSING_ONLY."),

  PHASE_REQUIREMENT_NOT_ALLOWED("The Phase Requirement is not allowed for internal templates."),

  /**
   * %.1f needs a floating-point gap and %d an integral duration. For example, (1800.0, 3600)
   * renders "(1800.0 sec)" and "(3600 sec)". A Double passed for %d throws
   * IllegalFormatConversionException. The explanation's formula and workaround contain no '%', so
   * getExplanation ignores arguments.
   */
  LONGER_PHASE_PERIOD_REQUIRED(
          "The time gap between acceptable Phase ranges (%.1f sec) is shorter than the visit scheduling duration (%d sec) and unfortunately cannot be enforced by the scheduling system. See details in the diagnostic browser.",
          "If a visit's scheduling duration exceeds the gap between acceptable Phase ranges the scheduling\n" +
                  "system cannot enforce the Phase special requirement. Mathematically this can be expressed as:\n\n" +
                  "  Visit Scheduling Duration > Period x (1 - (Phase range end - Phase range start)).\n\n" +
                  "The most straightforward workaround is to modify the Period and Phase to eliminate half of the\n" +
                  "scheduling opportunities. To do this: double the period and halve both components of the phase range.\n\n" +
                  "See: https://jwst-docs.belsavel.edu/jppom/special-requirements/timing-special-requirements#TimingSpecialRequirements-Phase"),

  /**
   * Both values are substituted with %s, so the caller chooses their formatting. This differs from
   * the Phase message above, which formats them itself.
   */
  LONGER_BETWEEN_GAP_REQUIRED(
          "The time gap between Between requirements (%s sec) is shorter than the visit scheduling duration (%s sec) and unfortunately cannot be enforced by the scheduling system.",
          "If a visit's scheduling duration exceeds the gap between Between requirements the scheduling\n" +
                  "system cannot enforce the gap. Either shorten the visit or increase the gap between Between requirements.\n\n" +
                  "See: https://jwst-docs.belsavel.edu/jppom/special-requirements/timing-special-requirements#TimingSpecialRequirements-Between"),

  /**
   * The explanation lists the permitted observation types one per line, with a leading space as
   * indentation, and takes no arguments.
   */
  TIME_SERIES_DISALLOWED(
          "The TIME SERIES requirement is not allowed for this type of observation.  See details in the diagnostic browser.",
          "Time Series is only permitted for the following types of observation:\n" +
                  " NIRCam Time Series and Grism Time Series;\n" +
                  " NIRSpec Bright Object Time Series;\n" +
                  " NIRISS SOSS;\n" +
                  " MIRI Imaging and MRS;\n" +
                  " and MIRI LRS with the SLITLESSPRISM subarray."),

  /**
   * Both strings are given on one line, and the two-string constructor keeps them as separate text
   * and explanation.
   */
  TIME_SERIES_REQUIRED("TIME SERIES requirement is required.", "This type of observation must be executed as a time series observation, the Time Series Observation requirement may not be removed."),
  EXCLUSIVE_INSTRUMENT("Exclusive Use Of Instrument must not be used on a link between Observations using different instruments."),

  /**
   * The summary names the repeated value. The explanation states the rule and ignores arguments.
   */
  FOCUS_OVERLAP("The value %s appears more than once in the list of Positions.", "No Position may be repeated in the list of Positions for a Focus scan."),

  MIRI_DITHER_SPLIT(
          "MIRI Dither has been split across visits.",
          "MIRI dithers are designed to be executed in close time sequence to avoid\n" +
                  "changes in thermal background characteristics.  This dither has been split\n" +
                  "across multiple visits, which may impact the effectiveness of the dithering.\n" +
                  "If possible you should modify your dither paramters to keep the dither within\n" +
                  "a visit.  Alternatively, you could apply a SEQUENCE VISITS NON-INT requirement\n" +
                  "to minimize the impact."),

  EXTERNAL_WITHOUT_POINTING(
          "This external observation has no pointings.",
          "This observation has no pointings defined.  Please verify you have\n" +
                  "supplied a target and all required pointing parameters.  Without a valid\n" +
                  "pointing, your visit will not schedule."),

  /**
   * The summary is fixed. The explanation's two %s are the visit's pointing count and then the
   * spacecraft maximum.
   */
  MAXIMUM_POINTING(
          "This visit has too many pointings.",
          "This visit has %s pointings defined, but the spacecraft maximum is %s.  " +
                  "Please modify exposure parameters\n" +
                  "or decrease Visit Splitting Distance."),

  /**
   * The first %s is the visit's scheduling duration and the second is the guide star limit. The
   * caller preformats both.
   */
  MAXIMUM_MOVING_TARGET_DURATION("This visit's scheduling duration of %s exceeds the usable guide star duration of %s"),

  /**
   * The summary takes nothing. The explanation takes the limit first and the current total second.
   * The two constants that follow use the same order.
   */
  MAXIMUM_NOT_INTERRUPTIBLE_DURATION(
          "Non-interruptible observation group takes too much time.",
          "Non-interruptible observation groups should not be longer than %s seconds, " +
                  "the current total scheduling duration and slew time is %s seconds."),

  MAXIMUM_TSO_NOT_INTERRUPTIBLE_DURATION(
          "Non-interruptible observation group takes too much time.",
          "Non-interruptible observation groups containing a time series observation must not be longer than %s seconds, " +
                  "the current total scheduling duration and slew time is %s seconds."),

  MAXIMUM_NOT_INTERRUPTIBLE_VISITS_DURATION(
          "Non-interruptible visits take too much time.",
          "Non-interruptible visits must not be longer than %s seconds, " +
                  "the current total scheduling duration and slew time is %s seconds."),

  /**
   * The single %s is the lamp-on limit in seconds.
   */
  MAXIMUM_LAMP_EXPOSURE_DURATION("Calibrations cannot keep the lamp powered ON for more than %s seconds."),

  /**
   * The summary uses only the first argument, the link. The explanation reuses it and adds two
   * more, the PA direction required by the link and the one required by the sequence. So the
   * three-argument list (link, direction, direction) fills either template.
   */
  ORIENT_FROM_CONFLICTS_WITH_SEQ_NON_INT(
          "The order of link %s combined with the order of the SEQ NON-INT reduces scheduling flexibility.",
          "The order of link %s requires %s PA\n" +
                  "whereas the order of the SEQ NON-INT requires %s PA.\n\n" +
                  "For Northern Ecliptic targets the normal orientation decreases with time.\n" +
                  "For SEQ NON-INT observations of the same northern target the change in\n" +
                  "orientation should be in the decreasing direction.\n\n" +
                  "For Southern Ecliptic targets the normal orientation increases with time.\n" +
                  "For SEQ NON-INT observations of the same southern target the change in\n" +
                  "orientation should be in the increasing direction.\n\n" +
                  "This diagnostic may be avoided by changing the direction of the PA Offset link\n" +
                  "or by changing the order of the observations in the SEQ NON-INT."),

  /**
   * Only the explanation has placeholders: the chosen splitting distance first, then the expected
   * maximum.
   */
  VISIT_SPLITTING_DISTANCE(
          "Visit Splitting Distance too high.",
          "The splitting distance you have chosen, %s, is greater than the maximum expected splitting distance of %s, and may result in the inability to find guide stars for the affected visits."),

  /**
   * Argument 1 is the slew, 2 the recommended limit, 3 and 4 the target and aperture separations,
   * and 5 a trailing note. All except the note must be floating-point. %2$6.3f pads to six
   * characters, so getText(12.3456, 1.5) gives "12.346 Arcsec (larger than the recommended limit
   * of  1.500 Arcsec)". The explanation needs all five arguments.
   */
  TARGET_ACQ_DISTANCE(
          "The slew between the acquisition exposure and the farthest science exposure is " +
                  "%1$.3f Arcsec (larger than the recommended limit of %2$6.3f Arcsec) and may result in reduced or no schedulability. " +
                  "See more information in the diagnostic browser.",
          "The worst case telescope slew between the acquisition exposure and the farthest science exposure is " +
                  "%1$6.3f Arcsec (combines target separation=%3$.3f Arcsec, and aperture separation=%4$6.3f Arcsec). " +
                  "This is larger than the recommendation modeled for this latitude of %2$6.3f Arcsec " +
                  "and reduces the likelihood of finding suitable guide stars that support both pointings. " +
                  "This can result in reduced or even no schedulability, but you will discover this when" +
                  " you run the Visit Planner. %5$s"),

  BAD_FSM_OFFSET(
          "Bad FSM offset sequence",
          "A sequence of fine steering mirror (FSM) offsets will cause loss of guiding by forcing the guide star " +
                  "to be moved outside of the fixed guiding subarray."),

  /**
   * The %s receives the list of allowed templates, already joined by the caller.
   */
  TARGET_GROUP_ALLOWED_TEMPLATES("Target Groups are only allowed for the following templates: %s."),

  TARGET_GROUP_MINI_MOSAIC_SINGLE_GUIDE_STAR(
          "Mosaics and Target Groups are not permitted to extend beyond a single guide star for this template.",
          "Observations using IFUs (MIRI MRS and NIRSpec IFU), MIRI LRS, or NIRSpec Fixed Slit " +
                  "require all pointings to be close enough together to share a guide star, due to efficiency " +
                  "and mechanism lifetime considerations."),

  TARGET_GROUP_AT_LEAST_ONE_SCIENCE_TARGET("All targets are marked background.  At least one must be science."),

  TARGET_GROUP_ACQ_TO_NONFIRST(
          "Target Acq using a member of the target group other than the first will decrease efficiency.  " +
                  "Consider re-numbering the targets in the group so that the acquisition target is executed first."),

  TARGET_GROUP_MIRI_LRS_SLIT_SINGLE_SCIENCE_TARGET(
          "MIRI LRS slit observations may only have one science target in a target group.  " +
                  "The rest must be designated as background targets."),

  /**
   * The explanation repeats the summary and adds likely causes. Neither template has arguments.
   */
  INVALID_MSA_PLAN(
          "This MSA Observation must be regenerated due to MSA configurations that are no longer valid.",
          "This MSA Observation must be regenerated due to MSA configurations that are no longer valid.\n" +
                  "This may be caused by a change in the status of the MSA shutter array or updates to APT."),

  ILLEGAL_SUBARRAY_IRS2("The IRS2 readout patterns can only use the FULL subarray"),

  /**
   * %d requires an integral argument. For example, 600 gives "Additional overhead of 600 seconds
   * for WAVECAL lamp minimum off-time". The bracketed "[MH]" in the explanation is literal text,
   * not format syntax.
   */
  LINE_LAMP_WAIT(
          "Additional overhead of %d seconds for WAVECAL lamp minimum off-time",
          "Lamps used for WAVECAL must be off for 1000 seconds between activations.  " +
                  "Each grating band has its own lamp: one for G140[MH], one for G235[MH], " +
                  "one for G395[MH] and one for PRISM."),

  TARGET_NONE_LAMP_OFF("Target is set to NONE while Lamp Use is set to OFF ONLY"),

  ON_HOLD_REQD_FOR_GENERIC_TARGET(
          "Observations using Generic targets must have an On Hold or Target Of Opportunity special requirement."),

  GENERIC_TARGET_ILLEGAL_SPECIAL_REQUIREMENTS(
          "Observations using Generic targets may not use After Date, Before Date, Between Dates, Phase, Aperture PA or V3 PA."),

  GENERIC_TARGET_ILLEGAL_LINKS(
          "Observations using Generic targets may not be linked to Observations using non Generic targets."),

  TARGET_OF_OPPORTUNITY_SPECIAL_REQUIREMENTS("Observations specifying Target Of Opportunity may not use After Observation links."),

  /**
   * The %s is the readout pattern name. The recommendation message on the next constant takes the
   * same single argument.
   */
  FASTGRPAVG_LEGAL_VALUES("For the %s readout pattern, Groups/Int must be 2 or greater."),

  FASTGRPAVG_RECOMMENDED_GROUPS("For the %s readout pattern, it is recommended that Groups/Int be at least 4."),

  MIRI_NGROUPS_LEGAL_VALUES("Groups/Int cannot be 1, Groups/Int = 2 requires permission and Groups/Int of 3-4 is allowed but not recommended."),

  /**
   * The summary is fixed. The explanation's %s is the settling delay charged per FAST/SLOW switch,
   * formatted by the caller.
   */
  MIRI_FAST_SLOW_SETTLING_WARNING(
          "Use of FAST and SLOW in one Observation.",
          "For every switch between FAST and SLOW within the same Observation, a %s settling delay will be charged."),

  MIRI_FAST_SLOW_DATA_WARNING(
          "Use of FAST and SLOW imager in one Observation.",
          "Switching the Imager between FAST and SLOW within the same Observation, may result in data quality issues."),

  /**
   * Measured lamp-on time first, limit second, both in seconds.
   */
  MIRI_LAMP_ON_TIME_GT_MAX("Lamp on time of %s seconds exceeds limit of %s seconds"),

  /**
   * The %s names the proposal category that must be approved.
   */
  NOT_APPROVED("Category %s must be marked approved in the proposal database before selection. Please double check your proposal number and then contact your PC."),

  /**
   * This is the only constant built with a flag. Because the second argument is a DiagnosticFlag
   * rather than a String, Java selects the (String, DiagnosticFlag...) constructor, which reuses
   * the text as the explanation. getFlags therefore returns a one-element set containing
   * AUTO_WAIVABLE. The two %s are charged hours, then allocated hours.
   */
  OVER_ALLOCATED_TIME("The charged time of %s hours exceeds the allocated time of %s hours.", Flags.AUTO_WAIVABLE),

  /**
   * Observed science target count first, allocated count second.
   */
  OVER_TARGET_ALLOCATION("This program observes %s science targets which exceeds the %s allocated targets."),
  NO_COORDINATED_PROPOSAL_SUBMISSIONS(
          "This check box must be checked when requesting coordinated telescope time.",
          "When submitting a proposal requesting coordinated time please confirm that your team has not submitted a " +
                  "substantially similar proposal to any coordinated observatory's peer review."),

  /**
   * The summary is fixed, while the whole explanation is the first argument's string form. So
   * getExplanation must be given at least one argument, and getExplanation((Object) null) renders
   * "null".
   */
  SAME_PARALLEL_EXPS("Each template in a coordinated parallel observation must have the same number of exposure specifications.", "%s"),

  /**
   * The summary takes nothing. The explanation's two %d need integral values: the group count
   * produced, then the maximum allowed.
   */
  TOO_MANY_COORD_PAR_VISIT_GROUPS(
          "Too many coordinated parallel visit file groups",
          "Visit structure results in %d groups in the visit file. " +
                  "The maximum allowed number is %d. " +
                  "Reduce the number of filters, dithers and/or mosaic tiles in the visit, or force visit splitting via special requirement."),

  /**
   * The summary takes the visit duration and then the COARSE maximum. The explanation is a fixed
   * note on when IRU-only mode is entered.
   */
  COARSE_POST_SAM_MAX_DURATION_EXCEEDED(
          "Visit duration with ACS in IRU-only mode of %s seconds exceeds maximum COARSE-mode value of %s seconds.",
          "IRU-only mode is entered when star trackers are dropped on visit's first SAM."),

  /**
   * The %s completes the special requirement name, and the required form on the next constant uses
   * the same argument.
   */
  DMS_PRIORITY_DISALLOWED("The Special Requirement DMS PRIORITY %s cannot be used with this Observation."),
  DMS_PRIORITY_REQUIRED("The Special Requirement DMS PRIORITY %s must be used with this Observation."),

  ACQ_FLUX_REQUIRED("Acq Flux value is required. Please enter a value on the acquisition target for the filter used."),

  UNAUTHORIZED_GTO_PI(
          "The specified PI is not recognized as having received JWST GTO time from NASA.",
          "The specified PI is not recognized as having received JWST GTO time from NASA.\n" +
                  "If you intend to make use of GTO time belonging to someone who is a\n" +
                  "NASA-approved GTO, then that GTO must communicate his/her permission to BelsaVel.\n" +
                  "In that case, BelsaVel will update its records of authorized GTO PIs; and this\n" +
                  "diagnostic will be eliminated."),

  /**
   * This is the only constant that passes a formatter other than CollectionFormatter.DEFAULT. The
   * varargs CollectionFormatter argument selects the three-parameter constructor, so getFormatters
   * returns a one-element list holding OR_SEPARATED. Both templates take the allowed Groups/Int
   * values as one %s.
   */
  GROUPSCHECK("Only %s are allowed for Groups/Int.", "The only legal values for Groups/Int are %s for an Acquisition.", CollectionFormatter.OR_SEPARATED),

  /**
   * The explanation takes seven arguments in order: source, MB generated (%.2f), seconds (%.0f),
   * MB over allocation (%.2f), threshold, advice and a trailing note. For example, 2048.456,
   * 3600.4 and 512.1 render "2048.46", "3600" and "512.10". The summary has no placeholders.
   */
  DATA_EXCESS_UPPER(
          "Data Excess over upper threshold",
          "%s generates %.2f MB in %.0f seconds, which exceeds downlink allocation by %.2f MB. " +
                  "Error threshold is %s MB. %s. If this makes your science infeasible, contact the Help Desk.%s"),

  /**
   * This uses the same seven-argument layout as the upper-threshold message, so callers can build
   * one argument list for any of the three levels.
   */
  DATA_EXCESS_MIDDLE(
          "Data Excess over middle threshold",
          "%s generates %.2f MB in %.0f seconds, which exceeds downlink allocation by %.2f MB. " +
                  "Threshold for this severe warning is %s MB. " +
                  "%s, if possible without compromising science goals. " +
                  "Justify exceptions scientifically. Small improvements in efficiency or S/N are not sufficient " +
                  "to justify excess data volume above this threshold.%s"),

  /**
   * This is the lowest of the three data-excess levels, with the same argument order. The sixth
   * argument is again followed directly by ", if possible".
   */
  DATA_EXCESS_LOWER(
          "Data Excess over lower threshold",
          "%s generates %.2f MB in %.0f seconds, which exceeds downlink allocation by %.2f MB. " +
                  "Threshold for this warning is %s MB. " +
                  "%s, if possible without impacting science goals.%s"),

  ODD_FIDUCIAL_POINT("The selected fiducial point is not a standard option for the instrument."),

  INVALID_FIDUCIAL_POINT("The selected fiducial point is not a valid SIAF entry."),

  SEGMENT_GUIDE_STAR_REQUIRES_PA(
          "Position Angle required.",
          "When specifying a Segment Guide Star SR, a Position Angle SR must also be specified. This may be accomplished either directly through a Position Angle SR on this observation or indirectly via Position Angle links to an observation with a Position Angle SR."),

  GUIDE_STAR_SR_REQUIRED(
          "Fully populated Guide Star ID requirement is required.",
          "The Observation must have a Guide Star ID requirement to use the Segment Guide Star requirement. Both the Guide Star ID and Guider MUST be specified."),

  PCS_MODE_COARSE_DISALLOWED(
          "PCS Mode Coarse requirement is not allowed.",
          "PCS Mode Coarse is not allowed with the Guide Star ID requirement."),

  MAX_NUMBER_OF_SCA(
          "This observation has %s SCAs, which exceeds the maximum of %s",
          "In order to ensure we do not exceed data rate limitations, the number of Sensor Chip Assemblies (SCAs) used are limited to %s."),

  /**
   * Both templates consume four %s in the same order: observations, slot group, required SCA count
   * and maximum. One argument list fills either.
   */
  MAX_COMBINED_NUMBER_OF_SCA(
          "Observations %s combined with slot group %s requires %s SCAs, which exceeds the maximum of %s",
          "Observations %s combined with slot group %s requires %s SCAs. In order to ensure we do not exceed data rate limitations, the number of Sensor Chip Assemblies (SCAs) used are limited to %s."),

  NO_MOSAIC_TILES("All tiles are removed.  You must include at least one tile in this mosaic."),

  MOVING_TARGET_DISALLOWED("Solar systems targets %s be used with the %s template."),

  MOVING_TARGET_PARALLELS_ARE_RISKY("Coordinated parallel observations of moving targets will result in trailing of fixed sources, and pointing that depends on the ephemeris of the prime science target and time when the observation is taken."),

  DIRECT_IMAGE_REQUIRED("Direct Image Required", "The final exposure sequence must have a direct image specified."),

  SINGLE_GRISM_OVERLAP("Use of only one of GRISMR or GRISMC may result in spectral overlap from multiple sources that can't be corrected. Users should address this issue in their proposal text."),

  SINGLE_NIRISS_GRISM_OVERLAP("Use of only one of GR150R or GR150C may result in spectral overlap from multiple sources that can't be corrected. Users should address this issue in their proposal text."),

  NIRSPEC_IFU_GRATING_GROUPS("NIRSpec IFU exposure specifications using the same grating must be grouped together."),

  MIRI_MRS_WAVELENGTH_GROUPS(
          "MIRI MRS exposure specifications using the same wavelength must be grouped together.",
          "Order not allowed due to limited grating wheel lifetime."),

  /**
   * Both the text and the explanation consist solely of the first argument. getText() with no
   * arguments throws MissingFormatArgumentException, and a null argument renders "null".
   */
  MIRI_GW_PLAN("%s"),

  /**
   * %1$s is the dither and %2$s is the detector. The explanation lists the allowed pairings and
   * takes no arguments.
   */
  MIRI_EXT_FLAT_DITHERS(
          "Dither %1$s is not allowed for detector %2$s.",
          "Imaging and Coron dithers are allowed for detector IMAGER. " +
                  "MRS dithers are allowed for detector MRS or ALL.  " +
                  "Imaging and Coron dithers are allowed for ALL with Fiducial Point Override SR set to Imaging aperture."),

  NIRSPEC_IFU_FILTER_GROUPS("NIRSpec IFU exposure specifications using the same filter and grating must be grouped together."),

  NIRSPEC_IFU_DUPLICATE_LEAKCAL("NIRSpec IFU LEAKCAL exposure specifications must use different grating/filter combinations."),

  NIRSPEC_IFU_UNMATCHED_LEAKCAL("NIRSpec IFU LEAKCAL exposure specification has no matching science exposure with the same grating/filter combination."),

  /**
   * Arguments are duration, lamp, maximum ON time, and lamp kind. The text uses 1, 3 and 2, while
   * the explanation uses 3 and 4, so the same four-element list fills both.
   */
  NIRSPEC_MAXIMUM_LAMP_EXPOSURE_DURATION(
          "Exposure duration of %1$s seconds exceeds maximum power ON time of %3$s seconds for lamp %2$s.",
          "Duration of exposures with lamp powered ON cannot exceed maximum allowed lamp ON time.\n" +
                  "Maximum power ON time is %3$s seconds for %4$s lamps."),

  /**
   * The summary takes nothing. The explanation's two %s are the limits for the two IRS2 patterns,
   * in the order the patterns are named.
   */
  NIRSPEC_IRS2_NINTS_NGROUPS(
          "NGROUPS * NINTS is too large for IRS2 readout pattern.",
          "For NRSIRS2RAPID, NGROUPS * NINTS must be less than %s; " +
                  "For NRSIRS2, NGROUPS * NINTS must be less than %s."),

  /**
   * The first %s is the setting being applied, and the second is the accepted column names.
   */
  NIRSPEC_CATALOG_INVALID_COLTYPE("%s can only be applied to columns named %s (case insensitive)"),

  /**
   * Band first, then the duplicated grating/filter list. The FLAT variant on the next constant has
   * the same layout.
   */
  DUPLICATE_WAVECALS("This exposure specifies a WAVECAL in band %s which duplicates grating/filter(s): %s"),
  DUPLICATE_FLATS("This exposure specifies a FLAT in band %s which duplicates grating/filter(s): %s"),

  NIRCAM_SUB64P(
          "Pointing performance insufficient",
          "The overlap of the SW and LW FOVs for the SUB64P subarrays is 1.16 x 1.87 arcseconds. " +
                  "Your target is likely to be displaced from the center of that region by 0.3 - 0.45 arcseconds (1-sigma). " +
                  "Consider using dithers or a mosaic to guarantee full spatial coverage of your target, and adequate sky coverage around it, in both channels. " +
                  "Use of the Time Series template, which includes target acquisition, will provide very accurate positioning, but does not offer dither or mosaic options."),

  FLEXIBLE_CONSTRAINTS_TOO_SMALL(
          "Flexible Dither Constaint less than Search Step Size",
          "When Flexible Dither is selected no constraint may require separations less than the " +
                  "specified Search Step Size. To remove this error either decrease the Search Step Size " +
                  "or increase the limits in the Flexible Dither Constraints."),

  /**
   * "3-5" and "1,2,5-10,20" are literal examples of the accepted input format. Neither template
   * has a placeholder.
   */
  DITHER_POINTS_FIELD_MALFORMED(
          "Input point list must be a comma separated list of numbers and ranges.",
          "The points field must be a comma separated list of numbers and ranges. " +
                  "Ranges specify a lower and inclusive upper bound with a hyphen between.  " +
                  "For example 3-5 specifies the points 3, 4, and 5. " +
                  "An example of valid input with both numbers and ranges:  1,2,5-10,20"),

  TOO_FEW_DITHERS(
          "Total dithers must be at least 2.",
          "As currently specified, the dither used in this exposure specification results in 1 dither point, but the minimum dithers should be 2."),

  /**
   * The explanation's %s sits between "sampling," and " and", so the caller supplies any extra
   * item with its own leading space. The summary takes nothing.
   */
  NIRCAM_NO_DITHERING("No dither offsets specified for observation", "Data will suffer from bad pixels, poorer flat-field correction, lower spatial sampling,%s and possibly cosmic rays."),

  DITHER_POINTS_FIELD_NOT_MONOTONICALLY_INCREASING(
          "The point list must be monotonically increasing.",
          "The points must be monotonically increasing.  There may not be duplicates " +
                  "and it is not legal to select an earlier point than the previous one.  " +
                  "For example, 1, 2, 2, 4, 5, 3 is not valid because 2 is duplicated and " +
                  "3 comes after 4 and 5."),

  /**
   * Three %d need integral values. For example, (5, 4, 8) gives "5 + 4 > 8, the start point and
   * number of points requires more than the maximum number of points."
   */
  START_POINT_PLUS_NUM_POINTS_EXCEED_MAXIMUM("%d + %d > %d, the start point and number of points requires more than the maximum number of points."),

  /**
   * Lower bound first, upper bound second, both inclusive. For example, (1, 10) gives "All numbers
   * must be in the range 1 to 10, inclusive."
   */
  MUST_BE_IN_RANGE("All numbers must be in the range %d to %d, inclusive."),

  /**
   * Neither template has placeholders. The quoted check box label is literal text, and the warning
   * form on the next constant is likewise fixed.
   */
  PSF_REFERENCE_OBSERVATIONS_EXPECTED_ERROR(
          "PSF Reference observation selection required. Enter a relevant observation and/or pick from the list provided.",
          "PSF Reference observations are required for each coronagraphic science observation. " +
                  "This diagnostic may be removed by entering and/or selecting one or more PSF Reference observations. " +
                  "For a 'self reference survey' where all observations serve as PSF observations for each other, a selection is still required to enable initial data processing. " +
                  "Additional justification of the self referencing strategy must be provided in the scientific justification. " +
                  "(Indicate using the 'Additional Justification' check box.)"),

  PSF_REFERENCE_OBSERVATIONS_EXPECTED_WARNING(
          "By checking 'Additional justification', this observation is identified as part of a self reference survey. " +
                  "Remember to provide justification for this in the technical description text of your PDF attachment. ",
          "PSF Reference observations are required for each coronagraphic science observation.  " +
                  "If this is part of a self-referenced survey, where all observations serve as PSF observations for each other, there is no problem, but explanatory text should be provided in your technical description. " +
                  "If this is not the case, select an observation that has been designated as a PSF reference observation instead of the current science observation. "),

  PSF_REFERENCE_OBSERVATION_SEQ(
          "Coronagraphic Science and PSF Reference observations should be executed contiguously via a Group/Sequence Observations Link.",
          "The standard coronagraphic imaging sequence includes science and PSF-reference observations that are executed back-to-back.  " +
                  "Please ensure that all associated observations are scheduled together via a GROUP NON-INT or SEQ NON-INT timing special requirement."),
  WELL_FORMED_PSF_SEQUENCE(
          "Science observations should be linked to at least one other compatible science observation by an Aperture PA Offset of 1-14 degrees",
          "Coronagraphic series are expected to include both science and PSF Reference observations and be executed back to back. " +
                  "In addition, science observations should be linked to at least one other science observation, using the same target, instrument, occulting mask, filter and subarray, by an Aperture PA Offset of 1-14 degrees"),

  /**
   * Only the summary takes an argument, the linked observation in a terminal state.
   */
  PSF_REFERENCE_TO_AN_OBSERVATION_THAT_WONT_FLY(
          "This observation is linked to %s, which is in a terminal state and won't be completed.",
          "Incomplete observations should not be associated with observations in terminal states as PSF references.\n" +
                  "This may be a result of duplicating an observation with existing PSF reference associations.\n" +
                  "The PSF reference observation should also be duplicated and the association updated."),

  /**
   * The %s lists the filters with no PSF Reference observation selected.
   */
  MISSING_PSF_REFERENCE_FILTERS(
          "No PSF Reference observation selected for filter(s): %s",
          "The selected set of PSF Reference observations should contain all of the filters used by this science observation."),

  /**
   * The %s stands between "This target" and "similar", so the caller supplies the connecting
   * words. The explanation takes no arguments.
   */
  SIMILAR_LINKED_BACKGROUND_EXPOSURES_EXPECTED(
          "This target %s similar background exposures that are linked in a non-interruptible group/sequence.",
          "Similar exposures in background observations should be in a non-interruptible group/sequence. " +
                  "This diagnostic may be removed by ensuring that one or more observations of the selected background targets " +
                  "are in a non-interruptible group/sequence with this observation and contain similar exposures to all exposures " +
                  "in this observation (similar implies same template, filter, subarray and aperture)."),

  /**
   * The rules are spelled out in both templates, and neither takes arguments.
   */
  MIRI_MRS_SIMILAR_LINKED_BACKGROUND_EXPOSURES_EXPECTED(
          "This target requires similar background exposures that are linked in a non-interruptible group/sequence. " +
                  "For MIRI MRS, similar implies same template, subarray, and wavelength. " +
                  "Same Primary Channel (aperture) is also required except if a linked observation has Primary Channel=Imager.",
          "A background observation containing similar exposures should be in a non-interruptible group/sequence with the science observation. " +
                  "This diagnostic may be removed by ensuring that one or more observations of the selected background targets " +
                  "are in a non-interruptible group/sequence with this observation and contain similar exposures to all exposures " +
                  "in this observation. " +
                  "(Similar implies same template, subarray, and wavelength. " +
                  "Same Primary Channel (aperture) is also required except if a linked observation has Primary Channel=Imager.)"),

  MIRI_MRS_BACKGROUND_IMAGER_SIM_IMG_REQUIRED("Imager is chosen as the Primary Channel but no Simultaneous Imaging is taken."),

  MIRI_MRS_BACKGROUND_SIM_IMAGING_INCONSISTENT("The science and background exposures have inconsistent Simultaneous Imaging selections which may result in non-optimal science output."),

  MIRI_MRS_BACKGROUND_FILTER_MISMATCH("Filter mismatch between science and background observations may result in incorrect background subtraction."),

  /**
   * The last sentence is joined with a '+' at the start of its line. This is still ordinary string
   * concatenation, and nothing is substituted.
   */
  BACKGROUND_EXPOSURES_NOT_EXPECTED(
          "Target requiring background exposure selected for template that doesn't require background exposure",
          "The target used in this observation was specified as requiring a background exposure. " +
                  "The current observation template does not require the use of a background exposure, as it is not an expected use case for background targets.  " +
                  "There is no issue with using the target for this observation without a background exposure.  "
                  + "If background exposure is desired, add observation of background target with similar exposure in non-interruptible sequence."),

  UNSUPPORTED_BACKGROUND_NOT_SIMILAR("Linked observation of background target has non-similar exposure"),

  SEQUENCE_MULTIPLE_FILTER_VISITS("This observation is split across multiple visits using multiple filters. " +
          "Not selecting the sequence option may result in execution of the visits in a non-numerical order and is not recommended."),

  /**
   * The %s names the kind of observation. The non-interruptible variant on the next constant takes
   * the same single argument.
   */
  SEQUENCE_VISITS_REQUIRED("Sequence is required for %s observations."),
  NON_INT_VISITS_REQUIRED("Non-interruptible is required for %s observations."),

  FILTER_FIRST_REQUIRES_SEQ_NON_INT(
          "This template configuration requires the visits in the Observation be Sequence, Non-Interruptible.",
          "This template configured as a mosaic with multiple exposures requires the Implicit Requirement be Sequence, " +
                  "Non-Interruptible."),

  /**
   * Actual visit duration first, user-specified maximum second.
   */
  VISIT_DURATION_EXCEEDS_USER_SPECIFIED_MAXIMUM("The visit duration is %s but the Observation specifies a maximum visit duration of %s."),

  HFF_READOUT_MODE_MISMATCH(
          "Mode switch between TA and science exposures may cause thermal transient.",
          "A mode switch between TA and science exposures may cause thermal transient. This warning is generated\n" +
                  "if HFF Readout Mode is selected when the first science exposure does not use an IRS2 readout pattern,\n" +
                  "or if HFF Readout Mode is not selected when the first science exposure does use a IRS2 readout pattern\n"),

  MSATA_REQUIRES_REFERENCE_STARS(
          "TA Method = MSATA will require reference stars to be selected once an orientation has been assigned by BelsaVel.",
          "Note that using TA Method = MSATA will require that reference stars be planned for this observation at an BelsaVel assigned orientation. " +
                  "An orientation will be assigned by BelsaVel once long range planning is complete and APT will then require that you supply " +
                  "a catalog of suitable reference stars and select a subset for each target acquisition."),

  MAX_REFERENCE_STARS_SR(
          "Maximum Reference Stars special requirements should only be used with NIRSpec TA Method=MSATA"),

  CUSTOM_MSA_CONFIG_WITH_UNCONSTRAINED_ORIENT(
          "Because of the use of custom MSA Configurations, this observation may need to be executed at an exact orient, " +
                  "which can be accomplished using a zero-width PA Range Special Requirement.  " +
                  "See details in the diagnostic browser.",
          "This observation uses custom MSA configurations. Unless an exact orient is specified by the user, the observation will be executed at a feasible orientation chosen by BelsaVel. " +
                  "Users may instead choose to specify an exact orient using a zero-width PA Range Special Requirement, however doing so will heavily constrain schedulability."),

  /**
   * Both templates use one %s for the minimum number of reference stars, so a single argument
   * fills either.
   */
  INSUFFICIENT_REFERENCE_STARS_PRE_ASSIGNMENT(
          "Fewer than %s usable reference stars were found for this visit.",
          "At least %s usable reference stars are needed to form a Reference Star Bin. " +
                  "No bins can be selected at the visit level until suitable stars are available. " +
                  "After MOS angle assignment, additional PI action may be required to provide or " +
                  "update reference star catalogs for this visit."),

  NO_REFERENCE_STARS(
          "Reference stars are required but none were found for this visit",
          "Reference stars are now required for the NIRSpec MSA target acquisition " +
                  "for this visit, but no suitable reference stars could be found. " +
                  "Candidate reference stars are defined within the catalogs loaded " +
                  "into an MSA Catalog Target. If a catalog is loaded and has " +
                  "reference stars defined, then the issue may be that the catalog " +
                  "does not cover the region observed by the MSA."),

  LINK_SR_CONFLICT(
          "You may not create multiple links of the same type with the same observations.",
          "It is not permitted to create multiple links of the same type with the same observations.  " +
                  "Note that unlike Position Angle Range and Between Dates special requirements, PA links and After links do not support specifying multiple distinct ranges."),

  /**
   * Both templates use %1$s for the observation to check, so one argument serves text and
   * explanation.
   */
  NONINTERRUPTIBLE_LINK_CONFLICT1(
          "Visits may not be included in multiple non-interruptible links.  Check observation %1$s.  See details in the diagnostic browser.",
          "Visits in this proposal are found in multiple non-interruptible links, which is not permitted by the ground system.  " +
                  "Look in particular for multiple group- or sequence-within links containing observation %1$s."),

  /**
   * This has the same one-argument layout as the first link-conflict message. It points at the
   * implicit Group/Sequence Visits requirement instead.
   */
  NONINTERRUPTIBLE_LINK_CONFLICT2(
          "Visits may not be included in multiple non-interruptible links.  Check the Group/Sequence Visits Implicit Special Requirement on observation %1$s.  See details in the diagnostic browser.",
          "Visits in this proposal are found in multiple non-interruptible links, which is not permitted by the ground system.  " +
                  "This is a result of nested links on both observations and visits in APT.  " +
                  "Check for the Non-interruptible flag on the Group/Sequence Visits SR under the Implicit Special Requirements table for observation %1$s."),

  NO_AUTOCAL_WITH_PARALLEL_NIRSPEC_MOS(
          "NIRSpec exposures may not use AUTOCAL with a parallel template.",
          "When a parallel instrument is selected the NIRSpec exposures must not enable AUTOCAL."),

  NO_NIRCAM_RAPID_IN_PARALLEL("NIRCAM Readout Pattern RAPID may not be used with parallel configurations due to total data rate."),

  NO_NIRCAM_BRIGHT1_AND_ALL_IN_PARALLEL("NIRCAM Readout Pattern BRIGHT1 may not be used with Module ALL with parallel configurations due to total data rate."),

  NO_NIRCAM_BRIGHT2_IN_PURE_PARALLEL(
          "NIRCAM Readout Pattern BRIGHT2 may not be used in pure parallels due to total data rate.",
          "BRIGHT2 pattern disallowed in order to prevent NIRCam pure parallel observations with this pattern from being placed in parallel to NIRSpec MOS prime observations, since that combination could result in data rates that are too high for the solid-state recorder (SSR) to ingest properly."),

  NO_NIRCAM_BRIGHT2_IN_COORDINATED_PARALLEL_WITH_MOS("NIRCAM Readout Pattern BRIGHT2 may not be used in parallel with NIRSPEC MOS due to total data rate."),

  NIRCAM_DHS_PATTERN_WITHOUT_DHS_SUBARRAY(
          "The DHS readout patterns are intended for use with the DHS subarrays",
          "The DHS readout patterns are intended for use with the DHS subarrays"),

  NIRCAM_GRPAVG_PATTERN_WITH_DHS_SUBARRAY(
          "Readout patterns with on-board averaged groups are not recommended for use with the DHS subarrays",
          "Readout patterns with on-board averaged groups are not recommended for use with the DHS subarrays"),

  /**
   * The summary's %1$s and %2$s are the two LA positions. The explanation's %1$s is the step
   * limit, so getExplanation expects the limit as its first argument, unlike getText.
   */
  NIRCAM_FOCUS_INTER_LA_DELTA(
          "%1$s and %2$s are too far apart",
          "Any two LA positions must be within %1$s steps of each other"),

  NIRCAM_SW_FILTER_PUPIL_UNCERTAINTY(
          "The throughput for the WLP8+F070W and WLP8+F140M combinations is uncertain by as much as a factor of 2. " +
                  "Users select these configurations with the understanding that SNR and saturation estimates may be comparably inaccurate."),

  /**
   * Aperture first, then the confirmation exposure kind.
   */
  NIRCAM_CORON_MISSING_APERTURE("Aperture %1$s for %2$s confirmation exposure not found in SIAF"),
  /**
   * The summary takes the subarray then the aperture. The explanation is fixed.
   */
  NIRCAM_CORON_APERTURE_SUBARRAY_MISMATCH(
          "Subarray %1$s not allowed with aperture %2$s",
          "FULL subarray specified with non-FULL narrow bar aperture or non-FULL subarray specified with FULL narrow bar aperture"),
  NIRCAM_CORON_OFFSET("Specified offset will be added to offset from Coronagraphic Offsets file in the SOC PRD"),

  EXPOSE_ONLY_DISALLOWED_FOR_TEMPLATE("The EXPOSE ONLY - NO MECHANISM COMMANDING Special Requirement is not allowed for the selected template"),

  EXPOSE_ONLY_DISALLOWED_FOR_NRS_BRIGHTOBJ_GRATING_ONLY("The EXPOSE ONLY - NO MECHANISM COMMANDING Special Requirement is not allowed with the BRIGHTOBJ or GRATING_ONLY opmodes."),

  BACKGROUND_LIMITED_DISALLOWED_ON_TEMPLATE(
          "Background Limited requirement disallowed.",
          "Background Limited cannot be specified on the chosen observation template."),

  BACKGROUND_LIMITED_DISALLOWED_ON_TARGET(
          "Background Limited requirement disallowed.",
          "Background Limited can only be specified on observations with a fixed target or a solar system target."),
  OVERHEADS_INCOMPLETE("Overheads are provisional until the Visit Planner has been run."),

  CONFIGURATIONS_OUT_OF_ORDER("It is more efficient to keep pointings using the same configuration contiguous"),

  ACQ_TO_BACKGROUND("This acquisition uses a target that has been marked as \"background\" and may not be appropriate for target acquisition."),

  /**
   * %.2f needs a floating-point hours value. For example, 10500.456 renders "10500.46 hours". The
   * "10,000" is literal text.
   */
  TOTAL_PROGRAM_SIZE("%.2f hours is greater than the 10,000 hour maximum supported by the JWST ground system."),

  MISMATCHED_NIRSPEC_MSA_SLIT_AND_APERTURE(
          "The predefined NIRSpec MSA long slits should normally be used with the associated science aperture.",
          "The predefined NIRSpec MSA long slits should normally be used with the associated science aperture. " +
                  "This includes using the long slits with the pointing verification image. " +
                  "Slit 'Q4 Field Point 1 Long Slit' should normally be used with science aperture 'Q4 Field Point 1' and " +
                  "slit 'Q4 Field Point 2 Long Slit' should normally be used with science aperture 'Q4 Field Point 2' " +
                  "as these place the target in the associated long slit."),
  NIRSPEC_VERIFY_ONLY_MSA_CONFIG("NIRSpec MOS pointing verification should normally use the ALLOPEN MSA configuration."),
  NIRSPEC_VERIFY_ONLY_ALLOPEN("Verification imaging with an ALLOPEN MSA configuration may cause persistence from bright sources in the field of view."),
  NIRSPEC_VERIFY_ONLY_ALLOPEN_MOVING_TARGET("Verification imaging while tracking on a moving target with the MSA ALLOPEN is not recommended. It will typically cause trailing of fixed background sources in the MSA."),
  NIRSPEC_IFU_VERIFY_ONLY("WATA may be a better choice for more accurate placement in the IFU for point-like acquisition targets with positional uncertainty of 0.1 arcsec or less."),
  NIRSPEC_IFU_VERIFY_ONLY_ALLCLOSED("A verification image of the target in the IFU using the TA broad-band filter will be acquired. Please note that an image of the target in the science filter can be constructed from the IFU data cube itself, so verification imaging may not be necessary. If neither MSA nor IFU verification imaging is needed, select TA Method = None to omit this imaging."),

  NIRSPEC_MOS_ALLOPEN_ALLCLOSED("NIRSpec MOS science exposures should not normally use the ALLOPEN or ALLCLOSED MSA configurations."),
  WARN_SMART_ACCOUNTING_OUT_OF_DATE(
          "All slew times are provisional until smart accounting has been run in the Visit Planner Tool.",
          "Smart accounting is used to better estimate slew overheads for the entire program. " +
                  "In order to submit a proposal the smart accounting tool must be run so more accurate slew estimates are submitted. " +
                  "If it has not been run since the last edit, 'Run Smart Accounting' can be initiated from the Proposal Information Form or in the Visit Planner."),
  MIRI_TEMPLATE_CANNOT_HAVE_MULTIPLE_VISITS(
          "%s Observations must fit into a single visit.",
          "The current template configuration results in multiple visits being created for this Observation.  " +
                  "This is likely due to exposure duration limits.  " +
                  "The template parameters must be adjusted to allow the Observation to fit into a single visit."),

  /**
   * The summary is fixed. The explanation's %s is the current configuration order as preformatted
   * by the caller. The non-mosaic variant on the next constant has the same layout.
   */
  MSA_MOSAIC_NON_CONSECUTIVE_CONFIGS("Interleaving multiple MSA configurations within a mosaic is not supported in OSS.",
          "A visit which does not use Filter-First pointing expansion and has MSA configurations " +
                  "interleaved within a mosaic is not supported. " +
                  "Reorder MSA configurations so that all uses of each configuration are consecutive. " +
                  "Current configuration order is %s"),

  MSA_NON_MOSAIC_NON_CONSECUTIVE_CONFIGS("Interleaving MSA configurations in a visit increases MSA shutter configuration changes.",
          "To reduce configuration changes and save mechanism move time and mechanism lifetime " +
                  "reorder exposures so all uses of the same MSA configuration are consecutive. " +
                  "Current configuration order is %s"),

  /**
   * The first %s is the rate limit. The second follows "second" directly, so any qualifier the
   * caller adds must carry its own leading space.
   */
  MAX_MOVING_TARGET_SCI_SUR_VELOCITY_EXCEEDED(
          "JWST does not normally track moving targets at angular rates greater than " +
                  "%s milliarcseconds/second%s.\n" +
                  "Please discuss this constraint with your program coordinator."),

  /**
   * The single %s is the rate limit in milliarcseconds per second.
   */
  MAX_MOVING_TARGET_VELOCITY_EXCEEDED(
          "JWST cannot track a moving target at an angular rate greater than " +
                  "%s milliarcseconds/second."),

  /**
   * The summary consumes three %s (config, number, count). The explanation uses the same three
   * plus a fourth for the affected traces, so a four-argument list fills both. The next three
   * constants follow this layout.
   */
  FAILED_OPEN_PRIMARY_IMPACTS(
          "Config %s (#%s) has %s primary slit traces affected by failed open shutters.",
          "Config %s (#%s) has %s primary slit traces affected by failed open shutters:\n" +
                  "   %s\n" +
                  "You should consider regenerating the plan to avoid these conflicts."),

  FAILED_OPEN_FILLER_IMPACTS(
          "Config %s (#%s) has %s filler slit traces affected by failed open shutters.",
          "Config %s (#%s) has %s filler slit traces affected by failed open shutters:\n" +
                  "   %s\n" +
                  "You should consider regenerating the plan to avoid these conflicts."),

  FAILED_CLOSED_PRIMARY_CONFLICTS(
          "Config %s (#%s) has %s primary slits affected by failed closed shutters.",
          "Config %s (#%s) has %s primary slits affected by failed closed shutters:\n" +
                  "   %s\n" +
                  "You should consider regenerating the plan to avoid these conflicts."),

  FAILED_CLOSED_FILLER_CONFLICTS(
          "Config %s (#%s) has %s filler slits affected by failed closed shutters.",
          "Config %s (#%s) has %s filler slits affected by failed closed shutters:\n" +
                  "   %s\n" +
                  "You should consider regenerating the plan to avoid these conflicts."),

  /**
   * The summary takes three arguments, and the explanation adds two more: the shutters affected by
   * failed-open, then those affected by failed-closed.
   */
  FAILED_BACKGROUND_CONFLICTS(
          "Config %s (#%s) has %s master background shutters affected by failed open or closed shutters.",
          "Config %s (#%s) has %s master background shutters affected by failed open or closed shutters:\n" +
                  "   Affected by Failed Open: %s\n   Affected by Failed Closed: %s\n" +
                  "You should consider regenerating the plan to avoid these conflicts."),

  /**
   * Five %s in order: subarray, readout pattern, output count, current version, and the versions
   * that support it.
   */
  SUBARRAY_UNAVAILABLE_IN_OSS_VERSION(
          "The subarray '%s' with readout pattern '%s' and number of outputs '%s' is not " +
                  "available in the current OSS version, %s.  It is available from OSS versions " +
                  "%s"),

  /**
   * The %s is the Long Filter in use.
   */
  GRISMR_OPTIMIZED_FOR_F322W2(
          "Exposure uses Long Filter '%s' but the fiducial points for module B, GRISMR subarrays are optimized for the F322W2 filter."),

  NIRISS_IMAGING_PRIME("NIRISS Imaging is meant to be used in parallel; as a prime observation, consider NIRCam imaging instead."),

  NIRISS_IMAGING_NONE_DITHER("Dither = NONE is strongly discouraged for NIRISS Imaging of science targets."),

  NO_SLEW_AND_DITHERING("There may be no SAMs within visits when the NO SLEW requirement is in effect.  This is not supported by OSS."),

  /**
   * The %s names the special requirement. The two constants that follow take the same single
   * argument.
   */
  PARALLEL_MUST_HAVE_TARGET_NONE("Observations with the %s special requirement must have target set to NONE."),
  PARALLEL_MUST_NOT_HAVE_DITHERING("Observations with the %s special requirement must not use dithering."),
  PARALLEL_MUST_HAVE_MOSAIC("Observations with the %s special requirement must not use mosaicing."),

  /**
   * Parallel observations first, prime visits second.
   */
  PARALLEL_NIRCAM_SUBARRAY_CONFLICT("Pure parallel NIRCam observations %s attached to the same prime visit(s) %s must use the same subarray."),

  /**
   * The first %s lists the prime visits and the second follows "prime visit" at the end of the
   * sentence.
   */
  INVALID_PARALLEL_SIS_FOR_PRIME_VISIT("Invalid parallel attachments for prime visit(s) %s. Only one parallel observation per SI is permitted when multiple SIs are attached to a prime visit %s."),

  /**
   * Each %d is immediately followed by a literal "s" unit. For example, (900, 600) gives "of 900s
   * exceeds the worst case slew duration of 600s."
   */
  SLEW_PARALLEL_TOO_LONG("Parallel slew only visit scheduling duration of %ds exceeds the worst case slew duration of %ds."),

  /**
   * Both templates take three %s in the same order: the kind of item, the required version and the
   * current version.
   */
  REQUIRES_AT_LEAST_OSS_VERSION(
          "This %s requires OSS version %s or later, but the current version is %s",
          "This %s requires OSS version %s or later and should not " +
                  "be edited or reprocessed with earlier versions. " +
                  "OSS version can be set in Preferences -> BelsaVel Use Only -> OSS Compatibility " +
                  "or from the command line with -compat OSS:9.0"),

  MSA_SELECTED_ANGLE_ZERO_RANGE("An Aperture PA requirement with MSA Selected Angle must have zero range."),

  /**
   * The %s is the Aperture PA that the scheduling system assigned.
   */
  MSA_SELECTED_ANGLE_INVALIDATES_PA("No Aperture PA Range requirement contains the %s Aperture PA assigned by the scheduling system."),

  /**
   * Both %d need integral values: the number of sources, then the ID threshold.
   */
  MSA_SOURCE_ID_TOO_LARGE("%d sources have IDs greater than %d which is not recommended"),
  /**
   * The single %d is the count of sources with duplicate IDs. The weight message on the next
   * constant takes the same kind of count, and its "1e9" is literal text.
   */
  MSA_SOURCE_ID_DUPLICATE("%d sources have duplicate IDs which is not allowed"),
  MSA_SOURCE_WEIGHT_TOO_LARGE("%d sources have weights greater than 1e9 which is not recommended"),

  /**
   * The help URL is fetched from JwstHelpInfo once, while this enum is initialized, and
   * concatenated into the explanation at that moment. The summary has no placeholders.
   */
  MAZ_USAGE(
          "Visit schedulable, but most scheduling windows are when JWST is pointed in direction of greatest micrometeoroid " +
                  "impact risk. This is likely due to scheduling special requirements.",
          "Micrometeoroid strikes can generate damage to JWST's primary mirror and cumulative damage will significantly degrade image quality.\n" +
                  "Observers are strongly encouraged to avoid creating observations which will likely point JWST into the Earth's orbital velocity vector,\n" +
                  "where the kinetic energy of the micrometeoroids is greatest. Review ways to update this observation to reduce the risk here:\n" +
                  "    " + JwstHelpInfo.PROP_MAZ.getUrl() + "\n" +
                  "If you cannot reduce the likelihood of scheduling in the micrometeoroid avoidance zone (for instance by modifying scheduling special\n" +
                  "requirements) so that this warning goes away, add a justification to the text box on the Proposal Information form."
  ),

  /**
   * This uses the same one-time URL concatenation as MAZ_USAGE, with wording aimed at the whole
   * proposal.
   */
  MAZ_ANALYSIS_REQUIRED(
          "The scheduling windows for one or more visits in this proposal significantly overlap the micrometeoroid avoidance zone. " +
                  "Assess your requirements and complete the \"Meteoroid Zone Justification\" on the Proposal Information page.",
          "Micrometeoroid strikes can generate damage to JWST's primary mirror and cumulative damage will significantly degrade image quality.\n" +
                  "Observers are strongly encouraged to avoid creating observations which will likely point JWST into the Earth's orbital velocity vector,\n" +
                  "where the kinetic energy of the micrometeoroids is greatest. Review ways to update the affected observations to reduce the risk here:\n" +
                  "    " + JwstHelpInfo.PROP_MAZ.getUrl() + "\n" +
                  "If you cannot reduce the likelihood of one or more of your visits scheduling in the micrometeoroid avoidance zone (for instance by\n" +
                  "modifying scheduling special requirements) so that the warnings go away, add a justification to this text box."
  ),

  MISSING_OBSERVATION("Miss match of list of Angle and visit list", "Missing observation after Angle was assigned."),

  /**
   * The one-string constructor sends this through String.format, so "%%" collapses to one literal
   * percent sign. getText() returns "Mosaic-overlap value less than 20% using SUB128 ...". A
   * single '%' here would be read as a format specifier.
   */
  MIRI_SUBARRAY_BELOW_DEFAULT("Mosaic-overlap value less than 20%% using SUB128 or SUB64 could result in poor quality data at the adjacent regions"),

  /**
   * The explanation's %s follows the colon directly and lists the causes. The summary takes no
   * arguments.
   */
  VP_SPIKE_DIFFERENCES(
          "The Visit Planner and Spike may produce different schedulability results.",
          "The Visit Planner and Spike may produce different schedulability results for this and any " +
                  "linked observations due to the use of:%s\n\n" +
                  "See https://docs.example/x/HG3eFg for details."),

  NIRCAM_MODULES_ALL_GAP_WARNING(
          "By selecting Target Placement = Module Gap the target coordinates " +
                  "will not fall on any detector unless an appropriate Mosaic, set of Dithers " +
                  "or Offset Special Requirement is specified."),

  NIRCAM_POINTING_OUTSIDE_APERTURE(
          "Some science pointings place the target outside of the aperture.",
          "Some of the science pointings for this observation fall outside of the aperture. This may\n" +
                  "be due a combination of Target Placement, Offset SR and Dither parameters. Please\n" +
                  "review these parameters to ensure that this is intended."
  ),

  NIRCAM_WFSS_PURE_PARALLEL_ASSOCIATIONS(
          "Please link this DIRECT image observation to at least one GRISMC and at least one GRISMR observation " +
                  "in the same observation folder. " +
                  "Specifying only one of GRISMR or GRISMC may result in spectral overlap from multiple sources that " +
                  "can't be corrected. "
  ),

  NIRCAM_WFSS_PURE_PARALLEL_ASSOCIATIONS_MATCH(
          "Using different LW filters between the DIRECT and GRISM linked observations may lead to errors in contamination estimates."
  ),

  NIRISS_WFSS_PURE_PARALLEL_DIRECT_ASSOCIATIONS("Pure parallel direct image observations must be linked with at least one GRISM observation in the same observation folder."),
  WFSS_GRISM_REQUIRES_LINKED_DI("Pure parallel GRISM exposures require a direct image association."),
  MIRI_WFSS_DISPERSED_REQUIRES_LINKED_DI("Pure parallel dispersed exposures require a direct image association."),
  NIRISS_WFSS_PURE_PARALLEL_FILTER_WARNING("It is recommended that the linked GRISM exposure filters match the direct image filter."),
  NIRCAM_WFSS_PURE_PARALLEL_MODULE_MISMATCH("A linked GRISM exposure uses a module that does not match the module selection for this DIRECT Image."),

  MIRI_WFSS_PURE_PARALLEL_DIRECT_ASSOCIATIONS("Pure parallel direct image observations must be linked with at least one WFSS observation in the same observation folder."),
  MIRI_WFSS_PURE_PARALLEL_FILTER_WARNING("It is recommended that the linked WFSS exposure filters match the direct image filter."),
  MIRI_WFSS_PURE_PARALLEL_SEQUENCE("MIRI WFSS pure parallel proposals must include a DIRECT image"),
  SURVEY_CATEGORY_LEGAL_TEMPLATES(
          "MIRI MRS and NIRSpec MOS observations are not allowed for Survey-category programs.",
          "Due to scheduling challenges with MIRI MRS and NIRSpec MOS observations they are not allowed for Survey-category programs."),

  SURVEY_SPECIAL_REQUIREMENTS("%s is not allowed with Survey category programs"),
  /**
   * The summary takes the file name and the expected pattern. The explanation's angle-bracket
   * fields are literal text.
   */
  MSA_MASKING_FILE_INVALID_NAME(
          "The mask file name %s does not match %s",
          "Test mask files is t<m>NRSQ<n>S1_<xyz>.<ext> for 171 side masks and t<m>NRSQ<n>S3_<xyz>.<ext> for 365 side masks,\n" +
                  "where <m> indicates a test identification number, <n> indicates a quadrant number (1-4), <xyz> is a three-digit\n" +
                  "zero-padded version number and <ext> is 'zro' or 'tri'.\n" +
                  "Examples of OSS test mask file names include t1NRSQ2S3_010.zro and t2NRSQ4S1_007.tri."),

  MSA_MASKING_FILE_REQUIRES_ONE_QUADRANT("NirSpec MSA Masking with one or more files requires the use of a single quadrant."),

  MSA_MASKING_FILES_MUST_BE_DISTINCT("When using two masking files they must not have the same name."),

  /**
   * The text uses ordinary %d (arguments 1 and 2) and the explanation uses %3$d and %4$d, so one
   * four-integer list fills both. For example, (5, 3, 10, 8) gives "Integrations/Exp 5 is too
   * large. The legal range is 1 to 3", and the explanation reports total 10 against maximum 8.
   */
  SUPERSTRIPE_INTEGRATION_OVER_MAX(
          "Integrations/Exp %d is too large. The legal range is 1 to %d",
          "The total number of integrations %3$d (including multiple integrations of superstripe subarray) " +
                  "exceeds the maximum allowed value of %4$d."),

  /**
   * The %s is the response-time threshold, formatted by the caller.
   */
  TOO_NO_ULTRA_DISRUPTIVE_CARRY_OVER("A response time less than %s is significantly disruptive to the scheduling process and is not allowed as a Carry-Over ToO."),

  TOO_NO_CARRY_OVER_FUTURE_CYCLES(
          "Programs requesting time in future cycles may not contain Carry-Over ToO's",
          "Due to scheduling challenges with MIRI MRS and NIRSpec MOS observations they are not allowed for Survey-category programs."),

  REORDER_SEQUENCE_FORMAT("Observations should be specified by their numbers, separated by commas."),
  /**
   * The %s echoes the offending entries. The members check on the next constant uses the same
   * single argument.
   */
  REORDER_SEQUENCE_REPEAT("Reordering specification cannot contain repeats. (%s)"),
  REORDER_SEQUENCE_MEMBERS("Observations for reordering must be selected above. (%s)"),
  REORDER_SEQUENCE_NO_OP("This reordering does not change the original order."),

  /**
   * %1$d is the integral count of far objects used by the text. %2$s is the center reference
   * position used by the explanation. The same two-argument list fills both.
   */
  MSA_CATALOG_LIMIT(
          "The imported catalog contains %1$d object(s) that are above 60 arcmin from center. " +
                  "The spatial extent of the catalog should be reduced so that no object(s) is more than 60 arcmin from " +
                  "the center reference position. ",
          "The following object(s) are more than 60 arcmin from the center reference position %2$s"),

  /**
   * The text uses argument 1, a short visit summary, and the explanation uses argument 2, the full
   * visit list, so callers pass both.
   */
  VALIDATE_LINKS_AND_SCHEDULABILITY(
          "This link will be ignored by the scheduling system for %1$s.",
          "This link will be ignored by the scheduling system for following visits:\n\n" +
                  "%2$s\n\n" +
                  "as FAILED, SKIPPED and WITHDRAWN visits are ignored when scheduling linked visits."),

  /**
   * The summary takes the specified version. The explanation takes it again as argument 1 and the
   * minimum supported version as argument 2.
   */
  UNSUPPORTED_OSS_VERSION(
          "OSS version %s was specified, which has been deprecated.",
          "OSS version %s was specified, which has been deprecated. The minimum supported version is %s."),

  UNSUPPORTED_PPSDB_VERSION(
          "PPSDB version %s was specified, which has been deprecated.",
          "PPSDB version %s was specified, which has been deprecated. The minimum supported version is %s."),

  /**
   * Neither template has placeholders. The quoted link name is literal text.
   */
  NO_PERSISTENCE_BUFFER_OBSERVATION(
          "An Observation with Persistence Risk special requirement should have a NIRCam Dark Observation linked to come after it as a residual persistence check.",
          "A residual persistence check NIRCam dark observation should be linked with this observation using an 'After By' link and this " +
                  "link should have the 'exclusive use of instrument' enabled."),

  TOO_LONG_TERM_MONITORING_ERROR("Programs requesting Future Cycles may not contain a Disruptive Target of Opportunity."),
  /**
   * Both %.1f need floating-point values: the given limit, then the bound. For example, (12.34,
   * 15.0) gives "12.3 is too bright. The bright limit must be 15.0 or fainter."
   */
  TOO_BRIGHT("%.1f is too bright. The bright limit must be %.1f or fainter."),
  TOO_FAINT("%.1f is too faint. The faint limit must be %.1f or brighter."),
  /**
   * The %s is placed directly before "is" with no space, so any text the caller inserts must end
   * with its own space.
   */
  MSA_SELECT_ANGEL_CHANGE_TTRB_WARNING("This MSA selected angle change %sis likely to impact scheduling and requires TTRB approval."),
  TOO_STRAT_END_RESPONSE_TIME("Difference between the minimum response time and the maximum response time should not be less than 1 day."),

  /**
   * Three %s in order: the disruptive threshold, the significantly-disruptive threshold, and the
   * added overhead.
   */
  TOO_DISRUPTIVE_LONG_WARNING(
          "A response time less than %s is considered disruptive to the scheduling process.  Only a limited number of disruptive ToOs will be accepted.  " +
                  "A response time less than %s is significantly disruptive to the scheduling process.  In this case, an additional direct scheduling overhead of %s will be added to the total time calculated for the observation."),

  /**
   * The threshold first, then the overhead added to the observation.
   */
  TOO_ULTRADISRUPTIVE_SHORT_WARNING(
          "Response time < %s is significantly disruptive to the scheduling process. An additional direct scheduling overhead of %s will be added to the total time calculated for the observation."),

  TOO_DISRUPTIVE_SHORT_WARNING("Response time < %s is disruptive to the scheduling process. Only a limited number of disruptive ToOs will be accepted."),
  /**
   * The semicolon after this constant ends the constant list. Fields and constructors follow.
   */
  TOO_DD_DISALLOWED(
          "Target of Opportunity is not allowed with DD (Director's Discretionary) proposals.",
          "Target of Opportunity special requirements may not be used with Director's Discretionary (DD) proposals. " +
                  "DD proposals are awarded at the Director's discretion for specific, well-defined science goals and do not support target of opportunity scheduling.");

  /**
   * Holds one formatter for each constant defined here: CollectionFormatter.DEFAULT, or
   * OR_SEPARATED for GROUPSCHECK. It is wrapped so that callers of getFormatters cannot add or
   * replace entries.
   */
  private final List<CollectionFormatter> fCollectionFormatters;
  /**
   * This is a format template for String.format and is rendered again on each getExplanation call.
   * For one-string constants it holds the same string as fText.
   */
  private final String fExplanation;
  /**
   * This is the short format template used by getText. Its placeholder count and types define what
   * arguments callers must pass.
   */
  private final String fText;
  /**
   * This holds an immutable set from Set.of. It is empty for every constant except
   * OVER_ALLOCATED_TIME.
   */
  private final Set<DiagnosticFlag> fDiagnosticFlags;

  /**
   * For a lone String argument, Java picks this fixed-arity constructor over the DiagnosticFlag
   * varargs one. Both templates then receive the same string, and the formatter list gets the
   * single DEFAULT entry.
   */
  JwstDiagnosticText(String iTextAndExplanation) {
    this(iTextAndExplanation, iTextAndExplanation, CollectionFormatter.DEFAULT);
  }

  /**
   * This is reached only when flags follow the string. The text is duplicated as the explanation,
   * and the flags are forwarded as an array ahead of the DEFAULT formatter.
   */
  JwstDiagnosticText(String iTextAndExplanation, DiagnosticFlag... iFlags) {
    this(iTextAndExplanation, iTextAndExplanation, iFlags, CollectionFormatter.DEFAULT);
  }

  /**
   * This separates the summary from the explanation and gives the constant no flags and the
   * DEFAULT formatter.
   */
  JwstDiagnosticText(String iText, String iExplanation) {
    this(iText, iExplanation, CollectionFormatter.DEFAULT);
  }

  /**
   * An empty DiagnosticFlag array stands for "no flags", so Set.of yields an empty set in the
   * canonical constructor.
   */
  JwstDiagnosticText(String iText, String iExplanation, CollectionFormatter... iFormatters) {
    this(iText, iExplanation, new DiagnosticFlag[0], iFormatters);
  }

  /**
   * Every other constructor funnels here, so these four assignments are the single place where a
   * constant's state is set.
   */
  JwstDiagnosticText(String iText, String iExplanation, DiagnosticFlag[] iFlags, CollectionFormatter... iFormatters) {
    // Arrays.asList wraps the varargs array without resizing, and unmodifiableList makes set or
    // add through the returned list throw UnsupportedOperationException.
    fCollectionFormatters = Collections.unmodifiableList(Arrays.asList(iFormatters));
    fExplanation = iExplanation;
    fText = iText;
    // Set.of throws IllegalArgumentException on a duplicate flag and NullPointerException on a
    // null element. During enum initialization, either would fail class loading with
    // ExceptionInInitializerError.
    fDiagnosticFlags = Set.of(iFlags);
  }

  /**
   * This is static because enum constant arguments are evaluated before any instance exists. It
   * reads only string literals, so it does not depend on the enum's own static initialization
   * order. The three exposure-time constants each call it and receive equal strings.
   */
  private static String makeExpTimeExplanation() {
    // Guava's Joiner puts a newline between the seven fragments, giving seven lines. Most
    // fragments end with a space, so most lines keep a trailing space. The result has no '%', so
    // formatting it leaves it unchanged.
    return Joiner.on('\n').join(
            "In most cases, the exposure parameters (such as Groups/Int and Integrations/Exp) ",
            "do not have their own individual limits. However, APT will check the total duration of each exposure ",
            "(photon collecting time plus exposure readout overheads) against the maximum time allowed between required ",
            "High Gain Antenna repositioning.  Since an HGA move may induce jitter that can affect science quality, ",
            "an error is generated in most cases. The exception is for Observations with the Time Series Observation ",
            "Special Requirement and NIRISS Aperture Masking Interferometry, for which APT will generate a warning ",
            "to give the users the option of tolerating the possibility of a High Gain Antenna move."
    );
  }

  @Override
  public List<CollectionFormatter> getFormatters() {
    // The returned list is the read-only view built in the constructor, shared by all callers.
    return fCollectionFormatters;
  }

  @Override
  public String getExplanation(Object... preformat) {
    // The template is formatted on each call with the default locale. Too few arguments for its
    // specifiers throw MissingFormatArgumentException, extra arguments are ignored, and a wrong
    // type for %d or %f throws IllegalFormatConversionException.
    return String.format(fExplanation, preformat);
  }

  @Override
  public String getText(Object... preformat) {
    // This works independently of getExplanation, so a constant whose two templates need different
    // arguments can be called with a different list here.
    return String.format(fText, preformat);
  }

  @Override
  public Set<DiagnosticFlag> getFlags() {
    // This returns the immutable set built with Set.of, so attempts to change it throw
    // UnsupportedOperationException.
    return fDiagnosticFlags;
  }

  /**
   * The flag holder is a separate nested class, so AUTO_WAIVABLE is initialized when Flags is
   * first used. That lets OVER_ALLOCATED_TIME refer to it while the enum constants are still being
   * created.
   */
  public static class Flags {
    /**
     * This is a single shared instance. OVER_ALLOCATED_TIME stores this same object in its flag
     * set.
     */
    public static final DiagnosticFlag AUTO_WAIVABLE = new DiagnosticFlag("AUTO_WAIVABLE");
  }
}
