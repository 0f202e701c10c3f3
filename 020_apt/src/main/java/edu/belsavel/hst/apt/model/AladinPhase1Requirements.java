package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.ScanLine;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposure;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposureCopy;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposureGroup;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinTarget;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinVisit;
import edu.belsavel.msa.model.MsaPointInfo;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaLabelField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.util.moss.MossPosition;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * The optional Aladin information of a Phase I observation: the detector and aperture to draw, a
 * mosaic of tiles (width x height, overlapping by a percentage), tiles the user added, the
 * orientation, and up to three other observations drawn as its parallels. The observation that
 * names others as parallels is their primary; the tiles of the primary place those of its
 * parallels.
 */
public class AladinPhase1Requirements extends AbstractTinaDocumentElement implements AladinExposure {

    /**
     * Element name getDomElement gives the saved requirements.
     */
    public static final String XMLNAME = "AladinRequirements";

    /**
     * Loaded once, when the class initializes. It stays null if loading fails, so any code that
     * uses it has to allow for null.
     */
    public static ImageIcon sAladinIcon = null;

    static {
        // A missing resource or a failing image constructor ends up in the catch below, so class
        // initialization never fails over the icon.
        try {
            sAladinIcon = new ImageIcon(AladinPhase1Requirements.class.getResource("/resources/images/AladinIcon.gif"));
        } catch (Exception e) {
            // The icon stays null when the image cannot be loaded.
        }
    }

    /**
     * The array length fixes how many parallel choosers each instance has. Each name with its
     * spaces removed is the DOM attribute that stores that chooser's selection, e.g. "Parallel
     * Observation 1" becomes "ParallelObservation1".
     */
    private static final String[] OBSERVATION_CHOOSER_NAMES = {"Parallel Observation 1", "Parallel Observation 2",
        "Parallel Observation 3"};

    /**
     * The apertures Aladin draws for each detector, with their size on the sky.
     */
    private static final Map<String, List<ApertureDefinition>> APERTURES = new LinkedHashMap<>();

    static {
        // A LinkedHashMap keeps insertion order, so the detector list and each detector's
        // apertures are offered in the order written here. Sizes are width then height in arcsec;
        // a half-chip aperture such as WFC1 is the full width and half the height.
        APERTURES.put("ACS/WFC", List.of(new ApertureDefinition("WFC", 202, 202), new ApertureDefinition("WFC1", 202, 101),
                new ApertureDefinition("WFC2", 202, 101)));
        APERTURES.put("ACS/SBC", List.of(new ApertureDefinition("SBC", 35, 31)));
        APERTURES.put("COS/FUV", List.of(new ApertureDefinition("PSA", 2.5, 2.5), new ApertureDefinition("BOA", 2.5, 2.5)));
        APERTURES.put("COS/NUV", List.of(new ApertureDefinition("PSA", 2.5, 2.5), new ApertureDefinition("BOA", 2.5, 2.5)));
        APERTURES.put("FGS", List.of(new ApertureDefinition("FGS1", 5, 5)));
        APERTURES.put("STIS/CCD", List.of(new ApertureDefinition("50CCD", 52, 52), new ApertureDefinition("52X2", 52, 2)));
        APERTURES.put("STIS/FUV-MAMA", List.of(new ApertureDefinition("25MAMA", 25, 25), new ApertureDefinition("52X2", 25, 2)));
        APERTURES.put("STIS/NUV-MAMA", List.of(new ApertureDefinition("25MAMA", 25, 25), new ApertureDefinition("52X2", 25, 2)));
        APERTURES.put("WFC3/UVIS", List.of(new ApertureDefinition("UVIS", 162, 162), new ApertureDefinition("UVIS1", 162, 81),
                new ApertureDefinition("UVIS2", 162, 81)));
        APERTURES.put("WFC3/IR", List.of(new ApertureDefinition("IR", 136, 123)));
    }

    /**
     * The size on the sky of an aperture Aladin draws.
     */
    public static final class ApertureDefinition {
        /**
         * Immutable once built; the map shares these instances across all requirements.
         */
        private final String fName;
        private final double fWidthArcsec;
        private final double fHeightArcsec;

        public ApertureDefinition(String iName, double iWidthArcsec, double iHeightArcsec) {
            fName = iName;
            fWidthArcsec = iWidthArcsec;
            fHeightArcsec = iHeightArcsec;
        }

        public String getName() {
            return fName;
        }

        public double getWidthArcsec() {
            return fWidthArcsec;
        }

        public double getHeightArcsec() {
            return fHeightArcsec;
        }
    }

