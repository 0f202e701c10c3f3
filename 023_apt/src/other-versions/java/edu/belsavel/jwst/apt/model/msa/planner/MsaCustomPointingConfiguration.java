/*
 * Stores one user-defined MSA pointing and shutter configuration as an embedded document element,
 * with a chosen candidate set, a grating/filter and a name. It passes itself to its shutters and
 * metadata fields as pointing, throughput, candidate, target, catalog and source-context provider,
 * so those fields read their inputs back through the getters here. Roll and theta come from the
 * nearest MsaSimplePlanner ancestor. Candidate-set choices come from the nearest
 * MsaObservationFolder ancestor. recalculateTargets runs the search engine on the current
 * pointing, configuration and candidates and stores the result in the metadata field. The creation
 * action fills a new instance from a planner.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.MsaFramePoint;
import edu.belsavel.jwst.apt.model.msa.MsaMetaDataProvider;
import edu.belsavel.jwst.apt.model.msa.MsaObservationFolder;
import edu.belsavel.jwst.apt.model.msa.MsaPointingProvider;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationMetaData;
import edu.belsavel.jwst.apt.model.msa.MsaShuttersField;
import edu.belsavel.jwst.apt.model.msa.MsaShuttersMetaDataField;
import edu.belsavel.jwst.apt.model.msa.MsaThroughputProvider;
import edu.belsavel.jwst.apt.model.msa.catalogs.InternalCatalogImporter;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidatesProvider;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalogProvider;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaTargetsProvider;
import edu.belsavel.jwst.apt.model.msa.strategy.MsaSearchEngine;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecScienceExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTemplateFieldFactory;
import edu.belsavel.jwst.apt.view.msa.MsaCustomPointingConfigurationFormBuilder;
import edu.belsavel.jwst.apt.view.msa.MsaSourceContext;
import edu.belsavel.jwst.apt.view.msa.MsaSourceContextProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jdom2.Element;

public class MsaCustomPointingConfiguration extends AbstractTinaDocumentElement
    implements MsaPointingProvider, MsaMetaDataProvider, MsaCandidatesProvider, MsaThroughputProvider,
    MsaTargetsProvider, MsaCatalogProvider, MsaSourceContextProvider {

  public static final String POINTING = "Pointing";
  public static final String CONFIGURATION = "Configuration";
  public static final String EXISTING_POINTING = "Copy Existing Pointing";
  public static final String EXISTING_CONFIGURATION = "Copy Existing Configuration";
  public static final String META_DATA = "Meta Data";
  public static final String CANDIDATES = "Candidates";
  public static final String CONFIGURATION_NAME = "Configuration Name";
  public final CosiCoordinatesField fPointing = new CosiCoordinatesField(this, POINTING, true);
  /**
   * The four trailing arguments are this element acting as its providers, so the shutter field
   * gets its pointing, throughput and candidates from this object.
   */
  public final MsaShuttersField fConfig = new MsaShuttersField(this, CONFIGURATION, true, this, this, this, this);
  /**
   * The selectable values are computed by PlannerCandidateSetCalculator each time it runs, so the
   * choices depend on where this element sits in the document tree.
   */
  public final AutoConstrainedSelection<PlannerCandidateSet> fCandidates =
      CosiConstrainedSelection.builder(this, CANDIDATES, true).buildAuto(new PlannerCandidateSetCalculator());
  private final AutoConstrainedSelection<MsaCoords> fExistingPointing =
      CosiConstrainedSelection.builder(this, EXISTING_POINTING, true).buildAuto(new PointingCalculator());
  private final AutoConstrainedSelection<ConfigurationTde> fExistingConfiguration =
      CosiConstrainedSelection.builder(this, EXISTING_CONFIGURATION, true).buildAuto(new ConfigurationCalculator());
  /**
   * Not required, and filled only by recalculateTargets. It uses this element as three of its
   * providers.
   */
  private final MsaShuttersMetaDataField fMetaData = new MsaShuttersMetaDataField(this, META_DATA, false, this, this, this);
  public final CosiConstrainedSelection<NirSpecInstrument.NirSpecGratingFilter> fGratingFilter = NirSpecTemplateFieldFactory.makeGratingFilterField(this);
  public final TinaCosiStringField fName = new TinaCosiStringField(this, CONFIGURATION_NAME, false);

  /**
   * Fields are registered as properties first, then defaults are applied. The grating/filter
   * starts at G140H_F070LP but may be cleared, and the configuration starts from the current MSA
   * state held by PrdManager. Cosi.completeInitialization runs last, after every property is in
   * place.
   */
  public MsaCustomPointingConfiguration() {
    setEmbedded(true);
    addProperty((TinaField) fPointing);
    addProperty(fConfig);
    addProperty(fCandidates);
    addProperty(fExistingPointing);
    addProperty(fExistingConfiguration);
    addProperty(fGratingFilter);
    addProperty(fMetaData);
    addProperty((TinaField) fName);
    fGratingFilter.set(NirSpecInstrument.NirSpecGratingFilter.G140H_F070LP);
    fGratingFilter.setRequired(false);
    fConfig.set(PrdManager.getInstance().getCurrentMsaState());
    Cosi.completeInitialization(this, MsaCustomPointingConfiguration.class);
  }

  public MsaShutterConfiguration getConfiguration() {
    return fConfig.get();
  }

  public String getName() {
    return fName.get();
  }

  public Coords getCoords() {
    return fPointing.get();
  }

  @Override
  public Element getDomElement() {
    throw new UnsupportedOperationException("This operation is not suported in JWST.");
  }

  @Override
  public String getTypeName() {
    return "MsaCustomPointingConfiguration";
  }

  @Override
  public String toString() {
    // Missing parts are replaced with placeholders, so a new instance prints "No pointing : No
    // name".
    return (fPointing.get() == null ? "No pointing" : fPointing.get() ) + " : " + (fName.get() == null ? "No name" : fName.get() );
  }

  @Override
  public MsaSourceContext getSourceContext() {
    // Goes from the planner to its parent, then to that parent's catalogs, then to their source
    // context, checking each step for null. If any step is missing, it returns a fresh default
    // context instead of null.
    if (getSimplePlanner() != null &&
        getSimplePlanner().getParent() != null &&
        getSimplePlanner().getParent().getCatalogs() != null &&
        getSimplePlanner().getParent().getCatalogs().getSourceContext() != null) {
      return getSimplePlanner().getParent().getCatalogs().getSourceContext();
    }
    return new MsaSourceContext();
  }

  @Override
  public MsaCatalog getCatalog() {
    // With no candidate set chosen, it returns the single shared empty catalog, so callers never
    // get null.
    if (fCandidates.get() == null) {
      return EMPTY_CATALOG;
    } else {
      return fCandidates.get().getCatalog();
    }
  }

  @Override
  public Set<? extends PlannerSource> getTargets() {
    // Has no direct targets of its own; targets are found only through recalculateTargets.
    return ImmutableSet.of();
  }

  @Override
  public Double getThroughput(MsaFramePoint aPoint) {
    // With no grating/filter, it reports zero throughput at every point.
    if (fGratingFilter.get() == null) {
      return 0.0;
    } else {
      return fGratingFilter.get().getThroughput(aPoint);
    }
  }

  @Override
  public List<? extends PlannerSource> getCandidates() {
    if (fCandidates.get() == null) {
      return ImmutableList.of();
    } else {
      // Copies the candidates into an immutable list, so callers cannot change the set's own
      // collection.
      return ImmutableList.copyOf(fCandidates.get().getCandidates());
    }
  }

  @Override
  public MsaShutterConfigurationMetaData getMetaData() {
    return fMetaData.get();
  }

  @Override
  public MsaCoords getPosition() {
    if (fPointing.get() == null) {
      // With no pointing, it returns MsaCoords.ZERO rather than null.
      return MsaCoords.ZERO;
    } else {
      return MsaCoords.fromCoords(fPointing.get());
    }
  }

  @Override
  public Angle getRoll() {
    // Without a parent, the roll is zero. Otherwise it uses the orient of the enclosing simple
    // planner.
    if (getParent() == null) {
      return Angle.ZERO;
    } else {
      return getSimplePlanner().getOrient();
    }
  }

  @Override
  public PointingAndOrient getPointingAndOrient() {
    // Combines position, roll and theta using the fallbacks in their getters, so none of the three
    // parts is null.
    return new PointingAndOrient(this.getPosition(), this.getRoll(), this.getTheta());
  }

  @Override
  public Angle getTheta() {
    // Falls back to 90 degrees when there is no parent or when the planner has no theta set.
    if (getParent() == null || getSimplePlanner().getTheta() == null) {
      return Angle.degrees(90);
    } else {
      return getSimplePlanner().getTheta();
    }
  }

  public MsaSimplePlanner getSimplePlanner() {
    return getFirstAncestor(MsaSimplePlanner.class);
  }

  /**
   * Built once when the class loads, by running the importer's finishing action on the EMPTY
   * catalog choice.
   */
  private static final MsaCatalog EMPTY_CATALOG =
      (MsaCatalog) new InternalCatalogImporter(InternalCatalogImporter.Catalogs.EMPTY, null).getActionToFinishImport().makeInstance();

  private class PlannerCandidateSetCalculator implements Calculator<Collection<? extends PlannerCandidateSet>> {
    @Override
    public Collection<? extends PlannerCandidateSet> calculate() {
      // Offers every PlannerCandidateSet child of the nearest observation folder; with no folder
      // there are no choices.
      MsaObservationFolder observationFolder = getFirstAncestor(MsaObservationFolder.class);
      if (observationFolder == null) {
        return ImmutableList.of();
      } else {
        return observationFolder.getChildren(PlannerCandidateSet.class);
      }
    }
  }

  /*
   * The calculators return empty collections.
   */
  public class PointingCalculator implements Calculator<Collection<? extends MsaCoords>> {
    @Override
    public Collection<? extends MsaCoords> calculate() {
      return ImmutableList.of();
    }
  }

  public class ConfigurationCalculator implements Calculator<Collection<? extends ConfigurationTde>> {
    @Override
    public Collection<? extends ConfigurationTde> calculate() {
      return ImmutableList.of();
    }
  }

  /*
   *  Recalculates the metadata values
   */
  public void recalculateTargets() {
    // Does nothing unless a candidate set, a pointing and a specified configuration are all
    // present; in that case the old metadata is kept. The targets are found first, because the
    // metadata is computed from the configuration together with those targets and the same
    // pointing.
    if (fCandidates.get() != null && fPointing.get() != null && fConfig.isSpecified()) {
      PointingAndOrient aPointing = new PointingAndOrient(
          this.getPosition(),
          this.getRoll(),
          this.getTheta());
      Set<MsaTarget> targets = MsaSearchEngine.calculateTargetSet(fCandidates.get().getCandidates(), aPointing, fConfig.get());
      MsaShutterConfigurationMetaData msaConfigurationMetaData = MsaSearchEngine.calculateMetaData(
          fConfig.get(), targets, aPointing);
      fMetaData.set(msaConfigurationMetaData);
    }
  }

  /*
   * Creates a custom pointing configuration seeded with the planner's primary candidate set and the
   * grating/filter of its first exposure spec.
   */
  public static final class MsaCustomPointingConfigurationCreationAction extends CreationAction<MsaCustomPointingConfiguration> {
    private MsaSimplePlanner fSimplePlanner;

    public MsaCustomPointingConfigurationCreationAction(MsaSimplePlanner simplePlanner) {
      super(MsaCustomPointingConfiguration.class, null, "New Pointing and Config", null, "Create a new Pointing and Config");
      fSimplePlanner = simplePlanner;
    }

    @Override
    public MsaCustomPointingConfiguration makeInstance() {
      MsaCustomPointingConfiguration newMsaCustomPointingConfiguration = new MsaCustomPointingConfiguration();
      // The candidate field is set from the planner's serialized primary candidate set, not from
      // an object reference.
      newMsaCustomPointingConfiguration.fCandidates.setValueFromSerializationString(fSimplePlanner.getPrimaryCandidateSetAsSerializationString());
      // With no exposure specs, the G140H_F070LP default from the constructor stays. Otherwise the
      // first spec is cast to NirSpecScienceExposureSpec to copy its grating/filter.
      if (!fSimplePlanner.getExposureSpecs().isEmpty()) {
        newMsaCustomPointingConfiguration.fGratingFilter.setValueFromSerializationString(((NirSpecScienceExposureSpec) fSimplePlanner.getExposureSpecs().get(0)).getGratingFilterAsString());
      }
      return newMsaCustomPointingConfiguration;
    }

  }

  static {
    // Registers the form builder when the class loads, so the form factory can build a form for
    // this element type.
    FormFactory.registerFormBuilder(MsaCustomPointingConfiguration.class, new MsaCustomPointingConfigurationFormBuilder());
  }

}
