package edu.belsavel.apt.roman.view.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.ITextUtilities;
import edu.belsavel.apt.view.pdf.PdfReportCreator;
import edu.belsavel.roman.apt.model.RomanPassPlan;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * Creates a table containing pass plan information for one pass plan in the report.
 */
public class RomanPassPlanReportCreator implements PdfReportCreator {

    /**
     * Single shared instance. The constructor is private, so this is the only way to get a
     * creator.
     */
    private static final RomanPassPlanReportCreator INSTANCE = new RomanPassPlanReportCreator();

    public static RomanPassPlanReportCreator getInstance() {
        return INSTANCE;
    }

    // Relative widths of the columns
    private static final int[] RELATIVE_COLUMN_WIDTHS = new int[] { 55, 120, 220 };
    //@formatter:off
    private        RomanPassPlanReportCreator                         () {}
    //@formatter:on


    public void addReport(PdfWriter        iWriter,
                          Document         iDocument,
                          RomanPassPlan iPassPlan) throws DocumentException {
        // A null argument skips the report without throwing, so callers can pass optional pass
        // plans directly.
        if (iWriter == null    ||
            iDocument == null  ||
            iPassPlan == null) {
            return;
        }

        PdfPTable lPassPlanInfoTable = new PdfPTable(1);

        // Create header for pass plan information
        PdfPTable lPassPlanInfoHeaderTable = new PdfPTable(RELATIVE_COLUMN_WIDTHS.length);
        // The widths array sets the column count. Its length must match the table's column count,
        // or setWidths throws DocumentException.
        lPassPlanInfoHeaderTable.setWidths(RELATIVE_COLUMN_WIDTHS);
        lPassPlanInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("#"));
        lPassPlanInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Name"));
        lPassPlanInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Pass Plan Properties"));
        // The header table is wrapped in one cell so it can be handed to addInfoBox as a single
        // header.
        PdfPCell lPassPlanInfoHeader = new PdfPCell(lPassPlanInfoHeaderTable);

        lPassPlanInfoTable.addCell(lPassPlanInfoHeader);

        // Collect the pass plan information rows.
        List<PdfPCell> lPassPlanInfoRows = new ArrayList<>();

        // This adds exactly one row for the single pass plan.
        addRow(iPassPlan, lPassPlanInfoRows);

        if (!lPassPlanInfoRows.isEmpty()) {
            ITextUtilities.addInfoBox(iWriter, iDocument, "Pass Plan",
                       lPassPlanInfoRows.toArray(new PdfPCell[0]),
                       lPassPlanInfoHeader);
        }
    }

    /**
     * Appends to the caller's list and never clears it, so repeated calls accumulate rows.
     */
    public void addRow(RomanPassPlan iPassPlan, List<PdfPCell> oPdfRows)
            throws DocumentException {
        PdfPCell[] lPassPlanInfoRowCells = makePassPlanInfoRow(iPassPlan);

        // The row uses the same relative widths as the header, so its cells line up under "#",
        // "Name" and "Pass Plan Properties".
        oPdfRows.add(ITextUtilities.generateRow(lPassPlanInfoRowCells, RELATIVE_COLUMN_WIDTHS, null));
    }

    /**
     * Generate a row of the summary report that contains information about the specified pass plan.
     * @param iPassPlan Pass plan whose information we are putting in this row of the summary report.
     * @return Cells of the one row, to be put into the rows of a report table.
     */
    protected final PdfPCell[] makePassPlanInfoRow(RomanPassPlan iPassPlan) {
        // Cell order must match the header order: number, then label, then properties.
        Stream.Builder<PdfPCell> lBuilder = Stream.<PdfPCell>builder()
                .add(ITextUtilities.formatNumber(iPassPlan.getNumber(), "(", ")"))
                .add(ITextUtilities.formatString(iPassPlan.getLabel()))
                .add(formatPassPlanProperties(iPassPlan));

        PdfPCell[] lRow = lBuilder.build().toArray(PdfPCell[]::new);

        // Only checked when assertions are enabled. It ties the cell count to the widths used for
        // the header and row.
        assert lRow.length == RELATIVE_COLUMN_WIDTHS.length;

        return lRow;
    }

    /**
     * Given a pass plan, this function formats its properties.
     * 
     * @param iPassPlan The pass plan whose properties we are trying to display
     * @return Cell holding the formatted properties
     */
    protected PdfPCell formatPassPlanProperties(RomanPassPlan iPassPlan) {
        
        // A missing target, or one whose text is empty, shows as "?". The times and data volume
        // below are rounded up before the integer %,d format, so 12.1 sec shows as 13 and 12345.2
        // MB as "12,346" in a locale that groups with commas.
        String lTarget = Optional.ofNullable(iPassPlan.getTargetSelection())
                .map(Object::toString)
                .filter(str -> !str.isEmpty())
                .orElse("?");

        // @formatter:off
        String lPropString = """
            Target: %s
            Segments Per Pass: %,d
            Science time: %,d sec
            Execution time: %,d sec
            Data volume: %,d MB
            Reference Position: %s""".
                formatted(lTarget, 
                          iPassPlan.getUserRepeatSegmentsCount(),
                          (long) Math.ceil(iPassPlan.getScienceTimeSecs()),
                          (long) Math.ceil(iPassPlan.getExecutionTimeSecs()),
                          (long) Math.ceil(iPassPlan.getDataVolume()),
                          iPassPlan.getReferenceCoordinatesAsString());
        //@formatter:on
        
        return ITextUtilities.formatString(lPropString);
    }
}
