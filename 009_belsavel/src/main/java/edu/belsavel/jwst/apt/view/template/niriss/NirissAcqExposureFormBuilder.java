/*
 * Lays out the exposure-time section of a NIRISS acquisition exposure as a header row of
 * field-name labels above a row of matching editors and an ETC action button. It also supplies an
 * editors-info class that replaces the groups editor with a selection list. The header row and the
 * editor row are built from the same exposure-type field names, so each label sits over its own
 * editor. The static block registers the editors-info class against this builder as a
 * FormCellEditorProvider adapter.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissAcqExposure;
import edu.belsavel.jwst.apt.model.template.niriss.NirissTargetAcqTemplate;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionButton;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.table.CosiFieldEditorFromSelection;

import javax.swing.JLabel;

public class NirissAcqExposureFormBuilder extends JwstExposureSpecificationFormBuilder<NirissAcqExposure> {

    static {
        // Runs once when the class is loaded, so the adapter is registered before any instance of
        // this builder is created.
        TinaAdapterFactory.registerTinaAdapter(NirissAcqExposureEditorsInfo.class, NirissAcqExposureFormBuilder.class,
                new Class[]{FormCellEditorProvider.class});
    }

    public NirissAcqExposureFormBuilder() {
        super();
        Cosi.completeInitialization(this, NirissAcqExposureFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Seven fill:pref columns after the label column match the seven header labels and the
        // seven cells of the editor row (six editors plus the ETC button). The last column sits
        // behind a wider 10dlu gap.
        return "right:max(85dlu;pref), 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, " +
                "fill:pref, 10dlu, fill:pref";
    }

    @Override
    protected void appendExpTimeParameters() {

        // With offset 2 the header labels skip the label column and its gap, so each name lines up
        // over its editor on the next row.
        setLeadingColumnOffset(2);
        append(new JLabel(getFormModel().getExposureType().getReadoutPatternFieldName()));
        append(new JLabel(getFormModel().getExposureType().getNumberOfGroupsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getNumberOfIntegrationsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getTotalIntegrationsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getTotalExposureTimeFieldName()));
        append(new JLabel(getFormModel().getExposureType().getEtcIdFieldName()));
        append(new JLabel(EtcActionButton.getEtcActionButtonName()));
        nextLine(1);

        // Resets the offset so the "Acq Exposure Time" label starts in the first column. If it
        // stayed at 2, the editor row would be shifted out of line with the header.
        setLeadingColumnOffset(0);
        appendFieldLabel("Acq Exposure Time");
        appendFieldEditor(getFormModel().getExposureType().getReadoutPatternFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getNumberOfGroupsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getNumberOfIntegrationsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getTotalIntegrationsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getTotalExposureTimeFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getEtcIdFieldName(), 1);
        // The button is bound to the current form model.
        append(new EtcActionButton(getFormModel()));
    }

    /**
     * Its constructor overrides the editor for the CosiConstrainedInt field named by the
     * ACQUISITION exposure type's groups field. The replacement picks values from
     * NirissTargetAcqTemplate.LEGAL_GROUPS and passes "DEFAULT" as the second supplier. Both are
     * given as lambdas, so they are read when the editor calls them, not when this info object is
     * built.
     */
    public static class NirissAcqExposureEditorsInfo extends DocumentModelFormCellEditorsInfo<NirissAcqExposureFormBuilder> {
        public NirissAcqExposureEditorsInfo() {

            setEditorForField(CosiConstrainedInt.class,
                    JwstExposureSpecification.ExposureType.ACQUISITION.getNumberOfGroupsFieldName(),
                    field -> new CosiFieldEditorFromSelection((CosiTinaField) field,
                            () -> NirissTargetAcqTemplate.LEGAL_GROUPS,
                            () -> "DEFAULT")
            );
        }
    }
}
