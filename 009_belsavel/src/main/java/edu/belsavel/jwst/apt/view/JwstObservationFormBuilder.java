/*
 * Builds the editing form for an observation and attaches editor hooks that keep related model
 * fields consistent when the user commits a value. appendEditors lays out head rows in a fixed
 * order (number and status, label, instrument, template, target, splitting, durations, data
 * volume), then appends separators with sub-forms for the templates, mosaic, special requirements,
 * solar system data and comments. Which rows and tabs appear depends on the model at build time:
 * whether a template is set, whether the observation is a coordinated or pure parallel, and
 * whether the target is a solar system target. JwstObservationEditorsInfo, registered in the
 * static block as this builder's editor provider, puts hooks on the Template, Instrument and
 * Number fields. Each hook snapshots values in beforeValueCommitted, changes the model in
 * afterValueCommitted and pushes matching undoable edits onto the shared TinaUndoManager.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.requirements.BetweenRequirement;
import edu.belsavel.jwst.apt.model.requirements.DmsPriorityRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.model.requirements.RealtimeRequirement;
import edu.belsavel.jwst.apt.model.requirements.RequiredObservationRequirement;
import edu.belsavel.jwst.apt.model.requirements.SpecialCommandingRequirement;
import edu.belsavel.jwst.apt.model.requirements.TimeSeriesObservationRequirement;
import edu.belsavel.jwst.apt.model.requirements.VisitSplittingDistanceRequirement;
import edu.belsavel.jwst.apt.model.requirements.WavefrontSensingRequirement;
import edu.belsavel.jwst.apt.model.template.JwstCoordinatedTemplateSet;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamGrismTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissSossTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecBrightObjectTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMimfTemplate;
import edu.belsavel.jwst.apt.model.template.sc.IsimAsicTuningTemplate;
import edu.belsavel.jwst.apt.model.template.sc.PointingOnlyTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.model.template.sc.SafeModeRecoveryTemplate;
import edu.belsavel.jwst.apt.model.template.sc.StationKeepingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCoarsePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormModel;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.TabbedPaneSeparatorProvider;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.DefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.TinaNavigationButton;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.utilities.SystemProperties;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Form builder whose model type T is bounded by JwstObservation, so getFormModel gives observation
 * methods directly.
 */
public class JwstObservationFormBuilder<T extends JwstObservation> extends TinaFormBuilder<T> {

    static {
        // Runs once when the class loads. It registers JwstObservationEditorsInfo as the
        // FormCellEditorProvider adapter for this builder class, which is how the custom editors
        // and hooks below get attached to this form's fields.
        TinaAdapterFactory.registerTinaAdapter(
                JwstObservationEditorsInfo.class, 
                JwstObservationFormBuilder.class, 
                new Class<?>[] { FormCellEditorProvider.class });
    }

    /// Public Methods

