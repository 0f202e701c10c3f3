/*
 * Builds the "Exposures" info box of a PDF visit report with iText. The visit's exposures are
 * sorted, each is turned into one row cell, and the rows are handed with a header cell to
 * ITextUtilities.addInfoBox. Each row is a nine-cell strip: number, label and ETC run, target,
 * configuration, spectral elements, optional parameters, special requirements, groups, and a
 * compound time/orbit cell. A comments line follows the strip when the exposure has comments. The
 * header has ten columns because it splits time and orbit, and the static width arrays are built
 * so that header and rows both total 770 relative units and line up. The compound cell nests
 * tables: an exposure-time line, then one line per orbit listing that orbit's copies, with copies
 * that have no orbit placed last under "[?]".
 */
package edu.belsavel.hst.apt.view.pdf;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.ITextUtilities;
import edu.belsavel.apt.view.pdf.PdfReportCreator;
import edu.belsavel.hst.apt.model.ExposureCopy;
import edu.belsavel.hst.apt.model.ExposureGroup;
import edu.belsavel.hst.apt.model.ExposureRequirements;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstTime;
import edu.belsavel.hst.apt.model.InstrumentParametersField;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

/**
 * This class creates the Exposures report.
 */
public class ExposuresReportCreator implements PdfReportCreator {

    // CONSTANTS
    private static final int RELATIVE_CONFIGURATION_COLUMN_WIDTH = 135;
    /**
     * The named widths below document each column; the arrays that follow hold the same numbers in
     * column order, so a change to a constant must be mirrored in
     * RELATIVE_COLUMN_WIDTHS_THROUGH_GROUPS by hand.
     */
    private static final int RELATIVE_EXPOSURE_TIME_COLUMN_WIDTH = 135;
    private static final int RELATIVE_TARGET_COLUMN_WIDTH = 80;
    private static final int RELATIVE_SPECTRAL_ELEMENTS_COLUMN_WIDTH = 70;
    private static final int RELATIVE_OPTIONAL_PARAMETERS_COLUMN_WIDTH = 80;
    private static final int RELATIVE_SPECIAL_REQUIREMENTS_COLUMN_WIDTH = 80;
    private static final int RELATIVE_GROUPS_COLUMN_WIDTH = 80;
    private static final int RELATIVE_LABEL_COLUMN_WIDTH = 50;
    private static final int RELATIVE_ORBIT_NUMBER_COLUMN_WIDTH = 40;
    private static final int RELATIVE_EXPOSURE_NUMBER_COLUMN_WIDTH = 20;
    // END CONSTANTS

    private static final int[] RELATIVE_COLUMN_WIDTHS_THROUGH_GROUPS = {20, 50, 80, 135, 70, 80, 80, 80};
    /**
     * One slot longer than the groups array; the static block below copies the eight group widths
     * and appends the exposure time width, giving nine entries that total 730.
     */
    private static final int[] RELATIVE_COLUMN_WIDTHS_THROUGH_EXPOSURE_TIME = new int[RELATIVE_COLUMN_WIDTHS_THROUGH_GROUPS.length + 1];
    static {
        // Static initializers run in textual order, so this block fills the array before
        // ALL_RELATIVE_COLUMN_WIDTHS copies it.
        System.arraycopy(RELATIVE_COLUMN_WIDTHS_THROUGH_GROUPS, 0, RELATIVE_COLUMN_WIDTHS_THROUGH_EXPOSURE_TIME, 0, RELATIVE_COLUMN_WIDTHS_THROUGH_GROUPS.length);
        RELATIVE_COLUMN_WIDTHS_THROUGH_EXPOSURE_TIME[RELATIVE_COLUMN_WIDTHS_THROUGH_EXPOSURE_TIME.length - 1] = RELATIVE_EXPOSURE_TIME_COLUMN_WIDTH;
    }
    /**
     * Ten header widths: the nine above plus the 40-unit orbit column, for a total of 770, and the
     * length gives makeHeaderCell its column count.
     */
    protected static final int[] ALL_RELATIVE_COLUMN_WIDTHS = new int[RELATIVE_COLUMN_WIDTHS_THROUGH_EXPOSURE_TIME.length + 1];
    static {
        System.arraycopy(RELATIVE_COLUMN_WIDTHS_THROUGH_EXPOSURE_TIME, 0, ALL_RELATIVE_COLUMN_WIDTHS, 0, RELATIVE_COLUMN_WIDTHS_THROUGH_EXPOSURE_TIME.length);
        ALL_RELATIVE_COLUMN_WIDTHS[RELATIVE_COLUMN_WIDTHS_THROUGH_EXPOSURE_TIME.length] = RELATIVE_ORBIT_NUMBER_COLUMN_WIDTH;
    }

