/*
 * Models one visit of an observation as a document element that holds its science pointings and
 * derives its durations through calculator-backed fields, each of which calls a private calculate
 * method. Science and instrument overhead durations add up to the scheduling duration. Slew plus
 * scheduling feeds the observatory overheads, and all three make up the charged duration. When a
 * database overheads entry exists for the visit ID, the science, overhead, slew, scheduling,
 * charged and initial overhead values come from that entry instead. Observation-level data such as
 * template, requirements, PCS mode and guide star is read through getObservation, which returns
 * either the parent observation or a lazily created override. Constraint methods warn about
 * overlong visits, push dark-parallel slot durations onto pointings and keep the override child in
 * step with the override flag.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.base.Preconditions;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Ordering;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.apt.model.BetweenDates;
import edu.belsavel.apt.model.GuideStar;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.toolinterfaces.VisitMarker;
import edu.belsavel.jwst.PcgFactory;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.AfterDateRequirement;
import edu.belsavel.jwst.apt.model.requirements.AfterObservationLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.BeforeDateRequirement;
import edu.belsavel.jwst.apt.model.requirements.BetweenRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarIdRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.model.requirements.PhaseRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.view.JwstVisitFormBuilder;
import edu.belsavel.pcg.PcgException;
import edu.belsavel.pcg.PcgNetworkClient;
import edu.belsavel.pcg.model.PCGBackgroundNoiseData;
import edu.belsavel.pcg.model.PCGInstrument;
import edu.belsavel.pcg.model.PCGParameters;
import edu.belsavel.pcg.model.PCGStar;
import edu.belsavel.pcg.model.PCGStarList;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.ToolData;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.util.Duration;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.linksetmanager.LinkableEdge;
import edu.belsavel.utilities.linksetmanager.LinkableVertex;
import edu.belsavel.util.siaf.SiafEntry;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * Several methods cast getParent() to JwstObservation, so a visit is expected to sit directly
 * under an observation before background data or observation lookups are used.
 */
public class JwstVisit extends AbstractTinaDocumentElement implements LinkableVertex<LinkableEdge<JwstVisit>>, VisitMarker
{

  private static final String NUMBER = "Number";
  /**
   * Visit number, limited to 1..999 and made read-only in the constructor; it is assigned through
   * setNumber and supplies the last three digits of the visit ID.
   */
  public final CosiConstrainedInt number = new CosiConstrainedInt(this, NUMBER, true, 1, 999);

  public static final String TYPE_NAME = "Visit";
  /**
   * Set by the static initializer; it stays null if the image cannot be loaded, in which case
   * getIcon returns null.
   */
  public static ImageIcon ICON = null;

  // Orders visits by observation number, then visit number, then position in the hierarchy
  public static final Comparator<JwstVisit> COMPARE_BY_NUMBER = new Comparator<JwstVisit>()
  {
    @Override
    public int compare(JwstVisit left, JwstVisit right)
    {
      // Identity is checked first, so a visit compared with itself is equal without reading any
      // observation.
      if (left == right) {
        return 0;
      }
      // A null visit sorts before any non-null visit.
      if (left == null) {
        return -1;
      }
      if (right == null) {
        return 1;
      }
      JwstObservation leftObservation = left.getObservation();
      JwstObservation rightObservation = right.getObservation();
      // A visit without an observation gets a null observation number, which nullsFirst places
      // ahead of numbered observations.
      Integer leftObsNumber = (leftObservation == null) ? null : leftObservation.getNumber();
      Integer rightObsNumber = (rightObservation == null) ? null : rightObservation.getNumber();
      // Example: visits 2:1 and 1:3 differ in observation number, so 1:3 sorts first; only equal
      // observation and visit numbers fall through to hierarchy order.
      return ComparisonChain.start()
          .compare(leftObsNumber, rightObsNumber, Ordering.natural().nullsFirst())
          .compare(left.getNumber(), right.getNumber(), Ordering.natural().nullsFirst())
          .compare(left, right, AbstractTinaDocumentElement.COMPARE_BY_HIERARCHY_ORDER)
          .result();
    }
  };


  /**
   * Science pointings, replaced as a whole by setPointings; getSciencePointings hands out copies,
   * so callers cannot change this list through them.
   */
  private final CosiList<JwstPointing> pointings = CosiList.vector();

  public final static String OVERRIDE = "Override Observation?";
  /**
   * When true, getObservation returns the override observation instead of the parent, and
   * ensureOverrideObservation adds that override as a child.
   */
  private final CosiBooleanField observationOverride = new CosiBooleanField(this, OVERRIDE, false);
  /**
   * Holds the override observation after getObservation first creates it; it is empty until then.
   */
  private final CosiObject<JwstObservationOverride> fOverrideObservation = new CosiObject<JwstObservationOverride>();

  public final static String STATUS = "Status";
  /**
   * Live status fetched by visit ID through the document; null when the visit is not in a
   * document.
   */
  private final TinaCosiDerivedField<StatusServer.JwstVisitStatus> status =
      new TinaCosiDerivedField<StatusServer.JwstVisitStatus>(this, STATUS, null, new VisitStatusCalculator());

  public final static String OVERHEADS = "Overheads";
  /**
   * Database overheads entry fetched by visit ID; whenever it is specified, the duration methods
   * return its values instead of computing their own.
   */
  private final TinaCosiDerivedField<StatusServer.JwstVisitOverheads> overheads =
      new TinaCosiDerivedField<StatusServer.JwstVisitOverheads>(this, OVERHEADS, null, new VisitOverheadsCalculator());

