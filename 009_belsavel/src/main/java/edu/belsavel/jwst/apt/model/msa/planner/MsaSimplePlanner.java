/*
 * Holds the settings of an MSA plan as document fields, and turns custom pointings and
 * configurations into a Plan and back. Each setting lives in a Cosi-backed field registered as a
 * property. String getter and setter pairs move values to and from a serialized form, and
 * per-exposure values are comma-joined across the parent tool's NIRSpec science exposure specs.
 * Methods marked @CosiConstraint derive dependent values (instrument model, gratings, nod count,
 * search area, pointing count, general pointing, theta and spectral-overlap settings) and raise
 * diagnostics. constructPlanFromInteractivePlanner builds a Plan from the custom pointing children
 * and the exposure specs, while recreateInteractivePlan rebuilds those children from a Plan.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.PCG;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.model.msa.MsaPlanningTool;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecScienceExposureSpec;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.msa.MsaSourceContext;
import edu.belsavel.jwst.apt.view.msa.MsaSourceContextProvider;
import edu.belsavel.jwst.msa.instrument.MSA_SLITLET;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.msa.instrument.SWEETSPOT_THROUGHPUT;
import edu.belsavel.jwst.msa.instrument.locations.MsaShutterOffset;
import edu.belsavel.jwst.prd.msa.MsaShutterOffsetMap;
import edu.belsavel.libmpt.MptContext;
import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.configuration.ArrayConfiguration;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaShutterOffsetModel;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.planner.PointingSpecification;
import edu.belsavel.libmpt.planner.rules.MsaConstraintFactory;
import edu.belsavel.libmpt.planner.rules.Setup;
import edu.belsavel.libmpt.planner.strategy.FieldAssesmentStrategy;
import edu.belsavel.libmpt.planner.strategy.HeatMapExtent;
import edu.belsavel.libmpt.planner.strategy.MsaSearchEngine;
import edu.belsavel.libmpt.planner.strategy.MsaStrategyType;
import edu.belsavel.libmpt.planner.strategy.SearchArea;
import edu.belsavel.libmpt.utilities.SkyUtil;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.mptui.model.MptDiagnosticText;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedDouble;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.SystemProperties;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * Implements MsaSourceContextProvider by delegating to the parent tool's plans, so the source
 * context is only available once this element is attached to an MsaPlanningTool parent.
 */
public class MsaSimplePlanner extends AbstractTinaDocumentElement implements MsaSourceContextProvider {

   /**
    * Returned as the type name and used as the prefix of generated setup names, e.g. "Simple
    * Planner Setup 0".
    */
   public static final String BEAN_NAME = "Simple Planner";

   // Field names.
   public static final String PLAN_NAME = "Plan Name";
   /**
    * Display names of the planner fields; each is passed to its field's constructor below.
    */
   public static final String USE_WEIGHTS = "Use Weights";
   public static final String ENABLE_MONTECARLO = "Enable Monte-Carlo";
   public static final String MONTECARLO_SHUFFLES = "Monte-Carlo Shuffles";
   public static final String PRIMARY_CANDIDATE_SET = "Primary Candidate List";
   public static final String FILLER_CANDIDATE_SET = "Filler Candidate List";
   public static final String ORIENT = "Aperture PA";
   public static final String SLITLET = "Slitlet";
   public static final String SLITLET_PATTERN = "Slitlet Centers";
   public static final String STRATEGY = "Strategy";
   public static final String SWEET_SPOT_SIZE = "Source Centering Constraint";
   public static final String TIME_LIMIT = "Search Time Limit (sec)";
   public static final String CONFIGURATION_SCRIPT = "Configuration script";
   public static final String ALLOW_CONTAMINATION = "Multiple Sources Per Row";
   public static final String SHOULD_NOD = "Nod in slitlet";
   public static final String NUMBER_OF_NODS = "Number of Nods";
   public static final String NUMBER_OF_BEST_POINTINGS = "Number of best pointings";
   public static final String NUMBER_OF_CONFIGS = "Number of configurations";
   public static final String DITHER_TYPE = "Dither Type";
   public static final String FIXED_DITHER = "Fixed Dither";
   public static final String DITHER_NONE = "No Dither";
   public static final String SEARCH_STEP_SIZE = "Search Step Size";
   public static final String THETA = "True angle to target";
   public static final String SEARCH_AREA_CENTER = "Center";
   public static final String SEARCH_AREA_WIDTH = "Width";
   public static final String SEARCH_AREA_HEIGHT = "Height";
   public static final String SPECTRAL_OVERLAP_SHUTTER_OFFSET_FILE = "Spectral Overlap Shutter Offset File";
   public static final String SPECTRAL_OVERLAP_THRESHOLD = "Spectral Overlap Threshold";
   public static final String READOUT_PATTERN = "Readout Pattern";
   public static final String NUMBER_OF_GROUPS = "Number of Groups";

   // Approximate size of the MSA field of view, used as the minimum search area threshold.
   private static final Angle APPROXIMATE_MSA_FOV = Angle.arcmins(2.4);

   /**
    * Loaded once when the class initializes; any failure to load the image leaves ICON null, so
    * callers of getIcon must allow for null.
    */
   public static ImageIcon ICON;

   static {
      ICON = null;
      try {
         ICON = new ImageIcon(MsaSimplePlanner.class.getResource("/resources/images/JwstObservationIcon.gif"));
      } catch (Exception ex) {
         // Leave icon null
      }
   }

   /**
    * Assigned only by the getInstrumentModel constraint; addExposure,
    * constructPlanFromInteractivePlanner and getV3paOrient dereference it, so they depend on that
    * constraint having run at least once.
    */
   private InstrumentModel fInstrumentModel;

   /**
    * Holds the MsaShutterOffsetTde children that make up the slitlet dither pattern read by
    * getPattern.
    */
   public final AbstractTinaDocumentElement fSlitletPatternContainer = new SlitletPatternContainterTde();
   private final CosiAngleField fOrient;
   /**
    * Reference pointing of the primary candidate set, maintained by
    * constraintUpdateGeneralPointing and read by calculateTheta; it keeps its last value when no
    * reference pointing is available.
    */
   private final CosiObject<MsaCoords> fGeneralPointing;
   private final CosiAngleField fTheta;
   private final CosiTinaField<MSA_SLITLET> fSlitlet;
   private final CosiTinaField<SWEETSPOT_THROUGHPUT> fSweetSpot;
   private final CosiTinaField<String> fDitherType;
   /**
    * Count of search-grid pointings, written only by constraintUpdateNumberOfPointings.
    */
   private final CosiObject<Integer> fNumberOfPointings;
   private final CosiTinaField<Double> fTimeLimit;
   private final CosiTinaField<Double> fSearchStepSize;
   private final CosiBooleanField fShouldNod;
   private final CosiTinaField<Integer> fNumberOfNods;
   private final CosiTinaField<Integer> fBestPointings;
   private final CosiTinaField<Integer> fNumberOfConfigurations;
   private final CosiBooleanField fAllowContamination;
   private final CosiBooleanField fUseWeights;
   private final CosiBooleanField fEnableMonteCarlo;
   private final CosiTinaField<Integer> fMonteCarloShuffles;
   private final AutoConstrainedSelection<MsaStrategyType> fStrategy;
   private final CosiCoordinatesField fSearchAreaCenter;
   private final CosiTinaField<Double> fSearchAreaWidth;
   private final CosiTinaField<Double> fSearchAreaHeight;
   /**
    * Map and threshold are normally filled by cosiSpectralOverlap; getNirSpecShutterOffsetModel
    * needs both of them to be set.
    */
   private final CosiConstrainedSelection<MsaShutterOffsetMap> fSpectralOverlapShutterOffsetMap;
   private final ConstrainedDouble fSpectralOverlapThreshold;

   private final PlanCalculator fPlanCalculator;

   private final AutoConstrainedSelection<SourceCatalog> fPrimaryCandidateSet;
   private final AutoConstrainedSelection<SourceCatalog> fFillerCandidateSet;

   private final TinaCosiStringField fPlanName;
   private final TinaCosiStringField fConfigurationScript;

   private final TinaDocumentElement fCatalogs;

   public final CreationAction<MsaConstraintTde> fMsaConstraintCreationAction;

   public final CreationAction<MsaCustomPointingConfiguration> fCustomTdeCreationAction;
   /**
    * Plan shown by the interactive planner; each call to constructPlanFromInteractivePlanner
    * replaces it.
    */
   private final CosiObject<Plan> fInteractivePlan;
   private final IncludedElementContainer fCustomPointingsContainer;

   /**
    * Distinct non-null gratings of the current exposure specs, refreshed by cosiSetGratings and
    * consumed by the spectral-overlap constraint and diagnostic.
    */
   private final CosiSet<NirSpecInstrument.NirSpecGrating> fGratings;
   /**
    * Manual configurations created here or by recreateInteractivePlan, kept in insertion order;
    * recreateInteractivePlan clears it before rebuilding.
    */
   private final CosiSet<ManualConfiguration> fManualConfigurations;

