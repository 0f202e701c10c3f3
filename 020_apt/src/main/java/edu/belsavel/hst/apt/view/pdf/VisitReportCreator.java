/*
 * Builds the iText element for a visit's summary box in a PDF report. createReport stacks
 * one-column rows into a table. Each row comes from a private formatter that reads the visit and
 * returns null when it has nothing to show, and a null row is skipped. The finished table is
 * wrapped by ITextUtilities.makeInfoBox in a box titled "Visit". The class is a singleton whose
 * only field is its own instance, so getInstance always hands back the same stateless object.
 */
package edu.belsavel.hst.apt.view.pdf;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.ITextUtilities;
import edu.belsavel.apt.view.pdf.PdfReportCreator;
import edu.belsavel.apt.view.pdf.PdfViewCreatorAdapter;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.VisitRequirements;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A class that handles creating the iText formatting objects for a visit report.
 */
public class VisitReportCreator implements PdfReportCreator {

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final VisitReportCreator INSTANCE = new VisitReportCreator();

    private VisitReportCreator() {
    // do nothing, this is a singleton class
    }

    /**
     * Returns the boxed visit table sized to iDocumentWidth. Rows appear in a fixed order: ids and
     * date, diagnostic status, instruments, special requirements, comments, then on-hold comments.
     * If either the content byte or the visit is null, no rows are added, but makeInfoBox is still
     * called with the empty table.
     */
    public final Element createReport(
            final PdfContentByte iDirectContent,
            final VisitSpecification iVisit,
            final float iDocumentWidth) throws DocumentException {

        // The layout is built from tables nested within tables.
        final PdfPTable lVisitInfoTable = new PdfPTable(1);

        if (iDirectContent != null && iVisit != null) {

            // Visit ID and date at the top:
            final PdfPCell lVisitProposalIdAndDate = formatVisitProposalIdandDate(iVisit); // "Proposal xyz, visitId, status" and the date
            // A null cell means the formatter had nothing to show, and adding only non-null cells
            // keeps empty rows out of the table; the same check follows each formatter below.
            if (lVisitProposalIdAndDate != null) {
                lVisitInfoTable.addCell(lVisitProposalIdAndDate);
            }

            // Diagnostic status:
            final PdfPCell lFormattedDiagnosticStatus = formatDiagnosticStatus(iVisit);
            if (lFormattedDiagnosticStatus != null) {
                lVisitInfoTable.addCell(lFormattedDiagnosticStatus);
            }

            // Science Instruments:
            final PdfPCell lFormattedInstruments = formatInstruments(iVisit); // instrument1, instrument2, instrument3...
            if (lFormattedInstruments != null) {
                lVisitInfoTable.addCell(lFormattedInstruments);
            }

            // Special Requirements:
            final PdfPCell lFormattedSpecialRequirements = formatSpecialRequirements(iVisit); // "Special Requirements: req1; req2..."
            if (lFormattedSpecialRequirements != null) {
                lVisitInfoTable.addCell(lFormattedSpecialRequirements);
            }

            // Comments:
            final PdfPCell lFormattedComments = formatComments(iVisit);
            if (lFormattedComments != null) {
                lVisitInfoTable.addCell(lFormattedComments);
            }

            // On hold comments:
            final PdfPCell lFormattedOnHoldComments = formatOnHoldComments(iVisit);
            if (lFormattedOnHoldComments != null) {
                lVisitInfoTable.addCell(lFormattedOnHoldComments);
            }
        }

        // The table is wrapped in a single cell so makeInfoBox receives it as one body element.
        return ITextUtilities.makeInfoBox(iDirectContent, iDocumentWidth, "Visit", new PdfPCell(lVisitInfoTable));
    }

