/*
 * Builds the review-panel PDF for a JWST proposal with the com.lowagie PDF library: summary pages
 * are written to a temporary file, then copied, optionally followed by the proposal's attached
 * PDF, into the output file. createPdfView runs createConcatenatedPDF, which calls
 * setupPdfDocument (writer plus header page event), then addContentToPDF, then addPdfAttachment.
 * addContentToPDF adds each section in a fixed order between opening and closing the document.
 * fTotalPrimeDuration is reset by addTimeRequestsTableToPDF and grown by addCycleRequest.
 * fFlagCells exists only while addFlagTableToPDF runs. The anonymous flag hides science durations
 * and the observing description, and AR proposals skip the time, ToO and observing-description
 * sections.
 */
package edu.belsavel.jwst.apt.view.pdf;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import edu.belsavel.apt.model.ProposalDescription;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.apt.view.pdf.Phase1PdfPageEvent;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstTargetAcqExposure;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.TargetOfOpportunityRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.PsfReferenceTemplate;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.BigMath;
import edu.belsavel.utilities.ConcatPDF;
import edu.belsavel.util.Duration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Create the TAC version of the proposal pdf file
 */
public class JwstTacPdfViewCreator extends JwstPdfViewCreatorAdapter {

    /**
     * Uses the default locale's number format with grouping switched on in the static block, so in
     * an English locale 12345.6 prints as "12,345.6". Only the per-observation durations in the
     * observing summary use it.
     */
    protected static final NumberFormat COMMA_FORMATTER = NumberFormat.getInstance();

    /**
     * Prints one decimal place, with ceiling rounding set in the static block: 2.01 hours prints
     * as "2.1" and 2.0 as "2.0". Both formatHoursTenths overloads share this instance.
     */
    private static final DecimalFormat HOURS_FORMATTER = new DecimalFormat("0.0");

    // Style for the italic note shown above the observing description
    protected static final Font sSpecialItalicNoteFont = new Font(Font.TIMES_ROMAN, 12, Font.ITALIC);

    /**
     * Running total of the requested time. It starts with the first cycle time and
     * accumulates the later cycle requests for the total time line.
     */
    private Duration fTotalPrimeDuration = new Duration(0, Duration.HOURS);

    /**
     * Holds the small field/value tables for the flag section. addFlagTableToPDF creates the list,
     * addFlagCell and addTrueFlag append to it, and it is set back to null at the end, so those
     * helpers can only be called while addFlagTableToPDF runs.
     */
    List<PdfPTable> fFlagCells;

    static {
        // Display numbers with commas separating thousandth places
        COMMA_FORMATTER.setGroupingUsed(true);

        // Always round hour values up
        HOURS_FORMATTER.setRoundingMode(RoundingMode.CEILING);
    }

    /**
     * The anonymous flag, read back through isAnonymous(), removes the science durations, the
     * allocation footnote and the observing description from the output.
     */
    public JwstTacPdfViewCreator(JwstProposalSpecification iProposalSpec, boolean iAnonymous) {
        super(iProposalSpec, iAnonymous);
    }

    /**
     * The result of createConcatenatedPDF is not checked; the given file is returned in every
     * case, whether or not it was written.
     */
    @Override
    public File createPdfView(File iPdfFile, boolean includeAttachment) {
        createConcatenatedPDF(iPdfFile, includeAttachment);
        return iPdfFile;
    }

    private File createConcatenatedPDF(File iOutputFile, boolean includeAttachment) {
        // Without an output file, a proposal specification or proposal information, nothing is
        // written and null is returned.
        if ((iOutputFile == null) || (getProposalSpec() == null)) {
            return null;
        }
        if (((JwstProposalSpecification) getProposalSpec()).getProposalInformation() == null) {
            return null;
        }
        try {
            // The summary pages go to a temporary file first, because the final output is always
            // produced by ConcatPDF from one or two input files.
            File lDocumentTempFile = File.createTempFile("CoverPage", "pdf");

            Document lDocument = setupPdfDocument(lDocumentTempFile);
            // addContentToPDF both opens and closes the document, and the close flushes the pages
            // to the temporary file, so it has to finish before ConcatPDF reads that file below.
            addContentToPDF(lDocument);

            File lPdfAttachment = getPdfAttachment();
            addPdfAttachment(lDocumentTempFile, lPdfAttachment, iOutputFile, includeAttachment);

            // Deleting only after concatenation keeps the temporary input in place while ConcatPDF
            // reads it.
            lDocumentTempFile.delete();
        } catch (IOException | DocumentException ex) {
            // I/O and document errors are printed and reported to the caller only as a null
            // result.
            ex.printStackTrace();
            return null;
        }
        return iOutputFile;
    }

    /**
     * With the attachment requested and present on disk, the output holds the summary pages
     * followed by the attachment pages. Otherwise the summary pages are copied alone, and only
     * when hasGoodPath accepts both the temporary and the output path; if it accepts neither, no
     * output is written.
     */
    private void addPdfAttachment(File lTempFile, File iPdfAttachment, File oOutputFile, boolean includeAttachment) {
        if (includeAttachment && iPdfAttachment != null && iPdfAttachment.exists()) {
            ConcatPDF.concatenate(new String[]{lTempFile.getAbsolutePath(), iPdfAttachment.getAbsolutePath()}, oOutputFile.getAbsolutePath());
        } else if (hasGoodPath(lTempFile) && hasGoodPath(oOutputFile)) {
            ConcatPDF.concatenate(new String[]{lTempFile.getAbsolutePath()}, oOutputFile.getAbsolutePath());
        }
    }

    /**
     * Assumes the proposal information is non-null, which createConcatenatedPDF checks before
     * calling this.
     */
    private File getPdfAttachment() {
        JwstProposalSpecification lProposal = ((JwstProposalSpecification) getProposalSpec());
        return lProposal.getProposalInformation().getPdfAttachment();
    }

    /**
     * Creates a letter-size document, adds its metadata before any writer exists, and binds a
     * PdfWriter to a stream on the given file. The stream is closed when the document is closed in
     * addContentToPDF.
     */
    private Document setupPdfDocument(File iDocumentFile) throws DocumentException, FileNotFoundException {
        // Create the document that we intend to add the cover page contents to
        Document lDocument = new Document(PageSize.LETTER);
        addMetaDataToPDF(lDocument);

        FileOutputStream lOutputStream = new FileOutputStream(iDocumentFile);
        PdfWriter lPdfWriter = PdfWriter.getInstance(lDocument, lOutputStream);
        assert lPdfWriter != null;

        // Setup pages to have a header on every page and formated numbers at
        // the bottom
        JwstProposalSpecification lProposal = (JwstProposalSpecification) getProposalSpec();

        // The header values stay null when the specification or its information is missing, and
        // are passed to Phase1PdfPageEvent as they are.
        String lID = null;
        String lCycle = null;
        String lCategory = null;
        if (lProposal != null) {
            JwstProposalInformation lProposalInfo = lProposal.getProposalInformation();
            if (lProposalInfo != null) {
                lID = lProposalInfo.getProposalIdAsString();
                lCycle = lProposalInfo.getCycleAsString();
                lCategory = lProposalInfo.getCategoryAsString();
            }
        }
        // The page event is registered before addContentToPDF opens the document, so it sees every
        // page, the first included.
        lPdfWriter.setPageEvent(new Phase1PdfPageEvent("James Webb Space Telescope", getProposalTitle(), lID, lCycle, lCategory));

        // Make the box where we can put stuff smaller to get nice borders.
        lPdfWriter.setBoxSize("art", new Rectangle(54, 36, 560, 759));

        // The returned document is not open yet. The art box set above leaves margins on the 612 x
        // 792 point letter page of 54 left, 52 right, 36 bottom and 33 top.
        return lDocument;
    }

