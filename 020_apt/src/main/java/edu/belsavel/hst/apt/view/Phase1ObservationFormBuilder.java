/*
 * Builds the Swing editing form for a Phase 1 observation: number and target, instrument, orbit
 * arithmetic, an orbital visibility estimate, flags, scheduling requirements and an Aladin mosaic
 * section. appendEditors lays the rows out in call order and picks rows from the model's flags and
 * editability checks. shouldRebuildForm and propertyChange decide when that layout has to be
 * redone. The add-tile action adds one new subexposure to the Aladin requirements and to each
 * parallel exposure inside a single undo-manager update, registering add edits plus FireEventEdit
 * entries so that redo refreshes the tables. A Propagator constraint ties the add-tile button's
 * enabled state to the model.
 */
package edu.belsavel.hst.apt.view;

import com.google.common.base.Joiner;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.BetweenFolder;
import edu.belsavel.apt.model.CosiBetween;
import edu.belsavel.apt.model.OrientRangeImpl;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposure;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.hst.apt.model.AladinPhase1Requirements;
import edu.belsavel.hst.apt.model.AladinPhase1SubExposure;
import edu.belsavel.hst.apt.model.ObservationRequirements;
import edu.belsavel.hst.apt.model.Phase1Observation;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.table.TinaNavigationButton;
import edu.belsavel.tina.undo.AbstractTinaUndoableEdit;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.undo.TinaDocumentElementAddEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.tina.util.HelpManager;
import edu.belsavel.util.HstPhase1HelpInfo;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Form builder for any Phase1Observation subtype; the model from getFormModel may be null while no
 * observation is shown, and some methods check for that before using it.
 */
public class Phase1ObservationFormBuilder<T extends Phase1Observation> extends HstFormBuilder<T> {

    @Override
    public Component findComponentOnThisForm(TinaDocumentElement iFindMyComponent) {
        if (iFindMyComponent instanceof BetweenFolder) {
            return getComponent();
        }
        return super.findComponentOnThisForm(iFindMyComponent);
    }

