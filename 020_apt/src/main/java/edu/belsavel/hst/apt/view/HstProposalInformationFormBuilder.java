/*
 * Builds the proposal information form as a grid of labelled editors whose rows depend on the
 * proposal phase and on flags in the model. appendEditors is the entry point: it resolves the
 * phase from the document, lays out the shared rows (title, abstract, category and special flags,
 * SNAP priority, cycle), then hands off to the Phase 1 or Phase 2 helpers. Three labels are
 * created once and only their text changes, through the Cosi constraint methods, so they can
 * update without a layout pass. shouldRebuildForm reads most of the model values that the layout
 * branches on. A nested editors-info class, registered statically, picks custom editors for some
 * fields and hooks a SNAP notice onto Category.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.ConnectionLabel;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.hst.apt.model.HstCosiConstrainedSelection;
import edu.belsavel.hst.apt.model.HstProposalInformation;
import edu.belsavel.hst.apt.model.HstProposalPhase;
import edu.belsavel.hst.apt.model.Phase1OrbitEstimates;
import edu.belsavel.hst.apt.model.Phase1ProposalInformation;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.TinaFormRequestField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.CosiConstrainedMultiSelectionPopupEditor;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.util.HstPhase1HelpInfo;
import edu.belsavel.util.HstPhase2HelpInfo;
import edu.belsavel.utilities.StringUtils;
import edu.belsavel.utilities.datastructures.HelperFactory;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Lays out the proposal information form; which rows exist depends on the phase and on model
 * flags, so the whole layout is redone whenever shouldRebuildForm reports true.
 */
public class HstProposalInformationFormBuilder<T extends HstProposalInformation> extends HstFormBuilder<HstProposalInformation> {

    /**
     * Sits beside the Exclusive Access Period editor; empty until
     * defaultExclusiveAccessPeriodCheck sets its text.
     */
    private final JLabel fLabelToDisplayDefaultExclusiveAccessPeriod = new JLabel();
    /**
     * Sits beside Proposal Size; pureParallelCheck sets it to "Pure Parallel" or clears it.
     */
    private final JLabel fPureParallelLabel = new JLabel();
    /**
     * Keyword guidance under Science Keywords; cosiUpdateLabel fills it with the model's keyword
     * limit.
     */
    private final JLabel fScienceKeywordsLabel = new JLabel();

    /**
     * Controls the future-cycle orbit rows: when shouldShow is false,
     * appendPhase1OrbitsInformation inserts an expander button instead of those rows.
     */
    private final TinaFormRequestField fShowFutureCycles = new TinaFormRequestField(this, "Future Cycles") {
        @Override
        protected boolean modelCheck() {
            // With no model this check is false, so the request never asks for the future rows.
            HstProposalInformation model = getFormModel();
            return model != null && model.hasFutureCycleRequest();
        }
    };

    static {
        // Runs once at class load, so the editors-info adapter is registered before any builder
        // instance lays out a form.
        TinaAdapterFactory.registerTinaAdapter(HstProposalInformationEditorsInfo.class,
                HstProposalInformationFormBuilder.class, new Class[]{FormCellEditorProvider.class});
    }

