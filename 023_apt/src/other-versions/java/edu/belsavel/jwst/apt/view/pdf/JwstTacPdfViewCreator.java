/*
 * Builds the review-panel PDF for a JWST proposal. iText writes the cover pages to a temporary
 * file, and ConcatPDF then joins that file with the proposal's PDF attachment, if any, into the
 * destination file. createPdfView calls createConcatenatedPDF, which sets up the document and
 * writer. addContentToPDF then renders the title, main table, flag table and abstract on page one,
 * and investigators, targets and observations from page two onward. Every section reads the
 * proposal specification held by the superclass and replaces missing values with angle-bracket
 * placeholders. An inner page-event class draws headers and, after page one, lowers the art box
 * and top margin so later pages start below the running title.
 */
package edu.belsavel.jwst.apt.view.pdf;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Font.FontFamily;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstPrincipalInvestigator;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalInformation.Category;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.utilities.ConcatPDF;
import edu.belsavel.util.coords.Coords;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Create a PDF view with all of the content needed for the TAC.
 *
 */
public class JwstTacPdfViewCreator extends JwstPdfViewCreatorAdapter {
	/**
	 * Shared formatter for charged times, with grouping turned on in the static block. In a locale
	 * whose grouping separator is a comma, 20000 prints as "20,000". It takes the default locale
	 * when the class loads, so the separators follow that locale.
	 */
	protected static final NumberFormat sCommaFormatter = NumberFormat.getInstance();
	static {
		sCommaFormatter.setGroupingUsed(true);
	}

	/**
	 * The specification passed here is what every section reads through getProposalSpec.
	 */
	public JwstTacPdfViewCreator(JwstProposalSpecification aProposalSpec) {
		super(aProposalSpec);
	}

	@Override
	public File createPdfView(File aFile) {
		// createConcatenatedPDF returns null when aFile, the spec or its information is missing,
		// or when writing fails. That result is discarded here, so callers receive aFile whether
		// or not it was written.
		createConcatenatedPDF(aFile);
		return aFile;
	}

	/**
	 * This one doesn't use the other arguments; hence, it does not call the
	 * superclass.
	 *
	 * @param aFile A place to write the PDF file (which is created).
	 * @param aManyObjects (Ignored)
	 * @param aSingleObject (Ignored)
	 *
	 * @return aFile.
	 */
	@Override
	public File createPdfView(File aFile, Object[] aManyObjects, Object aSingleObject) {
		return createPdfView(aFile);
	}

	private final File createConcatenatedPDF(File aDestFile) {
		// All three are required before any work starts, because the attachment lookup and every
		// section dereference the proposal information.
		if ((aDestFile == null) || (getProposalSpec() == null) ||
			(getProposalSpec().getProposalInformation() == null)) {
			return null;
		}

		File theCoverPagePdf = null;
		try {
			// The cover pages go to a temporary file first because ConcatPDF joins whole files;
			// the destination only receives the joined result.
			theCoverPagePdf = File.createTempFile("CoverPage", "pdf");
			assert theCoverPagePdf != null;
			Document theDocument = setupPdfDocument(theCoverPagePdf);
			// addContentToPDF closes the document, which flushes the cover file to disk; this must
			// finish before the concatenation reads it.
			addContentToPDF(theDocument);
			addPdfAttachment(theCoverPagePdf, getPdfAttachment(), aDestFile);
			// The temporary cover file is removed only on this successful path; an exception skips
			// the delete.
			theCoverPagePdf.delete();
			return aDestFile;
		}
		catch (IOException ignored) {
			// Failures are printed and reported to the caller as a null return rather than
			// rethrown.
			ignored.printStackTrace();
		}
		catch (DocumentException ignored) {
			ignored.printStackTrace();
		}
		return null;
	}

	private void addPdfAttachment(File aCoverPageFile, File aPdfAttachment, File aDestinationFile) {
		// We have an attachment and the file still exists
		if ((aPdfAttachment != null) && aPdfAttachment.exists()) {
			// The cover pages come first and the attachment's pages follow, in array order.
			ConcatPDF.concatenate(new String[] {aCoverPageFile.getAbsolutePath(), aPdfAttachment.getAbsolutePath()},
								  aDestinationFile.getAbsolutePath());
		}

		// There is no attachment
		else if (hasGoodPath(aCoverPageFile) && hasGoodPath(aDestinationFile)) {
			// Without an attachment the cover file alone is copied to the destination, but only if
			// both paths pass hasGoodPath; otherwise nothing is written.
			ConcatPDF.concatenate(new String[] {aCoverPageFile.getAbsolutePath()},
								  aDestinationFile.getAbsolutePath());
		}

		return;
	}

	private File getPdfAttachment() {
		// Dereferences the spec and its information without checks, relying on
		// createConcatenatedPDF having verified both.
		return getProposalSpec().getProposalInformation().getPdfAttachment();
	}

