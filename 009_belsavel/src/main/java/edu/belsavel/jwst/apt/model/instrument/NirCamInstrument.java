/*
 * Models the NIRCam instrument as a single shared instrument object with nested enums for its
 * modules, subarrays, cameras, filters, pupils, readout patterns, coronagraph masks and wheels.
 * Subarray queries pass the subarray id and a Project to the shared PrdManager, so pixel counts,
 * frame times and source types come from that data, not from constants here. Filters and pupils
 * register themselves into per-camera sets in their static initializers, and getFilters and
 * getPupils return those sets. Readout patterns come in a four-output enum and a one-output enum
 * that share data-mode ids, so one set of default predicates classifies either. Coronagraph masks
 * tie an acquisition filter, allowed filter lists and per-module subarrays together, and pick the
 * subarray from a module's category.
 */
package edu.belsavel.jwst.apt.model.instrument;

import static com.google.common.base.Preconditions.checkNotNull;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCamera.*;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.*;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.*;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.ModuleType.*;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil.*;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.*;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstSubarray;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactoryMap;
import edu.belsavel.jwst.apt.model.template.NirCamTemplateFactory;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

/**
 * The constructor is private, so NIRCAM_INSTRUMENT is the only instance and getInstance is the way
 * to reach it.
 */
public class NirCamInstrument extends JwstInstrument {
  
  /**
   * Created eagerly when the class initializes, and every getInstance call returns this same
   * object.
   */
  private static final NirCamInstrument NIRCAM_INSTRUMENT = new NirCamInstrument();

  /**
   * Fixed-size list backed by the array. getAcqFilters hands this same list to every caller.
   */
  private static final List<NirCamFilter> ACQ_FILTERS = Arrays.asList(new NirCamFilter[]{NirCamFilter.F210M, NirCamFilter.F335M, NirCamFilter.F405N_F444W});

  /**
   * These are the twelve plain short-camera filters and, below, the twelve plain long-camera
   * filters. Unlike NirCamFilter.getFilters, they include no crossed pupil+filter constants.
   */
  public static final List<NirCamFilter> ENG_SHORT_FILTERS =
      Arrays.asList(F070W, F090W, F115W, F150W, F150W2, WLP4, F200W, F140M, F182M, F210M, F187N, F212N);
  public static final List<NirCamFilter> ENG_LONG_FILTERS =
      Arrays.asList(F277W, F322W2, F356W, F444W, F250M, F300M, F335M, F360M, F410M, F430M, F460M, F480M);

  /**
   * Looked up once, during class initialization, by name from the SIAF data held by PrdManager.
   */
  public static final SiafEntry DEFAULT_APERTURE = PrdManager.getInstance().getSiaf().getByName("NRCALL_FULL");

  //----------------------------------------------------------------------------------------------------
  // Constructor
  //----------------------------------------------------------------------------------------------------

  private static final PrdManager sPrd = PrdManager.getInstance();

  private NirCamInstrument() {
    super("NIRCAM", true);
  }

  public static NirCamInstrument getInstance() {
    return NIRCAM_INSTRUMENT;
  }

  @Override
  public List<NirCamFilter> getAcqFilters() {
    return ACQ_FILTERS;
  }

  /**
   * Target-acquisition subarrays, returned as an unmodifiable list. An add or remove on it throws
   * UnsupportedOperationException.
   */
  public List<NirCamSubarray> getAcqSubarrays() {
    return List.of(NirCamSubarray.SUB32TATS,
                   NirCamSubarray.SUB32TATSGRISM,
                   NirCamSubarray.SUB32TA_DHS);
  }

  @Override
  public double computeOverheadTime() {
    throw new UnsupportedOperationException();
  }

  @Override
  protected void registerTemplates() {
    // Registers every NirCamTemplateFactory constant with this instrument, in the factory enum's
    // declaration order.
    for (NirCamTemplateFactory lFactory : NirCamTemplateFactory.values()) {
      JwstTemplateFactoryMap.registerFactoriesForInstrument(this, lFactory);
    }
  }

  //----------------------------------------------------------------------------------------------------
  // APT Enums
  //----------------------------------------------------------------------------------------------------

  // Marker interface
  public interface NirCamOpticalElement {
  }

  public enum NirCamDarkScienceTemplate {
    Imaging, Coronagraphy, TimeSeries, GrismTimeSeries
  }

  /**
   * Each module carries a detector count and a ModuleType, and getModuleCategory collapses that
   * type into A, B or BOTH.
   */
  public enum NirCamModule {
    A(5, _A), B(5, _B), BOTH(5, _MIXED), ALL(10, _MIXED), ASHORT(4, _A), A1(1, _A), A2(1, _A), A3(1, _A), A4(1, _A), ALONG(1, _A), BSHORT(4, _B), B1(1, _B), B2(1, _B), B3(1, _B), B4(
        1, _B), BLONG(1, _B);

    protected enum ModuleType {
      _A, _B, _MIXED
    }

    ;