   public MsaSimplePlanner(TinaDocumentElement aCatalogs) {

      // Embedded and added before any field is built, so the container exists when setDefaults
      // writes the empty pattern.
      fSlitletPatternContainer.setEmbedded(true);
      add(fSlitletPatternContainer, true);

      // The override converts any non-degree angle to degrees, so the stored orient is either null
      // or in degrees; e.g. an angle of 324000 arcseconds is stored as 90 degrees.
      fOrient = new CosiAngleField(this, ORIENT, true, null, null, new AngleUnits[]{AngleUnits.DEGREES}) {
            @Override
            public void setValue(Angle aValue) {
               if (aValue == null || aValue.getUnits() == AngleUnits.DEGREES) {
                  super.setValue(aValue);
               } else {
                  super.setValue(Angle.degrees(aValue.inDegrees()));
               }
            }
         };
      fOrient.setHelpInfo(JwstHelpInfo.MSA_ORIENT);

      fGeneralPointing = new CosiObject<MsaCoords>();

      // Theta is derived, not typed: it uses and allows only its default, which calculateTheta
      // supplies, and it is not editable.
      fTheta = new CosiAngleField(this, THETA, false, null, null, new AngleUnits[]{AngleUnits.DEGREES});
      fTheta.setDefaultCalculator(this::calculateTheta);
      fTheta.setUseDefault(true);
      fTheta.setOnlyDefaultAllowed(true);
      fTheta.setEditable(false);
      fTheta.setHelpInfo(JwstHelpInfo.MSA_ANGLE);

      // Four slitlet choices with THREE_SHUTTER as the initial value; each choice is identified by
      // its enum constant name.
      fSlitlet = CosiConstrainedSelection.<MSA_SLITLET>builder(this, SLITLET, true)
                                         .setLegalValues(ImmutableList.of(
         MSA_SLITLET.FIVE_SHUTTER,
         MSA_SLITLET.THREE_SHUTTER,
         MSA_SLITLET.TWO_SHUTTER,
         MSA_SLITLET.ONE_SHUTTER))
                                         .setInitialValue(MSA_SLITLET.THREE_SHUTTER)
                                         .setUIdGenerator(slitlet -> slitlet.name())
                                         .build();
      fSlitlet.setHelpInfo(JwstHelpInfo.MSA_SLIT);

      // Source-centering constraint as a throughput level; the initial value is 25 percent.
      fSweetSpot = CosiConstrainedSelection.<SWEETSPOT_THROUGHPUT>builder(this, SWEET_SPOT_SIZE, true)
                                           .setLegalValues(ImmutableList.of(
         SWEETSPOT_THROUGHPUT.PERCENT_0,
         SWEETSPOT_THROUGHPUT.PERCENT_25,
         SWEETSPOT_THROUGHPUT.PERCENT_50,
         SWEETSPOT_THROUGHPUT.PERCENT_75,
         SWEETSPOT_THROUGHPUT.PERCENT_90))
                                           .setInitialValue(SWEETSPOT_THROUGHPUT.PERCENT_25)
                                           .setUIdGenerator(throughput -> throughput.name())
                                           .build();

      // Only two choices; FIXED_DITHER is the one that makes configurationsPerTargetSet count the
      // pattern offsets.
      fDitherType = CosiConstrainedSelection.<String>builder(this, DITHER_TYPE, true)
                                            .setLegalValues(ImmutableList.of(DITHER_NONE, FIXED_DITHER))
                                            .setInitialValue(DITHER_NONE)
                                            .build();
      fDitherType.setHelpInfo(JwstHelpInfo.MSA_DITHER);

      fNumberOfPointings = new CosiObject<>();

      // Optional time limit, bounded from 0 to 1000.
      fTimeLimit = new CosiConstrainedDouble(this, TIME_LIMIT, false, 0.0, 1000.0);

      // At least 0 with no upper bound; setDefaults starts it at 30, and
      // constraintUpdateNumberOfPointings passes it to the search area's step counts.
      fSearchStepSize = new CosiConstrainedDouble(this, SEARCH_STEP_SIZE, true, 0.0, null);
      fSearchStepSize.setHelpInfo(JwstHelpInfo.MSA_SEARCH);

      fShouldNod = new CosiBooleanField(this, SHOULD_NOD, false);
      fShouldNod.setHelpInfo(JwstHelpInfo.MSA_NOD);

      // Nod choices follow the selected slitlet's allowed nod counts, or only 1 when no slitlet is
      // chosen; cosiNumberOfShutters then picks the largest.
      fNumberOfNods = CosiConstrainedSelection.<Integer>builder(this, NUMBER_OF_NODS, false)
                                              .buildAuto(() -> fSlitlet.isSpecified() ? fSlitlet.get().getNods() : Arrays.asList(1));

      // At least 1 with no upper bound; setDefaults starts it at 5.
      fBestPointings = new CosiConstrainedInt(this, NUMBER_OF_BEST_POINTINGS, true, 1, null);

      fNumberOfConfigurations = new CosiConstrainedInt(this, NUMBER_OF_CONFIGS, false, 1, null);
      fNumberOfConfigurations.setHelpInfo(JwstHelpInfo.MSA_NUM);

      fAllowContamination = new CosiBooleanField(this, ALLOW_CONTAMINATION, false);
      fAllowContamination.setHelpInfo(JwstHelpInfo.MSA_MULTI);

      fUseWeights = new CosiBooleanField(this, USE_WEIGHTS, false);
      fUseWeights.setHelpInfo(JwstHelpInfo.MSA_WEIGHT);

      fEnableMonteCarlo = new CosiBooleanField(this, ENABLE_MONTECARLO, false);
      fEnableMonteCarlo.setHelpInfo(JwstHelpInfo.MSA_MC);

      // Shuffle count bounded from 1 to 100; getMonteCarloShuffles reports 0 while it is unset.
      fMonteCarloShuffles = new CosiConstrainedInt(this, MONTECARLO_SHUFFLES, false, 1, 100);

      // Every strategy type is offered, but constraintUpdateStrategy keeps resetting the value to
      // FIELD_ASSESSMENT.
      fStrategy = CosiConstrainedSelection.<MsaStrategyType>builder(this, STRATEGY, true)
                                          .buildAuto(() -> Arrays.asList(MsaStrategyType.values()));

      fSearchAreaCenter = new CosiCoordinatesField(this, SEARCH_AREA_CENTER, false);
      fSearchAreaCenter.setHelpInfo(JwstHelpInfo.MSA_CENTER);

      // Width and height range up to 1,296,000, which is 360 × 3600, a full circle in arcseconds;
      // this matches the arcsecond units that getSearchArea works in.
      fSearchAreaWidth = new CosiConstrainedDouble(this, SEARCH_AREA_WIDTH, false, 0., 1_296_000.);
      fSearchAreaWidth.setHelpInfo(JwstHelpInfo.MSA_WIDTH);

      fSearchAreaHeight = new CosiConstrainedDouble(this, SEARCH_AREA_HEIGHT, false, 0., 1_296_000.);
      fSearchAreaHeight.setHelpInfo(JwstHelpInfo.MSA_HEIGHT);

      // Every shutter-offset map is a legal value; outside developer mode the choice is made by
      // cosiSpectralOverlap.
      fSpectralOverlapShutterOffsetMap = CosiConstrainedSelection.<MsaShutterOffsetMap>builder(this, SPECTRAL_OVERLAP_SHUTTER_OFFSET_FILE, false)
                                                                 .setLegalValues(MsaShutterOffsetMap.values())
                                                                 .build();

      fSpectralOverlapThreshold = new ConstrainedDouble(this, SPECTRAL_OVERLAP_THRESHOLD);

      fPlanCalculator = new PlanCalculator();

      fPlanName = new TinaCosiStringField(this, PLAN_NAME, true);
      fPlanName.setHelpInfo(JwstHelpInfo.MSA_PLAN_NAME);

      fConfigurationScript = new TinaCosiStringField(this, CONFIGURATION_SCRIPT, false);

      fMsaConstraintCreationAction = new MsaConstraintCreationAction(this);

      fCustomTdeCreationAction = new MsaCustomPointingConfiguration.MsaCustomPointingConfigurationCreationAction(this);
      fInteractivePlan = new CosiObject<Plan>();
      // Children are the MsaCustomPointingConfiguration elements made by fCustomTdeCreationAction;
      // constructPlanFromInteractivePlanner reads them and recreateInteractivePlan rebuilds them.
      fCustomPointingsContainer = new IncludedElementContainer("Configurations and Pointings", fCustomTdeCreationAction);
      fCustomPointingsContainer.setHelpInfo(JwstHelpInfo.MSA_POINT_CONFIG);
      add(fCustomPointingsContainer, true);

      fGratings = CosiSet.hashSet();
      fManualConfigurations = CosiSet.linkedHashSet();

      // Must be non-null because both candidate-set calculators read catalogs from it.
      fCatalogs = Preconditions.checkNotNull(aCatalogs);
      // Both candidate lists use forceFirstMatch. The primary list is required and offers every
      // catalog; the filler list is optional and offers only catalogs that share the primary's
      // underlying catalog.
      fPrimaryCandidateSet = CosiConstrainedSelection.builder(this, PRIMARY_CANDIDATE_SET, true).forceFirstMatch(true).buildAuto(new PlannerCandidateSetCalculator(true));
      fPrimaryCandidateSet.setHelpInfo(JwstHelpInfo.MSA_PRIMARY);

      fFillerCandidateSet = CosiConstrainedSelection.builder(this, FILLER_CANDIDATE_SET, false).forceFirstMatch(true).buildAuto(new PlannerCandidateSetCalculator(false));
      fFillerCandidateSet.setHelpInfo(JwstHelpInfo.MSA_FILLER);

      // Runs only after every field exists, since it writes the slitlet, pattern, orient, sweet
      // spot, strategy, plan name, step size, theta and other fields.
      setDefaults();

      //
      // These addProperty calls make planner values inspectable.
      //
      addProperty((TinaField) fAllowContamination);
      addProperty((TinaField) fUseWeights);
      addProperty((TinaField) fEnableMonteCarlo);
      addProperty(fMonteCarloShuffles);
      addProperty((TinaField) fOrient);
      addProperty((TinaField) fTheta);
      addProperty(fSlitlet);
      addProperty(fSweetSpot);
      addProperty(fTimeLimit);
      addProperty((TinaField) fPlanName);
      addProperty((TinaField) fConfigurationScript);
      addProperty(fPrimaryCandidateSet);
      addProperty(fFillerCandidateSet);
      addProperty((TinaField) fShouldNod);
      addProperty(fNumberOfNods);
      addProperty(fBestPointings);
      addProperty(fNumberOfConfigurations);
      addProperty(fDitherType);
      addProperty(fSearchStepSize);
      addProperty((TinaField) fSearchAreaCenter);
      addProperty(fSearchAreaWidth);
      addProperty(fSearchAreaHeight);
      addProperty(fSpectralOverlapShutterOffsetMap);
      addProperty((TinaField) fSpectralOverlapThreshold);

      setEmbedded(true);

      // Registers both creation actions, so the element can create constraint children and custom
      // pointing children.
      fActions = CreationAction.listOf(
         fMsaConstraintCreationAction,
         fCustomTdeCreationAction
      );

      // Comes after all fields, children and actions are set up, so the Cosi initialization sees
      // the complete element.
      Cosi.completeInitialization(this, MsaSimplePlanner.class);

   }

