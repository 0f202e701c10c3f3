/*
 * Keeps one factory for each of fourteen planner bean types, each building that bean's document
 * wrapper (TDE), and maps each bean class to its factory so callers can look one up by class. It
 * also reads and edits the wrappers held as its children: each typed getter gathers the beans from
 * the children of one wrapper type, and each getTdeForBean overload finds the child whose bean is
 * the given object by reference. The remove methods take out that child and then recurse into
 * related beans. Because a wrapper is removed before the recursion, a lookup that comes back to it
 * finds nothing, which ends cycles between rules. The constructor fills the action list and the
 * class map; getCreationAction reads that map.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import edu.belsavel.jwst.apt.model.msa.planner.BackgroundDefinitionTde;
import edu.belsavel.jwst.apt.model.msa.planner.BeanTde;
import edu.belsavel.jwst.apt.model.msa.planner.ConfigurationTde;
import edu.belsavel.jwst.apt.model.msa.planner.ContaminationRuleTde;
import edu.belsavel.jwst.apt.model.msa.planner.ExposureTde;
import edu.belsavel.jwst.apt.model.msa.planner.ObservationRuleTde;
import edu.belsavel.jwst.apt.model.msa.planner.PlanGroupTde;
import edu.belsavel.jwst.apt.model.msa.planner.PlanRuleTde;
import edu.belsavel.jwst.apt.model.msa.planner.PlanTde;
import edu.belsavel.jwst.apt.model.msa.planner.SetupTde;
import edu.belsavel.jwst.apt.model.msa.planner.SourcePreferenceRuleTde;
import edu.belsavel.jwst.apt.model.msa.planner.SpatialPreferenceRuleTde;
import edu.belsavel.jwst.apt.model.msa.planner.StatTde;
import edu.belsavel.jwst.apt.model.msa.planner.TargetSetRuleTde;
import edu.belsavel.jwst.apt.model.msa.planner.TerminationRuleTde;
import edu.belsavel.jwst.apt.view.msa.MsaBeanPrototypeFormBuilder;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.libmpt.planner.INamedMsaObject;
import edu.belsavel.libmpt.planner.NamedMsaObject;
import edu.belsavel.libmpt.planner.Stat;
import edu.belsavel.libmpt.planner.rules.BackgroundDefinition;
import edu.belsavel.libmpt.planner.rules.ContaminationRule;
import edu.belsavel.libmpt.planner.rules.ObservationRule;
import edu.belsavel.libmpt.planner.rules.PlanGroup;
import edu.belsavel.libmpt.planner.rules.PlanRule;
import edu.belsavel.libmpt.planner.rules.Setup;
import edu.belsavel.libmpt.planner.rules.SourcePreferenceRule;
import edu.belsavel.libmpt.planner.rules.SpatialPreferenceRule;
import edu.belsavel.libmpt.planner.rules.TargetSetRule;
import edu.belsavel.libmpt.planner.rules.TerminationRule;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.jdom2.Element;

/**
 * A Tina document element that gives access to CreationActions for Document Element representations of all of
 * the msa beans.
 */
public class MsaBeanPrototype extends AbstractTinaDocumentElement {

  // Register the MsaBeanPrototypeFormBuilder.
  static {
    // Runs once, when the class is first initialized and before any instance is built, so the form
    // builder is registered before anything asks for a form for this type.
    FormFactory.registerFormBuilder(MsaBeanPrototype.class, new MsaBeanPrototypeFormBuilder());
  }

  // Each of these final CreationAction objects is used as a prototype for creating the TDE wrappers of the MSA beans
  // used by the planner.  All of them are added to the list of actions provided by an MsaBeanPrototype instance.
  public final CreationAction<SetupTde> fSetupTdeCreationAction = new CreationAction<SetupTde>(
          SetupTde.class, this, "New Setup", null, "Create a new Setup"
  ) {
    // Passing this in a field initializer gives the element being built as the action's owner.
    // makeInstance returns a new wrapper with no bean; the getters below skip such wrappers until
    // a bean is set.
    @Override
    public SetupTde makeInstance() {
      return new SetupTde();
    }
  };

  /**
   * Wraps ContaminationRule beans; removing a background definition or observation rule also
   * removes the contamination-rule wrappers they reference.
   */
  public final CreationAction<ContaminationRuleTde> fContaminationRuleTdeCreationAction = new CreationAction<ContaminationRuleTde>(
          ContaminationRuleTde.class, this, "New ContaminationRule", null, "Create a new ContaminationRule"
  ) {
    @Override
    public ContaminationRuleTde makeInstance() {
      return new ContaminationRuleTde();
    }
  };