    public  JwstObservationFormBuilder() {
        super();

        // Separators appended later in appendTemplateTabs and appendOtherTabs are rendered by this
        // tabbed-pane provider.
        setSeparatorProvider(new TabbedPaneSeparatorProvider());
        // Called last in the constructor. Java runs the field initializers (the slot-copy button
        // with its constraint, then the moving-target derived property) right after super()
        // returns, so both exist before CoSI initialization is completed for this class.
        Cosi.completeInitialization(this, JwstObservationFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // FormLayout column spec with 17 columns: a right-aligned label column at least 85dlu
        // wide, fixed-width columns separated by 3dlu gaps, and a final column that grows to fill
        // the remaining width.
        return "right:max(85dlu;pref), 5dlu,10dlu, 3dlu, 25dlu, 3dlu, 35dlu, 3dlu, 68dlu, 3dlu, 72dlu, 3dlu, pref, 3dlu, pref, 3dlu, fill:pref:grow";
    }

    @Override
    protected Collection<String> getEmbeddedCellNames() {
        // 'Status' matches the status sub-form appended in the first row and 'Parallel Slot Group'
        // the pure-parallel slot row; both are treated as embedded cells rather than plain field
        // rows.
        return Arrays.asList(
                "Status",
                "Parallel Slot Group"
                );
    }

    @Override
    protected void appendEditors() {
        // Rows are appended in sequence and each nextLine closes one, so reordering these calls
        // reorders the visible rows.
        appendNumberStatusAndDuplicationRow();

        appendFieldRow("Label", 9);

        // Computed once per build and reused for the checkbox row and for the template tabs. It
        // depends on the prime template together with the proposal category and cycle.
        boolean lHasCoordinatedParallelTemplate = JwstCoordinatedTemplateSet.hasCoordinatedParallelSet(
                                                getFormModel().getTemplate(),
                                                getFormModel().getProposalCategory(),
                                                getFormModel().getProposalCycle());
        // Pure parallels drop the target navigation, epoch and splitting rows and gain the slot
        // group and parallel duration rows below.
        boolean lPureParallel = getFormModel().isSciencePureParallel();

        // The coordinated-parallel layout needs all three: the flag, a parallel template chooser
        // and a prime template. Here it only relabels the instrument row as the prime one; the
        // same test further down picks the per-template duration rows, which dereference the prime
        // template.
        if(getFormModel().isCoordinatedParallel() && getFormModel().getParallelTemplateChooser() != null && getFormModel().getTemplate() != null) {

            appendFieldLabel("Prime Instrument");
            appendFieldEditor("Instrument", 5);
            nextLine();

        } else {
            appendFieldRow("Instrument", 5);
        }

        appendFieldRow("Template", 9);

        // Pure Parallels don't have the Coordinated Parallel checkbox.
        if (lHasCoordinatedParallelTemplate && !lPureParallel) {
            appendEditorAndLabel("Coordinated Parallel", 1);
            // The set chooser shares the checkbox row and appears only while the checkbox is on;
            // isCoordinatedParallel is also one of the values read in shouldRebuildForm.
            if (getFormModel().isCoordinatedParallel()) {
                appendFieldEditor("Coordinated Template Set", 7);
            }
            nextLine();
        }

        appendEditorAndLabel("Target", 9);
        // Only observations that are not pure parallels get a navigation button to the target and
        // the epoch row. Both branches close the target row with nextLine, so the next append
        // starts a fresh row.
        if (!lPureParallel) {
            append(new TinaNavigationButton(getTinaField("Target")));
            nextLine();
            appendCommonEpochInformation();
        } else {
            nextLine();
        }

        // The slot group row carries a navigation button plus the copy-to-clipboard button created
        // at construction; that one button instance is appended each time appendEditors runs on
        // this builder.
        if (lPureParallel) {
            appendFieldLabel("Parallel Slot Group");
            appendFieldEditor("Parallel Slot Group", 9);
            append(new TinaNavigationButton(getTinaField("Parallel Slot Group")));
            append(fPureParSlotsButton);
            nextLine();
        }

        appendFieldRow("Targets Requested", 3);

        // Pure Parallels don't have splitting information.
        if (!lPureParallel) {
            appendSplittingInformation();
        }

        // Special case for Coordinated Parallels.
        if (getFormModel().isCoordinatedParallel() && getFormModel().getParallelTemplateChooser() != null && getFormModel().getTemplate() != null) {
            appendCoordinatedParallelDurationInfo();
        } else {
            // Pure Parallels have a Parallel Duration section.
            if (lPureParallel) {
                appendParallelDurationInformation();
            }

            appendDurationInformation();
        }
        appendFieldRow("Data Volume", 5);

        JwstTemplate<?> lPrimeTemplate = getFormModel().getTemplate();
        // Tabs follow the head rows: template forms first, then mosaic, special requirements,
        // solar system and comments.
        appendTemplateTabs(lPrimeTemplate, lHasCoordinatedParallelTemplate);
        appendOtherTabs(lPrimeTemplate, lPureParallel);
    }

    private void appendTemplateTabs(JwstTemplate<?> iTemplate, boolean iHasCoordinatedParallelTemplate) {
        // With no template a single Template Properties tab holds a centered hint instead of a
        // form.
        if (iTemplate == null) {
            appendSeparator(TEMPLATE_PROPERTIES);
            appendComponentExplainingTemplateAbsence();
        } else if( getFormModel().isCoordinatedParallel() && iHasCoordinatedParallelTemplate ) { 
            appendSeparator(iTemplate.getName());
            appendForm(iTemplate, -1000);//make the forms take all of the space.
            for (JwstTemplate<?> lParaTemplate : getFormModel().getOnlyParallelTemplates()) {
                appendSeparator(lParaTemplate.getName());
                appendForm(lParaTemplate, -1000);//make the forms take all of the space.
            }
        } else {
            appendSeparator(iTemplate.getName());
            appendForm(iTemplate, -1000);//make the forms take all of the space.
        }
    }

    private void appendOtherTabs(JwstTemplate<?> iPrimeTemplate, boolean iPureParallel) {
        // The mosaic tab needs a mosaic model, a prime template without a canned mosaic, and an
        // observation that is not a pure parallel. For example, a pure parallel that still holds a
        // mosaic shows no mosaic tab.
        boolean lShowMosaicTab = (getFormModel().getMosaic() != null)
                && !iPureParallel
                && (iPrimeTemplate != null)
                && !iPrimeTemplate.hasCannedMosaic();

        if (lShowMosaicTab) {
            appendSeparator("Mosaic Properties");
            appendForm(getFormModel().getMosaic(), -1000);
        }

        appendSeparator(SPECIAL_REQUIREMENTS);
        appendForm(getFormModel().getRequirementsContainer(), -1000);//make the forms take all of the space.

        // The solar system tab appears for solar system targets and also whenever the observing
        // windows container has diagnostics, so those diagnostics stay reachable after the target
        // stops being a moving one.
        if (isMovingTarget() || getFormModel().getObservingWindowsContainer().hasDiagnostics()) {
            appendSeparator(SOLAR_SYSTEM);
            appendForm(getFormModel().getObservingWindowsContainer(), -1000);//make the forms take all of the space.
            appendForm(getFormModel().getEphemerisContainer(), -1000);//make the forms take all of the space.
        }

        appendSeparator("Comments");
        appendFieldRow("Comments", -1000);//make the forms take all of the space.        
    }

    private void appendNumberStatusAndDuplicationRow() {
        appendFieldLabel("Number");
        appendFieldEditor("Number", 3);
        // The status cell is a sub-form borrowed from the visit form builder, matching the
        // embedded cell name Status.
        FormModel lStatusModel = new JwstVisitFormBuilder.JwstVisitStatusFormModel(this);

        // If this observation is from an Approved proposal, the Duplication checkbox always is gone.
        if (isApprovedProposal()) {
            // For approved proposals the status form spans the rest of the row and no Duplication
            // checkbox is added. Otherwise it takes width 3, the checkbox follows on the same row,
            // and nextLine closes it.
            appendForm(lStatusModel, -1000);
        } else {
            appendForm(lStatusModel, 3, false);
            appendCheckboxWithLabel("Duplication", 3);
            nextLine();
        }
    }

    /**
     * 
     * @return true if this observation is part of an Approved Proposal. Otherwise, return false;
     */
    private boolean isApprovedProposal() {
        // Any missing link in the chain, either no document or no proposal phase, yields false, so
        // the Duplication checkbox is shown.
        return ((getFormModel().getTinaDocument() != null)
                && (getFormModel().getTinaDocument().getProposalInformation().getProposalPhase() != null)
                && getFormModel().getTinaDocument().getProposalInformation().getProposalPhase().isApproved());
    }

    private String getPureParallelSlotsString(){
        // Returns the empty string when there is no model or no slot group; the copy button treats
        // empty as no slots selected.
        if (getFormModel() != null && getFormModel().getPureParallelSlotGroup() != null) {
            return getFormModel().getPureParallelSlotGroup().getSlotIdsAsString();
        } else {
            return "";
        }
    }

    @Override
    protected boolean shouldRebuildForm() {
        // The superclass decision is returned unchanged. The getter calls below discard their
        // results, so their only effect is that these values are read during this check: template
        // pointing and mosaic ability, target kind, the coordinated parallel flag, parallel
        // durations, proposal category and ephemeris settings.
        boolean lShouldRebuild = super.shouldRebuildForm();

        if (getFormModel() != null) {
            if(getFormModel().getTemplate() != null) {
                getFormModel().getTemplate().isPointed();
                getFormModel().getTemplate().canHaveMosaic();
            }
            isMovingTarget();
            getFormModel().isCoordinatedParallel();
            getFormModel().getParallelDurations();
            getFormModel().getProposalCategory();
            getFormModel().getEphemerisContainer().getEphemeris();
            getFormModel().getEphemerisContainer().getEphemerisEnd();
            getFormModel().getEphemerisContainer().getEphemerisCenter();
            getFormModel().getEphemerisContainer().getEphemerisStart();
            getFormModel().getEphemerisContainer().getStepSize();
        }

        return lShouldRebuild;
    }

    private JButton makePureParSlotsButton() {
        // Wrapping the slot string in a derived property gives the click action and the constraint
        // below one shared source for the current slots.
        CosiDerivedProperty<String> lSlotsStringProperty = 
                CosiDerivedProperty.createProperty("Pure Par Slots", "", this::getPureParallelSlotsString);
        JButton lButton = new JButton(new AbstractAction("Copy slots to clipboard") {
            public void actionPerformed(ActionEvent e) {
                String lSlotsString = lSlotsStringProperty.get();
                // With no slots the clipboard receives the NO_SLOTS_SELECTED text instead of an
                // empty string.
                String lClipboardString = (lSlotsString.isEmpty()) ? NO_SLOTS_SELECTED : lSlotsString;

                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(lClipboardString), null);
            }
        });
        // Registers a constraint with the Propagator. Its body sets the button's enabled state and
        // tooltip from the same derived property: enabled with the slot list as tooltip when slots
        // exist, disabled with the NO_SLOTS_SELECTED text otherwise.
        Propagator.addConstraint(new Constraint(this, "Update Pure Par Slots button and stooltip") {
            public void run() {
                boolean lHasSlots = !lSlotsStringProperty.get().isEmpty();
                lButton.setEnabled(lHasSlots);
                if (lHasSlots) {
                    // Swing renders text that starts with <html> as HTML, and <pre> keeps the
                    // spacing and line breaks of the slot string inside the tooltip.
                    lButton.setToolTipText("<html><pre>" + lSlotsStringProperty.get());
                } else {
                    lButton.setToolTipText(NO_SLOTS_SELECTED);
                }

            }
        });
        return lButton;
    }