    /**
     * A null abstract becomes an empty string, so abstractLike always gets text and the "Abstract"
     * heading is printed even when the proposal has no abstract.
     */
    private void addAbstractToPDF(Document iDocument) throws DocumentException {
        String lAbstract = getProposalInformation().getAbstract();

        if (lAbstract == null) {
            lAbstract = "";
        }

        abstractLike(iDocument, "Abstract", lAbstract);
    }

    /**
     * Adds the italic note first and then the description under its own heading. A missing
     * description object or missing text gives an empty body. addContentToPDF calls this only for
     * the non-anonymous version.
     */
    private void addObservingDescriptionToPDF(Document iDocument) throws DocumentException {
        // Do not add Observing description for AR proposals
        if (JwstProposalInformation.Category.AR.equals(getProposalInformation().getCategory())) {
            return;
        }

        // Otherwise include Observing Description as normal
        String lObservingDescription = "";
        ProposalDescription lObservingDescriptionTde = getProposalInformation().getProposalDescription();
        if (lObservingDescriptionTde != null) {
            if (lObservingDescriptionTde.getObservingDescription() != null) {
                lObservingDescription = lObservingDescriptionTde.getObservingDescription();
            }
        }

        // Italic note explaining which sections are left out of the TAC version
        iDocument.add(new Paragraph("\nObservation Description, Investigators, and Team Expertise are all included in this preview for your team to review. These will not " +
                "appear in the version of the proposal given to the TAC. The Observation Description is only needed by BelsaVel operations, and the investigator information " +
                "is removed to allow for a dual anonymous review.",
                sSpecialItalicNoteFont));

        abstractLike(iDocument,
                "Observing Description",
                lObservingDescription);
    }

    /**
     * Adds every section in a fixed order: title, main table, time tables, ToO table, flags and
     * abstract on the first pages; then targets and observations; then the observing description
     * and investigators. The document must not be open yet, and it is closed at the end, so
     * nothing can be added after this returns.
     */
    protected void addContentToPDF(Document iDocument) throws DocumentException {
        assert iDocument != null;

        // The document has to be open before anything is added; the library rejects an add on an
        // unopened document.
        iDocument.open();

        addTitleToPDF(iDocument);
        addMainTableToPDF(iDocument);
        addTimeTablesToPDF(iDocument);
        addTargetOfOpportunityTableToPDF(iDocument);
        addFlagTableToPDF(iDocument);
        addAbstractToPDF(iDocument);


        // Starts the target and observation summaries on a fresh page, apart from the cover
        // information.
        iDocument.newPage();
        addTargetsToPDF(iDocument);
        addObservationsToPDF(iDocument);

        iDocument.newPage();
        // The observing description is left out of the anonymous version, while the investigator
        // table is added in both versions.
        if (!isAnonymous()) {
            addObservingDescriptionToPDF(iDocument);
        }
        addInvestigatorTableToPDF(iDocument);

        iDocument.close();
    }

    // Main information (title, instruments, etc. are inside table)
    private void addMainTableToPDF(Document iDocument) throws DocumentException {
        // A two-column label/value table with relative widths 40:73, so the label column takes
        // about 35% (40/113) of the width.
        PdfPTable lTable = new PdfPTable(2);

        setDefaultTableProperties(lTable, new float[]{40, 73});

        populateMainTable(lTable);

        iDocument.add(lTable);
    }

    // Time allocation and request section
    private void addTimeTablesToPDF(Document iDocument) throws DocumentException {
        // Nothing to add without a proposal specification
        if (getProposalSpec() == null) {
            return;
        }

        // Do not add this  for AR proposals
        if (JwstProposalInformation.Category.AR.equals(getProposalInformation().getCategory())) {
            return;
        }

        // The proposal information is fetched again through the specification and guarded against
        // null before any row is built.
        JwstProposalInformation lProposalInformation = ((JwstProposalSpecification) getProposalSpec()).getProposalInformation();

        if (lProposalInformation == null) {
            return;
        }

        // Same 40:73 layout as the main table. Survey proposals skip the whole allocation block
        // (header, science and charged lines) but still get the request lines below.
        PdfPTable lTable = new PdfPTable(2);
        setDefaultTableProperties(lTable, new float[]{40, 73});

        // Allocation information header
        if (JwstProposalInformation.Category.SURVEY != lProposalInformation.getCategory()) {
            addLineToTable(lTable, "Allocation Information (in hours):", "");

            // Add science duration to table
            if (!isAnonymous()) {
                // Science and parallel times are hidden in the anonymous version, while the
                // charged time that follows is always shown.
                addScienceTimeTableToPDF(lTable, lProposalInformation);
            }

            // Time charged
            addTimeChargedTableToPDF(lTable, lProposalInformation);
        }

        // Time request
        addTimeRequestsTableToPDF(lTable, lProposalInformation);

        // The table is added even when it holds no rows.
        iDocument.add(lTable);
    }

    /**
     * Adds one "ToO Flag:" line per activation type of the proposal. AR proposals and a missing
     * specification add nothing.
     */
    private void addTargetOfOpportunityTableToPDF(Document iDocument) throws DocumentException {
        // Nothing to add without a proposal specification
        if (getProposalSpec() == null) {
            return;
        }

        // Do not add ToO section for AR proposals
        if (JwstProposalInformation.Category.AR.equals(getProposalInformation().getCategory())) {
            return;
        }

        // Uses the same 40:73 two-column layout as the other summary tables.
        PdfPTable lTable = new PdfPTable(2);
        setDefaultTableProperties(lTable, new float[]{40, 73});

        ((JwstProposalSpecification) getProposalSpec()).getProposalInformation().getTargetOfOpportunityActivations().getActivationTypes().forEach(
                act -> addTargetOfOpportunityLineToPDF(lTable, act.number(), act.type().toString())
        );
        iDocument.add(lTable);
    }

    /**
     * A null activation count adds no line. For example, type text "X" with 3 activations gives
     * "ToO Flag:" next to "X (3 total activations)".
     */
    private void addTargetOfOpportunityLineToPDF(PdfPTable iTable, Integer iActivations, String iTooText) {
        if (iActivations != null) {
            String tooStr = iTooText;
            tooStr = String.format("%s (%d total activations)", tooStr, iActivations);
            addLineToTable(iTable, "ToO Flag:", tooStr);
        }
    }

