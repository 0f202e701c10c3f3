/*
 * Builds the proposal-information form: it lays out label and editor cells in a grid and adds
 * extra rows when the proposal is in Phase I. Registering the nested editors-info class with the
 * adapter factory links this builder to its custom cell editors and to the hook that warns when
 * Allow Restricted is checked. The constructor registers a constraint that keeps a gray note
 * beside the Proprietary Period editor in step with the model. appendEditors is the entry point;
 * it calls the private helpers to build the category, checkbox and coordinated-telescope rows.
 */
package edu.belsavel.jwst.apt.view;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.CosiConstrainedMultiSelectionPopupEditor;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.utilities.datastructures.HelperFactory;
import edu.belsavel.util.view.TinaOptionPane;

import java.awt.Component;
import java.awt.Container;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class JwstProposalInformationFormBuilder extends JwstFormBuilder<JwstProposalInformation> {

    /**
     * Shown by WarnOnAllowRestrictedSelected in a warning dialog each time a committed value
     * leaves Allow Restricted selected.
     */
    private static final String ALLOW_RESTRICTED_DISCLAIMER = "<html>This option allows Restricted options to be specified for this session only.</html>";

    /**
     * One label per builder; the constraint rewrites its text and appendEditors places it after
     * the Proprietary Period editor, so text changes appear without a rebuild.
     */
    private final JLabel fLabelToDisplayDefaultProprietaryPeriod = new JLabel();

    static {
        // Runs once when the class loads and pairs the editors-info class with this builder under
        // FormCellEditorProvider, so the custom editors below apply to this form.
        TinaAdapterFactory.registerTinaAdapter(JwstProposalInformationEditorsInfo.class,
                JwstProposalInformationFormBuilder.class, FormCellEditorProvider.class);
    }

    /**
     * The constraint is created before Cosi.completeInitialization, which is called last in the
     * constructor.
     */
    public JwstProposalInformationFormBuilder() {

        // Update the Label that indicates what the Default Proprietary Period is.
        Propagator.addConstraint(new Constraint(this, "Update Default Label") {
            public void run() {
                // The constraint can run while no model is attached; in that case the label keeps
                // its previous text.
                if (getFormModel() == null) {
                    return;
                }

                final String proprietaryPeriodString;
                // Three cases: when the model says the default is in use the note names the
                // default; when the chosen period equals the default the note is empty; otherwise
                // it reports that the default is overridden. For example, with a default of 12 and
                // a chosen period of 6, the note reads "This overrides the default period of 12".
                if (getFormModel().isDefaultProprietaryPeriod()) {
                    proprietaryPeriodString = "Default is " + getFormModel().getDefaultProprietaryPeriod().toString();
                } else if (getFormModel().getProprietaryPeriod() == getFormModel().getDefaultProprietaryPeriod()) {
                    proprietaryPeriodString = "";
                } else {
                    proprietaryPeriodString = "This overrides the default period of " + getFormModel().getDefaultProprietaryPeriod();
                }

                // The HTML bit shows the label text in gray.
                fLabelToDisplayDefaultProprietaryPeriod.setText("<html><font color=" + "#404040" + ">" + proprietaryPeriodString);
            }
        });

        Cosi.completeInitialization(this, JwstProposalInformationFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {

        // The first column holds right-aligned labels and is followed by a 5dlu gap. After it come
        // pairs of field column and 3dlu gap, and the last column has no gap and grows with the
        // window.
        return "right:pref, 5dlu,"
            // ProposalID & Edit Number
            + "fill:max(7dlu;pref), 3dlu, fill:max(40dlu;pref), 3dlu,"
            // Category / Sub-Category ; Calibration, Treasury ; Cycle
            + "fill:max(50dlu;pref), 3dlu,"
            // extra wide for very long labels
            + "fill:max(50dlu;pref), 3dlu,"
            // proprietary Period
            + " fill:max(50dlu;pref), 3dlu,"
            // Scientific Category , science keywords, PDF Attachment
            + " fill:max(50dlu;pref), 3dlu,"
            // This will allow the window to grow.
            + " fill:max(50dlu;pref):grow";
    }

    @Override
    protected boolean shouldRebuildForm() {

        // The two getters are read only when a rebuild is due, and their results are discarded;
        // per the note below, row creation depends on these values.
        final boolean result = super.shouldRebuildForm();

        // Best we can tell, the notion of whether or what we create a row for depends on these values
        if (result) {
            getFormModel().getProposalPhase();
            getFormModel().isSubcategoryAllowed();
        }

        return result;
    }

    @Override
    protected Collection<String> getEmbeddedCellNames() {
        // Editors that should be part of the toplevel FormBuilders and not within their own FormBuilder for the purpose of creating field
        // labels.
        return ImmutableList.of("Proposal Phase", "Sub-Category", "Calibration", "Treasury");
    }

    public void appendEditors() {

        // Phase I shows one ID field, Phase II shows the ID and the edit number.

        appendFieldRow("Title", -1000);
        appendFieldRow("Abstract", -1000, true);

        final boolean isPhase1 = (getFormModel().getProposalPhase() == TinaDocument.ProposalPhase.PHASE1MODE);

        if (isPhase1) {
            appendFieldLabel("Phase I Proposal ID");
            appendFieldEditor("Phase I Proposal ID", 3);
        } else {
            appendFieldLabel("Phase II Proposal ID");
            appendFieldEditor("Phase II Proposal ID", 3);
            appendFieldLabel("BelsaVel Edit Number");
            appendFieldEditor("BelsaVel Edit Number", 2);
        }

        // The ID row ends before the category row begins.
        nextLine(1);
        appendCategoryAndFlags();
        appendFieldRow("Cycle", 3);

        appendFieldLabel("Proprietary Period");
        appendFieldEditor("Proprietary Period", 3);
        // The gray note sits in the same row as the editor so that it reads as a comment on the
        // chosen value.
        append(fLabelToDisplayDefaultProprietaryPeriod, -1000);
        nextLine();

        // Allow Restricted, valid for this session only.
        appendFieldLabel("Allow Restricted");
        appendFieldEditor("Allow Restricted", 1);
        append(new JLabel("<html><font color=" + "#404040" + ">(this session only)"), -1000);
        nextLine();

        // Layout differences in Phase-1 and Phase-2
        // Science keywords, PDF are phase 1 only.
        if (isPhase1) {

            // The rows below are added only in Phase I.
            appendFieldRow("Scientific Category", 11);

            appendFieldRow("Science Keywords", -1000);

            appendExplanatoryTextRow("Choose 3 to 5 science keywords.");

            appendCoordinatedTelescopes();

            appendSeparatorSameColumnSpec();

            appendFieldRow("PDF Attachment", -1000);

        }

    }

    //////////////////////////////////
    //
    // Labels, Units, Fields in a table
    //
    /////////////////////////////////////

    // Shows the coordinated telescopes, each with its units, two telescopes per row.

    private void appendCoordinatedTelescopes() {
        // When the model has no Chandra field, the whole section, heading included, is left out.
        if (getTinaField("Chandra") == null) {
            return;
        }

        // There is an extra row logicaly above these 3.
        this.appendSeparatorSameColumnSpec("Coordinated Telescopes");

        // Each call fills one grid row with two telescopes; the units of the left telescope and
        // the label of the right one share one cell.
        insertCoordinatedTelescopeRow("Chandra", "ksec", "NOAO", "nights");
        insertCoordinatedTelescopeRow("XMM-Newton", "ksec", "NRAO", "hours");
        insertCoordinatedTelescopeRow("Spitzer", "hours", "HST", "orbits");
    }

    private void insertCoordinatedTelescopeRow(String telescopeName, String telescopeUnits, String partnerName, String partnerUnits) {

        // The left telescope takes a label and a 3-column editor.
        appendFieldLabel(telescopeName);
        appendFieldEditor(telescopeName, 3);

        // With no partner, only the units label follows the editor and the row holds one
        // telescope.
        if (partnerName == null) {
            append(new JLabel("<html><font color=" + "#404040" + ">" + telescopeUnits));
        } else {
            insertUnitsAndFieldLabel(telescopeUnits, partnerName);
            appendFieldEditor(partnerName, 1);
            append(new JLabel("<html><font color=" + "#404040" + ">" + partnerUnits));
        }

        nextLine(1);
    }

    private void insertUnitsAndFieldLabel(String units, String fieldName) {
        // Units are packed to the left and the partner label to the right with glue between them.
        // The units therefore sit beside the left editor, and the label sits beside the right
        // editor.
        Box b = new Box(BoxLayout.X_AXIS);
        b.setAlignmentY(1.0f);
        JLabel unitsLabel = new JLabel("<html><font color=" + "#404040" + ">" + units);
        TinaFormBuilder.FieldLabel label = createFieldLabel(fieldName);
        b.add(unitsLabel);
        b.add(Box.createHorizontalGlue());
        b.add(label);
        append(b, 1);
    }

    ///////////////////////////////////////////////////////
    //
    // Category / Subcategory , Flag fields and their labels.
    //
    ///////////////////////////////////////////////////////

    // The subcategory is shown only when it is allowed.
    private void appendCategoryAndFlags() {

        // Category and the two checkboxes share a line; the Sub-Category row, if present, follows
        // on the next line.
        appendFieldLabel("Category");
        appendFieldEditor("Category", 3);

        // The returned frame holds the checkbox, and provideCheckboxEditorLabel adds a text label
        // to it.
        Component calibrationEditorFrame = this.appendFieldEditor("Calibration", 1);
        provideCheckboxEditorLabel(calibrationEditorFrame, "Calibration");

        Component treasuryEditorFrame = this.appendFieldEditor("Treasury", 1);
        provideCheckboxEditorLabel(treasuryEditorFrame, "Treasury");

        nextLine();

        // Sub-Category gets a row only when the model allows it, which is why shouldRebuildForm
        // reads isSubcategoryAllowed.
        if (getFormModel().isSubcategoryAllowed()) {
            appendFieldRow("Sub-Category", 5);
        }
    }

    // Puts the label and help button on a checkbox.
    private void provideCheckboxEditorLabel(Component aFrame, String label) {

        // When no editor frame was created, no label is added.
        if (aFrame == null) {
            return;
        }

        // These checks throw IllegalArgumentException unless the frame is a Container whose first
        // child is a JCheckBox.
        Preconditions.checkArgument((aFrame instanceof Container));
        final Container checkboxFrame = (Container) aFrame;

        Preconditions.checkArgument((checkboxFrame.getComponentCount() >= 1) && (checkboxFrame.getComponent(0) instanceof JCheckBox));

        final JLabel checkBoxLabel = new JLabel(label);

        // The label goes in at index 1, so it sits right after the checkbox.
        checkboxFrame.add(checkBoxLabel, null, 1);

        // After adding to the frame, add the help tag.
        final TinaField checkboxField = getTinaField(label);
        final String tag = checkboxField.getHelpTag();
        final String set = checkboxField.getHelpSet();

        // A help topic is registered only when both the tag and the set are non-null and
        // non-empty.
        if ((tag != null) && (set != null) && !tag.isEmpty() && !set.isEmpty()) {
            registerHelpTopic(checkBoxLabel, tag, set);
        }
    }

    ////////////////////////// Form Cell Editors //////////////////////////

    public static class JwstProposalInformationEditorsInfo extends JwstFormCellEditorsInfo<JwstProposalInformationFormBuilder> {

        public JwstProposalInformationEditorsInfo() {

            // The hook fires after a value is committed in the Allow Restricted editor.
            registerEditorHookForField("Allow Restricted", new WarnOnAllowRestrictedSelected());

            // Grow long fields.
            setEditorForField(TinaCosiStringField.class, "Abstract", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);

            // Science Keywords, a multi-selection, uses a popup editor.
            setEditorForField(CosiConstrainedMultiSelection.class, "Science Keywords", CosiConstrainedMultiSelectionPopupEditor.FACTORY);

            // Proprietary Period gets a selection editor whose Calculator always returns
            // "Default".
            setEditorForField(CosiConstrainedSelection.class, "Proprietary Period",
                    new HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection>() {

                        @Override
                        public CosiConstrainedSelectionEditor makeInstance(CosiConstrainedSelection cosiConstrainedSelection) {
                            return new CosiConstrainedSelectionEditor(cosiConstrainedSelection, false, "Illegal Period: ",
                                    new Calculator<String>() {
                                        @Override
                                        public String calculate() {
                                            return "Default";
                                        }
                                    });
                        }
                    });
        }
    }

    // Warns the user when they check the allow restricted checkbox.
    private static class WarnOnAllowRestrictedSelected extends GuiEditorHook<JwstProposalInformation> {

        @Override
        public void afterValueCommitted() {
            // The dialog appears only when the committed value leaves the option selected;
            // clearing it shows nothing.
            if (fContainer.isAllowRestrictedSelected()) {

                // A null parent and an empty action array give a plain warning dialog tagged
                // "Allow Restricted".
                TinaOptionPane.showMessageDialog(null, ALLOW_RESTRICTED_DISCLAIMER, "Warning", JOptionPane.WARNING_MESSAGE, "Allow Restricted",
                        new Action[0]);
            }
        }
    }
}
