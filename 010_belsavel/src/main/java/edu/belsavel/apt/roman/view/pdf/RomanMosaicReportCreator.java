/*
 * Adds a "Mosaics" info box to a PDF with one row per mosaic pattern, showing number, label and a
 * multi-line properties cell. addReport builds a three-column header, turns each mosaic into a row
 * through addMosaicInfoRow and makeMosaicInfoRow, and hands the rows plus the header to the shared
 * info-box helper. The properties text depends on the pattern kind: grid mosaics show rows,
 * columns, disabled tiles, overlaps, shifts, slew-back and size, while custom mosaics show
 * offsets, slew-back and size. The creator is a singleton with no instance state.
 */
package edu.belsavel.apt.roman.view.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.ITextUtilities;
import edu.belsavel.apt.view.pdf.PdfReportCreator;
import edu.belsavel.roman.apt.model.RomanMosaicPattern;
import edu.belsavel.utilities.EmptyUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class RomanMosaicReportCreator implements PdfReportCreator {
    private static final RomanMosaicReportCreator INSTANCE = new RomanMosaicReportCreator();
    /**
     * Relative widths of the number, name and properties columns. The array length also sets the
     * column count for the header and for every row.
     */
    private static final int[] RELATIVE_COLUMN_WIDTHS = new int[]{55, 120, 430};

    public static RomanMosaicReportCreator getInstance() {
        return INSTANCE;
    }

    private RomanMosaicReportCreator() {
    }

    public final void addReport(PdfWriter iWriter, Document iDocument, Collection<RomanMosaicPattern> iMosaics) throws DocumentException {
        // Returns without writing anything when the writer or document is null or there are no
        // mosaics. Only the writer and document are null-checked, so a null collection would throw
        // here.
        if ((iWriter == null) || (iDocument == null) || (iMosaics.isEmpty())) {
            return;
        }

        final PdfPTable lTargetsInfoTable = new PdfPTable(1);
        final PdfPTable lTargetsInfoHeaderTable = new PdfPTable(RELATIVE_COLUMN_WIDTHS.length);
        lTargetsInfoHeaderTable.setWidths(RELATIVE_COLUMN_WIDTHS);
        lTargetsInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("#"));
        lTargetsInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Name"));
        lTargetsInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Mosaic Properties"));

        // The header table is wrapped in one cell so it can be given to addInfoBox as a single
        // header.
        final PdfPCell lTargetsInfoHeader = new PdfPCell(lTargetsInfoHeaderTable);
        lTargetsInfoTable.addCell(lTargetsInfoHeader);
        final List<PdfPCell> lTargetsInfoRows = new ArrayList<>();

        for (RomanMosaicPattern lMosaic : iMosaics) {
            addMosaicInfoRow(lMosaic, lTargetsInfoRows);
        }
        if ((!lTargetsInfoRows.isEmpty())) {
            ITextUtilities.addInfoBox(iWriter, iDocument, "Mosaics",
                       lTargetsInfoRows.toArray(new PdfPCell[0]),
                       lTargetsInfoHeader);
        }
    }

    /**
     * Adds one row cell to the caller's list. The three cells are joined with the same column
     * widths as the header so the columns line up.
     */
    public void addMosaicInfoRow(RomanMosaicPattern iMosaic, List<PdfPCell> oTargetsInfoRows) throws DocumentException {
        final PdfPCell[] lTargetsInfoRowCells = makeMosaicInfoRow(iMosaic);
        oTargetsInfoRows.add(ITextUtilities.generateRow(lTargetsInfoRowCells, RELATIVE_COLUMN_WIDTHS, null));
    }

    protected final PdfPCell[] makeMosaicInfoRow(RomanMosaicPattern iMosaicPattern) {
        Stream.Builder<PdfPCell> lBuilder = Stream.<PdfPCell>builder()
                .add(ITextUtilities.formatNumber(iMosaicPattern.getNumber(), "(", ")"))
                .add(ITextUtilities.formatString(iMosaicPattern.getLabel()))
                .add(formatMosaicProperties(iMosaicPattern));

        final PdfPCell[] lRow = lBuilder.build().toArray(PdfPCell[]::new);
        // Ties the cell count to RELATIVE_COLUMN_WIDTHS, so adding a column also needs a new
        // width. The check runs only when assertions are enabled.
        assert (lRow.length == RELATIVE_COLUMN_WIDTHS.length);

        return lRow;
    }

    protected PdfPCell formatMosaicProperties(RomanMosaicPattern iMosaic) {
        // Custom mosaics use offsets instead of a row and column grid, so each kind gets its own
        // text.
        return iMosaic.isCustomMosaic() ? formatCustomMosaicProperties(iMosaic) : formatGridMosaicProperties(iMosaic);
    }

    protected PdfPCell formatGridMosaicProperties(RomanMosaicPattern iMosaic) {
        final Stream.Builder<String> lBuilder = Stream.builder();

        // A missing row or column count prints as "?". For example, 3 rows, unknown columns and 6
        // tiles gives "3 Rows x ? Columns (6 tiles)".
        lBuilder.add("%s Rows x %s Columns (%d tiles)".formatted(Objects.requireNonNullElse(iMosaic.getNumRows(), "?"),
                                                               Objects.requireNonNullElse(iMosaic.getNumCols(), "?"),
                                                               iMosaic.getTileCount()));
        // This line appears only when some tiles are disabled. It shows the count and the index
        // list in List.toString form, such as "2 Disabled tiles: [1, 4]".
        if (!iMosaic.getDisabledTiles().isEmpty()) {
            lBuilder.add("%d Disabled tiles: %s".formatted(iMosaic.getDisabledTiles().size(), iMosaic.getDisabledTileIndexes().toList().toString()));
        }
        // %% yields a literal percent sign, so an overlap of 10 prints as "10%".
        lBuilder.add("Row Overlap %s%%, Column Overlap %s%%".formatted(Objects.requireNonNullElse(iMosaic.getRowOverlap(), "?"), Objects.requireNonNullElse(iMosaic.getColOverlap(), "?")));
        // The shift line is written only when at least one shift is non-zero. Within it, a null
        // shift prints as "?" and a set shift prints to three decimals, so 0.5 becomes "0.500".
        if (EmptyUtils.isNonZero(iMosaic.getRowShift()) || EmptyUtils.isNonZero(iMosaic.getColShift())) {
            lBuilder.add("Row shift %s deg, Column shift %s deg".formatted(
                    EmptyUtils.nonNullElse(iMosaic.getRowShift(), value -> "%.3f".formatted(value), "?"),
                    EmptyUtils.nonNullElse(iMosaic.getColShift(), value -> "%.3f".formatted(value), "?")));
        }
        lBuilder.add((iMosaic.isSlewBackToStart() ? "Slew" : "No slew") + " back to start");
        // Tiling height and width follow the same rule: null prints as "?", otherwise three
        // decimals.
        lBuilder.add("Height %s arcmin, Width %s arcmin".formatted(
                EmptyUtils.nonNullElse(iMosaic.getTilingHeight(), value -> "%.3f".formatted(value), "?"),
                EmptyUtils.nonNullElse(iMosaic.getTilingWidth(), value -> "%.3f".formatted(value), "?")));

        // Newline joins give one property per line inside the cell.
        final String lPropsString = lBuilder.build().collect(Collectors.joining("\n"));

        return CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lPropsString);
    }

    protected PdfPCell formatCustomMosaicProperties(RomanMosaicPattern iMosaic) {
        final Stream.Builder<String> lBuilder = Stream.builder();

        List<RomanMosaicPattern.RomanMosaicOffset> lOffsets = iMosaic.getCustomOffsets();
        // The count covers all offsets but only the first 20 are listed. For example, 25 offsets
        // print "25 Custom offsets: " followed by 20 entries.
        lBuilder.add("%d Custom offsets: ".formatted(lOffsets.size()) +
                     lOffsets.stream()
                             .limit(20) // limit listing up to 20 offsets
                             .map(Object::toString)
                             .collect(Collectors.joining(", ")));
        lBuilder.add((iMosaic.isSlewBackToStart() ? "Slew" : "No slew") + " back to start");
        lBuilder.add("Height %s arcmin, Width %s arcmin".formatted(EmptyUtils.nonNullElse(iMosaic.getTilingHeight(), value -> "%.3f".formatted(value), "?"),
                                                                   EmptyUtils.nonNullElse(iMosaic.getTilingWidth(), value -> "%.3f".formatted(value), "?")));

        final String lPropsString = lBuilder.build().collect(Collectors.joining("\n"));

        return CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lPropsString);
    }
}
