/*
 * Builds the overview section of the Roman program PDF, as a shared single instance that fills the
 * proposal-specific hooks of the generic proposal summary creator. The PDF view creator first
 * calls getProposalHeader for the running page header, then addProposalSummary, which opens the
 * document and writes the logo and title block, cycle line, investigators, abstract, observing
 * description and an optional flags table, in that order. Missing values are shown as "?" or left
 * blank rather than failing, except where the proposal information itself is dereferenced
 * directly.
 */
package edu.belsavel.apt.roman.view.pdf;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.PrincipalInvestigator;
import edu.belsavel.apt.model.ProposalDescription;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.PdfViewCreatorAdapter;
import edu.belsavel.apt.view.pdf.ProposalSummaryReportCreator;
import edu.belsavel.roman.apt.model.RomanProposalInformation;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;

import java.text.DateFormat;
import java.util.Optional;
import java.util.TimeZone;

public class RomanProposalSummaryReportCreator extends ProposalSummaryReportCreator<RomanProposalSpecification> {

    /**
     * Created eagerly when the class loads; callers reach it only through getInstance.
     */
    private static final RomanProposalSummaryReportCreator INSTANCE = new RomanProposalSummaryReportCreator();

    public static RomanProposalSummaryReportCreator getInstance() {
        return INSTANCE;
    }

    protected        RomanProposalSummaryReportCreator() {}


    @Override
    protected String getProposalId(RomanProposalSpecification iProposal) {
        // Null-safe, so the inherited summary code can ask for an id before it knows whether a
        // proposal is present.
        return (iProposal == null) ? null : iProposal.getProposalID();
    }

    @Override
    protected String getAbstract(RomanProposalSpecification iProposal) {
        // Returns null, not an empty string, when the proposal, its information or its abstract is
        // missing; each map step ends the chain on a null value.
        return Optional.ofNullable(iProposal)
                       .map(RomanProposalSpecification::getProposalInformation)
                       .map(ProposalInformation::getAbstract)
                       .orElse(null);
    }

    /**
     * Writes a section of the PDF which shows the entirety of the observing
     * description.
     *
     * @param iProposal
     *            proposal whose observing description is written
     * @param iDocument
     *            document to write to
     * @throws DocumentException
     *             thrown if something fails in iText library
     */
    private void addObservingDescription(RomanProposalSpecification iProposal,
                                         Document        iDocument)
            throws DocumentException {

        iDocument.add(new Paragraph("OBSERVING DESCRIPTION", NORMAL_BOLD_FONT));

        // Unlike getAbstract, this chain is not null-guarded, so the proposal and its information
        // must be present here.
        ProposalDescription lDescriptionTde = iProposal.getProposalInformation().getProposalDescription();

        assert lDescriptionTde != null;

        // A missing observing description still prints the heading, followed by an empty
        // paragraph.
        String lDescrString = (lDescriptionTde.getObservingDescription() == null) ?
                "" :
                lDescriptionTde.getObservingDescription();

        iDocument.add(new Paragraph(lDescrString, NORMAL_FONT));
    }

