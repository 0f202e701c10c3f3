/*
 * Holds the settings of a simplified MSA search planner as constrained, serializable fields. It
 * turns them into a PlanRule for the search engine (createPlanRules) or into a Plan built directly
 * from custom pointing children (constructPlanFromInteractivePlanner). Exposure setups are not
 * children of the planner: they are read from, and created in, the exposure container of the
 * parent MsaObservationFolder, so most setup-related methods need a parent. The @CosiConstraint
 * methods keep derived state current: the pointing count, the strategy, the PRISM flag and a
 * mixed-exposure warning. constraintPlanConfiguration copies a selected Plan's rule back into the
 * fields, the reverse of what createPlanRules does. The constructor must assign every field before
 * calling Cosi.completeInitialization.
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
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecGrating;
import edu.belsavel.jwst.apt.model.msa.MSA_SLITLET;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.model.msa.MsaLocation.MsaShutterOffset;
import edu.belsavel.jwst.apt.model.msa.MsaObservationFolder;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalogProvider;
import edu.belsavel.jwst.apt.model.msa.planner.MsaConstraintFactory.MsaConstraint;
import edu.belsavel.jwst.apt.model.msa.strategy.ConstraintHeatMapStrategy;
import edu.belsavel.jwst.apt.model.msa.strategy.HeatMapExtent;
import edu.belsavel.jwst.apt.model.msa.strategy.MsaSearchEngine;
import edu.belsavel.jwst.apt.model.msa.strategy.MsaStrategyFactory.MsaStrategyType;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecScienceExposureSpec;
import edu.belsavel.jwst.apt.view.msa.MsaSimplePlannerFormBuilder;
import edu.belsavel.jwst.apt.view.msa.MsaSourceContext;
import edu.belsavel.jwst.apt.view.msa.MsaSourceContextProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.model.fields.UIdGenerator;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * Provides a simplified interface for the Planning system (Plan and PlanRule).
 */
public class MsaSimplePlanner extends AbstractTinaDocumentElement implements MsaSourceContextProvider {

    /**
     * Serves as the type name, the toString value and the name prefix for generated setups, groups
     * and target-set rules, e.g. "Simple Planner Primary".
     */
    public static final String BEAN_NAME = "Simple Planner";

    /**
     * The field-name constants are passed to the field constructors, and getName() returns them
     * when createPlanRules writes each line of the plan description.
     */
    public static final String PLAN_NAME = "Plan Name";
    public static final String MANUAL_PLAN = "Manual Planing";
    public static final String USE_WEIGHTS = "Use Weights";
    public static final String ENABLE_MONTECARLO = "Enable Monte-Carlo";
    public static final String MONTECARLO_SHUFFLES = "Monte-Carlo Shuffles";

    // should be used just for updating Planner configuration
    public static final String PLAN = "Plan Template";

    public static final String PRIMARY_CANDIDATE_SET = "Primary Candidate List";
    public static final String FILLER_CANDIDATE_SET = "Filler Candidate List";
    public static final String ORIENT = "Orient";
    public static final String SLITLET = "Slitlet";
    public static final String SLITLET_PATTERN = "Slitlet Centers";
    public static final String STRATEGY = "Strategy";
    public static final String SWEET_SPOT_SIZE = "Minimum shutter throughput";
    public static final String TIME_LIMIT = "Search Time Limit (sec)";
    public static final String CONFIGURATION_SCRIPT = "Configuration script";
    public static final String ALLOW_CONTAMINATION = "Allow contamination";
    public static final String SHOULD_NOD = "Nod in slitlet";
    public static final String NUMBER_OF_BEST_POINTINGS = "Number of best pointings";
    public static final String NUMBER_OF_CONFIGS = "Number of configurations";
    /**
     * DITHER_TYPE accepts exactly the three strings below; isFixedDither and isFlexibleDither
     * compare against them with equals.
     */
    public static final String DITHER_TYPE = "Dither Type";
    public static final String FIXED_DITHER = "Fixed Dither";
    public static final String FLEXIBLE_DITHER = "Flexible Dither";
    public static final String DITHER_NONE = "No Dither";
    public static final String SEARCH_STEP_SIZE = "Search Step Size";
    /**
     * Theta is stored with the orient in each OrientRange; when it is unset, getOrientRanges uses
     * 90 degrees.
     */
    public static final String THETA = "True angle to target";

    static {
        // Register the form buider
        FormFactory.registerFormBuilder(MsaSimplePlanner.class, new MsaSimplePlannerFormBuilder());
    }

    /**
     * Stays null if loading the image throws, so getIcon can return null.
     */
    public static ImageIcon ICON = null;
    static {
        try {
            // Any exception while building the icon, including a missing resource, is swallowed so
            // that loading the class does not fail.
            ICON = new ImageIcon(MsaSimplePlanner.class.getResource("/resources/images/JwstObservationIcon.gif"));
        } catch (Exception ex) {
            // ignore
        }
    }
    // Children
    public final AbstractTinaDocumentElement fSlitletPatternContainer = new SlitletPatternContainterTde();

    // Fields
    private final CosiAngleField fOrient;
    /**
     * Optional, unlike fOrient; setDefaults starts it at 90 degrees.
     */
    private final CosiAngleField fTheta;
    private final CosiTinaField<MSA_SLITLET> fSlitlet;
    private final CosiTinaField<SWEETSPOT_THROUGHPUT> fSweetSpot;
    private final CosiTinaField<String> fDitherType;
    /**
     * Derived value only: it is not registered as a property, it is written by
     * constraintUpdateNumberOfPointings and it is reported in the plan description.
     */
    private final CosiObject<Integer> fNumberOfPointings;
    private final CosiTinaField<Double> fTimeLimit;
    private final CosiTinaField<Double> fSearchStepSize;
    private final CosiBooleanField fShouldNod;

    private final CosiTinaField<Integer> fBestPointings;
    private final CosiTinaField<Integer> fNumberOfConfigurations;
    private final CosiBooleanField fManualPlan;
    private final CosiBooleanField fAllowContamination;
    private final CosiBooleanField fUseWeights;
    private final CosiBooleanField fEnableMonteCarlo;
    private final CosiTinaField<Integer> fMonteCarloShuffles;
    private final AutoConstrainedSelection<MsaStrategyType> fStrategy;
    /**
     * Supplies the legal values of fPlanSelection, namely the plans found under the parent's
     * prototypes.
     */
    private final PlanCalculator fPlanCalculator;
    /**
     * Selecting a plan here makes constraintPlanConfiguration overwrite the other fields from that
     * plan's rule.
     */
    private final AutoConstrainedSelection<Plan> fPlanSelection;
    /**
     * Legal values for both candidate selections come from the PlannerCandidateSet children of
     * fCatalogs.
     */
    private final AutoConstrainedSelection<PlannerCandidateSet> fPrimaryCandidateSet;
    private final AutoConstrainedSelection<PlannerCandidateSet> fFillerCandidateSet;
    private final TinaCosiStringField fPlanName;
    private final TinaCosiStringField fConfigurationScript;

    // Catalogs that primary and filler candidate provided by
    private final TinaDocumentElement fCatalogs;

