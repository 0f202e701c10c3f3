/*
 * Models the exposing part of a TA or science exposure as one atomic activity. Its total duration
 * divides into photon collection and a readout/reset remainder. Type queries report the photon
 * part under the activity's own type and the remainder under EXPOSURE_OVERHEAD; the tooltip shows
 * both. The split and copy methods build new instances that carry the info and category forward,
 * dividing or keeping the photon-collect time.
 */
package edu.belsavel.jwst.apt.model.timing;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.utilities.Tuple2;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * This type of exposure represents the actual exposure duration for both TA and science exposures
 */
public class ExposingDurationActivity extends Activity.AtomicActivity {

  // Indicates how much of the prime duration should be photon collect.  The remainder are detector resets and readouts.
  private final Duration fPhotonCollectDuration;


  /**
   * The full covering of the exposure is defined as this exposure type.  As a complex atomic activity, it allows for
   * splitting up into multiple activities.
   */
  public ExposingDurationActivity(ActivityType.AtomicActivityType iType, Duration iPrimeDuration, Duration iPhotonCollectDuration, ActivityInfo iInfo, ActivityType.ActivityCategory iTaOrScience) {
    // Callers are expected to pass a photon time no longer than the prime duration; otherwise
    // getReadoutResetDuration turns negative.
    super(iType, iPrimeDuration, iInfo, iTaOrScience);
    fPhotonCollectDuration = iPhotonCollectDuration;

    Cosi.completeInitialization(this, ExposingDurationActivity.class);
  }

  private ExposingDurationActivity(ExposingDurationActivity iOther, Duration iPrime) {
    super(iOther, iPrime);
    fPhotonCollectDuration = iOther.fPhotonCollectDuration;
  }

  private ExposingDurationActivity(ExposingDurationActivity iOther, Duration iDuration, Duration iPhotonCollectDuration) {
    // Builds a fresh SCIENCE-typed activity through the public constructor, reusing the source's
    // info and TA-or-science category. split uses it for both halves.
    this(ActivityType.AtomicActivityType.SCIENCE, iDuration, iPhotonCollectDuration, iOther.getInfo(), iOther.fTaOrScience);
  }

  private ExposingDurationActivity(ExposingDurationActivity iOther, List<Activity> iParallels) {
    // Keeps the photon time while the parent constructor attaches the given parallels.
    super(iOther, iParallels);
    fPhotonCollectDuration = iOther.fPhotonCollectDuration;
  }

  public Duration getPhotonCollectDuration() {
    return fPhotonCollectDuration;
  }

  /**
   * For example, a 100 s exposure with 80 s of photon collection gives 20 s.
   */
  public Duration getReadoutResetDuration() {
    return getDuration().minus(getPhotonCollectDuration());
  }

  @Override
  public Duration getDurationOfType(ActivityType iType, ActivityType.ActivityCategory iTaOrScience) {
    // A null type defers to the parent's accounting. A non-null type matches when it equals this
    // activity's type or is EXPOSURE_OVERHEAD; the category matches when it is null or equal. A
    // match returns the photon part for the own type and the readout part for EXPOSURE_OVERHEAD:
    // with 100 s total and 80 s photon, that is 80 s and 20 s. Anything else gives zero.
    if (iType == null) {
      return super.getDurationOfType(iType, iTaOrScience);
    } else if ((fType == iType || iType == ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD) && (iTaOrScience == null || fTaOrScience == iTaOrScience)) {
      // The readout/reset time counts as exposure overhead
      return iType == ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD ? getReadoutResetDuration() : getPhotonCollectDuration();
    } else {
      return Duration.ZERO;
    }
  }

  @Override
  public Description getDescription() {
    return new Description() {

      @Override
      public String getToolTip(Activity iActivity) {
        // Reads only this activity's own info rather than dispatching through the visitor.
        ActivityInfo lInfo = iActivity.getInfo();

        final StringBuilder lBuilder = new StringBuilder();

        if (!lInfo.getOpticalElements().isEmpty()) {
          lBuilder.append(String.format("Instruments: %s<br/>", getInstrumentNames(lInfo)));
        }

        // Shows the total, then the photon part queried as SCIENCE and the readout/reset part
        // queried as EXPOSURE_OVERHEAD, all in whole seconds.
        lBuilder.append(String.format("%s: %s seconds<br><ul><li>%s: %s seconds</li><li>%s: %s seconds</li></ul>",
                iActivity.getType().getLabel(),
                iActivity.getDuration().toSeconds(),
                "Photon Collect Duration",
                iActivity.getDurationOfType(ActivityType.AtomicActivityType.SCIENCE).toSeconds(),
                "Readout Reset Overhead",
                iActivity.getDurationOfType(ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD).toSeconds()));

        if (!lInfo.getOpticalElements().isEmpty()) {
          lBuilder.append("<ul>");
          lInfo.getOpticalElements().stream().map(ActivityInfo.OpticsInfo::toString)
                  .distinct()
                  .forEach(info -> lBuilder.append(String.format("<li>%s</li>", info)));
          lBuilder.append("</ul>");
        }

        return lBuilder.toString();
      }
    };
  }

  @Override
  public Tuple2<Activity.AtomicActivity, Activity.AtomicActivity> split(Duration iSplitDuration) {
    // Works in whole seconds. With 100 s total, 80 s photon and a 33 s split, the fraction is 0.8
    // and the first half gets 26.4 truncated to 26 s of photon time. The second half gets 67 s
    // total and 54 s photon time. Photon time therefore always sums to the original.
    assert(iSplitDuration.getSeconds() < getDuration().getSeconds());
    final double lPhotonCollectFraction = (double) fPhotonCollectDuration.getSeconds() / getDuration().getSeconds();
    // The (long) cast truncates toward zero, so the first half never gets more than its share of
    // photon time.
    final Duration lFirstPhotonCollect = Duration.ofSeconds((long) (lPhotonCollectFraction * iSplitDuration.getSeconds()));

    ExposingDurationActivity lFirst = new ExposingDurationActivity(this, iSplitDuration, lFirstPhotonCollect);
    ExposingDurationActivity lSecond = new ExposingDurationActivity(this, getDuration().minus(iSplitDuration),
            fPhotonCollectDuration.minus(lFirstPhotonCollect));
    return Tuple2.of(lFirst, lSecond);
  }

  @Override
  public Activity copyWithUpdatedPrimeDuration(Duration iPrimeDuration) {
    // Photon time is kept as is, so only the readout/reset remainder follows the new duration.
    return new ExposingDurationActivity(this, iPrimeDuration);
  }

  @Override
  ExposingDurationActivity copyWithParallels(List<Activity> iParallels, Duration iPrimeDur) {
    // First copies this activity at the new prime duration. Then it attaches the parallels, each
    // rescaled to that same prime duration.
    final ExposingDurationActivity copy = new ExposingDurationActivity(this, iPrimeDur);
    return new ExposingDurationActivity(copy, iParallels.stream().map(par -> par.copyWithUpdatedPrimeDuration(iPrimeDur))
    .collect(Collectors.toList()));
  }
}