    /**
     * Action behind the add-tile button; its helpers call getFormModel on every use, so each click
     * acts on whatever observation the form shows at that moment.
     */
    protected AbstractAction fAddTileAction = new AbstractAction("Add a tile") {
        @Override
        public void actionPerformed(ActionEvent evt) {
            // endUpdate is in finally so the update opened by beginUpdate is closed even if
            // addTile throws; every edit addTile registers falls between the two calls, under the
            // name Add tile.
            try {
                TinaUndoManager.getInstance().beginUpdate("Add tile");
                addTile();
            } finally {
                TinaUndoManager.getInstance().endUpdate();
            }
        }

        // The tile number and offsets are computed once, before anything is added, so the primary
        // subexposure and every parallel one get the same pattern position and the same POS TARG
        // values.
        private void addTile() {
            // Adds a whole new subexposure for the tile to the Aladin requirements of this observation
            // and to each of its parallel exposures.

            //Get requirements
            AladinPhase1Requirements lAlReqs = getFormModel().getAladinPhase1Requirements();

            // remember the largest pattern position so the new tile is numbered after it
            int curPatPos = getLastPatternPosition();

            // -- Add a new subexposure
            // To make the logic easier make a virtual subexposure (not yet added to doc)
            AladinPhase1SubExposure lExp = new AladinPhase1SubExposure(lAlReqs, curPatPos + 1, 0, Boolean.TRUE);


            //Manually set the pattern offsets
            double[] lPatternOffsets = getNextUserTilePosition();
            // x is taken from index 0 and y from index 1 of the computed offsets.
            lExp.setPosTargAbsolute(lPatternOffsets[0], lPatternOffsets[1]);

            //Add the virtual subexposure to the doc
            lAlReqs.add(lExp, true);
            //Set up & register the undo stuff for removing the tile
            TinaUndoManager.getInstance().addEdit(new TinaDocumentElementAddEdit(lExp));

            // Also add the subexp to the parallels.

            for (AladinExposure lReqs : lAlReqs.getParallelExposures_2()) {

                // The cast requires each parallel exposure to be an AladinPhase1Requirements, or a
                // ClassCastException ends the loop; each parallel tile reuses curPatPos + 1 and
                // the primary's offsets so it lines up with the primary tile.
                AladinPhase1SubExposure lParallelExp = new AladinPhase1SubExposure((AladinPhase1Requirements) lReqs, curPatPos + 1, 0, Boolean.TRUE);
                lParallelExp.setPosTargAbsolute(lPatternOffsets[0], lPatternOffsets[1]);
                lReqs.add(lParallelExp, true);

                TinaUndoManager.getInstance().addEdit(new TinaDocumentElementAddEdit(lParallelExp));
                // Undo/redo of the above add does not fire table refresh events,
                // so register an edit that refires the change event on redo.
                TinaUndoManager.getInstance().addEdit(new FireEventEdit(lReqs, lParallelExp));
                // Fired right away so listeners refresh on the first add; the FireEventEdit above
                // only refires on a later redo.
                lReqs.firePropertyChange(new PropertyChangeEvent(lParallelExp, "POS TARG", null, null));
            }

            // The primary's FireEventEdit is registered after all the parallel edits, so it is the
            // last edit in the Add tile update.
            TinaUndoManager.getInstance().addEdit(new FireEventEdit(lAlReqs, lExp));
            lAlReqs.firePropertyChange(new PropertyChangeEvent(lExp, "POS TARG", null, null));
        }

        // Scans the form model's Aladin requirements for AladinPhase1SubExposure children and
        // keeps the largest getPrimaryPatternPosition, starting from 0; with no children, or none
        // above 0, it returns 0, so the new tile becomes number 1. Example: positions 1, 2 and 6
        // return 6, and the new tile is 7.
        private int getLastPatternPosition() {
            AladinPhase1Requirements lReqs = getFormModel().getAladinPhase1Requirements();
            int largestPatPos = 0;
            for (AladinPhase1SubExposure lExp : lReqs.getChildren(AladinPhase1SubExposure.class)) {
                if (lExp.getPrimaryPatternPosition() > largestPatPos) {
                    largestPatPos = lExp.getPrimaryPatternPosition();
                }

            }
            return largestPatPos;

        }

        /**
         * Return an x, y pair where to place the next user-tile.
         * <p>
         * The next tile position is 1/2 aperture width/height larger
         * (in each direction) than the largest pattern position defined by the
         * mosaic parms.
         *
         * @return the x and y offsets of the new tile
         */
        private double[] getNextUserTilePosition() {
            AladinPhase1Requirements lReqs = getFormModel().getAladinPhase1Requirements();

            // The starting offset comes from the primary exposure's mosaic, which must be an
            // AladinPhase1Requirements for the cast. The half-aperture step and the overlap scan
            // use this observation's own requirements.
            AladinPhase1Requirements lPrimaryRequirements = (AladinPhase1Requirements) lReqs.getPrimaryExposure();
            // compute postion
            int patternSize = lPrimaryRequirements.getMosaicHeight() * lPrimaryRequirements.getMosaicWidth();
            // patternSize - 1 is the index of the last tile in a width-by-height mosaic; a 3 by 2
            // mosaic gives size 6 and index 5.
            double[] lPatternOffsets = lPrimaryRequirements.computeCenteredPatternOffset(patternSize - 1);
            // and increase the pattern offsets to the next farthest corner
            double lNewPatternOffsetHeight = lReqs.getCurrentApertureDefinition().getHeightArcsec() * 0.5;
            double lNewPatternOffsetWidth = lReqs.getCurrentApertureDefinition().getWidthArcsec() * 0.5;
            // Half the width goes to x and half the height to y; a 20 by 10 arcsec aperture adds
            // 10 to x and 5 to y.
            lPatternOffsets[0] += lNewPatternOffsetWidth;
            lPatternOffsets[1] += lNewPatternOffsetHeight;

            // check that the new tile doesn't sit on top of an existing one; if so, add the offset again.

            boolean lNewPatternOverlaps = true;
            // Whole scans repeat until one pass finds no child at exactly the candidate x and y.
            // Each match moves the candidate one half-aperture step diagonally, and the rest of
            // that pass already compares against the moved point. Matching uses exact double
            // equality. Example: tiles at (10,5) and (20,10) with a step of (10,5) and a start at
            // (10,5) move the candidate to (20,10) and then (30,15) in pass one; pass two finds no
            // match and returns (30,15).
            while (lNewPatternOverlaps) {
                lNewPatternOverlaps = false;
                for (AladinPhase1SubExposure lExp : lReqs.getChildren(AladinPhase1SubExposure.class)) {
                    if (lExp.getPosTargX() == lPatternOffsets[0] && lExp.getPosTargY() == lPatternOffsets[1]) {
                        lNewPatternOverlaps = true;
                        lPatternOffsets[0] += lNewPatternOffsetWidth;
                        lPatternOffsets[1] += lNewPatternOffsetHeight;
                    }
                }
            }

            return lPatternOffsets;
        }

    };

