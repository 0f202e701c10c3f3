/*
 * Builds the editing form for a MIRI wide-field slitless spectroscopy template by appending
 * labelled rows, tables and separators in order onto a form whose column layout comes from
 * getColumnSpec. appendEditors picks one of two layouts from the model's pure-parallel flag. The
 * pure-parallel layout holds a single exposure table plus association or linking-observation rows.
 * The other layout holds a dither form, an editable exposure-sequence table, a direct-image table
 * and a read-only table of every exposure. shouldRebuildForm reads the associations and, for pure
 * parallel, the mode before reporting whether a rebuild can happen, which needs a non-null model
 * with a non-null dither.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.ObservationAssociations;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumn;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The form model is a MiriWfssTemplate, reached through getFormModel in every method below.
 */
public class MiriWfssTemplateFormBuilder extends JwstFormBuilder<MiriWfssTemplate> {

    /**
     * Passed as the explanatory text of the direct-image table, so it shows beneath that table.
     */
    private static final String sMiriEtcDIExp = "Use MIRI Imaging mode in the JWST ETC" +
            " to calculate exposure parameters for Direct Imaging.\n";

    /**
     * Holds the same text as the label column and gap that open getColumnSpec.
     */
    public static final String WFSS_LABEL_COLUMN_SPEC = "right:max(60dlu;pref), 5dlu,";

    public MiriWfssTemplateFormBuilder() {
        Cosi.completeInitialization(this, MiriWfssTemplateFormBuilder.class);
    }

    /**
     * FormLayout column spec: a right-aligned label column at least 60dlu wide, a 5dlu gap, then
     * five fill columns split by 3dlu gaps, with only the last one growing to take spare width.
     */
    protected String getColumnSpec() {
        return "right:max(60dlu;pref), 5dlu," + //column labels
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref:grow";
    }

    protected void appendEditors() {

        // Appended before the branch, so both layouts start under the same heading.
        appendSeparatorSameColumnSpec("Science (Dispersed) Exposures");

        // The pure-parallel layout shows no dither form, sequence table, direct-image table or
        // all-exposures table.
        if (getFormModel().isPureParallel()) {
            appendSeparator("Exposure");
            appendPureParallelExposureTable();

            // When associations exist their own form is embedded. Otherwise any observations
            // linking to this one are described in a text row, and nothing is added when that list
            // is empty.
            Optional<ObservationAssociations> lAssoc = getFormModel().getAssociations();
            if (lAssoc.isPresent()) {
                appendSeparator("Dispersed Observations");
                appendForm(lAssoc.get(), -1000);
            }
            else {
                List<JwstObservation> lLinkingObs = ObservationAssociations.getLinkingObservations(getFormModel().getObservation());
                if (!lLinkingObs.isEmpty()) {
                    appendExplanatoryTextRow(ObservationAssociations.getExplanatoryTextRow(lLinkingObs));
                }
            }

        } else {

            //dither
            append(FormFactory.getForm(getFormModel().getDither(), this, false), -1000);
            // Starts a new row so the exposure table does not share the dither form's row.
            nextLine(1);

            appendExposureTable();

            appendSeparatorSameColumnSpec("Direct Image Exposure Parameters");
            // Two headers are literal column names. The others come from the SCIENCE exposure
            // type's field-name getters, so they follow whatever names that type reports.
            ArrayList<String> lColumns = Lists.newArrayList(
                    JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                    "Filter",
                    JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                    JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                    "Two Extra Dithers",
                    JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()
            );
            // The rows are MiriWfssInitialDirectExposureSpecification elements of the sequence
            // container, shown at 600 by 120 with an extra ETC action column.
            appendShadowTable(lColumns.toArray(new String[]{}), MiriWfssTemplate.MiriWfssInitialDirectExposureSpecification.class,
                    getFormModel().getExposureSequenceContainer(), FormFactory.getContext(), getFormModel().getExposureSequenceContainer().getFactory(),
                    "Direct Images", sMiriEtcDIExp, 600, 120, JwstHelpInfo.MIRI_WFSS_DIRECTIMAGES, new DocumentElementColumn[]{new EtcActionColumn()});

            appendSeparatorSameColumnSpec("All Exposures Display");

            // The header order sets the column order of the read-only summary. No explanatory text
            // is passed, so no text row follows it.
            appendAllExposuresShadowTable(
                    new String[]{
                            "Exposure Type",
                            "Filter",
                            "Disperser",
                            JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getTotalDithersFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()
                    },
                    getFormModel().getExposureSequenceContainer(), FormFactory.getContext(), getFormModel().getExposureSequenceContainer().getFactory(), "Exposures", null, 600, 120
            );
        }
    }