    /// Private Methods

    private void appendCommonEpochInformation() {
        // Only shown in BelsaVel mode.
        if (SystemProperties.isBelsaVelMode()) {
            // An offset of 2 starts the text past the label column. It is put back to 0 right
            // after, because the offset otherwise stays in effect for every following row.
            setLeadingColumnOffset(2);
            // The lambda receives the observation and formats its common epoch with the shared
            // full date format.
            appendExplanatoryTextRow(obs -> String.format("Common Epoch: %s", TinaConstants.sDateFormatFull.format(obs.getCommonEpoch())));
            setLeadingColumnOffset(0);
        }
    }

    private void appendSplittingInformation() {
        // Writes a header row of centered captions. Their widths, 5 and 1, match the two editors
        // on the next row, so each caption sits above its editor. The parallel and regular
        // duration sections follow the same pattern.
        setLeadingColumnOffset(2);
        {
            append(new JLabel("Splitting Distance", JLabel.CENTER), 5);
            append(new JLabel("Number of Visits", JLabel.CENTER), 1);
            nextLine(1);
        }
        setLeadingColumnOffset(0);

        appendFieldLabel("Visit Splitting:");
        appendFieldEditor("Splitting Distance", 5); 
        appendFieldEditor("Number of Visits", 1);
        nextLine();
    }

