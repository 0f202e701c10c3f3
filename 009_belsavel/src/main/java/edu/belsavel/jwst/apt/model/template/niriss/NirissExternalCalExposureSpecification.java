/*
 * Models one NIRISS external calibration exposure in which the subarray, filter wheel element and
 * pupil wheel element are each chosen on the exposure rather than through the single inherited
 * filter field. An optional aperture override is chosen from SIAF names for the template's
 * instrument, with a marker value standing for no override. The constructor relaxes the inherited
 * filter field, makes the other three fields required, raises the integrations cap, and re-exposes
 * the fields before Cosi initialization. The primary filter is derived from the filter wheel with
 * fallback to the pupil wheel, apertures come from the override or a fixed subarray-to-SIAF map,
 * and two Cosi constraints limit groups and superstripe integrations.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissFilter;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissFilterWheelElement;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissPupilWheelElement;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * {@link NirissExternalCalExposureSpecification}s represent exposures within an
 * {@link NirissExternalCalibrationTemplate}. A
 * {@link NirissExternalCalExposureSpecification} describes a self-contained
 * external calibration exposure, in which both the filter and pupil wheels
 * are configured.
 *
 */
public class NirissExternalCalExposureSpecification extends NirissExposureSpecification<NirissExternalCalibrationTemplate> {

  /**
   * Field name under which the aperture override selection is built and exposed.
   */
  public static final String APERTURE_OVERRIDE = "Aperture";
  /**
   * Marker for "no override"; getDefaultAperture treats it the same as an unspecified field and
   * uses the subarray mapping.
   */
  private static final String DEFAULT_APERTURE_OVERRIDE = "DEFAULT APERTURE";
  /**
   * Static list shared by all instances; each constructor appends to it and then passes it to the
   * override field as its legal values.
   */
  private static List<String> sNirissApertures = new ArrayList<>();  

    // Limit on expanded integrations for NIRISS external calibration exposures
    private static final int MAX_EXPANDED_INTEGRATIONS = 10000;

// - Data Members

    /**
     * Subarray of the exposure
     */
    private final CosiConstrainedSelection<NirissSubarray> fSubarray =
                      NirissTemplateFieldFactory.makeSubarrayField(this);

    /**
     * Filter wheel element of the exposure
     */
    private final CosiConstrainedSelection<NirissFilterWheelElement> fFilterWheel =
                      NirissTemplateFieldFactory.makeFilterWheelElementField(this);

    /**
     * Pupil wheel element of the exposure
     */
    private final CosiConstrainedSelection<NirissPupilWheelElement> fPupilWheel =
                      NirissTemplateFieldFactory.makePupilWheelElementField(this);
    
    private final CosiConstrainedSelection<String> fApertureOverride = CosiConstrainedSelection.builder(this, APERTURE_OVERRIDE, true).build();


    public NirissExternalCalExposureSpecification(final NirissExternalCalibrationTemplate iTemplate) {
      super(iTemplate);

      // The inherited filter field is optional here because the filter choice comes from the two
      // wheel fields below.
      filter.setRequired(false);
      this.fSubarray.setRequired(true);
      this.fFilterWheel.setRequired(true);
      this.fPupilWheel.setRequired(true);

      // Replaces the inherited maximum of 10 with 10000; the superstripe product is checked
      // separately by ExpandedIntegrationMax.
      numberOfIntegrationsField.setMax(MAX_EXPANDED_INTEGRATIONS);
      
      fApertureOverride.setRequired(false);

      // The default marker goes in ahead of the PRD aperture names for this template's instrument.
      sNirissApertures.add(DEFAULT_APERTURE_OVERRIDE);      
      sNirissApertures.addAll(PrdManager.getInstance().getSiafNamesByInstrumentName(this.getTemplate().getInstrument().getName(), false));
      fApertureOverride.setLegalValues(sNirissApertures);
      // New exposures start with the marker selected, so they use the subarray-derived aperture
      // until a name is picked.
      fApertureOverride.set(DEFAULT_APERTURE_OVERRIDE);
      
      // Expose the data fields. The order that they are exposed is important
      setProperties( new TinaField[] {
        this.fSubarray,
        this.fApertureOverride,
        this.fFilterWheel,
        this.fPupilWheel,
        this.readoutPatternField,
        // Data readout
        (TinaField) numberOfGroupsField,
        (TinaField) numberOfIntegrationsField,
        (TinaField) totalDithersField,
        (TinaField) totalIntegrationsField,
        (TinaField) totalExposureTimeField,
        // Data Volume Estimate
        (TinaField) etcId
      } );

    // Runs last, after every field and the property list are set up.
    Cosi.completeInitialization(this, NirissExternalCalExposureSpecification.class);
  }

