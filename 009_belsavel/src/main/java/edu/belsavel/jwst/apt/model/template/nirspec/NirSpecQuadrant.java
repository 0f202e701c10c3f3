/*
 * Represents one MSA quadrant as a document element with a quadrant selection and two threshold
 * fields. The thresholds become properties, and are required, only when the constructor is told
 * they apply. Quadrant labels map to the numbers 1 to 4 through a static map shared by all
 * instances. The inner calculator computes the legal labels as all four minus those chosen by
 * sibling quadrants under the same parent, so no two siblings can pick the same quadrant.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.jdom2.Element;

public class NirSpecQuadrant extends AbstractTinaDocumentElement {

  static {FormFactory.registerFormBuilder(NirSpecQuadrant.class, new DefaultJwstFormBuilder<NirSpecQuadrant>());}

  // Legal quadrant values
  static HashMap<String, Integer> fQuadrantValueMap = new LinkedHashMap<>();

  // Quadrant
  private AutoConstrainedSelection<String> fQuadrant;

  // 171 Threshold    
  CosiConstrainedDouble fThreshold171;

  // 365 Threshold
  CosiConstrainedDouble fThreshold365;

  public NirSpecQuadrant(boolean iHasThresholds) {

    // Every constructor puts the same four keys again; the puts overwrite, so the map stays at
    // four entries. It is empty until the first quadrant is constructed.
    fQuadrantValueMap.put("Quadrant 1", 1);
    fQuadrantValueMap.put("Quadrant 2", 2);
    fQuadrantValueMap.put("Quadrant 3", 3);
    fQuadrantValueMap.put("Quadrant 4", 4);
    fQuadrant = (CosiConstrainedSelection.<String>builder(this, "Quadrant", true)).buildAuto(new CosiLegalQuadrantCalculator(), 10);

    // Both threshold fields are always created. Without thresholds they are neither properties nor
    // required.
    fThreshold171 = NirSpecTemplateFieldFactory.makeThreshold171Field(this);
    fThreshold365 = NirSpecTemplateFieldFactory.makeThreshold365Field(this);

    if (iHasThresholds) {
      fThreshold171.setRequired(true);
      fThreshold365.setRequired(true);

      this.setProperties(fQuadrant, (TinaField) fThreshold171, (TinaField) fThreshold365);
    } else {
      this.setProperties(fQuadrant);
    }

    Cosi.completeInitialization(this, NirSpecQuadrant.class);
  }

  public Integer getQuadrant() {
    // Looks up the label, so "Quadrant 3" gives 3. It gives null when no value is set or the label
    // is not a map key.
    return fQuadrantValueMap.get(this.getQuadrantAsString());
  }

  public String getQuadrantAsString() {
    return this.fQuadrant.get();
  }

  public void setQuadrant(String iQuad) {
    this.fQuadrant.set(iQuad);
  }

  public void setQuadrantFromString(String iQuad) {
    this.fQuadrant.setValueFromString(iQuad);
  }

  public Double getThreshold171() {
    return fThreshold171.get();
  }

  public String getThreshold171AsString() {
    // Returns null, not the text "null", when the value is unset.
    return fThreshold171.get() == null ? null : fThreshold171.get().toString();
  }

  public void setThreshold171(Double iThresh) {
    this.fThreshold171.set(iThresh);
  }

  public void setThreshold171FromString(String iThresh) {
    this.fThreshold171.setValueFromString(iThresh);
  }

  public Double getThreshold365() {
    return fThreshold365.get();
  }

  public String getThreshold365AsString() {
    return fThreshold365.get() == null ? null : fThreshold365.get().toString();
  }

  public void setThreshold365(Double iThresh) {
    this.fThreshold365.set(iThresh);
  }

  public void setThreshold365FromString(String iThresh) {
    this.fThreshold365.setValueFromString(iThresh);
  }

  /**
   * The direct parent is the quadrant container, and its parent is the template that holds it.
   * Returns null when the quadrant is not in a container.
   */
  public TinaDocumentElement getParentModel() {
    TinaDocumentElement lContainer = getParent();
    return lContainer == null ? null : lContainer.getParent();
  }

  //-------------------------------------------------------------------
  // Constrains quadrant field to a list of legal values.
  //-------------------------------------------------------------------
  private final class CosiLegalQuadrantCalculator implements Calculator<Collection<? extends String>> {

    @Override
    public Collection<? extends String> calculate() {

      Vector<String> legalValues = new Vector<String>();

      // Start with all possible values ...
      legalValues.addAll(fQuadrantValueMap.keySet());

      // A quadrant with no parent can take any of the four labels.
      if (getParent() != null) {
        // Remove values already used by other quadrants
        for (NirSpecQuadrant element : getParent().getChildren(NirSpecQuadrant.class, TinaDocumentElement.ALL)) {
          // The quadrant skips itself, so its own current label stays legal. Vector.remove leaves
          // the list unchanged when a sibling's label is null or already removed.
          if (element != NirSpecQuadrant.this) {
            legalValues.remove(element.getQuadrantAsString());
          }
        }
      }

      return legalValues;
    }
  };

  @Override
  public String getTypeName() {
    return "NIRSpec Quadrant";
  }

  public Element getDomElement() {
    throw new UnsupportedOperationException("This method has not been implemented.");
  }
}