    /**
     * Passes this instance and its class to Cosi.completeInitialization; by the language rules,
     * the field initializers, including fAddTileAction, have already run at this point.
     */
    public Phase1ObservationFormBuilder() {
        Cosi.completeInitialization(this, Phase1ObservationFormBuilder.class);
    }

    /*
	 * Create a button for adding a single tile, enabled only while tile addition is allowed
	 */
    public JButton makeAddTileButton() {
        // The button runs fAddTileAction, so clicks go through the undo-wrapped addTile;
        // addAnalytics tags it with the FE analytics category and returns the button that is
        // enabled below.
        final JButton lRemoveButton = AnalyticsAction.addAnalytics(new JButton(fAddTileAction), AnalyticsTracker.Category.FE);

        // The constraint reads getFormModel each time it runs; with no model it leaves the
        // button's state as it is, otherwise the button is enabled exactly when the model's Aladin
        // requirements report isTileAdditionEnabled.
        Propagator.addConstraint(new Constraint(this, "Enable/disable Add tile Button") {
            @Override
            public void run() {
                if (Phase1ObservationFormBuilder.this.getFormModel() == null) return;
                lRemoveButton.setEnabled(Phase1ObservationFormBuilder.this.getFormModel().getAladinPhase1Requirements().isTileAdditionEnabled());
            }
        });

        return lRemoveButton;
    }

    /**
     * Eleven columns: a right-aligned label column, then value columns separated by 5dlu and 3dlu
     * gaps; each max(Ndlu;pref) column takes the larger of N dialog units and its preferred width.
     */
    protected String getColumnSpec() {
        return "right:max(85dlu;pref), 5dlu,fill:max(45dlu;pref), 3dlu, center:max(45dlu;pref), 3dlu, "
                + "fill:max(45dlu;pref), 3dlu, center:max(45dlu;pref), 3dlu, fill:max(45dlu;pref)";
    }

    /*
	 * The form should be rebuilt whenever there is a data change that impacts the enabled/disabled status
	 * of the components. We call all the getter functions that drive the requirements status so that
	 * changes to them flag the 'refresh needed' flag.
	 */
    @Override
    protected boolean shouldRebuildForm() {
        // The getter results are discarded, because only the reads matter, and the answer still
        // comes from the superclass; getRequirements is assumed non-null whenever a model is
        // present.
        if (getFormModel() != null) {
            getFormModel().getCalculatedVisibility();
            getFormModel().isTargetOfOpportunity();
            getFormModel().isSnapCategory();
            ObservationRequirements lReq = getFormModel().getRequirements();
            lReq.getNoConstraints();
            lReq.getLowSky();
            lReq.isLowSkyEditable();
            lReq.getShadow();
            lReq.isShadowEditable();
            lReq.getImprovedScheduling();
            lReq.isImprovedSchedulingEditable();
            lReq.getSameOrient();
            lReq.isSameOrientEditable();
            lReq.getBetweens();
            lReq.isBetweensEditable();

        }
        return super.shouldRebuildForm();
    }

