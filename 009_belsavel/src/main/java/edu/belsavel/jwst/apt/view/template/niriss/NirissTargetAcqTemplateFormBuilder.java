/*
 * Lays out the target acquisition part of NIRISS template forms. With an acquisition target other
 * than NONE, it writes a centred header row. Below it go an editor row of target with navigation
 * button, mode and filter, an explanation and the embedded acquisition exposure form. With NONE
 * there is only the target editor row. The static block registers the nested editors info as the
 * FormCellEditorProvider adapter for this class. shouldRebuildForm reads the acquisition target
 * and type once the superclass allows a rebuild.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.jwst.apt.model.template.niriss.NirissTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissTemplateFieldFactory;
import edu.belsavel.jwst.apt.view.template.TargetAcqTemplateFormBuilder;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.table.TinaNavigationButton;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Base form for NIRISS templates with a target acquisition: the acquisition target, and while one
 * is chosen its mode, filter and exposure. Subclasses add their own rows after
 * appendTargetAcqEditors.
 */
public abstract class NirissTargetAcqTemplateFormBuilder<T extends NirissTargetAcqTemplate> extends TargetAcqTemplateFormBuilder<T> {

    static {
        TinaAdapterFactory.registerTinaAdapter(NirissTargetAcqTemplateFormBuilderEditorsInfo.class, NirissTargetAcqTemplateFormBuilder.class,
                FormCellEditorProvider.class);
    }

    {
        // An instance initializer rather than a constructor, so it runs for every subclass
        // instance before the subclass constructor body.
        Cosi.completeInitialization(this, NirissTargetAcqTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // One right-aligned label column and its gap, then five editor columns with 3dlu gaps, the
        // last of which grows to fill the width.
        return "right:max(85dlu;pref), 5dlu,"
                + "fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref:grow";
    }

    /**
     * Compares by identity with PredefinedTarget.NONE, so only that constant selects the short
     * single-row layout.
     */
    protected void appendTargetAcqEditors() {
        if (getFormModel().getUserAcqTarget() != PredefinedTarget.NONE) {
            // Offset 2 puts the headers over the editors of the next row.
            setLeadingColumnOffset(2);
            append(new JLabel("Acq Target", SwingConstants.CENTER), 1);
            append(new JLabel(NirissTemplateFieldFactory.ACQUISITION_MODE, SwingConstants.CENTER), 1);
            append(new JLabel(NirissTargetAcqTemplate.ACQ_FILTER, SwingConstants.CENTER), 1);
            nextLine(1);
            setLeadingColumnOffset(0);
            appendFieldLabel("Target ACQ");
            // The target editor is wrapped with a navigation button in place of a plain field
            // editor, yet still takes one cell like the mode and filter editors.
            append(TinaNavigationButton.prepareEditorWithNavButton(JwstTemplateFieldFactory.ACQ_TARGET, this, "Click to navigate to the selected Acq Target."), 1);
            appendFieldEditor(NirissTemplateFieldFactory.ACQUISITION_MODE, 1);
            appendFieldEditor(NirissTargetAcqTemplate.ACQ_FILTER, 1);
            nextLine(1);
            // The explanation and the acquisition exposure form follow the editor row, and only in
            // this branch.
            explainTAcqToTargetGroup();
            appendForm(getFormModel().getAcqExposure(), -1000);
        } else {
            // Sets the offset to 0 as the other branch does before its editor row, so the label
            // lands in the first column.
            setLeadingColumnOffset(0);
            appendFieldLabel("Target ACQ");
            appendFieldEditor(JwstTemplateFieldFactory.ACQ_TARGET, 1);
            nextLine(1);
        }
    }

    @Override
    protected boolean shouldRebuildForm() {
        if (!super.shouldRebuildForm()) {
            return false;
        }
        // The acquisition rows come and go with the target.
        getFormModel().getUserAcqTarget();
        // The acquisition type result is also ignored; both reads come after the superclass check,
        // and the method returns true whenever that check passes.
        getAcqType();
        return true;
    }

    /**
     * Supplies a CosiConstrainedSelectionEditor for the acquisition target field, built with the
     * arguments shown; the static block makes this the cell editor provider for the builder.
     */
    public static class NirissTargetAcqTemplateFormBuilderEditorsInfo extends DocumentModelFormCellEditorsInfo<NirissTargetAcqTemplateFormBuilder<?>> {
        public NirissTargetAcqTemplateFormBuilderEditorsInfo() {
            setEditorForField(CosiConstrainedSelection.class, JwstTemplateFieldFactory.ACQ_TARGET,
                    (CosiConstrainedSelection lField) -> new CosiConstrainedSelectionEditor(lField, true, "BROKEN LINK TO: ", "Same Target as Observation"));
        }
    }
}