    protected final void insertInvestigator(Investigator   iInvestigator,
                                            PdfPTable      iInvestigatorTable) {
        // Defaults used when no investigator is given: the row shows "?" with a blank institution.
        String lFullName        = "?";
        String lInstitutionName = "";

        if (iInvestigator != null) {

            final String NAME_DELIMITER = " ";
            // store each of the names
            String lHonorific     = iInvestigator.getHonorific();
            String lFirstName     = iInvestigator.getFirstName();
            String lMiddleInitial = iInvestigator.getMiddleInitial();
            String lLastName      = iInvestigator.getLastName();
            String lSuffix        = iInvestigator.getSuffix();

            String lInvestigatorType = "";

            if (iInvestigator instanceof PrincipalInvestigator) {
                lInvestigatorType = " (PI)";
            }
            else if (iInvestigator instanceof CoInvestigator) {
                lInvestigatorType = " (CoI)";
            }

            String lEsaMember = null;
            // Boolean.TRUE.equals treats a null flag the same as false, so unset membership flags
            // add no label.
            if (Boolean.TRUE.equals(iInvestigator.getESAMember())) {
                lEsaMember = "(ESA Member)";
            }

            String lCsaMember = null;
            if (Boolean.TRUE.equals(iInvestigator.getCSAMember())) {
                lCsaMember = "(CSA Member)";
            }

            String lCoPi      = null;
            String lAdminUsPi = null;
            String  lContact   = null;

            // The CoPI, US admin and contact labels exist only on co-investigators; a principal
            // investigator never gets them.
            if (iInvestigator instanceof CoInvestigator) {
                
                CoInvestigator lCoInvestigator = (CoInvestigator) iInvestigator;
                
                Boolean lCoPiFlag = lCoInvestigator.getCoPI();
                if (lCoPiFlag != null &&
                    lCoPiFlag.booleanValue()) {
                    lCoPi = "(CoPI)";
                }

                Boolean lAdminUsPiFlag = lCoInvestigator.getAdminUSPI();
                if (lAdminUsPiFlag != null &&
                    lAdminUsPiFlag.booleanValue()) {
                    lAdminUsPi = "(US Admin CoI)";
                }

                Boolean lContactFlag = lCoInvestigator.getContact();
                if (lContactFlag != null &&
                    lContactFlag.booleanValue()) {
                    lContact = "(Contact)";
                }
            }

            // The name is built in a fixed order: honorific, first, middle initial, last, suffix,
            // then role and membership labels. Each piece goes through appendString with a single
            // space as the delimiter, and any label left null stays null when passed in.
            lFullName = lHonorific;
            lFullName = appendString(lFullName, lFirstName, NAME_DELIMITER);
            lFullName = appendString(lFullName, lMiddleInitial, NAME_DELIMITER);
            lFullName = appendString(lFullName, lLastName, NAME_DELIMITER);
            lFullName = appendString(lFullName, lSuffix, NAME_DELIMITER);
            lFullName = appendString(lFullName, lInvestigatorType, NAME_DELIMITER);
            lFullName = appendString(lFullName, lEsaMember, NAME_DELIMITER);
            lFullName = appendString(lFullName, lCsaMember, NAME_DELIMITER);
            lFullName = appendString(lFullName, lCoPi, NAME_DELIMITER);
            lFullName = appendString(lFullName, lAdminUsPi, NAME_DELIMITER);
            lFullName = appendString(lFullName, lContact, NAME_DELIMITER);

            lInstitutionName = iInvestigator.getInstitution();
        }
        
        // The final flag tells the table-level overload whether this row belongs to a principal
        // investigator; it is false when the investigator is null.
        insertInvestigator(lFullName, lInstitutionName, iInvestigatorTable, iInvestigator instanceof PrincipalInvestigator);
    }

    private String getCycle(ProposalSpecification iProposal) {
        String lCycle = null;
        if (iProposal != null) {
            // A proposal without a cycle still produces "?" below, so the cycle line is never
            // blank.
            lCycle = iProposal.getProposalCycle();
        }
        if (lCycle == null) {
            lCycle = "?";
        }
        return lCycle;
    }

    private Paragraph addCycleType(RomanProposalSpecification iProposal,
                                   Document        iDocument)
            throws DocumentException {
        // Produces one line, for example "Cycle: ? , Proposal Category: ..." with "?" standing in
        // for a missing cycle.
        return new Paragraph("Cycle: " + getCycle(iProposal) + ", Proposal Category: " +
                     getType(iProposal), NORMAL_FONT);
    }