    /**
     * Detector count for the selection: 10 for ALL, 5 for A, B and BOTH, 4 for ASHORT and BSHORT,
     * and 1 for each single-detector constant.
     */
    private final int fNumScas;
    private final ModuleType fModuleType;

    NirCamModule(int iNumScas, ModuleType iModuleType) {
      fNumScas = iNumScas;
      fModuleType = iModuleType;
    }

    public int getNumScas() {
      return fNumScas;
    }

    /**
     * Example: A3 has type _A and yields A, BLONG yields B, and both ALL and BOTH (type _MIXED)
     * yield BOTH. NirCamCoronMask.getMatchedSubarray uses this category to choose the module-B
     * subarray.
     */
    public NirCamModule getModuleCategory() {
      switch (fModuleType) {
        case _A:
          return A;
        case _B:
          return B;
        case _MIXED:
          return BOTH;
        default:
          // Reached only if ModuleType gains a constant that has no case above.
          throw new IllegalStateException();
      }
    }
  }

  public enum NirCamReacquisition {
    REACQ, NOREACQ
  }

  /**
   * Every PRD query is keyed by getId, so the id, not the display text, must match what PrdManager
   * knows.
   */
  public enum NirCamSubarray implements JwstSubarray<NirCamReadoutPattern> {
    FULL, FULLP, SUB640, SUB320, SUB160, SUB400P, SUB160P, SUB64P,
    SUBGRISM256, SUBGRISM128, SUBGRISM64,
    /**
     * The four DHS stripe constants show a spectra label through toString. They override getId to
     * return name(), so PRD lookups and getSubarrayName still use the constant name.
     */
    SUB41STRIPE1_DHS {
      @Override
      public String getId() {
        return name();
      }

      @Override
      public String toString() {
        return "SUB41S1_2-SPECTRA";
      }
    }, SUB82STRIPE2_DHS {
      @Override
      public String getId() {
        return name();
      }

      @Override
      public String toString() {
        return "SUB82S2_4-SPECTRA";
      }
    }, SUB164STRIPE4_DHS {
      @Override
      public String getId() {
        return name();
      }

      @Override
      public String toString() {
        return "SUB164S4_8-SPECTRA";
      }
    }, SUB260STRIPE4_DHS {
      @Override
      public String getId() {
        return name();
      }

      @Override
      public String toString() {
        return "SUB260S4_8-SPECTRA";
      }
    }, SUB64FP1A, SUB64FP1B, SUB8FP1A, SUB8FP6A, SUB8FP1B, SUB64FP6A, SUB96DHSPILA, SUB96DHSPILB,
    /**
     * SUBTA128 and SUBTA64 keep the constant name as toString but report a different id. Every PRD
     * query and getSubarrayName for them therefore uses that id.
     */
    SUBTA128 {
      @Override
      public String getId() {
        return "SUBFSA210R";
      }
    }, SUBTA64 {
      @Override
      public String getId() {
        return "SUBFSA335R";
      }
    },
    SUB32TATS, SUB32TATSGRISM, SUB32TA_DHS, SUB640A210R, SUB320A335R, SUB320A430R,
    SUB640ASWB, SUB320ALWB, SUB400X256ALWB,
    SUB640B210R, SUB320B335R, SUB320B430R, SUB640BSWB, SUB320BLWB,
    ;

    public String getId() {
      // For constants without overrides, toString is the constant name, so getId is the name as
      // well.
      return this.toString();
    }

    @Override
    public int getNumberOfPixels(NirCamReadoutPattern iReadPattern, Project iOss) {
      // Rows times columns from PRD for this id and project. For example, an entry of 64 rows and
      // 64 columns gives 4096 pixels.
      return sPrd.getNirCamRows(this.getId(), iOss) * sPrd.getNirCamColumns(this.getId(), iOss);
    }

    @Override
    public double getFrameReadTime(NirCamReadoutPattern iReadPattern, Project iOss) {
      return sPrd.getNirCamFrameReadTime(this.getId(), iOss);
    }

    /**
     * Asks PRD for the frame time with four outputs. getFrameReadTime1Out asks for one output, and
     * getFrameReadTime calls the overload that takes no output count.
     */
    public double getFrameReadTime4Out(Project iOss) {
      return sPrd.getNirCamFrameReadTime(this.getId(), 4, iOss);
    }

    public double getFrameReadTime1Out(Project iOss) {
      return sPrd.getNirCamFrameReadTime(this.getId(), 1, iOss);
    }

    public boolean isPointSource(Project iOss) {
      return sPrd.isNirCamPointSource(this.getId(), iOss);
    }

    public boolean isExtendedSource(Project iOss) {
      return sPrd.isNirCamExtendedSource(this.getId(), iOss);
    }

    public boolean isSubGrism(Project iOss) {
      return sPrd.isNirCamSubGrism(this.getId(), iOss);
    }

    public boolean isAsicStripe(Project iOss) {
      return sPrd.isNirCamAsicStripe(this.getId(), iOss);
    }

    public boolean isDhs(Project iOss) {
      // True only when PRD reports the subarray as both an ASIC stripe and a sub-grism. Each call
      // makes two PRD lookups.
      return (isAsicStripe(iOss) && isSubGrism(iOss));
    }