    private final TinaLabelField fAladinFaq = new TinaLabelField(this, "Aladin FAQ",
            "Aladin draws the observation on the sky; see the HST FAQ for how.", null);
    /**
     * The detector's legal values are the map's keys. The static block has filled the map before
     * any instance exists, so every detector is listed.
     */
    private final ConstrainedString fDetector = new ConstrainedString(this, "Detector", null, APERTURES.keySet().toArray(new String[0]), false);
    /**
     * Starts with no legal values; cosiApertureLegalValues fills them in from the chosen detector.
     */
    private final ConstrainedString fAperture = new ConstrainedString(this, "Aperture", null, new String[0], false);
    /**
     * Filled in the constructor, because each chooser needs this element as its container.
     */
    private final AladinObservationChooser[] fObservationChoosers = new AladinObservationChooser[OBSERVATION_CHOOSER_NAMES.length];
    /**
     * Width and height each range from 1 to 100, so a mosaic has at most 10000 tiles.
     */
    private final CosiConstrainedInt fMosaicWidth = new CosiConstrainedInt(this, "Mosaic Width", false, 1, 100);
    private final CosiConstrainedInt fMosaicHeight = new CosiConstrainedInt(this, "Mosaic Height", false, 1, 100);
    /**
     * The cap of 99% keeps the tile step in computeCenteredPatternOffset above zero; at 99 the
     * step is 0.01 of an aperture.
     */
    private final CosiConstrainedDouble fOverlap = new CosiConstrainedDouble(this, "Mosaic Tile Overlap (%)", false, 0.0, 99.0);
    /**
     * Has no default and stays null until the user sets it; isSpecified counts a non-null angle as
     * given information.
     */
    private final CosiConstrainedDouble fOrientation = new CosiConstrainedDouble(this, "Aladin Orientation Angle", false, 0.0, 360.0);

    public AladinPhase1Requirements() {
        for (int i = 0; i < OBSERVATION_CHOOSER_NAMES.length; i++) {
            fObservationChoosers[i] = new AladinObservationChooser(this, OBSERVATION_CHOOSER_NAMES[i]);
        }
        // These defaults are the same values isSpecified treats as "not given", so a fresh
        // instance reports nothing specified.
        fMosaicWidth.set(1);
        fMosaicHeight.set(1);
        fOverlap.set(0.0);
        // Runs last, after every field and chooser exists, so initialization completes on a fully
        // built element.
        Cosi.completeInitialization(this, AladinPhase1Requirements.class);
    }

    /**
     * The names of the fields that choose the parallels.
     */
    public static String[] getObservationChooserNames() {
        // Returns a copy so callers cannot change the shared names that the DOM attributes depend
        // on.
        return OBSERVATION_CHOOSER_NAMES.clone();
    }

    /**
     * The fields the observation's form shows.
     */
    public TinaField[] getFormFields() {
        // The list order is the order the form shows: the FAQ label, detector and aperture, then
        // the three choosers, then the mosaic fields and orientation.
        List<TinaField> lFields = new ArrayList<>(List.<TinaField>of(fAladinFaq, fDetector, fAperture));
        lFields.addAll(List.<TinaField>of(fObservationChoosers));
        lFields.addAll(List.<TinaField>of(fMosaicWidth, fMosaicHeight, fOverlap, fOrientation));
        return lFields.toArray(new TinaField[0]);
    }

    /**
     * The apertures follow the detector.
     */
    @CosiConstraint
    private void cosiApertureLegalValues() {
        // A null or unknown detector maps to an empty list, which leaves the aperture with no
        // legal values.
        List<String> lNames = new ArrayList<>();
        for (ApertureDefinition lAperture : APERTURES.getOrDefault(fDetector.getValue(), List.of())) {
            lNames.add(lAperture.getName());
        }
        fAperture.setLegalValues(lNames);
    }

    /**
     * The mosaic's tiles follow the mosaic's size; the tiles the user added stay.
     */
    @CosiConstraint
    private void cosiMosaicTiles() {
        // For example, a 3 x 2 mosaic needs 6 mosaic tiles.
        int lCount = getMosaicWidth() * getMosaicHeight();
        List<AladinPhase1SubExposure> lMosaic = new ArrayList<>();
        for (AladinPhase1SubExposure lTile : getChildren(AladinPhase1SubExposure.class)) {
            if (!lTile.isUserTile()) {
                lMosaic.add(lTile);
            }
        }
        // Tiles are rebuilt only when their count changes, so an unchanged size leaves the
        // existing tile objects in place. User tiles are never in this list and are never removed
        // here.
        if (lMosaic.size() == lCount) {
            return;
        }
        // All mosaic tiles are replaced, not just the extra or missing ones, so the positions
        // always run from 1 to the count with no gaps.
        for (AladinPhase1SubExposure lTile : lMosaic) {
            remove(lTile);
        }
        for (int i = 0; i < lCount; i++) {
            // Positions count from 1; mosaicOffset in the tile subtracts 1 to get the row-by-row
            // index.
            add(new AladinPhase1SubExposure(this, i + 1, 0, Boolean.FALSE), true);
        }
    }

