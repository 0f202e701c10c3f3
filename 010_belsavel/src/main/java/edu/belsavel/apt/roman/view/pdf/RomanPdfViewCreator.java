package edu.belsavel.apt.roman.view.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import edu.belsavel.apt.model.BelsavelProposalInformation;
import edu.belsavel.apt.view.pdf.DiagnosticsReportCreator;
import edu.belsavel.apt.view.pdf.PdfViewCreatorAdapter;
import edu.belsavel.apt.view.pdf.Phase2PdfPageEvent;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanProposalInformation;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.model.RomanSurveyPlan;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Objects;

/**
 * This class creates a pdf report for the Roman proposal.
 * The report includes a proposal summary, the targets and mosaics, then an analysis
 * of each pass plan and of the survey plan.
 */
public class RomanPdfViewCreator extends PdfViewCreatorAdapter<RomanProposalSpecification> {
    /**
     * Null when the logo could not be loaded. Class loading still succeeds in that case.
     */
    public static final Image ROMAN_LOGO;

    final RomanProposalInformation fPropInfo;

    /**
     * The page event reads this through the supplier each time it fires. Each section therefore
     * assigns it before adding its content.
     */
    String currentHeader = "";
    
    static {
        Image lTheLogo;
        try {
            // Any failure here, including a missing resource, is caught below and only logged.
            lTheLogo        = Image.getInstance(RomanPdfViewCreator.class.getResource("/images/Roman-logo-for-print.png"));
            lTheLogo.setAlignment(Element.ALIGN_LEFT);
            // Sets the height to 10 points and leaves the width as loaded.
            lTheLogo.scaleAbsoluteHeight(10);
        }
        catch (Exception lException) {
            lTheLogo = null;
            lException.printStackTrace();
            System.err.println("Could not load the Roman logo.");
        }
        ROMAN_LOGO = lTheLogo;
    }


    public RomanPdfViewCreator(RomanProposalSpecification iProposalSpec,
                               boolean                   iAnonymous) {
        super(iProposalSpec, iAnonymous);
        
        // Fails at construction if the proposal has no proposal information, rather than partway
        // through writing the PDF.
        fPropInfo = Objects.requireNonNull(getProposalSpec().getProposalInformation());
    }

    protected BelsavelProposalInformation getProposalInformation() {
        return getProposalSpec().getProposalInformation();
    }

    protected String getProposalOrProgram() {
        return "Program";
    }

    protected String getProposalId() {
        return getProposalSpec().getProposalID();
    }

    @Override
    public File createPdfView(File    iPdfFile,
            boolean includeAttachment) throws Exception {
        return createPdfView(iPdfFile,
                (RomanProposalSpecification) getProposalSpec());
    }

