package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.NirissExposureSsrDataRate;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissFilter;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissGrism;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

/**
 * {@link NirissExposureSpecification} describes a self-contained exposure, with
 * the following properties (among others): Filter, Readout Pattern.
 *
 *
 */
public class NirissExposureSpecification<T extends NirissTemplate>
              extends JwstExposureSpecification {

    /**
     * PRD is used for mechanism move time durations
     */
    static final PrdManager sPrd = PrdManager.getInstance( );
    
    /**
     * Base time for a wheel move, without extra overheads such as
     * bookkeeping. This value does *NOT* include Position Move overheads
     */
    static final int WHEEL_BASE_TIME = sPrd.getNirissWheelMoveBaseDuration( );

    /**
     * Post-move overhead of a wheel move.
     */
    static final int WHEEL_POST_MOVE_TIME = sPrd.getNirissWheelPostMoveDuration( );

    /**
     * Used for each time the wheels need to move from one position to another.
     * Used as a multiplier below.
     */
    static final int WHEEL_POSITION_MOVE_TIME = sPrd.getNirissWheelMovePositionDuration( );

    /**
     * Time for one wheel to assume a new position: 2.5 position moves plus
     * the post-move overhead.
     */
    static final int WHEEL_MOVE_TIME = (int)(WHEEL_POSITION_MOVE_TIME * 2.5 + WHEEL_POST_MOVE_TIME);

    /**
     * FPE configuration time required at the start of the very first exposure
     */
    static final int FPE_CONFIG_TIME = sPrd.getNirissFpeConfigDuration( );
    
    /**
     * Data acquisition configuration time at the beginning of every exposure
     */
    static final int DATA_ACQ_CONFIG_TIME = sPrd.getNirissDataAcqConfigDuration( );

    /**
     * Passed through getFgsHgaDuration when computing the first exposure's setup time.
     */
    private static final int FGS_HGA_TLM_DURATION = sPrd.getNirissFgsHgaTlmDuration( );

    /**
     * OSS event message duration.
     */
    static final int EVENT_MESSAGE_TIME = sPrd.getOssEventMessageDuration( );

    /**
     * Data acquisition completion time at the end of the exposure
     */
    static final int DATA_ACQ_EXP_COMPLETION_TIME = sPrd.getNirissDataAcqExpCompleteDuration( );
    

// - Data Members

  /**
   * Filter selection of the exposure
   */
  protected final CosiConstrainedSelection<NirissInstrument.NirissFilter> filter = NirissTemplateFieldFactory.makeFilterField(this);
    /**
     * Readout pattern of the exposure; defaults to NIS
     */
  public final CosiConstrainedSelection<NirissInstrument.NirissReadoutPattern> readoutPatternField;
    /**
     * Grism selection of the exposure
     */
  protected final CosiConstrainedSelection<NirissInstrument.NirissGrism> fGrism;

  protected final T fTemplate;
  

// Constructors

  /**
   * Construct a new {@link NirissExposureSpecification} for the given template.
   * @param iTemplate
   *          The owning template */
  public NirissExposureSpecification(final T iTemplate) {

      // Configure
    this.filter.setEditable(true);
    this.filter.setRequired(true);
      // Instantiate all fields
    this.readoutPatternField  = NirissTemplateFieldFactory.makeReadoutPatternField(this);
    // A new exposure starts with the NIS readout pattern.
    this.readoutPatternField.set(NirissReadoutPattern.NIS);
    this.fGrism = NirissTemplateFieldFactory.makeGrismField(this);
    // Set up Sliders
    this.numberOfIntegrationsField.setMin(1);
    // Integrations per exposure run from 1 to 10 here; subclasses may raise the maximum.
    this.numberOfIntegrationsField.setMax(10);

      // Expose the data fields. The order that they are exposed is important
    setProperties(
      new TinaField[] {
        this.filter,
        this.fGrism,
        this.readoutPatternField,
          // Data readout
          (TinaField) numberOfGroupsField,
          (TinaField) numberOfIntegrationsField,
          (TinaField) totalIntegrationsField,
          (TinaField) totalExposureTimeField,
          // Data Volume Estimate
          (TinaField) etcId
        }
      );

    //Assign the template
    this.fTemplate = iTemplate;

    addOneGroupsDiagnosticConstraint();
    
    // Runs last, after every field is built and fTemplate is assigned, so constraints see a
    // complete object.
    Cosi.completeInitialization(this, NirissExposureSpecification.class);
  }


/* Getters,
   Setters,
   GetterSetters,
   &
   General Accessors */

  // Superstripe subarrays expand each integration into one per superstripe.
  @Override
  public Integer getNumberOfExpandedIntegrations() {
    NirissSubarray lSub = this.getSubarray();

    // A null integration count is passed through as null; without a superstripe subarray the count
    // is returned unchanged.
    if ((this.numberOfIntegrationsField.get() == null) || (lSub == null) || !lSub.isSuperStripe()) {
      return this.numberOfIntegrationsField.get();
    }

    int lNumIntegrations = this.numberOfIntegrationsField.get();
    int lNumSuperstripes = sPrd.getStripeParams(this.getOss(), lSub, null).Num_Superstripes();

    // Example: 3 integrations with 4 superstripes expand to 12.
    return lNumIntegrations * lNumSuperstripes;
  }

  
  // No pupil wheel element by default
  public NirissInstrument.NirissPupilWheelElement getPupil( ) {
      return null;
  }
  
  public NirissInstrument.NirissSubarray getSubarray( ) {
      // The subarray comes from the owning template; subclasses with their own subarray field
      // override this.
      return this.getTemplate( ).getSubarray( );
  }

  
  /*
   * Getter method for TemplateAccess
   */
  public T getTemplate () {
    return this.fTemplate;
  }  
  
  /**
   * Get the selected Grism Element
   */
  public NirissGrism getGrism() {
    return this.fGrism.get();
  }
  
  public String getGrismAsString() {
    return this.fGrism.getValueAsString();
  }
  
  public void setGrism(NirissGrism iGrism) {
    this.fGrism.set(iGrism);
  }
  
  public void setGrismFromString(String iGrism) {
    this.fGrism.setValueFromString(iGrism);
  }
  
  @Override
  public NirissFilter getPrimaryFilter() {
    return this.filter.get();
  }

  @Override
  public String getPrimaryFilterAsString() {
    return this.filter.getValueAsString();
  }

  /**
   * get the Readout Pattern of the exposure
   * @return ReadoutPattern
   */
  @Override
  public NirissReadoutPattern getReadoutPattern() {
    return readoutPatternField.get();
  }
  
  public String getReadoutPatternAsString() {
    return readoutPatternField.getValueAsString();
  }
  
  /**
   * Set Filter for this exposure
   * @param iFilter
   */
  public void setFilter(NirissFilter iFilter) {
    this.filter.set(iFilter);
    return;
  }

  /**
   * Set the Filter from a String
   * @param iFilter
   */
  public void setFilterFromString(String iFilter) {
    this.filter.setValueFromString(iFilter);
  }

  /**
   * Set Readout Pattern for this exposure
   * @param iReadoutPattern 
   */
  public void setReadoutPattern(NirissReadoutPattern iReadoutPattern) {
    this.readoutPatternField.set(iReadoutPattern);
    return;
  }

  /**
   * Set the ReadoutPattern from a String
   * @param iReadoutPattern
   */
  public void setReadoutPatternFromString(String iReadoutPattern) {
    this.readoutPatternField.setValueFromString(iReadoutPattern);
  }

  /*
   * No dither by default
   */
  @Override
  public NirissDitherSpecification getDither() {
    return null;
  }

  /**
   * Returns the time to read one reset frame of the current subarray
   */
  public double getResetFrameReadTime() {

    // Returns 0.0 while the subarray or readout pattern is unset.
    if ((getSubarray() == null) || (getReadoutPattern() == null)) {
      return 0.0;
    }

    double lReadTime = getSubarray().getResetFrameReadTime(getOss());
    return lReadTime;
  }
  
  @Override
  public int getReadoutResetsTime() {
    if ((getNumberOfIntegrations() == null)
        || (getReadoutPattern() == null)) {
      return 0;
    } else {
      double lFrameRead = getResetFrameReadTime();
      int    lNumResets = getNumberOfResets();
      // Rounds up resets times (frame read plus background reset time), plus half a frame read.
      // Example: 2 resets, 10.0 s frame, 0 background gives ceil(20 + 5) = 25.
      return (int) Math.round( Math.ceil(
        lNumResets * (lFrameRead + this.getBackgroundResetsTime())
        + lFrameRead * 0.5 ) );
    }
  }

  @Override
  public double getResetsTime() {
    if ( getNumberOfIntegrations() == null
      || getNumberOfIntegrations() == 0
      || getReadoutPattern() == null ) {
    return 0;
    } else {
      double lFrameRead       = getResetFrameReadTime();
      int    lNumInts         = getTotalIntegrations();
      // Integer division of total integrations by integrations per exposure, guarded against zero
      // above. Example: 12 total at 3 per exposure gives 4 exposures.
      int    lNumExposures    = lNumInts / getNumberOfIntegrations();

      return (lFrameRead + this.getBackgroundResetsTime()) * getNumberOfResets() * lNumExposures;
    }
  }

  @Override
  protected int getNumberOfResets() {
    NirissSubarray lSubarray = this.getSubarray();

    if ((lSubarray != null) && lSubarray.isSuperStripe()) {
      // Superstripe case: the first expanded integration takes NumResets1 and each later one takes
      // NumResets2. It requires a readout pattern and an integration count. Example: NumResets1 1,
      // NumResets2 2, 6 expanded integrations gives 1 + 5 × 2 = 11.
      int lNumResets1 = getReadoutPattern().getNumResets1();
      int lNumResets2 = getReadoutPattern().getNumResets2();
      int lNonInitialStripeIntegrations = getNumberOfExpandedIntegrations() - 1;

      return lNumResets1 + lNonInitialStripeIntegrations * lNumResets2;
    }

    return super.getNumberOfResets();
  }
  
  @Override
  protected int getDataAcqConfigOverheadTime() {
    return DATA_ACQ_CONFIG_TIME;
  }

  /**
   * Only the first exposure pays FPE configuration and FGS HGA telemetry, plus two event messages
   * on top of data acquisition configuration.
   */
  public int getFirstExposureSetupTime() {
    return this.getDataAcqConfigTime( ) +
           FPE_CONFIG_TIME + getFgsHgaDuration(FGS_HGA_TLM_DURATION) +
           (EVENT_MESSAGE_TIME * 2);
  }

  @Override
  public int getExposureCleanupTime() {
    // Data acquisition completion plus two event messages.
    return DATA_ACQ_EXP_COMPLETION_TIME + (EVENT_MESSAGE_TIME * 2);
  }

  // The MechMoveTime is the time taken for the inital filter configuration move
  public int getInitialMechMoveTime() {
    // Two events involved, hence the * 2
    return (WHEEL_BASE_TIME + WHEEL_MOVE_TIME ) * 2;
  }

  @Override
  public int getMechMoveTime(JwstExposureSpecification iExp) {
    // When the other exposure is null or has a different primary filter, one wheel move is added.
    // Example: a different filter costs 2 × base + one WHEEL_MOVE_TIME.
    int lMechMoveTime = WHEEL_BASE_TIME * 2;        // start and hit stop on all wheels for every filter move
  
    // you are comparing to dark which has no filter or comparing to exposure with different filter
    if( (iExp == null) || (iExp.getPrimaryFilter() != this.getPrimaryFilter() ) ) {
      // This is a second wheel move - Dependent on the kind of filter move
      lMechMoveTime += WHEEL_MOVE_TIME;
    }

    return lMechMoveTime;
  }

  // - NumericParameter data accessors
  /**
   * Computes the instrument's data-rate during exposure ingestion only. This
   * requires all parameters associated with the configuration of an exposure
   * be a legal values.
   *
   * @return a Double representing the data-rate during ingestion only in
   *         Mbytes/sec
   */
  @Override
  public Double getInstrumentExposureSsrDataRate() {
    // Returns 0.0 rather than null when the data-rate parameters are not valid.
    if (this.hasValidDataRateParameters( )) {
      NirissExposureSsrDataRate lSsrDataRate = new NirissExposureSsrDataRate(this);

      return lSsrDataRate.getExposureSsrDataRateMbPerSec( );

    }

    return Double.valueOf(0.0);
  }
  
// - Constraints
  /**
   * Sets the maximum number of groups from the readout pattern.
   */
  @CosiConstraint
  protected void cosiSetMaxGroups( ) {
    // The group maximum follows the readout pattern and is cleared while no pattern is set.
    if (getReadoutPattern() != null) {
      numberOfGroupsField.setMax(getReadoutPattern().getMaxGroups());
    } else {
      numberOfGroupsField.setMax(null);
    }
  }
}