    /**
     * Listen for changes that require rebuilding of the form: while the observation
     * has no scheduling constraints, the orient ranges becoming empty or the
     * After Observation fields being cleared.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Superclass handling always runs first, even when the early returns below skip the
        // rebuild check.
        super.propertyChange(evt);
        if (getFormModel() == null) { return; // If no data, no need to update the form.
        }

        boolean lDoRebuild = false;

        // Before doing anything, if we have constraints, we don't care about anything else on this form
        if (!getFormModel().getRequirements().getNoConstraints()) { return; }

        // Orient events must carry a List as the new value, and only a non-null empty list
        // triggers a rebuild, so adding or editing ranges does not; the three After Observation
        // properties trigger one only when their new value is null.
        if ( ("Orient").equals(evt.getPropertyName())) {
            if ( (evt.getNewValue() != null) && ( ( (List) evt.getNewValue()).size() == 0) ) {
                lDoRebuild = true;
            }
        } else if (
                (  ("After Observation").equals(evt.getPropertyName())
                || ("After Observation By").equals(evt.getPropertyName())
                || ("After Observation To").equals(evt.getPropertyName()))
            && (evt.getNewValue() == null) ) {
            lDoRebuild = true;
        }

        // The rebuild is requested by handing fFormBuilder to Propagator.addConstraint rather than
        // by rebuilding inline.
        if (lDoRebuild) { Propagator.addConstraint(fFormBuilder); }

    }

    @Override
    protected Collection<String> getEmbeddedCellNames() {
        // Covers Carry-Over ToO and the scheduling and phase fields appended in appendEditors, but
        // none of the Aladin fields.
        return Arrays.asList("Carry-Over ToO", "Orient", "Low Sky", "Shadow", "Same Orient",
                "One Gyro Schedulability", "Increase Scheduling Flexibility",
                "After Observation", "After Observation By", "After Observation To",
                "Period", "Zero Phase", "Phase Start", "Phase End");
    }

    /**
     * Rows are appended top to bottom in call order, and each nextLine ends a row, so moving a
     * call moves its field. enableRequirements is called before any of the editability checks
     * below read the requirements.
     */
    protected void appendEditors() {
        Phase1Observation lObs = (Phase1Observation) getFormModel();
        ObservationRequirements lReqs = lObs.getRequirements();
        lReqs.enableRequirements();

        // Number and target
        appendFieldRow("Number", 1);
        appendFieldLabel("Target");
        JComponent lTargetEditorWithNav = TinaNavigationButton.prepareEditorWithNavButton("Target", this, "Click to navigate to the selected Target.");
        lTargetEditorWithNav.add(Box.createHorizontalStrut(1000));
        append(lTargetEditorWithNav, -1000);

        nextLine(1);

        //Instrument setups
        appendFieldRow("Instrument", 1);
        appendFieldRow("Instrument Setup(s)", -1000);

        // Number, iterations, total orbits
        appendFieldLabel("Number of Orbits");
        appendFieldEditor("Number of Orbits", 1);
        FieldLabel lNumIntsLabel = appendFieldLabel("Number of Iterations");
        lNumIntsLabel.setText(" x Number of Iterations ");
        appendFieldEditor("Number of Iterations", 1);
        JLabel lTotalOrbitsLabel = new JLabel(" = Total Orbits ");
        append(lTotalOrbitsLabel, 1);
        appendFieldEditor("Total Orbits", 1);

        nextLine(1);

        // display the estimated orbit visibility
        appendVisibilityEstimate();

        // Flags
        appendSeparator(null, "Flags");

        // Snap-category observations get only the Coordinated Parallel and Duplication flags; all
        // others get the full list, with Carry-Over ToO shown only for targets of opportunity.
        if (getFormModel().isSnapCategory()) {
            appendFieldRow("Coordinated Parallel", 1);
            appendFieldRow("Duplication", 1);
        }

        else {
            appendFieldLabel("Target of Opportunity");
            appendFieldEditor("Target of Opportunity", 1);
            if (getFormModel().isTargetOfOpportunity()) {
                appendFieldLabel("Carry-Over ToO");
                appendFieldEditor("Carry-Over ToO", 1);
            }

            nextLine(1);
            appendFieldRow("Coordinated Parallel", 1);
            appendFieldRow("Pure Parallel", 1);
            appendFieldRow("CVZ", 1);
            appendFieldRow("Duplication", 1);
            appendFieldRow("Relative Orient Link", 1);
            appendFieldRow("On Hold", 1);
            appendFieldRow("Observations Grouped in Time", 1);
            appendFieldRow("Sequential Observations in Time", 1);
            appendFieldRow("Non-Interruptible Sequential Observations", 1);
        }

        //Wider version of default column spec with space for unschedulable help button
        String lSchedColumns = "right:max(85dlu;pref), 5dlu" +
            ",fill:pref, center:pref, fill:max(160dlu;pref)" +
            ", 3dlu, fill:pref, 3dlu, fill:max(40dlu;pref)" +
            ", 3dlu, fill:pref, 3dlu,fill:max(40dlu;pref)";

        // Scheduling requirements
        appendNamedSeparatorWithColumnSpec("Scheduling Requirements", lSchedColumns);

        // This flag only adds the hint label; the rows below are chosen by each field's own
        // editable check, not by this flag.
        boolean lHideSchedulingReqs = lReqs.getNoConstraints();
        appendFieldLabel("No Scheduling Constraints");
        appendFieldEditor("No Scheduling Constraints", 1);
        if (lHideSchedulingReqs) {
            appendFieldLabel("<html><i>Uncheck to add scheduling requirements.");
        }
        nextLine(1);

        if (lReqs.isShadowEditable()) {
            appendFieldRow("Shadow", 1);
        }
        if (lReqs.isLowSkyEditable()) {
            appendFieldRow("Low Sky", 1);
        }
        if (lReqs.isSameOrientEditable()) {
            appendFieldRow("Same Orient", 1);
        }
        if (lReqs.isOneGyroEditable()) {
            appendFieldRow("One Gyro Schedulability", 1);
        }
        // This row also holds a help button, appended before nextLine closes the row.
        if (lReqs.isImprovedSchedulingEditable()) {
            appendFieldLabel("Increase Scheduling Flexibility");
            appendFieldEditor("Increase Scheduling Flexibility", 1);
            JButton lUnschedulableHelpButton = AnalyticsAction.addAnalytics(
                    new JButton(new ObservationUnschedulableHelpAction()), AnalyticsTracker.Category.FE);
            append(lUnschedulableHelpButton, 1);
            nextLine(1);
        }

        // Orient editability comes from the observation's orient ranges element rather than from
        // the requirements, unlike the other rows.
        if (lObs.getOrientRangesElement().isEditable()) {
            appendOrientTable();
        }

        if (lReqs.isBetweensEditable()) {
            appendBetweenTable();
        }

        if (lReqs.isAfterObservationEditable()) {
            appendFieldLabel("After Observation");
            appendFieldEditor("After Observation", 3);
            this.append(new JLabel(" by ", SwingConstants.CENTER));
            appendFieldEditor("After Observation By", 1);
            this.append(new JLabel(" to ", SwingConstants.CENTER));
            appendFieldEditor("After Observation To", 1);
            nextLine(1);
        }


        // Period and Zero Phase share one row, with an HJD unit label after Zero Phase; Phase
        // Start and Phase End follow on a second row.
        if (lReqs.isPeriodOrZeroPhaseEditable()) {
            appendEditorAndLabel("Period", 3);
            this.append(new JLabel("Zero Phase", SwingConstants.RIGHT));
            appendFieldEditor("Zero Phase", 3);
            this.append(new JLabel("<html><font color=#404040>(HJD)"));
            nextLine();

            // Indents the phase row by two leading columns; the offset is reset to 0 right after,
            // so later rows start at the first column again.
            setLeadingColumnOffset(1 + 1);
            String lSpaces = Joiner.on("").join(Collections.nCopies(0, "&nbsp;"));
            append(new JLabel("<html>" + lSpaces + "Phase&nbsp;"));
            appendFieldEditor("Phase Start", 1);

            this.append(new JLabel(" to ", SwingConstants.CENTER));
            appendFieldEditor("Phase End", 1);
            setLeadingColumnOffset(0);
        }

        // Aladin Information
        setLeadingColumnOffset(0);
        appendSeparator(AladinPhase1Requirements.sAladinIcon, "Aladin Information (Optional)");

        appendFieldRow("Aladin FAQ", 1);

        appendFieldRow("Detector", 1);
        appendFieldRow("Aperture", 1);
        // One row per Aladin chooser name, each editor spanning 3.
        for (String lName : AladinPhase1Requirements.getObservationChooserNames()) {
            appendFieldRow(lName, 3);
        }

        setLeadingColumnOffset(0);
        appendFieldLabel("Mosaic Width");
        appendFieldEditor("Mosaic Width", 1);
        append(new JLabel("tiles"));
        nextLine(1);
        appendFieldLabel("Mosaic Height");
        appendFieldEditor("Mosaic Height", 1);
        append(new JLabel("tiles"));
        nextLine(1);
        appendFieldRow("Mosaic Tile Overlap (%)", 1);
        appendFieldRow("Aladin Orientation Angle", 1);
        // Row of empty label and the add button
        append(new JLabel(""));
        // A new button is made on each build, and each call to makeAddTileButton registers its own
        // enable/disable constraint with Propagator.
        JButton lAddTileButton = makeAddTileButton();
        append(lAddTileButton, 1);
        nextLine(1);

    }