    /**
     * Overrides the parent, which reads the subarray from the template; here each exposure has its
     * own, and it drives superstripe expansion, reset counts and aperture lookup.
     */
    public NirissSubarray getSubarray() {
        return ( this.fSubarray.get( ) );
    }

    public String getSubarrayAsString() {
        return ( this.fSubarray.getValueAsString( ) );
    }

    public void setSubarray(NirissSubarray iSubarray) {
        this.fSubarray.set( iSubarray );
    }

    public void setSubarrayFromString(String iSubarray) {
        this.fSubarray.setValueFromString( iSubarray );
    }
    
    public String getApertureOverride() {
      return this.fApertureOverride.get();
    }
    
    public void setApertureOverride(String iApertureOverride) {
      this.fApertureOverride.set(iApertureOverride);
    } 

    public NirissPupilWheelElement getPupilWheelElement() {
        return ( this.fPupilWheel.get( ) );
    }

    public String getPupilWheelElementAsString() {
        return ( this.fPupilWheel.getValueAsString( ) );
    }

    public void setPupilWheelElement(NirissPupilWheelElement iPupil) {
        this.fPupilWheel.set( iPupil );
    }
    
    public void setPupilWheelElementFromString(String iPupil) {
        this.fPupilWheel.setValueFromString( iPupil );
    }

    public NirissFilterWheelElement getFilterWheelElement() {
        return ( this.fFilterWheel.get( ) );
    }

    public String getFilterWheelElementAsString() {
      return ( this.fFilterWheel.getValueAsString( ) );
    }
  
    @Override
    public NirissFilter getPrimaryFilter() {
      // The filter wheel element takes priority; the pupil wheel element is consulted only when
      // the filter wheel element yields no filter.
      NirissFilter lFilter = NirissFilter.getWheelElementAsFilter(this.getFilterWheelElement());
      if (lFilter == null) {
        lFilter = NirissFilter.getWheelElementAsFilter(this.getPupilWheelElement());
      }
      return lFilter;
    }

    @Override
    public String getPrimaryFilterAsString() {
      // Gives an empty string when neither wheel element maps to a filter.
      return getPrimaryFilter() == null ? "" : getPrimaryFilter().toString();
    }
    
    @Override
    public List<JwstFilter> getFilters() {
      // Filter wheel element first, then pupil wheel element, skipping nulls, so the list holds
      // zero, one or two entries.
      ArrayList<JwstFilter> lFilters  = new ArrayList<JwstFilter>();
      if (getFilterWheelElement() != null) {
        lFilters.add(getFilterWheelElement());
      }
      if (getPupilWheelElement() != null) {
        lFilters.add(getPupilWheelElement());
      }
      return lFilters;
    }
    
    @Override
    public List<String> getOpticalElementsAsStrings() {
      // Keeps the same filter-then-pupil order as getFilters.
      List<String> lElements = getFilters().stream()
                                           .map(x -> x.toString())
                                           .collect(Collectors.toList());
      return lElements;
    }

    public void setFilterWheelElement(NirissFilterWheelElement iFilter) {
      this.fFilterWheel.set( iFilter );
      return;
    }
  
