/*
 * Writes the "Solar System Targets" info box of a PDF report. addReport keeps only
 * JwstSolarSystemTarget entries and groups them in a TreeMap by target number, so rows come out in
 * ascending number order, with unnumbered targets first under Integer.MIN_VALUE. It then builds
 * one row per target from the number, the name and three level columns, plus a comment text joined
 * from the comment, keyword, description and extended flag. The header table and every row share
 * RELATIVE_COLUMN_WIDTHS so their columns line up, and the box is added only when at least one row
 * exists.
 */
package edu.belsavel.jwst.apt.view.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.ITextUtilities;
import edu.belsavel.apt.view.pdf.TargetsReportCreator;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class JwstSolarSystemTargetsReportCreator extends TargetsReportCreator {

    /**
     * The relative widths sum to 805: # gets 55/805 (about 6.8%), Name 120/805 (about 14.9%) and
     * each level column 210/805 (about 26.1%). The array length also fixes the column count, so
     * the header cells and makeTargetsInfoRow must match it.
     */
    private final static int[] RELATIVE_COLUMN_WIDTHS = {55, 120, 210, 210, 210};

    private JwstSolarSystemTargetsReportCreator() {}

    /**
     * This is the introducing method for this class to be called from outside.
     */
    @Override
    public final void addReport(PdfWriter iWriter, Document iDocument, Target[] iTargets) throws DocumentException {
        // iTargets itself must be non-null. An empty array, a null writer or a null document
        // writes nothing.
        if ((iWriter == null) || (iDocument == null) || (iTargets.length == 0)) {
            return;
        }

        PdfPTable lTargetsInfoHeaderTable = new PdfPTable(RELATIVE_COLUMN_WIDTHS.length);
        lTargetsInfoHeaderTable.setWidths(RELATIVE_COLUMN_WIDTHS);
        lTargetsInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("#"));
        lTargetsInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Name"));
        lTargetsInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Level 1"));
        lTargetsInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Level 2"));
        lTargetsInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Level 3"));
        // The header table is wrapped in a single cell, which addInfoBox takes as the box header.
        PdfPCell lTargetsInfoHeader = new PdfPCell(lTargetsInfoHeaderTable);

        List<JwstSolarSystemTarget> lValues = null;
        Integer lTargetKey = null;
        int lTargetNumber;

        Map<Integer, List<JwstSolarSystemTarget>> lSortedTargets = new TreeMap<>();

        // Sort the targets in a map keyed by target number. Targets with the same number are kept together.
        for (Target target : iTargets) {
            if (target instanceof JwstSolarSystemTarget) {
                JwstSolarSystemTarget lSolarSystemTarget = (JwstSolarSystemTarget) target;
                lTargetKey = lSolarSystemTarget.getNumber();
                // Objects.requireNonNullElse maps a null number to Integer.MIN_VALUE, so all
                // unnumbered targets share one bucket that sorts before every numbered one.
                lTargetNumber = Objects.requireNonNullElse(lTargetKey, Integer.MIN_VALUE);
                // An existing list is reused so that targets sharing a number are all kept; for
                // example, two targets numbered 4 end up in one list in input order.
                if (lSortedTargets.containsKey(lTargetNumber)) {
                    lValues = lSortedTargets.get(lTargetNumber);
                } else {
                    lValues = new LinkedList<>();
                }
                // add the target to the list of targets with the number as the key. The list will usually have one element
                // but want to avoid dropping targets that do have the same number.
                lValues.add(lSolarSystemTarget);
                lSortedTargets.put(lTargetNumber, lValues);
            }
        }

        // Rows follow the TreeMap's ascending key order, and within one number they keep input
        // order.
        List<PdfPCell> lTargetsInfoRows = new Vector<>(); // Each line is a cell in this list.
        for (Iterator<List<JwstSolarSystemTarget>> lSolarSystemTargets = lSortedTargets.values().iterator(); lSolarSystemTargets.hasNext();) {
            for (JwstSolarSystemTarget lTarget : lSolarSystemTargets.next()) {
                if (lTarget == null) {
                    continue;
                }
                PdfPCell[] lTargetsInfoRowCells = makeTargetsInfoRow(lTarget);
                // Only non-null parts are collected, always in the order comment, keyword,
                // description, extended. For example, a keyword K with extended true and no
                // comment or description gives "Keyword=K\nExtended=true", and no parts give an
                // empty string.
                Stream.Builder<String> lCommentBuilder = Stream.builder();
                if (lTarget.getComment() != null) {
                    lCommentBuilder.add(lTarget.getComment());
                }
                if (lTarget.getKeyword() != null) {
                    lCommentBuilder.add("Keyword=" + lTarget.getKeyword());
                }
                if (lTarget.getSSTextDescription() != null) {
                    // The null test uses getSSTextDescription, while the printed text comes from
                    // getSSTextDescriptionAsString.
                    lCommentBuilder.add("Description=" + lTarget.getSSTextDescriptionAsString());
                }
                if (lTarget.getExtended() != null) {
                    lCommentBuilder.add("Extended=" + lTarget.getExtended());
                }
                String lComment = lCommentBuilder.build().collect(Collectors.joining("\n"));
                // The same widths array is passed here as for the header, which keeps the row
                // cells aligned with the header columns.
                lTargetsInfoRows.add(ITextUtilities.generateRow(lTargetsInfoRowCells, RELATIVE_COLUMN_WIDTHS, lComment));
            }
        }


        if (!lTargetsInfoRows.isEmpty()) {
            // If no target was a JwstSolarSystemTarget, there are no rows and no box is added.
            ITextUtilities.addInfoBox(iWriter, iDocument, "Solar System Targets", lTargetsInfoRows.toArray(new PdfPCell[0]), lTargetsInfoHeader);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Instance
    ///////////////////////////////////////////////////////////////////////////

    //Singleton
    private static final JwstSolarSystemTargetsReportCreator INSTANCE = new JwstSolarSystemTargetsReportCreator();

    public static JwstSolarSystemTargetsReportCreator getInstance() {
        return INSTANCE;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Implementation
    ///////////////////////////////////////////////////////////////////////////

    // Replace null with an empty string
    private PdfPCell formatLevel(String iLevel) {
        // A null level becomes an empty cell, so every row keeps all five cells.
        return CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(Objects.requireNonNullElse(iLevel, ""));
    }

    /**
     * Fills the five cells in column order: number and name from the inherited formatters, then
     * the three levels. The array is sized from RELATIVE_COLUMN_WIDTHS so it matches the header.
     */
    private PdfPCell[] makeTargetsInfoRow(JwstSolarSystemTarget iTarget) {
        assert iTarget != null;
        PdfPCell[] lRow = new PdfPCell[RELATIVE_COLUMN_WIDTHS.length];

        lRow[0] = formatTargetNumber(iTarget);
        lRow[1] = formatTargetName(iTarget);
        lRow[2] = formatLevel(iTarget.getLevel1());
        lRow[3] = formatLevel(iTarget.getLevel2());
        lRow[4] = formatLevel(iTarget.getLevel3());

        return lRow;
    }

}
