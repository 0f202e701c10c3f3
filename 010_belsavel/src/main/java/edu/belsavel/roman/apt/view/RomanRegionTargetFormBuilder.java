/*
 * Builds the editor form for a region target, laid out as a planner section followed by a region
 * information section with its own coordinates table. In GUI mode, listeners copy the embedded
 * JavaFX planner's tile width, tile height, overlap and orientation into the form model. In the
 * other direction, Cosi constraint methods push the model's boundary and tiling values back to the
 * planner on the JavaFX thread, enable or disable the apply button and refresh the coordinate
 * count label. Applying a plan replaces the region coordinates with the mosaic's tile centers and
 * derives the planned V3PA. Outside GUI mode the planner and its panel are null.
 */
package edu.belsavel.roman.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.SimpleCoordinates;
import edu.belsavel.apt.view.DocumentModelFormBuilder;
import edu.belsavel.mosaic.fx.RomanRegionPlanner;
import edu.belsavel.mosaic.strategy.Mosaic;
import edu.belsavel.roman.apt.io.MosaicIO;
import edu.belsavel.roman.apt.model.RomanMosaicPattern;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TabbedPaneSeparatorProvider;
import edu.belsavel.tina.form.table.CalculatedColumn;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.embed.swing.JFXPanel;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.locationtech.jts.geom.Coordinate;

public class RomanRegionTargetFormBuilder extends DocumentModelFormBuilder<RomanRegionTarget> {

    /**
     * HTML instructions shown in a vertical box above the boundary-vertex table in the planner
     * section.
     */
    private static final String SURVEY_PLANNER_DESCRIPTION =
          "<html><small><i>The Region Planner may be used to populate the Region Coordinates.<ol>" +
        "<li>Describe the region boundary by entering its vertices here:</li>" +
        "<li>Select a mosaic to determine the segment size.</li>" +
        "<li>Select additional overlap if desired (usually zero).</li>" +
        "<li>Select a tiling orientation.</li>" +
        "<li>Click \"Apply Plan to Target.\"</li></ol></html>";

    /**
     * Confirmation text that applyPlanToTarget shows only when the target already has region
     * coordinates.
     */
    private static final String REGION_COORDINATES_PROCEED =
        "This action will replace the Region Coordinates for this target\n" +
        "which cannot currently be undone.  Would you like to proceed?";

    /**
     * Unclosed HTML prefix; cosiSurveyCoordinateCount appends the count, so 12 coordinates produce
     * "...Number of coordinates: 12".
     */
    private static final String COORDINATE_COUNT = "<html><small><i>Number of coordinates: ";

    private static final String REGION_INFO = "Region Information";
    private static final String REGION_PLANNER = "Region Planner";
    /**
     * Serves both as the label of the region coordinates table and as the key later passed to
     * highlightFieldLabel, so the two uses must stay identical.
     */
    private static final String REGION_COORDINATES = "Region Coordinates";

    /**
     * Hosts the planner's JavaFX scene inside the Swing form; it is null when not in GUI mode.
     */
    private final JFXPanel plannerPanel;
    /**
     * Null when not in GUI mode, so each constraint method that touches it checks for null first.
     */
    private final RomanRegionPlanner planner;
    private final JLabel coordinateCount = new JLabel(COORDINATE_COUNT);
    private final JLabel description = new JLabel(SURVEY_PLANNER_DESCRIPTION);
    /**
     * Runs applyPlanToTarget inside Propagator.runAsConstraint; cosiSetEditable turns this action
     * on and off.
     */
    private final Action applyPlanAction = new AbstractAction("Apply Plan To Target") {
        @Override
        public void actionPerformed(ActionEvent e) {
            Propagator.runAsConstraint(() -> applyPlanToTarget());
        }
    };
    /**
     * Wraps the action, so the button's enabled state follows the action's enabled state.
     */
    private final JButton applyPlanButton = new JButton(applyPlanAction);

    /**
     * A single instance, added only to the region coordinates table.
     */
    private final DocumentElementTableControls.CustomTableAction setReferencePositionAction = new SetReferencePositionAction();