    /**
     * Editable table over the requirements' BetweenFolder, with a diagnostics column plus After
     * and Before. Rows are created through the folder's fBetweenCreationAction. The controls show
     * the remove button and hide the ordering, duplicate, insert and edit buttons.
     */
    protected void appendBetweenTable() {
        DocumentElementColumnModel lColumnModel =
                DocumentElementColumnModel.makeDocumentElementColumnModel(
                        new DocumentElementColumnModel.SpecialColumn[] {DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS},
                        new String[] {"After", "Before"});

        DocumentElementRowModel<CosiBetween> lRowModel = new DocumentElementRowModel<>(getFormModel().getRequirements().getBetweenFolder(),
                CosiBetween.class, lColumnModel);
        lRowModel.setTableAllowsEditing(true);
        DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);

        DocumentElementTableControls lControls = new DocumentElementTableControls(lTable,
                getFormModel().getRequirements().getBetweenFolder().fBetweenCreationAction, FormFactory.getContext());
        setLeadingColumnOffset(0);
        lControls.setTablePreferredSize(400, 100);
        lControls.setShowOrderingButtons(false);
        lControls.setShowRemoveButton(true);
        lControls.setShowDuplicateButton(false);
        lControls.setShowInsertButton(false);
        lControls.setShowEditButton(false);
        FieldLabel lBetweenLabel = appendFieldLabel("Between");
        // Add help buttons
        TinaFormBuilder.registerHelpTopic(lBetweenLabel, HstPhase1HelpInfo.BETWEEN);
        addTdeToCurrentLabelAndSeparator(getFormModel().getRequirements().getBetweenFolder());
        append(lControls, -1000);
        nextLine(1);
    }

    /**
     * Editable table over the observation's orient ranges element, with a diagnostics column plus
     * MinOrient and MaxOrient. Rows are created through fOrientRangeCreationAction. Unlike the
     * between table it shows ordering buttons, and it leaves the edit button at the controls'
     * default.
     */
    protected void appendOrientTable() {
        DocumentElementColumnModel lColumnModel =
                DocumentElementColumnModel.makeDocumentElementColumnModel(
                        new DocumentElementColumnModel.SpecialColumn[] {DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS},
                        new String[] {"MinOrient", "MaxOrient"});

        DocumentElementRowModel<OrientRangeImpl> lRowModel = new DocumentElementRowModel<>(getFormModel().getOrientRangesElement(),
                OrientRangeImpl.class, lColumnModel);
        lRowModel.setTableAllowsEditing(true);
        DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);

        // Set the leading column offset to zero;
        setLeadingColumnOffset(0);
        DocumentElementTableControls lControls = new DocumentElementTableControls(lTable,
                getFormModel().getOrientRangesElement().fOrientRangeCreationAction, FormFactory.getContext());
        lControls.setTablePreferredSize(400, 100);
        lControls.setShowOrderingButtons(true);
        lControls.setShowRemoveButton(true);
        lControls.setShowDuplicateButton(false);
        lControls.setShowInsertButton(false);

        FieldLabel lORLabel = appendFieldLabel("Orient Ranges");
        TinaFormBuilder.registerHelpTopic(lORLabel, HstPhase1HelpInfo.ORIENT);
        addTdeToCurrentLabelAndSeparator(getFormModel().getOrientRangesElement());
        append(lControls, 11);
        nextLine(1);
    }

    /**
     * Opens the VisibilityFAQ help topic through HelpManager.
     */
    private final AbstractAction fVisibilityFAQAction = new AbstractAction("Orbital Visibility FAQ") {
        @Override
        public void actionPerformed(ActionEvent evt) {
            HelpManager.getInstance().displayTopic("VisibilityFAQ", "HST FAQ and and Bug List");
        }
    };

    private void appendVisibilityEstimate() {
        Phase1Observation lObs = (Phase1Observation) getFormModel();

        Integer lVisibility = lObs.getCalculatedVisibility();

        appendFieldLabel("Estimated Orbital Visibility");
        String lExplanationString = null;
        String lVisibilityString;

        // Checked in order: a pure parallel comes first, then a missing calculation, then CVZ, and
        // only then the computed value. getPureParallel must be non-null, and getCVZ must unbox to
        // a value.
        if (lObs.getPureParallel().equals(Boolean.valueOf(true))) {
            lVisibilityString = "not available for Pure Parallels";
        }
        else if (lVisibility == null) {
            lVisibilityString = "not available";
        }
        else if (lObs.getCVZ()) {
            lVisibilityString = "CVZ: 96 minutes per orbit";
        }
        else {
            // The value is treated as seconds and rounded to whole minutes: 3120 gives 52 minutes
            // per orbit, and 3150 gives 53 because Math.round rounds 52.5 up.
            lVisibilityString = String.valueOf(Math.round(lVisibility / 60.0)) + " minutes per orbit";

            List<String> lCauses = lObs.getVisibilityCalculator().reasonsForReducedVisibility();

            // The explanation is built only when the calculator reports causes; a default of 3300
            // seconds with causes A and B gives Shortened from 55 minutes due to A, B.
            if (lCauses.size() > 0) {

                Integer lDefaultVisibility = lObs.getVisibilityCalculator().calculateDefaultForTargetDec();
                lExplanationString = "Shortened from " + String.valueOf(Math.round(lDefaultVisibility / 60.0)) +
                        " minutes due to " + Joiner.on(", ").join(lCauses) + ".";
            }
        }
        
        append(new JLabel("<html><i><font color=black>" + lVisibilityString), 4);
        JButton lVisFaqButton = AnalyticsAction.addAnalytics(new JButton(fVisibilityFAQAction), AnalyticsTracker.Category.FE);
        append(lVisFaqButton, -1000);
        nextLine(1);
        // The explanation goes on its own row, with an empty label filling the label column.
        if (lExplanationString != null) {
            append(new JLabel(""));
            append(new JLabel("<html><i><font color=gray>" + lExplanationString), -1000);
            nextLine(1);
        }
    }

    /**
     * Shows a fixed modal HTML message with no parent component; the body style fixes the text
     * width so the long paragraphs wrap inside the dialog.
     */
    private static class ObservationUnschedulableHelpAction extends AbstractAction {

        public ObservationUnschedulableHelpAction() {
            super("What if my observation is unschedulable?");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            TinaOptionPane.showMessageDialog(
                    null,
                    "<html><body style='width:350px; height:200px'>"
                            + "<h3>What if my observation is unschedulable?</h3>"
                            + "<p>If your observation is unschedulable in the Visit Planner due to a tight scheduling constraint(s) (e.g. a narrow ORIENT range, a short-duration BETWEEN, or LOW SKY), you should first try relaxing that constraint(s) if scientifically possible; then you should rerun the Visit Planner."
                            +
                            "<p>If the observation is still unschedulable, or if the science requires the tighter constraint(s), then you should select the Increase Scheduling Flexibility option which will increase the number of days your observation can schedule. However, it does this by SHORTENING the orbital visibility for your observation, thus making your observation less efficient.  If you need to select this option, then you MUST use the <a href=\"https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+27+Primer+Orbital+Visibility%2C+Acquisition+Times%2C+and+Overheads\">Orbital Visibility Period listed for Large Programs</a> listed in the HST Primer to determine your orbit request."
            );
        }

    }

    /**
     * Undo entry whose only effect is to refire a POS TARG change on the parent, with the
     * subexposure as the source, when it is redone; undo does nothing.
     */
    private final static class FireEventEdit extends AbstractTinaUndoableEdit {

        /**
         * Source of the refired event.
         */
        final AladinPhase1SubExposure fExp;
        /**
         * Element the event is fired on.
         */
        final TinaDocumentElement fParent;

        public FireEventEdit(TinaDocumentElement iParent, AladinPhase1SubExposure iExp) {
            // The edit is tied to the parent's document.
            super(iParent.getTinaDocument());
            fParent = iParent;
            fExp = iExp;
        }

        @Override
        public void undo() {

        }

        @Override
        public void redo() {
            fParent.firePropertyChange(new PropertyChangeEvent(fExp, "POS TARG", null, null));

        }
    }

}