  public static final String SCIENCE_DUR = "Science";
  private final TinaCosiDerivedField<Integer> science_dur =
      new TinaCosiDerivedField<Integer>(this, SCIENCE_DUR, 0, new ScienceDurationCalculator());
  public int getScienceDuration() { return science_dur.get(); }

  public static final String OVERHEAD_DUR = "Instrument Overheads";
  private final TinaCosiDerivedField<Integer> overhead_dur =
      new TinaCosiDerivedField<Integer>(this, OVERHEAD_DUR, 0, new OverheadDurationCalculator());
  public int getOverheadDuration() { return overhead_dur.get(); }

  public static final String SLEW_DUR = "Slew";
  private final TinaCosiDerivedField<Integer> slew_dur = new TinaCosiDerivedField<Integer>(this, SLEW_DUR, 0, new SlewDurationCalculator());
  public int getSlewDuration() { return slew_dur.get(); }

  public static final String OBSERVATORY_OVERHEADS = "Observatory Overheads";
  private final TinaCosiDerivedField<Integer> observatory_overheads =
      new TinaCosiDerivedField<Integer>(this, OBSERVATORY_OVERHEADS, 0, new ObservatoryOverheadsCalculator());
  public int getObservatoryOverheads() { return observatory_overheads.get(); }

  public static final String CHARGED_DUR = "Total Charged";
  private final TinaCosiDerivedField<Integer> charged_dur =
      new TinaCosiDerivedField<Integer>(this, CHARGED_DUR, 0, new ChargedDurationCalculator());
  public int getChargedDuration() { return charged_dur.get(); }

  public static final String MAXIMUM_VISIT_DURATION_VIOLATION_DIAG = "MaximumVisitDuration";
  public static final String EXTERNAL_TARGET = "External Target";
  public static final String SCHEDULE_AS_PARALLEL = "Schedule As Parallel";
  public static final String SLEW_ONLY_PARALLEL = "Slew-only Parallel";
  public static final String INITIAL_OVERHEAD_DURATION = "Initial Overhead Duration";
  /**
   * Limit in seconds, read once when the class loads; checkMaximumVisitDuration compares the
   * scheduling duration against it.
   */
  private static final double MAX_VISIT_DURATION_IN_SECONDS = PrdManager.getInstance().getCurrentMaxVisitTime();

  /**
   * Slew time charged to the first visit of an observation, taken from preferences with 1800
   * seconds as the fallback; every later visit uses 75 seconds.
   */
  private static final int INITIAL_SLEW_DURATION = (AbstractTinaController.getTinaPreferences().getObservationSlewTimeInt() != null)
	? AbstractTinaController.getTinaPreferences().getObservationSlewTimeInt()
	: 1800;

  /**
   * Target acquisition time in seconds; getTargetAcqDuration doubles it for NIRSpec templates.
   */
  private static final int BASE_TA_TIME = 600;
  /**
   * Guide star acquisition time from preferences, 282 seconds if unset; internal visits charge
   * none of it.
   */
  private static final int GS_ACQ_DUR = (AbstractTinaController.getTinaPreferences().getGsAcqTimeInt() != null)
	? AbstractTinaController.getTinaPreferences().getGsAcqTimeInt()
	: 282;
  
  /**
   * Rate applied to slew plus scheduling duration in calculateObservatoryOverheads; the preference
   * value is used, or 0.16 if it is unset.
   */
  private static final double OBSERVATORY_OVERHEAD_RATE = (AbstractTinaController.getTinaPreferences().getOverheadFactorDouble() != null)
	? AbstractTinaController.getTinaPreferences().getOverheadFactorDouble()
	: 0.16;

  /**
   * Cached initial overhead, written only as a side effect of calculateOverheadDuration; it stays
   * 0 until that calculation has run.
   */
  private int initial_ovhd = 0;

  // Register the form builder
  static {
    FormFactory.registerFormBuilder(JwstVisit.class, new JwstVisitFormBuilder<JwstVisit>());
    // A missing icon is reported on stderr and class loading continues with ICON left null.
    try {
      ICON = new ImageIcon(JwstVisit.class.getResource("/resources/images/JwstVisitIcon.gif"));
    }
    catch (Exception ex) {
      System.err.println("JwstVisitIcon.gif not found.  Continuing.");
    }
  }

  @SuppressWarnings("unchecked")
  public JwstVisit()
  {
    super();
    // The number is assigned by setNumber rather than edited by the user.
    number.setEditable(false);
    // Exposes the override flag, status and the five duration fields as this element's properties;
    // the number and the database overheads field are not in this list.
    setProperties((TinaField<?>[]) new TinaField<?>[] {
        observationOverride,
        status,
        science_dur, overhead_dur, slew_dur, observatory_overheads, charged_dur
    });
    // Runs after every field initializer, so all derived fields and constraint methods of this
    // class exist when initialization completes.
    Cosi.completeInitialization(this, JwstVisit.class);
  }

  public Integer getNumber()
  {
    return number.get();
  }

  /**
   * Writes the number into the field and into both index number fields, then returns the next
   * number so a caller can number siblings in turn: setNumber(3) returns 4.
   */
  public int setNumber(int indexNumber) {
	number.set(indexNumber);
    fIndexNumber = indexNumber;
    fFinalIndexNumber = fIndexNumber;
    indexNumber++;
    return indexNumber;
  }

  public Boolean isObservationOverride()
  {
    return observationOverride.get();
  }

  public void setObservationOverride(Boolean override)
  {
    observationOverride.set(override);
  }

  /**
   * Background data is stored on the parent observation under this visit's number, so the visit
   * must be numbered and must be a child of a JwstObservation.
   */
  public void setBackgroundNoiseData(List<PCGBackgroundNoiseData> pcgBackgroundNoiseData)
  {
    ((JwstObservation) getParent()).putBackgroundData(getNumber(), pcgBackgroundNoiseData);
  }