    public HstProposalInformationFormBuilder() {
        // Placed after the field initializers, so the labels and request field that the constraint
        // methods write to already exist.
        Cosi.completeInitialization(this, HstProposalInformationFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Six content columns with gaps between them: a right-aligned label column, then five fill
        // columns for editors, the last of which takes extra width.
        return "right:max(85dlu;pref), 5dlu,fill:max(50dlu;pref), 3dlu, fill:max(60dlu;pref), 3dlu, fill:max(60dlu;pref), 3dlu, fill:max(60dlu;pref), 3dlu, fill:max(60dlu;pref):grow";
    }

    @Override
    protected void appendEditors() {
        // Null when there is no document or the document is in neither phase; see getPhase.
        Integer lPhase = getPhase();

        // Avoid exceptions and stop here when in a transitional state.
        if (lPhase == null) {
            return;
        }

        // Title and abstract are common to Phase 1 and 2
        appendFieldRow("Title", -1000);
        appendFieldRow("Abstract", -1000, true);

        // Display PropID information for Phase II
        if (lPhase == 2) {
            appendPhase2PropIdentificationInfo();
        }

        // Proposal category and special flag information is common and presented the same way, though there is some conditional info.
        appendCategoryAndFlags();

        // for SNAP Proposal, add the SNAP priority
        if (getFormModel().isSnapProposal()) {
            appendFieldRow("SNAP Priority", 1);
        }

        // Phase II proposals say whether they are pure parallel.
        if (getTinaField("Pure Parallel Proposal") != null) {
            appendFieldRow("Pure Parallel Proposal", 1);
        }

        // Cycle editor is common
        appendFieldLabel("Cycle");
        // The cycle editor and the ConnectionLabel share one row, and the Multi-Cycle Treasury
        // checkbox may follow on it.
        appendFieldEditor("Cycle", 1);
        append(new ConnectionLabel());
        // The && short-circuit means getPhase1Information is only called in Phase 1.
        if (lPhase == 1 && getFormModel().getPhase1Information().isMultiCycleTreasury()) {
            appendCheckboxWithLabel("Multi-Cycle Treasury (GO only)", -1000);
        }

        nextLine(1);      // blank line between the singlers and the multi-columns

        // Phase 1 and 2 specific information
        if (lPhase == 1) {
            // lPhase can only be 1 or 2 here, because null returned above, so any value other than
            // 1 is treated as Phase 2.
            appendPhase1Information();
        } else {
            appendPhase2Information();
        }
    }

    /**
     * Puts the Phase II ID and the edit number on one row; the edit number uses a plain JLabel, so
     * its help topic is registered by hand.
     */
    private void appendPhase2PropIdentificationInfo() {
        // Phase II ID
        appendFieldLabel("Phase II ID");
        appendFieldEditor("Phase II ID", 1);

        // BelsaVel Edit Number
        JLabel lLabel = new JLabel("BelsaVel Edit Number");
        append(lLabel);
        TinaFormBuilder.registerHelpTopic(lLabel, HstPhase2HelpInfo.BelsaVel_Edit_Number);
        appendFieldEditor("BelsaVel Edit Number", 1);
        nextLine(1);      // blank line between the singlers and the multi-columns

    }

    private void appendCategoryAndFlags() {
        // First, the Category
        appendFieldLabel("Category", 1);
        // Category gets a row to itself, before the grid of flag checkboxes.
        appendFieldEditor("Category", 1);

        clearCurrentFieldLabel();

        // The arguments set the display order; a flag whose field the model lacks is skipped
        // without taking a cell.
        appendSpecialFlags("Calibration", "Treasury", "UV Initiative", "GO-Archival", "Multi-Observatory",
                "Long-Term Monitoring", "Hubble-Roman Science (HRS)", "HWO Precursor Science (HPS)", "Cloud Computing",
                "Data Science Software", "Theory");

        // Further preparation for Multi-Observatory which has conditional elements and has local nested fields
        if (HstProposalInformation.Phase1Category.GO.toString().equals(getFormModel().getCategory()) &&
                getFormModel().getProposalPhase() == HstProposalPhase.PHASE1MODE) {

            boolean isMultiObservatoryChecked = getFormModel().getPhase1Information().isMultiObservatory();
            if (isMultiObservatoryChecked) {
                appendMultiObservatoryForm();
            }

        }

        // DD Type in new line (GO/DD proposals have one)
        if (getTinaField("DD Type") != null) {
            appendFieldRow("DD Type", 1);
        }
    }

    /**
     * Shows the role editor and its explanatory text, then rows that depend on the role, and
     * closes the subsection with a separator that starts a new column spec.
     */
    private void appendMultiObservatoryForm() {
        Phase1ProposalInformation lPhase1Info = getFormModel().getPhase1Information();
        appendSeparatorSameColumnSpec("Multi-Observatory Information");

        appendFieldLabel("HST is");
        appendFieldEditor("HST is", 1);

        ProposalInformation.MultiObservatoryRole lPosition = lPhase1Info.getMultiObservatoryRole();
        if (lPosition != null) {
            // The role's explanatory text is a format string, and "HST" is substituted into it;
            // with no role chosen, no text is shown.
            appendExplanatoryText(lPosition.getExplanatoryText().formatted("HST"), -1000);
        }

        nextLine(); // Start on a new line

        // PRIMARY adds the coordinated telescope rows, SECONDARY adds the primary TAC and proposal
        // ID, and a null role adds nothing more.
        if (lPosition == ProposalInformation.MultiObservatoryRole.PRIMARY) {
            appendCoordinatedTelescopes();
        }
        else if (lPosition == ProposalInformation.MultiObservatoryRole.SECONDARY) {
            appendSeparatorSameColumnSpec("Primary Proposal Information", TinaConstants.SUB_SEPARATOR_FONT);
            appendFieldRow("Primary TAC", 1);
            appendFieldRow("Primary Proposal ID", 1);
        }

        this.appendSeparatorNewColumnSpec();

    }

    /**
     * Packs the present flags as checkboxes into rows of four slots, wrapping when the slot
     * counter passes four, then resets the offset so later rows start at the label column again.
     */
    private void appendSpecialFlags(String... iProposalFlags) {
        int lNumColumns = 4;
        int lFirstColumnSize = 2;
        setLeadingColumnOffset(lNumColumns);  // hack to offset the first column
        int lFlagColumn = 1;
        for (String lFlag : iProposalFlags) {
            if (getTinaField(lFlag) != null) {
                if (lFlagColumn > lNumColumns) {
                    nextLine();
                    lFlagColumn = 1;
                }
                // If the label is too long, append across three columns to make sure the label is visible
                int lColSpan = (lFlag.length() > 13 && lFlagColumn < lNumColumns) ? 3 : 1;
                appendCheckboxWithLabel(lFlag, lColSpan);
                lFlagColumn += lColSpan == 1 ? 1 : 2;
            }
        }
        setLeadingColumnOffset(0);
        nextLine();
    }

    private void appendPhase1Information() {
        // Phase 1 section: ToO activations, the orbit grid, size, targets, exclusive access,
        // categories, keywords and the PDF attachment.
        final FieldLabel label = appendFieldLabel("<html>Target Of Opportunity<br>Number Of Activations</html>");
        TinaFormBuilder.registerHelpTopic(label, HstPhase1HelpInfo.SPECIAL_REQUIREMENTS_FLAGS);
        // The activations model adds its own form here, under the two-line label.
        appendForm(getFormModel().getTargetOfOpportunityActivations(),
                -1000);

        appendPhase1OrbitsInformation();

        // The Proposal Size row also holds fPureParallelLabel, whose text comes from
        // pureParallelCheck.
        if (getTinaField("Proposal Size") != null) {
            appendFieldLabel("Proposal Size");
            appendFieldEditor("Proposal Size", 1);
            append(fPureParallelLabel, 1);
            nextLine(1);
        }

        // new line
        appendFieldRow("Total Targets", 1);

        if (getTinaField("Exclusive Access Period") != null) {
            appendFieldLabel("Exclusive Access Period");
            appendFieldEditor("Exclusive Access Period", 1);

            // Its text comes from defaultExclusiveAccessPeriodCheck, not from layout.
            append(fLabelToDisplayDefaultExclusiveAccessPeriod, -1000);

            nextLine();// Move to next line
        }

        appendFieldRow("Scientific Category", 5);
        appendEditorAndLabel("Alternate Category", 5);
        appendExplanatoryText("<html><font color=#404040><i>(Optional)", -1000);

        appendFieldRow("Science Keywords", -1000);
        setLeadingColumnOffset(2); // To pad empty left space
        append(fScienceKeywordsLabel, -1000);
        nextLine();// Move to next line
        setLeadingColumnOffset(0);// Change to defaults again

        appendSeparatorSameColumnSpec();
        appendFieldRow("Proposal PDF Attachment", -1000);

        // The text is recomputed from the model: the attachment name and its page count, formatted
        // by StringUtils.pluralize; when the page count is null the row is empty.
        appendExplanatoryTextRow(propInfo -> {
            return Optional.ofNullable(propInfo.getPhase1Information().getPdfAttachmentPageCount())
                    .map(pageCount ->
                            StringUtils.pluralize("%s: %d page%2p",
                                    propInfo.getPhase1Information().getPdfAttachment().getName(), pageCount))
                    .orElse("");
        });
    }

    /**
     * Builds the orbit grid: a header row offset to the editor columns, then one row per cycle
     * with a primary and a parallel editor. No part of it appears if the model lacks the primary
     * field.
     */
    private void appendPhase1OrbitsInformation() {

        if (getTinaField("Primary Orbits This Cycle") != null) {  // There should always be this field!
            setLeadingColumnOffset(2);   // hardcoded way of positioning elements across columns - TODO we should find a better solution
            JLabel lPrimaryLabel = new JLabel("Primary Orbits");
            append(lPrimaryLabel, 1);
            JLabel lParallelLabel = new JLabel("Parallel Orbits");
            append(lParallelLabel, 1);
            nextLine(1);
            setLeadingColumnOffset(0);

            appendFieldLabel("Orbits This Cycle");
            appendFieldEditor("Primary Orbits This Cycle", 1);
            appendFieldEditor("Parallel Orbits This Cycle", 1);
            nextLine(1);

            if (fShowFutureCycles.shouldShow()) {
                // Next cycle and cycle plus 2 are shown together; cycle plus 3 and plus 4 are
                // added only for Long-Term Monitoring, which shouldRebuildForm also reads.
                if (getTinaField("Primary Orbits Cycle Plus 1") != null) {
                    appendFieldLabel("Orbits Next Cycle");
                    appendFieldEditor("Primary Orbits Cycle Plus 1", 1);
                    appendFieldEditor("Parallel Orbits Cycle Plus 1", 1);
                    nextLine(1);

                    appendFieldLabel("Orbits Cycle Plus 2");
                    appendFieldEditor("Primary Orbits Cycle Plus 2", 1);
                    appendFieldEditor("Parallel Orbits Cycle Plus 2", 1);
                    nextLine(1);

                    if (getFormModel().getPhase1Information().isLongTermMonitoring()) {
                        appendFieldLabel("Orbits Cycle Plus 3");
                        appendFieldEditor("Primary Orbits Cycle Plus 3", 1);
                        appendFieldEditor("Parallel Orbits Cycle Plus 3", 1);
                        nextLine(1);

                        appendFieldLabel("Orbits Cycle Plus 4");
                        appendFieldEditor("Primary Orbits Cycle Plus 4", 1);
                        appendFieldEditor("Parallel Orbits Cycle Plus 4", 1);
                        nextLine(1);
                    }
                }
            } else {
                // The button uses the same column offset as the headers, so it sits under the
                // editor columns.
                setLeadingColumnOffset(2);
                fShowFutureCycles.insertExpanderButton();
                setLeadingColumnOffset(0);
            }
        }
    }

    /**
     * Adds the telescopes two per row, then the no-similar-submissions checkbox; nothing is added
     * unless the model has the Chandra time field.
     */
    private void appendCoordinatedTelescopes() {

        boolean lShowCoordinatedTelescopes = getTinaField(Phase1ProposalInformation.CHANDRATIME) != null;

        if (lShowCoordinatedTelescopes) {

            appendSeparatorSameColumnSpec("Coordinated Telescopes", TinaConstants.SUB_SEPARATOR_FONT);

            List<ProposalInformation.CoordinatedTac> lCoordinatedTacs = ProposalInformation.CoordinatedTac.coordinatedWithHst();

            // Steps through the list in pairs; with five entries the rows are (0,1), (2,3) and (4,
            // none).
            for (int i = 0; i < lCoordinatedTacs.size(); i += 2) {
                ProposalInformation.CoordinatedTac lFirst = lCoordinatedTacs.get(i);
                // Null when the list has an odd length and this is its last entry; the row then
                // ends after the first field's units.
                ProposalInformation.CoordinatedTac lSecond = ((i + 1) < lCoordinatedTacs.size()) ? lCoordinatedTacs.get(i + 1) : null;
                insertCoordinatedTelescopeRow(lFirst.toString(), lFirst.units(),
                        lSecond != null ? lSecond.toString() : null,
                        lSecond != null ? lSecond.units() : null);
            }

            appendNoSimilarSubmissionsCheckbox();
        }
    }

    /**
     * The row is always appended, so the grid keeps the same rows, but it is shown only when the
     * diagnostic says it is needed or the confirmation is set.
     */
    private void appendNoSimilarSubmissionsCheckbox() {
        final HstProposalInformation formModel = getFormModel();
        final Phase1ProposalInformation lModel = formModel != null ? formModel.getPhase1Information() : null;

        final boolean isVisible = lModel != null && (lModel.getCoordinatedTimeDiagnosticConstraint().isDiagNeeded() || lModel.getCoordinatedTelescopesConfirmation());

        // An empty field label fills the label column, so the box lines up with the editors.
        FieldLabel flabel = createFieldLabel("");
        append(flabel);

        Box lBox = new Box(BoxLayout.X_AXIS);
        final JLabel label = new JLabel("<html>We have not submitted a similar coordinated proposal for another observatory's peer review this year.");
        final Component editor = prepareEditorComponent("Joint Unique");
        lBox.add(editor);
        lBox.add(label);
        append(lBox, -1000);
        lBox.setVisible(isVisible);
        // The editor sits inside the box, yet it is hidden as well as the box.
        editor.setVisible(isVisible);

        nextLine(1);
    }


    /**
     * Lays out a row in the order label, editor, units, label, editor, units, merging the first
     * field's units and the second field's label into one cell.
     */
    private void insertCoordinatedTelescopeRow(final String iField1, final String iUnits1, final String iField2, final String iUnits2) {
        appendFieldLabel(iField1);
        appendFieldEditor(iField1, 1);
        if (iField2 == null) {
            append(new JLabel("<html><font color=#404040>" + iUnits1));
        } else {
            insertUnitsAndFieldLabel(iUnits1, iField2);
            appendFieldEditor(iField2, 1);
            append(new JLabel("<html><font color=#404040>" + iUnits2));
        }
        nextLine(1);
    }

    /*
     * This method is utility method to put the units at the left of the field label. Trick is to create a Box with units label and field label and then
     * insert that in the location
     */
    private void insertUnitsAndFieldLabel(String iUnits, String iFieldName) {
        // Units go first and the field label second, so the units read after the editor before
        // them and the label sits next to its own editor.
        Box lBox = new Box(BoxLayout.X_AXIS);
        JLabel lUnitsLabel = new JLabel("<html><font color=#404040>" + iUnits);
        FieldLabel lFieldLabel = createFieldLabel(iFieldName);
        lBox.add(lUnitsLabel);
        lBox.add(lFieldLabel);
        append(lBox, 1);
    }

    /**
     * Phase 2 section: availability, the coordinator-only field, the restricted-access checkbox,
     * ToO activations with the Phase 2 help topic, then orbit allocation.
     */
    private void appendPhase2Information() {
        appendFieldLabel("Availability");
        appendFieldEditor("Availability", 1);

        // Spans three columns so the right-aligned text ends next to its editor.
        append(new JLabel("Program Coordinator Use Only", SwingConstants.RIGHT), 3); // Program Coordinator Use Only label
        appendFieldEditor("Program Coordinator Use Only", 1);
        nextLine(1);

        appendFieldLabel("Allow Restricted");
        // The note goes inside the editor. A null editor gets no note.
        JComponent lRestrictedCheckbox = (JComponent) appendFieldEditor("Allow Restricted", -1000);
        if (lRestrictedCheckbox != null) {
            lRestrictedCheckbox.add(new JLabel("<html><i>(this session only)"));
        }
        nextLine(1);

        final FieldLabel label = appendFieldLabel("<html>Target Of Opportunity<br>Number Of Activations</html>");
        TinaFormBuilder.registerHelpTopic(label, HstPhase2HelpInfo.GENERAL_Active);
        appendForm(getFormModel().getTargetOfOpportunityActivations(),
                -1000);

        appendPhase2OrbitsInformation();
    }

    private void appendPhase2OrbitsInformation() {
        // One row: allocated orbits, a right-aligned "Orbits Used" label, then the used-orbits
        // editor.
        appendFieldLabel("Orbit Allocation");
        appendFieldEditor("Orbits Allocated", 1);

        JLabel lOrbitsUsedLabel = new JLabel("Orbits Used");
        lOrbitsUsedLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        append(lOrbitsUsedLabel);

        appendFieldEditor("Orbits Used", 1);
        nextLine(1);
    }

    /**
     * A convenience method to return which phase we're in, either 1 or 2.
     *
     * @return {@link Integer} for the phase, either 1 or 2. Defaults to <code>null</code> and cannot be 0.
     */
    private Integer getPhase() {
        // Checks Phase One before Phase Two, so a document reporting both is treated as Phase 1.
        if (getFormModel().getTinaDocument() == null) {
            return null;
        }
        if (getFormModel().getTinaDocument().isPhaseOne()) {
            return 1;
        }
        if (getFormModel().getTinaDocument().isPhaseTwo()) {
            return 2;
        }
        return null;
    }


    @Override
    protected boolean shouldRebuildForm() {

        // The result comes only from the superclass; the calls below throw their values away and
        // never change it.
        boolean lShouldRebuild = super.shouldRebuildForm();
        final HstProposalInformation formModel = getFormModel();
        final Phase1ProposalInformation lModel = (formModel != null) ? formModel.getPhase1Information() : null;
        if (lModel != null) {
            // These two are read on every call, whatever the rebuild decision; they are the values
            // behind the checkbox visibility in appendNoSimilarSubmissionsCheckbox.
            lModel.getCoordinatedTimeDiagnosticConstraint().isDiagNeeded();
            lModel.getCoordinatedTelescopesConfirmation();
        }

        // Access the values the form layout depends on.
        if (lShouldRebuild) {
            // The Phase 1 flags are read only when a rebuild is due and the proposal is in Phase 1
            // mode.
            if (HstProposalPhase.PHASE1MODE == getFormModel().getProposalPhase()) {
                getFormModel().getPhase1Information().isMultiCycleTreasury();
                getFormModel().getPhase1Information().isMultiObservatory();
                getFormModel().getPhase1Information().getMultiObservatoryRole();
                getFormModel().getPhase1Information().getHstRomanScience();
                getFormModel().getPhase1Information().isLongTermMonitoring();
            }
            fShowFutureCycles.valueAccessed();
        }

        if (formModel != null) {
            // Read on every call while a model exists; it decides whether the SNAP Priority row
            // appears.
            formModel.isSnapProposal();
        }

        return lShouldRebuild;
    }

    @Override
    protected Collection<String> getEmbeddedCellNames() {
        // The one name listed is the Multi-Cycle Treasury checkbox that appendEditors places in
        // the Cycle row.
        return Arrays.asList("Multi-Cycle Treasury (GO only)");
    }

    /**
     * The orbit estimates are fetched before the phase check, so the model must have Phase 1
     * information even in Phase 2 mode; the label is left untouched in Phase 2.
     */
    @CosiConstraint(priority = 40)
    private void pureParallelCheck() {

        final HstProposalInformation lFormModel = getFormModel();
        if (lFormModel == null) {
            return;
        }

        Phase1OrbitEstimates lOrbitEstimates = lFormModel.getPhase1Information().getOrbitEstimates();

        if (HstProposalPhase.PHASE2MODE == getFormModel().getProposalPhase()) {
            return;
        }

        if (lOrbitEstimates.isOnlyParallel()) {
            fPureParallelLabel.setText("Pure Parallel");
        } else {
            fPureParallelLabel.setText("");
        }
    }

    /**
     * Chooses one of three texts, for example with a default of "12": "Default is 12 months" when
     * the default is selected, just "months" when the chosen value equals "12", or "This overrides
     * the default period of 12 months". No text is set in Phase 2 or when the category link is
     * broken.
     */
    @CosiConstraint(priority = 40)
    private void defaultExclusiveAccessPeriodCheck() {

        final HstProposalInformation lFormModel = getFormModel();
        if (lFormModel == null) {
            return;
        }

        if (HstProposalPhase.PHASE2MODE == getFormModel().getProposalPhase()) {
            return;
        }

        if (lFormModel.isCategoryBrokenLink()) {
            return;
        }

        String ldefaultPropPeriod = lFormModel.getDefaultExclusiveAccessPeriod();
        if (lFormModel.isDefaultExclusiveAccessPeriodSelected()) {
            fLabelToDisplayDefaultExclusiveAccessPeriod.setText("Default is " + ldefaultPropPeriod + " months");
        } else {
            if (lFormModel.getExclusiveAccessPeriodSelection().equals(ldefaultPropPeriod)) {
                fLabelToDisplayDefaultExclusiveAccessPeriod.setText("<html><font color=#404040>months");
            } else {
                fLabelToDisplayDefaultExclusiveAccessPeriod.setText("This overrides the default period of " + ldefaultPropPeriod + " months");
            }
        }

    }

    /**
     * No priority is given, unlike the two checks above; the text is rebuilt from the model's
     * current keyword limit.
     */
    @CosiConstraint
    private void cosiUpdateLabel() {
        if (getFormModel() != null) {
            fScienceKeywordsLabel.setText("<html><small><i>To aid proposal review, please select as many keywords as can be applied.<br>Select up to " +
                    getFormModel().getMaxScienceKeywords() + " science keywords.");
        }
    }

    /**
     * Maps four named fields to custom editors and attaches SnapPopupHook to the Category editor.
     */
    @SuppressWarnings({"rawtypes"})
    public static class HstProposalInformationEditorsInfo extends HstFormCellEditorsInfo<HstProposalInformationFormBuilder> {
        public HstProposalInformationEditorsInfo() {
            setEditorForField(CosiConstrainedSelection.class, "Scientific Category",
                    (helpMe) -> {
                        // Uses the factory that allows no selection, and shows ten rows of the
                        // list.
                        CosiConstrainedSelectionEditor lEditor = (CosiConstrainedSelectionEditor) CosiConstrainedSelectionEditor.FACTORY_SOMETIMES_HAS_NONE_SELECTED.makeInstance(helpMe);
                        lEditor.setNumberOfRows(10);
                        return lEditor;
                    });
            setEditorForField(CosiConstrainedMultiSelection.class,
                    "Science Keywords",
                    CosiConstrainedMultiSelectionPopupEditor.FACTORY);
            setEditorForField(HstCosiConstrainedSelection.class, "Availability", CosiConstrainedSelectionEditor.makeFactory(true, ""));

            // The length limit is given as a lambda over the field's container, so it is read when
            // it is asked for, not when the editor is built.
            setEditorForField(TinaCosiStringField.class, "Abstract", new HelperFactory<BigDefaultTinaCosiFieldEditor, CosiTinaField<?>>() {
                @Override
                public BigDefaultTinaCosiFieldEditor makeInstance(CosiTinaField iField) {
                    return new BigDefaultTinaCosiFieldEditor(8, () -> ((HstProposalInformation) iField.getContainer()).getAbstractMaxLength());
                }
            });

            registerEditorHookForField("Category", new SnapPopupHook());
        }

    }

    /**
     * Shows the SNAP target notice only when a commit moves Category from a non-SNAP value to
     * SNAP; GO to SNAP shows it, while SNAP to SNAP and SNAP to GO do not.
     */
    private static class SnapPopupHook extends GuiEditorHook<HstProposalInformation> {
        /**
         * The dialog title carries the current cycle.
         */
        private static final String sSNAP_TARGETS_POPUP = "SNAP Targets " + HstProposalInformation.CURRENT_CYCLE;

        /**
         * Set in beforeValueCommitted and read in afterValueCommitted, so the two hooks must run
         * in that order for each commit.
         */
        boolean fWasSnap;

        private boolean isSnap() {
            return HstProposalInformation.Phase1Category.SNAP.toString().equals(fContainer.getCategory());
        }

        @Override
        public void beforeValueCommitted() {
            fWasSnap = isSnap();
        }

        @Override
        public void afterValueCommitted() {
            if (fWasSnap) {
                return;
            }

            if (isSnap()) {
                // A null parent is passed, so the dialog is not tied to the form's window.
                TinaOptionPane.showMessageDialog(
                        null,
                        "<html><body style=width:350>" +
                                "When submitting a SNAP Proposal in Phase I, you are only required to submit a representative sample of your targets, and not all targets that you intend to use.  Those will need to be supplied in Phase II if your proposal is accepted." +
                                "</html>",
                        sSNAP_TARGETS_POPUP);
            }
        }
    }
}
