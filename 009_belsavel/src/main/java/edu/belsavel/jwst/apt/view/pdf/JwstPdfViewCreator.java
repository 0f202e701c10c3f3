package edu.belsavel.jwst.apt.view.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.view.pdf.DiagnosticsReportCreator;
import edu.belsavel.apt.view.pdf.GenericTargetsReportCreator;
import edu.belsavel.apt.view.pdf.IncludedElementReportCreator;
import edu.belsavel.apt.view.pdf.Phase2PdfPageEvent;
import edu.belsavel.apt.view.pdf.TdesInRowsReportCreator;
import edu.belsavel.apt.view.pdf.TdesInRowsReportCreator.TransformType;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaQuadrantTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaNircamExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscLosJitterImagingExposure;
import edu.belsavel.tina.controller.AbstractTinaController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class JwstPdfViewCreator extends JwstPdfViewCreatorAdapter {

    /**
     * Null when the logo resource cannot be loaded, so any user must check for null before adding
     * it.
     */
    public static final Image JWST_LOGO;

    // Holds the header to be included in the page for this view.
    String currentHeader = "";

    static {
        Image lTheLogo = null;

        try {
            // The image is looked up next to this class on the classpath and scaled to a fixed 54
            // by 54 points.
            lTheLogo = Image.getInstance(JwstPdfViewCreator.class.getResource("JWST.jpg"));
            lTheLogo.setAlignment(Element.ALIGN_LEFT);
            lTheLogo.scaleAbsolute(54, 54);
        } catch (Exception lException) {
            // Any load failure is only logged, so class initialization still succeeds and the PDF
            // can be built without a logo.
            lTheLogo = null;
            lException.printStackTrace();
            System.err.println("Could not load JWST logo.");
        }

        JWST_LOGO = lTheLogo;
    }

    // Special reports for Jwst Exposures apply transforms.
    private final static TdesInRowsReportCreator<List<JwstExposureSpecification>, JwstExposureSpecification> EXPOSURES_REPORT_WITH_TRANSFORMS = JwstExposureReportCreator
            .getInstance()
            .withTransform(TransformType.VALUE_STRING, (field, name) -> {
                // Change a the instance of "Same Target as Observation" in the pulldown value name to "SAME"
                return name.replaceFirst("Same Target as Observation", "SAME");
            })
            .withTransform(TransformType.COLUMN_NAME, (field, valstr) -> {
                // Removes the first "Acq" (with one optional following space) that is not followed
                // by a lowercase letter. For example, "Acq Filter" becomes "Filter", while
                // "Acquisition" is left unchanged.
                return valstr.replaceFirst("Acq ?(?![a-z])", "");
            })
            .withTransform(TransformType.COLUMN_NAME, (field, valstr) -> {
                // Get rid of any string in <> in a column heading. That string will be a unit of measurement.
                return valstr.replaceAll("\\<.*?>", " ").trim();
            });

    public JwstPdfViewCreator(JwstProposalSpecification iProposal) {
        super(iProposal, false);
    }

    /**
     * Add all of the analyses for the specified Observation to a PDF document.
     *
     * @param iWriter
     * @param iDocument
     * @param iObs
     * @throws DocumentException Thrown if the Document is invalid.
     */
    protected void addObservationAnalysis(PdfWriter iWriter, Document iDocument, JwstObservation iObs) throws DocumentException {
        // Null arguments add nothing to the document and raise no error.
        if ((iWriter == null) || (iDocument == null) || (iObs == null)) {
            return;
        }

        // Starts a fresh page when the document is already open, or opens it when this is the
        // first content.
        if (iDocument.isOpen()) {
            iDocument.newPage();
        } else {
            iDocument.open();
        }

        PdfContentByte lDirectContent = iWriter.getDirectContent();

        Rectangle lDocumentSize = iDocument.getPageSize();
        // Without a page size there is no width to lay out reports, so the rest of the analysis is
        // skipped.
        if (lDocumentSize == null) {
            return;
        }

        float lDocumentWidth = lDocumentSize.getWidth();

        // Then add a report for the Observation.
        JwstObservationReportCreator lObsReportCreator =
                JwstObservationReportCreator.getInstance();
        // The add order fixes the order in the PDF: observation, diagnostics, targets, template,
        // then the exposure sections.
        Element lObsReport = lObsReportCreator.createReport(lDirectContent, iObs, lDocumentWidth);
        iDocument.add(lObsReport);

        // Add the Diagnostic report next
        DiagnosticsReportCreator lDiagnosticsReportCreator = DiagnosticsReportCreator.getInstance();
        if (lDiagnosticsReportCreator != null) {
            lDiagnosticsReportCreator.addReport(iWriter, iDocument, iObs);
        }

        // Add reports for the observation's Target.
        Target[] lTargets = new Target[]{iObs.getTarget()};
        addTargetAnalyses(iWriter, iDocument, lTargets);

        // Top level Template
        JwstTemplate<? extends JwstInstrument> lTemplate = iObs.getTemplate();

        // Grab this once early
        final List<? extends JwstExposureSpecification> lExps = (iObs.getTemplate() == null) ? Collections.emptyList() : iObs.getTemplate().getAllExposures();


        // Add a report for Acquisition Exposures if they exist
        addExposuresSection(iDocument, lDirectContent, lDocumentWidth, lExps,
                                   (x) -> x.getExposureType() == ExposureType.ACQUISITION, ExposureType.ACQUISITION.getPrintableString());

        // Add Template report(s)
        JwstTemplatePropertyReportCreator lTemplateReportCreator =
                JwstTemplatePropertyReportCreator.getInstance();

        // Coordinated parallels are a unique case we need to handle
        if (iObs.isCoordinatedParallel()) {
            // A coordinated parallel prints its whole parallel template set in place of the single
            // top-level template.
            Element lTemplateReport = lTemplateReportCreator.createParallelTemplateReport(lDirectContent, iObs.getParallelTemplateSet(), lDocumentWidth);
            if (lTemplateReport != null) {
                iDocument.add(lTemplateReport);
            }
        } else {
            Element lTemplateReport = lTemplateReportCreator.createTemplateReport(lDirectContent, lTemplate, lDocumentWidth);
            if (lTemplateReport != null) {
                iDocument.add(lTemplateReport);
            }
        }

        IncludedElementReportCreator lIEReport = IncludedElementReportCreator.getInstance();
        Element lElement = null;

        // Only these three template types add an included-element table. Every other template adds
        // nothing here.
        if (lTemplate instanceof NirSpecFocusTemplate) {
            lElement = lIEReport.createReport(lDirectContent, ((NirSpecFocusTemplate) lTemplate).getDeltaContainer(), lDocumentWidth, "Relative Positions");
        } else if (lTemplate instanceof FgsFocusTemplate) {
            lElement = lIEReport.createReport(lDirectContent, ((FgsFocusTemplate) lTemplate).getDeltaContainer(), lDocumentWidth, "Relative Positions");
        } else if (lTemplate instanceof NirSpecMsaQuadrantTemplate) {
            lElement = lIEReport.createReport(lDirectContent, ((NirSpecMsaQuadrantTemplate) lTemplate).getQuadListContainer(), lDocumentWidth, "Quadrant List");
        }
        if (lElement != null) {
            iDocument.add(lElement);
        }


        // If observation mosaic exists, add a report showing all of the tiles.  Do NOT print if it's a
        // canned mosaic template.
        boolean lIgnoreMosaic = (iObs.getTemplate() != null) && (iObs.getTemplate().hasCannedMosaic());

        // A mosaic table is printed only for more than one tile, and never for canned mosaic
        // templates. Its report is added without a null check.
        if (iObs.getMosaicTiles().size() > 1 && !lIgnoreMosaic) {
            Element lTemplateReport = JwstMosaicPropertyReportCreator.getInstance().createReport(lDirectContent, iObs.getMosaic(), lDocumentWidth);
            iDocument.add(lTemplateReport);
        }

        // Nirspec Reference Stars report
        if ((lTemplate instanceof NirSpecTargetAcqTemplate) && (((NirSpecTargetAcqTemplate) lTemplate).hasMsaTargetAcq())) {
            // Reference stars are printed only for NIRSpec target acquisition templates that use
            // MSA target acquisition.
            NirspecReferenceStarReportCreator lRefStartReportCreator = NirspecReferenceStarReportCreator.getInstance();
            Element lRefStarReport = lRefStartReportCreator.createReport(lDirectContent, iObs, lDocumentWidth);
            iDocument.add(lRefStarReport);
        }

        // Add the dithers if any/appropriate
        JwstDitherReportCreator lDithersReportCreator = JwstDitherReportCreator.getInstance();
        Element lDithersReport = lDithersReportCreator.createReport(lDirectContent, iObs, lDocumentWidth);
        if (lDithersReport != null) {
            iDocument.add(lDithersReport);
        }

        // Add a report for Pointing Verification Exposures if they exist
        addExposuresSection(iDocument, lDirectContent, lDocumentWidth, lExps,
                                   (x) -> x.getExposureType() == ExposureType.POINTING_VERIFICATION,
                                   ExposureType.POINTING_VERIFICATION.getPrintableString());

        // Add a report for Confirmation Exposures
        addExposuresSection(iDocument, lDirectContent, lDocumentWidth, lExps,
                                   (x) -> x.getExposureType() == ExposureType.CONFIRMATION,ExposureType.CONFIRMATION.getPrintableString());

        // Add a report for Direct Image Exposures
        addExposuresSection(iDocument, lDirectContent, lDocumentWidth, lExps,
                                   (x) -> x.getExposureType() == ExposureType.DIRECT_IMAGE,ExposureType.DIRECT_IMAGE.getPrintableString());

        // Add reports for the other Exposures that we know can be in small clumps or isolation.
        addExposuresSection(iDocument, lDirectContent, lDocumentWidth, lExps,this::isolatedExposureType,"Spectral Elements");

        // Add a report for other Exposures
        addExposuresSection(iDocument, lDirectContent, lDocumentWidth, lExps,
                                   (x) -> (x.getExposureType() != ExposureType.DIRECT_IMAGE) &&
                                                  (x.getExposureType() != ExposureType.ACQUISITION) &&
                                                  (x.getExposureType() != ExposureType.POINTING_VERIFICATION) &&
                                                  (x.getExposureType() != ExposureType.CONFIRMATION) &&
                                                  !isolatedExposureType(x), "Spectral Elements");

        // Add a report for Spectral Element Exposures within parallel templates
        if (iObs.isCoordinatedParallel()) {
            // The exposures of each parallel template are printed unfiltered, each in its own
            // "Spectral Elements" section.
            for (JwstTemplate<? extends JwstInstrument> lParaTemplate : iObs.getOnlyParallelTemplates()) {
                List<? extends JwstExposureSpecification> lParaExps = lParaTemplate.getExposures();
                addExposuresSection(iDocument, lDirectContent, lDocumentWidth, lParaExps,(x) -> (true),"Spectral Elements");
            }
        }

        // Add the PSF reference star report if needed
        JwstPsfReferenceReportCreator lPsfReportCreator = JwstPsfReferenceReportCreator.getInstance();
        Element lPsfReport = lPsfReportCreator.createReport(lDirectContent, iObs, lDocumentWidth);
        if (lPsfReport != null) {
            iDocument.add(lPsfReport);
        }

        // Now the special requirements
        JwstSpecialRequirementsReportCreator lSpecialReqReportCreator = JwstSpecialRequirementsReportCreator.getInstance();
        Element lSpecReqsReport = lSpecialReqReportCreator.createReport(lDirectContent, iObs, lDocumentWidth);
        if (lSpecReqsReport != null) {
            iDocument.add(lSpecReqsReport);
        }
    }

    /**
     * These two WFSC exposure classes get a separate "Spectral Elements" table. The catch-all
     * filter excludes them, so they do not appear in that table too.
     */
    protected boolean isolatedExposureType(JwstExposureSpecification iExp) {
        return ((iExp instanceof WfscGaNircamExposureSpecification) ||
                        (iExp instanceof WfscLosJitterImagingExposure));
    }

    /**
     * Add a report for the set of exposures in the list, passing through the given filter, with the given heading
     *
     * If there are no exposures in the list, skip this
     * @param iDocument
     * @param lDirectContent
     * @param lDocumentWidth
     * @param iExps
     * @param iFilter
     * @param iHeading
     * @throws DocumentException
     */
    protected void addExposuresSection(Document iDocument,
                                       PdfContentByte lDirectContent,
                                       float lDocumentWidth,
                                       List<? extends JwstExposureSpecification> iExps,
                                       Predicate<JwstExposureSpecification> iFilter,
                                       String iHeading) throws DocumentException {

        // iExps must not be null. When no exposure passes the filter, no section is added.
        List<JwstExposureSpecification> lFilteredExps = iExps.stream().filter(iFilter).collect(Collectors.toList());

        if (!lFilteredExps.isEmpty()) {
            Element lExpsReport = EXPOSURES_REPORT_WITH_TRANSFORMS.createReport(lDirectContent, lFilteredExps, lDocumentWidth, iHeading);
            if (lExpsReport != null) {
                iDocument.add(lExpsReport);
            }
        }
    }

    protected void addTargetAnalyses(PdfWriter iWriter, Document iDocument, Target[] lTargets) throws DocumentException {
        // First add a report for JWST Fixed Targets.
        JwstFixedTargetsReportCreator.getInstance().addReport(iWriter, iDocument, lTargets);

        // Then add a report for JWST Solar System Targets.
        JwstSolarSystemTargetsReportCreator.getInstance().addReport(iWriter, iDocument, lTargets);

        GenericTargetsReportCreator lGenericTargetReportCreator = GenericTargetsReportCreator.getInstance();
        lGenericTargetReportCreator.addReport(iWriter, iDocument, lTargets);
    }

    protected String getObservationHeader(JwstObservation iObs) {
                // The header combines the proposal id header, the observation label and the
                // proposal title.
                return getObservationHeader(getProposalIdHeader(), getObservationIdForHeader(iObs), getProposalTitle());
    }

    /*
     * This trivial method is used to pick the string used to identify the observation in the visit header
     */
    protected String getObservationIdForHeader(JwstObservation iObs) {

        // A null observation number yields "Observation " with a trailing space and no number.
        final String lObsNum = (iObs.getNumber() == null) ? "" : iObs.getNumber().toString();
        return "Observation %s".formatted(lObsNum).intern();
    }

    /**
     * Creates PDF proposal view.
     *
     * @param iPdfFile
     * @param includeAttachment
     * @return The File for the PDF
     * @throws FileNotFoundException Thrown if the PDF file is invalid.
     * @throws DocumentException Thrown if the Document is invalid.
     */
    @Override
    public File createPdfView(File iPdfFile, boolean includeAttachment) throws FileNotFoundException, DocumentException {
        return createPdfView(iPdfFile, (JwstProposalSpecification) getProposalSpec());
    }

    /**
     * Creates PDF proposal view.
     *
     * @param iPdfFile
     * @param iProposal
     * @return The File for the PDF
     * @throws FileNotFoundException Thrown if the PDF file is invalid.
     * @throws DocumentException Thrown if the Document is invalid.
     */
    private File createPdfView(File iPdfFile, JwstProposalSpecification iProposal) throws FileNotFoundException, DocumentException {

        // A null file returns null and nothing is written.
        if (iPdfFile == null) {
            return iPdfFile;
        }

        // Pages are US Letter rotated to landscape.
        Document lPdfDocument = new Document(PageSize.LETTER.rotate());
        //Get the PdfWriter
        PdfWriter lWriter = PdfWriter.getInstance(lPdfDocument, new FileOutputStream(iPdfFile));
        // Set the header/footer creator
        lWriter.setPageEvent(new Phase2PdfPageEvent(()-> currentHeader));   // Use lambda in case the actual string reference changes
        // Set the ART box of the pages
        lWriter.setBoxSize("art", new Rectangle(36, 54, 759, 560));

        JwstProposalSummaryReportCreator lProposalSummaryReportCreator = JwstProposalSummaryReportCreator.getInstance();


        // Create the proposal report for the first page

        currentHeader=  lProposalSummaryReportCreator.getProposalHeader(iProposal);
        // currentHeader is set before the summary is added, so the page event reads the proposal
        // header for the first page.
        lProposalSummaryReportCreator.addProposalSummary(lPdfDocument, iProposal);

        // Add Target reports.  They get their own pages
        List<Target> lAllTargets = iProposal.getChildren(Target.class);
        // The targets section and its page break appear only when the proposal has targets.
        if (!lAllTargets.isEmpty()) {
            lPdfDocument.newPage();
            currentHeader= getHeaderForSection("Targets");
            addTargetAnalyses(lWriter, lPdfDocument, lAllTargets.toArray(new Target[0]));
        }



        // Add the Observations.
        Collection<JwstObservation> lObservations;
        // With the ordering preference set, observations are sorted by number. Because a TreeSet
        // is used, observations that compare equal by number are kept only once.
        if (AbstractTinaController.getTinaPreferences().getOrderObservationsPdf()) {
            lObservations = new TreeSet<>(JwstObservation.COMPARE_BY_NUMBER);
            lObservations.addAll(iProposal.getRelatives(JwstObservation.class));
        } else {
            lObservations = iProposal.getRelatives(JwstObservation.class);
        }

        for (JwstObservation lObservation : lObservations) {
            lPdfDocument.newPage();
            // The page event reads currentHeader through the supplier when the page ends, so this
            // header applies to the pages of this observation.
            currentHeader= getObservationHeader(lObservation);

            addObservationAnalysis(lWriter, lPdfDocument, lObservation);
        }

        // Closing the document finishes the PDF and closes the writer and its output stream.
        lPdfDocument.close();

        return iPdfFile;
    }

}
