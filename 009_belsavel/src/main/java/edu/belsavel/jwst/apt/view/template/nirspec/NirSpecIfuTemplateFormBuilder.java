/*
 * Specializes the NIRSpec science template form for IFU. The science section is the dither
 * sub-form followed by an exposure table whose rows are IFU exposure specifications and whose
 * columns come from getColumnModel. appendScienceParameters builds the table before registering
 * help on fExposureLabel, because that label is only assigned inside appendExposureTable.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecScienceExposureSpec;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

public class NirSpecIfuTemplateFormBuilder<T extends NirSpecIfuTemplate> extends NirSpecScienceTemplateFormBuilder<NirSpecIfuTemplate> {

    public NirSpecIfuTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirSpecIfuTemplateFormBuilder.class);
    }

    @Override
    protected DocumentElementColumnModel getColumnModel() {
        // Diagnostics and row numbers come first, then an ETC action column, then named fields;
        // the science exposure type supplies the names for the readout, group, integration, total
        // and ETC columns.
        return DocumentElementColumnModel.makeDocumentElementColumnModel(
                new SpecialColumn[]{SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER},
                new EtcActionColumn(),
                "Grating/Filter",
                ExposureType.SCIENCE.getReadoutPatternFieldName(),
                ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                "Leakcal",
                "Dither",
                ExposureType.SCIENCE.getAutocalFieldName(),
                ExposureType.SCIENCE.getTotalDithersFieldName(),
                ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                ExposureType.SCIENCE.getEtcIdFieldName());
    }

    @Override
    protected void appendScienceParameters() {
        appendForm(getFormModel().getDither(), -1000);
        appendExposureTable();
        TinaFormBuilder.registerHelpTopic(fExposureLabel, JwstHelpInfo.NIRSPEC_IFU_FILTER);
    }

    @Override
    protected void appendExposureTable() {
        setLeadingColumnOffset(0);
        DocumentElementColumnModel lColumnModel = getColumnModel();

        DocumentElementRowModel<NirSpecScienceExposureSpec> lRowModel =
                new DocumentElementRowModel(getExposureContainer(), getExposureSpecClass(), lColumnModel);
        lRowModel.setTableAllowsEditing(true);

        DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);
        // New rows are created by the exposure container's own factory.
        DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, getExposureContainer().getFactory(), FormFactory.getContext());
        lControls.updateTableHeightDynamically();
        lControls.setShowOrderingButtons(true);
        lControls.setShowRemoveButton(true);
        lControls.updateTableHeightDynamically();

        // The returned label is kept in the inherited field so help can be registered on it.
        fExposureLabel = appendFieldLabel(getExposureTableLabel());
        addTdeToCurrentLabelAndSeparator(getExposureContainer());
        append(lControls, -1000);
        nextLine(1);
    }

    @Override
    protected Class getExposureSpecClass() {
        // Used as the row class when the exposure table is built.
        return NirSpecIfuExposureSpec.class;
    }
}
