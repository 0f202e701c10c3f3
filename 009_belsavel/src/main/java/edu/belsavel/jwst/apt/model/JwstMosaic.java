/*
 * Models a rectangular mosaic of pointings for one observation and keeps its tile child elements
 * in step with the grid settings. Rows, columns, overlaps and shifts sit in constrained fields.
 * The constraint methods chain together: createPattern builds a QuadPattern from the first
 * exposure's aperture outline, and updatePattern feeds the grid settings into it (or takes a
 * canned mosaic from the template). offsetsToGrid then sorts and orders the offsets, and
 * updateTiles reuses, adds or removes tiles to match them. cosiConfigureTileOrdering and
 * retainRowMajorOrder decide whether the tile order may be edited and record why not. The insert,
 * split and copy actions each clone the observation around an offset target and group the copies,
 * all inside one undo update.
 */
package edu.belsavel.jwst.apt.model;

import Jama.Matrix;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.CosiString;
import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstMosaicFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.CreationActionWithoutAddition;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.tina.undo.AbstractTinaUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.tina.undo.UndoableSetterCall;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.coords.Transform;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.utilities.pattern.AbstractPattern;
import edu.belsavel.utilities.pattern.PatternTile;
import edu.belsavel.utilities.pattern.QuadPattern;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.jdom2.Element;

public class JwstMosaic extends AbstractTinaDocumentElement {

    /**
     * Texts stored in fExplainDisabledTileOrder when the order selector is disabled;
     * cosiConfigureTileOrdering checks split tiles first, then per-tile visits, then a single
     * visit, and uses the linear text last.
     */
    public static final String EXPLANATION_SPLIT_TILE_MOSAIC = "A mosaic with a tile split out must use the tile order in effect when the tile was split.";
    public static final String EXPLANATION_GS_SPLITTING_INSIDE_TILES = "There are one or more visits for each tile so tile ordering has no effect";
    public static final String EXPLANATION_ALL_TILES_IN_ONE_VISIT = "All mosaic tiles fit in a single visit so tile ordering has no effect";
    public static final String EXPLANATION_LINEAR_MOSAIC = "Tile ordering has no effect for a mosaic with rows or columns set to 1";

    /**
     * A one-tile list holding a tile at zero offset numbered 1, assigned in the static block at
     * the end of the class.
     */
    static final ImmutableList<JwstMosaicTile> NO_MOSAIC_TILE_LIST;

    /**
     * Offers one creation action that adds nothing to the document: makeInstance hands back an
     * existing tile rather than building a new one, so the mosaic must already hold at least one
     * tile.
     */
    public List<CreationAction> getHiddenCreationActions() {
        List<CreationAction> lList = ImmutableList.of(
                new CreationActionWithoutAddition<JwstMosaicTile>(JwstMosaicTile.class, this, "New Mosaic Tile", null, "Create a new Mosaic Tile") {
                    private int counter = 0;

                    @Override
                    public JwstMosaicTile makeInstance() {
                        List<JwstMosaicTile> lTiles = getMosaicTiles();
                        assert !(lTiles.isEmpty());
                        int lNumExisitingTiles = lTiles.size();
                        // Picks a tile by counter modulo the tile count as a 1-based number, then
                        // converts back to a list index; for example counter 5 with 3 tiles gives
                        // 5 % 3 + 1 = 3, which selects the tile at index 2.
                        int lTileIndex = (counter % lNumExisitingTiles) + 1;
                        JwstMosaicTile lTile = lTiles.get(lTileIndex - 1);
                        assert lTile != null : "missing tile "+lTileIndex+" "+lTiles;
                        return lTile;
                    }
                }
        );
        return lList;
    }

    /**
     * Labels for the mosaic properties; the field constructors receive them as property names.
     */
    public static final String TYPE_NAME = "Quadrilateral Pattern";
    public static final String ROWS = "Rows";
    public static final String COLS = "Columns";
    public static final String ROW_OVERLAP_PCT = "Row Overlap %";
    public static final String COL_OVERLAP_PCT = "Column Overlap %";
    public static final String SKEW_X = "Row shift (deg)";
    public static final String SKEW_Y = "Column shift (deg)";
    public static final String TILE_ORDERING = "Tile Order";
    /**
     * Overlap defaults are percentages of a tile; the MIRI pair is declared alongside the general
     * pair and holds the larger value.
     */
    public static final double DEFAULT_ROW_OVERLAP = 10.;
    public static final double DEFAULT_COLUMN_OVERLAP = 10.;
    public static final double MIRI_DEFAULT_ROW_OVERLAP = 20.;
    public static final double MIRI_DEFAULT_COLUMN_OVERLAP = 20.;

    /**
     * Rows, like columns, are limited to 1 through 50; getRows falls back to 1 while the value is
     * null.
     */
    protected CosiConstrainedInt fRows = new CosiConstrainedInt(this, ROWS, true, 1, 50);
    protected CosiConstrainedInt fCols;
    protected CosiConstrainedDouble fRowOverlapPct;
    protected CosiConstrainedDouble fColOverlapPct;
    protected CosiConstrainedDouble fSkewX;
    protected CosiConstrainedDouble fSkewY;