    // [Exposure Time]/[Orbit]
    private static final int[] RELATIVE_EXPOSURE_TIME_ORBIT_COLUMN_WIDTHS = {
        RELATIVE_EXPOSURE_TIME_COLUMN_WIDTH,
        RELATIVE_ORBIT_NUMBER_COLUMN_WIDTH,
    };
    /**
     * Computed as 135 + 40 = 175, so that the single compound time/orbit cell of a row spans
     * exactly the header's separate time and orbit columns.
     */
    private static final int RELATIVE_TOTAL_EXPOSURE_TIME_ORBIT_COLUMNS_WIDTH;
    static {
        int lTotalExposureTimeOrbitWidths = 0;
        for (int relativeExposureTimeOrbitColumnWidth : RELATIVE_EXPOSURE_TIME_ORBIT_COLUMN_WIDTHS) {
            lTotalExposureTimeOrbitWidths += relativeExposureTimeOrbitColumnWidth;
        }
        RELATIVE_TOTAL_EXPOSURE_TIME_ORBIT_COLUMNS_WIDTH = lTotalExposureTimeOrbitWidths;
    }
    /**
     * Nine row widths: the eight group widths followed by the 175 compound width, again totalling
     * 770 so rows line up with the ten-column header. Its length also sizes the cell array in
     * createRowForExposure.
     */
    protected static final int[] ALL_RELATIVE_COLUMN_WIDTHS_COMPOUND_EXPOSURE_TIME_ORBIT = new int[RELATIVE_COLUMN_WIDTHS_THROUGH_EXPOSURE_TIME.length];
    static {
        // Only the eight group widths are copied; the last slot is then overwritten with the
        // compound width rather than holding the plain exposure time width.
        System.arraycopy(RELATIVE_COLUMN_WIDTHS_THROUGH_GROUPS, 0, ALL_RELATIVE_COLUMN_WIDTHS_COMPOUND_EXPOSURE_TIME_ORBIT, 0, RELATIVE_COLUMN_WIDTHS_THROUGH_GROUPS.length);
        ALL_RELATIVE_COLUMN_WIDTHS_COMPOUND_EXPOSURE_TIME_ORBIT[ALL_RELATIVE_COLUMN_WIDTHS_COMPOUND_EXPOSURE_TIME_ORBIT.length - 1] = RELATIVE_TOTAL_EXPOSURE_TIME_ORBIT_COLUMNS_WIDTH;
    }
    
    /**
     * Shared instance returned by getInstance; the constructor is protected, so subclasses can
     * still be created with their own widths or formatting.
     */
    private static final ExposuresReportCreator INSTANCE = new ExposuresReportCreator();
    
    // **************
    // Constructors
    // **************
    
    protected ExposuresReportCreator() {
    }
    
    
    // ******************
    // PdfReportCreator
    // ******************
    
    public final void addReport(PdfWriter iWriter, Document iDocument, VisitSpecification iVisit) throws DocumentException {
        // A null visit adds nothing to the document.
        if (iVisit != null) {
            List<ExposureSpecification> lExposures = iVisit.getExposures();
            // The report sorts the exposures, so it doesn't matter whether or not they're sorted when they're passed in
            addInfoBoxForExposures(iWriter, iDocument, lExposures);
        }
    }
    
    
    // *********
    // Report
    // *********
    
    protected void addInfoBoxForExposures(PdfWriter iWriter, Document iDocument, Collection<ExposureSpecification> iExposures) throws DocumentException {
        // Without a writer or document nothing is added, not even an empty header.
        if ((iWriter == null) || (iDocument == null)) {
            return;
        }
        
        // Row cells are collected first because addInfoBox takes them as an array together with
        // the header.
        List<PdfPCell> lExposureInfoCells = new Vector<PdfPCell>();
        if (iExposures != null) {
            // The TreeSet orders exposures by their natural ordering, so the element type must be
            // Comparable. Exposures that compare equal collapse into one row.
            Set<ExposureSpecification> lSortedExposures = new TreeSet<ExposureSpecification>(iExposures);
            for (ExposureSpecification lExposure: lSortedExposures) {
                lExposureInfoCells.add(createRowForExposure(lExposure));
            }
        }
        
        // With no exposures the cell array is empty, so the box receives just its title and
        // header.
        ITextUtilities.addInfoBox(iWriter, iDocument, "Exposures", lExposureInfoCells.toArray(new PdfPCell[0]), makeHeaderCell(iExposures));
    }
    