	private Document setupPdfDocument(File aFile) throws DocumentException, FileNotFoundException {
		// US Letter, 612 by 792 points; the page event also uses PageSize.LETTER's height to
		// compute the top margin.
		Document theDocument = new Document(PageSize.LETTER);
		// Metadata is added before the document is opened, since iText only records document info
		// that is set before open.
		addMetaDataToPDF(theDocument);
		PdfWriter theWriter = PdfWriter.getInstance(theDocument, new FileOutputStream(aFile));
		assert theWriter != null;
		// The page event is registered before open so that onEndPage also runs for page one and
		// draws its header.
		theWriter.setPageEvent(new JwstPhase1PdfPageEvent());
		// The art box spans x 54 to 560 and y 36 to 759 in points. Page one's header sits on its
		// top edge, and the page event lowers that top for the following pages.
		theWriter.setBoxSize("art", new Rectangle(54f, 36f, 560f, 759f));
		return theDocument;
	}

	private final void addAbstractToPDF(Document aDocument) throws DocumentException {
		if (aDocument == null) {
			return;
		}

		String theAbstract = null;
		JwstProposalSpecification theProposalSpec = getProposalSpec();
		if (theProposalSpec != null) {
			JwstProposalInformation theProposalInfo = theProposalSpec.getProposalInformation();
			if (theProposalInfo != null) {
				theAbstract = theProposalInfo.getAbstract();
			}
		}

		// Make sure we have valid data to work with
		if (theAbstract == null) theAbstract = "";

		// Add the header paragraph for the abstract
		aDocument.add(new Paragraph(12f, "\n\nAbstract\n\n", new Font(FontFamily.TIMES_ROMAN, 16, Font.BOLD)));

		// Add the abstract
		Paragraph theParagraph = new Paragraph(15f, theAbstract, new Font(FontFamily.TIMES_ROMAN, 12));
		// Justified 12-point text with 15-point leading; a null abstract renders as an empty
		// paragraph under the heading.
		theParagraph.setAlignment(Element.ALIGN_JUSTIFIED);
		aDocument.add(theParagraph);
		return;
	}

	protected void addContentToPDF(Document aDocument) throws DocumentException {
		if (aDocument == null) {
			return;
		}

		// The order matters: open first so add calls are accepted, then the page-one sections, an
		// explicit page break, the detail sections, and close last so the file is complete for
		// concatenation.
		aDocument.open();
		addTitleToPDF(aDocument);
		addMainTableToPDF(aDocument);
		addFlagTableToPDF(aDocument);
		addAbstractToPDF(aDocument);

		// Forces the investigator, target and observation sections onto page two onward; the
		// margins the page event set at the end of page one apply from here.
		aDocument.newPage();
		addInvestigatorTableToPDF(aDocument);
		addTargetsToPDF(aDocument);
		addObservationsToPDF(aDocument);
		aDocument.close();
		return;
	}