    /**
     * Lists each observation's templates with target, flags and allocation, followed by footnotes
     * and time totals. Nothing is added when the data request folder is inactive.
     */
    private void addObservationsToPDF(Document iDocument) throws DocumentException {
        // Nothing to add without a proposal specification
        if (getProposalSpec() == null) {
            return;
        }

        // Skip the observing summary when the data request folder is inactive
        if (!((JwstProposalSpecification) getProposalSpec()).getDataRequestFolder().isActive()) {
            return;
        }

        iDocument.add(new Paragraph(40, "Observing Summary:\n\n", sBoldHeaderFont));

        // Table for observations
        PdfPTable lTable = new PdfPTable(4);
        // Relative widths 42:38:25:12 (total 117) give the target column about 36% of the width
        // and allocation about 10%. The 100% width percentage sets the actual table width.
        lTable.setTotalWidth(100);
        lTable.setWidthPercentage(100);
        lTable.setWidths(new float[]{42, 38, 25, 12});

        lTable.getDefaultCell().setPadding(1);
        lTable.getDefaultCell().setPaddingBottom(3);
        lTable.getDefaultCell().setPaddingTop(3);
        lTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        boolean lIncludeScienceTime = !isAnonymous();

        // The bottom border is on only while the four header cells are added; resetting it
        // afterwards keeps data rows borderless.
        lTable.getDefaultCell().setBorder(Rectangle.BOTTOM);
        lTable.addCell("Target");
        lTable.addCell("Observing Template");
        lTable.addCell("Flags");
        lTable.addCell(lIncludeScienceTime ? "Allocation*" : "Allocation");
        // Marks the first row as the header, so the library repeats it on each page the table
        // spans.
        lTable.setHeaderRows(1);
        lTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        // Every observation gets a row per listed template. Coordinated parallel observations list each
        // template of the parallel set; the non-prime templates are marked and leave target, flags and
        // allocation blank.

        // Only add observations if we have a proposal specification
        boolean lHasCoordinatedParallelObs = false;
        // The loop also records whether any observation is a coordinated parallel, which decides
        // whether the "**" footnote is added.
        JwstProposalSpecification lProposal = ((JwstProposalSpecification) getProposalSpec());
        if (lProposal != null) {
            List<JwstObservation> lObservations = lProposal.getObservations();

            for (JwstObservation lObs : lObservations) {
                // processObservation appends one four-cell row for each listed template of the
                // observation.
                processObservation(lTable, lObs);

                if (lObs.isCoordinatedParallel()) {
                    lHasCoordinatedParallelObs = true;
                }
            }
        }

        // Stitch together footnote strings (as needed)
        Stream.Builder<String> lFootnoteBuilder = Stream.builder();
        if (lIncludeScienceTime) {
            lFootnoteBuilder.accept("* Science duration / charged duration (sec)");
        }
        if (lHasCoordinatedParallelObs) {
            lFootnoteBuilder.accept("** Coordinated parallel template");
        }
        // With both conditions true, the footnote is the two lines joined by a newline. With
        // neither true, an empty string is passed on.
        String lFootnote = lFootnoteBuilder.build().collect(Collectors.joining("\n"));

        // Add footnote
        appendTableFootnote(lTable, lFootnote, 1);

        // Each total line is four cells (label, value, two blanks), so it fills exactly one row of
        // the four-column table.
        JwstProposalInformation lProposalInformation = lProposal.getProposalInformation();
        if (lProposalInformation != null) {
            if (lIncludeScienceTime) {
                addCellToTable(lTable, "Total Prime Science Time in Hours:", 0);
                addCellToTable(lTable, lProposalInformation.getScienceTimeAsString(), 1);
                addCellToTable(lTable, "", 1);
                addCellToTable(lTable, "", 1);
                // The parallel total line appears only when the parallel time is non-zero.
                if (lProposalInformation.getParallelTime() != 0) {
                    addCellToTable(lTable, "Total Parallel Science Time in Hours:", 0);
                    addCellToTable(lTable, lProposalInformation.getParallelTimeAsString(), 1);
                    addCellToTable(lTable, "", 1);
                    addCellToTable(lTable, "", 1);
                }
            }
            // The charged total is shown in both versions, since charged time is not hidden for
            // anonymity.
            addCellToTable(lTable, "Total Charged Time in Hours:", 0);
            addCellToTable(lTable, lProposalInformation.getChargedTimeAsString(), 1);
            addCellToTable(lTable, "", 1);
            addCellToTable(lTable, "", 1);
        }

        iDocument.add(lTable);
    }

    /**
     * Populate the observations table with the given observation.  Its templates are run through and added to the table.
     * Coordinated parallel observations list all templates of their parallel set.
     */
    private void processObservation(PdfPTable iObservationsTable, JwstObservation iObs) throws BadElementException {


        // Flags are computed once per observation and reused for every prime template row below.
        String lFlags = getObservationFlags(iObs);
        if (lFlags.isEmpty()) {
            lFlags = "";
        }



        // Group names get no trailing colon here. A null target gives a null name, which
        // ensureContent in addRowToObsTable turns into a blank cell.
        String lTargetName = getTargetNameForPdf(iObs.getTarget(), false);

        // Survey target string
        String lTargetAnnotation;
        // For survey proposals, a request count of 12 gives "12 targets requested". "<?>" is the
        // fallback passed to ensureContent for a missing count.
        if (iObs.getProposalCategory() == JwstProposalInformation.Category.SURVEY) {
            lTargetAnnotation = "%s targets requested".formatted(ensureContent(iObs.getSurveyTargetsRequestedAsString(), "<?>"));
        } else {
            lTargetAnnotation = "";
        }

        // Get the list of templates that are actually to be added to the table.
        List<JwstTemplate<? extends JwstInstrument>> lTemplates;
        // Coordinated parallels list every template of the parallel set, an observation without a
        // template adds no row at all, and any other observation gives a single row.
        if (iObs.isCoordinatedParallel()) {
            lTemplates = iObs.getParallelTemplateSet();
        } else if (iObs.getTemplate() == null) {
            lTemplates = Collections.emptyList();
        } else {
            lTemplates = ImmutableList.of(iObs.getTemplate());
        }

        for (JwstTemplate<?> lTemplate : lTemplates) {
            List<? extends JwstExposureSpecification> lExpSpecs = lTemplate.getExposures();
            String lDurationString;
            String lTemplateNameString;
            String lTargetNameString;
            String lFlagsString;

            // Collect the filters of all exposures except target acquisitions
            LinkedHashSet<String> lFiltersUsed = Sets.newLinkedHashSet();
            // Target acquisition exposures are skipped and null filters dropped. The linked set
            // keeps first-seen order without repeats: exposures with filters A, B and B, C give
            // "A, B, C".
            lExpSpecs.stream()
                    .filter(lExp -> !(lExp instanceof JwstTargetAcqExposure))
                    .forEach(lExp ->
                            lExp.getFilters().stream()
                                    .filter(Objects::nonNull)
                                    .forEach(lFilter -> lFiltersUsed.add(lFilter.toString()))
                    );
            String lFiltersString = Joiner.on(", ").join(lFiltersUsed);

            // Add durations, target name, and flags if the template is not a non-prime part of a coordinated parallel
            // (otherwise leave them blank and add a marker to the template name field).
            if (lTemplate.isCoordinatedParallelAndNonPrime()) {
                // Non-prime parallel templates show only the template name, marked "**" to match
                // the footnote; target, flags and allocation stay blank.
                lDurationString   = "";
                lTemplateNameString = lTemplate.getName() + "**";
                lTargetNameString   = "";
                lFlagsString        = "";
            } else {

                // Non-anonymous rows read "science / charged" (for example "1,200 / 1,500");
                // anonymous rows show only the charged value.
                StringBuilder lDurations = new StringBuilder();
                if (!isAnonymous()) {
                    lDurations.append(COMMA_FORMATTER.format(iObs.getScienceDuration()))
                            .append(" / ");
                }
                lDurations.append(COMMA_FORMATTER.format(iObs.getChargedDuration()));
                lDurationString   = lDurations.toString();
                lTemplateNameString = lTemplate.getName();
                lTargetNameString   = lTargetName;
                lFlagsString        = lFlags;
            }
            // iFirst is always true here, so every template row gets its own target, flags and
            // allocation cells, blank ones for non-prime templates.
            addRowToObsTable(iObservationsTable, lTargetNameString, lTargetAnnotation, lTemplateNameString, lFlagsString, lFiltersString, lDurationString, true);
        }
    }