   public IncludedElementContainer getCustomPointingsContainer() {
      return fCustomPointingsContainer;
   }

   /**
    * The serialization accessors from here on delegate each value to its own field's serialized
    * string form and parser.
    */
   public String getAllowContaminationAsSerializationString() {
      return fAllowContamination.getValueAsSerializationString();
   }

   public void setAllowContaminationFromSerializationString(String aValue) {
      fAllowContamination.setValueFromSerializationString(aValue);
   }

   /**
    * Checks the grating set last gathered by cosiSetGratings, not the live exposure specs.
    */
   public boolean hasPrism() {
      return fGratings.contains(NirSpecInstrument.NirSpecGrating.PRISM);
   }

   /**
    * Get the gratings that are currently being used in the science specs.
    *
    * @return The gratings of the current exposure specs
    */
   public Set<NirSpecInstrument.NirSpecGrating> getGratings() {
      return Collections.unmodifiableSet(fGratings);
   }

   public Set<ManualConfiguration> getManualConfigurations() {
      return Collections.unmodifiableSet(fManualConfigurations);
   }

   /**
    * Starts a new manual configuration from the PRD manager's current MSA shutter configuration,
    * wrapped in a new ArrayConfiguration, and records it in the manual configuration set before
    * returning it.
    */
   public ManualConfiguration makeManualConfiguration() {
      final ManualConfiguration toReturn = new ManualConfiguration();
      // Default to the current shutter configuration
      toReturn.setShutterConfig(new ArrayConfiguration((Configuration) PrdManager.getInstance().getCurrentMsaShutterConfiguration()));
      fManualConfigurations.add(toReturn);
      return toReturn;
   }

   /**
    * An unset flag reads as false; isUseWeights and getEnableMonteCarlo follow the same rule.
    */
   public boolean isAllowContamination() {
      return fAllowContamination.get() == null ? false : fAllowContamination.get();
   }

   public String getUseWeightsAsSerializationString() {
      return fUseWeights.getValueAsSerializationString();
   }

   public void setUseWeightsFromSerializationString(String aValue) {
      fUseWeights.setValueFromSerializationString(aValue);
   }

   public boolean getEnableMonteCarlo() {
      return fEnableMonteCarlo.get() == null ? false : fEnableMonteCarlo.get();
   }

   public String getEnableMonteCarloAsSerializationString() {
      return fEnableMonteCarlo.getValueAsSerializationString();
   }

   public void setEnableMonteCarloSerializationString(String aValue) {
      fEnableMonteCarlo.setValueFromSerializationString(aValue);
   }

   public int getMonteCarloShuffles() {
      return fMonteCarloShuffles.get() == null ? 0 :  fMonteCarloShuffles.get();
   }

   public String getMonteCarloShufflesAsSerializationString() {
      return fMonteCarloShuffles.getValueAsSerializationString();
   }

   public void setMonteCarloShufflesSerializationString(String aValue) {
      fMonteCarloShuffles.setValueFromSerializationString(aValue);
   }

   public boolean isUseWeights() {
      return fUseWeights.get() == null ? false : fUseWeights.get();
   }

   public String getPlanConfigurationScriptAsSerializationString() {
      return fConfigurationScript.getValueAsSerializationString();
   }

   public String getPlanNameAsSerializationString() {
      return fPlanName.getValueAsSerializationString();
   }

   public String getOrientAsSerializationString() {
      return fOrient.getValueAsSerializationString();
   }

   public String getThetaAsSerializationString() {
      return fTheta.getValueAsSerializationString();
   }

   public String getSlitletAsSerializationString() {
      return fSlitlet.getValueAsSerializationString();
   }

   public String getSearchAreaCenterAsSerializationString() {
      return fSearchAreaCenter.getValueAsSerializationString();
   }

   public String getSearchAreaWidthAsSerializationString() {
      return fSearchAreaWidth.getValueAsSerializationString();
   }

   public String getSearchAreaHeightAsSerializationString() {
      return fSearchAreaHeight.getValueAsSerializationString();
   }

   public void setSearchAreaCenterAsSerializationString(String aValue) {
      fSearchAreaCenter.setValueFromSerializationString(aValue);
   }

   public void setSearchAreaWidthAsSerializationString(String aValue) {
      fSearchAreaWidth.setValueFromSerializationString(aValue);
   }

   public void setSearchAreaHeightAsSerializationString(String aValue) {
      fSearchAreaHeight.setValueFromSerializationString(aValue);
   }

   public String getSpectralOverlapShutterOffsetFileAsSerializationString() {
      return fSpectralOverlapShutterOffsetMap.toString();
   }

   public void setSpectralOverlapShutterOffsetFileFromSerializationString(String aValue) {
      fSpectralOverlapShutterOffsetMap.setValueFromSerializationString(aValue);
   }

   public Double getSpectralOverlapThreshold() {
      return fSpectralOverlapThreshold.getValue();
   }

   public void setSpectralOverlapThreshold(Double aValue) {
      fSpectralOverlapThreshold.setValue(aValue);
   }

   /**
    * Returns null unless both the offset map and the threshold are set; the Double threshold is
    * narrowed to float for the model.
    */
   public MsaShutterOffsetModel getNirSpecShutterOffsetModel() {
      return (fSpectralOverlapShutterOffsetMap.isSpecified() && fSpectralOverlapThreshold.isSpecified())
             ? new MsaShutterOffsetModel(fSpectralOverlapShutterOffsetMap.get(), (float) getSpectralOverlapThreshold().floatValue())
             : null;
   }

   public MSA_SLITLET getSlitlet() {
      return fSlitlet.get();
   }

   public SWEETSPOT_THROUGHPUT getSweetSpotThroughput() {
      return fSweetSpot.get();
   }

   /**
    * Unlike the boolean getters above, this can return null while the nod flag is unset.
    */
   public Boolean getNod() {
      return (Boolean) fShouldNod.get();
   }

   public Integer getNumberOfNods() {
       return fNumberOfNods.getValue();
   }

   /**
    * Serializes the current pattern as two bracketed lists; an empty pattern gives "[],[]".
    */
   public String getSlitletPatternAsSerializationString() {
      return getShutterOffsets(getPattern());
   }

   public String getSweetSpotAsSerializationString() {
      return fSweetSpot.getValueAsSerializationString();
   }

   public String getTimeLimitAsSerializationString() {
      return fTimeLimit.getValueAsSerializationString();
   }

   /**
    * Joins each exposure spec's grating/filter text with commas in container order, e.g. two specs
    * give "first,second". With no exposure container or no specs the result is empty. The readout
    * pattern, groups, integrations, autocal and ETC id getters below follow the same scheme.
    */
   public String getGratingFilterAsSerializationString() {
      final StringBuilder sb = new StringBuilder();
      String separator = "";
      for (final NirSpecScienceExposureSpec exposureSpec : getExposureSpecs()) {
         sb.append(separator).append(exposureSpec.getGratingFilterAsString());
         separator = ",";
      }
      return sb.toString();
   }

