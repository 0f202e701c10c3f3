/*
 * Builds the MIRI CPC template form: a subarray row followed by an editable table with one row per
 * exposure specification in the template's exposure container. Its columns are diagnostics, row
 * number, an ETC action column, the filter and the science exposure fields. shouldRebuildForm asks
 * for a rebuild whenever a model exists and its exposure list is non-null.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriCpcExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriCpcTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

public class MiriCpcTemplateFormBuilder<T extends MiriCpcTemplate> extends JwstFormBuilder<MiriCpcTemplate> {

	public MiriCpcTemplateFormBuilder() {
		Cosi.completeInitialization(this, MiriCpcTemplateFormBuilder.class);
	}

	@Override
	protected void appendEditors() {
		appendFieldRow("Subarray", 1);
		appendCpcExposureTable();
	}

	protected void appendCpcExposureTable() {
		// After the special columns and the ETC action column, the columns are Filter followed by
		// the SCIENCE exposure-type field names, from readout pattern through ETC id.
		DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
				new DocumentElementColumnModel.SpecialColumn[] {DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
						DocumentElementColumnModel.SpecialColumn.ROW_NUMBER},
				new EtcActionColumn(), new String[] {"Filter", JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
						JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
						JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
						JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfExposuresFieldName(),
						JwstExposureSpecification.ExposureType.SCIENCE.getTotalDithersFieldName(),
						JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
						JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
						JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()});
		// Rows are the container's MiriCpcExposureSpecification elements, so table edits change
		// the container directly.
		DocumentElementRowModel<MiriCpcExposureSpecification> lRowModel = new DocumentElementRowModel<MiriCpcExposureSpecification>(
				getFormModel().getExposureContainer(), MiriCpcExposureSpecification.class, lColumnModel);
		lRowModel.setTableAllowsEditing(true);
		DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);

		// New rows come from the exposure container's factory.
		DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, getFormModel().getExposureContainer().getFactory(),
				FormFactory.getContext());
		// The table height follows the row count instead of a fixed preferred size.
		lControls.updateTableHeightDynamically();
		lControls.setShowRemoveButton(true);
		lControls.setShowOrderingButtons(true);

		appendFieldLabel("Filters");
		addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
		append(lControls, -1000);
		nextLine();
	}

	@Override
	protected boolean shouldRebuildForm() {
		// With no model there is nothing to lay out, so no rebuild is requested.
		if (getFormModel() == null) {
			return false;
		}
		// With a model whose exposure list is non-null, this returns true on every call; it
		// returns false only when the list is null.
		if (getFormModel().getExposures() != null) {
			return true;
		}
		return false;
	}
}
