/*
 * Builds the boxed "Observation" section of a JWST PDF report as a one-column table whose rows are
 * added in a fixed order. The order is: the proposal/observation ID line with the current date,
 * the diagnostic status, the template, the background and coordinated-parallel links, the
 * specified planning-window fields, and the comments. A row with nothing to show is skipped rather
 * than left blank. Static helpers write "name: value" cells, and the class has only a private
 * singleton.
 */
package edu.belsavel.jwst.apt.view.pdf;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.ITextUtilities;
import edu.belsavel.apt.view.pdf.PdfReportCreator;
import edu.belsavel.apt.view.pdf.PdfViewCreatorAdapter;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.tina.model.fields.CosiTinaField;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class JwstObservationReportCreator implements PdfReportCreator {

    private static final JwstObservationReportCreator INSTANCE = new JwstObservationReportCreator();

    private JwstObservationReportCreator() {
        super();
    }

    public static JwstObservationReportCreator getInstance() {
        return INSTANCE;
    }

    /**
     * An unspecified field adds no row at all, so a missing planning start, end or show-windows
     * setting leaves no gap.
     */
    private static void addFieldIfSpecified(CosiTinaField iField, PdfPTable oObsInfoTable) {
        if (!iField.isSpecified()) {
            return;
        }
        String lFieldName = iField.getName();
        String lValue = iField.getValueAsString();
        addSimplePair(oObsInfoTable, lFieldName, lValue);
    }

    private static void addSimplePair(PdfPTable oObsInfoTable, String lFieldName,
            String lValue) {
        // The pair is joined into one tiny plain cell as name, colon, space, value, so a null
        // value prints as the text null.
        oObsInfoTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("%s: %s".formatted(lFieldName, lValue)));
    }

    /**
     * Create the report element for an observation's properties
     */
    public final Element createReport(PdfContentByte iDirectContent, JwstObservation iObs, float iDocumentWidth) throws DocumentException {

        // Add proposal/obs IDs and the current date
        PdfPTable lObsInfoTable = new PdfPTable(1);
        PdfPCell lObsProposalIdAndDate = formatObsProposalIdandDate(iObs);
        if (lObsProposalIdAndDate != null) {
            lObsInfoTable.addCell(lObsProposalIdAndDate);
        }

        // Add diagnostic status of an observation
        PdfPCell lFormattedDiagnosticStatus = formatDiagnosticStatus(iObs);
        if (lFormattedDiagnosticStatus != null) {
            lObsInfoTable.addCell(lFormattedDiagnosticStatus);
        }

        // Add template name
        JwstTemplate<? extends JwstInstrument> lTemplate = iObs.getTemplate();
        String lTemplateName = " ";
        // Without a template, no template row is added.
        if (lTemplate != null) {
            lTemplateName = lTemplate.toString();
            lObsInfoTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("Observing Template: " + lTemplateName));
        }

        // Add background observation list / links
        if (iObs.isBackgroundObservation()) {
            // The foreground observations appear in the collection's own string form.
            lObsInfoTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("Background Observation For: " + iObs.getForegroundObservations()));
        }

        if (iObs.requiresBackgroundObservations()) {
            Collection<JwstObservation> lBackgroundObservations = iObs.getBackgroundObservations();
            // The observation is removed from its background list before printing, so the row
            // doesn't name the observation itself.
            lBackgroundObservations.remove(iObs);

            lObsInfoTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("Background Observations:" + lBackgroundObservations));
        }

        if (iObs.isCoordinatedParallel()) {
            // This row is added only when the parallel template set is non-null and non-empty. The
            // names from getOnlyParallelTemplates are joined by ", ", giving for example
            // "Coordinated Parallel Template(s): A, B".
            if ((iObs.getParallelTemplateSet() != null) && (!iObs.getParallelTemplateSet().isEmpty())) {
                List<String> lTemplateList = iObs.getOnlyParallelTemplates().stream().map(JwstTemplate::getName).collect(Collectors.toList());
                String lTemplateString = String.join(", ", lTemplateList);
                lObsInfoTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("Coordinated Parallel Template(s): " + lTemplateString));
            }
        }

        // Planning start, end and show-windows each add a row, in that order, only when that field
        // is specified.
        addFieldIfSpecified(iObs.getObservingWindowsContainer().getMossPlanningStart(), lObsInfoTable);
        addFieldIfSpecified(iObs.getObservingWindowsContainer().getMossPlanningEnd(), lObsInfoTable);
        addFieldIfSpecified(iObs.getObservingWindowsContainer().getMossShowWindows(), lObsInfoTable);

        PdfPCell lFormattedComments = formatComments(iObs);
        if (lFormattedComments != null) {
            lObsInfoTable.addCell(lFormattedComments);
        }

        // All rows sit inside a single cell of the info box.
        return ITextUtilities.makeInfoBox(iDirectContent, iDocumentWidth, "Observation", new PdfPCell(lObsInfoTable));
    }


    /**
     * Returns null only for a null observation. Otherwise it returns a borderless two-column cell,
     * with the IDs in bold on the left and the current date right-aligned.
     */
    private PdfPCell formatObsProposalIdandDate(JwstObservation iObs) {
        PdfPCell lFormattedIdsAndDate = null;
        if (iObs != null) {
            String lIdsString = "";
            JwstProposalSpecification lObsDocument = iObs.getTinaDocument();
            if (lObsDocument != null) {
                String lPropID = lObsDocument.getProposalID();
                if (lPropID != null) {
                    // The proposal part is added only when both the document and its proposal ID
                    // are non-null, with "<ID>" passed to ensureContent as the fallback.
                    lIdsString = lIdsString + "Proposal " + ITextUtilities.ensureContent(lPropID, "<ID>");
                }
            }
            // The ", " separator is added only after a proposal part, so with no proposal the text
            // starts at "Observation". For example, ID "1234", number 5 and label "Deep" give
            // "Proposal 1234, Observation 5: Deep".
            if (!lIdsString.isEmpty()) {
                lIdsString = lIdsString + ", ";
            }
            lIdsString = lIdsString + "Observation " + ITextUtilities.ensureContent(iObs.getNumber(), "<Number>");

            String lObsLabel = iObs.getLabel();
            // A null or empty label adds no colon suffix.
            if ((lObsLabel != null) && !lObsLabel.isEmpty()) {
                lIdsString = lIdsString + ": " + lObsLabel;
            }

            PdfPCell lObsProposalIds = CustomPdfPCellCreator.TINY_CELL_CREATOR.bold(lIdsString);

            // The date comes from PdfViewCreatorAdapter and prints in Date.toString form.
            Date lDate = PdfViewCreatorAdapter.getCurrentDate();
            PdfPCell lDateCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lDate.toString());
            lDateCell.setHorizontalAlignment(Element.ALIGN_RIGHT);

            PdfPTable lIdsAndDateTable = new PdfPTable(2);
            lIdsAndDateTable.addCell(lObsProposalIds);
            lIdsAndDateTable.addCell(lDateCell);

            PdfPCell lIdsAndDate = new PdfPCell(lIdsAndDateTable);
            lIdsAndDate.setBorder(0);
            lFormattedIdsAndDate = lIdsAndDate;
        }
        return lFormattedIdsAndDate;
    }


    private PdfPCell formatComments(JwstObservation iObs) {
        PdfPCell lFormattedComments = null;
        String lComments = iObs.getComments();
        // Null or empty comments give null, and createReport then adds no comments row; non-empty
        // text is shown in italics after "Comments: ".
        if ((lComments != null) && (!lComments.isEmpty())) {
            lFormattedComments = new PdfPCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.italic("Comments: " + lComments));
        }
        return lFormattedComments;
    }
}