    /**
     * Add the supplied information in a new row in the Observations Table.
     */
    private void addRowToObsTable(PdfPTable iObservationsTable, String iTarget, String iTargetAnnotation, String iTemplate,
            String iFlags, String iFiltersUsed, String iAllocation, boolean iFirst) throws BadElementException {

        // If this is not the first row then the target cell is left blank.  The ensureContent ensures that the cell
        // won't shrink to nothing if there isn't anything there.
        if (!iFirst) {
            // A blank cell still takes the target column, so the row keeps its four-cell shape.
            addDefaultCellToTable(iObservationsTable, " ");
        } else {
            Chunk lTargetName = new Chunk(ensureContent(iTarget, " "), getDefaultCellFont());
            Phrase lTargetAndSurveyRequest = new Phrase(lTargetName);

            // Check for survey requests request and add (if existing)
            if (!iTargetAnnotation.isEmpty()) {
                // The annotation goes on a second, indented line in the small italic font, under
                // the target name in the same cell.
                Chunk lSurveyRequest = new Chunk("\n     " + iTargetAnnotation, sSmallItalicFont);
                lTargetAndSurveyRequest.add(lSurveyRequest);
            }

            iObservationsTable.addCell(lTargetAndSurveyRequest);
        }

        // Add templates and filters
        Chunk lTemplateName = new Chunk(iTemplate, getDefaultCellFont());
        Phrase lTemplateAndFilters = new Phrase(lTemplateName);

        // Add filters (if they exist)
        if (!iFiltersUsed.isEmpty()) {
            Chunk lFilters = new Chunk("\n     " + iFiltersUsed, sSmallItalicFont);
            lTemplateAndFilters.add(lFilters);
        }

        iObservationsTable.addCell(lTemplateAndFilters);

        // Flags and allocation are also subject to the same rule as the target name (only included for first row)
        if (iFirst) {
            // Flags use an explicit borderless cell so they can be set in the small italic font,
            // which plain default-cell text would not get.
            PdfPCell lFlags = new PdfPCell(new Paragraph(iFlags, sSmallItalicFont));
            lFlags.setColspan(1);
            lFlags.setBorder(Rectangle.NO_BORDER);
            iObservationsTable.addCell(lFlags);
        } else {
            addDefaultCellToTable(iObservationsTable, " ");
        }

        // The allocation cell is the fourth cell and completes the row.
        addDefaultCellToTable(iObservationsTable, iFirst ? iAllocation : " ");
    }

    /**
     * Get a comma separated string of all of the flags assigned to the given observation.
     */
    private static String getObservationFlags(JwstObservation iObs) {
        // Return the empty string and die quietly if null observation is supplied
        if (iObs == null) {
            return "";
        }

        // Flags are collected in a fixed order and joined with ", ". A carry-over ultra-disruptive
        // ToO observation that is also a duplicate with no parallels gives "CARRY-OVER
        // ULTRA-DISRUP-TOO, DUP, NOPAR".
        List<String> lFlags = Lists.newArrayList();

        JwstSpecialRequirements lSRs = iObs.getRequirements();
        if (lSRs.hasTargetOfOpportunity()) {
            TargetOfOpportunityRequirement lToo = lSRs.getTargetOfOpportunity();
            String lTooString = lToo.isCarryOverToo() ? "CARRY-OVER " : "";
            // Ultra-disruptive is checked first, so it wins when both disruptive checks hold; a
            // ToO matching neither check is labelled non-disruptive.
            if (lToo.isUltraDisruptive()) {
                lTooString = lTooString + "ULTRA-DISRUP-TOO";
            } else if (lToo.isDisruptive()) {
                lTooString = lTooString + "DISRUP-TOO";
            } else {
                lTooString = lTooString + "NON-DISRUP-TOO";
            }
            lFlags.add(lTooString);
        }
        if (iObs.isDuplication()) {
            lFlags.add("DUP");
        }
        // NONINT, like SEQVISITS below, needs a group-visits-within requirement to exist before
        // its own property is read.
        boolean lNonInt = lSRs.hasGroupVisitsWithin() && lSRs.getGroupVisitsWithin().isNonInterruptible();
        if (lNonInt) {
            lFlags.add("NONINT");
        }
        if (lSRs.hasNoParallelAttachments()) {
            lFlags.add("NOPAR");
        }
        if (lSRs.hasParallel()) {
            lFlags.add("PAR");
        }
        if (lSRs.hasRequiredObservation()) {
            lFlags.add("REQ");
        }
        boolean lSeqVis = (lSRs.hasGroupVisitsWithin()) ? lSRs.getGroupVisitsWithin().isSequence() : false;
        if (lSeqVis) {
            lFlags.add("SEQVISITS");
        }
        if (lSRs.hasWavefrontSensing()) {
            lFlags.add("WVFRNT");
        }
        if (lSRs.hasRealtime()) {
            lFlags.add("RLTIME");
        }
        // Only a PSF reference template marked as a self-reference survey adds this flag.
        if (iObs.getTemplate() instanceof PsfReferenceTemplate) {
            PsfReferenceTemplate lPSFTemplate = (PsfReferenceTemplate) (iObs.getTemplate());
            if (lPSFTemplate.isSelfReferenceSurvey()) {
                lFlags.add("Self Reference Survey");
            }
        }
        // Gives an empty string when no flag applies.
        return Joiner.on(", ").join(lFlags);
    }

    /**
     * Lists the top-level targets in a four-column table. Nothing is added when the targets folder
     * is inactive.
     */
    private void addTargetsToPDF(Document iDocument) throws DocumentException {
        // Nothing to add without a proposal specification
        if (getProposalSpec() == null) {
            return;
        }

        // Add "Target Summary" label
        if (!((JwstProposalSpecification) getProposalSpec()).getTargets().isActive()) {
            return;
        }
        iDocument.add(new Paragraph(40, "Target Summary:\n\n", sBoldHeaderFont));

        // Add the table to hold target information
        PdfPTable lTable = new PdfPTable(4);
        lTable.setTotalWidth(100);
        lTable.setWidthPercentage(100);
        // Relative widths 25:15:15:45; the wide last column has a blank header and stays blank for
        // every target.
        lTable.setWidths(new float[]{25, 15, 15, 45});

        lTable.getDefaultCell().setPadding(1);
        lTable.getDefaultCell().setPaddingBottom(3);
        lTable.getDefaultCell().setPaddingTop(3);
        lTable.getDefaultCell().setBorder(Rectangle.BOTTOM);
        lTable.addCell("Target");
        lTable.addCell("RA");
        lTable.addCell("Dec");
        lTable.addCell(" ");
        lTable.setHeaderRows(1);
        lTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        JwstProposalSpecification lProposal = ((JwstProposalSpecification) getProposalSpec());
        // Only direct children of the targets folder are listed; groups are handled as one row
        // each.
        List<Target> lTargets = lProposal.getTargets().getChildren(Target.class);

        for (Target lTarget : lTargets) {
            // A group fills a full four-column row with its own cell, while other targets add four
            // separate cells.
            if (lTarget instanceof TargetGroup) {
                addTargetGroup(lTable, (TargetGroup) lTarget);
            } else {
                addTarget(lTable, lTarget);
            }
        }

        // Append blank row to table with line along top
        lTable.getDefaultCell().setBorder(Rectangle.TOP);
        // A closing row of four blank cells with a top border draws a rule under the last target.
        addDefaultCellToTable(lTable, " ");
        addDefaultCellToTable(lTable, " ");
        addDefaultCellToTable(lTable, " ");
        addDefaultCellToTable(lTable, " ");
        iDocument.add(lTable);
    }

    /**
     * The group cell spans all four columns, so groups get no RA or Dec cells.
     */
    private void addTargetGroup(PdfPTable lTable, TargetGroup lTarget) {
        String lTargetGroupMemberNames = getTargetGroupMemberNames(lTarget);

        // Add target and children members of group
        addTargetNameCell(lTable, lTarget, lTargetGroupMemberNames, 4);
    }