  public List<PCGBackgroundNoiseData> getBackgroundNoiseData()
  {
    return ((JwstObservation) getParent()).getBackgroundData(getNumber());
  }

  @Override
  public JwstProposalSpecification getTinaDocument()
  {
    final TinaDocument document = super.getTinaDocument();
    assert (document == null) || (document instanceof JwstProposalSpecification);

    return (JwstProposalSpecification) document;
  }

  /**
   * Returns the VisitID, built from the zero-padded proposal (5 digits), observation (3 digits)
   * and visit (3 digits) numbers.
   * When a visit's Observation and Proposal have not been specified, default values of 0 will be used in the VisitID.
   *
   * @return the VisitID.
   */
  public String getVisitId()
  {
    Integer proposalId = null;
    if (this.getTinaDocument() != null) {
      // Get the ProposalID, if it has been specified
      final Integer proposalIDAsInteger = this.getTinaDocument().getProposalIDAsInteger();
      if (proposalIDAsInteger != null) {
        proposalId = proposalIDAsInteger;
      }
    }
    // If the ProposalId has not been specified, use 0
    if (proposalId == null) {
      proposalId = 0;
    }
    Integer obsNumber = null;
    if (this.getObservation() != null) {
      // Get the ObservationID, if it has been specified
      obsNumber = this.getObservation().getNumber();
    }
    // If the ObservationID has not been specified, use 0
    if (obsNumber == null) {
      obsNumber = 0;
    }
    // Example: proposal 1234, observation 5 and visit 2 give "01234005002"; if the proposal and
    // observation are both missing, the ID becomes "00000000002".
    return String.format("%05d%03d%03d", proposalId, obsNumber, this.getNumber());
  }

  public Icon getIcon()
  {
    return ICON;
  }

  public String getTypeName()
  {
    return TYPE_NAME;
  }

  public Element getDomElement()
  {
    throw new UnsupportedOperationException();
  }

  public StatusServer.JwstVisitStatus getStatus()
  {
    return status.get();
  }

  public JwstObservation getObservation()
  {
    if (!isObservationOverride()) {
      // If the observation override is not enabled, then return the Parent as a JwstObservation
      return (JwstObservation) getParent();
    }
    else {
      // Else (if the observation override is enabled), return the Override Observation
      JwstObservationOverride overrideObservation = fOverrideObservation.getWithoutDependencies();
      // The override is built from the parent observation on first request and then stored, so
      // later calls return the same override object.
      if (overrideObservation == null) {
        overrideObservation = new JwstObservationOverride((JwstObservation) getParent());
        fOverrideObservation.set(overrideObservation);
      }
      return overrideObservation;
    }
  }

  /**
   * Returns null when there is no observation; the duration calculations treat that as having no
   * template.
   */
  public JwstTemplate getTemplate()
  {
	if (getObservation() != null) {
      return getObservation().getTemplate();
	} else {
	  return null;
	}
  }

  public void setPointings(List<JwstPointing> pointings)
  {
    // A null list is ignored and the current pointings are kept; any other list replaces them
    // completely.
    if (pointings != null) {
      this.pointings.clearAndAddAll(pointings);
    }
  }

  public List<JwstPointing> getSciencePointings()
  {
    // Each call returns a new list, so repeated calls inside loops copy the pointings each time.
    return new ArrayList<JwstPointing>(pointings);
  }

  public JwstPointing getFirstSciencePointing()
  {
    if (getSciencePointings().size() > 0) {
      return getSciencePointings().get(0);
    }
    else {
      return null;
    }
  }

  public boolean hasTargetAcq()
  {
    JwstTemplate template = getTemplate();
    return (template == null) ? false : template.hasTargetAcq();
  }

  public boolean hasPreciseGuiding()
  {
    return (getObservation() == null) ? false : getObservation().hasPreciseGuiding();
  }

  public JwstPointing getBasePointing()
  {
    JwstPointing pointing = null;
    // The target acquisition pointing takes precedence over the first science pointing as the
    // source of the base position.
    if (hasTargetAcq()) {
      pointing = getTargetAcqPointing();
    }
    else {
      pointing = getFirstSciencePointing();
    }
    if (pointing != null) {
      // The base pointing keeps the source pointing's exposure, aperture, target and offsets, sets
      // the four numeric arguments to 0, and is marked as a TARGET-level BASE pointing.
      return new JwstPointing(pointing.getExposure(),
                              0, 0, 0, 0,
                              pointing.getAperture(), pointing.getTarget(),
                              pointing.getBaseOffset(), pointing.getDitherOffset(),
                              JwstPointing.PointingLevel.TARGET, JwstPointing.PointingType.BASE);
    }
    else {
      return null;
    }
  }

  public JwstPointing getTargetAcqPointing()
  {
    JwstTemplate template = getTemplate();
    // hasTargetAcq is true only when a template exists, and the cast below relies on any template
    // that reports target acquisition being a TargetAcqTemplate.
    if (!hasTargetAcq()) {
      return null;
    }
    else {
      TargetAcqTemplate targetAcqTemplate = (TargetAcqTemplate) template;
      JwstExposureSpecification targetAcqExposure = (JwstExposureSpecification) targetAcqTemplate.getAcqExposure();
      NumberedTarget targetAcqTarget = targetAcqTemplate.getAcqTarget();
      SiafEntry targetAcqAperture = targetAcqTemplate.getAcqAperture();

      // If we're missing the aperture or target, then don't return the pointing
      if (targetAcqTarget == null || targetAcqAperture == null) {
        return null;
      }

      // Unlike science pointings, the acquisition pointing has zero base and dither offsets.
      return new JwstPointing(targetAcqExposure,
                              0, 0, 0, 0,
                              targetAcqAperture, targetAcqTarget,
                              new Point2D.Double(0.0, 0.0), new Point2D.Double(0.0, 0.0),
                              JwstPointing.PointingLevel.TARGET, JwstPointing.PointingType.TARGET_ACQUISITION);
    }
  }

