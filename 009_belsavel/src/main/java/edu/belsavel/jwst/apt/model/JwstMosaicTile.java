/*
 * Models one tile of a mosaic: its offset from the target centre, a tile number, an include or
 * remove state, and the pointings assigned to it. The constructor registers the number, state and
 * visits fields as properties, fixes the number and visits as non-editable, and finishes with Cosi
 * initialization. The visits field is derived: calculateTileVisitsString goes up to the parent
 * mosaic and its observation and lists the visits whose pointings carry this tile's number.
 * matches pairs tiles by offset and label, and it treats a null offset as the origin and a null
 * label as empty.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.utilities.differences.Diffable;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.stream.Collectors;

import org.jdom2.Element;

/**
 * Class defining attributes of a JWST mosaic tile
 *
 */

public class JwstMosaicTile extends AbstractTinaDocumentElement {

    // Labels for the GUI interface
    public static final String MOSAICTILE = "Mosaic Tile";
    public static final String TILENUMBER = "Tile Number";
    public static final String STATE = "Tile State";
    public static final String VISITS = "Visits";
    public static final String SPLIT = "Split";
    public static final String INCLUDE = "Tile Included";
    public static final String REMOVE = "Tile Removed";

    /** Offset of tile from centre of target */
    private Point2D.Double fOffset;

    /** Tile number. Assumes that tiles are numbered sequentially from 1. */
    private final CosiConstrainedInt fTileNumber = new CosiConstrainedInt(this, TILENUMBER, true, 1, 999);

    /**
     * The only legal values are INCLUDE and REMOVE, and a new tile starts as INCLUDE; isIncluded
     * is true only while the value equals INCLUDE.
     */
    private final CosiTinaField<String> fState = CosiConstrainedSelection.builder(this, STATE, true)
            .setLegalValues(ImmutableList.of(INCLUDE, REMOVE))
            .setInitialValue(INCLUDE)
            .build();

    /** List of pointings that make up this tile */
    private final CosiList<JwstPointing> fPointings = CosiList.arrayList();


    /**
     * Creates a new JwstMosaicTile object
     */
    public JwstMosaicTile(Point2D.Double iOffset, int iNumber) {
        super();

        // fVisitsString is declared further down, but instance field initializers all run before
        // the constructor body, so it is already built here.
        setProperties(fTileNumber, fState, fVisitsString);
        setEmbedded(true);

        fOffset = iOffset;

        // The number is assigned before the field is marked non-editable; setTileNumber can still
        // change it later.
        fTileNumber.set(iNumber);
        fTileNumber.setEditable(false);
        fVisitsString.setEditable(false);

        // Called last, after every field has been registered and set.
        Cosi.completeInitialization(this, JwstMosaicTile.class);
    }

    // Gets the offset for this tile
    public Point2D.Double getOffset() {
        return fOffset;
    }

    // Sets the offset for this tile
    public void setOffset(Point2D.Double iOffset) {
        fOffset = iOffset;
    }

    // Gets the list of pointings
    public List<JwstPointing> getPointings() {
        // Returns the tile's own list, so a caller's changes to it alter this tile's pointings
        // directly.
        return fPointings;
    }

    // Adds a pointing to the list
    public void addPointing(JwstPointing iPointing) {
        fPointings.add(iPointing);
    }

    // Clears the pointing list
    public void clearPointings() {
        fPointings.clear();
    }

    public void setTileNumber(int iNumber) {

        fTileNumber.set(iNumber);
    }

    public int getTileNumber() {
        return fTileNumber.get();
    }

    public String getState(){
        return fState.get();
    }

    public void setState(String iState){
        fState.set(iState);
    }

    public boolean isIncluded() {
        return INCLUDE.equals(fState.get());
    }

    @Override
    public JwstMosaic getParent() {
        return (JwstMosaic)super.getParent();
    }

    @Override
    public Element getDomElement() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getTypeName() {
        return "JwstMosaicTile";
    }

    @Override
    public String toString(){
        return "Tile-" + fTileNumber;
    }

    @Override
    public boolean matches(Diffable iTile) {
        // Two tiles match only when both their offsets and their labels are equal. For example, a
        // tile with a null offset matches one at (0,0), and a null label matches an empty one.
        if(iTile instanceof JwstMosaicTile) {
            // First check label
            String lMyLabel = getLabel();
            if(lMyLabel == null) {
                lMyLabel = "";
            }
            String lYourLabel = ((JwstMosaicTile)iTile).getLabel();
            if(lYourLabel == null) {
                lYourLabel = "";
            }

            // Check offset
            Point2D.Double lMyOffset = getOffset();
            if(lMyOffset == null) {
                lMyOffset = new Point2D.Double();
            }
            Point2D.Double lYourOffset = ((JwstMosaicTile)iTile).getOffset();
            if(lYourOffset == null) {
                lYourOffset = new Point2D.Double();
            }

            if(lMyOffset.equals(lYourOffset)) {
                return lMyLabel.equals(lYourLabel);
            } else {
                return false;
            }
        }
        // Any object that is not a tile is handled by the superclass rule.
        return super.matches(iTile);
    }

    @Override
    public List<Diffable> getChildrenForDiff() {
        // A tile has no children to compare in a diff.
        return List.of();
    }

    /**
     * Derived field that starts as "[]" and is recomputed through calculateTileVisitsString.
     */
    private final TinaCosiDerivedField<String> fVisitsString = new TinaCosiDerivedField<>(this, VISITS, "[]", this::calculateTileVisitsString);

    /**
     * Returns a string describing which visits of the parent observation include this tile,
     * in the form [obsnum:visnum, obsnum:visnum, ...].
     */
    private String calculateTileVisitsString() {
        JwstMosaic lMosaic = getParent();
        // With no parent mosaic, or a mosaic with no observation, the result is "[]".
        if (lMosaic != null && lMosaic.getParent() != null) {
            JwstObservation lObs = lMosaic.getParent();
            if (lObs.getVisitPointingsMap() == null) {
                return "[]";
            }
            // A null observation number gives an empty prefix, so the entries look like ":1".
            final String lObsNum = (lObs.getNumber() == null) ? "" : Integer.toString(lObs.getNumber());
            final int lMyTileNumber = getTileNumber();
            // Keeps each visit whose pointings include one with this tile's number, and joins them
            // in the map's iteration order. For example, with observation 3 and visits {1: tiles
            // 1,2; 2: tile 3}, tile 2 gives "[3:1]". If no visit matches, the result is "[]".
            return lObs.getVisitPointingsMap().entrySet().stream()
                    .filter(e -> e.getValue().stream().anyMatch(p -> p.getTileNumber() == lMyTileNumber))
                    .map(e -> e.getKey())
                    .map(visnum -> String.format("%s:%d", lObsNum, visnum))
                    .collect(Collectors.joining(", ", "[", "]"));
        }
        return "[]";
    }

}