    @Override
    public int getNumberOfBackgroundRowResets(Project iOss) {
      return sPrd.getNirCamNumResetRows(this.getId(), iOss);
    }

    @Override
    public int getNumberOfOutputs(NirCamReadoutPattern iReadPattern, Project iOss) {
      // The output count is PRD's default for this subarray constant.
      return sPrd.getDefaultNirCamDetectorOutputs(this, iOss);
    }

    @Override
    public String getInstrument() {
      return "NIRCam";
    }

    @Override
    public String getSubarrayName() {
      // Delegates to getId, so any getId override changes the reported subarray name too.
      return this.getId();
    }
  }

  public enum NirCamCamera {
    /**
     * Dither size is 1 for SHORT and 2 for LONG.
     */
    SHORT(1), LONG(2);

    private final int fDitherSize;

    NirCamCamera(int iDitherSize) {
      fDitherSize = iDitherSize;
    }

    public int getDitherSize() {
      return fDitherSize;
    }
  }

  /**
   * Pairs one pupil with one filter on one camera. The label given to the constructor is what
   * toString and getName return.
   */
  public enum NirCamPupilFilter {
    CLEAR_WLP4(CLEAR, WLP4, SHORT, "CLEAR+WLP4"),
    WLP8_F070W(WLP8, F070W, SHORT, "WLP8+F070W"),
    WLP8_F140M(WLP8, F140M, SHORT, "WLP8+F140M"),
    WLP8_F182M(WLP8, F182M, SHORT, "WLP8+F182M"),
    WLP8_F210M(WLP8, F210M, SHORT, "WLP8+F210M"),
    WLP8_F187N(WLP8, F187N, SHORT, "WLP8+F187N"),
    WLP8_F212N(WLP8, F212N, SHORT, "WLP8+F212N"),
    GDHS0_F150W2(GDHS0, F150W2, SHORT, "GDHS0+F150W2"),
    GDHS0_F150W(GDHS0, F150W, SHORT, "GDHS0+F150W"),
    GDHS0_F115W(GDHS0, F115W, SHORT, "GDHS0+F115W"),
    GDHS0_F200W(GDHS0, F200W, SHORT, "GDHS0+F200W"),
    GDHS0_F090W(GDHS0, F090W, SHORT, "GDHS0+F090W"),
    GDHS0_F070W(GDHS0, F070W, SHORT, "GDHS0+F070W"),
    GRISMR_F277W(GRISMR, F277W, LONG, "GRISMR+F277W"),
    GRISMR_F322W2(GRISMR, F322W2, LONG, "GRISMR+F322W2"),
    GRISMR_F356W(GRISMR, F356W, LONG, "GRISMR+F356W"),
    GRISMR_F444W(GRISMR, F444W, LONG, "GRISMR+F444W"),
    ;

    private final NirCamPupil pupil;
    private final NirCamFilter filter;
    private final NirCamCamera cam;
    private final String name;

    NirCamPupilFilter(NirCamPupil iPupil, NirCamFilter iFilter, NirCamCamera iCam, String iName) {
      pupil = iPupil;
      filter = iFilter;
      cam = iCam;
      name = iName;
    }

    @Override
    public String toString() {
      return name;
    }

    public NirCamPupil getPupil() {
      return pupil;
    }

    public NirCamFilter getFilter() {
      return filter;
    }

    public NirCamCamera getCam() {
      return cam;
    }

    public String getName() {
      return name;
    }


  }

