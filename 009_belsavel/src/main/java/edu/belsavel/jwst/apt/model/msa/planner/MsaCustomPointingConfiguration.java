/*
 * Pairs a base pointing and optional dispersion and cross-dispersion shutter offsets with an MSA
 * shutter configuration, and serves as the pointing, metadata, candidate, target, catalog and
 * configuration provider for its own shutter fields. Constraint methods copy values from a chosen
 * existing pointing, existing configuration or manual configuration into fPointing, fConfig and
 * fName, and clear selections whose links are broken. getPosition moves the base pointing by the
 * shutter offsets, using orient and theta from the enclosing MsaSimplePlanner or fixed defaults
 * when there is no parent. Two inner calculators list candidate catalogs and the positions of
 * sibling pointings under the nearest MsaPlanningTool, and a creation action builds an instance
 * seeded from a planner.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.CosiString;
import edu.belsavel.jwst.apt.model.MsaConfigurationChooser;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.MsaPlanningTool;
import edu.belsavel.jwst.apt.model.msa.MsaShuttersField;
import edu.belsavel.jwst.apt.model.msa.MsaShuttersMetaDataField;
import edu.belsavel.jwst.apt.model.msa.catalogs.InternalCatalogImporter;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidatesProvider;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalogProvider;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaTargetsProvider;
import edu.belsavel.jwst.apt.model.template.nirspec.CosiMsaConfigurationCalculator;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTemplateFieldFactory;
import edu.belsavel.jwst.apt.view.msa.MsaSourceContext;
import edu.belsavel.jwst.apt.view.msa.MsaSourceContextProvider;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.prd.Filter;
import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.configuration.ArrayConfiguration;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.ConfigurationMetaData;
import edu.belsavel.libmpt.model.MsaPoint;
import edu.belsavel.libmpt.model.MsaShutterOffsetModel;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.libmpt.providers.MsaMetaDataProvider;
import edu.belsavel.libmpt.providers.MsaPointingProvider;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.angle.Angle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.jdom2.Element;

/**
 * Passes itself as each provider argument of fConfig and fMetaData, so those fields read pointing,
 * metadata, candidates and catalog back from this element.
 */
