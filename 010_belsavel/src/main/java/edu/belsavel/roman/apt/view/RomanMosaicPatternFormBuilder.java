/*
 * Builds the Swing form for a Roman mosaic pattern and embeds a JavaFX tile editor in a JFXPanel
 * below the fields. The layout depends on the pattern: custom mosaics get an offsets table, while
 * the others get row and column counts plus overlap and shift fields. A Cosi constraint method
 * reads the pattern's editable values and gives the tile editor's view model a fresh display
 * wrapper, so the drawing follows each edit. Editor hooks on the row and column count fields clear
 * the disabled tiles when a dimension changes. Import and export buttons on the offsets table move
 * offset lists between the pattern and files through OffsetIO.
 */
package edu.belsavel.roman.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.mosaic.editor.TileEditor;
import edu.belsavel.apt.mosaic.editor.TileEditorViewModel;
import edu.belsavel.apt.mosaic.model.DisplayMosaic;
import edu.belsavel.apt.utilities.offsets.Offset;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.roman.apt.io.OffsetIO;
import edu.belsavel.roman.apt.model.RomanMosaicPattern;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.TinaCosiDerivedValue;
import edu.belsavel.tina.table.CosiConstrainedDoubleSliderEditor;
import edu.belsavel.tina.table.DefaultTinaCosiFieldEditor;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.Point2D;

import javax.swing.BorderFactory;

/**
 * Builds the form for editing a Roman mosaic pattern
 */
public class RomanMosaicPatternFormBuilder extends TinaFormBuilder<RomanMosaicPattern> {

    static {
        // Runs once when the class loads, registering the nested editors-info class as this
        // builder's FormCellEditorProvider adapter so the slider, hook and unit-format settings
        // apply to its fields.
        TinaAdapterFactory.registerTinaAdapter(RomanMosaicPatternFormEditorsInfo.class, RomanMosaicPatternFormBuilder.class, new Class[]{FormCellEditorProvider.class});
    }

    /**
     * Static, so one doodle instance is shared by every builder instance.
     */
    private static final RomanMosaicDoodle sRomanMosaicDoodle = new RomanMosaicDoodle(180);

    /**
     * Both JavaFX fields stay null when the application is not in GUI mode.
     */
    private final JFXPanel editorPanel;
    private final TileEditor editor;
    private final TileEditorViewModel viewModel = new TileEditorViewModel();

    public RomanMosaicPatternFormBuilder() {
        if (AbstractTinaController.isGuiMode()) {
            editorPanel = new JFXPanel();
            editor = new TileEditor(viewModel);
            // Keeps the embedded panel out of Swing focus traversal.
            editorPanel.setFocusable(false);

            // Ensure that the JavaFX thread does not exit right away
            Platform.setImplicitExit(false);

            // Build the scene and set it as the content of the JFXPanel.  Since
            // JavaFX can't be called from the swing event thread, enclose this
            // in a Platform.runLater call.
            Platform.runLater(() -> editorPanel.setScene(editor.start()));
        } else {
            editor = null;
            editorPanel = null;
        }

        // Called after both branches, so the editor fields are already assigned when Cosi
        // initialization runs for this instance.
        Cosi.completeInitialization(this, RomanMosaicPatternFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Two label-and-editor pairs per line: right-aligned labels in the first and fifth columns
        // and filling editors in the third and seventh, with fixed gaps between them.
        return "right:max(85dlu;pref), 5dlu,fill:max(120dlu;pref), 3dlu, right:max(80dlu;pref), 3dlu, fill:max(120dlu;pref)";
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Number", 5);
        appendFieldRow("Label", 5);
        appendFieldRow("Pattern Type", 1);
        // Custom mosaics replace the row and column counts with the offsets table, and the overlap
        // and shift lines below are skipped for them too.
        if (getFormModel().isCustomMosaic()) {
            appendCustomOffsetsTable();
        } else {
            appendEditorAndLabel("Number of Rows", 1);
            appendEditorAndLabel("Number of Columns", 1);
            nextLine();
        }

        appendEditorAndLabel("Number of Tiles", 1);
        appendEditorAndLabel("Disabled Tiles", 1);
        nextLine();
        if (!getFormModel().isCustomMosaic()) {
            appendEditorAndLabel("Row Overlap %", 1);
            appendEditorAndLabel("Column Overlap %", 1);
            nextLine();

            appendEditorAndLabel("Row shift (deg)", 1);
            appendEditorAndLabel("Column shift (deg)", 1);
            nextLine();
        }

        appendFieldRow("Slew Back to Start", 5);
        appendEditorAndLabel("Tiling Height", 1);
        appendEditorAndLabel("Tiling Width", 1);
        nextLine();

        appendExplanatoryTextRow("Mosaic Tile Editor (click to enable/disable a tile)");
        append(sRomanMosaicDoodle);

        // Add the JFXPanel that contains the tile editor
        editorPanel.setPreferredSize(new Dimension(400, 300));
        editorPanel.setBorder(BorderFactory.createLoweredSoftBevelBorder());
        append(editorPanel, 5);
    }

    /**
     * Builds a table with diagnostics and row-number columns plus X and Y in arcmin. The Import
     * and Export actions use bound method references, so getFormModel() is evaluated now, and the
     * actions keep targeting this model until the form is rebuilt.
     */
    private void appendCustomOffsetsTable() {
        DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER},
                new String[]{"X (arcmin)", "Y (arcmin)"});