  public List<JwstExposureSpecification> getExposures()
  {
    // The TreeSet drops exposures shared by several pointings and returns the rest in their
    // natural order, so exposures must be comparable.
    Set<JwstExposureSpecification> exposures = new TreeSet<JwstExposureSpecification>();
    for (JwstPointing pointing : getSciencePointings()) {
      exposures.add(pointing.getExposure());
    }
    return new ArrayList<JwstExposureSpecification>(exposures);
  }

  /**
   * Internal visits are visits whose observation template is internal.
   * @return True if the visit is internal.
   */
  public boolean isInternal()
  {
	if ((getObservation() != null) && (getObservation().getTemplate() != null)) {
      return getObservation().getTemplate().isInternal();
	} else {
      return false;
	}
  }

  public Double getDataVolume()
  {
    // Calls getObservation without a null check, so this needs an observation.
    Double v = getObservation().getDataVolume();
    if (v == null) {
      return 0.;
    }
    double len = getObservation().getPointings().size();
    // An observation with no pointings gives the full volume to the visit, which also avoids
    // dividing by zero.
    if (len == 0.) {
      return v;
    }
    // Splits the observation's volume in proportion to pointing counts: a volume of 120 with 6
    // observation pointings and 2 in this visit gives 120 * 2 / 6 = 40. A visit with no pointings
    // counts as one.
    double nsci = Math.max(getSciencePointings().size(), 1);
    return v * (nsci / len);
  }


  private static int getDummySamDuration()
  {
    return 30; // per SAM, in seconds
  }

  private static int getDummyFilterMoveDuration()
  {
    return 29; // per filter move, in seconds
  }

  /**
   * @return The GuideStarAcqDuration.
   */
  protected int getGuideStarAcqDuration()
  {
    return isInternal() ? 0 : GS_ACQ_DUR;
  }
  
  /** 
   * @return The TargetAcqDuration.
   */
  private int getTargetAcqDuration()
  {
	if (hasTargetAcq()) {
      // The instrument is compared by identity with the NIRSpec singleton. Example: NIRSpec target
      // acquisition costs 1200 seconds, and any other instrument 600.
      return getTemplate().getInstrument() == NirSpecInstrument.getInstance() ? BASE_TA_TIME * 2 : BASE_TA_TIME;
	} else {
      return 0;
    }
  }

  private int calculateScienceDuration()
  {
    // If the visit has a database overheads entry, then return the science duration from the database
    if (overheads.isSpecified()) {
      return overheads.get().ScienceDuration;
    }

    int d = 0;
    // Realtime commanding visits take their science time straight from the template, with 0 when
    // the template has none.
    if (getTemplate() instanceof RealtimeCommandingTemplate) {
      RealtimeCommandingTemplate rt = (RealtimeCommandingTemplate) getTemplate();
      Integer calc = rt.getRealtimeDuration();
      d = (calc != null) ? calc.intValue() : 0;
    }
    else {
      for (JwstPointing pointing : getSciencePointings()) {
        JwstExposureSpecification exp = pointing.getExposure();
        // Each exposure's photon collection time is rounded up before being multiplied. Example: 3
        // exposures of 100.2 seconds give 3 * 101 = 303 seconds, and an exposure shared by several
        // pointings is counted once per pointing.
        d += exp.getNumberOfExposures() * (int) Math.ceil(exp.getCalculatedPhotonCollectDuration());
      }
    }
    return d;
  }

  private int calculateRealtimeOverheadDuration()
  {
    // Only reached for realtime templates. The result is the initial overhead plus the template's
    // cleanup duration, with a missing cleanup counted as 0.
    RealtimeCommandingTemplate rt = (RealtimeCommandingTemplate) getTemplate();
    if (rt == null) {
      return 0;
    }

    int od = getInitialOverheadDuration();
    Integer rt_co = rt.getCleanupDuration();
    od += (rt_co != null) ? rt_co.intValue() : 0;
    return od;
  }