    /**
     * Both creation actions are exposed through fActions; the second one feeds
     * fCustomPointingsContainer.
     */
    public final CreationAction<MsaConstraintTde> fMsaConstraintCreationAction;
    public final CreationAction<MsaCustomPointingConfiguration> fCustomTdeCreationAction;

    /**
     * Holds the last plan built by constructPlanFromInteractivePlanner or passed to
     * setInteractivePlan; it is not a registered property.
     */
    private final CosiObject<Plan> fInteractivePlan;

    /**
     * Holds the MsaCustomPointingConfiguration children that constructPlanFromInteractivePlanner
     * turns into configurations.
     */
    private final IncludedElementContainer fCustomPointingsContainer;

    /**
     * Starts false and is recomputed by cosiHasPrism from the grating of each exposure spec.
     */
    final CosiBoolean fHasPrism;

    /**
     * fCatalogs is assigned before the candidate-set selections are built, so it is set whenever
     * their calculators read it.
     */
    public MsaSimplePlanner(TinaDocumentElement catalogs) {
        add(fSlitletPatternContainer, true);
        // The slitlet-pattern container holds MsaShutterOffsetTde children, one per dither offset,
        // in pattern order.
        fSlitletPatternContainer.setEmbedded(true);

        fOrient = new CosiAngleField(this, ORIENT, true, null, null, AngleUnits.DEGREES);
        fTheta = new CosiAngleField(this, THETA, false, null, null, AngleUnits.DEGREES);
        // The UID of each slitlet is its planner string, the same text that createPlanRules parses
        // with getShutterOffsets to get the slitlet shape.
        fSlitlet = CosiConstrainedSelection.builder(this, SLITLET, true)
                .setLegalValues(ImmutableList.of(
                        MSA_SLITLET.FIVE_SHUTTER_GAPPED,
                        MSA_SLITLET.THREE_SHUTTER,
                        MSA_SLITLET.TWO_SHUTTER,
                        MSA_SLITLET.ONE_SHUTTER))
                .setInitialValue(MSA_SLITLET.THREE_SHUTTER)
                .setUIdGenerator(new UIdGenerator<MSA_SLITLET>() {
                    public @Override
                    String generateUID(MSA_SLITLET aSlitlet) {
                        return aSlitlet.getPlannerString();
                    }
                })
                .build();
        // A throughput serializes as its margin, e.g. PERCENT_50 becomes "0.04", not as its
        // percent label.
        fSweetSpot = CosiConstrainedSelection.builder(this, SWEET_SPOT_SIZE, true)
                .setLegalValues(ImmutableList.of(
                        SWEETSPOT_THROUGHPUT.PERCENT_0,
                        SWEETSPOT_THROUGHPUT.PERCENT_25,
                        SWEETSPOT_THROUGHPUT.PERCENT_50,
                        SWEETSPOT_THROUGHPUT.PERCENT_75,
                        SWEETSPOT_THROUGHPUT.PERCENT_90))
                .setInitialValue(SWEETSPOT_THROUGHPUT.PERCENT_0)
                .setUIdGenerator(new UIdGenerator<SWEETSPOT_THROUGHPUT>() {
                    public @Override
                    String generateUID(SWEETSPOT_THROUGHPUT aThroughput) {
                        return String.valueOf(aThroughput.getMargin());
                    }
                }).build();

        // Starts at FIXED_DITHER, so constraintUpdateStrategy picks FIELD_ASSESSMENT until the
        // user switches to flexible dithering.
        fDitherType = CosiConstrainedSelection.builder(this, DITHER_TYPE, true).setLegalValues(ImmutableList.of(DITHER_NONE, FIXED_DITHER, FLEXIBLE_DITHER))
                .setInitialValue(FIXED_DITHER).build();

        fNumberOfPointings = new CosiObject<>();

        // Optional and limited to 0 to 1000 seconds; createPlanRules copies it into the
        // termination rule.
        fTimeLimit = new CosiConstrainedDouble(this, TIME_LIMIT, false, 0., 1000.);
        // Required and bounded below by 0; constraintUpdateNumberOfPointings divides the search
        // extent by this step.
        fSearchStepSize = new CosiConstrainedDouble(this, SEARCH_STEP_SIZE, true, 0., null);
        fShouldNod = new CosiBooleanField(this, SHOULD_NOD, false);
        // At least 1; setDefaults starts it at 5.
        fBestPointings = new CosiConstrainedInt(this, NUMBER_OF_BEST_POINTINGS, true, 1, null);
        // Optional; when it is unset, the plan description reports the number of configurations as
        // not restricted.
        fNumberOfConfigurations = new CosiConstrainedInt(this, NUMBER_OF_CONFIGS, false, 1, null);
        fManualPlan = new CosiBooleanField(this, MANUAL_PLAN, false);
        fAllowContamination = new CosiBooleanField(this, ALLOW_CONTAMINATION, false);
        fUseWeights = new CosiBooleanField(this, USE_WEIGHTS, false);
        fEnableMonteCarlo = new CosiBooleanField(this, ENABLE_MONTECARLO, false);
        // Limited to 1 to 100 shuffles; the value is passed to the strategy through the generated
        // configuration script.
        fMonteCarloShuffles = new CosiConstrainedInt(this, MONTECARLO_SHUFFLES, false, 1, 100);
        // Every MsaStrategyType is legal here, but constraintUpdateStrategy sets the value from
        // the dither type.
        fStrategy = CosiConstrainedSelection.builder(this, STRATEGY, true).buildAuto(new Calculator<Collection<? extends MsaStrategyType>>() {
            @Override
            public Collection<? extends MsaStrategyType> calculate() {
                return Arrays.asList(MsaStrategyType.values());
            }
        });
        fPlanCalculator = new PlanCalculator();
        fPlanName = new TinaCosiStringField(this, PLAN_NAME, true);
        fConfigurationScript = new TinaCosiStringField(this, CONFIGURATION_SCRIPT, false);
        fMsaConstraintCreationAction = new MsaConstraintCreationAction(this);
        fCustomTdeCreationAction = new MsaCustomPointingConfiguration.MsaCustomPointingConfigurationCreationAction(this);
        fInteractivePlan = new CosiObject<>();
        // The container's factory is the custom-pointing creation action, so new children are
        // MsaCustomPointingConfiguration instances.
        fCustomPointingsContainer = new IncludedElementContainer("Pointings and Configurations", fCustomTdeCreationAction);
        add(fCustomPointingsContainer, true);
        fHasPrism = new CosiBoolean(false);

        // Candidate lists are taken from the catalogs element
        fCatalogs = Preconditions.checkNotNull(catalogs);
        // The primary list is required and the filler list is optional; createPlanRules adds a
        // filler rule only when one is chosen.
        fPrimaryCandidateSet
                = CosiConstrainedSelection.builder(this, PRIMARY_CANDIDATE_SET, true).buildAuto(new PlannerCandidateSetCalculator());
        fFillerCandidateSet
                = CosiConstrainedSelection.builder(this, FILLER_CANDIDATE_SET, false).buildAuto(new PlannerCandidateSetCalculator());

        // Optional: with no plan chosen, constraintPlanConfiguration leaves the fields alone.
        fPlanSelection = CosiConstrainedSelection.builder(this, PLAN, false).buildAuto(fPlanCalculator);

        // The defaults are set before the fields are registered as properties.
        setDefaults();

        // fStrategy and fNumberOfPointings are not registered; both are derived by constraints.
        addProperty(fManualPlan);
        addProperty(fAllowContamination);
        addProperty(fUseWeights);
        addProperty(fEnableMonteCarlo);
        addProperty(fMonteCarloShuffles);
        addProperty(fOrient);
        addProperty(fTheta);
        addProperty(fSlitlet);
        addProperty(fSweetSpot);
        addProperty(fTimeLimit);
        addProperty(fPlanName);
        addProperty(fConfigurationScript);
        addProperty(fPlanSelection);
        addProperty(fPrimaryCandidateSet);
        addProperty(fFillerCandidateSet);
        addProperty(fShouldNod);
        addProperty(fBestPointings);
        addProperty(fNumberOfConfigurations);
        addProperty(fDitherType);
        addProperty(fSearchStepSize);
        // The planner is embedded in its parent, as are the pattern and pointing containers.
        setEmbedded(true);

        // The creation actions offered for this element are new constraints and new custom
        // pointings.
        fActions = CreationAction.listOf(fMsaConstraintCreationAction, fCustomTdeCreationAction);

        // Called last, once every field and child container exists.
        Cosi.completeInitialization(this, MsaSimplePlanner.class);
    }

