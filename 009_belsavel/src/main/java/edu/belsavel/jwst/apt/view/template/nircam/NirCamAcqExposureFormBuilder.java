/*
 * Lays out the acquisition-exposure part of a NIRCam template form as two rows. The first is a
 * header row of column titles. The second is an editor row with the readout pattern, group count,
 * integration count, total integrations, total exposure time and ETC id editors, followed by an
 * ETC action button. The static block ties NirCamAcqExposureEditorsInfo to this builder, so the
 * group count is picked from a fixed list. getColumnSpec supplies the grid that both rows fill.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamAcqExposure;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTargetAcqTemplate;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionButton;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.table.CosiFieldEditorFromSelection;

import javax.swing.JLabel;

public class NirCamAcqExposureFormBuilder extends JwstExposureSpecificationFormBuilder<NirCamAcqExposure> {

    static {
        // Runs once when the class loads, so the editor choice in NirCamAcqExposureEditorsInfo is
        // registered before any instance builds a form.
        TinaAdapterFactory.registerTinaAdapter(NirCamAcqExposureEditorsInfo.class,
                NirCamAcqExposureFormBuilder.class,
                FormCellEditorProvider.class);
    }

    public NirCamAcqExposureFormBuilder() {
        super();
        // Called after super() and named with this class; the other builders below make the same
        // call with their own class.
        Cosi.completeInitialization(this, NirCamAcqExposureFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // One right-aligned label column at least 85dlu wide, then seven fill columns with 3dlu
        // gaps and a wider 10dlu gap before the last; seven matches the six editors plus the ETC
        // button in the editor row.
        return "right:max(85dlu;pref), 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 10dlu, fill:pref";
    }

    public static class NirCamAcqExposureEditorsInfo extends DocumentModelFormCellEditorsInfo<NirCamAcqExposureFormBuilder> {
        public NirCamAcqExposureEditorsInfo() {
            // The groups field is keyed by the ACQUISITION type's field name; its editor offers
            // NirCamTargetAcqTemplate.LEGAL_GROUPS and gets a second supplier returning the string
            // "DEFAULT".
            setEditorForField(CosiConstrainedInt.class, ExposureType.ACQUISITION.getNumberOfGroupsFieldName(),
                    (f) -> new CosiFieldEditorFromSelection((CosiTinaField<?>) f, () -> NirCamTargetAcqTemplate.LEGAL_GROUPS,() -> "DEFAULT"));
        }
    }

    @Override
    protected void appendExpTimeParameters() {
        // Set before the active check, so a missing or inactive model leaves the offset at 2 and
        // appends nothing.
        setLeadingColumnOffset(2);
        if (getFormModel() != null && ((NirCamAcqExposure) getFormModel()).isActive()) {

            Object lPatternField = getTinaField(((NirCamAcqExposure) getFormModel()).getExposureType().getReadoutPatternFieldName());
            // The readout-pattern header is added only when the model has a field under that name;
            // the other headers are unconditional.
            if (lPatternField != null) {
                append(new JLabel(((NirCamAcqExposure) getFormModel()).getExposureType().getReadoutPatternFieldName()));
            }
            append(new JLabel(((NirCamAcqExposure) getFormModel()).getExposureType().getNumberOfGroupsFieldName()));
            append(new JLabel(((NirCamAcqExposure) getFormModel()).getExposureType().getNumberOfIntegrationsFieldName()));
            append(new JLabel(((NirCamAcqExposure) getFormModel()).getExposureType().getTotalIntegrationsFieldName()));
            append(new JLabel(((NirCamAcqExposure) getFormModel()).getExposureType().getTotalExposureTimeFieldName()));
            append(new JLabel(((NirCamAcqExposure) getFormModel()).getExposureType().getEtcIdFieldName()));
            append(new JLabel(EtcActionButton.getEtcActionButtonName()));


            // The offset drops back to 0 so the editor row starts with its own "Acq Exposure Time"
            // label, while the header row was appended at offset 2.
            nextLine(1);
            setLeadingColumnOffset(0);
            appendFieldLabel("Acq Exposure Time");
            appendFieldEditor(((NirCamAcqExposure) getFormModel()).getExposureType().getReadoutPatternFieldName(), 1);
            appendFieldEditor(((NirCamAcqExposure) getFormModel()).getExposureType().getNumberOfGroupsFieldName(), 1);
            appendFieldEditor(((NirCamAcqExposure) getFormModel()).getExposureType().getNumberOfIntegrationsFieldName(), 1);
            appendFieldEditor(((NirCamAcqExposure) getFormModel()).getExposureType().getTotalIntegrationsFieldName(), 1);
            appendFieldEditor(((NirCamAcqExposure) getFormModel()).getExposureType().getTotalExposureTimeFieldName(), 1);
            appendFieldEditor(((NirCamAcqExposure) getFormModel()).getExposureType().getEtcIdFieldName(), 1);
            append(new EtcActionButton((JwstExposureSpecification) getFormModel()));

        }
    }
}