  private int calculateOverheadDuration()
  {
	// If the visit has a database overheads entry, then return the overhead duration from the database
	if (overheads.isSpecified()) {
      return overheads.get().OverheadDuration;
	}
	  
	// If the template doesn't exist, then return 0 (there's no associated observation or visit)
    if (getTemplate() == null) {
      return 0;
    }

	// If the template is a RealtimeCommandingTemplate, then use realtime overhead duration instead
    if (getTemplate() instanceof RealtimeCommandingTemplate) {
      return calculateRealtimeOverheadDuration();
    }

    // Otherwise (if we have a visit from a normal template) calculate overhead using SAMs and filter moves:

	// Initialize the previous exposure object and previous filter list (used to determine if a filter is changing).
	JwstExposureSpecification previousExposure = null;
	List<String> previousFilterList = new ArrayList<String>();

	// SAM counting starts from the base pointing, so the first science pointing counts as a SAM
	// only if it lies away from the base position.
	JwstPointing lastPointing = getBasePointing();
	int sams = 0;
	int filterMoves = 0;
	int cal = 0;

	// The acquisition filter, or an empty string when there is none, seeds the comparison, so the
	// first science exposure is checked against the filter left in place by acquisition.
	if (hasTargetAcq() && ((TargetAcqTemplate) getTemplate()).getAcqFilter() != null) {
      previousFilterList.add(((TargetAcqTemplate) getTemplate()).getAcqFilter().toString());
	} else {
      previousFilterList.add("");
	}

	// Iterate through the science pointings and track changes in pointings and filters:
	for (JwstPointing pointing : getSciencePointings()) {

      // If the exposure has changed, then increment the calibrations overhead.
      if (pointing.getExposure() != previousExposure) {
        // Exposures are compared by identity, so calibration overhead is added once per run of
        // consecutive pointings sharing an exposure; an exposure that returns after a different
        // one is charged again.
        previousExposure = pointing.getExposure();
        cal += previousExposure.getCalibrationOverheads();
      }

	  // If the distance between the last pointing and the current pointing is > 0, then we've slewed (SAM).
      if (lastPointing == null || pointing.getPointingDistance(lastPointing).isGreaterThan(Angle.ZERO)) {
        // A missing base pointing makes the first science pointing a SAM. lastPointing advances
        // only when a SAM is counted, so distances are measured from the last position slewed to.
        sams++;
        lastPointing = pointing;
      }

	  // Get the exposures filter elements (if they are different than the previous run of the loop, increment filter moves)
      List<String> exposureFilters = pointing.getExposure().getOpticalElementsAsStrings();
      int numPreviousFilters = previousFilterList.size();
      int numExposureFilters = exposureFilters.size();
      // Only positions present in both filter lists are compared; extra elements in either list
      // are ignored.
      for (int filterIndex = 0; filterIndex < Math.min(numPreviousFilters, numExposureFilters); filterIndex++) {
        if (exposureFilters.get(filterIndex) != "" && previousFilterList.get(filterIndex) != exposureFilters.get(filterIndex)) {
          filterMoves++;
        }
      }
      // The next pointing is compared against this exposure's filters, so every pointing, even one
      // with an unchanged exposure, is checked against its predecessor.
      previousFilterList = exposureFilters;
	}

	boolean filtersChanged = (filterMoves > 0); // true if the filters changed at all, 
	// Side effect: this rewrites initial_ovhd, which getInitialOverheadDuration then returns for
	// non-realtime visits without database data.
	setInitialOverheadDuration(filtersChanged); // (if they did, this will be our Initial Overhead Duration)

	// If we had any filter moves, then our overhead will include the initial filter move, so consume it from the filter moves count.
	if (filtersChanged) {
      // The first filter move is already charged inside the initial overhead, so it is taken off
      // the count here. Example: guide star acquisition 282, no target acquisition, 3 filter
      // moves, 2 SAMs and no calibration give 311 + 2*30 + 2*29 = 429.
      filterMoves--;
	}

	// Finally, calculate Overhead Duration as: (Initial Overhead Duration) + (# of SAMs * SAM cost) + (# of Filter Moves * Filter Move cost) + (Calibration Overheads)
	return getInitialOverheadDuration() + sams * getDummySamDuration() + filterMoves * getDummyFilterMoveDuration() + cal;
  }
    
  /**
   * This is a helper method that determines if the visit is the first visit within the containing observation.
   * It's used to help determine if the visit should use INITIAL_SLEW_DURATION instead of the normal slew duration.
   *
   * @return true if this is the first visit within the parent observation.
   */
  private boolean isFirstVisit() {
	// The visit is matched by identity against the first entry of the observation's visit list;
	// the result is false when there is no observation or the list is empty.
	return getObservation() != null
	  && getObservation().getVisits() != null
	  && !getObservation().getVisits().isEmpty()
	  && this == getObservation().getVisits().get(0);
  }

  private int calculateSlewDuration()
  {
	// If the visit has a database overheads entry, then return the slew duration from the database
	if (overheads.isSpecified()) {
      return overheads.get().SlewDuration;
	}
	  
	// Internal visits have no slew duration
	if (isInternal()) {
      return 0;
	}

	// Visits that are neither internal nor first in their observation get a fixed 75 seconds.
	return isFirstVisit() ? INITIAL_SLEW_DURATION : 75;
  } 

  public int getSchedulingDuration()
  {
    // If the visit has a database overheads entry, then return the scheduling duration from the database
    if (overheads.isSpecified()) {
      return overheads.get().SchedulingDuration;
    }

    // Scheduling duration covers instrument overheads and science only; slew and observatory
    // overheads are added later in the charged duration.
    return getOverheadDuration() + getScienceDuration();
  }
    
  public static boolean areBetweenRequirementsTight(Collection<BetweenRequirement> betweens, double maxDurationInSeconds) {
    // The collection must be non-null, and requirements missing either date are skipped.
    for (BetweenRequirement r : Preconditions.checkNotNull(betweens)) {
	  Date start = r.getBefore();
	  Date end = r.getAfter();
	  if (start != null && end != null) {
        // Subtracts the after date from the before date in whole seconds. Example: a between
        // window of 3600 seconds is tight against a limit of 7200.
        long sDiff = (start.getTime() - end.getTime()) / 1000;
        if (sDiff < maxDurationInSeconds) {
		  return true;
	    }
      }
    }
    return false;
  }

  public static boolean isPhaseRequirementTight(PhaseRequirement r, double maxDurationInSeconds) {
    if (r != null && r.getPhaseEnd() != null && r.getPhaseStart() != null && r.getPeriod() != null) {
      // The window is the phase range times the period in seconds. Example: phases 0.2 to 0.3 of a
      // 10000-second period give 1000 seconds, and any missing phase value or period makes the
      // requirement not tight.
      double timeStart = ((r.getPhaseEnd() - r.getPhaseStart()) * r.getPeriod().inSeconds());
	
      if (timeStart < maxDurationInSeconds) {
        return true;
      }
    }
    return false;
  }
  