    public IncludedElementContainer getCustomPointingsContainer() {
        return fCustomPointingsContainer;
    }

    public String getAllowContaminationAsSerializationString() {
        return fAllowContamination.getValueAsSerializationString();
    }

    public void setAllowContaminationFromSerializationString(String value) {
        fAllowContamination.setValueFromSerializationString(value);
    }

    public String getManualPlanAsSerializationString() {
        return fManualPlan.getValueAsSerializationString();
    }

    public void setManualPlanFromSerializationString(String value) {
        fManualPlan.setValueFromSerializationString(value);
    }

    /**
     * Indicates whether the plan is set up manually instead of by the search
     * heuristics
     *
     * @return true if the MSA plan is set up manually
     */
    public boolean isManual() {
        // An unset manual flag counts as false.
        return fManualPlan.get() == null ? false : fManualPlan.get();
    }

    /**
     * Indicates that planner uses NIRSpec PRISM...
     *
     * @return true if MSA planner plans slitlet configuration for NIRSpec PRISM
     * exposures
     */
    public boolean hasPrism() {
        // Reflects the last cosiHasPrism run: true when any exposure spec uses the PRISM grating.
        return fHasPrism.get();
    }

    public boolean isAllowContamination() {
        // An unset flag counts as false; createPlanRules also forces contamination on for
        // all-PRISM exposures.
        return fAllowContamination.get() == null ? false : fAllowContamination.get();
    }

    public String getUseWeightsAsSerializationString() {
        return fUseWeights.getValueAsSerializationString();
    }

    public void setUseWeightsFromSerializationString(String value) {
        fUseWeights.setValueFromSerializationString(value);
    }

    public boolean getEnableMonteCarlo() {
        return fEnableMonteCarlo.get() == null ? false : fEnableMonteCarlo.get();
    }

    public String getEnableMonteCarloAsSerializationString() {
        return fEnableMonteCarlo.getValueAsSerializationString();
    }

    public void setEnableMonteCarloSerializationString(String value) {
        fEnableMonteCarlo.setValueFromSerializationString(value);
    }

    public int getMonteCarloShuffles() {
        // An unset shuffle count reads as 0, which is below the field's legal minimum of 1.
        return fMonteCarloShuffles.get() == null ? 0 : fMonteCarloShuffles.get();
    }

    public String getMonteCarloShufflesAsSerializationString() {
        return fMonteCarloShuffles.getValueAsSerializationString();
    }