    /**
     * Returns an italic cell prefixed "Comments: ", or null when the comments are null or empty.
     * Unlike the other formatters it does not check iVisit itself and relies on createReport
     * having done so.
     */
    private PdfPCell formatComments(final VisitSpecification iVisit) {
        PdfPCell lFormattedComments = null;
        final String lComments = iVisit.getComments();
        if (lComments != null && !lComments.isEmpty()) {
            lFormattedComments = new PdfPCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.italic("Comments: " + lComments));
        }
        return lFormattedComments;
    }

    private PdfPCell formatInstruments(final VisitSpecification iVisit) {
        PdfPCell lFormattedInstruments = null;
        if (iVisit != null) {

            final List<TinaDocumentElement> lVisitChildren = iVisit.getAllChildren(false);
            // Iteration order of a HashSet is unspecified, so the listed order need not match the
            // order of the exposures.
            final Set<String> lConfigurations = new HashSet<>(); // HashSet uses hashCode/equals to keep its entries unique, so there are no duplicates
            if (lVisitChildren != null) { // getAllChildren(false) could return null.
                // Only ExposureSpecification children contribute; other child types are ignored,
                // as are exposures with a null or empty config.
                for (final Object lVisitChild : lVisitChildren) {
                    if (lVisitChild instanceof ExposureSpecification) {
                        final ExposureSpecification lExposure = (ExposureSpecification) lVisitChild;
                        final String lInstrumentConfiguration = lExposure.getConfig();
                        if (lInstrumentConfiguration != null && !lInstrumentConfiguration.isEmpty()) {
                            lConfigurations.add(lInstrumentConfiguration);
                        }
                    }
                }
            }

            final StringBuilder lInstrumentsString = new StringBuilder();
            // With no configurations the row still appears, reading "Scientific Instruments:
            // (none)", so this method returns null only for a null visit.
            if (lConfigurations.isEmpty()) {
                lInstrumentsString.append("(none)");
            }
            else {
                // The first entry is appended without a separator and every later one with ", ",
                // so the set {A, B, C} gives "A, B, C".
                final Iterator<String> iter = lConfigurations.iterator();
                lInstrumentsString.append(iter.next());
                while (iter.hasNext()) {
                    lInstrumentsString.append(", ").append(iter.next());
                }
            }
            
            lFormattedInstruments = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("Scientific Instruments: " + lInstrumentsString);
            
        }
        return lFormattedInstruments;

    }

    /**
     * Works like formatComments but with an "On Hold Comments: " prefix, and it returns null for a
     * null visit or for null or empty on-hold comments.
     */
    private PdfPCell formatOnHoldComments(final VisitSpecification iVisit) {
        PdfPCell lFormattedComments = null;
        if (iVisit != null) {
            final String lComments = iVisit.getOnHoldComments();
            if (lComments != null && !lComments.isEmpty()) {
                lFormattedComments = new PdfPCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.italic("On Hold Comments: "
                        + lComments));
            }
        }
        return lFormattedComments;
    }

    /**
     * Returns null only when the visit or its requirements object is null; otherwise the row is
     * always added.
     */
    private PdfPCell formatSpecialRequirements(final VisitSpecification iVisit) {
        PdfPCell lFormattedSpecialRequirements = null;
        if (iVisit != null) {
            final VisitRequirements lSpecialRequirements = iVisit.getRequirements();
            if (lSpecialRequirements != null) {

                // Warning: this string array can be empty, after all with no requirements:
                final String[] lRequirementsStrings = lSpecialRequirements.getRequirementsAsStrings();
                String lRequirementsStringsString;
                // Joins with "; ": for {"R1", "R2", "R3"} the loop starts from "R1" and gives "R1;
                // R2; R3". A null or empty array gives "(none)" instead.
                if (lRequirementsStrings != null && lRequirementsStrings.length > 0) {
                    lRequirementsStringsString = lRequirementsStrings[0];
                    for (int i = 1; i < lRequirementsStrings.length; i++) {
                        lRequirementsStringsString += "; " + lRequirementsStrings[i];
                    }
                }
                else {
                    lRequirementsStringsString = "(none)";
                }
                
                lFormattedSpecialRequirements = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("Special Requirements: " + lRequirementsStringsString);
            }
        }
        return lFormattedSpecialRequirements;
    }

    /**
     * Builds a borderless cell holding a two-column table, with the bold ids on the left and the
     * current date right-aligned.
     */
    private PdfPCell formatVisitProposalIdandDate(final VisitSpecification iVisit) {
        PdfPCell lFormattedIdsAndDate = null;

        if (iVisit != null) {
            String lIdsString = "";

            // PDF proposal ID:
            final HstProposalSpecification lVisitDocument = iVisit.getTinaDocument();
            if (lVisitDocument != null) {
                final Integer lPhase2Id = lVisitDocument.getPhase2ID();
                if (lPhase2Id != null) {
                    // The proposal part is left out when there is no document or no phase 2 id.
                    lIdsString += "Proposal " + lPhase2Id;
                }
            }

            // A separator is added only when some text precedes it, so a visit with no proposal id
            // starts directly with its own text.
            if (!lIdsString.isEmpty()) {
                lIdsString += ", ";
            }

            // visit ID:
            final String lVisitId = iVisit.toString();
            // With phase 2 id 123, a visit whose toString is "01" and status "S", the result is
            // "Proposal 123, 01, S"; with no id and a null status it is just "01".
            lIdsString += lVisitId;

            // status:
            final String lStatus = iVisit.getStatus();
            if (lStatus != null) {
                if (!lIdsString.isEmpty()) {
                    lIdsString += ", ";
                }
                lIdsString += lStatus;
            }

            // make the string into a cell:
            final PdfPCell lVisitProposalIds = CustomPdfPCellCreator.TINY_CELL_CREATOR.bold(lIdsString);

            // The date comes from PdfViewCreatorAdapter and is printed with Date.toString, the
            // default format.
            final Date lDate = PdfViewCreatorAdapter.getCurrentDate();
            final PdfPCell lDateCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lDate.toString());
            lDateCell.setHorizontalAlignment(Element.ALIGN_RIGHT);

            // two columns: the ids on the left, the date on the right
            final PdfPTable lIdsAndDateTable = new PdfPTable(2);
            
                lIdsAndDateTable.addCell(lVisitProposalIds);
                lIdsAndDateTable.addCell(lDateCell);

                final PdfPCell lIdsAndDate = new PdfPCell(lIdsAndDateTable);
                // Removing the border keeps the outer cell from drawing a frame around the nested
                // table.
                lIdsAndDate.setBorder(Rectangle.NO_BORDER);
                lFormattedIdsAndDate = lIdsAndDate;
        }

        return lFormattedIdsAndDate;
    }

    /**
     * Returns the shared instance created at class load.
     */
    public static VisitReportCreator getInstance() {
        return INSTANCE;
    }

}
