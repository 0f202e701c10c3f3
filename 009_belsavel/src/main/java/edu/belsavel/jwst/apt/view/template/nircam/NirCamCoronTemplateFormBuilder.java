/*
 * Lays out the NIRCam coronagraphy template form from top to bottom. It shows module and occulting
 * mask rows, target acquisition inputs with the acquisition exposure subform, and an optional
 * astrometric confirmation subform. Below those come subarray and dither rows, an editable science
 * exposure table and the PSF reference subform. Sections appear in the order appendEditors appends
 * them. shouldRebuildForm reads isOptionalConfirmImage, which decides whether the confirmation
 * subform is shown, and isPsfReference before deferring to the superclass.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

import java.util.List;

import static edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS;
import static edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn.ROW_NUMBER;
import static edu.belsavel.tina.form.table.DocumentElementColumnModel.makeDocumentElementColumnModel;

public class NirCamCoronTemplateFormBuilder<T extends NirCamCoronTemplate> extends NirCamTargetAcqTemplateFormBuilder<T> {

    static {
        // Reuses the target-acquisition editors info by registering it for this builder class too.
        TinaAdapterFactory.registerTinaAdapter(NirCamTargetAcqTemplateFormBuilderEditorsInfo.class,
                NirCamCoronTemplateFormBuilder.class,
                FormCellEditorProvider.class);
    }

    public NirCamCoronTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirCamCoronTemplateFormBuilder.class);
    }

    @Override
    public void appendEditors() {

        appendFieldRow("Module", 1);

        appendFieldRow("Occulting Mask", 1);

        appendSeparator("Target Acquisition Parameters");
        appendTargetAcqEditors("Acq Filter", "Acq Target Brightness");
        appendAcqExposure();

        // Unlike the other separators, this one passes its own column spec: a label column of at
        // least 85dlu and a growing 275dlu column.
        appendSeparator(null, "Astrometric Confirmation Image Parameters", "right:max(85dlu;pref), 5dlu,275dlu:grow");
        appendConfirmExposure();

        appendSeparator("Science Exposures");
        appendFieldRow("Subarray", 1);
        appendFieldRow("Dither Pattern", 1);

        appendExposureTable();
        appendSeparator("PSF Reference Observations");
        appendForm(getFormModel().getPsfReferences(), -1000);
    }

    void appendConfirmExposure() {
        appendFieldRow("Obtain Astrometric Confirmation Images?", 1);
        // When the option is off only the question row is shown; nextLine runs either way.
        if (getFormModel().isOptionalConfirmImage()) {
            append(FormFactory.getForm(getFormModel().getConfirmExposure(), this, false), -1000);
        }
        nextLine(1);
    }

    @Override
    public boolean shouldRebuildForm() {
        if (getFormModel() != null) {
            // Both results are discarded; the return value comes only from super.
            getFormModel().isOptionalConfirmImage();
            getFormModel().isPsfReference();
        }
        return (super.shouldRebuildForm());
    }

    @Override
    protected void appendAcqExposure() {
        appendForm(getFormModel().getAcqExposure(), -1000);
    }

    @Override
    protected void appendExposureTable() {
        // Filter columns come first, then the seven SCIENCE exposure-type fields, giving nine
        // named columns after the diagnostics, row-number and ETC action columns.
        final List<String> lFilterFields = List.of("Short Filter", "Long Filter");

        // ImmutableList joins the filter list and the array, then converts back to the String[]
        // that the column model takes.
        DocumentElementColumnModel lColumnModel = makeDocumentElementColumnModel(new SpecialColumn[]{
                DIAGNOSTICS,
                ROW_NUMBER},
                new EtcActionColumn(),
                ImmutableList.<String>builder()
                        .addAll(lFilterFields)
                        .add(new String[]{
                                ExposureType.SCIENCE.getReadoutPatternFieldName(),
                                ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                                ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                                ExposureType.SCIENCE.getTotalDithersFieldName(),
                                ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                                ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                                ExposureType.SCIENCE.getEtcIdFieldName()
                        })
                        .build()
                        .toArray(String[]::new));

        // Rows are NirCamCoronExposureSpecification elements of the template's exposure container,
        // whose factory is also handed to the table controls.
        DocumentElementRowModel<NirCamCoronExposureSpecification> lRowModel = new DocumentElementRowModel<>(getFormModel().getExposureContainer(), NirCamCoronExposureSpecification.class, lColumnModel);
        lRowModel.setTableAllowsEditing(true);
        DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);
        DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        // Fixed 600 by 120 preferred size, where the dark and engineering builders update the
        // table height dynamically.
        lControls.setTablePreferredSize(600, 120);
        lControls.setShowOrderingButtons(true);
        lControls.setShowRemoveButton(true);
        FieldLabel lFilters = appendFieldLabel("Filters");
        // The help topic is attached to the Filters label, which heads the whole table.
        TinaFormBuilder.registerHelpTopic(lFilters, JwstHelpInfo.NIRCAM_CORON_FILTER);
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
        append(lControls, -1000);
        nextLine(1);
    }

}
