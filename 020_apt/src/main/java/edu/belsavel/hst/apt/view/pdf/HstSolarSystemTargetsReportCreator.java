/*
 * Builds the "Solar System Targets" box of a PDF report, with a bold header row and one row per
 * solar system target, each row carrying a free-text comment. addReport groups the targets by
 * number in a sorted map. It then assembles each target's comment text and asks makeTargetsInfoRow
 * for the seven cells. Finally it passes the rows, the column widths and the wrapped header to
 * ITextUtilities.addInfoBox. The single shared instance is reached through getInstance.
 */
package edu.belsavel.hst.apt.view.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.ITextUtilities;
import edu.belsavel.apt.view.pdf.TargetsReportCreator;
import edu.belsavel.hst.apt.model.solarsystem.HstSolarSystemTarget;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Stateless singleton; the only shared data is the constant column widths, which size both the
 * header and every row.
 */
public class HstSolarSystemTargetsReportCreator extends TargetsReportCreator {

    /**
     * Relative widths of the columns in the summary table.
     */
    private static final int[] RELATIVE_COLUMN_WIDTHS = new int[] {55, 120, 215, 215, 215, 215, 120};

    private static final HstSolarSystemTargetsReportCreator INSTANCE = new HstSolarSystemTargetsReportCreator();

    /**
     * Private so that INSTANCE stays the only object; callers use getInstance.
     */
    private HstSolarSystemTargetsReportCreator( ) {}

