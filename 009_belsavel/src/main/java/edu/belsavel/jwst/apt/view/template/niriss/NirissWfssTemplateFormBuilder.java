/*
 * Builds the editor form for a NIRISS WFSS template by choosing one of two layouts from the form
 * model. A pure-parallel observation gets a single table of parallel exposures. Any other
 * observation gets an optional dither form, an editable table of exposure sequences, a shadow
 * table of the direct-image exposures held in the same sequence container, and a read-only table
 * of every exposure child of that container. All tables read from containers on the form model.
 * shouldRebuildForm requests a rebuild whenever the model has a dither.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import static edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType.SCIENCE;
import static edu.belsavel.jwst.apt.util.JwstHelpInfo.NIRISS_WFSS_EXP;
import static edu.belsavel.jwst.apt.util.JwstHelpInfo.NIRISS_WFSS_IMG;
import static edu.belsavel.jwst.apt.util.JwstHelpInfo.NIRISS_WFSS_SEQ;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssPureParallelExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate.NirissWfssExposureSequenceSelector;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate.NirissWfssInitialDirectExposureSpecification;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumn;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.ArrayList;


public class NirissWfssTemplateFormBuilder<T extends NirissWfssTemplate> extends JwstFormBuilder<NirissWfssTemplate> {

    /**
     * Explanatory text passed to the direct-image shadow table, which shows it under that table.
     */
    private static final String sNirissEtcDIExp = "Use NIRISS Imaging mode in the JWST ETC to calculate exposure parameters for Direct Imaging.";

    /**
     * Same label-plus-gap prefix that getColumnSpec starts with.
     */
    public static final String WFSS_LABEL_COLUMN_SPEC = "right:max(60dlu;pref), 5dlu,";

    /**
     * Passes the new instance to Cosi.completeInitialization with this class as the level to
     * finish.
     */
    public NirissWfssTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirissWfssTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // A right-aligned label column at least 60dlu wide and a 5dlu gap come first. Four
        // preferred-width columns with 3dlu gaps follow, and a last column grows to take any spare
        // width.
        return "right:max(60dlu;pref), 5dlu,"
                + "fill:pref, 3dlu, "
                + "fill:pref, 3dlu, "
                + "fill:pref, 3dlu, "
                + "fill:pref, 3dlu, "
                + "fill:pref:grow";
    }

    @Override
    public void appendEditors() {
        appendSeparatorSameColumnSpec("Science Observation");
        // Pure-parallel observations show only the parallel exposure table, with no dither form,
        // direct-image table or all-exposures table.
        if (getFormModel().isPureParallel()) {
            appendPureParallelExposureTable();
        } else {
            // Coordinated parallel non-prime observations get no dither form. Every other
            // non-pure-parallel observation gets the dither subform on its own row above the
            // sequence table.
            if (!getFormModel().isCoordinatedParallelAndNonPrime()) {
                append(FormFactory.getForm(getFormModel().getDither(), this, false), -1000);
                nextLine(1);
            }
            appendExposureTable();

            appendSeparatorSameColumnSpec("Direct Image Exposure Parameters");

            // A mutable list is needed because the dither column may be removed from it just
            // below.
            final ArrayList<String> directImageColumnsList = Lists.newArrayList(
                    SCIENCE.getReadoutPatternFieldName(),
                    SCIENCE.getNumberOfGroupsFieldName(),
                    SCIENCE.getNumberOfIntegrationsFieldName(),
                    "Two Extra Dithers",
                    SCIENCE.getEtcIdFieldName());

            // Observations that are coordinated parallel and non-prime lose the "Two Extra
            // Dithers" column, so the shadow table shows four columns instead of five.
            if (getFormModel().isCoordinatedParallelAndNonPrime() || getFormModel().isPureParallel()) {
                directImageColumnsList.remove("Two Extra Dithers");
            }

            // Rows are the NirissWfssInitialDirectExposureSpecification children of the sequence
            // container. The table is sized 600 by 120, linked to the NIRISS_WFSS_IMG help topic,
            // and gets an extra ETC action column.
            appendShadowTable(
                    directImageColumnsList.toArray(new String[0]),
                    NirissWfssInitialDirectExposureSpecification.class,
                    getFormModel().getExposureSequenceContainer(),
                    FormFactory.getContext(),
                    getFormModel().getExposureSequenceContainer().getFactory(),
                    "Direct Images",
                    sNirissEtcDIExp,
                    600, 120,
                    NIRISS_WFSS_IMG, new DocumentElementColumn[] {new EtcActionColumn()});

            appendSeparatorSameColumnSpec("All Exposures Display");

            // Read-only summary of every exposure in the sequence container. No explanatory text
            // is passed, so no text row follows it.
            appendAllExposuresShadowTable(
                    new String[] {
                            "Exposure Type",
                            "Filter",
                            "Grism",
                            SCIENCE.getReadoutPatternFieldName(),
                            SCIENCE.getNumberOfGroupsFieldName(),
                            SCIENCE.getNumberOfIntegrationsFieldName(),
                            SCIENCE.getTotalDithersFieldName(),
                            SCIENCE.getTotalIntegrationsFieldName(),
                            SCIENCE.getTotalExposureTimeFieldName(),
                            SCIENCE.getEtcIdFieldName()
                    },
                    getFormModel().getExposureSequenceContainer(),
                    FormFactory.getContext(),
                    getFormModel().getExposureSequenceContainer().getFactory(),
                    "Exposures", null,
                    600, 120);
        }
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Returns false when there is no model or the model has no dither, and true only when a
        // dither is present.
        if (getFormModel() == null) {
            return false;
        } else if (getFormModel().getDither() != null) {
            return true;
        }
        return false;
    }

    /**
     * Rows are picked by NirissWfssExposureSequenceSelector from the sequence container. Each row
     * shows diagnostics, a row number, an ETC action and the six named fields.
     */
    protected void appendExposureTable() {
        final DocumentElementColumnModel documentElementColumnModel =
                DocumentElementColumnModel.makeDocumentElementColumnModel(
                        new SpecialColumn[] {
                                SpecialColumn.DIAGNOSTICS,
                                SpecialColumn.ROW_NUMBER
                        },
                        new EtcActionColumn(),
                        new String[] {
                                "Grism",
                                "Filter",
                                SCIENCE.getReadoutPatternFieldName(),
                                SCIENCE.getNumberOfGroupsFieldName(),
                                SCIENCE.getNumberOfIntegrationsFieldName(),
                                SCIENCE.getEtcIdFieldName()
                        });

        DocumentElementRowModel documentElementRowModel = new DocumentElementRowModel(getFormModel().getExposureSequenceContainer(),
                NirissWfssExposureSequenceSelector.class, documentElementColumnModel);
        documentElementRowModel.setTableAllowsEditing(true);
        final DocumentElementJTable exposureTable = new DocumentElementJTable(documentElementRowModel);

        // With no sequence container, neither the "Sequences" label nor the table controls are
        // appended.
        if (getFormModel().getExposureSequenceContainer() != null) {
            final DocumentElementTableControls exposurePlanAddRemoveDualListInspector = new DocumentElementTableControls(exposureTable, getFormModel().getExposureSequenceContainer().getFactory(),
                    FormFactory.getContext());
            // This table is given a much smaller preferred size (60 by 30) than the 600 by 120
            // used by the other tables in this file.
            exposurePlanAddRemoveDualListInspector.setTablePreferredSize(60, 30);
            exposurePlanAddRemoveDualListInspector.setShowRemoveButton(true);
            exposurePlanAddRemoveDualListInspector.setShowOrderingButtons(true);
            // The label is created first so the help topic and the container's TDE can be attached
            // to it before the table is appended beside it.
            FieldLabel label = appendFieldLabel("Sequences");
            registerHelpTopic(label, NIRISS_WFSS_SEQ);
            addTdeToCurrentLabelAndSeparator(getFormModel().getExposureSequenceContainer());
            append(exposurePlanAddRemoveDualListInspector, -1000);
            nextLine(1);
        }
    }

    /**
     * Rows are the NirissWfssPureParallelExposureSpecification children of the parallel exposure
     * container. Besides the per-exposure fields, the columns include the total dithers, total
     * integrations and total exposure time.
     */
    protected void appendPureParallelExposureTable() {
        appendIncludedElementTable(getFormModel().getParallelExposureContainer(),
                NirissWfssPureParallelExposureSpecification.class,
                "Filter", 1,
                DocumentElementColumnModel.makeDocumentElementColumnModel(
                        new SpecialColumn[] {
                                SpecialColumn.DIAGNOSTICS,
                                SpecialColumn.ROW_NUMBER},
                        new EtcActionColumn(),
                        new String[] {
                                "Mode",
                                "Filter",
                                SCIENCE.getReadoutPatternFieldName(),
                                SCIENCE.getNumberOfGroupsFieldName(),
                                SCIENCE.getNumberOfIntegrationsFieldName(),
                                SCIENCE.getTotalDithersFieldName(),
                                SCIENCE.getTotalIntegrationsFieldName(),
                                SCIENCE.getTotalExposureTimeFieldName(),
                                SCIENCE.getEtcIdFieldName()}));
    }

    /**
     * Builds a read-only table whose rows are found by a calculator rather than by one element
     * class. It appends the header label, the table and, when given, an explanatory text row.
     */
    private void appendAllExposuresShadowTable(String[] columnNames, TinaDocumentElement parentElement, TinaContext context, CreationAction factory, String headerName, String explanatoryText, Integer preferedTableWidth, Integer preferedTableHeight) {

        final DocumentElementColumnModel nirissDocumentElementColumnModel =
                DocumentElementColumnModel.makeDocumentElementColumnModel(
                        new SpecialColumn[] { SpecialColumn.MULTI_ROW_NUMBER},
                        columnNames);

        // The lambda reads the parent's children each time it is called, returning every child of
        // type NirissExposureSpecification. Exposures of any subtype, including the direct images
        // shown above, are therefore listed together.
        final Calculator getAllExpSpecsCalc =
                () -> parentElement.getChildren(NirissExposureSpecification.class);

        // model for UI table
        final DocumentElementRowModel nirissRowModel = new DocumentElementRowModel(
                parentElement,
                getAllExpSpecsCalc,
                nirissDocumentElementColumnModel);
        // Editing is switched off, so this table only displays values that are edited in the other
        // tables.
        nirissRowModel.setTableAllowsEditing(false);

        // UI table
        final DocumentElementJTable nirissExposuresTable = new DocumentElementJTable(nirissRowModel);

        // table controls -- no add, delete, insert, duplicate or ordering buttons
        final DocumentElementTableControls nirissExposuresTableControls = new DocumentElementTableControls(
                nirissExposuresTable,
                factory,
                context);
        // Falls back to 600 by 120 when either dimension is null. The one call site passes 600 and
        // 120, so both paths give the same size.
        if ((preferedTableHeight != null) && (preferedTableWidth != null)) {
            nirissExposuresTableControls.setTablePreferredSize(preferedTableWidth, preferedTableHeight);
        } else {
            nirissExposuresTableControls.setTablePreferredSize(600, 120);
        }
        // All five control buttons are hidden, so the user cannot add, remove, insert, duplicate
        // or reorder rows from this table.
        nirissExposuresTableControls.setShowOrderingButtons(false);
        nirissExposuresTableControls.setShowRemoveButton(false);
        nirissExposuresTableControls.setShowAddButton(false);
        nirissExposuresTableControls.setShowDuplicateButton(false);
        nirissExposuresTableControls.setShowInsertButton(false);

        // The header label gets the NIRISS_WFSS_EXP help topic.
        TinaFormBuilder.registerHelpTopic(appendFieldLabel(headerName), NIRISS_WFSS_EXP);
        append(nirissExposuresTableControls, -1000);

        // Adds a text row below the table only for non-null, non-empty text. appendEditors passes
        // null, so that call adds none.
        if ((explanatoryText != null) && !explanatoryText.isEmpty()) {
            nextLine(1);
            // Show optional explanatory text
            appendExplanatoryTextRow(explanatoryText);
        }

    }

}
