/*
 * Builds the NIRCam WFSS template form. It has module, subarray and grism fields, then a science
 * section, a direct-image table and a read-only table of every exposure. The science section holds
 * the dither form and an editable grism sequence table. All three tables are built over the form
 * model's exposure sequence container, each listing a different child class. The constructor
 * passes itself to Cosi.completeInitialization first. appendEditors then appends sections in a
 * fixed order, since each append writes at the current row. getColumnSpec puts the shared label
 * column spec in front of four fill columns.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssDirectImageExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumn;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;

public class NirCamWfssTemplateFormBuilder<T extends NirCamWfssTemplate> extends JwstFormBuilder<NirCamWfssTemplate> {

    /**
     * A right-aligned label column at least 60dlu wide, or its preferred width if larger, then a
     * 5dlu gap. The trailing comma lets more column specs be appended directly after it.
     */
    public final static String WFSS_LABEL_COLUMN_SPEC = "right:max(60dlu;pref), 5dlu,";

    public NirCamWfssTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirCamWfssTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Module", 1);
        // Subarray and Grism are placed as separate label and editor pairs, so both sit on one
        // line, which nextLine(1) below ends.
        appendFieldLabel("Subarray");
        appendFieldEditor("Subarray", 1);
        appendFieldLabel("Grism (Long Wavelength)");
        appendFieldEditor("Grism (Long Wavelength)", 1);

        nextLine(1);
        appendSeparator("Science (Grism) Exposures");
        // The dither form comes before the grism table, inside the science section.
        appendForm(getFormModel().getDither(), -1000);
        appendGrismExposureTable();

        appendSeparator("Direct Image Exposures");
        // Direct-image rows are the container's NirCamWfssDirectImageExposureSpecification
        // children. The table is titled "Direct Images", sized 600 by 120, linked to the
        // NIRCAM_WFSS_DIRECT help topic, and given an extra ETC action column.
        appendShadowTable(
                new String[]{"Long Filter",
                        "Short Filter",
                        JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()},
                NirCamWfssDirectImageExposureSpecification.class,
                getFormModel().getExposureSequenceContainer(),
                FormFactory.getContext(),
                getFormModel().getExposureSequenceContainer().getFactory(),
                "Direct Images",
                null,
                600,
                120,
                JwstHelpInfo.NIRCAM_WFSS_DIRECT,
                new DocumentElementColumn[]{new EtcActionColumn()});

        appendSeparator("Exposure Sequence Display");
        appendExplanatoryTextRow("Note that if GRISM BOTH is selected, exposure sequence will be repeated, first in GRISMR, then GRISMC");
        // Passes null for explanatoryText, so no note row is added below the table. The GRISM BOTH
        // note is appended above it instead.
        appendAllExposuresShadowTable(new String[]{"Exposure Type",
                        "Long Filter",
                        "Short Filter",
                        JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getTotalDithersFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()},
                getFormModel().getExposureSequenceContainer(),
                FormFactory.getContext(),
                getFormModel().getExposureSequenceContainer().getFactory(),
                "Exposures   ",
                null,
                600,
                120);

    }

    void appendGrismExposureTable() {

        // "Direct Image" is the first named column, before the filter and readout fields, unlike
        // the direct-image table which starts with "Long Filter".
        DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
                        DocumentElementColumnModel.SpecialColumn.ROW_NUMBER}, new EtcActionColumn(),
                new String[]{"Direct Image",
                "Long Filter",
                "Short Filter",
                JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()});

        DocumentElementRowModel dataModel = new DocumentElementRowModel(
                getFormModel().getExposureSequenceContainer(), NirCamWfssTemplate.NirCamWfssExposureSequence.class, columnModel);
        dataModel.setTableAllowsEditing(true);

        DocumentElementJTable exposureTable = new DocumentElementJTable(dataModel);
        DocumentElementTableControls tableControls = new DocumentElementTableControls(exposureTable, getFormModel().getExposureSequenceContainer()
                .getFactory(), FormFactory.getContext());
        tableControls.setTablePreferredSize(600, 120);
        tableControls.setShowRemoveButton(true);
        tableControls.setShowOrderingButtons(true);

        // The Label returned by appendFieldLabel is linked to the NIRCAM_WFSS_SCIENCE help topic.
        TinaFormBuilder.registerHelpTopic(appendFieldLabel("Science  "), JwstHelpInfo.NIRCAM_WFSS_SCIENCE);
        // Ties the sequence container to the "Science" label just appended.
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureSequenceContainer());
        append(tableControls, -1000);
        nextLine(1);
    }

    //Read-only table listing all NirCamWfssExposureSpecification children of the container;
    //it does not allow adding, removing or reordering of elements.
    //An optional explanatoryText is shown on its own row below the table.
    @SuppressWarnings("unchecked")
    private void appendAllExposuresShadowTable(String[] columnNames,
                                               TinaDocumentElement exposureSequenceContainer,
                                               TinaContext context,
                                               CreationAction factory,
                                               String sectionTitle,
                                               String explanatoryText,
                                               Integer shadowTablePreferredWidth,
                                               Integer shadowTablePreferredHeight){


        // Only a multi-row number column is added: no diagnostics and no ETC action column, unlike
        // the editable tables.
        DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.MULTI_ROW_NUMBER}, columnNames);
        // The lambda asks the container for its NirCamWfssExposureSpecification children on each
        // call, instead of capturing a list at build time.
        Calculator exposureHolder = () -> exposureSequenceContainer.getChildren(NirCamWfssExposureSpecification.class);
        // The row model gets its rows from the calculator instead of a child class.
        DocumentElementRowModel dataModel = new DocumentElementRowModel(exposureSequenceContainer, exposureHolder, columnModel);
        dataModel.setTableAllowsEditing(false);
        DocumentElementJTable shadowTable = new DocumentElementJTable(dataModel);
        // The factory and context are still required here, even though every creation button is
        // hidden below.
        DocumentElementTableControls tableControls = new DocumentElementTableControls(shadowTable, factory, context);
        // The given size is used only when both values are non-null. For example, width 600 with
        // height null falls back to the 600 by 120 default.
        if (shadowTablePreferredHeight != null && shadowTablePreferredWidth != null) {
            tableControls.setTablePreferredSize(shadowTablePreferredWidth, shadowTablePreferredHeight);
        } else {
            tableControls.setTablePreferredSize(600, 120);
        }
        // All five edit buttons are hidden, so the table can't be changed from here.
        tableControls.setShowOrderingButtons(false);
        tableControls.setShowRemoveButton(false);
        tableControls.setShowAddButton(false);
        tableControls.setShowDuplicateButton(false);
        tableControls.setShowInsertButton(false);
        // The NIRCAM_WFSS_EXP help topic is linked whatever sectionTitle is passed.
        TinaFormBuilder.registerHelpTopic(appendFieldLabel(sectionTitle), JwstHelpInfo.NIRCAM_WFSS_EXP);
        append(tableControls, -1000);
        // An empty string is treated like null, so no extra row is added.
        if(explanatoryText != null && !explanatoryText.isEmpty()) {
            nextLine(1);
            appendExplanatoryTextRow(explanatoryText);
        }
    }


    @Override
    protected String getColumnSpec() {
        // Combined, this gives the label column and gap, then four fill columns split by 3dlu
        // gaps. Only the last of these grows.
        return WFSS_LABEL_COLUMN_SPEC + "fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref:grow";
    }
}
