/*
 * Builds the editing form for a JWST solar system target, laying out labelled field editors row by
 * row in sections split by separators. The level-information widgets come from a shared
 * SolarSystemTargetFormBuilder, and the background-target section switches layout on the model's
 * background state. A static block registers the nested editors-info class as this builder's
 * FormCellEditorProvider adapter. That class assigns a popup editor and a large text editor to two
 * fields, and hooks that return the matching level specification for each Level type editor.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.apt.view.SolarSystemTargetFormBuilder;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.GuiEditorContextChangeHook;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.CosiConstrainedMultiSelectionPopupEditor;

/**
 * Tina form builder for Solar System Target form.
 */
public class JwstSolarSystemTargetFormBuilder extends JwstFormBuilder<JwstSolarSystemTarget> {
    //
    // Builder for the SolarSystemTarget form panel.
    //
    private final SolarSystemTargetFormBuilder<JwstSolarSystemTarget> fSSTBuilder;

    /**
     * Register the JwstSolarSystemTargetEditorsInfo class as an adapter for the FormCellEditorProvider
     * interface.
     */
    static {
        TinaAdapterFactory.registerTinaAdapter(JwstSolarSystemTargetEditorsInfo.class, JwstSolarSystemTargetFormBuilder.class,
                FormCellEditorProvider.class);
    }

    /**
     * Base constructor
     */
    public JwstSolarSystemTargetFormBuilder() {
        // The column spec given to the shared builder repeats the label column and 5dlu gap that
        // open getColumnSpec, so its widgets line up with this form's labels.
        fSSTBuilder = new SolarSystemTargetFormBuilder<JwstSolarSystemTarget>(this,
                "right:max(85dlu;pref), 5dlu,");
        // Runs after fSSTBuilder is assigned, so the field is already set when Cosi initialization
        // completes.
        Cosi.completeInitialization(this, JwstSolarSystemTargetFormBuilder.class);
    }

    /**
     * Provide the specification of the form columns.
     *
     * @return Form columns specification
     */
    @Override
    protected String getColumnSpec() {

        // Fifteen columns: components go in the odd columns and 3dlu or 5dlu gaps in the even
        // ones, and only the last column grows with the panel.
        return "right:max(85dlu;pref), 5dlu,"
                + "left:max(10dlu;pref), 3dlu, "
                + "fill:max(30dlu;pref), 3dlu, "
                + "left:max(10dlu;pref), 3dlu,"
                + "left:max(10dlu;pref), 3dlu, "
                + "fill:max(30dlu;pref), 3dlu, "
                + "left:max(10dlu;pref), 3dlu, "
                + "left:max(10dlu;pref):grow";
    }

    /**
     * Column group indices.
     *
     * @return The groups of column indices for which the column widths should be set to the maximum.
     */
    @Override
    protected int[][] getColumnGroups() {
        // Columns 3 and 9 are both left:max(10dlu;pref), and grouping them gives them one shared
        // width.
        return new int[][] { { 3, 9 } };
    }