  /**
   * Wraps SourcePreferenceRule beans; removing one of these also removes the wrapper of the target
   * set rule it points to.
   */
  public final CreationAction<SourcePreferenceRuleTde> fSourcePreferenceRuleTdeCreationAction = new CreationAction<SourcePreferenceRuleTde>(
          SourcePreferenceRuleTde.class, this, "New SourcePreferenceRule", null, "Create a new SourcePreferenceRule"
  ) {
    @Override
    public SourcePreferenceRuleTde makeInstance() {
      return new SourcePreferenceRuleTde();
    }
  };

  /**
   * Wraps SpatialPreferenceRule beans; removing one removes only its own wrapper.
   */
  public final CreationAction<SpatialPreferenceRuleTde> fSpatialPreferenceRuleTdeCreationAction = new CreationAction<SpatialPreferenceRuleTde>(
          SpatialPreferenceRuleTde.class, this, "New SpatialPreferenceRule", null, "Create a new SpatialPreferenceRule"
  ) {
    @Override
    public SpatialPreferenceRuleTde makeInstance() {
      return new SpatialPreferenceRuleTde();
    }
  };

  /**
   * Wraps BackgroundDefinition beans.
   */
  public final CreationAction<BackgroundDefinitionTde> fBackgroundDefinitionTdeCreationAction = new CreationAction<BackgroundDefinitionTde>(
          BackgroundDefinitionTde.class, this, "New BackgroundDefinition", null, "Create a new BackgroundDefinition"
  ) {
    @Override
    public BackgroundDefinitionTde makeInstance() {
      return new BackgroundDefinitionTde();
    }
  };

  /**
   * Wraps ObservationRule beans.
   */
  public final CreationAction<ObservationRuleTde> fObservationRuleTdeCreationAction = new CreationAction<ObservationRuleTde>(
          ObservationRuleTde.class, this, "New ObservationRule", null, "Create a new ObservationRule"
  ) {
    @Override
    public ObservationRuleTde makeInstance() {
      return new ObservationRuleTde();
    }
  };

  /**
   * Wraps TargetSetRule beans; removing a target set rule causes the widest cascade of all the
   * remove methods below.
   */
  public final CreationAction<TargetSetRuleTde> fTargetSetRuleTdeCreationAction = new CreationAction<TargetSetRuleTde>(
          TargetSetRuleTde.class, this, "New TargetSetRule", null, "Create a new TargetSetRule"
  ) {
    @Override
    public TargetSetRuleTde makeInstance() {
      return new TargetSetRuleTde();
    }
  };

  /**
   * Wraps TerminationRule beans.
   */
  public final CreationAction<TerminationRuleTde> fTerminationRuleTdeCreationAction = new CreationAction<TerminationRuleTde>(
          TerminationRuleTde.class, this, "New TerminationRule", null, "Create a new TerminationRule"
  ) {
    @Override
    public TerminationRuleTde makeInstance() {
      return new TerminationRuleTde();
    }
  };

  /**
   * Wraps PlanGroup beans, whose primaries and fillers are both target set rules.
   */
  public final CreationAction<PlanGroupTde> fPlanGroupTdeCreationAction = new CreationAction<PlanGroupTde>(
          PlanGroupTde.class, this, "New PlanGroup", null, "Create a new PlanGroup"
  ) {
    @Override
    public PlanGroupTde makeInstance() {
      return new PlanGroupTde();
    }
  };

  /**
   * Wraps plan rule beans; the constructor maps this action under PlanRuleImpl, not under the
   * PlanRule interface.
   */
  public final CreationAction<PlanRuleTde> fPlanRuleTdeCreationAction = new CreationAction<PlanRuleTde>(
          PlanRuleTde.class, this, "New PlanRule", null, "Create a new PlanRule"
  ) {
    @Override
    public PlanRuleTde makeInstance() {
      return new PlanRuleTde();
    }
  };

  /**
   * The bean wrapped here is PlannedExposure, as the addChecked call in the constructor shows; the
   * label text says only Exposure.
   */
  public final CreationAction<ExposureTde> fExposureTdeCreationAction = new CreationAction<ExposureTde>(
          ExposureTde.class, this, "New Exposure", null, "Create a new Exposure"
  ) {
    @Override
    public ExposureTde makeInstance() {
      return new ExposureTde();
    }
  };

  /**
   * The bean wrapped here is PlannedConfiguration; removing one also removes its exposures and
   * their setups.
   */
  public final CreationAction<ConfigurationTde> fConfigurationTdeCreationAction = new CreationAction<ConfigurationTde>(
          ConfigurationTde.class, this, "New Configuration", null, "Create a new Configuration"
  ) {
    @Override
    public ConfigurationTde makeInstance() {
      return new ConfigurationTde();
    }
  };