	/**
	 * Render the Investigators section.
	 */
	private final void addInvestigatorTableToPDF(Document aDocument) throws DocumentException {
		if (aDocument == null) {
			return;
		}

		// Add the heading and the header row of the investigator table
		Paragraph theParagraph = null;
		aDocument.add(new Paragraph("Investigators:\n\n", new Font(FontFamily.TIMES_ROMAN, 14, Font.BOLD)));
		// Four columns (role markers, name, institution, country) with relative widths
		// 20:100:120:40. The name and institution columns therefore take about 36% and 43% of the
		// width.
		PdfPTable theInvestigatorTable = new PdfPTable(4);
		theInvestigatorTable.setTotalWidth(100.0f);
		theInvestigatorTable.setWidthPercentage(100f);
		theInvestigatorTable.setWidths(new float[] { 20f, 100f, 120f, 40f });
		theInvestigatorTable.getDefaultCell().setPadding(1);
		theInvestigatorTable.getDefaultCell().setPaddingBottom(3);
		theInvestigatorTable.getDefaultCell().setPaddingTop(3);
		// Only the header row gets a bottom rule; the default border is cleared again below before
		// any data rows are added.
		theInvestigatorTable.getDefaultCell().setBorder(Rectangle.BOTTOM);
		theInvestigatorTable.addCell(" ");
		theInvestigatorTable.addCell("Investigator");
		theInvestigatorTable.addCell("Institution");
		theInvestigatorTable.addCell("Country");

		// Repeat this row on each new page
		theInvestigatorTable.completeRow();
		// iText repeats this first row at the top of each page the table spills onto.
		theInvestigatorTable.setHeaderRows(1);

		// Reset the defaults for newly added cells
		theInvestigatorTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

		// Add in the PI and Co-Investigators
		JwstProposalSpecification theSpec = null;
		// Each marker appended to a role label is counted here, so its legend row appears only
		// when the marker was actually used.
		int theInvestigatorIndex = 0;
		int theEsaCount = 0;
		int theUSAdministratorCount = 0;
		boolean foundUSAdministrator = false;
		int thePhase1ContactCount = 0;
		JwstProposalInformation theProposalInfo = null;
		JwstPrincipalInvestigator thePI = null;
		theSpec = getProposalSpec();
		if (theSpec != null) {
			theProposalInfo = theSpec.getProposalInformation();
			if (theProposalInfo != null) {

				// Add the principal investigator
				thePI = (JwstPrincipalInvestigator) theProposalInfo.getPrincipalInvestigator();
				if (thePI != null) {
					String theFlags = "";
					// Boolean.TRUE.equals treats a null ESA flag as false.
					if (Boolean.TRUE.equals(thePI.getESAMember())) {
						theFlags += ('*');
						++theEsaCount;
					}
					if (thePI.getContact()) {
						theFlags += ('&');
						++thePhase1ContactCount;
					}
					addInvestigatorToTable(theInvestigatorTable, "PI" + theFlags, thePI);
					theInvestigatorIndex++;
				}

				// Add in the Co-Investigators
				List<?> theCoList = theProposalInfo.getCoInvestigators();
				if (theCoList != null) {
					for (Object theInvestigator : theCoList) {
						// List elements that are not CoInvestigator are skipped and do not count
						// toward the total.
						if (theInvestigator instanceof CoInvestigator) {
							CoInvestigator theCo = (CoInvestigator) theInvestigator;
							// Add an asterisk for ESA members
							Boolean theIsEsaMember = theCo.getESAMember();
							String theFlags = "";
							if ((theIsEsaMember != null) && theIsEsaMember.booleanValue()) {
								theFlags += ('*');
								++theEsaCount;
							}

							// The admin (#) and contact (&) markers for CoIs are only checked when
							// a PI exists.
							if (thePI != null) {
								// Add a sharp after the US administrator CoI
								if (theCo == thePI.getAdminCoI()) {
									// Identity comparison: the marker is added only when this
									// exact object is the one the PI references as admin CoI.
									theFlags += ('#');
									foundUSAdministrator = true;
								}
	
								// Add an ampersand as well if they are a Phase I contact
								if (theCo.getContact()) {
									theFlags += ('&');
									++thePhase1ContactCount;
								}
							}
	
							addInvestigatorToTable(theInvestigatorTable, "CoI" + theFlags, theCo);
							theInvestigatorIndex++;
						}
					}
				}

				// Number of investigators included in the table
				PdfPCell theSummary = new PdfPCell(new Paragraph("Number of investigators: " + theInvestigatorIndex, new Font(FontFamily.TIMES_ROMAN, 11)));
				// Each summary cell spans all four columns so every footnote takes a full row;
				// this first one also has a top rule closing off the data rows.
				theSummary.setColspan(4);
				theSummary.setBorder(Rectangle.TOP);
				theInvestigatorTable.addCell(theSummary);

				// ESA summary
				if (theEsaCount > 0) {
					theSummary = new PdfPCell(new Paragraph("* ESA investigators: " + theEsaCount, new Font(FontFamily.TIMES_ROMAN, 11)));
					theSummary.setColspan(4);
					theSummary.setBorder(Rectangle.NO_BORDER);
					theInvestigatorTable.addCell(theSummary);
				}

				// Summary for the US Administrator CoI
				if (foundUSAdministrator && (thePI != null)) {
					// foundUSAdministrator is set only when getAdminCoI matched a listed CoI, so
					// the admin CoI is non-null here.
					theSummary = new PdfPCell(new Paragraph(
						"# US Admin CoI: " + thePI.getAdminCoI().getShortName(),
						new Font(FontFamily.TIMES_ROMAN, 11)));
					theSummary.setColspan(4);
					theSummary.setBorder(Rectangle.NO_BORDER);
					theInvestigatorTable.addCell(theSummary);
				}

				// Summary for the Phase I contacts
				if (thePhase1ContactCount > 0) {
					theSummary = new PdfPCell(new Paragraph(
						"& Phase I contacts: " + thePhase1ContactCount,
						new Font(FontFamily.TIMES_ROMAN, 11)));
					theSummary.setColspan(4);
					theSummary.setBorder(Rectangle.NO_BORDER);
					theInvestigatorTable.addCell(theSummary);
				}

				// Add table to document
				aDocument.add(theInvestigatorTable);
			}
		}
		return;
	}

