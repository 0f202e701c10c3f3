/*
 * Builds the NIRSpec dark template form: a Subarray field row above an editable table of dark
 * exposures. A static block registers NirSpecDarkTemplateEditorsInfo as this builder's
 * FormCellEditorProvider adapter, and that provider attaches SubarrayChangeHook to the Subarray
 * field. Before a Subarray value is committed, the hook records each exposure's grating.
 * Afterwards it adds one GratingEdit per exposure to the undo manager, so each grating before and
 * after the commit can be restored by undo and redo.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import static edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType.SCIENCE;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecDarkTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

import java.util.HashMap;
import java.util.Map;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class NirSpecDarkTemplateFormBuilder<T extends NirSpecDarkTemplate> extends JwstFormBuilder<NirSpecDarkTemplate> {

    static {
        // Runs once when the class loads, so the editor hook is registered before any form for
        // this builder is built.
        TinaAdapterFactory.registerTinaAdapter(NirSpecDarkTemplateEditorsInfo.class,
                NirSpecDarkTemplateFormBuilder.class, new Class[] {FormCellEditorProvider.class});
    }

    public NirSpecDarkTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirSpecDarkTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        // The Subarray row comes first, and the exposure table below it is the only other content.
        appendFieldRow("Subarray", 1);
        appendExposureTable();
    }

    protected void appendExposureTable() {
        // Columns are diagnostics, row number and an ETC action, followed by readout, grating,
        // groups, integrations, exposures and the computed totals.
        final DocumentElementColumnModel documentElementColumnModel =
                DocumentElementColumnModel.makeDocumentElementColumnModel(
                        new SpecialColumn[] {
                                SpecialColumn.DIAGNOSTICS,
                                SpecialColumn.ROW_NUMBER
                        },
                        new EtcActionColumn(),
                        new String[] {
                                SCIENCE.getReadoutPatternFieldName(),
                                "Grating",
                                SCIENCE.getNumberOfGroupsFieldName(),
                                SCIENCE.getNumberOfIntegrationsFieldName(),
                                SCIENCE.getNumberOfExposuresFieldName(),
                                SCIENCE.getTotalIntegrationsFieldName(),
                                SCIENCE.getTotalExposureTimeFieldName(),
                                SCIENCE.getEtcIdFieldName()
                        });

        DocumentElementRowModel documentElementRowModel = new DocumentElementRowModel(getFormModel().getExposureContainer(),
                NirSpecDarkExposureSpecification.class, documentElementColumnModel);
        documentElementRowModel.setTableAllowsEditing(true);
        final DocumentElementJTable exposureTable = new DocumentElementJTable(documentElementRowModel);
        // The exposure container must be non-null, because its factory is read here with no check.
        final DocumentElementTableControls exposurePlanAddRemoveDualListInspector = new DocumentElementTableControls(exposureTable, getFormModel().getExposureContainer().getFactory(),
                FormFactory.getContext());
        // The table has ordering and remove buttons, and the exposures label carries the
        // container's TDE.
        exposurePlanAddRemoveDualListInspector.setTablePreferredSize(600, 120);
        exposurePlanAddRemoveDualListInspector.setShowOrderingButtons(true);
        exposurePlanAddRemoveDualListInspector.setShowRemoveButton(true);
        appendFieldLabel("Exposures");
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
        append(exposurePlanAddRemoveDualListInspector, -1000);
        nextLine(1);
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Any present model triggers a rebuild, and there is no dither condition as in other
        // builders.
        return getFormModel() != null;
    }

    public static class NirSpecDarkTemplateEditorsInfo extends DocumentModelFormCellEditorsInfo<NirSpecDarkTemplateFormBuilder> {
        public NirSpecDarkTemplateEditorsInfo() {
            // Only the Subarray field gets a hook, so other field commits create no grating edits.
            registerEditorHookForField("Subarray", new SubarrayChangeHook());
        }
    }

    private static class SubarrayChangeHook extends GuiEditorHook<NirSpecDarkTemplate> {

        /**
         * Holds each exposure's grating from beforeValueCommitted until afterValueCommitted reads
         * it and clears the map.
         */
        private final Map<NirSpecDarkExposureSpecification, NirSpecInstrument.NirSpecGrating> fOldGratings = new HashMap<>();

        @Override
        public void beforeValueCommitted() {
            // Records every current exposure, so the map has a key for each exposure present
            // before the commit.
            for (NirSpecDarkExposureSpecification exp : getContainer().getExposures()) {
                fOldGratings.put(exp, exp.getGrating());
            }
        }

        @Override
        public void afterValueCommitted() {
            for (NirSpecDarkExposureSpecification exp : getContainer().getExposures()) {
                // One edit is added for every exposure, even when its grating did not change. An
                // exposure missing from the map gets null as its old grating.
                TinaUndoManager.getInstance().addEdit(new GratingEdit(exp, fOldGratings.get(exp), exp.getGrating()));
            }
            // Clearing the map keeps the next commit from seeing stale entries.
            fOldGratings.clear();
        }
    }

    private static class GratingEdit extends AbstractTinaFieldUndoableEdit {

        final NirSpecDarkExposureSpecification fExp;
        final NirSpecInstrument.NirSpecGrating fOld;
        final NirSpecInstrument.NirSpecGrating fNew;

        protected GratingEdit(NirSpecDarkExposureSpecification exp, NirSpecInstrument.NirSpecGrating old, NirSpecInstrument.NirSpecGrating newStuff) {
            // The edit is tied to the exposure's document.
            super(exp.getTinaDocument());

            fExp = exp;
            fOld = old;
            fNew = newStuff;
        }

        @Override
        public void undo() throws CannotUndoException {
            // Undo restores the grating recorded before the Subarray commit.
            fExp.setGrating(fOld);
        }

        @Override
        public void redo() throws CannotRedoException {
            // Redo restores the grating read after the commit.
            fExp.setGrating(fNew);
        }
    }
}
