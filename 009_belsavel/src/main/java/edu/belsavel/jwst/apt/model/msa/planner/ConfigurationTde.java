/*
 * Edits a PlannedConfiguration through string, boolean and selection fields. setBean loads the
 * fields from a bean, and sync constraints write field values back. The shutter layout and
 * slitlets are held as strings converted by MsaShuttersField. Drivers and fillers are held as
 * index strings, resolved against the sources of the first candidate catalog of the first
 * exposure. The bean reference is null while setBean loads, so the constraints write nothing in
 * that window. The nested calculator offers the parent MsaBeanPrototype's configurations to other
 * elements.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.model.msa.MsaShuttersField;
import edu.belsavel.jwst.apt.view.msa.ConfigurationTdeFormBuilder;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.configuration.ArrayConfiguration;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Collection;
import java.util.Set;

import org.jdom2.Element;

public class ConfigurationTde extends BeanTde<PlannedConfiguration> {

  /**
   * Starts as an empty configuration built for the MsaInstrumentModel singleton. setBean replaces
   * it with the caller's object.
   */
  private PlannedConfiguration fBean = new PlannedConfiguration(MsaInstrumentModel.getInstance());

  private final TinaCosiStringField fConfig =
      new TinaCosiStringField(this, "config", false);

  private final TinaCosiStringField fName =
      new TinaCosiStringField(this, "name", false);

  /**
   * The exposure choices are computed by ExposureTde.ExposureCalculator relative to this element.
   */
  private final AutoConstrainedMultiSelection<PlannedExposure> fExposures =
      (AutoConstrainedMultiSelection<PlannedExposure>) CosiConstrainedMultiSelection
          .builder(this, "exposures", false)
          .buildAuto(new ExposureTde.ExposureCalculator(this));

  /**
   * Holds an index string over a catalog's source list, not source objects. setBean and
   * constraintSyncDrivers do the conversion both ways.
   */
  private final TinaCosiStringField fDrivers =
      new TinaCosiStringField(this, "drivers", false);

  private final TinaCosiStringField fFillers =
      new TinaCosiStringField(this, "fillers", false);

  private final TinaCosiStringField fSlitlets =
      new TinaCosiStringField(this, "slitlets", false);

  private final CosiBooleanField fMasterBackground = new CosiBooleanField(this, "master background", false);

  static {
    // Register formBuilder
    FormFactory.registerFormBuilder(ConfigurationTde.class, new ConfigurationTdeFormBuilder());
  }

  /**
   * This class's Cosi setup runs after BeanTde's constructor and after every field initializer,
   * once the properties below are added.
   */
  public ConfigurationTde() {
    addProperty(fConfig);
    addProperty(fName);
    addProperty(fExposures);
    addProperty(fDrivers);
    addProperty(fSlitlets);
    addProperty(fMasterBackground);

    Cosi.completeInitialization(this, ConfigurationTde.class);
  }

  @Override
  public MsaBeanPrototype getParent() {
    return (MsaBeanPrototype) super.getParent();
  }


  public Element getDomElement() {
    return null;
  }


  @Override
  public String getTypeName() {
    return "ConfigurationTde";
  }

  @Override
  public PlannedConfiguration getBean() {
    return fBean;
  }

  @Override
  public void setBean(PlannedConfiguration newBean) {

    // While fBean is null, every sync constraint below skips its write. This lets the fields load
    // one by one without pushing partial values into the old or the new bean.
    fBean = null;

    fConfig.set(MsaShuttersField.saveToString(newBean.getShutterConfig()));
    fExposures.set(newBean.getExposures());
    fName.set(newBean.getName());
    // The bean must hold at least one exposure, because the next line reads the first one. With
    // assertions off, an empty set throws NoSuchElementException there instead.
    assert newBean.getExposures().iterator().hasNext();
    Set<SourceCatalog> candidates = newBean.getExposures().iterator().next().candidates;
    // Drivers and fillers are converted only when the first exposure has a candidate catalog.
    // Otherwise both fields keep their previous strings.
    if (!candidates.isEmpty()) {
      // Both lists are mapped to indices against the sources of whichever candidate the set's
      // iterator returns first. The constraints resolve the indices back through that same
      // first-exposure, first-candidate lookup.
      fDrivers.set(ExposureTde.sourcesToIndecies(newBean.getDrivers(), candidates.iterator().next().getCatalog().getSources()));
      fFillers.set(ExposureTde.sourcesToIndecies(newBean.getFillers(), candidates.iterator().next().getCatalog().getSources()));
    }
    fSlitlets.set(MsaShuttersField.slitletsToString(newBean.getSlitletsInformation()));
    fMasterBackground.set(newBean.getMasterBackground());

    // Only now does the loaded bean become the sync target again.
    fBean = newBean;
  }

  @Override
  public String toString() {
    return (fBean == null) ? super.toString() : fBean.toString();
  }

  public String getName() {
    return fName.get();
  }

  @CosiConstraint
  private void constraintSyncExposures() {
    Set<PlannedExposure> newValue = fExposures.get();
    if (fBean != null && newValue != null) {
      fBean.setExposures(newValue);
    }
  }

  @CosiConstraint
  private void constraintSyncName() {
    // Unlike the isSpecified-guarded syncs, this copies the name even when it is null.
    String name = fName.get();
    if (fBean != null) {
      fBean.setName(name);
    }
  }

  @CosiConstraint
  private void constraintSyncDrivers() {
    String drivers = fDrivers.get();
    Set<PlannedExposure> exposures = fExposures.get();
    // Runs only when the index string and the exposures are both present. The indices resolve
    // against the first exposure's first candidate catalog, as in setBean. An empty exposure set
    // or an empty candidate set throws NoSuchElementException.
    if (fBean != null && drivers != null && exposures != null) {
      fBean.setDrivers(ExposureTde.indeciesToSources(drivers, exposures.iterator().next().candidates.iterator().next().getCatalog().getSources()));
    }
  }

  @CosiConstraint
  private void constraintSyncFillers() {
    String fillers = fFillers.get();
    Set<PlannedExposure> exposures = fExposures.get();
    // Fillers resolve through the same first-exposure, first-candidate catalog as drivers.
    if (fBean != null && fillers != null && exposures != null) {
      fBean.setFillers(ExposureTde.indeciesToSources(fillers, exposures.iterator().next().candidates.iterator().next().getCatalog().getSources()));
    }
  }

  @CosiConstraint
  private void constraintSyncSlitlets() {
    String slitletsString = fSlitlets.get();
    if (fBean != null && slitletsString != null) {
      fBean.setSlitletsInformation(MsaShuttersField.stringToSlitlets(slitletsString));
    }
  }

  @CosiConstraint
  private void constraintSyncConfig() {
    // The string is parsed with MsaShuttersField.loadFromString, matching the saveToString call in
    // setBean. Each write wraps the result in a new ArrayConfiguration.
    if (fConfig.isSpecified() && fBean != null) {
      fBean.setShutterConfig(
          new ArrayConfiguration(
              MsaShuttersField.loadFromString(fConfig.get())));
    }
  }

  @CosiConstraint
  private void constraintSyncMasterBackground() {
    // Writes the flag whenever a bean is attached, with no isSpecified check.
    if (fBean != null) {
      fBean.setMasterBackground(fMasterBackground.get());
    }
  }

  /**
   * Supplies the parent's configurations as choices for selection fields on another element. The
   * sibling must not be null.
   */
  public static class ConfigurationCalculator implements Calculator<Collection<? extends PlannedConfiguration>> {

    private final TinaDocumentElement fSibling;

    public ConfigurationCalculator(TinaDocumentElement sibling) {
      fSibling = Preconditions.checkNotNull(sibling);
    }

    @Override
    public Collection<? extends PlannedConfiguration> calculate() {
      // A sibling with no parent gives an empty immutable list. A parent of any type other than
      // MsaBeanPrototype fails the cast.
      if (fSibling != null && fSibling.getParent() != null) {
        MsaBeanPrototype parentTDE = (MsaBeanPrototype) fSibling.getParent();
        return parentTDE.getConfigurations();
      } else {
        return ImmutableList.of();
      }
    }
  }

}