	private final void addInvestigatorToTable(PdfPTable aTable, String aType, Investigator aInvestigator) throws BadElementException {
		// A null table or investigator adds no cells, leaving the current row untouched.
		if (aTable == null) return;
		if (aInvestigator == null) return;

		// Read the fields in from the investigator
		Paragraph theParagraph = null;
		Paragraph theListParagraph = null;
		String theInstitution = null;
		String theName = null;
		String theCountry = null;
		String theType = aType;
		theInstitution = aInvestigator.getInstitution();
		theName = aInvestigator.getShortName();
		if (aInvestigator instanceof CoInvestigator) {
			CoInvestigator theCo = (CoInvestigator)	aInvestigator;
			// For a CoI marked Co-PI, the short name is followed by " (Co-PI)".
			if (theCo.getCoPI()) {
				theName = theName + " (Co-PI)";
			}
		}
		theCountry = aInvestigator.getCountryAndState();

		// Generate a place holder for missing values
		if ((theInstitution == null) || (theInstitution.length() == 0)) theInstitution = "<INSTITUTION>";
		if ((theType == null) || (theType.length() == 0)) theType = "<TYPE>";
		if ((theName == null) || (theName.length() == 0)) theName = "<NAME>";

		// Add everything to the table
		addDefaultCellToTable(aTable, theType);
		addDefaultCellToTable(aTable, theName);
		addDefaultCellToTable(aTable, theInstitution);
		// Each investigator always produces exactly four cells, which keeps the rows aligned. When
		// the institution is the placeholder, the country cell is left empty.
		if (theInstitution.equals("<INSTITUTION>")) {
			addDefaultCellToTable(aTable, "");
		}
		else {
			addDefaultCellToTable(aTable, theCountry);
		}
		return;
	}

	private final void addMainTableToPDF(Document aDocument) throws DocumentException {
		if (aDocument == null) {
			return;
		}

		PdfPTable theMainTable = new PdfPTable(2);
		// Two columns, label and value, in a 27:73 width ratio.
		setDefaultTableProperties(theMainTable, new float[] { 27f, 73f });
		populateMainTable(theMainTable);
		aDocument.add(theMainTable);
		return;
	}

	/**
	 * Render a nice table with the observations so people can follow along.
	 */
	private void addObservationsToPDF(Document aDocument) throws DocumentException {
		if (aDocument == null) {
			return;
		}

		// Add a table letting the reader know which observations are in the program
		Paragraph theParagraph = null;
		aDocument.add(new Paragraph(40f, "Observing Summary:\n\n", new Font(FontFamily.TIMES_ROMAN, 14, Font.BOLD)));
		PdfPTable theObservationTable = new PdfPTable(4);
		theObservationTable.setTotalWidth(100.0f);
		theObservationTable.setWidthPercentage(100f);
		// Columns for target, template, flags and allocation; the widths sum to 100, so they read
		// as percentages.
		theObservationTable.setWidths(new float[] { 25f, 38f, 25f, 12f });
		theObservationTable.getDefaultCell().setPadding(1);
		theObservationTable.getDefaultCell().setPaddingBottom(3);
		theObservationTable.getDefaultCell().setPaddingTop(3);
		theObservationTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
		// This BOTTOM border replaces the NO_BORDER set just before; only the header cells are
		// drawn with it.
		theObservationTable.getDefaultCell().setBorder(Rectangle.BOTTOM);
		theObservationTable.addCell("Target");
		theObservationTable.addCell("Observing Template");
		theObservationTable.addCell("Flags");
		theObservationTable.addCell("Allocation");

		// Repeat this row on each new page
		theObservationTable.setHeaderRows(1);

		// Reset the defaults for newly added cells
		theObservationTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

		// Process each observation
		JwstProposalSpecification theSpecification = getProposalSpec();
		if (theSpecification != null) {
			// Observations are listed in the order the specification returns them, one row each.
			List<JwstObservation> theObservations = theSpecification.getObservations();
			for (JwstObservation theObservation : theObservations) {
				processObservation(theObservationTable, theObservation);
			}
		}

		// Add table to document
		aDocument.add(theObservationTable);
		return;
	}

	private void processObservation(PdfPTable aTable, JwstObservation aObservation) throws BadElementException {
		// Read the fields in from the observation
		String theEmptySpace = "";
		// Flags are comma-joined labels such as "TOO, NONINT"; an empty result leaves the flags
		// cell blank.
		String theFlags = getObservationFlags(aObservation);
		if ((theFlags == null) || (theFlags.length() == 0)) theFlags = theEmptySpace;

		// The row gets the target name (or "<TARGET>"), the template string, the flags and the
		// charged duration with grouping plus "s", so 20000 becomes "20,000s". The observation
		// type is passed empty, so no italic second line appears.
		String theTargetName = null;
		Target theTarget = aObservation.getTarget();
		if (theTarget != null) {
			theTargetName = theTarget.getName();
		}

		// Generate a place holder for missing values
		if ((theTargetName == null) || (theTargetName.length() == 0)) theTargetName = "<TARGET>";

		// Secondary line under the template (left blank)
		String theObservationType = theEmptySpace;

		// Format the allocated time as seconds with commas, e.g. 20,000
		String theObservationTimeString = sCommaFormatter.format(aObservation.getChargedDuration()) + "s";

		// Add a row to the table
		addRowToObsTable(aTable, theTargetName, aObservation.getTemplateAsString(), theFlags, theObservationType, theObservationTimeString, true);
		return;
	}