    protected PdfPCell createRowForExposure(ExposureSpecification lExposure) throws DocumentException {
        // Nine slots, one per entry of the compound width array; the index assignments below must
        // follow the same column order as the widths and the header.
        PdfPCell[] lExposureRow = new PdfPCell[ALL_RELATIVE_COLUMN_WIDTHS_COMPOUND_EXPOSURE_TIME_ORBIT.length];
        lExposureRow[0] = formatExposureNumber(lExposure, false);
        lExposureRow[1] = formatLabelAndEtcRunId(lExposure);
        lExposureRow[2] = formatTarget(lExposure, false);
        lExposureRow[3] = formatConfiguration(lExposure, false);
        lExposureRow[4] = formatSpectralElements(lExposure, false);
        lExposureRow[5] = formatOptionalParameters(lExposure, false);
        lExposureRow[6] = formatSpecialRequirements(lExposure, false);
        lExposureRow[7] = formatExposureGroups(lExposure, false);
        // Bold is off and iterations are on, so an exposure repeated three times shows "X 3" after
        // its time.
        lExposureRow[8] = formatExposureTimeOrbits(lExposure, false, true);
        // The basic row is built against the compound widths, so slot 8 spans the header's time
        // and orbit columns together.
        PdfPCell lBasicInfoRow = ITextUtilities.generateRow(lExposureRow, ALL_RELATIVE_COLUMN_WIDTHS_COMPOUND_EXPOSURE_TIME_ORBIT, null);
        lBasicInfoRow.setBorder(Rectangle.NO_BORDER);
        
        // A one-column table stacks the basic row above the optional comments line, so the
        // comments span the full width of the box.
        PdfPTable lInfoParametersTable = new PdfPTable(1);
        lInfoParametersTable.addCell(lBasicInfoRow);
        
        PdfPCell lFormattedComments = formatComments(lExposure);
        if (lFormattedComments != null) {
            lFormattedComments.setBorder(Rectangle.NO_BORDER);
            lInfoParametersTable.addCell(lFormattedComments);
        }
        PdfPCell lInfoRowCell = new PdfPCell(lInfoParametersTable);
        // The nested table is wrapped in a cell and then copied into a new cell, which is what
        // callers add to the info box.
        return new PdfPCell(lInfoRowCell);
    }
    
    /**
     * Produces one line per enclosing group, outermost first, as computed by
     * formatExposureGroupsString.
     */
    protected final PdfPCell formatExposureGroups(ExposureSpecification iExposure, boolean iIsBold) {
        String[] lFormattedExposureGroupsStrings = formatExposureGroupsString(iExposure);
        
        PdfPCell lFormattedExposureGroupCell = null;
        if ((lFormattedExposureGroupsStrings != null) && (lFormattedExposureGroupsStrings.length > 0)) {
            lFormattedExposureGroupCell = ITextUtilities.formatListVertically(lFormattedExposureGroupsStrings, null, "", false, iIsBold);
        } else {
            // An exposure outside any group still gets a blank cell, so the row keeps all nine
            // cells.
            lFormattedExposureGroupCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("");
        }
        return lFormattedExposureGroupCell;
    }
    
    /**
     * Builds "value units suffix"; for example value "300", units U and suffix "X 2 (600 Secs)"
     * give "300 U X 2 (600 Secs)". When the time or its value is null, the cell is empty and the
     * suffix is dropped too.
     */
    protected final PdfPCell formatExposureTime(HstTime iTime, boolean iIsBold, boolean iIsItalic, boolean iHasBorder, String iSuffix) {
        String lExposureTimeString = "";
        if (iTime != null) {
            String lExposureTime = iTime.getStringValue();
            if (lExposureTime != null) {
                lExposureTimeString = lExposureTime + " " + iTime.getUnits() + " " + iSuffix;
            }
        }
        return CustomPdfPCellCreator.TINY_CELL_CREATOR.custom(lExposureTimeString, iHasBorder, iIsBold, iIsItalic, "");
    }
    
    /**
     * Splits the instrument parameter string on commas and hands the pieces to
     * formatListVertically with a "; " separator.
     */
    protected final PdfPCell formatOptionalParameters(ExposureSpecification iExposure, boolean iIsBold) {
        List<String> lParametersStrings = new Vector<String>();
        if (iExposure != null) {
            InstrumentParametersField lParameters = iExposure.getOptionalParameters();
            String lParametersString = null;
            StringTokenizer lParametersTokenizer = null;
            if (lParameters != null) {
                lParametersString = lParameters.getInstrumentParameterString();
            }
            if (lParametersString != null) {
                // StringTokenizer skips empty tokens and does not trim, so "A=1,,B=2" yields "A=1"
                // and "B=2", and any spaces after commas are kept.
                lParametersTokenizer = new StringTokenizer(lParametersString, ",");
                while (lParametersTokenizer.hasMoreTokens()) {
                    lParametersStrings.add(lParametersTokenizer.nextToken());
                }
            }
        }
        
        return ITextUtilities.formatListVertically(lParametersStrings.toArray(new String[0]), null, "; ", false, iIsBold);
    }
    