  /**
   * Crossed constants store a name of the form "PUPIL+FILTER" and that pupil. Plain constants get
   * CLEAR through the two-argument constructor. The static block below sorts every constant into a
   * per-camera set.
   */
  public enum NirCamFilter implements JwstFilter, NirCamOpticalElement {
    F070W("F070W", SHORT),
    F090W("F090W", SHORT),
    F115W("F115W", SHORT),
    F150W("F150W", SHORT),
    F150W2("F150W2", SHORT),
    WLP4("WLP4", SHORT),
    WLP8_F150W("WLP8+F150W", SHORT, WLP8), WLP8_F200W("WLP8+F200W", SHORT, WLP8), WLP8_F150W2("WLP8+F150W2", SHORT, WLP8),
    WLM8_F150W("WLM8+F150W", SHORT, WLM8), WLM8_F200W("WLM8+F200W", SHORT, WLM8), WLM8_F150W2("WLM8+F150W2", SHORT, WLM8), F200W("F200W", SHORT),
    F140M("F140M", SHORT),
    F182M("F182M", SHORT),
    F210M("F210M", SHORT),
    F187N("F187N", SHORT),
    F212N("F212N", SHORT),
    F162M_F150W2("F162M+F150W2", SHORT, F162M),
    F164N_F150W("F164N+F150W", SHORT, F164N), F164N_F150W2("F164N+F150W2", SHORT, F164N),
    PINHOLES_F150W("PINHOLES+F150W", SHORT, PINHOLES), PINHOLES_F200W("PINHOLES+F200W", SHORT, PINHOLES), PINHOLES_F212N("PINHOLES+F212N", SHORT, PINHOLES),
    PINHOLES_F187N("PINHOLES+F187N", SHORT, PINHOLES),
    GDHS0_F140M("GDHS0+F140M", SHORT, GDHS0), GDHS0_F150W2("GDHS0+F150W2", SHORT, GDHS0),  GDHS0_F140W("GDHS0+F140W", SHORT, GDHS0),
    GDHS60_F140M("GDHS60+F140M", SHORT, GDHS60), GDHS60_F150W2("GDHS60+F150W2", SHORT, GDHS60),
    MASKRND_F150W("MASKRND+F150W", SHORT, MASKRND), MASKRND_F200W("MASKRND+F200W", SHORT, MASKRND), MASKRND_F150W2("MASKRND+F150W2", SHORT, MASKRND),
    MASKBAR_F150W("MASKBAR+F150W", SHORT, MASKBAR), MASKBAR_F200W("MASKBAR+F200W", SHORT, MASKBAR), MASKBAR_F150W2("MASKBAR+F150W2", SHORT, MASKBAR),
    MASKIPR_F150W("MASKIPR+F150W", SHORT, MASKIPR), MASKIPR_F200W("MASKIPR+F200W", SHORT, MASKIPR), MASKIPR_F150W2("MASKIPR+F150W2", SHORT, MASKIPR),
    F277W("F277W", LONG),
    F322W2("F322W2", LONG),
    F356W("F356W", LONG),
    F444W("F444W", LONG),
    F250M("F250M", LONG),
    F300M("F300M", LONG),
    F335M("F335M", LONG),
    F360M("F360M", LONG),
    F410M("F410M", LONG),
    F430M("F430M", LONG),
    F460M("F460M", LONG),
    F480M("F480M", LONG),
    F323N_F356W("F323N+F356W", LONG, F323N),
    F323N_F322W2("F323N+F322W2", LONG, F323N),
    F405N_F444W("F405N+F444W", LONG, F405N),
    F405N_F410M("F405N+F410M", LONG, F405N),
    F466N_F444W("F466N+F444W", LONG, F466N),
    F466N_F460M("F466N+F460M", LONG, F466N),
    F470N_F444W("F470N+F444W", LONG, F470N),;
      
    /**
     * Predicate used to identify filters which are really two filters crossed.
     */
    public final static Predicate<NirCamFilter> IS_CROSSED_FILTER = NirCamFilter::areCrossedFilters;

    /**
     * These sets must stay declared above the static block. Static initializers run in textual
     * order, so declaring them below it would leave them null when registerCamera adds to them.
     */
    private static final EnumSet<NirCamFilter> SHORT_FILTERS = EnumSet.noneOf(NirCamFilter.class);
    private static final EnumSet<NirCamFilter> LONG_FILTERS = EnumSet.noneOf(NirCamFilter.class);

    private final String name;
    private final NirCamCamera camera;
    private final NirCamPupil pupil;

    static {
      // Runs after all constants exist, so values() is complete. Each filter has exactly one
      // camera, so it lands in exactly one of the two sets.
      for (NirCamFilter lFilter : values()) {
        registerCamera(lFilter.getCamera(), lFilter);
      }
    }

    NirCamFilter(String iName, NirCamCamera iCamera) {
      this(iName, iCamera, CLEAR);
    }

    NirCamFilter(String iName, NirCamCamera iCamera, NirCamPupil iPupil) {
      name = iName;
      camera = iCamera;
      pupil = iPupil;
    }

    public NirCamCamera getCamera() {
      return camera;
    }

    public NirCamPupil getPupil() {
      return pupil;
    }

    public NirCamFilter getFilter() {
      // For a crossed filter, takes the text after '+' and resolves it with valueOf. For example,
      // MASKBAR_F200W ("MASKBAR+F200W") gives F200W. A plain filter returns itself, and valueOf
      // throws IllegalArgumentException if the text after '+' names no constant.
      if (areCrossedFilters()) {
        return NirCamFilter.valueOf(name.substring(name.indexOf('+') + 1));
      }
      return this;
    }

    public boolean isShort() {
      return getCamera() == SHORT;
    }

    public boolean areCrossedFilters() {
      // The result depends only on whether the name contains '+', so IS_CROSSED_FILTER and
      // getFilter always agree on which filters are crossed.
      return name.contains( "+" );
    }

    private static void registerCamera(NirCamCamera iCamera, NirCamFilter iFilter) {
      switch (iCamera) {
        case SHORT:
          SHORT_FILTERS.add(iFilter);
          break;
        case LONG:
          LONG_FILTERS.add(iFilter);
          break;
        default:
          throw new IllegalArgumentException() {
          };
      }
    }

    /**
     * Returns the shared set itself, not a copy, so a change made by one caller is seen by every
     * later lookup.
     */
    public static EnumSet<NirCamFilter> getFilters(NirCamCamera iCamera) {
      switch (iCamera) {
        case SHORT:
          return SHORT_FILTERS;
        case LONG:
          return LONG_FILTERS;
        default:
          throw new IllegalArgumentException() {
          };
      }
    }