	private void addRowToObsTable(PdfPTable aTable, String aTargetName, String aInstrumentName, String aFlags, String aObservationType, String aObservingTime, boolean aIsFirstRow) throws BadElementException {
		// With aIsFirstRow false, the target, flags and allocation cells are blank and only the
		// template shows; processObservation always passes true.
		addDefaultCellToTable(aTable, (aIsFirstRow) ? aTargetName : " ");

		Font theDarkText = new Font(FontFamily.TIMES_ROMAN, 10, Font.ITALIC);
		Chunk theLowerText = new Chunk(aInstrumentName, getDefaultCellFont());
		Phrase thePhrase = new Phrase(theLowerText);
		// A non-empty type is appended on a new, indented line in 10-point italic beneath the
		// template name.
		if (! aObservationType.isEmpty()) {
			Chunk theDarkText2 = new Chunk("\n     " + aObservationType, theDarkText);
			thePhrase.add(theDarkText2);
		}
		aTable.addCell(thePhrase);

		if (aIsFirstRow) {

			// Flags use the same italic font, with no border, to match the other data cells.
			PdfPCell theDetailCell = new PdfPCell(new Paragraph(aFlags, theDarkText));
			theDetailCell.setColspan(1);
			theDetailCell.setBorder(Rectangle.NO_BORDER);
			aTable.addCell(theDetailCell);

		}
		else {
			addDefaultCellToTable(aTable, " ");
		}

		addDefaultCellToTable(aTable, (aIsFirstRow) ? aObservingTime : " ");
		return;
	}

	private static String getObservationFlags(JwstObservation aObservation) {
		if (aObservation == null) {
			return "";
		}
		// Labels are appended in a fixed order, TOO first and RLTIME last, and joined with ", ". A
		// null observation, or one with no matching requirement, gives an empty string.
		List<String> theFlags = Lists.newArrayList();
		JwstSpecialRequirements theRequirements = aObservation.getRequirements();
		if (theRequirements.hasTargetOfOpportunity()) {
			// Exactly one of "DISRUP. TOO" or "TOO" is added, chosen by whether the target of
			// opportunity is disruptive.
			if (theRequirements.getTargetOfOpportunity().isDisruptive()) {
				theFlags.add("DISRUP. TOO");
			} else {
				theFlags.add("TOO");
			}
		}
		if (theRequirements.hasNonInterruptible()) {
			theFlags.add("NONINT");
		}
		if (theRequirements.hasNoParallel()) {
			theFlags.add("NOPAR");
		}
		if (theRequirements.hasParallel()) {
			theFlags.add("PAR");
		}
		if (theRequirements.hasRequiredObservation()) {
			theFlags.add("REQ");
		}
		if (theRequirements.hasSequenceVisits()) {
			theFlags.add("SEQVISITS");
		}
		if (theRequirements.hasWavefrontSensing()) {
			theFlags.add("WVFRNT");
		}
		if (theRequirements.hasRealtime()) {
			theFlags.add("RLTIME");
		}
		return Joiner.on(", ").join(theFlags);
	}

	/**
	 * Render a nice table with the various targets so people can follow along.
	 */
	private void addTargetsToPDF(Document aDocument) throws DocumentException {
		if (aDocument == null) {
			return;
		}

		// Add a table letting the reader know which targets are in the program
		Paragraph theParagraph = null;
		aDocument.add(new Paragraph(40f, "Target Summary:\n\n", new Font(FontFamily.TIMES_ROMAN, 14, Font.BOLD)));
		// Columns for target name, RA, Dec and a blank spacer, with widths 25:15:15:45.
		PdfPTable theTargetTable = new PdfPTable(4);
		theTargetTable.setTotalWidth(100.0f);
		theTargetTable.setWidthPercentage(100f);
		theTargetTable.setWidths(new float[] { 25f, 15f, 15f, 45f });
		theTargetTable.getDefaultCell().setPadding(1);
		theTargetTable.getDefaultCell().setPaddingBottom(3);
		theTargetTable.getDefaultCell().setPaddingTop(3);
		theTargetTable.getDefaultCell().setBorder(Rectangle.BOTTOM);
		theTargetTable.addCell("Target");
		theTargetTable.addCell("RA");
		theTargetTable.addCell("Dec");
		theTargetTable.addCell(" ");

		// Repeat this row on each new page
		theTargetTable.setHeaderRows(1);

		// Reset the defaults for newly added cells
		theTargetTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

		// Process each target
		if ((getProposalSpec() == null) || (getProposalSpec().getTargets() == null) ) {
			return;
		}
		// Takes the children of the targets container that are of type Target; each one produces a
		// four-cell row.
		List<Target> theTargets = getProposalSpec().getTargets().getChildren(Target.class);
		for (Target theTarget : theTargets) {
			String theTargetName = theTarget.getName();
			if (theTargetName == null) {
				theTargetName = "<TARGET>";
			}
			addDefaultCellToTable(theTargetTable, theTargetName);
			// Only fixed targets show coordinates; other targets get blank RA and Dec cells. A
			// fixed target with no coordinates, or with empty strings, gets the "<RA>" and "<DEC>"
			// placeholders.
			if (theTarget instanceof JwstFixedTarget) {
				JwstFixedTarget theFixedTarget = (JwstFixedTarget) theTarget;
				Coords theCoords = theFixedTarget.getCoordinates();
				if (theCoords != null) {
					String theRaString = theCoords.raToString();
					if ((theRaString == null) || (theRaString.length() == 0)) theRaString = "<RA>";
					addDefaultCellToTable(theTargetTable, theRaString);
					String theDecString = theCoords.decToString();
					if ((theDecString == null) || (theDecString.length() == 0)) theDecString = "<DEC>";
					addDefaultCellToTable(theTargetTable, theDecString);
				}
				else {
					addDefaultCellToTable(theTargetTable, "<RA>");
					addDefaultCellToTable(theTargetTable, "<DEC>");
				}
			}
			else {
				addDefaultCellToTable(theTargetTable, " ");
				addDefaultCellToTable(theTargetTable, " ");
			}
			// The spacer cell completes the four-cell row.
			addDefaultCellToTable(theTargetTable, " ");
		}

		// Add a final line to finish that section
		theTargetTable.getDefaultCell().setBorder(Rectangle.TOP);
		addDefaultCellToTable(theTargetTable, " ");
		addDefaultCellToTable(theTargetTable, " ");
		addDefaultCellToTable(theTargetTable, " ");
		addDefaultCellToTable(theTargetTable, " ");

		// Add table to document
		aDocument.add(theTargetTable);
		return;
	}

