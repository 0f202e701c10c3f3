package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposure;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposureCopy;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.util.moss.MossPosition;

import java.awt.Color;
import java.util.Collections;
import java.util.List;

import org.jdom2.Element;

/**
 * One tile of the Aladin information of a Phase I observation: a mosaic position, or a tile the
 * user added at an offset of its own. A mosaic tile sits where the mosaic puts its position; a
 * user tile keeps the offset it was given.
 */
public class AladinPhase1SubExposure extends AbstractTinaDocumentElement implements AladinExposureCopy {

    public static final String XMLNAME = "Tile";

    private final AladinPhase1Requirements fRequirements;
    private final int fPrimaryPatternPosition;
    private final int fSecondaryPatternPosition;
    private final boolean fUserTile;
    private double fPosTargX = 0;
    private double fPosTargY = 0;

    /**
     * A tile at a pattern position (counted from 1) of the requirements' mosaic; a user tile
     * (iUserTile true) is placed by setPosTargAbsolute.
     */
    public AladinPhase1SubExposure(AladinPhase1Requirements iRequirements, int iPrimaryPatternPosition, int iSecondaryPatternPosition,
            Boolean iUserTile) {
        fRequirements = iRequirements;
        fPrimaryPatternPosition = iPrimaryPatternPosition;
        fSecondaryPatternPosition = iSecondaryPatternPosition;
        fUserTile = Boolean.TRUE.equals(iUserTile);
    }

    /**
     * A user tile as saved.
     */
    public AladinPhase1SubExposure(AladinPhase1Requirements iRequirements, Element iElement) {
        this(iRequirements, parseInt(iElement.getAttributeValue("Position")), 0, Boolean.TRUE);
        fPosTargX = parseDouble(iElement.getAttributeValue("X"));
        fPosTargY = parseDouble(iElement.getAttributeValue("Y"));
    }

    private static int parseInt(String iValue) {
        try {
            return iValue == null ? 0 : Integer.parseInt(iValue.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double parseDouble(String iValue) {
        try {
            return iValue == null ? 0 : Double.parseDouble(iValue.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isUserTile() {
        return fUserTile;
    }

    /**
     * Places the tile at an offset (arcsec) from the observation's pointing.
     */
    public void setPosTargAbsolute(double iX, double iY) {
        fPosTargX = iX;
        fPosTargY = iY;
    }

    /**
     * The tile's offset (arcsec); a mosaic tile's comes from the primary's mosaic.
     */
    public double getPosTargX() {
        return fUserTile ? fPosTargX : mosaicOffset()[0];
    }

    public double getPosTargY() {
        return fUserTile ? fPosTargY : mosaicOffset()[1];
    }

    private double[] mosaicOffset() {
        AladinExposure lPrimary = fRequirements.getPrimaryExposure();
        AladinPhase1Requirements lMosaic = (lPrimary instanceof AladinPhase1Requirements) ? (AladinPhase1Requirements) lPrimary
                : fRequirements;
        return lMosaic.computeCenteredPatternOffset(fPrimaryPatternPosition - 1);
    }

    @Override
    public AladinExposure getExposureSpec() {
        return fRequirements;
    }

    @Override
    public String getConfig() {
        return fRequirements.getConfig();
    }

    @Override
    public boolean isParallel() {
        return fRequirements.isParallel();
    }

    @Override
    public boolean isMovingTarget() {
        return false;
    }

    @Override
    public List<MossPosition> getEphemeris() {
        return Collections.emptyList();
    }

    @Override
    public int getPrimaryPatternPosition() {
        return fPrimaryPatternPosition;
    }

    @Override
    public int getSecondaryPatternPosition() {
        return fSecondaryPatternPosition;
    }

    @Override
    public boolean supportsIndependentPosTarg() {
        return fUserTile;
    }

    @Override
    public String getScanDirection() {
        return null;
    }

    @Override
    public Color getApertureColor() {
        return null;
    }

    @Override
    public Element getDomElement() {
        Element lElement = new Element(XMLNAME);
        lElement.setAttribute("Position", Integer.toString(fPrimaryPatternPosition));
        lElement.setAttribute("X", Double.toString(fPosTargX));
        lElement.setAttribute("Y", Double.toString(fPosTargY));
        return lElement;
    }

    @Override
    public String getTypeName() {
        return "Tile";
    }

    @Override
    public String toString() {
        return "Tile " + fPrimaryPatternPosition;
    }
}