  /**
   * Wraps Plan beans. In the action list built by the constructor this action comes after the Stat
   * action, although it is declared before it.
   */
  public final CreationAction<PlanTde> fPlanTdeCreationAction = new CreationAction<PlanTde>(
          PlanTde.class, this, "New Plan", null, "Create a new Plan"
  ) {
    @Override
    public PlanTde makeInstance() {
      return new PlanTde();
    }
  };

  /**
   * Wraps Stat beans. Stats are removed on their own or as part of removing a plan.
   */
  public final CreationAction<StatTde> fStatTdeCreationAction = new CreationAction<StatTde>(
          StatTde.class, this, "New Stat", null, "Create a new Stat"
  ) {
    @Override
    public StatTde makeInstance() {
      return new StatTde();
    }
  };

  // To add new Tina document elements to an MsaDocument, you modify two things in this class.  First, you add a new
  // CreationAction by copying one of the elements above and editing it to reference your new TDE.  Second, you
  // add an addChecked() call to the constructor.  That creates an entry in the following map.
  private final Map<Class, CreationAction> fBeanToCreationAction = new HashMap<>();

  /**
   * Field initializers run before this body, so every action field and the empty map already exist
   * here. Adding a bean type means adding the action to fActions and making a matching addChecked
   * call; if either is left out, the action or the class lookup is missing for that type.
   */
  public MsaBeanPrototype() {
    // Register each creation action and the bean class it's associated with.
    fActions = CreationAction.listOf(
            fSetupTdeCreationAction,
            fContaminationRuleTdeCreationAction,
            fSourcePreferenceRuleTdeCreationAction,
            fSpatialPreferenceRuleTdeCreationAction,
            fBackgroundDefinitionTdeCreationAction,
            fObservationRuleTdeCreationAction,
            fTargetSetRuleTdeCreationAction,
            fTerminationRuleTdeCreationAction,
            fPlanGroupTdeCreationAction,
            fPlanRuleTdeCreationAction,
            fExposureTdeCreationAction,
            fConfigurationTdeCreationAction,
            fStatTdeCreationAction,
            fPlanTdeCreationAction
    );

    // Keys are bean classes and values are actions that build wrappers. getCreationAction uses
    // HashMap.get, so it finds only the exact class given here, not a subclass or interface.
    addChecked(Setup.class, fSetupTdeCreationAction);
    addChecked(ContaminationRule.class, fContaminationRuleTdeCreationAction);
    addChecked(SourcePreferenceRule.class, fSourcePreferenceRuleTdeCreationAction);
    addChecked(SpatialPreferenceRule.class, fSpatialPreferenceRuleTdeCreationAction);
    addChecked(BackgroundDefinition.class, fBackgroundDefinitionTdeCreationAction);
    addChecked(ObservationRule.class, fObservationRuleTdeCreationAction);
    addChecked(TargetSetRule.class, fTargetSetRuleTdeCreationAction);
    addChecked(TerminationRule.class, fTerminationRuleTdeCreationAction);
    addChecked(PlanGroup.class, fPlanGroupTdeCreationAction);
    // The key is PlanRuleImpl, so getCreationAction(PlanRule.class) returns null while
    // getCreationAction(PlanRuleImpl.class) returns this action.
    addChecked(PlanRuleImpl.class, fPlanRuleTdeCreationAction);
    // Exposure and configuration wrappers are keyed by their planned bean classes.
    addChecked(PlannedExposure.class, fExposureTdeCreationAction);
    addChecked(PlannedConfiguration.class, fConfigurationTdeCreationAction);
    addChecked(Stat.class, fStatTdeCreationAction);
    addChecked(Plan.class, fPlanTdeCreationAction);
  }

  // Add a bean class and the creation action of its TDE (wrapping) class to the map.
  private <T extends INamedMsaObject, K extends BeanTde> void addChecked(Class<T> c, CreationAction<K> action) {
    // Rejects a class that is already a key, so an entry copied and left unedited fails in the
    // constructor instead of silently replacing the earlier action. The bounds limit keys to
    // INamedMsaObject types and values to actions that build BeanTde wrappers, both checked when
    // compiling.
    if (fBeanToCreationAction.containsKey(c)) {
      throw new IllegalArgumentException("Bean class already added: " + c);
    }
    fBeanToCreationAction.put(c, action);
  }

  @SuppressWarnings("unchecked")
  public Collection<Setup> getSetups() {
    // An ImmutableSet drops duplicate beans, using their equals, and keeps first-seen order. The
    // result cannot be changed, and it is a snapshot: later changes to the children do not show in
    // it.
    ImmutableSet.Builder<Setup> builder = ImmutableSet.builder();
    List<SetupTde> tdes = getChildren(SetupTde.class);
    for (SetupTde tde : tdes) {
      // Wrappers with no bean yet, such as one just made by makeInstance, are left out. If no
      // child qualifies, an empty set is returned, never null.
      if (tde.getBean() != null) {
        builder.add(tde.getBean());
      }
    }
    return builder.build();
  }

