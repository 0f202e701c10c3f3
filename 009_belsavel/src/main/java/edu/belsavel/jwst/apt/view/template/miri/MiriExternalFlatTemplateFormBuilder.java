/*
 * Builds and lays out the editing form for a MIRI external flat calibration template.
 * appendEditors chooses its rows from the model's current detector, pointing type, dither and lamp
 * use, and adds an editable table of primary exposures plus, for OFF_THEN_ON, a second lamp-on
 * table with no add, insert, duplicate or remove buttons. A Cosi constraint narrows the legal lamp
 * use values when pointing is parallel. A hook on the "Pointing Type" editor snapshots target,
 * dither, lamp use and parallel requirement before a commit, resets them afterwards and pushes one
 * undoable edit per field. That hook reaches the editor through the adapter registered in the
 * static block.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument.CalibrationPointingType;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriGratingWheelDirection;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatChildExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatPrimaryExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatShadowExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriGratingWheelTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.utilities.StringUtils;
import edu.belsavel.utilities.SystemProperties;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class MiriExternalFlatTemplateFormBuilder<T extends MiriExternalFlatTemplate> extends JwstFormBuilder<MiriExternalFlatTemplate> {

    static {
        // Runs once when the class loads. It registers MiriExternalFlatEditorsInfo as the
        // FormCellEditorProvider for this builder, and that is how PointingChangeHook gets
        // attached to the "Pointing Type" editor.
        TinaAdapterFactory.registerTinaAdapter(MiriExternalFlatEditorsInfo.class, MiriExternalFlatTemplateFormBuilder.class, FormCellEditorProvider.class);
    }

    public MiriExternalFlatTemplateFormBuilder() {
        // Finishes Cosi setup for this instance, whose class declares the @CosiConstraint method
        // updateLampUseLegalValues; it is called last, once the object is fully built.
        Cosi.completeInitialization(this, MiriExternalFlatTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Seven columns: a right-aligned label column at least 85dlu wide, a 5dlu gap, two fill
        // columns separated by a 3dlu gap, another 3dlu gap, and a last left-aligned column that
        // takes any spare width.
        return "right:max(85dlu;pref), 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, left:max(10dlu;pref):grow";
    }

    @Override
    protected void appendEditors() {
        // Rows appear on screen in the order they are appended, so moving a call here reorders the
        // form.
        appendFieldRow("Pointing Type", 1);

        appendFieldRow("Detector", 1);

        // The subarray row is shown when the detector is IMAGER or ALL; with no detector chosen it
        // is left out.
        if (usesDetector(MiriInstrument.MiriDetector.IMAGER)) {
            appendFieldRow("Imager Subarray", 1);
        }

        // The null check is needed because the pointing type can be cleared; only PRIME pointing
        // offers the dither choice.
        if ((getFormModel().getPointingType() != null) && getFormModel().getPointingType().equals(CalibrationPointingType.PRIME)) {
            appendFieldRow("Dither", 1);
        }
        // The dither sub-form depends only on whether a dither object exists, not on the pointing
        // type checked above.
        if (getFormModel().getDither() != null) {
            appendForm(getFormModel().getDither(), -1000);
        }
        // The offset moves these two headings past the label column so they sit above the two lamp
        // editors appended on the next line.
        setLeadingColumnOffset(2);
        append(new JLabel("Lamp Use", SwingConstants.CENTER), 1);
        append(new JLabel("Lamp On Time (secs)", SwingConstants.CENTER), 1);

        nextLine(1);

        // Reset to zero so the "Lamp" label lands in the label column, with its two editors under
        // the headings.
        setLeadingColumnOffset(0);
        appendFieldLabel("Lamp");
        appendFieldEditor("Lamp Use", 1);
        appendFieldEditor(MiriExternalFlatTemplate.LAMP_ON_TIME_FIELD, 1);

        nextLine();

        // Grating wheel controls appear for MRS and for ALL, following usesDetector.
        if (usesDetector(MiriDetector.MRS)) {
            appendGratingWheel();
        }
        // The primary table is added only once a detector is chosen, which is signalled by a
        // non-empty detector string; its columns come from buildColumnHeaders for that detector.
        if (!getFormModel().getDetectorAsString().isEmpty()) {
            appendPrimaryExposureTable(getFormModel().getDetector());
        }

        // With OFF_THEN_ON the primary table above holds the lamp-off exposures, and this second
        // table lists the lamp-on shadow exposures, using the same detector-based columns and a
        // 600 by 120 size.
        if (getFormModel().getLampUse() == MiriInstrument.MiriLampUse.OFF_THEN_ON) {
            appendExplanatoryTextRow("The table below mirrors the wavelength and readout pattern selections from the table above.");
            appendThreeDetectorShadowTable(buildColumnHeaders(getFormModel().getDetector()), getFormModel().getExposureContainer(),
                    FormFactory.getContext(), getFormModel().getExposureContainer().getFactory(),
                    "Lamp On Exposures", 600, 120);
            nextLine();
        }

        // Diagnostic row shown only in developer mode. The text is passed as a function so it is
        // produced from the model when the label is drawn, not fixed at build time.
        if (SystemProperties.isDeveloperMode() && usesDetector(MiriInstrument.MiriDetector.MRS)) {
            setLeadingColumnOffset(2);
            appendExplanatoryText(t -> "MIRI Grating Wheel Positions: " + getGratingWheelAPositions(), -1000);
            nextLine();
        }
    }

    /**
     * Gives "-" when there is no model, and also when the template returns null positions, because
     * Optional.map turns a null result into an empty Optional.
     */
    private String getGratingWheelAPositions() {
        return Optional.ofNullable(getFormModel())
                .map(MiriGratingWheelTemplate::getGratingWheelAPositions)
                .orElse("-");
    }

    /**
     * ALL counts as using every detector; for example, with ALL both usesDetector(IMAGER) and
     * usesDetector(MRS) are true, and with no detector set both are false.
     */
    private boolean usesDetector(MiriDetector iDetector) {
        MiriDetector lDetector = getFormModel().getDetector();
        return (lDetector == iDetector) || (lDetector == MiriDetector.ALL);
    }

    /**
     * Adds the direction editor and, when a planned direction exists, a note naming it; for
     * example REVERSE becomes "reverse" and then "Reverse" in the text.
     */
    protected void appendGratingWheel() {

        appendEditorAndLabel("Grating Wheel Direction", 1);
        MiriGratingWheelDirection lPlannedDirection = getFormModel().getPlannedGratingWheelADirection();

        if (lPlannedDirection != MiriGratingWheelDirection.NONE) {
            appendExplanatoryText(
                    "This observation has a planned MIRI grating wheel direction of "
                            + StringUtils.capitalizeEachWord(lPlannedDirection.name().toLowerCase()), -1000);
        }

        nextLine();
    }

    /**
     * Builds the editable exposure table. Its rows are the active child exposures of each primary
     * exposure, listed in primary order, and they are recomputed from the exposure container
     * through the Calculator.
     */
    void appendPrimaryExposureTable(MiriDetector iDetector) {

        final DocumentElementColumnModel lColumnModel = DocumentElementColumnModel
                .makeDocumentElementColumnModel(new SpecialColumn[]
                { SpecialColumn.DIAGNOSTICS,
                        SpecialColumn.MULTI_ROW_NUMBER }, new EtcActionColumn(), buildColumnHeaders(iDetector));

        // The row model takes the exposure container plus a Calculator that rebuilds the row list
        // from it.
        final DocumentElementRowModel<MiriExternalFlatChildExposureSpecification> lRowModel = new DocumentElementRowModel<>(getFormModel()
                .getExposureContainer(),
                new Calculator<List<MiriExternalFlatChildExposureSpecification>>() {

                    @Override
                    public List<MiriExternalFlatChildExposureSpecification> calculate() {
                        final List<MiriExternalFlatPrimaryExposureSpecification> lPrimaryExposures = getFormModel().getExposureContainer()
                                .getChildren(MiriExternalFlatPrimaryExposureSpecification.class);

                        // Only the immediate children of each primary exposure are taken, then
                        // flattened into one list; inactive children are dropped, so the row count
                        // can be smaller than the child count.
                        final List<MiriExternalFlatChildExposureSpecification> lChildExposures =
                                lPrimaryExposures.stream()
                                        .map(x -> x.getImmediateChildren(MiriExternalFlatChildExposureSpecification.class))
                                        .flatMap(x -> x.stream())
                                        .filter(x -> x.isActive())
                                        .collect(Collectors.toList());
                        return lChildExposures;
                    }

                }, lColumnModel);
        lRowModel.setTableAllowsEditing(true);
        final DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);

        final DocumentElementTableControls lControls = new DocumentElementTableControls(
                lTable, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());

        // Rows show child exposures, but remove and reorder act on the parent primary exposure of
        // the selected row, because this function maps each row element to its parent.
        lControls.setManipulableTde(TinaDocumentElement::getParent);
        lControls.setTablePreferredSize(600, 120);
        lControls.setShowRemoveButton(true);
        lControls.setShowOrderingButtons(true);

        // Adds the grating wheel sort button, bound to this form's template.
        lControls.setCustomAction(new MiriGratingWheelSortAction<>(getFormModel()));

        // ON_ONLY gives "Lamp On Exposures"; every other lamp use, OFF_THEN_ON included, gives
        // "Lamp Off Exposures".
        appendFieldLabel(String.format("Lamp %s Exposures",
                getFormModel().getLampUse() == MiriInstrument.MiriLampUse.ON_ONLY ? "On" : "Off"));
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
        append(lControls, -1000);
        nextLine(1);
    }

    @Override
    protected boolean shouldRebuildForm() {

        // Check model values used in building the form at creation to force rebuild when they change
        if (getFormModel() != null) {
            getFormModel().getDetector();
            getFormModel().getLampUse();
            getFormModel().getUseDither();
        }

        // The getter calls above only read values; the result still comes from the superclass.
        return super.shouldRebuildForm();
    }

    /**
     * Starts from 13 headers and filters them by detector. IMAGER drops Detector, MRS Subarray and
     * both wavelength columns, leaving 9. MRS drops Filter, leaving 12. ALL or any other value
     * keeps all 13.
     */
    private String[] buildColumnHeaders(MiriDetector iDetector) {
        final Stream<String> lColumnHeaders = Stream.of(
                "Detector",
                "Filter",
                "Wavelength 1 & 4",
                "Wavelength 2 & 3",
                "MRS Subarray",
                ExposureType.SCIENCE.getReadoutPatternFieldName(),
                ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                ExposureType.SCIENCE.getNumberOfExposuresFieldName(),
                ExposureType.SCIENCE.getTotalDithersFieldName(),
                ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                ExposureType.SCIENCE.getEtcIdFieldName());

        // The predicate names the headers to keep, not the ones to remove: stream filter retains
        // those for which it returns true.
        final Predicate<String> lRemovals;
        if (iDetector == MiriDetector.IMAGER) {
            lRemovals = colHdr -> (colHdr != "Detector"
                    && colHdr != "MRS Subarray"
                    && colHdr != "Wavelength 1 & 4"
                    && colHdr != "Wavelength 2 & 3");
        } else if (iDetector == MiriDetector.MRS) {
            lRemovals = colHdr -> (colHdr != "Filter");
        } else {
            lRemovals = colHdr -> true;
        }

        return lColumnHeaders.filter(lRemovals).toArray(String[]::new);
    }

    /**
     * Builds the lamp-on table. Its rows are the active children of each shadow exposure in the
     * container, and its controls show no add, insert, duplicate or remove buttons.
     * iPreferredWidth and iPreferredHeight may be null.
     */
    private void appendThreeDetectorShadowTable(final String[] iRowHeaders, final TinaDocumentElement iExpContainer, final TinaContext iContext,
            final CreationAction iCreationFactory, final String iFieldLabel, Integer iPreferredWidth, Integer iPreferredHeight) {

        final DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(new SpecialColumn[]
                { SpecialColumn.DIAGNOSTICS, SpecialColumn.MULTI_SHADOW_ROW_NUMBER }, new EtcActionColumn(), iRowHeaders);

        final Calculator<List<MiriExternalFlatChildExposureSpecification>> lCalculator = new Calculator<List<MiriExternalFlatChildExposureSpecification>>() {

            @Override
            public List<MiriExternalFlatChildExposureSpecification> calculate() {
                final List<MiriExternalFlatShadowExposureSpecification> lLampOffExposures =
                        iExpContainer.getChildren(MiriExternalFlatShadowExposureSpecification.class);

                // Unlike the primary table, the ACTIVE filter is passed to getChildren here rather
                // than applied afterwards with isActive.
                return lLampOffExposures.stream()
                        .map(x -> x.getChildren(MiriExternalFlatChildExposureSpecification.class, TinaDocumentElement.ACTIVE))
                        .flatMap(x -> x.stream())
                        .collect(Collectors.toList());
            }

        };

        final DocumentElementRowModel<MiriExternalFlatChildExposureSpecification> lRowModel = new DocumentElementRowModel<>(iExpContainer,
                lCalculator, lColumnModel);

        lRowModel.setTableAllowsEditing(true);
        final DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);

        final DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, iCreationFactory, iContext);
        // The given size is used only when both values are non-null; otherwise the table falls
        // back to 600 by 120.
        if ((iPreferredHeight != null) && (iPreferredWidth != null)) {
            lControls.setTablePreferredSize(iPreferredWidth, iPreferredHeight);
        } else {
            lControls.setTablePreferredSize(600, 120);
        }
        // All four buttons that add or remove rows are hidden, so rows in this table appear only
        // through shadow exposures in the container.
        lControls.setShowRemoveButton(false);
        lControls.setShowAddButton(false);
        lControls.setShowDuplicateButton(false);
        lControls.setShowInsertButton(false);
        appendFieldLabel(iFieldLabel);
        addTdeToCurrentLabelAndSeparator(iExpContainer);
        append(lControls, -1000);
    }

    // Limits lamp use possibilities based on value of PointingType
    @CosiConstraint(priority = 40)
    private void updateLampUseLegalValues() {
        // A null pointing type falls to the else branch, because PARALLEL.equals(null) is false,
        // and so gets the full LEGAL_LAMPUSE list.
        if (getFormModel() != null) {
            if (CalibrationPointingType.PARALLEL.equals(getFormModel().getPointingType())) {
                getFormModel().setLampUseLegalValues(ImmutableList.of(MiriInstrument.MiriLampUse.ON_ONLY));
            } else {
                getFormModel().setLampUseLegalValues(MiriExternalFlatTemplate.LEGAL_LAMPUSE);
            }
        }
    }

    /**
     * Undoes or redoes a change of the observation's target by setting the target from its stored
     * string form; the two strings are captured by PointingChangeHook.
     */
    private static class TargetEdit extends AbstractTinaFieldUndoableEdit {

        final MiriExternalFlatTemplate fContainer;
        final String fOld;
        final String fNew;

        protected TargetEdit(MiriExternalFlatTemplate iContainer, String iOld, String iNew) {
            super(iContainer.getTinaDocument());
            fContainer = iContainer;
            fOld = iOld;
            fNew = iNew;
        }

        @Override
        public void undo() throws CannotUndoException {
            fContainer.getObservation().setTarget(fOld);
        }

        @Override
        public void redo() throws CannotRedoException {
            fContainer.getObservation().setTarget(fNew);
        }

    }

    /**
     * Undoes or redoes a lamp use change by setting lamp use from its stored string form.
     */
    private static class LampUseEdit extends AbstractTinaFieldUndoableEdit {

        final MiriExternalFlatTemplate fContainer;
        final String fOld;
        final String fNew;

        protected LampUseEdit(MiriExternalFlatTemplate iContainer, String iOld, String iNew) {
            super(iContainer.getTinaDocument());
            fContainer = iContainer;
            fOld = iOld;
            fNew = iNew;
        }

        @Override
        public void undo() throws CannotUndoException {
            fContainer.setLampUseFromString(fOld);
        }

        @Override
        public void redo() throws CannotRedoException {
            fContainer.setLampUseFromString(fNew);
        }

    }

    /**
     * Undoes or redoes a change to the dither flag by setting it from its stored string form.
     */
    private static class DitherEdit extends AbstractTinaFieldUndoableEdit {

        final MiriExternalFlatTemplate fContainer;
        final String fOld;
        final String fNew;

        protected DitherEdit(MiriExternalFlatTemplate iContainer, String iOld, String iNew) {
            super(iContainer.getTinaDocument());
            fContainer = iContainer;
            fOld = iOld;
            fNew = iNew;
        }

        @Override
        public void undo() throws CannotUndoException {
            fContainer.setUseDitherFromString(fOld);
        }

        @Override
        public void redo() throws CannotRedoException {
            fContainer.setUseDitherFromString(fNew);
        }

    }

    /**
     * Handles undo/redo for change of value for MiriExternalFlatTemplate.getPointingType()
     */
    private static class PointingChangeHook extends GuiEditorHook<MiriExternalFlatTemplate> {

        /**
         * These four fields carry values from beforeValueCommitted into afterValueCommitted, so
         * the two calls must come in that order for every commit. fContainer is inherited from
         * GuiEditorHook.
         */
        String fOldDitherValue = null;
        String fOldTargetValue = null;
        ParallelRequirement fOldParallelValue;
        String fOldLampUseValue;

        @Override
        public void beforeValueCommitted() {
            // Capture value of target, use dither, lamp use and parallel requirement at start of change
            fOldParallelValue = fContainer.getObservation().getRequirements().getParallel();
            // Values are captured as strings, matching the string setters the edit classes use;
            // the parallel requirement is kept as the object itself.
            fOldDitherValue = fContainer.getUseDitherAsString();
            fOldTargetValue = fContainer.getObservation().getTargetAsString();
            fOldLampUseValue = fContainer.getLampUseAsString();
        }

        @Override
        public void afterValueCommitted() {
            // Create undoable edits for changes post update of pointing type
            if (fContainer.getPointingType() == null) {
                // Do nothing if represents clearing possible value
                return;
            } else if (fContainer.getPointingType() == CalibrationPointingType.PARALLEL) {
                // Parallel pointing: no dither, lamp on only, no target
                fContainer.setUseDither(false);
                // Dither is forced off and locked, so the user cannot turn it back on while
                // pointing is parallel.
                fContainer.setUseDitherEditable(false);
                fContainer.setLampUse(MiriInstrument.MiriLampUse.ON_ONLY);
                // The target is set to the predefined NONE value, not to null as the other branch
                // does.
                fContainer.getObservation().setTarget(PredefinedTarget.NONE);

                // Capture new values for undoable edit
                final String lNewTargetValue = fContainer.getObservation().getTargetAsString();
                // New values are read back after the setters run, so each edit records the state
                // the model actually holds.
                final String lNewLampUseValue = fContainer.getLampUseAsString();
                final String lNewDitherValue = fContainer.getUseDitherAsString();

                // Push new edits to undo manager
                TinaUndoManager.getInstance().addEdit(new TargetEdit(fContainer, fOldTargetValue, lNewTargetValue));
                // One edit per field is pushed even if a value did not change; a lamp use that was
                // already ON_ONLY gives old and new strings that are equal.
                TinaUndoManager.getInstance().addEdit(new LampUseEdit(fContainer, fOldLampUseValue, lNewLampUseValue));
                TinaUndoManager.getInstance().addEdit(new DitherEdit(fContainer, fOldDitherValue, lNewDitherValue));
            } else {
                // Handle resetting target if pointing type is from parallel to prime
                fContainer.getObservation().setTarget((Target) null);

                // Dither is reset to null, not false, leaving it unset, and the field is made
                // editable again.
                fContainer.setUseDither(null);
                fContainer.setUseDitherEditable(true);

                // This branch runs for every non-null pointing type other than PARALLEL, so the
                // target is cleared and dither reset even when the old type was not parallel. Lamp
                // use is left as it was here, though an edit for it is still pushed.
                final String lNewTargetValue = fContainer.getObservation().getTargetAsString();
                final String lNewLampUseValue = fContainer.getLampUseAsString();
                final String lNewDitherValue = fContainer.getUseDitherAsString();

                // Push new edits to undo manager
                TinaUndoManager.getInstance().addEdit(new TargetEdit(fContainer, fOldTargetValue, lNewTargetValue));
                // The three edits are pushed in the same order as in the parallel branch.
                TinaUndoManager.getInstance().addEdit(new LampUseEdit(fContainer, fOldLampUseValue, lNewLampUseValue));
                TinaUndoManager.getInstance().addEdit(new DitherEdit(fContainer, fOldDitherValue, lNewDitherValue));

                // The requirement is removed, and an edit pushed, only when one exists. The edit
                // pairs the value captured before the commit with whatever getParallel returns
                // after removal.
                if (fContainer.getObservation().getRequirements().hasParallel()) {

                    // Handle removing parallel requirement if pointing type is from parallel to prime (and edits to undo manager)
                    // Get current parallel requirement
                    ParallelRequirement lParallel = fContainer.getObservation().getRequirements().getParallel();
                    // Remove parallel requirement via remove from requirements container
                    fContainer.getObservation().getRequirementsContainer().remove(lParallel);

                    // Get new value of parallel requirements (would be null if container removal worked)
                    ParallelRequirement lNewParValue = fContainer.getObservation().getRequirements().getParallel();
                    // Add edit for the parallel requirement removal
                    TinaUndoManager.getInstance()
                            .addEdit(new JwstFormBuilder.RequirementAddRemoveEdit(fContainer, fOldParallelValue, lNewParValue));
                }
            }

            // Clear values for next cycle
            fOldDitherValue = null;
            // Clearing the snapshots means stale values cannot leak into the next pointing change.
            fOldTargetValue = null;
            fOldParallelValue = null;
            fOldLampUseValue = null;

        }
    }

    /**
     * Created through the adapter registered in the static block. Each instance attaches its own
     * PointingChangeHook, whose fields hold that hook's before and after state.
     */
    public static class MiriExternalFlatEditorsInfo
            extends DocumentModelFormCellEditorsInfo<MiriExternalFlatTemplateFormBuilder> {

        /**
         * The hook is keyed by the field name "Pointing Type", which has to match the name used
         * for that row in appendEditors.
         */
        public MiriExternalFlatEditorsInfo() {
            registerEditorHookForField("Pointing Type", new PointingChangeHook());
        }

    }
}
