/*
 * Shows how tiles would cover a region target and lets the user adjust the tiling. The settings
 * sit in four double properties. start binds sliders to the orientation and the overlap, and makes
 * each property change or pane resize call draw. draw plans a fresh Mosaic, draws its tiles and
 * the region's boundary in the tangent plane, and reports the tile count.
 */
package edu.belsavel.mosaic.fx;

import edu.belsavel.mosaic.strategy.Mosaic;

import java.util.List;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Polygon;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;

/**
 * Plans the tiles that cover a region target: it draws the region's boundary and the tiles of the
 * planned mosaic, and lets the user turn the tiling and set the overlap. The tile sizes come from
 * the region target. Call its methods on the JavaFX thread, but getMosaic, which any thread may
 * call.
 */
public class RomanRegionPlanner {

    private static final double MARGIN = 10;

    /**
     * All four settings start at 0; with a zero tile size Mosaic.tileOutlines returns no tiles, so
     * the status reads "0 tiles" until the sizes are set.
     */
    private final DoubleProperty fTileWidthArcmin = new SimpleDoubleProperty(0);
    private final DoubleProperty fTileHeightArcmin = new SimpleDoubleProperty(0);
    private final DoubleProperty fOverlapArcmin = new SimpleDoubleProperty(0);
    private final DoubleProperty fPlanningOrientationDegrees = new SimpleDoubleProperty(0);

    /**
     * Starts empty, so a draw before setRegionTarget shows the three-points message; volatile, so
     * getMosaic on another thread reads the latest region.
     */
    private volatile org.locationtech.jts.geom.Polygon fRegion = new GeometryFactory().createPolygon();

    private final Pane fDrawing = new Pane();
    private final Label fStatus = new Label();

    public DoubleProperty tileWidthPropertyArcmin() {
        return fTileWidthArcmin;
    }

    public DoubleProperty tileHeightPropertyArcmin() {
        return fTileHeightArcmin;
    }

    public DoubleProperty overlapPropertyArcmin() {
        return fOverlapArcmin;
    }

    public DoubleProperty planningOrientationPropertyDegrees() {
        return fPlanningOrientationDegrees;
    }

    public void setTileWidthArcmin(double iWidth) {
        fTileWidthArcmin.set(iWidth);
    }

    public void setTileHeightArcmin(double iHeight) {
        fTileHeightArcmin.set(iHeight);
    }

    public void setOverlapArcmin(double iOverlap) {
        fOverlapArcmin.set(iOverlap);
    }

    public void setPlanningOrientationDegrees(double iOrientation) {
        fPlanningOrientationDegrees.set(iOrientation);
    }

    /**
     * The region's boundary as (RA, Dec) in degrees; an empty polygon when the boundary has fewer
     * than three points.
     */
    public void setRegionTarget(org.locationtech.jts.geom.Polygon iRegion) {
        fRegion = iRegion;
        // No listener watches fRegion, so the redraw must be asked for here; this needs the JavaFX
        // thread because draw changes the scene.
        draw();
    }

    /**
     * The mosaic planned for the region with the current settings.
     */
    public Mosaic getMosaic() {
        return new Mosaic(fRegion, fTileWidthArcmin.get(), fTileHeightArcmin.get(), fOverlapArcmin.get(), fPlanningOrientationDegrees.get());
    }

    /**
     * Builds the scene; call on the JavaFX thread.
     */
    public Scene start() {
        final Slider lOrientation = new Slider(0, 360, fPlanningOrientationDegrees.get());
        lOrientation.setShowTickLabels(true);
        lOrientation.setMajorTickUnit(90);
        // Bound both ways: dragging the slider changes the property, which triggers draw, and
        // setting the property moves the slider.
        lOrientation.valueProperty().bindBidirectional(fPlanningOrientationDegrees);
        final Slider lOverlap = new Slider(0, 10, fOverlapArcmin.get());
        lOverlap.setShowTickLabels(true);
        lOverlap.valueProperty().bindBidirectional(fOverlapArcmin);

        final HBox lControls = new HBox(8, new Label("Tiling orientation (deg)"), lOrientation, new Label("Overlap (arcmin)"), lOverlap);
        lControls.setPadding(new Insets(4));
        final BorderPane lRoot = new BorderPane(fDrawing, null, null, new HBox(8, lControls, fStatus), null);

        for (DoubleProperty lProperty : List.of(fTileWidthArcmin, fTileHeightArcmin, fOverlapArcmin, fPlanningOrientationDegrees)) {
            lProperty.addListener(observable -> draw());
        }
        fDrawing.widthProperty().addListener(observable -> draw());
        fDrawing.heightProperty().addListener(observable -> draw());
        draw();
        return new Scene(lRoot);
    }

    private void draw() {
        fDrawing.getChildren().clear();
        final Mosaic lMosaic = getMosaic();
        final org.locationtech.jts.geom.Polygon lRegion = lMosaic.regionInPlane();
        // regionInPlane is empty when the region is null or empty, so there is nothing to plan
        // then.
        if (lRegion.isEmpty()) {
            fStatus.setText("The region needs at least three boundary points to be planned.");
            return;
        }
        final List<org.locationtech.jts.geom.Polygon> lTiles = lMosaic.tileOutlines();
        fStatus.setText(lTiles.size() + " tiles");

        // Everything drawn is scaled to fit, with east to the left and north up.
        final org.locationtech.jts.geom.Envelope lExtent = new org.locationtech.jts.geom.Envelope(lRegion.getEnvelopeInternal());
        // lExtent is a copy, so growing it to hold every tile leaves the region's own cached
        // envelope unchanged; tiles that reach past the region stay in view.
        lTiles.forEach(tile -> lExtent.expandToInclude(tile.getEnvelopeInternal()));
        // The smaller of the two fits keeps the aspect ratio; the 1e-9 floor avoids division by
        // zero for a zero-width or zero-height extent.
        final double lScale = Math.min((fDrawing.getWidth() - 2 * MARGIN) / Math.max(1e-9, lExtent.getWidth()),
                (fDrawing.getHeight() - 2 * MARGIN) / Math.max(1e-9, lExtent.getHeight()));
        // Catches a negative, zero or NaN scale, as when the pane has no size yet: a width of 0
        // gives (0 - 20) / w, below zero.
        if (!(lScale > 0)) {
            return;
        }
        lTiles.forEach(tile -> fDrawing.getChildren().add(shape(tile, lExtent, lScale, Color.rgb(70, 130, 180, 0.25), Color.STEELBLUE)));
        // The boundary is added last, so it is painted over the tile fills.
        fDrawing.getChildren().add(shape(lRegion, lExtent, lScale, Color.TRANSPARENT, Color.DARKRED));
    }

    /**
     * Maps plane coordinates to pixels, flipping both axes so larger x (east) goes left and larger
     * y (north) goes up; with maxX 0.5, maxY 0.2 and scale 100, (0.5, 0.2) lands at (10, 10) and
     * (0, 0) at (60, 30). Only the exterior ring is drawn.
     */
    private static Polygon shape(org.locationtech.jts.geom.Polygon iPolygon, org.locationtech.jts.geom.Envelope iExtent, double iScale, Color iFill, Color iStroke) {
        final Polygon lShape = new Polygon();
        for (Coordinate lC : iPolygon.getExteriorRing().getCoordinates()) {
            lShape.getPoints().addAll(MARGIN + (iExtent.getMaxX() - lC.x) * iScale, MARGIN + (iExtent.getMaxY() - lC.y) * iScale);
        }
        lShape.setFill(iFill);
        lShape.setStroke(iStroke);
        return lShape;
    }
}
