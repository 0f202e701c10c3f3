/*
 * Builds the editing form for a whole survey plan: a table of survey steps, read-only totals, a
 * special-requirements editor and a linking-requirements editor. Selecting a table row stores that
 * step in fCurrentSelectionForSrs, and the special-requirements form model reads that field to
 * decide whose requirements it edits and which requirement types it offers. A custom table action,
 * added only in BelsaVel mode, generates an execution plan on a worker thread, asking first when
 * the visit count is very large, and then switches the view to the new plan on the Swing thread. A
 * CoSI constraint keeps that action's label and enabled state in step with the plan's visit count.
 */
package edu.belsavel.roman.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.roman.apt.model.RomanExecutionPlan;
import edu.belsavel.roman.apt.model.RomanSurveyPlan;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.requirements.RomanBetweenRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanNonInterruptibleRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanOrientRangeRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirement;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TabbedPaneSeparatorProvider;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.actions.ChangeContextAction;
import edu.belsavel.tina.form.table.CalculatedColumn;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.RowNumberColumnWithRepeat;
import edu.belsavel.tina.model.SrDelegatorFormModel;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.DefaultTinaCosiFieldEditor;
import edu.belsavel.utilities.progress.ProgressMonitor;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class RomanSurveyPlanFormBuilder extends TinaFormBuilder<RomanSurveyPlan> {

  public static final String GENERATE_EXECUTION_PLAN = "Generate Execution Plan";
  /**
   * Counts above this ask for confirmation before generation; exactly 500,000 still generates
   * without asking.
   */
  private static final int NUMBER_OF_VISITS_WARNING_LIMIT = 500_000;
  /**
   * One action instance is shared by the table controls and cosiVisitCount, so the label and
   * enabled state set by the constraint appear on the control the table shows.
   */
  private final DocumentElementTableControls.CustomTableAction generateExecutionPlan = new DocumentElementTableControls.CustomTableAction(GENERATE_EXECUTION_PLAN) {
    @Override
    public void customAction(ActionEvent e) {
      RomanSurveyPlanFormBuilder.this.generateExecutionPlan();
    }
  };

  private static final List<Class<? extends RomanSpecialRequirement>> sAllowedSrs = List.of(
          RomanBetweenRequirement.class,
          RomanOrientRangeRequirement.class,
          RomanNonInterruptibleRequirement.class
  );

  /**
   * Set by the table's selection listener and read lazily by the special-requirements delegator;
   * null means no step is selected.
   */
  private final CosiObject<RomanRequirementsProvider> fCurrentSelectionForSrs = new CosiObject<>();

  static {
    // Registers the nested editors-info class as this builder's FormCellEditorProvider, so the
    // number and comment editors defined there are used for its fields.
    TinaAdapterFactory.registerTinaAdapter(RomanSurveyPlanEditorsInfo.class, RomanSurveyPlanFormBuilder.class, FormCellEditorProvider.class);
  }

  public RomanSurveyPlanFormBuilder() {
    Cosi.completeInitialization(this, RomanSurveyPlanFormBuilder.class);
  }

  /**
   * Thirteen columns: three right-aligned label / filled editor pairs separated by gaps, then a
   * growing left column, matching the three appendEditorAndLabel calls per line below.
   */
  protected String getColumnSpec() {
    return "right:max(85dlu;pref)"
            + ", 5dlu"        // Space between label and editor.
            + ",fill:max(60dlu;pref)"
            + ", 3dlu"     // Space between columns.
            + ", right:max(40dlu;pref)"
            + ", 3dlu"        // Space between label and editor.
            + ", fill:max(60dlu;pref)"
            + ", 3dlu"     // Space between columns.
            + ", right:max(40dlu;pref)"
            + ", 3dlu"        // Space between label and editor.
            + ", fill:max(60dlu;pref)"
            + ", 3dlu"     // Space between columns.
            + ", left:max(10dlu;pref):grow";
  }

  @Override
  protected boolean shouldRebuildForm() {
    // When the superclass declines, the region flag is not read and no rebuild happens.
    if (!super.shouldRebuildForm()) {
      return false;
    }
    // Read region state so that changes to it trigger a rebuild.
    getFormModel().hasRegionTargets();
    return true;
  }

  protected void appendEditors() {

    // All three suppliers are evaluated on each call, so they follow later selection changes; the
    // bulk supplier returns the container of every step in the plan, in plan order.
    final SrDelegatorFormModel lSrDelegatorFormModel = new SrDelegatorFormModel(
            getFormModel(),
            // Delegate changes in the SR table to the details of the selected row.
            () -> Optional.ofNullable(fCurrentSelectionForSrs.get()).map(RomanRequirementsProvider::getRequirementsContainer).orElse(null),
            // Set the requirements on all selected survey plan steps.
            () -> getFormModel().getSurveySteps().stream().map(RomanRequirementsProvider::getRequirementsContainer).collect(Collectors.toList()),
            // Filter the available types of SRs according to the selected survey plan step.
            () -> Optional.ofNullable(fCurrentSelectionForSrs.get()).map(RomanRequirementsProvider::getAllowedRequirements).orElse(Collections.emptyList())
    );

    // First block: survey plan table, then editors
    appendSurveyPlanStepTable(lSrDelegatorFormModel);

    // Second block: Bulk data
    appendEditorAndLabel("Total Passes", 1);
    appendEditorAndLabel("Total Segments", 1);
    appendEditorAndLabel("Total Visits", 1);
    // Ends the first row of three totals; the next three fill the second row.
    nextLine();
    appendEditorAndLabel("Science Time (hours)", 1);
    appendEditorAndLabel("Execution Time (hours)", 1);
    appendEditorAndLabel("Charged Time (hours)", 1);
    nextLine();

    setSeparatorProvider(new TabbedPaneSeparatorProvider());
    appendSeparator("Special Requirements");
    appendForm(lSrDelegatorFormModel, -1000);

    appendSeparator("Linking Requirements");
    // Linking requirements are edited on the plan provider's link container, not on the survey
    // plan itself.
    appendForm(getFormModel().getPlanProvider().get().getLinkContainer(), -1000);
  }

  private void appendSurveyPlanStepTable(SrDelegatorFormModel iDelegator) {
    append(new JLabel("<html><h3>Survey Steps:</h3></html>"), -1000);
    nextLine();


    DocumentElementColumnModel lCols = DocumentElementColumnModel.makeDefaultDocumentElementColumnModel();
    // Row numbers take each step's repeat count into account, under the header "# (Pass#)".
    lCols.addColumn(new RowNumberColumnWithRepeat<RomanSurveyStep>(RomanSurveyStep::getRepeatCount, "# (Pass#)"));
    // Region plans get two extra V3PA columns; the flag is read only while the table is built,
    // which is why shouldRebuildForm reads it too.
    if (getFormModel().hasRegionTargets()) {
      lCols.addColumns(
              "Pass Plan",
              "Repeat",
              "Visits",
              "Planned V3PA",
              "Assigned V3PA"
              );
    } else {
      lCols.addColumns(
              "Pass Plan",
              "Repeat",
              "Visits"
              );
    }
    // Cells are resolved through the delegator's delegees, labelled by getSRLabel and editable
    // only where isSREditable allows.
    lCols.addColumn(new CalculatedColumn<RomanSurveyStep>("Special Requirements",
            row -> iDelegator.getAllDelegees().get(row),
            this::getSRLabel,
            this::isSREditable));

    DocumentElementRowModel<RomanSurveyStep> lRows = new DocumentElementRowModel<>(getFormModel(), RomanSurveyStep.class, lCols);
    final DocumentElementJTable lTable = new DocumentElementJTable(lRows);
    // Adjusting events are skipped so only the settled selection is stored; the view row is
    // converted because the view order may differ from the model order.
    lTable.getSelectionModel().addListSelectionListener(e -> {
      if (!e.getValueIsAdjusting()) {
        if (lTable.getSelectedRow() == -1) {
          // With no selection the delegator's suppliers yield a null container and an empty list
          // of allowed types.
          fCurrentSelectionForSrs.set(null);
        } else {
          int lIndex = lTable.convertRowIndexToModel(lTable.getSelectedRow());
          fCurrentSelectionForSrs.set(getFormModel().getSurveySteps().get(lIndex));
        }
      }
    });
    DocumentElementTableControls lControls =
            new DocumentElementTableControls(lTable, getFormModel().fSurveyPlanStepCreationAction, FormFactory.getContext());

    lRows.setTableAllowsEditing(true);

    lControls.setTablePreferredSize(600, 160);
    lControls.setShowOrderingButtons(true);
    lControls.setShowRemoveButton(true);
    // The generate action is offered only in BelsaVel mode.
    if (AbstractTinaController.isBelsavelMode()) {
      lControls.setCustomActions(generateExecutionPlan);
    }

    append(lControls, -1000);
    nextLine();
  }

  /**
   * Worked values: 0 gives "No Requirements", 1 gives "1 Requirement", 3 gives "3 Requirements".
   */
  private String getSRLabel(RomanSurveyStep iPlanStep) {
    int lSrCount = iPlanStep.getRequirementsContainer().getRequirements().size();
    return String.format("%s", lSrCount == 0 ? "No Requirements" : lSrCount == 1 ? "1 Requirement" : lSrCount + " Requirements");
  }

  /**
   * A step offering no requirement types gets a read-only SR cell.
   */
  private boolean isSREditable(RomanSurveyStep iObservation) {
    return !iObservation.getAllowedRequirements().isEmpty();
  }

  /**
   * Reads the visit count on the calling thread, then runs generation on a newly created
   * single-thread executor.
   */
  private void generateExecutionPlan() {
    long lVisitCount = getFormModel().getVisitCount();
    // Example: 600,000 exceeds the limit, so the dialog appears; Cancel returns false and nothing
    // is generated.
    if (lVisitCount <= NUMBER_OF_VISITS_WARNING_LIMIT ? true : confirmVisitCount(lVisitCount)) {
      Executors.newSingleThreadExecutor().submit(() -> {
        // A value of -1 marks progress as indeterminate while generation runs.
        ProgressMonitor.setProgress(GENERATE_EXECUTION_PLAN, -1);
        try {
          final RomanExecutionPlan plan = getFormModel().generateExecutionPlan();
          // The view change goes through invokeLater because Swing components must be touched on
          // the event dispatch thread.
          SwingUtilities.invokeLater(() -> {
            performAction(new ChangeContextAction(plan));
            ProgressMonitor.setProgress(GENERATE_EXECUTION_PLAN, 100);
          });
        } catch (Exception ex) {
          // On failure the stack trace is printed, the view is not changed, and the finally block
          // still ends the progress display.
          ex.printStackTrace();
        } finally {
          // Runs even when generation throws, so the progress indicator always finishes.
          ProgressMonitor.setProgress(GENERATE_EXECUTION_PLAN, 100);
        }
      });
    }
  }

  private boolean confirmVisitCount(long visitCount) {
    // Example message: "This Execution Plan will contain 600,000 visits. Are you sure?"; closing
    // the dialog counts as not confirmed.
    int option = TinaOptionPane.showConfirmDialog(null, String.format("This %s will contain %,d visits. Are you sure?", "Execution Plan", visitCount),
            "Are You Sure?", JOptionPane.OK_CANCEL_OPTION);
    return option == JOptionPane.OK_OPTION;
  }

  /**
   * Update the generate button's label and enabled state based on the size of the survey plan.
   */
  @CosiConstraint
  private void cosiVisitCount() {
    // Update the label each time constraints are recalculated via CoSI
    final RomanSurveyPlan lSurveyPlan = getFormModel();
    // With no form model yet, the action keeps its previous label and state.
    if (lSurveyPlan != null) {
      long visitCount = lSurveyPlan.getVisitCount();
      final String generateLabel = String.format("%s (%,d visits)", GENERATE_EXECUTION_PLAN, visitCount);
      // "Name" is the Swing Action.NAME key, so this changes the displayed text, e.g. "Generate
      // Execution Plan (1,234 visits)".
      generateExecutionPlan.putValue("Name", generateLabel);
      generateExecutionPlan.setEnabled(lSurveyPlan.canGenerateExecutionPlan());
    }
  }

  /**
   * Maps this form's field names to their cell editors.
   */
  public static class RomanSurveyPlanEditorsInfo extends DocumentModelFormCellEditorsInfo<RomanSurveyPlanFormBuilder> {

    public RomanSurveyPlanEditorsInfo() {
      setEditorForField(TinaCosiStringField.class, "Comment", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);

      // One format is shared by all total editors: 1234567.891 shows as "1,234,567.89" and 12.5 as
      // "12.5".
      DecimalFormat lCommaFormat = new DecimalFormat("#,###.##");

      setEditorForField(TinaCosiField.class, "Total Visits", field -> new DefaultTinaCosiFieldEditor(lCommaFormat, "0"));
      setEditorForField(TinaCosiField.class, "Total Segments", field -> new DefaultTinaCosiFieldEditor(lCommaFormat, "0"));
      setEditorForField(TinaCosiField.class, "Total Passes", field -> new DefaultTinaCosiFieldEditor(lCommaFormat, "0"));
      setEditorForField(TinaCosiField.class, "Science Time (hours)", field -> new DefaultTinaCosiFieldEditor(lCommaFormat, "0"));
      setEditorForField(TinaCosiField.class, "Execution Time (hours)", field -> new DefaultTinaCosiFieldEditor(lCommaFormat, "0"));
      setEditorForField(TinaCosiField.class, "Charged Time (hours)", field -> new DefaultTinaCosiFieldEditor(lCommaFormat, "0"));
      setEditorForField(TinaCosiField.class, "Data Volume (MB)", field -> new DefaultTinaCosiFieldEditor(lCommaFormat, "0"));
    }
  }
}
