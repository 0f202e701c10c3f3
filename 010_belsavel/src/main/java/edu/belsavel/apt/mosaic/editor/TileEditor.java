package edu.belsavel.apt.mosaic.editor;

import edu.belsavel.apt.mosaic.model.DisplayMosaic;

import javafx.application.Platform;
import javafx.geometry.Point2D;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;

import javax.swing.SwingUtilities;

/**
 * Draws the tiles of a mosaic, numbered in visiting order. Clicking a tile takes it out of the
 * mosaic or puts it back, where the mosaic allows that.
 */
public class TileEditor {

    private static final double MARGIN = 10;

    private final TileEditorViewModel fViewModel;

    private final Pane fPane = new Pane();

    public TileEditor(TileEditorViewModel iViewModel) {
        fViewModel = iViewModel;
    }

    /**
     * Builds the scene; call on the JavaFX thread.
     */
    public Scene start() {
        fViewModel.mosaicProperty().addListener((observable, oldMosaic, newMosaic) -> Platform.runLater(this::draw));
        fPane.widthProperty().addListener(observable -> draw());
        fPane.heightProperty().addListener(observable -> draw());
        draw();
        return new Scene(fPane);
    }

    private void draw() {
        fPane.getChildren().clear();
        final DisplayMosaic lMosaic = fViewModel.getMosaic();
        if (lMosaic == null || lMosaic.tiles().isEmpty()) {
            return;
        }
        final double lMinX = lMosaic.tiles().stream().mapToDouble(t -> t.position().getX()).min().orElse(0);
        final double lMaxX = lMosaic.tiles().stream().mapToDouble(t -> t.position().getX()).max().orElse(0) + lMosaic.tileWidth();
        final double lMinY = lMosaic.tiles().stream().mapToDouble(t -> t.position().getY()).min().orElse(0);
        final double lMaxY = lMosaic.tiles().stream().mapToDouble(t -> t.position().getY()).max().orElse(0) + lMosaic.tileHeight();
        final double lScale = Math.min((fPane.getWidth() - 2 * MARGIN) / Math.max(1, lMaxX - lMinX),
                (fPane.getHeight() - 2 * MARGIN) / Math.max(1, lMaxY - lMinY));
        if (!(lScale > 0)) {
            return;
        }
        final Group lGroup = new Group();
        for (DisplayMosaic.Tile lTile : lMosaic.tiles()) {
            final Point2D lPosition = lTile.position();
            // Screen y grows downward, so the tile's top edge is its largest y.
            final Rectangle lRectangle = new Rectangle(MARGIN + (lPosition.getX() - lMinX) * lScale,
                    MARGIN + (lMaxY - lPosition.getY() - lMosaic.tileHeight()) * lScale,
                    lMosaic.tileWidth() * lScale, lMosaic.tileHeight() * lScale);
            lRectangle.setFill(lTile.isIncluded() ? Color.rgb(70, 130, 180, 0.35) : Color.rgb(200, 200, 200, 0.35));
            lRectangle.setStroke(lTile.isIncluded() ? Color.STEELBLUE : Color.GRAY);
            final Text lIndex = new Text(String.valueOf(lTile.getTileIndex()));
            lIndex.setX(lRectangle.getX() + lRectangle.getWidth() / 2 - 4);
            lIndex.setY(lRectangle.getY() + lRectangle.getHeight() / 2 + 4);
            lIndex.setMouseTransparent(true);
            if (lMosaic.supportsDisableTile()) {
                // The model is changed on the Swing thread, which then hands the editor a new
                // mosaic to draw.
                lRectangle.setOnMouseClicked(event -> SwingUtilities.invokeLater(() -> lTile.setIncluded(!lTile.isIncluded())));
            }
            lGroup.getChildren().addAll(lRectangle, lIndex);
        }
        fPane.getChildren().add(lGroup);
    }
}
