/*
 * Defines a NIRCam dark template that holds a list of dark exposure specifications and two
 * constrained fields, a module and a subarray. The constructor attaches the exposure container,
 * sets the starting legal values, and registers a diagnostic that fires when no exposure exists. A
 * Cosi constraint narrows the subarray choices to match the current module. The chosen module maps
 * to one preferred SIAF aperture. The exposures and fields feed a NirCamDarkDvc that estimates
 * data volume.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstSiafManager;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.template.DataVolumeCalcUtil;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamDarkTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.NirCamDarkDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;
import java.util.List;

public class NirCamDarkTemplate extends NirCamTemplate {
  // Registers the form builder used to display this template type.
  static {
    FormFactory.registerFormBuilder(NirCamDarkTemplate.class, new NirCamDarkTemplateFormBuilder<NirCamDarkTemplate>());
  }

  /**
   * Starting subarray set, used before any module is chosen. updateSubarrayLegalValues later
   * widens it only for module B.
   */
  private static final NirCamSubarray[] LEGAL_SUBARRAYS = { NirCamSubarray.FULL };

  /**
   * All thirteen module values the module field accepts here, covering the whole-module,
   * per-detector, LONG and ALL choices.
   */
  private static final NirCamModule[] LEGAL_MODULES = { NirCamModule.A, NirCamModule.B, NirCamModule.ALL,
      NirCamModule.A1, NirCamModule.A2, NirCamModule.A3, NirCamModule.A4, NirCamModule.ALONG,
      NirCamModule.B1, NirCamModule.B2, NirCamModule.B3, NirCamModule.B4, NirCamModule.BLONG };

  // Children
  private final CreationAction<NirCamDarkExposureSpecification> fFactory
          = new CreationAction<NirCamDarkExposureSpecification>(NirCamDarkExposureSpecification.class, "New Dark Exposure", null, "") {
    // Builds each new exposure specification bound to this template, so the container's creation
    // action always yields children whose parent is this instance.
    @Override
    public NirCamDarkExposureSpecification makeInstance() {
      return new NirCamDarkExposureSpecification(NirCamDarkTemplate.this);
    }
  };
  private final IncludedElementContainer fDarkExposureContainer = new IncludedElementContainer(fFactory);

  // Fields
  private final CosiConstrainedSelection<NirCamSubarray> subarray = NirCamTemplateFieldFactory.makeSubarrayField(this);

  // Constructor
  public NirCamDarkTemplate(String aName) {
    // Runs first so that the inherited module field exists before the legal values below are set
    // on it.
    super(aName, true, true);
    add(fDarkExposureContainer, true);
    subarray.setLegalValues(Arrays.asList(LEGAL_SUBARRAYS));
    module.setLegalValues(Arrays.asList(LEGAL_MODULES));
    setProperties(new TinaField[]{module, subarray});
    addDiagnosticConstraints();
    // Runs last, once the container, the legal values of both fields and the diagnostic are all in
    // place.
    Cosi.completeInitialization(this, NirCamDarkTemplate.class);
  }

  @Override
  public List<SiafEntry> getPreferredApertures() {
    SiafEntry anAperture;
    // The subarray only gates the lookup here and never changes which aperture is picked. Missing
    // either value falls back to the parent's choice.
    if ((getModule() == null) || (subarray.get() == null)) {
      return super.getPreferredApertures();
    }
    // Each A-family value (A, A1–A4, ALONG) resolves to one name, each B-family value to another,
    // and ALL to a third. Every branch returns a one-element immutable list. For example, A3
    // yields the list holding the "NRCAS_FULL_CNTR" entry.
    switch (getModule()) {
      case A:
        anAperture = JwstSiafManager.getInstance().getSiaf().getByName("NRCAS_FULL_CNTR");
        return ImmutableList.of(anAperture);
      case A1:
        anAperture = JwstSiafManager.getInstance().getSiaf().getByName("NRCAS_FULL_CNTR");
        return ImmutableList.of(anAperture);
      case A2:
        anAperture = JwstSiafManager.getInstance().getSiaf().getByName("NRCAS_FULL_CNTR");
        return ImmutableList.of(anAperture);
      case A3:
        anAperture = JwstSiafManager.getInstance().getSiaf().getByName("NRCAS_FULL_CNTR");
        return ImmutableList.of(anAperture);
      case A4:
        anAperture = JwstSiafManager.getInstance().getSiaf().getByName("NRCAS_FULL_CNTR");
        return ImmutableList.of(anAperture);
      case ALONG:
        anAperture = JwstSiafManager.getInstance().getSiaf().getByName("NRCAS_FULL_CNTR");
        return ImmutableList.of(anAperture);
      case B:
        anAperture = JwstSiafManager.getInstance().getSiaf().getByName("NRCBS_FULL_CNTR");
        return ImmutableList.of(anAperture);
      case B1:
        anAperture = JwstSiafManager.getInstance().getSiaf().getByName("NRCBS_FULL_CNTR");
        return ImmutableList.of(anAperture);
      case B2:
        anAperture = JwstSiafManager.getInstance().getSiaf().getByName("NRCBS_FULL_CNTR");
        return ImmutableList.of(anAperture);
      case B3:
        anAperture = JwstSiafManager.getInstance().getSiaf().getByName("NRCBS_FULL_CNTR");
        return ImmutableList.of(anAperture);
      case B4:
        anAperture = JwstSiafManager.getInstance().getSiaf().getByName("NRCBS_FULL_CNTR");
        return ImmutableList.of(anAperture);
      case BLONG:
        anAperture = JwstSiafManager.getInstance().getSiaf().getByName("NRCBS_FULL_CNTR");
        return ImmutableList.of(anAperture);
      case ALL:
        anAperture = JwstSiafManager.getInstance().getSiaf().getByName("NRCALL_FULL_CNTR");
        return ImmutableList.of(anAperture);
      default:
        return super.getPreferredApertures();
    }
  }

  public IncludedElementContainer getExposureContainer() {
    return fDarkExposureContainer;
  }

  // subarray Accessors
  @Override
  public NirCamSubarray getSubarray() {
    // The cast relies on the field's legal values being NirCamSubarray constants only.
    return (NirCamSubarray) subarray.get();
  }

  public String getSubarrayAsString() {
    return subarray.getValueAsString();
  }

  public void setSubarray(NirCamSubarray aArraySize) {
    subarray.setValue(aArraySize);
  }

  // Begin Child Accessors
  @Override
  public List<NirCamDarkExposureSpecification> getExposures() {
    // Returns the container's children of the exposure class, using the ALL filter.
    return fDarkExposureContainer.getChildren(NirCamDarkExposureSpecification.class, TinaDocumentElement.ALL);
  }

  public void addExposure(NirCamDarkExposureSpecification aExp) {
    fDarkExposureContainer.add(aExp, true);
  }

  // End Child Accessors
  @CosiConstraint
  private void updateSubarrayLegalValues() {
    // Module B allows subarrays; every other module, or none, is limited to FULL.
    if (module.getValue() != null && module.getValue() == NirCamModule.B) {
      // This is the only branch that offers values beyond FULL. With module A, ALL or no module,
      // the list collapses back to FULL alone.
      subarray.setLegalValues(ImmutableList.of(NirCamSubarray.FULL, NirCamSubarray.SUB640,
              NirCamSubarray.SUB320, NirCamSubarray.SUB160));
    } else {
      subarray.setLegalValues(ImmutableList.of(NirCamSubarray.FULL));
    }

  }

  /**
   * Adds a MIN_NUM_ELEMENTS diagnostic requiring at least one exposure.
   */
  protected void addDiagnosticConstraints() {
    // The diagnostic is tied to the exposure container, so it is reported against the list of
    // exposures rather than against the template's fields.
    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
      @Override
      public Object[] getDiagStringArgs() {
        // Fills the MIN_NUM_ELEMENTS message: a minimum of 1, counted in "Exposures".
        return new Object[]{1, "Exposures"};
      }

      @Override
      public boolean isDiagNeeded() {
        Integer numElements = getExposures().size();
        if (numElements == null) {
          return true;
        }
        // For an empty container, the size is 0, 0 < 1 is true, and the diagnostic is raised. With
        // one or more exposures, it is cleared.
        return numElements < 1;
      }
    });
  }

  /**
   * This method will return an instance of the
   * {@link edu.belsavel.pps.dvc.NirCamDarkDvc} class when called on an
   * instance of this class.
   */
  @Override
  public DataVolumeCalculator getDataVolumeCalculator() {
    // Collects the per-exposure group counts, integration counts and readout patterns, plus the
    // subarray, from this template in one pass.
    DataVolumeCalcUtil tempGroupExpIntReadOutPatInfo = new DataVolumeCalcUtil(this);

    // Lists.transform returns a lazy view, so each exposure count is computed from the child
    // specifications when the calculator reads it. This reads the template's own children directly
    // instead of going through getExposures.
    List tempNumExpPerSpec
            = Lists.transform(this.getChildren(NirCamDarkExposureSpecification.class),
                    DataVolumeCalcUtil.ExposuresTransform.NUMEXPOSURES.NIRCAMDARK);

    // The module is passed as its string form. It shadows the module field within this method.
    String module = this.getModuleAsString();

    final NirCamDarkDvc aNirCamDarkDvc
            = new NirCamDarkDvc(tempGroupExpIntReadOutPatInfo.numGroupsByExp,
                    tempGroupExpIntReadOutPatInfo.numIntegrationsByExp,
                    tempNumExpPerSpec,
                    tempGroupExpIntReadOutPatInfo.subarray,
                    tempGroupExpIntReadOutPatInfo.readoutPatByExp,
                    module);
    return aNirCamDarkDvc;
  }
}