	/**
	 * Figure out the choices present in the main table and populate it.
	 * Data comes from the proposal specification document
	 */
	private final void populateMainTable(PdfPTable aTable) throws DocumentException {
		JwstProposalSpecification theProposalSpec = getProposalSpec();
		if ((aTable == null) || (theProposalSpec == null)) {
			return;
		}

		// Get the proposal information
		JwstProposalInformation theProposalInfo = theProposalSpec.getProposalInformation();
		if (theProposalInfo == null) {
			return;
		}

		// Scientific category
		String theSciCategory = ensureContent(theProposalInfo.getScientificCategory(), "<SCIENTIFIC CATEGORY>");

		// Keywords
		List<String> theList = theProposalInfo.getScienceKeywordList();
		// An empty keyword list joins to an empty string, which becomes "<KEYWORDS>".
		String theKeywords = ensureContent(Joiner.on(", ").join(theList), "<KEYWORDS>");

		// Use them to populate the table
		addLineToTable(aTable, "Scientific Category:", theSciCategory);
		addLineToTable(aTable, "Scientific Keywords:", theKeywords);

		// Only add the instruments for GO and DD proposals
		Category theCategory = theProposalInfo.getCategory();
		// Instruments are listed only for the GO and DD categories; any other category, including
		// null, skips this row.
		if (Sets.newHashSet(Category.GO, Category.DD).contains(theCategory)) {
			List<JwstObservation> theObservations = theProposalSpec.getObservations();

			// Figure out which instruments are present in the proposal and add them
			Set<String> theInstrumentNames = Sets.newHashSet();
			for (JwstObservation theObservation : theObservations) {
				JwstInstrument theInstrument = theObservation.getInstrument();
				if (theInstrument != null) {
					theInstrumentNames.add(theInstrument.getName());
				}
			}
			addLineToTable(aTable, "Instruments:", ensureContent(Joiner.on(", ").join(theInstrumentNames), "<INSTRUMENTS>"));
		}
		return;
	}