    private void appendParallelDurationInformation() {
        setLeadingColumnOffset(2);
        {
            append(new JLabel("Parallel Duration", JLabel.CENTER), 5);
            append(new JLabel("Slot Duration", JLabel.CENTER), 1);
            nextLine(1);
        }
        setLeadingColumnOffset(0);

        appendFieldLabel("Parallel Duration (secs)");
        appendFieldEditor("Parallel Duration", 5);
        appendFieldEditor("Slot Duration", 1);
        nextLine(1);
    }

    private void appendDurationInformation() {
        setLeadingColumnOffset(2);
        {
            append(new JLabel("Science", JLabel.CENTER), 5);
            append(new JLabel("Total Charged", JLabel.CENTER), 1);
            nextLine(1);
        }
        setLeadingColumnOffset(0);

        appendFieldLabel("Duration (secs)");
        appendFieldEditor("Science", 5);
        appendFieldEditor("Total Charged", 1);
        nextLine(1);
    }

    private void appendCoordinatedParallelDurationInfo() {
        setLeadingColumnOffset(2);
        {
            append(new JLabel("Science", JLabel.CENTER), 5);
            append(new JLabel("Total Charged", JLabel.CENTER), 1);
            nextLine(1);
        }
        setLeadingColumnOffset(0);

        // Prime Observation Template.
        JwstObservation lObs = (JwstObservation) getFormModel();
        // The row label is the abbreviated template name followed by ' Duration (secs)'; each
        // parallel template below gets a row labeled the same way.
        appendFieldLabel(lObs.getTemplate().getAbbreviatedName()+" Duration (secs)");
        appendFieldEditor("Science", 5);
        appendFieldEditor("Total Charged", 1);
        nextLine(1);

        // Parallel Observation Template
        List<JwstTemplate<? extends JwstInstrument>> lParaTemplates = lObs.getOnlyParallelTemplates();
        // Each parallel template gets a read-only grey text field holding its duration from
        // getParallelDurations, looked up by template. The text is copied when the form is built
        // and is not bound to the model, so it changes only when the form is rebuilt.
        for (JwstTemplate lTemplate : lParaTemplates) {
            appendFieldLabel(lTemplate.getAbbreviatedName()+" Duration (secs)");
            JTextField lParaDur = new JTextField();
            lParaDur.setText(getFormModel().getParallelDurations().get(lTemplate).toString());
            lParaDur.setEditable(false);
            lParaDur.setBackground(Color.LIGHT_GRAY);
            lParaDur.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
            append(lParaDur, 5);
            nextLine(1);
        }
    }

    /**
     * The hint label is centered horizontally by glue on both sides and pushed down by a 50-unit
     * strut, with a 20-unit strut below it.
     */
    private void appendComponentExplainingTemplateAbsence() {
        JLabel lNoPropsLabel = new JLabel("Once a Template has been selected, template properties may be selected.");
        lNoPropsLabel.setFont(lNoPropsLabel.getFont().deriveFont(Font.PLAIN, 16));

        Box lHCenteringBox = Box.createHorizontalBox();
        lHCenteringBox.add(Box.createGlue());
        lHCenteringBox.add(lNoPropsLabel);
        lHCenteringBox.add(Box.createGlue());

        Box lVCenteringBox = Box.createVerticalBox();
        lVCenteringBox.add(Box.createVerticalStrut(50));
        lVCenteringBox.add(lHCenteringBox);
        lVCenteringBox.add(Box.createVerticalStrut(20));

        append(lVCenteringBox, -1000);
    }

    /// Private Data

    private final JButton fPureParSlotsButton = makePureParSlotsButton();

    /// Static Data

    private static final String TEMPLATE_PROPERTIES = "Template Properties";
    private static final String SPECIAL_REQUIREMENTS = "Special Requirements";
    private static final String SOLAR_SYSTEM = "Solar System";
    /**
     * Shared text for the clipboard when no slots exist and for the disabled button's tooltip.
     */
    private static final String NO_SLOTS_SELECTED = "No slots selected.";


    /**
     * True only when a model exists and its target is a solar system target; with no model the
     * result is false.
     */
    private boolean calculateIsMovingTarget() {
        return (getFormModel() != null) && (getFormModel().getTarget() instanceof SolarSystemTarget);
    }

    /**
     * Reads the derived property instead of calling calculateIsMovingTarget directly; the
     * property's initial value is false.
     */
    private boolean isMovingTarget() {
        return fIsMovingTarget.get();
    }

    private final CosiDerivedProperty<Boolean> fIsMovingTarget = CosiDerivedProperty.createProperty(
            "Target is set to a Solar System target",
            false,
            this::calculateIsMovingTarget
            );

    /**
     * Undoable change of the target, stored as the target's string forms. Undo and redo both go
     * through setTarget with a string.
     */
    private static class TargetEdit extends AbstractTinaFieldUndoableEdit {
        final JwstObservation fContainer;
        final String          fOld;
        final String          fNew;

        protected TargetEdit(JwstObservation iContainer, String iOld, String iNew) {
            super(iContainer.getTinaDocument());
            fContainer = iContainer;
            fOld = iOld;
            fNew = iNew;
        }

        @Override
        public void undo() throws CannotUndoException {
            fContainer.setTarget(fOld);
        }

        @Override
        public void redo() throws CannotRedoException {
            fContainer.setTarget(fNew);
        }
    }

