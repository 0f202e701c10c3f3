/*
 * Holds observing limits read once from an XML element. The constructor looks up each tag by name
 * through the getters inherited from XmlReadSupport and stores the result in a final field, so an
 * instance never changes after construction. Fields filled by the int getter are int, and the rest
 * are double. The two private three-argument overloads wrap the same getters and return a
 * caller-supplied value when the lookup throws IllegalStateException.
 */
package edu.belsavel.jwst.prd;

import edu.belsavel.util.XmlReadSupport;

import org.w3c.dom.Element;

public class ObservingLimitations extends XmlReadSupport {

  /**
   * Each field below gets its value from one tag in the constructor. Field names and tag names do
   * not always match, so check the tag string in the constructor before relying on a field's
   * meaning.
   */
  public final double fMaxExposureTime;
  public final double fMiriMaxExposureTime;
  public final double fTsoMaxExposureDuration;

  public final double fTsoMaxVisitDuration;
  public final double fTsoMaxNonIntDuration;

  public final double fMaxVisitTime;
  public final int fNircamPilMaxVisitDuration;
  public final double fMaximumObservationDuration;
  public final double fMinimumTimingWindowWithoutOverhead;
  public final double fMinimumTooResponseTimeWithoutOverhead;
  public final double fTooDisruptiveTriggerTime;
  public final double fMinimumTooResponseTime;
  public final double fMaximumNonInterruptibleTime;
  public final int fMaximumLinkSet;
  public final double fMinimumSchedulingWindow;
  public final double fMaxAcqDistance;
  public final double fRealtimeNormalContactDuration;
  public final double fRealtimeMaximumContactDuration;
  public final int fNirspecLineLampMaximumOnTime;
  public final int fNirspecCalLampMaximumOnTime;
  public final double fMovingTargetSplittingDistance;
  public final double fDataVolumeIdPlusAcqOverhead;
  public final double fDataRateFineGuideOverhead;
  public final double fDataRateTrackOverhead;
  public final double fDataVolumePacketizationOverheadFactor;
  public final int fMiriReadoutSettlingDuration;
  public final int fMaxNumFramesPerExposure;
  public final int fNircamCoronMaxIntegrationDuration;
  /**
   * These six fields have package access, unlike the public ones above, so only classes in this
   * package can read them.
   */
  final int fDataVolumeExcessLower;
  final int fDataVolumeExcessMiddle;
  final int fDataVolumeExcessUpper;
  final double fSustainableDownlinkRate;
  final int fMiriMaxLampOnDurationSingle;
  final int fMiriMaxLampOnDurationDual;

  /**
   * No default is passed to any lookup here. Whatever the inherited two-argument getter does for
   * an absent or unreadable tag therefore applies directly during construction.
   */
  public ObservingLimitations(Element iXml) {
    this.fMaxExposureTime = getDoubleValue(iXml, "max_exposure_duration");
    // This field is filled from the tag max_integration_duration_miri, an integration limit, and
    // not from max_exposure_duration.
    this.fMiriMaxExposureTime = getDoubleValue(iXml, "max_integration_duration_miri");

    this.fTsoMaxExposureDuration = getDoubleValue(iXml, "max_exposure_duration_time_series");

    this.fTsoMaxVisitDuration = getDoubleValue(iXml, "max_visit_duration_time_series");
    this.fTsoMaxNonIntDuration = getDoubleValue(iXml, "max_non_interruptible_duration_time_series");

    this.fMaxVisitTime = getDoubleValue(iXml, "max_visit_duration");
    // This value is read with the int getter, unlike the other visit-duration fields, which are
    // doubles.
    this.fNircamPilMaxVisitDuration = getIntValue(iXml, "max_visit_duration_nircam_pil");
    this.fMaximumObservationDuration = getDoubleValue(iXml, "max_observation_duration");
    this.fMinimumTimingWindowWithoutOverhead = getDoubleValue(iXml, "min_timing_window_without_overhead");
    this.fMinimumTooResponseTimeWithoutOverhead = getDoubleValue(iXml, "min_too_response_time_without_overhead");
    this.fTooDisruptiveTriggerTime = getDoubleValue(iXml, "too_disruptive_trigger_duration");
    this.fMinimumTooResponseTime = getDoubleValue(iXml, "min_too_response_time");
    this.fMaximumNonInterruptibleTime = getDoubleValue(iXml, "max_non_interruptible_duration");
    this.fMaximumLinkSet = getIntValue(iXml, "max_link_set");
    this.fMinimumSchedulingWindow = getDoubleValue(iXml, "min_scheduling_window");
    this.fMaxAcqDistance = getDoubleValue(iXml, "max_acq_distance");
    this.fRealtimeNormalContactDuration = getDoubleValue(iXml, "realtime_normal_contact_duration");
    this.fRealtimeMaximumContactDuration = getDoubleValue(iXml, "realtime_max_contact_duration");

    this.fNirspecLineLampMaximumOnTime = getIntValue(iXml, "max_lamp_on_duration_nirspec_line");
    this.fNirspecCalLampMaximumOnTime = getIntValue(iXml, "max_lamp_on_duration_nirspec_calibration");
    this.fMovingTargetSplittingDistance = getDoubleValue(iXml, "moving_target_splitting_distance");
    this.fDataVolumeIdPlusAcqOverhead = getDoubleValue(iXml, "data_volume_id_plus_acq_overhead");
    this.fDataRateFineGuideOverhead = getDoubleValue(iXml, "data_rate_fine_guide_overhead");
    this.fDataRateTrackOverhead = getDoubleValue(iXml, "data_rate_track_overhead");
    this.fDataVolumePacketizationOverheadFactor = getDoubleValue(iXml, "data_volume_packetization_overhead_factor");
    this.fMiriReadoutSettlingDuration = getIntValue(iXml, "miri_readout_settling_duration");

    // The field named per exposure takes its value from the tag max_total_frames.
    this.fMaxNumFramesPerExposure = getIntValue(iXml, "max_total_frames");

    this.fDataVolumeExcessLower = getIntValue(iXml, "data_volume_excess_lower_threshold");

    this.fDataVolumeExcessMiddle = getIntValue(iXml, "data_volume_excess_middle_threshold");

    this.fDataVolumeExcessUpper = getIntValue(iXml, "data_volume_excess_upper_threshold");

    this.fSustainableDownlinkRate = getDoubleValue(iXml, "sustainable_downlink_rate");

    // These three lines omit this. but still assign final fields. Every final field must be
    // assigned exactly once before the constructor ends, so removing or repeating one of these
    // lines will not compile.
    fMiriMaxLampOnDurationSingle = getIntValue(iXml, "max_lamp_on_duration_miri_single");
    fMiriMaxLampOnDurationDual = getIntValue(iXml, "max_lamp_on_duration_miri_dual");
    fNircamCoronMaxIntegrationDuration = getIntValue(iXml, "max_integration_duration_nircam_coron");
  }

  /**
   * Returns the inherited lookup's result, or iDefault if that lookup throws
   * IllegalStateException. Any other exception still propagates to the caller.
   */
  private int getIntValue(Element iXml, String iTag, int iDefault) {
    try {
      return getIntValue(iXml, iTag);
    } catch (IllegalStateException ex) {
      return iDefault;
    }
  }


  /**
   * Same fallback as the int overload, for doubles. With iDefault 0.0, an IllegalStateException
   * from the lookup yields 0.0 instead of aborting construction.
   */
  private double getDoubleValue(Element iXml, String iTag, double iDefault) {
    try {
      return getDoubleValue(iXml, iTag);
    } catch (IllegalStateException ex) {
      return iDefault;
    }
  }

}
