/*
 * Models one observation in a proposal document. It holds the chosen instrument, prime template,
 * optional coordinated parallel template set, target, special requirements, observing windows and
 * mosaic, and derives from them the apertures, pointings, visits, durations, data volume and
 * status. Most values are CoSI derived fields or properties filled by calculators. Methods
 * annotated @CosiConstraint keep child elements in step, for example by swapping template
 * instances and adding or removing visits to match the visit-to-pointings map that VisitCalculator
 * builds. Diagnostic constraints registered in the constructor flag invalid combinations of
 * template, target and requirements. Nested helpers search linked observations for orient ranges
 * and adapt a solar system target to MossTarget for script generation.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.jwst.PureParallelSlotServer;
import edu.belsavel.apt.jwst.PureParallelSlotServer.PureParallelSlot;
import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.apt.jwst.StatusServer.JwstVisitStatus;
import edu.belsavel.apt.jwst.StatusServer.JwstVisitStatusAndStructure;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.OrientRangeImpl;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.apt.model.solarsystem.MovingTargetSpecification;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.apt.model.toolinterfaces.mpt.MptObservation;
import edu.belsavel.apt.mossclient.MossClient;
import edu.belsavel.apt.mossclient.MossTarget;
import edu.belsavel.jwst.apt.io.JwstChangeChecker;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.JwstObservatory;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.links.AfterLink;
import edu.belsavel.jwst.apt.model.links.GroupOrSeqLink;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.links.JwstLinkContainer;
import edu.belsavel.jwst.apt.model.links.JwstLinkProvider;
import edu.belsavel.jwst.apt.model.links.SameOrientLink;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarCatalog;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarCatalogProvider;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarMagnitudeRange;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.pointing.JwstPointingListCalculator;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.AfterObservationLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.DmsPriorityRequirement;
import edu.belsavel.jwst.apt.model.requirements.ExposeOnlyRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupVisitsWithinRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstPaRangeRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirementContainer;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.NoParallelAttachmentsRequirement;
import edu.belsavel.jwst.apt.model.requirements.OnHoldRequirement;
import edu.belsavel.jwst.apt.model.requirements.OrientFromLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelExcludePointingRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelIncludePointingRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.model.requirements.SameOrientLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.SamePAVisitsRequirement;
import edu.belsavel.jwst.apt.model.requirements.SpecialCommandingRequirement;
import edu.belsavel.jwst.apt.model.requirements.VisitSplittingDistanceRequirement;
import edu.belsavel.jwst.apt.model.requirements.VisitSplittingDurationRequirement;
import edu.belsavel.jwst.apt.model.requirements.WavefrontSensingRequirement;
import edu.belsavel.jwst.apt.model.solarsystem.JwstObservingWindowsContainer;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.model.template.JwstCoordinatedTemplateSet;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstTargetChooser;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactory;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactoryMap;
import edu.belsavel.jwst.apt.model.template.MiriTemplateFactory;
import edu.belsavel.jwst.apt.model.template.NirSpecTemplateFactory;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMimfTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsCrossGratingTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamGrismTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamIprImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWheelExerciseTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissImagingTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecBrightObjectTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFilterGratingWheelTestTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFixedSlitTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusReferenceTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMimfTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaMaskingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaShortDetectTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecScienceExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTemplate;
import edu.belsavel.jwst.apt.model.template.sc.IsimAsicTuningTemplate;
import edu.belsavel.jwst.apt.model.template.sc.IsimDictionaryFileUpdateTemplate;
import edu.belsavel.jwst.apt.model.template.sc.PointingOnlyTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.model.template.sc.StationKeepingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCoarsePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscControlOnlyTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate;
import edu.belsavel.jwst.apt.model.timing.ActivityModel;
import edu.belsavel.jwst.apt.model.timing.TemplateScienceTimeVisitor;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstObservationFormBuilder;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.prd.SusceptibilityRegions;
import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.pcg.model.PCGBackgroundNoiseData;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.CreationActionWithoutAddition;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiDerivedValue;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.model.fields.UIdGenerator;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.Duration;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.DiagnosticSource;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.utilities.differences.Diffable;
import edu.belsavel.utilities.differences.DifferenceManager;
import edu.belsavel.utilities.linksetmanager.LinkableEdge;
import edu.belsavel.utilities.linksetmanager.LinkableVertex;

import java.awt.geom.Point2D;
import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import static edu.belsavel.CoSI.CosiDerivedProperty.createProperty;
import static edu.belsavel.CoSI.CosiDerivedProperty.createUninitializedProperty;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.*;
import static java.util.Collections.singletonList;
import static java.util.Objects.requireNonNull;
import static java.util.stream.Collectors.joining;
import static java.util.stream.Collectors.toList;
import static java.util.stream.Collectors.toSet;

  /**
   * Acts as a vertex in the link graph, and its edges are the visit links getLinks builds. It also
   * supplies reference star catalogs for MSA catalog targets and a plan for MPT through the
   * MptObservation interface.
   */
  public class JwstObservation extends AbstractTinaDocumentElement implements JwstReferenceStarCatalogProvider, MptObservation, LinkableVertex<JwstLink>, JwstLinkProvider {

    /**
     * Selects the frame getLockedOrient reports in. V3PA reads the single range's minimum
     * spacecraft orient, and APA reads its maximum aperture orient.
     */
    public enum OrientFrame {V3PA, APA}

    /**
     * These field names label the TinaFields created in the constructor and the derived
     * properties. Diagnostics and TIMING_FIELDS refer to the fields through these names.
     */
    public static final String NUMBER = "Number";
    public static final String STATUS = "Status";
    public static final String COMMENTS = "Comments";
    public static final String TARGET = "Target";
    public static final String INSTRUMENT = "Instrument";
    public static final String PRIME_TEMPLATE = "Template";
    public static final String DUPLICATION = "Duplication";
    public static final String COORDINATED_PARALLEL = "Coordinated Parallel";
    public static final String COORDINATED_PARALLEL_TEMPLATE_SET = "Coordinated Template Set";
    public static final String MOSAIC_PROPERTIES = "Mosaic Properties";
    public static final String POINTINGS = "Pointings";
    public static final String APERTURE = "Aperture";
    public static final String APERTURES_TO_DRAW = "Apertures to Draw";
    public static final String TYPE_NAME = "Observation";
    public static final String SPLITTING_DISTANCE = "Splitting Distance";
    public static final String NUMBER_OF_VISITS = "Number of Visits";
    public static final String SCIENCE_DUR = "Science";
    public static final String CHARGED_DUR = "Total Charged";
    /**
     * Loaded from the classpath when the class is initialised and shared by every observation
     * through getIcon.
     */
    public static final ImageIcon ICON = new ImageIcon(JwstObservation.class.getResource("/resources/images/JwstObservationIcon.gif"));

    public static final String PURE_PARALLEL_SLOT_GROUP = "Parallel Slot Group";
    /**
     * Read once from the PrdManager singleton when the class loads. The MAX_NUMBER_OF_SCA
     * diagnostic compares getTotalNumberOfScas against it and passes it twice as a message
     * argument.
     */
    public static final int MAX_NUMBER_OF_SCAS = PrdManager.getInstance().getMaxNumberOfScas();
    public static final String DATA_VOLUME = "Data Volume";
    public static final String SURVEY_TARGETS_REQUESTED = "Targets Requested";
    public static final String PARALLEL_DURATION = "Parallel Duration";
    public static final String SLOT_DURATION = "Slot Duration";

    /**
     * The derived fields whose values come from the timing calculations.
     */
    public static final Set<String> TIMING_FIELDS = Set.of(SCIENCE_DUR, CHARGED_DUR, DATA_VOLUME);

    /**
     * Splitting distances in arcseconds, all used by computeSplittingDistance and
     * getGalLatSplittingDistance. The default applies when no rule gives another value, the coarse
     * value applies in COARSE PCS mode, and the WATA value is a floor for NIRSpec target
     * acquisition with that method. The moving-target value is read from PrdManager.
     */
    private static final double DEFAULT_SPLITTING_DISTANCE = 5.0;
    private static final double COARSE_TRACK_SPLITTING_DISTANCE = 180.0;
    private static final double MOVING_TARGET_SPLITTING_DISTANCE = PrdManager.getInstance().getMovingTargetSplittingDistance();
    private static final double WATA_MIN_SPLITTING_DISTANCE = 38.0;
    /**
     * Fallback planning dates for MovingTargetProcedure. They are used only when the windows
     * container leaves a date unset and the current time is still before the earliest start.
     */
    private static final DateTime sEarliestMossPlanningStart = new DateTime(2018, 10, 2, 0, 0, DateTimeZone.UTC);
    private static final DateTime sEarliestMossPlanningEnd = new DateTime(2020, 10, 1, 0, 0, DateTimeZone.UTC);

    static {
      // Runs once when the class loads, so the form factory can build an editor for any
      // observation without further registration.
      FormFactory.registerFormBuilder(JwstObservation.class, new JwstObservationFormBuilder<>());
    }

    /**
     * The UID is "Observation " followed by the number, so observation 7 gives "Observation 7". A
     * null number is printed as "null" by string concatenation.
     */
    static final UIdGenerator<JwstObservation> NUMBER_UID_GENERATOR = observation -> "Observation " + observation.getNumber();

    /**
     * A non-empty label leads the UID, so label "Deep field" on observation 7 gives "Deep field
     * (Obs 7)". A null or empty label falls back to the number-only form.
     */
    static final UIdGenerator<JwstObservation> LABEL_OR_NUMBER_UID_GENERATOR = observation -> {
      String label = observation.getLabel();
      if (label != null && !label.isEmpty()) {
        return label + " (Obs " + observation.getNumber() + ")";
      } else {
        return NUMBER_UID_GENERATOR.generateUID(observation);
      }
    };

    /**
     * Orders observations by number. A null observation or a null number sorts first. When the
     * numbers give no order, the comparison falls to the superclass ordering, so distinct
     * observations with equal numbers still get a stable order.
     */
    public static final Comparator<JwstObservation> COMPARE_BY_NUMBER = new Comparator<JwstObservation>() {
      @Override
      public int compare(JwstObservation first, JwstObservation second) {
        if (first == second) {
          return 0;
        }
        if (first == null) {
          return -1;
        }
        if (second == null) {
          return 1;
        }
        Integer firstNumber = first.getNumber();
        Integer secondNumber = second.getNumber();
        // This branch catches the same Integer object on both sides, including both numbers being
        // null. Those cases go straight to the superclass ordering.
        if (firstNumber == secondNumber) {
          return compareAsSuper(first, second);
        }
        if (firstNumber == null) {
          return -1;
        }
        if (secondNumber == null) {
          return 1;
        }
        // Unequal numbers decide the order, so 3 sorts before 12. Equal values that are separate
        // Integer objects reach compareAsSuper here.
        int result = firstNumber.compareTo(secondNumber);
        if (result == 0) {
          return compareAsSuper(first, second);
        }
        return result;
      }

      // The cast makes the call resolve to AbstractTinaDocumentElement.compareTo. The assert
      // records that this is the direct superclass.
      protected int compareAsSuper(JwstObservation first, JwstObservation second) {
        assert JwstObservation.class.getSuperclass().equals(AbstractTinaDocumentElement.class);
        return ((AbstractTinaDocumentElement) first).compareTo(second);
      }
    };

    /**
     * Holds one template instance per factory. Choosing a factory again returns the same instance
     * with its settings intact. Hashtable rejects null keys, and createTemplateInstanceIfNeeded
     * and getStoredTemplateInstance check for a null factory before using it.
     */
    private final Map<JwstTemplateFactory, JwstTemplate<? extends JwstInstrument>> fTemplateCache = new Hashtable<>();

    /**
     * Required observation number, constrained to the range 1 to 999. The constructor and
     * updateAfterCloning still set it to 0 through setNumber.
     */
    protected final CosiConstrainedInt number = new CosiConstrainedInt(this, NUMBER, true, 1, 999);
    protected final TinaCosiStringField comments;
    protected final TinaCosiDerivedField<Integer> science_dur;
    /**
     * Maps each non-prime parallel template to its science seconds, computed by
     * calculateParallelDurations. The map is empty unless coordinated parallel is on.
     */
    protected final CosiDerivedProperty<Map<JwstTemplate, Integer>> fParallelDurations;
    protected final TinaCosiDerivedField<Integer> charged_dur;
    /**
     * Holds the sum over visits of scheduling and slew duration. It is left out of the array
     * passed to setProperties, unlike the science and charged durations.
     */
    private final TinaCosiDerivedField<Integer> flight_dur;
    private final TinaCosiDerivedField<Double> fDataVolume;

    protected final CosiConstrainedSelection<JwstInstrument> instrumentChooser;
    protected final CosiConstrainedSelection<JwstTemplateFactory> fPrimeTemplateChooser;
    protected final CosiDerivedProperty<JwstTemplate<? extends JwstInstrument>> fPrimeTemplate;
    protected CosiBooleanField fDuplication;
    protected CosiBooleanField fCoordinatedParallel;
    protected final CosiConstrainedSelection<JwstCoordinatedTemplateSet> fParallelTemplateSetChooser;
    protected final CosiDerivedProperty<List<JwstTemplate<? extends JwstInstrument>>> fParallelTemplateSet;
    protected AutoConstrainedSelection<Target> targetChooser;
    protected final TinaCosiDerivedField<Integer> num_visits;
    protected final TinaCosiDerivedField<Angle> split_dist;
    private final CosiObject<Duration> split_dur;
    protected final AutoConstrainedSelection<PureParallelSlotGroup> parallelSlotGroupChooser;
    private final TinaCosiDerivedField<JwstVisitStatusList> status;
    /**
     * Maps each visit number to its pointings, as built by VisitCalculator.
     * ensureVisitsAndPointings makes the visit children match its keys and hands each visit its
     * list.
     */
    private final CosiDerivedProperty<Map<Integer, List<JwstPointing>>> fVisitPointingsMap;
    protected final JwstMosaic fMosaic;
    protected final JwstSpecialRequirementContainer specialRequirements;
    protected final JwstObservingWindowsContainer fWindows;
    private final JwstEphemerisContainer fEphemerisContainer;
    /**
     * Holds the MAZ usage per visit number. It is filled from outside through putMazUsage and
     * nothing here derives it.
     */
    private final Map<Integer, Double> fVisitMazUsage;
    protected final CosiConstrainedInt fSurveyTargetsRequested;
    protected final TinaCosiDerivedField<Double> fParallelDuration;
    protected final TinaCosiDerivedField<Integer> fSlotDuration;
    protected final CosiDerivedProperty<List<SiafEntry>> apertures;
    protected final CosiDerivedProperty<List<JwstPointing>> pointings;
    protected final CosiDerivedProperty<List<SiafEntry>> aperturesToDraw;
    protected final JwstSpecialRequirements fRequirements;
    protected JwstSpecialRequirementsDiagnostics fDiagnostics;
    /**
     * These caches are keyed by visit number or id, filled through the put methods and returned
     * unchanged. An unknown key gives null, except in isAutoAcqMsaConfig, which gives false.
     */
    private final Map<Integer, List<PCGBackgroundNoiseData>> fBackgroundNoise;
    private final Map<Integer, String> fVisitReferenceStarBins;
    private final Map<Integer, String> fAcqMsaConfigurations;
    private final Map<Integer, Boolean> fAutoAcqMsaConfigs;
    /**
     * Set by cosiSameOrientLink and read through getVisitsSamePALink when getLinks collects the
     * visit links.
     */
    private final CosiObject<SameOrientLink> fSameOrientLink;        // Automatically created if requirement instantiated
    private final CosiObject<GroupOrSeqLink> fGroupOrSeqLink;        // Automatically created if requirement instantiated
    /**
     * True only when every visit reports itself schedulable. An observation with no visits counts
     * as schedulable.
     */
    private final CosiBoolean fIsSchedulable; //getter method setter is cosiSetSchedulable();
    /**
     * The last fallback for getMsaAssignedV3Pa, used when neither the system property nor the
     * document supplies an angle.
     */
    private final CosiObject<Float> fMsaScheduledV3pa;
    /**
     * Set by VisitCalculator when the status-server structure disagrees with the expanded visits,
     * either in visit count or in the last visit's pointing count.
     */
    private boolean fHasInvalidStructureCache;

    /**
     * The order of steps matters. Fields are created first, then added as properties and children,
     * then the pointing property and diagnostics are built on them, and CoSI initialization is
     * completed last.
     */
    public JwstObservation() {
      super();
      number.setHelpInfo(JwstHelpInfo.OBS_NUM);

      comments = new TinaCosiStringField(this, COMMENTS, false);
      comments.setHelpInfo(JwstHelpInfo.OBS_COMMENT);

      // ScienceDurationCalculator supplies this value. For a pure parallel it multiplies the first
      // visit's science time by the slot count, and otherwise it sums over the visits.
      science_dur = new TinaCosiDerivedField<>(this, SCIENCE_DUR, 0, new ScienceDurationCalculator());
      science_dur.setHelpInfo(JwstHelpInfo.OBS_DURATION);

      // Built from calculateParallelDurations, which reads the coordinated parallel flag and the
      // parallel templates.
      fParallelDurations = createUninitializedProperty("Parallel Duration Calculator", this, null, this::calculateParallelDurations);

      charged_dur = new TinaCosiDerivedField<>(this, CHARGED_DUR, 0, this::calculateChargedDuration);

      flight_dur = new TinaCosiDerivedField<>(this, "Flight Duration", 0, this::calculateFlightDuration);

      fDataVolume = new TinaCosiDerivedField<>(this, DATA_VOLUME, 0.0, this::calculateDataVolumeMB);
      fDataVolume.setHelpInfo(JwstHelpInfo.OBS_VOLUME);

      instrumentChooser = CosiConstrainedSelection.builder(this, INSTRUMENT, true).build();
      instrumentChooser.setHelpInfo(JwstHelpInfo.OBS_INS);
      // Adds a limited-access diagnostic when the chosen instrument is not for science. A null
      // choice never triggers it.
      LimitedAccessParametersManager.addLapValueDiagnostic(instrumentChooser, inst -> inst != null && !inst.isForScience());

      fPrimeTemplateChooser = CosiConstrainedSelection.builder(this, PRIME_TEMPLATE, true).build();
      fPrimeTemplateChooser.setHelpInfo(JwstHelpInfo.OBS_TEMP);
      // Adds a limited-access diagnostic when the chosen template factory is restricted. A null
      // factory never triggers it.
      LimitedAccessParametersManager.addLapValueDiagnostic(fPrimeTemplateChooser, factory -> factory != null && factory.isRestrictedAccess());

      // The prime template is derived from the chooser by CosiTemplateCalculator, which also
      // replaces the old template child with the new one.
      fPrimeTemplate = createUninitializedProperty("Template Calculator", this, null, new CosiTemplateCalculator());

      fDuplication = new CosiBooleanField(this, DUPLICATION, false);
      fDuplication.setHelpInfo(JwstHelpInfo.OBS_DUPLICATION);

      fCoordinatedParallel = new CosiBooleanField(this, COORDINATED_PARALLEL, false);
      fCoordinatedParallel.setHelpInfo(JwstHelpInfo.OBS_PARALLEL);

      // Not required at creation. manageCoordinatedParallelFields makes it required once
      // coordinated parallel is on and a set exists for the prime template.
      fParallelTemplateSetChooser = CosiConstrainedSelection.builder(this, COORDINATED_PARALLEL_TEMPLATE_SET, false).build();

      fParallelTemplateSet = createUninitializedProperty("Parallel Template Calculator", this, null, this::getParallelTemplateSetInstances);

      // CosiLegalTargetsCalculator decides the legal targets, which depend on the template type,
      // the document and pure-parallel status.
      targetChooser = JwstTargetChooser.builder(this, TARGET).build(new CosiLegalTargetsCalculator());
      targetChooser.setHelpInfo(JwstHelpInfo.OBS_TARGET);

      // Counts visit children, not map keys. The two agree only after ensureVisitsAndPointings has
      // adjusted the children.
      num_visits = new TinaCosiDerivedField<>(this, NUMBER_OF_VISITS, 0, (() -> getVisits().size()));

      // Starts at the 5 arcsecond default. computeSplittingDistance supplies every later value.
      split_dist = new TinaCosiDerivedValue<>(this, SPLITTING_DISTANCE, Angle.arcsecs(DEFAULT_SPLITTING_DISTANCE), this::computeSplittingDistance);
      split_dist.setHelpInfo(JwstHelpInfo.OBS_SPLIT);

      // Starts at PrdManager's current maximum visit time in seconds. computeSplittingDuration
      // replaces it when a requirement gives a duration.
      split_dur = new CosiObject<>(Duration.seconds(PrdManager.getInstance().getCurrentMaxVisitTime()));

      // Offers every PureParallelSlotGroup in the document's pure parallel slots, at any
      // visibility. It offers none while the element has no document or the document has no slots,
      // and it identifies groups by name.
      parallelSlotGroupChooser = CosiConstrainedSelection.CosiAutoConstrainedSelectionField.<PureParallelSlotGroup>builder(this, PURE_PARALLEL_SLOT_GROUP, true)
              .setUIdGenerator(group -> group.getName())
              .buildAuto(() -> getTinaDocument() == null || getTinaDocument().getPureParallelSlots() == null
                             ? ImmutableList.of()
                             : getTinaDocument().getPureParallelSlots().getChildren(PureParallelSlotGroup.class, TinaDocumentElement.Visibility.ALL));

      // Each distinct visit status is listed once, null shows as UNKNOWN, and the list is sorted
      // in enum order. isEditable reads the first element, so the lowest-ordered status decides
      // whether the observation can be edited.
      status = new TinaCosiDerivedField<>(this, STATUS, null, () -> new JwstVisitStatusList(getVisits().stream()
              .map(JwstVisit::getStatus)
              .distinct()
              .map(status -> status != null ? status : JwstVisitStatus.UNKNOWN)
              .sorted()
              .collect(toList())));

      fVisitPointingsMap = createUninitializedProperty("Visit Calculator", this, null, new VisitCalculator(), 10);

      // The mosaic is always a child. cosiSetMosaic switches it on or off, and getMosaic returns
      // null while it is off.
      JwstMosaic mosaic = new JwstMosaic();
      add(mosaic, false);
      fMosaic = mosaic;

      specialRequirements = new JwstSpecialRequirementContainer();
      // The windows container gets a calculator that yields the observation's target when it is a
      // solar system target and null otherwise.
      fWindows = new JwstObservingWindowsContainer(new SolarSystemTargetCalculator(this));
      fEphemerisContainer = new JwstEphemerisContainer();
      fVisitMazUsage = new HashMap<>();
      fSurveyTargetsRequested = new CosiConstrainedInt(this, SURVEY_TARGETS_REQUESTED, false, 1, null);
      fParallelDuration = new TinaCosiDerivedField<>(this, PARALLEL_DURATION, 0.0, this::calculateParallelExposureDuration);
      // Uses the chosen slot group's minimum slot duration, or 0 when no group is chosen.
      fSlotDuration = new TinaCosiDerivedField<>(this, SLOT_DURATION, 0,
              () -> (parallelSlotGroupChooser.getValue() == null) ? 0 : parallelSlotGroupChooser.getValue().getMinSlotDuration());
      // SiafCalculator lists the prime template's apertures followed by those of the coordinated
      // parallel templates.
      apertures = createProperty(APERTURE, new LinkedList<>(), new SiafCalculator());
      aperturesToDraw = createProperty(APERTURES_TO_DRAW, new LinkedList<>(), this::calculateAperturesToDraw);
      // Wraps the container created just above, so specialRequirements must exist before this line
      // runs.
      fRequirements = new JwstSpecialRequirements(getRequirementsContainer());
      fBackgroundNoise = new HashMap<>();
      fVisitReferenceStarBins = new HashMap<>();
      fAcqMsaConfigurations = new HashMap<>();
      fAutoAcqMsaConfigs = new HashMap<>();
      fSameOrientLink = new CosiObject<>();
      fGroupOrSeqLink = new CosiObject<>();
      fIsSchedulable = CosiBoolean.make(false);
      fMsaScheduledV3pa = new CosiObject<>();
      fHasInvalidStructureCache = false;
      fLabel.setHelpInfo(JwstHelpInfo.OBS_LABEL);
      // Registers the fields shown as properties. flight_dur and the derived properties built with
      // createProperty are left out.
      setProperties(new TinaField[] {
              number, status, fDuplication, fLabel, science_dur,
              charged_dur, fDataVolume, parallelSlotGroupChooser,
              instrumentChooser, fPrimeTemplateChooser,
              fCoordinatedParallel, fParallelTemplateSetChooser, targetChooser,
              fSurveyTargetsRequested, fParallelDuration, fSlotDuration,
              num_visits, split_dist, comments
      });
      // The three containers become undoable children and are then marked embedded.
      add(specialRequirements, true);
      add(fWindows, true);
      add(fEphemerisContainer, true);
      fEphemerisContainer.setEmbedded(true);
      specialRequirements.setEmbedded(true);
      fWindows.setEmbedded(true);

      // Built after the containers are children, through an overridable factory method, so
      // subclasses can supply their own pointing calculator.
      pointings = createProperty(POINTINGS, new LinkedList<>(), makePointingListCalculator(), 10);

      // setNumber also numbers any visits that lack a number. None exist at this point, so only
      // the field changes.
      setNumber(0);
      // The diagnostic constraints read fields assigned above, so they are registered only after
      // every field exists.
      addDiagnosticConstraints();
      fDiagnostics = new JwstSpecialRequirementsDiagnostics(this);

      // Called last, once all fields and constraints of this class are in place.
      Cosi.completeInitialization(this, JwstObservation.class);
    }

    /**
     * Called from the constructor. An override therefore runs before any field declared in the
     * subclass is initialised.
     */
    protected JwstPointingListCalculator<JwstObservation> makePointingListCalculator() {
      return new JwstPointingListCalculator<>(this);
    }

    /**
     * Returns the cached instance for the chosen factory, or null when no factory is chosen.
     */
    private JwstTemplate<? extends JwstInstrument> getTemplateInstance() {
      JwstTemplateFactory factory = fPrimeTemplateChooser.getValue();
      if (factory != null) {
        return createTemplateInstanceIfNeeded(factory);
      } else {
        return null;
      }
    }

    /**
     * Returns the cached instance for the factory, or creates, embeds and caches one on the first
     * request. Later calls return the same object, so switching from factory A to B and back to A
     * restores A's earlier instance with its settings.
     */
    public JwstTemplate<? extends JwstInstrument> createTemplateInstanceIfNeeded(JwstTemplateFactory factory) {
      if (factory == null) {
        return null;
      }

      JwstTemplate result = fTemplateCache.get(factory);
      if (result == null) {
        result = factory.makeInstance();
        result.setEmbedded(true);
        fTemplateCache.put(factory, result);
      }
      return result;
    }

    /**
     * Reads the cache only. Unlike createTemplateInstanceIfNeeded it never creates anything, so a
     * factory that was never chosen gives null.
     */
    public JwstTemplate<? extends JwstInstrument> getStoredTemplateInstance(JwstTemplateFactory factory) {
      if (factory == null) {
        return null;
      } else {
        return fTemplateCache.get(factory);
      }
    }

    public JwstSpecialRequirements getRequirements() {
      return fRequirements;
    }

    public Integer getNumber() {
      return number.get();
    }

    /**
     * Returns the label of the parent element that holds this observation, or null when the
     * observation has no parent.
     */
    public String getFolderLabel() {
      return Optional.ofNullable(getParent()).map(TinaDocumentElement::getLabel).orElse(null);
    }

    public String getNumberAsString() {
      return number.getValueAsString();
    }

    public Target getTarget() {
      return targetChooser.get();
    }

    /**
     * Expands a target group into its member targets. No target gives an empty list.
     */
    public List<Target> getTargetsExpandingTargetGroups() {
      if (getTarget() == null) {
        return Collections.emptyList();
      } else {
        return getTarget().getTargetsExpandingTargetGroups();
      }
    }

    public String getTargetAsString() {
      return targetChooser.getValueAsString();
    }

    public Collection<Target> getLegalTargetValues() {
      return targetChooser.getLegalValues();
    }

    public void setTarget(String targetName) {
      targetChooser.setValueFromString(targetName);
    }

    public void setTarget(Target target) {
      targetChooser.set(target);
    }

    public JwstInstrument getInstrument() {
      return instrumentChooser.get();
    }

    /**
     * A coordinated parallel with a chosen set reports the set's instruments. Otherwise it reports
     * the prime instrument alone, or an empty list when there is none.
     */
    public List<JwstInstrument> getInstruments() {
      if (isCoordinatedParallel() && getParallelTemplateChooser() != null) {
        return getParallelTemplateChooser().getInstruments();
      } else {
        JwstInstrument instrument = getInstrument();
        return instrument == null ? ImmutableList.of() : ImmutableList.of(instrument);
      }
    }

    public String getInstrumentAsString() {
      return instrumentChooser.getValueAsString();
    }

    public void setInstrument(JwstInstrument instrument) {
      instrumentChooser.setValue(instrument);
    }

    public void setInstrumentFromString(String instrumentName) {
      instrumentChooser.setValueFromString(instrumentName);
    }

    public String getPureParallelSlotGroupAsString() {
      return parallelSlotGroupChooser.getValueAsString();
    }

    public void setPureParallelSlotGroupFromString(String pureParallelGroupName) {
      parallelSlotGroupChooser.setValueFromString(pureParallelGroupName);
    }

    /**
     * Returns the PureParallelSlotGroup associated with this observation.
     *
     * @return the PureParallelSlotGroup
     */
    public PureParallelSlotGroup getPureParallelSlotGroup() {
      return parallelSlotGroupChooser.get();
    }

    /**
     * A pure parallel with a slot group counts the group's slots, which may be 0. Everything else
     * counts as one slot. The science and charged duration calculations multiply by this count.
     */
    public int getNumberOfPureParallelSlots() {
      if (isPureParallel() && getPureParallelSlotGroup() != null) {
        return getPureParallelSlotGroup().getPureParallelSlots().size();
      } else {
        return 1;
      }
    }

    public List<SiafEntry> getApertures() {
      return apertures.get();
    }

    public List<SiafEntry> getAperturesToDraw() {
      return aperturesToDraw.get();
    }


    /**
     * The orient is locked when there is exactly one orient range and its minimum and maximum
     * spacecraft orients are equal.
     */
    public boolean hasLockedOrient() {
      return getLockedOrient(OrientFrame.APA) != null;
    }

    /**
     * Returns a value only for exactly one zero-width range. One range from 120 to 120 degrees
     * gives 120 in V3PA. Two ranges, or one from 100 to 140, give null.
     */
    public Angle getLockedOrient(OrientFrame orientFrame) {
      List<OrientRange> orientRanges = getRequirements().getOrientRangeList();
      if (orientRanges.size() == 1 && (Objects.equals(orientRanges.get(0).getMinSpacecraftOrientAngle(), orientRanges.get(0).getMaxSpacecraftOrientAngle()))) {
        if (orientFrame.equals(OrientFrame.V3PA)) {
          return orientRanges.get(0).getMinSpacecraftOrientAngle();
        } else {
          // The APA branch casts the single range to JwstPaRangeRequirement and returns its
          // maximum aperture orient.
          return ((JwstPaRangeRequirement) orientRanges.get(0)).getMaxApertureOrient();
        }
      } else {
        return null;
      }
    }

    public boolean hasOrientRanges() {
      return getRequirements().hasOrientRanges();
    }

    /**
     * Returns a single zero offset when there is no template, the template cannot have a mosaic,
     * or the mosaic is off. Otherwise it returns the mosaic tile offsets. The zero-offset list is
     * a new mutable list on every call.
     */
    public List<Point2D.Double> getOffsets() {
      if ((getTemplate() == null) || !getTemplate().canHaveMosaic() || getMosaic() == null) {
        return new ArrayList<>(Arrays.asList(new Point2D.Double()));
      } else {
        return getMosaic().getOffsets();
      }
    }

    /**
     * Returns null for parallels, for a missing template and for an unpointed template. Otherwise
     * the first base pointing is used, replaced by the template's first target acquisition
     * pointing when acquisition is enabled. An empty list gives null unless that acquisition
     * lookup finds a pointing.
     */
    final public JwstPointing getBasePointing(List<JwstPointing> basePointings) {
      JwstTemplate template = getTemplate();
      if (isParallel() || template == null || !template.isPointed()) {
        return null;
      } else {
        JwstPointing basePointing = basePointings.stream().findFirst().orElse(null);
        if (template.hasTargetAcqEnabled() && template.hasTargetAcqEnabled()) {
          basePointing = ((TargetAcqTemplate) template).getFirstTargetAcqPointing(basePointings);
        }
        return basePointing;
      }
    }

    /**
     * Returns the first of the computed apertures, or null when there are none.
     */
    public SiafEntry getFirstAperture() {
      final List<SiafEntry> apertures = getApertures();
      return apertures.isEmpty() ? null : apertures.get(0);
    }

    public List<JwstPointing> getRawPointings() {
      return pointings.get();
    }

    /**
     * Concatenates, in visit order, the pointings the function selects from each visit. Passing
     * JwstVisit::getAllPointingsWithoutParallels, for example, gives every non-parallel pointing
     * of the observation.
     */
    public List<JwstPointing> getPointings(Function<JwstVisit, List<JwstPointing>> visitPointings) {
      List<JwstPointing> result = getVisits().stream()
              .map(visitPointings)
              .flatMap(List<JwstPointing>::stream)
              .collect(toList());
      return result;
    }

    public JwstTemplate<? extends JwstInstrument> getTemplate() {
      return fPrimeTemplate.get();
    }

    /**
     * The prime template comes first, then the non-prime parallel templates. The immutable set
     * drops duplicates and keeps insertion order.
     */
    public Set<JwstTemplate<? extends JwstInstrument>> getAllTemplates() {
      ImmutableSet.Builder<JwstTemplate<? extends JwstInstrument>> result = ImmutableSet.builder();

      JwstTemplate prime = getTemplate();
      if (prime != null) {
        result.add(prime);
      }
      getOnlyParallelTemplates().forEach(result::add);
      return result.build();
    }

    public boolean isDuplication() {
      return fDuplication.get();
    }

    public void setDuplication(boolean duplication) {
      fDuplication.set(duplication);
    }

    /**
     * The field holds a Boolean that may be null, and null counts as false.
     */
    public boolean isCoordinatedParallel() {
      if (fCoordinatedParallel.get() == null) {
        return false;
      } else {
        return fCoordinatedParallel.get();
      }
    }

    public void setCoordinatedParallel(Boolean setValue) {
      fCoordinatedParallel.set(setValue);
    }

    public boolean hasCoordinatedParallelBrokenLink() {
      return fParallelTemplateSetChooser.isBrokenLink();
    }

    public List<JwstTemplate<? extends JwstInstrument>> getParallelTemplateSet() {
      return fParallelTemplateSet.get();
    }

    /**
     * Get the parallel templates in the parallel template set that are not the prime template
     */
    public List<JwstTemplate<? extends JwstInstrument>> getOnlyParallelTemplates() {
      // Filters by identity, so only the prime template's own instance is removed from the set. A
      // null set gives an empty list.
      if (fParallelTemplateSet.get() == null) {
        return Collections.emptyList();
      } else {
        return fParallelTemplateSet.get().stream().filter(template -> !(template == fPrimeTemplate.get())).collect(toList());
      }
    }

    public JwstCoordinatedTemplateSet getParallelTemplateChooser() {
      return fParallelTemplateSetChooser.get();
    }

    /**
     * Needs a chosen set. With none, the chooser returns null and this call throws a
     * NullPointerException.
     */
    public String getParallelTemplateSetName() {
      return fParallelTemplateSetChooser.get().getName();
    }

    public void setParallelTemplateSet(JwstCoordinatedTemplateSet templateSet) {
      fParallelTemplateSetChooser.set(templateSet);
    }

    public void setParallelTemplateSetChooserFromString(String name) {
      fParallelTemplateSetChooser.setValueFromString(name);
    }

    public String getTemplateAsString() {
      return fPrimeTemplateChooser.getValueAsString();
    }

    public void setTemplateChooser(JwstTemplateFactory factory) {
      fPrimeTemplateChooser.set(factory);
    }

    public List<JwstExposureSpecification> getScienceExposures() {
      if (getTemplate() != null) {
        return getTemplate().getScienceExposures();
      } else {
        return new LinkedList<>();
      }
    }

    /**
     * Returns the first JwstTargetAcqExposure child, or null when there is none. An
     * IllegalStateException raised inside the block is printed and also gives null.
     */
    public JwstTargetAcqExposure getAcqExposure() {
      List children = getChildren(JwstTargetAcqExposure.class);
      try {
        if (children.size() < 1) {
          return null;
        } else {
          return (JwstTargetAcqExposure) children.get(0);
        }
      } catch (IllegalStateException err) {
        err.printStackTrace();
        return null;
      }
    }

    public JwstSpecialRequirementContainer getRequirementsContainer() {
      return specialRequirements;
    }

    public Diagnosable getSpecialRequirementsTabForDiagnostics() {
      return getRequirementsContainer();
    }

    /**
     * Returns the document's link container, or null when detached. The get...Links methods below
     * turn that null into an empty set.
     */
    public JwstLinkContainer getLinkContainer() {
      if (getTinaDocument() != null) {
        return getTinaDocument().getLinkContainer();
      } else {
        return null;
      }
    }

    public String getComments() {
      return comments.getValue();
    }

    public void setComments(String text) {
      comments.setValue(text);
    }

    /**
     * A null number counts as index 0.
     */
    @Override
    protected int getIndexNumber() {
      return this.number.get() == null ? 0 : this.number.get();
    }

    /**
     * Sets the number, then gives each visit with a null or 0 number the next number after the
     * highest existing one, in child order. Visits numbered 1, 0, 3, null become 1, 4, 3, 5.
     */
    public int setNumber(int index) {
      this.number.set(index);
      int next = 0;

      List<JwstVisit> needingNumber = new ArrayList<>();
      for (JwstVisit visit : getVisits()) {
        Integer visitNumber = visit.getNumber();
        if (visitNumber == null || visitNumber == 0) {
          needingNumber.add(visit);
        } else {
          next = Math.max(visitNumber, next);
        }
      }
      for (JwstVisit visit : needingNumber) {
        ++next;
        visit.setNumber(next);
      }
      // Returns the index after this one, so 4 gives 5, for the caller's next sibling.
      return ++index;
    }

    /**
     * The observation's index is its number: the renumbering of its group and of its own children
     * goes through setNumber, which also numbers its new visits.
     */
    @Override
    public int setIndexNumber(int iNumber) {
      // Both inherited index fields take the value before setNumber writes it to the number field
      // and numbers the visits.
      fIndexNumber = iNumber;
      fFinalIndexNumber = iNumber;
      return setNumber(iNumber);
    }

    /**
     * A numeric string goes through setNumber, so visits are numbered too. Anything else, for
     * example "abc" or an empty string, falls to the field's own string parsing.
     */
    public void setNumberFromString(String newNumber) {
      try {
        setNumber(Integer.valueOf(newNumber));
      } catch (NumberFormatException nfe) {
        number.setValueFromString(newNumber);
      }
    }

    @Override
    public boolean isEditable() {
      // Asks JwstChangeChecker about the lowest-ordered visit status. An observation without
      // visits uses UNKNOWN.
      return JwstChangeChecker.getChangeAllowance(status.get().stream().findFirst().orElse(JwstVisitStatus.UNKNOWN)).isAllowed();
    }

    public Icon getIcon() {
      return ICON;
    }

    @Override
    public String getTypeName() {
      return TYPE_NAME;
    }

    @Override
    public Element getDomElement() {
      // Always throws UnsupportedOperationException.
      throw new UnsupportedOperationException();
    }

    public String getNameForDiagnostic() {
      return getObservationLabel();
    }

    /**
     * Returns null while the mosaic is off, so callers treat an inactive mosaic as no mosaic.
     */
    public JwstMosaic getMosaic() {
      return fMosaic.isActive() ? fMosaic : null;
    }

    public List<JwstMosaicTile> getMosaicTiles() {
      if (getMosaic() != null) {
        return getMosaic().getMosaicTiles();
      } else {
        return JwstMosaic.NO_MOSAIC_TILE_LIST;
      }
    }

    /**
     * Counts as a mosaic only with more than one tile. The single placeholder tile list does not
     * qualify.
     */
    public boolean isMosaic() {
      return getMosaicTiles().size() > 1;
    }

    public int getScienceDuration() {
      return science_dur.get();
    }

    public int getChargedDuration() {
      return charged_dur.get();
    }

    public int getFlightDuration() {
      return flight_dur.get();
    }

    public Map<JwstTemplate, Integer> getParallelDurations() {
      return fParallelDurations.get();
    }

    public double getDataVolumeMB() {
      return fDataVolume.get();
    }

    /**
     * Sums the visit data volumes as BigDecimal values from their decimal string forms, then
     * converts back to double. This avoids adding binary rounding at each step. No visits give 0.
     */
    protected double calculateDataVolumeMB() {
      return getVisits().stream()
              .map(JwstVisit::getDataVolumeMB)
              .map(BigDecimal::valueOf)
              .reduce(BigDecimal.ZERO, BigDecimal::add)
              .doubleValue();
    }

    /**
     * Uses the first visit's count rather than a sum over the visits. No visits give 0.
     */
    public int getTotalNumberOfScas() {
      if ((getVisits() == null) || getVisits().isEmpty()) {
        return 0;
      } else {
        return getFirstVisit().getTotalNumberOfScas();
      }
    }

    public void putBackgroundData(Integer visitId, List<PCGBackgroundNoiseData> data) {
      fBackgroundNoise.put(visitId, data);
    }

    public List<PCGBackgroundNoiseData> getBackgroundData(Integer visit) {
      return fBackgroundNoise.get(visit);
    }

    public void putReferenceStarBin(Integer visitId, String bin) {
      fVisitReferenceStarBins.put(visitId, bin);
    }

    public String getReferenceStarBin(Integer visitId) {
      return fVisitReferenceStarBins.get(visitId);
    }

    public void putAcqMsaConfiguration(Integer visit, String acqMsaConfiguration) {
      fAcqMsaConfigurations.put(visit, acqMsaConfiguration);
    }

    public void putAutoAcqMsaConfig(Integer visit, Boolean autoConfigVal) {
      // A null flag is ignored rather than stored, so the visit keeps its earlier value.
      if (autoConfigVal != null) {
        fAutoAcqMsaConfigs.put(visit, autoConfigVal);
      }
    }

    public String getAcqMsaConfiguration(Integer visit) {
      return fAcqMsaConfigurations.get(visit);
    }

    /**
     * A visit with no stored flag reads as false.
     */
    public Boolean isAutoAcqMsaConfig(Integer visit) {
      return fAutoAcqMsaConfigs.getOrDefault(visit, Boolean.FALSE);
    }

    /**
     * Returns one cached instance per factory of the chosen set, in the set's order. Any instance
     * not yet a child is added, as an undoable change only when coordinated parallel is on. With
     * no set chosen the list is empty.
     */
    private List<JwstTemplate<? extends JwstInstrument>> getParallelTemplateSetInstances() {
      List<JwstTemplate<? extends JwstInstrument>> result = new ArrayList<>();
      JwstCoordinatedTemplateSet chooser = fParallelTemplateSetChooser.getValue();

      if (chooser != null) {
        for (JwstTemplateFactory factory : chooser.getTemplateFactories()) {
          JwstTemplate parallelTemplate = createTemplateInstanceIfNeeded(factory);
          result.add(parallelTemplate);
          if (!getChildren().contains(parallelTemplate)) {
            add(parallelTemplate, isCoordinatedParallel());
          }
        }
      }

      // While coordinated parallel is on and editable, each instance returned by
      // getParallelTemplateSet that is missing from the new list is deactivated and removed as a
      // child.
      if (isCoordinatedParallel() && fCoordinatedParallel.isEditable()) {
        List<JwstTemplate<? extends JwstInstrument>> existingParallels = getParallelTemplateSet();
        if (existingParallels != null) {
          for (JwstTemplate parallelTemplate : existingParallels) {
            if (!result.contains(parallelTemplate)) {
              parallelTemplate.setActive(false);
              remove(parallelTemplate);
            }
          }
        }
      }
      return result;
    }

    public String getObservationLabel() {
      return LABEL_OR_NUMBER_UID_GENERATOR.generateUID(this);
    }

    @Override
    public Set<JwstLink> getLinkedEdges() {
      return getLinks();
    }

    /**
     * Always throws UnsupportedOperationException.
     */
    public Collection<LinkableEdge<JwstVisit>> getImplicitLinks() {
      throw new UnsupportedOperationException("This method has not been implemented.");
    }

    /**
     * Each of these link queries asks the document's link container for links involving this
     * observation, and returns an empty set while detached.
     */
    public Collection<AfterObservationLinkRequirement> getAfterLinks() {
      if (getLinkContainer() == null) {
        return Collections.emptySet();
      } else {
        return getLinkContainer().getAfterLinksFor(this);
      }
    }

    public Collection<GroupWithinLinkRequirement> getGroupWithinLinks() {
      if (getLinkContainer() == null) {
        return Collections.emptySet();
      } else {
        return getLinkContainer().getGroupWithinLinksFor(this);
      }
    }

    public Collection<SameOrientLinkRequirement> getSameOrientLinks() {
      if (getLinkContainer() == null) {
        return Collections.emptySet();
      } else {
        return getLinkContainer().getSameOrientLinksFor(this);
      }
    }

    public Collection<OrientFromLinkRequirement> getOrientFromLinks() {
      if (getLinkContainer() == null) {
        return Collections.emptySet();
      } else {
        return getLinkContainer().getOrientFromLinksFor(this);
      }
    }

    @Override
    public String toString() {
      return getObservationLabel();
    }

    /**
     * A clone gets number 0. Through setNumber this also numbers any of its visits that have a
     * null or 0 number.
     */
    @Override
    public void updateAfterCloning(TinaDocumentElement element) {
      final JwstObservation that = (JwstObservation) element;
      that.setNumber(0);
    }

    public void ensureDiagOnNumberField(Object caller, DiagnosticSource context, Severity severity, String shortMsg, String longMsg, Boolean isActive) {
      DiagnosticManager.ensureDiagnostic(number, caller, context, severity, shortMsg, longMsg, isActive);
    }

    /**
     * Map where keys are visit numbers and values are pointings
     * corresponding to that visit.
     */
    public Map<Integer, List<JwstPointing>> getVisitPointingsMap() {
      return fVisitPointingsMap.get();
    }

    /**
     * Returns the JwstVisit children in child order. Visit numbering and the first-visit lookups
     * depend on this order.
     */
    public List<JwstVisit> getVisits() {
      return getChildren(JwstVisit.class);
    }

    public boolean hasVisits() {
      return !getVisits().isEmpty();
    }

    public JwstVisit getFirstVisit() {
      if (!hasVisits()) {
        return null;
      } else {
        return getVisits().get(0);
      }
    }

    public JwstObservingWindowsContainer getObservingWindowsContainer() {
      return fWindows;
    }

    /**
     * Formats the proposal id, observation number and visit index. Proposal 1234, observation 7
     * and visit 2 give "01234:007:002".
     */
    protected String getVisitId(int visitIndex) {
      return String.format("%s:%03d:%03d", getPropId(), getNumber(), visitIndex);
    }

    /**
     * A missing proposal id counts as 0, so the result is always five zero-padded digits. The call
     * needs an attached document.
     */
    protected String getPropId() {
      Integer id = getTinaDocument().getProposalInformation().getProposalID();
      if (id == null) {
        id = 0;
      }
      return String.format("%05d", id);
    }

    /**
     * Compares the category string exactly with "SNAP". It needs an attached document.
     */
    protected boolean isSnap() {
      return "SNAP".equals(getTinaDocument().getProposalInformation().getCategoryAsString());
    }

    public boolean isGenericTarget() {
      return getTarget() instanceof JwstGenericTarget;
    }

    public boolean isMovingTarget() {
      return getTarget() instanceof SolarSystemTarget;
    }

    /**
     * Checks in order: a solar system target gives MOVING, a pure parallel gives NONE, then the
     * template's default applies, and with no template the result is NONE.
     */
    private final PcsModeRequirement.PcsMode getDefaultPcsMode() {
      if (getTarget() != null && getTarget() instanceof SolarSystemTarget) {
        return PcsModeRequirement.PcsMode.MOVING;
      } else if (isPureParallel()) {
        return PcsModeRequirement.PcsMode.NONE;
      } else if (getTemplate() != null) {
        return getTemplate().getDefaultPcsMode();
      } else {
        return PcsModeRequirement.PcsMode.NONE;
      }
    }

    public boolean isTimeSeriesObservation() {
      return getRequirements() != null ? getRequirements().isTimeSeriesObservation() : false;
    }

    public boolean hasPreciseGuiding() {
      return getPcsMode().hasPreciseGuiding();
    }

    /**
     * An explicit PCS mode requirement with a non-null value wins; otherwise the default applies.
     * requireNonNull throws at once if either source yields null.
     */
    public PcsModeRequirement.PcsMode getPcsMode() {
      final JwstSpecialRequirements requirements = getRequirements();

      if (requirements == null || !requirements.hasPcsMode() || requirements.getPcsMode().getValue() == null) {
        return requireNonNull(getDefaultPcsMode());
      } else {
        return requireNonNull(requirements.getPcsMode().getValue());
      }
    }

    /**
     * The TreeSet merges filters used by several visits and sorts them by their natural order.
     */
    public Set<JwstFilter> getAllFiltersUsed() {
      final TreeSet<JwstFilter> result = new TreeSet<>();
      for (JwstVisit visit : getVisits()) {
        result.addAll(visit.getAllFiltersUsed());
      }
      return result;
    }

    /**
     * Uses the shared client held by ProposalSpecification, with no header provider.
     */
    public String getMOSSScript(JwstVisit visit) {
      return getMOSSScript(ProposalSpecification.fMossClient, visit, null);
    }

    /**
     * Builds the script for the visit's id, with this observation wrapped in
     * MovingTargetProcedure. The wrapper needs the target to be a JwstSolarSystemTarget.
     */
    public String getMOSSScript(MossClient mossClient, JwstVisit visit, TinaExportActionImproved.HeaderProvider headerProvider) {
      return mossClient.preparePercyFile(getPropId(), getVisitId(visit.getNumber()), new MovingTargetProcedure(this), true, isSnap(), MossClient.ChebyFormat.JWST, headerProvider);
    }

    /**
     * A script for planning windows eph1 to eph2; when they override the planning dates, the
     * cycle's dates are left out of it.
     */
    public String getMOSSScript(JwstVisit visit, Date eph1, Date eph2, boolean planningDatesOverridden) {
      return ProposalSpecification.fMossClient.preparePercyFile(getPropId(), getVisitId(visit.getNumber()), new MovingTargetProcedure(this, eph1, eph2), false, isSnap(), MossClient.ChebyFormat.JWST, null, !planningDatesOverridden);
    }

    /**
     * Writes the script for the visit to the file through the shared client and returns the file
     * the client returns.
     */
    public File saveMOSSScript(File file, JwstVisit visit) {
      return ProposalSpecification.fMossClient.writePercyFile(file, getPropId(), getVisitId(visit.getNumber()), new MovingTargetProcedure(this), true, isSnap(), MossClient.ChebyFormat.JWST);
    }

    /**
     * Uses the template's own visit type when a template exists, and a plain JwstVisit otherwise.
     */
    protected JwstVisit makeVisit() {
      return (getTemplate() == null) ? new JwstVisit() : getTemplate().makeVisit();
    }

    /**
     * Computes the MSA acquisition pointing and orient for the given visit.
     */
    public Optional<PointingAndOrient> getAcqMsaPointingAndOrient(NirSpecMsaVisit visit) {
      // Returns empty when there is no target acquisition pointing or it has no coordinates.
      JwstPointing targetAcqPointing = visit.getFirstTargetAcqPointing();
      if (targetAcqPointing == null || targetAcqPointing.getCoords() == null) {
        return Optional.empty();
      } else {
        // The acquisition position is the sky position at the MSA aperture's reference V2/V3 point
        // for the chosen V3 PA. That PA is the assigned angle in degrees, or, when none is
        // assigned, aperture PA zero converted to V3 PA.
        SiafEntry entry = MSA.getInstance().getAperture();
        Coords aperV2V3 = new Coords(entry.V2Ref, entry.V3Ref);
        Angle v3pa = Optional.ofNullable(getMsaAssignedV3Pa())
                .map(Angle::degrees)
                .orElse(MSA.getInstance().apaToV3pa(Angle.ZERO));
        MsaCoords acqCoords = MsaCoords.fromCoords(targetAcqPointing.skyPositionatVCoord(aperV2V3, v3pa));
        // Passes zero as the aperture angle, and takes the filter from the visit's acquisition
        // exposure.
        return Optional.of(new PointingAndOrient(MSA.getInstance(), acqCoords, v3pa, Angle.ZERO, visit.getAcqExposure().getAcqFilter()));
      }
    }

      @Override
    public boolean hasReferenceStarCatalogs() {
      // Only MSA catalog targets carry reference star catalogs.
      return getTarget() instanceof MsaCatalogTarget;
    }

    @Override
    public Map<JwstReferenceStarMagnitudeRange, Set<JwstReferenceStarCatalog>> getReferenceStarCatalogs() {
      // Returns an empty map when there is no target or the target is of another type.
      return Optional.ofNullable(getTarget())
              .filter(target -> target instanceof MsaCatalogTarget)
              .map(MsaCatalogTarget.class::cast)
              .map(MsaCatalogTarget::getCatalog)
              .map(MsaCatalog::getReferenceStarCatalogs)
              .orElse(Collections.emptyMap());
    }

    public void setMsaAssignedV3Pa(Float value) {
      fMsaScheduledV3pa.set(value);
    }

    /**
     * The value comes from the first source that gives one. First is the apt.msa.orient system
     * property parsed as a float, so -Dapt.msa.orient=45.5 returns 45.5, and a malformed value
     * throws NumberFormatException.
     */
    public Float getMsaAssignedV3Pa() {
      if (System.getProperty("apt.msa.orient") != null) {
        return Float.parseFloat(System.getProperty("apt.msa.orient"));
      }

      // Second comes the document's angle for the first visit's id, used only when the document
      // reports its assigned angles as valid. The stored value is the last resort.
      Float apiVal = (getTinaDocument() == null || getFirstVisit() == null)
                     ? null
                     : getTinaDocument().hasValidMsaAssignedV3PaAngles() ? getTinaDocument().getMsaAssignedV3Pa(getFirstVisit().getVisitId()) : null;
      return (apiVal != null) ? apiVal : fMsaScheduledV3pa.get();
    }

    /**
     * Collects every observation named by this observation's orient-from and same-orient links
     * into a set.
     */
    public Set<JwstObservation> getOrientLinkObservations() {
      return Stream.concat(getOrientFromLinks().stream(), getSameOrientLinks().stream())
              .flatMap(requirement -> requirement.getObservations().stream())
              .collect(toSet());
    }

    /**
     * True when this observation is in a sequenced non-interruptible group, has orient links, and
     * every orient-linked observation of the group's members is inside that group. A and B
     * sequenced with a same-orient link between them defer. If B is also orient-linked to C
     * outside the group, they do not.
     */
    public boolean getDeferOrientSelection() {
      Collection<JwstObservation> seqNints = getSeqNonIntObservations();
      return !seqNints.isEmpty()
             && !getOrientLinkObservations().isEmpty()
             && seqNints.stream()
              .flatMap(observation -> observation.getOrientLinkObservations().stream())
              .distinct()
              .noneMatch(obs -> !seqNints.contains(obs));
    }

    public boolean isBackgroundObservation() {
      return getTarget() != null && getTarget() instanceof JwstTarget && ((JwstTarget) getTarget()).isBackgroundTarget();
    }

    public boolean requiresBackgroundObservations() {
      return getTarget() != null && getTarget() instanceof JwstTarget && ((JwstTarget) getTarget()).requiresBackgroundTarget();
    }

    public Collection<? extends NumberedTarget> getBackgroundTargets() {
      return getTarget() instanceof JwstTarget ? ((JwstTarget) getTarget()).getBackgroundTargets() : new ArrayList<>();
    }

    /**
     * distinct keeps the first occurrence of each observation, so the sequence order of the links
     * survives.
     */
    public List<JwstObservation> getSeqNonIntObservations() {
      // add any observations that have a sequential non-interruptible link with this observation,
      // in the order of the sequence
      return getGroupWithinLinks().stream()
              .filter(jwstObservations -> jwstObservations.isNonInterruptible())
              .filter(jwstObservations -> jwstObservations.isSequence())
              .flatMap(jwstObservations -> jwstObservations.getObservations().stream())
              .distinct()
              .collect(toList());
    }

    /**
     * Casts the target to JwstTarget, so callers must check the target type first. The background
     * group is chosen using the sequenced non-interruptible observations.
     */
    public Collection<JwstObservation> getBackgroundObservations() {
      return ((JwstTarget) getTarget()).getBackgroundGroup(getSeqNonIntObservations());
    }

    /**
     * Collects observations in any non-interruptible link, sequenced or not, whose background
     * targets include this observation's target. An observation found through two links appears
     * twice.
     */
    public List<JwstObservation> getForegroundObservations() {
      List<JwstObservation> foregroundObservations = new ArrayList<>();
      getGroupWithinLinks().stream()
              .filter(jwstObservations -> jwstObservations.isNonInterruptible())
              .flatMap(jwstObservations -> jwstObservations.getObservations().stream())
              .forEach(observationSet -> {
                if (observationSet.getBackgroundTargets() != null) {
                  if (observationSet.getBackgroundTargets().contains(getTarget())) {
                    foregroundObservations.add(observationSet);
                  }
                }
              });
      return foregroundObservations;
    }

    /**
     * Gathers the exposures of every background observation except this one. Each of those
     * observations needs a template.
     */
    private Set<JwstExposureSpecification> getBackgroundExposures() {
      Set<JwstExposureSpecification> backgroundExposures = new HashSet<>();
      getBackgroundObservations().stream()
              .filter(backgroundObservationSet -> !backgroundObservationSet.equals(this))
              .forEach(backgroundObservationSet -> backgroundExposures.addAll(backgroundObservationSet.getTemplate().getExposures()));
      return backgroundExposures;
    }

    /**
     * True when any background exposure is similar enough to the test exposure.
     */
    private boolean hasSimilarBackgroundExposure(JwstExposureSpecification testExposure) {
      return getBackgroundExposures().stream()
              .anyMatch(existingBackgroundExp -> existingBackgroundExp.isSimilarForBackground(testExposure));
    }

    /**
     * Every exposure here must have a similar exposure in the other observation's template. A
     * template without exposures matches.
     */
    private boolean exposuresMatch(JwstObservation test) {
      return getTemplate().getExposures().stream()
              .allMatch(thisExposure -> test.getTemplate().getExposures().stream()
                      .anyMatch(linkedExposure -> linkedExposure.isSimilarForBackground(thisExposure)));
    }

    /**
     * For a target group with more than one background observation, each of them must match all
     * exposures; otherwise the group must have all its background targets. For a fixed or solar
     * system target, each exposure needs a similar background exposure. Any other target gives
     * false.
     */
    public boolean allExposuresHaveSimilarLinkedBackground() {
      Target target = getTarget();
      if (target instanceof JwstTargetGroup) {
        JwstTargetGroup tg = (JwstTargetGroup) target;
        Collection<JwstObservation> backgroundExposures = getBackgroundObservations();
        return backgroundExposures.size() > 1 ? backgroundExposures.stream().allMatch(iterate -> exposuresMatch(iterate)) : tg.hasAllBackgroundTargets();
      }
      if (target instanceof JwstFixedTarget || target instanceof JwstSolarSystemTarget) {
        return getTemplate().getExposures().stream()
                .allMatch(thisExposure -> hasSimilarBackgroundExposure(thisExposure));
      } else {
        return false;
      }
    }

    /**
     * Applies only to targets that require background observations. It returns true when any
     * sequenced non-interruptible link of this observation involves one of the matching background
     * observations.
     */
    private boolean seqNonIntIncludesBackgroundObs() {
      if (requiresBackgroundObservations()) {
        Set<GroupWithinLinkRequirement> seqNonInt = getGroupWithinLinks().stream()
                .filter(GroupWithinLinkRequirement::isNonInterruptible)
                .filter(GroupWithinLinkRequirement::isSequence)
                .collect(toSet());

        // Candidate backgrounds come from all observations in the document's data request folder.
        // A candidate must be a background observation whose target is one of this target's
        // background targets.
        Set<JwstObservation> backgroundsInSeqNonInt = getTinaDocument().getDataRequestFolder().getObservations().stream()
                .filter(JwstObservation::isBackgroundObservation)
                .filter(obs -> obs.getTarget() != null)
                .filter(obs -> getBackgroundTargets().contains(obs.getTarget()))
                .collect(toSet());

        for (GroupWithinLinkRequirement link : seqNonInt) {
          for (JwstObservation obs : backgroundsInSeqNonInt) {
            if (link.involvesObservation(obs)) {
              return true;
            }
          }
        }
      }
      return false;
    }

    @Override
    public boolean matches(Diffable other) {
      // Observations pair up by number when differences are computed, so two observations with the
      // same number are compared with each other.
      if (other instanceof JwstObservation) {
        return getNumber().equals(((JwstObservation) other).getNumber());
      } else {
        return super.matches(other);
      }
    }

    /**
     * The visit action returns the existing first visit when there is one. The container action
     * returns the existing requirements container without adding it. Neither action produces a
     * second visit or container.
     */
    public List<CreationAction> getHiddenCreationActions() {
      return ImmutableList.of(new CreationAction<JwstVisit>(JwstVisit.class, this, "New Visit", JwstVisit.ICON, "Create a new Visit") {
        @Override
        public JwstVisit makeInstance() {
          JwstVisit result = getFirstVisit();
          if (result == null) {
            result = makeVisit();
          }
          return result;
        }
      },
              new CreationActionWithoutAddition<JwstSpecialRequirementContainer>(JwstSpecialRequirementContainer.class, this, "New Special Requirements Container", null, "Create Special Requirements Container") {
                @Override
                public JwstSpecialRequirementContainer makeInstance() {
                  return getRequirementsContainer();
                }
              }
      );
    }

    /**
     * Pure parallel is a property of the whole document. A detached observation is never pure
     * parallel.
     */
    public boolean isPureParallel() {
      if (getTinaDocument() == null) {
        return false;
      } else {
        return getTinaDocument().isPureParallel();
      }
    }

    /**
     * Covers pure parallel proposals and observations that carry the Parallel requirement.
     */
    public boolean isParallel() {
      return isPureParallel() || getRequirements().hasParallel();
    }

    public JwstProposalInformation.Category getProposalCategory() {
      return Optional.ofNullable(getTinaDocument())
              .map(JwstProposalSpecification::getProposalInformation)
              .map(JwstProposalInformation::getCategory)
              .orElse(null);
    }

    public JwstProposalInformation.Cycle getProposalCycle() {
      return Optional.ofNullable(getTinaDocument())
              .map(JwstProposalSpecification::getProposalInformation)
              .map(JwstProposalInformation::getCycle)
              .orElse(null);
    }

    /**
     * A science pure parallel: an observation of a pure parallel proposal.
     */
    public boolean isSciencePureParallel() {
      return isPureParallel();
    }

    /**
     * A calibration parallel: an observation of another proposal that has the Parallel
     * requirement.
     */
    public boolean isCalibrationPureParallel() {
      return !isPureParallel() && getRequirements().hasParallel();
    }

    /**
     * Neither a pure parallel nor a calibration parallel.
     */
    public boolean isPrime() {
      return !isParallel();
    }

    public boolean isFixedTarget() {
      return getTarget() instanceof FixedTarget;
    }

    public boolean isMtShadowObservation() {
      return getRequirements().hasMtShadow();
    }

    public boolean isInCrowdedField() {
      return getVisits().stream().anyMatch(JwstVisit::isInCrowdedField);
    }

    public boolean isZeroExclusiveAccessPeriod() {
      return getTinaDocument() != null
              && getTinaDocument().getProposalInformation().getExclusiveAccessPeriod() == JwstProposalInformation.ExclusiveAccessPeriod.MONTHS_0;
    }

    /**
     * Set.of throws on duplicate or null arguments, so each status must be passed only once.
     */
    public boolean anyStatusMatches(JwstVisitStatus... iStatuses) {
      final Set<JwstVisitStatus> lStatuses = Set.of(iStatuses);
      return getVisits().stream().map(JwstVisit::getStatus).anyMatch(lStatuses::contains);
    }

    /**
     * The visits that links to other observations join: all but the moving target shadow visit.
     */
    public List<JwstVisit> getVisitsForExternalLinks() {
      return getVisits().stream().filter(visit -> !visit.isMtShadowVisit()).collect(toList());
    }

    /**
     * Observations grouped, not sequenced, with this one by a non-interruptible link.
     */
    public Set<JwstObservation> getGroupNonIntObservations() {
      return getGroupWithinLinks().stream()
              .filter(link -> link.isNonInterruptible() && !link.isSequence())
              .flatMap(link -> link.getObservations().stream())
              .collect(toSet());
    }

    /**
     * Locks the observation's orient: its PA ranges give way to one zero-width range at the V3 PA.
     */
    public void setOrientRangeV3PA(Angle iV3Pa) {
      // A copy of the range list is removed, so the removal does not walk the list it changes. One
      // new range in V3 editing mode is then added with equal minimum and maximum, which
      // getLockedOrient reports as locked.
      getRequirementsContainer().remove(new ArrayList<>(getRequirements().getOrientRanges(false)));
      final JwstPaRangeRequirement lRange = getRequirements().newOrientRangeRequirement();
      lRange.setV3EditingMode(true);
      lRange.setMinSpacecraftOrient(iV3Pa);
      lRange.setMaxSpacecraftOrient(iV3Pa);
    }

    public Angle getLockedOrientV3PA() {
      return getLockedOrient(OrientFrame.V3PA);
    }

    /**
     * The execution the status server reports for the first visit, or null.
     */
    public StatusServer.VisitExecution getVisitExecution() {
      return (getTinaDocument() == null || getFirstVisit() == null) ? null : getTinaDocument().getLiveVisitExecution(getFirstVisit().getVisitId());
    }

    /**
     * The V3 PA the MSA planning is made for: the MSA-selected PA range, else the assigned V3 PA.
     */
    public Angle getMsaSelectedOrAssignedV3Pa() {
      // Uses the first orient range with an MSA-selected V3 PA. Failing that it uses the assigned
      // V3 PA in degrees, and without either it returns null.
      return getRequirements().getOrientRanges(false).stream()
              .map(JwstPaRangeRequirement::msaSelectedV3Pa)
              .flatMap(Optional::stream)
              .findFirst()
              .orElseGet(() -> Optional.ofNullable(getMsaAssignedV3Pa()).map(Angle::degrees).orElse(null));
    }

    /**
     * The date at which the positions of the observation's targets are compared: the start of
     * scheduling of the proposal's cycle, or null without one.
     */
    public Date getCommonEpoch() {
      // Only an all-digit cycle string, such as "3", gives a date. A null cycle or text such as
      // "abc" gives null.
      final String lCycle = (getTinaDocument() == null) ? null : getTinaDocument().getProposalCycle();
      return (lCycle == null || !lCycle.matches("\\d+")) ? null : JwstProposalCycleDates.getSchedulingStart(Integer.parseInt(lCycle));
    }

    /**
     * The brightest and faintest guide star magnitudes allowed, for the guider the Guide Star ID
     * requirement names (the tightest of the guiders when none is named).
     */
    public Double getGSBrightestMag() {
      // Reads the limit from PrdManager, with moving-target limits for solar system targets and
      // fixed limits otherwise. A null guider number is passed on when no guider is named.
      return isMovingTarget() ? PrdManager.getInstance().getGSMovingBrightestMag(getGuiderNumber()) : PrdManager.getInstance().getGSFixedBrightestMag(getGuiderNumber());
    }

    public Double getGSFaintestMag() {
      return isMovingTarget() ? PrdManager.getInstance().getGSMovingFaintestMag(getGuiderNumber()) : PrdManager.getInstance().getGSFixedFaintestMag(getGuiderNumber());
    }

    /**
     * Removes non-digits from the guider name, so "Guider 2" gives 2. A name with no digits makes
     * Integer.valueOf throw NumberFormatException. No Guide Star ID requirement, or no guider in
     * it, gives null.
     */
    private Integer getGuiderNumber() {
      final String lGuider = getRequirements().hasGuideStarId() ? getRequirements().getGuideStarId().getGuider() : null;
      return (lGuider == null) ? null : Integer.valueOf(lGuider.replaceAll("\\D", ""));
    }

    public JwstEphemerisContainer getEphemerisContainer() {
      return fEphemerisContainer;
    }

    public MovingTargetProcedure getMovingTargetProcedure() {
      return new MovingTargetProcedure(this);
    }

    /**
     * The mosaic, whether or not it is active yet, so a file can fill it in while loading.
     */
    public JwstMosaic getMosaicForLoad() {
      return fMosaic;
    }

    public Double getMazUsage(Integer iVisitNumber) {
      return fVisitMazUsage.get(iVisitNumber);
    }

    public void putMazUsage(Integer iVisitNumber, Double iMazUsage) {
      fVisitMazUsage.put(iVisitNumber, iMazUsage);
    }

    /**
     * The apertures of the template's regions that are susceptible to light from off the field.
     */
    public List<SiafEntry> getOffAxisApertures() {
      // Converts each susceptibility region of the template to a SIAF entry. No template gives an
      // empty list.
      return (getTemplate() == null) ? Collections.emptyList()
              : getTemplate().getOffAxisSusceptibilityRegions().stream().map(SusceptibilityRegions.SusceptibilityRegion::toSiafEntry).collect(toList());
    }

    /**
     * The TreeSet sorts the PSF reference specs gathered from all exposures and merges duplicates.
     */
    public Set<PsfReferences.PsfReferenceFilterSpec> getPsfReferenceFilterSpecs() {
      return (getTemplate() == null) ? Collections.emptySet()
              : getTemplate().getExposures().stream().flatMap(JwstExposureSpecification::getPsfReferenceSpecs).collect(Collectors.toCollection(TreeSet::new));
    }

    /**
     * The number of the observation's pointings the status server's visit structure leaves out:
     * the setup pointings, whose time counts among the visit overheads.
     */
    public int pointingsToIgnoreDuringVisitExpansion() {
      // Counts the SETUP pointings among the non-parallel pointings of all visits.
      return (int) getPointings(JwstVisit::getAllPointingsWithoutParallels).stream()
              .filter(pointing -> pointing.getPointingType() == JwstPointing.PointingType.SETUP)
              .count();
    }

    public Integer getSurveyTargetsRequested() {
      return fSurveyTargetsRequested.get();
    }

    public String getSurveyTargetsRequestedAsString() {
      return fSurveyTargetsRequested.getValueAsString();
    }

    public void setSuveyTargetsRequestedFromString(String iValue) {
      fSurveyTargetsRequested.setValueFromString(iValue);
    }

    /**
     * The number of targets the observation's data are taken for: the survey's requested targets,
     * or one for other programs. With iAtLeastOne, an unset count counts as one.
     */
    public int getSurveyTargetsRequesetedCount(boolean iAtLeastOne) {
      // A survey that requests 40 targets returns 40. A survey with no count returns 1 or 0
      // depending on iAtLeastOne.
      if (getProposalCategory() != JwstProposalInformation.Category.SURVEY) {
        return 1;
      }
      final Integer lCount = getSurveyTargetsRequested();
      return (lCount == null) ? (iAtLeastOne ? 1 : 0) : lCount;
    }

    /**
     * Only survey observations say how many targets they request.
     */
    @CosiConstraint
    private void cosiSurveyTargetsRequested() {
      // Editable and required change together. A proposal that leaves the survey category keeps
      // any entered count, but the field is no longer demanded or editable.
      final boolean lSurvey = getProposalCategory() == JwstProposalInformation.Category.SURVEY;
      fSurveyTargetsRequested.setEditable(lSurvey);
      fSurveyTargetsRequested.setRequired(lSurvey);
    }

    /**
     * The duration of a pure parallel's first exposure (of its first visit), which must fit the
     * slots.
     */
    public Double getParallelExposureDuration() {
      return fParallelDuration.get();
    }

    /**
     * Returns 0 when there are no visits or the first visit has no exposures. The slot diagnostic
     * compares the same first-exposure duration with the slot minimum.
     */
    private Double calculateParallelExposureDuration() {
      if (!hasVisits() || getFirstVisit().getExposures() == null || getFirstVisit().getExposures().isEmpty()) {
        return 0.0;
      }
      return getFirstVisit().getExposures().get(0).getFirstExposureDuration();
    }

    /**
     * Gives the observation a label the user cannot edit (a template's own label).
     */
    public void setFixedLabel(String iLabel) {
      setLabel(iLabel);
      fLabel.setEditable(false);
    }

    /**
     * Gives the observation a label the user can edit again.
     */
    public void setEditableLabel(String iLabel) {
      setLabel(iLabel);
      fLabel.setEditable(true);
    }

    /**
     * Returns the slot group's visit-to-slots map, or an empty map when the proposal is not pure
     * parallel or no group is chosen.
     */
    public Map<PureParallelSlotServer.PrimeVisit, Set<PureParallelSlotServer.PureParallelSlot>> getPureParallelVisitSlotMap() {
      if (isPureParallel() && parallelSlotGroupChooser.get() != null) {
        return parallelSlotGroupChooser.get().getPureParallelVisitSlotMap();
      } else {
        return Collections.emptyMap();
      }
    }

    @CosiConstraint
    protected void setCoordinatedParallelLegalValues() {
      // No prime template, or a broken link in the template chooser, empties the legal sets.
      // Otherwise the sets are looked up by prime template, proposal category and cycle.
      if (fPrimeTemplate.get() == null || fPrimeTemplateChooser.isBrokenLink()) {
        fParallelTemplateSetChooser.setLegalValues(Collections.emptyList());
      } else {
        fParallelTemplateSetChooser.setLegalValues(JwstCoordinatedTemplateSet.getTemplateSetsByPrimeTemplate(fPrimeTemplate.get(), getProposalCategory(), getProposalCycle()));
      }
    }

    @CosiConstraint
    protected void manageCoordinatedParallelFields() {
      // The checkbox is editable only when a set exists for this prime template, category and
      // cycle.
      boolean hasCoordinatedParallelSet = JwstCoordinatedTemplateSet.hasCoordinatedParallelSet(fPrimeTemplate.get(), getProposalCategory(), getProposalCycle());

      if (hasCoordinatedParallelSet) {
        fCoordinatedParallel.setEditable(true);
      } else {
        fCoordinatedParallel.setEditable(false);
      }

      // The set chooser is required only when the box is also ticked. Otherwise every active
      // non-prime parallel template is deactivated, which leaves it a child but switched off.
      if (isCoordinatedParallel() && hasCoordinatedParallelSet) {
        fParallelTemplateSetChooser.setRequired(true);
      } else {
        fParallelTemplateSetChooser.setRequired(false);
        for (JwstTemplate parallelTemplate : getOnlyParallelTemplates()) {
          if (parallelTemplate.isActive()) {
            parallelTemplate.setActive(false);
          }
        }
      }
    }

    @CosiConstraint
    public void cosiSetLegalTemplates() {
      // Without a limited-access manager, every factory for the instrument is legal. With no
      // instrument chosen, the legal values are left unchanged.
      if (getLapManager() == null) {
        if (instrumentChooser.get() != null) {
          fPrimeTemplateChooser.setLegalValues(JwstTemplateFactoryMap.getFactoriesForInstrument(instrumentChooser.get()));
        }
      } else {
        if (instrumentChooser.get() != null) {
          final Collection<JwstTemplateFactory> filteredTemplates = new ArrayList<>();

          // With a manager, an instrument that is not explicitly specified yields an empty list.
          // Restricted factories stay only when the manager allows them by class, field name and
          // template name.
          if (instrumentChooser.isSpecified()) {
            final Collection<JwstTemplateFactory> allTemplates = JwstTemplateFactoryMap.getFactoriesForInstrument(instrumentChooser.get());
            for (JwstTemplateFactory template : allTemplates) {
              if (!template.isRestrictedAccess()) {
                filteredTemplates.add(template);
              } else if (getLapManager() != null && getLapManager().isAccessAllowed(this.getClass(), fPrimeTemplateChooser.getName(), template.getTemplateName())) {
                filteredTemplates.add(template);
              }
            }
          }

          fPrimeTemplateChooser.setLegalValues(filteredTemplates);
        }
      }
    }


    @CosiConstraint
    public void cosiSetLegalInstruments() {
      // Without a manager, every observatory instrument is legal. With one, non-science
      // instruments stay only when the manager allows them by name.
      if (getLapManager() == null) {
        instrumentChooser.setLegalValues(
                JwstObservatory.getInstruments());
      } else {
        final List<JwstInstrument> filteredInstruments = new ArrayList<>();
        for (JwstInstrument inst : JwstObservatory.getInstruments()) {
          if (inst.isForScience() || getLapManager().isAccessAllowed(this.getClass(), INSTRUMENT, inst.toString())) {
            filteredInstruments.add(inst);
          }
        }
        instrumentChooser.setLegalValues(filteredInstruments);
      }
    }

    protected void addVisit() {
      add(makeVisit(), true);
    }

    @Override
    public void add(TinaDocumentElement child, boolean undoable) {
      // A visit already present is not added again, so repeated constraint runs cannot duplicate
      // visits.
      if (child instanceof JwstVisit && getVisits().contains(child)) {
        return; // Don't double-add the same visit.
      }
      super.add(child, undoable);
    }

    /**
     * Adds visits at the end, or removes them from the end, until the count equals the number of
     * map keys. Two visits and four keys add two; five visits and three keys remove the last two.
     * This matches counts only; ensureVisitsAndPointings then pairs visits with keys by number.
     */
    protected void ensureCorrectNumberOfVisits() {
      final int targetSize = getVisitPointingsMap().keySet().size();
      final List<JwstVisit> children = getVisits();

      int childSize = children.size();
      while (childSize < targetSize) {
        addVisit();
        childSize++;
      }
      while (childSize > targetSize) {
        childSize--;
        remove(children.get(childSize));
      }
    }

    @CosiConstraint(priority = 40)
    public void ensureVisitsAndPointings() {
      // With no template there are no pointings to distribute, so the visits are left as they are.
      if (getTemplate() == null) {
        return;
      }

      // A template that asks for old visits to be cleared has them all removed first, and its flag
      // is reset so later runs keep the rebuilt visits.
      if (getTemplate().shouldClearOldVisits()) {
        removeAll(JwstVisit.class);
        getTemplate().setVisitClearing(Boolean.FALSE);
      }

      ensureCorrectNumberOfVisits();
      // Each visit number must be a key of the map, because its pointing list is read by number.
      for (JwstVisit visit : getVisits()) {
        assert visit.getNumber() != null;
        final int visitNumber = visit.getNumber();

        final List<JwstPointing> pointingList = getVisitPointingsMap().get(visitNumber);
        // Each pointing is tied to its visit and customised by the visit before the list is handed
        // over.
        pointingList.forEach(pointing -> {
          pointing.setVisit(visit);
          visit.customizePointingForVisit(pointing);
        });

        visit.setPointings(pointingList);
      }
    }

    @CosiConstraint
    public void cosiSetMosaic() {
      final JwstTemplate template = getTemplate();
      final boolean hasMosaic = ((template != null) && template.canHaveMosaic());

      // The mosaic follows the template, so switching to a template that cannot have a mosaic
      // turns it off and getMosaic returns null.
      fMosaic.setActive(hasMosaic);
    }

    /**
     * Activates the implicit group-visits-within and same-PA requirements when the template's visits should be linked.
     */
    @CosiConstraint(priority = 40)
    public void cosiEnforceImplicitRequirements() {
      // Visits are linked when there are at least two, the proposal is not pure parallel, and the
      // template wants linked visits. The two implicit requirements are switched on in that case
      // and off otherwise.
      boolean linkVisits = ((getVisits().size() > 1) && !isPureParallel() && (getTemplate() != null) && getTemplate().shouldLinkVisits());

      fRequirements.activateImplicitRequirement(GroupVisitsWithinRequirement.class, linkVisits);
      fRequirements.activateImplicitRequirement(SamePAVisitsRequirement.class, linkVisits);

      final GroupVisitsWithinRequirement groupVisits = fRequirements.getGroupVisitsWithin();
      // Filter-first expansion forces the group to a non-interruptible sequence with no interval.
      // FILTER_FIRST_REQUIRES_SEQ_NON_INT reports the case where the group is not set up that way.
      if (linkVisits && (getTemplate().pointingExpansionOrder() == JwstPointingListCalculator.PointingExpansion.FILTER_FIRST)) {
        groupVisits.setNonInterruptible(true);
        groupVisits.setSequence(true);
        groupVisits.setInterval(null);
      }
    }

    @CosiConstraint
    private void cosiImplicitSpecialCommanding() {
      if (getTemplate() != null) {
        // A template's commanding string turns the implicit requirement on and copies the string
        // into it. A template without one turns it off; with no template nothing changes.
        final Optional<String> requirementOptional = getTemplate().specialCommanding();
        final JwstSpecialRequirements requirements = getRequirements();
        requirements.activateImplicitRequirement(SpecialCommandingRequirement.class, requirementOptional.isPresent());
        if (requirementOptional.isPresent()) {
          requirements.getSpecialCommanding().setValueFromString(requirementOptional.get());
        }
      }
    }

    @CosiConstraint
    private void cosiImplicitOnHold() {
      final JwstSpecialRequirements requirements = getRequirements();
      // Any Target of Opportunity requirement brings in an implicit On Hold requirement, and
      // removing it takes that away.
      final boolean isTooObservation = requirements.hasTargetOfOpportunity();
      requirements.activateImplicitRequirement(OnHoldRequirement.class, isTooObservation);
    }

    /**
     * Templates that take no parallel attachments get the requirement implicitly (an explicit one
     * is restricted).
     */
    @CosiConstraint
    private void cosiImplicitNoParallelAttachments() {
      // The requirement is implicit when the template demands it or its class is one of those
      // listed in requiresNoParallel.
      getRequirements().activateImplicitRequirement(NoParallelAttachmentsRequirement.class,
              (getTemplate() != null) && (getTemplate().isNoParallelAttachmentsSrRequired() || requiresNoParallel()));
    }

    @CosiConstraint(priority = 40)
    public void cosiEnsureParallelTarget() {
      // Pure parallel observations with a template always get the predefined parallel target,
      // matching the single legal target CosiLegalTargetsCalculator offers them.
      if (isPureParallel() && getTemplate() != null) {
        setTarget(PredefinedTarget.PARALLELTARGET);
      }
    }

    /**
     * For a visit, multiple constraints care about splitting distance.  So we compute it once here.
     */
    public Angle getSplittingDistance() {
      return split_dist.get();
    }

    /**
     * For a visit, multiple constraints care about splitting duration.  So we compute it once here.
     */
    public Duration getSplittingDuration() {
      return split_dur.get();
    }

    /**
     * Finds whether an explicit splitting distance is set for this visit.  Returns the splitting
     * distance if it is found, or null otherwise.
     */
    Angle getReqSplittingDistance() {
      // Returns the splitting distance from the Visit Splitting Distance requirement, or null when
      // there is no such requirement or it has no distance.
      final JwstSpecialRequirements requirements = getRequirements();
      if (requirements != null) {

        final VisitSplittingDistanceRequirement splittingDistanceRequirement = requirements.getSplittingDistance();
        return (splittingDistanceRequirement != null) ? splittingDistanceRequirement.getSplittingDistance() : null;
      } else {
        return null;
      }
    }

    /**
     * Returns the duration of the Visit Splitting Duration requirement, or null when either is
     * missing.
     */
    Duration getReqSplittingDuration() {
      return Optional.ofNullable(getRequirements())
              .map(JwstSpecialRequirements::getSplittingDuration)
              .map(VisitSplittingDurationRequirement::getDuration)
              .orElse(null);
    }

    /**
     * A fixed target uses PrdManager's distance for its absolute galactic latitude. A target group
     * uses the smallest distance over its members, each cast to FixedTarget, or 5 arcseconds for
     * an empty group. Generic, solar system and predefined targets use the moving-target distance,
     * and no target gives 5 arcseconds.
     */
    Angle getGalLatSplittingDistance() {
      final Target target = getTarget();
      if (target != null) {
        if (target instanceof FixedTarget) {
          return getSplitDistFixedTarg((FixedTarget) target);
        } else if (target instanceof TargetGroup) {
          return target.getTargetsExpandingTargetGroups().stream()
                  .map(targ -> getSplitDistFixedTarg((FixedTarget) targ))
                  .collect(Collectors.minBy(Comparator.naturalOrder()))
                  .orElse(Angle.arcsecs(DEFAULT_SPLITTING_DISTANCE));
        } else {
          assert (target instanceof GenericTarget || target instanceof SolarSystemTarget || target instanceof PredefinedTarget);
          return Angle.arcsecs(MOVING_TARGET_SPLITTING_DISTANCE);
        }
      }
      return Angle.arcsecs(DEFAULT_SPLITTING_DISTANCE);
    }

    private Angle getSplitDistFixedTarg(FixedTarget target) {
      // The absolute value gives latitudes of +30 and -30 degrees the same distance.
      final double gLat = target.getGalacticLatitude().inDegrees();
      return PrdManager.getInstance().getSplittingDistance(Math.abs(gLat));
    }

    public boolean isSchedulable() {
      return fIsSchedulable.get();
    }

    public boolean hasInvalidStructureCache() {
      return fHasInvalidStructureCache;
    }

    @Override
    public boolean diff(DifferenceManager iManager, Diffable other) {
      boolean changed = false;
      JwstObservation that = (JwstObservation) other;
      // Only when both observations have slot groups are the slots compared pairwise in order. The
      // first unequal pair, or one list running out first, reports both choosers in each direction
      // and ends the loop. Slots [a, b] against [a, c] differ at the second pair.
      if (getPureParallelSlotGroup() != null && that.getPureParallelSlotGroup() != null) {
        // Set up iterators
        Iterator<PureParallelSlot> thisIt = getPureParallelSlotGroup().getPureParallelSlots().iterator();
        Iterator<PureParallelSlot> thatIt = that.getPureParallelSlotGroup().getPureParallelSlots().iterator();
        // Loop over both and compare the slots
        while (!changed && (thisIt.hasNext() || thatIt.hasNext())) {
          if (!thisIt.hasNext() || !thatIt.hasNext() || !thisIt.next().equals(thatIt.next())) {
            iManager.difference(this.parallelSlotGroupChooser, that.parallelSlotGroupChooser, null, null, "Set of Pure Parallel Slots changed");
            iManager.difference(that.parallelSlotGroupChooser, this.parallelSlotGroupChooser, null, null, "Set of Pure Parallel Slots changed");
            changed = true;
          }
        }
      }

      // Check folder label:
      final String thisFolderLabel = getFolderLabel();
      final String thatFolderLabel = that.getFolderLabel();
      // A move to another folder counts as a change even when nothing else differs.
      if (!Objects.equals(thisFolderLabel, thatFolderLabel)) {
        iManager.difference(this, that, thisFolderLabel, thatFolderLabel, "Observation folder label changed");
        changed = true;
      }

      // The superclass diff always runs, so its differences are recorded even when a change was
      // already found here.
      return super.diff(iManager, other) || changed;
    }

    /**
     * The prime exposures add their apertures only when the template has apertures of its own.
     * Each coordinated parallel template adds its exposures' apertures regardless. Exposures with
     * a null list are skipped.
     */
    private List<SiafEntry> calculateAperturesToDraw() {
      final List<SiafEntry> result = new ArrayList<>();
      if (getTemplate() != null) {
        final List<? extends JwstExposureSpecification> exposureSpecifications = getTemplate().getExposures();
        if (exposureSpecifications != null && !getTemplate().getApertures().isEmpty()) {
          exposureSpecifications.stream()
                  .filter(exposure -> exposure.getAperturesToDraw() != null)
                  .forEach(exposureSpecification -> result.addAll(exposureSpecification.getAperturesToDraw()));
        }
      }

      if (isCoordinatedParallel()) {
        getOnlyParallelTemplates().forEach(
                t -> t.getExposures().stream()
                        .filter(exposure -> exposure.getAperturesToDraw() != null)
                        .forEach(
                                e -> result.addAll(e.getAperturesToDraw())
                        )
        );
      }
      return result;
    }

    /**
     * Narrows the document to a JwstProposalSpecification.
     */
    @Override
    public JwstProposalSpecification getTinaDocument() {
      // The assert documents that any document holding an observation is a
      // JwstProposalSpecification. A detached observation returns null.
      final TinaDocument base = super.getTinaDocument();
      assert base == null || base instanceof JwstProposalSpecification;
      return (JwstProposalSpecification) base;
    }

    /**
     * Does this observation or its template use the specified target?
     */
    public boolean usesTarget(Target target) {
      // Compares targets by identity, and also asks the template, which may use targets of its
      // own.
      return getTarget() == target || (getTemplate() != null && getTemplate().usesTarget(target));
    }

    /**
     * Does the template in this observation requires a WavefrontSensingSR
     */
    public boolean requiresWavefrontSensingSR() {
      final JwstTemplate template = getTemplate();
      // WfscTemplate subclasses and both MIMF templates require it, and WAVEFRONT_SR_REQUIRED
      // checks the requirement's type for them.
      return template instanceof WfscTemplate ||
              template instanceof MiriMimfTemplate ||
              template instanceof NirSpecMimfTemplate; 
    }

    /*
     * Get the MPT plan from the template specification, if it has one
     */
    public Plan getMptPlan() {
      // Only NIRSpec MOS templates yield a plan; any other template, or none, gives null.
      if (this.getTemplate() instanceof NirSpecMosTemplate) {
        return (((NirSpecMosTemplate) this.getTemplate()).getAsMptPlan());
      }
      return null;
    }

    /*
     * Check if the observation is mpt ready. This is true only if the template is NirSpec
     * Multi-Object Spectroscopy template and the target is an MsaCatalog target
     */
    @Override
    public boolean isMptObservation() {
      return ((this.getTemplate() instanceof NirSpecMosTemplate) && this.getTarget() instanceof MsaCatalogTarget);
    }

    /**
     * Tests the template's class with instanceof, so subclasses of the listed classes match too.
     * No template gives false. cosiImplicitNoParallelAttachments and NO_PARALLEL_SR_REQUIRED both
     * read this.
     */
    public boolean requiresNoParallel() {
      final JwstTemplate template = getTemplate();
      return template instanceof FgsFocusTemplate
              || template instanceof FgsInternalFlatTemplate
              || template instanceof MiriAnnealTemplate
              || template instanceof MiriCoronTemplate
              || template instanceof MiriExternalFlatTemplate
              || template instanceof MiriMrsCrossGratingTemplate
              || template instanceof NirCamFocusTemplate
              || template instanceof NirCamIprImagingTemplate
              || template instanceof NirCamPilImagingTemplate
              || template instanceof NirCamGrismTimeSeriesTemplate
              || template instanceof NirCamTimeSeriesTemplate
              || template instanceof NirCamWheelExerciseTemplate
              || template instanceof NirissFocusTemplate
              || template instanceof NirissInternalFlatTemplate
              || template instanceof NirSpecFocusTemplate
              || template instanceof NirSpecFocusReferenceTemplate
              || template instanceof NirSpecInternalLampTemplate
              || template instanceof NirSpecMsaAnnealTemplate
              || template instanceof NirSpecMsaShortDetectTemplate
              || template instanceof NirSpecMsaMaskingTemplate
              || template instanceof NirSpecFilterGratingWheelTestTemplate
              || template instanceof WfscCommissioningTemplate
              || template instanceof WfscCoarsePhasingTemplate
              || template instanceof WfscFinePhasingTemplate
              || template instanceof WfscGaTemplate
              || template instanceof IsimAsicTuningTemplate
              || template instanceof IsimDictionaryFileUpdateTemplate
              || template instanceof PointingOnlyTemplate
              || template instanceof RealtimeCommandingTemplate
              || template instanceof StationKeepingTemplate;
    }

    /**
     * Each constraint is attached to the field where its message appears: the template chooser,
     * the requirements container, the target chooser or the observation itself. isDiagNeeded
     * decides whether the message shows, and getDiagStringArgs fills its placeholders.
     * getSeverity, where overridden, sets the level.
     */
    protected void addDiagnosticConstraints() {
      Propagator.addConstraint(new DiagnosticConstraint(MIRI_DITHER_SPLIT, fPrimeTemplateChooser) {
        @Override
        public Object[] getDiagStringArgs() {
          return new Object[0];
        }

        @Override
        public boolean isDiagNeeded() {
          // Without a mosaic one visit is allowed (unset rows or columns count as one). A 2 by 3
          // mosaic allows 6 visits and warns at 7.
          int numRowsTimesCols = 1;
          if (getMosaic() != null) {
            numRowsTimesCols = getMosaic().getRows() * getMosaic().getCols();
          }
          // Only MIRI imaging observations in proposals that are not pure parallel are checked.
          return (getTemplate() != null) && !isPureParallel() && (getTemplate() instanceof MiriImagingTemplate) && (getVisits() != null) && (getVisits().size() > numRowsTimesCols);
        }

        @Override
        public Severity getSeverity() {
          return Severity.WARNING;
        }
      });

      // Warns when a MIRI imaging or MRS template mixes readout patterns, unless the settling
      // duration constant is 0. The message quotes the constant; a value of 5 would read "5
      // second".
      Propagator.addConstraint(new DiagnosticConstraint(MIRI_FAST_SLOW_SETTLING_WARNING, fPrimeTemplateChooser) {
        @Override
        public Object[] getDiagStringArgs() {
          return new Object[] {MiriTemplate.SETTLING_DURATION + " second"};
        }

        @Override
        public boolean isDiagNeeded() {
          JwstTemplate template = getTemplate();

          if (template == null || MiriTemplate.SETTLING_DURATION == 0) {
            return false;
          }

          if (!(template instanceof MiriImagingTemplate) && !(template instanceof MiriMrsTemplate)) {
            return false;
          } else {
            return ((MiriTemplate) template).hasMixedReadoutPatterns();
          }
        }

        @Override
        public Severity getSeverity() {
          return Severity.WARNING;
        }
      });

      // Warns when an MRS template mixes MIRI imager readout patterns. Other templates never show
      // it.
      Propagator.addConstraint(new DiagnosticConstraint(MIRI_FAST_SLOW_DATA_WARNING, fPrimeTemplateChooser) {
        @Override
        public Object[] getDiagStringArgs() {
          return new Object[0];
        }

        @Override
        public boolean isDiagNeeded() {
          JwstTemplate template = getTemplate();
          if (template != null && template instanceof MiriMrsTemplate) {
            return ((MiriMrsTemplate) template).hasMixedMiriImagerReadoutPatterns();
          } else {
            return false;
          }
        }

        @Override
        public Severity getSeverity() {
          return Severity.WARNING;
        }
      });

      // Warns when NIRISS imaging is used as the prime template, that is neither as a non-prime
      // coordinated parallel nor as a pure parallel.
      Propagator.addConstraint(new DiagnosticConstraint(NIRISS_IMAGING_PRIME, fPrimeTemplateChooser) {
        @Override
        public Object[] getDiagStringArgs() {
          return new Object[0];
        }

        @Override
        public boolean isDiagNeeded() {
          JwstTemplate template = getTemplate();
          return (template instanceof NirissImagingTemplate) && !template.isCoordinatedParallelAndNonPrime() && !template.isPureParallel();
        }

        @Override
        public Severity getSeverity() {
          return Severity.WARNING;
        }
      });

      Propagator.addConstraint(new DiagnosticConstraint(EXTERNAL_WITHOUT_POINTING, fPrimeTemplateChooser) {
        @Override
        public boolean isDiagNeeded() {
          // This error needs a pointed template with no raw pointings. It also needs the template
          // and any mosaic to have no diagnostics of their own, so that one cause is not reported
          // twice. Pure parallels and station keeping are exempt.
          return (getTemplate() != null)
                  && getTemplate().isPointed()
                  && !isPureParallel()
                  && getTemplate().getDiagnosticsIncludingChildren().isEmpty()
                  && (getMosaic() == null || !getMosaic().hasDiagnostics())
                  && !(getTemplate() instanceof StationKeepingTemplate)
                  && getRawPointings().isEmpty();
        }

        @Override
        public Severity getSeverity() {
          return Severity.ERROR;
        }

        @Override
        public Object[] getDiagStringArgs() {
          return new Object[0];
        }
      });

      // Shows when the template expects a Parallel requirement, or requires one for slew-only use,
      // and none is present. The template decides the severity, and with no template it is a
      // warning.
      Propagator.addConstraint(new DiagnosticConstraint(PARALLEL_SR_EXPECTED, specialRequirements) {
        @Override
        public Object[] getDiagStringArgs() {
          return new Object[0];
        }

        @Override
        public boolean isDiagNeeded() {
          return ((getTemplate() != null)
                  && (getTemplate().isParallelSrExpected() || (getTemplate().getSlewOnlyParallelUsage() == JwstSpecialRequirement.Usage.REQUIRED))
                  && (getRequirements().getParallel() == null));
        }

        @Override
        public Severity getSeverity() {
          return (getTemplate() != null) ? getTemplate().getParallelDiagSeverity() : Severity.WARNING;
        }
      });

      // Flags a template that is not allowed as a science pure parallel when the proposal is pure
      // parallel.
      Propagator.addConstraint(new DiagnosticConstraint(TEMPLATE_DISALLOWED_FOR_PARALLEL, fPrimeTemplateChooser) {
        @Override
        public Object[] getDiagStringArgs() {
          return new Object[0];
        }

        @Override
        public boolean isDiagNeeded() {
          return ((getTemplate() != null) && !getTemplate().isAllowedAsSciencePureParallel() && isPureParallel());
        }
      });

      // Flags a Parallel requirement on a template that disallows it.
      Propagator.addConstraint(new DiagnosticConstraint(PARALLEL_SR_DISALLOWED, specialRequirements) {
        @Override
        public Object[] getDiagStringArgs() {
          return null;
        }

        @Override
        public boolean isDiagNeeded() {
          return ((getTemplate() != null) && getTemplate().isParallelSrDisallowed() && (getRequirements().getParallel() != null));
        }
      });

      // Expose Only is allowed only for template classes that carry the ExposeOnlyAllowed
      // annotation.
      Propagator.addConstraint(new DiagnosticConstraint(EXPOSE_ONLY_DISALLOWED_FOR_TEMPLATE, specialRequirements) {
        @Override
        public Object[] getDiagStringArgs() {
          return null;
        }

        @Override
        public boolean isDiagNeeded() {
          return ((getTemplate() != null) && getRequirements().hasExposeOnly()
                  && !getTemplate().getClass().isAnnotationPresent(ExposeOnlyRequirement.ExposeOnlyAllowed.class));
        }
      });

      // A Segment Guide Star requirement needs at least one orient range.
      Propagator.addConstraint(new DiagnosticConstraint(SEGMENT_GUIDE_STAR_REQUIRES_PA, specialRequirements) {
        @Override
        public Object[] getDiagStringArgs() {
          return null;
        }

        @Override
        public boolean isDiagNeeded() {
          return ((getTemplate() != null) && getRequirements().hasSegmentGuideStar() && !getRequirements().hasOrientRanges());
        }
      });

      // A Segment Guide Star requirement also needs a Guide Star ID requirement with both values
      // specified.
      Propagator.addConstraint(new DiagnosticConstraint(GUIDE_STAR_SR_REQUIRED, specialRequirements) {
        @Override
        public Object[] getDiagStringArgs() {
          return null;
        }

        @Override
        public boolean isDiagNeeded() {
          return ((getTemplate() != null) && getRequirements().hasSegmentGuideStar()
                  && (!getRequirements().hasGuideStarId() || !getRequirements().getGuideStarId().areBothSpecified()));
        }
      });

      // Background Limited is allowed only on fixed or solar system targets. A null target also
      // shows the message.
      Propagator.addConstraint(new DiagnosticConstraint(BACKGROUND_LIMITED_DISALLOWED_ON_TARGET, specialRequirements) {
        @Override
        public Object[] getDiagStringArgs() {
          return null;
        }

        @Override
        public boolean isDiagNeeded() {
          Target target = getTarget();
          return getRequirements().hasBackgroundLimited() && (target == null || (!(target instanceof FixedTarget) && !(target instanceof SolarSystemTarget)));
        }
      });

      // Background Limited also needs the template's permission. With no template it does not
      // show.
      Propagator.addConstraint(new DiagnosticConstraint(BACKGROUND_LIMITED_DISALLOWED_ON_TEMPLATE, specialRequirements) {
        @Override
        public Object[] getDiagStringArgs() {
          return null;
        }

        @Override
        public boolean isDiagNeeded() {
          if (getTemplate() == null) {
            return false;
          }

          return getRequirements().hasBackgroundLimited() && !getTemplate().isBackgroundLimitedAllowed();
        }
      });

      // Flags a COARSE PCS mode combined with a Guide Star ID requirement.
      Propagator.addConstraint(new DiagnosticConstraint(PCS_MODE_COARSE_DISALLOWED, specialRequirements) {
        @Override
        public Object[] getDiagStringArgs() {
          return null;
        }

        @Override
        public boolean isDiagNeeded() {
          return ((getTemplate() != null) && getRequirements().hasPcsMode() && (getRequirements().getPcsMode().getValue() == PcsModeRequirement.PcsMode.COARSE)
                  && getRequirements().hasGuideStarId());
        }
      });

      // The three time series templates require the Time Series requirement.
      Propagator.addConstraint(new DiagnosticConstraint(TIME_SERIES_REQUIRED, specialRequirements) {
        @Override
        public Object[] getDiagStringArgs() {
          return null;
        }

        @Override
        public boolean isDiagNeeded() {
          JwstTemplate template = getTemplate();
          return (template != null)
                  && (getRequirements().getTimeSeries() == null)
                  && ((template instanceof NirCamTimeSeriesTemplate)
                  || (template instanceof NirCamGrismTimeSeriesTemplate)
                  || (template instanceof NirSpecBrightObjectTimeSeriesTemplate));
        }
      });

      // In a pure parallel proposal, any requirement other than Parallel among the container's
      // children is flagged.
      Propagator.addConstraint(new DiagnosticConstraint(DISALLOWED_SR_IN_PURE_PARALLEL, specialRequirements) {
        @Override
        public Object[] getDiagStringArgs() {
          return null;
        }

        @Override
        public boolean isDiagNeeded() {
          if (isPureParallel()) {
            final List<JwstSpecialRequirement> requirements = getRequirementsContainer().getChildren(JwstSpecialRequirement.class);
            for (JwstSpecialRequirement requirement : requirements) {
              if (!(requirement instanceof ParallelRequirement)) {
                return true;
              }
            }
          }
          return false;
        }
      });

      // Parallel include or exclude pointing requirements are flagged when there is no Parallel
      // requirement.
      Propagator.addConstraint(new DiagnosticConstraint(PARALLEL_POINTING_SR_DISALLOWED, specialRequirements) {
        @Override
        public Object[] getDiagStringArgs() {
          return null;
        }

        @Override
        public boolean isDiagNeeded() {
          return ((getTemplate() != null)
                  && (getRequirements().getParallel() == null)
                  && ((getRequirements().getParallelExcludePointing() != null) || (getRequirements().getParallelIncludePointing() != null)));
        }
      });

      // The same message appears in three forms. Here it has arguments 1 and "Visit": an
      // observation with the Parallel requirement may have at most one visit.
      Propagator.addConstraint(new DiagnosticConstraint(MAX_NUM_ELEMENTS_PARALLEL, this) {
        @Override
        public Object[] getDiagStringArgs() {
          return new Object[] {1, "Visit"};
        }

        @Override
        public boolean isDiagNeeded() {
          if ((getRequirements().getParallel() == null) || getVisits() == null) {
            return false;
          }
          final Integer numVisits = getVisits().size();
          return numVisits > 1;
        }
      });

      // With arguments 1 and "Filter", for pure parallels. It is counted as the number of exposure
      // specifications of the template.
      Propagator.addConstraint(new DiagnosticConstraint(MAX_NUM_ELEMENTS_PARALLEL, this) {
        @Override
        public Object[] getDiagStringArgs() {
          return new Object[] {1, "Filter"};
        }

        @Override
        public boolean isDiagNeeded() {
          if (!isPureParallel()) {
            return false;
          }
          final JwstTemplate template = getTemplate();
          if (template == null || template.getExposures() == null) {
            return false;
          }
          final Integer numFilters = template.getExposures().size();
          return numFilters > 1;
        }
      });

      // With arguments 1 and "Exposure Specification", checked only when the Parallel requirement
      // is present and not slew-only.
      Propagator.addConstraint(new DiagnosticConstraint(MAX_NUM_ELEMENTS_PARALLEL, specialRequirements) {
        @Override
        public Object[] getDiagStringArgs() {
          return new Object[] {1, "Exposure Specification"};
        }

        @Override
        public boolean isDiagNeeded() {
          if (getRequirements() == null || !getRequirements().hasParallel() || getRequirements().getParallel().isSlewOnly()) {
            return false;
          }
          final JwstTemplate template = getTemplate();
          if (template == null || template.getExposures() == null) {
            return false;
          }
          final Integer numExposureSpecifications = template.getExposures().size();
          return numExposureSpecifications > 1;
        }
      });

      // Compares the regions after rollups are expanded. Any region shared by the include and
      // exclude requirements shows the message.
      Propagator.addConstraint(new DiagnosticConstraint(PARALLEL_POINTING_SR_REGION_OVERLAP, specialRequirements) {
        @Override
        public Object[] getDiagStringArgs() {
          return null;
        }

        @Override
        public boolean isDiagNeeded() {
          ParallelExcludePointingRequirement exclude = getRequirements().getParallelExcludePointing();
          ParallelIncludePointingRequirement include = getRequirements().getParallelIncludePointing();
          return (getTemplate() != null)
                  && (exclude != null) && (include != null)
                  && !Sets.intersection(exclude.getRegionsExpandingRollups(), include.getRegionsExpandingRollups()).isEmpty();
        }
      });

      Propagator.addConstraint(new DiagnosticConstraint(NO_PARALLEL_SR_REQUIRED, specialRequirements) {
        @Override
        public Object[] getDiagStringArgs() {
          return new Object[0];
        }

        @Override
        public boolean isDiagNeeded() {
          // Shows as an error when No Parallel Attachments is absent and any listed reason
          // applies: a listed template, NIRSpec autocal, dithering with several exposures, time
          // series, or coordinated parallel.
          return isMissingNoParallel() && (requiresNoParallel() || isNirSpecWithAutoCal() || isDitheringWithNexpGreaterThanOne() || isTimeSeriesObservation() || isCoordinatedParallel());
        }

        /**
         * Whether a NIRSpec template has a science exposure with autocal enabled.
         */
        private boolean isNirSpecWithAutoCal() {
          if (getTemplate() instanceof NirSpecTemplate) {
            for (NirSpecScienceExposureSpec exp : getTemplate().getChildren(NirSpecScienceExposureSpec.class)) {
              if (exp.getAutocal() != null && exp.getAutocal() != NirSpecInstrument.NirSpecAutocal.NONE) {
                return true;
              }
            }
          }
          return false;
        }

        // True when a pointed template has a dithered exposure specification with more than one
        // exposure.
        private boolean isDitheringWithNexpGreaterThanOne() {
          final JwstTemplate template = getTemplate();
          return template != null && template.isPointed()
                  && template.getChildren(JwstExposureSpecification.class).stream().anyMatch(exp -> exp.hasDithering() && exp.getNumberOfExposures() > 1);
        }

        private boolean isMissingNoParallel() {
          return getRequirements().getNoParallelAttachments() == null;
        }

        @Override
        public Severity getSeverity() {
          return Severity.ERROR;
        }
      });

      // Warns when an explicit splitting distance exceeds the galactic-latitude default. The
      // arguments are the effective distance and that default. WfscGaTemplate observations are
      // exempt.
      Propagator.addConstraint(new DiagnosticConstraint(VISIT_SPLITTING_DISTANCE, specialRequirements) {
        @Override
        public Object[] getDiagStringArgs() {
          return new Object[] {getSplittingDistance(), getGalLatSplittingDistance()};
        }

        @Override
        public boolean isDiagNeeded() {
          final VisitSplittingDistanceRequirement splittingRequirement = getRequirements().getSplittingDistance();
          return (getTemplate() != null)
                  && !(getTemplate() instanceof WfscGaTemplate)
                  && (splittingRequirement != null)
                  && (splittingRequirement.getSplittingDistance() != null)
                  && (splittingRequirement.getSplittingDistance().isGreaterThan(getGalLatSplittingDistance()));
        }

        @Override
        public Severity getSeverity() {
          return Severity.WARNING;
        }
      });

      // Realtime commanding templates require the Realtime requirement.
      Propagator.addConstraint(new DiagnosticConstraint(REALTIME_SR_REQUIRED, specialRequirements) {
        @Override
        public Object[] getDiagStringArgs() {
          return new Object[0];
        }

        @Override
        public boolean isDiagNeeded() {
          return getTemplate() instanceof RealtimeCommandingTemplate
                  && getRequirements().getRealtime() == null;
        }

        @Override
        public Severity getSeverity() {
          return Severity.ERROR;
        }
      });

      // Realtime commanding and pointing-only templates require the Required Observation
      // requirement.
      Propagator.addConstraint(new DiagnosticConstraint(REQUIRED_SR_REQUIRED, specialRequirements) {
        @Override
        public Object[] getDiagStringArgs() {
          return new Object[0];
        }

        @Override
        public boolean isDiagNeeded() {
          return (getTemplate() instanceof RealtimeCommandingTemplate
                  || getTemplate() instanceof PointingOnlyTemplate)
                  && getRequirements().getRequiredObservation() == null;
        }

        @Override
        public Severity getSeverity() {
          return Severity.ERROR;
        }
      });

      // WfscCommissioningTemplate and WfscGaTemplate observations without a segment guide star
      // warn unless the PCS mode is COARSE.
      Propagator.addConstraint(new DiagnosticConstraint(PCS_MODE_COARSE_WARNING, specialRequirements) {
        @Override
        public Object[] getDiagStringArgs() {
          return new Object[0];
        }

        @Override
        public boolean isDiagNeeded() {
          return (getTemplate() instanceof WfscCommissioningTemplate
                  || getTemplate() instanceof WfscGaTemplate)
                  && getRequirements().getSegmentGuideStar() == null
                  && (getRequirements().getPcsMode() == null
                  || !PcsModeRequirement.PcsMode.COARSE.equals(getRequirements().getPcsMode().getValue()));
        }

        @Override
        public Severity getSeverity() {
          return Severity.WARNING;
        }
      });

      // Any No Slew requirement shows the warning.
      Propagator.addConstraint(new DiagnosticConstraint(NO_SLEW_WARNING, specialRequirements) {
        @Override
        public Object[] getDiagStringArgs() {
          return new Object[0];
        }

        @Override
        public boolean isDiagNeeded() {
          return getRequirements().hasNoSlew();
        }

        @Override
        public Severity getSeverity() {
          return Severity.WARNING;
        }
      });

      // Special Commanding is required for the listed templates, for an Expose Only that the
      // template allows, and for No Slew.
      Propagator.addConstraint(new DiagnosticConstraint(SPECIAL_COMMANDING_SR_REQUIRED, specialRequirements) {
        @Override
        public Object[] getDiagStringArgs() {
          return new Object[0];
        }

        @Override
        public boolean isDiagNeeded() {
          JwstTemplate template = getTemplate();
          return (template instanceof StationKeepingTemplate
                  || template instanceof NirSpecMsaMaskingTemplate
                  || template instanceof NirSpecMsaShortDetectTemplate
                  || template instanceof RealtimeCommandingTemplate
                  || ((getRequirements().hasExposeOnly())
                  && getTemplate().getClass().isAnnotationPresent(ExposeOnlyRequirement.ExposeOnlyAllowed.class))
                  || getRequirements().hasNoSlew())
                  && getRequirements().getSpecialCommanding() == null;
        }

        @Override
        public Severity getSeverity() {
          return Severity.ERROR;
        }
      });

      // Pointing-only templates without Special Commanding get a warning rather than the error
      // above.
      Propagator.addConstraint(new DiagnosticConstraint(SPECIAL_COMMANDING_SR_WARNING, specialRequirements) {
        @Override
        public Object[] getDiagStringArgs() {
          return new Object[0];
        }

        @Override
        public boolean isDiagNeeded() {
          return getTemplate() instanceof PointingOnlyTemplate
                  && getRequirements().getSpecialCommanding() == null;
        }

        @Override
        public Severity getSeverity() {
          return Severity.WARNING;
        }
      });

      // Coarse phasing warns when the PCS mode is not TRACK and there is no segment guide star.
      Propagator.addConstraint(new DiagnosticConstraint(PCS_MODE_TRACK_WARNING, specialRequirements) {
        @Override
        public Object[] getDiagStringArgs() {
          return new Object[0];
        }

        @Override
        public boolean isDiagNeeded() {
          if (getTemplate() instanceof WfscCoarsePhasingTemplate) {
            boolean modeNotTRACK = (getRequirements().getPcsMode() == null || !PcsModeRequirement.PcsMode.TRACK.equals(getRequirements().getPcsMode().getValue()));
            boolean noGuideStar = getRequirements().getSegmentGuideStar() == null;

            return modeNotTRACK && noGuideStar;
          }
          return false;
        }

        @Override
        public Severity getSeverity() {
          return Severity.WARNING;
        }
      });

      // Station keeping and pointing-only templates, and realtime commanding with a target other
      // than NONE, require the COARSE PCS mode.
      Propagator.addConstraint(new DiagnosticConstraint(PCS_MODE_COARSE_REQUIRED, specialRequirements) {
        @Override
        public Object[] getDiagStringArgs() {
          return new Object[0];
        }

        @Override
        public boolean isDiagNeeded() {
          return isCoarseRequired() && notCoarse();
        }

        private boolean isCoarseRequired() {
          return (getTemplate() instanceof StationKeepingTemplate)
                  || (getTemplate() instanceof PointingOnlyTemplate)
                  || ((getTemplate() instanceof RealtimeCommandingTemplate) && getTarget() != PredefinedTarget.NONE);
        }

        private boolean notCoarse() {
          return (getRequirements().getPcsMode() == null
                  || !PcsModeRequirement.PcsMode.COARSE.equals(getRequirements().getPcsMode().getValue()));
        }

        @Override
        public Severity getSeverity() {
          return Severity.ERROR;
        }
      });

      // Control-only templates, and realtime commanding with target NONE, require the NONE PCS
      // mode.
      Propagator.addConstraint(new DiagnosticConstraint(PCS_MODE_NONE_REQUIRED, specialRequirements) {
        @Override
        public Object[] getDiagStringArgs() {
          return new Object[0];
        }

        @Override
        public boolean isDiagNeeded() {
          return isNoneRequired() && notNone();
        }

        private boolean isNoneRequired() {
          JwstTemplate template = getTemplate();
          return (template instanceof WfscControlOnlyTemplate
                  || (template instanceof RealtimeCommandingTemplate && getTarget() == PredefinedTarget.NONE));
        }

        private boolean notNone() {
          return (getRequirements().getPcsMode() == null
                  || !PcsModeRequirement.PcsMode.NONE.equals(getRequirements().getPcsMode().getValue()));
        }

        @Override
        public Severity getSeverity() {
          return Severity.ERROR;
        }
      });

      // The arguments name the expected sensing type: empty for fine phasing, SENSING_ONLY for the
      // MIMF templates, SENSING_CONTROL otherwise. A missing requirement always shows. Fine
      // phasing accepts any type, MIMF needs SENSING_ONLY and the rest need SENSING_CONTROL.
      Propagator.addConstraint(new DiagnosticConstraint(WAVEFRONT_SR_REQUIRED, specialRequirements) {
        @Override
        public Object[] getDiagStringArgs() {
          if (getTemplate() instanceof WfscFinePhasingTemplate) {
            return new Object[] {""};
          } else if (getTemplate() instanceof MiriMimfTemplate || getTemplate() instanceof NirSpecMimfTemplate) {
            return new Object[] {WfscTemplate.WavefrontSensingType.SENSING_ONLY};
          } else {
            return new Object[] {WfscTemplate.WavefrontSensingType.SENSING_CONTROL};
          }
        }

        @Override
        public boolean isDiagNeeded() {
          if (requiresWavefrontSensingSR()) {
            WavefrontSensingRequirement wavefront = getRequirements().getWavefrontSensing();
            if (wavefront == null) {
              return true;
            }
            if (getTemplate() instanceof MiriMimfTemplate || getTemplate() instanceof NirSpecMimfTemplate) {
              return (wavefront.getWavefrontSensing() != WfscTemplate.WavefrontSensingType.SENSING_ONLY);
            } else if (!(getTemplate() instanceof WfscFinePhasingTemplate)) {
              return (wavefront.getWavefrontSensing() != WfscTemplate.WavefrontSensingType.SENSING_CONTROL);
            }
          }
          return false;
        }

        @Override
        public Severity getSeverity() {
          return Severity.ERROR;
        }
      });

      // Any Wavefront Sensing requirement needs a DMS priority: STANDARD for control-only
      // templates and ELEVATED otherwise. A missing or different priority shows the message.
      Propagator.addConstraint(new DiagnosticConstraint(DMS_PRIORITY_REQUIRED, specialRequirements) {
        @Override
        public Object[] getDiagStringArgs() {
          return new String[] {String.format("with value %s", expectedPriorityForTemplate())};
        }

        @Override
        public boolean isDiagNeeded() {
          final JwstSpecialRequirements requirements = getRequirements();
          if (requirements.getWavefrontSensing() != null) {
            final DmsPriorityRequirement dms = requirements.getDmsPriority();
            if (dms == null || dms.getValue() != expectedPriorityForTemplate()) {
              return true;
            }
          }
          return false;
        }

        private DmsPriorityRequirement.Priority expectedPriorityForTemplate() {
          if (getTemplate() instanceof WfscControlOnlyTemplate) {
            return DmsPriorityRequirement.Priority.STANDARD;
          } else {
            return DmsPriorityRequirement.Priority.ELEVATED;
          }
        }
      });

      // An ELEVATED DMS priority without a Wavefront Sensing requirement is flagged.
      Propagator.addConstraint(new DiagnosticConstraint(DMS_PRIORITY_DISALLOWED, specialRequirements) {
        @Override
        public Object[] getDiagStringArgs() {
          return new String[] {String.format("with value %s", DmsPriorityRequirement.Priority.ELEVATED)};
        }

        @Override
        public boolean isDiagNeeded() {
          final JwstSpecialRequirements requirements = getRequirements();
          final WavefrontSensingRequirement wfsc = requirements.getWavefrontSensing();
          final DmsPriorityRequirement dms = requirements.getDmsPriority();
          return dms != null && dms.getValue() == DmsPriorityRequirement.Priority.ELEVATED && wfsc == null;
        }
      });

      // The Phase requirement is flagged only on templates that are not pointed. With no template
      // nothing shows.
      Propagator.addConstraint(new DiagnosticConstraint(PHASE_REQUIREMENT_NOT_ALLOWED, specialRequirements) {
        @Override
        public Object[] getDiagStringArgs() {
          return new Object[0];
        }

        @Override
        public boolean isDiagNeeded() {
          if (getTemplate() == null) {
            return false;
          }

          if (getTemplate().isPointed()) {
            return false;
          }
          return fRequirements.hasPhase();
        }
      });

      // Compares each parallel template's science exposure count with the first one's. Counts 3, 3
      // and 2 show the message, whose argument lists one "name has count" line per template.
      Propagator.addConstraint(new DiagnosticConstraint(SAME_PARALLEL_EXPS, this) {
        @Override
        public boolean isDiagNeeded() {
          if (isCoordinatedParallel() && getParallelTemplateSet() != null && !getParallelTemplateSet().isEmpty()) {
            int nExposures = getParallelTemplateSet().get(0).getScienceExposures().size();
            for (int ii = 1; ii < getParallelTemplateSet().size(); ++ii) {
              if (getParallelTemplateSet().get(ii).getScienceExposures().size() != nExposures) {
                return true;
              }
            }
          }
          return false;
        }

        @Override
        public Object[] getDiagStringArgs() {
          String diagStringArg = new String();
          for (JwstTemplate parallelTemplate : getParallelTemplateSet()) {
            diagStringArg += parallelTemplate.getName() + " has " + parallelTemplate.getScienceExposures().size() + "\n";
          }
          return new String[] {diagStringArg};
        }
      });

      // The arguments are the current count and the maximum, given twice for the message's
      // placeholders.
      Propagator.addConstraint(new DiagnosticConstraint(MAX_NUMBER_OF_SCA, this) {
        @Override
        public Object[] getDiagStringArgs() {
          return new Object[] {getTotalNumberOfScas(), MAX_NUMBER_OF_SCAS, MAX_NUMBER_OF_SCAS};
        }

        @Override
        public boolean isDiagNeeded() {
          return getTotalNumberOfScas() > MAX_NUMBER_OF_SCAS;
        }
      });

      // Warns when coordinated parallels are combined with a solar system target.
      Propagator.addConstraint(new DiagnosticConstraint(MOVING_TARGET_PARALLELS_ARE_RISKY, targetChooser) {
        @Override
        public Object[] getDiagStringArgs() {
          return new Object[0];
        }

        @Override
        public Severity getSeverity() {
          return Severity.WARNING;
        }

        @Override
        public boolean isDiagNeeded() {
          return isCoordinatedParallel() && (getTarget() instanceof SolarSystemTarget);
        }
      });

      // Checks a MIRI coron observation whose target needs background targets and which has a
      // coron filter. It shows when no background observation in the data request folder, with one
      // of those targets, uses the identical filter. Each candidate's template is cast to
      // MiriCoronTemplate.
      Propagator.addConstraint(new DiagnosticConstraint(MIRI_CORON_NO_VALID_BACKGROUND_OBSERVATIONS, targetChooser) {
        @Override
        public Object[] getDiagStringArgs() {
          return new Object[] {"Coron Mask/Filter"};
        }

        @Override
        public boolean isDiagNeeded() {
          if (getTarget() instanceof JwstTarget && getTemplate() instanceof MiriCoronTemplate) {
            JwstTarget target = (JwstTarget) getTarget();
            return (target != null && target.requiresBackgroundTarget() && getBackgroundTargets().size() > 0
                  && ((MiriCoronTemplate) getTemplate()).getCoronFilter() != null
                  && getTinaDocument().getDataRequestFolder().getObservations().stream()
                  .filter(JwstObservation::isBackgroundObservation)
                  .filter(obs -> obs.getTarget() != null)
                  .filter(obs -> getBackgroundTargets().contains(obs.getTarget()))
                  .filter(obs -> ((MiriCoronTemplate) obs.getTemplate()).getCoronFilter() != null)
                  .filter(obs -> ((MiriCoronTemplate) obs.getTemplate()).getCoronFilter() == ((MiriCoronTemplate) getTemplate()).getCoronFilter())
                  .collect(toSet())
                  .size() < 1);
          }
          return false;
        }
      });

      // Checked for non-coron templates, for no template, and for a coron template without a
      // sequenced non-interruptible link that includes a background observation. It shows when the
      // target needs background and not every exposure has a similar linked background. Coron
      // gives a warning worded "should have"; the rest give an error worded "requires".
      Propagator.addConstraint(new DiagnosticConstraint(SIMILAR_LINKED_BACKGROUND_EXPOSURES_EXPECTED, targetChooser) {
        @Override
        public Object[] getDiagStringArgs() {
          return new Object[] {getSeverity() == Diagnostic.ERROR ? "requires" : "should have"};
        }

        @Override
        public boolean isDiagNeeded() {
          if ((getTemplate() != null &&
                  getTemplate() instanceof MiriCoronTemplate &&
                  (getGroupWithinLinks().stream()
                          .filter(jwstObservations -> jwstObservations.isNonInterruptible())
                          .filter(jwstObservations -> jwstObservations.isSequence())
                          .collect(toSet())
                          .size() < 1 || !seqNonIntIncludesBackgroundObs()))
                  || (getTemplate() != null && !(getTemplate() instanceof MiriCoronTemplate))
                  || getTemplate() == null) {
            if (getTarget() instanceof JwstTarget) {
              JwstTarget target = (JwstTarget) getTarget();
              return target != null && target.requiresBackgroundTarget() && !allExposuresHaveSimilarLinkedBackground();
            }
          }
          return false;
        }

        @Override
        public Severity getSeverity() {
          if (getTemplate() != null && getTemplate() instanceof MiriCoronTemplate) {
            return Diagnostic.WARNING;
          }
          return Diagnostic.ERROR;
        }
      });

      // Covers the coron case the previous check leaves out: a sequenced non-interruptible link
      // that does include a background observation, but whose exposures are not all similar.
      Propagator.addConstraint(new DiagnosticConstraint(MIRI_CORON_BACKGROUND_SEQ_NON_INT_NOT_SIMILAR, targetChooser) {
        @Override
        public Object[] getDiagStringArgs() {
          return new Object[] {"Coron Mask/Filter"};
        }

        @Override
        public boolean isDiagNeeded() {
          if (getTemplate() != null &&
                  getTemplate() instanceof MiriCoronTemplate &&
                  getGroupWithinLinks().stream()
                          .filter(jwstObservations -> jwstObservations.isNonInterruptible())
                          .filter(jwstObservations -> jwstObservations.isSequence())
                          .collect(toSet())
                          .size() > 0) {
            if (getTarget() instanceof JwstTarget) {
              JwstTarget target = (JwstTarget) getTarget();
              return (target != null && target.requiresBackgroundTarget()) && seqNonIntIncludesBackgroundObs() && !allExposuresHaveSimilarLinkedBackground();
            }
          }
          return false;
        }
      });

      // Warns when the target requires background targets but the template has no use case for
      // them.
      Propagator.addConstraint(new DiagnosticConstraint(BACKGROUND_EXPOSURES_NOT_EXPECTED, targetChooser) {

        @Override
        public Object[] getDiagStringArgs() {
          return new Object[0];
        }

        @Override
        public boolean isDiagNeeded() {
          if (getTarget() instanceof JwstTarget) {
            JwstTarget target = (JwstTarget) getTarget();
            return (target != null && target.requiresBackgroundTarget()) && (getTemplate() != null && !getTemplate().useCaseForBackgroundTargets());
          }
          return false;
        }

        @Override
        public Severity getSeverity() {
          return Severity.WARNING;
        }
      });

      // Filter-first expansion with several visits requires the visit group link to be both
      // non-interruptible and sequenced.
      Propagator.addConstraint(new DiagnosticConstraint(FILTER_FIRST_REQUIRES_SEQ_NON_INT, getRequirementsContainer()) {
        @Override
        public Object[] getDiagStringArgs() {
          return new Object[0];
        }

        @Override
        public boolean isDiagNeeded() {
          return (getTemplate() != null)
                  && (getTemplate().pointingExpansionOrder() == JwstPointingListCalculator.PointingExpansion.FILTER_FIRST)
                  && (getVisits().size() > 1)
                  && (getGroupVisitsWithinLink() == null || !getGroupVisitsWithinLink().isNonInterruptible() || !getGroupVisitsWithinLink().isSequence());
        }
      });
    }

    /**
     * A Map from the parallel templates used in an observation to the science duration of the templates
     */
    private Map<JwstTemplate, Integer> calculateParallelDurations() {
      // Returns an empty map when coordinated parallel is off. Otherwise each non-prime parallel
      // template maps to its science seconds summed over all visits.
      if (!isCoordinatedParallel()) {
        return Collections.emptyMap();
      }
      Map<JwstTemplate, Integer> parallelDurations = new HashMap<>();
      for (JwstTemplate template : getOnlyParallelTemplates()) {
        parallelDurations.put(template, getScienceDurationForTemplate(template));
      }
      return parallelDurations;
    }

    private int calculateFlightDuration() {
      final List<JwstVisit> visits = getVisits();
      if (visits == null || visits.isEmpty()) {
        return 0;
      }
      // Each visit adds its scheduling and slew durations, so visits of 3600 + 300 and 1800 + 200
      // give 5900.
      return visits.stream().mapToInt(v -> v.getTimings().getSchedulingDuration() + v.getTimings().getSlewDuration()).sum();
    }

    /**
     * TemplateScienceTimeVisitor walks each visit's activity model and counts the time spent in
     * the given template. The seconds are summed over visits.
     */
    private int getScienceDurationForTemplate(JwstTemplate template) {
      int duration = 0;
      for (JwstVisit visit : getVisits()) {
        duration += new TemplateScienceTimeVisitor(template)
                .dispatch(ActivityModel.activityModel(visit))
                .getSeconds();
      }
      return duration;
    }

    /**
     * Keeps the visit's science pointings, parallels included, whose exposure belongs to exactly
     * this template instance.
     */
    private static List<JwstPointing> getSciencePointingsForTemplate(JwstVisit visit, JwstTemplate template) {
      return visit.getSciencePointingsWithParallels().stream()
              .filter(pointing -> pointing.getExposure().getTemplate() == template)
              .collect(toList());
    }

    /**
     * A pure parallel charges the first visit's duration times the slot count, so 2000 seconds and
     * 3 slots give 6000. Otherwise the visits' charged durations are summed, and no visits give 0.
     */
    private int calculateChargedDuration() {
      if (isPureParallel() && getVisits() != null && !getVisits().isEmpty()) {
        return getFirstVisit().getTimings().getChargedDuration() * getNumberOfPureParallelSlots();
      } else {
        int result = 0;
        for (JwstVisit visit : getVisits()) {
          result += visit.getTimings().getChargedDuration();
        }
        return result;
      }
    }

    /**
     * Returns no links for fewer than two visits or for a pure parallel. Otherwise it adds the
     * visit group and same-PA links that the constraints built. The links are kept in a SortedSet
     * in their own ordering.
     */
    @Override
    public SortedSet<JwstLink> getLinks() {
      SortedSet<JwstLink> result = Sets.newTreeSet();
      if (getVisits().size() < 2) {
        return result;
      }
      if (isPureParallel()) {
        return result;
      }
      GroupOrSeqLink groupVisitsWithinLink = getGroupVisitsWithinLink();
      if (groupVisitsWithinLink != null) {
        result.add(groupVisitsWithinLink);
      }
      SameOrientLink visitSamePALink = getVisitsSamePALink();
      if (visitSamePALink != null) {
        result.add(visitSamePALink);
      }
      if (getTemplate() instanceof NirSpecMsaAnnealTemplate) {
        NirSpecMsaAnnealTemplate template = (NirSpecMsaAnnealTemplate) getTemplate();
        result.add(new AfterLink(this,
                AfterLink.Type.MSA_ANNEAL,
                Duration.hours(template.getVisitGap().orElse(NirSpecMsaAnnealTemplate.VISIT_GAP_DEFAULT)),
                Duration.hours(template.getVisitGapTo().orElse(NirSpecMsaAnnealTemplate.VISIT_GAP_DEFAULT)),
                this,
                null,
                true,
                true));
        // MSA anneal templates also get an after-link between this observation's own visits, using
        // the template's gaps in hours or the default when unset. With more than two visits, a
        // grouping link is added as well.
        if (getVisits().size() > 2) {
          result.add(new GroupOrSeqLink(this, null, true, true, true, GroupOrSeqLink.Type.MSA_ANNEAL, true));
        }
      }

      return result;
    }

    private SameOrientLink getVisitsSamePALink() {
      return fSameOrientLink.get();
    }

    /**
     * The first rule that applies wins: an explicit requirement, then the moving distance for
     * solar system targets, then 180 arcseconds in COARSE mode. Otherwise the galactic-latitude
     * distance is used, raised to at least 38 arcseconds for NIRSpec target acquisition with
     * method WATA, so 20 becomes 38 while 60 stays 60.
     */
    private Angle computeSplittingDistance() {
      // If a splitting distance is manually defined in the special requirements container, use it
      Angle reqSplittingDistance = getReqSplittingDistance();
      if (reqSplittingDistance != null) {
        return reqSplittingDistance;
      }

      // otherwise, use the default based on the type of target that's been selected
      if (getTarget() != null && getTarget() instanceof SolarSystemTarget) {
        return new Angle(MOVING_TARGET_SPLITTING_DISTANCE, AngleUnits.ARCSECS);
      } else if (getPcsMode().equals(PcsModeRequirement.PcsMode.COARSE)) {
        return new Angle(COARSE_TRACK_SPLITTING_DISTANCE, AngleUnits.ARCSECS);
      }

      Angle galLatSplittingDistance = getGalLatSplittingDistance();
      if (getTemplate() != null
              && getTemplate() instanceof NirSpecTargetAcqTemplate
              && ((NirSpecTargetAcqTemplate) getTemplate()).getTaMethod() != null
              && ((NirSpecTargetAcqTemplate) getTemplate()).getTaMethod().equals(NirSpecInstrument.NirSpecTaMethod.WATA)) {
        return Angle.max(new Angle(WATA_MIN_SPLITTING_DISTANCE, AngleUnits.ARCSECS), galLatSplittingDistance);
      } else {
        return galLatSplittingDistance;
      }
    }

    @CosiConstraint
    private void computeSplittingDuration() {
      // A duration from the requirement wins; otherwise PrdManager's maximum visit time in seconds
      // applies. split_dur is written only when the value differs from the stored one.
      Optional<Duration> opt = Optional.ofNullable(getRequirements().getSplittingDuration())
              .map(VisitSplittingDurationRequirement::getDuration);
      double durSecs = PrdManager.getInstance().getCurrentMaxVisitTime();
      Duration currentValue = split_dur.get();
      if (opt.isPresent()) {
        // A duration is defined by the requirement
        Duration d = opt.get();

        if (!(d.equals(currentValue))) {
          split_dur.set(d);
        }
      } else {
        // A duration is not defined, so set it to the maximum
        if (currentValue == null || currentValue.inSeconds() != durSecs) {
          split_dur.set(Duration.seconds(durSecs));
        }
      }
    }

    @CosiConstraint(priority = 40)
    private void cosiSameOrientLink() {
      // A fresh link is built on every run from the Same PA Visits requirement, keeping its
      // implicit flag. No requirement gives null, which removes the link from getLinks.
      SameOrientLink result = (getRequirements().getSamePAVisits() == null) ? null : new SameOrientLink(this, getRequirements().getSamePAVisits().isImplicit());
      fSameOrientLink.set(result);
    }

    private GroupOrSeqLink getGroupVisitsWithinLink() {
      return fGroupOrSeqLink.get();
    }

    @CosiConstraint
    private void cosiGroupVisitsWithinLink() {
      // Copies duration, sequence, non-interruptible, exclusive instrument and implicit settings
      // from the requirement into a new DEFAULT-type link, or stores null when there is no
      // requirement.
      GroupVisitsWithinRequirement groupVisitsWithin = getRequirements().getGroupVisitsWithin();
      GroupOrSeqLink result = (groupVisitsWithin == null)
                              ? null
                              : new GroupOrSeqLink(this, groupVisitsWithin.getDuration(), groupVisitsWithin.isSequence(), groupVisitsWithin.isNonInterruptible(), groupVisitsWithin.isExclusiveInstrument(), GroupOrSeqLink.Type.DEFAULT, groupVisitsWithin.isImplicit());
      fGroupOrSeqLink.set(result);
    }

    /**
     * Implicit REQ error diagnostic if the length of visit of the parallel observation is > the slot length its assigned to
     */
    @CosiConstraint(priority = 20)
    private void parallelDurExceedsSlotDurDiagnostic() {
      // chargedDur actually holds the first exposure's duration in the first visit, which is
      // compared with the group's minimum slot. A duration of 1234.567 against 1000 shows the
      // message with arguments "1234.57" and 1000; 0.5 would format as ".5". Without a group or
      // visits the diagnostic is cleared.
      Boolean diagNeeded = false;
      double chargedDur = 0.0;
      int minSlotDur = 0;
      if (parallelSlotGroupChooser.getValue() != null && hasVisits()) {
        minSlotDur = parallelSlotGroupChooser.getValue().getMinSlotDuration();

        // Uses the duration of the first exposure in the first visit.
        List<JwstExposureSpecification> exposureSpecs = getFirstVisit().getExposures();
        if (exposureSpecs == null || exposureSpecs.isEmpty()) {
          chargedDur = 0.0;
        } else {
          chargedDur = exposureSpecs.get(0).getFirstExposureDuration();
        }
        diagNeeded = (chargedDur > minSlotDur);
      }
      DecimalFormat decFormat = new DecimalFormat(".##");
      DiagnosticManager.ensureDiagnostic(this,
              PARALLEL_DURATION_EXCEEDS_SLOT_DURATION,
              charged_dur,
              Severity.ERROR,
              diagNeeded,
              decFormat.format(chargedDur), minSlotDur);
    }

    /**
     * Implicit REQ error diagnostic if the pure parallel slot group has no available slots.
     */
    @CosiConstraint(priority = 20)
    private void noSlotInPureParallelSlotGroupDiagnostic() {
      // An error is shown when the chosen slot group is empty. No group chosen clears it.
      final PureParallelSlotGroup pureParallelSlotGroup = parallelSlotGroupChooser.get();
      final Boolean diagNeeded = pureParallelSlotGroup != null
                                 && pureParallelSlotGroup.getPureParallelSlots().isEmpty();
      DiagnosticManager.ensureDiagnostic(parallelSlotGroupChooser,
              "NoSlotsInParallelSlotGroup",
              "",
              Severity.ERROR,
              "There are no slots in the chosen parallel slot group. It is possible previously selected parallel slots are no longer available because of a change in the prime observation. Please choose a different parallel slot group for this observation.",
              null,
              diagNeeded);
    }

    /**
     * Implicit REQ error diagnostic if the pure parallel slot group contains an SI already used in the prime observation.
     */
    @CosiConstraint(priority = 20)
    private void parallelCantUseSameSiAsPrime() {
      // Matches by instrument name against the slot group's instrument names. No group or no
      // instrument clears the error.
      final PureParallelSlotGroup pureParallelSlotGroup = parallelSlotGroupChooser.get();
      final String observationInstrumentChosen = getInstrumentAsString();
      Boolean diagNeeded = false;
      if (pureParallelSlotGroup != null && observationInstrumentChosen != null) {
        diagNeeded = pureParallelSlotGroup.getInstruments().contains(observationInstrumentChosen);
      }
      DiagnosticManager.ensureDiagnostic(parallelSlotGroupChooser,
              PARALLEL_AND_PRIME_USE_SAME_SI,
              parallelSlotGroupChooser,
              Severity.ERROR,
              diagNeeded,
              observationInstrumentChosen);
    }

    /**
     * Looks up the template's exact class among the map keys, so a subclass of a listed template
     * does not count.
     */
    boolean isSmallApertureTemplate() {
      return getTemplate() != null && sTargetGroupTemplates.containsKey(getTemplate().getClass());
    }

    /**
     * Maps the allowed template classes to their names. ImmutableMap keeps insertion order, so the
     * joined names appear in the order written here.
     */
    private static final Map<Class<? extends JwstTemplate<?>>, String> sTargetGroupTemplates = ImmutableMap.of(
            MiriMrsTemplate.class, MiriTemplateFactory.MIRI_MRS.getTemplateName(),
            MiriLrsTemplate.class, MiriTemplateFactory.MIRI_LRS.getTemplateName(),
            NirSpecIfuTemplate.class, NirSpecTemplateFactory.NIRSPEC_IFU_SPEC.getTemplateName(),
            NirSpecFixedSlitTemplate.class, NirSpecTemplateFactory.NIRSPEC_FIXED_SLIT_SPEC.getTemplateName()
    );
    private static final String sTargetGroupTemplateNames = sTargetGroupTemplates.values().stream().collect(joining(", "));

    @CosiConstraint(priority = 20)
    private void ensureTargetGroupOkTemplate() {
      // A target group is allowed only with one of the small-aperture templates, whose names the
      // message lists.
      final boolean diagNeeded = (getTarget() instanceof TargetGroup) && !isSmallApertureTemplate();

      DiagnosticManager.ensureDiagnostic(
              targetChooser,
              TARGET_GROUP_ALLOWED_TEMPLATES,
              targetChooser,
              Severity.ERROR,
              diagNeeded, sTargetGroupTemplateNames);
    }

    @CosiConstraint(priority = 20)
    private void ensureSingleGuideStar() {
      final boolean diagNeeded;
      // Checks only with two or more visits and a small-aperture template. Each visit's
      // non-parallel science pointings are reduced to a set of targets and a set of tile numbers,
      // and all visits must give equal sets. Tiles {1, 2} in one visit and {1, 3} in another show
      // the error.
      if (getVisits().size() < 2 || !isSmallApertureTemplate()) {
        diagNeeded = false;
      } else {
        // All visits must use the same set of targets and the same set of tile numbers.
        boolean sameTarget = getVisits().stream()
                .map(v -> v.getSciencePointingsWithoutParallels().stream()
                        .map(JwstPointing::getTarget)
                        .collect(toSet()))
                .distinct()
                .count() == 1L;
        boolean sameGuideStar = getVisits().stream()
                .map(v -> v.getSciencePointingsWithoutParallels().stream()
                        .map(JwstPointing::getTileNumber)
                        .collect(toSet()))
                .distinct()
                .count() == 1L;

        diagNeeded = !sameTarget || !sameGuideStar;
      }

      DiagnosticManager.ensureDiagnostic(
              targetChooser,
              TARGET_GROUP_MINI_MOSAIC_SINGLE_GUIDE_STAR,
              targetChooser,
              Severity.ERROR,
              diagNeeded);
    }

    @CosiConstraint(priority = 20)
    private void ensureTargetGroupBackgroundTargetRequirements() {
      // Counts members that are not background targets after expanding groups, casting each to
      // JwstTarget. A group with none gets the first error. A MIRI LRS group in slit mode, not
      // slitless, needs exactly one.
      long numberOfScienceTargets;
      if (getTarget() != null && getTarget() instanceof JwstTarget) {
        // Count the targets that are not background targets.
        numberOfScienceTargets = getTarget().getTargetsExpandingTargetGroups().stream()
                .filter(target -> !((JwstTarget) target).isBackgroundTarget())
                .count();
      } else {
        numberOfScienceTargets = 0;
      }
      final boolean atLeastOneScienceTarget = (getTarget() instanceof TargetGroup) && (numberOfScienceTargets == 0);
      final boolean miriLrsSlitMultipleTargets = (getTarget() instanceof TargetGroup)
              && (getTemplate() instanceof MiriLrsTemplate)
              && !((MiriLrsTemplate) getTemplate()).isSlitless()
              && (numberOfScienceTargets != 1);

      DiagnosticManager.ensureDiagnostic(
              targetChooser,
              TARGET_GROUP_AT_LEAST_ONE_SCIENCE_TARGET,
              targetChooser,
              Severity.ERROR,
              atLeastOneScienceTarget);

      DiagnosticManager.ensureDiagnostic(
              targetChooser,
              TARGET_GROUP_MIRI_LRS_SLIT_SINGLE_SCIENCE_TARGET,
              targetChooser,
              Severity.ERROR,
              miriLrsSlitMultipleTargets);
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckGenericTargetLinks() {
      // Shows an error on the special requirements tab when a generic-target observation is linked
      // to any observation without a generic target. The link container is read only for generic
      // targets.
      boolean errorHasIllegalLinkedTarget = isGenericTarget() && getLinkContainer().getLinksFor(this).stream()
              .anyMatch(link -> link.getObservations().stream()
                      .anyMatch(observation -> !observation.isGenericTarget()));
      DiagnosticManager.ensureDiagnostic(
              getSpecialRequirementsTabForDiagnostics(),
              GENERIC_TARGET_ILLEGAL_LINKS,
              this,
              Diagnostic.ERROR,
              errorHasIllegalLinkedTarget
      );
    }

    @CosiConstraint
    private void cosiSetSchedulable() {
      // The first visit that is not schedulable makes the observation unschedulable, and the loop
      // stops there.
      for (JwstVisit visit : getVisits()) {
        if (!visit.isSchedulable()) {
          fIsSchedulable.set(false);
          return;
        }
      }
      fIsSchedulable.set(true);
    }

    @CosiConstraint
    private void cosiSetTargetEditable() {
      // Lock the target when this observation cannot be edited
      if (!isEditable() && getTarget() != null) {
        // Only ever locks the target object; nothing here unlocks it again.
        getTarget().setEditable(false);
      }
    }

    @CosiConstraint
    private void cosiReplaceAutoTargets() {
      // An automatic fixed target with a replacement is swapped for that replacement. Without one
      // the target stays.
      Target target = getTarget();
      if (target instanceof JwstAutoFixedTarget) {
        if (((JwstAutoFixedTarget) target).getReplacementTarget() != null) {
          setTarget(((JwstAutoFixedTarget) target).getReplacementTarget());
        }
      }
    }

    /**
     * Legal targets by template. No template or no document gives only null, station keeping gives
     * only SKTARGET, and realtime, MRS cross grating and prime-pointing external flat give the
     * numbered targets plus NONE. Unpointed templates give only NONE, pure parallels only
     * PARALLELTARGET, and all others the numbered targets plus null.
     */
    protected final class CosiLegalTargetsCalculator implements Calculator<Collection<? extends Target>> {
      private final CosiNumberedTargetsCalculator fNumberedTargets = new CosiNumberedTargetsCalculator(JwstObservation.this, true);

      @Override
      public Collection<? extends Target> calculate() {
        if (getTemplate() == null || getTinaDocument() == null) {
          return singletonList(null);
        } else if (getTemplate() instanceof StationKeepingTemplate) {
          return singletonList(PredefinedTarget.SKTARGET);
        } else if (getTemplate() instanceof RealtimeCommandingTemplate ||
                getTemplate() instanceof MiriMrsCrossGratingTemplate ||
                (getTemplate() instanceof MiriExternalFlatTemplate && ((MiriExternalFlatTemplate) getTemplate()).isPointingTypePrime())) {
          return (Collection) fNumberedTargets.withPredefinedTargets(PredefinedTarget.NONE).calculate();
        } else if (!getTemplate().isPointed()) {
          return singletonList(PredefinedTarget.NONE);
        } else if (isPureParallel()) {
          return singletonList(PredefinedTarget.PARALLELTARGET);
        } else {
          return fNumberedTargets.withNull().calculate();
        }
      }
    }

    protected final class CosiTemplateCalculator implements Calculator<JwstTemplate<? extends JwstInstrument>> {
      @Override
      public JwstTemplate<? extends JwstInstrument> calculate() {
        // When the chooser's instance differs from the current template, the old one is removed as
        // a child and the new one added and embedded. The old instance stays in the cache for
        // reuse.
        JwstTemplate<? extends JwstInstrument> calculated = getTemplateInstance();
        JwstTemplate<? extends JwstInstrument> old = getTemplate();
        if (old != calculated) {
          if (old != null) {
            remove(old);
          }
          if (calculated != null) {
            add(calculated, true);
            calculated.setEmbedded(true);
          }
        }
        return calculated;
      }
    }

    protected final class SolarSystemTargetCalculator implements Calculator<SolarSystemTarget> {
      private final JwstObservation fParent;

      SolarSystemTargetCalculator(JwstObservation jwst) {
        fParent = jwst;
      }

      @Override
      public SolarSystemTarget calculate() {
        // Returns the target when it is a solar system target and null otherwise, so the windows
        // container follows target changes.
        Target target = fParent.getTarget();
        if (target instanceof SolarSystemTarget) {
          return (SolarSystemTarget) target;
        }
        return null;
      }
    }


    // ----------------------------------------------------------------------------------------------------------------
    // MOSS client Support. The methods below here have nothing to with Visit or POint cacluation but support the MOSS
    //                      generation operations using the data calculated above.
    // ----------------------------------------------------------------------------------------------------------------

    /**
     * Converts the MOSS Target interface calls into JWST solar system target field calls so that they can
     * be used in MossClient generation methods.
     *
     */
    protected static final class MovingTargetProcedure implements MossTarget {
      /**
       * The override dates are null unless given. When set, they replace the windows container's
       * planning dates.
       */
      final JwstObservation fObservation;
      final JwstSolarSystemTarget fTarget;
      final Date fMossPlanningStartOverride;
      final Date fMossPlanningEndOverride;

      /**
       * Creating a Wrapping MOSS procedure. The default planning windows for the target will be used.
       *
       * @param parent The parent observation for this MOSS wrapper.
       */
      public MovingTargetProcedure(JwstObservation parent) {
        // The cast needs the observation's target to be a JwstSolarSystemTarget or null. Any other
        // target throws ClassCastException even with assertions off.
        fObservation = parent;
        assert parent.getTarget() instanceof JwstSolarSystemTarget;
        fTarget = (JwstSolarSystemTarget) parent.getTarget();
        fMossPlanningStartOverride = null;
        fMossPlanningEndOverride = null;
      }

      /**
       * Create a MOSS target using custom ephemeris planning windows.
       *
       * @param parent The parent observation for this MOSS wrapper.
       * @param eph1   The new MOSS Planning Beginning window.
       * @param eph2   The new MOSS Planning End window.
       */
      public MovingTargetProcedure(JwstObservation parent, Date eph1, Date eph2) {
        fObservation = parent;
        assert parent.getTarget() instanceof JwstSolarSystemTarget;
        fTarget = (JwstSolarSystemTarget) parent.getTarget();
        fMossPlanningStartOverride = eph1;
        fMossPlanningEndOverride = eph2;
      }

      /**
       * Stub constructor to create auxiliary targets, which must be non-std targets.
       *
       * @param mst    The parent moving target fields  this MOSS procedure.
       */
      private MovingTargetProcedure(MovingTargetProcedure mst, JwstSolarSystemTarget target) {
        // Shares the parent's observation and date overrides but wraps another target;
        // getNonStdL2L3Targets uses it for each auxiliary target.
        fObservation = mst.fObservation;
        fTarget = target;
        fMossPlanningStartOverride = mst.fMossPlanningStartOverride;
        fMossPlanningEndOverride = mst.fMossPlanningEndOverride;
      }

      /**
       * Validates the target, to prevent the generation of MOSS commands
       * for bogus or incomplete targets
       *
       * @return true if target has errors
       */
      public boolean hasErrors() {
        return fTarget.hasErrors();
      }

      public String getMossName() {
        return fTarget.getMossName();
      }

      public String getName() {
        return fTarget.getName();
      }

      public String getLevel1Type() {
        return fTarget.getLevel1Type();
      }

      public String getLevel2Type() {
        return fTarget.getLevel2Type();
      }

      public String getLevel3Type() {
        return fTarget.getLevel3Type();
      }

      public MovingTargetSpecification getLevel1Specification() {
        return fTarget.getLevel1Specification();
      }

      public MovingTargetSpecification getLevel2Specification() {
        return fTarget.getLevel2Specification();
      }

      public MovingTargetSpecification getLevel3Specification() {
        return fTarget.getLevel3Specification();
      }

      /**
       * Whether the MOSS windows should be shown, false if not set.
       */
      @Override
      public boolean getMossShowWindowsFlag() {
        // An unset show-windows flag counts as false.
        final Boolean show = fObservation.getObservingWindowsContainer().getMossShowWindows().get();
        return (show != null) ? show : false;
      }

      @Override
      public Date getMossPlanningBeginDate() {
        // The override comes first, then the container's start date. An unset date falls back to
        // the fixed earliest start only while the current time precedes that start; otherwise it
        // stays null.
        if (fMossPlanningStartOverride != null) {
          return fMossPlanningStartOverride;
        } else {
          Date date = fObservation.getObservingWindowsContainer().getMossPlanningStart().get();
          if (date == null && DateTime.now().isBefore(sEarliestMossPlanningStart)) {
            return sEarliestMossPlanningStart.toDate();
          } else {
            return date;
          }
        }
      }

      @Override
      public Date getMossPlanningEndDate() {
        // Follows the same order for the end date. The fallback is chosen by comparing the current
        // time with the earliest start, and it supplies the earliest end.
        if (fMossPlanningEndOverride != null) {
          return fMossPlanningEndOverride;
        } else {
          Date date = fObservation.getObservingWindowsContainer().getMossPlanningEnd().get();
          if (date == null && DateTime.now().isBefore(sEarliestMossPlanningStart)) {
            return sEarliestMossPlanningEnd.toDate();
          } else {
            return date;
          }
        }
      }

      @Override
      public List<ObservingWindowSpec> getObservingWindowsList() {
        return fObservation.getObservingWindowsContainer().getChildren(ObservingWindowSpec.class);
      }

      @Override
      public Integer getNumber() {
        return fTarget.getNumber();
      }

      @Override
      public String getProposalId() {
        return fTarget.getProposalId();
      }

      @Override
      public String getDefaultStepInterval() {
        // Fixed strings. getMossStepInterval returns the same default step interval.
        return "7 DAY";
      }

      @Override
      public String getEphemCenter() {
        return "JWST";
      }

      @Override
      public String getMossStepInterval() {
        return getDefaultStepInterval();
      }

      @Override
      public List<MossTarget> getNonStdL2L3Targets() {
        // Picks the other solar system targets of the document whose level 2 type is set and not
        // "Standard Target", or whose level 3 type is set. Each is wrapped with this procedure's
        // observation and dates.
        return fObservation.getTinaDocument().getTargets().getNumberedTargets().stream()
                .filter(other -> other != fTarget)
                .filter(JwstSolarSystemTarget.class::isInstance)
                .map(JwstSolarSystemTarget.class::cast)
                .filter(mst -> {
                  final String level2Type = mst.getLevel2Type();
                  final String level3Type = mst.getLevel3Type();
                  return (level2Type != null && !level2Type.isEmpty() && !level2Type.equals("Standard Target")) ||
                          (level3Type != null && !level3Type.isEmpty());
                })
                .map(mst -> new MovingTargetProcedure(this, mst))
                .collect(toList());
      }

    }


    private class VisitCalculator implements Calculator<Map<Integer, List<JwstPointing>>> {

      /**
       * Two expanders break pointings into visits on repeats and distance, and one of them also
       * breaks on duration. A third breaks on visit status and is used only when reusing the
       * status server's structure.
       */
      private final JwstObservation fObservation = JwstObservation.this;
      private final Predicate<? super List<JwstPointing>> fDurationPredicate = ps -> VisitBreakingPredicates.doPointsViolateDuration(fObservation, ps);
      private final JwstVisitExpander fExpanderWithoutDuration = new JwstVisitExpander(ImmutableList.of((VisitBreakingPredicates.PointingPredicate) VisitBreakingPredicates::breakOnRepeats, VisitBreakingPredicates.breakByDistance(fObservation)), fObservation);
      private final JwstVisitExpander fExpanderWithDuration = new JwstVisitExpander(ImmutableList.of((VisitBreakingPredicates.PointingPredicate) VisitBreakingPredicates::breakOnRepeats, VisitBreakingPredicates.breakByDuration(fObservation), VisitBreakingPredicates.breakByDistance(fObservation)), fObservation);
      private final JwstVisitExpander fExpanderUsingStructureCache = new JwstVisitExpander(List.of(VisitBreakingPredicates.breakByVisitStatus(fObservation)), fObservation, false);
      /**
       * Once any expansion breaks a duration limit, every later run skips the cheaper attempt and
       * always splits on duration.
       */
      private boolean fDidRequireDurationBreaking = false;
      /**
       * Cleared for good once the document's status cache is empty or any entry lacks a pointing
       * count.
       */
      private boolean fHaveVisitStructureCache = true;

      @Override
      public Map<Integer, List<JwstPointing>> calculate() {
        // The order is: the status-server structure when it applies, then a partition without
        // duration breaking, kept if no visit violates duration, and finally a partition that also
        // breaks on duration.
        final Map<Integer, List<JwstPointing>> cached = getVisitStructureFromCache(getTinaDocument());
        if (cached != null) {
          return cached;
        }
        if (!fDidRequireDurationBreaking) {
          Map<Integer, List<JwstPointing>> attemptWithoutDurationSplit = fExpanderWithoutDuration.partitionVisitsToPointings();
          if (attemptWithoutDurationSplit.values().stream().noneMatch(fDurationPredicate)) {
            // We didn't violate any duration constraints, so these are valid long-term visits.
            return attemptWithoutDurationSplit;
          } else {
            // We violated a constraint, so we'll need to split on all of them going forward.
            fDidRequireDurationBreaking = true;
          }
        }
        return fExpanderWithDuration.partitionVisitsToPointings();
      }

      /**
       * Used only when the cache is non-empty, every entry has a pointing count, and this
       * observation's visits mix changeable and unchangeable statuses. Otherwise it returns null.
       * Keys begin with the five-digit proposal id and three-digit observation number, so
       * observation 7 of proposal 1234 uses "01234007".
       */
      private Map<Integer, List<JwstPointing>> getVisitStructureFromCache(JwstProposalSpecification doc) {
        if (!fHaveVisitStructureCache || doc == null) {
          return null;
        }
        final Map<String, JwstVisitStatusAndStructure> cache = doc.getLiveVisitStatus();
        if (cache.isEmpty() || cache.values().stream().map(JwstVisitStatusAndStructure::getNumberOfPointings).anyMatch(Objects::isNull)) {
          fHaveVisitStructureCache = false;
          return null;
        } else {
          // The cached structure is only used when this observation's visits mix changeable and unchangeable statuses.
          String observationPrefix = String.format("%05d%03d", doc.getProposalIDAsInteger(), getNumber());
          Set<Boolean> changeabilityStates = cache.entrySet().stream()
                  .filter(e -> e.getKey().startsWith(observationPrefix))
                  .map(Map.Entry::getValue)
                  .map(JwstVisitStatusAndStructure::getStatus)
                  .map(JwstChangeChecker::getChangeAllowance)
                  .map(JwstChangeChecker.ChangeAllowance::isAllowed)
                  .collect(toSet());
          if (!(changeabilityStates.containsAll(Set.of(true, false)))) {
            return null;
          }
          final Map<Integer, List<JwstPointing>> expanded = fExpanderUsingStructureCache.partitionVisitsToPointings();

          // The last visit's pointing count, found under a key such as "01234007003" for visit 3,
          // and the number of cached visits are compared with the expansion. A mismatch sets
          // fHasInvalidStructureCache, but the expansion is still returned.
          final Integer lastVisitNumber = Collections.max(expanded.keySet());
          final Integer lastVisitNumPointings = expanded.get(lastVisitNumber)
                  .size();
          String lastVisitKey = String.format("%05d%03d%03d", doc.getProposalIDAsInteger(), getNumber(), lastVisitNumber);
          Integer storedNumberOfPointings = cache.containsKey(lastVisitKey)
                                            ? cache.get(lastVisitKey).getNumberOfPointings()
                                            : null;

          long storedNumberOfVisits = cache.keySet().stream().filter(k -> k.startsWith(observationPrefix)).count();
          fHasInvalidStructureCache = (expanded.size() != storedNumberOfVisits) || !Objects.equals(lastVisitNumPointings, storedNumberOfPointings);

          return requireNonNull(expanded);
        }
      }
    }

    protected class ScienceDurationCalculator implements Calculator<Integer> {
      @Override
      public Integer calculate() {
        // A pure parallel returns the first visit's science seconds times the slot count.
        // Otherwise it sums over visits, and no visits give 0.
        if (isPureParallel() && getVisits() != null && !getVisits().isEmpty()) {
          return getFirstVisit().getTimings().getScienceDuration() * getNumberOfPureParallelSlots();
        } else {
          return getVisits().stream()
                  .map(JwstVisit::getTimings)
                  .mapToInt(JwstVisitTimings::getScienceDuration)
                  .sum();
        }
      }
    }

    /**
     * List of visit statuses with a readable string form.
     */
    private static class JwstVisitStatusList extends ArrayList<JwstVisitStatus> {
      /**
       * Copies the statuses in order; toString joins their enum names, for example "A, B".
       */
      private JwstVisitStatusList(List<JwstVisitStatus> statusList) {
        addAll(statusList);
      }

      /**
       * A comma-separated list of enum names.
       */
      @Override
      public String toString() {
        return stream().map(Enum::name).collect(joining(", "));
      }
    }

    /**
     * Finds orient ranges for this observation or, failing that, follows orient-from and
     * same-orient links depth first to the first observation that has ranges. Those ranges are
     * then shifted by the link offsets added up along the path.
     */
    public class OrientRangeSearch {

      public List<OrientRange> getOrientRanges() {
        return searchForOrientRanges();
      }

      /**
       * As a rough approximation, take the center of the first orient range.
       */
      public double getCentralOrient(List<OrientRange> ranges) {
        // Takes the midpoint of the first range, and adds 180 when the range wraps past 360 with
        // its minimum above its maximum. A range from 350 to 10 gives (350 + 10) / 2 = 180, plus
        // 180 is 360, which % 360 turns into 0. A range from 10 to 30 gives 20, and an empty list
        // gives 0.
        assert (ranges != null);

        if (ranges.isEmpty()) {
          return 0;
        }

        final OrientRange range = ranges.get(0);

        final double minSpacecraftOrient = range.getMinSpacecraftOrientDegrees();
        final double maxSpacecraftOrient = range.getMaxSpacecraftOrientDegrees();

        double result = (minSpacecraftOrient + maxSpacecraftOrient) / 2;
        result %= 360;

        if (minSpacecraftOrient > maxSpacecraftOrient) {
          result += 180;
        }

        return result % 360;
      }

      private List<OrientRange> searchForOrientRanges() {
        JwstObservation start = JwstObservation.this;
        OrientRangeSearchData orientRanges = searchForOrientRanges(start, Collections.singleton(start));

        // A null orient list means the whole search found nothing, so there is nothing to shift.
        if (!(orientRanges.orients != null)) {
          // If there are no associated orient ranges, return the empty set.
          return Collections.emptyList();
        } else {
          // At this point we know that there are orient ranges associated with this (or a linked) observation.
          // Those original orient ranges need to be translated by the offsets of each link along the way (if available)
          // and then a final translation needs to be completed to align the orients of the observation at the start of
          // the search.
          assert orientRanges.minOffset != null && orientRanges.maxOffset != null;
          return transformOrientRanges(orientRanges.orients, orientRanges.minOffset, orientRanges.maxOffset);
        }
      }

      private OrientRangeSearchData searchForOrientRanges(JwstObservation thisObs, Set<JwstObservation> touched) {
        assert thisObs != null;
        assert touched.contains(thisObs);

        // First check if this observation has its own orient ranges. If so, return them.
        // There should be no offset (ZERO, ZERO) for this start point.
        if (!thisObs.getRequirements().getOrientRangeList().isEmpty()) {
          // An observation's own ranges take priority over any link and return with zero offsets.
          return new OrientRangeSearchData(thisObs, thisObs.getRequirements().getOrientRangeList(), touched);
        }

        // If this observation does not have its own orient ranges, then look if it is linked to any other observations
        // that need to be factored in.  (Ignoring those observations in the touched set.)
        for (OrientFromLinkRequirement link : thisObs.getOrientFromLinks()) {
          // Orient-from links are tried before same-orient links. The first link that finds ranges
          // returns them with the offsets added up so far.
          Angle minOffset = link.getMinAngle();
          Angle maxOffset = link.getMaxAngle();

          // If we don't have all the link parameters to perform the translations, then move to the next link.
          if (!(minOffset != null && maxOffset != null)) {
            // A link without both offsets cannot shift ranges, so the search skips it.
            continue;
          }

          // Search across the link to find orient ranges (if they exist), and return them (transformed by the link offset).
          OrientRangeSearchData data = searchAcrossLink(link, thisObs, touched, minOffset, maxOffset, link.isApertureMode());
          // If the search returns due to an error, then skip this link.
          if (data == null) {
            // A null result means the other end is missing or was already visited, so the next
            // link is tried. When nothing is found, the enlarged touched set carries on so later
            // links do not revisit those observations.
            continue;
          }

          assert data.touched.contains(thisObs);

          if (data.orients != null) {
            return new OrientRangeSearchData(data.observationWithOrients, data.orients, data.touched, data.minOffset, data.maxOffset, false);
          } else {
            // If no orients were found, then update the touched list and continue searching.
            touched = data.touched;
          }
        }

        for (SameOrientLinkRequirement link : thisObs.getSameOrientLinks()) {
          // Same-orient links shift by nothing, apart from any aperture difference in aperture
          // mode.
          Angle minOffset = Angle.ZERO;
          Angle maxOffset = Angle.ZERO;

          OrientRangeSearchData data = searchAcrossLink(link, thisObs, touched, minOffset, maxOffset, link.isApertureMode());
          // If the search returns due to an error, then skip this link.
          if (data == null) {
            continue;
          }

          assert data.touched.contains(thisObs);

          if (data.orients != null) {
            return new OrientRangeSearchData(data.observationWithOrients, data.orients, data.touched, data.minOffset, data.maxOffset, false);
          } else {
            // If no orients were found, then update the touched list and continue searching.
            touched = data.touched;
          }
        }

        // If no orient ranges were found, return with the original "leading" offset translation values and the updated touched observation list.
        return new OrientRangeSearchData(null, null, touched);
      }

      /**
       * Returns null when the other end is missing or already touched, which stops cycles. In
       * aperture mode the difference between the other observation's and this one's first aperture
       * angles is added to both offsets. Link offsets of 10 and 20 degrees with an aperture
       * difference of 5 turn a found result with offsets 0 and 0 into 15 and 25.
       */
      private OrientRangeSearchData searchAcrossLink(JwstLinkRequirement link, JwstObservation thisObs, Set<JwstObservation> touched, Angle minOffset, Angle maxOffset, boolean aperSearch) {
        assert touched.contains(thisObs);

        JwstObservation thatObs = getOtherObs(link, thisObs);

        // If the "otherObs" is null or has already been touched, there is nothing to search.
        if (thatObs == null || touched.contains(thatObs)) {
          return null;
        }

        // If this is an aperture mode link, then account for the difference in the
        // offsets between the two apertures for the link offsets.
        Angle apOffset = !aperSearch ? Angle.ZERO : getApertureAngleDifference(thatObs, thisObs);

        // Recursive call to search through the linked observation (factoring in the aperture changes).
        assert apOffset != null;

        OrientRangeSearchData data = searchForOrientRanges(thatObs, addToSet(touched, thatObs));

        if (data.orients != null) {
          assert data.touched.contains(thisObs);
          return new OrientRangeSearchData(data.observationWithOrients, data.orients, data.touched,
                  data.minOffset.plus(minOffset).plus(apOffset), data.maxOffset.plus(maxOffset).plus(apOffset), false);
        } else {
          assert data.touched.contains(thisObs);
          assert data.touched.contains(thatObs);
          // if we do not find another orient range, we still need an updated set of touched obs.
          return new OrientRangeSearchData(null, null, data.touched, minOffset, maxOffset, false);
        }
      }

      private Angle getApertureAngleDifference(JwstObservation leading, JwstObservation anchor) {
        // If we have valid apertures for both obs, then return angles difference between them,
        // otherwise return the 0 translation.
        Angle a = getApertureAngle(leading);
        // Returns a minus b, or no shift when either observation lacks an aperture.
        Angle b = getApertureAngle(anchor);

        return (a != null && b != null) ? a.minus(b) : Angle.ZERO;
      }

      private Angle getApertureAngle(JwstObservation obs) {
        // If this observation does not have an aperture yet, return null.
        if (obs.getFirstAperture() == null) {
          // Returns the first aperture's angle offset, or null while the observation has no
          // aperture.
          return null;
        } else {
          return obs.getFirstAperture().getAngleOffset();
        }
      }

      private <E> Set<E> addToSet(Set<E> original, E newElement) {
        // Guava's union is a read-only view over the singleton and the original set, so nothing is
        // copied. Each recursion adds one observation this way.
        return Sets.union(Collections.singleton(newElement), original);
      }

      private JwstObservation getOtherObs(JwstLinkRequirement link, JwstObservation obs) {
        Collection<JwstObservation> linkedObs = link.getLinkedVertices();

        assert linkedObs.contains(obs) : "Must be a link linking thisObs";

        // Returns the first linked vertex that is not obs, or null when the link names only obs.
        for (JwstObservation result : linkedObs) {
          if (result != obs) {
            return result;
          }
        }
        return null;
      }

      /**
       * Adds deltaLower to the minimum and deltaUpper to the maximum, then normalises to a
       * non-negative angle, so 350 plus 20 gives 10. Null bounds stay null, and a null range gives
       * null.
       */
      private OrientRange transformOrientRange(OrientRange orig, Angle deltaLower, Angle deltaUpper) {
        if (orig == null) {
          return null;
        }

        assert deltaLower != null && deltaUpper != null;

        Angle minSpacecraftOrient = orig.getMinSpacecraftOrientAngle() == null ? null : orig.getMinSpacecraftOrientAngle().plus(deltaLower).normalizedNonnegative();
        Angle maxSpacecraftOrient = orig.getMaxSpacecraftOrientAngle() == null ? null : orig.getMaxSpacecraftOrientAngle().plus(deltaUpper).normalizedNonnegative();

        return new OrientRangeImpl(minSpacecraftOrient, maxSpacecraftOrient);
      }


      /**
       * Zero offsets return the original list. Otherwise Lists.transform returns a view that
       * recomputes each shifted range on every access.
       */
      private List<OrientRange> transformOrientRanges(List<OrientRange> orig, Angle iMinOffset, Angle iMaxOffset) {
        if (iMinOffset.isZero() && iMaxOffset.isZero()) {
          return orig;
        }

        return Lists.transform(orig, new com.google.common.base.Function<OrientRange, OrientRange>() {

          @Override
          public OrientRange apply(OrientRange orig) {
            OrientRange range = transformOrientRange(orig, iMinOffset, iMaxOffset);
            return range;
          }
        });
      }

      /**
       * Holds the result of one search step. It carries the found ranges and the observation that
       * owns them (both null when none were found), the accumulated minimum and maximum offsets,
       * and the observations touched so far. Every construction here passes false for the error
       * flag.
       */
      class OrientRangeSearchData {

        final JwstObservation observationWithOrients;
        final List<OrientRange> orients;
        final Angle minOffset, maxOffset;
        final boolean error;

        final Set<JwstObservation> touched;

        OrientRangeSearchData(JwstObservation orientObs, List<OrientRange> orients, Set<JwstObservation> touched, Angle minOffset, Angle maxOffset, boolean error) {
          // Both offsets must be non-null; the three-argument constructor supplies zero for each.
          if (!(minOffset != null && maxOffset != null)) {
            throw new IllegalArgumentException();
          }
          this.observationWithOrients = orientObs;
          this.orients = orients;
          this.touched = touched;
          this.minOffset = minOffset;
          this.maxOffset = maxOffset;
          this.error = error;
        }

        OrientRangeSearchData(JwstObservation observationWithOrients, List<OrientRange> orients, Set<JwstObservation> touched) {
          this(observationWithOrients, orients, touched, Angle.ZERO, Angle.ZERO, false);
        }

        @Override
        public String toString() {
          return "SearchData:: " + observationWithOrients + orients + touched + minOffset + maxOffset + error;
        }

      }

    }

    protected class SiafCalculator implements Calculator<List<SiafEntry>> {
      @Override
      public List<SiafEntry> calculate() {
        // Lists the prime template's apertures first, then those of each non-prime coordinated
        // parallel template. Duplicates are kept.
        final List<SiafEntry> result = new ArrayList<>();

        if (getTemplate() != null){
           result.addAll(getTemplate().getApertures());
        }

        if (isCoordinatedParallel()) {
          for (JwstTemplate<?> t : getOnlyParallelTemplates()) {
            t.getApertures().forEach(e -> {
              result.add(e);
            });
          }
        }
        return result;
      }
    }

}