    /**
     * Undoable change of the coordinated parallel set together with its flag. Undo and redo apply
     * the set name first and the flag second, the same order the hook uses.
     */
    private static class CoordinatedParallelEdit extends AbstractTinaFieldUndoableEdit {
        final JwstObservation fContainer;
        final String          fOld;
        final String          fNew;
        final boolean         fOldFlag;
        final boolean         fNewFlag;

        CoordinatedParallelEdit(JwstObservation iContainer, String iOldSet, String iNewSet, boolean iOldFlag, boolean iNewFlag) {
            super(iContainer.getTinaDocument());
            fContainer = iContainer;
            fOld = iOldSet;
            fNew = iNewSet;
            fOldFlag = iOldFlag;
            fNewFlag = iNewFlag;
        }

        @Override
        public void undo() throws CannotUndoException {
            fContainer.setParallelTemplateSetChooserFromString(fOld);
            fContainer.setCoordinatedParallel(fOldFlag);
        }

        @Override
        public void redo() throws CannotRedoException {
            fContainer.setParallelTemplateSetChooserFromString(fNew);
            fContainer.setCoordinatedParallel(fNewFlag);
        }
    }

    /**
     * Hook on the Template field that sets the station keeping target when a station keeping
     * template is chosen.
     */
    private static class UpdateSKTargetOnTemplateChangeHook extends GuiEditorHook<JwstObservation> {
        String fOldValue;

        @Override
        public void beforeValueCommitted() {
            JwstObservation lContainer = (JwstObservation)fContainer;
            // We need to track the previous value in case the target was set explicitly by the user.
            fOldValue = lContainer.getTargetAsString();
        }

        @Override
        public void afterValueCommitted() {
            JwstObservation lContainer = (JwstObservation)fContainer;

            // When the template is deleted, do nothing.
            if (lContainer.getTemplate() == null) {
                return;
            }

            // Example: with target 'A', the user picks a station keeping template. The target
            // becomes the predefined SK target, and undoing the recorded edit sets 'A' back,
            // because fOldValue was captured before the commit.
            if (lContainer.getTemplate() instanceof StationKeepingTemplate) {
                lContainer.setTarget(PredefinedTarget.SKTARGET);
                String lNewValue = lContainer.getTargetAsString();
                TinaUndoManager.getInstance().addEdit(new TargetEdit((JwstObservation)fContainer, fOldValue, lNewValue));
            }

            // Reset the field
            fOldValue = null;
        }
    }

    /**
     * Hook on both the Template and Instrument fields that drops the coordinated parallel setup
     * when a change breaks its link.
     */
    private static class UpdateCoordinatedParallelHook extends GuiEditorHook<JwstObservation> {
        String fOldTemplateSet;
        boolean isCoordinatedParallel;

        @Override
        public void beforeValueCommitted() {
            isCoordinatedParallel = (fContainer).isCoordinatedParallel();
            // The old set name is captured only when the observation is coordinated, a set exists
            // for the template, category and cycle, and a chooser is present. Otherwise it stays
            // null from the previous reset.
            if(isCoordinatedParallel && JwstCoordinatedTemplateSet.hasCoordinatedParallelSet(
                    fContainer.getTemplate(),
                    fContainer.getProposalCategory(),
                    fContainer.getProposalCycle()) && fContainer.getParallelTemplateChooser() != null) {
            	fOldTemplateSet = fContainer.getParallelTemplateSetName();
            }
        }

        @Override
        public void afterValueCommitted() {
            // When the commit leaves a broken link, the chooser is cleared, the flag is turned
            // off, and the recorded edit restores the captured set name and flag on undo. The
            // snapshots are cleared either way.
            if(fContainer.hasCoordinatedParallelBrokenLink()) {
                fContainer.setParallelTemplateSetChooserFromString(null);
                fContainer.setCoordinatedParallel(false);
                TinaUndoManager.getInstance().addEdit(new CoordinatedParallelEdit(fContainer, fOldTemplateSet, null, isCoordinatedParallel, false));
            }
            fOldTemplateSet = null;
            isCoordinatedParallel = false;
        }
    }

    /**
     * Hook on the Template field that keeps the target in step with whether the template is
     * pointed.
     */
    private static class UpdateInternalTargetOnTemplateChangeHook extends GuiEditorHook<JwstObservation> {
        String  fOldValue;
        boolean fWasInternal;

        @Override
        public void beforeValueCommitted() {
            JwstObservation lContainer = (JwstObservation)fContainer;

            // Remember the old target and whether the old template was internal (not pointed),
            // so the target is only reset when switching from an internal to a pointed template.
            fOldValue = lContainer.getTargetAsString();
            // A missing template counts as not internal, so going from no template to a pointed
            // one leaves the target alone.
            fWasInternal = (lContainer.getTemplate() == null) ? false : !lContainer.getTemplate().isPointed();
        }