    @Override
    public void setParent(TinaDocumentElement iParent) {
        // The choosers offer the document's other observations, so their legal values are
        // refreshed only once this element belongs to a document.
        super.setParent(iParent);
        if (getTinaDocument() != null) {
            for (AladinObservationChooser lChooser : fObservationChoosers) {
                lChooser.refreshLegalValues();
            }
        }
    }

    @Override
    public void setTinaDocument(edu.belsavel.tina.model.TinaDocument iDocument) {
        // Covers the other route into a document: the document being set directly rather than
        // arriving through a parent.
        super.setTinaDocument(iDocument);
        if (iDocument != null) {
            for (AladinObservationChooser lChooser : fObservationChoosers) {
                lChooser.refreshLegalValues();
            }
        }
    }

    /**
     * Whether the user gave any Aladin information.
     */
    public boolean isSpecified() {
        // Any of these fields away from its constructor default counts as given information.
        if (fDetector.getValue() != null || fAperture.getValue() != null || fOrientation.get() != null || getMosaicWidth() != 1
            || getMosaicHeight() != 1) {
            return true;
        }
        for (AladinObservationChooser lChooser : fObservationChoosers) {
            if (lChooser.getValue() != null || lChooser.getSelectionUID() != null) {
                return true;
            }
        }
        // Mosaic tiles follow from the size checked above, so only user-added tiles count here.
        return getChildren(AladinPhase1SubExposure.class).stream().anyMatch(AladinPhase1SubExposure::isUserTile);
    }

    public Phase1Observation getObservation() {
        return (getParent() instanceof Phase1Observation) ? (Phase1Observation) getParent() : null;
    }

    public ConstrainedString getDetectorObject() {
        return fDetector;
    }

    /**
     * The instrument of the detector ("WFC3" of "WFC3/UVIS").
     */
    public String getInstrumentName() {
        String lDetector = fDetector.getValue();
        // "WFC3/UVIS" gives "WFC3"; a detector with no slash, such as "FGS", is returned whole.
        return lDetector == null ? null : lDetector.split("/")[0];
    }

    public AladinObservationChooser getObservationChooser(int iIndex) {
        return fObservationChoosers[iIndex];
    }

    public int getMosaicWidth() {
        // A cleared field reads as 1, the same as the constructor default, so the mosaic
        // arithmetic never sees null.
        Integer lWidth = fMosaicWidth.get();
        return lWidth == null ? 1 : lWidth;
    }

    public int getMosaicHeight() {
        Integer lHeight = fMosaicHeight.get();
        return lHeight == null ? 1 : lHeight;
    }

    public double getOverlapPercent() {
        Double lOverlap = fOverlap.get();
        return lOverlap == null ? 0.0 : lOverlap;
    }

    public Double getAladinOrientationAngle() {
        return fOrientation.get();
    }

    /**
     * The chosen aperture of the detector, else its first; a 1" square without a detector.
     */
    public ApertureDefinition getCurrentApertureDefinition() {
        // If the stored aperture is not among this detector's apertures, for example after the
        // detector changed, the loop finds nothing and the detector's first aperture is used.
        List<ApertureDefinition> lApertures = APERTURES.getOrDefault(fDetector.getValue(), List.of());
        for (ApertureDefinition lAperture : lApertures) {
            if (lAperture.getName().equals(fAperture.getValue())) {
                return lAperture;
            }
        }
        // With no detector, or one not in the map, a 1 x 1 arcsec square with an empty name stands
        // in, so offsets can still be computed.
        return lApertures.isEmpty() ? new ApertureDefinition("", 1, 1) : lApertures.get(0);
    }

