/*
 * Builds one mosaic pattern row holding its label, grid size, tile count, overlaps, shifts,
 * excluded tiles and slew-back flag. It adds mosaic_pattern to the fixed column order inherited
 * from the base record.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.roman.apt.model.RomanMosaicPattern;
import edu.belsavel.roman.apt.model.RomanTinaDocumentElement;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class MosaicPatternRecord extends AbstractRomanDatabaseRecord {

    /**
     * Column names kept as package-visible constants.
     */
    static final String ROWS = "rows";
    static final String COLUMNS = "columns";
    static final String ROW_OVERLAP = "row_overlap";
    static final String COLUMN_OVERLAP = "column_overlap";
    static final String ROW_SHIFT = "row_shift";
    static final String COLUMN_SHIFT = "column_shift";
    static final String EXCLUDED_TILES = "excluded_tiles";
    static final String NUMBER_OF_TILES = "number_of_tiles";
    static final String SLEW_BACK_TO_START = "slew_back_to_start";

    public MosaicPatternRecord(Integer iReprocessId, int iProgramId, RomanMosaicPattern iMosaic) {
        put("reprocess_id", iReprocessId);
        put("program", iProgramId);
        put("execution_plan", RomanTinaDocumentElement.getExecutionPlanNumber(iMosaic));
        put("mosaic_pattern", iMosaic.getNumber());
        put("label", iMosaic.getLabel());
        put(ROWS, iMosaic.getRowCount());
        put(COLUMNS, iMosaic.getColCount());
        put(NUMBER_OF_TILES, iMosaic.getTileCount());
        put(ROW_OVERLAP, iMosaic.getRowOverlap());
        put(COLUMN_OVERLAP, iMosaic.getColOverlap());
        put(ROW_SHIFT, iMosaic.getRowShift());
        put(COLUMN_SHIFT, iMosaic.getColShift());
        // Disabled tile indexes are joined with commas, as in 2,5,7. When none are disabled, the
        // excluded_tiles column is left unset.
        String exclusionString = iMosaic.getDisabledTileIndexes().map(Object::toString).collect(Collectors.joining(","));
        if (!exclusionString.isEmpty()) {
            put(EXCLUDED_TILES, exclusionString);
        }
        put(SLEW_BACK_TO_START, iMosaic.isSlewBackToStart());
    }

    @Override
    protected List<String> getFixedOrderFields() {
        // Cached per class in sFixedOrderFields, so the extended list is built only once.
        return sFixedOrderFields.computeIfAbsent(MosaicPatternRecord.class, cl -> {
           // Copies the base list into an ArrayList, because the base list from List.of cannot be
           // modified.
           ArrayList<String> lCols = new ArrayList<>(super.getFixedOrderFields());
           lCols.add("mosaic_pattern");
           return lCols;
        });
    }

    @Override
    public RomanSqlExporter.RomanDbTable getTable() {
        return RomanSqlExporter.RomanDbTable.MOSAIC_PATTERN;
    }


}