    protected String getTargetGroupMemberNames(TargetGroup lTarget) {
        // Missing or empty member names show as "?", so members named A, unnamed and B give "A, ?,
        // B". An empty result is replaced by "No targets selected.".
        String lTargetGroupNames = (lTarget)
                .getTargetsExpandingTargetGroups()
                .stream()
                        .map(Target::getName)
                                .map(name -> (name == null || name.isEmpty()) ? "?" : name)
                .collect(Collectors.joining(", "));

        return (lTargetGroupNames.isEmpty()) ? "No targets selected." : lTargetGroupNames;
    }

    /**
     * Always adds exactly four cells (name, RA, Dec, blank), keeping each plain target on one row.
     */
    protected void addTarget(PdfPTable lTable, Target lTarget) throws BadElementException {

        // Set the name
        addTargetNameCell(lTable, lTarget, null, 1);

        // Set coordinates
        if (lTarget instanceof JwstFixedTarget) {

            // FixedTargets know Coordinates
            Coords lCoordinates = ((JwstFixedTarget)lTarget).getCoordinates();

            if (lCoordinates != null) {

                // RA
                String lRaString = lCoordinates.raToString();
                // An empty or missing RA or Dec string is replaced by a placeholder so the gap is
                // visible in the PDF.
                if (lRaString == null || lRaString.isEmpty()) lRaString = "<RA>";
                addDefaultCellToTable(lTable, lRaString);

                // Dec
                String lDecString = lCoordinates.decToString();
                if (lDecString == null || lDecString.isEmpty()) lDecString = "<DEC>";
                addDefaultCellToTable(lTable, lDecString);
            } else {
                addDefaultCellToTable(lTable, "<RA>");
                addDefaultCellToTable(lTable, "<DEC>");
            }
        } else {

            // Other targets don't (so far)
            addDefaultCellToTable(lTable, " ");
            addDefaultCellToTable(lTable, " ");
        }

        // Magnitudes are not shown; the last column stays blank
        String lMagnitude = " ";
        addDefaultCellToTable(lTable, lMagnitude);
    }

    /**
     * Builds one cell with the target name and, when extra text is given, a second indented line
     * in small italic. iSpan sets how many columns the cell covers.
     */
    protected void addTargetNameCell(PdfPTable lTable, Target lTarget, String iExtraInfo, int iSpan) {
        // Target name
        Phrase lPhrase = new Phrase();
        lPhrase.add(new Chunk(getTargetNameForPdf(lTarget, true), getDefaultCellFont()));
        if (iExtraInfo != null && !iExtraInfo.isEmpty()) {
            Chunk lExtra = new Chunk("\n     " + iExtraInfo, sSmallItalicFont);
            lPhrase.add(lExtra);
        }
        PdfPCell lCell = new PdfPCell(lPhrase);
        lCell.setColspan(iSpan);
        // Properties are applied to this explicit cell because the table's default cell only
        // shapes cells that the library creates from plain text or phrases.
        setDefaultCellProperties(lTable, lCell);

        lTable.addCell(lCell);
    }

    /**
     * Returns null for a null target and "<TARGET>" for a null name; an empty name stays empty. A
     * group named G gives "Group G", or "Group G:" when the colon is requested.
     */
    protected static String getTargetNameForPdf(Target iTarget, boolean iAddColonForGroups) {
        // Display nothing if there is no target.
        if (iTarget == null) {
            return null;
        }

        // Default name if this target doesn't have one.
        String lTargetName = Optional.ofNullable(iTarget.getName()).orElse("<TARGET>");

        // Target groups are prefixed with "Group" (and optionally followed by a colon).
        if (iTarget instanceof TargetGroup) {
            return "Group " + lTargetName + (iAddColonForGroups ? ":" : "");
        } else {
            return lTargetName;
        }
    }

    // Populates the main table with information form the JWST proposal
    private void populateMainTable(PdfPTable iTable) throws DocumentException {
        // Fills the scientific category, keywords, instruments, size or target count, exclusive
        // access period and DD type lines, each depending on the proposal category. A null table,
        // specification or proposal information adds nothing.
        JwstProposalSpecification lProposal = (JwstProposalSpecification) getProposalSpec();
        if ((iTable == null) || (lProposal == null)) {
            return;
        }
        JwstProposalInformation lProposalInformation = lProposal.getProposalInformation();
        if (lProposalInformation == null) {
            return;
        }

        // Add "Scientific Category" if it exists.  Otherwise, give a generic message.
        String lScientificCategory = lProposalInformation.getScientificCategoryAsString();
        lScientificCategory = ensureContent(lScientificCategory, "<SCIENTIFIC CATEGORY>");
        addLineToTable(iTable, "Scientific Category:", lScientificCategory);

        // Add "Alternate Category" item only if it is not null
        if (lProposalInformation.getAlternateScientificCategory() != null) {
            String lAlternateCategory = lProposalInformation.getAlternateScientificCategory().getName();
            addLineToTable(iTable, "Alternate Category:", lAlternateCategory);
        }

        // Add "Keywords" if they exist.  Otherwise, give a generic message.
        Set<String> lKeywords = lProposalInformation.getScienceKeywords();
        // Keywords are joined in the set's iteration order; an empty set ends up as the
        // "<KEYWORDS>" placeholder.
        String lKeywordsString = Joiner.on(", ").join(lKeywords);
        lKeywordsString = ensureContent(lKeywordsString, "<KEYWORDS>");
        addLineToTable(iTable, "Scientific Keywords:", lKeywordsString);

        JwstProposalInformation.Category lCategory = lProposalInformation.getCategory();

        // Add instruments for GO, SURVEY, DD and ERS proposals
        if (Sets.newHashSet(JwstProposalInformation.Category.GO, JwstProposalInformation.Category.SURVEY,
                JwstProposalInformation.Category.DD, JwstProposalInformation.Category.ERS).contains(lCategory)) {
            // Instrument names from all observations are merged, so an instrument used by several
            // observations is listed once.
            List<JwstObservation> lObservations = lProposal.getObservations();
            Set<String> lInstruments = Sets.newHashSet();

            for (JwstObservation lObs : lObservations) {
                List<JwstInstrument> lNewInstruments = lObs.getInstruments();
                if (lNewInstruments != null && !lNewInstruments.isEmpty()) {
                    for (JwstInstrument lIns : lNewInstruments) {
                        lInstruments.add(lIns.getName());
                    }
                }
            }

            // A hash set has no defined order, so the instrument order in the PDF can differ from
            // the observation order.
            String instrumentList = Joiner.on(", ").join(lInstruments);
            instrumentList = ensureContent(instrumentList, "<INSTRUMENTS>");
            addLineToTable(iTable, "Instruments:", instrumentList);
        }

        // Do not add this  for AR proposals
        if (!JwstProposalInformation.Category.AR.equals(lCategory)) {
            // Survey proposals show the number of targets, others the proposal size
            if (lCategory == JwstProposalInformation.Category.SURVEY) {
                // Survey proposals show the total number of requested targets; other non-AR
                // categories show the proposal size instead.
                addLineToTable(iTable, "Number of targets:", Integer.toString(lProposalInformation.getSurveyTotalTargetsRequested()));
            } else {
                String lSize = lProposalInformation.getProposalSizeAsString();
                addLineToTable(iTable, "Proposal Size:", lSize);
            }
            // The exclusive access period line appears for every category except AR.
            addLineToTable(iTable, "Exclusive Access Period:", getExclusiveAccessPeriodString(lProposalInformation));
        }

        // Add DDType
        if (JwstProposalInformation.Category.DD.equals(lCategory)) {
            // The DD type line appears only for DD proposals.
            addLineToTable(iTable, "DD Type:", lProposalInformation.getDDType());
        }
    }

