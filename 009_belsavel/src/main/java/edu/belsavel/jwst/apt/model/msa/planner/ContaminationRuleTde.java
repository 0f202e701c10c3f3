/*
 * Edits a ContaminationRule through five numeric Cosi fields, a spoiler catalog selection and a
 * name. setBean loads every field from a bean while the bean reference is null. Each sync
 * constraint copies a specified field back only when a bean is attached. The spoiler choices come
 * from MsaPlanningTool.PlannerCandidateSetCalculator. The nested calculator offers the parent
 * MsaBeanPrototype's contamination rules, and BackgroundDefinitionTde uses it for its rule
 * selection.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.model.msa.MsaPlanningTool;
import edu.belsavel.jwst.apt.view.msa.ContaminationRuleTdeFormBuilder;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.planner.rules.ContaminationRule;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Collection;

import org.jdom2.Element;

public class ContaminationRuleTde extends BeanTde<ContaminationRule> {

  /**
   * Starts as an empty rule, so the constraints have a target before any setBean call. setBean
   * replaces it with the caller's object itself, not a copy.
   */
  private ContaminationRule fBean = new ContaminationRule();

  /**
   * Three double fields and two int fields, each mirrored into the bean by its own sync constraint
   * below.
   */
  private final CosiConstrainedDouble fBrighterThanSpoilerInShutter =
      new CosiConstrainedDouble(this, "brighterThanSpoilerInShutter", false, null, null);

  private final CosiConstrainedDouble fSpoilersInARowBrighter =
      new CosiConstrainedDouble(this, "spoilersInARowBrighter", false, null, null);

  private final CosiConstrainedInt fSpoilersInARowDistance =
      new CosiConstrainedInt(this, "spoilersInARowDistance", false, null, null);

  private final CosiConstrainedInt fSpoilersInRowsDistance =
      new CosiConstrainedInt(this, "spoilersInRowsDistance", false, null, null);

  private final CosiConstrainedDouble fSpoilersInRowsBrighter =
      new CosiConstrainedDouble(this, "spoilersInRowsBrighter", false, null, null);

  /**
   * A single selection among source catalogs, with choices computed by
   * MsaPlanningTool.PlannerCandidateSetCalculator relative to this element.
   */
  private final AutoConstrainedSelection<SourceCatalog> fSpoilers =
      (AutoConstrainedSelection<SourceCatalog>) CosiConstrainedSelection
          .builder(this, "spoilers", false)
          .buildAuto(new MsaPlanningTool.PlannerCandidateSetCalculator(this));

  private final TinaCosiStringField fName =
      new TinaCosiStringField(this, "name", false);

  static {
    // Register formBuilder
    FormFactory.registerFormBuilder(ContaminationRuleTde.class, new ContaminationRuleTdeFormBuilder());
  }

  /**
   * All seven properties are added before Cosi.completeInitialization runs for this class.
   * BeanTde's constructor has already run it for BeanTde.
   */
  public ContaminationRuleTde() {
    addProperty(fBrighterThanSpoilerInShutter);
    addProperty(fSpoilersInARowBrighter);
    addProperty(fSpoilersInARowDistance);
    addProperty(fSpoilersInRowsDistance);
    addProperty(fSpoilersInRowsBrighter);
    addProperty(fSpoilers);
    addProperty(fName);
    Cosi.completeInitialization(this, ContaminationRuleTde.class);
  }

  /**
   * Narrows the parent type. Any other parent type throws ClassCastException.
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
    return "ContaminationRuleTde";
  }

  @Override
  public ContaminationRule getBean() {
    return fBean;
  }

  @Override
  public void setBean(ContaminationRule newBean) {

    // With fBean null, every constraint that fires while the fields below are set skips its write.
    // So the old and new beans never take values from half-loaded fields.
    fBean = null;

    fBrighterThanSpoilerInShutter.setValue(newBean.getBrighterThanSpoilerInShutter());
    fSpoilersInARowBrighter.setValue(newBean.getSpoilersInARowBrighter());
    fSpoilersInARowDistance.setValue(newBean.getSpoilersInARowDistance());
    fSpoilersInRowsDistance.setValue(newBean.getSpoilersInRowsDistance());
    fSpoilersInRowsBrighter.setValue(newBean.getSpoilersInRowsBrighter());
    fSpoilers.setValue(newBean.getSpoilers());
    fName.setValue(newBean.getName());

    // Only after all seven fields hold the new values is the bean the sync target again.
    fBean = newBean;
  }

  @Override
  public String toString() {
    // Falls back to the default text whenever fBean is null, as during setBean.
    return (fBean == null) ? super.toString() : fBean.toString();
  }

  /**
   * Copies the value only when the field is specified and a bean is attached, so an unspecified
   * field leaves the bean's value as it was. The six constraints below apply the same rule to
   * their own fields.
   */
  @CosiConstraint
  private void constraintSyncBrighterThanSpoilerInShutter() {
    if (fBrighterThanSpoilerInShutter.isSpecified() && fBean != null) {
      fBean.setBrighterThanSpoilerInShutter(fBrighterThanSpoilerInShutter.get());
    }
  }

  @CosiConstraint
  private void constraintSyncSpoilersInARowBrighter() {
    if (fSpoilersInARowBrighter.isSpecified() && fBean != null) {
      fBean.setSpoilersInARowBrighter(fSpoilersInARowBrighter.get());
    }
  }

  @CosiConstraint
  private void constraintSyncSpoilersInARowDistance() {
    if (fSpoilersInARowDistance.isSpecified() && fBean != null) {
      fBean.setSpoilersInARowDistance(fSpoilersInARowDistance.get());
    }
  }

  @CosiConstraint
  private void constraintSyncSpoilersInRowsDistance() {
    if (fSpoilersInRowsDistance.isSpecified() && fBean != null) {
      fBean.setSpoilersInRowsDistance(fSpoilersInRowsDistance.get());
    }
  }

  @CosiConstraint
  private void constraintSyncSpoilersInRowsBrighter() {
    if (fSpoilersInRowsBrighter.isSpecified() && fBean != null) {
      fBean.setSpoilersInRowsBrighter(fSpoilersInRowsBrighter.get());
    }
  }

  /**
   * A specified catalog selection replaces the bean's spoilers. An unspecified selection leaves
   * them unchanged.
   */
  @CosiConstraint
  private void constraintSyncSpoilers() {
    if (fSpoilers.isSpecified() && fBean != null) {
      fBean.setSpoilers(fSpoilers.get());
    }
  }

  @CosiConstraint
  private void constraintSyncName() {
    if (fName.isSpecified() && fBean != null) {
      fBean.setName(fName.get());
    }
  }

  /**
   * Supplies the parent's contamination rules as choices for a selection field on another element.
   * The fContaminationRules field in BackgroundDefinitionTde is one such field.
   */
  public static class ContaminationRuleCalculator implements Calculator<Collection<? extends ContaminationRule>> {

    private final TinaDocumentElement fSibling;

    public ContaminationRuleCalculator(TinaDocumentElement sibling) {
      fSibling = Preconditions.checkNotNull(sibling);
    }

    @Override
    public Collection<? extends ContaminationRule> calculate() {
      // A sibling with no parent gives an empty immutable list. Any parent it has is cast to
      // MsaBeanPrototype.
      if (fSibling != null && fSibling.getParent() != null) {
        MsaBeanPrototype parentTDE = (MsaBeanPrototype) fSibling.getParent();
        return parentTDE.getContaminationRules();
      } else {
        return ImmutableList.of();
      }
    }
  }

}