    /**
     * Requirement strings come from getRequirementsAsStrings(null); a missing exposure or
     * requirement set becomes an empty array rather than null before formatting.
     */
    protected final PdfPCell formatSpecialRequirements(ExposureSpecification iExposure, boolean iIsBold) {
        String[] lSpecialRequirementsStrings = null;
        if (iExposure != null) {
            ExposureRequirements lRequirements = iExposure.getSpecialRequirements();
            if (lRequirements != null) {
                lSpecialRequirementsStrings = lRequirements.getRequirementsAsStrings(null);
            }
        }
        if (lSpecialRequirementsStrings == null) {
            lSpecialRequirementsStrings = new String[0];
        }
        return ITextUtilities.formatListVertically(lSpecialRequirementsStrings, null, "; ", false, iIsBold);
    }
    
    /**
     * Renders one exposure copy in italics as "[==>" + actual time + units + " " + "(short label)"
     * + "]". For example, time "150", units U and label "x" give "[==>150 U (x)]".
     */
    protected final PdfPCell formatSubExposureTime(ExposureCopy iSubExposure) {
        String lSubExposureTimeString = "";
        if (iSubExposure != null) {
            // The opening bracket and closing bracket are always written for a non-null copy, even
            // when both the time and the label are missing, which gives "[==>]".
            lSubExposureTimeString = "[==>";
            HstTime lActualHstTime = iSubExposure.getActualTime();
            if (lActualHstTime != null) {
                String lActualTime = lActualHstTime.getStringValue();
                if (lActualTime != null) {
                    lSubExposureTimeString = lSubExposureTimeString + lActualTime + " " + lActualHstTime.getUnits() + " ";
                }
            }
            String lSubExposureLabel = iSubExposure.toShortString();
            if ((lSubExposureLabel != null) && !lSubExposureLabel.isEmpty()) {
                lSubExposureTimeString = lSubExposureTimeString + "(" + lSubExposureLabel + ")";
            }
            lSubExposureTimeString = lSubExposureTimeString + "]";
        }
        
        // A null copy yields an empty italic cell.
        return CustomPdfPCellCreator.TINY_CELL_CREATOR.italic(lSubExposureTimeString);
    }
    
    public static ExposuresReportCreator getInstance() {
        return INSTANCE;
    }

    /**
     * The header is its own ten-column table sized by ALL_RELATIVE_COLUMN_WIDTHS, with one bold
     * cell added per column in the same order createRowForExposure fills its cells.
     */
    protected final PdfPCell makeHeaderCell(Collection<ExposureSpecification> iExposures) throws DocumentException {
        PdfPTable lExposureInfoTableHeader = new PdfPTable(ALL_RELATIVE_COLUMN_WIDTHS.length);
        lExposureInfoTableHeader.setWidths(ALL_RELATIVE_COLUMN_WIDTHS);
        int lDEFAULT_HEADER_ALIGNMENT = Paragraph.ALIGN_LEFT;
        PdfPCell lColumnCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("#");
        lColumnCell.setHorizontalAlignment(lDEFAULT_HEADER_ALIGNMENT);
        lExposureInfoTableHeader.addCell(lColumnCell);
        
        // Mention ETC runs in the label heading if any exposure has an ETC run ID
        Predicate<ExposureSpecification> lHasRunID = (input) -> {
            // An ETC run ID counts only when it is non-null and non-empty, which matches the
            // isEmpty test used in formatLabelAndEtcRunId.
            return ((input.getEtcRunId() != null) && !input.getEtcRunId().isEmpty());
        };
        // The label heading mentions ETC runs only when at least one exposure carries a run ID.
        // Iterables.any stops at the first match.
        String lExposureHeading = Iterables.any(iExposures, lHasRunID) ? "Label\n(ETC Run)" : "Label";
        
        lColumnCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.bold(lExposureHeading);
        lColumnCell.setHorizontalAlignment(lDEFAULT_HEADER_ALIGNMENT);
        lExposureInfoTableHeader.addCell(lColumnCell);

        lColumnCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Target");
        lColumnCell.setHorizontalAlignment(lDEFAULT_HEADER_ALIGNMENT);
        lExposureInfoTableHeader.addCell(lColumnCell);

        lColumnCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Config,Mode,Aperture");
        lColumnCell.setHorizontalAlignment(lDEFAULT_HEADER_ALIGNMENT);
        lExposureInfoTableHeader.addCell(lColumnCell);

        lColumnCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Spectral Els.");
        lColumnCell.setHorizontalAlignment(lDEFAULT_HEADER_ALIGNMENT);
        lExposureInfoTableHeader.addCell(lColumnCell);

        lColumnCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Opt. Params.");
        lColumnCell.setHorizontalAlignment(lDEFAULT_HEADER_ALIGNMENT);
        lExposureInfoTableHeader.addCell(lColumnCell);
        
        lColumnCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Special Reqs.");
        lColumnCell.setHorizontalAlignment(lDEFAULT_HEADER_ALIGNMENT);
        lExposureInfoTableHeader.addCell(lColumnCell);

        lColumnCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Groups");
        lColumnCell.setHorizontalAlignment(lDEFAULT_HEADER_ALIGNMENT);
        lExposureInfoTableHeader.addCell(lColumnCell);
        
        // Uses the custom cell with bold on and border and italic off, like the other header
        // cells. The heading covers both the exposure time line and the bracketed per-copy
        // durations shown below it.
        lColumnCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.custom("Exp. Time (Total)/[Actual Dur.]", false, true, false, " /");
        lColumnCell.setHorizontalAlignment(lDEFAULT_HEADER_ALIGNMENT);
        lExposureInfoTableHeader.addCell(lColumnCell);
        
        // The orbit column is centered
        lColumnCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Orbit");
        // Centered to sit over the orbit numbers, which formatOrbitNumber also centers.
        lColumnCell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
        lExposureInfoTableHeader.addCell(lColumnCell);

        return new PdfPCell(lExposureInfoTableHeader);
    }
    