    // Science and coordinated parallel time lines of the time table
    private void addScienceTimeTableToPDF(PdfPTable iTable, JwstProposalInformation iProposalInformation) throws DocumentException {

        // The science time is read from getProposalInformation(), while the parallel time below
        // comes from the passed-in information.
        addCellToTable(iTable, "Science Time: ", Element.ALIGN_RIGHT);

        String lScienceTime = getProposalInformation().getScienceTimeAsString();
        addCellToTable(iTable, lScienceTime, 0);

        // The coordinated parallel line is shown only for a non-zero parallel time.
        if (iProposalInformation.getParallelTime() != 0) {
            addCellToTable(iTable, "Coordinated Parallel Time: ", Element.ALIGN_RIGHT);

            String lParallelTime = iProposalInformation.getParallelTimeAsString();
            addCellToTable(iTable, lParallelTime, 0);
        }
    }

    private void addTimeChargedTableToPDF(PdfPTable iTable, JwstProposalInformation iProposalInformation) throws DocumentException {

        addCellToTable(iTable, "Charged Time:", Element.ALIGN_RIGHT);

        String lScience = iProposalInformation.getChargedTimeAsString();
        addCellToTable(iTable, lScience, 0);
    }

    /**
     * Adds Cycles and periods when needed
     */
    private void addTimeRequestsTableToPDF(PdfPTable iTable, JwstProposalInformation iProposalInformation) throws DocumentException {

        // Writes the requested time, the optional explanation, up to four later-cycle requests and
        // a total line, and resets and fills fTotalPrimeDuration. lLines starts at 1, so it
        // exceeds 1 only after at least one cycle request was written.
        Duration lPrimeDuration = iProposalInformation.getTimeRequest();
        int lLines = 1;  // No cycle requests shown yet

        // Start the running total with the explicitly requested time, or with the charged time if none was requested
        if (lPrimeDuration != null) {
            addCellToTable(iTable, "Requested Time: ", Element.ALIGN_RIGHT);
            addCellToTable(iTable, formatHoursTenths(lPrimeDuration) + " ", 0);
            // Resetting the running total here is needed: without it, a second rendering would add
            // onto the previous total.
            fTotalPrimeDuration = lPrimeDuration;
        } else {
            // With no explicit request, the total starts from the charged time, read as hours, and
            // no "Requested Time" line is written.
            fTotalPrimeDuration =  new Duration(iProposalInformation.getChargedTime(), Duration.HOURS);
        }

        // Parallels
        String lParallelNextCycle = iProposalInformation.getParallelNextCycle() ? "+ coordinated parallels" : "";
        // Each later cycle gets the suffix "+ coordinated parallels" when its parallel option is
        // set, or an empty suffix otherwise.
        String lParallelThirdCycle = iProposalInformation.getParallelCyclePlusTwo() ? "+ coordinated parallels" : "";
        String lParallelForthCycle = iProposalInformation.getParallelCyclePlusThree() ? "+ coordinated parallels" : "";
        String lParallelFifthCycle = iProposalInformation.getParallelCyclePlusFour() ? "+ coordinated parallels" : "";

        // The explanation line appears only for a non-empty explanation.
        if(!iProposalInformation.getTimeRequestExplanationAsString().isEmpty()){
            addCellToTable(iTable, "Time Request Explanation: ", Element.ALIGN_RIGHT);
            addCellToTable(iTable, iProposalInformation.getTimeRequestExplanationAsString(), 0);
        }

        // Pure parallel proposals show no later cycle requests
        if (iProposalInformation.isPureParallelProposal()) {
            // Pure parallel proposals return before any cycle request or total line is written.
            return;
        }

        // Next cycle
        if (addCycleRequest(iTable,
                1,
                iProposalInformation.getNextCycleDuration(),
                iProposalInformation.getNextCycleDurationAsString(),
                iProposalInformation.getNextCyclePercent(),
                iProposalInformation.getNextCyclePercentAsString(),
                iProposalInformation.getParallelNextCycle(),
                lParallelNextCycle)) {
            // Each cycle request that reports a written line raises the count that decides whether
            // the total line appears.
            lLines++;
        }

        // Next next cycle
        if (addCycleRequest(iTable,
                2,
                iProposalInformation.getCyclePlusTwoDuration(),
                iProposalInformation.getCyclePlusTwoDurationAsString(),
                iProposalInformation.getCyclePlusTwoPercent(),
                iProposalInformation.getCyclePlusTwoPercentAsString(),
                iProposalInformation.getParallelCyclePlusTwo(),
                lParallelThirdCycle)) {
            lLines++;
        }

        // Long term monitoring only
        if (iProposalInformation.isLongTermMonitoring()) {
            // Third cycle
            if (addCycleRequest(iTable,
                    3,
                    iProposalInformation.getCyclePlusThreeDuration(),
                    iProposalInformation.getCyclePlusThreeDurationAsString(),
                    iProposalInformation.getCyclePlusThreePercent(),
                    iProposalInformation.getCyclePlusThreePercentAsString(),
                    iProposalInformation.getParallelCyclePlusThree(),
                    lParallelForthCycle)) {
                lLines++;
            }

            // Fourth cycle
            if (addCycleRequest(iTable,
                    4,
                    iProposalInformation.getCyclePlusFourDuration(),
                    iProposalInformation.getCyclePlusFourDurationAsString(),
                    iProposalInformation.getCyclePlusFourPercent(),
                    iProposalInformation.getCyclePlusFourPercentAsString(),
                    iProposalInformation.getParallelCyclePlusFour(),
                    lParallelFifthCycle)) {
                lLines++;
            }
        }

        // Add total cycle time
        if (lLines > 1) {
            // For example, 10 requested hours, 5 hours for the next cycle and 20% for the cycle
            // after give 10 + 5 + 2 = 17, printed as "17.0".
            addCellToTable(iTable, "Total Time:", Element.ALIGN_RIGHT);
            addCellToTable(iTable, formatHoursTenths(fTotalPrimeDuration), 0);
            addCellToTable(iTable, "", 0);
        }
    }

