/*
 * Builds the "Generic Targets" box of a PDF report from an array of targets, using the single
 * instance from getInstance. addReport keeps only GenericTarget entries and buckets them by number
 * in ascending order, with unnumbered ones first. It emits one four-column row per target through
 * makeTargetsInfoRow, and each row's trailing text is the target's comment.
 */
package edu.belsavel.apt.view.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.Target;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Generates a "Generic Targets" report.
 */
public class GenericTargetsReportCreator extends TargetsReportCreator {

    /**
     * Widths for the #, Name, Criteria and Description columns; its length also sets the row array
     * size.
     */
    private static final int[] RELATIVE_COLUMN_WIDTHS = new int[]{55, 120, 310, 450}; //relative column widths

    /**
     * The constructor is private, so this shared instance is the only one.
     */
    private final static GenericTargetsReportCreator INSTANCE = new GenericTargetsReportCreator();

    private GenericTargetsReportCreator() {
    }

    public final void addReport(PdfWriter iWriter, Document iDocument, Target[] iTargets) throws DocumentException {

        // Error checking
        if ((iWriter == null) || (iDocument == null) || (iTargets.length == 0)) {
            // An empty array, or a missing writer or document, adds nothing.
            return;
        }

        // Info table with the info table header.
        PdfPTable lTargetsInfoHeaderTable = new PdfPTable(RELATIVE_COLUMN_WIDTHS.length);
        lTargetsInfoHeaderTable.setWidths(RELATIVE_COLUMN_WIDTHS);
        lTargetsInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("#"));
        lTargetsInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Name"));
        lTargetsInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Criteria"));
        lTargetsInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Description"));
        PdfPCell lTargetsInfoHeader = new PdfPCell(lTargetsInfoHeaderTable);

        // Sort the targets.
        List<GenericTarget> lValues = null;
        Integer lTargetKey = null;
        int lTargetNumber = 0;
        // Keys sort ascending, and targets with equal numbers keep their input order; e.g. a=2,
        // b=null, c=2 gives MIN_VALUE:[b], then 2:[a, c].
        Map<Integer, List<GenericTarget>> lSortedTargets = new TreeMap<Integer, List<GenericTarget>>();
        for (Target target : iTargets) {
            // Entries that are not GenericTarget are skipped.
            if (target instanceof GenericTarget lGenericTarget) {
                lTargetKey = lGenericTarget.getNumber();
                lTargetNumber = Objects.requireNonNullElse(lTargetKey, Integer.MIN_VALUE);
                if (lSortedTargets.containsKey(lTargetNumber)) {
                    lValues = lSortedTargets.get(lTargetNumber);
                } else {
                    lValues = new LinkedList<GenericTarget>();
                }
                lValues.add(lGenericTarget);
                // When the key already exists, this stores the same list again, so the map is
                // unchanged.
                lSortedTargets.put(lTargetNumber, lValues);
            }
        }

        // Go through each number category...
        List<PdfPCell> lTargetsInfoRows = new Vector<PdfPCell>();
        Iterator<List<GenericTarget>> lGenericTargets = lSortedTargets.values().iterator();
        while (lGenericTargets.hasNext()) {
            // Go through each target in this category.
            for (GenericTarget lTarget : lGenericTargets.next()) {
                // Make the information row for each target.
                PdfPCell[] lTargetsInfoRowCells = makeTargetsInfoRow(lTarget);
                // Unlike the fixed-target report, the comment is passed unchanged, with no
                // category or other fields appended.
                lTargetsInfoRows.add(ITextUtilities.generateRow(lTargetsInfoRowCells, RELATIVE_COLUMN_WIDTHS, lTarget.getComment()));
            }
        }

        // When no generic targets are present, no box is added.
        if (!lTargetsInfoRows.isEmpty()) {
            // Put together all the generic targets information.
            ITextUtilities.addInfoBox(iWriter, iDocument, "Generic Targets", lTargetsInfoRows.toArray(new PdfPCell[0]), lTargetsInfoHeader);
        }

    }

    /**
     * Writes one line per non-empty description string; a null target or list yields an empty
     * borderless table.
     */
    private PdfPCell formatDescription(GenericTarget iTarget) {
        PdfPTable lDescriptionTable = new PdfPTable(1);
        if (iTarget != null) {
            List<String> lDescriptionList = iTarget.getDescription();
            if (lDescriptionList != null) {
                for (String lDescription : lDescriptionList) {
                    if (!lDescription.isEmpty()) {
                        lDescriptionTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lDescription));
                    }
                }
            }
        }

        PdfPCell lDescriptionCell = new PdfPCell(lDescriptionTable);
        lDescriptionCell.setBorder(PdfPCell.NO_BORDER);
        return lDescriptionCell;
    }

    public static GenericTargetsReportCreator getInstance() {
        return INSTANCE;
    }

    /**
     * Missing or empty criteria still produce a blank cell, so the row keeps four cells.
     */
    private PdfPCell formatCriteria(GenericTarget iTarget) {
        PdfPCell lFormattedCriteria = null;
        if (iTarget != null) {
            String lCriteria = iTarget.getCriteria();
            if (lCriteria != null && !lCriteria.isEmpty()) {
                lFormattedCriteria = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(iTarget.getCriteria());
            }
        }

        if (lFormattedCriteria == null) {
            lFormattedCriteria = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("");
        }
        return lFormattedCriteria;
    }

    /**
     * Fills the cells in header order; the array is sized from the widths, so its length matches
     * the columns.
     */
    private PdfPCell[] makeTargetsInfoRow(GenericTarget iTarget) {
        PdfPCell[] lRow = new PdfPCell[RELATIVE_COLUMN_WIDTHS.length];
        int iColumn = 0;
        lRow[iColumn++] = formatTargetNumber(iTarget);
        lRow[iColumn++] = formatTargetName(iTarget);
        lRow[iColumn++] = formatCriteria(iTarget);
        lRow[iColumn++] = formatDescription(iTarget);
        return lRow;
    }
}