    public RomanRegionTargetFormBuilder() {
        if (AbstractTinaController.isGuiMode()) {
            setSeparatorProvider(new TabbedPaneSeparatorProvider());

            plannerPanel = new JFXPanel();
            planner = new RomanRegionPlanner();

            // Each planner property change is written into the current form model and ignored
            // while there is none; orientation is truncated with intValue, so 37.8 becomes 37.
            planner.tileWidthPropertyArcmin().addListener((ObservableValue<? extends Number> observableValue, Number oldValue, Number newValue)
                  -> Optional.ofNullable(getFormModel()).ifPresent(rrt -> rrt.setTileWidth(newValue.doubleValue())));
            planner.tileHeightPropertyArcmin().addListener((ObservableValue<? extends Number> observableValue, Number oldValue, Number newValue)
                  -> Optional.ofNullable(getFormModel()).ifPresent(rrt -> rrt.setTileHeight(newValue.doubleValue())));
            planner.overlapPropertyArcmin().addListener((ObservableValue<? extends Number> observableValue, Number oldValue, Number newValue) -> Optional.ofNullable(getFormModel()).ifPresent(rrt -> rrt.setOverlap(newValue.doubleValue())));
            planner.planningOrientationPropertyDegrees().addListener((
                ObservableValue<? extends Number> observableValue, Number oldValue, Number newValue)
                    -> Optional.ofNullable(getFormModel()).ifPresent(rrt -> rrt.setTilingOrient(newValue.intValue())));
            
            // Keeps the JavaFX runtime alive when no JavaFX window is left open, because the scene
            // lives inside a Swing panel.
            Platform.setImplicitExit(false);
            // The scene has to be built on the JavaFX application thread, so it is queued and the
            // panel can stay empty briefly after construction.
            Platform.runLater(() -> {
                plannerPanel.setScene(planner.start());
            });
            
        } else {
            plannerPanel = null;
            planner = null;
        }

        // Center items
        description.setAlignmentX(Component.CENTER_ALIGNMENT);
        applyPlanButton.setAlignmentX(Component.CENTER_ALIGNMENT);

        // Called at the end of the constructor, after planner and plannerPanel are assigned,
        // because the constraint methods below read them.
        Cosi.completeInitialization(this, RomanRegionTargetFormBuilder.class);
    }

    /**
     * FormLayout spec with four content columns separated by fixed gaps; only the last column
     * grows with extra width.
     */
    protected String getColumnSpec() {
        return "right:max(85dlu;pref), 5dlu,"
       + "fill:max(80dlu;pref), 3dlu, " +
        "right:max(80dlu;pref), 3dlu, "
       + "left:max(10dlu;pref):grow";
    }

    @Override
    protected void appendEditors() {
        // The planner section is appended before the region information section.
        appendRegionPlannerTab();
        appendRegionTargetPointingsTab();
    }

    private void appendRegionTargetPointingsTab() {
        appendSeparator(REGION_INFO);

        appendFieldRow("Number", 3);

        appendFieldLabel("Name", 1);
        appendFieldEditor("Name", 3);
        appendExplanatoryText("(unique within program)", 1);
        nextLine();

        appendFieldLabel("Resolvable Name", 1);
        // The label reads "Resolvable Name", but the editor is bound to the field named "Archive
        // Name".
        appendFieldEditor("Archive Name", 3);
        appendExplanatoryText("(name for the archive)", 1);
        nextLine();

        appendFieldRow("Reference Position", 3);
        appendEditorAndLabel("Planned V3PA", 1);
        // Derived from the model: with a planned aperture PA it shows "(<value> Aperture PA)", and
        // with none it shows an empty string.
        appendExplanatoryText(model -> Optional.ofNullable(model.getPlannedOrientApa()).map(apa -> "(%s Aperture PA)".formatted(apa)).orElse(""), 1);
        nextLine();
        
        appendRegionCoordinateTable();
    }
    