  @SuppressWarnings("unchecked")
  public Collection<ContaminationRule> getContaminationRules() {
    // Same pattern as getSetups: children of one wrapper type, null beans skipped, duplicates
    // collapsed.
    ImmutableSet.Builder<ContaminationRule> builder = ImmutableSet.builder();
    List<ContaminationRuleTde> tdes = getChildren(ContaminationRuleTde.class);
    for (ContaminationRuleTde tde : tdes) {
      if (tde.getBean() != null) {
        builder.add(tde.getBean());
      }
    }
    return builder.build();
  }

  @SuppressWarnings("unchecked")
  public Collection<SourcePreferenceRule> getSourcePreferenceRules() {
    ImmutableSet.Builder<SourcePreferenceRule> builder = ImmutableSet.builder();
    List<SourcePreferenceRuleTde> tdes = getChildren(SourcePreferenceRuleTde.class);
    for (SourcePreferenceRuleTde tde : tdes) {
      if (tde.getBean() != null) {
        builder.add(tde.getBean());
      }
    }
    return builder.build();
  }

  @SuppressWarnings("unchecked")
  public Collection<SpatialPreferenceRule> getSpatialPreferenceRules() {
    ImmutableSet.Builder<SpatialPreferenceRule> builder = ImmutableSet.builder();
    List<SpatialPreferenceRuleTde> tdes = getChildren(SpatialPreferenceRuleTde.class);
    for (SpatialPreferenceRuleTde tde : tdes) {
      if (tde.getBean() != null) {
        builder.add(tde.getBean());
      }
    }
    return builder.build();
  }

  @SuppressWarnings("unchecked")
  public Collection<BackgroundDefinition> getBackgroundDefinitions() {
    // The background definitions returned here are the ones whose removal also cascades into their
    // contamination rules.
    ImmutableSet.Builder<BackgroundDefinition> builder = ImmutableSet.builder();
    List<BackgroundDefinitionTde> tdes = getChildren(BackgroundDefinitionTde.class);
    for (BackgroundDefinitionTde tde : tdes) {
      if (tde.getBean() != null) {
        builder.add(tde.getBean());
      }
    }
    return builder.build();
  }

  @SuppressWarnings("unchecked")
  public Collection<ObservationRule> getObservationRules() {
    ImmutableSet.Builder<ObservationRule> builder = ImmutableSet.builder();
    List<ObservationRuleTde> tdes = getChildren(ObservationRuleTde.class);
    for (ObservationRuleTde tde : tdes) {
      if (tde.getBean() != null) {
        builder.add(tde.getBean());
      }
    }
    return builder.build();
  }

  @SuppressWarnings("unchecked")
  public Collection<TargetSetRule> getTargetSetRules() {
    // Collects target set rules from their wrappers; these are the objects that
    // removeTargetSetRule cascades from.
    ImmutableSet.Builder<TargetSetRule> builder = ImmutableSet.builder();
    List<TargetSetRuleTde> tdes = getChildren(TargetSetRuleTde.class);
    for (TargetSetRuleTde tde : tdes) {
      if (tde.getBean() != null) {
        builder.add(tde.getBean());
      }
    }
    return builder.build();
  }

  @SuppressWarnings("unchecked")
  public Collection<TerminationRule> getTerminationRules() {
    ImmutableSet.Builder<TerminationRule> builder = ImmutableSet.builder();
    List<TerminationRuleTde> tdes = getChildren(TerminationRuleTde.class);
    for (TerminationRuleTde tde : tdes) {
      if (tde.getBean() != null) {
        builder.add(tde.getBean());
      }
    }
    return builder.build();
  }

  @SuppressWarnings("unchecked")
  public Collection<PlanGroup> getPlanGroups() {
    ImmutableSet.Builder<PlanGroup> builder = ImmutableSet.builder();
    List<PlanGroupTde> tdes = getChildren(PlanGroupTde.class);
    for (PlanGroupTde tde : tdes) {
      if (tde.getBean() != null) {
        builder.add(tde.getBean());
      }
    }
    return builder.build();
  }

  @SuppressWarnings("unchecked")
  public Collection<PlanRule> getPlanRules() {
    ImmutableSet.Builder<PlanRule> builder = ImmutableSet.builder();
    List<PlanRuleTde> tdes = getChildren(PlanRuleTde.class);
    for (PlanRuleTde tde : tdes) {
      if (tde.getBean() != null) {
        builder.add(tde.getBean());
      }
    }
    return builder.build();
  }

