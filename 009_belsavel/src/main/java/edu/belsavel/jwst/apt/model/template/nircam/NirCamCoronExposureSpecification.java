/*
 * Models one exposure of a NIRCam coronagraphic template. The subarray, dither and occulting mask
 * come from the owning template, and the mask decides which camera, pupil, legal filters and SIAF
 * apertures apply. A static table, built once when the class loads, maps (mask, filter, subarray)
 * keys to SIAF apertures. getDefaultAperture looks an aperture up in that table, and
 * getAperturesToDraw adds companion and wedge apertures around it. The @CosiConstraint methods
 * keep legal values, field layout and group limits in step with the mask and readout pattern, and
 * move a value picked in coronFilter into the short or long filter field.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.utilities.Tuple3;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.PsfReferences;
import edu.belsavel.jwst.apt.model.dithers.NirCamDitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCamera;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMask;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMaskShape;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Logger;
import java.util.stream.Stream;

import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMask.MASK210R;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMask.MASK335R;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMask.MASK430R;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMask.MASKLWB;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMask.MASKSWB;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F182M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F187N;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F200W;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F210M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F212N;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F250M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F277W;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F300M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F335M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F356W;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F360M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F410M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F430M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F444W;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F460M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F480M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil.MASKBAR;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil.MASKRND;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULL;

public class NirCamCoronExposureSpecification extends NirCamExposureSpecification {

  /**
   * SIAF catalogue fetched once at class initialization; the static block below resolves every
   * aperture name through it, so it must be declared before that block.
   */
  public static final SiafEntries SIAF = PrdManager.getInstance().getSiaf();
  /**
   * Keys use a null filter for the round masks, which ignore the filter, and a null subarray for
   * every non-FULL subarray, matching how getDefaultAperture builds its lookup key.
   */
  private static final Map<Tuple3<NirCamCoronMask, NirCamInstrument.NirCamFilter, NirCamSubarray>, SiafEntry> PRE_OSS_9_APERTURE_MAP;
  private static final Map<Tuple3<NirCamCoronMask, NirCamInstrument.NirCamFilter, NirCamSubarray>, SiafEntry> POST_OSS_9_APERTURE_MAP;
  public static final Logger LOGGER = Logger.getLogger(NirCamCoronExposureSpecification.class.getSimpleName());
  /**
   * Owning template, never null after construction; most getters delegate to it.
   */
  private final NirCamCoronTemplate fTemplate;
  /**
   * Single filter field whose value cosiTransferCoronFilterValue moves into the short or long
   * filter, depending on the mask's camera.
   */
  protected final CosiConstrainedSelection<NirCamFilter> coronFilter = NirCamTemplateFieldFactory.makeCoronFilterField(this);
  /**
   * Derived value that starts at 0.0 and is recomputed from the template, subarray, readout
   * pattern and group count; the warning diagnostic added in the constructor reads it.
   */
  public final CosiDerivedProperty<Double> fSingleIntegrationDuration = CosiDerivedProperty.createUninitializedProperty("Single Integration Time", this,
          0.0, () -> {
            Double lIntTime = 0.0;
            // Stays 0.0 until all four inputs are set, so the duration warning cannot fire on a
            // half-filled exposure.
            if (getTemplate() != null && getSubarray() != null && getReadoutPattern() != null && getNumberOfGroups() != null) {

              double lFrameReadTime = getFrameReadTime();
              int lGroupFrameReads = getGroupFrameReads();
              // Integration time is frame read time times group frame reads; for example 1.2345678
              // × 10 = 12.345678, which the formatting below rounds to 12.346.
              lIntTime = lFrameReadTime * lGroupFrameReads;

              // Round to three decimals
              DecimalFormat df = new DecimalFormat("0.000");
              lIntTime = Double.parseDouble(df.format(lIntTime));

            }
            return lIntTime;
          });

  static {

    // Filled mutably, then frozen twice: once as the pre-OSS-9 snapshot, and again after the LWB
    // rewrite below.
    HashMap<Tuple3<NirCamCoronMask, NirCamFilter, NirCamSubarray>, SiafEntry> lMap = new HashMap<>();

    // R-based Masks
    lMap.put(Tuple3.of(MASK210R, null, FULL), SIAF.getByName("NRCA2_FULL_MASK210R"));
    // Entry with a null subarray, used when the subarray is anything other than FULL.
    lMap.put(Tuple3.of(MASK210R, null, null), SIAF.getByName("NRCA2_MASK210R"));
    lMap.put(Tuple3.of(MASK335R, null, FULL), SIAF.getByName("NRCA5_FULL_MASK335R"));
    lMap.put(Tuple3.of(MASK335R, null, null), SIAF.getByName("NRCA5_MASK335R"));
    lMap.put(Tuple3.of(MASK430R, null, FULL), SIAF.getByName("NRCA5_FULL_MASK430R"));
    lMap.put(Tuple3.of(MASK430R, null, null), SIAF.getByName("NRCA5_MASK430R"));

    // SWB-based Masks
    lMap.put(Tuple3.of(MASKSWB, F182M, FULL), SIAF.getByName("NRCA4_FULL_MASKSWB_F182M"));
    lMap.put(Tuple3.of(MASKSWB, F182M, null), SIAF.getByName("NRCA4_MASKSWB_F182M"));
    lMap.put(Tuple3.of(MASKSWB, F187N, FULL), SIAF.getByName("NRCA4_FULL_MASKSWB_F187N"));
    lMap.put(Tuple3.of(MASKSWB, F187N, null), SIAF.getByName("NRCA4_MASKSWB_F187N"));
    lMap.put(Tuple3.of(MASKSWB, F210M, FULL), SIAF.getByName("NRCA4_FULL_MASKSWB_F210M"));
    lMap.put(Tuple3.of(MASKSWB, F210M, null), SIAF.getByName("NRCA4_MASKSWB_F210M"));
    lMap.put(Tuple3.of(MASKSWB, F212N, FULL), SIAF.getByName("NRCA4_FULL_MASKSWB_F212N"));
    lMap.put(Tuple3.of(MASKSWB, F212N, null), SIAF.getByName("NRCA4_MASKSWB_F212N"));
    lMap.put(Tuple3.of(MASKSWB, F200W, FULL), SIAF.getByName("NRCA4_FULL_MASKSWB_F200W"));
    lMap.put(Tuple3.of(MASKSWB, F200W, null), SIAF.getByName("NRCA4_MASKSWB_F200W"));
    
    // LWB-based Masks
    lMap.put(Tuple3.of(MASKLWB, F250M, FULL), SIAF.getByName("NRCA5_FULL_MASKLWB_F250M"));
    lMap.put(Tuple3.of(MASKLWB, F250M, null), SIAF.getByName("NRCA5_MASKLWB_F250M"));
    lMap.put(Tuple3.of(MASKLWB, F300M, FULL), SIAF.getByName("NRCA5_FULL_MASKLWB_F300M"));
    lMap.put(Tuple3.of(MASKLWB, F300M, null), SIAF.getByName("NRCA5_MASKLWB_F300M"));
    lMap.put(Tuple3.of(MASKLWB, F277W, FULL), SIAF.getByName("NRCA5_FULL_MASKLWB_F277W"));
    lMap.put(Tuple3.of(MASKLWB, F277W, null), SIAF.getByName("NRCA5_MASKLWB_F277W"));
    lMap.put(Tuple3.of(MASKLWB, F335M, FULL), SIAF.getByName("NRCA5_FULL_MASKLWB_F335M"));
    lMap.put(Tuple3.of(MASKLWB, F335M, null), SIAF.getByName("NRCA5_MASKLWB_F335M"));
    lMap.put(Tuple3.of(MASKLWB, F360M, FULL), SIAF.getByName("NRCA5_FULL_MASKLWB_F360M"));
    lMap.put(Tuple3.of(MASKLWB, F360M, null), SIAF.getByName("NRCA5_MASKLWB_F360M"));
    lMap.put(Tuple3.of(MASKLWB, F356W, FULL), SIAF.getByName("NRCA5_FULL_MASKLWB_F356W"));
    lMap.put(Tuple3.of(MASKLWB, F356W, null), SIAF.getByName("NRCA5_MASKLWB_F356W"));
    lMap.put(Tuple3.of(MASKLWB, F410M, FULL), SIAF.getByName("NRCA5_FULL_MASKLWB_F410M"));
    lMap.put(Tuple3.of(MASKLWB, F410M, null), SIAF.getByName("NRCA5_MASKLWB_F410M"));
    lMap.put(Tuple3.of(MASKLWB, F430M, FULL), SIAF.getByName("NRCA5_FULL_MASKLWB_F430M"));
    lMap.put(Tuple3.of(MASKLWB, F430M, null), SIAF.getByName("NRCA5_MASKLWB_F430M"));
    lMap.put(Tuple3.of(MASKLWB, F460M, FULL), SIAF.getByName("NRCA5_FULL_MASKLWB_F460M"));
    lMap.put(Tuple3.of(MASKLWB, F460M, null), SIAF.getByName("NRCA5_MASKLWB_F460M"));
    lMap.put(Tuple3.of(MASKLWB, F480M, FULL), SIAF.getByName("NRCA5_FULL_MASKLWB_F480M"));
    lMap.put(Tuple3.of(MASKLWB, F480M, null), SIAF.getByName("NRCA5_MASKLWB_F480M"));
    lMap.put(Tuple3.of(MASKLWB, F444W, FULL), SIAF.getByName("NRCA5_FULL_MASKLWB_F444W"));
    lMap.put(Tuple3.of(MASKLWB, F444W, null), SIAF.getByName("NRCA5_MASKLWB_F444W"));

    // ImmutableMap.copyOf takes a snapshot here, so the LWB rewrite below leaves this map
    // unchanged.
    PRE_OSS_9_APERTURE_MAP = ImmutableMap.copyOf(lMap);
    // Switch non-full LWB entries to the 400X256 subarray apertures
    lMap.keySet().forEach(x -> {
      // Only values of existing keys are replaced, which is not a structural change, so iterating
      // keySet while calling put does not throw. For example, "NRCA5_MASKLWB_F250M" becomes
      // "NRCA5_400X256_MASKLWB_F250M", because replaceFirst inserts the tag at the first
      // underscore.
      if (x.getFirst() == MASKLWB && x.getThird() != NirCamSubarray.FULL) {
        lMap.put(x, SIAF.getByName(lMap.get(x).AperName.replaceFirst("_", "_400X256_")));
      }
    });
    POST_OSS_9_APERTURE_MAP = ImmutableMap.copyOf(lMap);
    
  }

  /**
   * Rejects a null template, because nearly every getter dereferences fTemplate. The diagnostic is
   * registered before Cosi completes initialization of this class.
   */
  public NirCamCoronExposureSpecification(NirCamCoronTemplate iTemplate) {
    if (iTemplate == null) {
      throw new NullPointerException();
    }
    fTemplate = iTemplate;
    addSingleIntegrationDurationConstraint();
    Cosi.completeInitialization(this, NirCamCoronExposureSpecification.class);
  }

  /**
   * Single lookup point for the aperture table; getDefaultAperture reads only through this method,
   * so it always uses the post-OSS-9 entries.
   */
  private Map<Tuple3<NirCamCoronMask, NirCamInstrument.NirCamFilter, NirCamSubarray>, SiafEntry> getApertureMap() {
    return POST_OSS_9_APERTURE_MAP;
  }
  
  @Override
  public Integer getNumber() {
    // A null base number is passed through as is. Otherwise the number is shifted by 2 when the
    // template has an optional confirm image, for example 3 becomes 5.
    Integer baseNumber = super.getNumber();
    if (baseNumber == null) {
      return baseNumber;
    }
    return getTemplate().isOptionalConfirmImage() ? (baseNumber + 2) : baseNumber;
  }

  @Override
  public NirCamCoronTemplate getTemplate() {
    return fTemplate;
  }

  @Override
  public NirCamSubarray getSubarray() {
    return getTemplate().getSubarray();
  }

  /**
   * Null when the template or its occulting mask is unset; the camera follows from the mask alone.
   */
  public NirCamCamera getCamera() {
    return Optional.ofNullable(getTemplate()).map(NirCamCoronTemplate::getOccultingMask)
            .map(NirCamCoronMask::getCamera).orElse(null);
  }

  @Override
  public NirCamFilter getPrimaryFilter() {
    // Any camera other than SHORT, including null, falls through to the long filter.
    if (getCamera() == NirCamCamera.SHORT) {
      return shortFilter.get();
    } else {
      return longFilter.get();
    }
  }
  
  @Override
  public String getPrimaryFilterAsString() {
    if (getCamera() == NirCamCamera.SHORT) {
      return shortFilter.getValueAsString();
    } else {
      return longFilter.getValueAsString();
    }
  }
  public void setFilter(NirCamFilter iFilter) {
    coronFilter.set(iFilter);
  }

  @Override
  public NirCamDitherSpecification getDither() {
    return getTemplate().getDither();
  }

  @Override
  protected NirCamPupil getUncrossedShortPupil() {
    // A round mask gives the round-mask pupil, and any other shape gives the bar pupil; null when
    // no mask is chosen yet.
    if ((getTemplate() == null) || (getTemplate().getOccultingMask() == null)) {
      return null;
    }
    return (getTemplate().getOccultingMask().getMaskShape() == NirCamCoronMaskShape.ROUND) ? MASKRND : MASKBAR;
  }

  @Override
  protected NirCamPupil getUncrossedLongPupil() {
    // Long and short behave identically
    return getUncrossedShortPupil();
  }

  @Override
  protected int getDataAcqNumberOfConfigs() {
    // Only FULL uses the inherited count. Subarray exposures use the number of SCAs, with 0 when
    // that is unset.
    if (getSubarray() == FULL) {
      return super.getDataAcqNumberOfConfigs();
    } else {
      return getNumberOfScas() == null ? 0 : getNumberOfScas();
    }
  }

  @Override
  public Stream<PsfReferences.PsfReferenceFilterSpec> getPsfReferenceSpecs() {
    // A single spec that pairs both the short and the long filter, one of which is usually null
    // after cosiTransferCoronFilterValue has run.
    return Stream.of(new PsfReferences.PsfDoubleFilterSpec(getShortFilter(), getLongFilter()));
  }

  
  @Override
  public List<SiafEntry> getAperturesToDraw() {
    // Add some additional apertures to the display
    ImmutableList.Builder<SiafEntry> lBuilder = ImmutableList.<SiafEntry>builder().addAll(super.getAperturesToDraw());
    NirCamSubarray lSubarray = getSubarray();
    NirCamCoronMask lMask = Optional.ofNullable(getTemplate()).map(NirCamCoronTemplate::getOccultingMask).orElse(null);
    // Adds the matching aperture on the other detector by swapping the detector token in the
    // default aperture name; for example, "NRCA2_MASK210R" becomes "NRCA5_MASK210R".
    if(lMask == MASK210R) {
      lBuilder.add(SIAF.getByName(getDefaultAperture().getApertureName().replaceFirst("A2", "A5")));
    } else if(lMask == MASK335R || lMask == MASK430R) {
      lBuilder.add(SIAF.getByName(getDefaultAperture().getApertureName().replaceFirst("A5", "A2")));
    } else if (lMask == MASKSWB) {
      lBuilder.add(SIAF.getByName(getDefaultAperture().getApertureName().replaceFirst("A4", "A5")));
    } else if (lMask == MASKLWB) {
      lBuilder.add(SIAF.getByName(getDefaultAperture().getApertureName().replaceFirst("A5", "A4")));
    }

    // Wedge apertures are drawn only for FULL subarrays, one per detector other than the one the
    // mask is on.
    if(lSubarray == FULL) {
      if(lMask == MASK210R) {
        lBuilder.add(SIAF.getByName("NRCA1_FULL_WEDGE_RND"), SIAF.getByName("NRCA3_FULL_WEDGE_RND"), SIAF.getByName("NRCA4_FULL_WEDGE_RND"));
        lBuilder.add(SIAF.getByName("NRCA5_FULL_WEDGE_RND"));
      } else if(lMask == MASKSWB) {
        lBuilder.add(SIAF.getByName("NRCA1_FULL_WEDGE_BAR"), SIAF.getByName("NRCA2_FULL_WEDGE_BAR"), SIAF.getByName("NRCA3_FULL_WEDGE_BAR"));
        lBuilder.add(SIAF.getByName("NRCA5_FULL_WEDGE_BAR"));
      } else if(lMask == MASKLWB) {
        lBuilder.add(SIAF.getByName("NRCA1_FULL_WEDGE_BAR"), SIAF.getByName("NRCA2_FULL_WEDGE_BAR"), SIAF.getByName("NRCA3_FULL_WEDGE_BAR"),
        		SIAF.getByName("NRCA4_FULL_WEDGE_BAR"));
      } else if(lMask == MASK335R || lMask == MASK430R) {
        lBuilder.add(SIAF.getByName("NRCA1_FULL_WEDGE_RND"), SIAF.getByName("NRCA2_FULL_WEDGE_RND"), SIAF.getByName("NRCA3_FULL_WEDGE_RND"));
        lBuilder.add(SIAF.getByName("NRCA4_FULL_WEDGE_RND"));
      }

    }
    return lBuilder.build();
  }

  @Override
  public SiafEntry getDefaultAperture() {
    // Template default, returned whenever the table cannot be used or has no matching key.
    SiafEntry lAperture = getTemplate().getDefaultAperture();

    // Don't try to use the map yet if important properties aren't set
    if (getTemplate().getOccultingMaskAsString().isEmpty() || getTemplate().getSubarrayAsString().isEmpty()) {
      return lAperture;
    }

    // Filter is only used for the SWB and LWB masks
    NirCamCoronMask lMask = getTemplate().getOccultingMask();
    // Collapses every non-FULL subarray to null so that it matches the null-subarray keys in the
    // table.
    NirCamSubarray lSubarrayTag = Optional.ofNullable(getSubarray()).filter(FULL::equals).orElse(null);
    // The filter is kept only for bar masks. Round masks look up, for example, (MASK335R, null,
    // FULL) whatever filter is chosen.
    NirCamFilter lFilterTag = Optional.ofNullable(getPrimaryFilter()).filter(_f -> (lMask == MASKLWB || lMask == MASKSWB)).orElse(null);
    
    switch (lMask) {
      case MASK210R:
      case MASK335R:
      case MASK430R:
        lAperture = getApertureMap().getOrDefault(Tuple3.of(lMask, lFilterTag, lSubarrayTag), lAperture);
        break;
      case MASKLWB:
      case MASKSWB:
        // A bar-mask exposure with no filter chosen yet keeps the template default instead of
        // looking up a key with a null filter.
        if (getPrimaryFilterAsString().isEmpty()) {
          return lAperture;
        }
        // Example: MASKLWB with F250M on a non-FULL subarray gives the key (MASKLWB, F250M, null),
        // which resolves to the 400X256 LWB aperture.
        lAperture = getApertureMap().getOrDefault(Tuple3.of(lMask, lFilterTag, lSubarrayTag), lAperture);
        break;
    }
    return lAperture;
  }

  @CosiConstraint
  private void cosiSetLegalFilters() {
    // Legal filter lists come from the current mask; when no mask is chosen, the previously set
    // legal values are left unchanged.
    NirCamCoronMask lMask = getTemplate().getOccultingMask();
    if (lMask != null) {
      this.shortFilter.setLegalValues(lMask.getShortFilters());
      this.longFilter.setLegalValues(lMask.getLongFilters());
      this.coronFilter.setLegalValues(lMask.getPreOSS9LegalValues());
    }
  }

  @CosiConstraint
  private void cosiTransferCoronFilterValue() {
    // Acts only when coronFilter holds a value. If the camera is unknown, both filters are cleared
    // and coronFilter keeps its value for a later pass.
    if (this.coronFilter.isSpecified()) {
      NirCamCamera lCamera = getCamera();
      if (lCamera == null) {
        setShortFilter(null);
        setLongFilter(null);
      } else {
        switch (lCamera) {
          case LONG:
            setShortFilter(null);
            setLongFilter(this.coronFilter.get());
            break;
          case SHORT:
            setShortFilter(this.coronFilter.get());
            setLongFilter(null);
            break;
          default:
            throw new IllegalArgumentException();
        }
        // Clearing the value after the transfer stops later propagation passes from copying it
        // again over a filter the user changed afterwards.
        this.coronFilter.set(null);
      }
    }
  }

  @CosiConstraint
  private void configurePropertiesForOSSVersion() {
    // The fields are removed first and then re-added in a fixed order. coronFilter is not
    // re-added, so it stays out of the layout and is marked not required.
    removeProperties(this.longFilter, this.shortFilter, this.coronFilter, (TinaField) this.totalDithersField);

    this.longFilter.setRequired(true);
    this.shortFilter.setRequired(true);
    this.coronFilter.setRequired(false);
    this.numberOfIntegrationsField.setMax(1000);
    addPropertiesAfter(null, this.shortFilter, this.longFilter);
    // totalDithersField is placed right after numberOfIntegrationsField, and integrations are
    // capped at 1000.
    addPropertiesAfter((TinaField) this.numberOfIntegrationsField, (TinaField) this.totalDithersField);
  }
  
  @CosiConstraint
  private void updateMaxLimitsConstraint() {
    NirCamReadoutPattern lReadoutPattern = readoutPatternField.get();
    // A null readout pattern leaves the current group maximum in place.
    if (lReadoutPattern != null) {
        // DEEP2 and DEEP8 allow up to 20 groups, all others up to 10
        if (!lReadoutPattern.isDeep2() && !(lReadoutPattern.isDeep8())) {
        	numberOfGroupsField.setMax(10);
        } else {
        	numberOfGroupsField.setMax(20);
        }
    }
  }
  
  private void addSingleIntegrationDurationConstraint() {
    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.INTTIME_MAXDUR_WARNING, totalExposureTimeField, Severity.WARNING) {
      // The maximum comes from the PRD once, when the constraint is created, and is also the
      // argument shown in the warning text.
      final Integer lMaxIntegrationDuration = PrdManager.getInstance().getNircamCoronMaxIntegrationDuration();

      public Object[] getDiagStringArgs() {
        return new Object[]{lMaxIntegrationDuration};
      }

      @Override
      public boolean isDiagNeeded() {
        // Warns only when the derived single-integration time is above the PRD maximum; 0.0 from
        // unset inputs never triggers it.
        Double lIntegrationDuration = fSingleIntegrationDuration.get();
        return lIntegrationDuration != null && lIntegrationDuration > lMaxIntegrationDuration;
      }
    });
  }

}
