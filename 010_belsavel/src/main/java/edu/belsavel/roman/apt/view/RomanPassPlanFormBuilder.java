/*
 * Builds the editing form for a Roman pass plan: header fields, an observation sequence table
 * whose columns depend on the plan's mode, derived count, time and volume fields, a special
 * requirements sub-form, and comments. The table's selection listener stores the selected
 * observation in fCurrentSelectionForSrs, and the SrDelegatorFormModel suppliers read that field,
 * so the requirements sub-form follows the selected row. The static block registers
 * RomanPassPlanEditorsInfo with TinaAdapterFactory as the FormCellEditorProvider for this builder
 * class. shouldRebuildForm reads the region-target state that decides the Segments Per Pass layout
 * before deferring to the superclass.
 */
package edu.belsavel.roman.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.roman.apt.model.MultiAccumResultantField;
import edu.belsavel.roman.apt.model.MultiAccumTableField;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TabbedPaneSeparatorProvider;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.CalculatedColumn;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.FieldColumn;
import edu.belsavel.tina.form.table.RowNumberColumnWithRepeat;
import edu.belsavel.tina.form.table.TinaTableCellEditorProvider;
import edu.belsavel.tina.model.SrDelegatorFormModel;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.DefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.TinaNavigationButton;
import edu.belsavel.utilities.ArrayUtils;