public class MsaCustomPointingConfiguration extends AbstractTinaDocumentElement

    implements MsaPointingProvider, MsaMetaDataProvider, MsaCandidatesProvider, MsaTargetsProvider, MsaCatalogProvider, MsaSourceContextProvider,
               MsaConfigurationProvider<Configuration> {

  public static final String POINTING = "Base Pointing";
  public static final String DISPERSION = "Dispersion Offset";
  public static final String CROSS_DISPERSION = "Cross-Dispersion Offset";
  public static final String CONFIGURATION = "Configuration State";
  public static final String CONFIG_CHOOSER = "Configuration";
  public static final String EXISTING_POINTING = "Copy Existing Pointing";
  public static final String EXISTING_CONFIGURATION = "Copy Existing Configuration";
  public static final String META_DATA = "Meta Data";
  public static final String CANDIDATES = "Candidates";
  /**
   * Built once and shared. getCatalog returns it whenever no candidate set is selected, so
   * callers never get null.
   */
  private static final MsaCatalog EMPTY_CATALOG = (MsaCatalog) new InternalCatalogImporter(InternalCatalogImporter.Catalogs.EMPTY, null).getActionToFinishImport().makeInstance();


  /**
   * Base pointing before shutter offsets are applied; when unset, getPosition returns
   * MsaCoords.ZERO and getMsaCoords returns null.
   */
  public final CosiCoordinatesField fPointing = new CosiCoordinatesField(this, POINTING, true);

  /**
   * Both offsets may be null; getPosition treats a missing offset as 0.0 shutters.
   */
  public final CosiConstrainedDouble fDispersionOffset = new CosiConstrainedDouble(this, DISPERSION, false, null, null);
  public final CosiConstrainedDouble fSpatialOffset = new CosiConstrainedDouble(this, CROSS_DISPERSION, false, null, null);

  /**
   * The shutter configuration, regardless of how it gets defined.
   */
  public final MsaShuttersField fConfig = new MsaShuttersField(this, CONFIGURATION, true, this, this, this, this);

  /**
   * When specified, cosiConfiguration copies its shutter configuration into fConfig and its name
   * into fName.
   */
  private final MsaConfigurationChooser fManualConfiguration = new MsaConfigurationChooser(this, CONFIG_CHOOSER, true, new CosiMsaConfigurationCalculator(null, true, true));
  /**
   * The choices are the SourceCatalog children of the nearest MsaPlanningTool; the selection backs
   * getCatalog and getCandidates.
   */
  public final AutoConstrainedSelection<SourceCatalog> fCandidates = CosiConstrainedSelection.builder(this, CANDIDATES, true).buildAuto(new PlannerCandidateSetCalculator());
  /**
   * The choices are the positions of the other pointings in the planning tool; selecting one makes
   * cosiExistingPointing copy it into fPointing.
   */
  private final AutoConstrainedSelection<MsaCoords> fExistingPointing = CosiConstrainedSelection.builder(this, EXISTING_POINTING, false).buildAuto(new PointingCalculator());
  private final MsaConfigurationChooser fExistingConfiguration = new MsaConfigurationChooser(this, EXISTING_CONFIGURATION, true, new CosiMsaConfigurationCalculator(null, true, true));
  private final MsaShuttersMetaDataField fMetaData = new MsaShuttersMetaDataField(this, META_DATA, false, this, this);
  /**
   * Starts as the CLEAR filter; the creation action replaces it with the planner's transformation
   * filter only when the planner has exposure specs.
   */
  public final CosiObject<Filter> fTransformationFilter = new CosiObject<Filter>(NirSpecInstrument.NirSpecFilter.CLEAR);

  private final CosiBooleanField fMasterBackground = NirSpecTemplateFieldFactory.makeMasterBackgroundField(this);
  /**
   * Not registered as a property; it is filled from the manual configuration or setName, and
   * toString returns it even when null.
   */
  private final CosiString fName = new CosiString();

  /**
   * Construct an empty MsaCustomPointingConfiguration.
   */
  public MsaCustomPointingConfiguration(MsaShutterOffsetModel offset) {
    super();
    addProperty(fPointing);
    addProperty(fDispersionOffset);
    addProperty(fSpatialOffset);
    addProperty(fConfig);
    addProperty(fManualConfiguration);
    addProperty(fCandidates);
    addProperty(fExistingPointing);
    addProperty(fExistingConfiguration);
    addProperty(fMasterBackground);
    addProperty(fMetaData);
    fConfig.setNirSpecShutterOffsetModel(offset);
    Cosi.completeInitialization(this, MsaCustomPointingConfiguration.class);
  }

  /**
   * Chains to the public constructor with a null offset model, then sets name and configuration
   * and runs completeInitialization a second time.
   */
  private MsaCustomPointingConfiguration(String name, Configuration config) {
    this(null);
    fName.set(name);
    fConfig.set(config);
    Cosi.completeInitialization(this, MsaCustomPointingConfiguration.class);
  }

  @Override
  public Configuration getShutterConfig() {
    return fConfig.get();
  }

  @Override
  public void setShutterConfig(Configuration.ModifiableConfiguration config) {
    fConfig.set(config);

  }

  public void setConfiguration(ManualConfiguration configuration) {
    fManualConfiguration.set(configuration);
  }

  public ManualConfiguration getConfiguration() {
    return fManualConfiguration.get();
  }

  /**
   * Renames the manual configuration held by fManualConfiguration, so one must be set first.
   */
  public void renameConfiguration(String name) {
    getConfiguration().rename(name);
  }

  /**
   * Unlike getPosition, this returns the raw base pointing with no offsets applied, or null rather
   * than ZERO when unset.
   */
  public MsaCoords getMsaCoords() {
    return fPointing.isSpecified() ? MsaCoords.fromCoords(fPointing.get()) : null;
  }

  public MsaShutterOffsetModel getNirSpecShutterOffsetModel() {
    return fConfig.getNirSpecShutterOffsetModel();
  }

  /**
   * Always throws, so this element has no DOM form.
   */
  public Element getDomElement() {
    throw new UnsupportedOperationException("This operation is not suported in JWST.");
  }

  @Override
  public String getTypeName() {
    return "MsaCustomPointingConfiguration";
  }

  @Override
  public String toString() {
    return fName.get();
  }

  @Override
  public MsaSourceContext getSourceContext() {
    // Follows planner, then its parent, then that parent's catalogs, checking each for null; if
    // any step is missing a new empty source context is returned.
    if (getSimplePlanner() != null && getSimplePlanner().getParent() != null && getSimplePlanner().getParent().getCatalogs() != null && getSimplePlanner().getParent().getCatalogs().getSourceContext() != null) {
      return getSimplePlanner().getParent().getCatalogs().getSourceContext();
    }
    return new MsaSourceContext();
  }

  @Override
  public MsaCatalog getCatalog() {
    if (fCandidates.get() == null) {
      return EMPTY_CATALOG;
    }
    return (MsaCatalog) fCandidates.get().getCatalog();
  }

  @Override
  public Set<? extends Source> getTargets() {
    // Always empty.
    return ImmutableSet.of();
  }

  @Override
  public List<? extends Source> getCandidates() {
    if (fCandidates.get() == null) {
      return ImmutableList.of();
    }
    // Copies the selected catalog's candidates into an immutable list.
    return ImmutableList.copyOf(fCandidates.get().getCandidates());
  }

  @Override
  public ConfigurationMetaData getMetaData() {
    return fMetaData.get();
  }

  @Override
  public MsaCoords getPosition() {
    if (fPointing.get() == null) {
      return MsaCoords.ZERO;
    }
    MsaCoords pointing = MsaCoords.fromCoords(fPointing.get());
    // The orient frame is built at the base pointing, not the offset position.
    PointingAndOrient pointingAndOrient = new PointingAndOrient(MSA.getInstance(), pointing, getV3Pa(), getTheta(), getFilter());
    // A missing offset counts as 0.0; e.g. a dispersion offset of 2 with no cross-dispersion
    // offset gives MsaPoint(2.0, 0.0), and MSA returns the pointing that places that shutter
    // offset.
    MsaPoint shutterOffset = new MsaPoint(getDispersionOffset().orElse(0.0), getSpatialOffset().orElse(0.0));
    return MSA.getInstance().getPointingForShutterOffset(shutterOffset, pointingAndOrient);
  }

  public Optional<Double> getDispersionOffset() {
    return Optional.ofNullable(fDispersionOffset.get());
  }

  public Optional<Double> getSpatialOffset() {
    return Optional.ofNullable(fSpatialOffset.get());
  }

  public void setDispersionOffset(Double offset) {
    fDispersionOffset.set(offset);
  }

  public void setSpatialOffset(Double offset) {
    fSpatialOffset.set(offset);
  }

  @Override
  public Angle getV3Pa() {
    // With no parent the orient is zero; otherwise it is read from the nearest MsaSimplePlanner
    // ancestor.
    if (getParent() == null) {
      return Angle.ZERO;
    }
    return getSimplePlanner().getV3paOrient();

  }

  @Override
  public PointingAndOrient getPointingAndOrient() {
    // Uses the offset-adjusted position from getPosition, with the same orient, theta and filter.
    return new PointingAndOrient(MSA.getInstance(), getPosition(), getV3Pa(), getTheta(), getFilter());
  }

  @Override
  public Angle getTheta() {
    if (getParent() != null && getSimplePlanner().getTheta() != null) {
      return getSimplePlanner().getTheta();
    }
    // Falls back to 90 degrees when detached or when the planner has no theta.
    return Angle.degrees(90.0);
  }

  @Override
  public Filter getFilter() {
    return fTransformationFilter.get();
  }

  public MsaSimplePlanner getSimplePlanner() {
    return (MsaSimplePlanner) getFirstAncestor(MsaSimplePlanner.class);
  }

  @Override
  public String getName() {
    return fName.get();
  }

  @Override
  public void setName(String name) {
    fName.set(name);
  }

  @CosiConstraint
  private void cosiExistingPointing() {
    // While a pointing is selected, fPointing is reset to its coordinates each time this
    // constraint runs.
    if (fExistingPointing.isSpecified()) {
      fPointing.set(fExistingPointing.get().getCoords());

    }
  }

  @CosiConstraint
  private void cosiExistingConfig() {
    if (fExistingConfiguration.isSpecified()) {
      // Copies the chosen configuration into a new ArrayConfiguration and hands that same instance
      // to both the manual configuration and fConfig.
      ArrayConfiguration config = new ArrayConfiguration(fExistingConfiguration.get().getShutterConfig());
      getConfiguration().setShutterConfig(config);
      fConfig.set(config);
    }
  }

  @CosiConstraint
  private void cosiConfiguration() {
    if (fManualConfiguration.isSpecified()) {
      ManualConfiguration config = fManualConfiguration.get();
      fConfig.set(config.getShutterConfig());
      fName.set(config.getName());
    }
  }

  @CosiConstraint
  private void cosiClearBrokenLinks() {
    // Resets selections that point to elements that no longer exist, so the copy constraints stop
    // acting on them.
    if (fExistingPointing.isBrokenLink()) {
      fExistingPointing.set(null);
    }
    if (fExistingConfiguration.isBrokenLink()) {
      fExistingConfiguration.set(null);
    }
  }

  @Override
  public boolean getMasterBackground() {
    return fMasterBackground.get();
  }

  @Override
  public void setMasterBackground(boolean value) {
    fMasterBackground.set(value);
  }

  /**
   * Returns an empty list when the element is not under an MsaPlanningTool.
   */
  private class PlannerCandidateSetCalculator implements Calculator<Collection<? extends SourceCatalog>> {

    @Override
    public Collection<? extends SourceCatalog> calculate() {
      final MsaPlanningTool miri = getFirstAncestor(MsaPlanningTool.class);
      if (miri == null) {
        return ImmutableList.of();
      }
      return miri.getChildren(SourceCatalog.class);
    }

  }

  public static final class MsaCustomPointingConfigurationCreationAction extends CreationAction<MsaCustomPointingConfiguration> {

    private MsaSimplePlanner fSimplePlanner;


    public MsaCustomPointingConfigurationCreationAction(MsaSimplePlanner simplePlanner) {
      super(MsaCustomPointingConfiguration.class, null, "New Pointing and Config", null, "Create a new Pointing and Config");
      fSimplePlanner = simplePlanner;
    }

    @Override
    public MsaCustomPointingConfiguration makeInstance() {
      MsaCustomPointingConfiguration newCustomPointingConfig = new MsaCustomPointingConfiguration(fSimplePlanner.getNirSpecShutterOffsetModel());
      // Restores the candidate selection from the planner's primary candidate set as a
      // serialization string.
      newCustomPointingConfig.fCandidates.setValueFromSerializationString(fSimplePlanner.getPrimaryCandidateSetAsSerializationString());
      newCustomPointingConfig.setConfiguration(fSimplePlanner.makeManualConfiguration());
      // Without exposure specs the default CLEAR filter is kept.
      if (!fSimplePlanner.getExposureSpecs().isEmpty()) {
        newCustomPointingConfig.fTransformationFilter.set(fSimplePlanner.getTransformationFilter());
      }

      return newCustomPointingConfig;

    }

  }

  /**
   * Returns an empty list when the element is not under an MsaPlanningTool.
   */
  public class PointingCalculator implements Calculator<Collection<? extends MsaCoords>> {

    @Override
    public Collection<? extends MsaCoords> calculate() {
      final MsaPlanningTool miri = getFirstAncestor(MsaPlanningTool.class);
      if (miri == null) {
        return ImmutableList.of();
      }

      Collection<MsaCoords> pointingList = new ArrayList<MsaCoords>();
      // Positions of every other pointing in the planning tool
      List<MsaCustomPointingConfiguration> pointings = miri.getChildren(MsaCustomPointingConfiguration.class);

      for (MsaCustomPointingConfiguration pointing : pointings) {
        // Compares by identity to leave out this pointing, so it cannot be offered its own
        // position.
        if (pointing != MsaCustomPointingConfiguration.this) {
          pointingList.add(pointing.getPosition());
        }
      }
      return pointingList;
    }

  }

}
