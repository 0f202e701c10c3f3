/*
 * Models MIRI as a single science instrument whose construction registers every
 * MiriTemplateFactory with the shared factory map. Nested enums model the filter wheel, subarrays,
 * readout patterns, and coronagraph mask and filter pairings. Others hold the display labels for
 * lamp use, wavelength settings, channels and grating wheel options. Pixel counts, frame times and
 * output counts are looked up in the PRD manager by subarray and pattern name, with fixed
 * fallbacks when a pairing is not valid.
 */
package edu.belsavel.jwst.apt.model.instrument;

import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstSubarray;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactoryMap;
import edu.belsavel.jwst.apt.model.template.MiriTemplateFactory;
import edu.belsavel.jwst.prd.Filter;

import java.util.Arrays;
import java.util.List;

public class MiriInstrument extends JwstInstrument {

  private static final MiriInstrument MIRI_INSTRUMENT = new MiriInstrument();
  /**
   * The four filters offered for target acquisition, returned by getAcqFilters.
   */
  private static final List<MiriFilter> ACQ_FILTERS = Arrays.asList(MiriFilter.F560W, MiriFilter.F1000W,
      MiriFilter.F1500W, MiriFilter.FND);
  /**
   * SHORT_FILTERS and LONG_FILTERS hold nine filters each and between them contain each of the 18
   * MiriFilter constants exactly once.
   */
  private static final List<MiriFilter> SHORT_FILTERS =
      Arrays.asList(MiriFilter.OPAQUE, MiriFilter.FLENS, MiriFilter.F560W, MiriFilter.P750L, MiriFilter.F770W,
          MiriFilter.F1000W, MiriFilter.F1065C, MiriFilter.F1130W, MiriFilter.F1140C);
  private static final List<MiriFilter> LONG_FILTERS =
      Arrays.asList(MiriFilter.F1280W, MiriFilter.FND, MiriFilter.F1500W, MiriFilter.F1550C, MiriFilter.F1800W,
          MiriFilter.F2100W, MiriFilter.F2300C, MiriFilter.F2550W, MiriFilter.F2550WR);
  private static final PrdManager sPrd = PrdManager.getInstance();

  private MiriInstrument() {
    super("MIRI", true);
  }

  public static MiriInstrument getInstance() {
    return MIRI_INSTRUMENT;
  }

  public static List<MiriFilter> getLongFilters() {
    return LONG_FILTERS;
  }

  public static List<MiriFilter> getShortFilters() {
    return SHORT_FILTERS;
  }

  @Override
  public List<MiriFilter> getAcqFilters() { return ACQ_FILTERS; }

  @Override
  public double computeOverheadTime() {
    // Required abstract method but not used for MIRI
    throw new UnsupportedOperationException();
  }

  @Override
  protected void registerTemplates() {
    for (MiriTemplateFactory iFactory : MiriTemplateFactory.values()) {
      JwstTemplateFactoryMap.registerFactoriesForInstrument(this, iFactory);
    }
  }

  public enum MiriDetector {

    IMAGER(),
    MRS(),
    MRSLONG(),
    MRSSHORT(),
    ALL();

  }

  public enum MiriSubarray implements JwstSubarray<MiriReadoutPattern> {

    // Imager subarrays
    FULL, BRIGHTSKY, SUB256, SUB128, SUB64, SUB128_IP(), SUB64_IP,

    // Slit and slitless prism subarrays
    SUBSLIT(), SLITLESSPRISM, SLITLESSPRISM_IP, SLITLESSPRISM_IPS,

    // Coronagraphic subarrays
    MASK1065(), MASK1140, MASK1550,
    MASKLYOT(),

    // MRS subarrays
    MIRIFU_CH1(),
    MIRIFU_CH2(),
    MIRIFU_CH3(),
    MIRIFU_CH4();

    /**
     * Scales the count by 5/4, e.g. 1024 becomes 256 * 5 = 1280. The assert runs only when
     * assertions are enabled and requires a multiple of four, so the division loses nothing.
     */
    private static int addReferencePixels(int iNumPixels) {
      assert iNumPixels % 4 == 0 : "The result should still be an exact int.";
      return (iNumPixels / 4) * 5;
    }

    /**
     * True for all three slitless prism subarrays, including both IP variants.
     */
    public boolean isSlitlessPrism() {
      return this == SLITLESSPRISM || this == SLITLESSPRISM_IPS || this == SLITLESSPRISM_IP;
    }

    /**
     * Multiplies PRD rows by PRD columns for this subarray, then scales the product through
     * addReferencePixels; iReadPattern does not affect the result.
     */
    @Override
    public int getNumberOfPixels(MiriReadoutPattern iReadPattern, Project iOss) {
      return addReferencePixels(sPrd.getMiriRows(name(),
              MiriReadoutPattern.FASTR1.name(), iOss)
              * sPrd.getMiriColumns(name(), MiriReadoutPattern.FASTR1.name(), iOss));
    } //use the FASTR1 value in the prd DB to get the number of pixels

    @Override
    public int getNumberOfBackgroundRowResets(Project iOss) {
      // MIRI doesn't have separate reset rows.
      return 0;
    }