    private void appendRegionPlannerTab() {
        String lCoordinateInfoColumnSpec =
              "right:min(80dlu;pref), 15dlu, "
              + "fill:max(100dlu;pref), 10dlu, "
              + "right:max(80dlu;pref), 3dlu,"
              + "left:max(10dlu;pref):grow";

        // The planner section uses its own column spec instead of getColumnSpec.
        appendSeparator(null, REGION_PLANNER, lCoordinateInfoColumnSpec, false);

        DocumentElementTableControls lControls = createRegionBoundaryTable();

        Box instructions = Box.createVerticalBox();
        instructions.add(description);
        append(instructions, 3);
        
        addTdeToCurrentLabelAndSeparator(getFormModel().getBoundaryCoordsContainer());
        append(lControls, -1000);

        nextLine();
        // Resets the column offset so the Mosaic row starts at the leading column.
        setLeadingColumnOffset(0);
        appendFieldLabel("Mosaic");

        appendFieldEditor("Mosaic", 1);

        append(applyPlanButton, 1);

        nextLine();

        // The planner panel comes last, on its own line below the Mosaic row and apply button.
        appendPlanner();
    }

    /**
     * Editable table of region coordinates with remove and reordering buttons but no insert
     * button, plus import, export and set-reference-position actions.
     */
    private void appendRegionCoordinateTable() {
        DocumentElementColumnModel lColumnModel = getColumnModel();
        DocumentElementRowModel<SimpleCoordinates> lRowModel = new DocumentElementRowModel<SimpleCoordinates>(
              getFormModel().getRegionCoordsContainer(), SimpleCoordinates.class, lColumnModel);
        lRowModel.setTableAllowsEditing(true);

        DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);
        DocumentElementTableControls lControls = new DocumentElementTableControls(
              lTable, getFormModel().getRegionCoordsContainer().getFactory(), FormFactory.getContext());

        lControls.setTablePreferredSize(400, 200);
        lControls.setShowRemoveButton(true);
        lControls.setShowInsertButton(false);
        lControls.setShowOrderingButtons(true);

        // getFormModel() is evaluated here, so these method references stay bound to the model
        // present when the table is built.
        lControls.setCustomActions(
                new DocumentElementTableControls.CustomTableAction[] {
                        new ImportCoordinatesAction(getFormModel()::setRegionCoordinates),
                        new ExportCoordinatesAction(getFormModel()::getRegionCoordinates),
                        setReferencePositionAction
                }
        );

        appendFieldLabel(REGION_COORDINATES);
        addTdeToCurrentLabelAndSeparator(getFormModel().getRegionCoordsContainer());
        append(lControls, -1000);