    /**
     * Add a cycle request
     */
    private boolean addCycleRequest(PdfPTable iTable, int lCycleOffset, Duration iDuration, String iDurationStr,
                                    Double iPercent, String iPercentStr, Boolean iParallel, String iParallelString) throws DocumentException {

        // Writes one "Cycle N Time:" line when either the duration or the percent text is
        // non-empty, and adds valid values to fTotalPrimeDuration. Returns false only when both
        // texts are empty.
        JwstProposalInformation lPropInfo = getProposalInformation();
        // The label uses the proposal's cycle plus the offset: cycle 4 with offset 2 gives "Cycle
        // 6 Time:".
        int lCycle = lPropInfo.getCycle().getCycle() + lCycleOffset;

        // Check for empty times
        if (!anyNonEmpty(iDurationStr, iPercentStr)) {
            // Both texts empty means nothing was entered for this cycle, so no line is written.
            return false;
        }

        // Fix up and issues
        StringBuilder lBuilder = new StringBuilder();
        if (!iDurationStr.isEmpty() && !iPercentStr.isEmpty()) {
            // When both a time and a percent are given, the line shows a conflict message and
            // neither value is added to the total.
            lBuilder.append("<conflicting entries for time and percent>");

        } else if ((!iDurationStr.isEmpty() && iDuration == null) || (!iPercentStr.isEmpty() && iPercent == null)) {
            // Non-empty text whose parsed value is null is shown as malformed and is also left out
            // of the total.
            lBuilder.append("<malformed entry>");

        } else {
            if (iDuration != null) {
                // An explicit duration is added to the running total as it is and printed with
                // ceiling rounding to tenths.
                fTotalPrimeDuration = fTotalPrimeDuration.plus(iDuration);
                lBuilder.append(formatHoursTenths(iDuration));
            } else if (iPercent != null) {
                double lFirstCycTime = 0.0;
                if (lPropInfo.getTimeRequest() != null) {
                    lFirstCycTime = lPropInfo.getTimeRequest().inHours();
                } else {
                    lFirstCycTime = lPropInfo.getChargedTime();
                }
                // A percent is taken of the first-cycle time (the requested time, or else the
                // charged time). With 10 first-cycle hours and 25%, this gives 10 x 0.25 = 2.5
                // hours, printed as "2.5" and added to the total.
                double lPercentOfOneHundred = BigMath.divide(iPercent, 100.0);
                double lHours = BigMath.multiply(lFirstCycTime, lPercentOfOneHundred);
                fTotalPrimeDuration = fTotalPrimeDuration.plus(new Duration(lHours, Duration.HOURS));
                lBuilder.append(formatHoursTenths(lHours));
            }
        }

        // Add the cycle information
        if (anyNonEmpty(iDurationStr, iPercentStr)) {
            // The value cell holds the time or the message, then a space and the parallel suffix.
            addCellToTable(iTable, "Cycle " + lCycle + " Time:", Element.ALIGN_RIGHT);
            addCellToTable(iTable, lBuilder + " " + iParallelString, 0);
        }
        // Conflicting and malformed entries also return true, so they still count as written lines
        // for the total.
        return true;
    }