  public static boolean areAfterObservationRequirementsTight(Collection<AfterObservationLinkRequirement> afterLinks, double maxDurationInSeconds) {
	for (AfterObservationLinkRequirement r : Preconditions.checkNotNull(afterLinks)) {
	  // The minimum interval is used, falling back to the maximum interval; a link with neither
	  // interval is skipped.
	  Duration minDuration = (r.getMinInterval() == null) ? r.getMaxInterval() : r.getMinInterval();
	  if (minDuration != null && minDuration.inSeconds() < maxDurationInSeconds) {
        return true;
      }
    }
    return false;
  }

  private int getTightTimingOverhead() 
  {
    // This method returns a one time overhead for the observation if any of the following conditions are met:
    //   1. The observation has Between requirements with a time difference, not accounting for overhead, less than the currently designated minimum allowed timing window
    //   2. The observation has a periodic zero phase whose phase window (phase range times period) is less than the currently designated minimum allowed timing window
    //   3. The observation has an "After [observation]" link whose min interval (or max interval, if no min is given) is less than the currently designated minimum allowed timing window
    //
    // If any condition is met, it returns the tight timing window overhead from the PRD. It returns "0" if no such conditions are met.

    if (getObservation() != null && getObservation().getLinkContainer() != null) {
	  // The link container check also guards the after-link lookup below; the requirements object
	  // itself is not null-checked.
	  JwstSpecialRequirements observationRequirements = getObservation().getRequirements();
      PrdManager prdManagerInstance = PrdManager.getInstance();
      double minTime = prdManagerInstance.getCurrentMinimumTimingWindowWithoutOverhead();

      if (areBetweenRequirementsTight(observationRequirements.getBetweens(), minTime) // [1. Between]
	    || isPhaseRequirementTight(observationRequirements.getPeriodZeroPhase(), minTime) // [2. Phase Requirements]
  	    || areAfterObservationRequirementsTight(getObservation().getLinkContainer().getAfterLinksFor(getObservation()), minTime)) { // [3. After Observation]
	    // The overhead is charged once no matter how many conditions match, rounded up to whole
	    // seconds.
	    return (int) Math.ceil(prdManagerInstance.getCurrentOverheadForTightTimingWindow());
	  }
    }
    return 0;
  }

  private int calculateObservatoryOverheads()
  {
    // No database short-circuit is needed here, because slew and scheduling already return
    // database values when they exist. Example: slew 1800 and scheduling 1000 at rate 0.16 give
    // ceil(448.0) = 448, plus any tight timing overhead.
    return (int) Math.ceil((getSlewDuration() + getSchedulingDuration()) * OBSERVATORY_OVERHEAD_RATE)
	  + getTightTimingOverhead();
  }

  private int calculateChargedDuration()
  {
    // If the visit has a database overheads entry, then return the charged duration from the database
    if (overheads.isSpecified()) {
      return overheads.get().ChargedDuration;
    }

    // Example: slew 1800, scheduling 1000 and observatory overheads 448 give a charged duration of
    // 3248 seconds.
    return getSlewDuration() + getSchedulingDuration() + getObservatoryOverheads();
  }

  public int getInitialOverheadDuration()
  {
    // If the visit has a database overheads entry, then return the initial overhead duration from the database
    if (overheads.isSpecified()) {
      return overheads.get().InitialOverheadDuration;
    } // Return the realtime initial overhead if the chained template is a RealtimeCommandingTemplate
    else if (getTemplate() instanceof RealtimeCommandingTemplate) {
      return getRealtimeInitialOverheadDuration();
    }
    else {
      // For normal templates this is the value cached by calculateOverheadDuration, so it reads 0
      // until the overhead duration has been computed.
      return initial_ovhd;
    }
  }

  private void setInitialOverheadDuration(boolean bFilterMove)
  {
    // Example: guide star acquisition 282, NIRSpec target acquisition 1200 and one filter move of
    // 29 give 1511; an internal visit charges no guide star time.
    initial_ovhd = getGuideStarAcqDuration() + getTargetAcqDuration() + (bFilterMove ? getDummyFilterMoveDuration() : 0);
  }

  public Integer getRealtimeHandoffDuration()
  {
    // If the visit has a database overheads entry, then return the realtime handoff duration from the database
    if (overheads.isSpecified()) {
      return overheads.get().RealtimeHandoffDuration;
    }

    // Without database data, the cast requires the template to be a RealtimeCommandingTemplate.
    return ((RealtimeCommandingTemplate) getTemplate()).getHandoffWindowDuration();
  }

  public int getRealtimeInitialOverheadDuration()
  {
    // The cast assumes a realtime template; a null template gives 0.
    RealtimeCommandingTemplate rt = (RealtimeCommandingTemplate) getTemplate();
    if (rt == null) {
      return 0;
    }
    Integer rt_io = rt.getInitialSetupDuration();
    int d = (rt_io != null) ? rt_io.intValue() : 0;

    // The realtime initial overhead is the template's setup duration (0 if unset) plus guide star
    // acquisition, with no target acquisition or filter term.
    d += getGuideStarAcqDuration();
    return d;
  }

  public int getExternalParallelSlotDuration()
  {
    return 0;
  }

  public int getDarkParallelSlotDuration()
  {
    return 0;
  }

  public String toString()
  {
    // Example: observation 4, visit 2 gives "Visit 4:2", and a visit without an observation gives
    // "Visit :2".
    return "Visit " + ((getObservation() != null) ? getObservation().getNumber() : "") + ":" + getNumber();
  }