    @Override
    public String toString() {
      return name;
    }

  }

  /**
   * Each pupil lists the cameras it can serve. CLEAR, the three masks and PINHOLES list both
   * cameras, so they appear in both per-camera sets.
   */
  public enum NirCamPupil implements NirCamOpticalElement {
    CLEAR(EnumSet.allOf(NirCamCamera.class)),
    MASKRND(EnumSet.allOf(NirCamCamera.class)), MASKBAR(EnumSet.allOf(NirCamCamera.class)), MASKIPR(EnumSet.allOf(NirCamCamera.class)),
    F162M(EnumSet.of(SHORT)),
    F164N(EnumSet.of(SHORT)),
    GDHS0(EnumSet.of(SHORT)),
    GDHS60(EnumSet.of(SHORT)),
    F323N(EnumSet.of(LONG)),
    F405N(EnumSet.of(LONG)),
    F466N(EnumSet.of(LONG)),
    F470N(EnumSet.of(LONG)),
    GRISMR(EnumSet.of(LONG)),
    GRISMC(EnumSet.of(LONG)),
    PINHOLES(EnumSet.allOf(NirCamCamera.class)),
    WLP8(EnumSet.of(SHORT)), WLM8(EnumSet.of(SHORT)),
    FLAT(EnumSet.of(LONG));

    /**
     * Declared above the static block for the same reason as the filter sets: static initializers
     * run top to bottom.
     */
    private static final EnumSet<NirCamPupil> SHORT_PUPILS = EnumSet.noneOf(NirCamPupil.class);
    private static final EnumSet<NirCamPupil> LONG_PUPILS = EnumSet.noneOf(NirCamPupil.class);

    static {
      for (NirCamPupil lPupil : values()) {
        // A pupil that lists two cameras is registered once per camera.
        for (NirCamCamera lCamera : lPupil.getCameras()) {
          registerCameras(lCamera, lPupil);
        }
      }
    }

    private final EnumSet<NirCamCamera> cameras;

    NirCamPupil(EnumSet<NirCamCamera> iCameras) {
      cameras = iCameras;
    }

    public EnumSet<NirCamCamera> getCameras() {
      return cameras;
    }

    private static void registerCameras(NirCamCamera iCamera, NirCamPupil iPupil) {
      switch (iCamera) {
        case SHORT:
          SHORT_PUPILS.add(iPupil);
          break;
        case LONG:
          LONG_PUPILS.add(iPupil);
          break;
        default:
          throw new IllegalArgumentException() {
          };
      }
    }

    /**
     * Like NirCamFilter.getFilters, this returns the live shared set rather than a copy.
     */
    public static EnumSet<NirCamPupil> getPupils(NirCamCamera iCamera) {
      switch (iCamera) {
        case SHORT:
          return SHORT_PUPILS;
        case LONG:
          return LONG_PUPILS;
        default:
          throw new IllegalArgumentException() {
          };
      }
    }
  }