    @Override
    public double getFrameReadTime(MiriReadoutPattern iReadPattern, Project iOss) {
      // A pairing the PRD marks invalid yields 0 instead of a frame time lookup.
      return sPrd.isValidMiriSubarrayReadoutPattern(name(), iReadPattern.name(), iOss) ?
          sPrd.getMiriFrameReadTime(name(), iReadPattern.name(), iOss) : 0;
    }

    @Override
    public int getNumberOfOutputs(MiriReadoutPattern iReadPattern, Project iOss) {
      // Falls back to a single output when the PRD marks the pairing invalid.
      return sPrd.isValidMiriSubarrayReadoutPattern(name(), iReadPattern.name(), iOss) ?
          sPrd.getMiriNumOutputs(name(), iReadPattern.name(), iOss) : 1;
    }

    @Override
    public String getInstrument () {
      return "MIRI";
    }

    @Override
    public String getSubarrayName() {
      return name();
    }

  }

  public enum MiriReadoutPattern implements JwstReadoutPattern {

    /**
     * Data mode IDs run from 0 to 9 in declaration order and are returned by getDataModeId.
     */
    SLOW(0), FAST(1), FASTGRPAVG(2),
    FASTGRPAVG8(3), FASTGRPAVG16(4), FASTGRPAVG32(5), FASTGRPAVG64(6),
    FASTR1(7), SLOWR1(8), FASTR100(9);

    private final int fDataModeID;

    private MiriReadoutPattern(int iDataModeID) {
      fDataModeID = iDataModeID;
    }

    /**
     * Calling equals on the constant makes a null argument return false; plain FAST does not count
     * as a group-average pattern.
     */
    public static boolean isFastGroupAvg(MiriReadoutPattern iPattern) {
      return FASTGRPAVG.equals(iPattern) ||
          FASTGRPAVG8.equals(iPattern) ||
          FASTGRPAVG16.equals(iPattern) ||
          FASTGRPAVG32.equals(iPattern) ||
          FASTGRPAVG64.equals(iPattern);
    }

    /**
     * Both SLOW and SLOWR1 count as slow; null returns false.
     */
    public static boolean isSlow(MiriReadoutPattern iPattern) { return iPattern == SLOW || iPattern == SLOWR1; }

    @Override
    public int getDataModeId() {
      return fDataModeID;
    }

  }

  public enum MiriFilter implements JwstFilter, Filter {

    /**
     * Arguments are center wavelength, bandpass, maximum integrations, wheel position and LAP
     * flag. The wheel positions 0 to 17 are all distinct across the 18 constants, matching the
     * modulus used by distanceTo.
     */
    OPAQUE(0.0, 0.0, 1000, 1, true),
    FLENS(0.0, 0.0, 1000, 10, true),
    F560W(5.6, 1.2, 1000, 9, false),
    F770W(7.7, 2.2, 1000, 12, false),
    F1000W(10.0, 2.0, 1000, 2, false),
    F1065C(10.7, 0.5, 1000, 17, true),
    F1130W(11.3, 0.7, 1000, 3, false),
    F1140C(11.4, 0.6, 1000, 15, true),
    F1280W(12.8, 2.4, 1000, 4, false),
    F1500W(15.0, 3.0, 1000, 6, false),
    F1550C(15.5, 0.8, 1000, 13, true),
    F1800W(18.0, 3.0, 1000, 7, false),
    F2100W(21.0, 5.0, 1000, 8, false),
    F2300C(23.0, 4.6, 1000, 11, true),
    F2550W(25.5, 4.0, 1000, 14, false),
    F2550WR(25.5, 4.0, 1000, 16, true),
    P750L(7.5, 0.0, 1000, 5, true),
    FND(13.0, 10.0, 1000, 0, true);

    private final double centerWave;
    private final double bandpass;
    private final int maxInts;
    private final int wheelPosition;
    private final boolean isLAP;

    MiriFilter(double iCenterWave, double iBandpass, int iMaxInts, int iWheelPosition, boolean iLAP) {
      centerWave = iCenterWave;
      bandpass = iBandpass;
      maxInts = iMaxInts;
      wheelPosition = iWheelPosition;
      isLAP = iLAP;
    }

    public double getCenterWave() { return centerWave;}

    public double getBandpass() { return bandpass; }

    public int getMaxInts() { return maxInts; }

    public boolean isLAP() {
      return isLAP;
    }

    // Shortest number of steps between the two positions on the 18-position wheel, in either direction
    public int distanceTo(MiriFilter iDestination) {
      // Takes the smaller of the forward and backward step counts modulo 18. OPAQUE (1) to F1065C
      // (17): forward is 16, backward is floorMod(-16, 18) = 2, so the result is 2. F560W (9) to
      // FND (0) gives 9 either way.
      return Math.min(Math.floorMod(iDestination.wheelPosition - wheelPosition, 18),
              Math.floorMod(wheelPosition - iDestination.wheelPosition, 18));
    }

  }

  public enum MiriMask {

    /**
     * The leading underscore is needed because a Java identifier cannot start with a digit;
     * toString and getName return the plain 4QPM text.
     */
    _4QPM("4QPM"),
    LYOT("LYOT");