        @Override
        public void afterValueCommitted() {
            JwstObservation lContainer = (JwstObservation)fContainer;

            // When the template is deleted, do nothing.
            if (lContainer.getTemplate() == null) {
                return;
            }

            // If the selected template is pointed, populate the Target field so the user can edit it if desired.
            if (lContainer.getTemplate().isPointed()) {
                // Example: going from a non-pointed template to a pointed one clears the target to
                // an empty string for the user to fill in. Going from one pointed template to
                // another keeps the target and records no edit.
                if (fWasInternal) {
                    lContainer.setTarget("");
                    String lNewValue = lContainer.getTargetAsString();
                    TinaUndoManager.getInstance().addEdit(new TargetEdit((JwstObservation)fContainer, fOldValue, lNewValue));
                }
            } else {
                // A non-pointed template always sets the NONE target and records an edit, even
                // when the target was already NONE.
                lContainer.setTarget(PredefinedTarget.NONE);
                String lNewValue = lContainer.getTargetAsString();
                TinaUndoManager.getInstance().addEdit(new TargetEdit((JwstObservation)fContainer, fOldValue, lNewValue));
            }

            // Reset the field values, so that we're not keeping extra references to user objects.
            fOldValue = null;
            fWasInternal = false;
        }
    }


    /**
     * Undoable addition of one special requirement. Undo removes every requirement of the new
     * requirement's class, but only when there was no old requirement; redo adds the new
     * requirement again.
     */
    private static class RequirementsEdit extends AbstractTinaFieldUndoableEdit {
        final JwstObservation  fContainer;
        final JwstSpecialRequirement fOld;
        final JwstSpecialRequirement fNew;

        protected RequirementsEdit(JwstObservation iContainer, JwstSpecialRequirement iOld, JwstSpecialRequirement iNew) {
            super(iContainer.getTinaDocument());
            fContainer = iContainer;
            fOld = iOld;
            fNew = iNew;
        }

        @Override
        public void undo() throws CannotUndoException {
            if ( fOld == null ) {
                fContainer.getRequirementsContainer().removeAll(fNew.getClass());
            }
        }

        @Override
        public void redo() throws CannotRedoException {
            fContainer.getRequirements().addRequirement(fNew);
        }
    }

    /**
     * Hook on the Template field that adds the special requirements a template needs. Each one is
     * added only when the observation does not already have that kind, and each addition records
     * its own edit.
     */
    private static class UpdateSpecialRequirementsOnTemplateChangeHook extends GuiEditorHook<JwstObservation> {

        ParallelRequirement fOldParallelValue;
        RealtimeRequirement fOldRealtimeValue;
        RequiredObservationRequirement fOldRequiredValue;
        WavefrontSensingRequirement fOldWavefrontValue;
        TimeSeriesObservationRequirement fOldTimeSeriesValue;
        private JwstSpecialRequirement fOldSpecialCommandingValue;
        private PcsModeRequirement fOldPcsModeValue;
        private VisitSplittingDistanceRequirement fOldVisitSplitDistanceValue;

        @Override
        public void beforeValueCommitted() {
            // These snapshots, taken before the commit, become the old value of each edit. An
            // edit's undo therefore removes the added requirement only when none existed before.
            fOldParallelValue = (fContainer).getRequirements().getParallel();
            fOldRealtimeValue = (fContainer).getRequirements().getRealtime();
            fOldRequiredValue = (fContainer).getRequirements().getRequiredObservation();
            fOldWavefrontValue = (fContainer).getRequirements().getWavefrontSensing();

            fOldPcsModeValue = (fContainer).getRequirements().getPcsMode();
            fOldVisitSplitDistanceValue = (fContainer).getRequirements().getSplittingDistance();

            // Time Series Observation Requirement
            fOldTimeSeriesValue = (fContainer).getRequirements().getTimeSeries();
        }

        /**
         * Creates a special commanding requirement with the given text only if none exists.
         * fOldSpecialCommandingValue is not assigned anywhere in this class, so the edit's old
         * value is null and its undo removes all special commanding requirements.
         */
        private void makeSpecialCommanding(JwstSpecialRequirements iRequirements, String iValue) {
            if ( iRequirements.getSpecialCommanding() == null ) {
                iRequirements.newSpecialCommandingRequirement();
                SpecialCommandingRequirement lNewSpecialCommandingValue = iRequirements.getSpecialCommanding();
                lNewSpecialCommandingValue.setValueFromString(iValue);
                TinaUndoManager.getInstance().addEdit(new RequirementsEdit((JwstObservation)fContainer, fOldSpecialCommandingValue, lNewSpecialCommandingValue));
            }
        }