    /**
     * Holds null while the tile order is editable; otherwise it holds one of the EXPLANATION
     * texts.
     */
    private final CosiString fExplainDisabledTileOrder;
    /**
     * Once set to true, nothing in this class clears it; retainRowMajorOrder then pins the order
     * to ROW_MAJOR, and cosiConfigureTileOrdering returns early.
     */
    private final CosiBoolean fLockToRowMajor;
    /**
     * Selection entry meaning "let the code choose"; offsetsToGrid resolves it to a concrete
     * GridOrder for the current grid.
     */
    private final GridOrderDefault fDefaultOrder;
    /**
     * Default entry first, followed by the user-selectable orders; resetToDefaultValues restores
     * this list after a row-major lock has narrowed it.
     */
    private final List<GridOrdering> LEGAL_ORDERINGS;
    /**
     * The GridOrder actually used by the latest linearization, so that a split can freeze that
     * order in place of the default entry.
     */
    private final CosiObject<GridOrder> fConcreteOrdering;
    private final CosiConstrainedSelection<GridOrdering> fTileOrder;
    private final CosiObject<Double> fDefaultRowOverlap;
    private final CosiObject<Double> fDefaultColOverlap;
    private final CosiObject<AbstractPattern> fPattern;
    /**
     * Offsets in tile order, written by updatePattern and read by updateTiles; null until the
     * first computation.
     */
    private final CosiObject<List<Point2D.Double>> fTileOffsets;

    /**
     * Restores a 1x1 grid with default overlaps, no shift, the full list of orders in editable
     * form and the default order, and marks every tile as included again. It does not clear
     * fLockToRowMajor.
     */
    protected final void resetToDefaultValues() {
        fRows.set(1);
        fCols.set(1);
        fRowOverlapPct.set(getDefaultRowOverlap());
        fColOverlapPct.set(getDefaultColOverlap());
        fSkewX.set(0.0);
        fSkewY.set(0.0);
        fTileOrder.setLegalValues(LEGAL_ORDERINGS);
        fTileOrder.setEditable(true);
        fTileOrder.set(fDefaultOrder);
        getMosaicTiles().forEach(tile -> tile.setState("Tile Included"));
    }

    /**
     * The fields that resetToDefaultValues touches must exist before it runs, so each one is built
     * first; fRows is already built at its declaration.
     */
    public JwstMosaic() {
        fRows.setHelpInfo(JwstHelpInfo.MOSAIC_ROW);

        fCols = new CosiConstrainedInt(this, COLS, true, 1, 50);
        fCols.setHelpInfo(JwstHelpInfo.MOSAIC_COL);

        // Overlap accepts -200 to 100 percent, so negative values are allowed.
        fRowOverlapPct = new CosiConstrainedDouble(this, ROW_OVERLAP_PCT, false, -200., 100.);
        fRowOverlapPct.setHelpInfo(JwstHelpInfo.MOSAIC_ROW_OVER);

        fColOverlapPct = new CosiConstrainedDouble(this, COL_OVERLAP_PCT, false, -200., 100.);
        fColOverlapPct.setHelpInfo(JwstHelpInfo.MOSAIC_COL_OVER);

        // Shifts stop just short of ±90 degrees.
        fSkewX = new CosiConstrainedDouble(this, SKEW_X, false, -89.999, 89.999);
        fSkewX.setHelpInfo(JwstHelpInfo.MOSAIC_ROW_SHIFT);

        fSkewY = new CosiConstrainedDouble(this, SKEW_Y, false, -89.999, 89.999);
        fSkewY.setHelpInfo(JwstHelpInfo.MOSAIC_COL_SHIFT);

        fExplainDisabledTileOrder = new CosiString(null);

        fLockToRowMajor = new CosiBoolean(false);
        // The supplier delays the call to getParent until an ordering is resolved; while the
        // constructor runs, no parent has been set yet.
        fDefaultOrder = new GridOrderDefault(() -> getParent().getSplittingDistance().inArcsecs());
        LEGAL_ORDERINGS = ImmutableList.<GridOrdering>builder()
                .add(fDefaultOrder)
                .addAll(GridOrder.USER_SELECTABLE_OPTIONS)
                .build();
        fConcreteOrdering = new CosiObject<>(null);
        fTileOrder = CosiConstrainedSelection.builder(this, TILE_ORDERING, true)
                .setLegalValues(LEGAL_ORDERINGS)
                .setInitialValue(fDefaultOrder)
                .build();
        fTileOrder.setHelpInfo(JwstHelpInfo.MOSAIC_TILE_ORDERING);

        // Per-instance defaults start at 10 percent and can later be replaced through
        // setDefaultRowOverlap or setDefaultColOverlap.
        fDefaultRowOverlap = new CosiObject(DEFAULT_ROW_OVERLAP);
        fDefaultColOverlap = new CosiObject(DEFAULT_COLUMN_OVERLAP);

        // Runs before the properties are registered, so the starting values are already set when
        // addProperty sees them.
        resetToDefaultValues();

        addProperty(fRows);
        addProperty(fCols);
        addProperty(fRowOverlapPct);
        addProperty(fColOverlapPct);
        addProperty(fSkewX);
        addProperty(fSkewY);
        addProperty(fTileOrder);

        fPattern = new CosiObject<AbstractPattern>();
        fTileOffsets = new CosiObject<>();

        // Zero sizes with no previous entry make the first pattern count as a size change, but the
        // overlaps keep their values on that first pass because fPreviousSiafEntry is still null.
        fPreviousSiafEntry = null;
        fPreviousTileWidth = 0;
        fPreviousTileHeight = 0;

        this.setEmbedded(true);
        Cosi.completeInitialization(this, JwstMosaic.class);
    }

