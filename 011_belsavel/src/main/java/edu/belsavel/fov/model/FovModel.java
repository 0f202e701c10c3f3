package edu.belsavel.fov.model;

import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.ScanLine;
import edu.belsavel.apt.model.toolinterfaces.ExposureExtent;
import edu.belsavel.apt.model.toolinterfaces.Source;
import edu.belsavel.util.coords.CoordinatesOffset;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.moss.MossPosition;

import gov.nasa.gsfc.sea.science.ApertureIF;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.jdom2.Document;

/**
 * One field of view drawn in Aladin: a target, or an exposure's apertures placed on its target.
 * Positions are text that Coords.valueOf reads. Besides the committed values (target, offsets,
 * orient) it holds values proposed by moving it in Aladin, which wait to be committed.
 */
public interface FovModel extends AllFovMember {

    String getTarget();

    void setTarget(String iTarget);

    String getProposedTarget();

    /**
     * Proposes a new target. When iIncludesOffset is set, iProposedTarget is where the field is
     * drawn, its position offset included; when iOnlyIfDifferent is set, a proposal that doesn't
     * differ from the current target clears the proposal instead.
     */
    void setProposedTarget(String iProposedTarget, boolean iIncludesOffset, boolean iOnlyIfDifferent);

    /**
     * The target before proper motion was applied, or "".
     */
    String getPmBaseTarget();

    void setPmBaseTarget(String iPmBaseTarget);

    /**
     * The proposed target when there is one, else the target; moved by the (proposed) position
     * offset when iIncludeOffset is set.
     */
    String getCurrentTarget(boolean iIncludeOffset);

    CoordinatesOffset getPositionOffset();

    /**
     * The offset of the target from the target named iBaseTargetName; iNotify tells listeners.
     */
    void setPositionOffset(CoordinatesOffset iOffset, String iBaseTargetName, boolean iNotify);

    String getBaseTargetName();

    CoordinatesOffset getProposedPositionOffset();

    void setProposedPositionOffset(CoordinatesOffset iOffset, boolean iNotify);

    /**
     * The POS TARG of the exposure, in arcseconds.
     */
    Point2D.Double getXYOffset();

    void setXYOffset(Point2D.Double iXYOffset);

    Point2D.Double getProposedXYOffset();

    void setProposedXYOffset(Point2D.Double iXYOffset);

    /**
     * The POS TARG in use: the proposed one when iIncludeProposed is set and there is one, with
     * the pattern offsets added when iIncludePattern is set.
     */
    Point2D.Double getCurrentXYOffset(boolean iIncludePattern, boolean iIncludeProposed);

    PatternOffset getPatternOffset();

    void setPatternOffset(PatternOffset iPatternOffset);

    PatternOffset getSecondaryPatternOffset();

    void setSecondaryPatternOffset(PatternOffset iPatternOffset);

    ApertureIF getPrimaryAperture();

    void setPrimaryAperture(ApertureIF iAperture);

    /**
     * The aperture whose reference point is placed on the target.
     */
    ApertureIF getReferenceAperture();

    void setReferenceAperture(ApertureIF iAperture);

    ApertureIF getMosaicAperture();

    void setMosaicAperture(ApertureIF iAperture);

    Collection<ApertureIF> getParallelApertures();

    void setParallelApertures(Collection<ApertureIF> iApertures);

    Collection<ApertureIF> getAperturesToDraw();

    void setAperturesToDraw(Collection<ApertureIF> iApertures);

    void setOffAxisApertures(Collection<ApertureIF> iApertures);

    /**
     * All the apertures of the instrument's field of view, or null when unknown.
     */
    Vector<ApertureIF> getFovApertures();

    void setApertureColor(Color iColor);

    String getObservatory();

    void setObservatory(String iObservatory);

    void setNicFocus(String iNicFocus);

    void setUseNicFocus(boolean iUseNicFocus);

    void setAutoWfc3Fov(boolean iAutoWfc3Fov);

    void setScanLines(Collection<ScanLine> iScanLines);

    List<MossPosition> getEphemeris();

    void setEphemeris(List<MossPosition> iEphemeris);

    /**
     * Whether the field stands for a target rather than an exposure.
     */
    boolean getRepresentsTarget();

    void setRepresentsTarget(boolean iRepresentsTarget);

    /**
     * Whether the field is an exposure whose offset is the pointing's own, so that it can be
     * committed.
     */
    boolean isPointingFov();

    void setIsPointingFov(boolean iIsPointingFov);

    boolean getShowWholeFov();

    void setShowWholeFov(boolean iShow);

    boolean getShowSingleAperture();

    void setShowSingleAperture(boolean iShow);

    boolean getShowSingleMosaic();

    void setShowSingleMosaic(boolean iShow);

    boolean getShowOpacity();

    void setShowOpacity(boolean iShow);

    boolean getShowCircles();

    void setShowCircles(boolean iShow);

    boolean getShowOffsetLine();

    void setShowOffsetLine(boolean iShow);

    boolean getShowOffsetAxes();

    void setShowOffsetAxes(boolean iShow);

    boolean getShowExtentVoTables();

    void setShowExtentVoTables(boolean iShow);

    boolean getShowOffAxisVoTables();

    void setShowOffAxisVoTables(boolean iShow);

    boolean getShowBotVoTables();

    void setShowBotVoTables(boolean iShow);

    void setShowLabels(boolean iShow);

    boolean getAutoAdaptDetail();

    void setAutoAdaptDetail(boolean iAutoAdaptDetail);

    /**
     * The number of pointings drawn together, which thins the opacity of each.
     */
    int getNumPlanes();

    void setNumPlanes(int iNumPlanes);

    Vector<Vector<VoTableContainer>> getBotVoTables();

    Vector<Vector<VoTableContainer>> getExtentVoTables();

    Vector<Vector<VoTableContainer>> getOffAxisVoTables();

    Vector<Vector<VoTableContainer>> getSourcesVoTables();

    void setSourcesVoTables(Vector<Vector<VoTableContainer>> iTables);

    Vector<Vector<VoTableContainer>> getEphemerisTables();

    Vector<Vector<VoTableContainer>> getGuideStarVoTables(Coords iCenter);

    /**
     * Works out again the table of the orient ranges.
     */
    void computeExtentTable();

    void computeOffAxisVoTable();

    /**
     * Makes the sources a table named iName.
     */
    void computeSourcesVoTables(String iName, Collection<? extends Source> iSources);

    void computeSourcesVoTables(String iName, Collection<? extends Source> iSources, String iColor, String iShape);

    /**
     * How far the aperture reaches from the target, padded by iPadArcsec, over iOrientRanges
     * (all orients when null); null when it can't be computed.
     */
    ExposureExtent getExposureExtent(ApertureIF iAperture, boolean iIncludeOffset, double iPadArcsec, Vector<OrientRange> iOrientRanges);

    /**
     * A file of an image of the field, or null.
     */
    String getImageLocation();

    /**
     * Asks that the Aladin command be run, e.g. to load an image.
     */
    void sendAladinCommand(String iCommand);

    /**
     * The field as a footprint VOTable.
     */
    Document getDom();
}
