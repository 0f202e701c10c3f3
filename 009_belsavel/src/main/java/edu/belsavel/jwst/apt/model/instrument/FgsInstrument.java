/*
 * Models the FGS as a single non-science instrument. Creating its one instance registers every
 * FgsTemplateFactory with the shared factory map. Its nested enums list the detectors, subarrays,
 * readout patterns and calibration types. Subarray sizes and timings are not stored here; each
 * call looks them up in the PRD manager by subarray name and project.
 */
package edu.belsavel.jwst.apt.model.instrument;

import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.FgsTemplateFactory;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstSubarray;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactoryMap;

import java.util.Arrays;
import java.util.List;

public class FgsInstrument extends JwstInstrument {

  /**
   * Built once during class initialization; the private constructor leaves getInstance as the only
   * way to reach it.
   */
  private static final FgsInstrument FGS_INSTRUMENT = new FgsInstrument();
  /**
   * A fixed-size list of length zero, matching FgsFilter, which declares no constants.
   */
  private static final List<FgsFilter> ACQ_FILTERS = Arrays.asList();
  private static final PrdManager sPrd = PrdManager.getInstance();

  private FgsInstrument() {
    super("FGS", false);
  }

  public static FgsInstrument getInstance() {
    return FGS_INSTRUMENT;
  }

  @Override
  public List<FgsFilter> getAcqFilters() { return ACQ_FILTERS; }

  @Override
  public double computeOverheadTime() {
    // Required abstract method but not used for FGS
    throw new UnsupportedOperationException();
  }

  @Override
  protected void registerTemplates() {
    for (FgsTemplateFactory iFactory : FgsTemplateFactory.values()) {
      JwstTemplateFactoryMap.registerFactoriesForInstrument(this, iFactory);
    }
  }

  public enum FgsDetector {

    GUIDER1(),
    GUIDER2()

  }

  public enum FgsFilter implements JwstFilter {

    /**
     * The lone semicolon gives the enum no constants, so FgsFilter.values() is empty.
     */
    ;

  }

  public enum FgsSubarray implements JwstSubarray<FgsReadoutPattern> {

    FULL, SUB128LL(), SUB128DIAG(), SUB128CNTR(), SUB32LL(), SUB32DIAG(), SUB32CNTR(), SUB8LL(),
    SUB8DIAG(), SUB8CNTR();

    /**
     * Pixel count is the PRD row count times the PRD column count for this subarray's constant
     * name; none of the FGS lookups use the readout pattern argument.
     */
    @Override
    public int getNumberOfPixels(FgsReadoutPattern iReadPattern, Project iOss) {
      return sPrd.getFgsRows(toString(), iOss) * sPrd.getFgsColumns(toString(), iOss);
    }

    @Override
    public double getFrameReadTime(FgsReadoutPattern iReadPattern, Project iOss) {
      return sPrd.getFgsFrameReadTime(toString(), iOss);
    }

    @Override
    public int getNumberOfBackgroundRowResets(Project iOss) {
      return sPrd.getFgsNumResetRows(toString(), iOss);
    }

    @Override
    public int getNumberOfOutputs(FgsReadoutPattern iReadPattern, Project iOss) {
      return sPrd.getFgsNumOutputs(toString(), iOss);
    }

    @Override
    public String getInstrument() {
      return "FGS";
    }

    @Override
    public String getSubarrayName() {
      return name();
    }

  }

  public enum FgsReadoutPattern implements JwstReadoutPattern {

    /**
     * Each pattern carries a fixed data mode ID that getDataModeId returns, e.g. FGSRAPID gives
     * 85.
     */
    FGS(86), FGSRAPID(85), FGS60(80), FGS840(81), FGS8370(82);

    private FgsReadoutPattern(int iDataModeID) {
      fDataModeID = iDataModeID;
    }

    @Override
    public int getDataModeId() {
      return fDataModeID;
    }

    private final int fDataModeID;
  }


  public enum FgsCalibrationType {

    FULLONLY, WITHSUBARRAYS;

  }


}