   public String getPatternAsSerializationString() {
      final StringBuilder sb = new StringBuilder();
      String separator = "";
      for (final NirSpecScienceExposureSpec exposureSpec : getExposureSpecs()) {
         sb.append(separator).append(exposureSpec.getReadoutPatternAsString());
         separator = ",";
      }
      return sb.toString();
   }

   public String getNgroupAsSerializationString() {
      final StringBuilder sb = new StringBuilder();
      String separator = "";
      for (final NirSpecScienceExposureSpec exposureSpec : getExposureSpecs()) {
         sb.append(separator).append(exposureSpec.getNumberOfGroupsAsString());
         separator = ",";
      }
      return sb.toString();
   }

   public String getNintAsSerializationString() {
      final StringBuilder sb = new StringBuilder();
      String separator = "";
      for (final NirSpecScienceExposureSpec exposureSpec : getExposureSpecs()) {
         sb.append(separator).append(exposureSpec.getNumberOfIntegrationsAsString());
         separator = ",";
      }
      return sb.toString();
   }

   public String getAutocalAsSerializationString() {
      final StringBuilder sb = new StringBuilder();
      String separator = "";
      for (final NirSpecScienceExposureSpec exposureSpec : getExposureSpecs()) {
         sb.append(separator).append(exposureSpec.getAutocalAsString());
         separator = ",";
      }
      return sb.toString();
   }

   public String getEtcIdAsSerializationString() {
      final StringBuilder sb = new StringBuilder();
      String separator = "";
      for (final NirSpecScienceExposureSpec exposureSpec : getExposureSpecs()) {
         sb.append(separator).append(exposureSpec.getEtcId());
         separator = ",";
      }
      return sb.toString();
   }

   public SourceCatalog getPrimaryCandidateSet() {
      return (SourceCatalog) fPrimaryCandidateSet.get();
   }

   public String getPrimaryCandidateSetAsSerializationString() {
      return fPrimaryCandidateSet.getValueAsSerializationString();
   }

   public String getFillerCandidateSetAsSerializationString() {
      return fFillerCandidateSet.getValueAsSerializationString();
   }

   public String getShouldNodeAsSerializationString() {
      return fShouldNod.getValueAsSerializationString();
   }

   public String getNumberOfNodsAsSerializationString() {
      // Null when no nod count is set; otherwise the count's decimal text.
      return Optional.ofNullable(getNumberOfNods()).map(Object::toString).orElse(null);
   }

   public String getBestPointingsAsSerializationString() {
      return fBestPointings.getValueAsSerializationString();
   }

   public String getNumberOfConfigurationsAsSerializationString() {
      return fNumberOfConfigurations.getValueAsSerializationString();
   }

   public String getDitherTypeAsSerializationString() {
      return fDitherType.getValueAsSerializationString();
   }

   public String getSearchStepSizeAsSerializationString() {
      return fSearchStepSize.getValueAsSerializationString();
   }

   public void setPlanConfigurationScriptFromSerializationString(String aValue) {
      fConfigurationScript.setValueFromSerializationString(aValue);
   }

   public void setPlanNameFromSerializationString(String aValue) {
      fPlanName.setValueFromSerializationString(aValue);
   }

   public void setOrientFromSerializationString(String aValue) {
      fOrient.setValueFromSerializationString(aValue);
   }

   public void setThetaFromSerializationString(String aValue) {
      fTheta.setValueFromSerializationString(aValue);
   }

   public void setSlitletFromSerializationString(String aValue) {
      fSlitlet.setValueFromSerializationString(aValue);
   }

   /**
    * Rebuilds the pattern from its string: every offset child is removed first, then one
    * MsaShutterOffsetTde is added per parsed offset. A null string yields one zero offset, and
    * "[],[]" yields none.
    */
   public void setSlitletPatternFromSerializationString(String aValue) {
      fSlitletPatternContainer.removeAll();
      for (InstrumentModel.ShutterOffset offset : getShutterOffsets(aValue)) {
          MsaShutterOffset off = (MsaShutterOffset) offset;
          fSlitletPatternContainer.add(new MsaShutterOffsetTde(off), true);
      }
   }

   public void setSweetSpotFromSerializationString(String aValue) {
      fSweetSpot.setValueFromSerializationString(aValue);
   }

   public void setTimeLimitSpotFromSerializationString(String aValue) {
      fTimeLimit.setValueFromSerializationString(aValue);
   }

   /**
    * Splits on commas and writes each piece to the spec at the same index, creating specs as
    * needed; e.g. "a,b" with one existing spec updates spec 0 and creates spec 1. This setter and
    * the next two require a non-null string.
    */
   public void setGratingFilterFromSerializationString(String aValue) {
      final String[] values = aValue.split(",");
      for (int ii = 0; ii < values.length; ++ii) {
         ensureExposureSpec(ii).setGratingFilter(values[ii]);
      }
   }

   public void setPatternFromSerializationString(String aValue) {
      final String[] values = aValue.split(",");
      for (int ii = 0; ii < values.length; ++ii) {
         ensureExposureSpec(ii).setReadoutPattern(values[ii]);
      }
   }

   public void setNgroupFromSerializationString(String aValue) {
      final String[] values = aValue.split(",");
      for (int ii = 0; ii < values.length; ++ii) {
         ensureExposureSpec(ii).setNumberOfGroupsFromString(values[ii]);
      }
   }

   public void setNintFromSerializationString(String aValue) {
      final String[] values = aValue.split(",");
      for (int ii = 0; ii < values.length; ++ii) {
         ensureExposureSpec(ii).setNumberOfIntegrationsFromString(values[ii]);
      }
   }

   /**
    * A null string means there is nothing to restore, so no spec is touched; the ETC id setter
    * below does the same.
    */
   public void setAutocalFromSerializationString(String aValue) {
      if ( aValue != null ) {
         final String[] values = aValue.split(",");
         for (int ii = 0; ii < values.length; ++ii) {
            ensureExposureSpec(ii).setAutocalFromString(values[ii]);
         }
      }
   }

   public void setEtcIdFromSerializationString(String aValue) {
      if ( aValue != null ) {
         final String[] values = aValue.split(",");
         for (int ii = 0; ii < values.length; ++ii) {
            ensureExposureSpec(ii).setEtcId(values[ii]);
         }
      }
   }

   public void setPrimaryCandidateSetFromSerializationString(String aValue) {
      fPrimaryCandidateSet.setValueFromSerializationString(aValue);
   }

   public void setFillerFromSerializationString(String aValue) {
      fFillerCandidateSet.setValueFromSerializationString(aValue);
   }

   public void setShouldNodeFromSerializationString(String aValue) {
      fShouldNod.setValueFromSerializationString(aValue);
   }

   public void setNumberOfNodsFromSerializationString(String aValue) {
      fNumberOfNods.setValueFromSerializationString(aValue);
   }

   public void setBestPointingsFromSerializationString(String aValue) {
      fBestPointings.setValueFromSerializationString(aValue);
   }

   public void setNumberOfConfigurationsFromSerializationString(String aValue) {
      fNumberOfConfigurations.setValueFromSerializationString(aValue);
   }

   public void setDitherTypeFromSerializationString(String aValue) {
      fDitherType.setValueFromSerializationString(aValue);
   }

   public void setSearchStepSizeFromSerializationString(String aValue) {
      fSearchStepSize.setValueFromSerializationString(aValue);
   }

   /**
    * Stays null until constraintUpdateNumberOfPointings has both a search area and a reference
    * pointing.
    */
   public Integer getNumberOfPointings() {
      return fNumberOfPointings.get();
   }

   @Override
   public MsaPlanningTool getParent() {
      return (MsaPlanningTool) super.getParent();
   }

   Integer getNumberOfConfigurations() {
      return fNumberOfConfigurations.get();
   }

   /**
    * Null while the planner is detached from a parent tool; getExposureSpecs then yields an empty
    * list.
    */
   public IncludedElementContainer getExposureContainer() {
      return Optional.ofNullable(getParent()).map(MsaPlanningTool::getExposureContainer).orElse(null);
   }

   public List<NirSpecScienceExposureSpec> getExposureSpecs() {
      return Optional.ofNullable(getExposureContainer())
                     .map((container) -> container.getChildren(NirSpecScienceExposureSpec.class))
                     .orElse(ImmutableList.of());
   }

   /**
    * Returns the spec at aIndex, or appends a new one made by the container factory. Callers loop
    * over indices from 0 upward, so each missing index appends exactly one spec, and that spec
    * lands at the index. Requires an exposure container, so the planner must already be attached
    * to its parent.
    */
   private NirSpecScienceExposureSpec ensureExposureSpec(int aIndex) {
      final List<NirSpecScienceExposureSpec> exposureSpecs = getExposureSpecs();
      final NirSpecScienceExposureSpec toReturn;
      if (exposureSpecs.size() <= aIndex) {
         toReturn = (NirSpecScienceExposureSpec) getExposureContainer().getFactory().makeInstance();
         getExposureContainer().add(toReturn, true);
      } else {
         toReturn = exposureSpecs.get(aIndex);
      }
      return toReturn;
   }