        @Override
        public void afterValueCommitted() {

            JwstTemplate<? extends JwstInstrument> lTemplate = fContainer.getTemplate();
            JwstSpecialRequirements lRequirements = fContainer.getRequirements();

            // When the template is deleted, do nothing.
            if (lTemplate == null) {
                return;
            }

            // Wavefront sensing is added when the observation reports that it requires one and
            // none exists. The MIMF template gets SENSING_ONLY; any other template gets
            // SENSING_CONTROL.
            if((( fContainer).requiresWavefrontSensingSR() )
                    && (lRequirements.getWavefrontSensing() == null)) {
                WavefrontSensingRequirement newWavefrontSensingRequirement = lRequirements.newWavefrontSensingRequirement();
                if (lTemplate instanceof NirSpecMimfTemplate) {
                    newWavefrontSensingRequirement.setWavefrontSensing(WfscTemplate.WavefrontSensingType.SENSING_ONLY);
                } else {
                    newWavefrontSensingRequirement.setWavefrontSensing(WfscTemplate.WavefrontSensingType.SENSING_CONTROL);
                }
                WavefrontSensingRequirement lNewWavefrontValue = lRequirements.getWavefrontSensing();
                TinaUndoManager.getInstance().addEdit(new RequirementsEdit((JwstObservation)fContainer, fOldWavefrontValue, lNewWavefrontValue));
            }

            // Add a DMS Elevated priority requirement if this has a wavefront sensing requirement,
            // and no DMS requirement is specified, and this is not SENSING_ONLY
            if ( (lRequirements.getWavefrontSensing() != null ) &&
                    (lRequirements.getWavefrontSensing().getWavefrontSensing() != null) &&
                    (lRequirements.getWavefrontSensing().getWavefrontSensing() != WfscTemplate.WavefrontSensingType.SENSING_ONLY) &&
                    (lRequirements.getDmsPriority() == null) ) {

                // Runs after the wavefront step, so it also sees a requirement that was just added
                // there. Example: a new SENSING_CONTROL requirement leads to an ELEVATED DMS
                // priority, while SENSING_ONLY adds none. The edit's old value is null, so its
                // undo always removes DMS priority requirements.
                lRequirements.newDmsPriorityRequirement();
                DmsPriorityRequirement lDmsPriorityReq = lRequirements.getDmsPriority();
                lDmsPriorityReq.setValue(DmsPriorityRequirement.Priority.ELEVATED);

                TinaUndoManager.getInstance().addEdit(new RequirementsEdit((JwstObservation)fContainer, null, lDmsPriorityReq));
            }

            // Realtime commanding and safe mode recovery templates get a realtime requirement.
            if (((lTemplate instanceof RealtimeCommandingTemplate) || (lTemplate instanceof SafeModeRecoveryTemplate))
                    && (lRequirements.getRealtime() == null)) {
                lRequirements.newRealtimeRequirement();
                RealtimeRequirement lNewRealtimeValue = lRequirements.getRealtime();
                TinaUndoManager.getInstance().addEdit(
                        new RequirementsEdit((JwstObservation)fContainer, fOldRealtimeValue, lNewRealtimeValue));
            }

            // Safe mode recovery also gets special commanding text and, when the observation has
            // no between requirements, one new between requirement.
            if (lTemplate instanceof SafeModeRecoveryTemplate) {
                makeSpecialCommanding(lRequirements, "Safe Mode Recovery");
                if ( lRequirements.getBetweens().isEmpty() ) {
                    BetweenRequirement lNewBetweens = lRequirements.newBetweensRequirement();
                    TinaUndoManager.getInstance().addEdit(
                            new RequirementsEdit((JwstObservation)fContainer, fOldRealtimeValue, lNewBetweens));
                }
            }

            // Station keeping, realtime commanding and pointing-only templates get special
            // commanding named after the template; makeSpecialCommanding skips this when one
            // already exists.
            if ( ( lTemplate instanceof StationKeepingTemplate ) ||
                    ( lTemplate instanceof RealtimeCommandingTemplate ) ||
                    ( lTemplate instanceof PointingOnlyTemplate ) ) {
                makeSpecialCommanding ( lRequirements, lTemplate.getName() );
            }

            // These four template kinds get a required observation requirement when none exists.
            if (((lTemplate instanceof IsimAsicTuningTemplate)
                    || (lTemplate instanceof RealtimeCommandingTemplate)
                    || (lTemplate instanceof SafeModeRecoveryTemplate)
                    || (lTemplate instanceof PointingOnlyTemplate))
                    && (lRequirements.getRequiredObservation() == null)) {
                lRequirements.newRequiredObservationRequirement();
                RequiredObservationRequirement lNewRequiredValue = lRequirements.getRequiredObservation();
                TinaUndoManager.getInstance().addEdit(
                        new RequirementsEdit((JwstObservation)fContainer, fOldRequiredValue, lNewRequiredValue));
            }

            if (((lTemplate instanceof WfscCommissioningTemplate)
                    || (lTemplate instanceof WfscGaTemplate)
                    || (lTemplate instanceof WfscCoarsePhasingTemplate)
                    || (lTemplate instanceof StationKeepingTemplate)
                    || (lTemplate instanceof RealtimeCommandingTemplate)
                    || (lTemplate instanceof PointingOnlyTemplate))
                    && (lRequirements.getPcsMode() == null)) {
                lRequirements.newPcsModeRequirement();
                // Coarse phasing uses Track, realtime commanding without a target uses None, otherwise Coarse
                PcsModeRequirement.PcsMode mode;
                // Example: a coarse phasing template gets TRACK. Realtime commanding whose target
                // is the predefined NONE gets NONE. Every other template in the list gets COARSE.
                if ( lTemplate instanceof WfscCoarsePhasingTemplate ) {
                    mode = PcsModeRequirement.PcsMode.TRACK;
                }
                else if ((lTemplate instanceof RealtimeCommandingTemplate) 
                        && ((JwstObservation)this.getContainer()).getTarget() == PredefinedTarget.NONE) {
                    mode = PcsModeRequirement.PcsMode.NONE;
                } else {
                    mode = PcsModeRequirement.PcsMode.COARSE;
                }
                PcsModeRequirement lPcsModeReq = lRequirements.getPcsMode();
                // The chosen mode is applied through its string form.
                lPcsModeReq.setValueFromString(mode.toString());

                TinaUndoManager.getInstance().addEdit(
                        new RequirementsEdit((JwstObservation)fContainer, fOldPcsModeValue, lPcsModeReq));
            }

            if ( (lTemplate instanceof WfscGaTemplate) && (lRequirements.getSplittingDistance() == null)) {
                lRequirements.newSplittingDistanceRequirement();
                VisitSplittingDistanceRequirement lVisitSplitReq = lRequirements.getSplittingDistance();
                // New splitting distance requirements for this template start at 255 arcseconds.
                lVisitSplitReq.setSplittingDistance(Angle.arcsecs(255));

                TinaUndoManager.getInstance().addEdit(
                        new RequirementsEdit((JwstObservation)fContainer, fOldVisitSplitDistanceValue, lVisitSplitReq));
            }

            //Time Series Observation Requirement
            if (( (lTemplate instanceof NirCamGrismTimeSeriesTemplate) ||
                    (lTemplate instanceof NirCamTimeSeriesTemplate) ||
                    (lTemplate instanceof NirSpecBrightObjectTimeSeriesTemplate) ||
                    (lTemplate instanceof NirissSossTemplate) ) && 
                    (lRequirements.getTimeSeries() == null)) {
                // The four time series template kinds get a time series observation requirement
                // when none exists.
                lRequirements.newTimeSeriesObservationRequirement();
                TimeSeriesObservationRequirement lNewTIimeSeriesValue = lRequirements.getTimeSeries();
                TinaUndoManager.getInstance().addEdit(
                        new RequirementsEdit((JwstObservation)fContainer, fOldTimeSeriesValue, lNewTIimeSeriesValue));
            }

            // Reset the field values, so that we're not keeping extra references to user object.
            fOldParallelValue = null;
            fOldRealtimeValue = null;
            fOldRequiredValue = null;
            fOldWavefrontValue = null;
            fOldPcsModeValue = null;
            fOldTimeSeriesValue = null;
        }
    }