    @Override
    public JwstObservation getParent() {
        return (JwstObservation) super.getParent();
    }

    @Override
    public void setParent(TinaDocumentElement iParent) {
        // getParent casts to JwstObservation, so any parent other than null must be an
        // observation.
        assert iParent == null || iParent instanceof JwstObservation;
        super.setParent(iParent);
    }

    public void lockMosaicToRowMajorOrder() {
        fLockToRowMajor.set(true);
    }

    public void setRows(Integer iRows) {
        fRows.set(iRows);
    }

    public void setCols(Integer iCols) {
        fCols.set(iCols);
    }

    public void setRowOverlap(Double iPercent) {
        fRowOverlapPct.set(iPercent);
    }

    public CosiConstrainedDouble getfRowOverlapPct() {
        return fRowOverlapPct;
    }

    public void setColOverlap(Double iPercent) {
        fColOverlapPct.set(iPercent);
    }

    public CosiConstrainedDouble getfColOverlapPct() {
        return fColOverlapPct;
    }

    public void setSkewX(Double iValue) {
        fSkewX.set(iValue);
    }

    public void setSkewY(Double iValue) {
        fSkewY.set(iValue);
    }

    public void setRowsFromSerializationString(String iRows) {
        fRows.setValueFromSerializationString(iRows);
    }

    public void setColsFromSerializationString(String iCols) {
        fCols.setValueFromSerializationString(iCols);
    }

    public void setRowOverlapFromSerializationString(String iPercent) {
        fRowOverlapPct.setValueFromSerializationString(iPercent);
    }

    public void setColOverlapFromSerializationString(String iPercent) {
        fColOverlapPct.setValueFromSerializationString(iPercent);
    }

    public void setSkewXFromSerializationString(String iValue) {
        fSkewX.setValueFromSerializationString(iValue);
    }

    public void setSkewYFromSerializationString(String iValue) {
        fSkewY.setValueFromSerializationString(iValue);
    }

    public AbstractPattern getPattern() {
        return (AbstractPattern) fPattern.get();
    }

    public List<Point2D.Double> getOffsets() {
        return fTileOffsets.get();
    }

    /**
     * A null field value counts as one row, so grid arithmetic never sees null.
     */
    public int getRows() {
        return Optional.ofNullable(fRows.get()).orElse(1);
    }

    public int getCols() {
        return Optional.ofNullable(fCols.get()).orElse(1);
    }

    /**
     * Getter for the default row overlap percentage.
     */
    public double getDefaultRowOverlap() {
        // Unboxes the stored Double; the constructor always sets a non-null starting value.
        return fDefaultRowOverlap.get();
    }

    /**
     * Setter for the default row overlap percentage. Also sets the current
     * value of the underlying field.
     */
    public void setDefaultRowOverlap(double iValue) {
        // Writes the current overlap as well, so a new default takes effect right away and also
        // overwrites any value the user entered.
        fDefaultRowOverlap.set(iValue);
        fRowOverlapPct.set(iValue);
    }

    /**
     * Getter for the default column overlap percentage.
     */
    public double getDefaultColOverlap() {
        return fDefaultColOverlap.get();
    }

    /**
     * Setter for the default column overlap percentage. Also sets the current
     * value of the underlying field.
     */
    public void setDefaultColOverlap(double iValue) {
        fDefaultColOverlap.set(iValue);
        fColOverlapPct.set(iValue);
    }

    public Double getRowOverlap() {
        return fRowOverlapPct.get();
    }

    public Double getColOverlap() {
        return fColOverlapPct.get();
    }

    public Double getSkewX() {
        return fSkewX.get();
    }

    public Double getSkewY() {
        return fSkewY.get();
    }

    public String getRowsAsSerializationString() {
        return fRows.getValueAsSerializationString();
    }

    public String getColsAsSerializationString() {
        return fCols.getValueAsSerializationString();
    }

    public String getRowOverlapAsSerializationString() {
        return fRowOverlapPct.getValueAsSerializationString();
    }

    public String getColOverlapAsSerializationString() {
        return fColOverlapPct.getValueAsSerializationString();
    }

    public String getSkewXAsSerializationString() {
        return fSkewX.getValueAsSerializationString();
    }

    public String getSkewYAsSerializationString() {
        return fSkewY.getValueAsSerializationString();
    }

    public List<JwstMosaicTile> getMosaicTiles() {
        return getChildren(JwstMosaicTile.class);
    }

    /**
     * Mosaics are not written through this path; any call fails with an unchecked exception.
     */
    public Element getDomElement() {
        throw new UnsupportedOperationException("This method is not applicable.");
    }

    //----------------------------------------------------------------------
    // See contract in TinaDocumentElement.
    //
    @Override
    public String getTypeName() {
        return "JwstMosaic";
    }

    //----------------------------------------------------------------------
    // Validation.
    //