	private void addFlagTableToPDF(Document aDocument) throws DocumentException {
		if ((aDocument == null) || (getProposalSpec() == null) || (getProposalSpec().getProposalInformation() == null)) {
			return;
		}
		JwstProposalInformation theProposalInfo = getProposalSpec().getProposalInformation();

		// Create a table and add the associated columns
		int theColumns = 3;
		// Outer three-column table whose cells are small two-column tables from cellPairToTable,
		// each holding a right-aligned label and a left-aligned value.
		PdfPTable theTable = new PdfPTable(theColumns);
		setDefaultTableProperties(theTable, new float[] { 39f, 33f, 33f });
		List<PdfPTable> theCells = new LinkedList<PdfPTable>();
		// Label-to-value width ratio 20:15 inside each pair table.
		float[] theWidths = new float[] { 20f, 15f };

		// Proprietary period
		Category theCategory = theProposalInfo.getCategory();
		String thePart = ensureContent(theProposalInfo.getProprietaryPeriodAsString(), "<PROPRIETARY PERIOD>");
		theCells.add(cellPairToTable("Proprietary Period: ", thePart, theWidths));

		// Total charged time
		int theChargedTime = 0;
		// The total is the sum of every observation's charged duration; 12000 and 8000 give
		// "20,000s".
		List<JwstObservation> theObservations = getProposalSpec().getObservations();
		for (JwstObservation theObs : theObservations) {
			theChargedTime  += theObs.getChargedDuration();
		}
		// The proprietary period, the total and the following blank pair fill the first row of
		// three, so any optional items below start on a new row.
		theCells.add(cellPairToTable("Total charged: ", "" + sCommaFormatter.format(theChargedTime) + "s", theWidths));

		// Add a blank line before additional information (if relevant)
		theCells.add(cellPairToTable("", "", theWidths));

		// Chandra
		if (theProposalInfo.getTinaField("Chandra") != null) {
			// Time on other facilities is shown only when the proposal information returns a
			// non-null "Chandra" field. Within that block, each facility appears only when its
			// value is positive.
			Double theKsecs = theProposalInfo.getChandraKsec();
			if ((theKsecs != null) && (theKsecs.doubleValue() > 0.0D)) {
				theCells.add(cellPairToTable("Chandra: ", theKsecs.toString() + " ksec", theWidths));
			}
	
			// XMM
			theKsecs = theProposalInfo.getXmmNewtonKsec();
			if ((theKsecs != null) && (theKsecs.doubleValue() > 0.0D)) {
				theCells.add(cellPairToTable("XMM-Newton: ", theKsecs.toString() + " ksec", theWidths));
			}
	
			// Spitzer
			Double theHours = theProposalInfo.getSpitzerHours();
			if ((theHours != null) && (theHours.doubleValue() > 0.0D)) {
				theCells.add(cellPairToTable("Spitzer: ", theHours.toString() + " hours", theWidths));
			}
	
			// NOAO
			Double theNights = theProposalInfo.getNOAONights();
			if ((theNights != null) && (theNights.doubleValue() > 0.0D)) {
				theCells.add(cellPairToTable("NOAO: ", theNights.toString() + " nights", theWidths));
			}
	
			// NRAO
			theHours = theProposalInfo.getNRAOHours();
			if ((theHours != null) && (theHours.doubleValue() > 0.0D)) {
				theCells.add(cellPairToTable("NRAO: ", theHours.toString() + " hours", theWidths));
			}
	
			// HST
			Double theOrbits = theProposalInfo.getHstOrbits();
			if ((theOrbits != null) && (theOrbits.doubleValue() > 0.0D)) {
				theCells.add(cellPairToTable("HST: ", theOrbits.toString() + " orbits", theWidths));
			}
		}

		// Is this a cal program? (only asked in GO proposals)
		if (Category.GO.equals(theCategory) && theProposalInfo.isCalibProp()) {
			// The calibration and treasury rows appear only for GO proposals that answer yes.
			theCells.add(cellPairToTable("Calibration: ", "Yes", theWidths));
		}

		// Is this a treasury program? (only asked in GO proposals)
		if (Category.GO.equals(theCategory) && theProposalInfo.isTreasury()) {
			theCells.add(cellPairToTable("Treasury: ", "Yes", theWidths));
		}

		// Add the cells to the table
		for (PdfPTable theCell : theCells) {
			theTable.addCell(theCell);
		}

		// Add blank table cells to complete the last row
		for (int i = 0; i < (theColumns - (theCells.size() % theColumns)); ++i) {
			// Pads the last row with empty cells, since iText does not render an incomplete row.
			// Five pair cells give 5 % 3 = 2, so 3 - 2 = 1 blank is added.
			theTable.addCell("");
		}

		// Add the table to the document
		aDocument.add(theTable);
		return;
	}

	private static String ensureContent(String aPart, String aDefaultValue) {
		// Null and empty both map to the default; whitespace-only text is kept as is.
		if ((aPart == null) || (aPart.length() == 0)) {
			return aDefaultValue;
		}
		return aPart;
	}

	private PdfPTable cellPairToTable(String aLabel, String aContent, float[] aColumnWidths) throws DocumentException {
		// Create a little local table
		PdfPTable theTable = new PdfPTable(2);
		// Applies the shared defaults: full width, no borders, 4-point padding and 4-point spacing
		// before the table.
		setDefaultTableProperties(theTable, aColumnWidths);

		// Add the label and the summary
		addCellToTable(theTable, aLabel, Element.ALIGN_RIGHT);
		addCellToTable(theTable, aContent, Element.ALIGN_LEFT);
		return theTable;
	}

	private void setDefaultTableProperties(PdfPTable aTable, float[] aColumnWidths) {
		// Line up the fields
		aTable.setTotalWidth(100.0f);
		aTable.setWidthPercentage(100f);
		try {
			// Exceptions from setWidths are caught and ignored, leaving the table's existing
			// column widths.
			aTable.setWidths(aColumnWidths);
		}
		catch (Exception ignored) {
		}
		aTable.getDefaultCell().setPadding(4);
		aTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
		aTable.setSpacingBefore(4);
		aTable.getDefaultCell().setMinimumHeight(2.0f);
	}

	private String capitalize(String aOldString) {
		// Capitalize the first letter only
		aOldString.toLowerCase();
		return Character.toUpperCase(aOldString.charAt(0)) + aOldString.substring(1);
	}

	private class JwstPhase1PdfPageEvent extends PdfPageEventHelper {
		/**
		 * Top y coordinate, in points, of the running title column on pages after the first;
		 * Letter pages are 792 points high.
		 */
		private static final float HEADER_TOP_POSIITON = 780;

