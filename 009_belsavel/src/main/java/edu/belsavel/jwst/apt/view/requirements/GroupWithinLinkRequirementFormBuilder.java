/*
 * Builds the form for grouping observations within a link: the observation list with a read-only
 * line of available numbers, a time interval, a sequence flag, and the non-interruptible and
 * exclusive-instrument rows. The Reorder checkbox appears only for sequenced groups, and the
 * reordering section only once reordering is on. Two uneditable text fields are fed by suppliers
 * on this builder. One shows the numbers in number order. The other shows the current observation
 * order, or "Invalid specification." when the reorder input does not validate.
 */
package edu.belsavel.jwst.apt.view.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.tina.form.DefaultTinaFormBuilder;
import edu.belsavel.tina.table.DefaultTinaCosiFieldEditor;

import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class GroupWithinLinkRequirementFormBuilder extends DefaultTinaFormBuilder<GroupWithinLinkRequirement> {

    public GroupWithinLinkRequirementFormBuilder() {
        Cosi.completeInitialization(this, GroupWithinLinkRequirementFormBuilder.class);
    }

    protected void appendEditors() {
        appendFieldRow("Observation list", -1000);
        // Indents the read-only number list by two leading columns under its row, then restores
        // the offset.
        withLeadingColumnOffset(2, () -> {
            append(fObsListLabel, -1000);
            nextLine();
        });
        appendFieldRow("Time interval", -1000);
        appendEditorAndLabel("Sequence", 1);

        // The Reorder checkbox is offered only when the group is sequenced.
        if (getFormModel().isSequence()) {
            appendCheckboxWithLabel("Reorder?", -1000, true);
        }
        nextLine();


        if (getFormModel().isReordered()) {
            // Offsets the note by two columns; resetLeadingColumn below undoes this before the
            // reordering rows.
            setLeadingColumnOffset(2);
            append(new JLabel("<html><font color=#404040>Use when needed to update partially executed sequences."), -1000);
            nextLine();

            resetLeadingColumn();

            appendFieldRow("Reordering", -1000);
            appendExplanatoryTextRow("Enter observation numbers with commas.");

            appendFieldLabel("Reordered observations");
            append(fReoreredObsListLabel, -1000);
        }

        appendFieldRow("Non-interruptible", -1000);
        appendFieldRow("Exclusive Use Of Instrument", -1000);
    }

    @Override
    protected boolean shouldRebuildForm() {
        if (!super.shouldRebuildForm()) {
            return false;
        }
        getFormModel().isSequence();
        getFormModel().isReordered();
        getFormModel().isNonInterruptible();
        return true;
    }

    private String availableObservationNumbers() {
        // With no model yet, the field shows empty text.
        if (getFormModel() == null) {
            return "";
        }
        // Numbers go through obsNumbersNoNulls, then join with commas; observations 3, 5 and 8
        // give "3,5,8".
        return GroupWithinLinkRequirement
                .obsNumbersNoNulls(getFormModel().getObservationsInNumberOrder())
                .stream()
                .map(Objects::toString)
                .collect(Collectors.joining(","));
    }

    private String orderedObservationNumbers() {
        if (getFormModel() == null) {
            return "";
        }
        // An invalid reorder specification replaces the list with a message instead of a partial
        // order.
        if (!getFormModel().isReorderSpecificationValid()) {
            return "Invalid specification.";
        }
        // Keeps the order of getObservations, so a reorder to 8, 3, 5 shows "8,3,5";
        // Objects.toString turns a null number into "null".
        return getFormModel()
                .getObservations()
                .stream()
                .map(JwstObservation::getNumber)
                .map(Objects::toString)
                .collect(Collectors.joining(","));
    }

    private final JTextField fObsListLabel = DefaultTinaCosiFieldEditor
            .getFakeUneditableEditorComponent(
                    this,
                    this::availableObservationNumbers);
    private final JTextField fReoreredObsListLabel = DefaultTinaCosiFieldEditor
            .getFakeUneditableEditorComponent(
                    this,
                    this::orderedObservationNumbers);
}