  @SuppressWarnings("unchecked")
  public Collection<PlannedExposure> getExposures() {
    // Returns the PlannedExposure beans, taken from ExposureTde children.
    ImmutableSet.Builder<PlannedExposure> builder = ImmutableSet.builder();
    List<ExposureTde> tdes = getChildren(ExposureTde.class);
    for (ExposureTde tde : tdes) {
      if (tde.getBean() != null) {
        builder.add(tde.getBean());
      }
    }
    return builder.build();
  }

  @SuppressWarnings("unchecked")
  public Collection<PlannedConfiguration> getConfigurations() {
    ImmutableSet.Builder<PlannedConfiguration> builder = ImmutableSet.builder();
    List<ConfigurationTde> tdes = getChildren(ConfigurationTde.class);
    for (ConfigurationTde tde : tdes) {
      if (tde.getBean() != null) {
        builder.add(tde.getBean());
      }
    }
    return builder.build();
  }

  @SuppressWarnings("unchecked")
  public Collection<Plan> getPlans() {
    // Returns every plan held by a wrapper among the children; nothing is filtered beyond the
    // null-bean check.
    ImmutableSet.Builder<Plan> builder = ImmutableSet.builder();
    List<PlanTde> tdes = getChildren(PlanTde.class);
    for (PlanTde tde : tdes) {
      if (tde.getBean() != null) {
        builder.add(tde.getBean());
      }
    }
    return builder.build();
  }

  @SuppressWarnings("unchecked")
  public Collection<Stat> getStats() {
    // The same collection pattern applied to Stat wrappers.
    ImmutableSet.Builder<Stat> builder = ImmutableSet.builder();
    List<StatTde> tdes = getChildren(StatTde.class);
    for (StatTde tde : tdes) {
      if (tde.getBean() != null) {
        builder.add(tde.getBean());
      }
    }
    return builder.build();
  }

  private <T> T findOrReturnNull(Iterable<T> iterable, Predicate<T> predicate) {
    try {
      // Iterables.find returns the first match in iteration order and throws
      // NoSuchElementException when none matches; that case becomes null here. Every getTdeForBean
      // and remove method relies on this null result.
      return Iterables.find(iterable, predicate);
    }
    catch (NoSuchElementException e) {
      return null;
    }
  }

  /**
   * Java picks the getTdeForBean overload from the argument's static type when compiling, so the
   * argument must be typed as Setup to reach this one.
   */
  public SetupTde getTdeForBean(final Setup iSetup) {
    Iterable<SetupTde> tdes = getChildren(SetupTde.class);
    Predicate<SetupTde> predicate = new Predicate<SetupTde>() {
      @Override
      public boolean apply(SetupTde setupTde) {
        // Matches by reference (==), not equals, so an equal but separate Setup object is not
        // found. Only the first matching wrapper is returned.
        return setupTde.getBean() == iSetup;
      }
    };
    return findOrReturnNull(tdes, predicate);
  }

  public void removeSetup(Setup setup) {
    // Null means the setup has no wrapper here or its wrapper was already removed; the method then
    // does nothing. This makes repeated or cascading calls harmless.
    SetupTde tdeForBean = getTdeForBean(setup);
    if (tdeForBean == null) {
      return;
    }
    remove(tdeForBean);
  }

  /**
   * Same reference-based search as the Setup overload, over ContaminationRule wrappers.
   */
  public ContaminationRuleTde getTdeForBean(final ContaminationRule iContaminationRule) {
    Iterable<ContaminationRuleTde> tdes = getChildren(ContaminationRuleTde.class);
    Predicate<ContaminationRuleTde> predicate = new Predicate<ContaminationRuleTde>() {
      @Override
      public boolean apply(ContaminationRuleTde contaminationRuleTde) {
        return contaminationRuleTde.getBean() == iContaminationRule;
      }
    };
    return findOrReturnNull(tdes, predicate);
  }

  public void removeContaminationRule(ContaminationRule rule) {
    // Removes only this wrapper; contamination rules cascade to nothing else.
    ContaminationRuleTde tdeForBean = getTdeForBean(rule);
    if (tdeForBean == null) {
      return;
    }
    remove(tdeForBean);
  }

  /**
   * Finds a source preference rule's wrapper by reference.
   */
  public SourcePreferenceRuleTde getTdeForBean(final SourcePreferenceRule iSourcePreferenceRule) {
    Iterable<SourcePreferenceRuleTde> tdes = getChildren(SourcePreferenceRuleTde.class);
    Predicate<SourcePreferenceRuleTde> predicate = new Predicate<SourcePreferenceRuleTde>() {
      @Override
      public boolean apply(SourcePreferenceRuleTde sourcePreferenceRuleTde) {
        return sourcePreferenceRuleTde.getBean() == iSourcePreferenceRule;
      }
    };
    return findOrReturnNull(tdes, predicate);
  }

