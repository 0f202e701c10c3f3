/*
 * Writes a proposal's Phase II report to a PDF in a fixed order: the summary, then a targets
 * section only when there are targets, then one section per visit in visit-number order, each on a
 * new page. The page event reads the header through a lambda over fCurrentHeader, so each section
 * stores its header in that field as it begins. Each section's body is drawn by its own
 * report-creator singleton, inside the content box set on the writer.
 */
package edu.belsavel.hst.apt.view.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.view.pdf.DiagnosticsReportCreator;
import edu.belsavel.apt.view.pdf.GenericTargetsReportCreator;
import edu.belsavel.apt.view.pdf.Phase2PdfPageEvent;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.VisitSpecification;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The Phase II PDF of an HST proposal: the proposal summary, the targets (fixed, solar system,
 * generic), then for each visit its report, its diagnostics, its exposures, its orbit structure and
 * its patterns. Pages are landscape letter, each headed by the proposal or the visit.
 */
public class HstPhase2PdfViewCreator extends HstPdfViewCreatorAdapter {

    /**
     * The HST logo the summary starts with; null when the image can't be read.
     */
    public static final Image HST_LOGO;

    static {
        // A failed load is caught and printed, leaving HST_LOGO null, so the class still loads
        // without the image; a loaded logo is scaled to 54 by 54 points.
        Image lLogo = null;
        try {
            lLogo = Image.getInstance(HstPhase2PdfViewCreator.class.getResource("HST.png"));
            lLogo.setAlignment(Element.ALIGN_LEFT);
            lLogo.scaleAbsolute(54, 54);
        } catch (Exception e) {
            System.err.println("Could not load HST logo: " + e);
        }
        HST_LOGO = lLogo;
    }

    /**
     * Set by the summary and by each later section as it starts, and read by the page event
     * whenever it draws a header.
     */
    private String fCurrentHeader = "";

    public HstPhase2PdfViewCreator(HstProposalSpecification iProposalSpec) {
        super(iProposalSpec, false);
    }

    @Override
    protected String getProposalId() {
        // A proposal without a Phase II ID yields the empty string, not "null".
        Integer lId = getProposalSpec().getPhase2ID();
        return lId == null ? "" : lId.toString();
    }

    @Override
    public File createPdfView(File iPdfFile, boolean iIncludeAttachment) throws FileNotFoundException, DocumentException {
        // With no file, nothing is written and null is returned.
        if (iPdfFile == null) {
            return null;
        }
        HstProposalSpecification lProposal = getProposalSpec();
        Document lDocument = new Document(PageSize.LETTER.rotate());
        PdfWriter lWriter = PdfWriter.getInstance(lDocument, new FileOutputStream(iPdfFile));
        lWriter.setPageEvent(new Phase2PdfPageEvent(() -> fCurrentHeader));
        // On the 792 by 612 point landscape letter page, this box leaves 36 points on the left, 33
        // on the right, 54 at the bottom and 52 at the top.
        lWriter.setBoxSize(CONTENT_BOX_NAME, new Rectangle(36, 54, 759, 560));
        addMetaDataToPDF(lDocument);

        HstProposalSummaryReportCreator lSummary = HstProposalSummaryReportCreator.getInstance();
        fCurrentHeader = lSummary.getProposalHeader(lProposal);
        lSummary.addProposalSummary(lDocument, lProposal);

        // A proposal with no targets container counts as having no targets, so that section and
        // its page break are skipped.
        List<Target> lTargets = lProposal.getTargets() == null ? new ArrayList<>() : lProposal.getTargets().getChildren(Target.class);
        if (!lTargets.isEmpty()) {
            lDocument.newPage();
            fCurrentHeader = getHeaderForSection("Targets");
            Target[] lArray = lTargets.toArray(new Target[0]);
            HstFixedTargetsReportCreator.getInstance().addReport(lWriter, lDocument, lArray);
            HstSolarSystemTargetsReportCreator.getInstance().addReport(lWriter, lDocument, lArray);
            GenericTargetsReportCreator.getInstance().addReport(lWriter, lDocument, lArray);
        }

        // Copied, so that sorting by visit number doesn't reorder the list the proposal returned.
        List<VisitSpecification> lVisits = new ArrayList<>(lProposal.getChildren(VisitSpecification.class));
        lVisits.sort(VisitSpecification.COMPARE_BY_VISIT_NUMBER);
        for (VisitSpecification lVisit : lVisits) {
            lDocument.newPage();
            fCurrentHeader = getHeaderForSection(lVisit.toString());
            addVisit(lWriter, lDocument, lVisit);
        }
        lDocument.close();
        return iPdfFile;
    }

    private void addVisit(PdfWriter iWriter, Document iDocument, VisitSpecification iVisit) throws DocumentException {
        // Each visit report is sized to the full page width, not to the content box.
        float lWidth = iDocument.getPageSize().getWidth();
        Element lVisitReport = VisitReportCreator.getInstance().createReport(iWriter.getDirectContent(), iVisit, lWidth);
        if (lVisitReport != null) {
            iDocument.add(lVisitReport);
        }
        DiagnosticsReportCreator.getInstance().addReport(iWriter, iDocument, iVisit);
        ExposuresReportCreator.getInstance().addReport(iWriter, iDocument, iVisit);
        // The orbit structure report's IOException is rethrown wrapped in a DocumentException, the
        // only checked exception addVisit declares.
        try {
            OrbitStructureReportCreator.getInstance().addReport(iWriter, iDocument, iVisit, 1.0, 0.5);
        } catch (IOException e) {
            throw new DocumentException(e);
        }
        PatternReportCreator.getInstance().addReport(iWriter, iDocument, iVisit);
    }
}