    public final void addReport(PdfWriter iWriter, Document iDocument, Target[] iTargets)
    throws DocumentException {
        // A null writer, a null document or an empty target array adds nothing to the document.
        if( (iWriter != null) && (iDocument != null) && (iTargets.length != 0)) {
            // Initialize the Targets Header Table.
            PdfPTable lTargetsInfoHeaderTable = new PdfPTable(RELATIVE_COLUMN_WIDTHS.length);
            // The table was created with RELATIVE_COLUMN_WIDTHS.length columns, so the seven
            // header labels below must stay in the same order as the cells filled by
            // makeTargetsInfoRow.
            lTargetsInfoHeaderTable.setWidths(RELATIVE_COLUMN_WIDTHS);
            lTargetsInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("#"));
            lTargetsInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Name"));
            lTargetsInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Level 1"));
            lTargetsInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Level 2"));
            lTargetsInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Level 3"));
            lTargetsInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Window"));
            lTargetsInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Ephem Center"));

            // Wrap the header table in a cell and group the targets by number.
            PdfPCell lTargetsInfoHeader = new PdfPCell(lTargetsInfoHeaderTable);
            List<HstSolarSystemTarget> lValues = null;
            Integer lTargetKey = null;
            int lTargetNumber = 0;
            // The TreeMap keeps the numbers in ascending order, and each list keeps targets that
            // share a number in input order. For input numbers 3, null, 1, 3 the keys come out as
            // MIN_VALUE, 1, 3, with both number-3 targets in their original order.
            Map<Integer, List<HstSolarSystemTarget>> lSortedTargets = new TreeMap<>();
            for (Target target : iTargets) {
                if (target instanceof SolarSystemTarget) {
                    HstSolarSystemTarget lSolarSystemTarget = (HstSolarSystemTarget) target;
                    lTargetKey = lSolarSystemTarget.getNumber();
                    // Targets without a number sort first.
                    lTargetNumber = Objects.requireNonNullElse(lTargetKey, Integer.MIN_VALUE);
                    // Targets sharing a number go into one list, so duplicates are all reported
                    // rather than overwritten.
                    if (lSortedTargets.containsKey(lTargetNumber)) {
                        lValues = lSortedTargets.get(lTargetNumber);
                    }
                    else {
                        lValues = new LinkedList<>();
                    }
                    lValues.add(lSolarSystemTarget);
                    lSortedTargets.put(lTargetNumber, lValues);
                }
            }

            // Add targets (sorted by target number)
            List<PdfPCell> lTargetsInfoRows = new ArrayList<>();
            for (List<HstSolarSystemTarget> lSolarSystemTargets : lSortedTargets.values()) {
                for (HstSolarSystemTarget lTarget : lSolarSystemTargets) {
                    // Add comment(s)
                    StringBuilder lComment = new StringBuilder();
                    // The target's own comment, if any, starts the text; the later parts are
                    // appended after it.
                    if (lTarget.getComment() != null) {
                        lComment.append(lTarget.getComment());
                    }
                    // Add comment(s) -- add to the comment box from the targets list.
                    if (lTarget.getSSTextDescription() != null) {
                        // addNewline only separates from earlier text, so a comment never begins
                        // with a newline.
                        addNewline(lComment);
                        lComment.append("Description=").append(lTarget.getSSTextDescriptionAsString());
                    }
                    if (lTarget.getExtended() != null) {
                        addNewline(lComment);
                        lComment.append("Extended=").append(lTarget.getExtended());
                    }
                    // Add comment: uncertainty info, set apart by a blank line
                    if ((lTarget.getAcquisitionUncertaintyString() != null) ||
                        (lTarget.getEphemerisUncertaintyString() != null)) {
                        // This extra newline, together with the one added below, leaves a blank
                        // line before the uncertainty lines. For comment "abc" and acquisition
                        // "0.5" with units "arcsec", the text becomes "abc\n\nAcquisition
                        // Uncertainty: 0.5 arcsec". When nothing precedes it, both newlines are
                        // skipped.
                        addNewline(lComment);
                    }
                    if (lTarget.getAcquisitionUncertaintyString() != null) {
                        addNewline(lComment);
                        lComment.append("Acquisition Uncertainty: ");
                        lComment.append(lTarget.getAcquisitionUncertaintyString());
                        if (lTarget.getAcquisitionUncertaintyUnits() != null) {
                            lComment.append(" ");
                            lComment.append(lTarget.getAcquisitionUncertaintyUnits());
                        }
                    }
                    if (lTarget.getEphemerisUncertaintyString() != null) {
                        // When both uncertainties are present, ephemeris follows acquisition on
                        // the next line without a blank line.
                        addNewline(lComment);
                        lComment.append("Ephemeris Uncertainty: ");
                        lComment.append(lTarget.getEphemerisUncertaintyString());
                        if (lTarget.getEphemerisUncertaintyUnits() != null) {
                            lComment.append(" ");
                            lComment.append(lTarget.getEphemerisUncertaintyUnits());
                        }
                    }

                    // generateRow receives the cells, the same widths as the header and the
                    // assembled comment, so the rows line up under the header columns.
                    PdfPCell[] lTargetsInfoRowCells = makeTargetsInfoRow(lTarget);
                    lTargetsInfoRows.add(ITextUtilities.generateRow(lTargetsInfoRowCells, RELATIVE_COLUMN_WIDTHS,
                            lComment.toString()));
                }
            }

            // Add targets info only if the list is not empty.
            if (!lTargetsInfoRows.isEmpty()) {
                // The box is added only when at least one row was built. An array holding no
                // SolarSystemTarget instances therefore leaves the document unchanged.
                ITextUtilities.addInfoBox(iWriter, iDocument, "Solar System Targets", lTargetsInfoRows.toArray(
                        new PdfPCell[] {}), lTargetsInfoHeader);
            }
        }
    }

    /**
     * Appends a line break only after existing content, so sections join with single separators
     * and no text starts with one.
     */
    private void addNewline(StringBuilder iStringBuilder) {
        // only add newlines if there is content in the StringBuilder
        if (!iStringBuilder.isEmpty()) {
            iStringBuilder.append('\n');
        }
    }

    /**
     * Returns the single instance.
     */
    public static HstSolarSystemTargetsReportCreator getInstance() {
        return INSTANCE;
    }

    /**
     * Returns seven cells in header order: number, name, the three levels, window and ephem
     * center. A null target still yields a full row, with empty text in the five string columns.
     */
    private PdfPCell[] makeTargetsInfoRow(HstSolarSystemTarget iTarget) {
        String lLevel1 = null;
        String lLevel2 = null;
        String lLevel3 = null;
        String lWindows = null;
        String lEphemCenter = null;

		if (iTarget != null) {
            lLevel1 = iTarget.getLevel1();
            lLevel2 = iTarget.getLevel2();
            lLevel3 = iTarget.getLevel3();
            // The window text from getWindowsString(true) is joined on a new line with the MOSS
            // planning info. When there is no window text, the MOSS info is used alone.
            lWindows = iTarget.getWindowsString(true);
            if (lWindows == null) {
                lWindows = iTarget.getMossPlanningInfo();
            } else {
                lWindows += "\n" + iTarget.getMossPlanningInfo();
            }
            lEphemCenter = iTarget.getEphemCenter();
        }
        // Nulls are replaced with empty strings so that every cell receives text.
        if (lLevel1 == null) {
            lLevel1 = "";
        }
        if (lLevel2 == null) {
            lLevel2 = "";
        }
        if (lLevel3 == null) {
            lLevel3 = "";
        }
        if (lWindows == null) {
            lWindows = "";
        }
        if (lEphemCenter == null) {
            lEphemCenter = "";
        }

        // Each array index matches a header column, so adding a column means changing the widths,
        // the header and this array together.
        PdfPCell[] lRow = new PdfPCell[RELATIVE_COLUMN_WIDTHS.length];
        lRow[0] = formatTargetNumber(iTarget);
        lRow[1] = formatTargetName(iTarget);
        lRow[2] = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lLevel1);
        lRow[3] = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lLevel2);
        lRow[4] = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lLevel3);
        lRow[5] = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lWindows);
        lRow[6] = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lEphemCenter);
        return lRow;
    }

}