  /**
   * Four-output science patterns, kept in listed order rather than data-mode order. The CLASSIC
   * list below drops MEDIUMDEEP2 and MEDIUMDEEP8, and the ENG list adds DHS3 through DHS7.
   */
  public static final List<NirCamReadoutPattern> NIRCAM_FULL4_PATTERNS = List.of(
      NirCamReadoutPattern.Full4.RAPID,
      NirCamReadoutPattern.Full4.BRIGHT1,
      NirCamReadoutPattern.Full4.BRIGHT2,
      NirCamReadoutPattern.Full4.SHALLOW2,
      NirCamReadoutPattern.Full4.SHALLOW4,
      NirCamReadoutPattern.Full4.MEDIUM2,
      NirCamReadoutPattern.Full4.MEDIUM8,
      NirCamReadoutPattern.Full4.MEDIUMDEEP2,
      NirCamReadoutPattern.Full4.MEDIUMDEEP8,
      NirCamReadoutPattern.Full4.DEEP2,
      NirCamReadoutPattern.Full4.DEEP8
  );
  public static final List<NirCamReadoutPattern> NIRCAM_FULL4_CLASSIC_PATTERNS = List.of(
      NirCamReadoutPattern.Full4.RAPID,
      NirCamReadoutPattern.Full4.BRIGHT1,
      NirCamReadoutPattern.Full4.BRIGHT2,
      NirCamReadoutPattern.Full4.SHALLOW2,
      NirCamReadoutPattern.Full4.SHALLOW4,
      NirCamReadoutPattern.Full4.MEDIUM2,
      NirCamReadoutPattern.Full4.MEDIUM8,
      NirCamReadoutPattern.Full4.DEEP2,
      NirCamReadoutPattern.Full4.DEEP8
  );
  public static final List<NirCamReadoutPattern> NIRCAM_FULL4_ENG_PATTERNS = List.of(
      NirCamReadoutPattern.Full4.RAPID,
      NirCamReadoutPattern.Full4.BRIGHT1,
      NirCamReadoutPattern.Full4.BRIGHT2,
      NirCamReadoutPattern.Full4.SHALLOW2,
      NirCamReadoutPattern.Full4.SHALLOW4,
      NirCamReadoutPattern.Full4.MEDIUM2,
      NirCamReadoutPattern.Full4.MEDIUM8,
      NirCamReadoutPattern.Full4.MEDIUMDEEP2,
      NirCamReadoutPattern.Full4.MEDIUMDEEP8,
      NirCamReadoutPattern.Full4.DEEP2,
      NirCamReadoutPattern.Full4.DEEP8,
      NirCamReadoutPattern.Full4.DHS3,
      NirCamReadoutPattern.Full4.DHS4,
      NirCamReadoutPattern.Full4.DHS5,
      NirCamReadoutPattern.Full4.DHS6,
      NirCamReadoutPattern.Full4.DHS7
  );
  /**
   * One-output counterparts that mirror the three four-output lists constant for constant.
   */
  public static final List<NirCamReadoutPattern> NIRCAM_SUB_FULL1_PATTERNS = List.of(
      NirCamReadoutPattern.SubFull1.RAPID,
      NirCamReadoutPattern.SubFull1.BRIGHT1,
      NirCamReadoutPattern.SubFull1.BRIGHT2,
      NirCamReadoutPattern.SubFull1.SHALLOW2,
      NirCamReadoutPattern.SubFull1.SHALLOW4,
      NirCamReadoutPattern.SubFull1.MEDIUM2,
      NirCamReadoutPattern.SubFull1.MEDIUM8,
      NirCamReadoutPattern.SubFull1.MEDIUMDEEP2,
      NirCamReadoutPattern.SubFull1.MEDIUMDEEP8,
      NirCamReadoutPattern.SubFull1.DEEP2,
      NirCamReadoutPattern.SubFull1.DEEP8
  );
  public static final List<NirCamReadoutPattern> NIRCAM_SUB_FULL1_CLASSIC_PATTERNS = List.of(
      NirCamReadoutPattern.SubFull1.RAPID,
      NirCamReadoutPattern.SubFull1.BRIGHT1,
      NirCamReadoutPattern.SubFull1.BRIGHT2,
      NirCamReadoutPattern.SubFull1.SHALLOW2,
      NirCamReadoutPattern.SubFull1.SHALLOW4,
      NirCamReadoutPattern.SubFull1.MEDIUM2,
      NirCamReadoutPattern.SubFull1.MEDIUM8,
      NirCamReadoutPattern.SubFull1.DEEP2,
      NirCamReadoutPattern.SubFull1.DEEP8
  );
  public static final List<NirCamReadoutPattern> NIRCAM_SUB_FULL1_ENG_PATTERNS = List.of(
      NirCamReadoutPattern.SubFull1.RAPID,
      NirCamReadoutPattern.SubFull1.BRIGHT1,
      NirCamReadoutPattern.SubFull1.BRIGHT2,
      NirCamReadoutPattern.SubFull1.SHALLOW2,
      NirCamReadoutPattern.SubFull1.SHALLOW4,
      NirCamReadoutPattern.SubFull1.MEDIUM2,
      NirCamReadoutPattern.SubFull1.MEDIUM8,
      NirCamReadoutPattern.SubFull1.MEDIUMDEEP2,
      NirCamReadoutPattern.SubFull1.MEDIUMDEEP8,
      NirCamReadoutPattern.SubFull1.DEEP2,
      NirCamReadoutPattern.SubFull1.DEEP8,
      NirCamReadoutPattern.SubFull1.DHS3,
      NirCamReadoutPattern.SubFull1.DHS4,
      NirCamReadoutPattern.SubFull1.DHS5,
      NirCamReadoutPattern.SubFull1.DHS6,
      NirCamReadoutPattern.SubFull1.DHS7
  );


  public static List<NirCamReadoutPattern> getSciPatterns(Project iOss, boolean iFourOutput) {
    // true selects the four-output science list and false selects the one-output list.
    // getEngPatterns makes the same choice between the engineering lists.
    return iFourOutput ? NIRCAM_FULL4_PATTERNS : NIRCAM_SUB_FULL1_PATTERNS;
  }

  public static List<NirCamReadoutPattern> getEngPatterns(Project iOss, boolean iFourOutput) {
    return iFourOutput ? NIRCAM_FULL4_ENG_PATTERNS : NIRCAM_SUB_FULL1_ENG_PATTERNS;
  }


  /**
   * Full4 and SubFull1 give same-named constants the same data-mode id, so the default predicates
   * below classify a pattern from either enum by id alone.
   */
  public interface NirCamReadoutPattern extends JwstReadoutPattern {
    enum Full4 implements NirCamReadoutPattern {
      DHS3(36), DHS4(37), DHS5(38), DHS6(39), DHS7(40),
      MEDIUMDEEP2(35), MEDIUMDEEP8(34),
      RAPID(33), BRIGHT1(32), BRIGHT2(31), SHALLOW2(30), SHALLOW4(29), MEDIUM2(28), MEDIUM8(27), DEEP2(26), DEEP8(25);