        DocumentElementTableControls lControls = getDocumentElementTableControls(lColumnModel);
        lControls.setCustomActions(new DocumentElementTableControls.CustomTableAction[]{
                new ImportOffsetsAction(this.getFormModel()::setOffsets),
                new ExportOffsetsAction(this.getFormModel()::getOffsets)
        });


        FieldLabel lOffsetsLabel = appendFieldLabel("Offsets (arcmin)");
        registerHelpTopic(lOffsetsLabel, RomanHelpInfo.MOSAIC_OFFSETS);
        addTdeToCurrentLabelAndSeparator(getFormModel().getOffsetContainer());
        append(lControls, 5);
        nextLine();
    }

    /**
     * Rows are the RomanMosaicOffset elements of the pattern's offset container, and new rows come
     * from that container's factory. Remove and ordering buttons are shown, insert is hidden, and
     * cells are editable in place.
     */
    private DocumentElementTableControls getDocumentElementTableControls(DocumentElementColumnModel lColumnModel) {
        DocumentElementRowModel<RomanMosaicPattern.RomanMosaicOffset> lRowModel = new DocumentElementRowModel<>(getFormModel().getOffsetContainer(), RomanMosaicPattern.RomanMosaicOffset.class, lColumnModel);
        lRowModel.setTableAllowsEditing(true);
        DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);
        DocumentElementTableControls lControls = new DocumentElementTableControls(
                lTable,
                getFormModel().getOffsetContainer().getFactory(),
                FormFactory.getContext()
        );

        lControls.setTablePreferredSize(400, 120);
        lControls.setShowRemoveButton(true);
        lControls.setShowInsertButton(false);
        lControls.setShowOrderingButtons(true);
        return lControls;
    }

    @Override
    protected boolean shouldRebuildForm() {
        Optional.ofNullable(getFormModel()).map(RomanMosaicPattern::isCustomMosaic);
        return super.shouldRebuildForm();
    }

    // Updates the model for the JavaFX tile editor so the display will reflect the
    // state of the editable parameters
    @CosiConstraint(priority = 40)
    private void updateEditorModel() {
        // The form model can be null before a pattern is attached, in which case the view model is
        // left unchanged.
        RomanMosaicPattern mosaic = getFormModel();

        if (mosaic != null) {
            // Extract these just so that the editable parameters can be used for
            // cosi constraint evaluation
            mosaic.getColOverlap();
            mosaic.getRowOverlap();
            mosaic.getRowShift();
            mosaic.getColShift();
            mosaic.getDisabledTiles().size();

            // If in custom mode, trigger construction and extraction of data elements in custom offsets
            mosaic.getCustomOffsets().forEach(offset -> {
                // Reading both coordinates of every offset makes each one part of this
                // constraint's inputs, so editing any offset re-runs the update.
                offset.getX();
                offset.getY();
            });

            // A new wrapper is built on each run, so the view model always receives a fresh object
            // whose tile list matches the current sequence.
            viewModel.setMosaic(new RomanDisplayMosaic(mosaic));
        }
    }

    /**
     * A handler that pays attention to mosaic dimension fields and resets
     * disabled tiles when they change
     */
    private static class MosaicDimensionsChangedHook<T> extends GuiEditorHook<RomanMosaicPattern> {

        /**
         * Reads the watched dimension, such as the row or column count, from the pattern.
         */
        private final Function<RomanMosaicPattern, T> valueAccessor;
        /**
         * Holds the value captured just before a commit, and is empty between commits.
         */
        private Optional<T> beforeValue = Optional.empty();

        public MosaicDimensionsChangedHook(Function<RomanMosaicPattern, T> iValueAccessor) {
            this.valueAccessor = iValueAccessor;
        }

        @Override
        public void begin() {
        }

        @Override
        public void end() {
        }

        @Override
        public void beforeValueCommitted() {
            // A null dimension is stored as empty, which afterValueCommitted treats as changed.
            beforeValue = Optional.ofNullable(valueAccessor.apply(getContainer()));
        }

        @Override
        public void afterValueCommitted() {
            try {
                RomanMosaicPattern container = getContainer();
                // Disabled tiles are kept only when a before value exists and equals the new
                // value. For example, changing rows from 3 to 4 clears them, re-entering 3 keeps
                // them, and a null before value always clears them.
                if (!(beforeValue.isPresent() && beforeValue.get().equals(valueAccessor.apply(getContainer())))) {
                    container.setDisabledTiles(Set.of());
                }
            } finally {
                // Reset in finally so a stale capture can't carry into the next commit, even if
                // setDisabledTiles throws.
                beforeValue = Optional.empty();
            }
        }
    }

    /**
     * Per-field editor setup for this builder: sliders for the overlap and shift fields,
     * dimension-change hooks on the row and column counts, and unit formatting for the tiling
     * size.
     */
    public static class RomanMosaicPatternFormEditorsInfo extends DocumentModelFormCellEditorsInfo<RomanMosaicPatternFormBuilder> {

        public RomanMosaicPatternFormEditorsInfo() {
            setEditorForField(CosiConstrainedDouble.class, "Row Overlap %", CosiConstrainedDoubleSliderEditor.FACTORY);
            setEditorForField(CosiConstrainedDouble.class, "Column Overlap %", CosiConstrainedDoubleSliderEditor.FACTORY);

            // Invoke callbacks for the dimension fields so that if they change, any
            // disabled tiles are reset
            registerEditorHookForField("Number of Rows", new MosaicDimensionsChangedHook<>(RomanMosaicPattern::getNumRows));
            registerEditorHookForField("Number of Columns", new MosaicDimensionsChangedHook<>(RomanMosaicPattern::getNumCols));
            setEditorForField(CosiConstrainedDouble.class, "Row shift (deg)", CosiConstrainedDoubleSliderEditor.FACTORY);
            setEditorForField(CosiConstrainedDouble.class, "Column shift (deg)", CosiConstrainedDoubleSliderEditor.FACTORY);

            // Customize the formatting for the tiling width and height so that units are shown
            DecimalFormat lDimensionFormat = new DecimalFormat("#.### arcmin");
            // One DecimalFormat is shared by both tiling editors. The pattern shows up to three
            // decimals followed by the literal suffix, so 12.3456 displays as "12.346 arcmin" and
            // 5.0 as "5 arcmin".
            setEditorForField(TinaCosiDerivedValue.class, "Tiling Width", (derivedValue) -> new DefaultTinaCosiFieldEditor(lDimensionFormat, "0.00 arcmin"));
            setEditorForField(TinaCosiDerivedValue.class, "Tiling Height", (derivedValue) -> new DefaultTinaCosiFieldEditor(lDimensionFormat, "0.00 arcmin"));
        }
    }

    /**
     * The model for the Javafx tile editor
     */
    private static class RomanDisplayMosaic implements DisplayMosaic {

        private final List<Tile> tiles;
        private final RomanMosaicPattern mosaic;

        /**
         * The tile list is built once from the pattern's full sequence, including disabled tiles.
         * Each tile reads and writes its inclusion directly on the pattern, so a click in the
         * editor changes the document itself.
         */
        public RomanDisplayMosaic(RomanMosaicPattern iMosaic) {
            this.mosaic = iMosaic;
            this.tiles = iMosaic.getSequenceIncludingDisabledTiles(false)
                    .map(docTile -> new DisplayMosaic.Tile() {

                        @Override
                        public Point2D position() {
                            Offset offset = docTile.getOffset();
                            // Converts the tile's center offset to its corner by subtracting half
                            // the rounded tile size, with X negated first. For example, offset
                            // (10, 4) with width 20 and height 12 gives (-20, -2).
                            return new Point2D(-offset.getX() - 0.5 * tileWidth(), offset.getY() - 0.5 * tileHeight());
                        }

                        @Override
                        public boolean isIncluded() {
                            return iMosaic.includesTile(docTile);
                        }

                        @Override
                        public void setIncluded(boolean iActive) {
                            // Writes straight to the pattern, which is expected to re-trigger
                            // updateEditorModel through the disabled-tile set it reads.
                            iMosaic.setInclusion(docTile, iActive);

                        }

                        @Override
                        public int getTileIndex() {
                            return docTile.getTileIndex();
                        }
                    })
                    .collect(Collectors.toList());
        }

        @Override
        public List<Tile> tiles() {
            return tiles;
        }

        @Override
        public double tileHeight() {
            // Rounded to a whole number but returned as a double, so position() and the editor use
            // integral tile sizes.
            return Math.round(RomanMosaicPattern.getTileHeight());
        }

        @Override
        public double tileWidth() {
            return Math.round(RomanMosaicPattern.getTileWidth());
        }

        @Override
        public double tilingHeight() {
            // Scaled by 60 and then rounded, so a tiling height of 0.5 becomes 30.
            return Math.round(mosaic.getTilingHeight() * 60.);
        }

        @Override
        public double tilingWidth() {
            return Math.round(mosaic.getTilingWidth() * 60.);
        }

        @Override
        public int getColumns() {
            return mosaic.getColCount();
        }

        @Override
        public int getRows() {
            return mosaic.getRowCount();
        }

        @Override
        public double columnOverlap() {
            // Converts the stored percentage to a fraction, for example 10 to 0.1.
            return mosaic.getColOverlap() / 100.0;
        }

        @Override
        public double rowOverlap() {
            return mosaic.getRowOverlap() / 100.0;
        }

        /**
         * Tiles can be toggled only for grid patterns, not for custom offset mosaics.
         */
        public boolean supportsDisableTile() {
            return !mosaic.isCustomMosaic();
        }

    }

    /**
     * Asks for an input file and passes the imported offsets to the consumer. Cancelling does
     * nothing, and any exception is reported through MessageLogger instead of being thrown.
     */
    private static class ImportOffsetsAction extends DocumentElementTableControls.CustomTableIOAction {

        private final Consumer<List<Offset>> fConsumer;

        public ImportOffsetsAction(final Consumer<List<Offset>> iConsumer) {
            super("Import...");
            this.fConsumer = iConsumer;
        }

        @Override
        public void customAction(final ActionEvent e) {
            try {
                final Optional<File> lInputFile = this.getInputFile();
                if (lInputFile.isPresent()) {
                    this.fConsumer.accept(OffsetIO.importOffsets(lInputFile.get()));
                }
            } catch (final Exception ex) {
                MessageLogger.getInstance().writeError(this, "Import offsets failed: " + ex.getMessage(), true);
            }
        }
    }

    private static class ExportOffsetsAction extends DocumentElementTableControls.CustomTableIOAction {

        private final Supplier<List<Offset>> fSupplier;

        public ExportOffsetsAction(final Supplier<List<Offset>> iSupplier) {
            super("Export...");
            this.fSupplier = iSupplier;
        }

        @Override
        public void customAction(final ActionEvent e) {
            try {
                // Offers "Coordinates.csv" as the default file name. If no file is chosen, the
                // supplier is never called.
                final Optional<File> lOutputFile = this.getOutputFile("Coordinates.csv");
                if (lOutputFile.isPresent()) {
                    OffsetIO.exportOffsets(this.fSupplier.get(), lOutputFile.get());
                }
            } catch (final Exception ex) {
                MessageLogger.getInstance().writeError(this, "Export offsets failed: " + ex.getMessage(), true);
            }
        }
    }

}