    @Override
    protected void appendEditors() {

        //Solar System Moving Target Name
        appendFieldRow("Number", 11);

        // The Name and Archive Name rows use separate label, editor and explanatory-text calls
        // rather than appendFieldRow, so a hint can follow the editor before nextLine(1) ends the
        // row.
        appendFieldLabel("Name in the Proposal", 1);
        appendFieldEditor("Name", 11);
        appendExplanatoryText("(unique within proposal)", 1);
        nextLine(1);

        appendFieldLabel("Name for the Archive", 1);
        appendFieldEditor("Archive Name", 11);
        appendExplanatoryText("(standard resolvable name)", 1);
        nextLine(1);

        appendFieldRow("Description", -1000);

        appendEditorAndLabel("Extended", 1);
        appendExplanatoryText("Recommended for spectroscopy (for advice to data reduction pipeline)", -1000);

        nextLine();
        // Each appendSeparatorNewColumnSpec closes a section, so the rows that follow can use a
        // different column layout.
        appendSeparatorNewColumnSpec();

        //  Target Type Specifications
        appendFieldLabel("Level 1 Type");
        // All three level types share one line, and each editor has a hook in
        // JwstSolarSystemTargetEditorsInfo that returns its level specification element.
        appendFieldEditor("Level 1 Type", 1);
        appendFieldLabel("Level 2 Type");
        appendFieldEditor("Level 2 Type", 1);
        appendFieldLabel("Level 3 Type");
        appendFieldEditor("Level 3 Type", 1);
        nextLine();

        //Level information
        append(fSSTBuilder.getLevelInformationLabel());
        // The label and the level-information component both come from fSSTBuilder, so their
        // content is defined by the shared builder.
        append(fSSTBuilder.getLevelInformation(), -1000);
        nextLine();

        appendSeparatorNewColumnSpec();

        //  Background target section
        appendSeparator(null, "Background Target", "90dlu, 3dlu, 90dlu, 3dlu, 60dlu, 3dlu, 60dlu, 3dlu, 40dlu:grow");
        appendBackgroundTargets();
        appendSeparatorNewColumnSpec();
        appendFieldRowAutoSpan("Comments");

    }

    private void appendBackgroundTargets() {

        // A target already used as another target's background shows only an italic note, with no
        // editors; otherwise the companion-observation question is shown.
        if (getFormModel().isBackgroundTarget()) {
            appendFieldLabel("<html><I>Target has been selected as a background target for another target in this proposal.</I></html>", 7);
        } else {
            appendFieldLabel("Observations of this target require companion background observation(s)", 5);
            appendFieldEditor("Observations of this target require companion background observation(s)", 1);
            nextLine();
            // The Target selection row exists only while the model reports that a background
            // target is required, so the set of rows depends on model state.
            if (getFormModel().requiresBackgroundTarget()) {
                final FieldLabel lLabel = appendFieldLabel("Target(s) to be used as background observation(s):", 3);
                TinaFormBuilder.registerHelpTopic(lLabel, JwstHelpInfo.SS_BACK_TARG);
                nextLine();
                appendFieldRow("Target selection", -1000);

            }
            nextLine(1);
        }
    }

    @Override
    public boolean shouldRebuildForm() {
        // The result is discarded, and the call is skipped when no form model is set, before
        // deferring to the superclass decision.
        if (getFormModel() != null)
            getFormModel().requiresBackgroundTarget();
        return super.shouldRebuildForm();
    }

    /**
     * This class registers all of the form field editors for the SolarSystemTargetFormBuilder.
     */
    public static class JwstSolarSystemTargetEditorsInfo extends DocumentModelFormCellEditorsInfo<JwstSolarSystemTargetFormBuilder> {

        public JwstSolarSystemTargetEditorsInfo() {
            // Description gets a popup multi-selection editor and Comments a large string editor
            // instead of the default editors.
            setEditorForField(CosiConstrainedMultiSelection.class, "Description", CosiConstrainedMultiSelectionPopupEditor.FACTORY);
            setEditorForField(TinaCosiStringField.class, "Comments",
                    BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
            // Each hook maps the Level 1, 2 or 3 Type field to the matching level specification
            // returned by getElementToSelect.
            registerEditorHookForField("Level 1 Type", new GuiEditorContextChangeHook<SolarSystemTarget>() {
                @Override
                public TinaDocumentElement getElementToSelect(SolarSystemTarget iContainer) {
                    return iContainer.getLevel1Specification();
                }
            });
            registerEditorHookForField("Level 2 Type", new GuiEditorContextChangeHook<SolarSystemTarget>() {
                @Override
                public TinaDocumentElement getElementToSelect(SolarSystemTarget iContainer) {
                    return iContainer.getLevel2Specification();
                }
            });
            registerEditorHookForField("Level 3 Type", new GuiEditorContextChangeHook<SolarSystemTarget>() {
                @Override
                public TinaDocumentElement getElementToSelect(SolarSystemTarget iContainer) {
                    return iContainer.getLevel3Specification();
                }
            });
        }
    }
}
