/*
 * Builds the form for a MIRI acquisition exposure by overriding the exposure-time section. It lays
 * out a header row of field names taken from the model's exposure type, plus the ETC button name,
 * then a row of matching editors ending with an ETC button. The static block registers the nested
 * editors info, which turns the acquisition group-count field into a selection from the owning
 * exposure's legal groups.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriAcqExposure;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionButton;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.table.CosiFieldEditorFromSelection;

import javax.swing.JLabel;

public class MiriAcqExposureFormBuilder extends JwstExposureSpecificationFormBuilder<MiriAcqExposure> {

	static {
		TinaAdapterFactory.registerTinaAdapter(MiriAcqExposureEditorsInfo.class, MiriAcqExposureFormBuilder.class,
				new Class[] { FormCellEditorProvider.class });
	}

	public MiriAcqExposureFormBuilder() {
		super();
		Cosi.completeInitialization(this, MiriAcqExposureFormBuilder.class);
	}

	@Override
	protected String getColumnSpec() {
		// Label column plus seven fill columns: six for the editors and one for the ETC button,
		// set apart by a wider 10dlu gap.
		return "right:max(85dlu;pref), 5dlu,fill:pref, 3dlu, "
				+ "fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, "
				+ "fill:pref, 3dlu, fill:pref, 10dlu, "
				+ "fill:pref";
	}

	@Override
	protected void appendExpTimeParameters() {
		// Each header label is the same field name used as an editor key below, so both rows must
		// list the fields in the same order to stay aligned.
		setLeadingColumnOffset(2);
		append(new JLabel(getFormModel().getExposureType().getReadoutPatternFieldName()));
		append(new JLabel(getFormModel().getExposureType().getNumberOfGroupsFieldName()));
		append(new JLabel(getFormModel().getExposureType().getNumberOfIntegrationsFieldName()));
		append(new JLabel(getFormModel().getExposureType().getTotalIntegrationsFieldName()));
		append(new JLabel(getFormModel().getExposureType().getTotalExposureTimeFieldName()));
		append(new JLabel(getFormModel().getExposureType().getEtcIdFieldName()));

		append(new JLabel(EtcActionButton.getEtcActionButtonName()));

		nextLine();
		// Back to offset 0 so "Acq Exposure Time" takes the label column.
		setLeadingColumnOffset(0);

		appendFieldLabel("Acq Exposure Time");
		appendFieldEditor(getFormModel().getExposureType().getReadoutPatternFieldName(), 1);
		appendFieldEditor(getFormModel().getExposureType().getNumberOfGroupsFieldName(), 1);
		appendFieldEditor(getFormModel().getExposureType().getNumberOfIntegrationsFieldName(), 1);
		appendFieldEditor(getFormModel().getExposureType().getTotalIntegrationsFieldName(), 1);
		appendFieldEditor(getFormModel().getExposureType().getTotalExposureTimeFieldName(), 1);
		appendFieldEditor(getFormModel().getExposureType().getEtcIdFieldName(), 1);

		// The button receives the whole exposure model and fills the seventh column, under the
		// header label appended above.
		append(new EtcActionButton(getFormModel()));
	}

	public static class MiriAcqExposureEditorsInfo extends DocumentModelFormCellEditorsInfo<MiriAcqExposureFormBuilder> {

		public MiriAcqExposureEditorsInfo() {
			// The choices are computed when requested from the field's own container, which must
			// be a MiriAcqExposure for the casts to succeed.
			setEditorForField(CosiConstrainedInt.class, JwstExposureSpecification.ExposureType.ACQUISITION.getNumberOfGroupsFieldName(),
					field -> new CosiFieldEditorFromSelection((CosiTinaField) field,
							() -> ((MiriAcqExposure) ((CosiConstrainedInt) field).getContainer()).getLegalGroups(), () -> "DEFAULT"));
		}
	}
}