    /**
     * Returns true at the first non-empty string, and false when all strings are empty or none are
     * given.
     */
    private static boolean anyNonEmpty(String... iStrings) {
        for (String lStr : iStrings) {
            if (!lStr.isEmpty()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Converts the duration to hours and formats it with ceiling rounding to one decimal.
     */
    protected static String formatHoursTenths(Duration iDuration) {
        return formatHoursTenths(iDuration.inHours());
    }

    /**
     * For example, 3.14 hours gives "3.2" and 3.0 gives "3.0".
     */
    protected static String formatHoursTenths(double iDurationInHours) {
        return HOURS_FORMATTER.format(iDurationInHours);
    }

    /**
     * Adds a note when the period differs from the default and lower-cases the whole text. With an
     * actual value of 6 and a default of 12, the text is followed by " (less than default of 12
     * months)"; equal values get no note.
     */
    private String getExclusiveAccessPeriodString(JwstProposalInformation lPropInfo) {
        String lExclusiveAccessPeriod = lPropInfo.getExclusiveAccessPeriodAsString();
        int lActual = lPropInfo.getExclusiveAccessPeriodAsNumber();
        assert lPropInfo.getDefaultExclusiveAccessPeriod() != null;
        int lDefault = lPropInfo.getDefaultExclusiveAccessPeriod().getMonths();
        if (lActual < lDefault) {
            lExclusiveAccessPeriod += " (less than default of " + lDefault + " months)";
        } else if (lActual > lDefault) {
            lExclusiveAccessPeriod += " (longer than default of " + lDefault + " months)";
        }
        // Lower-casing applies to the appended note as well as to the period text itself.
        lExclusiveAccessPeriod = lExclusiveAccessPeriod.toLowerCase();
        lExclusiveAccessPeriod = ensureContent(lExclusiveAccessPeriod, "<EXCLUSIVE ACCESS PERIOD>");
        return lExclusiveAccessPeriod;
    }

    /**
     * Collects field/value flag cells into fFlagCells (other-observatory time, primary TAC
     * details, category options, special programs, ToO and pure parallel), then lays them out
     * three per row.
     */
    private void addFlagTableToPDF(Document iDoc) throws DocumentException {
        // Return immediately if the proposal or its information is missing

        if (getProposalSpec() == null) {
            return;
        }
        if (((JwstProposalSpecification) getProposalSpec()).getProposalInformation() == null) {
            return;
        }
        JwstProposalInformation lPropInfo = ((JwstProposalSpecification) getProposalSpec()).getProposalInformation();

        // Setup the empty table
        int lNumColumns = 3;
        // Three columns with relative widths 39:33:33; each cell is itself a small two-column
        // table.
        PdfPTable lTable = new PdfPTable(lNumColumns);
        setDefaultTableProperties(lTable, new float[]{39, 33, 33});
        JwstProposalInformation.Category lCategory = lPropInfo.getCategory();

        // This list will be filled with field/value tables to be added to the flag table later
        fFlagCells = new LinkedList<>();

        // If this is a primary proposal for another observatory, add the observatory dependent stuff.
        if (lPropInfo.getMultiObservatoryRole() == ProposalInformation.MultiObservatoryRole.PRIMARY) {

            // Add the Chandra information when relevant
            Double lChandraKsec = lPropInfo.getChandraKsec();
            // Each other-observatory value appears only when it is present and positive; a Double
            // prints in its usual text form, so 12.5 gives "12.5 ksec".
            if (lChandraKsec != null && lChandraKsec > 0) {
                addFlagCell(JwstProposalInformation.CHANDRAKSEC, lChandraKsec + " ksec");
            }

            Double lXmmNewtonKsec = lPropInfo.getXmmNewtonKsec();
            if (lXmmNewtonKsec != null && lXmmNewtonKsec > 0) {
                addFlagCell(JwstProposalInformation.XMM_NEWTON_KSEC, lXmmNewtonKsec + " ksec");
            }

            // Add NOIRLab information when relevant
            Double lNOIRLabNights = lPropInfo.getNOIRLabNights();
            if (lNOIRLabNights != null && lNOIRLabNights > 0) {
                addFlagCell(JwstProposalInformation.NOIRLAB, lNOIRLabNights + " nights");
            }

            // Add NRAO information when relevant
            Double lNRAOHours = lPropInfo.getNRAOHours();
            if (lNRAOHours != null && lNRAOHours > 0) {
                addFlagCell(JwstProposalInformation.NRAOHOURS, lNRAOHours + " hours");
            }

            // Add HST information when relevant
            Integer lHstOrbits = lPropInfo.getHstOrbits();
            if (lHstOrbits != null && lHstOrbits > 0) {
                addFlagCell(JwstProposalInformation.HSTORBITS, lHstOrbits + " orbits");
            }

            // Add TESS information when relevant
            Integer lTessTargets = lPropInfo.getTessTargets();
            if (lTessTargets != null && lTessTargets > 0) {
                addFlagCell(JwstProposalInformation.TESS_TARGETS, lTessTargets + " targets");
            }

            // Add ALMA information when relevant
            Double lAlmaHours = lPropInfo.getALMAHours();
            if (lAlmaHours != null && lAlmaHours > 0) {
                addFlagCell(JwstProposalInformation.ALMAHOURS, lAlmaHours + " hours");
            }

            // Add NASA KECK information when relevant
            Double lNASAKeckNights = lPropInfo.getNASAKeckNights();
            if (lNASAKeckNights != null && lNASAKeckNights > 0) {
                addFlagCell(JwstProposalInformation.NASAKECKNIGHTS, lNASAKeckNights + " nights");
            }


        } else if (lPropInfo.getMultiObservatoryRole() == ProposalInformation.MultiObservatoryRole.SECONDARY) {
            // If this is a secondary proposal, add the primary tac and proposal id

            ProposalInformation.CoordinatedTac lPrimaryTac = lPropInfo.getPrimaryTac();
            // Secondary proposals show the primary TAC and, when non-empty, the primary proposal
            // ID instead of the other-observatory values.
            if (lPrimaryTac != null) {
                addFlagCell("Primary TAC", lPrimaryTac.toString());
            }


            String lPrimaryId = lPropInfo.getPrimaryProposalId();
            if (!Strings.isNullOrEmpty(lPrimaryId)) {
                addFlagCell("Primary ID:", lPrimaryId);
            }
        }

        // If this is a GO proposal, add all of the GO flags that are set
        if (JwstProposalInformation.Category.GO.equals(lCategory)) {
            // For GO proposals, the cloud computing, data science, legacy and theory flags are
            // checked only when the proposal is GO archival.
            if (lPropInfo.isCalibProp()) {
                addTrueFlag("Calibration");
            }
            if (lPropInfo.isTreasury()) {
                addTrueFlag("Treasury");
            }
            if (lPropInfo.isLongTermMonitoring()) {
                addTrueFlag("Long-Term Monitoring");
            }
            if (lPropInfo.isGoArchival()) {
                addTrueFlag("GoArchival");

                if (lPropInfo.isCloudComputingProp()) {
                    addTrueFlag("Cloud Computing");
                }
                if (lPropInfo.isDataScienceProp()) {
                    addTrueFlag("Data Science Software");
                }
                if (lPropInfo.isLegacyProp()) {
                    addTrueFlag("Legacy");
                }
                if (lPropInfo.isTheoryProp()) {
                    addTrueFlag("Theory");
                }
            }
        }

        // Add HST Orbits for DDT proposals
        if (JwstProposalInformation.Category.DD.equals(lCategory)) {
            // DD proposals show HST orbits here even when the proposal is not a primary
            // multi-observatory proposal.
            Integer lHstOrbits = lPropInfo.getHstOrbits();
            if (lHstOrbits != null && lHstOrbits > 0) {
                addFlagCell(JwstProposalInformation.HSTORBITS, lHstOrbits + " orbits");
            }
        }

        // Add optional checkbox fields for AR proposals
        if (JwstProposalInformation.Category.AR.equals(lCategory)) {
            // AR proposals check the same option flags directly, without a GO archival condition.
            if (lPropInfo.isLegacyProp()) {
                addTrueFlag("Legacy");
            }
            if (lPropInfo.isTheoryProp()) {
                addTrueFlag("Theory");
            }
            if (lPropInfo.isCalibProp()) {
                addTrueFlag("Calibration");
            }
            if (lPropInfo.isCloudComputingProp()) {
                addTrueFlag("Cloud Computing");
            }
            if (lPropInfo.isDataScienceProp()) {
                addTrueFlag("Data Science Software");
            }
        }

        // Add special programs such as JWST-Roman Science Program
        if (lPropInfo.isJwstRomanScience() && lPropInfo.getCycle().isAfter(JwstProposalInformation.Cycle.CYCLE_4)) {
            // The JRS flag needs a cycle after cycle 4, so it shows from cycle 5 onward.
            addTrueFlag("JWST-Roman Science (JRS)");
        }

        // Add special programs such as HWO Precursor Science Program.
        if (lPropInfo.isHWOPrecursorScience() && lPropInfo.getCycle().isEqualOrAfter(JwstProposalInformation.Cycle.CYCLE_6)) {
            // The HPS flag shows from cycle 6 onward, cycle 6 included.
            addTrueFlag("HWO Precursor Science (HPS)");
        }

        // If this proposal has any ToO observations, then add the appropriate flag
        List<JwstObservation> lTooObsList = ((JwstProposalSpecification) getProposalSpec()).getObservations().stream()
                .filter(obs -> obs.getRequirements().hasTargetOfOpportunity())
                .toList();
        // One ToO flag covers all ToO observations: "Carry-Over ToO" if any of them is a
        // carry-over, otherwise "Target of Opp".
        if (!lTooObsList.isEmpty()) {
            boolean lCarryOver = lTooObsList.stream()
                    .anyMatch(obs -> obs.getRequirements().getTargetOfOpportunity().isCarryOverToo());
            String lTooFlag = lCarryOver ? "Carry-Over ToO" : "Target of Opp";
            addTrueFlag(lTooFlag);
        }
        if (lPropInfo.isPureParallelProposal()) {
            addTrueFlag("Pure Parallel");
        }

        // Flag cells go in the order they were added, filling the three columns row by row.
        for (PdfPTable lTableCell : fFlagCells) {
            lTable.addCell(lTableCell);
        }

        // Pad the table with empty cells so the last row is complete
        int lNumRemainingColumns = lNumColumns - (fFlagCells.size() % lNumColumns);
        // The padding count is 3 minus the remainder: with 4 flag cells, 3 - (4 % 3) = 2 empty
        // cells complete the second row.
        for (int i = 0; i < lNumRemainingColumns; i++) {
            lTable.addCell("");
        }

        // Set this to null to reduce our memory footprint
        fFlagCells = null;
        // The table is added after fFlagCells has been cleared; the cells are already held by the
        // table.
        iDoc.add(lTable);
    }

    /**
     * Add a flag field and its contents to the flags table
     */
    protected void addFlagCell(String iFieldName, String iVal) throws DocumentException {
        // ": " is appended to the field name, and the pair becomes a nested table with the 20:15
        // split, label right-aligned.
        PdfPTable lPdfPTable = cellPairToTable(iFieldName + ": ", iVal, sCellPairDistribution);
        fFlagCells.add(lPdfPTable);
    }

    /**
     * Add a flag field for a boolean that is defined to be true
     */
    protected void addTrueFlag(String iFieldName) throws DocumentException {
        // Boolean flags are shown only when true, always with the value "Yes".
        addFlagCell(iFieldName, "Yes");
    }

    /**
     * Relative widths for each nested flag table: about 57% label and 43% value.
     */
    private static final float[] sCellPairDistribution = new float[]{20, 15};

    /**
     * Builds a two-cell, one-row table: the first string right-aligned, the second in the default
     * alignment.
     */
    private PdfPTable cellPairToTable(String iStr1, String iStr2, float[] iDistribute) throws DocumentException {
        assert (iDistribute.length == 2);
        PdfPTable lTable = new PdfPTable(2);

        // default properties used
        setDefaultTableProperties(lTable, iDistribute);
        // add the two cells and finish
        addCellToTable(lTable, iStr1, Element.ALIGN_RIGHT);
        addCellToTable(lTable, iStr2, 0);

        return lTable;
    }

    /**
     * Set some default properties of the table that is returned
     *
     * @param iTable - table to config
     */
    private void setDefaultTableProperties(PdfPTable iTable, float[] iDistribute) {

        // The width percentage of 100 makes the table span the full text width.
        iTable.setTotalWidth(100);
        iTable.setWidthPercentage(100);
        try {
            // The library rejects a width array whose length differs from the column count; the
            // exception is swallowed and the columns keep their default equal widths.
            iTable.setWidths(iDistribute);
        } catch (Exception lException) {
            // Ignoring exception here
        }
        // Applies only to cells the library creates from plain text; explicit cells set their own
        // properties.
        iTable.getDefaultCell().setPadding(4);
        iTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        iTable.setSpacingBefore(4);
        iTable.getDefaultCell().setMinimumHeight(2);
    }

    /**
     * Capitalizes word such as GoArchival to have a uniform look
     */
    private String capitalize(String iWord) {
        // Lower-cases everything after the first character: "GOARCHIVAL" gives "Goarchival". The
        // word must be non-empty, since charAt(0) is read.
        iWord = iWord.toLowerCase();
        return Character.toUpperCase(iWord.charAt(0)) + iWord.substring(1);
    }
}
