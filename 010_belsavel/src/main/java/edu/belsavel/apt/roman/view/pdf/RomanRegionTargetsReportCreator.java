/*
 * Builds the "Region Targets" info box of a PDF report, with one row per region target. addReport
 * makes a bold header cell, then calls addTargetInfoRow once per target. addTargetInfoRow gets
 * four cells from makeTargetsInfoRow and wraps them into one row using the shared column widths.
 * The third cell packs the segment count, the V3PA, the reference coordinates and a numbered
 * boundary list into one text block. The class is a stateless eager singleton, so the one INSTANCE
 * can be shared.
 */
package edu.belsavel.apt.roman.view.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import edu.belsavel.apt.model.SimpleCoordinates;
import edu.belsavel.apt.utilities.Tuple;
import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.ITextUtilities;
import edu.belsavel.apt.view.pdf.TargetsReportCreator;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.util.coords.Coords;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class RomanRegionTargetsReportCreator extends TargetsReportCreator {
    private static final RomanRegionTargetsReportCreator INSTANCE = new RomanRegionTargetsReportCreator();

    public static RomanRegionTargetsReportCreator getInstance() {
        return INSTANCE;
    }

    /**
     * Relative widths that ITextUtilities.generateRow and the header table share. Out of a total
     * of 605, the number column gets about 9%, the name column about 20%, and the two wider
     * columns about 36% and 35%.
     */
    private static final int[] RELATIVE_COLUMN_WIDTHS = new int[] { 55, 120, 220, 210 };

    private RomanRegionTargetsReportCreator() {
    }

    public void addReport(
            PdfWriter iWriter,
            Document iDocument,
            Collection<RomanRegionTarget> iRegionTargets) throws DocumentException {
        // With no writer, no document or no targets, nothing is written and no box appears. The
        // collection itself must be non-null, since isEmpty is called on it.
        if (iWriter == null || iDocument == null || iRegionTargets.isEmpty()) {
            return;
        }

        PdfPTable lTargetsInfoTable = new PdfPTable(1);
        // The header table is sized for all four width entries but only receives three labels, the
        // last column having no heading.
        PdfPTable lTargetsInfoHeaderTable = new PdfPTable(RELATIVE_COLUMN_WIDTHS.length);
        lTargetsInfoHeaderTable.setWidths(RELATIVE_COLUMN_WIDTHS);
        lTargetsInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("#"));
        lTargetsInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Name"));
        lTargetsInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Target Coordinates"));
        final PdfPCell lTargetsInfoHeader = new PdfPCell(lTargetsInfoHeaderTable);
        lTargetsInfoTable.addCell(lTargetsInfoHeader);
        List<PdfPCell> lTargetsInfoRows = new ArrayList<>();
        // Rows follow the collection's iteration order, and each target adds exactly one row.
        for (RomanRegionTarget lRegionTarget : iRegionTargets) {
            addTargetInfoRow(lRegionTarget, lTargetsInfoRows);
        }
        if (!lTargetsInfoRows.isEmpty()) {
            ITextUtilities.addInfoBox(
                    iWriter,
                    iDocument,
                    "Region Targets",
                    lTargetsInfoRows.toArray(new PdfPCell[0]),
                    lTargetsInfoHeader);
        }
    }

    /**
     * Null boundary entries and entries whose getCoordinates is null are dropped before numbering.
     * The count in the heading still comes from the unfiltered getBoundaryCoordinates list, so it
     * can exceed the number of lines listed.
     */
    protected final PdfPCell[] makeTargetsInfoRow(final RomanRegionTarget iRegionTarget) {
        /*
         * Boundary string: a header with the boundary coordinate count,
         * followed by one numbered coordinate per line.
         */
        List<Coords> lBoundaryCoords = iRegionTarget.getBoundaryCoordinates()
                .stream()
                .filter(Objects::nonNull)
                .map(SimpleCoordinates::getCoordinates)
                .filter(Objects::nonNull)
                .toList();
        // Numbering starts at 1 and is padded to three characters. Two coordinates give the
        // heading "2 Boundary coordinates:" followed by lines such as "  1. <coords>" and "  2.
        // <coords>".
        String lBoundaryStringColumn = Tuple.zipWithIndices(1, lBoundaryCoords, (i, c) -> "%3d. %s".formatted(i, c.getCoordinateString()))
                .collect(Collectors.joining("\n", "%d Boundary coordinates:%n".formatted(iRegionTarget.getBoundaryCoordinates().size()), ""));
        Stream.Builder<PdfPCell> lBuilder = Stream.<PdfPCell>builder()
                .add(formatTargetNumber(iRegionTarget))
                .add(formatTargetName(iRegionTarget))
                .add(ITextUtilities
                        .formatString(
                                "%d Segments%n%s V3PA at %s%n%s"
                                        .formatted(
                                                iRegionTarget.getRegionCoordinateCount(),
                                                iRegionTarget.getPlannedOrientV3paAsString(),
                                                iRegionTarget.getReferenceCoordinatesAsString(),
                                                lBoundaryStringColumn)));
        // The empty fourth cell brings the row up to the four entries in RELATIVE_COLUMN_WIDTHS.
        // The assert below checks that count only when assertions are enabled.
        lBuilder.add(ITextUtilities.formatString(""));
        final PdfPCell[] lRow = lBuilder.build().toArray(PdfPCell[]::new);
        assert lRow.length == RELATIVE_COLUMN_WIDTHS.length;
        return lRow;
    }

    public void addTargetInfoRow(
            final RomanRegionTarget iRegionTarget,
            List<PdfPCell> oTargetsInfoRows) throws DocumentException {
        final PdfPCell[] lTargetsInfoRowCells = makeTargetsInfoRow(iRegionTarget);
        // oTargetsInfoRows is an output list owned by the caller, and it gets one combined row
        // cell appended.
        oTargetsInfoRows.add(ITextUtilities.generateRow(lTargetsInfoRowCells, RELATIVE_COLUMN_WIDTHS, null));
    }

}
