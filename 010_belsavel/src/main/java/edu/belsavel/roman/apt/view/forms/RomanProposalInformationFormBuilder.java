/*
 * Lays out the editor form for proposal information: title, abstract, identifiers, cycle,
 * category, flags, time and data figures, and science descriptors. Rows appear or disappear
 * depending on BelsaVel mode, whether the proposal is a GI draft and the selected category, and
 * shouldRebuildForm reads the category and draft state so that changes to them can trigger a
 * rebuild. A Cosi constraint sets the Reset to Draft button's enabled state and tooltip from the
 * proposal phase and the parent specification. The button then resets the parent and requests a
 * save-as. A static block registers RomanProposalInformationEditorsInfo as the
 * FormCellEditorProvider for this builder. That class supplies custom editors for some fields and
 * a category hook that clears the parallel flag when the new category disallows it, recording the
 * change as an undoable edit.
 */
package edu.belsavel.roman.apt.view.forms;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.ConnectionLabel;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableProposal;
import edu.belsavel.apt.view.DbPropertyOverridePanel;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.hst.database.DatabaseConnector;
import edu.belsavel.roman.apt.model.RomanProposalInformation;
import edu.belsavel.roman.apt.model.RomanProposalPhase;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.actions.RequestSaveAsAction;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.CosiBooleanEditor;
import edu.belsavel.tina.table.DefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.TinaTableCellEditor;
import edu.belsavel.tina.undo.AbstractTinaUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.utilities.SystemProperties;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.util.Optional;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class RomanProposalInformationFormBuilder extends TinaFormBuilder<RomanProposalInformation> {
    /**
     * Shown only in BelsaVel mode; it opens a dialog for the server property overrides held on the
     * form model.
     */
    private final JButton fPropertyOverridesButton = new JButton("Edit Property Overrides...");
    /**
     * Text comes from getPpsDbStatusOverrideLabel, so it always reads "Overrides: " followed by
     * either "None" or the properties.
     */
    private final JLabel fPropertyOverridesLabel;
    private final JButton fResetToDraftButton;

    static {
        TinaAdapterFactory.registerTinaAdapter(RomanProposalInformationEditorsInfo.class,
                RomanProposalInformationFormBuilder.class, new Class[]{FormCellEditorProvider.class});
    }

    /**
     * The listeners are attached before completeInitialization so both buttons are fully wired
     * before Cosi finishes setting up the builder.
     */
    public RomanProposalInformationFormBuilder() {
        fPropertyOverridesButton.addActionListener(this::showPropertyOverridesDialog);
        fPropertyOverridesLabel = createExplanatoryTextLabel(this::getPpsDbStatusOverrideLabel);
        fResetToDraftButton = new JButton("Reset to Draft...");
        fResetToDraftButton.addActionListener(this::resetToDraft);

        Cosi.completeInitialization(this, RomanProposalInformationFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Defines nine columns: five content columns alternating with gaps of 5 or 3 dlu. The
        // first and third content columns are right-aligned for labels, and only the last column
        // grows with the form width.
        return "right:max(85dlu;pref), 5dlu,fill:max(50dlu;pref), 3dlu,right:max(70dlu;pref), 3dlu,fill:max(75dlu;pref), 3dlu,fill:max(25dlu;pref):grow";
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Title", -1000);
        appendFieldRow("Abstract", -1000);
        // Program ID and edit number are shown in BelsaVel mode, or whenever the proposal is not a GI
        // draft.
        if (AbstractTinaController.isBelsavelMode() || !getFormModel().isGiDraft()) {
            appendEditorAndLabel("Program ID", 1);
            appendFieldLabel("BelsaVel Edit Number");
            appendFieldEditor("BelsaVel Edit Number", 1);
            nextLine();
        }
        appendEditorAndLabel("Cycle", 1);
        final Box lConnectionLabelAndResetButton = new Box(BoxLayout.X_AXIS);
        lConnectionLabelAndResetButton.add(new ConnectionLabel());
        // The button is added only if it was enabled when the form was built; its enabled state
        // comes from cosiEnableResetToDraft.
        if (fResetToDraftButton.isEnabled()) {
            lConnectionLabelAndResetButton.add(fResetToDraftButton);
        }
        append(lConnectionLabelAndResetButton);
        nextLine();

        appendEditorAndLabel("Category", 1);
        RomanProposalInformation.Category lCategory = getFormModel().getCategory();
        // A null category skips the sub-category editor, as does a category that does not allow
        // subcategories.
        if (lCategory != null && lCategory.isSubcategoryAllowed()) {
            appendFieldLabel("Sub-Category", 1);
            appendFieldEditor("Sub-Category", 1);
        }
        nextLine();
        // Only GI hides these rows. A null category still shows them, because GI.equals(null) is
        // false.
        if (!RomanProposalInformation.Category.GI.equals(lCategory)) {
            appendEditorAndLabel("Parallel", 1);
            appendEditorAndLabel("Ground in the Loop", 1);
            nextLine();
        }
        appendFieldRow("Allow Restricted", 1);
        appendFieldRow("Includes Calibrations", 1);
        // The label is a two-line HTML string, while the editor is looked up by the field name
        // "Number of Activations".
        appendFieldLabel(TARGET_OF_OPPORTUNITY_ACTIVATIONS_HTML);
        appendFieldEditor("Number of Activations", 1);
        nextLine();

        appendSeparatorSameColumnSpec();

        appendFieldRow("Science Time (hours)", 1);
        appendFieldRow("Charged Time (hours)", 1);
        appendFieldRow("Data Volume (MB)", 1);
        appendFieldRow("Allocated Time (hours)", 1);
        appendFieldRow("Explain Unschedulable", -1000);
        appendFieldRow("Program Size", -1000);
        appendFieldRow("Science Category", -1000);
        appendFieldRow("Science Keywords", -1000);
        appendFieldRow("Coordinated Telescopes", -1000);

        if (SystemProperties.isBelsaVelMode()) {
            appendSeparatorSameColumnSpec("BelsaVel Only Property Overrides");
            // The leading offset of 2 places the button and its status label under later columns,
            // not under the label column.
            setLeadingColumnOffset(2);
            append(fPropertyOverridesButton, 3);
            append(fPropertyOverridesLabel, -1000);
            nextLine();
        }
    }

    /**
     * The overrides are written back only on OK; Cancel or closing the dialog leaves the model's
     * properties unchanged.
     */
    private void showPropertyOverridesDialog(ActionEvent iEvent) {
        DbPropertyOverridePanel lOverridesPanel =
                new DbPropertyOverridePanel(getFormModel().getServerProperties(), DatabaseConnector.DbPropertySet.RPS);
        int lOption =
                TinaOptionPane.showConfirmDialog(fPropertyOverridesButton, lOverridesPanel, " Property Overrides",
                        JOptionPane.OK_CANCEL_OPTION);
        if (lOption == JOptionPane.OK_OPTION)
            getFormModel().setServerProperties(lOverridesPanel.getProperties());
    }

    private void resetToDraft(ActionEvent iEvent) {
        // The parent is cast to RomanProposalSpecification, so this builder expects that parent
        // type. Nothing happens unless the specification reports that a reset is allowed; after a
        // reset, a save-as is requested for the specification.
        final RomanProposalSpecification lProposalSpecification = (RomanProposalSpecification) getFormModel().getParent();
        if (lProposalSpecification.isResetToDraftOk()) {
            lProposalSpecification.resetToDraft();
            performAction(new RequestSaveAsAction(lProposalSpecification));
        }
    }

    @Override
    protected boolean shouldRebuildForm() {
        if (getFormModel() != null) {
            // Read these so that the form is rebuilt when they change.
            getFormModel().getCategory();
            getFormModel().isGiDraft();
        }
        return super.shouldRebuildForm();
    }

    /**
     * For example, a null set gives "Overrides: None", and a set holding x=1 gives "Overrides:
     * {x=1}" through Properties.toString.
     */
    protected String getPpsDbStatusOverrideLabel(RomanProposalInformation iPropInfo) {
        Properties lProps = iPropInfo.getServerProperties();
        String lStatus = (lProps == null) ? "None" : lProps.toString();
        return "Overrides: " + lStatus;
    }

    /**
     * With no model or no proposal phase, the enabled state is left as it was; otherwise it
     * follows isApproved. The tooltip is taken from the parent specification whenever that yields
     * a non-null text.
     */
    @CosiConstraint
    private void cosiEnableResetToDraft() {
        Optional<RomanProposalInformation> lPropInfo = Optional.ofNullable(getFormModel());
        lPropInfo.map(RomanProposalInformation::getProposalPhase).map(RomanProposalPhase::isApproved)
                .ifPresent(fResetToDraftButton::setEnabled);
        lPropInfo.map(prop -> (RomanProposalSpecification) prop.getParent())
                .map(SubmittableProposal::getResetToDraftToolTip).ifPresent(fResetToDraftButton::setToolTipText);
    }

    private static final String TARGET_OF_OPPORTUNITY_ACTIVATIONS_HTML = "<html>Target of Opportunity<br>Number of Activations";

    /**
     * Maps field names to custom cell editors and registers the category editor hook.
     */
    public static class RomanProposalInformationEditorsInfo
            extends DocumentModelFormCellEditorsInfo<RomanProposalInformationFormBuilder> {

        public RomanProposalInformationEditorsInfo() {
            // The abstract gets an eight-row editor whose length limit is read from the field's
            // container each time the supplier is called, not fixed at registration.
            setEditorForField(TinaCosiStringField.class, "Abstract",
                    (field) -> new BigDefaultTinaCosiFieldEditor(
                            8,
                            () -> {
                                RomanProposalInformation formModel = (RomanProposalInformation) ((CosiTinaField) field).getContainer();
                                return formModel.getAbstractMaxLength();
                            }
                    )
            );
            setEditorForField(TinaCosiStringField.class, "Explain Unschedulable",
                    BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
            setEditorForField(CosiBooleanField.class, "Ground in the Loop",
                    (field) -> new CosiBooleanEditor());
            registerEditorHookForField("Category", new RomanProposalInformationFormBuilder.CategoryChangeHook());

            // Allow thousands separators in these number fields:
            DecimalFormat lCommaFormat = new DecimalFormat("#,###.##");
            setEditorForField(TinaCosiField.class, "Science Time (hours)",
                    (field) -> new DefaultTinaCosiFieldEditor(lCommaFormat, "0"));
            setEditorForField(TinaCosiField.class, "Charged Time (hours)",
                    (field) -> new DefaultTinaCosiFieldEditor(lCommaFormat, "0"));
            setEditorForField(TinaCosiField.class, "Data Volume (MB)",
                    (field) -> new DefaultTinaCosiFieldEditor(lCommaFormat, "0"));
        }
    }

    /**
     * The hook captures the parallel flag before a category change is committed and again after
     * it, so the flag adjustment can be undone and redone.
     */
    private static class CategoryChangeHook extends GuiEditorHook<RomanProposalInformation> {

        private Boolean fOldParallelValue = null;
        private Boolean fNewParallelValue = null;

        @Override
        public void beforeValueCommitted() {
            fOldParallelValue = getContainer().getPureParallelProposal();
        }

        /**
         * An undoable edit is recorded after every commit, even when the flag did not change. Undo
         * sets the value captured before the commit, and redo sets the value captured after the
         * adjustment.
         */
        @Override
        public void afterValueCommitted() {
            // Clear the parallel flag if the new category doesn't allow it, and make that undoable.
            if (!getContainer().isParallelAllowed()) {
                getContainer().setPureParallelProposal(false);
            }
            fNewParallelValue = getContainer().getPureParallelProposal();

            TinaUndoManager.getInstance().addEdit(new AbstractTinaUndoableEdit(getContainer().getTinaDocument()) {
                @Override
                public void undo() {
                    getContainer().setPureParallelProposal(fOldParallelValue);
                }

                @Override
                public void redo() {
                    getContainer().setPureParallelProposal(fNewParallelValue);
                }
            });
        }
    }

}