  public void removeSourcePreferenceRule(SourcePreferenceRule rule) {
    SourcePreferenceRuleTde tdeForBean = getTdeForBean(rule);
    if (tdeForBean == null) {
      return;
    }
    // The wrapper must go before the cascade on the next line. When that cascade reaches this rule
    // again through the target set's source preferences, the lookup at 467 returns null and the
    // recursion stops.
    remove(tdeForBean);
    // Removing the owning target set rule also removes its nested target sets, setups, observation
    // rule and other preferences. Removing one source preference therefore takes its whole target
    // set with it.
    removeTargetSetRule(rule.getTargetSet());
  }

  /**
   * Finds a spatial preference rule's wrapper by reference.
   */
  public SpatialPreferenceRuleTde getTdeForBean(final SpatialPreferenceRule iSpatialPreferenceRule) {
    Iterable<SpatialPreferenceRuleTde> tdes = getChildren(SpatialPreferenceRuleTde.class);
    Predicate<SpatialPreferenceRuleTde> predicate = new Predicate<SpatialPreferenceRuleTde>() {
      @Override
      public boolean apply(SpatialPreferenceRuleTde spatialPreferenceRuleTde) {
        return spatialPreferenceRuleTde.getBean() == iSpatialPreferenceRule;
      }
    };
    return findOrReturnNull(tdes, predicate);
  }

  public void removeSpatialPreferenceRule(SpatialPreferenceRule rule) {
    // Spatial preferences are leaves of the cascade; only their own wrapper is removed.
    SpatialPreferenceRuleTde tdeForBean = getTdeForBean(rule);
    if (tdeForBean == null) {
      return;
    }
    remove(tdeForBean);
  }

  /**
   * Finds a background definition's wrapper by reference.
   */
  public BackgroundDefinitionTde getTdeForBean(final BackgroundDefinition iBackgroundDefinition) {
    Iterable<BackgroundDefinitionTde> tdes = getChildren(BackgroundDefinitionTde.class);
    Predicate<BackgroundDefinitionTde> predicate = new Predicate<BackgroundDefinitionTde>() {
      @Override
      public boolean apply(BackgroundDefinitionTde backgroundDefinitionTde) {
        return backgroundDefinitionTde.getBean() == iBackgroundDefinition;
      }
    };
    return findOrReturnNull(tdes, predicate);
  }

  public void removeBackgroundDefinition(BackgroundDefinition definition) {
    BackgroundDefinitionTde tdeForBean = getTdeForBean(definition);
    if (tdeForBean == null) {
      return;
    }
    // Removing the wrapper first means any path that leads back to this definition finds no
    // wrapper and stops.
    remove(tdeForBean);

    // Each contamination rule the definition references loses its wrapper too. A rule already
    // removed, for example through an observation rule, is skipped by the null check in
    // removeContaminationRule.
    Set<ContaminationRule> contaminationRules = definition.getContaminationRules();
    for (ContaminationRule contaminationRule : contaminationRules) {
      removeContaminationRule(contaminationRule);
    }
  }

  /**
   * Finds an observation rule's wrapper by reference.
   */
  public ObservationRuleTde getTdeForBean(final ObservationRule iObservationRule) {
    Iterable<ObservationRuleTde> tdes = getChildren(ObservationRuleTde.class);
    Predicate<ObservationRuleTde> predicate = new Predicate<ObservationRuleTde>() {
      @Override
      public boolean apply(ObservationRuleTde observationRuleTde) {
        return observationRuleTde.getBean() == iObservationRule;
      }
    };
    return findOrReturnNull(tdes, predicate);
  }

  public void removeObservationRule(ObservationRule rule) {
    ObservationRuleTde tdeForBean = getTdeForBean(rule);
    if (tdeForBean == null) {
      return;
    }
    remove(tdeForBean);

    // Same as for background definitions: the contamination rules this rule references are removed
    // after it.
    Set<ContaminationRule> contaminationRules = rule.getContaminationRules();
    for (ContaminationRule contaminationRule : contaminationRules) {
      removeContaminationRule(contaminationRule);
    }
  }

  /**
   * Finds a target set rule's wrapper by reference.
   */
  public TargetSetRuleTde getTdeForBean(final TargetSetRule iTargetSetRule) {
    Iterable<TargetSetRuleTde> tdes = getChildren(TargetSetRuleTde.class);
    Predicate<TargetSetRuleTde> predicate = new Predicate<TargetSetRuleTde>() {
      @Override
      public boolean apply(TargetSetRuleTde targetSetRuleTde) {
        return targetSetRuleTde.getBean() == iTargetSetRule;
      }
    };
    return findOrReturnNull(tdes, predicate);
  }

