/*
 * Builds the "Fixed Targets" box of a PDF report. addReport gathers fixed targets, the fixed
 * targets they are offset from, and target groups, then buckets them by number in ascending order.
 * It then emits one row per distinct target through addTargetInfoRow, which gets its cells from
 * makeTargetsInfoRow and its per-column formatters. A flux column appears only when a subclass
 * returns a non-null getFluxesHeader, and that subclass must then also override formatFluxes,
 * which otherwise throws. getColumnWidths, the header cells and every row all follow doFluxes, so
 * header and rows keep the same column count.
 */
package edu.belsavel.apt.view.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import edu.belsavel.apt.model.EquatorialPosition;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.OffsetPosition;
import edu.belsavel.apt.model.RegionPosition;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.apt.model.TargetPosition;
import edu.belsavel.util.coords.Coords;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Stream;

/**
 * Generates a "Fixed Targets" report.
 * <p>
 * The fixed targets report is quite generic, but allows each instrument to add
 * its own instrument-specific flux information.
 */
public abstract class FixedTargetsReportCreator extends TargetsReportCreator {

    /**
     * Relative widths in column order: #, Name, Target Coordinates, Corrections, Fluxes,
     * Miscellaneous; six entries match the six header cells added when fluxes are on.
     */
    private final static int[] RELATIVE_COLUMN_WIDTHS = new int[]{55, 120, 220, 210, 150, 200};
    /**
     * The same widths without the 150 flux entry, giving five columns.
     */
    private final static int[] RELATIVE_COLUMN_WIDTHS_WITHOUT_FLUXES = new int[]{55, 120, 220, 210, 200};

    protected FixedTargetsReportCreator() {
    }

    /**
     * The default of null keeps the flux column off; a subclass returns the header text to switch
     * it on.
     */
    protected String getFluxesHeader() {
        return null;
    }

    /**
     * This is called several times per report, so getFluxesHeader must return a consistent value
     * or header and row column counts can diverge.
     */
    protected boolean doFluxes() {
        return getFluxesHeader() != null;
    }

    protected int[] getColumnWidths() {
        if (doFluxes()) {
            return RELATIVE_COLUMN_WIDTHS;
        } else {
            return RELATIVE_COLUMN_WIDTHS_WITHOUT_FLUXES;
        }
    }

    /**
     * Wraps the array as a list view and delegates to the collection overload.
     */
    public final void addReport(PdfWriter iWriter, Document iDocument, Target[] iTargets) {
        addReport(iWriter, iDocument, Arrays.asList(iTargets));
    }

