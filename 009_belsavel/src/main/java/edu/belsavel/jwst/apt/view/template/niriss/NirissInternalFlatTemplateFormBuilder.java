/*
 * Builds the form for a NIRISS internal flat template: a Pointing Type row, then an editable,
 * orderable table of the template's exposure specifications with ETC and science readout columns.
 * The static block registers the editors-info class as a FormCellEditorProvider adapter, and that
 * class attaches a hook to the Pointing Type field. The hook captures the observation's target and
 * parallel requirement before a commit. After the commit it rewrites the target and adds or
 * removes a parallel requirement to match the new pointing type, recording each change as an
 * undoable edit.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import static edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType.SCIENCE;
import static edu.belsavel.tina.form.table.DocumentElementColumnModel.makeDocumentElementColumnModel;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.template.niriss.NirissInternalFlatExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissInternalFlatTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 *
 * Form builder for the NIRISS internal flat template.
 *
 */
public class NirissInternalFlatTemplateFormBuilder<T extends NirissInternalFlatTemplate> extends JwstFormBuilder<NirissInternalFlatTemplate> {

  static {
    // Registration runs once, when the class loads, so the Pointing Type hook is in place before
    // any form built by this class is edited.
    TinaAdapterFactory.registerTinaAdapter(NirissInternalFlatEditorsInfo.class, NirissInternalFlatTemplateFormBuilder.class, new Class[]{FormCellEditorProvider.class});
  }

  public NirissInternalFlatTemplateFormBuilder() {
    Cosi.completeInitialization(this, NirissInternalFlatTemplateFormBuilder.class);
  }

  @Override
  protected boolean shouldRebuildForm() {
    // A rebuild is requested only while a template model is attached.
    return (getFormModel() != null);
  }

/**
 * The only editors this form shows are the pointing row and the exposure table.
 */
protected void appendEditors() {appendExposureTable();}    
    
  void appendExposureTable() {
    
    // The field name must match the one the editors info registers its hook under, or pointing
    // changes will not adjust the target.
    appendFieldRow("Pointing Type", 1);
    
    // Diagnostics and row-number columns come first, then the ETC action column, the lamp
    // settings, and the science exposure's readout, group, integration, time and ETC id fields.
    DocumentElementColumnModel columnModel = makeDocumentElementColumnModel(new SpecialColumn[]{SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER},
        new EtcActionColumn(),
            "Filter",
            "Lamp Name"
            , "Lamp Power"
            , SCIENCE.getReadoutPatternFieldName(),
            SCIENCE.getNumberOfGroupsFieldName(),
            SCIENCE.getNumberOfIntegrationsFieldName(),
            SCIENCE.getTotalIntegrationsFieldName(),
            SCIENCE.getTotalExposureTimeFieldName(),
            SCIENCE.getEtcIdFieldName()
        );
    
    // Rows come from the template's exposure container and are limited to internal flat exposure
    // specifications.
    DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getExposureContainer(), NirissInternalFlatExposureSpecification.class, columnModel);
    rowModel.setTableAllowsEditing(true);
    DocumentElementJTable table = new DocumentElementJTable(rowModel);

    // Set up the controls.
    DocumentElementTableControls controls = new DocumentElementTableControls(table, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
    controls.setTablePreferredSize(600, 120);
    controls.setShowOrderingButtons(true);
    controls.setShowRemoveButton(true);

    appendFieldLabel("Filters");

    // Use the container(table) name as the label. We just need it tagged as a field, not text label.
    addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
    append(controls, -1000);
    
    nextLine(1);
  }

  // ============================================================================================
  // HOOKS AND INFO
  // ============================================================================================

  private static class TargetEdit extends AbstractTinaFieldUndoableEdit {

    final NirissInternalFlatTemplate fContainer;
    final String fOld, fNew;