   public boolean isFixedDither() {
      return FIXED_DITHER.equals((String) fDitherType.get());
   }

   /**
    * The pattern string "[],[]" leaves no offsets, so configurationsPerTargetSet returns 1 even
    * with fixed dither until a pattern is added.
    */
   private void setDefaults() {
      fSlitlet.set(MSA_SLITLET.THREE_SHUTTER);
      setSlitletPatternFromSerializationString("[],[]");
      fOrient.set(new Angle(0., AngleUnits.DEGREES));
      fSweetSpot.set(SWEETSPOT_THROUGHPUT.PERCENT_25);
      fStrategy.set(MsaStrategyType.FIELD_ASSESSMENT);
      fConfigurationScript.set(null);
      fBestPointings.set(5);
      fPlanName.set("Some Plan");
      fMonteCarloShuffles.set(10);
      fSearchStepSize.set(30.);
      fTheta.set(Angle.degrees(90.0));
   }

   @Override
   public String toString() {
      return getTypeName();
   }

   public Icon getIcon() {
      return ICON;
   }

   /**
    * Requires a parent tool; the context comes from that tool's plans.
    */
   @Override
   public MsaSourceContext getSourceContext() {
      return getParent().getPlans().getSourceContext();
   }

   public Plan getInteractivePlan() {
      return fInteractivePlan.get();
   }

   public void setInteractivePlan(Plan aPlan) {
      fInteractivePlan.set(aPlan);
   }

   @Override
   public String getTypeName() {
      return BEAN_NAME;
   }

   public Element getDomElement() {
      throw new UnsupportedOperationException("Not supported yet.");
   }

   public List<MsaConstraintFactory.MsaConstraint> getConstraints() {
      return getConstraints(this);
   }

   /**
    * Collects the beans of parent's MsaConstraintTde children, in child order, into an immutable
    * list.
    */
   public static List<MsaConstraintFactory.MsaConstraint> getConstraints(TinaDocumentElement parent) {
      ImmutableList.Builder<MsaConstraintFactory.MsaConstraint> builder = ImmutableList.builder();
      for (MsaConstraintTde tde : parent.getChildren(MsaConstraintTde.class)) {
         builder.add(tde.getBean());
      }
      return builder.build();
   }

   public Angle getApertureOrient() {
      return fOrient.get();
   }

   /**
    * Falls back to 90 degrees, the same value setDefaults writes, whenever theta is not specified.
    */
   public Angle getTheta() {
      return fTheta.isSpecified() ? fTheta.get() : Angle.degrees(90);
   }

   /**
    * Builds one Setup per spec, in input order, around a clone of the spec and the original's
    * grating/filter. Names run "Simple Planner Setup 0", "Simple Planner Setup 1" and so on, and
    * every setup gets the given slitlet, which may be null.
    */
   static Set<Setup> createSetups(Collection<NirSpecScienceExposureSpec> exposureSpecsIn, MSA_SLITLET aSlitlet) {
      Set<Setup> setups = new LinkedHashSet<Setup>();
      int instance = 0;
      for (NirSpecScienceExposureSpec espec : exposureSpecsIn) {
         NirSpecScienceExposureSpec especClone = espec.clone();
         Setup setup = new Setup(especClone, espec.getGratingFilter());
         setup.setName(String.format("%s Setup %d", BEAN_NAME, instance++));
         setup.setMsaSlitlet(aSlitlet);
         setups.add(setup);
      }
      return setups;
   }

   /**
    * Passes the primary filter of each current exposure spec to NirSpecInstrument, which chooses
    * one transformation filter.
    */
   public NirSpecInstrument.NirSpecFilter getTransformationFilter() {
      return NirSpecInstrument.getTransformationFilter(getExposureSpecs().stream().map(espec -> espec.getPrimaryFilter()));
   }

   /**
    * Adds one exposure of setup, at the custom pointing, to aPlannedConfig. The pointing uses the
    * current aperture orient, theta and the setup's filter; the custom pointing's coordinates
    * become the base pointing, and any dispersion or spatial offset is copied over. Candidates,
    * target set and metadata are filled in only when the pointing has a candidate catalog; they
    * are computed from that catalog's candidates, the pointing and its shutter configuration.
    */
   private void addExposure(PlannedConfiguration aPlannedConfig, MsaCustomPointingConfiguration aPlanSpec, Setup<NirSpecScienceExposureSpec> setup) {
      final PlannedExposure pexp = new PlannedExposure(
         setup,
         new PointingAndOrient(fInstrumentModel.msaModel(), getApertureOrient(), aPlanSpec.getPosition(), getTheta(), setup.getExposure().getGratingFilter().getFilter()));
      pexp.setBasePointing(aPlanSpec.getMsaCoords());
      aPlanSpec.getDispersionOffset().ifPresent((offset) -> pexp.setDispersionOffset(offset));
      aPlanSpec.getSpatialOffset().ifPresent((offset) -> pexp.setSpatialOffset(offset));
      aPlannedConfig.addExposure(pexp);

      // Copy candidate sets from the planSpec
      SourceCatalog candidateCatalog = aPlanSpec.fCandidates.get();
      if (candidateCatalog != null) {
         pexp.candidates = ImmutableSet.of(candidateCatalog);

         // Create a default target set from the candidate list
         Set targetSet = MsaSearchEngine.forModel(MsaInstrumentModel.getInstance()).calculateTargetSet(((MsaCatalog) candidateCatalog.getCatalog()).getCandidates(), pexp.getPointingAndOrient(),
                 aPlanSpec.getShutterConfig());
         pexp.setTargetSet(targetSet);

         // Update the PlannedExposure Metadata
         pexp.metaData = MsaSearchEngine.forModel(MsaInstrumentModel.getInstance()).calculateMetaData(aPlanSpec.getShutterConfig(),
                                                                                                      targetSet,
                                                                                                      pexp.getPointingAndOrient());
      }
   }

   /**
    * Makes an empty planned configuration for one custom pointing, with that pointing's shutter
    * configuration and master background. It is named after the manual configuration when there is
    * one; exposures are added separately.
    */
   public static PlannedConfiguration createConfiguration(MsaCustomPointingConfiguration aPlanSpec) {
      final PlannedConfiguration toReturn = new PlannedConfiguration(MsaInstrumentModel.getInstance());
      if (aPlanSpec.getConfiguration() != null) {
         toReturn.setName(aPlanSpec.getConfiguration().getName());
      }
      toReturn.setShutterConfig((Configuration.ModifiableConfiguration) aPlanSpec.getShutterConfig());
      toReturn.setMasterBackground(aPlanSpec.getMasterBackground());
      return toReturn;
   }

   /**
    * Constructs a plan from the user's custom configurations and pointings made in the planner.
    *
    * @return a Plan with custom configurations and pointings.
    */
   public Plan constructPlanFromInteractivePlanner() {
      final Plan toReturn = new Plan();
      toReturn.setDescription("Manually created plan.");
      toReturn.setCatalog(fPrimaryCandidateSet.get());
      // The reference pointing comes from the primary catalog, or is null when there is no primary
      // catalog.
      toReturn.setReferencePointing(toReturn.getCatalog() != null ? toReturn.getCatalog().getReferencePointing() : null);
      toReturn.setName(fPlanName.get());
      toReturn.setStats(ImmutableSet.of());
      toReturn.setApa(getApertureOrient());

      // Read configurations out of the manual planner
      final Map<ManualConfiguration, PlannedConfiguration> manualToPlannedConfiguration = new HashMap<>();
      final ImmutableSet.Builder<PlannedConfiguration> configurationsBuilder = new ImmutableSet.Builder<>();
      // Setups are built with no slitlet. Every custom pointing adds one exposure per setup, so
      // two specs and three pointings give six exposures.
      final Set<Setup> setups = createSetups(getExposureContainer().getChildren(NirSpecScienceExposureSpec.class), null);
      for (final Setup setup : setups) {
         for (final MsaCustomPointingConfiguration configuration : getCustomPointingsContainer().getChildren(MsaCustomPointingConfiguration.class)) {
            final ManualConfiguration manualConfig = configuration.getConfiguration();
            if (manualToPlannedConfiguration.containsKey(manualConfig)) {
               addExposure(manualToPlannedConfiguration.get(manualConfig), configuration, setup);
            } else {
               final PlannedConfiguration pconfig = createConfiguration(configuration);
               configurationsBuilder.add(pconfig);
               manualToPlannedConfiguration.put(manualConfig, pconfig);
               addExposure(pconfig, configuration, setup);
            }
         }
      }

      // Update this plan based on the new configurations
      final ImmutableSet<PlannedConfiguration> configurations = configurationsBuilder.build();
      // The base exposure has the lowest RA, then the lowest Dec; every exposure is re-expressed
      // relative to it below.
      PlannedExposure base = getBaseExposure(configurations);
      toReturn.setConfigs(configurations);

      // Update all pointings in the active plan so that they are translated off the base pointing
      // NOTE: this may create "impossible" pointings; it's up to the constraints to catch this
      for (final PlannedConfiguration config : configurations) {
         for (final PlannedExposure exposure : config.getExposures()) {
            // The offset from the base to this exposure is applied to the exposure position using
            // the APA of a pointing specification built from the base. The resulting coordinates
            // replace the exposure's pointing through a translation of the base
            // pointing-and-orient.
            java.awt.geom.Point2D.Double offset = SkyUtil.offsetBetweenSkyPoints(base.getPosition().asPoint(), exposure.getPosition().asPoint());
            MsaCoords coords = MsaCoords.arcsecs(SkyUtil.offsetSkyPoint(
                    new PointingSpecification(fInstrumentModel.msaModel(), base.getApa(), base.getTheta(), base.getPosition().getCoords()).getApa().inDegrees(),
                    exposure.getPosition().asPoint(),
                    offset));
            exposure.setPointingAndOrient(base.getPointingAndOrient().translatedTo(fInstrumentModel.msaModel(), coords));
         }
      }

      // Store the new plan as the interactive plan
      fInteractivePlan.set(toReturn);

      // Compute target sets/metadata
      MsaSearchEngine.forModel(MsaInstrumentModel.getInstance()).updateConfigurationsAndExposures(toReturn.getConfigs(), false);

      // Compute slitlets
      MsaSearchEngine.forModel(MsaInstrumentModel.getInstance()).computeSlitlets(toReturn.getConfigs());

      // The search engine recomputed target sets, metadata and slitlets on the stored plan's
      // configurations, so the returned plan is the same object now held as the interactive plan.
      return toReturn;
   }

