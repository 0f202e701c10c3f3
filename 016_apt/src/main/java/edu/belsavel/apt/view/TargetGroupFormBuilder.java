/*
 * Builds the target group form: explanatory rows, the Number, Name, Target selection and Comments
 * fields, then an HTML label that summarises the selected targets. A Cosi constraint regenerates
 * that label from the model's targets, sorted by number with null numbers first. A registered
 * editors-info class gives Comments a large string editor and Target selection a popup editor.
 * When closed, that popup shows the selected numbers joined by commas.
 */
package edu.belsavel.apt.view;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.CosiConstrainedMultiSelectionPopupEditor;
import edu.belsavel.utilities.datastructures.HelperFactory;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JLabel;

public class TargetGroupFormBuilder extends TinaFormBuilder<TargetGroup> {

    private final JLabel fTargetSummaryLabel = new JLabel();

    static {
        TinaAdapterFactory.registerTinaAdapter(TargetGroupEditorsInfo.class, TargetGroupFormBuilder.class, FormCellEditorProvider.class);
    }

    public TargetGroupFormBuilder() {
        Cosi.completeInitialization(this, TargetGroupFormBuilder.class);
    }

    @Override
    protected void appendEditors() {

        appendExplanatoryTextRow("Target groups may only be used with MIRI LRS and MRS, and NIRSpec FSS and IFU.");
        appendExplanatoryTextRow("Observations must have a fixed position angle, and targets must fit within the visit splitting distance.");

        // Fills the summary label before it is appended. With no model yet, the constraint returns
        // early and the label stays empty.
        updateTargetSummaryLabel();

        appendFieldRow("Number", -1000);
        appendFieldRow("Name", -1000);
        appendFieldRow("Target selection", -1000);
        appendExplanatoryTextRow("Selected targets will be visited in order by target number.");
        appendFieldRow("Comments", -1000);
        append(fTargetSummaryLabel, -1000);

        setLeadingColumnOffset(0);
        nextLine();

    }

    @CosiConstraint
    private void updateTargetSummaryLabel() {
        if (getFormModel() == null) {
            return;
        }

        // Each target becomes one HTML table row; e.g. targets numbered 3 and 1, named B and A,
        // give the row "1. A" and then "3. B".
        List<String> lTargetStrings = getFormModel().getTargets().stream()
                .sorted(NumberedTarget.COMPARE_TARGET_BY_NUMBER_NULL_FIRST)
                .map(this::targetRowStringForTable)
                .collect(Collectors.toList());
        if (lTargetStrings.isEmpty()) {
            // An empty selection still yields one row, so a body always follows the header.
            lTargetStrings = ImmutableList.of("<tr><td width=60><td>None&nbsp;selected.");
        }

        // The list of selected targets can be long and must fit within the fixed width of the form window.
        String lTableStyle = "width=200 cellpadding=0 cellspacing=0 style=\"font-size: small;font-style: italic;\"";
        // The header cell spans the columns through colspan=99. Rows are joined with no separator
        // because each one opens its own tr tag.
        String lLabelText = "<html><table " + lTableStyle + "><thead><tr><th colspan=99>Selected&nbsp;targets:&nbsp;" +
                "</thead>" +
                Joiner.on("").join(lTargetStrings);

        fTargetSummaryLabel.setText(lLabelText);

    }

    private String targetRowStringForTable(NumberedTarget iTarget) {


        // Each row holds a 60-pixel spacer cell, the number with a period, a 5-pixel spacer, then
        // the name. A null number shows "?", and a null or empty name shows an escaped
        // placeholder.
        return "<tr><td width=60><td>" +
                ((iTarget.getNumber() == null) ? "?" : iTarget.getNumber().toString()) +
                ".<td width=5><td>" +
                ((iTarget.getName() == null || iTarget.getName().isEmpty()) ? "&lt;Unnamed Target&gt;" : iTarget.getName());
    }

    public static class TargetGroupEditorsInfo extends DocumentModelFormCellEditorsInfo<TargetGroupFormBuilder> {

        /**
         * Ignores the field it is given and returns a new popup editor on every call.
         */
        private static final HelperFactory<TargetGroupPopupEditor, CosiConstrainedMultiSelection> TARGET_SELECTOR_FACTORY = new HelperFactory<TargetGroupPopupEditor, CosiConstrainedMultiSelection>() {
            @Override
            public TargetGroupPopupEditor makeInstance(CosiConstrainedMultiSelection iField) {
                return new TargetGroupPopupEditor();
            }
        };

        public TargetGroupEditorsInfo() {
            setEditorForField(TinaCosiStringField.class, "Comments", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
            setEditorForField(CosiConstrainedMultiSelection.class, "Target selection", TARGET_SELECTOR_FACTORY);
        }
    }

    public static class TargetGroupPopupEditor extends CosiConstrainedMultiSelectionPopupEditor<NumberedTarget> {
        public TargetGroupPopupEditor() {
            Cosi.completeInitialization(this, TargetGroupPopupEditor.class);
        }

        @Override
        protected String getStringViewForUnopenedEditor() {
            // The unchecked cast requires the field value to be a Set of NumberedTarget. Numbers
            // are sorted with nulls first and a null shows as "?"; e.g. 5, null and 2 give "?, 2,
            // 5".
            return Joiner.on(", ").join(((Set<NumberedTarget>) getField().getValue()).stream()
                .sorted(NumberedTarget.COMPARE_TARGET_BY_NUMBER_NULL_FIRST)
                .map(NumberedTarget::getNumber)
                .map((num) -> (num == null) ? "?" : Integer.toString(num))
                .collect(Collectors.toList()));
        }
    }

}