        nextLine();
        // Indents the count label by two columns, then restores the offset to zero for whatever
        // follows.
        setLeadingColumnOffset(2);
        append(coordinateCount);
        setLeadingColumnOffset(0);
        nextLine();
    }

    private DocumentElementColumnModel getColumnModel() {
        DocumentElementColumnModel.SpecialColumn[] lSpecialCols = new DocumentElementColumnModel.SpecialColumn[]{
                DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
                DocumentElementColumnModel.SpecialColumn.ROW_NUMBER};

        // Boolean.getBoolean is true only when the system property equals "true", ignoring case;
        // in that case a calculated V3PA column is inserted before RA and Dec.
        return Boolean.getBoolean("apt.region.showv3pa")
                ? DocumentElementColumnModel.makeDocumentElementColumnModel(
                  lSpecialCols, new CalculatedColumn<SimpleCoordinates>("V3PA (Degrees)", this::getV3PaForDisplay), "RA", "Dec")
                : DocumentElementColumnModel.makeDocumentElementColumnModel(lSpecialCols, "RA", "Dec");
    }
    
    /**
     * Each mapping step can yield null, and any null along the chain leaves the V3PA cell empty
     * instead of failing.
     */
    private Double getV3PaForDisplay(SimpleCoordinates iPoint) {
        return Optional.ofNullable(iPoint)
              .map(SimpleCoordinates::getCoordinates)
              .map(coords -> getFormModel().coordsToRegionTargetPoint(coords))
              .map(RomanRegionTarget.RomanRegionTargetPoint::localV3pa)
              .map(Angle::inDegrees)
              .orElse(null);
    }

    private void appendPlanner() {
        // Fixed preferred size of 600 by 400 pixels for the embedded planner.
        plannerPanel.setPreferredSize(new Dimension(600, 400));
        append(plannerPanel, -1000);
        nextLine();
    }

    /**
     * Built like the region coordinates table but 100 pixels high, bound to the boundary
     * container, and without the set-reference-position action.
     */
    private DocumentElementTableControls createRegionBoundaryTable() {
        DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
              new DocumentElementColumnModel.SpecialColumn[]{
                    DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
                    DocumentElementColumnModel.SpecialColumn.ROW_NUMBER},
                "RA", "Dec");
        DocumentElementRowModel<SimpleCoordinates> lRowModel = new DocumentElementRowModel<>(
                getFormModel().getBoundaryCoordsContainer(), SimpleCoordinates.class, lColumnModel);
        lRowModel.setTableAllowsEditing(true);

        DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);
        DocumentElementTableControls lControls = new DocumentElementTableControls(
              lTable, getFormModel().getBoundaryCoordsContainer().getFactory(), FormFactory.getContext());

        lControls.setTablePreferredSize(400, 100);
        lControls.setShowRemoveButton(true);
        lControls.setShowInsertButton(false);
        lControls.setShowOrderingButtons(true);

        lControls.setCustomActions(
                new DocumentElementTableControls.CustomTableAction[] {
                        new ImportCoordinatesAction(getFormModel()::setBoundaryCoordinates),
                        new ExportCoordinatesAction(getFormModel()::getBoundaryCoordinates)
                }
        );
        return lControls;
    }

	/**
	 * Replace the region coordinates with the tile centers of the planned mosaic
	 */
	private void applyPlanToTarget() {
        // With no existing coordinates there is nothing to lose, so the confirmation dialog is
        // skipped.
        final int lOkayToReplace =
              (getFormModel().getRegionCoordinateCount() == 0)
                    ? JOptionPane.OK_OPTION
                    : TinaOptionPane.showConfirmDialog(null, REGION_COORDINATES_PROCEED, "Proceed?",
                          JOptionPane.OK_CANCEL_OPTION);

        if (lOkayToReplace == JOptionPane.OK_OPTION) {

            final Mosaic mosaic = planner.getMosaic();
            final List<Coordinate> lTileCenters = mosaic.tileCenters();

            // Each tile center's x becomes RA and its y becomes Dec, both in degrees; toList
            // returns an unmodifiable list.
            final List<SimpleCoordinates> coordinates = lTileCenters
                    .stream()
                    .map((Coordinate c) -> new Coords(Angle.degrees(c.getX()), Angle.degrees(c.getY())))
                    .map(SimpleCoordinates::new).toList();

            getFormModel().setRegionCoordinates(coordinates);
            // Runs after the coordinates have been replaced, so the reference position is set once
            // the new list is in place.
            getFormModel().setReferencePosition();

            // Planned V3PA is the planning orientation minus the tile's V3IdlYAng, wrapped to
            // non-negative; for example, 10° minus 60° gives 310°.
            getFormModel().setPlannedOrientV3pa(
                  Angle.degrees(mosaic.planningOrientation()).minus(RomanMosaicPattern.WFI_TILE.V3IdlYAng).normalizedNonnegative());

            // Draws attention to the table whose contents were just replaced.
            highlightFieldLabel(REGION_COORDINATES);
        }
    }

    /**
     * The planner is a JavaFX object, so the boundary polygon is handed to it through
     * Platform.runLater instead of being set on the calling thread.
     */
    @CosiConstraint
    private void cosiUpdateRegion() {
        if (planner != null) {
            Optional.ofNullable(getFormModel())
                    .map(RomanRegionTarget::getBoundaryAsPolygon)
                    .ifPresent(polygon -> Platform.runLater(() -> planner.setRegionTarget(polygon)));
        }
    }

    /**
     * Copies the model's tile width to the planner on the JavaFX thread; a null width is skipped.
     */
    @CosiConstraint(priority = 40)
    private void cosiUpdateTileWidth() {
        if (planner != null) {
            Optional.ofNullable(getFormModel())
                    .map(RomanRegionTarget::getTileWidth)
                    .ifPresent(tileWidth -> Platform.runLater(() -> planner.setTileWidthArcmin(tileWidth)));
        }
    }

    @CosiConstraint(priority = 40)
    private void cosiUpdateTileHeight() {
        if (planner != null) {
            Optional.ofNullable(getFormModel())
                    .map(RomanRegionTarget::getTileHeight)
                    .ifPresent(tileHeight -> Platform.runLater(() -> planner.setTileHeightArcmin(tileHeight)));
        }
    }

    @CosiConstraint(priority = 40)
    private void cosiOverlap() {
        if (planner != null) {
            Optional.ofNullable(getFormModel())
                    .map(RomanRegionTarget::getOverlap)
                    .ifPresent(overlap -> Platform.runLater(() -> planner.setOverlapArcmin(overlap)));
        }
    }

    /**
     * The queued task reads getTilingOrient again instead of using the mapped value, so the
     * planner receives whatever the model holds when the JavaFX thread runs it.
     */
    @CosiConstraint(priority = 40)
    private void cosiUpdatePlanningOrientation() {
        if (planner != null) {
            Optional.ofNullable(getFormModel())
                    .map(RomanRegionTarget::getTilingOrient)
                    .ifPresent(ignored -> Platform.runLater(() -> planner.setPlanningOrientationDegrees(getFormModel().getTilingOrient())));
        }
    }

    /**
     * Does not depend on the planner, so it also runs outside GUI mode; for example, two boundary
     * vertices leave the action disabled.
     */
    @CosiConstraint(priority = 40)
    private void cosiSetEditable() {
        Optional.ofNullable(getFormModel())
                // Only allow the plan button to be enabled when there is at least one complete polygon
                .ifPresent(target -> applyPlanAction.setEnabled(target.isEditable() && target.getBoundaryAsPolygon().getNumPoints() >= 3));
    }

	/**
	 * Keeps the count label in step with the model's region coordinate count.
	 */
	@CosiConstraint(priority = 40)
	private void cosiSurveyCoordinateCount() {
		Optional.ofNullable(getFormModel())
				.map(RomanRegionTarget::getRegionCoordinateCount)
				.ifPresent(count -> {
					coordinateCount.setText(COORDINATE_COUNT + count);
				});
	}
	
	/**
	 * Reads a chosen file through MosaicIO.importMosaic and passes the list to the consumer; a
	 * cancelled dialog does nothing, and an IOException is printed and leaves the model unchanged.
	 */
	private static class ImportCoordinatesAction extends DocumentElementTableControls.CustomTableIOAction {
        private final Consumer<List<SimpleCoordinates>> consumer;

        public ImportCoordinatesAction(Consumer<List<SimpleCoordinates>> iConsumer) {
            super("Import...");
            this.consumer = iConsumer;
        }

        @Override
        public void customAction(ActionEvent e) {
            try {
                Optional<File> inputFile = getInputFile();
                if (inputFile.isPresent()) {
                    consumer.accept(MosaicIO.importMosaic(inputFile.get()));
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }
    }

    /**
     * Writes the supplier's current list to the chosen file, with "Coordinates.csv" offered as the
     * default name; an IOException is printed.
     */
    private static class ExportCoordinatesAction extends DocumentElementTableControls.CustomTableIOAction {
        private final Supplier<List<SimpleCoordinates>> supplier;

        public ExportCoordinatesAction(Supplier<List<SimpleCoordinates>> iSupplier) {
            super("Export...");
            this.supplier = iSupplier;
        }

        @Override
        public void customAction(ActionEvent e) {
            try {
                Optional<File> outputFile = getOutputFile("Coordinates.csv");
                if (outputFile.isPresent()) {
                    MosaicIO.exportMosaic(supplier.get(), outputFile.get());
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }
    }

	/**
	 * Non-static because it needs the enclosing builder's getFormModel, while the import and
	 * export actions get their model access through callbacks.
	 */
	private class SetReferencePositionAction extends DocumentElementTableControls.CustomTableAction {
        public SetReferencePositionAction() {
            super("Set Reference Position");
        }

        @Override
        public void customAction(ActionEvent e) {
            getFormModel().setReferencePosition();
        }
    }
}