    private final String name;

    MiriMask(String iName) {
      name = iName;
    }

    @Override
    public String toString() {
      return name;
    }

    public String getName() {
      return name;
    }
  }

  public enum MiriCoronFilter {

    /**
     * Each pairing links a mask, the filter used with it and a subarray that only the deprecated
     * getLegacySubarray exposes; toString returns the combo name, which is the mask and filter
     * joined by a slash.
     */
    _4QPMF1065C("4QPM/F1065C", MiriMask._4QPM, MiriFilter.F1065C, MiriSubarray.MASK1065),
    _4QPMF1140C("4QPM/F1140C", MiriMask._4QPM, MiriFilter.F1140C, MiriSubarray.MASK1140),
    _4QPMF1550C("4QPM/F1550C", MiriMask._4QPM, MiriFilter.F1550C, MiriSubarray.MASK1550),
    LYOTF2300C("LYOT/F2300C", MiriMask.LYOT, MiriFilter.F2300C, MiriSubarray.MASKLYOT);

    private final String name;
    private final MiriMask mask;
    private final MiriFilter filter;
    private final MiriSubarray fLegacySubarray;

    MiriCoronFilter(String iComboName, MiriMask iCoron, MiriFilter iFilter,
                    MiriSubarray iSubarray) {
      name = iComboName;
      mask = iCoron;
      filter = iFilter;
      fLegacySubarray = iSubarray;
    }

    public String getComboName() {
      return name;
    }

    public MiriMask getMask() {
      return mask;
    }

    public MiriFilter getFilter() {
      return filter;
    }

    @Deprecated
    public MiriSubarray getLegacySubarray() {
      return fLegacySubarray;
    }

    @Override
    public String toString() {
      return name;
    }

  }

  public enum MiriFlatSuite {

    ALL, PRINCIPAL, ONE;

  }

  public enum MiriLampUse {

    /**
     * Each constant carries the display text that both getName and toString return, e.g.
     * OFF_THEN_ON shows as "OFF THEN ON".
     */
    ON_ONLY("ON ONLY"), OFF_ONLY("OFF ONLY"), OFF_THEN_ON("OFF THEN ON");

    private final String name;

    private MiriLampUse(String iName) {
      name = iName;
    }

    public String getName() {
      return name;
    }

    @Override
    public String toString() { return name; }

  }

  public enum MiriWavelength {

    /**
     * The first argument is the display name used by toString; the second is four comma-separated
     * wavelength ranges, kept as plain text.
     */
    SHORT("SHORT(A)", "4.87-5.82, 7.45-8.90, 11.47-13.67, 17.54-21.10"),
    MEDIUM("MEDIUM(B)", "5.62-6.73, 8.61-10.28, 13.25-15.80, 20.44-24.72"),
    LONG("LONG(C)", "6.49-7.76, 9.94-11.87, 15.30-18.24, 23.84-28.82");

    private final String ranges;
    private String fName;

    MiriWavelength(String iName, String iRanges) {
      ranges = iRanges;
      this.fName = iName;
    }

    public String getRanges() {
      return ranges;
    }

    /**
     * First letter of the constant name, so SHORT, MEDIUM and LONG give "S", "M" and "L".
     */
    public String getShortForm() {
      return name().substring(0, 1);
    }

    @Override
    public String toString() {
      return fName;
    }

  }

  public enum MiriChannel {

    ALL("All MRS"), CHANNEL1("Channel 1"), CHANNEL2("Channel 2"), CHANNEL3("Channel 3"), CHANNEL4("Channel 4"),
    IMAGER("Imager");

    /**
     * Every channel except IMAGER; List.of makes the list unmodifiable.
     */
    public static final List<MiriChannel> NO_IMAGER = List.of(ALL,  CHANNEL1, CHANNEL2, CHANNEL3, CHANNEL4);

    String fName;

    MiriChannel(String iName) {
      this.fName = iName;
    }

    /**
     * Persisted values use the constant name while toString shows the label, e.g. CHANNEL1 is
     * stored as "CHANNEL1" but displayed as "Channel 1".
     */
    public String getDbValue() {
      return name();
    }

    @Override
    public String toString() {
      return fName;
    }

  }

  public enum MiriImagingYesNo {

    YES("Default"), NO("No");

    String fName;

    MiriImagingYesNo(String iName) {
      this.fName = iName;
    }

  }

  public enum MiriCccEndState {  OPEN, CLOSED; }

  public enum MiriTestPattern { NONE, COLUMNS, ROWS, FRAMES, ALL; }

  public enum MiriGratingWheelDirection { FORWARD, REVERSE, NONE; }

  public enum MiriGratingWheelAllowReorder {

    /**
     * toString returns these labels rather than the constant names.
     */
    ALLOW_REORDER("Allow Auto Reorder"),
    DISALLOW_REORDER("Disallow Auto Reorder");

    private String fName;

    MiriGratingWheelAllowReorder(String iName) {
      fName = iName;
    }

    @Override
    public String toString() {
      return fName;
    }

  }

}
