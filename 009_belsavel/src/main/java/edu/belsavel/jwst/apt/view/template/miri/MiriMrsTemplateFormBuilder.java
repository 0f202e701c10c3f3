/*
 * Builds the editing form for a MIRI MRS template: the inherited target acquisition rows, then the
 * primary channel, a dither table, simultaneous imaging fields, the grating wheel direction and a
 * multi-row exposure table. appendEditors fixes the order of these sections, and each append step
 * ends its own row so the next section starts on a fresh line. The form model supplies the dither
 * and exposure containers behind the two tables. Its flags decide which optional fields and which
 * exposure column set appear, and that choice is made when the form is built.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.MiriMrsDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriGratingWheelTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsChildExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.utilities.StringUtils;
import edu.belsavel.utilities.SystemProperties;

import java.util.Arrays;
import java.util.Optional;

public class MiriMrsTemplateFormBuilder extends MiriTargetAcqTemplateFormBuilder<MiriMrsTemplate> {

	/**
	 * Headers for the exposure table when the model allows an exposure subarray, thirteen in all;
	 * most come from the science exposure type's field-name getters so the headers stay aligned
	 * with the model's field names.
	 */
	private static final String[] ENGINEERING_COLUMNS = new String[] {
			"Detector",
			"Wavelength Range",
			"Filter",
			"MRS Subarray",
			JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
			JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
			JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
			JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfExposuresFieldName(),
			"Dither",
			JwstExposureSpecification.ExposureType.SCIENCE.getTotalDithersFieldName(),
			JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
			JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
			JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()
	};

	/**
	 * The same list without "MRS Subarray", so the normal table has twelve columns; the filter
	 * matches on the exact string, so this literal must stay identical to the one in the array
	 * above.
	 */
	private static final String[] SCIENCE_COLUMNS = Arrays.stream(ENGINEERING_COLUMNS).filter(col -> !"MRS Subarray".equals(col)).toArray(String[]::new);

	public MiriMrsTemplateFormBuilder() {
		Cosi.completeInitialization(this, MiriMrsTemplateFormBuilder.class);
	}

	/**
	 * Extends the parent's layout, which has label, separator and five content columns, with three
	 * more gap-and-column pairs, giving eight content columns for the wider MRS rows; only the
	 * last one grows to take spare width.
	 */
	@Override
	protected String getColumnSpec() {
		return "right:max(85dlu;pref), 5dlu," + // Label, separator
				"fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, " + // Target ACQ
				"3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref:grow"; // Table
	}

	@Override
	public void appendEditors() {
		appendSeparator("Target Acquisition Parameters");
		appendTargetAcqEditors();
		appendSeparator("MRS Parameters");
		appendFieldRow("Primary Channel", 1);
		appendDitherTable();
		appendExposureDetails();
		appendGratingWheel();
		appendExposureTable();
	}

	/**
	 * Editable dither table over the model's dither container, with diagnostics and row-number
	 * columns before the three dither fields; the label, table controls and line break are added
	 * only when the container is non-null, so a model without one shows no dither row.
	 */
	protected void appendDitherTable() {
		final DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
				new DocumentElementColumnModel.SpecialColumn[] {
						DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
						DocumentElementColumnModel.SpecialColumn.ROW_NUMBER},
				new String[] {
						"Dither Type",
						MiriMrsDither.OPTIMIZED_FOR,
						MiriMrsDither.DIRECTION}
		);
		final DocumentElementRowModel<MiriMrsDither> lRowModel =
				new DocumentElementRowModel<>(getFormModel().getDitherContainer(), MiriMrsDither.class, lColumnModel);
		lRowModel.setTableAllowsEditing(true);

		final DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);
		if (getFormModel().getDitherContainer() != null) {
			final DocumentElementTableControls lControls =
					new DocumentElementTableControls(lTable, getFormModel().getDitherContainer().getFactory(), FormFactory.getContext());

			// Small preferred size suits the short dither list, unlike the 600 by 300 exposure
			// table.
			lControls.setTablePreferredSize(60, 30);
			lControls.setShowRemoveButton(true);
			lControls.setShowOrderingButtons(true);
			final FieldLabel lDitherLabel = appendFieldLabel("Dithers");
			TinaFormBuilder.registerHelpTopic(lDitherLabel, JwstHelpInfo.MIRI_MRS_DITHER);
			// Ties the model's dither container to the "Dithers" label and separator that were
			// just appended, so the link has to follow appendFieldLabel.
			addTdeToCurrentLabelAndSeparator(getFormModel().getDitherContainer());
			append(lControls, -1000);
			nextLine(1);
		}
	}

	/**
	 * Simultaneous Imaging always gets a label and editor; the Imager Subarray pair is added on
	 * the same row only when the model reports simultaneous imaging at build time.
	 */
	protected void appendExposureDetails() {
		appendFieldLabel("Simultaneous Imaging");
		appendFieldEditor("Simultaneous Imaging", 1);
		if (getFormModel().hasSimultaneousImaging()) {
			appendFieldLabel("Imager Subarray");
			appendFieldEditor("Imager Subarray", 1);
		}
		nextLine();
	}

	protected void appendGratingWheel() {
		appendEditorAndLabel("Grating Wheel Direction", 1);
		// A notice is added only when the planned direction is not NONE; the enum name is
		// lowercased and then passed to capitalizeEachWord to get display text.
		final MiriInstrument.MiriGratingWheelDirection lPlannedDirection = getFormModel().getPlannedGratingWheelADirection();
		if (lPlannedDirection != MiriInstrument.MiriGratingWheelDirection.NONE) {
			appendExplanatoryText("This observation has a planned MIRI grating wheel direction of " +
					StringUtils.capitalizeEachWord(lPlannedDirection.name().toLowerCase()), -1000);
		}
		nextLine();
	}

	/**
	 * Exposure table over the exposure container, with diagnostics, multi-row number and ETC
	 * action columns ahead of either the engineering or the science column set.
	 */
	private void appendExposureTable() {
		final DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
				new DocumentElementColumnModel.SpecialColumn[] {
						DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
						DocumentElementColumnModel.SpecialColumn.MULTI_ROW_NUMBER},
				new EtcActionColumn(),
				getFormModel().isExposureSubarrayAllowed() ? ENGINEERING_COLUMNS : SCIENCE_COLUMNS);
		// Rows come from a supplier rather than a fixed list, so each read returns only the
		// container's ACTIVE MiriMrsChildExposureSpecification children at that moment.
		final DocumentElementRowModel<MiriMrsChildExposureSpecification> lRowModel =
				new DocumentElementRowModel<>(getFormModel().getExposureContainer(),
						() -> getFormModel().getExposureContainer().getChildren(MiriMrsChildExposureSpecification.class, TinaDocumentElement.ACTIVE), lColumnModel);
		lRowModel.setTableAllowsEditing(true);

		final DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);
		final DocumentElementTableControls lControls =
				new DocumentElementTableControls(lTable, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
		// Button actions resolve each selected row element to its parent, so they act on the
		// parent element rather than on the child exposure specification shown in the row.
		lControls.setManipulableTde(TinaDocumentElement::getParent);
		lControls.setTablePreferredSize(600, 300);
		lControls.setShowRemoveButton(true);
		lControls.setShowAddButton(true);
		lControls.setShowDuplicateButton(true);
		lControls.setShowInsertButton(true);
		lControls.setShowOrderingButtons(true);
		lControls.setCustomAction(new MiriGratingWheelSortAction<>(getFormModel()));
		final FieldLabel lExposureLabel = appendFieldLabel("Exposure Parameters");
		TinaFormBuilder.registerHelpTopic(lExposureLabel, JwstHelpInfo.MIRI_MRS_EXPOSURE);
		addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
		append(lControls, -1000);
		nextLine();

		// Developer mode only: the text is passed as a function rather than a fixed string, and
		// the offset of 2 skips the label and separator columns.
		if (SystemProperties.isDeveloperMode()) {
			// Show all A wheel positions:
			setLeadingColumnOffset(2);
			appendExplanatoryText(t -> "MIRI Grating Wheel Positions: " + getGratingWheelAPositions(), -1000);
			nextLine();
		}
	}

	/**
	 * Gives "-" when there is no form model or when the positions come back null, since
	 * Optional.map turns a null result into an empty Optional.
	 */
	private String getGratingWheelAPositions() {
		return Optional.ofNullable(getFormModel())
				.map(MiriGratingWheelTemplate::getGratingWheelAPositions)
				.orElse("-");
	}

	@Override
	protected boolean shouldRebuildForm() {
		if (getFormModel() != null && getFormModel().getSimultaneousImaging() != null) {}
		return super.shouldRebuildForm();
	}
}
