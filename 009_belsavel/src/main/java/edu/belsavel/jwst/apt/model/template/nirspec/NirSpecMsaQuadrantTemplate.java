/*
 * Base class for NIRSpec MSA templates that hold a container of quadrant elements. New quadrants
 * in that container come from fFactory, which asks hasThresholds() whether each quadrant carries
 * threshold fields, so a subclass override decides this. The constructor registers a diagnostic
 * for a quadrant count outside 1 to 4. Subclasses must add quadList as a child themselves.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;

import java.util.List;
import java.util.Vector;

public class NirSpecMsaQuadrantTemplate extends NirSpecTemplate {

  /**
   * The inner class calls the enclosing hasThresholds() each time an instance is made, so an
   * override in a subclass applies to quadrants created through the container.
   */
  protected final CreationAction<NirSpecQuadrant> fFactory = new CreationAction<NirSpecQuadrant>(NirSpecQuadrant.class, "New Quadrant", null, "NewQuadrant") {

    @Override
    public NirSpecQuadrant makeInstance() {
      return new NirSpecQuadrant(NirSpecMsaQuadrantTemplate.this.hasThresholds());
    }

  };

  ///
  /// IncludedElementContainer contains 'Quadrant' elts
  ///
  protected IncludedElementContainer quadList = new IncludedElementContainer("Quadrant List", fFactory);

  public NirSpecMsaQuadrantTemplate(String iName) {
    super(iName);

    // Runs inside the base constructor, before subclass fields exist; the constraint reads
    // quadList only later, when it is evaluated.
    this.addDiagnosticConstraints();
  }

  @Override
  public boolean isPointed() {
    return false;
  }

  /**
   * Quadrants whose selection does not map to a number are left out, so this list can be shorter
   * than getQuadrantElements().
   */
  public List<Integer> getQuadrants() {
    List<Integer> lQuadList = new Vector<Integer>();
    for (NirSpecQuadrant lQuadrant : this.getQuadrantElements()) {
      if (lQuadrant.getQuadrant() != null) {
        lQuadList.add(lQuadrant.getQuadrant());
      }
    }

    return lQuadList;
  }

  public List<NirSpecQuadrant> getQuadrantElements() {
    return quadList.getChildren(NirSpecQuadrant.class, TinaDocumentElement.ALL);
  }

  public IncludedElementContainer getQuadListContainer() {
    return quadList;
  }

  protected boolean hasThresholds() {
    return false;
  }

  @Override
  public boolean canHaveMosaic() {
    return false;
  }

  protected void addDiagnosticConstraints() {
    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.ELEMENT_COUNT, quadList) {

      public Object[] getDiagStringArgs() {
        return new Object[]{1, 4, "Quadrants"};
      }

      @Override
      public boolean isDiagNeeded() {
        Integer lQuadCount = NirSpecMsaQuadrantTemplate.this.getQuadrantElements().size();
        // Counts every quadrant element, including ones with no value chosen; for example, 0 or 5
        // elements raise the diagnostic.
        return lQuadCount == null || lQuadCount < 1 || lQuadCount > 4;
      }

    });
  }

}