    private File createPdfView(File                      iPdfFile,
                               RomanProposalSpecification iProposal) throws FileNotFoundException, DocumentException {
        // With no file there is nothing to write; null comes back and no document is created.
        if (iPdfFile == null) {
            return iPdfFile;
        }

        // Rotated letter page: landscape, 792 by 612 points.
        Document lPdfDocument = new Document(PageSize.LETTER.rotate());

        // Opens, creating or truncating, the target file. Throws FileNotFoundException if it
        // cannot be opened.
        PdfWriter lWriter = PdfWriter.getInstance(lPdfDocument,
                new FileOutputStream(iPdfFile));
        lWriter.setPageEvent(new Phase2PdfPageEvent(() -> currentHeader));
        
        // Give the document extra margins on the top and bottom
        lWriter.setBoxSize("art", new Rectangle(36f, 54f, 759f, 560f));

        // add proposal summary
        RomanProposalSummaryReportCreator lProposalSummaryReportCreator = RomanProposalSummaryReportCreator.getInstance();
        
        // @formatter:off
        currentHeader = lProposalSummaryReportCreator.getProposalHeader(iProposal);
        // The document is not open yet, so this call opens it. It must therefore come before any
        // other content is added.
        lProposalSummaryReportCreator.addProposalSummary(lPdfDocument, iProposal);
        lPdfDocument.newPage();

        currentHeader = getHeaderForSection("Targets and Mosaics");
        RomanFixedTargetsReportCreator.getInstance()
                      .addReport(lWriter, lPdfDocument, iProposal.getTargetsFolder().getFixedTargets());

        RomanRegionTargetsReportCreator.getInstance()
                      .addReport(lWriter, lPdfDocument, iProposal.getTargetsFolder().getRegionTargets());

        RomanMosaicReportCreator.getInstance()
                      .addReport(lWriter, lPdfDocument, iProposal.getMosaicPatterns());
        
        // Every pass plan starts on its own page. iText ignores newPage on a page that is still
        // empty, so the extra newPage inside addPassPlanAnalysis does not add a blank page.
        for (RomanPassPlan lPassPlan : iProposal.getPassPlans()) {
            lPdfDocument.newPage();
            //use the pass id for the header:
            currentHeader = getHeaderForSection(getPassPlanIdForHeader(lPassPlan));
            addPassPlanAnalysis(lWriter, lPdfDocument, lPassPlan);
        }
        
        // The survey plan follows all pass plans on a fresh page.
        lPdfDocument.newPage();
        currentHeader = getHeaderForSection("Survey Plan");
        addSurveyPlanAnalysis(lWriter, lPdfDocument, iProposal.getSurveyPlan());
        // @formatter:on
        
        lPdfDocument.close();

        // Returns the same file that was passed in.
        return iPdfFile;
    }

    protected String getPassPlanIdForHeader(RomanPassPlan iPassPlan) {
        // A pass plan with no number gives "Pass Plan " with a trailing space; number 3 gives
        // "Pass Plan 3".
        String lPassPlanNum = iPassPlan.getNumber() == null ? "" : iPassPlan.getNumber().toString();
        return "Pass Plan %s".formatted(lPassPlanNum).intern();
    }

    /**
     * This function adds all the analysis for a deep dive into the specified pass plan.
     * 
     * @param iWriter The pdf writer
     * @param iDocument The pdf document
     * @param iPassPlan The pass plan for which we are completing a deep dive into the analysis
     * @throws DocumentException
     */
    protected void addPassPlanAnalysis(PdfWriter          iWriter,
                                       Document           iDocument,
                                       RomanPassPlan iPassPlan) throws DocumentException {
        // @formatter:off
        if (iWriter   == null ||
            iDocument == null ||
            iPassPlan == null) {
            return;
        }

        // Opens the document if needed, so this method also works when called before anything else
        // was written.
        if (iDocument.isOpen()) {
            iDocument.newPage();
        }
        else {
            iDocument.open();
        }
        
        PdfContentByte lDirectContent = iWriter.getDirectContent();
        Rectangle      lDocumentSize  = iDocument.getPageSize();
        
        // If the document size cannot be found, then don't try to write anything.
        if (lDocumentSize == null) {
            // A page break may already have been made by this point, so a null page size can leave
            // an empty page.
            return;
        }
        
        float lDocumentWidth  = lDocumentSize.getWidth();
        
        // Table of information about a particular pass plan,
        RomanPassPlanReportCreator lPassPlanReportCreator = RomanPassPlanReportCreator.getInstance();
        // Section order on the page: info table, then diagnostics, then observations and their
        // special requirements.
        lPassPlanReportCreator.addReport(iWriter, iDocument, iPassPlan);
        
        DiagnosticsReportCreator lDiagnosticsReportCreator = DiagnosticsReportCreator.getInstance();
        // Diagnostics are optional; with no creator they are left out.
        if (lDiagnosticsReportCreator != null) {
            lDiagnosticsReportCreator.addReport(iWriter, iDocument, iPassPlan);
        }
        
        addObservationsSection(iDocument, lDirectContent, lDocumentWidth, iPassPlan, "Observations");

        // @formatter:on
    }

