/*
 * Builds the editing form for a MIRI imaging template: a subarray row, an optional direct-image
 * prime row, an optional dither table, and a filter/exposure table whose columns depend on the
 * form model's dither and parallel state. Nested classes supply three pieces: the ETC
 * signal-to-noise action for exposure rows, an undoable edit that swaps an exposure's
 * signal-to-noise computation, and a subarray editor hook. The hook records the mosaic's row and
 * column overlap as an undoable edit before a new subarray is committed. The static block
 * registers MiriImagingTemplateEditorsInfo, which holds that hook, as this builder's
 * FormCellEditorProvider adapter.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.JwstMosaic;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.jwst.etc.EtcImagingData;
import edu.belsavel.jwst.etc.EtcSignalToNoiseQuery;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.queries.RunComputationAction;
import edu.belsavel.tina.queries.TinaComputation;
import edu.belsavel.tina.queries.TinaComputation.Stage;
import edu.belsavel.tina.queries.WebQueryAction;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.tina.undo.UndoableSetterCall;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.regex.Pattern;

import static edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType.SCIENCE;

public class MiriImagingTemplateFormBuilder extends JwstFormBuilder<MiriImagingTemplate> {

    public MiriImagingTemplateFormBuilder() {
        Cosi.completeInitialization(this, MiriImagingTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        // The subarray row comes first, so it is built whatever the dither state is.
        appendFieldRow("Subarray", 1);
        // The direct-image prime row is added only when the model reports dithered direct images
        // as active, and its label is given its own help topic.
        if (getFormModel().isDitherDirectImageActive()) {
            FieldLabel lDirectLabel = appendFieldLabel("Direct Image Prime");
            registerHelpTopic(lDirectLabel, JwstHelpInfo.MIRI_DIRECT_IMAGE_PRIME);
            appendFieldEditor("Dither Direct Images Primes", 1);
            nextLine();
        }
        // The same isDitherActive flag also picks the exposure column layout that has a "Dither"
        // column, so both tables change together.
        if (getFormModel().isDitherActive()) {
            appendImagingDitherTable();
        }
        appendImagingExposureTable();
    }

    /**
     * Builds an editable table over the dither container, with diagnostics and row-number columns
     * followed by nine dither fields, and controls that allow rows to be removed and reordered.
     */
    protected void appendImagingDitherTable() {
        DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
          new SpecialColumn[]{ SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER },
          new String[]{ MiriImagingDither.DITHER_TYPE, MiriImagingDither.STARTING_POINT, MiriImagingDither.NUMBER_OF_POINTS, MiriImagingDither.POINTS,
                        MiriImagingDither.STARTING_SET, MiriImagingDither.NUMBER_OF_SETS, MiriImagingDither.OPTIMIZED_FOR, MiriImagingDither.DIRECTION,
                        MiriImagingDither.PATTERN_SIZE });

        DocumentElementRowModel<MiriImagingDither> lRowModel = new DocumentElementRowModel<>(getFormModel().getDitherContainer(), MiriImagingDither.class,
          lColumnModel);
        lRowModel.setTableAllowsEditing(true);
        DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);
        // When the dither container is null, the row model and table are still built but nothing
        // is appended, so no "Dithers" label or table shows.
        if (getFormModel().getDitherContainer() != null) {
            DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, getFormModel().getDitherContainer().getFactory(),
              FormFactory.getContext());
            // The dither table keeps a fixed preferred size, while the exposure table below
            // resizes its height with its rows.
            lControls.setTablePreferredSize(60, 30);
            lControls.setShowRemoveButton(true);
            lControls.setShowOrderingButtons(true);
            FieldLabel lDithers = appendFieldLabel("Dithers");
            TinaFormBuilder.registerHelpTopic(lDithers, JwstHelpInfo.MIRI_DITHER);
            addTdeToCurrentLabelAndSeparator(getFormModel().getDitherContainer());
            append(lControls, -1000);
            nextLine(1);
        }
    }

    /**
     * Unlike the dither table, this calls getExposureContainer() without a null check, so the
     * exposure container must exist when the form is built.
     */
    protected void appendImagingExposureTable() {
        // Build exposure column model
        DocumentElementColumnModel lColumnModel = makeImagingExposureColumn();

        // Build row model from exposure column model
        DocumentElementRowModel<MiriImagingExposureSpecification> lRowModel = new DocumentElementRowModel<>(getFormModel().getExposureContainer(),
          MiriImagingExposureSpecification.class, lColumnModel);
        lRowModel.setTableAllowsEditing(true);

        // Append the table with its controls
        final DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);
        final DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, getFormModel().getExposureContainer().getFactory(),
          FormFactory.getContext());
        lControls.updateTableHeightDynamically();
        lControls.setShowRemoveButton(true);
        lControls.setShowOrderingButtons(true);
        FieldLabel lFilters = appendFieldLabel("Filters");
        TinaFormBuilder.registerHelpTopic(lFilters, JwstHelpInfo.MIRI_FILTER);
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
        append(lControls, -1000);
        nextLine(1);
    }

    /**
     * Picks one of three column layouts, each with diagnostics, row-number and ETC action columns.
     * With dither active there are 10 field columns, including "Dither" and total dithers. For a
     * coordinated parallel that is not prime there are 9, dropping "Dither" but keeping total
     * dithers. Otherwise there are 8, without either.
     */
    private DocumentElementColumnModel makeImagingExposureColumn() {
        // The dither check is tested first, so it wins when the template is also a non-prime
        // coordinated parallel.
        if (getFormModel().isDitherActive()) {
            return DocumentElementColumnModel.makeDocumentElementColumnModel(
              new SpecialColumn[]{ SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER },
              new EtcActionColumn(),
              new String[]{ "Filter", SCIENCE.getReadoutPatternFieldName(), SCIENCE.getNumberOfGroupsFieldName(), SCIENCE.getNumberOfIntegrationsFieldName(),
                            SCIENCE.getNumberOfExposuresFieldName(), "Dither", SCIENCE.getTotalDithersFieldName(),
                            SCIENCE.getTotalIntegrationsFieldName(), SCIENCE.getTotalExposureTimeFieldName(), SCIENCE.getEtcIdFieldName() });
        } else if (getFormModel().isCoordinatedParallelAndNonPrime()) {
            return DocumentElementColumnModel.makeDocumentElementColumnModel(
              new SpecialColumn[]{ SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER },
              new EtcActionColumn(),
              new String[]{ "Filter", SCIENCE.getReadoutPatternFieldName(), SCIENCE.getNumberOfGroupsFieldName(), SCIENCE.getNumberOfIntegrationsFieldName(),
                            SCIENCE.getNumberOfExposuresFieldName(), SCIENCE.getTotalDithersFieldName(), SCIENCE.getTotalIntegrationsFieldName(),
                            SCIENCE.getTotalExposureTimeFieldName(), SCIENCE.getEtcIdFieldName() });
        } else {
            return DocumentElementColumnModel.makeDocumentElementColumnModel(
              new SpecialColumn[]{ SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER },
              new EtcActionColumn(),
              new String[]{ "Filter", SCIENCE.getReadoutPatternFieldName(), SCIENCE.getNumberOfGroupsFieldName(), SCIENCE.getNumberOfIntegrationsFieldName(),
                            SCIENCE.getNumberOfExposuresFieldName(), SCIENCE.getTotalIntegrationsFieldName(), SCIENCE.getTotalExposureTimeFieldName(),
                            SCIENCE.getEtcIdFieldName() });
        }
    }
    
    /**
     * An action that runs the signal-to-noise computation, or shows its query once it is complete.
     */
    public static class MiriImagingSignalToNoiseRequestAction extends RunComputationAction {

        /**
         * The exposure row whose signal-to-noise stage, ETC data and computation this action reads
         * and replaces.
         */
        private final MiriImagingExposureSpecification fExposure;
        /**
         * Receives the web query action that actually runs the computation.
         */
        private final TinaActionPerformer fPerformer;
        
        public MiriImagingSignalToNoiseRequestAction(MiriImagingExposureSpecification iElementToGetActionFor, TinaActionPerformer iPerformer) {
            fExposure = iElementToGetActionFor;
            fPerformer = iPerformer;
            Cosi.completeInitialization(this, MiriImagingSignalToNoiseRequestAction.class);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // A completed computation only shows its stored query; every other stage starts a new
            // computation, replacing the exposure's current one.
            if (fExposure.getSignalToNoiseStage() == Stage.COMPLETE) {
                // The dialog is parented to the event source when that source is a Component, else
                // to null; each newline in the query is followed by four spaces so its lines show
                // indented.
                TinaOptionPane.showMessageDialog(
                  (e.getSource() instanceof Component) ? (Component) e.getSource() : null,
                  "This popup would display in depth query results.\n" + "For now it just shows a mock query:\n    "
                    + fExposure.getEtcImagingData().getQuery().replaceAll(Pattern.quote("\n"), "\n    "));
            } else {
                EtcSignalToNoiseQuery lComputation = new EtcSignalToNoiseQuery(fExposure);
                // The edit holds the new query as its new value and the exposure's current
                // computation as its old value, so undoing puts the earlier computation back.
                EtcImagingDataEdit lAcqFluxEdit = new EtcImagingDataEdit("Compute Signal To Noise", fExposure, lComputation, fExposure.getSignalToNoiseComputation());
                // The edit is applied through redo() before it is registered with the undo manager
                // and before the query is dispatched, so the setter change comes first.
                lAcqFluxEdit.redo();
                TinaUndoManager.getInstance().addEdit(lAcqFluxEdit);
                fPerformer.performAction(new WebQueryAction(lComputation));
            }
        }

        /**
         * The action's stage follows the exposure's signal-to-noise stage, so a completed query
         * switches actionPerformed to the display branch.
         */
        @Override
        public TinaComputation.Stage getComputationStage() {
            return fExposure.getSignalToNoiseStage();
        }

        /**
         * The label is "Get S/N" while the exposure has no ETC imaging data; otherwise it shows
         * the value, e.g. a signal-to-noise of 12.5 gives "S/N=12.5".
         */
        @Override
        public String getName() {
            EtcImagingData lData = fExposure.getEtcImagingData();
            if (lData == null) {
                return "Get S/N";
            } else {
                return "S/N=" + lData.getSignalToNoise();
            }
        }
    }
    
    /**
     * Undoable edit whose setter replaces an exposure's signal-to-noise computation; the action
     * above supplies both new and old computations.
     */
    private static class EtcImagingDataEdit extends UndoableSetterCall<MiriImagingExposureSpecification, TinaComputation<EtcImagingData>> {

        protected EtcImagingDataEdit(String iWhatIsChanged, MiriImagingExposureSpecification iElementToSet, TinaComputation<EtcImagingData> iNewValue, TinaComputation<EtcImagingData> iOldValue) {
            super(iWhatIsChanged, iElementToSet, iNewValue, iOldValue);
        }

        @Override
        protected void invokeSetter(MiriImagingExposureSpecification iElement, TinaComputation<EtcImagingData> iValueToSet) {
            iElement.setSignalToNoiseComputation(iValueToSet);
        }

    }
    
    /**
     * Editor hook on the "Subarray" field that snapshots the mosaic overlaps before a new subarray
     * value is committed.
     */
    private static class UpdateMiriSubarrayHook extends GuiEditorHook<MiriImagingTemplate> {

        @Override
        public void beforeValueCommitted() {
            // Container, observation and mosaic must all be non-null; if any is missing, no edit
            // is recorded.
            if ((fContainer != null) && (fContainer.getObservation() != null) && (fContainer.getObservation().getMosaic() != null)) {
                JwstMosaic jMosaic = fContainer.getObservation().getMosaic();
                double rowOverlap = jMosaic.getRowOverlap();
                double colOverlap = jMosaic.getColOverlap();
                // The overlaps are read before the commit, so undoing this edit restores the
                // values held under the previous subarray.
                TinaUndoManager.getInstance().addEdit(new MiriSubarrayEdit(rowOverlap, colOverlap, jMosaic));
            }
        }

    }

    /**
     * Stores a mosaic's row and column overlap, and on undo writes those stored values back to the
     * same mosaic.
     */
    private static class MiriSubarrayEdit extends AbstractTinaFieldUndoableEdit {

        private double lRowOverlap;
        private double lColumnOverlap;
        private JwstMosaic lJwstMosaic;

        public MiriSubarrayEdit(double iRow, double iColumn, JwstMosaic iJwstMosaic) {
            // The edit is tied to the mosaic's document, so the mosaic must be non-null here; the
            // hook checks this before creating the edit.
            super(iJwstMosaic.getTinaDocument());
            lRowOverlap = iRow;
            lColumnOverlap = iColumn;
            lJwstMosaic = iJwstMosaic;
        }

        @Override
        public void undo() {
            lJwstMosaic.setRowOverlap(lRowOverlap);
            lJwstMosaic.setColOverlap(lColumnOverlap);
        }

    }

    /**
     * Registers the subarray hook for the "Subarray" field; the static block below makes this the
     * builder's editor provider.
     */
    public static class MiriImagingTemplateEditorsInfo extends DocumentModelFormCellEditorsInfo<MiriImagingTemplateFormBuilder> {

        public MiriImagingTemplateEditorsInfo() {
            registerEditorHookForField("Subarray", new UpdateMiriSubarrayHook());
        }

    }

    static {
        // Runs once when the class is loaded, before any builder instance uses its field editors.
        TinaAdapterFactory.registerTinaAdapter(MiriImagingTemplateEditorsInfo.class, MiriImagingTemplateFormBuilder.class, FormCellEditorProvider.class);
    }

}