    public void setFilterWheelElementFromString(String iFilter) {
      this.fFilterWheel.setValueFromString( iFilter );
    }
    
    
    // The dither comes from the template
    @Override
    public NirissDitherSpecification getDither() {
      // Unlike the parent, which returns null, each exposure uses the template's dither.
      return this.getTemplate().getDither();
    }
    
    @Override
    protected SiafEntry getDefaultAperture() {
      // With no subarray chosen, the override is ignored and the template's default aperture is
      // used.
      if(this.getSubarray() == null) {
        return getTemplate().getDefaultAperture();
      }

      // An unset override or the marker value falls back to the subarray map; any other value is
      // looked up in SIAF by that name.
      if (!this.fApertureOverride.isSpecified() || getApertureOverride().equals(DEFAULT_APERTURE_OVERRIDE)) {
        return this.getApertureForSubarray();
      }
      
      return PrdManager.getInstance().getSiaf().getByName(this.getApertureOverride());
    }
    
    private SiafEntry getApertureForSubarray() {
      // Fixed mapping from each subarray to its SIAF aperture name; a subarray not listed here
      // throws IllegalArgumentException.
      switch(this.getSubarray()) {
        case SUBTAAMI:
          return PrdManager.getInstance().getSiaf().getByName("NIS_AMITA");
        case SUBTASOSS:
          return PrdManager.getInstance().getSiaf().getByName("NIS_SOSSTA");
        case SUBSTRIP96:
          return PrdManager.getInstance().getSiaf().getByName("NIS_SUBSTRIP96");
        case SUBSTRIP256:
          return PrdManager.getInstance().getSiaf().getByName("NIS_SUBSTRIP256");
        case SUB64:
          return PrdManager.getInstance().getSiaf().getByName("NIS_SUB64");
        case SUB80:
          return PrdManager.getInstance().getSiaf().getByName("NIS_AMI1");
        case SUB128:
          return PrdManager.getInstance().getSiaf().getByName("NIS_SUB128");
        case SUB256:
          return PrdManager.getInstance().getSiaf().getByName("NIS_SUB256");
        case WFSS64R:
          return PrdManager.getInstance().getSiaf().getByName("NIS_WFSS64R");
        case WFSS64C:
          return PrdManager.getInstance().getSiaf().getByName("NIS_WFSS64C");
        case WFSS128R:
          return PrdManager.getInstance().getSiaf().getByName("NIS_WFSS128R");
        case WFSS128C:
          return PrdManager.getInstance().getSiaf().getByName("NIS_WFSS128C");
        case SUBAMPCAL:
          return PrdManager.getInstance().getSiaf().getByName("NIS_SUBAMPCAL");
        // All four stripe SOSS subarrays share the SUBSTRIP256 aperture.
        case SUB17STRIPE_SOSS:
        case SUB60STRIPE_SOSS:
        case SUB204STRIPE_SOSS:
        case SUB680STRIPE_SOSS:
          //stripe SOSS subarrays are drawn as SUBSTRIP256
          return PrdManager.getInstance().getSiaf().getByName("NIS_SUBSTRIP256");
        case FULL:
          return PrdManager.getInstance().getSiaf().getByName("NIS_CEN");
        default:
          throw new IllegalArgumentException("Unexpected subarray " + this.getSubarrayAsString() + " encountered");
      }
    }
    
    @Override
    public List<SiafEntry> getAperturesToDraw() {
      if(this.getSubarray() != null) {
        // Draws the subarray aperture and the chosen one; with no override both entries are the
        // same aperture.
        return ImmutableList.of(this.getApertureForSubarray(), this.getDefaultAperture());
      }
      
      return super.getAperturesToDraw();
    }

