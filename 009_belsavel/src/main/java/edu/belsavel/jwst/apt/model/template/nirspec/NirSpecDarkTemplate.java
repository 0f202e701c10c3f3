/*
 * Models a NIRSpec template made of dark exposures. The template holds one subarray choice that
 * its exposures read back, and a container that creates and holds the exposures. The constructor
 * wires up the exposure container and the subarray field and registers the diagnostics. It then
 * sets the subarray to FULL and finishes CoSI initialization. One diagnostic flags a template with
 * no exposures. The other flags a subarray other than FULL when any exposure uses an IRS2 or IRS2
 * Rapid readout.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecDarkTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.Arrays;
import java.util.List;

/**
 * The <code>NirSpecDarkTemplate</code> object is a run of NIRSpec dark exposures.
 */
public class NirSpecDarkTemplate extends NirSpecTemplate {

  static {
    FormFactory.registerFormBuilder(NirSpecDarkTemplate.class, new NirSpecDarkTemplateFormBuilder());
  }

  /**
   * The container calls this factory to build each new row. The row is made through the outer
   * instance, so every exposure it creates belongs to this template.
   */
  private final CreationAction<NirSpecDarkExposureSpecification> fFactory = new CreationAction<NirSpecDarkExposureSpecification>(NirSpecDarkExposureSpecification.class, "New " + "Dark Exposure", null, "NirSpecDarkExp") {
    @Override
    public NirSpecDarkExposureSpecification makeInstance() {
      return new NirSpecDarkExposureSpecification(NirSpecDarkTemplate.this);
    }
  };

  private final IncludedElementContainer fDarkExposureContainer;

  public NirSpecDarkTemplate(String iName) {
    super(iName);

    fDarkExposureContainer = new IncludedElementContainer(fFactory);
    add(fDarkExposureContainer, true);
    setProperties((TinaField<?>[]) new TinaField<?>[]{});

    // lLegalSubarrays is declared further down, but it is static and is filled in before any
    // constructor runs. That makes every NirSpecSubarray constant a legal value here.
    fSubarray = CosiConstrainedSelection.<NirSpecSubarray>builder(this, "Subarray", true).setLegalValues(lLegalSubarrays).build();
    setProperties(fSubarray);

    // fSubarray must already be assigned at this point, because the second diagnostic is built on
    // that field.
    addDiagnosticConstraints();
    // New dark templates start with the FULL subarray, so the IRS2 subarray diagnostic stays quiet
    // until the user picks another subarray.
    fSubarray.set(NirSpecSubarray.FULL);
    Cosi.completeInitialization(this, NirSpecDarkTemplate.class);
  }

  @Override
  public boolean isDark() {
    return true;
  }

  @Override
  public boolean isPointed() {
    return false;
  }

  @Override
  public boolean isParallelSrExpected() {
    return true;
  }

  @Override
  public boolean isParallelSrDisallowed() {
    return false;
  }

  public IncludedElementContainer getExposureContainer() {
    return fDarkExposureContainer;
  }

  @Override
  public List<NirSpecDarkExposureSpecification> getExposures() {
    return fDarkExposureContainer.getChildren(NirSpecDarkExposureSpecification.class);
  }
  //
  // Template Subarray
  //

  private static List<NirSpecSubarray> lLegalSubarrays = Arrays.asList(NirSpecSubarray.values());

  private final CosiConstrainedSelection<NirSpecSubarray> fSubarray;

  @Override
  public NirSpecSubarray getSubarray() {
    return fSubarray.getValue();
  }

  public String getSubarrayAsString() {
    return fSubarray.getValueAsString();
  }

  public void setSubarray(NirSpecSubarray iSubarray) {
    fSubarray.setValue(iSubarray);
  }

  public void setSubarrayFromString(String iSubarray) {
    fSubarray.setValueFromString(iSubarray);
  }

  @Override
  public boolean canHaveMosaic() {
    return false;
  }

  public void addExposure(NirSpecDarkExposureSpecification iRow) {
    fDarkExposureContainer.add(iRow, true);
  }

  protected void addDiagnosticConstraints() {
    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
      // At least one exposure per template

      public Object[] getDiagStringArgs() {
        return new Object[] { 1, "Exposures" };
      }

      @Override
      public boolean isDiagNeeded() {
        // size() is autoboxed, so lExpCount is never null in practice; the diagnostic fires only
        // when the container holds zero exposures.
        Integer lExpCount = getExposures().size();
        return (lExpCount == null || lExpCount < 1);
      }
    });

    /**
     * IRS2 and IRS2 Rapid readout patterns are not allowed with a subarray other than FULL.
     */
    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.ILLEGAL_SUBARRAY_IRS2, fSubarray, Severity.ERROR) {

      public Object[] getDiagStringArgs() {
        return new Object[] {};
      }

      @Override
      public boolean isDiagNeeded() {

        // A FULL subarray never triggers this check. Otherwise the exposures are scanned, and
        // those with no readout pattern are skipped. For example, a non-FULL subarray with
        // exposures [null pattern, NRSIRS2] returns true at the second exposure, while an empty
        // list returns false.
        if ((fSubarray == null) || (fSubarray.get() == NirSpecSubarray.FULL)) {
          return false;
        } else if ((getExposures() != null) && !getExposures().isEmpty()) {
          for (NirSpecDarkExposureSpecification lExp : getExposures()) {
            if (lExp.getReadoutPattern() == null) {
              continue;
            }
            NirSpecReadoutPattern lPat = lExp.getReadoutPattern();
            if ((lPat == NirSpecReadoutPattern.NRSIRS2RAPID) || (lPat == NirSpecReadoutPattern.NRSIRS2)) {
              return true;
            }
          }
        }
        return false;
      }
    });
  }
}