    /**
     * Returns a fresh array so that callers, and the PdfPTable that receives it, never hold the
     * shared static array; null input gives null.
     */
    protected static int[] copy(int[] iSource) {
        int[] lDestination = null;
        if (iSource != null) {
            lDestination = new int[iSource.length];
            System.arraycopy(iSource, 0, lDestination, 0, iSource.length);
        }
        return lDestination;
    }
    
    /**
     * Returns null rather than an empty cell when there are no comments, and createRowForExposure
     * relies on that null to skip the comments line.
     */
    protected final PdfPCell formatComments(ExposureSpecification iExposure) {
        PdfPCell lFormattedComments = null;
        if (iExposure != null) {
            String lComments = iExposure.getComments();
            if ((lComments != null) && !lComments.isEmpty()) {
                // The single comment string is laid out horizontally after the "Comments: "
                // prefix.
                lFormattedComments = ITextUtilities.formatListHorizontally(new String[]{lComments}, "Comments: ", null, true, false);
            }
        }
        return lFormattedComments;
    }
    
    /**
     * Joins the non-empty values among configuration, mode and aperture with ", ", treating null
     * as empty.
     */
    protected final PdfPCell formatConfiguration(ExposureSpecification iExposure, boolean iIsBold) {
        String lFormattedConfigurationString = "";
        if (iExposure != null) {
            String lConfiguration = iExposure.getConfig();
            if (lConfiguration == null) {
                lConfiguration = "";
            }
            String lMode = iExposure.getOpmode();
            if (lMode == null) {
                lMode = "";
            }
            String lAperture = iExposure.getAperture();
            if (lAperture == null) {
                lAperture = "";
            }

            // Trace: config "C", mode "" and aperture "A" give "C" and then "C, A". Config "",
            // mode "M" and aperture "A" give "M" and then "M, A", so no leading or doubled
            // separator appears.
            lFormattedConfigurationString = lConfiguration;
            if (!lFormattedConfigurationString.isEmpty() && !lMode.isEmpty()) {
                lFormattedConfigurationString = lFormattedConfigurationString + ", ";
            }
            if (!lMode.isEmpty()) {
                lFormattedConfigurationString = lFormattedConfigurationString + lMode;
            }
            if (!lFormattedConfigurationString.isEmpty() && !lAperture.isEmpty()) {
                lFormattedConfigurationString = lFormattedConfigurationString + ", ";
            }
            if (!lAperture.isEmpty()) {
                lFormattedConfigurationString = lFormattedConfigurationString + lAperture;
            }
            
        }
        
        PdfPCell lFormattedConfigurationCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.custom(lFormattedConfigurationString, false, iIsBold, false, ",");
        lFormattedConfigurationCell.setHorizontalAlignment(Paragraph.ALIGN_LEFT);
        lFormattedConfigurationCell.setVerticalAlignment(Paragraph.ALIGN_TOP);
        
        return lFormattedConfigurationCell;
    }
    