  public void removeTargetSetRule(TargetSetRule rule) {
    TargetSetRuleTde tdeForBean = getTdeForBean(rule);
    if (tdeForBean == null) {
      return;
    }
    // Must happen before the loops below. For example, removing target set T reaches source
    // preference S, which calls removeTargetSetRule on S's target set, which is T again; the
    // lookup at 554 now returns null and that call returns at once.
    remove(tdeForBean);

    // Nested target set rules are removed recursively, each ending early if its wrapper is already
    // gone.
    Set<TargetSetRule> targetSetRules = rule.getTargetSetRules();
    for (TargetSetRule targetSetRule : targetSetRules) {
      removeTargetSetRule(targetSetRule);
    }
    // Setups linked to this target set are removed; a setup shared with another rule loses its
    // wrapper here as well.
    Set<Setup> setups = rule.getSetups();
    for (Setup setup : setups) {
      removeSetup(setup);
    }
    // The observation rule goes too, and its removal in turn removes the contamination rules it
    // references.
    removeObservationRule(rule.getObservationRule());
    // Spatial preferences only lose their own wrappers, so this loop does not recurse further.
    Set<SpatialPreferenceRule> spatialPreferenceRules = rule.getSpatialPreferences();
    for (SpatialPreferenceRule spatialPreferenceRule : spatialPreferenceRules) {
      removeSpatialPreferenceRule(spatialPreferenceRule);
    }
    // Each source preference removal calls back to its target set; for preferences belonging to
    // this rule that call finds no wrapper and returns.
    Set<SourcePreferenceRule> sourcePreferenceRules = rule.getSourcePreferences();
    for (SourcePreferenceRule sourcePreferenceRule : sourcePreferenceRules) {
      removeSourcePreferenceRule(sourcePreferenceRule);
    }
  }

  /**
   * Finds a termination rule's wrapper by reference.
   */
  public TerminationRuleTde getTdeForBean(final TerminationRule iTerminationRule) {
    Iterable<TerminationRuleTde> tdes = getChildren(TerminationRuleTde.class);
    Predicate<TerminationRuleTde> predicate = new Predicate<TerminationRuleTde>() {
      @Override
      public boolean apply(TerminationRuleTde terminationRuleTde) {
        return terminationRuleTde.getBean() == iTerminationRule;
      }
    };
    return findOrReturnNull(tdes, predicate);
  }

  public void removeTerminationRule(TerminationRule rule) {
    TerminationRuleTde tdeForBean = getTdeForBean(rule);
    if (tdeForBean == null) {
      return;
    }
    remove(tdeForBean);

    // Removing a termination rule removes every target set rule it lists, with each one's full
    // cascade.
    Set<TargetSetRule> targetSetRules = rule.getTargetSetRules();
    for (TargetSetRule targetSetRule : targetSetRules) {
      removeTargetSetRule(targetSetRule);
    }
  }

  /**
   * Finds a plan group's wrapper by reference.
   */
  public PlanGroupTde getTdeForBean(final PlanGroup iPlanGroup) {
    Iterable<PlanGroupTde> tdes = getChildren(PlanGroupTde.class);
    Predicate<PlanGroupTde> predicate = new Predicate<PlanGroupTde>() {
      @Override
      public boolean apply(PlanGroupTde planGroupTde) {
        return planGroupTde.getBean() == iPlanGroup;
      }
    };
    return findOrReturnNull(tdes, predicate);
  }

  public void removePlanGroup(PlanGroup group) {
    PlanGroupTde tdeForBean = getTdeForBean(group);
    if (tdeForBean == null) {
      return;
    }
    remove(tdeForBean);

    // Both primaries and fillers are target set rules and are removed the same way. A rule in both
    // sets is removed in the first loop and skipped by the null check in the second.
    Set<TargetSetRule> primaries = group.getPrimaries();
    for (TargetSetRule targetSetRule : primaries) {
      removeTargetSetRule(targetSetRule);
    }
    Set<TargetSetRule> fillers = group.getFillers();
    for (TargetSetRule targetSetRule : fillers) {
      removeTargetSetRule(targetSetRule);
    }
  }

  /**
   * Finds a plan rule's wrapper by reference.
   */
  public PlanRuleTde getTdeForBean(final PlanRule iPlanRule) {
    Iterable<PlanRuleTde> tdes = getChildren(PlanRuleTde.class);
    Predicate<PlanRuleTde> predicate = new Predicate<PlanRuleTde>() {
      @Override
      public boolean apply(PlanRuleTde planRuleTde) {
        return planRuleTde.getBean() == iPlanRule;
      }
    };
    return findOrReturnNull(tdes, predicate);
  }

  /**
   * Finds an exposure's wrapper by reference.
   */
  public ExposureTde getTdeForBean(final PlannedExposure iExposure) {
    Iterable<ExposureTde> tdes = getChildren(ExposureTde.class);
    Predicate<ExposureTde> predicate = new Predicate<ExposureTde>() {
      @Override
      public boolean apply(ExposureTde exposureTde) {
        return exposureTde.getBean() == iExposure;
      }
    };
    return findOrReturnNull(tdes, predicate);
  }