  @Override
  public void elementInsertedIntoHierarchy()
  {
    super.elementInsertedIntoHierarchy();
  }

  public void updateAfterCloning(TinaDocumentElement original)
  {
    original.setNumber(0);
  }

  public String getNameForDiagnostic()
  {
    return toString();
  }

  public Target getTarget()
  {
	// The visit's target is the target of its first science pointing.
	if (getObservation() != null && getSciencePointings().size() != 0) {
	  return getSciencePointings().get(0).getTarget();
	} else {
	  return null;
	}
  }

  public Date getAfter()
  {
	if (getObservation() == null) {
      return null;
	}
    AfterDateRequirement afterRequirement = getObservation().getRequirements().getAfterDate();
    return afterRequirement != null ? afterRequirement.getValue() : null;
  }

  public Date getBefore()
  {
	if (getObservation() == null) {
      return null;
	}
    BeforeDateRequirement beforeRequirement = getObservation().getRequirements().getBeforeDate();
    return beforeRequirement != null ? beforeRequirement.getValue() : null;
  }

  public List<BetweenDates> getBetweens()
  {
	if (getObservation() == null) {
      return new ArrayList<BetweenDates>();
	}
	List<BetweenRequirement> betweenRequirements = getObservation().getRequirements().getBetweens();
    // Between requirements are copied into a new list typed as BetweenDates.
    return new ArrayList<BetweenDates>(betweenRequirements);
  }

  public boolean isPhaseSpecified()
  {
	if (getObservation() == null) {
      return false;
	}
    // Both the presence of a periodic zero-phase requirement and its own phase flag must be true.
    return getObservation().getRequirements().hasPeriodZeroPhase() &&
        getObservation().getRequirements().getPeriodZeroPhase().isPhaseSpecified();
  }

  public Double getZeroPhase()
  {
	if (getObservation() == null) {
      return null;
	}
    return getObservation().getRequirements().hasPeriodZeroPhase() ? getObservation().getRequirements().getPeriodZeroPhase().getZeroPhase() : null;
  }

  public Duration getPeriod()
  {
	if (getObservation() == null) {
      return null;
	}
    return getObservation().getRequirements().getPeriodZeroPhase().getPeriod();
  }

  public Double getPhaseStart()
  {
	if (getObservation() == null) {
      return null;
	}
    return getObservation().getRequirements().getPeriodZeroPhase().getPhaseStart();
  }

  public Double getPhaseEnd()
  {
	if (getObservation() == null) {
      return null;
	}
    return getObservation().getRequirements().getPeriodZeroPhase().getPhaseEnd();
  }

  public String getPcsModeAsString()
  {
    return (getPcsMode() != null) ? getPcsMode().toString() : null;
  }

  public PcsModeRequirement.PcsMode getPcsMode()
  {
	JwstObservation observation = getObservation();
	return ((observation == null) ? null : observation.getPcsMode());
  }

  public String getGuideStarID()
  {
	JwstObservation observation = getObservation();
	if (observation != null) {
      GuideStarIdRequirement guideStarIdRequirement = observation.getRequirements().getGuideStarId();
      return guideStarIdRequirement != null ? guideStarIdRequirement.getGuideStarAsString() : null;
	}
	return null;
  }

  public Integer getGuider()
  {
	JwstObservation observation = getObservation();
	if (observation != null) {
      GuideStarIdRequirement guideStarIdRequirement = observation.getRequirements().getGuideStarId();
      return guideStarIdRequirement != null ? guideStarIdRequirement.getGuiderAsInteger() : null;
	}
	return null;
  }

  public Duration getDuration()
  {
    // The duration reported through this method is the scheduling duration in seconds, not the
    // charged duration.
    return new Duration(getSchedulingDuration(), Duration.SECONDS);
  }

  public List<OrientRange> getOrientRanges()
  {
	if (getObservation() == null) {
      // An empty Vector is returned when there is no observation.
      return new Vector<OrientRange>();
	}
    return getObservation().getRequirements().getOrientRangeList();
  }

  @Override
  public Collection<LinkableEdge<JwstVisit>> getLinkedEdges()
  {
    throw new UnsupportedOperationException("This method has not been implemented.");
  }

  public String getScienceMode()
  {
    return "imaging";
  }

  public PCGInstrument getInstrument()
  {
    return new PCGInstrument();
  }

  public String getDetectorName()
  {
    return "2";
  }

  public String getDetectorType()
  {
    return "ir";
  }

  public String getObsmode()
  {
    // Joins the instrument's string form, the first two letters of the science mode and the first
    // pointing's filter with commas, giving "...,im,<filter>".
    return getInstrument() + "," + getScienceMode().substring(0, 2) + ","
        + getSpectralElement();
  }

  public String getSpectralElement()
  {
    JwstPointing pointing = getFirstSciencePointing();
    // An empty string is returned when the visit has no science pointings.
    return pointing != null ? pointing.getExposure().getFilterAsString() : "";
  }

  public String getCentralWavelength()
  {
    return "";
  }

  public String getSlit()
  {
    return "";
  }

  public String getAcqmode()
  {
    return "false";
  }

  public Double getGain()
  {
    return 1.;
  }

  public String getReadoutPattern()
  {
    JwstPointing pointing = getFirstSciencePointing();
    return pointing != null ? pointing.getExposure().getReadoutPatternAsString() : "";
  }

  public Integer getNgroups()
  {
    JwstPointing pointing = getFirstSciencePointing();
    // Null when the visit has no science pointings.
    return pointing != null ? pointing.getExposure().getNumberOfGroups() : null;
  }