    /**
     * Walks up the parent chain while parents are ExposureGroups, so the walk stops at the first
     * parent of another type.
     */
    protected final String[] formatExposureGroupsString(ExposureSpecification iExposure) {
        List<String> lExposureGroupsStrings = new Vector<String>();
        if (iExposure != null) {
            TinaDocumentElement lCurrentParent = iExposure.getParent();
            while (lCurrentParent instanceof ExposureGroup) {
                ExposureGroup lExposureGroup = (ExposureGroup) lCurrentParent;
                String lExposureGroupString = lExposureGroup.toString();
                // Pattern groups get their pattern number appended, for example "G (3)", or " (?)"
                // when PatternReportCreator finds none.
                if (lExposureGroup.getType().equals("Pattern")) {
                    String lPatternNumber = PatternReportCreator.getPatternNumber(lExposureGroup);
                    if (lPatternNumber == null) {
                        lPatternNumber = "?";
                    }
                    lExposureGroupString = lExposureGroupString + " (" + lPatternNumber + ")";
                }
                // Inserting at index 0 reverses the upward walk. An exposure in group G2 inside G1
                // therefore yields ["G1", "G2"], outermost first.
                lExposureGroupsStrings.add(0, lExposureGroupString);
                lCurrentParent = lCurrentParent.getParent();
            }
        }
        return lExposureGroupsStrings.toArray(new String[0]);
    }
    
    /**
     * Shows the exposure's number string, or "?" when the exposure or its number is missing,
     * aligned to the top of the row.
     */
    protected final PdfPCell formatExposureNumber(ExposureSpecification iExposure, boolean iIsBold) {
        String lNumber = null;
        if (iExposure != null) {
            lNumber = iExposure.getNumber();
        }
        if (lNumber == null) {
            lNumber = "?";
        }
        PdfPCell lFormattedNumber = CustomPdfPCellCreator.TINY_CELL_CREATOR.custom(lNumber, false, iIsBold, false, "");
        lFormattedNumber.setVerticalAlignment(Paragraph.ALIGN_TOP);
        return lFormattedNumber;
    }
    
    /**
     * The multi-accum time takes precedence; the plain exposure time is used only when the
     * multi-accum time is null.
     */
    protected final PdfPCell formatExposureTime(ExposureSpecification iExposure, boolean iHasBorder, boolean iIsBold, String iSuffix) {
        HstTime lExposureTime = null;
        if (iExposure != null) {
            lExposureTime = iExposure.getMultiAccumExposureTime() != null ? iExposure.getMultiAccumExposureTime() : iExposure.getExposureTime();
        }
        return formatExposureTime(lExposureTime, iIsBold, false, iHasBorder, iSuffix);
    }
    