    @Override
    public int getMechMoveTime(final JwstExposureSpecification iExp) {
    int lMechMoveTime = WHEEL_BASE_TIME * 2;  // start and hit stop on all wheels for most filter_moves
    // The other exposure is cast to the NIRISS base type, so it must be a NIRISS exposure.
    NirissExposureSpecification lExp = (NirissExposureSpecification) iExp;
    
    // For an acquisition, the pupil is compared through its getPupil and the filter through its
    // primary filter, each difference adding one wheel move.
    if ( lExp.getExposureType() == JwstExposureSpecification.ExposureType.ACQUISITION) {
      if ( lExp.getPupil() != this.getPupilWheelElement() )
        lMechMoveTime += WHEEL_MOVE_TIME;

      if (iExp.getPrimaryFilter() != this.getPrimaryFilter() )
        lMechMoveTime += WHEEL_MOVE_TIME;
   } else {
      // Otherwise the other exposure is treated as an external calibration exposure, and the two
      // wheel elements are compared directly.
      final NirissExternalCalExposureSpecification iExtCalExp = (NirissExternalCalExposureSpecification) iExp;
      if ( iExtCalExp.getPupilWheelElement() != this.getPupilWheelElement() )
        lMechMoveTime += WHEEL_MOVE_TIME;

      if ( iExtCalExp.getFilterWheelElement() != this.getFilterWheelElement() )
        lMechMoveTime += WHEEL_MOVE_TIME;
    }

    // Ranges from 2 × WHEEL_BASE_TIME when both wheels match up to that plus 2 × WHEEL_MOVE_TIME
    // when both differ.
    return lMechMoveTime;
  }

// - Constraints
    /**
     * Replaces the parent constraint with NIRISS external calibration
     * readout pattern limits
     *
     */
    @Override
    @CosiConstraint
    protected void cosiSetMaxGroups() {
        // Replaces the parent's per-pattern getMaxGroups: 200 for NIS, 800 for NISRAPID, and no
        // maximum for any other pattern or for null.
        NirissReadoutPattern lReadoutPattern = getReadoutPattern();
        if (lReadoutPattern == NirissReadoutPattern.NIS) {
          numberOfGroupsField.setMax(200);
        } else if(lReadoutPattern == NirissReadoutPattern.NISRAPID) {
          numberOfGroupsField.setMax(800);
        } else {
          numberOfGroupsField.setMax(null);
        }
    }

    /**
     * Expanded integrations of superstripe subarrays limited to
     * MAX_EXPANDED_INTEGRATIONS integrations
     */
    @CosiConstraint
    private void ExpandedIntegrationMax() {
        // Only a superstripe subarray whose expanded count exceeds 10000 sets this; for any other
        // subarray ensureDiagnostic is passed false.
        boolean lDiagNeeded = false;

        if ((this.getSubarray() != null) && this.getSubarray().isSuperStripe()) {
            if ((getNumberOfExpandedIntegrations() != null) && (getNumberOfExpandedIntegrations() > MAX_EXPANDED_INTEGRATIONS)) {
                lDiagNeeded = true;
            }
        }

        int lNumIntegrationsLimit;
        if ( (getSubarray() != null) && getSubarray().isSuperStripe() ) {
          // Per-integration limit shown in the message; with 4 superstripes it is 10000 / 4 =
          // 2500, and integer division rounds down.
          lNumIntegrationsLimit = MAX_EXPANDED_INTEGRATIONS / sPrd.getStripeParams(getOss( ), this.getSubarray(), null).Num_Superstripes();
        } else {
          lNumIntegrationsLimit = MAX_EXPANDED_INTEGRATIONS;
        }
        // Message arguments are the requested integrations, the per-integration limit, the
        // expanded count and the 10000 cap.
        DiagnosticManager.ensureDiagnostic( numberOfIntegrationsField, JwstDiagnosticText.SUPERSTRIPE_INTEGRATION_OVER_MAX,
                                            this, Severity.ERROR, lDiagNeeded,
                                            new Object[] { getNumberOfIntegrations(), lNumIntegrationsLimit,
                                            getNumberOfExpandedIntegrations(), MAX_EXPANDED_INTEGRATIONS } );
    }
}
