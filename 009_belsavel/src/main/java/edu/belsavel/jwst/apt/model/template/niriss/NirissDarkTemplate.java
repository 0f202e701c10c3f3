/*
 * Models a NIRISS dark template whose only content is a container of dark exposure specifications.
 * New rows come from the creation action, which builds each exposure bound to this template, and
 * getExposures reads back only the container's children of the dark exposure type. The constructor
 * adds the container, exposes no template-level properties, registers a diagnostic that fires
 * while no exposures exist, and completes Cosi initialization last.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.view.template.niriss.NirissDarkTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;

import java.util.List;

public class NirissDarkTemplate extends NirissTemplate {

  /**
   * Row factory handed to the container; the inner-class reference binds each "New Dark Exposure"
   * to this template instance.
   */
  private final CreationAction<NirissDarkExposureSpecification> fFactory = new CreationAction<NirissDarkExposureSpecification>(NirissDarkExposureSpecification.class, "New Dark Exposure", null, "") {
    @Override
    public NirissDarkExposureSpecification makeInstance() {
      return new NirissDarkExposureSpecification(NirissDarkTemplate.this);
    }
  };

  private final IncludedElementContainer fDarkExposureContainer = new IncludedElementContainer(fFactory);

  static {
    FormFactory.registerFormBuilder(NirissDarkTemplate.class, new NirissDarkTemplateFormBuilder<>());
  }

// Constructors

  public NirissDarkTemplate(String iName) {
    super(iName);
    // Order matters here: container first, then an empty property list, then diagnostics, with
    // Cosi completion after everything is in place.
    add(fDarkExposureContainer, true);
    setProperties(new TinaField[]{});
    this.addDiagnosticConstraints();
    Cosi.completeInitialization(this, NirissDarkTemplate.class);
  }

// NirissDarkTemplate Methods

  @Override
  public boolean isDark() {
    // These fixed flags mark the template as a dark that is not pointed, expects parallel SR, does
    // not disallow it, and cannot form a mosaic.
    return true;
  }

  @Override
  public boolean isPointed() {
    return false;
  }

  public IncludedElementContainer getExposureContainer() {
    return fDarkExposureContainer;
  }

  @Override
  public List<NirissDarkExposureSpecification> getExposures() {
    return fDarkExposureContainer.getChildren(NirissDarkExposureSpecification.class);
  }

  @Override
  public boolean isParallelSrExpected() {
    return true;
  }

  @Override
  public boolean isParallelSrDisallowed() {
    return false;
  }

  @Override
  public boolean canHaveMosaic() {
    return false;
  }

  public void addExposure(final NirissDarkExposureSpecification iRow) {
    fDarkExposureContainer.add(iRow, true);
  }

  protected void addDiagnosticConstraints() {
    // The diagnostic is attached to the exposure container and is filled with the arguments 1 and
    // "Exposures".
    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, this.getExposureContainer()) {
      public Object[] getDiagStringArgs() {
        return new Object[] { 1, "Exposures" };
      }

      @Override
      public boolean isDiagNeeded() {
        // Counts only dark exposure children, so a freshly built template with an empty container
        // raises it until one row is added.
        Integer lExpCount = NirissDarkTemplate.this.getExposures().size();
        return lExpCount == null || lExpCount < 1;
      }
    });
  }
}