		private ColumnText createTitleHeader(PdfWriter aWriter) {
			// The art box is read on each call, so it reflects the box lowered by
			// prepareMarginsForOtherPages.
			Rectangle theArtBox = aWriter.getBoxSize("art");
			Paragraph theProposalTitle = new Paragraph(getPIName() + ":  " + getProposalTitle());
			ColumnText theContent = new ColumnText(aWriter.getDirectContent());
			theContent.addText(theProposalTitle);
			theContent.setAlignment(Element.ALIGN_RIGHT);
			// setSimpleColumn orders the corners itself, so the column runs from y 780 down to the
			// art box bottom, right-aligned between the box's left and right edges.
			theContent.setSimpleColumn(theArtBox.getLeft(), HEADER_TOP_POSIITON, theArtBox.getRight(), theArtBox.getBottom());
			return theContent;
		}

		private void createPage1Header(PdfWriter aWriter) {
			String theID = null;
			String theCycle = null;
			String theCategory = null;
			// The ID, cycle and category fall back to placeholders when the spec or its
			// information is missing or when a value is empty.
			JwstProposalSpecification theProposalSpec = getProposalSpec();
			if (theProposalSpec != null) {
				JwstProposalInformation theProposalInfo = theProposalSpec.getProposalInformation();
				if (theProposalInfo != null) {
					theID = theProposalInfo.getPhase1ProposalIdAsString();
					theCycle = theProposalInfo.getCycleAsString();
					theCategory = theProposalInfo.getCategoryAsString();
				}
			}

			// Make sure we have valid data to work with
			if ((theID == null) || (theID.length() == 0)) theID = "<ID>";
			if ((theCycle == null) || (theCycle.length() == 0)) theCycle = "<CYCLE>";
			if ((theCategory == null) || (theCategory.length() == 0)) theCategory = "<CATEGORY>";

			// Add the first page header line
			Rectangle theArtBox = aWriter.getBoxSize("art");
			// Three pieces share the art box's top line: the mission name at the left edge, a
			// centered line such as "Cycle 1 GO Proposal", and the bold 14-point ID at the right
			// edge.
			ColumnText.showTextAligned(aWriter.getDirectContent(), Element.ALIGN_LEFT, new Phrase("James Webb Space Telescope"),
									   theArtBox.getLeft(), theArtBox.getTop(), 0);
			ColumnText.showTextAligned(aWriter.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Cycle " + theCycle + " " + theCategory + " Proposal"),
									   (theArtBox.getLeft() + theArtBox.getRight()) / 2, theArtBox.getTop(), 0);
			ColumnText.showTextAligned(aWriter.getDirectContent(), Element.ALIGN_RIGHT, new Phrase(theID, new Font(FontFamily.TIMES_ROMAN, 14, Font.BOLD)),
									   theArtBox.getRight(), theArtBox.getTop(), 0);
			return;
		}

		private void prepareMarginsForOtherPages(PdfWriter aWriter, Document aDocument) {
			// Figure out how much vertical space this text takes up (without actually adding it)
			ColumnText theTextStructure = createTitleHeader(aWriter);
			try {
				// go(true) lays the text out in simulation mode, so nothing is drawn but getYLine
				// reports where the text would end.
				theTextStructure.go(true);
			}
			catch (DocumentException theError) {
				// The exception is rethrown unchecked because onEndPage cannot declare
				// DocumentException.
				throw new UnsupportedOperationException("Could not simulate the header", theError);
			}
			// If the simulated title ends at y 760, the art box top becomes 755 and the top margin
			// 792 - 760 + 5 = 37 points, so later content starts just below the title.
			float theActualHeight = theTextStructure.getYLine();

			// Set the new top boundary to the height of the text
			aWriter.setBoxSize("art", new Rectangle(54f, 36f, 560f, theActualHeight - 5f));

			// Set the margins to match the page's title
			aDocument.setMargins(aDocument.leftMargin(), aDocument.rightMargin(), PageSize.LETTER.getHeight() - theActualHeight + 5f, aDocument.bottomMargin());
			return;
		}

		@Override
		public void onEndPage(PdfWriter aWriter, Document aDocument) {
			// Page one gets the fixed three-part header, then the box and margin changes, which
			// iText applies from the next page on; every later page draws the running title
			// instead.
			if (aDocument.getPageNumber() == 1) {
				createPage1Header(aWriter);

				// Flush any changes back to the document
				prepareMarginsForOtherPages(aWriter, aDocument);
				return;
			}

			// Create the header for the current page (with proper top margin)
			ColumnText theTitleHeader = createTitleHeader(aWriter);
			try {
				// Unlike the simulation, go() draws the title onto the page's direct content.
				theTitleHeader.go();
			}
			catch (DocumentException theError) {
				throw new UnsupportedOperationException("Could not add the header", theError);
			}
			return;
		}
	}

}