   /**
    * Method to determine the base exposure of a plan. It is the first exposure when sorted by RA, then Dec.
    * @param configurations the configurations to find the base exposure in.
    * @return the first exposure by position, or null if there are no exposures.
    */
   public static PlannedExposure getBaseExposure(Set<PlannedConfiguration> configurations) {
      // Gathers exposures from every configuration and returns null when there are none.
      final List<PlannedExposure> exposures = new ArrayList<>();
      for (final PlannedConfiguration configuration : configurations) {
         exposures.addAll(configuration.getExposures());
      }
      if (exposures.isEmpty()) {
         return null;
      }
      // Sorts ascending by RA, then by Dec; e.g. RA 10/Dec 5 comes before RA 10/Dec 7, which comes
      // before RA 11/Dec 0. The sort is stable, so full ties keep their gathering order.
      Collections.sort(exposures, (exp1, exp2) -> {
         int raSort = Double.compare(exp1.getPosition().ra(), exp2.getPosition().ra());
         if (raSort == 0) {
            return Double.compare(exp1.getPosition().dec(), exp2.getPosition().dec());
         }
         return raSort;
      });
      return exposures.get(0);
   }

   /**
    * Here is where we'll convert a Plan to a bunch of MSA planner TDEs.
    * @param aPlan the plan to convert into planner TDEs.
    * @param recreateExposures whether to replace the exposure specs with those of the plan.
    */
   public void recreateInteractivePlan(Plan aPlan, boolean recreateExposures) {
      // Existing manual configurations and all custom pointing children are cleared first, so
      // afterwards the planner reflects only aPlan.
      fManualConfigurations.clear();
      getCustomPointingsContainer().removeAll();

      if (recreateExposures) {
         // Every science exposure spec is removed, then one clone is added for each distinct spec
         // (distinct by equals and hashCode), in the plan's configuration and exposure order.
         getExposureContainer().removeAll(NirSpecScienceExposureSpec.class);

         // Add each distinct exposure spec of the plan once
         final Set<NirSpecScienceExposureSpec> specs = new HashSet<>();
         for (final PlannedConfiguration config : aPlan.getConfigs()) {
            for (final PlannedExposure exposure : config.getExposures()) {
               // Distinctness is checked against the plan's own spec objects, while the container
               // receives clones of them.
               if (!specs.contains(exposure.setup.getExposure())) {
                  specs.add((NirSpecScienceExposureSpec) exposure.setup.getExposure());
                  if (recreateExposures) {
                     getExposureContainer().add(((NirSpecScienceExposureSpec) exposure.setup.getExposure()).clone(), true);
                  }
               }
            }
         }
      }

      // Add each configuration/pointing to the tool
      for (final PlannedConfiguration config : aPlan.getConfigs()) {

         // Verify that each pointing being added is unique, and set of existing pointings when we loop through the config's exposures
         Set<MsaCoords> pointings = new HashSet<>();

         // Try to use existing configurations rather than creating unique configurations for each pointing - find
         // the configuration in PredefinedConfiguration; if not there, make a new ManualConfiguration
         ManualConfiguration mconfig = PredefinedConfiguration.get(config.getName())
                                           .orElseGet(() -> {
                                              // Only newly made manual configurations are added to
                                              // the set; a predefined configuration found by name
                                              // is reused as it is.
                                              ManualConfiguration newManualConfig = new ManualConfiguration(config);
                                              fManualConfigurations.add(newManualConfig);
                                              return newManualConfig;
                                           });

         // Pointings are deduplicated within this configuration only, because the set is fresh for
         // each configuration; the same pointing in two configurations yields two custom
         // pointings.
         for (final PlannedExposure exposure : config.getExposures()) {
            // Don't add a pointing we've already added
            if (pointings.contains(exposure.getPointingAndOrient().getPointing())) {
               continue;
            }
            pointings.add(exposure.getPointingAndOrient().getPointing());

            // Each custom pointing takes the shared manual configuration, the configuration's
            // master background, the base pointing when set (otherwise the exposure pointing), the
            // primary candidate set and the exposure's offsets.
            final MsaCustomPointingConfiguration newCustomPointing = new MsaCustomPointingConfiguration(null);
            newCustomPointing.setConfiguration(mconfig);
            newCustomPointing.setMasterBackground(config.getMasterBackground());

            // Use the base pointing if it exists, otherwise use the pointing itself
            Coords coordinates = exposure.getBasePointing() != null ? exposure.getBasePointing().getCoords() : exposure.getPointingAndOrient().getPointing().getCoords();
            newCustomPointing.fPointing.set(coordinates);

            // Default to the primary candidates
            newCustomPointing.fCandidates.set(fPrimaryCandidateSet.get());

            // Set the dither/spatial offsets for this pointing
            newCustomPointing.setDispersionOffset(exposure.getDispersionOffset());
            newCustomPointing.setSpatialOffset(exposure.getSpatialOffset());

            getCustomPointingsContainer().add(newCustomPointing, true);
         }
      }

      // Set the APA and THETA for the parent tool
      if (aPlan.getPlanRule() != null) {
         // APA and theta are restored only when the plan carries a plan rule; otherwise the
         // current values stay.
         fOrient.set(aPlan.getPlanRule().getApa());
         fTheta.set(aPlan.getPlanRule().getTheta());
      }
   }

   /**
    * Reads the offset bean of each MsaShutterOffsetTde child, in child order.
    */
   public List<InstrumentModel.ShutterOffset> getPattern() {
      final ImmutableList.Builder<InstrumentModel.ShutterOffset> builder = ImmutableList.builder();
      for (MsaShutterOffsetTde tde : fSlitletPatternContainer.getChildren(MsaShutterOffsetTde.class)) {
         builder.add(tde.getBean());
      }
      return builder.build();
   }

   /**
    * If we have slitlet dithering then we need a configuration per pointing
    * (dither position). In turn we need a configuration per target.
    *
    * @return the number of configurations needed for each TargetSet.
    */
    int configurationsPerTargetSet() {
        // With fixed dither, one configuration for the undithered position plus one per pattern
        // offset, so two offsets give 3; any other dither type gives 1.
        if (isFixedDither()) {
            return 1 + getPattern().size();
        }
        else {
            return 1;
        }
    }

    /**
     * Parses "[d1,d2,...],[s1,s2,...]" into offsets that pair the i-th dispersion value with the
     * i-th spatial value. Trace: "[1,-1],[0,2]" splits on "],[" into "[1,-1" and "0,2]", the
     * leftover brackets are stripped, and the offsets (1,0) and (-1,2) result.
     */
    public static List<InstrumentModel.ShutterOffset> getShutterOffsets(String aOffsetsString) {
       if (aOffsetsString == null) {
          return ImmutableList.of(MsaShutterOffset.ZERO);
       }
       // Handled up front because splitting the empty inner lists would give blank entries that
       // Integer.parseInt cannot read.
       if (aOffsetsString.equals("[],[]")) {
          return ImmutableList.of();
       }
       final String[] temp1 = aOffsetsString.split("\\],\\[");
       // A string that does not split into exactly two bracketed lists falls back to a single zero
       // offset, as null does.
       if (temp1.length != 2) {
          return ImmutableList.of(MsaShutterOffset.ZERO);
       }
       final String[] dispersionOffsets = temp1[0].replaceAll("\\[", "").split(",");
       final String[] spatialOffsets = temp1[1].replaceAll("\\]", "").split(",");
       final List<InstrumentModel.ShutterOffset> toReturn = new LinkedList<InstrumentModel.ShutterOffset>();
       // Extra entries in the longer list are ignored; a non-integer entry makes parseInt throw
       // NumberFormatException.
       for (int ii = 0; ii < dispersionOffsets.length && ii < spatialOffsets.length; ++ii) {
          toReturn.add(new MsaShutterOffset(Integer.parseInt(dispersionOffsets[ii]), Integer.parseInt(spatialOffsets[ii])));
       }
       return toReturn;
    }