      private final int fDataModeID;

      Full4(int iDataModeID) {
        fDataModeID = iDataModeID;
      }

      @Override
      public int getDataModeId() {
        return fDataModeID;
      }

      @Override
      public int getNumResets1() {
        // Every Full4 pattern reports 0 here.
        return 0;
      }
    }

    enum SubFull1 implements NirCamReadoutPattern {
      DHS3(36), DHS4(37), DHS5(38), DHS6(39), DHS7(40),
      MEDIUMDEEP2(35), MEDIUMDEEP8(34),
      RAPID(33), BRIGHT1(32), BRIGHT2(31), SHALLOW2(30), SHALLOW4(29), MEDIUM2(28), MEDIUM8(27), DEEP2(26), DEEP8(25);

      private final int fDataModeID;

      SubFull1(int iDataModeID) {
        fDataModeID = iDataModeID;
      }

      @Override
      public int getDataModeId() {
        return fDataModeID;
      }
    }

    default boolean isRapid() {
      // Each predicate compares against the id that both enums assign. For example, isRapid is
      // true for Full4.RAPID and SubFull1.RAPID, which are both 33.
      return getDataModeId() == 33;
    }

    default boolean isBright1() {
      return getDataModeId() == 32;
    }

    default boolean isBright2(){
      return getDataModeId() == 31;
    }

    default boolean isMedium2() {
      return getDataModeId() == 28;
    }

    default boolean isMedium8() {
      return getDataModeId() == 27;
    }

    default boolean isDeep2() {
      return getDataModeId() == 26;
    }

    default boolean isDeep8() {
      return getDataModeId() == 25;
    }

    default boolean isDhs() {
      // Inclusive range 36 to 40, which is exactly DHS3 through DHS7 in both enums.
      return (getDataModeId() >= 36) && (getDataModeId() <= 40);
    }

    default boolean isGrpAvg() {
      // True for any pattern other than RAPID, BRIGHT1 and the DHS ones. For example, BRIGHT2 (31)
      // and DEEP8 (25) give true, while RAPID (33) and DHS5 (38) give false.
      return !isRapid() && !isBright1() && !isDhs();
    }
  }

  /**
   * A null-safe way to test whether a NirCamReadoutPattern matches the given predicate.
   * A null pattern never matches.
   */
  public static boolean isPattern(NirCamReadoutPattern iPattern, Predicate<NirCamReadoutPattern> iPred) {
    // The predicate runs only on a non-null pattern, so it need not handle null itself.
    return Optional.ofNullable(iPattern).filter(iPred).isPresent();
  }

  /**
   * All five coronagraph masks use this list as their short-wave filters.
   */
  private static final List<NirCamFilter> SW_FILTERS = ImmutableList.of(
      F182M, F210M, F187N, F212N, F200W);

  private static final List<NirCamFilter> LWB_FILTERS = ImmutableList.of(
      F250M, F300M, F335M, F360M, F410M, F430M, F460M, F480M, F277W, F356W, F444W);

  private static final List<NirCamFilter> F335R_FILTERS = ImmutableList.of(
      F250M, F300M, F335M, F360M, F410M, F430M, F460M, F480M, F356W, F444W, F322W2);

  private static final List<NirCamFilter> F430R_FILTERS = ImmutableList.of(
      F250M, F300M, F335M, F360M, F410M, F430M, F460M, F480M, F356W, F444W, F322W2);

  /**
   * Long-filter list for MASK210R, built by appending the 430R list after the 335R list.
   */
  private static final List<NirCamFilter> MASK_210R_LONG_FILTERS = ImmutableList.<NirCamFilter>builder()
      .addAll(F335R_FILTERS)
      .addAll(F430R_FILTERS)
      .build();


  public enum NirCamCoronMaskShape {
    ROUND, BAR
  }

