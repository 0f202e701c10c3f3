/*
 * Builds the editing form for a NIRCam external flat template. The form holds Pointing Type,
 * Module and Subarray rows, the template's dither as a nested form, and an editable exposure
 * table. The static block registers NirCamExternalFlatEditorsInfo for this builder under
 * FormCellEditorProvider, and that class attaches PointingChangeHook to the Pointing Type field.
 * The hook snapshots the dither, subpixel, target and parallel-requirement values before a commit
 * and rewrites them after it. It then pushes DitherEdit, SubpixelEdit, TargetEdit and, when a
 * parallel requirement is removed, a requirement edit onto the shared TinaUndoManager.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExternalFlatExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExternalFlatTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class NirCamExternalFlatTemplateFormBuilder<T extends NirCamExternalFlatTemplate> extends JwstFormBuilder<NirCamExternalFlatTemplate> {
	static {
		// Runs once when the class loads. It ties the editors-info class to this builder under
		// FormCellEditorProvider, which is how the Pointing Type hook below gets attached to this
		// form.
		TinaAdapterFactory.registerTinaAdapter(NirCamExternalFlatEditorsInfo.class, NirCamExternalFlatTemplateFormBuilder.class, FormCellEditorProvider.class);
	}

	public NirCamExternalFlatTemplateFormBuilder() {
		Cosi.completeInitialization(this, NirCamExternalFlatTemplateFormBuilder.class);
	}

	@Override
	protected void appendEditors() {
		appendFieldRow("Pointing Type", 1);
		appendFieldRow("Module", 1);
		appendFieldRow("Subarray", 1);
		// The dither is embedded as its own nested form rather than as individual field rows;
		// -1000 is the same span argument passed when the exposure table controls are appended.
		appendForm(getFormModel().getDither(), -1000);
		appendExposureTable();
	}

	// Appends the table of exposures with its add/remove/ordering controls.
	void appendExposureTable() {

		// Get column model and row model
		DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
				new DocumentElementColumnModel.SpecialColumn[]{
						DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
						DocumentElementColumnModel.SpecialColumn.ROW_NUMBER},
				new EtcActionColumn(),
				new String[]{"Short Pupil", "Short Filter",
						"Long Pupil", "Long Filter",
						JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
						JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
						JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
						JwstExposureSpecification.ExposureType.SCIENCE.getTotalDithersFieldName(),
						JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
						JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
						JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()});

		// Each row is one NirCamExternalFlatExposureSpecification from the template's exposure
		// container. The columns run diagnostics, then row number, then the ETC action column,
		// then the named fields in array order.
		DocumentElementRowModel<NirCamExternalFlatExposureSpecification> lRowModel = new DocumentElementRowModel<>(
				getFormModel().getExposureContainer(), NirCamExternalFlatExposureSpecification.class, lColumnModel);
		lRowModel.setTableAllowsEditing(true);

		// Build table
		DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);

		// Build table controls
		DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
		// The controls take the exposure container's factory, which supplies new elements when
		// rows are added.
		lControls.updateTableHeightDynamically();
		lControls.setShowRemoveButton(true);
		lControls.setShowOrderingButtons(true);

		// Build panel
		appendFieldLabel("Filters");
		// Binds the "Filters" label and separator to the exposure container itself rather than to
		// a single field.
		addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
		append(lControls, -1000);
		nextLine(1);
	}

	/*
	 * Undoable edits for the changes made by the pointing type hook.
	 */

	private static class DitherEdit extends AbstractTinaFieldUndoableEdit {
		/**
		 * Holds the template and the primary dither type before and after, both as strings. Undo
		 * and redo replay them through setPrimaryDitherTypeFromString, so they rely on the string
		 * form from getPrimaryDitherTypeAsString being accepted back.
		 */
		final NirCamExternalFlatTemplate fContainer;
		final String fOld;
		final String fNew;

		protected DitherEdit(NirCamExternalFlatTemplate iContainer, String iOld, String iNew) {
			// The edit is registered against the template's document.
			super(iContainer.getTinaDocument());
			fContainer = iContainer;
			fOld = iOld;
			fNew = iNew;
		}

		@Override
		public void undo() throws CannotUndoException {
			fContainer.getDither().setPrimaryDitherTypeFromString(fOld);
		}

		@Override
		public void redo() throws CannotRedoException {
			fContainer.getDither().setPrimaryDitherTypeFromString(fNew);
		}
	}
	
	private static class SubpixelEdit extends AbstractTinaFieldUndoableEdit {
		/**
		 * Same pattern as DitherEdit, but for the subpixel positions, replayed through
		 * setSubpixelPositionsFromString.
		 */
		final NirCamExternalFlatTemplate fContainer;
		final String fOld;
		final String fNew;

		protected SubpixelEdit(NirCamExternalFlatTemplate iContainer, String iOld, String iNew) {
			super(iContainer.getTinaDocument());
			fContainer = iContainer;
			fOld = iOld;
			fNew = iNew;
		}

		@Override
		public void undo() throws CannotUndoException {
			fContainer.getDither().setSubpixelPositionsFromString(fOld);
		}

		@Override
		public void redo() throws CannotRedoException {
			fContainer.getDither().setSubpixelPositionsFromString(fNew);
		}
	}
	
	private static class TargetEdit extends AbstractTinaFieldUndoableEdit {
		/**
		 * Same pattern for the observation's target, using the string from getTargetAsString and
		 * replayed through setTarget(String).
		 */
		final NirCamExternalFlatTemplate fContainer;
		final String fOld;
		final String fNew;

		protected TargetEdit(NirCamExternalFlatTemplate iContainer, String iOld, String iNew) {
			super(iContainer.getTinaDocument());
			fContainer = iContainer;
			fOld = iOld;
			fNew = iNew;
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
	 * Hook on the <u>Pointing Type</u> field.  For a parallel pointing it resets the primary dither type,
	 * the target and the subpixel positions; otherwise it clears the dither type and target and removes
	 * any parallel requirement.  Each change is recorded as an undoable edit.
	 */
	private static class PointingChangeHook extends GuiEditorHook<NirCamExternalFlatTemplate> {
		/**
		 * Pre-commit snapshots. They are filled by beforeValueCommitted, read by
		 * afterValueCommitted and reset to null at the end of it, so each commit works from its
		 * own captures.
		 */
		String fOldDitherValue = null;
		String fOldTargetValue = null;
		String fOldSubpixelValue = null;
		ParallelRequirement fOldParallelValue;
		
		@Override
		public void beforeValueCommitted() {
			// Captured before the commit because afterValueCommitted overwrites these values, and
			// each undo edit needs the old state.
			fOldParallelValue = fContainer.getObservation().getRequirements().getParallel();
			fOldDitherValue = fContainer.getDither().getPrimaryDitherTypeAsString();
			fOldSubpixelValue = fContainer.getDither().getSubpixelPositionsAsString();
			fOldTargetValue = fContainer.getObservation().getTargetAsString();
		}
	
		@Override
		public void afterValueCommitted() {
			// With no pointing type chosen, nothing is reset, no edits are recorded and the
			// snapshots stay as captured.
			if (fContainer.getPointingType() == null) {
				return;
			}
			// A parallel pointing sets the dither type to NONE, the target to
			// PredefinedTarget.NONE and the subpixel positions to 1.
			if (fContainer.getPointingType() == JwstInstrument.CalibrationPointingType.PARALLEL) {
					fContainer.getDither().setPrimaryDitherType(NirCamDither.NirCamImagingDitherType.NONE);
					fContainer.getObservation().setTarget(PredefinedTarget.NONE);
					fContainer.getDither().setSubpixelPositions(1);
					// New values are read back as strings after being set, so each edit holds the
					// same representation its undo and redo feed back in.
					String lNewDitherValue = fContainer.getDither().getPrimaryDitherTypeAsString();
					String lNewTargetValue = fContainer.getObservation().getTargetAsString();
					String lNewSubpixelValue = fContainer.getDither().getSubpixelPositionsAsString();
					// The three edits are added in a fixed order: dither, subpixel, target.
					TinaUndoManager.getInstance().addEdit(new DitherEdit((NirCamExternalFlatTemplate) fContainer, fOldDitherValue, lNewDitherValue));
					TinaUndoManager.getInstance().addEdit(new SubpixelEdit((NirCamExternalFlatTemplate) fContainer, fOldSubpixelValue, lNewSubpixelValue));
					TinaUndoManager.getInstance().addEdit(new TargetEdit((NirCamExternalFlatTemplate) fContainer, fOldTargetValue, lNewTargetValue));
			} else {
					// Any other pointing type clears the dither type and target to null and leaves
					// the subpixel positions unchanged. A SubpixelEdit is still recorded, with its
					// old and new values as captured.
					fContainer.getDither().setPrimaryDitherType(null);
					fContainer.getObservation().setTarget((Target) null);
					String lNewDitherValue = fContainer.getDither().getPrimaryDitherTypeAsString();
					String lNewTargetValue = fContainer.getObservation().getTargetAsString();
					String lNewSubpixelValue = fContainer.getDither().getSubpixelPositionsAsString();
					TinaUndoManager.getInstance().addEdit(new DitherEdit((NirCamExternalFlatTemplate) fContainer, fOldDitherValue, lNewDitherValue));
					TinaUndoManager.getInstance().addEdit(new SubpixelEdit((NirCamExternalFlatTemplate) fContainer, fOldSubpixelValue, lNewSubpixelValue));
					TinaUndoManager.getInstance().addEdit(new TargetEdit((NirCamExternalFlatTemplate) fContainer, fOldTargetValue, lNewTargetValue));
					// The parallel requirement is removed only when one exists. Its edit pairs the
					// value captured before the commit with the value read after the removal.
					if (fContainer.getObservation().getRequirements().hasParallel()) {
						ParallelRequirement lParallel = fContainer.getObservation().getRequirements().getParallel();
						fContainer.getObservation().getRequirementsContainer().remove(lParallel);
						ParallelRequirement lNewParValue = fContainer.getObservation().getRequirements().getParallel();
						TinaUndoManager.getInstance().addEdit(
								new JwstFormBuilder.RequirementAddRemoveEdit((JwstTemplate) fContainer, fOldParallelValue, lNewParValue));
					}
			}
			fOldDitherValue = null;
			fOldSubpixelValue = null;
			fOldTargetValue = null;
			fOldParallelValue = null;
			
		}
	}

	public static class NirCamExternalFlatEditorsInfo extends DocumentModelFormCellEditorsInfo<NirCamExternalFlatTemplateFormBuilder> {
		public NirCamExternalFlatEditorsInfo() {
			// A single hook instance is registered per editors-info object, so its snapshot fields
			// are shared across every commit on that field.
			registerEditorHookForField("Pointing Type", new PointingChangeHook());
		}
	}
}