    /**
     * Inverse of the parser: offsets (1,0) and (-1,2) give "[1,-1],[0,2]", and an empty collection
     * gives "[],[]". Null gives "[0],[0]", which parses back to one zero offset.
     */
    public static String getShutterOffsets(Collection<InstrumentModel.ShutterOffset> aOffsets) {
       if (aOffsets == null) {
          return "[0],[0]";
       }
       Iterable<Integer> dispersionOffsets = Iterables.transform(aOffsets, (InstrumentModel.ShutterOffset sof) -> sof.getDispersionOffset());
       Iterable<Integer> spatialOffsets = Iterables.transform(aOffsets, (InstrumentModel.ShutterOffset sof) -> sof.getSpatialOffset());
       return "[" + Joiner.on(",").join(dispersionOffsets) + "],[" + Joiner.on(",").join(spatialOffsets) + "]";
   }

    /**
     * Returns false as soon as a spec's PRISM status differs from the previous spec's; empty or
     * single-spec input counts as consistent.
     */
    public static boolean hasConsistentExposures(Collection<NirSpecScienceExposureSpec> especs) {
        // NIRSpec does not allow an observation to contain both PRISM and other gratings
        Boolean isPrism = null;

        for (final NirSpecScienceExposureSpec espec : especs) {
            final boolean thisIsPrism = (NirSpecInstrument.NirSpecGrating.PRISM == espec.getGrating());
            if ((isPrism != null) && (thisIsPrism != isPrism)) {
                return false;
            }
            isPrism = thisIsPrism;
        }

        return true;
    }


   @Override
    public JwstProposalSpecification getTinaDocument() {
        // Keep the cast to JwstProposalSpecification in one place.
       final TinaDocument parent = super.getTinaDocument();
       // The assertion only runs when assertions are enabled; without it, a parent of another type
       // fails at the cast instead.
       assert (parent == null) || (parent instanceof JwstProposalSpecification);
       return (JwstProposalSpecification) parent;
    }

    /**
     * Returns null unless center, width and height are all set. The extent reaches half the width
     * and half the height on each side of the center, in arcseconds; e.g. width 120 and height 60
     * give corner offsets (-60,-30) and (60,30).
     */
    public SearchArea getSearchArea() {
       final Coords center = fSearchAreaCenter.get();
       final Double aLength = fSearchAreaWidth.get();
       final Double aHeight = fSearchAreaHeight.get();

       if (center != null && aHeight != null && aLength != null) {
          // The center is rebuilt from its RA and Dec strings to obtain an arcsecond point for the
          // extent.
          java.awt.geom.Point2D.Double centerPoint = Coords.valueOf(Coords.SPACE_SEPARATOR_STYLE, center.raToString(), center.decToString()).asArcsecPoint();
          double widthOverTwo = aLength / 2.0;
          double heightOverTwo = aHeight / 2.0;
          return new HeatMapExtent(centerPoint,
                  new java.awt.geom.Point2D.Double(-widthOverTwo, -heightOverTwo),
                  new java.awt.geom.Point2D.Double(widthOverTwo, heightOverTwo));
       } else {
          return null;
       }
    }

    /**
     * Padding of the field assessment strategy around the primary catalog targets.
     * @return the padding in the X and Y direction, or zero padding if the strategy can't be created.
     */
    private Point2D.Double getPadding() {
        // The field-assessment strategy named "Plan" supplies the padding; any exception, a failed
        // cast included, yields zero padding.
        try {
            return ((FieldAssesmentStrategy) (Object) MsaSearchEngine.createStrategy(MsaInstrumentModel.getInstance(), "Plan")).getPadding();
        } catch (Exception ex) {
            return new Point2D.Double(0,0);
        }
    }

    /**
     * Null without a primary candidate set; otherwise the extent of its candidates at the current
     * aperture orient, widened by the padding.
     */
    private HeatMapExtent calculateExtent() {
        final SourceCatalog primaryCandidateSet = getPrimaryCandidateSet();
        final Point2D.Double padding = getPadding();
        if (primaryCandidateSet == null || padding == null) {
            return null;
        }
        return HeatMapExtent.calculateExtent(primaryCandidateSet.getCandidates(), getApertureOrient(), padding, null);
    }

    /**
     * True when there is no search area. Otherwise every corner must lie within aThreshold of at
     * least one source, so an empty source set fails any search area.
     */
    private boolean doesSearchAreaMatchSources(Set<? extends Source> aSources, Angle aThreshold) {
        SearchArea search = getSearchArea();
        if (search != null) {
            // Search area corners
            for (Coords corner : search.getCorners()) {
                // Is corner within threshold of a source?
                if (!aSources.stream().anyMatch(source -> aThreshold.isGreaterThanOrEqual(corner.distanceTo(source.position())))) {
                    return false;
                }
            }
        }
        return true;
    }

    @CosiConstraint(priority = 20)
    private void cosiSearchAreaNearPoints() {
        // Does nothing while the planner has no parent.
        if (getParent() == null) {
            return;
        }
        // Is the SearchArea near the primary candidates?
        SourceCatalog primary = getPrimaryCandidateSet();
        SearchArea search = getSearchArea();
        if (primary != null && search != null) {
            // The threshold is half the larger search dimension in arcseconds, but never below the
            // MSA field size: width 120 and height 60 give 60 arcsec, which is raised to 2.4
            // arcmin.
            Angle threshold = Angle.arcsecs(Math.max(search.getWidth(), search.getHeight()) / 2.0);
            threshold = threshold.isLessThan(APPROXIMATE_MSA_FOV) ? APPROXIMATE_MSA_FOV : threshold;
            // The warning is attached to the center field and is raised when any corner lacks a
            // nearby primary candidate.
            DiagnosticManager.ensureDiagnostic(
                fSearchAreaCenter,
                "Search Area relative to primary candidates",
                "MSA Planner",
                Severity.WARNING,
                "Part or all of the search area is too far outside the field of primary sources.",
                String.format("This warning is issued when the primary candidate set does not contain a point within %s of each corner of the search area.  This can mean that the search area is much larger than necessary or does not overlap the candidate set.",
                              threshold),
                !doesSearchAreaMatchSources(primary.getCandidates(), threshold));
        }
    }

    @CosiConstraint
    private void constraintUpdateSearchAreaParameters() {
       // Whenever an extent can be computed from the primary candidates, center, width and height
       // are overwritten with it, so values entered in those fields are replaced while a primary
       // set exists.
       final HeatMapExtent extent = calculateExtent();

       if (extent != null) {
          final Coords center = MsaCoords.arcsecs(extent.getCenter()).getCoords();
          fSearchAreaCenter.set(center);
          fSearchAreaWidth.set(extent.getXLength());
          fSearchAreaHeight.set(extent.getYLength());
       }
    }

    @CosiConstraint
    private void constraintUpdateNumberOfPointings() {
       final Double aSearchStepSize = fSearchStepSize.get();
       final SourceCatalog primaryCandidateSet = fPrimaryCandidateSet.get();
       final Coords center = primaryCandidateSet != null ? primaryCandidateSet.getReferencePointing() : null;
       final SearchArea searchArea = getSearchArea();

       // The reference pointing only gates the update. The count is steps in x times steps in y,
       // e.g. 4 by 3 steps give 12 pointings; without both inputs the last count stays.
       if (searchArea != null && center != null) {
          final int xSteps = searchArea.getXSteps(aSearchStepSize);
          final int ySteps = searchArea.getYSteps(aSearchStepSize);
          fNumberOfPointings.set(xSteps * ySteps);
       }
    }

    @CosiConstraint
    private void constraintUpdateGeneralPointing() {
       // Converts the primary set's reference pointing to MSA coordinates; when either the set or
       // its pointing is missing, the previous general pointing is kept.
       final Optional<MsaCoords> general = Optional.ofNullable(fPrimaryCandidateSet.get())
                                                   .map(SourceCatalog::getReferencePointing)
                                                   .map(MsaCoords::fromCoords);
       if (general.isPresent()) {
          fGeneralPointing.set(general.get());
       }
    }

    @CosiConstraint(priority = 20)
    private void cosiNoAutocalWithParallelWarning() {
        for (final NirSpecScienceExposureSpec espec : getExposureSpecs()) {
            // Any autocal setting other than NONE raises the warning on that spec.
            final boolean exposeDarksForCalibration = espec.getAutocal() != NirSpecInstrument.NirSpecAutocal.NONE;
            DiagnosticManager.ensureDiagnostic(espec,
                                               "No AUTOCAL With Parallel",
                                               "",
                                               Severity.WARNING,
                                               "AUTOCAL cannot be used with parallel instruments.  If you plan to attach a coordinated parallel to this MSA plan AUTOCAL must be NONE.",
                                               "",
                                               exposeDarksForCalibration
            );
        }
    }

    /**
     * Only the field assessment strategy is supported.
     */
    @CosiConstraint
    private void constraintUpdateStrategy() {
       // Because this runs as a constraint, any other strategy chosen in the field is set back to
       // field assessment.
       fStrategy.set(MsaStrategyType.FIELD_ASSESSMENT);
    }

