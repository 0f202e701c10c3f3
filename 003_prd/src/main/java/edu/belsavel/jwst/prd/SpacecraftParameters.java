/*
 * Holds spacecraft slew, wait, guide-star acquisition, data-rate and moving-target limits read
 * from an XML element. The constructor reads each tag once through XmlReadSupport's int or double
 * getter into a final field with package access. The values are fixed after construction and
 * visible only within this package. A private overload adds a fallback value for int lookups.
 */
package edu.belsavel.jwst.prd;

import edu.belsavel.util.XmlReadSupport;

import org.w3c.dom.Element;

class SpacecraftParameters extends XmlReadSupport {

  /**
   * Int fields use the int getter and double fields use the double getter. Changing a field's type
   * means changing its getter call in the constructor as well.
   */
  final int fInitialSlewDuration;
  final double fVisitSlewWaitTime;
  final double fVisitSlewPrePadDuration;
  final double fVisitSlewPostPadDuration;
  final double fSAMWaitTime;
  final double fFSMWaitTime;
  final double fFSMDIstance;
  final double fMaxDataVolumeMB;
  final int fMaximumNumberOfScas;
  final int fMaximumNumberOfParallelInstruments;
  final int fMovingTargetGsReacqOverhead;
  final int fMovingTargetVisitOverhead;
  final double fSamOverheadDuration;
  final double fSamCoarseOverheadDuration;
  final int fGsReacqFineGuideDuration;
  final int fGsAcqAttemptDurationLargeSlew;
  final int fGsAcqAttemptDurationSmallSlew;
  final int fGsAcqAttemptDurationCrowdedField;
  final int fGsAcqAttemptDurationMovingTarget;
  final double fMaxMovingTargetVelocity;
  final double fMaxMovingTargetScienceVelocity;
  final double fMaxMovingTargetSurveyVelocity;
  final double fMaxCombinedDataRate;
  final double fMaxPrimeDataRate;
  final int fWorstCaseSlewDuration;
  final int fMaxCoarsePostSamDuration;

  /**
   * No lookup here passes a default, so the inherited getter alone decides what happens when a tag
   * is absent. The fallback overload below is not involved.
   */
  SpacecraftParameters(Element iXml) {
    this.fInitialSlewDuration = getIntValue(iXml, "initial_slew_duration");
    this.fVisitSlewWaitTime = getDoubleValue(iXml, "visit_slew_wait_duration");
    this.fVisitSlewPrePadDuration = getDoubleValue(iXml, "slew_pre_pad");
    this.fVisitSlewPostPadDuration = getDoubleValue(iXml, "slew_post_pad");
    this.fSAMWaitTime = getDoubleValue(iXml, "sam_wait_duration");
    this.fFSMWaitTime = getDoubleValue(iXml, "fsm_wait_duration");
    // The tag fsm_distance fills the field spelled fFSMDIstance, with a capital I. Any reference
    // to the field must use that exact spelling.
    this.fFSMDIstance = getDoubleValue(iXml, "fsm_distance");
    this.fMaxDataVolumeMB = getDoubleValue(iXml, "max_data_volume");
    this.fMaximumNumberOfScas = getIntValue(iXml, "maximum_number_of_scas");
    this.fMaximumNumberOfParallelInstruments = getIntValue(iXml, "max_number_of_parallel_instruments");
    this.fMovingTargetGsReacqOverhead = getIntValue(iXml, "moving_target_guide_star_reacq_overhead");
    this.fMovingTargetVisitOverhead = getIntValue(iXml, "moving_target_visit_overhead");
    this.fSamOverheadDuration = getDoubleValue(iXml, "sam_overhead_duration");
    this.fSamCoarseOverheadDuration = getDoubleValue(iXml, "sam_coarse_overhead_duration");
    this.fGsReacqFineGuideDuration = getIntValue(iXml, "gs_reacq_fineguide_duration");
    this.fGsAcqAttemptDurationLargeSlew = getIntValue(iXml, "gs_acq_attempt_duration_for_large_slew");
    this.fGsAcqAttemptDurationSmallSlew = getIntValue(iXml, "gs_acq_attempt_duration_for_small_slew");
    this.fGsAcqAttemptDurationCrowdedField = getIntValue(iXml, "gs_acq_attempt_duration_crowded_field");
    // This value comes from the tag mt_gs_acq_attempt_duration, which does not follow the
    // gs_acq_attempt_duration naming of the three lines above.
    this.fGsAcqAttemptDurationMovingTarget = getIntValue(iXml, "mt_gs_acq_attempt_duration");
    this.fMaxMovingTargetVelocity = getDoubleValue(iXml, "max_moving_target_velocity");
    this.fMaxMovingTargetScienceVelocity = getDoubleValue(iXml, "max_moving_target_science_velocity");
    this.fMaxMovingTargetSurveyVelocity = getDoubleValue(iXml, "max_moving_target_survey_velocity");
    this.fMaxCombinedDataRate = getDoubleValue(iXml, "max_combined_data_rate");
    this.fMaxPrimeDataRate = getDoubleValue(iXml, "max_prime_data_rate");
    this.fWorstCaseSlewDuration = getIntValue(iXml, "worst_case_slew_duration");
    // The tag name puts the words in a different order from the field name:
    // max_post_coarse_sam_duration.
    this.fMaxCoarsePostSamDuration = getIntValue(iXml, "max_post_coarse_sam_duration");
  }

  /**
   * Returns the inherited int lookup, or iDefault when that lookup throws IllegalStateException.
   * Other exceptions are not caught.
   */
  private int getIntValue(Element iXml, String iTag, int iDefault) {
    try {
      return getIntValue(iXml, iTag);
    } catch (IllegalStateException ex) {
      return iDefault;
    }
  }

}
