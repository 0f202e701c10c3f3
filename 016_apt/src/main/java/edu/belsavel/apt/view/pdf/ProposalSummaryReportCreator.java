package edu.belsavel.apt.view.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import edu.belsavel.apt.model.BelsavelProposalInformation;
import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.apt.model.ProposalSpecification;

import static edu.belsavel.apt.view.pdf.CustomPdfPCellCreator.NORMAL_CELL_CREATOR;

/**
 * The overview page of a proposal: the missions write its sections in their order (logo, title,
 * cycle and category, investigators, abstract, ...) from the pieces here. Missing values show as
 * "?".
 *
 * @param <T> the mission's proposal
 */
public abstract class ProposalSummaryReportCreator<T extends ProposalSpecification> implements PdfReportCreator {

    protected static final Font TITLE_FONT = FontFactory.getFont("Times-Bold", 16);
    protected static final Font NORMAL_FONT = FontFactory.getFont("Times", 12);
    protected static final Font NORMAL_BOLD_FONT = FontFactory.getFont("Times-Bold", 12);

    /**
     * The proposal's id, null when it has none.
     */
    protected abstract String getProposalId(T iProposal);

    protected abstract String getAbstract(T iProposal);

    /**
     * Adds the investigator's row to iInvestigatorTable (see the four-argument form).
     */
    protected abstract void insertInvestigator(Investigator iInvestigator, PdfPTable iInvestigatorTable);

    public abstract void addProposalSummary(Document iDocument, T iProposal) throws DocumentException;

    /**
     * The text of the pages' header.
     */
    public abstract String getProposalHeader(T iProposal);

    protected String getProposalIdString(T iProposal) {
        return orUnknown(getProposalId(iProposal));
    }

    protected String getTitle(T iProposal) {
        return orUnknown(iProposal == null ? null : iProposal.getTitle());
    }

    /**
     * The proposal's category.
     */
    protected String getType(T iProposal) {
        ProposalInformation lInformation = iProposal == null ? null : iProposal.getProposalInformation();
        return orUnknown(lInformation instanceof BelsavelProposalInformation lBelsavel ? lBelsavel.getCategoryAsString() : null);
    }

    /**
     * iString and iAddition joined by iDelimiter; a null or empty part is left out.
     */
    protected String appendString(String iString, String iAddition, String iDelimiter) {
        if (iAddition == null || iAddition.isEmpty()) {
            return iString;
        }
        if (iString == null || iString.isEmpty()) {
            return iAddition;
        }
        return iString + iDelimiter + iAddition;
    }

    /**
     * "INVESTIGATORS" and a table of the PI, then the CoIs, by name and institution.
     */
    protected void addInvestigators(T iProposal, Document iDocument) throws DocumentException {
        if (iProposal == null || iDocument == null || iProposal.getProposalInformation() == null) {
            return;
        }
        ProposalInformation lInformation = iProposal.getProposalInformation();
        PdfPTable lTable = new PdfPTable(2);
        lTable.setWidthPercentage(100);
        PdfPCell lHeading = NORMAL_CELL_CREATOR.bold("INVESTIGATORS");
        lHeading.setColspan(2);
        lTable.addCell(lHeading);
        insertInvestigator(lInformation.getPrincipalInvestigator(), lTable);
        for (CoInvestigator lCoI : lInformation.getCoInvestigators()) {
            insertInvestigator(lCoI, lTable);
        }
        iDocument.add(lTable);
    }

    /**
     * A row of the name and the institution; the PI's row is bold.
     */
    protected void insertInvestigator(String iFullName, String iInstitution, PdfPTable iInvestigatorTable, boolean iIsPrincipalInvestigator) {
        String lName = orUnknown(iFullName);
        String lInstitution = iInstitution == null ? "" : iInstitution;
        iInvestigatorTable.addCell(iIsPrincipalInvestigator ? NORMAL_CELL_CREATOR.bold(lName) : NORMAL_CELL_CREATOR.plain(lName));
        iInvestigatorTable.addCell(iIsPrincipalInvestigator ? NORMAL_CELL_CREATOR.bold(lInstitution) : NORMAL_CELL_CREATOR.plain(lInstitution));
    }

    /**
     * "ABSTRACT" and the abstract (empty when there is none).
     */
    protected void addAbstract(T iProposal, Document iDocument) throws DocumentException {
        if (iDocument == null) {
            return;
        }
        String lAbstract = getAbstract(iProposal);
        iDocument.add(new Paragraph(" "));
        iDocument.add(new Paragraph("ABSTRACT", NORMAL_BOLD_FONT));
        iDocument.add(new Paragraph(lAbstract == null ? "" : lAbstract, NORMAL_FONT));
    }

    private static String orUnknown(String iText) {
        return iText == null || iText.isEmpty() ? "?" : iText;
    }
}