    @CosiConstraint(priority = 20)
    private void errorNoIncludedTiles() {
        // Raises the error while no tile is included, which covers both an empty tile list and
        // every tile split out; the last argument clears the diagnostic once a tile is included
        // again.
        boolean lHasATile = getMosaicTiles().stream().anyMatch(JwstMosaicTile::isIncluded);
        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.NO_MOSAIC_TILES, this, Severity.ERROR, !lHasATile);
    }

    //------------------------------------------------------------------------
    // Pattern/Offset panel recalculations
    //------------------------------------------------------------------------
    //
    private int fPreviousTileWidth;
    /**
     * Tile size of the previous pattern in thousandths, as produced by comparisionValue, used to
     * detect that the aperture has changed.
     */
    private int fPreviousTileHeight;
    private SiafEntry fPreviousSiafEntry;

    /**
     * Wraps the aperture's ideal-frame vertices as one polygon, pairing XIdlVert[i] with
     * YIdlVert[i]; the result always holds exactly one polygon.
     */
    private List<List<Point2D.Double>> siafEntryPolygons(SiafEntry iEntry) {
        assert iEntry != null;

        // Add the points for the first polygon
        Vector<Point2D.Double> lPoints = new Vector<>();
        assert iEntry.XIdlVert.length == iEntry.YIdlVert.length;
        for (int i = 0; i < iEntry.XIdlVert.length; i++) {
            lPoints.add(new Point2D.Double(iEntry.XIdlVert[i], iEntry.YIdlVert[i]));
        }

        List<List<Point2D.Double>> lPolygons = new Vector<>();
        lPolygons.add(lPoints);

        return lPolygons;
    }

    @CosiConstraint
    private void createPattern() {
        // With no aperture available the method returns early, so the earlier pattern and size
        // record stay as they were.
        SiafEntry lEntry = getSiafEntry();

        if (lEntry == null) {
            return;
        }

        // Create a tile from the SIAF entry
        final PatternTile lTile = new PatternTile(siafEntryPolygons(lEntry));

        // Create a pattern for the tile.
        fPattern.set(new QuadPattern(lTile));

        // Sizes are compared after truncation to thousandths; for example widths of 2.04531 and
        // 2.04579 both map to 2045 and count as unchanged.
        if ((comparisionValue(lTile.getWidth()) != (fPreviousTileWidth)) || (comparisionValue(lTile.getHeight()) != fPreviousTileHeight)) {
            // The overlaps are reset only when an earlier aperture existed, so the first pattern
            // after loading keeps the stored overlaps.
            if (fPreviousSiafEntry != null) {
                // Instrument may have changed.  Overlap for one instrument may not make sense in another
                fRowOverlapPct.set(getDefaultRowOverlap());
                fColOverlapPct.set(getDefaultColOverlap());
            }

            fPreviousTileHeight = comparisionValue(lTile.getHeight());
            fPreviousTileWidth = comparisionValue(lTile.getWidth());
        }

        fPreviousSiafEntry = lEntry;
    }

    /**
     * Scales by 1000 and truncates toward zero; for example 12.3456 gives 12345 and -0.0009 gives
     * 0.
     */
    private static int comparisionValue(double iDimension) {
        return (int) (iDimension * 1000.);
    }

    /**
     * Returns the aperture of the first exposure, but only when the template has both apertures
     * and exposures; otherwise it returns null, which makes createPattern do nothing.
     */
    private final SiafEntry getSiafEntry() {
        List<TinaDocumentElement> lApertures = new ArrayList<>();
        if (getParent() != null && getParent().getTemplate() != null && !getParent().getTemplate().getApertures().isEmpty()
                && !getParent().getTemplate().getExposures().isEmpty()) {
            return ((JwstExposureSpecification) getParent().getTemplate().getExposures().get(0)).getAperture();
        }

        return null;
    }

    /**
     * A canned mosaic from the template replaces the computed grid completely; without a parent, a
     * template or a pattern, the stored offsets are left as they were.
     */
    @CosiConstraint
    @SuppressWarnings("unchecked")
    private void updatePattern() {
        if (getParent() == null) {
            return;
        }
        JwstTemplate<?> lTemplate = getParent().getTemplate();
        if (lTemplate == null) {
            return;
        }
        if (lTemplate.hasCannedMosaic()) {
            fTileOffsets.set(lTemplate.getCannedMosaic());
            return;
        }
        if (fPattern.get() == null) {
            return;
        }

        // The cast holds because createPattern only ever stores a QuadPattern.
        QuadPattern lPattern = (QuadPattern) fPattern.get();
        lPattern.setRows(getRows());
        lPattern.setCols(getCols());
        lPattern.setRowOverlapPercent(fRowOverlapPct.get());
        lPattern.setColOverlapPercent(fColOverlapPct.get());
        lPattern.setSkewAngleX(fSkewX.get());
        lPattern.setSkewAngleY(fSkewY.get());

        // Copies the ordered offsets into a fresh list, so fTileOffsets receives a new object on
        // each run.
        Vector<Point2D.Double> lOffsets = new Vector<>(offsetsToGrid(lPattern.getAllOffsets(), getRows(), getCols()));

        fTileOffsets.set(lOffsets);
    }

    /**
     * Sorts by y and then x so each block of iColumns points forms one row, and slices the rows
     * out. For example, in a 2x3 grid row 0 takes sorted indices 0 to 2 and row 1 takes 3 to 5. At
     * least rows times columns offsets are needed, or subList throws.
     */
    private
    List<Point2D.Double> offsetsToGrid(List<Point2D.Double> iOffsets, int iRows, int iColumns) {
        ArrayList<Point2D.Double> lSortedOffsets = new ArrayList<>(iOffsets);
        lSortedOffsets.sort(Comparator.comparing(Point2D.Double::getY).thenComparing(Point2D.Double::getX));

        ImmutableList.Builder<List<Point2D.Double>> lGrid = ImmutableList.builder();
        for (int row = 0; row < iRows; ++row) {
            lGrid.add(lSortedOffsets.subList(row * iColumns, row * iColumns + iColumns));
        }

        // The default entry is resolved against the actual grid; any other selection is cast
        // straight to GridOrder.
        GridOrdering lOrder = fTileOrder.get();
        ImmutableList<List<Point2D.Double>> lBuiltGrid = lGrid.build();
        if (lOrder == fDefaultOrder) {
            fConcreteOrdering.set(fDefaultOrder.defaultOrdering(lBuiltGrid));
        } else {
            fConcreteOrdering.set((GridOrder) lOrder);
        }
        // A null selection yields an empty list, which updateTiles then treats as one zero offset.
        return Optional.ofNullable(lOrder)
                .map(iOrder -> iOrder.linearizePoints(lBuiltGrid))
                .orElse(ImmutableList.of());
    }

    //------------------------------------------------------------------------
    // Tile operations
    //------------------------------------------------------------------------
    //
    @CosiConstraint
    private void updateTiles() {
        List<Point2D.Double> lOffsets = fTileOffsets.get();
        if (lOffsets == null || lOffsets.isEmpty()) {
            // When first created, the JwstMosaic creates a single zero offset.
            lOffsets = Collections.singletonList(new Point2D.Double());
        }

        int lTileNumber = 1;
        Iterator<Point2D.Double> lOffsetsIter = lOffsets.iterator();
        Iterator<JwstMosaicTile> lExistingTilesIter = getMosaicTiles().iterator();
        while (lOffsetsIter.hasNext()) {
            Point2D.Double lNextOffset = lOffsetsIter.next();
            if (lExistingTilesIter.hasNext()) {
                JwstMosaicTile lNextExistingTile = lExistingTilesIter.next();
                lNextExistingTile.setOffset(lNextOffset);
            } else {
                // We need to add a new tile.
                JwstMosaicTile lNewTile = new JwstMosaicTile(lNextOffset, lTileNumber);
                add(lNewTile, true);
            }
            lTileNumber++;
        }

        // Remove extra tiles.
        while (lExistingTilesIter.hasNext()) {
            remove(lExistingTilesIter.next());
            lExistingTilesIter.remove();
        }
    }

    @CosiConstraint
    private void cosiConfigureTileOrdering() {
        if (fLockToRowMajor.get()) {
            return;
        }

        // Only included tiles count toward the visit tests below.
        List<JwstMosaicTile> lTiles = getMosaicTiles().stream()
                .filter(JwstMosaicTile::isIncluded)
                .collect(Collectors.toList());
        // If any included tile has no pointings yet, or a pointing has no visit, the method
        // returns and leaves the editable state and explanation unchanged.
        if (lTiles.stream()
                .map(JwstMosaicTile::getPointings)
                .anyMatch(pointings -> pointings.isEmpty() || pointings.stream()
                        .map(JwstPointing::getVisit)
                        .anyMatch(Objects::isNull))) {
            // If there's no pointings to make a decision, we bail out.
            return;
        }
        // A split tile is any tile not included, checked over all tiles, not only the filtered
        // list.
        boolean lHasSplitTile = !getMosaicTiles().stream().allMatch(JwstMosaicTile::isIncluded);
        boolean lGsSplittingInsideTiles = areAllTilesInDistinctVisits(lTiles);
        boolean lEntireMosaicFitsInVisit = doesEntireMosaicFitInVisit(lTiles);
        boolean lIsLinearMosaic = getRows() == 1 || getCols() == 1;

        // The order is editable only when none of the four conditions holds; for example a 3x3
        // grid whose visits each span two tiles stays editable.
        boolean lIsEditable = !lHasSplitTile && !lGsSplittingInsideTiles && !lEntireMosaicFitsInVisit && !lIsLinearMosaic;
        boolean lWasEditable = fTileOrder.isEditable();

        fTileOrder.setEditable(lIsEditable);
        if (!lIsEditable) {
            // On a split, a default selection is replaced by the concrete order last computed, so
            // later recomputation cannot reorder the remaining tiles.
            if (lHasSplitTile && fTileOrder.get() == fDefaultOrder) {
                GridOrder lOrder = fConcreteOrdering.get();
                fTileOrder.set(lOrder);
            } else if (lWasEditable && lEntireMosaicFitsInVisit) {
                fTileOrder.set(fDefaultOrder);
            }
            // Only one reason is shown, in the same priority as the checks above.
            String lExplanation;
            if (lHasSplitTile) {
                lExplanation = EXPLANATION_SPLIT_TILE_MOSAIC;
            } else if (lGsSplittingInsideTiles) {
                lExplanation = EXPLANATION_GS_SPLITTING_INSIDE_TILES;
            } else if (lEntireMosaicFitsInVisit) {
                lExplanation = EXPLANATION_ALL_TILES_IN_ONE_VISIT;
            } else {
                lExplanation = EXPLANATION_LINEAR_MOSAIC;
            }
            fExplainDisabledTileOrder.set(lExplanation);
        } else {
            fExplainDisabledTileOrder.set(null);
        }
    }

    @CosiConstraint
    private void retainRowMajorOrder() {
        // If a lock has been requested, we force row major and we don't let users play with it.
        if (fLockToRowMajor.get()) {
            fTileOrder.setLegalValues(ImmutableList.of(GridOrder.ROW_MAJOR));
            fTileOrder.set(GridOrder.ROW_MAJOR);
            fExplainDisabledTileOrder.set(EXPLANATION_SPLIT_TILE_MOSAIC);
            fTileOrder.setEditable(false);
        }
    }

    /**
     * True when the intersection of all tiles' visit sets equals the first tile's set, that is
     * when every tile's visits include the first tile's. For example {V1} and {V1,V2} intersect to
     * {V1}, which gives true. An empty list gives false.
     */
    private Boolean doesEntireMosaicFitInVisit(List<JwstMosaicTile> lTiles) {
        List<Set<JwstVisit>> lSets = getTileVisitSets(lTiles);
        return !lSets.isEmpty() && lSets.stream()
                .reduce(Sets::intersection)
                .map(lSets.get(0)::equals)
                .orElse(true);
    }

    /**
     * True when every pair of tile visit sets is disjoint; a set is skipped only when compared
     * against itself by reference. A single tile or an empty list gives true.
     */
    private boolean areAllTilesInDistinctVisits(List<JwstMosaicTile> lTiles) {
        List<Set<JwstVisit>> lTileVisits = getTileVisitSets(lTiles);
        boolean lAllTilesInDistinctVisits = lTileVisits.stream()
                .allMatch(visits -> lTileVisits.stream()
                        .filter(others -> visits != others)
                        .allMatch(other -> Sets.intersection(visits, other).isEmpty()));
        return lAllTilesInDistinctVisits;
    }

    /**
     * One set of visits per tile, in tile order; a tile whose pointings share a visit adds that
     * visit once.
     */
    private List<Set<JwstVisit>> getTileVisitSets(List<JwstMosaicTile> lTiles) {
        return lTiles.stream()
                .map(t -> t.getPointings()
                        .stream()
                        .map(JwstPointing::getVisit)
                        .collect(Collectors.toSet()))
                .collect(Collectors.toList());
    }

    //------------------------------------------------------------------------
    // Mosaic Tile actions and coordinate transformations
    //------------------------------------------------------------------------
    //

    /*
     * Convert an ideal offset to a V2,V3 coordinate using the given SIAF entry.
     */
    private static Coords idlToV(SiafEntry iSiaf, double x, double y) {
        Coords lC = iSiaf.idlToVPrecise(new Point2D.Double(x, y));
        return new Coords(Angle.arcsecs(lC.ra().inArcsecs()), Angle.arcsecs(lC.dec().inArcsecs()));
    }

    /**
     * Transform from a V2,V3 coordinate to an RA,Dec coordinate, given an orientation.
     */
    private static Coords vToSky(Coords iV, Matrix iM) {
        // Rebuilds the result from degree values, giving RA and Dec in degrees.
        Coords lC = Transform.skyPositionAtVCoord(iV, iM);
        return new Coords(Angle.degrees(lC.ra().inDegrees()), Angle.degrees(lC.dec().inDegrees()));
    }

    /**
     * Transform from an ideal position to sky, given RA, Dec and position angle.  Input and
     * output Coords are RA, Dec.
     */
    public static Coords idealToSky(SiafEntry iSiaf, Coords lInitialPointing, Angle iOrient, Point2D.Double iOffset) {
        Preconditions.checkNotNull(lInitialPointing);
        Preconditions.checkNotNull(iOrient);

        Matrix m = Transform.createTelescopeAttitudeMatrix(new Coords(iSiaf.V2Ref, iSiaf.V3Ref), lInitialPointing, iOrient);

        Coords lV = idlToV(iSiaf, iOffset.getX(), iOffset.getY());

        return vToSky(lV, m);
    }

    /**
     * Creates a new target whose RA and Dec have been offset based on an ideal coordinate position.
     */
    public JwstFixedTarget createTargetOffsetFromOld(Point2D.Double iOffset, JwstFixedTarget iOldTarget, String iSuffix) {
        assert getParent().hasLockedOrient();
        Angle lOrient = getParent().getLockedOrientV3PA();
        JwstFixedTarget lNewTarget = (JwstFixedTarget) iOldTarget.clone();
        // The clone's number is cleared to null.
        lNewTarget.setNumberFieldValue(null);

        SiafEntry lSiaf = getParent().getFirstAperture();
        // The tile offset is reflected in both axes.
        final Point2D.Double lNewOffset = new Point2D.Double(-iOffset.getX(), -iOffset.getY());

        Coords lRaDec = idealToSky(lSiaf, iOldTarget.getCoordinates(), lOrient, lNewOffset);
        lNewTarget.setCoordinates(lRaDec);
        // The suffix is the tile text or "Insert", joined to the old name with a hyphen.
        lNewTarget.setName(iOldTarget.getName() + "-" + iSuffix);
        if (getTinaDocument() != null) {
            JwstFixedTargetFolder lTargs = ((JwstProposalSpecification) getTinaDocument()).getTargets().getFixedTargetFolder();
            TinaUndoManager.getInstance().addAndDo(new AbstractTinaUndoableEdit(getTinaDocument()) {
                public void redo() throws CannotRedoException {
                    lTargs.add(lNewTarget, true);
                }

                public void undo() throws CannotUndoException {
                    lTargs.remove(Arrays.asList(lNewTarget));
                }
            });
        }
        return lNewTarget;
    }

    /**
     * The copy gets index 0, the new target, and a label built from the old label (or a generated
     * UID when there is none) plus the suffix. Its mosaic is reset so that it starts as a single
     * default tile.
     */
    public JwstObservation copyObservationWithTarget(JwstObservation iOldObservation, JwstFixedTarget iNewTarget, String iSuffix) {
        JwstObservation lNewObservation = (JwstObservation) iOldObservation.getTreeRules().makeCopy();
        lNewObservation.setIndexNumber(0);
        lNewObservation.setTarget(iNewTarget);
        String lLabelPrefix = iOldObservation.getLabel() == null ? JwstObservation.NUMBER_UID_GENERATOR.generateUID(iOldObservation) : iOldObservation.getLabel();
        lNewObservation.setLabel(lLabelPrefix + iSuffix);
        assert lNewObservation.getMosaic() != null;
        lNewObservation.getMosaic().resetToDefaultValues();
        return lNewObservation;
    }

    public void addObservationsToMosaicGroup(JwstObservation iOldObservation, JwstObservation iNewObservation) {
        // If the original observation is already in a mosaic group, the new observation joins it. Otherwise a new
        // mosaic group is created where the original observation was, and both observations are moved into it.
        TinaDocumentTreeNode lPasteNode = TinaDocumentTreeNode.getTreeNode(iOldObservation).getParent();
        TinaDocumentTreeNode lNewPasteNode;
        JwstObservationGroup lCurrentGroup = (JwstObservationGroup) iOldObservation.getParent();
        if (lCurrentGroup instanceof JwstMosaicGroup) {
            JwstMosaicGroup lMosaicGroup = (JwstMosaicGroup) lCurrentGroup;
            lNewPasteNode = TinaDocumentTreeNode.getTreeNode(lMosaicGroup);
        } else { // not in mosaic group
            JwstMosaicGroup lMosaicGroup = new JwstMosaicGroup();
            String lLabelPrefix = iOldObservation.getLabel() == null ? JwstObservation.NUMBER_UID_GENERATOR.generateUID(iOldObservation) : iOldObservation.getLabel();
            // The group gets a label only when this element is editable; otherwise the label is
            // null.
            lMosaicGroup.setLabel(isEditable() ? lLabelPrefix + " Mosaic Group" : null);
            // Add a mosaic group where the original observation was...
            lPasteNode.paste(TinaDocumentTreeNode.getTreeNode(lMosaicGroup), -1);
            // ... and add the old obs to it.
            lNewPasteNode = TinaDocumentTreeNode.getTreeNode(lMosaicGroup);
            lNewPasteNode.paste(TinaDocumentTreeNode.getTreeNode(iOldObservation), -2);
        }
        // Add the new observation to the mosaic group, too.
        lNewPasteNode.paste(TinaDocumentTreeNode.getTreeNode(iNewObservation), -2);
    }

    /**
     * Uses a zero offset, so the inserted observation's target has the same sky position as the
     * old one. The guards show a dialog and return before the undo update opens.
     */
    public void insertTile() {
        JwstObservation lOldObservation = getParent();
        if (!lOldObservation.hasLockedOrient()) {
            JOptionPane.showConfirmDialog(null, "An exact position angle (not a range of angles) must be assigned to the Observation in order to insert.", "", JOptionPane.DEFAULT_OPTION);
            return;
        }
        if (lOldObservation.getTarget() instanceof TargetGroup) {
            JOptionPane.showConfirmDialog(null, "Inserting Observations into a Mosaic is not supported for mosaics with Target Groups.", "", JOptionPane.DEFAULT_OPTION);
            return;
        }

        // Everything between beginUpdate and endUpdate is grouped under the name "Insert Mosaic
        // Observation".
        TinaUndoManager.getInstance().beginUpdate("Insert Mosaic Observation");
        JwstFixedTarget lOldTarget = (JwstFixedTarget) lOldObservation.getTarget();

        JwstFixedTarget lNewTarget = createTargetOffsetFromOld(new Point2D.Double(), lOldTarget, "Insert");
        JwstObservation lNewObservation = copyObservationWithTarget(lOldObservation, lNewTarget, " Inserted Tile");
        addObservationsToMosaicGroup(lOldObservation, lNewObservation);

        TinaUndoManager.getInstance().endUpdate();
    }

    /**
     * Creates an observation centred on the tile and marks the tile as removed in the original,
     * which also triggers the split-tile handling of the tile order. A tile already marked removed
     * is ignored.
     */
    public void splitTile(JwstMosaicTile iTile) {
        JwstObservation lOldObservation = getParent();
        if (!lOldObservation.hasLockedOrient()) {
            JOptionPane.showConfirmDialog(null, "An exact position angle (not a range of angles) must be assigned to the Observation in order to split", "", JOptionPane.DEFAULT_OPTION);
            return;
        }
        if (lOldObservation.getTarget() instanceof TargetGroup) {
            JOptionPane.showConfirmDialog(null, "Splitting tiles is not supported for mosaics with Target Groups.", "", JOptionPane.DEFAULT_OPTION);
            return;
        }
        if ("Tile Removed".equals(iTile.getState())) { // the tile has already been split out
            return;
        }

        TinaUndoManager.getInstance().beginUpdate("Split Mosaic Observation");
        JwstFixedTarget lOldTarget = (JwstFixedTarget) lOldObservation.getTarget();

        JwstFixedTarget lNewTarget = createTargetOffsetFromOld(iTile.getOffset(), lOldTarget, iTile.toString());
        JwstObservation lNewObservation = copyObservationWithTarget(lOldObservation, lNewTarget, " Split off " + iTile.toString());
        addObservationsToMosaicGroup(lOldObservation, lNewObservation);

        // The state change is applied right away by calling redo and then recorded, so undoing it
        // sets the tile back to included inside the same update.
        MosaicTileStateEdit lMosaicSplitEdit = new MosaicTileStateEdit("Split tile", iTile, "Tile Removed", "Tile Included");
        lMosaicSplitEdit.redo();
        TinaUndoManager.getInstance().addEdit(lMosaicSplitEdit);

        TinaUndoManager.getInstance().endUpdate();
    }

    /**
     * Like splitTile, except the source tile stays included in the original mosaic.
     */
    public void copyTile(JwstMosaicTile iTile) {
        JwstObservation lOldObservation = getParent();
        if (!lOldObservation.hasLockedOrient()) {
            JOptionPane.showConfirmDialog(null, "An exact position angle (not a range of angles) must be assigned to the Observation in order to copy", "", JOptionPane.DEFAULT_OPTION);
            return;
        }
        if (lOldObservation.getTarget() instanceof TargetGroup) {
            JOptionPane.showConfirmDialog(null, "Copying tiles is not supported for mosaics with Target Groups.", "", JOptionPane.DEFAULT_OPTION);
            return;
        }

        TinaUndoManager.getInstance().beginUpdate("Copy Tile from Mosaic Observation");
        JwstFixedTarget lOldTarget = (JwstFixedTarget) lOldObservation.getTarget();

        JwstFixedTarget lNewTarget = createTargetOffsetFromOld(iTile.getOffset(), lOldTarget, iTile.toString());
        JwstObservation lNewObservation = copyObservationWithTarget(lOldObservation, lNewTarget, " Copy of " + iTile.toString());

        StatusServer.VisitExecution lVisitExecution = lOldObservation.getVisitExecution();
        // A visit with an execution time counts as executed; the copy's orient range is then set
        // to the original's locked angle.
        if (lVisitExecution != null && lVisitExecution.ExecutionTime != null) {
            // A copy of an already executed observation takes over its locked orient.
            lNewObservation.setOrientRangeV3PA(lOldObservation.getLockedOrientV3PA());
        }

        addObservationsToMosaicGroup(lOldObservation, lNewObservation);

        TinaUndoManager.getInstance().endUpdate();
    }

    @Override
    public String toString() {
        return "Jwst Mosaic";
    }

    /**
     * Returns the selection, which may be the default entry; getConcreteTileOrdering returns the
     * resolved order.
     */
    public GridOrdering getTileOrdering() {
        return fTileOrder.get();
    }

    public GridOrder getConcreteTileOrdering() {
        return fConcreteOrdering.get();
    }

    public String getDisabledTileOrderExplanation() {
        return fExplainDisabledTileOrder.get();
    }

    public String getTileOrderingAsString() {
        return fTileOrder.getValueAsString();
    }

    public void setTileOrderFromString(String iOrder) {
        // ROW_MAJOR is no longer a selectable option; a stored ROW_MAJOR setting locks the mosaic
        // to row major order instead.
        if (GridOrder.ROW_MAJOR.name().equals(iOrder)) {
            lockMosaicToRowMajorOrder();
        } else {
            // Any other text is handed to the selection field to parse.
            fTileOrder.setValueFromString(iOrder);
        }
    }

    /**
     * Checks the grid settings, not the number of tile children.
     */
    public boolean hasMultipleTiles() {
        return getRows() > 1 || getCols() > 1;
    }

    // Undoable method for changing a tile's state
    private static class MosaicTileStateEdit extends UndoableSetterCall<JwstMosaicTile,String> {

        protected MosaicTileStateEdit(String iWhatIsChanged, JwstMosaicTile iElementToSet, String iNewValue, String iOldValue) {
            super(iWhatIsChanged, iElementToSet, iNewValue, iOldValue);
        }

        @Override
        protected void invokeSetter(JwstMosaicTile iElement, String iValueToSet) {
            iElement.setState(iValueToSet);
        }
    }

    static {
        // Registers the form builder for this class and builds the shared one-tile list when the
        // class loads.
        FormFactory.registerFormBuilder(JwstMosaic.class, new JwstMosaicFormBuilder());
        NO_MOSAIC_TILE_LIST = ImmutableList.of(new JwstMosaicTile(new Point2D.Double(), 1));
    }
}