    /**
     * The offset (arcsec, x and y) of a mosaic tile from the mosaic's centre. Tiles are counted
     * row by row from 0; neighbours are an aperture apart less the overlap.
     */
    public double[] computeCenteredPatternOffset(int iIndex) {
        ApertureDefinition lAperture = getCurrentApertureDefinition();
        // The step is the fraction of an aperture between neighbouring tiles; a 10% overlap gives
        // 0.9.
        double lStep = 1.0 - getOverlapPercent() / 100.0;
        // Example: a 3 x 2 mosaic on WFC (202 x 202) with 10% overlap. Index 4 is column 1, row 1,
        // so x = (1 - 1) * 202 * 0.9 = 0 and y = (1 - 0.5) * 202 * 0.9 = 90.9.
        int lColumn = iIndex % getMosaicWidth();
        int lRow = iIndex / getMosaicWidth();
        double lX = (lColumn - (getMosaicWidth() - 1) / 2.0) * lAperture.getWidthArcsec() * lStep;
        double lY = (lRow - (getMosaicHeight() - 1) / 2.0) * lAperture.getHeightArcsec() * lStep;
        return new double[] {lX, lY};
    }

    /**
     * Tiles can be added to an observation that has a detector and is not drawn as another's
     * parallel.
     */
    public boolean isTileAdditionEnabled() {
        // A parallel's tiles are placed by its primary's mosaic, so adding tiles is offered only
        // on a primary.
        return fDetector.getValue() != null && !isParallel();
    }

    //----------------------------------------------------------------------------------------
    // Primary and parallels.
    //----------------------------------------------------------------------------------------

    /**
     * The requirements of the observation that names this one as its parallel, else these.
     */
    @Override
    public AladinExposure getPrimaryExposure() {
        // Scans every sibling observation on each call and returns the first one whose choosers
        // name this observation. Without a parent observation, or without a parent for that
        // observation, this requirement is its own primary.
        Phase1Observation lObservation = getObservation();
        if (lObservation != null && lObservation.getParent() != null) {
            for (Phase1Observation lOther : lObservation.getParent().getChildren(Phase1Observation.class)) {
                AladinPhase1Requirements lRequirements = lOther.getAladinPhase1Requirements();
                // Skipping this instance means an observation that names itself as a parallel does
                // not become its own primary.
                if (lRequirements != this && lRequirements.getParallelObservations().contains(lObservation)) {
                    return lRequirements;
                }
            }
        }
        return this;
    }

    /**
     * Chooser values that are not Phase1Observation, including unset ones, are skipped, so the
     * list holds at most three entries.
     */
    private List<Phase1Observation> getParallelObservations() {
        List<Phase1Observation> lParallels = new ArrayList<>();
        for (AladinObservationChooser lChooser : fObservationChoosers) {
            if (lChooser.getValue() instanceof Phase1Observation) {
                lParallels.add((Phase1Observation) lChooser.getValue());
            }
        }
        return lParallels;
    }

    /**
     * The Aladin information of the chosen parallels.
     */
    public List<AladinExposure> getParallelExposures_2() {
        List<AladinExposure> lExposures = new ArrayList<>();
        for (Phase1Observation lParallel : getParallelObservations()) {
            lExposures.add(lParallel.getAladinPhase1Requirements());
        }
        return lExposures;
    }

    @Override
    public Vector getParallelExposures() {
        // Copies the list into a raw Vector, the type the AladinExposure interface declares.
        return new Vector<>(getParallelExposures_2());
    }

    @Override
    public boolean isParallel() {
        // Derived from the sibling scan in getPrimaryExposure, so it changes as soon as any
        // sibling's choosers change.
        return getPrimaryExposure() != this;
    }

    //----------------------------------------------------------------------------------------
    // What Aladin draws.
    //----------------------------------------------------------------------------------------

    @Override
    public String getConfig() {
        // To Aladin, the instrument configuration is the detector string.
        return fDetector.getValue();
    }

    @Override
    public String getAperture() {
        return fAperture.getValue();
    }

    @Override
    public String getSpectralElement() {
        return null;
    }

    @Override
    public String getSpectralElement2() {
        return null;
    }

    @Override
    public Object getOptionalParameterByName(String iParamName) {
        return null;
    }

    @Override
    public List<MossPosition> getUpdatedEphemeris() {
        return Collections.emptyList();
    }

    @Override
    public List<MossPosition> getEphemeris() {
        return Collections.emptyList();
    }

    @Override
    public double getPosTargX() {
        return 0;
    }

    @Override
    public double getPosTargY() {
        return 0;
    }

    /**
     * The tile at the pattern position.
     */
    @Override
    public AladinExposureCopy getExposureCopy(int iPatternIndex, int iSplitIndex, int iIterationIndex, int iOrientIndex) {
        // Matches on primary pattern position only, so the other indices are ignored. A user tile
        // that shares a mosaic tile's position competes with it, and the first in child order
        // wins. Returns null when no tile has the position.
        for (AladinPhase1SubExposure lTile : getChildren(AladinPhase1SubExposure.class)) {
            if (lTile.getPrimaryPatternPosition() == iPatternIndex) {
                return lTile;
            }
        }
        return null;
    }

