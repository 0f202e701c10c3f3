/*
 * Holds the string constants shared by the special requirement classes: the labels given to their
 * input fields, the display names returned when a requirement is formatted, and group names. The
 * private constructor means the class is only a holder for these constants and is never
 * instantiated.
 */
package edu.belsavel.jwst.apt.model.requirements;

public class JwstSpecialRequirementConstants {
  
  private JwstSpecialRequirementConstants() {}
  
  // Field labels
  public static final String PCS_MODE_FIELD = "PCS Mode";
  /**
   * The date labels become field names. BEFORE_DATE_FIELD labels the single date in
   * BeforeDateRequirement and the end date in BetweenRequirement, and AFTER_DATE_FIELD labels the
   * start date in BetweenRequirement.
   */
  public static final String BETWEEN_FIELD = "Between dates";
  public static final String AFTER_DATE_FIELD = "After date";
  public static final String BEFORE_DATE_FIELD = "Before date";
  public static final String TOO_RESPONSE_FIELD = "Response time";
  public static final String REFERENCE_AXIS_FIELD = "Reference axis";
  public static final String APERTURE_REFERENCE_AXIS = "Aperture";
  public static final String V3_REFERENCE_AXIS = "V3";

  

  // ** Requirement string values (generic constants) that are shared across instruments

  // May only belong on fields associated specifically with a link
  public static final String LINKS = "Links";

  // ** Formatted special requirement string names (all may not be guaranteed to be used)
  public static final String AFTER_OBS_LINK_SR = "After Observation";
  public static final String GROUP_SEQUENCE_OBSERVATIONS_LINK_SR = "Group/Sequence Observations Link"; 
  public static final String SAME_PA_LINK_SR = "Same PA Link";
  public static final String PA_OFFSET_LINK_SR= "PA Offset Link";
  public static final String PA_SR = "PA Range";
  /**
   * These names are what getRequirementNameForFormat returns. For example, BeforeDateRequirement
   * returns BEFORE_DATE_SR and BetweenRequirement returns BETWEEN_SR.
   */
  public static final String AFTER_DATE_SR = "After Date";
  public static final String BEFORE_DATE_SR = "Before Date";
  public static final String BETWEEN_SR = "Between Dates";
  public static final String NONINTERRUPTIBLE_SR = "Non-Interruptible";
  public static final String OFFSET_SR = "Offset";
  public static final String ON_HOLD_SR = "On Hold";
  /**
   * Points at the field label, so the requirement name and its field label are always the same
   * string, and changing PCS_MODE_FIELD renames both.
   */
  public static final String PCS_MODE_SR = PCS_MODE_FIELD;
  /**
   * PHASE_SR and the group constant PHASE hold equal strings, so a string comparison cannot tell a
   * phase requirement name from the phase group name.
   */
  public static final String PHASE_SR = "Phase";
  public static final String SEQUENCE_VISITS_SR = "Sequence Visits";
  public static final String TARGET_OF_OPPORTUNITY_SR = "Target Of Opportunity";
  public static final String DMS_PRIORITY_SR = "DMS Priority";
  public static final String NOPARALLEL_SR = "No Parallel";
  public static final String PARALLEL_SR = "Parallel";
  public static final String REALTIME_SR = "Realtime";
  public static final String GUIDE_STAR_ID_SR = "Guide Star ID";
  public static final String BACKGROUND_NOISE_SR = "Background Noise";
  public static final String GROUP_VISITS_WITHIN_SR = "Group Visits Within";
  public static final String SAME_PA_VISITS = "Visits Same PA";
  public static final String SPECIAL_COMMANDING_SR = "Special Commanding";
  public static final String WAVEFRONT_SENSING_SR = "Wavefront Sensing";
  public static final String REQUIRED_SR = "Required";

// Special requirement group constants
  public static final String PHASE = "Phase";
  public static final String ORIENT = "Orient";

}