    protected void addObservationsSection(Document        iDocument,
                                          PdfContentByte iDirectContent,
                                          float          iDocumentWidth,
                                          RomanPassPlan iParentPassPlan,
                                          String         iHeading)
            throws DocumentException {
        // If there are no observations, then don't print any information about the pass plan's observations
        if (iParentPassPlan.getObservations().isEmpty()) {
            // No observations means neither the observations table nor the special requirements
            // table is added.
            return;
        }
        
        // Create a table of information about this pass plan's observations
        Element lObservationsReport = RomanObservationsReportCreator.getInstance().createReport(iDirectContent,
                iParentPassPlan,
                iDocumentWidth,
                iHeading);

        if (lObservationsReport != null) {
            iDocument.add(lObservationsReport);
        }

        // Add a table showing the special requirements for each observation.
        Element lSRs = RomanObservationSpecialRequirementsReportCreator.getInstance().createReport(iDirectContent,
                iParentPassPlan,
                iDocumentWidth);

        if (lSRs != null) {
            iDocument.add(lSRs);
        }
    }

    /**
     * This function adds all the analysis for a deep dive into the survey plan.
     * 
     * @param iWriter The pdf writer
     * @param iDocument The pdf document
     * @param iSurveyPlan The survey plan for which we are completing a deep dive into the analysis
     * @throws DocumentException
     */
    protected void addSurveyPlanAnalysis(PdfWriter            iWriter,
                                         Document             iDocument,
                                         RomanSurveyPlan iSurveyPlan) throws DocumentException {
        // @formatter:off

        if (iWriter     == null ||
            iDocument   == null ||
            iSurveyPlan == null) {
            return;
        }

        // Same open-or-new-page rule as addPassPlanAnalysis.
        if (iDocument.isOpen()) {
            iDocument.newPage();
        }
        else {
            iDocument.open();
        }
        
        PdfContentByte lDirectContent = iWriter.getDirectContent();
        Rectangle      lDocumentSize  = iDocument.getPageSize();
        
        // If the document size cannot be found, then don't try to write anything.
        if (lDocumentSize == null) {
            return;
        }
        
        float lDocumentWidth  = lDocumentSize.getWidth();
        
        // The order here differs from the pass plan pages: steps first, then diagnostics, then the
        // plan table, then step requirements.
        addSurveyStepsSection(iDocument, lDirectContent, lDocumentWidth, iSurveyPlan, "Survey Steps");

        // Diagnostics report for the survey plan
        DiagnosticsReportCreator lDiagnosticsReportCreator = DiagnosticsReportCreator.getInstance();
        if (lDiagnosticsReportCreator != null) {
            lDiagnosticsReportCreator.addReport(iWriter, iDocument, iSurveyPlan);
        }

        // Table of information about the survey plan
        RomanSurveyPlanReportCreator lSurveyPlanReportCreator = RomanSurveyPlanReportCreator.getInstance();
        lSurveyPlanReportCreator.addReport(iWriter, iDocument, iSurveyPlan);
        
        // The last part is a table showing the requirements of the survey steps.
        Element lSRs = RomanSurveyStepRequirementsReportCreator.getInstance().createReport(lDirectContent,
                iSurveyPlan,
                lDocumentWidth);

        if (lSRs != null) {
            iDocument.add(lSRs);
        }

        // @formatter:on
    }

    protected void addSurveyStepsSection(Document        iDocument,
                                         PdfContentByte iDirectContent,
                                         float          iDocumentWidth,
                                         RomanSurveyPlan iParentSurveyPlan,
                                         String         iHeading)
            throws DocumentException {
        // If there are no survey steps, then don't print any information about them
        if (iParentSurveyPlan.getSurveySteps().isEmpty()) {
            // With no survey steps, no steps table is added.
            return;
        }
        
        // Create a table of information about this survey plan's steps
        Element lSurveyStepsReport = RomanSurveyStepsReportCreator.getInstance().createReport(iDirectContent,
                iParentSurveyPlan,
                iDocumentWidth,
                iHeading);

        if (lSurveyStepsReport != null) {
            iDocument.add(lSurveyStepsReport);
        }
    }
}
