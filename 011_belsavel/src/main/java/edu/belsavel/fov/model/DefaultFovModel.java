/*
 * Holds one field of view's targets, sky and POS TARG offsets, apertures and display switches, and
 * builds from them the VOTable XML that Aladin draws. Setters store a value and fire a named
 * property change through the superclass. getCurrentTarget and getCurrentXYOffset use a proposed
 * target, sky offset or POS TARG in place of the stored one when it is set (the POS TARG only when
 * asked). getDom calls initializeDomElement, which centres a RESOURCE on getCurrentTarget(true),
 * computes getPointingVOffset and passes it to addFovApertures, whose helpers add each aperture,
 * line, axis pair and circle as a named part. The compute methods rebuild the side tables (orient
 * extents, off-axis apertures, sources) from the same state and fire their change, and the
 * TreeNode methods keep the field a leaf with only a parent.
 */
package edu.belsavel.fov.model;

import edu.belsavel.aladin.SourcesToVot;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.ScanLine;
import edu.belsavel.apt.model.toolinterfaces.ExposureExtent;
import edu.belsavel.apt.model.toolinterfaces.Source;
import edu.belsavel.fov.model.apertures.ApertureMap;
import edu.belsavel.fov.view.FovColors;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.CoordinatesOffset;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.coords.Transform;
import edu.belsavel.util.moss.MossPosition;

import gov.nasa.gsfc.sea.science.Aperture;
import gov.nasa.gsfc.sea.science.ApertureIF;
import gov.nasa.gsfc.sea.science.VoTableBinding;
import gov.nasa.gsfc.sea.science.VoTableUtil;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

import javax.swing.tree.TreeNode;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;

/**
 * The default field of view: a leaf of the FOV tree drawn in Aladin as a footprint centred on its
 * current target and turned to its current orient (the V3 position angle). Without apertures it
 * draws the target's label; with a reference and a primary aperture it draws the apertures placed
 * by the POS TARG, the POS TARG line and axes, the coverage circles and the U3 direction, each a
 * named part that the Aladin tool shows or hides.
 */
public class DefaultFovModel extends AbstractAllFovMember implements FovModel {

    /**
     * Targets closer than this (arcseconds) count as the same.
     */
    private static final double SAME_TARGET_ARCSECS = 0.05;

    /**
     * The node above this leaf; set by setParent and only read back by getParent, since a field
     * has no children of its own.
     */
    protected TreeNode fParent = null;
    /**
     * Never null: setTarget stores "" for null, as the setters of the proposed and proper-motion
     * base targets below also do.
     */
    protected String fTarget = "";
    /**
     * Empty means no proposal, and getCurrentTarget then falls back to fTarget; setProposedTarget
     * also stores empty when the proposal lies within SAME_TARGET_ARCSECS of fTarget and it is
     * asked to keep only differences.
     */
    protected String fProposedTarget = "";
    /**
     * When not empty, the footprint is drawn in the proper-motion colour, and without apertures a
     * line runs from the target to this position.
     */
    protected String fPmBaseTarget = "";
    /**
     * Sky offset added to the target by getCurrentTarget(true) and taken off by setProposedTarget;
     * fProposedPositionOffset replaces it in both whenever that one is not null.
     */
    protected CoordinatesOffset fPositionOffset = null;
    protected String fBaseTargetName = "";
    protected CoordinatesOffset fProposedPositionOffset = null;
    /**
     * POS TARG in the reference aperture's ideal X/Y frame; the proposed one replaces it when
     * asked for and not null, and either may be null, read as (0, 0).
     */
    protected Point2D.Double fXYOffset = null;
    protected Point2D.Double fProposedXYOffset = null;
    /**
     * Pattern points whose offsets getCurrentXYOffset adds on top of the POS TARG, turned into its
     * frame by addPatternOffset.
     */
    protected PatternOffset fPatternOffset = null;
    protected PatternOffset fSecondaryPatternOffset = null;
    protected ApertureIF fPrimaryAperture = null;
    protected ApertureIF fReferenceAperture = null;
    protected ApertureIF fMosaicAperture = null;
    /**
     * Parallel apertures are drawn in the primary colour, the apertures to draw in the FOV
     * aperture colour unless also primary or parallel; the setters put an empty Vector in place of
     * null so the loops in addFovApertures need no null check.
     */
    protected Collection<ApertureIF> fParallelApertures = new Vector<>();
    protected Collection<ApertureIF> fAperturesToDraw = new Vector<>();
    /**
     * Read only by computeOffAxisVoTable, which draws them as a separate table rather than in the
     * footprint.
     */
    protected Collection<ApertureIF> fOffAxisApertures = new Vector<>();
    protected Color fApertureColor = null;
    protected String fObservatory = "";
    protected String fNicFocus = null;
    protected boolean fUseNicFocus = false;
    protected boolean fAutoWfc3Fov = false;
    /**
     * Never null; each line is drawn from the projected place of its sky begin to that of its sky
     * end.
     */
    protected Collection<ScanLine> fScanLines = Collections.emptyList();
    /**
     * May be null or empty, in which case getEphemerisTables gives no table.
     */
    protected List<MossPosition> fEphemeris = null;
    protected boolean fRepresentsTarget = false;
    protected boolean fIsPointingFov = false;
    protected boolean fShowWholeFov = false;
    protected boolean fShowSingleAperture = false;
    protected boolean fShowSingleMosaic = false;
    protected boolean fShowOpacity = false;
    protected boolean fShowCircles = false;
    protected boolean fShowOffsetLine = false;
    protected boolean fShowOffsetAxes = false;
    protected boolean fShowExtentVoTables = false;
    protected boolean fShowOffAxisVoTables = false;
    protected boolean fShowBotVoTables = false;
    protected boolean fShowLabels = true;
    protected boolean fAutoAdaptDetail = false;
    /**
     * At least 1: setNumPlanes raises smaller values to 1.
     */
    protected int fNumPlanes = 1;
    /**
     * Each holds lists of tables; the methods here that fill them put in at most one inner list of
     * one table and replace the whole value rather than editing it, passing the old one to
     * firePropertyChange.
     */
    protected Vector<Vector<VoTableContainer>> fBotVoTables = new Vector<>();
    protected Vector<Vector<VoTableContainer>> fExtentVoTables = new Vector<>();
    protected Vector<Vector<VoTableContainer>> fOffAxisVoTables = new Vector<>();
    protected Vector<Vector<VoTableContainer>> fSourcesVoTables = new Vector<>();
    protected String fImageLocation = null;