    /**
     * Builds an editable table whose rows are the exposure-sequence selector elements of the
     * container. It has diagnostics and row-number columns, then an ETC action column, then
     * disperser and readout settings.
     */
    protected void appendExposureTable() {
        // Each exposure sequence appears in the table as a row.
        DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER},
                new EtcActionColumn(),
                new String[]{
                        "Disperser",
                        JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()
                });
        DocumentElementRowModel<MiriWfssTemplate.MiriWfssExposureSequenceSelector> lRowModel = new DocumentElementRowModel<>(getFormModel().getExposureSequenceContainer(), MiriWfssTemplate.MiriWfssExposureSequenceSelector.class, lColumnModel);
        lRowModel.setTableAllowsEditing(true);
        DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);

        // The table is created even when the container is null, but in that case no label,
        // controls or new row are added to the form.
        if (getFormModel().getExposureSequenceContainer() != null) {
            DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, getFormModel().getExposureSequenceContainer().getFactory(), FormFactory.getContext());
            // Gives the table a small preferred size of 60 by 30, unlike the 600 by 120 of the
            // other tables.
            lControls.setTablePreferredSize(60, 30);
            lControls.setShowRemoveButton(true);
            lControls.setShowOrderingButtons(true);

            // Sequence label.
            FieldLabel lSequencesLabel = appendFieldLabel("Sequences");
            registerHelpTopic(lSequencesLabel, JwstHelpInfo.MIRI_WFSS_SEQUENCES);
            // Ties the container to the label just appended, so it must come after
            // appendFieldLabel and before the controls are appended.
            addTdeToCurrentLabelAndSeparator(getFormModel().getExposureSequenceContainer());

            append(lControls, -1000);
            nextLine(1);
        }

    }

    /**
     * Appends a view-only table listing every MiriExposureSpecification child of the container.
     * The caller controls the label, the optional explanatory text and the preferred size.
     */
    private void appendAllExposuresShadowTable(String[] iRowHeaders, TinaDocumentElement iExpContainer,
                                               TinaContext iContext, CreationAction<?> iCreationFactory,
                                               String iFieldLabel, String iExplainLabel, Integer iPreferredWidth, Integer iPreferredHeight) {

        // Find all exposures in the container
        DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(new DocumentElementColumnModel.SpecialColumn[]{
                DocumentElementColumnModel.SpecialColumn.MULTI_ROW_NUMBER},
                iRowHeaders);
        // The rows come from this calculator rather than a fixed element class. It returns every
        // MiriExposureSpecification child of the container, whichever sequence created it.
        Calculator<List<MiriExposureSpecification>> lCalculator = () -> iExpContainer.getChildren(MiriExposureSpecification.class);
        DocumentElementRowModel<MiriExposureSpecification> lRowModel = new DocumentElementRowModel<>(iExpContainer, lCalculator, lColumnModel);
        // Editing is switched off here and every button is hidden below, so this table can only
        // display exposures.
        lRowModel.setTableAllowsEditing(false);
        DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);
        DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, iCreationFactory, iContext);
        // Both sizes must be non-null to be used. If either is missing, both fall back to 600 by
        // 120, the same size appendEditors passes.
        if (iPreferredHeight != null && iPreferredWidth != null) {
            lControls.setTablePreferredSize(iPreferredWidth, iPreferredHeight);
        } else {
            lControls.setTablePreferredSize(600, 120);
        }
        lControls.setShowOrderingButtons(false);
        lControls.setShowRemoveButton(false);
        lControls.setShowAddButton(false);
        lControls.setShowDuplicateButton(false);
        lControls.setShowInsertButton(false);

        FieldLabel lFieldLabel = appendFieldLabel(iFieldLabel);
        // The help topic is fixed, whatever label text the caller passes.
        registerHelpTopic(lFieldLabel, JwstHelpInfo.MIRI_WFSS_EXPOSURES);
        append(lControls, -1000);
        // A null or empty explanation adds no row. With text, nextLine runs first so the text sits
        // under the table.
        if ((iExplainLabel != null) && (!iExplainLabel.isEmpty())) {
            nextLine(1);
            appendExplanatoryTextRow(iExplainLabel);
        }
    }

    /**
     * The column set depends on whether the pure-parallel exposure is a direct image. A direct
     * image gets a Filter column and a dispersed exposure gets a Disperser column; the other
     * columns are the same.
     */
    protected void appendPureParallelExposureTable() {
        DocumentElementColumnModel lColumnModel;
        if (getFormModel().getPureParallelExposure().isDirectImage()) {
            lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                    new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER},
                    new EtcActionColumn(),
                    new String[]{
                            "Mode",
                            "Filter",
                            JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getTotalDithersFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()
                    });
        } else {
            lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                    new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER},
                    new EtcActionColumn(),
                    new String[]{
                            "Mode",
                            "Disperser",
                            JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getTotalDithersFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()
                    });
        }
        // The rows are the MiriWfssPureParallelExposureSpecification elements of the parallel
        // exposure container, laid out with the column model chosen above.
        appendIncludedElementTable(getFormModel().getParallelExposureContainer(), MiriWfssPureParallelExposureSpecification.class,
                "Filter", 1, lColumnModel);
    }

    @Override
    protected boolean shouldRebuildForm() {

        // A missing model never triggers a rebuild, and nothing after this line is evaluated for
        // it.
        if (getFormModel() == null) {
            return false;
        }
        // Nothing is done with what this call returns. It runs for every non-null model, before
        // the pure-parallel and dither checks.
        getFormModel().requiresAssociations();
        if (getFormModel().isPureParallel()) {
            getFormModel().getPureParallelExposure().getModeAsString(); // read so the rebuild tracks the mode
        }
        // The rebuild is refused while the dither is null, in pure-parallel templates too, even
        // though their layout does not use the dither.
        return getFormModel().getDither() != null;
    }
}
