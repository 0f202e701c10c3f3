/*
 * Builds the form for a single survey step: its pass plan with a navigation button, its repeat
 * count, V3PA fields only when the pass plan is a region target, and a special-requirements
 * editor. Unlike the plan form, the requirements delegator is pointed at this step itself, so
 * edits and bulk changes both reach only this step's container. shouldRebuildForm reads the region
 * flag so the form is rebuilt when the region status changes.
 */
package edu.belsavel.roman.apt.view;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.TabbedPaneSeparatorProvider;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.SrDelegatorFormModel;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.TinaNavigationButton;

import java.util.Collections;
import java.util.Optional;

public class RomanSurveyStepFormBuilder extends TinaFormBuilder<RomanSurveyStep> {

  private final CosiObject<RomanRequirementsProvider> fCurrentSelectionForSrs = new CosiObject<>();

  static {
    // Registers the nested editors-info class as this builder's FormCellEditorProvider.
    TinaAdapterFactory.registerTinaAdapter(RomanSurveyPlanStepEditorsInfo.class, RomanSurveyStepFormBuilder.class, FormCellEditorProvider.class);

  }

  public RomanSurveyStepFormBuilder() {
    Cosi.completeInitialization(this, RomanSurveyStepFormBuilder.class);
  }

  protected void appendEditors() {
    // Each build points the selection holder at this step, so the edit and allowed-types suppliers
    // resolve to it; a null model makes them yield null and an empty list.
    fCurrentSelectionForSrs.set(getFormModel());

    appendFieldLabel("Pass Plan");
    appendFieldEditor("Pass Plan", 1);
    // The button's target is the step's pass plan, or null when there is no model or no pass plan.
    append(new TinaNavigationButton((Calculator) () -> Optional.ofNullable(getFormModel())
            .map(RomanSurveyStep::getPassPlan).orElse(null)));
    nextLine();
    appendFieldRow("Repeat", 3);

    // add planned and assigned V3PAs for regions
    if (isRegion()) {
      appendFieldLabel("Planned V3PA");
      appendFieldEditor("Planned V3PA", 3);
      nextLine();
      appendFieldLabel("Assigned V3PA");
      appendFieldEditor("Assigned V3PA", 3);
      nextLine();
    }

    // The bulk supplier returns only this step's container, so a bulk apply affects nothing else.
    final SrDelegatorFormModel lSrDelegatorFormModel = new SrDelegatorFormModel(
            getFormModel(),
            // Delegate changes in the SR table to the details of the selected row.
            () -> Optional.ofNullable(fCurrentSelectionForSrs.get()).map(RomanRequirementsProvider::getRequirementsContainer).orElse(null),
            // Set the requirements on all selected survey plan steps.
            () -> Collections.singletonList(getFormModel().getRequirementsContainer()),
            // Filter the available types of SRs according to the selected survey plan step.
            () -> Optional.ofNullable(fCurrentSelectionForSrs.get()).map(RomanRequirementsProvider::getAllowedRequirements).orElse(Collections.emptyList())
    );

    nextLine();

    // SR editor
    setSeparatorProvider(new TabbedPaneSeparatorProvider());
    appendSeparator("Special Requirements");
    appendForm(lSrDelegatorFormModel, -1000);
  }

  private boolean isRegion() {
    // False when there is no model, no pass plan, or the pass plan is not a region target.
    return Optional.ofNullable(getFormModel()).map(RomanSurveyStep::getPassPlan).map(RomanPassPlan::isRegionTarget).orElse(false);
  }

  @Override
  protected boolean shouldRebuildForm() {
    // When the superclass declines, the region flag is not read and no rebuild happens.
    if (!super.shouldRebuildForm()) {
      return false;
    }
    // Read region state so that changes to it trigger a rebuild.
    isRegion();
    return true;
  }


  public static class RomanSurveyPlanStepEditorsInfo extends DocumentModelFormCellEditorsInfo<RomanSurveyStepFormBuilder> {

    public RomanSurveyPlanStepEditorsInfo() {
      // The "Comments" field gets the large multi-line string editor.
      setEditorForField(TinaCosiStringField.class, "Comments", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
    }
  }
}