  public ToolData getToolToolData()
  {
    if (getObservation() == null) {
      return null;
    }

    return getObservation().getToolToolData();
  }

  /**
   * Each calculator inner class delegates to the matching calculate method of the enclosing visit,
   * which lets the derived fields compute their values.
   */
  private class ObservatoryOverheadsCalculator implements Calculator<Integer>
  {

    public Integer calculate()
    {
      return calculateObservatoryOverheads();
    }

  }

  private class ChargedDurationCalculator implements Calculator<Integer>
  {

    public Integer calculate()
    {
      return calculateChargedDuration();
    }

  }

  private class SlewDurationCalculator implements Calculator<Integer>
  {

    public Integer calculate()
    {
      return calculateSlewDuration();
    }

  }

  private class OverheadDurationCalculator implements Calculator<Integer>
  {

    public Integer calculate()
    {
      return calculateOverheadDuration();
    }

  }

  private class ScienceDurationCalculator implements Calculator<Integer>
  {

    public Integer calculate()
    {
      return calculateScienceDuration();
    }

  }

  private class VisitOverheadsCalculator implements Calculator<StatusServer.JwstVisitOverheads>
  {
    public StatusServer.JwstVisitOverheads calculate()
    {
      // Database lookup by visit ID; null when the visit is not in a document.
      return (getTinaDocument() != null) ? getTinaDocument().getVisitOverheadsFromDB(getVisitId()) : null;
    }
  }

  private class VisitStatusCalculator implements Calculator<StatusServer.JwstVisitStatus>
  {
    public StatusServer.JwstVisitStatus calculate() {
      return (getTinaDocument() != null) ? getTinaDocument().getLiveVisitStatus(getVisitId()) : null;
    }
  }

  public List<GuideStar> getGuideStars(Float radiusInDegrees)
  {
    List<GuideStar> guideStars = new ArrayList<GuideStar>();
    try {
      final Target target = getTarget();
      // Only fixed targets are queried. Other targets, an empty result and connection failures all
      // return an empty list, and failures are also logged.
      if (target instanceof JwstFixedTarget) {
        PCGStarList starList = null;
        final PCGParameters parameters = PcgFactory.makePCGParameters(getTinaDocument().getProposalIDAsInteger());
        // With a radius, stars in a circle around the target's coordinates are requested; without
        // one, stars for the whole visit.
        if (radiusInDegrees != null) {
          final Coords coords = ((JwstFixedTarget) target).getCoordinates();
          starList = PcgNetworkClient.computeGuideStarsForRegion(PcgFactory.makePCGCircularRegion(coords.ra().inDegrees(), coords.dec().inDegrees(), radiusInDegrees.floatValue()), parameters);
        }
        else {
          starList = PcgNetworkClient.computeGuideStarsForVisit(PcgFactory.makePCGVisit(this), parameters);
        }
        if (starList != null) {
          for (PCGStar star : (List<PCGStar>) starList.getStar()) {
            guideStars.add(makeGuideStar(star));
          }
        }
      }
    }
    catch (PcgException pcge) {
      MessageLogger.getInstance().writeError(this, "Could not connect to the Proposal Constraint Generator.\nPlease try again in a few minutes.", true, pcge);
    }

    return guideStars;
  }

  private GuideStar makeGuideStar(final PCGStar pcgStar)
  {
    return new GuideStar(pcgStar.getID(), pcgStar.getRa().getValue(), pcgStar.getDec().getValue());
  }

  @CosiConstraint(priority = 20)
  private void checkMaximumVisitDuration()
  {
    double schedulingDuration = getSchedulingDuration();
    // The warning is attached to the charged duration field but tested against the scheduling
    // duration. The final argument decides whether the warning applies, and it is true only when
    // the scheduling duration exceeds the limit.
    DiagnosticManager.ensureDiagnostic(charged_dur, MAXIMUM_VISIT_DURATION_VIOLATION_DIAG, charged_dur, Diagnostic.WARNING,
                     "Visit duration is too long. It is " + schedulingDuration + " seconds, but should be less than " + MAX_VISIT_DURATION_IN_SECONDS + " seconds.",
                     null, MAX_VISIT_DURATION_IN_SECONDS < schedulingDuration);
  }

  @CosiConstraint
  private void trackDarkParallelSlotDurations()
  {
    int lastNum = 0;
    int slotDur = 0;
    JwstPointing lastPtg = null;
    for (JwstPointing ptg: getSciencePointings()) {
      // Consecutive pointings with the same exposure order number form a group, and the group's
      // total is stored on its first pointing. Example: three order-1 pointings of 100 seconds
      // each give 100 + 30 + 100 + 30 + 100 = 360.
      if (ptg.getExposureOrderNumber() != lastNum) {
        if (lastPtg != null) {
          lastPtg.setDarkParallelSlotDuration(slotDur);
        }

        slotDur = 0;
        lastNum = ptg.getExposureOrderNumber();
        lastPtg = ptg;
      }
      else if (lastNum > 0) {
        slotDur += getDummySamDuration();
      }
      slotDur += (int) Math.ceil(ptg.getExposure().getCalculatedPhotonCollectDuration());
    }

    // Stores the total for the last group, since the loop only writes a group's total when the
    // next group starts.
    if (lastPtg != null) {
      lastPtg.setDarkParallelSlotDuration(slotDur);
    }
  }

  @CosiConstraint
  private void ensureOverrideObservation()
  {
    // When the flag is on, getObservation creates the override if needed and it is added as a
    // child; when the flag is off, all override children are removed.
    if (isObservationOverride()) {
      add((JwstObservationOverride) getObservation(), true);
    }
    else {
      removeAll(JwstObservationOverride.class);
    }
  }
}