  /**
   * Coronagraphy masks.  Each mask has three associated Legal Value lists that control which
   * filters may be used in conjunction with the coron mask:
   * <ul>
   * <li>TACQ - the NirCamFilter to use with the mask for target acquisition.
   * </li>
   * <li>shortFilters - the NirCamFilters that may be used with the mask during science imaging
   * with the mask in the shortwave channel of each module.
   * </li>
   * <li>longFilters - the NirCamFilters that may be used with the mask during science imaging
   * with the mask in the longwave channel of each module.
   * </li>
   * </ul>
   * <br>
   * In addition, each mask corresponds to a single subarray for science imaging in each module.
   * The subarray is determined by the selected NirCamModule: modules in the Module B category use
   * the Module B subarray, all others use the Module A subarray.
   * <br>
   * Finally, each of these masks provides its pre-OSS9 legal filter values.
   * <br>
   */
  public enum NirCamCoronMask {
    /**
     * Arguments in order are the acquisition filter, the short list, the long list, the module-A
     * subarray, the module-B subarray, the primary camera and the pre-OSS9 list. The two
     * short-camera masks acquire with F210M, and the three long-camera masks acquire with F335M.
     */
    MASK210R(F210M, SW_FILTERS, MASK_210R_LONG_FILTERS, SUB640A210R, SUB640B210R, SHORT, SW_FILTERS),
    MASKSWB(F210M, SW_FILTERS, LWB_FILTERS, SUB640ASWB, SUB640BSWB, SHORT, SW_FILTERS),
    MASK335R(F335M, SW_FILTERS, F335R_FILTERS, SUB320A335R, SUB320B335R, LONG, F335R_FILTERS),
    MASK430R(F335M, SW_FILTERS, F430R_FILTERS, SUB320A430R, SUB320B430R, LONG, F430R_FILTERS),
    /**
     * Only MASKLWB changes the base choice. When iOss9 is false and the module-A subarray
     * SUB400X256ALWB was chosen, it returns SUB320ALWB instead, and module-B selections pass
     * through unchanged.
     */
    MASKLWB(F335M, SW_FILTERS, LWB_FILTERS, SUB400X256ALWB, SUB320BLWB, LONG, LWB_FILTERS) {
      @Override
      public NirCamSubarray getMatchedSubarray(NirCamModule iModule, boolean iOss9) {
        NirCamSubarray lSub = super.getMatchedSubarray(iModule, iOss9);

        if (!iOss9 && lSub == NirCamSubarray.SUB400X256ALWB) {
          return NirCamSubarray.SUB320ALWB;
        }

        return lSub;
      }
    };

    private final NirCamFilter tacqFilter;
    private final List<NirCamFilter> fShortFilters;
    private final List<NirCamFilter> fLongFilters;
    private final List<NirCamFilter> fPreOss9Filters;
    private final NirCamSubarray fModuleASubarray;
    private final NirCamSubarray fModuleBSubarray;
    private final NirCamCamera fPrimaryCamera;

    NirCamCoronMask(
        NirCamFilter iTacqFilter,
        List<NirCamFilter> iShortFilters,
        List<NirCamFilter> iLongFilters,
        NirCamSubarray iModuleASubarray,
        NirCamSubarray iModuleBSubarray,
        NirCamCamera iCamera,
        List<NirCamFilter> iPreOss9Filters)  {
      // checkNotNull throws NullPointerException during enum initialization for a null filter or
      // list. The subarrays and camera are stored without a check.
      fPreOss9Filters = checkNotNull(iPreOss9Filters);
      tacqFilter = checkNotNull(iTacqFilter);
      fShortFilters = checkNotNull(iShortFilters);
      fLongFilters = checkNotNull(iLongFilters);
      fModuleASubarray = iModuleASubarray;
      fModuleBSubarray = iModuleBSubarray;
      fPrimaryCamera = iCamera;

    }

    public NirCamFilter getTacqFilter() {
      return tacqFilter;
    }

    public List<NirCamFilter> getShortFilters() {
      return fShortFilters;
    }

    public List<NirCamFilter> getLongFilters() {
      return fLongFilters;
    }

    public NirCamSubarray getMatchedSubarray(NirCamModule iModule, boolean iOss9) {
      // Only a module whose category is B selects the module-B subarray. Null, A-category and
      // mixed modules such as BOTH and ALL get module A. Example: MASK335R with B2 gives
      // SUB320B335R, and with ALL gives SUB320A335R.
      if ((iModule != null) && (iModule.getModuleCategory() == B)) {
        return fModuleBSubarray;
      }
      return fModuleASubarray;
    }

    /**
     * For each mask this equals the list for its primary camera: SW_FILTERS for the two
     * short-camera masks and the mask's own long list for the three long-camera masks.
     */
    public List<NirCamFilter> getPreOSS9LegalValues() {
      return fPreOss9Filters;
    }

    public NirCamCamera getCamera() {
      return fPrimaryCamera;
    }

    public NirCamCoronMaskShape getMaskShape() {
      // MASKSWB and MASKLWB are reported as BAR, and every other mask as ROUND.
      return (this == MASKSWB || this == MASKLWB) ? NirCamCoronMaskShape.BAR : NirCamCoronMaskShape.ROUND;
    }

  }

  public enum NirCamMechanism {
    FILTER, PUPIL
  }

  /**
   * Each wheel maps to a module. Long and short wheels map to A or B, and ALL maps to
   * NirCamModule.ALL.
   */
  public enum NirCamWheel {
    ALL(NirCamModule.ALL),
    LONGA(NirCamModule.A),
    LONGB(NirCamModule.B),
    SHORTA(NirCamModule.A),
    SHORTB(NirCamModule.B);

    /**
     * Orders wheels by declaration: ALL, LONGA, LONGB, SHORTA, SHORTB. Reordering the constants
     * changes how wheels sort.
     */
    static final Comparator<NirCamWheel> comparator = Enum::compareTo;

    private final NirCamModule module;

    NirCamWheel(NirCamModule iModule) {
      module = iModule;
    }

    public NirCamModule getModule() {
      return module;
    }

    public static Comparator<NirCamWheel> getComparator() {
      return comparator;
    }
  }

  public enum NirCamGrism {GRISMR, GRISMC, BOTH}

  public enum NirCamLedLamp {PRIME, REDUNDANT, BOTH}

}