  public void removeExposure(PlannedExposure exposure) {
    ExposureTde tdeForBean = getTdeForBean(exposure);
    if (tdeForBean == null) {
      return;
    }
    remove(tdeForBean);

    // Reads the setup field directly; that setup's wrapper is removed along with the exposure.
    removeSetup(exposure.setup);
  }

  /**
   * Finds a configuration's wrapper by reference.
   */
  public ConfigurationTde getTdeForBean(final PlannedConfiguration iConfiguration) {
    Iterable<ConfigurationTde> tdes = getChildren(ConfigurationTde.class);
    Predicate<ConfigurationTde> predicate = new Predicate<ConfigurationTde>() {
      @Override
      public boolean apply(ConfigurationTde configurationTde) {
        return configurationTde.getBean() == iConfiguration;
      }
    };
    return findOrReturnNull(tdes, predicate);
  }

  public void removeConfiguration(PlannedConfiguration configuration) {
    ConfigurationTde tdeForBean = getTdeForBean(configuration);
    if (tdeForBean == null) {
      return;
    }
    remove(tdeForBean);

    // For example, a configuration with 3 exposures removes 1 configuration wrapper, 3 exposure
    // wrappers and up to 3 setup wrappers. There are fewer when exposures share a setup, because
    // the second lookup for a shared setup finds nothing.
    Set<PlannedExposure> exposures = configuration.getExposures();
    for (PlannedExposure exposure : exposures) {
      removeExposure(exposure);
    }
  }

  /**
   * Finds a plan's wrapper by reference.
   */
  public PlanTde getTdeForBean(final Plan iPlan) {
    Iterable<PlanTde> tdes = getChildren(PlanTde.class);
    Predicate<PlanTde> predicate = new Predicate<PlanTde>() {
      @Override
      public boolean apply(PlanTde planTde) {
        return planTde.getBean() == iPlan;
      }
    };
    return findOrReturnNull(tdes, predicate);
  }

  public void removePlan(Plan plan) {
    PlanTde tdeForBean = getTdeForBean(plan);
    if (tdeForBean == null) {
      return;
    }
    remove(tdeForBean);

    // This is the deepest plan cascade: plan, then configurations, then exposures, then setups.
    // For a plan with 2 configurations of 3 exposures each and 4 stats, that is 1 + 2 + 6
    // wrappers, up to 6 setup wrappers, and 4 stat wrappers.
    Set<PlannedConfiguration> configs = plan.getConfigs();
    for (PlannedConfiguration config : configs) {
      removeConfiguration(config);
    }
    // Stats are removed after the configurations; each one removes only its own wrapper.
    Set<Stat> stats = plan.getStats();
    for (Stat stat : stats) {
      removeStat(stat);
    }
  }

  /**
   * Finds a stat's wrapper by reference.
   */
  public StatTde getTdeForBean(final Stat iStat) {
    Iterable<StatTde> tdes = getChildren(StatTde.class);
    Predicate<StatTde> predicate = new Predicate<StatTde>() {
      @Override
      public boolean apply(StatTde statTde) {
        return statTde.getBean() == iStat;
      }
    };
    return findOrReturnNull(tdes, predicate);
  }

  public void removeStat(Stat stat) {
    // Stats are leaves: this method removes their wrapper and nothing else.
    StatTde tdeForBean = getTdeForBean(stat);
    if (tdeForBean == null) {
      return;
    }
    remove(tdeForBean);
  }

  public Element getDomElement() {
    // Every call throws, so any code path that asks this element for its DOM form fails with
    // UnsupportedOperationException.
    throw new UnsupportedOperationException("This method has not been implemented.");
  }

  @Override
  public String getTypeName() {
    // toString returns this same fixed name.
    return "MsaBeanPrototype";
  }

  @Override
  public String toString() {
    return getTypeName();
  }

  @Override
  public MsaPlans getParent() {
    // The cast throws ClassCastException if the parent is not an MsaPlans, so this element must
    // only be placed under one.
    return (MsaPlans) super.getParent();
  }

  /**
   * Return the CreationAction registered for the supplied bean class.  If you have an instance of a bean class and
   * need a new instance of the TDE wrapper, call this method to get the CreationAction, then call the action's
   * makeInstance() method to create it.
   */
  public <T extends NamedMsaObject, K extends BeanTde<T>> CreationAction<K> getCreationAction(Class<?> c) {
    // Returns null for any class that is not a key. The cast to CreationAction<K> is unchecked, so
    // a K that does not match the registered action only fails later, where the made instance is
    // used as K.
    return (CreationAction<K>) fBeanToCreationAction.get(c);
  }

}
