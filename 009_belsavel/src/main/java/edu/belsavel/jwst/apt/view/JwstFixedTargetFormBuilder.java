/*
 * Lays out the editing form for a fixed target. In order, it shows identification rows, category
 * and description, ICRS coordinates with derived galactic and ecliptic text, epoch, uncertainty,
 * proper motion, parallax, and the extended flag, then a background-target section and comments.
 * What the background section shows depends on the model's background-target state.
 * shouldRebuildForm calls requiresBackgroundTarget on the model before it defers to the base
 * class. A static block registers JwstFixedTargetEditorsInfo as the cell-editor provider, which
 * gives Description a popup multi-selection editor and Comments a large string editor.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.CosiConstrainedMultiSelectionPopupEditor;

import java.util.Collection;
import java.util.Collections;

import javax.swing.JLabel;

public class JwstFixedTargetFormBuilder<T extends JwstFixedTarget> extends JwstFormBuilder<T> {

    public JwstFixedTargetFormBuilder() {
        Cosi.completeInitialization(this, JwstFixedTargetFormBuilder.class);
    }

    public void populateFromEtc() {
    }

    /**
     * The parts give fifteen columns in all. There is a label column and its gap, then two groups
     * of field-label, editor and checkbox columns each followed by a gap, then one growing filler
     * column.
     */
    protected String getColumnSpec() {
        String lLabel = "right:max(85dlu;pref), 5dlu,";
        String lFieldLabel = "left:max(15dlu;pref), 3dlu, ";
        String lFieldEditor = "fill:max(50dlu;pref), 3dlu, ";
        String lCheckBoxEditor = "left:max(50dlu;pref), 3dlu,";
        String lFiller = " left:max(10dlu;pref):grow";
        return lLabel + lFieldLabel + lFieldEditor + lCheckBoxEditor + lFieldLabel + lFieldEditor + lCheckBoxEditor + lFiller;
    }

    protected void appendEditors() {
        // Spans such as 11 and 5 in this method are counted in the columns of getColumnSpec.
        appendFieldRow("Number", 11);
        appendFieldLabel("Name in the Proposal", 1);
        appendFieldEditor("Name", 11);
        // The explanatory text follows the editor on the same line; the nextLine call after it
        // ends the row.
        appendExplanatoryText("(unique within proposal)", 1);
        nextLine(1);
        appendFieldLabel("Name for the Archive", 1);
        appendFieldEditor("Archive Name", 11);
        appendExplanatoryText("(standard resolvable name)", 1);
        nextLine(1);
        appendFieldRow("Category", 5);
        // The Description row and its hint are added only when the model has a Description field.
        if (getTinaField("Description") != null) {
            appendFieldRow("Description", -1000);
            appendExplanatoryTextRow("Choose 1 to 5 items after selecting a category.");
        }
        appendFieldRow("ICRS Coordinates", 11);
        // The galactic and ecliptic text rows follow the ICRS coordinates they are derived from.
        appendAlternateCoordinates();
        appendFieldRow("Epoch", 3);
        // This row holds the label, then the RA value and its units, then the Dec value and its
        // units, each after a short text label.
        appendFieldLabel("Uncertainty");
        append(new JLabel("RA:"));
        appendFieldEditor("RA Uncertainty", 1);
        appendFieldEditor("RA Uncertainty Units", 1);
        append(new JLabel("Dec:"));
        appendFieldEditor("DEC Uncertainty", 1);
        appendFieldEditor("DEC Uncertainty Units", 1);
        nextLine();
        appendFieldLabel("Proper Motion");
        append(new JLabel("RA:"));
        appendFieldEditor("RA PM", 1);
        appendFieldEditor("RA PM units", 1);
        append(new JLabel("Dec:"));
        appendFieldEditor("Dec PM", 1);
        appendFieldEditor("Dec PM units", 1);
        // The negligible checkbox shares the proper-motion row and comes after the Dec units.
        appendCheckboxWithLabel("Negligible or Not Applicable", 1);
        nextLine();
        appendFieldLabel("Annual Parallax (arcsec)");
        appendFieldEditor("Annual Parallax", 3);
        nextLine();
        appendEditorAndLabel("Extended", 5);
        appendExplanatoryText("Recommended for spectroscopy (for advice to data reduction pipeline)", -1000);
        // The background section is laid out under its own column spec, given with the separator:
        // nine columns of fixed dlu widths, with the last one growing. The separator before
        // Comments starts yet another column spec.
        appendSeparatorNewColumnSpec();
        appendSeparator(null, "Background Target",
                "90dlu, 3dlu, 90dlu, 3dlu, 60dlu, 3dlu, 60dlu, 3dlu, 40dlu:grow");
        appendBackgroundTargets();
        appendSeparatorNewColumnSpec();
        appendFieldRowAutoSpan("Comments");
    }

    private void appendBackgroundTargets() {
        // A target that is already a background for another target gets only an italic note. Any
        // other target gets the requirement checkbox, and the target-selection row appears only
        // while requiresBackgroundTarget is true.
        if (getFormModel().isBackgroundTarget()) {
            appendFieldLabel("<html><I>Target has been selected as a background target for another target in this proposal.</I></html>",
                    7);
        } else {
            appendFieldLabel("Observations of this target require companion background observation(s)", 5);
            appendFieldEditor("Observations of this target require companion background observation(s)", 1);
            nextLine();
            if (getFormModel().requiresBackgroundTarget()) {
                FieldLabel lLabel = appendFieldLabel("Target(s) to be used as background observation(s):", 3);
                // Attaches the fixed-target background help topic to this label.
                TinaFormBuilder.registerHelpTopic(lLabel, JwstHelpInfo.FT_BACK_TARG);
                nextLine();
                appendFieldRow("Target selection", -1000);
            }
            // Ends the section; this runs whether or not the selection row was added.
            nextLine(1);
        }
    }

    @Override
    public boolean shouldRebuildForm() {
        if (getFormModel() != null) {
            getFormModel().requiresBackgroundTarget();
        }
        return super.shouldRebuildForm();
    }



    @Override
    protected Collection<String> getEmbeddedCellNames() {
        // Names the "Target selection" cell, which is the row appended in appendBackgroundTargets.
        return Collections.singletonList("Target selection");
    }

    private void appendAlternateCoordinates() {
        // Longitude is normalized to nonnegative degrees, and both values print with five
        // decimals. The crowded-field suffix is empty unless isInCrowdedField is true.
        appendExplanatoryTextRow(target -> String.format("Galactic Longitude: %.5f Latitude: %.5f %s",
                target.getGalacticLongitude().normalizedNonnegative().inDegrees(),
                target.getGalacticLatitude().inDegrees(),
                target.isInCrowdedField() ? "(Crowded Field)" : ""));
        appendExplanatoryTextRow(target -> String.format("Ecliptic Longitude: %.5f Latitude: %.5f",
                target.getEclipticLongitude().normalizedNonnegative().inDegrees(),
                target.getEclipticLatitude().inDegrees()));
    }

    /**
     * Maps the Description and Comments fields to their special editor factories; other fields use
     * the defaults.
     */
    public static class JwstFixedTargetEditorsInfo extends DocumentModelFormCellEditorsInfo<JwstFixedTargetFormBuilder> {
        public JwstFixedTargetEditorsInfo() {
            setEditorForField(CosiConstrainedMultiSelection.class, "Description", CosiConstrainedMultiSelectionPopupEditor.FACTORY);
            setEditorForField(TinaCosiStringField.class, "Comments", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
        }
    }

    // Register the editors info class above as the FormCellEditorProvider
    // adapter for this form builder.
    static {
        // Registers the editors info as the FormCellEditorProvider adapter for this builder class.
        TinaAdapterFactory.registerTinaAdapter(
                JwstFixedTargetEditorsInfo.class,
                JwstFixedTargetFormBuilder.class,
                FormCellEditorProvider.class
        );
    }

}