    /**
     * The tiles.
     */
    @Override
    public List getExposureCopies() {
        // Returns user tiles and mosaic tiles together.
        return getChildren(AladinPhase1SubExposure.class);
    }

    @Override
    public double[] getGenericPatternOffset(int iOrientIndex, int iDither) {
        // Stays zero because each tile supplies its own offset through getPosTargX and
        // getPosTargY.
        return new double[] {0, 0};
    }

    @Override
    public String getNumber() {
        Phase1Observation lObservation = getObservation();
        return lObservation == null ? null : lObservation.getNumber();
    }

    @Override
    public Integer getNumberOfIterations() {
        // With one iteration and one split (below), Aladin draws each tile once.
        return 1;
    }

    @Override
    public int getNumberOfSplits() {
        return 1;
    }

    @Override
    public AladinExposureGroup getParallelGroup() {
        return null;
    }

    @Override
    public AladinExposureGroup getPattern() {
        return null;
    }

    @Override
    public AladinTarget getTarget() {
        Phase1Observation lObservation = getObservation();
        return (lObservation != null && lObservation.getTarget() instanceof AladinTarget) ? (AladinTarget) lObservation.getTarget() : null;
    }

    /**
     * Phase I observations have no visits.
     */
    @Override
    public AladinVisit getVisit() {
        return null;
    }

    @Override
    public String getVisitNumber() {
        return null;
    }

    @Override
    public Point2D.Double getAladinFovOffset() {
        return new Point2D.Double(0, 0);
    }

    @Override
    public String getNoDisplay() {
        return null;
    }

    @Override
    public MsaPointInfo[] getMsaPoints() {
        return null;
    }

    @Override
    public void setMsaPoints(MsaPointInfo[] iMsaPoints) {
    }

    @Override
    public String getNICFocus() {
        return null;
    }

    @Override
    public Collection<ScanLine> getSpatialScanLines(double iApertureAngle, String iScanDirection) {
        return Collections.emptyList();
    }

    @Override
    public AladinExposure computePointingExposure(AladinExposure iExposure) {
        return this;
    }

    //----------------------------------------------------------------------------------------
    // DOM.
    //----------------------------------------------------------------------------------------

    @Override
    public void initializeFromDom(Element iElement) {
        // Reads the fields first, then the chooser selections saved by initializeDomElement, then
        // the user tiles. No mosaic tiles are saved, so they are created by cosiMosaicTiles.
        super.initializeFromDom(iElement);
        HstFieldsDom.read(iElement, fDetector, fAperture, fMosaicWidth, fMosaicHeight, fOverlap, fOrientation);
        for (AladinObservationChooser lChooser : fObservationChoosers) {
            String lValue = iElement.getAttributeValue(lChooser.getName().replace(" ", ""));
            if (lValue != null) {
                // The stored value is the string form of the selection UID that
                // initializeDomElement wrote.
                lChooser.setValue(lValue);
            }
        }
        for (Element lTile : iElement.getChildren(AladinPhase1SubExposure.XMLNAME)) {
            // The element constructor always marks the tile as a user tile, keeping the saved
            // position and offset.
            add(new AladinPhase1SubExposure(this, lTile), true);
        }
    }

    @Override
    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        HstFieldsDom.write(iElement, fDetector, fAperture, fMosaicWidth, fMosaicHeight, fOverlap, fOrientation);
        for (AladinObservationChooser lChooser : fObservationChoosers) {
            // A chooser with no selection writes no attribute, and on reading, a missing attribute
            // leaves that chooser unset.
            if (lChooser.getSelectionUID() != null) {
                iElement.setAttribute(lChooser.getName().replace(" ", ""), lChooser.getSelectionUID().toString());
            }
        }
        // The mosaic's tiles follow from its size; only those the user added are saved.
        for (AladinPhase1SubExposure lTile : getChildren(AladinPhase1SubExposure.class)) {
            if (lTile.isUserTile()) {
                iElement.addContent(lTile.getDomElement());
            }
        }
    }

    @Override
    public Element getDomElement() {
        Element lElement = new Element(XMLNAME);
        // Builds a new element on each call, so the caller owns the result.
        initializeDomElement(lElement);
        return lElement;
    }

    @Override
    public String getTypeName() {
        return "Aladin Information";
    }

    @Override
    public String toString() {
        Phase1Observation lObservation = getObservation();
        // With no parent observation, the text is just the type name.
        return (lObservation == null ? "" : lObservation + " ") + "Aladin Information";
    }
}
