/*
 * Builds the Swing form for an MSA anneal template in three stacked sections: heating, cooling,
 * and a final table of added verification exposures. appendEditors fixes that order, and each
 * section appends label, editor and text rows to the current line through inherited builder calls.
 * Every exposure table binds the same exposure spec class to a different container read from the
 * form model. The pre-anneal, monitoring and verification tables go through
 * appendIncludedElementTable. The last table is wired by hand so its add/remove controls can be
 * configured.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumn;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class NirSpecMsaAnnealTemplateFormBuilder<T extends NirSpecMsaAnnealTemplate> extends JwstFormBuilder<T> {

    public NirSpecMsaAnnealTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirSpecMsaAnnealTemplateFormBuilder.class);
    }

    /*
    Label column followed by five equal-width columns, the last one growing.
     */
    @Override
    protected String getColumnSpec() {
        // Right-aligned label column, at least 85 dialog units wide or the label's preferred width
        // if that is larger.
        final String labelColumnSpec = "right:max(85dlu;pref)";
        final String equalFormColumnsSpec = "fill:max(60dlu;pref)";
        final String indent = "5dlu,";
        // Gives ten columns after the label: a 5dlu indent, then five fill columns of at least
        // 60dlu with a 3dlu gap between each. That makes eleven columns in all, and only the last
        // column takes spare width through the ":grow" suffix.
        final String exposuresTableColumns = indent + equalFormColumnsSpec + ", 3dlu, " + equalFormColumnsSpec + ", 3dlu, " + equalFormColumnsSpec + ", 3dlu, " + equalFormColumnsSpec + ", 3dlu, " + equalFormColumnsSpec + ":grow";

        return labelColumnSpec + ", " + exposuresTableColumns;
    }

    @Override
    protected void appendEditors() {
        // The call order is the on-screen order, because each section appends below whatever the
        // previous one left on the form.
        appendHeatingParameters();
        appendCoolingParameters();
        appendExposureTable();
    }

    private void appendHeatingParameters() {

        appendSeparatorSameColumnSpec("Heating Parameters (Visit 1)");
        // The four quadrant headers are laid out with an offset of 2. The offset goes back to 0
        // before the setpoint row, so that row starts again with its field label.
        setLeadingColumnOffset(2);

        append(new JLabel("Quadrant 1"));
        append(new JLabel("Quadrant 2"));
        append(new JLabel("Quadrant 3"));
        append(new JLabel("Quadrant 4"));
        nextLine();

        setLeadingColumnOffset(0);
        // One label followed by four editors puts the Q1–Q4 setpoints on a single row, under the
        // quadrant headers placed just above.
        appendFieldLabel("Temperature Setpoint");
        appendFieldEditor("Q1 Temp Setpoint", 1);
        appendFieldEditor("Q2 Temp Setpoint", 1);
        appendFieldEditor("Q3 Temp Setpoint", 1);
        appendFieldEditor("Q4 Temp Setpoint", 1);
        // The hint is built from literal numbers ("200-280 Kelvin. Default 260 Kelvin."). The form
        // does not enforce these bounds; the text only informs the user.
        appendExplanatoryText(String.format("%d-%d Kelvin. Default %d Kelvin.", 200, 280, 260), -1000);

        appendEditorAndLabel("Heating Duration", 1);
        appendExplanatoryText(String.format("%d-%d Minutes. Default %d Minutes.", 1, 45, 30), -1000);
        nextLine();

        appendEditorAndLabel("Hold Duration", 1);
        appendExplanatoryText(String.format("%d-%d Minutes. Default %d Minutes.", 1, 45, 15), -1000);

        // The form model is cast unchecked to T so the pre-anneal container can be read. The table
        // follows the hold-duration row.
        appendPreAnnealExposureTable(((T)getFormModel()).getPreAnnealExpContainer(), NirSpecMsaAnnealTemplate.NirSpecMsaAnnealExpSpec.class, "Pre Anneal Exposure");

    }


    private void appendCoolingParameters() {

        appendSeparatorSameColumnSpec("Cooling Parameters (Visit 2)");

        appendFieldLabel("Visit 2 After Visit 1 By");
        appendFieldEditor("Visit After By", 1);
        // A centred "To" label between the two editors makes the row read as a range, from "Visit
        // After By" to "Visit After To".
        append(new JLabel("To", SwingConstants.CENTER));
        appendFieldEditor("Visit After To", 1);
        // Unlike the other hints, the default here comes from the model constant
        // VISIT_GAP_DEFAULT, so changing that constant also changes the displayed text.
        appendExplanatoryText(String.format("%d-%d Hours. Default %d Hours.", 1, 40, NirSpecMsaAnnealTemplate.VISIT_GAP_DEFAULT), -1000);

        appendEditorAndLabel("Verification Temperature", 1);
        appendExplanatoryText(String.format("%d-%d Kelvin. Default %d Kelvin.", 30, 60, 50), -1000);
        nextLine();

        appendEditorAndLabel("Exposure Frequency", 1);
        appendExplanatoryText(String.format("%d-%d Minutes. Default %d Minutes.", 1, 120, 20), -1000);
        nextLine();

        appendEditorAndLabel("Nominal Temperature", 1);
        appendExplanatoryText(String.format("%d-%d Kelvin.", 32, 45), -1000);

        // The monitoring and verification tables come after all the cooling fields. Both bind the
        // same exposure spec class, but to separate containers in the model.
        appendMonitoringExposureTable(((T)getFormModel()).getMonitoringExpContainer(), NirSpecMsaAnnealTemplate.NirSpecMsaAnnealExpSpec.class, "Monitoring Exposures");
        appendVerificationExposureTable(((T)getFormModel()).getVerificationExpContainer(), NirSpecMsaAnnealTemplate.NirSpecMsaAnnealExpSpec.class, "Verification Exposure");


    }

    /**
     * Pre-anneal rows show the diagnostics and row-number columns, one ETC action column, and the
     * science readout, groups, integrations, exposures, totals and ETC id fields.
     */
    private void appendPreAnnealExposureTable(IncludedElementContainer iContainer, Class<NirSpecMsaAnnealTemplate.NirSpecMsaAnnealExpSpec> iClass, String iLabel) {

        DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new SpecialColumn[]{SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER},
                new EtcActionColumn(),
                new String[]{
                        ExposureType.SCIENCE.getReadoutPatternFieldName(),
                        ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                        ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                        ExposureType.SCIENCE.getNumberOfExposuresFieldName(),
                        ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                        ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                        ExposureType.SCIENCE.getEtcIdFieldName(),
                }
        );

        appendIncludedElementTable(iContainer, iClass, iLabel, 1, lColumnModel);
    }


    /**
     * Monitoring rows add Grating and Lamp ahead of the readout fields. They have no action column
     * and no ETC id column, and they pass 2 rather than 1 to appendIncludedElementTable.
     */
    private void appendMonitoringExposureTable(IncludedElementContainer iContainer, Class<NirSpecMsaAnnealTemplate.NirSpecMsaAnnealExpSpec> iClass, String iLabel) {

        DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new SpecialColumn[]{SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER},
                new String[]{
                        "Grating",
                        "Lamp",
                        ExposureType.SCIENCE.getReadoutPatternFieldName(),
                        ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                        ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                        ExposureType.SCIENCE.getNumberOfExposuresFieldName(),
                        ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                        ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                }
        );

        appendIncludedElementTable(iContainer, iClass, iLabel, 2, lColumnModel);
    }


    /**
     * Verification rows carry two custom columns, a configuration editor and an ETC action, and
     * also list MSA Configuration, Lamp and Grating before the science fields.
     */
    private void appendVerificationExposureTable(IncludedElementContainer iContainer, Class<NirSpecMsaAnnealTemplate.NirSpecMsaAnnealExpSpec> iClass, String iLabel) {

        DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new SpecialColumn[]{SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER},
                new DocumentElementColumn[]{new ConfigurationEditorColumn(), new EtcActionColumn()},

                new String[]{
                        "MSA Configuration",
                        "Lamp",
                        "Grating",
                        ExposureType.SCIENCE.getReadoutPatternFieldName(),
                        ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                        ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                        ExposureType.SCIENCE.getNumberOfExposuresFieldName(),
                        ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                        ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                        ExposureType.SCIENCE.getEtcIdFieldName()

                }
        );

        appendIncludedElementTable(iContainer, iClass, iLabel, 1, lColumnModel);
    }


    protected void appendExposureTable() {

        appendSeparatorSameColumnSpec("Additional Verification Exposures (Visit 3; Sequence Visits 2, 3 Non-interruptible)");


        // This column model adds Operating Mode and Subarray, and leaves out the
        // number-of-exposures field that the verification table shows.
        final DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new SpecialColumn[]{SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER},
                new DocumentElementColumn[]{new ConfigurationEditorColumn(), new EtcActionColumn()},

                new String[]{
                        "Operating Mode",
                        "Subarray",
                        "MSA Configuration",
                        "Lamp",
                        "Grating",
                        ExposureType.SCIENCE.getReadoutPatternFieldName(),
                        ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                        ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                        ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                        ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                        ExposureType.SCIENCE.getEtcIdFieldName()

                }
        );

        // A raw DocumentElementRowModel is built over the internal-lamp container. Editing must be
        // switched on explicitly so cells can change.
        final DocumentElementRowModel<NirSpecMsaAnnealTemplate.NirSpecMsaAnnealExpSpec> lRowModel = new DocumentElementRowModel(((T)getFormModel()).getInternalLampExpContainer(), NirSpecMsaAnnealTemplate.NirSpecMsaAnnealExpSpec.class, lColumnModel);
        lRowModel.setTableAllowsEditing(true);

        final DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);
        // The controls take their row factory from the same internal-lamp container, so added rows
        // have the type that container produces.
        final DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, ((T)getFormModel()).getInternalLampExpContainer().getFactory(), FormFactory.getContext());

        // The table resizes with its row count and offers reordering and removal, but no
        // duplication.
        lControls.updateTableHeightDynamically();
        lControls.setShowOrderingButtons(true);
        lControls.setShowDuplicateButton(false);
        lControls.setShowRemoveButton(true);

        appendFieldLabel("Exposures");
        // The label and separator are tied to the internal-lamp container before the controls are
        // appended beside the "Exposures" label.
        addTdeToCurrentLabelAndSeparator(((T)getFormModel()).getInternalLampExpContainer());
        append(lControls, -1000);
        nextLine(1);
    }

}