    public void setMonteCarloShufflesSerializationString(String value) {
        fMonteCarloShuffles.setValueFromSerializationString(value);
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

    public MSA_SLITLET getSlitlet() {
        return fSlitlet.get();
    }

    public SWEETSPOT_THROUGHPUT getSweetSpotThroughput() {
        return fSweetSpot.get();
    }

    /**
     * Package-private and may return null when nodding was never set.
     */
    Boolean getNod() {
        return fShouldNod.get();
    }

    public String getSlitletPatternAsSerializationString() {
        // Serializes the pattern container's offsets into the "[d1,d2],[s1,s2]" form that
        // getShutterOffsets(String) parses back.
        return getShutterOffsets(getPattern());
    }

    public String getSweetSpotAsSerializationString() {
        return fSweetSpot.getValueAsSerializationString();
    }

    public String getTimeLimitAsSerializationString() {
        return fTimeLimit.getValueAsSerializationString();
    }

    public String getGratingFilterAsSerializationString() {
        // Joins one value per exposure spec with commas in container order, e.g. two specs give
        // "a,b" and no specs give an empty string; the matching setter splits the result by
        // position.
        StringBuilder res = new StringBuilder();
        String separator = "";
        for (NirSpecScienceExposureSpec aESpec : getExposureSpecs()) {
            res.append(separator).append(aESpec.getGratingFilterAsString());
            separator = ",";
        }
        return res.toString();
    }

    public String getPatternAsSerializationString() {
        StringBuilder res = new StringBuilder();
        String separator = "";
        for (NirSpecScienceExposureSpec aESpec : getExposureSpecs()) {
            res.append(separator).append(aESpec.getReadoutPatternAsString());
            separator = ",";
        }
        return res.toString();
    }

    public String getNgroupAsSerializationString() {
        StringBuilder res = new StringBuilder();
        String separator = "";
        for (NirSpecScienceExposureSpec aESpec : getExposureSpecs()) {
            res.append(separator).append(aESpec.getNumberOfGroupsAsString());
            separator = ",";
        }
        return res.toString();
    }

    public String getNintAsSerializationString() {
        StringBuilder res = new StringBuilder();
        String separator = "";
        for (NirSpecScienceExposureSpec aESpec : getExposureSpecs()) {
            res.append(separator).append(aESpec.getNumberOfIntegrationsAsString());
            separator = ",";
        }
        return res.toString();
    }

    public PlannerCandidateSet getPrimaryCandidateSet() {
        return fPrimaryCandidateSet.get();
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

    public void setPlanConfigurationScriptFromSerializationString(String value) {
        fConfigurationScript.setValueFromSerializationString(value);
    }

    public void setPlanNameFromSerializationString(String value) {
        fPlanName.setValueFromSerializationString(value);
    }

    public void setOrientFromSerializationString(String value) {
        fOrient.setValueFromSerializationString(value);
    }

    public void setThetaFromSerializationString(String value) {
        fTheta.setValueFromSerializationString(value);
    }

    public void setSlitletFromSerializationString(String value) {
        fSlitlet.setValueFromSerializationString(value);
    }

    public void setSlitletPatternFromSerializationString(String value) {
        // The pattern is rebuilt from scratch: "[],[]" leaves the container empty, and null yields
        // a single zero offset.
        fSlitletPatternContainer.removeAll();
        for (MsaShutterOffset offset : getShutterOffsets(value)) {
            fSlitletPatternContainer.add(new MsaShutterOffsetTde(offset), true);
        }
    }

    public void setSweetSpotFromSerializationString(String value) {
        fSweetSpot.setValueFromSerializationString(value);
    }

    public void setTimeLimitSpotFromSerializationString(String value) {
        fTimeLimit.setValueFromSerializationString(value);
    }

    public void setGratingFilterFromSerializationString(String value) {
        // The i-th comma-separated value goes to the i-th exposure spec, and specs are created as
        // needed; specs beyond the last value are left unchanged.
        String[] strings = value.split(",");
        for (int i = 0; i < strings.length; i++) {
            String aString = strings[i];
            NirSpecScienceExposureSpec aESpec = ensureExposureSpec(i);
            aESpec.setGratingFilter(aString);
        }
    }

    public void setPatternFromSerializationString(String value) {
        String[] strings = value.split(",");
        for (int i = 0; i < strings.length; i++) {
            String aString = strings[i];
            NirSpecScienceExposureSpec aESpec = ensureExposureSpec(i);
            aESpec.setReadoutPattern(aString);
        }
    }

    public void setNgroupFromSerializationString(String value) {
        String[] strings = value.split(",");
        for (int i = 0; i < strings.length; i++) {
            String aString = strings[i];
            NirSpecScienceExposureSpec aESpec = ensureExposureSpec(i);
            aESpec.setNumberOfGroupsFromString(aString);
        }
    }

    public void setNintFromSerializationString(String value) {
        String[] strings = value.split(",");
        for (int i = 0; i < strings.length; i++) {
            String aString = strings[i];
            NirSpecScienceExposureSpec aESpec = ensureExposureSpec(i);
            aESpec.setNumberOfIntegrationsFromString(aString);
        }
    }

    public void setPrimaryCandidateSetFromSerializationString(String value) {
        fPrimaryCandidateSet.setValueFromSerializationString(value);
    }

    public void setFillerFromSerializationString(String value) {
        fFillerCandidateSet.setValueFromSerializationString(value);
    }

    public void setShouldNodeFromSerializationString(String value) {
        fShouldNod.setValueFromSerializationString(value);
    }

    public void setBestPointingsFromSerializationString(String value) {
        fBestPointings.setValueFromSerializationString(value);
    }

    public void setNumberOfConfigurationsFromSerializationString(String value) {
        fNumberOfConfigurations.setValueFromSerializationString(value);
    }

    public void setDitherTypeFromSerializationString(String value) {
        fDitherType.setValueFromSerializationString(value);
    }

    public void setSearchStepSizeFromSerializationString(String value) {
        fSearchStepSize.setValueFromSerializationString(value);
    }

    public Integer getNumberOfPointings() {
        // Null until constraintUpdateNumberOfPointings has run with both a primary candidate set
        // and a step size.
        return fNumberOfPointings.get();
    }

    @Override
    public MsaObservationFolder getParent() {
        // The parent must be an MsaObservationFolder; any other parent makes this cast throw
        // ClassCastException.
        return (MsaObservationFolder) super.getParent();
    }

    public IncludedElementContainer getExposureContainer() {
        // Exposure specs live in the parent folder's container, so this and every setup accessor
        // need a parent.
        return getParent().getExposureContainer();
    }

    public List<NirSpecScienceExposureSpec> getExposureSpecs() {
        return getExposureContainer().getChildren(NirSpecScienceExposureSpec.class);
    }

    /**
     * Returns the spec at the index, or creates one with the container's factory and appends it.
     * Callers walk indices upward from 0, so with one existing spec, the value "a,b,c" creates the
     * second spec at index 1 and the third at index 2.
     */
    private NirSpecScienceExposureSpec ensureExposureSpec(int index) {
        List<NirSpecScienceExposureSpec> exposureSpecs = getExposureSpecs();
        final NirSpecScienceExposureSpec result;
        if (exposureSpecs.size() <= index) {
            result = (NirSpecScienceExposureSpec) getExposureContainer().getFactory().makeInstance();
            getExposureContainer().add(result, true);
        } else {
            result = exposureSpecs.get(index);
        }
        return result;
    }

    public boolean isFixedDither() {
        // An unset dither type is neither fixed nor flexible, so createPlanRules then adds neither
        // a pattern nor constraints.
        return FIXED_DITHER.equals(fDitherType.get());
    }

    public boolean isFlexibleDither() {
        return FLEXIBLE_DITHER.equals(fDitherType.get());
    }

    public void setPlan(Plan aPlan) {
        // constraintPlanConfiguration reads this selection and copies the chosen plan's settings
        // into the other fields.
        fPlanSelection.set(aPlan);
    }

    private void setDefaults() {
        fSlitlet.set(MSA_SLITLET.THREE_SHUTTER);
        // "[],[]" empties the pattern, so a fixed dither starts with only the zero offset that
        // createPlanRules prepends.
        setSlitletPatternFromSerializationString("[],[]");
        fOrient.set(new Angle(0, AngleUnits.DEGREES));
        fSweetSpot.set(SWEETSPOT_THROUGHPUT.PERCENT_0);
        // FIELD_ASSESSMENT matches the initial FIXED_DITHER and the rule applied by
        // constraintUpdateStrategy.
        fStrategy.set(MsaStrategyType.FIELD_ASSESSMENT);
        fConfigurationScript.set(null);
        fBestPointings.set(5);
        fPlanName.set("Some Plan");
        fMonteCarloShuffles.set(5);
        // A step of 30 feeds both the pointing-count estimate and the "strategy.searchStepSize"
        // line of the configuration script.
        fSearchStepSize.set(30.0);
        fTheta.set(Angle.degrees(90));
    }

    @Override
    public String toString() {
        return getTypeName();
    }

    public Icon getIcon() {
        return ICON;
    }

    @Override
    public MsaSourceContext getSourceContext() {
        // The source context comes from the parent folder's plans element, not from the planner.
        return getParent().getPlans().getSourceContext();
    }

    public Plan getInteractivePlan() {
        return fInteractivePlan.get();
    }

    public void setInteractivePlan(Plan aPlan) {
        fInteractivePlan.set(aPlan);
    }

    public String getTypeName() {
        return BEAN_NAME;
    }

    public Element getDomElement() {
        // This element does not produce its own DOM element; calling this always throws.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Retrieves the constraints held by this planner
     *
     * @return list of constraints contained by planner
     */
    public List<MsaConstraint> getConstraints() {
        return getConstraints(this);
    }

    /**
     * Retrieves the constraints held as children of the given element
     *
     * @param aPlannerContainer element holding the constraints
     * @return list of constraints contained by the element
     */
    public static List<MsaConstraint> getConstraints(TinaDocumentElement aPlannerContainer) {
        ImmutableList.Builder<MsaConstraint> constraints = ImmutableList.builder();
        for (MsaConstraintTde dde : aPlannerContainer.getChildren(MsaConstraintTde.class)) {
            constraints.add(dde.getBean());
        }
        return constraints.build();
    }

    /**
     * Helper to generate orient ranges
     */
    private Set<OrientRange> getOrientRanges() {
        // Builds a single range whose min and max are both the current orient in arcseconds, e.g.
        // orient 0 and unset theta give min 0, max 0 and theta 324000 arcsec (90 degrees).
        double theta = fTheta.isSpecified() ? fTheta.getValue().inArcsecs() : Angle.degrees(90).inArcsecs();
        return ImmutableSet.of(
                new OrientRange(fOrient.getValue().inArcsecs(), fOrient.getValue().inArcsecs(), theta)
        );
    }

    public Angle getOrient() {
        return fOrient.get();
    }

    public Angle getTheta() {
        return fTheta.get();
    }

    /**
     * Construct setups from exposure specs
     */
    private static Set<Setup> createSetups(Collection<NirSpecScienceExposureSpec> aExposureSpecs) {
        Set<Setup> setups = new LinkedHashSet<>();
        for (NirSpecScienceExposureSpec anExposureSpec : aExposureSpecs) {
            Setup setup = new Setup(
                    anExposureSpec.getGratingFilter(),
                    anExposureSpec.getReadoutPattern(),
                    anExposureSpec.getNumberOfGroups(),
                    anExposureSpec.getNumberOfIntegrations()
            );
            setup.name = BEAN_NAME;
            setup.exposure = anExposureSpec;
            setups.add(setup);
        }
        return setups;
    }

    @SuppressWarnings("unchecked")
    public Collection<PlanRule> createPlanRules() {

        // May be null, in which case the primary rule gets an empty candidate-set collection.
        PlannerCandidateSet primaryCandidateSet = fPrimaryCandidateSet.getValue();

        // Generate rule chain
        final PlanRule planRule = new PlanRule();
        final PlanGroup planGroup = new PlanGroup();
        planGroup.name = getTypeName();
        // The strategy is whatever constraintUpdateStrategy last derived from the dither type.
        planRule.strategy = fStrategy.getValue();
        planRule.orientRanges = getOrientRanges();
        Set<PlanGroup> groups = new LinkedHashSet<>();
        groups.add(planGroup);
        planRule.groups = groups;

        // Generate primary catalog rules
        Set<TargetSetRule> primaries = new LinkedHashSet<>();
        TargetSetRule primary = new TargetSetRule();
        primaries.add(primary);

        // with candidates
        Set<PlannerCandidateSet> candidateSets = new LinkedHashSet<>();
        if (primaryCandidateSet != null) {
            candidateSets.add(primaryCandidateSet);
        }
        // E.g. "Simple Planner Primary"; the observation rule reuses this name.
        primary.name = getTypeName() + " Primary";
        primary.candidateSets = candidateSets;
        planGroup.primaries = primaries;

        // with setup: but the same setup as filler
        Set<Setup> setups = createSetups(getExposureContainer().getChildren(NirSpecScienceExposureSpec.class));
        // This same set instance is also given to the filler rule, so primary and filler share
        // setups.
        primary.setups = setups;

        // ... observations
        primary.observationRule = new ObservationRule();
        primary.observationRule.name = primary.name;
        primary.observationRule.shouldNod = fShouldNod.get();

        // True only when at least one spec is PRISM and all specs agree on PRISM, which means
        // every spec is PRISM; [PRISM, G140M] gives false.
        boolean hasPrismExposure = hasPrism() && hasConsistentExposures(getExposureSpecs());
        // Contamination is allowed when the user asks for it or the exposures are all PRISM; the
        // description notes the PRISM case.
        primary.observationRule.allowContamination = fAllowContamination.get() || hasPrismExposure;

        // ... and with contamination drivers that are in acceptable contamination zone
        ContaminationRule contaminationRule = new ContaminationRule();
        contaminationRule.spoilers = ((MsaCatalogProvider) fPrimaryCandidateSet.getValue()).getCatalog();
        contaminationRule.brighterThanSpoilerInShutter = 0.;

        // ... sweet spot tolerance
        if (fSweetSpot.getValue() != null) {
            // E.g. PERCENT_75 gives a tolerance of 0.060; an unset throughput leaves the rule's
            // own default in place.
            primary.observationRule.sweetSpotTolerance = fSweetSpot.getValue().getMargin();
        }

        // ... slitlet shape
        primary.observationRule.slitlet = getShutterOffsets(fSlitlet.get().getPlannerString());

        // .. Dither type config
        if (isFixedDither()) {
            // The zero offset is always first, followed by the container offsets: a container
            // holding (1,0) yields [(0,0),(1,0)]. constraintPlanConfiguration strips that leading
            // zero again.
            primary.observationRule.slitletPattern = ImmutableList.<MsaShutterOffset>builder().add(MsaShutterOffset.ZERO).addAll(getPattern()).build();
        } else if (isFlexibleDither()) {
            // Flexible dithering passes the constraint children instead of a slitlet pattern.
            primary.observationRule.constraints = getConstraints(this);
        }

        PlannerCandidateSet fillerCandidateSet = fFillerCandidateSet.getValue();
        // Without a filler selection, planGroup.fillers is never assigned here.
        if (fillerCandidateSet != null) {
            Set<PlannerCandidateSet> fillers = new LinkedHashSet<>();
            fillers.add(fillerCandidateSet);

            TargetSetRule filler = new TargetSetRule();
            Set<TargetSetRule> fillerGroups = new LinkedHashSet<>();
            fillerGroups.add(filler);
            filler.name = getTypeName() + " Filler";
            filler.candidateSets = fillers;

            // ... with the same setup as primary
            filler.setups = setups;
            planGroup.fillers = fillerGroups;

            // ... observations
            filler.observationRule = new ObservationRule();
            filler.observationRule.name = filler.name;
            // The filler copies slitlet, sweet-spot tolerance and contamination from the primary,
            // but gets no slitlet pattern, constraints or nod setting.
            filler.observationRule.slitlet = primary.observationRule.slitlet;
            filler.observationRule.sweetSpotTolerance = primary.observationRule.sweetSpotTolerance;
            filler.observationRule.allowContamination = primary.observationRule.allowContamination;
        }

        // Termination rule
        TerminationRule terminationRule = new TerminationRule();
        // May be null, as may the configuration limit below, since both fields are optional.
        terminationRule.maxSecondsToFindSolution = fTimeLimit.getValue();
        terminationRule.maxNumberOfConfigurations = fNumberOfConfigurations.get();
        // RANDOM searches run 5 iterations and the other two named strategies 0; any other
        // strategy leaves the rule's iteration count unassigned.
        switch (fStrategy.getValue()) {
            case RANDOM:
                terminationRule.maxNumberOfIterations = 5;
                break;
            case FIELD_ASSESSMENT:
                terminationRule.maxNumberOfIterations = 0;
                break;
            case CONSTRAINT_HEATMAP:
                terminationRule.maxNumberOfIterations = 0;
                break;
            default:
                break;
        }

        planRule.terminationRules = new LinkedHashSet<>();
        planRule.terminationRules.add(terminationRule);

        // Additional properties: name, description, configuration script
        planRule.name = fPlanName.getValue();
        // Generated lines come first and the user's script is appended last. Step 30.0 formats as
        // "strategy.searchStepSize=30.0000;", and 5 shuffles as
        // "strategy.numberOfMonteCarloShuffles=5;". Any line whose field is unset is omitted.
        planRule.setConfigurationScript(
                (fSearchStepSize.get() != null ? String.format("strategy.searchStepSize=%.6g;\n", fSearchStepSize.get()) : "")
                + (fUseWeights.get() != null ? String.format("strategy.useWeights=%b;\n", fUseWeights.get()) : "")
                + (fEnableMonteCarlo.get() != null ? String.format("strategy.enableMonteCarlo=%b;\n", fEnableMonteCarlo.get()) : "")
                + (fMonteCarloShuffles.get() != null ? String.format("strategy.numberOfMonteCarloShuffles=%d;\n", fMonteCarloShuffles.get()) : "")
                + (fConfigurationScript.get() != null ? fConfigurationScript.get() : "")
        );
        // A human-readable summary with one "name: value" line per setting. Unset optional values
        // print as None, false or 0, and the exposure setups come from
        // getExposureSetupDescription.
        planRule.description
                = fPrimaryCandidateSet.getName() + ": " + fPrimaryCandidateSet.get() + "\n"
                + fFillerCandidateSet.getName() + ": " + ((fFillerCandidateSet.get() == null) ? "None" : fFillerCandidateSet.get()) + "\n"
                + fUseWeights.getName() + ": " + ((fUseWeights.get() == null) ? "false" : fUseWeights.get()) + "\n"
                + fEnableMonteCarlo.getName() + ": " + ((fEnableMonteCarlo.get() == null) ? "false" : fEnableMonteCarlo.get()) + "\n"
                + fMonteCarloShuffles.getName() + ": " + ((fMonteCarloShuffles.get() == null) ? "0" : fMonteCarloShuffles.get()) + "\n"
                + fOrient.getName() + ": " + fOrient.getValue() + "\n"
                + fTheta.getName() + ": " + fTheta.getValue() + "\n"
                + fSlitlet.getName() + ": " + fSlitlet.get() + ", Minimum Throughtput Allowed: " + fSweetSpot.get() + "\n"
                + fShouldNod.getName() + ": " + (fShouldNod.get() ? "yes" : "no") + "\n"
                + fDitherType.getName() + ": " + fDitherType.get() + "\n"
                + (isFixedDither() ? "Pattern: " + primary.observationRule.getSlitletPatternDescription() + "\n"
                        : (isFlexibleDither() ? "Constraints: " + primary.observationRule.getConstraintsDescription() + "\n"
                                : ""))
                + getExposureSetupDescription()
                + fNumberOfConfigurations.getName() + ": " + (fNumberOfConfigurations.get() == null ? " not restricted" : fNumberOfConfigurations.get()) + "\n"
                + fSearchStepSize.getName() + ": " + fSearchStepSize.get() + ", pointings to test: " + fNumberOfPointings.get() + "\n"
                + fPlanName.getName() + ": " + fPlanName.get() + "\n"
                + fAllowContamination.getName() + ": " + fAllowContamination.get() + (hasPrismExposure ? " due to PRISM mode" : "") + "\n"
                ;

        // Always a single-element list holding the rule built above.
        return ImmutableList.of(planRule);
    }

    /**
     * Creates an exposure at the custom pointing's coordinates with the planner's orient and theta
     * and appends it to the configuration. It then computes the targets that the pointing's MSA
     * configuration captures, and the metadata for them, from the pointing's candidate catalog.
     */
    private Exposure addExposure(Configuration aConfiguration, MsaCustomPointingConfiguration aCustomPointing, Setup aSetup) {
        Exposure exposure = new Exposure(aSetup, new PointingAndOrient(MsaCoords.fromCoords(aCustomPointing.getCoords()), getOrient(), getTheta()));
        exposure.candidates = ImmutableSet.of(aCustomPointing.fCandidates.get());
        aConfiguration.exposures.add(exposure);
        // Need to contain targets calculated for the new configuration
        Set<Target> targets = MsaSearchEngine.calculateTargetSet(aCustomPointing.fCandidates.get().getCatalog().getCandidates(), exposure.pointing, aCustomPointing.getConfiguration());
        exposure.setTargetSet(targets);
        exposure.metaData = MsaSearchEngine.calculateMetaData(aCustomPointing.getConfiguration(), targets, exposure.pointing);
        return exposure;
    }

    /**
     * Names the configuration after the custom pointing, takes the pointing's MSA configuration
     * and seeds it with its first exposure.
     */
    private Configuration createConfiguration(MsaCustomPointingConfiguration aCustomPointing, Setup aSetup) {
        Configuration configuration = new Configuration();
        configuration.name = aCustomPointing.getName();
        configuration.exposures = new LinkedHashSet<>();
        configuration.config = aCustomPointing.getConfiguration();
        addExposure(configuration, aCustomPointing, aSetup);
        return configuration;
    }

    /**
     * Loops over every setup and then over every custom pointing. Pointings that share an MSA
     * configuration share one Configuration, which gains one exposure per visit. With 2 setups and
     * pointings A and B on the same configuration, the result is one Configuration with 4
     * exposures. The plan is also stored as the interactive plan.
     */
    public Plan constructPlanFromInteractivePlanner() {
        Plan plan = new Plan();
        plan.description = "Manually created plan.";
        plan.catalog = fPrimaryCandidateSet.get();
        plan.name = fPlanName.get();
        plan.stats = ImmutableSet.of();

        // Keyed by each custom pointing's MSA configuration object, so a repeated configuration
        // adds an exposure instead of a new Configuration.
        Map<MsaConfiguration, Configuration> configMap = new HashMap<>();
        ImmutableSet.Builder<Configuration> configs = ImmutableSet.builder();
        Set<Setup> setups = createSetups(getExposureContainer().getChildren(NirSpecScienceExposureSpec.class));
        for (Setup setup : setups) {
            for (MsaCustomPointingConfiguration customPointing : getCustomPointingsContainer().getChildren(MsaCustomPointingConfiguration.class)) {
                if (configMap.containsKey(customPointing.getConfiguration())) {
                    addExposure(configMap.get(customPointing.getConfiguration()), customPointing, setup);
                } else {
                    Configuration configuration = createConfiguration(customPointing, setup);
                    configs.add(configuration);
                    configMap.put(customPointing.getConfiguration(), configuration);
                }
            }
        }
        plan.configs = configs.build();
        fInteractivePlan.set(plan);
        return plan;
    }

    /**
     * Reverses constructPlanFromInteractivePlanner: one custom pointing is added per exposure,
     * using the configuration's name and MSA configuration and the exposure's coordinates.
     */
    public void recreateInteractivePlan(Plan aPlan) {
        removeAll(MsaCustomPointingConfiguration.class);
        for (Configuration configuration : aPlan.configs) {
            for (Exposure exposure : configuration.exposures) {
                MsaCustomPointingConfiguration customPointing = new MsaCustomPointingConfiguration();
                customPointing.fConfig.set(configuration.config);
                customPointing.fName.set(configuration.name);
                // The candidate set of each recreated pointing is the planner's current primary
                // set, not one taken from the plan.
                customPointing.fPointing.set(exposure.pointing.pointing.getCoords());
                ((AutoConstrainedSelection) customPointing.fCandidates).set(fPrimaryCandidateSet.get());
                getCustomPointingsContainer().add(customPointing, true);
            }
        }
    }

    private String getExposureSetupDescription() {
        // One line per exposure spec: grating/filter, readout pattern, groups, integrations and
        // autocal, separated by commas.
        StringBuilder buf = new StringBuilder();
        for (NirSpecScienceExposureSpec anExposureSpec : getExposureContainer().getChildren(NirSpecScienceExposureSpec.class)) {
            buf.append("Grating/Filter: ")
                    .append(anExposureSpec.getGratingFilterAsString())
                    .append(", ")
                    .append(anExposureSpec.getReadoutPatternAsString()).append(", ")
                    .append(anExposureSpec.getNumberOfGroups()).append(", ")
                    .append(anExposureSpec.getNumberOfIntegrationsAsString()).append(", ")
                    .append(anExposureSpec.getAutocalAsString())
                    .append("\n");
        }
        return buf.toString();
    }

    /**
     * Returns only the container offsets, without the leading zero offset that createPlanRules
     * adds for fixed dithering.
     */
    public List<MsaShutterOffset> getPattern() {
        ImmutableList.Builder<MsaShutterOffset> pattern = ImmutableList.builder();
        for (MsaShutterOffsetTde anOffset : fSlitletPatternContainer.getChildren(MsaShutterOffsetTde.class)) {
            pattern.add(anOffset.getBean());
        }
        return pattern.build();
    }

    /**
     * Parse string representation of slitlet pattern in which shutter offsets
     * are represented by pairs of vectors in square brackets, e.g.
     * [-1,0],[1,1]
     */
    public static List<MsaShutterOffset> getShutterOffsets(String aShutterOffsets) {
        if (aShutterOffsets == null) {
            return ImmutableList.of(MsaShutterOffset.ZERO);
        }
        if (aShutterOffsets.equals("[],[]")) {
            return ImmutableList.of();
        }
        String[] vector = aShutterOffsets.split("\\],\\[");
        if (vector.length != 2) {
            return ImmutableList.of(MsaShutterOffset.ZERO);
        }
        String[] disperion = vector[0].replaceAll("\\[", "").split(",");
        String[] spatial = vector[1].replaceAll("\\]", "").split(",");
        List<MsaShutterOffset> pattern = new LinkedList<>();
        for (int k = 0; k < disperion.length && k < spatial.length; ++k) {
            pattern.add(new MsaShutterOffset(Integer.parseInt(disperion[k]), Integer.parseInt(spatial[k])));
        }
        return pattern;
    }

    /**
     * Inverse of the parser: (-1,1) and (0,1) give "[-1,0],[1,1]", an empty collection gives
     * "[],[]" (which parses back to an empty list) and null gives "[0],[0]".
     */
    public static String getShutterOffsets(Collection<MsaShutterOffset> pattern) {
        if (pattern == null) {
            return "[0],[0]";
        }
        Iterable<Integer> dispersion = Iterables.transform(pattern, new Function<MsaShutterOffset, Integer>() {
            public @Override
            Integer apply(MsaShutterOffset anOffset) {
                return anOffset.getDispersionOffset();
            }
        });
        Iterable<Integer> spatial = Iterables.transform(pattern, new Function<MsaShutterOffset, Integer>() {
            public @Override
            Integer apply(MsaShutterOffset anOffset) {
                return anOffset.getSpatialOffset();
            }
        });
        return "["+Joiner.on(",").join(dispersion)+"],["+Joiner.on(",").join(spatial)+"]";
    }

    /**
     * True when every spec agrees on whether it uses PRISM, including the empty case; [PRISM,
     * PRISM] gives true and [PRISM, G395H] gives false.
     */
    public static boolean hasConsistentExposures(Collection<NirSpecScienceExposureSpec> exposures) {
        Boolean isPrism = null;
        for (NirSpecScienceExposureSpec exposure : exposures) {
            final boolean currentIsPrism = exposure.getGrating() == NirSpecGrating.PRISM;
            if ((isPrism != null) && (currentIsPrism != isPrism)) {
                return false;
            }
            isPrism = currentIsPrism;
        }
        return true;
    }

    /**
     * We need to make sure we include diagnostics from our exposure specs in
     * the document, as they are outside of our parent hierarchy.
     */
    @Override
    public List<Diagnostic> getDiagnosticsIncludingChildren() {
        // Diagnostics from the template observation's exposure container are appended to the
        // planner's own.
        List<Diagnostic> diags = super.getDiagnosticsIncludingChildren();
        diags.addAll(getParent().getTemplateObservation().getExposureContainer().getDiagnosticsIncludingChildren());
        return diags;
    }

    /**
     * Builds a throwaway CONSTRAINT_HEATMAP rule, applies the user's configuration script to it
     * and reads the resulting padding; any failure, including a strategy of another type, yields
     * zero padding.
     */
    private Point2D.Double getPadding() {
        // Padding of a heatmap strategy configured by the configuration script
        PlanRule planRule = new PlanRule();
        planRule.strategy = MsaStrategyType.CONSTRAINT_HEATMAP;
        try {
            ConstraintHeatMapStrategy heatMapStrategy = (ConstraintHeatMapStrategy) MsaSearchEngine.createStrategyAndApplyConfigurationScript(planRule, fConfigurationScript.get(), "Plan");
            return heatMapStrategy.getPadding();
        } catch (Exception ex) {
            // fall back to no padding
        }
        return new Point2D.Double(0, 0);
    }

    /**
     * Estimates the grid of pointings the search will test over the padded candidate extent. With
     * an x span of 100, a y span of 50 and step 30, it counts ceil(3.33)+1 = 5 columns and
     * ceil(1.67)+1 = 3 rows, for 15 pointings. Without a primary set or a step, the previous count
     * is kept.
     */
    @CosiConstraint
    private void constraintUpdateNumberOfPointings() {
        // Calculate based on extents which depend on padding...
        Double step = fSearchStepSize.get();
        final PlannerCandidateSet candidates = fPrimaryCandidateSet.get();
        Point2D.Double padding = getPadding();
        if (candidates != null && step != null) {
            HeatMapExtent extent = HeatMapExtent.calculateExtent(candidates.getCandidates(), getOrientRanges(), padding, null);
            int numberOfX = (int) (Math.ceil((extent.getMsaFrameMax().x - extent.getMsaFrameMin().x) / step)) + 1;
            int numberOfY = (int) (Math.ceil((extent.getMsaFrameMax().y - extent.getMsaFrameMin().y) / step)) + 1;
            fNumberOfPointings.set(numberOfX * numberOfY);
        }
    }

    /**
     * Copies the chosen plan's rule into the fields. From each set it uses only the first element
     * in iteration order: termination time limit, orient and theta, primary candidate set, dither
     * pattern or constraints, and filler set. Setups are not copied.
     */
    @CosiConstraint
    private void constraintPlanConfiguration() {
        Plan selectedPlan = fPlanSelection.get();
        if (selectedPlan != null) {
            // Update the planner fields according to chosen plan
            PlanRule rule = selectedPlan.planRule;
            // A plan without a rule clears the plan name and changes nothing else.
            fPlanName.set(rule != null ? rule.name : null);
            if (rule != null) {
                if (!rule.terminationRules.isEmpty()) {
                    TerminationRule termination = (TerminationRule) rule.terminationRules.toArray()[0];
                    fTimeLimit.set(termination.maxSecondsToFindSolution);
                }
                if (!rule.orientRanges.isEmpty()) {
                    OrientRange orient = (OrientRange) rule.orientRanges.toArray()[0];
                    // Arcseconds are converted back to degrees, e.g. a theta of 324000 arcsec
                    // becomes 90 degrees.
                    fOrient.set(Angle.degrees(Angle.arcsecs(orient.minOrient).inDegrees()));
                    fTheta.set(Angle.degrees(Angle.arcsecs(orient.theta).inDegrees()));
                }
                if (!rule.groups.isEmpty()) {
                    PlanGroup group = (PlanGroup) rule.groups.toArray()[0];
                    if (!group.primaries.isEmpty()) {
                        TargetSetRule primaries = (TargetSetRule) group.primaries.toArray()[0];
                        if (!primaries.setups.isEmpty()) {
                            // setups are not taken over from the plan
                        }
                        if (!primaries.candidateSets.isEmpty()) {
                            // only the first candidate set is used
                            PlannerCandidateSet cnd = (PlannerCandidateSet) primaries.candidateSets.toArray()[0];
                            fPrimaryCandidateSet.set(cnd);
                        }
                        if (primaries.observationRule != null) {
                            // Non-empty constraints replace all constraint children and switch to
                            // flexible dithering; otherwise the slitlet pattern is restored and
                            // fixed dithering is chosen.
                            if (primaries.observationRule.constraints != null && !primaries.observationRule.constraints.isEmpty()) {
                                removeAll(MsaConstraintTde.class);
                                for (MsaConstraint constraint : primaries.observationRule.constraints) {
                                    MsaConstraintTde constraintTde = new MsaConstraintTde();
                                    constraintTde.setBean(constraint);
                                    add(constraintTde, true);
                                }
                                fDitherType.set(FLEXIBLE_DITHER);
                            } else {
                                Vector<MsaShutterOffset> pattern = new Vector<>(primaries.observationRule.slitletPattern);
                                assert pattern.firstElement().getDispersionOffset() == 0 && pattern.firstElement().getSpatialOffset() == 0;
                                assert (!pattern.isEmpty());
                                // Drops the leading zero offset that createPlanRules prepends, so
                                // [(0,0),(1,0)] is stored as "[1],[0]".
                                pattern.remove(0);
                                setSlitletPatternFromSerializationString(getShutterOffsets(pattern));
                                fDitherType.set(FIXED_DITHER);
                            }
                        }
                    }
                    if (!group.fillers.isEmpty()) {
                        TargetSetRule fillers = (TargetSetRule) group.fillers.toArray()[0];
                        if (!fillers.candidateSets.isEmpty()) {
                            // only the first candidate set is used
                            PlannerCandidateSet cnd = (PlannerCandidateSet) fillers.candidateSets.toArray()[0];
                            fFillerCandidateSet.set(cnd);
                        }
                    } else {
                        // A plan group with no filler rules clears the filler selection.
                        fFillerCandidateSet.set(null);
                    }
                }
            }
        }
    }

    @CosiConstraint(priority = 0)
    private void cosiHasPrism() {
        if (getParent() == null) {
            return;
        }
        for (NirSpecScienceExposureSpec exposure : getExposureSpecs()) {
            if (exposure.getGrating() == NirSpecGrating.PRISM) {
                fHasPrism.set(true);
                return;
            }
        }
        fHasPrism.set(false);
    }

    @CosiConstraint(priority = 20)
    private void cosiHasConsistentExposures() {
        if (getParent() == null) {
            return;
        }
        DiagnosticManager.ensureDiagnostic(
                getExposureContainer(), "PrismMode", "", Severity.WARNING,
                "Mixed exposure types will not allow PRISM multiplexing", null,
                !hasConsistentExposures(getExposureSpecs())
        );
    }

    @CosiConstraint
    private void constraintUpdateStrategy() {
        if (!FLEXIBLE_DITHER.equals(fDitherType.get())) {
            fStrategy.set(MsaStrategyType.FIELD_ASSESSMENT);
        } else {
            fStrategy.set(MsaStrategyType.CONSTRAINT_HEATMAP);
        }
    }

    public PlanCalculator getPlanCalculator() {
        return fPlanCalculator;
    }

    /**
     * Each throughput level pairs a percent label, shown by toString as e.g. "75%", with the
     * margin used as the sweet-spot tolerance; each constant loads an icon named after the
     * constant.
     */
    public static enum SWEETSPOT_THROUGHPUT {

        /**
         * The margin grows with the percent, from 0 for PERCENT_0 up to 0.075 for PERCENT_90.
         */
        PERCENT_0(0, 0.000), // exact
        PERCENT_25(25, 0.020),
        PERCENT_50(50, 0.040),
        PERCENT_75(75, 0.060),
        PERCENT_90(90, 0.075);

        Icon icon;
        int percent = 0;
        double margin = 0.;

        SWEETSPOT_THROUGHPUT(int aPercent, double aMargin) {
            percent = aPercent;
            margin = aMargin;
            icon = new ImageIcon(this.getClass().getResource("/resources/images/" + name() + ".png"));
        }

        public Icon getIcon() {
            return icon;
        }

        public double getMargin() {
            return margin;
        }

        @Override
        public String toString() {
            return percent + "%";
        }
    }

    /**
     * Lists the PlannerCandidateSet children of the catalogs element as an immutable set, in child
     * order; it serves as the legal values of both candidate selections.
     */
    public class PlannerCandidateSetCalculator implements Calculator<Collection<? extends PlannerCandidateSet>> {

        public @Override
        Collection<? extends PlannerCandidateSet> calculate() {
            ImmutableSet.Builder<PlannerCandidateSet> candidates = ImmutableSet.builder();
            for (PlannerCandidateSet aCandidates : fCatalogs.getChildren(PlannerCandidateSet.class)) {
                candidates.add(aCandidates);
            }
            return candidates.build();
        }
    }

    /**
     * Collects the plans held by the prototypes (PlanTde) of the parent
     */
    public class PlanCalculator implements Calculator<Collection<? extends Plan>> {

        public @Override
        Collection<? extends Plan> calculate() {

            if (getParent() == null) {
                return ImmutableSet.of();
            }

            List<MsaBeanPrototype> plans
                    = getParent().getChildren(MsaBeanPrototype.class);
            return ImmutableSet.copyOf(
                    Iterables.filter(
                            Iterables.transform(plans, new Function<MsaBeanPrototype, Plan>() {

                        public @Override
                        Plan apply(MsaBeanPrototype aProto) {
                            List<PlanTde> children = aProto.getChildren(PlanTde.class);
                            if (children.isEmpty()) {
                                return null;
                            }
                            return children.get(0).getBean();
                        }
                    }),
                            Predicates.notNull()
                    )
            );
        }
    }

    /**
     * Creation action behind "New Constraint": each call to makeInstance returns a fresh
     * MsaConstraintTde, which is added under the planner given as parent.
     */
    public static final class MsaConstraintCreationAction extends CreationAction<MsaConstraintTde> {

        public MsaConstraintCreationAction(TinaDocumentElement aParent) {
            super(MsaConstraintTde.class, aParent, "New Constraint", null, "Create a new Constraint");
        }

        @Override
        public MsaConstraintTde makeInstance() {
            return new MsaConstraintTde();
        }
    }
}