    /**
     * Stores the observation's target, as strings, from before and after a pointing change. Undo
     * and redo reapply those strings to the container's observation.
     */
    protected TargetEdit(NirissInternalFlatTemplate container, String old, String now) {
      super(container.getTinaDocument());
      fContainer = container;
      fOld = old;
      fNew = now;
    }

    @Override
    public void undo() throws CannotUndoException {
      fContainer.getObservation().setTarget(fOld);
    }

    @Override
    public void redo() throws CannotRedoException {
      fContainer.getObservation().setTarget(fNew);
    }
  }

  /**
   * Keeps per-commit state in its fields: beforeValueCommitted fills them and afterValueCommitted
   * uses them and then clears them, so the two calls must come in that order for each commit.
   */
  private static class PointingChangeHook extends GuiEditorHook<NirissInternalFlatTemplate> {

    String fOldTargetValue = null;
    ParallelRequirement fOldParallelValue;

    @Override
    public void beforeValueCommitted() {
        //Save some old values
        fOldTargetValue = fContainer.getObservation().getTargetAsString();
        fOldParallelValue = fContainer.getObservation().getRequirements().getParallel();
    }

    @Override
    public void afterValueCommitted() {
        // With no pointing type the method returns without touching the observation, and the saved
        // values are left until the next beforeValueCommitted overwrites them.
        if (fContainer.getPointingType() == null) {
            return;
        }

        // For PARALLEL pointing the target becomes the predefined NONE target, and the observation
        // gets a slew-only parallel requirement if it has none.
        if (fContainer.getPointingType() == JwstInstrument.CalibrationPointingType.PARALLEL) {
          fContainer.getObservation().setTarget(PredefinedTarget.NONE);
          String redo = fContainer.getObservation().getTargetAsString();
          // The undo edit pairs the target string saved before the commit with the string read
          // back after setting NONE.
          TinaUndoManager.getInstance().addEdit(new TargetEdit(fContainer, fOldTargetValue, redo));
          if (!fContainer.getObservation().getRequirements().hasParallel()) {
                fContainer.getObservation().getRequirements().newParallelRequirement();
                final ParallelRequirement newParallel = fContainer.getObservation().getRequirements().getParallel();
                newParallel.setSlewOnly(true);
                // The undo edit records the requirement saved before the commit, which may be
                // null, and the one just created.
                TinaUndoManager.getInstance().addEdit(new RequirementAddRemoveEdit(fContainer, fOldParallelValue, newParallel));
          }
        } else {
          // For any other pointing type the target is cleared and an existing parallel requirement
          // is removed.
          fContainer.getObservation().setTarget((Target) null);
          final String redo = fContainer.getObservation().getTargetAsString();
          TinaUndoManager.getInstance().addEdit(new TargetEdit(fContainer, fOldTargetValue, redo));
          if (fContainer.getObservation().getRequirements().hasParallel()) {
            final ParallelRequirement aParallel = fContainer.getObservation().getRequirements().getParallel();
            fContainer.getObservation().getRequirementsContainer().remove(aParallel);
            // The parallel requirement is read again after the removal, so the edit records what
            // is left rather than the removed object.
            final ParallelRequirement newParallel = fContainer.getObservation().getRequirements().getParallel();
            TinaUndoManager.getInstance().addEdit(new RequirementAddRemoveEdit(fContainer, fOldParallelValue, newParallel));
          }
        }
        // Clearing the fields keeps values from this commit from leaking into a later one.
        fOldTargetValue = null;
        fOldParallelValue = null;
      }
    }

  // ============================================================================================
  // BOILERPLATE STUFF
  // ============================================================================================
  public static class NirissInternalFlatEditorsInfo extends DocumentModelFormCellEditorsInfo<NirissInternalFlatTemplateFormBuilder> {

    public NirissInternalFlatEditorsInfo() {
      // A single hook instance is shared by every use of this editors info.
      registerEditorHookForField("Pointing Type", new PointingChangeHook());
    }
  }
}