    public DefaultFovModel(String iLabel, String iUniqueLabel, String iUserLabel, ApertureMap iApertureMap) {
        super(iLabel, iUniqueLabel, iUserLabel, false);
        // The aperture map is kept so getFovApertures can look up the chosen apertures of the
        // primary aperture's focal plane.
        fApertureMap = iApertureMap;
    }

    // -----------------------------------------------------------------------------------------
    // Positions

    /**
     * Whether the text is a position Coords.valueOf reads.
     */
    public static boolean isValidTargetString(String iTarget) {
        // Any NumberFormatException from parsing counts as not a position; the parsed value is
        // dropped, so callers that need it parse again.
        try {
            Coords.valueOf(iTarget);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Whether two positions differ; text that isn't a position differs unless it is the same text.
     */
    public static boolean isTargetDifferent(String iTarget1, String iTarget2) {
        // Identical text, and two nulls, count as the same before any parsing, so text that is not
        // a position still matches itself.
        if (Objects.equals(iTarget1, iTarget2)) {
            return false;
        }
        if (!isValidTargetString(iTarget1) || !isValidTargetString(iTarget2)) {
            return true;
        }
        // Both parse, so their angular distance decides. Example: positions 0.03 arcsec apart give
        // false, 0.08 arcsec apart give true.
        return Coords.valueOf(iTarget1).distanceTo(Coords.valueOf(iTarget2)).inArcsecs() > SAME_TARGET_ARCSECS;
    }

    /**
     * The RA and Dec of a position, each with colons, e.g. {"10:20:30.00", "+40:50:60.0"}; null
     * when the text is not a position.
     */
    public static String[] splitTargetString(String iTarget) {
        if (!isValidTargetString(iTarget)) {
            return null;
        }
        Coords lCoords = Coords.valueOf(iTarget);
        // Parses once more after the check and formats RA and Dec separately in colon style, the
        // pair getFovResource takes as the footprint centre.
        return new String[]{Coords.raToString(Coords.COLON_SEPARATOR_STYLE, lCoords.ra()),
                Coords.decToString(Coords.COLON_SEPARATOR_STYLE, lCoords.dec())};
    }

    @Override
    public String getTarget() {
        return fTarget;
    }

    @Override
    public void setTarget(String iTarget) {
        String lOld = fTarget;
        // Null is stored as "", keeping fTarget non-null for getCurrentTarget and
        // isTargetDifferent.
        fTarget = (iTarget == null) ? "" : iTarget;
        firePropertyChange("Target", lOld, fTarget);
    }

    @Override
    public String getProposedTarget() {
        return fProposedTarget;
    }

    @Override
    public void setProposedTarget(String iProposedTarget, boolean iIncludesOffset, boolean iOnlyIfDifferent) {
        String lProposed = (iProposedTarget == null) ? "" : iProposedTarget;
        // The proposed sky offset wins over the current one, the same choice getCurrentTarget
        // makes, so taking it off here and adding it back there returns the same position.
        CoordinatesOffset lOffset = (fProposedPositionOffset != null) ? fProposedPositionOffset : fPositionOffset;
        // When the text already includes the offset, it is subtracted to store the base position.
        // Example: with an offset of (+2, +1) arcsec, a proposal at the offset position is stored
        // 2 and 1 arcsec back, at the base. Text that isn't a position is kept as given.
        if (iIncludesOffset && lOffset != null && isValidTargetString(lProposed)) {
            lProposed = Coords.valueOf(lProposed).addOffset(new CoordinatesOffset(-lOffset.getRa(), -lOffset.getDec())).getCoordinateString();
        }
        // A proposal within SAME_TARGET_ARCSECS of fTarget is dropped to "", so getCurrentTarget
        // falls back to fTarget rather than keeping a near-copy.
        if (iOnlyIfDifferent && !isTargetDifferent(lProposed, fTarget)) {
            lProposed = "";
        }
        String lOld = fProposedTarget;
        fProposedTarget = lProposed;
        firePropertyChange("ProposedTarget", lOld, fProposedTarget);
    }

    @Override
    public String getPmBaseTarget() {
        return fPmBaseTarget;
    }

    @Override
    public void setPmBaseTarget(String iPmBaseTarget) {
        String lOld = fPmBaseTarget;
        fPmBaseTarget = (iPmBaseTarget == null) ? "" : iPmBaseTarget;
        firePropertyChange("PmBaseTarget", lOld, fPmBaseTarget);
    }

    @Override
    public String getCurrentTarget(boolean iIncludeOffset) {
        // An empty proposal means use the stored target; a non-empty one replaces it whole.
        String lTarget = "".equals(fProposedTarget) ? fTarget : fProposedTarget;
        CoordinatesOffset lOffset = (fProposedPositionOffset != null) ? fProposedPositionOffset : fPositionOffset;
        // The sky offset is added only to text that parses, so an invalid target comes back
        // unchanged even when the offset is asked for.
        if (iIncludeOffset && lOffset != null && isValidTargetString(lTarget)) {
            lTarget = Coords.valueOf(lTarget).addOffset(lOffset).getCoordinateString();
        }
        return lTarget;
    }

    @Override
    public CoordinatesOffset getPositionOffset() {
        return fPositionOffset;
    }

    @Override
    public void setPositionOffset(CoordinatesOffset iOffset, String iBaseTargetName, boolean iNotify) {
        // The change test runs before the fields are overwritten and compares the base name as it
        // will be stored, so null and "" count as the same name.
        boolean lChanged = !Objects.equals(fPositionOffset, iOffset) || !Objects.equals(fBaseTargetName, iBaseTargetName == null ? "" : iBaseTargetName);
        fPositionOffset = iOffset;
        fBaseTargetName = (iBaseTargetName == null) ? "" : iBaseTargetName;
        // Only a change is told: the listeners set the offset again as they hear of it.
        if (iNotify && lChanged) {
            // Listeners hear a "Target" change with null as the old value, since the target text
            // itself is unchanged and only the drawn position moves.
            firePropertyChange("Target", null, fTarget);
        }
    }

    @Override
    public String getBaseTargetName() {
        return fBaseTargetName;
    }

    @Override
    public CoordinatesOffset getProposedPositionOffset() {
        return fProposedPositionOffset;
    }

    @Override
    public void setProposedPositionOffset(CoordinatesOffset iOffset, boolean iNotify) {
        boolean lChanged = !Objects.equals(fProposedPositionOffset, iOffset);
        fProposedPositionOffset = iOffset;
        if (iNotify && lChanged) {
            // Fired as a "ProposedTarget" change, with null as the old value, because the proposal
            // text stays the same while the offset getCurrentTarget adds to it has moved.
            firePropertyChange("ProposedTarget", null, fProposedTarget);
        }
    }

    @Override
    public Point2D.Double getXYOffset() {
        return fXYOffset;
    }

    @Override
    public void setXYOffset(Point2D.Double iXYOffset) {
        Point2D.Double lOld = fXYOffset;
        fXYOffset = iXYOffset;
        firePropertyChange("XYOffset", lOld, fXYOffset);
    }

    @Override
    public Point2D.Double getProposedXYOffset() {
        return fProposedXYOffset;
    }

    @Override
    public void setProposedXYOffset(Point2D.Double iXYOffset) {
        Point2D.Double lOld = fProposedXYOffset;
        fProposedXYOffset = iXYOffset;
        firePropertyChange("ProposedXYOffset", lOld, fProposedXYOffset);
    }

    @Override
    public Point2D.Double getCurrentXYOffset(boolean iIncludePattern, boolean iIncludeProposed) {
        // The proposed POS TARG is used only when asked for and set; otherwise the stored one,
        // which may also be null.
        Point2D.Double lOffset = (iIncludeProposed && fProposedXYOffset != null) ? fProposedXYOffset : fXYOffset;
        // A copy is made because addPatternOffset adds into the point in place; adding into
        // fXYOffset itself would move the stored POS TARG on each call. Null reads as (0, 0).
        Point2D.Double lCurrent = (lOffset == null) ? new Point2D.Double(0, 0) : new Point2D.Double(lOffset.x, lOffset.y);
        if (iIncludePattern) {
            // Both pattern points add on top of the POS TARG, primary then secondary; the order
            // does not change the sum.
            addPatternOffset(lCurrent, fPatternOffset);
            addPatternOffset(lCurrent, fSecondaryPatternOffset);
        }
        return lCurrent;
    }

    /**
     * Adds the pattern point's offset, turned into the POS TARG frame: a POS TARG pattern by its
     * pattern angle, a celestial one by its angle less the position angle of the ideal Y axis.
     */
    private void addPatternOffset(Point2D.Double ioOffset, PatternOffset iPattern) {
        // A missing pattern adds nothing.
        if (iPattern == null) {
            return;
        }
        double lAngle = iPattern.getPatternAngle();
        // Celestial angles are measured on the sky, so the orient and the reference aperture's
        // angle offset are taken off to reach the POS TARG frame. Example: pattern angle 30,
        // orient 20 and angle offset 10 give 0, no turn. Without a reference aperture the angle
        // offset is 0.
        if (iPattern.isCelestial()) {
            double lAngleOffset = (fReferenceAperture == null) ? 0.0 : fReferenceAperture.getAngleOffset();
            lAngle -= parseOrient() + lAngleOffset;
        }
        Point2D.Double lPoint = iPattern.getOffset();
        // Counter-clockwise rotation of the pattern point by lAngle degrees. Example: an angle of
        // 90 turns (1, 0) into (0, 1), which is added to the running offset.
        double lCos = Math.cos(Math.toRadians(lAngle));
        double lSin = Math.sin(Math.toRadians(lAngle));
        ioOffset.x += lPoint.x * lCos - lPoint.y * lSin;
        ioOffset.y += lPoint.x * lSin + lPoint.y * lCos;
    }

    private double parseOrient() {
        try {
            // An orient that does not parse as a number counts as 0 degrees, both here and in
            // computeOffsetForNonAperture.
            return Double.parseDouble(getCurrentOrient().trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    @Override
    public PatternOffset getPatternOffset() {
        return fPatternOffset;
    }

    @Override
    public void setPatternOffset(PatternOffset iPatternOffset) {
        PatternOffset lOld = fPatternOffset;
        fPatternOffset = iPatternOffset;
        firePropertyChange("PatternOffset", lOld, fPatternOffset);
    }

    @Override
    public PatternOffset getSecondaryPatternOffset() {
        return fSecondaryPatternOffset;
    }

    @Override
    public void setSecondaryPatternOffset(PatternOffset iPatternOffset) {
        PatternOffset lOld = fSecondaryPatternOffset;
        fSecondaryPatternOffset = iPatternOffset;
        firePropertyChange("SecondaryPatternOffset", lOld, fSecondaryPatternOffset);
    }

    // -----------------------------------------------------------------------------------------
    // Apertures

    @Override
    public ApertureIF getPrimaryAperture() {
        return fPrimaryAperture;
    }

    @Override
    public void setPrimaryAperture(ApertureIF iAperture) {
        ApertureIF lOld = fPrimaryAperture;
        fPrimaryAperture = iAperture;
        firePropertyChange("PrimaryAperture", lOld, fPrimaryAperture);
    }

    @Override
    public ApertureIF getReferenceAperture() {
        return fReferenceAperture;
    }

    @Override
    public void setReferenceAperture(ApertureIF iAperture) {
        ApertureIF lOld = fReferenceAperture;
        fReferenceAperture = iAperture;
        firePropertyChange("ReferenceAperture", lOld, fReferenceAperture);
    }

    @Override
    public ApertureIF getMosaicAperture() {
        return fMosaicAperture;
    }

    @Override
    public void setMosaicAperture(ApertureIF iAperture) {
        ApertureIF lOld = fMosaicAperture;
        fMosaicAperture = iAperture;
        firePropertyChange("PrimaryAperture", lOld, fMosaicAperture);
    }

    @Override
    public Collection<ApertureIF> getParallelApertures() {
        return fParallelApertures;
    }

    @Override
    public void setParallelApertures(Collection<ApertureIF> iApertures) {
        Collection<ApertureIF> lOld = fParallelApertures;
        // Null becomes an empty Vector; the collection given is kept, not copied, so later changes
        // made to it by the caller show in the next drawing.
        fParallelApertures = (iApertures == null) ? new Vector<>() : iApertures;
        firePropertyChange("ParAps", lOld, fParallelApertures);
    }

    @Override
    public Collection<ApertureIF> getAperturesToDraw() {
        return fAperturesToDraw;
    }

    @Override
    public void setAperturesToDraw(Collection<ApertureIF> iApertures) {
        Collection<ApertureIF> lOld = fAperturesToDraw;
        fAperturesToDraw = (iApertures == null) ? new Vector<>() : iApertures;
        // Fires the same "ParAps" name as setParallelApertures, so listeners treat a change to
        // either list alike.
        firePropertyChange("ParAps", lOld, fAperturesToDraw);
    }

    @Override
    public void setOffAxisApertures(Collection<ApertureIF> iApertures) {
        // Fires no property change; the off-axis table picks up the new list only when
        // computeOffAxisVoTable runs next.
        fOffAxisApertures = (iApertures == null) ? new Vector<>() : iApertures;
    }

    /**
     * The chosen apertures of the focal plane of the primary aperture.
     */
    @Override
    public Vector<ApertureIF> getFovApertures() {
        // Returns null, not an empty list, when there is no map, the primary is not an Aperture,
        // or it has no parent focal plane; addFovApertures checks for that null.
        if (fApertureMap == null || !(fPrimaryAperture instanceof Aperture)
                || ((Aperture) fPrimaryAperture).getParentFocalPlane() == null) {
            return null;
        }
        // The chosen apertures are looked up by the name of the primary aperture's focal plane.
        return fApertureMap.getChosenApertures(((Aperture) fPrimaryAperture).getParentFocalPlane().getName());
    }

    @Override
    public void setApertureColor(Color iColor) {
        Color lOld = fApertureColor;
        fApertureColor = iColor;
        firePropertyChange("PrimaryAperture", lOld, fApertureColor);
    }

    @Override
    public String getObservatory() {
        return fObservatory;
    }

    @Override
    public void setObservatory(String iObservatory) {
        String lOld = fObservatory;
        fObservatory = iObservatory;
        firePropertyChange("Observatory", lOld, fObservatory);
    }

    @Override
    public void setNicFocus(String iNicFocus) {
        String lOld = fNicFocus;
        fNicFocus = iNicFocus;
        // Fires under "UseNicFocus", the same name setUseNicFocus uses, so either change reaches
        // the same listeners.
        firePropertyChange("UseNicFocus", lOld, fNicFocus);
    }

    @Override
    public void setUseNicFocus(boolean iUseNicFocus) {
        boolean lOld = fUseNicFocus;
        fUseNicFocus = iUseNicFocus;
        firePropertyChange("UseNicFocus", lOld, fUseNicFocus);
    }

    @Override
    public void setAutoWfc3Fov(boolean iAutoWfc3Fov) {
        boolean lOld = fAutoWfc3Fov;
        fAutoWfc3Fov = iAutoWfc3Fov;
        firePropertyChange("AutoWfc3Fov", lOld, fAutoWfc3Fov);
    }

    @Override
    public void setScanLines(Collection<ScanLine> iScanLines) {
        Collection<ScanLine> lOld = fScanLines;
        fScanLines = (iScanLines == null) ? Collections.emptyList() : iScanLines;
        // Null becomes an empty list so the scan-line loop in addFovApertures always has something
        // to iterate; listeners hear it as "ScanEndTarget".
        firePropertyChange("ScanEndTarget", lOld, fScanLines);
    }

    @Override
    public List<MossPosition> getEphemeris() {
        return fEphemeris;
    }

    @Override
    public void setEphemeris(List<MossPosition> iEphemeris) {
        // Fires nothing; getEphemerisTables reads the list when next called. The list is kept, not
        // copied.
        fEphemeris = iEphemeris;
    }

    @Override
    public boolean getRepresentsTarget() {
        return fRepresentsTarget;
    }

    @Override
    public void setRepresentsTarget(boolean iRepresentsTarget) {
        fRepresentsTarget = iRepresentsTarget;
    }

    @Override
    public boolean isPointingFov() {
        return fIsPointingFov;
    }

    @Override
    public void setIsPointingFov(boolean iIsPointingFov) {
        boolean lOld = fIsPointingFov;
        fIsPointingFov = iIsPointingFov;
        firePropertyChange("IsPointingFov", lOld, fIsPointingFov);
    }

    // -----------------------------------------------------------------------------------------
    // Display options

    @Override
    public boolean getShowWholeFov() {
        return fShowWholeFov;
    }

    @Override
    public void setShowWholeFov(boolean iShow) {
        boolean lOld = fShowWholeFov;
        fShowWholeFov = iShow;
        firePropertyChange("ShowWholeFov", lOld, fShowWholeFov);
    }

    @Override
    public boolean getShowSingleAperture() {
        return fShowSingleAperture;
    }

    @Override
    public void setShowSingleAperture(boolean iShow) {
        boolean lOld = fShowSingleAperture;
        fShowSingleAperture = iShow;
        firePropertyChange("ShowSingleAperture", lOld, fShowSingleAperture);
    }

    @Override
    public boolean getShowSingleMosaic() {
        return fShowSingleMosaic;
    }

    @Override
    public void setShowSingleMosaic(boolean iShow) {
        boolean lOld = fShowSingleMosaic;
        fShowSingleMosaic = iShow;
        firePropertyChange("ShowSingleMosaic", lOld, fShowSingleMosaic);
    }

    @Override
    public boolean getShowOpacity() {
        return fShowOpacity;
    }

    @Override
    public void setShowOpacity(boolean iShow) {
        boolean lOld = fShowOpacity;
        fShowOpacity = iShow;
        firePropertyChange("ShowOpacity", lOld, fShowOpacity);
    }

    @Override
    public boolean getShowCircles() {
        return fShowCircles;
    }

    @Override
    public void setShowCircles(boolean iShow) {
        boolean lOld = fShowCircles;
        fShowCircles = iShow;
        firePropertyChange("ShowCircles", lOld, fShowCircles);
    }

    @Override
    public boolean getShowOffsetLine() {
        return fShowOffsetLine;
    }

    @Override
    public void setShowOffsetLine(boolean iShow) {
        boolean lOld = fShowOffsetLine;
        fShowOffsetLine = iShow;
        firePropertyChange("ShowOffsetLine", lOld, fShowOffsetLine);
    }

    @Override
    public boolean getShowOffsetAxes() {
        return fShowOffsetAxes;
    }

    @Override
    public void setShowOffsetAxes(boolean iShow) {
        boolean lOld = fShowOffsetAxes;
        fShowOffsetAxes = iShow;
        firePropertyChange("ShowOffsetAxes", lOld, fShowOffsetAxes);
    }

    @Override
    public boolean getShowExtentVoTables() {
        return fShowExtentVoTables;
    }

    @Override
    public void setShowExtentVoTables(boolean iShow) {
        boolean lOld = fShowExtentVoTables;
        fShowExtentVoTables = iShow;
        firePropertyChange("ShowExtentVoTables", lOld, fShowExtentVoTables);
    }

    @Override
    public boolean getShowOffAxisVoTables() {
        return fShowOffAxisVoTables;
    }

    @Override
    public void setShowOffAxisVoTables(boolean iShow) {
        // Fires no property change, as setShowLabels and setAutoAdaptDetail also do not.
        fShowOffAxisVoTables = iShow;
    }

    @Override
    public boolean getShowBotVoTables() {
        return fShowBotVoTables;
    }

    @Override
    public void setShowBotVoTables(boolean iShow) {
        boolean lOld = fShowBotVoTables;
        fShowBotVoTables = iShow;
        // Listeners hear this switch as "ShowVoTables", not under its own name.
        firePropertyChange("ShowVoTables", lOld, fShowBotVoTables);
    }

    @Override
    public void setShowLabels(boolean iShow) {
        // Read by initializeDomElement: when false the footprint carries no label table. No change
        // fires, so the flag takes effect on the next rebuild.
        fShowLabels = iShow;
    }

    @Override
    public boolean getAutoAdaptDetail() {
        return fAutoAdaptDetail;
    }

    @Override
    public void setAutoAdaptDetail(boolean iAutoAdaptDetail) {
        fAutoAdaptDetail = iAutoAdaptDetail;
    }

    @Override
    public int getNumPlanes() {
        return fNumPlanes;
    }

    @Override
    public void setNumPlanes(int iNumPlanes) {
        // Values below 1 are raised to 1. Example: 0 or -3 become 1; 4 stays 4.
        fNumPlanes = Math.max(1, iNumPlanes);
    }

    /**
     * The words put before the orient where it is shown.
     */
    public String getAladinAngleLabel() {
        return "Orient = ";
    }

    // -----------------------------------------------------------------------------------------
    // Tables drawn with the field

    @Override
    public Vector<Vector<VoTableContainer>> getBotVoTables() {
        return fBotVoTables;
    }

    @Override
    public Vector<Vector<VoTableContainer>> getExtentVoTables() {
        return fExtentVoTables;
    }

    @Override
    public Vector<Vector<VoTableContainer>> getOffAxisVoTables() {
        return fOffAxisVoTables;
    }

    @Override
    public Vector<Vector<VoTableContainer>> getSourcesVoTables() {
        return fSourcesVoTables;
    }

    @Override
    public void setSourcesVoTables(Vector<Vector<VoTableContainer>> iTables) {
        Vector<Vector<VoTableContainer>> lOld = fSourcesVoTables;
        // Null becomes an empty Vector; the value given is kept as is.
        fSourcesVoTables = (iTables == null) ? new Vector<>() : iTables;
        firePropertyChange("SourceVoTables", lOld, fSourcesVoTables);
    }

    /**
     * The ephemeris as one table of positions.
     */
    @Override
    public Vector<Vector<VoTableContainer>> getEphemerisTables() {
        // An empty outer Vector means no ephemeris to draw; a null list and an empty list both
        // give it.
        Vector<Vector<VoTableContainer>> lTables = new Vector<>();
        if (fEphemeris != null && !fEphemeris.isEmpty()) {
            List<Source> lPositions = new ArrayList<>();
            for (MossPosition lPosition : fEphemeris) {
                // Each position becomes a Source whose coordinates are parsed from the position's
                // text when they are asked for, not here.
                lPositions.add(() -> Coords.valueOf(lPosition.getCoordsAsString()));
            }
            String lName = "Ephemeris " + getUniqueLabel();
            // One inner list holding one table of all positions, drawn as dots in the
            // proper-motion colour and named after this field's unique label.
            lTables.add(new Vector<>(List.of(new VoTableContainer(lName, SourcesToVot.getVotTable(lPositions),
                    FovColors.PROPER_MOTION_LINES.getRGBString(), "dot"))));
        }
        return lTables;
    }

    /**
     * None here; fields of missions with a guide star service give theirs.
     */
    @Override
    public Vector<Vector<VoTableContainer>> getGuideStarVoTables(Coords iCenter) {
        return new Vector<>();
    }

    /**
     * The orient ranges drawn as pickles around the target: how far the primary aperture reaches
     * over each range.
     */
    @Override
    public void computeExtentTable() {
        // The tables are rebuilt from scratch on each call; with no ranges, no valid target or no
        // reach, the old tables are replaced by an empty Vector and the change still fires.
        Vector<Vector<VoTableContainer>> lTables = new Vector<>();
        List<OrientRange> lRanges = getOrientRanges();
        if (lRanges != null && !lRanges.isEmpty()) {
            // Measures the primary aperture with the sky offset included and no padding, over all
            // the orient ranges.
            ExposureExtent lExtent = getExposureExtent(fPrimaryAperture, true, 0.0, new Vector<>(lRanges));
            // A zero reach, as when there is no primary or reference aperture and
            // getExposureExtent leaves the radii at 0, draws nothing.
            if (lExtent != null && lExtent.getMaxExtent() > 0) {
                String lName = "Orients " + getUniqueLabel();
                String lTable = ExposureExtent.getExtentVoTable(List.of(lExtent), lName,
                        new Vector<>(List.of(FovColors.PRIMARY_OUTER_CIRCLE.getRGBString())), false);
                lTables.add(new Vector<>(List.of(new VoTableContainer(lName, lTable, null, null))));
            }
        }
        Vector<Vector<VoTableContainer>> lOld = fExtentVoTables;
        fExtentVoTables = lTables;
        firePropertyChange("ExtentVoTables", lOld, fExtentVoTables);
    }

    /**
     * The off-axis apertures as a field of their own, placed as the primary aperture is.
     */
    @Override
    public void computeOffAxisVoTable() {
        // Needs all three: some off-axis apertures, a reference aperture for getPointingVOffset,
        // and a current target that parses.
        Vector<Vector<VoTableContainer>> lTables = new Vector<>();
        String[] lSplitTarget = splitTargetString(getCurrentTarget(true));
        if (!fOffAxisApertures.isEmpty() && fReferenceAperture != null && lSplitTarget != null) {
            String lName = "Off Axis " + getUniqueLabel();
            Element lVoTable = new Element("VOTABLE", VoTableBinding.VO_TABLE_NAMESPACE);
            // Built centred and turned like the footprint, with both trailing flags false where
            // the footprint passes fRollable and fMovable.
            Element lResource = VoTableUtil.getFovResource(lVoTable, lSplitTarget, getCurrentOrient(), lName, false, false);
            // The same V offset as the footprint, so the off-axis apertures move with the POS
            // TARG.
            Point2D.Double lVOffset = getPointingVOffset();
            for (ApertureIF lAperture : fOffAxisApertures) {
                // Null entries are skipped.
                if (lAperture != null) {
                    lResource.addContent(colored(lAperture.getDomElementVOffset(fReferenceAperture, lVOffset),
                            FovColors.FOV_APERTURES.getRGBString()));
                }
            }
            lVoTable.addContent(lResource);
            // Written out as text, the form VoTableContainer holds for a table here.
            String lTable = new XMLOutputter().outputString(new Document(lVoTable));
            lTables.add(new Vector<>(List.of(new VoTableContainer(lName, lTable, null, null))));
        }
        Vector<Vector<VoTableContainer>> lOld = fOffAxisVoTables;
        fOffAxisVoTables = lTables;
        firePropertyChange("OffAxisVoTables", lOld, fOffAxisVoTables);
    }

    @Override
    public void computeSourcesVoTables(String iName, Collection<? extends Source> iSources) {
        // Delegates with no colour and no shape.
        computeSourcesVoTables(iName, iSources, null, null);
    }

    @Override
    public void computeSourcesVoTables(String iName, Collection<? extends Source> iSources, String iColor, String iShape) {
        Vector<Vector<VoTableContainer>> lTables = new Vector<>();
        // The single table of all sources replaces any earlier source tables; setSourcesVoTables
        // fires the change.
        lTables.add(new Vector<>(List.of(new VoTableContainer(iName, SourcesToVot.getVotTable(iSources), iColor, iShape))));
        setSourcesVoTables(lTables);
    }

    @Override
    public ExposureExtent getExposureExtent(ApertureIF iAperture, boolean iIncludeOffset, double iPadArcsec,
                                            Vector<OrientRange> iOrientRanges) {
        // The target includes the sky offset only if asked; text that doesn't parse gives null,
        // not an extent.
        String lTarget = getCurrentTarget(iIncludeOffset);
        if (!isValidTargetString(lTarget)) {
            return null;
        }
        // Without the aperture or a reference aperture all radii stay 0, so the extent is just the
        // padding around the target.
        double lMin = 0.0;
        double lMax = 0.0;
        double lGuaranteed = 0.0;
        if (iAperture != null && fReferenceAperture != null) {
            Point2D.Double lVOffset = getPointingVOffset();
            // The shift puts the aperture where the footprint draws it: the reference aperture's
            // offset less the pointing V offset, the same shift addExtentCircles and
            // addOrientU3Line use.
            Point2D.Double lShift = new Point2D.Double(fReferenceAperture.getReferenceOffset().x - lVOffset.x,
                    fReferenceAperture.getReferenceOffset().y - lVOffset.y);
            lMin = Double.MAX_VALUE;
            // Nearest and farthest vertex distances from the target give the inner and outer
            // reach. Example: vertices 30, 50 and 80 arcsec away give min 30 and max 80; with a
            // pad of 5 the outer radius becomes 85. An aperture with no vertices leaves min at
            // Double.MAX_VALUE.
            for (Point2D.Double lVertex : iAperture.getRelativeVPosition(lShift, true)) {
                lMin = Math.min(lMin, lVertex.distance(0, 0));
                lMax = Math.max(lMax, lVertex.distance(0, 0));
            }
            // The guaranteed radius is measured around the aperture's reference point as placed by
            // the same shift.
            Point2D.Double lReference = iAperture.getVReferencePoint(null, lShift, null);
            lGuaranteed = iAperture.guaranteedCoverageRadius(lReference.x, lReference.y);
        }
        return new ExposureExtent(Coords.valueOf(lTarget), lMax + iPadArcsec, lMin, lGuaranteed, iOrientRanges);
    }

    @Override
    public String getImageLocation() {
        return fImageLocation;
    }

    @Override
    public void sendAladinCommand(String iCommand) {
        // Passes the command to listeners as a "LoadImageCommand" change with null as the old
        // value; nothing is stored.
        firePropertyChange("LoadImageCommand", null, iCommand);
    }

    // -----------------------------------------------------------------------------------------
    // The footprint

    @Override
    public boolean isValid() {
        // Valid exactly when the current target, sky offset included, parses; only then does
        // getDom add a footprint.
        return isValidTargetString(getCurrentTarget(true));
    }

    @Override
    public Document getDom() {
        // Root VOTABLE in the VO namespace; initializeDomElement adds the footprint to it, or
        // nothing when the target does not parse, leaving an empty table.
        Element lVoTable = new Element("VOTABLE", VoTableBinding.VO_TABLE_NAMESPACE);
        initializeDomElement(lVoTable);
        return new Document(lVoTable);
    }

    /**
     * Adds the field's footprint RESOURCE to iElement; nothing when the target is not a position.
     */
    protected void initializeDomElement(Element iElement) {
        // Centred on the current target with sky offset, the same position isValid checks.
        String[] lSplitTarget = splitTargetString(getCurrentTarget(true));
        if (lSplitTarget == null) {
            return;
        }
        // The footprint turns to the current orient; its name is the unique label followed by "
        // [FOV]".
        Element lResource = VoTableUtil.getFovResource(iElement, lSplitTarget, getCurrentOrient(), getUniqueLabel() + " [FOV]",
                fRollable, fMovable);
        // Apertures need both the reference aperture, which places them, and the primary; the
        // proper-motion line is drawn only when one is missing, so a field never has both.
        if (fReferenceAperture != null && fPrimaryAperture != null) {
            addFovApertures(lResource, getPointingVOffset());
        } else if (!"".equals(fPmBaseTarget)) {
            // Line from the target to where the proper-motion base position falls at the current
            // orient.
            lResource.addContent(createOffsetLine("OLG:PmOffsetLine", computeOffsetForNonAperture(getCurrentTarget(true), fPmBaseTarget),
                    FovColors.PROPER_MOTION_LINES.getRGBString()));
        }
        if (fShowLabels) {
            // The label sits at the target, the footprint's (0, 0).
            VoTableUtil.addLabelTable(lResource, getLabel(), new Point2D.Double(0, 0));
        }
        iElement.addContent(lResource);
    }

    /**
     * Where the reference aperture is put by the current POS TARG: the V offset of the POS TARG,
     * reversed, since the target then lies at the POS TARG.
     */
    protected Point2D.Double getPointingVOffset() {
        // Patterns and the proposed POS TARG are included, and the point is negated before
        // conversion. Example: a POS TARG of (2, -1) is converted as (-2, 1). Callers must have a
        // reference aperture: each caller here checks fReferenceAperture first.
        Point2D.Double lXY = getCurrentXYOffset(true, true);
        Point2D.Double lVOffset = fReferenceAperture.getVOffsetFromXYOffset(new Point2D.Double(-lXY.x, -lXY.y));
        // A conversion that gives null reads as no shift.
        return (lVOffset == null) ? new Point2D.Double(0, 0) : lVOffset;
    }

    /**
     * Adds the apertures, each a part named after it, then the POS TARG line and axes, the
     * coverage circles and the U3 direction of the primary aperture.
     */
    protected void addFovApertures(Element iResource, Point2D.Double iVOffset) {
        String lPrimaryColor;
        // Colour order: a proper-motion base wins, then a colour set by setApertureColor, then the
        // default primary colour.
        if (!"".equals(fPmBaseTarget)) {
            lPrimaryColor = FovColors.PROPER_MOTION_LINES.getRGBString();
        } else if (fApertureColor != null) {
            lPrimaryColor = FovColors.getRGBString(fApertureColor);
        } else {
            lPrimaryColor = FovColors.PRIMARY_APERTURE.getRGBString();
        }
        // Insertion order is drawing order: primary, parallels, apertures to draw, mosaic, then
        // the chosen focal-plane apertures. An aperture in more than one list is drawn once, at
        // its first place.
        Set<ApertureIF> lApertures = new LinkedHashSet<>();
        lApertures.add(fPrimaryAperture);
        lApertures.addAll(fParallelApertures);
        lApertures.addAll(fAperturesToDraw);
        if (fMosaicAperture != null) {
            lApertures.add(fMosaicAperture);
        }
        Vector<ApertureIF> lFovApertures = getFovApertures();
        if (lFovApertures != null) {
            lApertures.addAll(lFovApertures);
        }
        for (ApertureIF lAperture : lApertures) {
            if (lAperture != null) {
                // The primary and parallel apertures share the primary colour; the rest use the
                // FOV aperture colour.
                String lColor = (lAperture == fPrimaryAperture || fParallelApertures.contains(lAperture))
                        ? lPrimaryColor : FovColors.FOV_APERTURES.getRGBString();
                iResource.addContent(colored(lAperture.getDomElementVOffset(fReferenceAperture, iVOffset), lColor));
            }
        }
        // The POS TARG line uses the POS TARG with the proposed value but without pattern points,
        // moved by the pointing V offset; a null conversion draws no line.
        Point2D.Double lPosTarg = fReferenceAperture.getVOffsetFromXYOffset(getCurrentXYOffset(false, true));
        if (lPosTarg != null) {
            iResource.addContent(createOffsetLine("OLG:OffsetLine", new Point2D.Double(lPosTarg.x + iVOffset.x, lPosTarg.y + iVOffset.y),
                    FovColors.PRIMARY_OFFSET_LINES.getRGBString()));
        }
        Point2D.Double lXY = getCurrentXYOffset(true, true);
        // The axes meet at the reference aperture's ideal origin and run 10 along minus X and
        // minus Y, each point turned into V and shifted by iVOffset.
        Point2D.Double lOrigin = vOffsetOrZero(new Point2D.Double(0, 0), iVOffset);
        Point2D.Double lXEnd = vOffsetOrZero(new Point2D.Double(-10, 0), iVOffset);
        Point2D.Double lYEnd = vOffsetOrZero(new Point2D.Double(0, -10), iVOffset);
        if (lXY != null) {
            iResource.addContent(createOffsetAxes("OLG:OffsetAxes", lOrigin, lXEnd, lYEnd, FovColors.PRIMARY_OFFSET_LINES.getRGBString()));
        }
        // The circles and the U3 line measure the primary aperture only.
        addExtentCircles(iResource, fPrimaryAperture, iVOffset, FovColors.PRIMARY_OUTER_CIRCLE.getRGBString(),
                FovColors.PRIMARY_INNER_CIRCLE.getRGBString(), FovColors.PRIMARY_GUARANTEED_CIRCLE.getRGBString());
        addOrientU3Line(iResource, fPrimaryAperture, iVOffset);
        // Each scan line joins the drawn places of its begin and end positions.
        for (ScanLine lLine : fScanLines) {
            iResource.addContent(createOffsetLine("OLG:ScanLine", skyOffset(lLine.begin()), skyOffset(lLine.end()),
                    FovColors.PRIMARY_OFFSET_LINES.getRGBString()));
        }
    }

    /**
     * Where the reference aperture's ideal point iXY is drawn, with the aperture at iVOffset.
     */
    private Point2D.Double vOffsetOrZero(Point2D.Double iXY, Point2D.Double iVOffset) {
        // A null conversion falls back to iVOffset itself, so the point lands at the aperture's
        // drawn origin.
        Point2D.Double lV = fReferenceAperture.getVOffsetFromXYOffset(iXY);
        return (lV == null) ? new Point2D.Double(iVOffset.x, iVOffset.y) : new Point2D.Double(lV.x + iVOffset.x, lV.y + iVOffset.y);
    }

    private static Element colored(Element iResource, String iColor) {
        // Adds a color PARAM to the element and returns that same element, so a call can wrap a
        // builder inline.
        iResource.addContent(VoTableUtil.getElement("PARAM", new String[][]{{"name", "color"}, {"value", iColor}}));
        return iResource;
    }

    /**
     * A part named iName: a line from the target to iEnd.
     */
    protected Element createOffsetLine(String iName, Point2D.Double iEnd, String iColor) {
        // The line starts at (0, 0), the target at the footprint's centre.
        return createOffsetLine(iName, new Point2D.Double(0, 0), iEnd, iColor);
    }

    private Element createOffsetLine(String iName, Point2D.Double iStart, Point2D.Double iEnd, String iColor) {
        // The RESOURCE and its table both carry iName, the name by which the Aladin tool shows or
        // hides the part.
        Element lResource = VoTableUtil.getElement("RESOURCE", new String[][]{{"name", iName}});
        VoTableUtil.addPolygonTableContent(lResource, iName, iName, new Point2D.Double[]{iStart, iEnd});
        return colored(lResource, iColor);
    }

    /**
     * A part named iName: the X and Y axes of the POS TARG frame, meeting at iOrigin.
     */
    protected Element createOffsetAxes(String iName, Point2D.Double iOrigin, Point2D.Double iXEnd, Point2D.Double iYEnd, String iColor) {
        Element lResource = VoTableUtil.getElement("RESOURCE", new String[][]{{"name", iName}});
        // Both axes sit in one RESOURCE, as tables iName + ":X" and iName + ":Y", so they show or
        // hide together.
        VoTableUtil.addPolygonTableContent(lResource, iName + ":X", iName + ":X", new Point2D.Double[]{iOrigin, iXEnd});
        VoTableUtil.addPolygonTableContent(lResource, iName + ":Y", iName + ":Y", new Point2D.Double[]{iOrigin, iYEnd});
        return colored(lResource, iColor);
    }

    /**
     * Adds the parts "Circles:Outer" and "Circles:Inner", the farthest and nearest reach of the
     * aperture from the target at any orient, and "Circles:Guaranteed", what it covers at every
     * orient.
     */
    protected void addExtentCircles(Element iResource, ApertureIF iAperture, Point2D.Double iVOffset,
                                    String iOuterColor, String iInnerColor, String iGuaranteedColor) {
        // Nothing is drawn without the aperture or a reference aperture to place it.
        if (iAperture == null || fReferenceAperture == null) {
            return;
        }
        // The same shift as getExposureExtent, so the circles match the extent it reports.
        Point2D.Double lShift = new Point2D.Double(fReferenceAperture.getReferenceOffset().x - iVOffset.x,
                fReferenceAperture.getReferenceOffset().y - iVOffset.y);
        double lMin = Double.MAX_VALUE;
        double lMax = 0.0;
        for (Point2D.Double lVertex : iAperture.getRelativeVPosition(lShift, true)) {
            lMin = Math.min(lMin, lVertex.distance(0, 0));
            lMax = Math.max(lMax, lVertex.distance(0, 0));
        }
        Point2D.Double lReference = iAperture.getVReferencePoint(null, lShift, null);
        double lGuaranteed = iAperture.guaranteedCoverageRadius(lReference.x, lReference.y);
        // All three circles come together, and only when some vertex lies away from the target.
        if (lMax > 0) {
            iResource.addContent(circle("Circles:Outer", lMax, iOuterColor));
            // With a guaranteed circle the inner circle collapses to radius 0. Example: min 30 and
            // guaranteed 12 give inner 0; guaranteed 0 gives inner 30.
            iResource.addContent(circle("Circles:Inner", lGuaranteed > 0 ? 0.0 : lMin, iInnerColor));
            iResource.addContent(circle("Circles:Guaranteed", lGuaranteed, iGuaranteedColor));
        }
    }

    private static Element circle(String iName, double iRadius, String iColor) {
        Element lResource = VoTableUtil.getElement("RESOURCE", new String[][]{{"name", iName}});
        // Centred on (0, 0), the target.
        VoTableUtil.addCircleTableContent(lResource, iName, iName, new Point2D.Double(0, 0), iRadius);
        return colored(lResource, iColor);
    }

    protected void addOrientU3Line(Element iResource, ApertureIF iAperture, Point2D.Double iVOffset) {
        // Uses the default part name "Orient:U3".
        addOrientU3Line(iResource, iAperture, iVOffset, "Orient:U3");
    }

    /**
     * A part named iName: a line from the aperture's reference point along U3 (minus V3), as long
     * as the aperture reaches.
     */
    protected void addOrientU3Line(Element iResource, ApertureIF iAperture, Point2D.Double iVOffset, String iName) {
        if (iAperture == null || fReferenceAperture == null) {
            return;
        }
        Point2D.Double lShift = new Point2D.Double(fReferenceAperture.getReferenceOffset().x - iVOffset.x,
                fReferenceAperture.getReferenceOffset().y - iVOffset.y);
        // Starts at the aperture's reference point as placed by the shift.
        Point2D.Double lStart = iAperture.getVReferencePoint(null, lShift, null);
        double lLength = 0.0;
        // The length is the distance to the farthest vertex from that start. Example: a start at
        // (5, 100) with the farthest vertex 40 away ends the line at (5, 60).
        for (Point2D.Double lVertex : iAperture.getRelativeVPosition(lShift, true)) {
            lLength = Math.max(lLength, lVertex.distance(lStart));
        }
        iResource.addContent(createOffsetLine(iName, lStart, new Point2D.Double(lStart.x, lStart.y - lLength),
                FovColors.PRIMARY_OFFSET_LINES.getRGBString()));
    }

    /**
     * Where the position iFrom is drawn in a field centred on iTarget (turned to the orient).
     */
    protected Point2D.Double computeOffsetForNonAperture(String iTarget, String iFrom) {
        // Projects iFrom onto the tangent plane at iTarget, origin (0, 0), turned by the orient;
        // an orient that does not parse counts as 0.
        return Transform.angularToTangentPlane(Coords.valueOf(iTarget), new Point2D.Double(0, 0), Coords.valueOf(iFrom),
                Angle.degrees(parseOrient()));
    }

    private Point2D.Double skyOffset(Coords iPosition) {
        // Scan-line ends are projected around the current target with sky offset, like the
        // footprint centre.
        return computeOffsetForNonAperture(getCurrentTarget(true), iPosition.getCoordinateString());
    }

    @Override
    public String toVerboseString() {
        // Adds the targets and both main apertures to the superclass text.
        return super.toVerboseString() + "\n   Target = " + fTarget + "\n   Proposed target = " + fProposedTarget
                + "\n   Primary aperture = " + fPrimaryAperture + "\n   Reference aperture = " + fReferenceAperture;
    }

    // -----------------------------------------------------------------------------------------
    // TreeNode: a field of view is a leaf

    @Override
    public void setParent(TreeNode iParent) {
        fParent = iParent;
    }

    @Override
    public TreeNode getParent() {
        return fParent;
    }

    @Override
    public TreeNode getChildAt(int iChildIndex) {
        // A field of view is a leaf: no child at any index, and no index for any node.
        return null;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public int getIndex(TreeNode iNode) {
        return -1;
    }

    @Override
    public boolean getAllowsChildren() {
        return false;
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public Enumeration<? extends TreeNode> children() {
        return Collections.emptyEnumeration();
    }
}