import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class RomanPassPlanFormBuilder extends TinaFormBuilder<RomanPassPlan> {

    /**
     * Supplies per-field editors: a large string editor for Comments, and comma-grouped number
     * editors for the three numeric totals, so 12345 shows as 12,345.
     */
    public static class RomanPassPlanEditorsInfo extends DocumentModelFormCellEditorsInfo<RomanPassPlanFormBuilder> {

        public RomanPassPlanEditorsInfo() {
            setEditorForField(TinaCosiStringField.class, "Comments",
                    BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);

            // The MA table cell editor factories are set on the provider returned by getInstance,
            // not on this object, so they apply wherever that provider is used.
            TinaTableCellEditorProvider.getInstance().setCellEditorFactory(MultiAccumTableField.class,
                    MultiAccumTableField.RomanMultiAccumTableEditor::new);

            TinaTableCellEditorProvider.getInstance().setCellEditorFactory(MultiAccumResultantField.class,
                    MultiAccumResultantField.RomanMultiAccumResultantEditor::new);

            // One DecimalFormat instance is shared by all three numeric editors created below.
            DecimalFormat lCommaFormat = new DecimalFormat("#,###");
            setEditorForField(TinaCosiField.class, "Science Time (sec)",
                    (field) -> new DefaultTinaCosiFieldEditor(lCommaFormat, "0"));
            setEditorForField(TinaCosiField.class, "Execution Time (sec)",
                    (field) -> new DefaultTinaCosiFieldEditor(lCommaFormat, "0"));
            setEditorForField(TinaCosiField.class, "Data Volume (MB)",
                    (field) -> new DefaultTinaCosiFieldEditor(lCommaFormat, "0"));
        }
    }

    static {
        TinaAdapterFactory.registerTinaAdapter(RomanPassPlanEditorsInfo.class,
                RomanPassPlanFormBuilder.class, FormCellEditorProvider.class);
    }


    /**
     * Added as a custom action to the observation table controls.
     */
    private final SetReferencePositionAction fSetReferencePositionAction = new SetReferencePositionAction();
    /**
     * The observation selected in the table, or null when no row is selected; the special
     * requirements suppliers read it.
     */
    private final CosiObject<RomanRequirementsProvider> fCurrentSelectionForSrs = new CosiObject<>();

    public RomanPassPlanFormBuilder() {
        Cosi.completeInitialization(this, RomanPassPlanFormBuilder.class);
    }

    private static final String[] BASE_COLUMNS = {"Optical Element", "MA Table", "Mosaic", "Dither", "Subpixel Dither",
            "Exposures/Dither", "Repeat"};
    /**
     * Same columns as BASE_COLUMNS with "Obs Target" inserted ahead of "Optical Element".
     */
    private static final String[] TARGET_COLUMNS = ArrayUtils.insertBefore(BASE_COLUMNS, List.of("Obs Target"), "Optical Element");
    /**
     * Parallel plans get "Min Exposures" and "Max Exposures" where the base set has
     * "Exposures/Dither".
     */
    private static final String[] PARALLEL_COLUMNS = ArrayUtils.replaceValues(BASE_COLUMNS, List.of("Exposures/Dither"), new String[]{"Min Exposures", "Max Exposures"});

    @Override
    protected String getColumnSpec() {
        // Fifteen layout columns: label/editor pairs at columns 1 and 3, 5 and 7, and 11 and 13,
        // separated by gaps, with the last column taking any extra width.
        return "right:max(85dlu;pref), 5dlu,fill:max(60dlu;pref), 3dlu, right:max(75dlu;pref), 3dlu, fill:max(60dlu;pref), 3dlu, "
                + "left:15dlu, " +
                "3dlu, right:max(57dlu;pref), 3dlu, fill:max(60dlu;pref), 3dlu, left:max(10dlu;pref):grow";
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Number", 1);
        appendFieldRow("Label", 5);
        appendEditorAndLabel("Target", 5);
        // Places a navigation button for the Target field right after its editor on the same line.
        append(new TinaNavigationButton(getTinaField("Target")));
        nextLine();

        appendFieldRow("Reference Position", 5);

        // Special requirements form follows the observation currently selected in the table
        final SrDelegatorFormModel lSrDelegatorFormModel = new SrDelegatorFormModel(getFormModel(),
                () -> Optional.ofNullable(fCurrentSelectionForSrs.get())
                        .map(RomanRequirementsProvider::getRequirementsContainer)
                        .orElse(null),
                () -> getFormModel().getObservations().stream()
                        .map(RomanObservation::getRequirementsContainer)
                        .collect(Collectors.toList()),
                () -> Optional.ofNullable(fCurrentSelectionForSrs.get())
                        .map(RomanRequirementsProvider::getAllowedRequirements)
                        .orElse(Collections.emptyList()));

        appendSeparatorSameColumnSpec("<html><b>Observation Sequence</b> <i>(1 iteration = 1 Segment of the Pass)</i>");

        // The table receives the same delegator as the sub-form below, so its requirements column
        // and the sub-form share one source.
        append(makeObservationSequenceTable(lSrDelegatorFormModel), -1000);
        nextLine();

        appendEditorAndLabel("Observations Per Segment", 1);
        appendEditorAndLabel("Visits Per Segment", 1);
        appendFieldLabel("Visits Per Pass", 3);
        appendFieldEditor("Visits Per Pass", 1);
        nextLine();

        appendFieldLabel("Segments Per Pass");
        // The choice is fixed when the form is built: a region target whose Segments Per Pass is
        // read-only shows the region segment count instead, plus the pointing count, e.g. 4
        // coordinates gives "(4 Region Target pointings)" and a missing region target gives 0.
        if (getFormModel().isRegionTarget() && !getFormModel().getTinaField("Segments Per Pass").isEditable()) {
            appendFieldEditor("Region Target Segment Count", 1);
            appendExplanatoryText(pplan -> "(%d Region Target pointings)".formatted(
                    Optional.ofNullable(pplan.getRegionTarget())
                            .map(RomanRegionTarget::getRegionCoordinateCount)
                            .orElse(0)), -1000);
        } else {
            appendFieldEditor("Segments Per Pass", 1);
        }
        nextLine();

        appendEditorAndLabel("Science Time (sec)", 1);
        appendEditorAndLabel("Execution Time (sec)", 1);
        appendFieldLabel("Data Volume (MB)", 3);
        appendFieldEditor("Data Volume (MB)", 1);
        nextLine();

        // Only the separators appended after this call use the tabbed pane provider; the
        // Observation Sequence separator above was appended before the switch.
        setSeparatorProvider(new TabbedPaneSeparatorProvider());
        appendSeparator("Special Requirements");
        appendForm(lSrDelegatorFormModel, -1000);

        appendSeparator("Comments");
        appendFieldEditor("Comments", -1000);
    }

    /**
     * Builds the requirements column text from the container's size: 0 gives "No Requirements", 1
     * gives "1 Requirement", 3 gives "3 Requirements".
     */
    private String getSRLabel(RomanObservation iObservation) {
        int lSrCount = iObservation.getRequirementsContainer().getRequirements().size();
        return String.format("%s", (lSrCount == 0 ? "No Requirements" : (lSrCount == 1 ? "1 Requirement" : lSrCount + " Requirements")));
    }

    /**
     * A row's requirements cell is editable only when the observation allows at least one
     * requirement.
     */
    private boolean isSREditable(RomanObservation iObservation) {
        return !iObservation.getAllowedRequirements().isEmpty();
    }

    private DocumentElementTableControls makeObservationSequenceTable(SrDelegatorFormModel iDelegator) {
        // Starts from the mode-dependent names, then appends the row-number column and moves it
        // from the end to view index 1.
        DocumentElementColumnModel lCols = DocumentElementColumnModel.makeDefaultDocumentElementColumnModel(getColumns());
        lCols.addColumn(new RowNumberColumnWithRepeat<RomanObservation>(RomanObservation::getRepeatCount, "# (Obs#)"));
        lCols.moveColumn(lCols.getColumnCount() - 1, 1);
        lCols.addColumn(new FieldColumn("Number Of Visits", "Visits"));
        // Each row index is looked up in the delegator's delegee list to get the value labelled
        // and checked for editability.
        lCols.addColumn(new CalculatedColumn<>(
                "Special Requirements",
                row -> iDelegator.getAllDelegees().get(row),
                this::getSRLabel,
                this::isSREditable));

        // Displays an ObservationSequence in a table, configures the table
        DocumentElementRowModel<RomanObservation> lRows = new DocumentElementRowModel<>(getFormModel(), RomanObservation.class, lCols);
        // Rows are the form model's RomanObservation elements; new rows come from the model's
        // fNewObservationCreationAction.
        lRows.setTableAllowsEditing(true);
        DocumentElementJTable lTable = new DocumentElementJTable(lRows);
        final DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, getFormModel().fNewObservationCreationAction, FormFactory.getContext());

        lControls.setTablePreferredSize(600, 160);
        lControls.setShowOrderingButtons(true);
        lControls.setShowRemoveButton(true);
        lControls.setShowDuplicateButton(true);
        lControls.setCustomActions(fSetReferencePositionAction);
        // Adjusting events are skipped so the selection is recorded once per change; the view row
        // is converted to a model index so the right observation is picked when view and model
        // order differ, and no selection (-1) clears the stored observation.
        lTable.getSelectionModel().addListSelectionListener((e -> {
            if (!e.getValueIsAdjusting()) {
                if (lTable.getSelectedRow() == -1) {
                    fCurrentSelectionForSrs.set(null);
                } else {
                    int lIndex = lTable.convertRowIndexToModel(lTable.getSelectedRow());
                    fCurrentSelectionForSrs.set(getFormModel().getObservations().get(lIndex));
                }
            }
        }));

        return lControls;
    }

    /**
     * Parallel takes precedence over multiple-target; "Resultant" is then inserted before "Mosaic"
     * when allowed, e.g. a multiple-target plan with resultants gives Obs Target, Optical Element,
     * MA Table, Resultant, Mosaic, and so on.
     */
    private String[] getColumns() {
        String[] lColumns;
        if (getFormModel().isParallel()) {
            lColumns = PARALLEL_COLUMNS;
        } else if (getFormModel().isMultipleTarget()) {
            lColumns = TARGET_COLUMNS;
        } else {
            lColumns = BASE_COLUMNS;
        }

        if (getFormModel().isResultantSelectionAllowed()) {
            return ArrayUtils.insertBefore(lColumns, List.of("Resultant"), "Mosaic");
        } else {
            return lColumns;
        }
    }

    @Override
    protected boolean shouldRebuildForm() {
        // The results are discarded; these values, which chose the Segments Per Pass layout, are
        // read on each check before the superclass decides, and only when a form model is present.
        if (getFormModel() != null) {
            getFormModel().isRegionTarget();
            getFormModel().getTinaField("Segments Per Pass").isEditable();
        }

        return super.shouldRebuildForm();
    }

    /**
     * An inner class so the button can reach the enclosing builder's form model; pressing "Set
     * Reference Position" calls setReferencePosition on it.
     */
    private class SetReferencePositionAction extends DocumentElementTableControls.CustomTableAction {

        public SetReferencePositionAction() {
            super("Set Reference Position");
        }

        @Override
        public void customAction(ActionEvent e) {
            getFormModel().setReferencePosition();
        }
    }
}
