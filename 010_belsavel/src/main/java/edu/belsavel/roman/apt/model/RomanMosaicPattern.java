/*
 * Models a rectangular or hand-placed mosaic of tiles, each sized like one detector aperture, and
 * turns it into an ordered visit sequence with per-tile pointing offsets. A Grid pattern derives
 * offsets from its row and column counts, overlaps and shifts. A Custom pattern lays out one row
 * with one column per offset child. Tiles can be switched off, and the sequence, the tile count,
 * the index list and the extent values all leave them out. Constraint methods keep the
 * unit-converted offset cache, the outline aperture, the visible field set and the diagnostics in
 * step with these inputs.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.apt.model.DocumentModelDiagnosticText;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.utilities.Validating;
import edu.belsavel.apt.utilities.offsets.Offset;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.roman.apt.view.RomanMosaicPatternFormBuilder;
import edu.belsavel.roman.prd.RomanPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiDerivedValue;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.model.fields.UIdGenerator;
import edu.belsavel.tina.undo.AbstractTinaUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.StringUtils;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.utilities.differences.Diffable;
import edu.belsavel.utilities.geometry.GrahamScan;
import edu.belsavel.utilities.pattern.PatternTile;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Comparator;
import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.IntPredicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.jdom2.Element;

public class RomanMosaicPattern extends AbstractTinaDocumentElement implements RomanTinaDocumentElement, MosaicPattern {

    /**
     * Overlap defaults are percentages of a tile side; the constructor applies them to new
     * patterns.
     */
    public static final double DEFAULT_ROW_OVERLAP = 6.4;
    public static final double DEFAULT_COLUMN_OVERLAP = 4.1;
    /**
     * Caps the pattern number and also the tile count, which cosiMaxObservationCountDiag checks
     * against it.
     */
    public static final int MAX_VISITS_PER_OBSERVATION = 999;

    private static final ImageIcon ICON = new ImageIcon(RomanExecutionPlan.class.getResource("/images/ObservationIcon.gif"));

    public static final String NUMBER = "Number";
    public static final String ROWS = "Number of Rows";
    public static final String COLUMNS = "Number of Columns";
    public static final String NUMBER_OF_TILES = "Number of Tiles";
    public static final String ROW_OVERLAP = "Row Overlap %";
    public static final String COL_OVERLAP = "Column Overlap %";
    public static final String ROW_SHIFT = "Row shift (deg)";
    public static final String COL_SHIFT = "Column shift (deg)";
    public static final String SLEW_BACK_TO_START = "Slew Back to Start";
    public static final String TILING_HEIGHT = "Tiling Height";
    public static final String TILING_WIDTH = "Tiling Width";
    public static final String DISABLED_TILES = "Disabled Tiles";
    public static final String CUSTOM_OFFSETS = "Offsets (arcmin)";
    public static final String PATTERN_TYPE = "Pattern Type";

    private static final String GRID = "Grid";
    private static final String CUSTOM = "Custom";

    private static final String NO_DISABLED_TILES = "No Disabled Tiles";

    /**
     * Upper bounds on grid size; getRowCount and getColCount also pass them to
     * Validating.asNonzeroCount.
     */
    private static final int MAX_ROWS = 100;
    private static final int MAX_COLUMNS = 100;

    /**
     * Real patterns get their number as the identifier. NO_MOSAIC falls through to toString and
     * yields "NONE", as does any other MosaicPattern.
     */
    public static final UIdGenerator<MosaicPattern> UID_GENERATOR = mosaic -> {
        if (mosaic != RomanMosaicPattern.NO_MOSAIC && mosaic instanceof RomanMosaicPattern) {
            RomanMosaicPattern romanMosaic = (RomanMosaicPattern) mosaic;
            return String.valueOf(romanMosaic.getNumber());
        }
        return mosaic.toString();
    };

    public static final String MOSAIC_PATTERN_TYPE_NAME = "Mosaic Pattern";
    public static final String MOSAIC = "Mosaic";

    /**
     * The aperture must be fetched before the static block below, which reads its vertices to size
     * every tile.
     */
    public static final SiafEntry WFI_TILE = RomanPrdManager.getInstance().getAperture("WFI_TILE");
    /**
     * Holds the aperture's width (x) and height (y), shared by every pattern. Offsets and extents
     * are measured in these units, which calculateTilingHeight treats as arcseconds.
     */
    private static final Point2D.Double sTilingSize;

    static {
        FormFactory.registerFormBuilder(RomanMosaicPattern.class, new RomanMosaicPatternFormBuilder());

        // Registers the form builder and then derives the tile size from the aperture's idealized
        // outline.
        PatternTile lPatternTile = tileFromAperture(WFI_TILE);
        sTilingSize = new Point2D.Double(lPatternTile.getWidth(), lPatternTile.getHeight());
    }

    // Fields presented on the GUI.

    protected final CosiConstrainedInt fNumber = new CosiConstrainedInt(this, NUMBER, true, 1, MAX_VISITS_PER_OBSERVATION);

    private final CosiConstrainedInt fNumRows = new CosiConstrainedInt(this, ROWS, true, 1, MAX_ROWS);

    private final CosiConstrainedInt fNumColumns = new CosiConstrainedInt(this, COLUMNS, true, 1, MAX_COLUMNS);

    private final CosiConstrainedDouble fRowOverlap = new CosiConstrainedDouble(this, ROW_OVERLAP, true, -200., 100.);

    private final CosiConstrainedDouble fColumnOverlap = new CosiConstrainedDouble(this, COL_OVERLAP, true, -200., 100.);

    private final CosiBooleanField fSlewBackToStart = new CosiBooleanField(this, SLEW_BACK_TO_START, false);

    protected final CosiConstrainedDouble fRowShift = new CosiConstrainedDouble(this, ROW_SHIFT, false, -89.999, 89.999);

    protected final CosiConstrainedDouble fColShift = new CosiConstrainedDouble(this, COL_SHIFT, false, -89.999, 89.999);

    /**
     * Ordered by TILE_COMPARATOR, row first and then column. It is kept while the pattern is
     * Custom, but getDisabledTiles hides it then.
     */
    private final CosiSet<Tile> fDisabledTileSet = CosiSet.treeSet();

    /**
     * Switching between Grid and Custom changes how counts, offsets and extents are computed and
     * which fields cosiSetProperties shows.
     */
    private final CosiConstrainedSelection<String> fPatternType = CosiConstrainedSelection.<String>builder(this, PATTERN_TYPE, true)
            .setLegalValues(GRID, CUSTOM)
            .setInitialValue(GRID)
            .build();

    private final CreationAction<RomanMosaicOffset> fOffsetFactory = new CreationAction<RomanMosaicOffset>(RomanMosaicOffset.class, "Offset Factory", null, "") {
        @Override
        public RomanMosaicOffset makeInstance() {
            return new RomanMosaicOffset();
        }
    };

    /**
     * Holds the RomanMosaicOffset children that define a Custom pattern, in arcminutes.
     */
    private final IncludedElementContainer fOffsetContainer = new IncludedElementContainer(fOffsetFactory);

    // Derived fields.

    private final TinaCosiField<Integer> fTileCount = (TinaCosiField<Integer>) new TinaCosiDerivedField<Integer>(this, NUMBER_OF_TILES, 0, this::getTileCount, 10, true);

    /**
     * Extents in arcminutes, recomputed through calculateTilingHeight, calculateTilingWidth and
     * calculateDisabledTiles.
     */
    private final TinaCosiDerivedValue<Double> fMosaicHeight = new TinaCosiDerivedValue<>(this, TILING_HEIGHT, 0., this::calculateTilingHeight, 10, true);
    private final TinaCosiDerivedValue<Double> fMosaicWidth = new TinaCosiDerivedValue<>(this, TILING_WIDTH, 0., this::calculateTilingWidth, 10, true);
    private final TinaCosiDerivedValue<String> fDisabledTiles = new TinaCosiDerivedValue<>(this, DISABLED_TILES, NO_DISABLED_TILES, this::calculateDisabledTiles, 10, true);

    /**
     * Column-major: the sequence walks down whole columns, and getTileIndex numbers tiles the same
     * way.
     */
    private static final boolean fRowMajor = false; // false -> build in column major order
    /**
     * Custom offsets converted to the tile units (arcmin × 60) by cosiComputeCustomOffsets;
     * getCustomOffset reads this cache, not the container.
     */
    private final CosiList<Offset> fCustomOffsets = CosiList.arrayList();
    /**
     * Stays empty until cosiComputeSiafEntry has run with at least one included tile.
     */
    private final CosiObject<SiafEntry> fSiafEntry = new CosiObject<>();

    public RomanMosaicPattern() {

        fNumber.setHelpInfo(RomanHelpInfo.MOSAIC_NUMBER);
        fLabel.setHelpInfo(RomanHelpInfo.MOSAIC_LABEL);
        fNumRows.setHelpInfo(RomanHelpInfo.MOSAIC_ROW);
        fNumColumns.setHelpInfo(RomanHelpInfo.MOSAIC_COL);
        fTileCount.setHelpInfo(RomanHelpInfo.MOSAIC_TILES);
        fDisabledTiles.setHelpInfo(RomanHelpInfo.MOSAIC_DISABLED);
        fRowOverlap.setHelpInfo(RomanHelpInfo.MOSAIC_ROW_OVER);
        fColumnOverlap.setHelpInfo(RomanHelpInfo.MOSAIC_COL_OVER);
        fRowShift.setHelpInfo(RomanHelpInfo.MOSAIC_ROW_SHIFT);
        fColShift.setHelpInfo(RomanHelpInfo.MOSAIC_COL_SHIFT);
        fSlewBackToStart.setHelpInfo(RomanHelpInfo.MOSAIC_SLEW_BACK);
        fMosaicHeight.setHelpInfo(RomanHelpInfo.MOSAIC_HEIGHT);
        fMosaicWidth.setHelpInfo(RomanHelpInfo.MOSAIC_WIDTH);
        fPatternType.setHelpInfo(RomanHelpInfo.MOSAIC_PATTERN_TYPE);
        fOffsetContainer.setHelpInfo(RomanHelpInfo.MOSAIC_OFFSETS);

        // The visible field set is chosen before the container is added. The container is only
        // required to hold an "Offset" child while the pattern is Custom.
        cosiSetProperties();
        add(fOffsetContainer, true);
        fOffsetContainer.setRequired("Offset", this::isCustomMosaic);
        fNumRows.set(1);
        fNumColumns.set(1);
        fRowOverlap.set(DEFAULT_ROW_OVERLAP);
        fColumnOverlap.set(DEFAULT_COLUMN_OVERLAP);
        fRowShift.set(0.);
        fColShift.set(0.);

        Cosi.completeInitialization(this, RomanMosaicPattern.class);
    }

    public void setNumber(Integer iNumber) {
        fNumber.set(iNumber);
    }

    public Integer getNumber() {
        return fNumber.get();
    }

    public String getNumberAsString() {
        return fNumber.getValueAsString();
    }

    public void setShadowNumberField(Integer iNumber) {
        fNumber.set(iNumber);
    }

    public void setNumberFromString(String iNumber) {
        fNumber.setValueFromString(iNumber);
    }

    public Integer getNumRows() {
        return fNumRows.get();
    }

    public String getNumRowsAsString() {
        return fNumRows.getValueAsString();
    }

    public void setNumRows(Integer iRows) {
        fNumRows.set(iRows);
    }

    public void setNumRowsFromString(String iRows) {
        fNumRows.setValueFromString(iRows);
    }

    /**
     * A Custom pattern is a single row whatever fNumRows holds.
     */
    public int getRowCount() {
        return isCustomMosaic() ? 1 : Validating.asNonzeroCount(getNumRows(), MAX_ROWS);
    }

    public Integer getNumCols() {
        return fNumColumns.get();
    }

    public String getNumColsAsString() {
        return fNumColumns.getValueAsString();
    }

    public void setNumCols(Integer iCols) {
        fNumColumns.set(iCols);
    }

    public void setNumColsFromString(String iCols) {
        fNumColumns.setValueFromString(iCols);
    }

    /**
     * For Custom, the column count is the number of offset children, so each offset becomes one
     * tile (1, n).
     */
    public int getColCount() {
        return isCustomMosaic() ? Validating.asNonzeroCount(getCustomOffsets().size()) : Validating.asNonzeroCount(getNumCols(), MAX_COLUMNS);
    }

    @Override
    public int getTileCount() {
        // Example: 3 rows × 4 columns with 2 disabled tiles gives 12 − 2 = 10. For Custom the
        // disabled set is empty, so the count equals the column count.
        return getRowCount() * getColCount() - getDisabledTiles().size();
    }

    /**
     * Overlaps and shifts read as 0 for Custom patterns, though the stored field values are kept
     * for a switch back to Grid.
     */
    public Double getRowOverlap() {
        return isCustomMosaic() ? 0. : fRowOverlap.get();
    }

    public String getRowOverlapAsString() {
        return fRowOverlap.getValueAsString();
    }

    public void setRowOverlap(Double iVal) {
        fRowOverlap.set(iVal);
    }

    public void setRowOverlapFromString(String iVal) {
        fRowOverlap.setValueFromString(iVal);
    }

    public Double getColOverlap() {
        return isCustomMosaic() ? 0. : fColumnOverlap.get();
    }

    public String getColumnOverlapAsString() {
        return fColumnOverlap.getValueAsString();
    }

    public void setColumnOverlap(Double iVal) {
        fColumnOverlap.set(iVal);
    }

    public void setColumnOverlapFromString(String iVal) {
        fColumnOverlap.setValueFromString(iVal);
    }


    public Double getRowShift() {
        return isCustomMosaic() ? 0. : fRowShift.get();
    }

    public String getRowShiftAsString() {
        return fRowShift.getValueAsString();
    }

    public void setRowShiftFromString(String iSkewX) {
        fRowShift.setValueFromString(iSkewX);
    }

    public Double getColShift() {
        return isCustomMosaic() ? 0. : fColShift.get();
    }

    public String getColShiftAsString() {
        return fColShift.getValueAsString();
    }

    public void setColShiftFromString(String iSkewY) {
        fColShift.setValueFromString(iSkewY);
    }

    public String getPatternType() {
        return fPatternType.get();
    }

    public void setPatternType(String iMosaicType) {
        fPatternType.set(iMosaicType);
    }

    @Override
    public boolean isSlewBackToStart() {
        // Identity comparison with Boolean.TRUE, so an unset (null) field reads as false.
        return fSlewBackToStart.get() == Boolean.TRUE;
    }

    public void setSlewBackToStart(boolean iVal) {
        fSlewBackToStart.set(iVal);
    }

    @Override
    public double getTilingHeight() {
        return fMosaicHeight.get();
    }

    public String getTilingHeightAsString() {
        return fMosaicHeight.getValueAsString();
    }

    @Override
    public double getTilingWidth() {
        return fMosaicWidth.get();
    }

    public String getTilingWidthAsString() {
        return fMosaicWidth.getValueAsString();
    }

    public boolean includesTile(Tile iTile) {
        return !getDisabledTiles().contains(iTile);
    }

    /** Note that this has an undo/redo layer around it, so that changes to inclusion are undoable. */
    public void setInclusion(Tile iTile, boolean iInclude) {
        // Redo applies the requested inclusion and undo applies its opposite. Re-enabling an
        // already included tile therefore disables it on undo.
        TinaUndoManager.getInstance().addAndDo(new AbstractTinaUndoableEdit(getTinaDocument()) {
            @Override
            public void redo() throws CannotRedoException { includeTile(iInclude); }

            @Override
            public void undo() throws CannotUndoException { includeTile(!iInclude); }

            private void includeTile(boolean iInclude) {
                if (iInclude) {
                    fDisabledTileSet.remove(iTile);
                } else {
                    fDisabledTileSet.add(iTile);
                }
            }
        });
    }

    /**
     * Yields the tiles of one major-axis line; column-major gives (1, c) … (R, c), or (R, c) … (1,
     * c) when reversed.
     */
    private Stream<Tile> subSequence(boolean iRowMajor, int iRowOrCol, boolean iReverseSubSeq) {
        int lNumberInSeq = iRowMajor ? getColCount() : getRowCount();
        int lStart = iReverseSubSeq ? lNumberInSeq : 1;
        return IntStream.iterate(lStart, i -> (iReverseSubSeq ? i - 1 : i + 1))
                .limit(lNumberInSeq)
                .mapToObj(i -> iRowMajor ? new Tile(iRowOrCol, i) : new Tile(i, iRowOrCol));
    }

    public boolean isCustomMosaic() {
        return CUSTOM.equals(fPatternType.get());
    }

    @Override
    public Stream<RowColumn> getSequence(boolean iReverseSequence) {
        return getSequenceIncludingDisabledTiles(iReverseSequence)
                .filter(this::includesTile)
                .map(RowColumn.class::cast);
    }

    /**
     * Disabled tiles are still included here; getSequence filters them out.
     */
    public Stream<Tile> getSequenceIncludingDisabledTiles(boolean iReverseSequence) {

        int lColCount = getColCount();
        if (isCustomMosaic()) {
            return IntStream.rangeClosed(1, lColCount)
                    .mapToObj(col -> new Tile(1, iReverseSequence ? lColCount + 1 - col : col));
        }
        // Only columns are iterated as the outer axis, since fRowMajor is false.
        int lMajorAxisCount = fRowMajor ? getRowCount() : lColCount;
        int lStart = iReverseSequence ? lMajorAxisCount : 1;
        // Serpentine walk: going forward, odd columns run down and even columns run up. Example
        // for 2×3: (1,1),(2,1),(2,2),(1,2),(1,3),(2,3). Reversing flips both the column order and
        // this parity test, so the result is exactly that list backwards.
        IntPredicate lShouldReverseSubsequence = i -> (i % 2 == 0) != iReverseSequence;

        return IntStream.iterate(lStart, i -> (iReverseSequence ? i - 1 : i + 1))
                .limit(lMajorAxisCount)
                .mapToObj(i -> subSequence(fRowMajor, i, lShouldReverseSubsequence.test(i)))
                .flatMap(substream -> substream);
    }

    /**
     * Custom patterns report no disabled tiles, which keeps them out of the tile count, the
     * sequence filter and the index text.
     */
    public Set<Tile> getDisabledTiles() {
        return isCustomMosaic() ? Set.of() : fDisabledTileSet;
    }

    public static double getTileWidth() {
        return sTilingSize.getX();
    }

    public static double getTileHeight() {
        return sTilingSize.getY();
    }

    @Override
    public Offset getOffset(SiafEntry aperture, RowColumn iTile) {
        // The aperture argument is not used. Custom looks up by column alone, and Grid by row and
        // column.
        return isCustomMosaic() ? getCustomOffset(iTile.getCol()) : getGridOffset(iTile.getRow(), iTile.getCol());
    }

    /**
     * Columns are 1-based into the cache. A column past the cache size, which can happen before
     * cosiComputeCustomOffsets runs, gives a zero offset.
     */
    private Offset getCustomOffset(int iColumn) {
        return iColumn <= fCustomOffsets.size() ? fCustomOffsets.get(iColumn - 1) : Offset.ZERO;
    }

    private Offset getGridOffset(int iRow, int iCol) {
        double lTileWidth = getTileWidth();
        double lTileHeight = getTileHeight();

        // Indices below 1 throw, while indices past the grid quietly map to zero.
        if (iRow < 1 || iCol < 1) {
            throw new IndexOutOfBoundsException(String.format("Row or column < 1: %d, %d", iRow, iCol));
        }
        if (iRow > getRowCount() || iCol > getColCount()) {
            return Offset.ZERO;
        }

        // Offsets are centred on the grid midpoint. With 3 columns the midpoint is 2, so columns
        // 1, 2 and 3 sit at −1, 0 and +1 step.
        double lRowMid = (getRowCount() + 1) / 2.;
        double lColMid = (getColCount() + 1) / 2.;

        double columnScale = 1. - getColumnOverlapPercent();
        double rowScale = 1. - getRowOverlapPercent();

        // Each step is a tile side shrunk by the overlap; 6.4% row overlap gives a row step of
        // 0.936 × tile height. Y is negated so that higher row numbers move downward.
        double lXOffsetNoSkew = columnScale * lTileWidth * (iCol - lColMid);
        double lYOffsetNoSkew = -rowScale * lTileHeight * (iRow - lRowMid);

        // The row shift slides x in proportion to y, and the column shift slides y in proportion
        // to x, giving a sheared grid. Both use the unshifted values, so the order of these two
        // lines does not matter.
        double lXOffset = lXOffsetNoSkew - lYOffsetNoSkew * Angle.tan(Angle.degrees(getRowShift()));
        double lYOffset = lYOffsetNoSkew - lXOffsetNoSkew * Angle.tan(Angle.degrees(getColShift()));

        return new Offset(lXOffset, lYOffset);
    }

    private double getRowOverlapPercent() {
        return fRowOverlap.get() / 100.;
    }

    private double getColumnOverlapPercent() {
        return fColumnOverlap.get() / 100.;
    }

    private Offset getOffset(RowColumn iTile) {
        return getOffset(null, iTile);
    }

    /**
     * The Custom extent is the tile height plus the spread of included y offsets, converted from
     * arcseconds to arcminutes.
     */
    public double calculateTilingHeight() {
        if (isCustomMosaic()) {
            DoubleSummaryStatistics lColStats = getSequence(false).mapToDouble(rc -> getOffset(rc).getY()).summaryStatistics();
            return Angle.arcsecs(getTileHeight() + lColStats.getMax() - lColStats.getMin()).inArcmins();
        } else {
            double lTileHeight = Angle.arcsecs(getTileHeight()).inArcmins();
            double lRowOverlapPercent = getRowOverlap();
            double lRowOverlap = lTileHeight * lRowOverlapPercent / 100.0;
            int lNumRows = getRowCount();

            // Overlap is subtracted once per row. Example: 3 rows of 10 arcmin at 6.4% gives 30 −
            // 3 × 0.64 = 28.08.
            return (lNumRows * lTileHeight) - (lNumRows * lRowOverlap);
        }
    }

    /**
     * Mirrors calculateTilingHeight, using x offsets, tile width, column overlap and the column
     * count.
     */
    public double calculateTilingWidth() {
        if (isCustomMosaic()) {
            DoubleSummaryStatistics lRowStats = getSequence(false).mapToDouble(rc -> getOffset(rc).getX()).summaryStatistics();
            return Angle.arcsecs(getTileWidth() + lRowStats.getMax() - lRowStats.getMin()).inArcmins();
        } else {
            double lTileWidth = Angle.arcsecs(getTileWidth()).inArcmins();
            double lColOverlapPercent = getColOverlap();
            double lColOverlap = lTileWidth * lColOverlapPercent / 100.0;
            int lNumCols = getColCount();

            return (lNumCols * lTileWidth) - (lNumCols * lColOverlap);
        }
    }

    /**
     * Example: disabled tiles at sequence indices 5 and 2 give "2,5".
     */
    public String calculateDisabledTiles() {
        if (!getDisabledTiles().isEmpty()) {
            return getDisabledTiles().stream()
                    .map(Tile::getTileIndex)
                    .sorted()
                    .map(Object::toString)
                    .collect(Collectors.joining(","));
        } else {
            return NO_DISABLED_TILES;
        }
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    public Icon getIcon() {
        return ICON;
    }

    public String getTypeName() {
        return MOSAIC_PATTERN_TYPE_NAME;
    }

    public String getShortTypeName() {
        return MOSAIC;
    }

    public String getNameForDiagnostic() {
        return toString();
    }

    @Override
    public String toString() {
        if (StringUtils.isNullOrEmpty(getLabel())) {
            return String.format("%s %s", getShortTypeName(), getNumber());
        } else {
            return String.format("%s (%s %s)", getLabel(), getShortTypeName(), getNumber());
        }
    }

    /**
     * The clone loses its number, so it does not share the original's identifier in UID_GENERATOR
     * or matches.
     */
    public void updateAfterCloning(TinaDocumentElement iClone) {
        ((RomanMosaicPattern) iClone).setNumber(null);
    }

    public void setDisabledTiles(Set<Tile> iDisabledTiles) {
        fDisabledTileSet.clearAndAddAll(iDisabledTiles);
    }

    /**
     * Indices are resolved against the current grid, so rows and columns must be set first.
     * Indices outside 1..rows×columns match no tile and are dropped.
     */
    public void setDisabledTiles(List<Integer> iDisabledTileIndices) {
        setDisabledTiles(getSequenceIncludingDisabledTiles(false)
                .filter(tile -> iDisabledTileIndices.contains(tile.getTileIndex()))
                .collect(Collectors.toUnmodifiableSet())
        );
    }

    public Stream<Integer> getDisabledTileIndexes() {
        return getDisabledTiles().stream()
                .map(Tile::getTileIndex)
                .sorted();
    }

    /**
     * Builds a single polygon from the aperture's idealized vertex arrays, which must be the same
     * length.
     */
    private static PatternTile tileFromAperture(SiafEntry aperture) {
        return  new PatternTile(List.of(IntStream.range(0, aperture.XIdlVert.length)
                .mapToObj(i -> new Point2D.Double(aperture.XIdlVert[i], aperture.YIdlVert[i]))
                .collect(Collectors.toList())));
    }

    /**
     * Null until cosiComputeSiafEntry has produced an outline.
     */
    public SiafEntry asSiafEntry() {
        return fSiafEntry.get();
    }

    /**
     * Two patterns match when their numbers are equal, including both being null.
     */
    public boolean matches(Diffable lThat) {
        return lThat instanceof RomanMosaicPattern && Objects.equals(((RomanMosaicPattern) lThat).getNumber(), getNumber());
    }

    public IncludedElementContainer getOffsetContainer() {
        return fOffsetContainer;
    }

    public List<RomanMosaicOffset> getCustomOffsets() {
        return fOffsetContainer.getChildren(RomanMosaicOffset.class);
    }

    public List<Offset> getOffsets() {
        return getCustomOffsets().stream().map(RomanMosaicOffset::toOffset).toList();
    }

    /**
     * Replaces every offset child with new ones built from the given arcminute values.
     */
    public void setOffsets(List<Offset> iOffsets) {
        fOffsetContainer.removeAll();
        iOffsets.stream()
                .map(RomanMosaicOffset::new)
                .forEach(off -> fOffsetContainer.add(off, true));
    }

    // ====
    //   Mosaic class Tile

    public class Tile implements RowColumn, Comparable<Tile> {

        /**
         * A 1-based grid position. It is an inner class, so getTileIndex and getOffset depend on
         * the owning pattern's current counts and settings.
         */
        public final int row;
        public final int col;

        Tile(int iRow, int iCol) {
            if (iRow < 1 || iCol < 1) {
                throw new IndexOutOfBoundsException(String.format("Tile index cannot be < 1 [%d, %d]", iRow, iCol));
            }
            row = iRow;
            col = iCol;
        }

        @Override
        public int getCol() {
            return col;
        }

        @Override
        public int getRow() {
            return row;
        }

        /**
         * The offset comes from the owning pattern and follows its current Grid or Custom mode.
         */
        public Offset getOffset() {
            return RomanMosaicPattern.this.getOffset(this);
        }

        @Override
        public boolean equals(Object iOther) {
            if (this == iOther) return true;
            // Only row and column are compared, so tiles of different patterns with the same
            // position are equal.
            if (iOther == null || getClass() != iOther.getClass()) return false;

            return row == ((Tile)iOther).row && col == ((Tile)iOther).col;
        }

        @Override
        public int hashCode() {
            return Objects.hash(row, col);
        }

        @Override
        public int compareTo(Tile o) {
            return TILE_COMPARATOR.compare(this, o);
        }

        @Override
        public String toString() {
            return String.format("Tile{row=%d, col=%d}", row, col);
        }

        /**
         * Gives the tile's 1-based position in the forward serpentine sequence. Odd columns count
         * down the column and even columns count back up.
         */
        public int getTileIndex() {
            boolean lSubsequenceExpanding = fRowMajor == (col % 2 == 0);
            int major = fRowMajor ? row : col;
            int minor = fRowMajor ? col : row;
            int majorAxisLength = fRowMajor ? getColCount() : getRowCount();

            // Example with 2 rows: (2,2) gives (2−1)×2 + (2+1−2) = 3, and (1,3) gives 2×2 + 1 = 5,
            // matching their places in the forward sequence.
            return (major - 1) * majorAxisLength + (lSubsequenceExpanding ? minor : (majorAxisLength + 1 - minor));
        }
    }

    /**
     * Defines the ordering of the tree set of disabled tiles; it is not the sequence order.
     */
    private static final Comparator<Tile> TILE_COMPARATOR = Comparator.<Tile>comparingInt(tile -> tile.row).thenComparingInt(tile -> tile.col);

    // ====
    //   Mosaic class RomanMosaicOffset

    public static class RomanMosaicOffset extends AbstractTinaDocumentElement {

        /**
         * Each offset component is limited to ±2000 arcminutes.
         */
        private static final double MAX_OFFSET = 2000;

        public static final String X = "X (arcmin)";
        public static final String Y = "Y (arcmin)";

        private final CosiConstrainedDouble fX;
        private final CosiConstrainedDouble fY;

        public RomanMosaicOffset() {

            fX = new CosiConstrainedDouble(this, X, true, -MAX_OFFSET, MAX_OFFSET);
            fY = new CosiConstrainedDouble(this, Y, true, -MAX_OFFSET, MAX_OFFSET);

            setProperties(fX, fY);
            // Offsets are embedded in the pattern. The empty DOM methods below mean they have no
            // separate DOM form of their own.
            setEmbedded(true);
        }

        public RomanMosaicOffset(Offset iOffset) {
            this();
            setX(iOffset.getX());
            setY(iOffset.getY());
        }

        public Double getX() {
            return fX.get();
        }

        public void setX(double iX) {
            fX.set(iX);
        }

        public Double getY() {
            return fY.get();
        }

        public void setY(double iY) {
            fY.set(iY);
        }

        public String getTypeName() {
            return null;
        }

        public Element getDomElement() {
            return null;
        }

        public void initializeFromDom(Element iElement) {
        }

        /**
         * Unset coordinates count as 0.
         */
        public Offset toOffset() {
            double lX = getX() != null ? getX() : 0.;
            double lY = getY() != null ? getY() : 0.;

            return new Offset(lX, lY);
        }

        @Override
        public String toString() {
            // Formats the two fields, not the raw numbers.
            return "(%s, %s)".formatted(fX, fY);
        }

    }

    /**
     * Raises an error on the tile count field when tiles exceed the 999 limit, for example a 40×25
     * grid with nothing disabled.
     */
    @CosiConstraint(priority = 20)
    private void cosiMaxObservationCountDiag() {
        int lTileCount = getTileCount();
        DiagnosticManager.ensureDiagnostic(
                fTileCount,
                RomanDiagnosticText.TOTAL_NUMBER_TOO_LARGE,
                this,
                Severity.ERROR,
                lTileCount > MAX_VISITS_PER_OBSERVATION,
                "Tiles, i.e., Visits per Observation, ",
                lTileCount,
                MAX_VISITS_PER_OBSERVATION);
    }

    /**
     * Errors when no tile remains, for example when every grid tile is disabled.
     */
    @CosiConstraint(priority = 20)
    private void cosiMinTileCountDiag() {
        DiagnosticManager.ensureDiagnostic(
                fTileCount,
                RomanDiagnosticText.TOTAL_NUMBER_TOO_SMALL,
                this,
                Severity.ERROR,
                getTileCount() < 1,
                1,
                "tile");
    }

    @CosiConstraint(priority = 20)
    private void cosiUnusedMosaicWarning() {
        // Warns only when a plan provider exists and no observation in any of its pass plans
        // refers to this exact instance.
        var lNotInPassPlan =
                getPlanProvider().isPresent() &&
                getPlanProvider().get().getPassPlans().stream()
                        .flatMap(passPlan -> passPlan.getObservations().stream())
                        .noneMatch(obs -> obs.getMosaicPattern() == this);

        DiagnosticManager.ensureDiagnostic(
                this,
                DocumentModelDiagnosticText.UNUSED,
                this,
                Severity.WARNING,
                lNotInPassPlan,
                "Mosaic Pattern",
                "any Pass Plan");
    }

    @CosiConstraint(priority = 10)
    private void cosiComputeSiafEntry() {
        // The casts come before the integer halving, so a tile width of 7 gives a half width of 3.
        int lHalfWidth = (int)getTileWidth() / 2;
        int lHalfHeight = (int)getTileHeight() / 2;
        // Every included tile adds the four corners of a tile-sized box around its offset. y is
        // flipped back into the aperture's sign convention.
        List<Point> lAllVertices = getSequence(false)
                .map(this::getOffset)
                .<Point>flatMap(off -> Stream.of(
                        new Point((int)off.getX() - lHalfWidth, (int)-off.getY() + lHalfHeight),
                        new Point((int)off.getX() + lHalfWidth, (int)-off.getY() + lHalfHeight),
                        new Point((int)off.getX() + lHalfWidth, (int)-off.getY() - lHalfHeight),
                        new Point((int)off.getX() - lHalfWidth, (int)-off.getY() - lHalfHeight)))
                .toList();
        // A single tile already gives four corners, so this is skipped only when no tile is
        // included. The previous outline is then left in place.
        if (lAllVertices.size() > 2) {
            List<Point> lConvexHull = GrahamScan.getConvexHull(lAllVertices);
            SiafEntry lSiafEntry = new SiafEntry();

            // The hull becomes the vertices of a new aperture. Reference point and angle are
            // copied from the single-tile aperture, and parity is fixed at 1.
            lSiafEntry.AperName = "Mosaic " + getNumber();
            lSiafEntry.XIdlVert = lConvexHull.stream().mapToDouble(p -> p.x).toArray();
            lSiafEntry.YIdlVert = lConvexHull.stream().mapToDouble(p -> p.y).toArray();
            lSiafEntry.V3IdlYAng = WFI_TILE.V3IdlYAng;
            lSiafEntry.V2Ref = WFI_TILE.V2Ref;
            lSiafEntry.V3Ref = WFI_TILE.V3Ref;
            lSiafEntry.VIdlParity = 1;

            fSiafEntry.set(lSiafEntry);
        }
    }

    @CosiConstraint(priority = 10)
    private void cosiComputeCustomOffsets() {
        // Converts each offset child from arcminutes to the tile units (× 60), so that
        // getCustomOffset and the extent calculations match Grid offsets.
        fCustomOffsets.clearAndAddAll(
                getOffsetContainer().getChildren(RomanMosaicOffset.class).stream()
                        .map(RomanMosaicOffset::toOffset)
                        .map(off -> new Offset(off.getX() * 60, off.getY() * 60))
                        .toList());
    }

    /**
     * Custom hides rows, columns, disabled tiles, overlaps and shifts, because its geometry comes
     * only from the offset children.
     */
    @CosiConstraint(priority = 10)
    private void cosiSetProperties() {
        if (isCustomMosaic()) {
            setProperties(
                    fNumber, fLabel, fPatternType, fTileCount, fSlewBackToStart, fMosaicHeight, fMosaicWidth);
        } else {
            setProperties(
                    fNumber, fLabel, fPatternType, fNumRows, fNumColumns, fTileCount, fDisabledTiles, fRowOverlap, fColumnOverlap, fRowShift, fColShift, fSlewBackToStart, fMosaicHeight, fMosaicWidth);
        }
    }

    // ====
    //   Null Pattern


    public static final RomanMosaicPattern NO_MOSAIC = new RomanMosaicPattern() {

        // Stands for "no mosaic": a single tile (1,1) with zero offset and no slew back. Its
        // extents are one tile converted from arcseconds to arcminutes.
        static final String MOSAIC_NONE = "NONE";

        @Override
        public Stream<RowColumn> getSequence(boolean iReverseSequence) {
            return Stream.of(RowColumn.ONE_ONE);
        }

        @Override
        public Offset getOffset(SiafEntry aperture, RowColumn iTile) {
            return Offset.ZERO;
        }

        @Override
        public boolean isSlewBackToStart() {
            return false;
        }

        @Override
        public double getTilingHeight() {
            return getTileHeight() / 60.;
        }

        @Override
        public double getTilingWidth() {
            return getTileWidth() / 60.;
        }

        @Override
        public int getTileCount() {
            return 1;
        }

        @Override
        public String toString() {
            return MOSAIC_NONE;
        }
    };
}
