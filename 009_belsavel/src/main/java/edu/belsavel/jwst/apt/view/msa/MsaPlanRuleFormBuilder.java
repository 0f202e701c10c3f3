/*
 * Builds the form for a bean-based plan rule: a name field followed by three rows, each with a
 * multi-selection editor for orient restrictions, termination rules or observation goals. Each row
 * also gets a "New ..." button. The button creates an element of that row's class through a
 * creation action found on the model's grandparent. It then adds the element to that row's
 * selection.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.model.beans.BeanBasedTinaDocumentElementCreationAction;
import edu.belsavel.tina.model.beans.BeanTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

public class MsaPlanRuleFormBuilder extends JwstFormBuilder<BeanTinaDocumentElement> {

    /**
     * Five columns: a right-aligned label, a 5dlu gap, the editor column, a 3dlu gap, and a
     * growing column that takes the extra width.
     */
    protected String getColumnSpec() {
        return "right:pref, 5dlu,left:pref, 3dlu, left:pref:grow";
    }


    @Override
    protected void appendEditors() {

        appendFieldLabel("Rule Name");
        appendFieldEditor("name", 2);
        nextLine();

        appendMultiSelectionRow("Orient Restrictions:", "orientRanges", "Orient Restriction", MsaPlanner.OrientRange.class);
        appendMultiSelectionRow("Termination Rules:", "terminationRules", "Termination Rule", MsaPlanner.TerminationRule.class);
        appendMultiSelectionRow("Observation Goals:", "groups", "Observation Goal", MsaPlanner.PlanGroup.class);
    }

    /**
     * The creation action is looked up once, when the row is built. It is taken from the form
     * model's grandparent's container for rowClass, so the model needs two parent levels and such
     * a container. When clicked, the button adds the new element to the named field, which must be
     * a CosiConstrainedMultiSelection or the cast fails.
     */
    public void appendMultiSelectionRow(String label, final String iFieldName, String newLabel, Class rowClass) {
        appendFieldLabel(label);
        appendFieldEditor(iFieldName, 1);
        final BeanBasedTinaDocumentElementCreationAction lNewSelectionCreationAction =
                getFormModel().getParent().getParent().getContainer(rowClass).getCreationAction();
        AbstractAction newAction = new AbstractAction("New " + newLabel) {
            @Override
            public void actionPerformed(ActionEvent e) {
                ((CosiConstrainedMultiSelection) getTinaField(iFieldName)).addValue(
                        (BeanTinaDocumentElement) lNewSelectionCreationAction.performCreation(MsaPlanRuleFormBuilder.this));
            }
        };
        append(new JButton(newAction), 1);
        nextLine();
    }

    /**
     * appendMultiSelectionRow walks getFormModel().getParent(), so the form is rebuilt only while
     * a model is set.
     */
    @Override
    protected boolean shouldRebuildForm() {
        return getFormModel() != null;
    }
}