    /**
     * Builds the compound time/orbit cell as a one-column stack. The first line holds the exposure
     * time with an empty orbit slot, then one line per orbit in ascending order, then one line for
     * copies without an orbit.
     */
    protected final PdfPCell formatExposureTimeOrbits(ExposureSpecification iExposure, boolean iIsBold, boolean iShowIterations) throws DocumentException {
        // Fresh 135/40 widths for the inner two-column tables, so that they split the 175-unit
        // compound column the same way the header splits it.
        int[] lRELATIVE_EXPOSURE_TIME_ORBIT_COLUMN_WIDTHS = getRelativeExposureTimeOrbitColumnWidths();
        
        PdfPTable lAllSubExposuresTable = new PdfPTable(1);
        if (iExposure != null) {
            PdfPTable lExposureTable = new PdfPTable(lRELATIVE_EXPOSURE_TIME_ORBIT_COLUMN_WIDTHS.length);
            lExposureTable.setWidths(lRELATIVE_EXPOSURE_TIME_ORBIT_COLUMN_WIDTHS);
            String lTimeSuffix = "";
            Integer lNumberOfIterations = iExposure.getNumberOfIterations();
            // Iteration counts of 1 or null add no multiplier; 3 adds "X 3". The actual total in
            // seconds is always appended in parentheses.
            if (iShowIterations && (lNumberOfIterations != null) && (lNumberOfIterations > 1)) {
                lTimeSuffix = "X " + lNumberOfIterations;
            }
            lTimeSuffix = lTimeSuffix + (" (" + iExposure.getActualTotalExposureTimeInSecondsAsString()) + " Secs)";
            lExposureTable.addCell(formatExposureTime(iExposure, true, iIsBold, lTimeSuffix));
            List<ExposureCopy> lSubExposures = iExposure.getExposureCopies();
            // The empty second cell fills the orbit slot of the exposure time line, because
            // PdfPTable needs whole rows to lay out the line.
            lExposureTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(""));
            PdfPCell lExposureCell = new PdfPCell(lExposureTable);
            lExposureCell.setBorder(Rectangle.NO_BORDER);
            lAllSubExposuresTable.addCell(lExposureCell);
            
            // TreeMap keeps orbit numbers ascending, and each TreeSet orders and de-duplicates
            // copies by their natural ordering. Copies with orbits 2, 1, null and 2 give a line
            // for orbit 1, a line holding both orbit-2 copies, and then the "[?]" line.
            Map<Integer, Set<ExposureCopy>> lOrbitsSubExposures = new TreeMap<Integer, Set<ExposureCopy>>();
            Set<ExposureCopy> lNoOrbitSubExposures = new TreeSet<ExposureCopy>();
            if (lSubExposures != null) {
                for (ExposureCopy lSubExposure: lSubExposures) {
                    Integer lOrbitNumber = lSubExposure.getOrbitNumber();
                    if (lOrbitNumber == null) {
                        lNoOrbitSubExposures.add(lSubExposure);
                    } else {
                        // The set for an orbit is created the first time that orbit number
                        // appears.
                        if (!lOrbitsSubExposures.containsKey(lOrbitNumber)) {
                            lOrbitsSubExposures.put(lOrbitNumber, new TreeSet<ExposureCopy>());
                        }
                        lOrbitsSubExposures.get(lOrbitNumber).add(lSubExposure);
                    }
                }
            }
            
            for (Integer lOrbitNumber: lOrbitsSubExposures.keySet()) {
                PdfPTable lSubExposuresTable = new PdfPTable(1);
                for (ExposureCopy lSubExposure: lOrbitsSubExposures.get(lOrbitNumber)) {
                    lSubExposuresTable.addCell(formatSubExposureTime(lSubExposure));
                }
                PdfPTable lOrbitTable = new PdfPTable(lRELATIVE_EXPOSURE_TIME_ORBIT_COLUMN_WIDTHS.length);
                lOrbitTable.setWidths(lRELATIVE_EXPOSURE_TIME_ORBIT_COLUMN_WIDTHS);
                PdfPCell lSubExposuresCell = new PdfPCell(lSubExposuresTable);
                lOrbitTable.addCell(lSubExposuresCell);
                // Each orbit number is shown bracketed, bold and italic as sub-exposure styling,
                // for example "[2]".
                lOrbitTable.addCell(formatOrbitNumber(lOrbitNumber, true));
                
                PdfPCell lOrbitCell = new PdfPCell(lOrbitTable);
                lOrbitCell.setBorder(Rectangle.NO_BORDER);
                lAllSubExposuresTable.addCell(lOrbitCell);
            }
            
            // Copies without an orbit are listed last, and only when there are any, under the
            // orbit label "[?]" produced by formatOrbitNumber(null, true).
            if (!lNoOrbitSubExposures.isEmpty()) {
                PdfPTable lSubExposuresTable = new PdfPTable(1);
                for (ExposureCopy lSubExposure: lNoOrbitSubExposures) {
                    lSubExposuresTable.addCell(formatSubExposureTime(lSubExposure));
                }
                PdfPTable lNoOrbitTable = new PdfPTable(lRELATIVE_EXPOSURE_TIME_ORBIT_COLUMN_WIDTHS.length);
                lNoOrbitTable.setWidths(lRELATIVE_EXPOSURE_TIME_ORBIT_COLUMN_WIDTHS);
                PdfPCell lSubExposuresCell = new PdfPCell(lSubExposuresTable);
                lNoOrbitTable.addCell(lSubExposuresCell);
                lNoOrbitTable.addCell(formatOrbitNumber(null, true));
                
                PdfPCell lNoOrbitCell = new PdfPCell(lNoOrbitTable);
                lNoOrbitCell.setBorder(Rectangle.NO_BORDER);
                lAllSubExposuresTable.addCell(lNoOrbitCell);
            }
        }
        
