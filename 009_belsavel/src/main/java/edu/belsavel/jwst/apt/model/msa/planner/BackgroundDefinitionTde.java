/*
 * Edits a BackgroundDefinition bean through seven Cosi fields. setBean loads every field from a
 * bean, and one sync constraint per field writes a specified value back into the bean. The bean
 * reference is cleared while fields load, so those constraints write nothing while the fields hold
 * a mix of old and new values. The contamination-rule choices come from the parent
 * MsaBeanPrototype, and the nested calculator offers that parent's background definitions to other
 * elements.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.view.msa.BackgroundDefinitionTdeFormBuilder;
import edu.belsavel.libmpt.planner.rules.BackgroundDefinition;
import edu.belsavel.libmpt.planner.rules.ContaminationRule;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Collection;

import org.jdom2.Element;

public class BackgroundDefinitionTde extends BeanTde<BackgroundDefinition> {

  /**
   * Starts as an empty BackgroundDefinition, so the constraints have a target before any setBean
   * call. setBean replaces it with the caller's object itself, so later field edits change that
   * object.
   */
  private BackgroundDefinition fBean = new BackgroundDefinition();

  private final CosiConstrainedInt fBackgroundShutters =
      new CosiConstrainedInt(this, "backgroundShutters", false, null, null);

  private final CosiConstrainedDouble fMinDistanceFromSource =
      new CosiConstrainedDouble(this, "minDistanceFromSource", false, null, null);

  private final CosiConstrainedDouble fMaxDistanceFromSource =
      new CosiConstrainedDouble(this, "maxDistanceFromSource", false, null, null);

  private final CosiConstrainedInt fRepeat =
      new CosiConstrainedInt(this, "repeat", false, null, null);

  private final CosiBooleanField fMitigateBadPixels =
      new CosiBooleanField(this, "mitigateBadPixels", false);

  /**
   * The selectable rules come from ContaminationRuleCalculator, which reads them from this
   * element's parent. While the element has no parent, the choice list is empty.
   */
  private final AutoConstrainedMultiSelection<ContaminationRule> fContaminationRules =
      (AutoConstrainedMultiSelection<ContaminationRule>) CosiConstrainedMultiSelection
          .builder(this, "contaminationRules", false)
          .buildAuto(new ContaminationRuleTde.ContaminationRuleCalculator(this));

  private final TinaCosiStringField fName =
      new TinaCosiStringField(this, "name", false);

  static {
    // Register formBuilder
    FormFactory.registerFormBuilder(BackgroundDefinitionTde.class, new BackgroundDefinitionTdeFormBuilder());
  }

  /**
   * The properties are added before Cosi.completeInitialization runs for this class. By then
   * BeanTde's constructor has already run it for BeanTde.
   */
  public BackgroundDefinitionTde() {
    addProperty(fBackgroundShutters);
    addProperty(fMinDistanceFromSource);
    addProperty(fMaxDistanceFromSource);
    addProperty(fRepeat);
    addProperty(fMitigateBadPixels);
    addProperty(fContaminationRules);
    addProperty(fName);
    Cosi.completeInitialization(this, BackgroundDefinitionTde.class);
  }

  /**
   * Narrows the parent type. Attaching the element under a parent of any other type makes this
   * throw ClassCastException.
   */
  @Override
  public MsaBeanPrototype getParent() {
    return (MsaBeanPrototype) super.getParent();
  }


  public Element getDomElement() {
    return null;
  }


  @Override
  public String getTypeName() {
    return "BackgroundDefinitionTde";
  }

  @Override
  public BackgroundDefinition getBean() {
    return fBean;
  }

  @Override
  public void setBean(BackgroundDefinition newBean) {

    // Clearing the reference first means any sync constraint that fires while the fields below are
    // set sees fBean as null and writes nothing. So neither the old bean nor the new one takes
    // values from half-loaded fields.
    fBean = null;

    fBackgroundShutters.setValue(newBean.getBackgroundShutters());
    fMinDistanceFromSource.setValue(newBean.getMinDistanceFromSource());
    fMaxDistanceFromSource.setValue(newBean.getMaxDistanceFromSource());
    fRepeat.setValue(newBean.getRepeat());
    fMitigateBadPixels.setValue(newBean.getMitigateBadPixels());
    fContaminationRules.setValue(newBean.getContaminationRules());
    fName.setValue(newBean.getName());

    // Only once every field holds the new bean's values does that bean become the sync target.
    fBean = newBean;
  }

  @Override
  public String toString() {
    // Falls back to the default text whenever fBean is null, as it is while setBean loads fields.
    return (fBean == null) ? super.toString() : fBean.toString();
  }

  /**
   * Copies the value only when the field is specified and a bean is attached, so an unspecified
   * field leaves the bean's current value untouched. The six constraints below follow the same
   * rule, each for its own field.
   */
  @CosiConstraint
  private void constraintSyncBackgroundShutters() {
    if (fBackgroundShutters.isSpecified() && fBean != null) {
      fBean.setBackgroundShutters(fBackgroundShutters.get());
    }
  }

  @CosiConstraint
  private void constraintSyncMinDistanceFromSource() {
    if (fMinDistanceFromSource.isSpecified() && fBean != null) {
      fBean.setMinDistanceFromSource(fMinDistanceFromSource.get());
    }
  }

  @CosiConstraint
  private void constraintSyncMaxDistanceFromSource() {
    if (fMaxDistanceFromSource.isSpecified() && fBean != null) {
      fBean.setMaxDistanceFromSource(fMaxDistanceFromSource.get());
    }
  }

  @CosiConstraint
  private void constraintSyncRepeat() {
    if (fRepeat.isSpecified() && fBean != null) {
      fBean.setRepeat(fRepeat.get());
    }
  }

  @CosiConstraint
  private void constraintSyncMitigateBadPixels() {
    if (fMitigateBadPixels.isSpecified() && fBean != null) {
      fBean.setMitigateBadPixels(fMitigateBadPixels.get());
    }
  }

  @CosiConstraint
  private void constraintSyncContaminationRules() {
    if (fContaminationRules.isSpecified() && fBean != null) {
      fBean.setContaminationRules(fContaminationRules.get());
    }
  }

  @CosiConstraint
  private void constraintSyncName() {
    if (fName.isSpecified() && fBean != null) {
      fBean.setName(fName.get());
    }
  }

  /**
   * Supplies the parent's background definitions as choices for a selection field on another
   * element. The sibling is fixed at construction and is rejected with NullPointerException if
   * null.
   */
  public static class BackgroundDefinitionCalculator implements Calculator<Collection<? extends BackgroundDefinition>> {

    private final TinaDocumentElement fSibling;

    public BackgroundDefinitionCalculator(TinaDocumentElement sibling) {
      fSibling = Preconditions.checkNotNull(sibling);
    }

    @Override
    public Collection<? extends BackgroundDefinition> calculate() {
      // A sibling that has no parent yet yields an empty immutable list rather than null. Any
      // parent it does have is cast to MsaBeanPrototype.
      if (fSibling != null && fSibling.getParent() != null) {
        MsaBeanPrototype parentTDE = (MsaBeanPrototype) fSibling.getParent();
        return parentTDE.getBackgroundDefinitions();
      } else {
        return ImmutableList.of();
      }
    }
  }

}