    public final void addReport(PdfWriter iWriter, Document iDocument, Collection<? extends Target> iTargets) throws DocumentException {
        // Error checking
        if (iWriter == null || iDocument == null || iTargets.isEmpty()) {
            // A missing writer or document, or an empty collection, adds nothing to the document.
            return;
        }

        // Info table where we will insert all the targets info rows into.
        PdfPTable lTargetsInfoTable = new PdfPTable(1);

        // Info table with the info table header.
        PdfPTable lTargetsInfoHeaderTable = new PdfPTable(getColumnWidths().length);
        // The column count and the widths both come from getColumnWidths, so setWidths receives an
        // array of the table's own length.
        lTargetsInfoHeaderTable.setWidths(getColumnWidths());
        lTargetsInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("#"));
        lTargetsInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Name"));
        lTargetsInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Target Coordinates"));
        lTargetsInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Targ. Coord. Corrections"));
        // The flux header sits before Miscellaneous, matching the position of the 150 entry in the
        // widths array.
        if (doFluxes()) {
            lTargetsInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold(getFluxesHeader()));
        }
        lTargetsInfoHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Miscellaneous"));
        // The whole header row becomes one cell; it is passed to addInfoBox separately from the
        // data rows.
        PdfPCell lTargetsInfoHeader = new PdfPCell(lTargetsInfoHeaderTable);
        lTargetsInfoTable.addCell(lTargetsInfoHeader);

        // Group by the fixed target numbers.
        Map<Integer, List<NumberedTarget>> lSortedTargets = new TreeMap<Integer, List<NumberedTarget>>();
        // The TreeMap keys are target numbers, so values() yields buckets in ascending number
        // order.
        for (Target lTarget : iTargets) {
            NumberedTarget[] lTargetAndOffsetBases;
            if (lTarget instanceof FixedTarget) {
                FixedTarget lFixedTarget = (FixedTarget) lTarget;
                // A fixed target expands into itself plus every fixed target along its offset
                // chain, so offset bases get rows even when they are not in the input.
                lTargetAndOffsetBases = getRelatedOffsetTargets(lFixedTarget);
            } else if (lTarget instanceof TargetGroup) {
                // Groups are listed as they are, with no offset expansion.
                lTargetAndOffsetBases = new NumberedTarget[]{(NumberedTarget)lTarget};
            } else {
                // Any other kind of target contributes no rows.
                lTargetAndOffsetBases = new NumberedTarget[0];
            }

            for (NumberedTarget lRelatedTarget : lTargetAndOffsetBases) {
                // A null number maps to Integer.MIN_VALUE, so unnumbered targets sort first; e.g.
                // numbers 3, null, 1 give keys MIN_VALUE, 1, 3.
                int lTargetNumber = Optional.ofNullable(lRelatedTarget.getNumber()).orElse(Integer.MIN_VALUE);
                if (lSortedTargets.containsKey(lTargetNumber)) {
                    lSortedTargets.get(lTargetNumber).add(lRelatedTarget);
                } else {
                    LinkedList<NumberedTarget> lNewList = new LinkedList<>();
                    lNewList.add(lRelatedTarget);
                    lSortedTargets.put(lTargetNumber, lNewList);
                }
            }
        }

        List<PdfPCell> lTargetsInfoRows = new ArrayList<>();

        // A base target can be reached from several chains; e.g. if targets 5 and 6 are both
        // offset from 2, target 2 lands in bucket 2 twice. This set, which relies on the targets'
        // equals and hashCode, keeps it to one row.
        Set<NumberedTarget> lDisplayedTargets = new HashSet<>();
        for (List<NumberedTarget> lFixedTargsWithNextNumber : lSortedTargets.values()) {
            for (NumberedTarget lTarget : lFixedTargsWithNextNumber) {
                if (!lDisplayedTargets.contains(lTarget)) {
                    boolean lDidAdd = addTargetInfoRow(lTarget, lTargetsInfoRows);
                    if (lDidAdd) {
                        // A target is marked only when a row was actually written.
                        lDisplayedTargets.add(lTarget);
                    }
                }
            }
        }

        // If no row was produced, the box is left out entirely.
        if (!lTargetsInfoRows.isEmpty()) {
            ITextUtilities.addInfoBox(iWriter, iDocument, "Fixed Targets", lTargetsInfoRows.toArray(new PdfPCell[0]), lTargetsInfoHeader);
        }
    }

    /**
     * Follows OffsetPosition links recursively; e.g. with C offset from B and B offset from A, the
     * call for C returns A, B and C. The TreeSet orders the result by FixedTarget's natural
     * ordering, which it requires.
     */
    private FixedTarget[] getRelatedOffsetTargets(FixedTarget iInputTarget) {
        Set<FixedTarget> lRelatedTargets = new TreeSet<>();
        if (iInputTarget != null) {
            lRelatedTargets.add(iInputTarget);
            TargetPosition lPosition = iInputTarget.getPosition();
            if (lPosition instanceof OffsetPosition) {
                OffsetPosition lOffsetPosition = ((OffsetPosition) lPosition);
                Target lOffsetTarget = lOffsetPosition.getTarget();
                // The check examines only this call's set, which at this point holds just the
                // input target. It therefore stops recursion only when a target is offset from
                // itself; non-fixed bases are not followed.
                if (!lRelatedTargets.contains(lOffsetTarget) && lOffsetTarget instanceof FixedTarget) {
                    lRelatedTargets.addAll(Arrays.asList(getRelatedOffsetTargets((FixedTarget) lOffsetTarget)));
                }
            }
        }
        return lRelatedTargets.toArray(new FixedTarget[0]);
    }

    /**
     * Returns true when a row was appended to oTargetsInfoRows, and false when makeTargetsInfoRow
     * yields null.
     */
    public boolean addTargetInfoRow(NumberedTarget iTarget, List<PdfPCell> oTargetsInfoRows) throws DocumentException {
        assert iTarget instanceof FixedTarget || iTarget instanceof TargetGroup: "lTarget should be a FixedTarget or TargetGroup here";
        PdfPCell[] lTargetsInfoRowCells = makeTargetsInfoRow(iTarget);
        if (lTargetsInfoRowCells == null) {
            // Return without writing anything if the row has no information.
            return false;
        }
        // Builds the row's trailing text from the comment plus labelled lines; e.g. comment
        // "bright" with category "Star" gives "bright\nCategory=Star". With no comment, the text
        // starts with the newline.
        String lComment = iTarget.getComment() == null ? "" : iTarget.getComment();
        if (iTarget.getCategory() != null) {
            lComment += ("\nCategory=" + iTarget.getCategory());
        }
        // Groups get no Description line; instead they get a Target Selection line listing their
        // targets.
        if (!(iTarget instanceof TargetGroup) && iTarget.getDescription() != null) {
            lComment += ("\nDescription=" + iTarget.getDescription());
        }
        if (iTarget instanceof TargetGroup) {
            if (((TargetGroup) iTarget).getTargets() != null) {
                lComment += ("\nTarget Selection=" + ((TargetGroup) iTarget).getTargets());
            }
        }
        // An Extended value of "Unknown" is suppressed along with null.
        if (iTarget.getExtended() != null && !iTarget.getExtended().equals("Unknown")) {
            lComment += ("\nExtended=" + iTarget.getExtended());
        }
        oTargetsInfoRows.add(ITextUtilities.generateRow(lTargetsInfoRowCells, getColumnWidths(), lComment));
        return true;
    }

    /**
     * Produces the cells in header column order. For a group, only the number and name are filled,
     * and every other column gets the shared empty cell.
     */
    protected final PdfPCell[] makeTargetsInfoRow(NumberedTarget iTargetOrGroup) {
        assert iTargetOrGroup instanceof FixedTarget || iTargetOrGroup instanceof TargetGroup: "Should be a FixedTarget or TargetGroup here";
        boolean lIsGroup = iTargetOrGroup instanceof TargetGroup;
        FixedTarget lFixedTarget = lIsGroup?null:((FixedTarget)iTargetOrGroup);

        final PdfPCell lEmptyCell = ITextUtilities.formatString("");

        Stream.Builder<PdfPCell> lBuilder = Stream.<PdfPCell>builder()
                .add(formatTargetNumber(iTargetOrGroup))
                .add(lIsGroup?formatTargetName(iTargetOrGroup):formatTargetName(lFixedTarget))
                .add(lIsGroup?lEmptyCell:formatCoordinates(lFixedTarget))
                .add(lIsGroup?lEmptyCell:formatCoordinateCorrections(lFixedTarget));
        if (doFluxes()) {
            // The flux cell is added only when the header has a flux column, keeping row and
            // header aligned.
            lBuilder.add(lIsGroup?lEmptyCell:formatFluxes(lFixedTarget));
        }
        lBuilder.add(lIsGroup?lEmptyCell:formatMiscellanea(lFixedTarget));
        PdfPCell[] lRow = lBuilder.build().toArray(PdfPCell[]::new);
        // The row has 6 cells with fluxes and 5 without, matching the widths array.
        assert lRow.length == getColumnWidths().length;
        return lRow;
    }

    /**
     * A group keeps the base name cell unchanged. A fixed target gets a borderless one-column
     * table: the base name cell, then "Alt Name1" and "Alt Name2" lines, each only if present.
     */
    @Override
    public final PdfPCell formatTargetName(Target iTarget) {
        PdfPCell lNameCell = super.formatTargetName(iTarget);
        if (iTarget instanceof TargetGroup) {
            return lNameCell;
        }
        assert iTarget instanceof FixedTarget: "Should be a FixedTarget or TargetGroup here";
        PdfPTable lNameTable = new PdfPTable(1);
        String lAltName1 = ((FixedTarget)iTarget).getAlternateName1();
        String lAltName2 = ((FixedTarget)iTarget).getAlternateName2();
        lNameTable.addCell(lNameCell);
        if (lAltName1 != null) {
            lNameTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("Alt Name1: " + lAltName1));
        }
        if (lAltName2 != null) {
            lNameTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("Alt Name2: " + lAltName2));
        }
        PdfPCell lNamesCell = new PdfPCell(lNameTable);
        lNamesCell.setBorder(PdfPCell.NO_BORDER);
        return lNamesCell;
    }

    private void addCellToTable(PdfPTable iCorrectionsTable, String iLabel, String iValue) {
        addCellToTable(iCorrectionsTable, iLabel, iValue, "");
    }

    /**
     * Skips null or empty values so absent data leaves no line; otherwise it writes label, value
     * and postfix, e.g. "Parallax: " + "0.5" + "\"" gives Parallax: 0.5".
     */
    private void addCellToTable(PdfPTable iCorrectionsTable, String iLabel, String iValue, String iPostfix) {
        if (iValue == null || iValue.isEmpty()) {
            return;
        }
        iCorrectionsTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(iLabel + iValue + iPostfix));
    }

    /**
     * A null target yields an empty borderless cell, so the column is still filled.
     */
    protected final PdfPCell formatCoordinateCorrections(FixedTarget iTarget) {
        PdfPTable lCorrectionsTable = new PdfPTable(1);
        if (iTarget != null) {
            addCoordinateCorrectionsCells(lCorrectionsTable, iTarget, iTarget.isOffsetPosition());
        }

        PdfPCell lCorrectionsCell = new PdfPCell(lCorrectionsTable);
        lCorrectionsCell.setBorder(PdfPCell.NO_BORDER);
        return lCorrectionsCell;
    }

    /**
     * Offset positions omit proper motion, parallax and epoch; radial velocity and redshift are
     * listed for both kinds.
     */
    private void addCoordinateCorrectionsCells(PdfPTable lCorrectionsTable, FixedTarget iTarget, boolean iIsOffset) {
        if (!iIsOffset) {
            addCellToTable(lCorrectionsTable, "Proper Motion RA: ", iTarget.getRAPMStringWithUnits());
            addCellToTable(lCorrectionsTable, "Proper Motion Dec: ", iTarget.getDecPMStringWithUnits());
            // The null checks keep the string getters from being called when the underlying value
            // is absent.
            if (iTarget.getParallax() != null) {
                addCellToTable(lCorrectionsTable, "Parallax: ", iTarget.getParallaxAsString(), "\"");
            }
            if (iTarget.getEpoch() != null) {
                addCellToTable(lCorrectionsTable, "Epoch of Position: ", iTarget.getEpochAsString());
            }
        }
        if (iTarget.getRadialVelocity() != null) {
            addCellToTable(lCorrectionsTable, "Radial Velocity: ", iTarget.getRadialVelocityAsString(), " km/sec");
        }
        if (iTarget.getRedshift() != null) {
            addCellToTable(lCorrectionsTable, "Redshift: ", iTarget.getRedshiftAsString());
        }
    }

    /**
     * Writes three lines, RA, Dec and Equinox, each pairing the coordinate string with decimal
     * degrees. A null position returns null, which formatCoordinates(FixedTarget) replaces with an
     * empty cell.
     */
    private PdfPCell formatCoordinates(EquatorialPosition iPosition) {

        // The 'd' in these patterns is a literal suffix; e.g. a Dec of 41.269 formats as
        // "41.26900d" and an RA of 10.6847083 as "10.6847083d". With no leading 0 in the pattern,
        // a value under 1 prints without its integer zero.
        DecimalFormat DEC_DEGREES_FORMAT = new DecimalFormat("###.00000d");
        DecimalFormat RA_DEGREES_FORMAT = new DecimalFormat("###.0000000d");

        PdfPCell lFormattedCoordinates = null;

        if (iPosition != null) {
            PdfPTable lCoordinatesTable = new PdfPTable(1);

            String lFormattedRAString = "RA:";
            String lFormattedDecString = "Dec:";
            String lFormattedEquinoxString = "Equinox:";

            Coords lCoordinates = iPosition.getCoordinates();
            // When there are no coordinates, only the bare labels "RA:", "Dec:" and "Equinox:" are
            // printed.
            if (lCoordinates != null) {

                double lRA = lCoordinates.ra().inDegrees();
                String lRAString = lCoordinates.raToString();
                if (lRAString != null && !lRAString.isEmpty()) {
                    lFormattedRAString = lFormattedRAString + " " + lRAString + " (" + RA_DEGREES_FORMAT.format(lRA) + ")";
                }

                double lDec = lCoordinates.dec().inDegrees();
                String lDecString = lCoordinates.decToString();
                if (lDecString != null && !lDecString.isEmpty()) {
                    lFormattedDecString = lFormattedDecString + " " + lDecString + " (" + DEC_DEGREES_FORMAT.format(lDec) + ")";
                }

                // The equinox label is fixed at J2000 and is not read from the position.
                String lEquinox = "J2000";
                lFormattedEquinoxString = lFormattedEquinoxString + " " + lEquinox;
            }

            lCoordinatesTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lFormattedRAString));
            lCoordinatesTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lFormattedDecString));
            lCoordinatesTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lFormattedEquinoxString));
            lFormattedCoordinates = new PdfPCell(lCoordinatesTable);
            lFormattedCoordinates.setBorder(PdfPCell.NO_BORDER);
        }

        return lFormattedCoordinates;
    }

    /**
     * Reached only when doFluxes is true; subclasses that supply a flux header must override this.
     */
    protected PdfPCell formatFluxes(FixedTarget iTarget) {
        throw new UnsupportedOperationException();
    }

    /**
     * Offset and region positions print their own toString. The reference frame line appears only
     * for non-offset targets that use one, and shows "?" when the frame is missing or empty.
     */
    private PdfPCell formatMiscellanea(FixedTarget iTarget) {
        PdfPTable lMiscellaneaTable = new PdfPTable(1);

        if (iTarget != null) {
            TargetPosition lPosition = iTarget.getPosition();
            if (lPosition instanceof OffsetPosition || lPosition instanceof RegionPosition) {
                lMiscellaneaTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lPosition.toString()));
            }
            if (iTarget.useReferenceFrame() && !iTarget.isOffsetPosition()) {
                String lReferenceFrameString = "Reference Frame: ";
                String lReferenceFrame = iTarget.getReferenceFrame();
                if (lReferenceFrame == null || lReferenceFrame.isEmpty()) {
                    lReferenceFrameString = lReferenceFrameString + "?";
                } else {
                    lReferenceFrameString = lReferenceFrameString + lReferenceFrame;
                }
                lMiscellaneaTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.custom(lReferenceFrameString, false, false, false, ":"));
            }
        }

        PdfPCell lMiscellaneaCell = new PdfPCell(lMiscellaneaTable);
        lMiscellaneaCell.setBorder(PdfPCell.NO_BORDER);
        return lMiscellaneaCell;
    }

    /**
     * Writes "Offset from" followed by the base name, or "(?)" when there is no base or it has no
     * name. The RA and Dec offset lines appear only when both offsets are set.
     */
    private PdfPCell formatCoordinates(OffsetPosition lPosition) {
        PdfPCell lFormattedCoordinates = null;
        if (lPosition != null) {
            PdfPTable lCoordinatesTable = new PdfPTable(1);

            String lOffsetTargetName = null;
            Target lOffsetTarget = lPosition.getTarget();
            if (lOffsetTarget != null) {
                lOffsetTargetName = lOffsetTarget.getName();
            }
            if (lOffsetTargetName == null || lOffsetTargetName.isEmpty()) {
                lOffsetTargetName = "(?)";
            }

            Double lRAOff = lPosition.getRAOff();
            Double lDecOff = lPosition.getDecOff();

            String lOffsetDescripStr = "Offset from " + lOffsetTargetName;
            lCoordinatesTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lOffsetDescripStr));
            String lRAOffUnits = lPosition.getRAOffUnits();
            if (lRAOff != null) {
                String lDecOffUnits = lPosition.getDecOffUnits();
                if (lDecOff != null) {
                    lCoordinatesTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("RA Offset: " + lRAOff + " " + lRAOffUnits));
                    lCoordinatesTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("Dec Offset: " + lDecOff + " " + lDecOffUnits));
                }
            }

            lFormattedCoordinates = new PdfPCell(lCoordinatesTable);
            lFormattedCoordinates.setBorder(PdfPCell.NO_BORDER);
        }

        // A null position leaves the result null, so an empty cell is returned instead.
        if (lFormattedCoordinates == null) {
            lFormattedCoordinates = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("");
        }
        return lFormattedCoordinates;
    }

    /**
     * Chooses the formatter by position type; any other position type, or no target, gets an empty
     * cell so the column is never null.
     */
    protected PdfPCell formatCoordinates(FixedTarget iTarget) {
        PdfPCell lFormattedCoordinates = null;

        if (iTarget != null) {
            TargetPosition lPosition = iTarget.getPosition();
            if (lPosition instanceof EquatorialPosition) {
                lFormattedCoordinates = formatCoordinates((EquatorialPosition) lPosition);
            } else if (lPosition instanceof OffsetPosition) {
                lFormattedCoordinates = formatCoordinates((OffsetPosition) lPosition);
            }
        }

        if (lFormattedCoordinates == null) {
            lFormattedCoordinates = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("");
        }
        return lFormattedCoordinates;
    }
}
