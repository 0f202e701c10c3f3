/*
 * Holds one MSA planning constraint as four form fields: which pointings it applies to, a
 * comparison operator, and dispersion and cross-dispersion distances. New instances start at the
 * last pointing, DifMoreOrEqual, 20 and 0. getBean builds a fresh constraint from the current
 * field values through MsaConstraintFactory, setBean copies a constraint's values back into the
 * fields, and toString renders the same values as a readable sentence.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.msa.MsaConstraintTdeFormBuilder;
import edu.belsavel.libmpt.planner.rules.MsaConstraintFactory;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.Arrays;

import org.jdom2.Element;

public class MsaConstraintTde extends AbstractTinaDocumentElement {

  /**
   * Used as the property names of the two distance fields, so they also serve as their labels.
   */
  public static final String DISTANCE_X = "Dispersion Distance";
  public static final String DISTANCE_Y = "Cross-Dispersion Distance";

  static {
    FormFactory.registerFormBuilder(MsaConstraintTde.class, new MsaConstraintTdeFormBuilder());
  }

  private final AutoConstrainedSelection<MsaConstraintFactory.ConstraintTypes> fConstraintType;
  private final AutoConstrainedSelection<MsaConstraintFactory.OperatorTypes> fOperatorType;
  private final CosiConstrainedDouble fXDistance, fYDistance;

  public MsaConstraintTde() {
    fConstraintType = CosiConstrainedSelection.builder(this, "Type", false)
        .setInitialValue(MsaConstraintFactory.ConstraintTypes.LAST)
        .buildAuto(() -> Arrays.asList(MsaConstraintFactory.ConstraintTypes.values()));
    addProperty(fConstraintType);

    fOperatorType = CosiConstrainedSelection.builder(this, "Operator", false)
        .setInitialValue(MsaConstraintFactory.OperatorTypes.DifMoreOrEqual)
        .buildAuto(() -> Arrays.asList(MsaConstraintFactory.OperatorTypes.values()));
    addProperty(fOperatorType);

    // The distances are built with 0. and null as their limits, then given their default values.
    fXDistance = new CosiConstrainedDouble(this, DISTANCE_X, false, 0., null);
    addProperty((TinaField) fXDistance);
    fXDistance.set(20.);

    fYDistance = new CosiConstrainedDouble(this, DISTANCE_Y, false, 0., null);
    addProperty((TinaField) fYDistance);
    fYDistance.set(0.);

    // The element is marked embedded before Cosi initialization completes.
    setEmbedded(true);
    Cosi.completeInitialization(this, MsaConstraintTde.class);
  }

  public Element getDomElement() {
    return null;
  }

  @Override
  public String getTypeName() {
    return "MsaConstraintTde";
  }

  /**
   * Each call builds a new constraint from the current field values, so later field edits are not
   * reflected in constraints already returned.
   */
  public final MsaConstraintFactory.MsaConstraint getBean() {
    return MsaConstraintFactory.makeConstraint(
        fConstraintType.get(),
        fOperatorType.get(),
        fXDistance.get(),
        fYDistance.get()
    );
  }

  public void setBean(MsaConstraintFactory.MsaConstraint iData) {
    fConstraintType.set(iData.type);
    fOperatorType.set(iData.operator);
    fXDistance.set(iData.distanceX);
    fYDistance.set(iData.distanceY);
  }

  /**
   * The defaults give "<operator> (20.0, 0.0) arcseconds from the last pointing." with "?" in
   * place of the operator when none is selected; any type other than ALL reads as the last
   * pointing.
   */
  @Override
  public String toString() {
    return (fOperatorType.get() == null ? "?" : fOperatorType.get().geType())
        + " ("
        + fXDistance.get() + ", " + fYDistance.get()
        + ") arcseconds"
        + " from " + (MsaConstraintFactory.ConstraintTypes.ALL == fConstraintType.get() ? "all previous poitings." : "the last pointing.");

  }
}