        // A null exposure still returns a borderless cell wrapping an empty one-column table.
        PdfPCell lAllSubExposuresCell = new PdfPCell(lAllSubExposuresTable);
        lAllSubExposuresCell.setBorder(Rectangle.NO_BORDER);
        return lAllSubExposuresCell;
    }
    
    /**
     * Label and run ID are placed on separate lines: label "L" and ID "R" give "L\n(R)", an ID
     * alone gives "(R)", and a label alone gives "L".
     */
    protected final PdfPCell formatLabelAndEtcRunId(ExposureSpecification iExposure) {
        String lFormattedLabelString = "";
        if (iExposure != null) {
            String lLabel = iExposure.getLabel();
            String id = iExposure.getEtcRunId();
        
            if (!isEmpty(lLabel)) {
                lFormattedLabelString = lLabel;
                if(!isEmpty(id)) {
                    lFormattedLabelString = lFormattedLabelString + "\n";
                }
            }
            if(!isEmpty(id)) {
                lFormattedLabelString = lFormattedLabelString + "(" + id + ")";
            }
        }
        PdfPCell lFormattedLabel = CustomPdfPCellCreator.TINY_CELL_CREATOR.custom(lFormattedLabelString, false, false, false, "");
        return lFormattedLabel;
    }
    
    /**
     * A null orbit shows "?". Sub-exposure orbits are bracketed and italic, and both forms use
     * bold, bordered, centered cells.
     */
    protected final PdfPCell formatOrbitNumber(Integer iOrbitNumber, boolean iForSubExposure) {
        PdfPCell lOrbitNumberCell = null;
        String lOrbitNumberString = "?";
        if (iOrbitNumber != null) {
            lOrbitNumberString = iOrbitNumber.toString();
        }
        if (!iForSubExposure) {
            lOrbitNumberCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.custom(lOrbitNumberString, true, true, false, "");
        } else {
            lOrbitNumberString = "[" + lOrbitNumberString + "]";
            lOrbitNumberCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.custom(lOrbitNumberString, true, true, true, "");
        }
        lOrbitNumberCell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
        lOrbitNumberCell.setVerticalAlignment(Paragraph.ALIGN_MIDDLE);
        return lOrbitNumberCell;
    }
    
    protected final PdfPCell formatSpectralElements(ExposureSpecification iExposure, boolean iIsBold) {
        // Stacks up to three lines: the first spectral element (bold when requested), the second
        // element, and the wavelength followed by " A". Empty or null values are skipped.
        PdfPTable lSpectralElementsTable = new PdfPTable(1);
        if (iExposure != null) {
            String lSpectralElement1 = iExposure.getSpectralElement();
            if ((lSpectralElement1 != null) && !lSpectralElement1.isEmpty()) {
                lSpectralElementsTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.custom(lSpectralElement1, false, iIsBold, false, ""));
            }
            
            String lSpectralElement2 = iExposure.getSpectralElement2();
            if ((lSpectralElement2 != null) && !lSpectralElement2.isEmpty()) {
                lSpectralElementsTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lSpectralElement2));
            }
            
            String lWavelength = iExposure.getWavelength();
            if ((lWavelength != null) && !lWavelength.isEmpty()) {
                lSpectralElementsTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lWavelength + " A"));
            }
        }
        // When no values are present the cell wraps an empty table, but the row still keeps its
        // cell.
        PdfPCell lSpectralElementsCell = new PdfPCell(lSpectralElementsTable);
        lSpectralElementsCell.setBorder(Rectangle.NO_BORDER);
        return lSpectralElementsCell;
    }
    
    /**
     * A numbered target shows "(n) name", "(n)" or "(?) name". Any other target shows its name,
     * and "?" is kept when the name is empty or the exposure has no target.
     */
    protected final PdfPCell formatTarget(ExposureSpecification iExposure, boolean iIsBold) {
        String lTargetString = "?";
        if (iExposure != null) {
            Target lTarget = iExposure.getTarget();
            if (lTarget instanceof NumberedTarget) {
                Integer lNumber = ((NumberedTarget)lTarget).getNumber();
                if (lNumber == null) {
                    lTargetString = "?";
                } else {
                    lTargetString = lNumber.toString();
                }
                lTargetString = ("(" + lTargetString) + ")";
                String lTargetName = lTarget.getName();
                if ((lTargetName != null) && !lTargetName.isEmpty()) {
                    lTargetString += (" " + lTargetName);
                }
            } else if (lTarget != null) {
                String lTargetName = lTarget.getName();
                if ((lTargetName != null) && !lTargetName.isEmpty()) {
                    lTargetString = lTargetName;
                }
            }
        }
        PdfPCell lFormattedNumber = CustomPdfPCellCreator.TINY_CELL_CREATOR.custom(lTargetString, false, iIsBold, false, "");
        lFormattedNumber.setVerticalAlignment(Paragraph.ALIGN_TOP);
        return lFormattedNumber;
    }

    
    // **********
    // Internals
    // **********
    
    private int[] getRelativeExposureTimeOrbitColumnWidths() {
        // Returns a copy so the PdfPTable widths set in formatExposureTimeOrbits never share the
        // static array.
        return copy(RELATIVE_EXPOSURE_TIME_ORBIT_COLUMN_WIDTHS);
    }
    
    /**
     * Treats null and "" alike; used for the label and ETC run ID checks.
     */
    private static boolean isEmpty(String iString) {
        return (iString == null) || iString.isEmpty();
    }

}