    /**
     * Editor provider for this builder. It installs the big string editor for Comments and a
     * formatted Data Volume editor, and registers the hooks on Template, Instrument and Number.
     */
    public static class JwstObservationEditorsInfo extends DocumentModelFormCellEditorsInfo<JwstObservationFormBuilder> {

        @SuppressWarnings("unchecked")//diff between TinaCosiStringField and TinaCosiField<T> -- and field-based editors apply to a model, not container side.
        public JwstObservationEditorsInfo() {
            setEditorForField(TinaCosiStringField.class, "Comments", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
            // Four hooks are registered on Template. Each one snapshots in beforeValueCommitted
            // and acts in afterValueCommitted for the same commit.
            registerEditorHookForField("Template", new UpdateInternalTargetOnTemplateChangeHook());
            registerEditorHookForField("Template", new UpdateSpecialRequirementsOnTemplateChangeHook());
            registerEditorHookForField("Template", new UpdateSKTargetOnTemplateChangeHook());
            registerEditorHookForField("Template", new UpdateCoordinatedParallelHook());
            registerEditorHookForField("Instrument", new UpdateCoordinatedParallelHook());
            registerEditorHookForField("Number", new PreventObservationNumberUneditableCollisionsHook());
            // CEILING rounding rounds data volume up to a whole MB: 12.1 shows as '13 MB', while
            // 12.0 shows as '12 MB'.
            DecimalFormat lDVFormat = new DecimalFormat("# MB");
            lDVFormat.setRoundingMode(RoundingMode.CEILING);
            setEditorForField(TinaCosiField.class, "Data Volume", (iField) -> {
                return new DefaultTinaCosiFieldEditor(lDVFormat, "0 MB");
            });
            
        }
        
        /**
         * Inner class tied to its editors info instance, which creates it in the constructor. It
         * warns about a number collision but does not change the number back.
         */
        private class PreventObservationNumberUneditableCollisionsHook extends GuiEditorHook<JwstObservation>{
            public boolean isObservationNumberLegal(Integer iNumber){
                JwstObservation lObservation = (JwstObservation) getContainer();
                // A missing number or missing observation counts as legal.
                if(iNumber == null || lObservation == null)return true;
                // Legal unless another observation in the same document that is not editable has
                // the same number. An observation without a document yields an empty stream and so
                // counts as legal. Example: with an uneditable observation numbered 5, setting
                // this one to 5 makes it illegal.
                return Optional.of(lObservation)
                        .map(JwstObservation::getTinaDocument)
                        .map(JwstProposalSpecification::getObservations)
                        .stream()
                        .flatMap(Collection::stream)
                        .filter((obs) -> obs != lObservation)
                        .filter((obs) -> !obs.isEditable())
                        .map(JwstObservation::getNumber)
                        .noneMatch(iNumber::equals);
            }
            
            @SuppressWarnings("unchecked") @Override
            public void afterValueCommitted() {
                // The committed number stays in place. The error dialog, shown with no parent
                // component, tells the user to undo or revert.
                if(getContainer() != null && !isObservationNumberLegal(((JwstObservation)getContainer()).getNumber())){
                    TinaOptionPane.showMessageDialog(null, "<html><h2>Illegal Observation Numbering</h2>"+
                                                       "\nThis Observation number is the same "+
                                                       "as an uneditable Observation."+
                                                       "<br>\n<b>Use Undo or Revert</b>"+
                                                       " the file to a previous version"+
                                                       " to restore it to an editable state."
                    , "Error: Duplicate Observation Nmber", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }
}