    /**
     * Writes a section of the PDF for the proposal summary: includes the
     * logo and title, cycle and category, investigators, abstract, the
     * observing description and an optional section of flags
     *
     * @param iDocument
     *            document to write to
     * @throws DocumentException
     *             thrown if something goes wrong in iText library
     */
    public final void addProposalSummary(Document               iDocument,
                                         RomanProposalSpecification iProposal)
            throws DocumentException {

        if (iDocument == null) {
            return;
        }

        // In the PDF view creator this is the first content added, while the document is still
        // closed, so the else branch opens it; a document that is already open gets a fresh page
        // first.
        if (iDocument.isOpen()) {
            iDocument.newPage();
        }
        else {
            iDocument.open();
        }

        // Two-column layout: the logo sits in the left column across two rows, and the title and
        // the cycle line stack in the right column.
        PdfPTable lLogoTitleTable = new PdfPTable(2);
        //Make the cells in this table invisible
        lLogoTitleTable.getDefaultCell().setBorder(0);
        lLogoTitleTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_TOP);
        lLogoTitleTable.setSpacingBefore(5);
        // The logo comes from the static image loaded by the PDF view creator; the true flag fits
        // the image to the cell.
        PdfPCell lLogoCell   = new PdfPCell(RomanPdfViewCreator.ROMAN_LOGO, true);
        float   lLogoPadding = 9.5f;
        lLogoCell.setPaddingTop(lLogoPadding);
        lLogoCell.setPaddingBottom(lLogoPadding);
        lLogoCell.setPaddingRight(lLogoPadding);
        lLogoCell.setMinimumHeight(60);
        // Spanning two rows makes the third cell added below, the cycle line, land in the right
        // column of the second row beneath the title.
        lLogoCell.setRowspan(2);
        lLogoCell.setBorder(0);
        lLogoTitleTable.addCell(lLogoCell);
        lLogoTitleTable.addCell(new Paragraph(new Chunk(getProposalIdString(iProposal)
                + " - " + getTitle(iProposal), TITLE_FONT)));
        // Relative widths, so the logo column takes one tenth of the full page width and the title
        // column takes the other nine tenths.
        float[] columnWidths = {10f, 90f};
        lLogoTitleTable.setWidthPercentage(100);
        lLogoTitleTable.setWidths(columnWidths);
        lLogoTitleTable.addCell(addCycleType(iProposal, iDocument));
        iDocument.add(lLogoTitleTable);

        addInvestigators(iProposal, iDocument);
        addAbstract(iProposal, iDocument);
        iDocument.add(new Paragraph(" "));
        addObservingDescription(iProposal, iDocument);
        addFlags(iProposal, iDocument);
    }

    private void addFlags(RomanProposalSpecification iProposal, Document iDocument) {
        RomanProposalInformation lInformation = iProposal.getProposalInformation();

        // The flags section, with its spacer and title, appears only when calibrations are
        // included; otherwise nothing is written.
        if (lInformation.isIncludesCalibrations()) {
            PdfPTable lTable = new PdfPTable(2);
            lTable.setWidthPercentage(100);
            // Equal weights split the table in half between the label and its value.
            lTable.setWidths(new float[] { 1.0f, 1.0f });
            lTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.plainBorder("Includes Calibrations"));
            lTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.plainBorder("Yes"));

            iDocument.add(new Paragraph(" "));
            iDocument.add(makeTableTitle("FLAGS"));
            iDocument.add(lTable);
        }
    }

    private static PdfPTable makeTableTitle(String iTitle) {
        // A single-column table holding one bold cell serves as a boxed section title, aligned to
        // the left margin.
        PdfPTable lTitle = new PdfPTable(1);
        lTitle.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.bold(iTitle));
        lTitle.setHorizontalAlignment(Element.ALIGN_LEFT);
        return lTitle;
    }

    public String getProposalHeader(RomanProposalSpecification iProposal) {
        //get date
        DateFormat lDateFormatter = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
        // Both the date and the time are formatted in full style and shown in the EST zone,
        // whatever the default zone of the machine.
        lDateFormatter.setTimeZone(TimeZone.getTimeZone("EST"));
        String lDate = lDateFormatter.format(PdfViewCreatorAdapter.getCurrentDate());

        // Becomes the running page header for the summary pages, for example "Roman Program <id>
        // (Created: <full date>) - Overview".
        return "Roman Program " + getProposalIdString(iProposal) + " (Created: " + lDate + ") - Overview";
    }

    private String targetToString(NumberedTarget iTarget, String iExtraInfo) {
        StringBuilder b = new StringBuilder();

        // Example: target number 3 named "M31" with no extra info gives "(3) M31". A group with no
        // number and no name gives "(?) Group ?".
        Integer lNum = iTarget.getNumber();
        b.append('(').append(lNum == null ? "?" : lNum.toString()).append(") ");

        if ((Object) iTarget instanceof TargetGroup) {
            b.append("Group ");
        }

        String lName = iTarget.getName();
        b.append( lName == null || lName.isEmpty() ? "?" : lName);

        // Extra info is appended directly, with no separator added, so the caller supplies any
        // leading space or punctuation.
        if (iExtraInfo != null && ! iExtraInfo.isEmpty()) {
            b.append(iExtraInfo);
        }

        return b.toString();
    }

}