    @CosiConstraint(priority = 20)
    private void thetaFailed() {
        // Error on the orient field when PCG is enabled and calculateTheta produced no angle for
        // the current APA.
        DiagnosticManager.ensureDiagnostic(fOrient,
                                           MptDiagnosticText.APA_DOES_NOT_HAVE_SUITABILITY,
                                           "",
                                           Severity.ERROR,
                                           ((fTheta.get() == null) && PCG.isEnabled()));
    }

    /**
     * Converts the current aperture angle to a V3 angle.
     *
     * @return Current aperture angle converted to V3 angle, or null if no aperture angle is set
     */
    Angle getV3paOrient() {
        // Converts through the instrument model's MSA model; returns null when no APA is set.
        final Angle aptAngle = getApertureOrient();
        return (aptAngle != null) ? fInstrumentModel.msaModel().apaToV3pa(aptAngle) : null;

    }

    private Angle calculateTheta() {
        // A theta that is not the default is returned unchanged.
        if (!fTheta.isDefault()) {
            return fTheta.get();
        }

        final MsaCoords coordinates = fGeneralPointing.get();
        // Null when PCG is off, when no general pointing exists yet, or when the planner is
        // outside a document.
        if (!PCG.isEnabled() || (coordinates == null) || (getTinaDocument() == null)) {
            return null;
        }

        final Angle v3PaOrient = getV3paOrient();
        // The V3 angle is passed in arcseconds, or 0 when no APA is set; the client's result,
        // which may be null, becomes theta.
        Angle planAngle = PcgPlanAngleClient.isPlanAngleValid(
            coordinates, ((v3PaOrient == null) ? 0 : v3PaOrient.inArcsecs()),
            getTinaDocument());

        return planAngle;
    }

    @CosiConstraint
    private void cosiNumberOfShutters() {
        // Required only while nodding. The value is the largest allowed nod count, e.g. choices 1
        // and 3 give 3, and the field is editable only while nodding with more than one choice.
        final Collection<Integer> nodCounts = fSlitlet.isSpecified() ? fSlitlet.get().getNods() : Arrays.asList(1);
        fNumberOfNods.setRequired(getNod());
        fNumberOfNods.setValue(nodCounts.stream().max(Integer::compare).orElse(1));
        fNumberOfNods.setEditable(getNod() && (nodCounts.size() > 1));
    }

    @CosiConstraint
    private void cosiSetGratings() {
        // Replaced wholesale from the current specs' non-null gratings; without a parent the
        // previous set remains.
        if (getParent() != null) {
            fGratings.clearAndAddAll(getExposureSpecs().stream()
                                               .map(NirSpecExposureSpecification::getGrating)
                                               .filter(Objects::nonNull)
                                               .collect(Collectors.toSet()));
        }
    }

    @CosiConstraint
    private void cosiSpectralOverlap() {
       // Outside developer mode, the map and threshold are chosen from the grating names and the
       // contamination flag; when no map fits, both become null and getNirSpecShutterOffsetModel
       // returns null. In developer mode, whatever was set is left alone.
       if (!SystemProperties.isDeveloperMode()) {
          final Optional<MsaShutterOffsetMap> spectralOverlapShutterOffsetMap = MsaShutterOffsetMap.getMsaShutterOffsetMap(
                  fGratings.stream().map(Object::toString).collect(Collectors.toList()),
                  isAllowContamination());
          fSpectralOverlapShutterOffsetMap.set(spectralOverlapShutterOffsetMap.orElse(null));
          fSpectralOverlapThreshold.setValue(spectralOverlapShutterOffsetMap.map(MsaShutterOffsetMap::getThreshold).orElse(null));
       }
    }

    @CosiConstraint(priority = 20)
    private void cosiSpectralOverlapDiagnostic() {
        if (getParent() != null) {
           // Warning on the exposure container, raised whenever getDiagnosticText returns a short
           // message.
           final Tuple2<String, String> diagnosticText = getDiagnosticText(fGratings, isAllowContamination());
           DiagnosticManager.ensureDiagnostic(
                getExposureContainer(),
                "Contamination Warning",
                this,
                Severity.WARNING,
                diagnosticText.getFirst(),
                diagnosticText.getSecond(),
                diagnosticText.getFirst() != null
            );
        }
    }

   /**
    * Returns short and extended warning texts, either of which may be null. Prism mixed with any
    * high or medium resolution grating always warns: only the overlap note when contamination is
    * allowed, both texts otherwise. Without prism, such gratings warn only when contamination is
    * allowed; e.g. a lone grating whose name ends in H with the flag on gives "Spectral
    * contamination will occur."
    */
   protected static Tuple2<String, String> getDiagnosticText(Collection<NirSpecInstrument.NirSpecGrating> gratings, boolean isAllowContamination) {
       String warning = null;
       String extendedWarning = null;
       boolean containsPrism = gratings.contains(NirSpecInstrument.NirSpecGrating.PRISM);
       boolean containsHighRes = gratings.stream().anyMatch(g -> g.name().endsWith("H"));
       // PRISM is excluded explicitly because its own name ends in M.
       boolean containslMedRes = gratings.stream().anyMatch(g -> g.name().endsWith("M") && g != NirSpecInstrument.NirSpecGrating.PRISM);
       if (containsPrism && (containsHighRes || containslMedRes)) {
           // contamination warning
           if (isAllowContamination) {
               warning = "Prism multiplexing is enabled. High and medium resolution spectra will overlap.";
           } else {
               warning = "Contamination may occur: Plan PRISM use separately to avoid spectral contamination altogether.";
               extendedWarning = "Contamination may occur: Plan PRISM use separately to avoid spectral contamination altogether. Alternatively, Prism multiplexing can be enabled by checking 'Multiple Sources Per Row', in which case, high and medium resolution spectra will overlap.";
           }
       } else if (!containsPrism && (containsHighRes || containslMedRes) && isAllowContamination) {
           warning = "Spectral contamination will occur.";
       }
       return new Tuple2<>(warning, extendedWarning);
   }


   public PlanCalculator getPlanCalculator() {
      return fPlanCalculator;
   }

   @CosiConstraint
   private void getInstrumentModel() {
      // Falls back to the MsaInstrumentModel singleton when there is no document or any link of
      // the MPT context chain is null.
      fInstrumentModel = Optional.ofNullable(getTinaDocument())
         .map(JwstProposalSpecification::getMptContext)
         .map(MptUIContext::mpt)
         .map(MptContext::instrumentModel)
         .orElse(MsaInstrumentModel.getInstance());

   }

   /**
    * Creates the MsaConstraintTde children that getConstraints later reads.
    */
   public static final class MsaConstraintCreationAction extends CreationAction<MsaConstraintTde> {
      public MsaConstraintCreationAction(TinaDocumentElement parent) {
         super(MsaConstraintTde.class, parent, "New Constraint", null, "Create a new Constraint");
      }

      @Override
      public MsaConstraintTde makeInstance() {
         return new MsaConstraintTde();
      }
   }

   public class PlannerCandidateSetCalculator implements Calculator<Collection<? extends SourceCatalog>> {

      private boolean fPrimary;

      public PlannerCandidateSetCalculator(boolean isPrimary) {
         super();
         fPrimary = isPrimary;
      }

      @Override
      public Collection<? extends SourceCatalog> calculate() {
         // Return nothing if the catalogs element is not in a document.
         if (fCatalogs.getTinaDocument() == null) {
            return Collections.emptySet();
         }

         // For the filler list, keep only catalogs that share the primary candidate set's catalog.
         ImmutableSet.Builder<SourceCatalog> builder = ImmutableSet.builder();
         for (SourceCatalog cat : MsaPlanningTool.getFromMsaCatalogTargetsFolder(fCatalogs, SourceCatalog.class)) {
            // Filler candidates keep only catalogs whose underlying catalog is the very same
            // object as the primary's, so with no primary set the filler list is empty.
            if (!fPrimary && (getPrimaryCandidateSet() == null || getPrimaryCandidateSet().getCatalog() != cat.getCatalog())) {
               continue;
            } else {
               builder.add(cat);
            }
         }
         return builder.build();
      }
   }

   public class PlanCalculator implements Calculator<Collection<? extends Plan>> {

      @Override
      public Collection<? extends Plan> calculate() {
         // For each MsaBeanPrototype child of the parent, takes the bean of its first PlanTde
         // child. Children without one are dropped, and the immutable set removes duplicates;
         // while detached, the result is empty.
         if (getParent() != null) {
            return ImmutableSet.copyOf(Iterables.filter(Iterables.transform(getParent().<MsaBeanPrototype>getChildren(MsaBeanPrototype.class), new Function<MsaBeanPrototype, Plan>() {
               @Override
               public Plan apply(MsaBeanPrototype msaBean) {
                  final List<PlanTde> children = msaBean.getChildren(PlanTde.class);
                  if (children.isEmpty()) {
                     return null;
                  } else {
                     return children.get(0).getBean();
                  }
               }
            }), Predicates.<Plan>notNull()));
         } else {
            return ImmutableSet.of();
         }
      }
   }
}
