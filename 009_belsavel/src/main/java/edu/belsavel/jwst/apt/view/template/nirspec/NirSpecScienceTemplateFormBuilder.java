/*
 * Abstract base for NIRSpec science forms, built on the target-acquisition builder. appendEditors
 * puts the inherited conditional TA method section first, then a "Science Parameters" separator,
 * then appendScienceParameters, which by default adds only the exposure table. appendExposureTable
 * builds that table from four overridable hooks. Those hooks are the column model, container, row
 * class and label, so a subclass can change the table without rewriting the wiring.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecScienceExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

public abstract class NirSpecScienceTemplateFormBuilder<T extends NirSpecTargetAcqTemplate> extends NirSpecTargetAcqTemplateFormBuilder<T> {
    /**
     * Holds the label created for the exposure table. It is null until appendExposureTable runs.
     */
    protected FieldLabel fExposureLabel;

    public NirSpecScienceTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirSpecScienceTemplateFormBuilder.class);
    }

    protected DocumentElementColumnModel getColumnModel() {
        // Rows show diagnostics, row number and an ETC action column, followed by Grating/Filter
        // and the science readout, groups, integrations, autocal, dithers, totals and ETC id
        // fields. A subclass may return a different model.
        return DocumentElementColumnModel.makeDocumentElementColumnModel(
                new SpecialColumn[]{SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER},
                new EtcActionColumn(),
                new String[]{"Grating/Filter",
                        ExposureType.SCIENCE.getReadoutPatternFieldName(),
                        ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                        ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                        ExposureType.SCIENCE.getAutocalFieldName(),
                        ExposureType.SCIENCE.getTotalDithersFieldName(),
                        ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                        ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                        ExposureType.SCIENCE.getEtcIdFieldName()
                }
        );
    }

    @Override
    protected void appendEditors() {
        appendConditionalTaMethod();
        appendSeparator("Science Parameters");
        appendScienceParameters();
    }

    /**
     * The default science section is just the exposure table. Subclasses can override this to
     * append more rows around it.
     */
    protected void appendScienceParameters() {
        appendExposureTable();
    }

    protected void appendExposureTable() {
        // Resets any column offset left behind by earlier sections, so the table's label starts in
        // the first column.
        setLeadingColumnOffset(0);

        final DocumentElementColumnModel lColumnModel = getColumnModel();
        // A raw row model over getExposureContainer and getExposureSpecClass. Overriding either
        // hook changes which rows and row type the table shows.
        final DocumentElementRowModel<NirSpecScienceExposureSpec> lRowModel = new DocumentElementRowModel(getExposureContainer(), getExposureSpecClass(), lColumnModel);
        lRowModel.setTableAllowsEditing(true);
        final DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);
        // New rows come from the exposure container's factory, so they match the type that
        // container produces.
        DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, getExposureContainer().getFactory(), FormFactory.getContext());
        lControls.setTablePreferredSize(600, 120);
        lControls.setShowOrderingButtons(true);
        lControls.setShowRemoveButton(true);
        // The label text comes from getExposureTableLabel and is stored in fExposureLabel for
        // later access.
        fExposureLabel = appendFieldLabel(getExposureTableLabel());
        addTdeToCurrentLabelAndSeparator(getExposureContainer());
        append(lControls, -1000);
        nextLine(1);

    }

    protected IncludedElementContainer getExposureContainer() {
        // Casts the form model to NirSpecTargetAcqTemplate, which T extends, to reach its exposure
        // container.
        return ((NirSpecTargetAcqTemplate) getFormModel()).getExposureContainer();
    }

    protected Class getExposureSpecClass() {
        return NirSpecScienceExposureSpec.class;
    }

    protected String getExposureTableLabel() {
        return "Gratings/Filters";
    }

}
