/*
 * Lays out the activation fields as a two-row grid. The first row holds labels for the
 * non-disruptive, disruptive and ultra-disruptive types, plus flex when the model enables it. The
 * second row holds their editors in the same order, each prepared with its own label, so every
 * label sits above its editor.
 */
package edu.belsavel.apt.view;

import edu.belsavel.apt.model.TargetOfOpportunityActivations;
import edu.belsavel.tina.form.FieldLabel;

public class TargetOfOpportunityActivationsFormBuilder extends DocumentModelFormBuilder<TargetOfOpportunityActivations> {

    @Override
    protected void appendEditors() {

        FieldLabel lNonDisruptLabel = appendFieldLabel(TargetOfOpportunityActivations.ACTIVATION_TYPE.NON_DISRUPTIVE.toString(), 1);
        FieldLabel lDisruptLabel = appendFieldLabel(TargetOfOpportunityActivations.ACTIVATION_TYPE.DISRUPTIVE.toString(), 1);
        FieldLabel lUltraDisruptLabel = appendFieldLabel(TargetOfOpportunityActivations.ACTIVATION_TYPE.ULTRA_DISRUPTIVE.toString(), 1);
        // The flex column is only shown when flex activations are enabled.
        FieldLabel lFlexLabel = null;
        // The form model must be non-null here. The flex choice is read only while the editors are
        // being appended.
        if (getFormModel().isFlexEnabled()) {
            lFlexLabel = appendFieldLabel(TargetOfOpportunityActivations.ACTIVATION_TYPE.FLEX.toString(), 1);
        }
        nextLine();

        append(prepareEditorComponent(TargetOfOpportunityActivations.ACTIVATION_TYPE.NON_DISRUPTIVE.toString(), lNonDisruptLabel), 1);
        append(prepareEditorComponent(TargetOfOpportunityActivations.ACTIVATION_TYPE.DISRUPTIVE.toString(), lDisruptLabel), 1);
        append(prepareEditorComponent(TargetOfOpportunityActivations.ACTIVATION_TYPE.ULTRA_DISRUPTIVE.toString(), lUltraDisruptLabel), 1);
        // A non-null flex label shows that the flex column was added, so both rows keep the same
        // number of columns.
        if (lFlexLabel != null) {
            append(prepareEditorComponent(TargetOfOpportunityActivations.ACTIVATION_TYPE.FLEX.toString(), lFlexLabel), 1);
        }
        nextLine();
    }

    @Override
    protected String getColumnSpec() {
        // Four 50-dlu columns with gaps fit up to four types, and the last column grows to take
        // any leftover width.
        return "fill:max(50dlu;pref), 3dlu,"
                + "fill:max(50dlu;pref), 3dlu,"
                + "fill:max(50dlu;pref), 3dlu,"
                + "fill:max(50dlu;pref), 3dlu,"
                + "fill:max(25dlu;pref):grow";
    }
}
