/*
 * Builds the NIRISS dark template form as a single editable table of dark exposures. Each row
 * holds a subarray and the science-exposure timing fields, plus an ETC action column. The table's
 * height follows its row count instead of a fixed preferred size, and the form is rebuilt whenever
 * a model is attached.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissDarkTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

public class NirissDarkTemplateFormBuilder<T extends NirissDarkTemplate> extends JwstFormBuilder<NirissDarkTemplate> {

    public NirissDarkTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirissDarkTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendTable();
    }

    /**
     * Builds the column model, the row model over the exposure container, the JTable and its
     * controls, in that order, since each wraps the one before. The result is then appended under
     * an "Exposures" label.
     */
    void appendTable() {

        // Diagnostics and row-number columns, an ETC action column, then seven named columns:
        // subarray and six science-exposure fields.
        DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
                        DocumentElementColumnModel.SpecialColumn.ROW_NUMBER},
                new EtcActionColumn(),
                new String[]{"Subarray", JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                                         JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                                         JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                                         JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                                         JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                                         JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName() }
        );

        // Each table row is a NirissDarkExposureSpecification in the model's exposure container.
        DocumentElementRowModel<NirissDarkExposureSpecification> lRowModel =
                new DocumentElementRowModel<NirissDarkExposureSpecification>(getFormModel().getExposureContainer(),
                        NirissDarkExposureSpecification.class, lColumnModel);
        lRowModel.setTableAllowsEditing(true);

        DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);

        // Rows added through the controls come from the container's factory, so they belong to the
        // same container the table shows.
        DocumentElementTableControls lControls = new DocumentElementTableControls(lTable,
                getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        // Sizes the table from its contents instead of using a fixed preferred width and height.
        lControls.updateTableHeightDynamically();
        lControls.setShowOrderingButtons(true);
        lControls.setShowRemoveButton(true);

        appendFieldLabel("Exposures");
        // Links the exposure container to the "Exposures" label and its separator.
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());

        append(lControls, -1000);
        nextLine(1);
    }

    /**
     * Returning false when there is no model keeps appendTable from calling getFormModel() methods
     * on null.
     */
    @Override
    protected boolean shouldRebuildForm() {
        // Rebuild whenever a model is present.
        return getFormModel() != null;
    }

}
