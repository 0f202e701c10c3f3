/*
 * Edits one planned MSA exposure through form fields, keeping the fields and a PlannedExposure
 * bean in step. setBean copies a bean's values into the fields, and the @CosiConstraint methods
 * copy field values back into the bean whenever their inputs are specified. Targets and shutter
 * metadata are stored as text encoded against the selected catalog's source list, so they can only
 * be decoded once a catalog is chosen. The nested calculators supply the choices for selection
 * fields: exposures from a configuration's parent, and catalogs found through the MSA planning
 * tool.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.model.msa.MsaPlanningTool;
import edu.belsavel.jwst.apt.model.msa.MsaShuttersMetaDataField;
import edu.belsavel.jwst.apt.view.msa.ExposureTdeFormBuilder;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.planner.rules.Setup;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jdom2.Element;

public class ExposureTde extends BeanTde<PlannedExposure> {

  /**
   * Bean the constraints write into; it is null while setBean is loading fields, and each
   * constraint method checks this before writing.
   */
  private PlannedExposure fBean;

  private final AutoConstrainedSelection<Setup> fSetup;
  private final CosiAngleField fPointingRa;
  private final CosiAngleField fPointingDec;
  private final CosiAngleField fV3pa;
  private final CosiAngleField fApa;
  private final CosiAngleField fTheta;
  private final TinaCosiStringField fMetaData;
  private final TinaCosiStringField fName;
  private final AutoConstrainedSelection<SourceCatalog> fCatalog;
  private final AutoConstrainedMultiSelection<SourceCatalog> fCandidateSets;
  private final TinaCosiStringField fTargets;

  static {
    FormFactory.registerFormBuilder(ExposureTde.class, new ExposureTdeFormBuilder());
  }

  /**
   * Turns comma-separated catalog indices into the matching sources, for example "0,2" gives the
   * catalog's first and third entries. Repeated indices collapse into one set entry. A part that
   * is not an integer, including an empty string, throws NumberFormatException, and an index
   * outside the list throws IndexOutOfBoundsException.
   */
  public static Set<? extends Source> indeciesToSources(String iString, final List<? extends Source> iCatalog) {
    Function<String, Source> toSource = new Function<String, Source>() {
      @Override
      public Source apply(String iInput) {
        int in = Integer.valueOf(iInput);
        return iCatalog.get(in);
      }
    };
    return ImmutableSet.copyOf(Iterables.transform(Splitter.on(",").split(iString), toSource));
  }

  /**
   * Inverse of indeciesToSources: writes each source's position in the catalog, joined by commas.
   * Sources not found by indexOf are dropped, so with catalog [A, B] and sources {B, X} the result
   * is "1".
   */
  public static String sourcesToIndecies(Collection<? extends Source> iSources, final List<? extends Source> iCatalog) {
    Function<Source, String> toIndex = new Function<Source, String>() {
      @Override
      public String apply(Source iInput) {
        int index = iCatalog.indexOf(iInput);
        if (index < 0) {
          return null;
        }
        return "" + index;
      }
    };
    return Joiner.on(",").skipNulls().join(Iterables.transform(iSources, toIndex));
  }

  /**
   * Each field is created, then registered with addProperty; Cosi initialization runs last, once
   * every field exists.
   */
  public ExposureTde() {
    fBean = new PlannedExposure();

    fSetup = CosiConstrainedSelection.builder(this, "setup", false)
        .buildAuto(new SetupTde.SetupCalculator(this));
    addProperty(fSetup);

    // Pointing RA and Dec are held in arcseconds, while the orientation angles below use degrees.
    fPointingRa = new CosiAngleField(this, "pointingRa", false, null, null, new AngleUnits[]{AngleUnits.ARCSECS});
    addProperty((TinaField) fPointingRa);

    fPointingDec = new CosiAngleField(this, "pointingDec", false, null, null, new AngleUnits[]{AngleUnits.ARCSECS});
    addProperty((TinaField) fPointingDec);

    fV3pa = new CosiAngleField(this, "V3PAOrient", false, null, null, new AngleUnits[]{AngleUnits.DEGREES});
    addProperty((TinaField) fV3pa);

    fApa = new CosiAngleField(this, "APAOrient", false, null, null, new AngleUnits[]{AngleUnits.DEGREES});
    addProperty((TinaField) fApa);

    fTheta = new CosiAngleField(this, "theta", false, null, null, new AngleUnits[]{AngleUnits.DEGREES});
    addProperty((TinaField) fTheta);

    fMetaData = new TinaCosiStringField(this, "metaData", false);
    addProperty((TinaField) fMetaData);

    fName = new TinaCosiStringField(this, "name", false);
    addProperty((TinaField) fName);

    fCatalog = CosiConstrainedSelection.builder(this, "catalog", false)
        .setUIdGenerator(aCatalog -> ((SourceCatalog) aCatalog).getUid())
        .buildAuto(new MsaCatalogCalculator(this));
    addProperty(fCatalog);

    fCandidateSets = CosiConstrainedMultiSelection.builder(this, "candidates", false)
        .setUIdGenerator(aCatalog -> ((SourceCatalog) aCatalog).getUid())
        .buildAuto(new MsaPlanningTool.PlannerCandidateSetCalculator(this));
    addProperty(fCandidateSets);

    fTargets = new TinaCosiStringField(this, "targets", false);
    addProperty((TinaField) fTargets);

    // Must follow all addProperty calls so Cosi sees the complete set of fields and constraint
    // methods.
    Cosi.completeInitialization(this, ExposureTde.class);
  }

  @Override
  public MsaBeanPrototype getParent() {
    return (MsaBeanPrototype) super.getParent();
  }

  @Override
  public JwstProposalSpecification getTinaDocument() {
    return (JwstProposalSpecification) super.getTinaDocument();
  }

  public Element getDomElement() {
    return null;
  }

  @Override
  public String getTypeName() {
    return "ExposureTde";
  }

  @Override
  public PlannedExposure getBean() {
    return fBean;
  }

  @Override
  public void setBean(PlannedExposure iBean) {
    // Clearing the bean first also keeps constraints fired by these setValue calls from writing
    // half-loaded values into the previous bean.
    fBean = null; // disable synchronization routines
    fSetup.setValue((Setup) iBean.setup);
    fPointingRa.setValue(Angle.arcsecs(iBean.getPointingAndOrient().getPointing().ra()));
    fPointingDec.setValue(Angle.arcsecs(iBean.getPointingAndOrient().getPointing().dec()));
    fV3pa.setValue(iBean.getV3Pa());
    fApa.setValue(iBean.getApa());
    fTheta.setValue(iBean.getPointingAndOrient().getTheta());
    // The catalog comes from the first candidate set; with no candidates the catalog, metadata and
    // target fields keep their previous values.
    if (!iBean.candidates.isEmpty()) {
      SourceCatalog catalog = iBean.candidates.iterator().next().getCatalog();
      // The catalog must be set before metadata and targets, since both are encoded against its
      // source list.
      fCatalog.setValue(catalog);
      fMetaData.setValue(MsaShuttersMetaDataField.saveToString(iBean.metaData, catalog.getSources()));
      fTargets.setValue(sourcesToIndecies(iBean.getTargetSet(), catalog.getSources()));
    }
    fName.setValue(iBean.getName());
    fCandidateSets.setValue(iBean.candidates);
    // Assigned last, so constraints write to the new bean only after every field holds its value.
    fBean = iBean;
  }

  @Override
  public String toString() {
    return fBean == null
        ? super.toString()
        : fBean.toString();
  }

  @CosiConstraint
  private void constraintSynchSetup() {
    if (fSetup.isSpecified() && fBean != null) {
      fBean.setup = fSetup.get();
    }
  }

  /**
   * Rebuilds the bean's pointing only when RA, Dec, V3PA, APA and theta are all specified; the
   * bean's current filter is passed through unchanged.
   */
  @CosiConstraint
  private void constraintSynchPointing() {
    if (fPointingRa.isSpecified() && fPointingDec.isSpecified()
        && fV3pa.isSpecified() && fTheta.isSpecified()
        && fBean != null && fApa.isSpecified()) {
      fBean.setPointingAndOrient(new PointingAndOrient(
          MSA.getInstance(),
          MsaCoords.arcsecs(fPointingRa.get().inArcsecs(), fPointingDec.get().inArcsecs()),
          fV3pa.get(),
          fTheta.get(),
          fBean.getFilter()
      ));
    }
  }

  /**
   * Decodes the metadata text against the selected catalog's sources; it waits until both metadata
   * and catalog are specified.
   */
  @CosiConstraint
  private void constraintSynchMetaData() {
    if (fMetaData.isSpecified() && fCatalog.isSpecified() && fBean != null) {
      fBean.metaData = MsaShuttersMetaDataField.loadFromString(fMetaData.get(), fCatalog.get().getSources());
    }
  }

  /**
   * Decodes the target index string, for example "1,3", into sources of the selected catalog,
   * using indeciesToSources.
   */
  @CosiConstraint
  private void constraintSynchTargets() {
    if (fTargets.isSpecified() && fCatalog.isSpecified() && fBean != null) {
      fBean.setTargetSet(indeciesToSources(fTargets.get(), fCatalog.get().getSources()));
    }
  }

  @CosiConstraint
  private void constraintSynchName() {
    if (fName.isSpecified() && fBean != null) {
      fBean.setName(fName.get());
    }
  }

  @CosiConstraint
  private void constraintSynchCandidates() {
    if (fCandidateSets.isSpecified() && fBean != null) {
      fBean.candidates = fCandidateSets.get();
    }
  }


  /**
   * Supplies the exposures of the sibling configuration's parent.
   */
  public static class ExposureCalculator implements Calculator<Collection<? extends PlannedExposure>> {

    private final ConfigurationTde fSibling;

    public ExposureCalculator(ConfigurationTde iSibling) {
      fSibling = Preconditions.checkNotNull(iSibling);
    }

    @Override
    public Collection<? extends PlannedExposure> calculate() {
      // With no parent configuration, an empty list is returned so the selection has no choices
      // instead of failing.
      if (fSibling != null && fSibling.getParent() != null) {
        return fSibling.getParent().getExposures();
      } else {
        return ImmutableList.of();
      }
    }
  }

  /**
   * Supplies the catalog choices for the catalog field, collecting the catalogs MsaPlanningTool
   * finds for this exposure into a list.
   */
  public static class MsaCatalogCalculator implements Calculator<Collection<? extends SourceCatalog>> {

    private final ExposureTde fSibling;

    public MsaCatalogCalculator(ExposureTde iSibling) {
      fSibling = Preconditions.checkNotNull(iSibling);
    }

    @Override
    public Collection<? extends SourceCatalog> calculate() {
      return MsaPlanningTool.getFromMsaCatalogTargetsFolder(fSibling, SourceCatalog.class).stream()
          .map(aCatalog -> aCatalog)
          .collect(Collectors.toList());
    }
  }
}
