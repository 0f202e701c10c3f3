package edu.belsavel.jwst.apt.model.timing;

/**
 * Enum constants satisfy name() through Enum.name(), which differs from getName(), the display
 * label.
 */
public interface ActivityType {
  String getName();

  String getLabel();
  String name();

  enum SequenceActivityType implements ActivityType {
    // This section stores sequence types
    OBSERVATION("Observation"),
    FILTER("Filter"),
    POINTING("Exposure"),
    /**
     * TA_POINTING and TA_POINTING_SECONDARY share a label, so compare constants rather than
     * labels.
     */
    TA_POINTING("TA Exposure"),
    TA_POINTING_SECONDARY("TA Exposure"),
    INITIAL_OVERHEADS("Visit Overhead"),
    VISIT_OVERHEADS("Visit Overheads"),
    VISIT("Visit"),
    COORD_PARALLEL("Parallel"),
    PARALLEL_SLOT("Parallel Slot"),
    PURE_PARALLEL("Pure Parallel");

    private final String fLabel;

    SequenceActivityType(String iName) {
      fLabel = iName;
    }

    @Override
    public String getName() {
      return fLabel;
    }

    @Override
    public String getLabel() {
      return fLabel;
    }
  }

  enum AtomicActivityType implements ActivityType {
    // These are the "low-level" activity types

    // The movement of an optical element, e.g. a filter mech or MSA correction
    MECH("Mechanism Move"),

    // The actual change in photons on the detector for a TA or science exposure
    SCIENCE("Exposing Duration"),

    /**
     * VISIT_OVERHEADS and PARALLEL_SLOT also exist in SequenceActivityType with the same labels,
     * but they are different constants and never == across the enums.
     */
    VISIT_OVERHEADS("Visit Overheads"),

    // Various overhead durations
    GS_ACQ("Guide Star Acquisition"),
    TA_LOCATE("Target Locate"),
    VISIT_SLEW("Visit Slew"),
    MSA("MSA Change"),
    IRS2("IRS2"),
    EXPOSURE_OVERHEAD("Exposure Overhead"),
    OSS("OSS Overhead"),
    SAM("SAM"),
    MOVING_TARGET_OVERHEAD("Moving Target Overhead"),

    PARALLEL_SLOT("Parallel Slot");

    private final String fLabel;

    AtomicActivityType(String iName) {
      fLabel = iName;
    }

    @Override
    public String getName() {
      return fLabel;
    }

    @Override
    public String getLabel() {
      return fLabel;
    }
  }

  enum ActivityCategory {
    TA,

    MSATA,

    MIRITA2,

    SCIENCE
  }
}
