/*
 * Renders a Phase 1 telescope proposal as a PDF preview and writes it to a caller-chosen file.
 * createPdfView calls createConcatenatedPDF, which builds a letter-size cover document in a
 * temporary file, then copies it to the requested file, with the proposal's own PDF attachment
 * appended when that is asked for and the file exists. The cover content comes from
 * addBasicInformationToPDF, which calls the section builders in page order. Every builder reads
 * the same proposal specification through getProposalSpec, and the proposal category ("GO",
 * "GO/DD", "SNAP" or "AR") decides which sections and rows appear.
 */
package edu.belsavel.hst.apt.view.pdf;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.apt.view.pdf.Phase1PdfPageEvent;
import edu.belsavel.hst.apt.io.Phase1Flags;
import edu.belsavel.hst.apt.model.HstFluxInformation;
import edu.belsavel.hst.apt.model.HstProposalInformation;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.Observations;
import edu.belsavel.hst.apt.model.Phase1Observation;
import edu.belsavel.hst.apt.model.Phase1ProposalInformation;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.ConcatPDF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class HstPhase1PdfViewCreator extends HstPdfViewCreatorAdapter
{
	/**
	 * Italic 12-point Times, used only for the note printed before the investigator section when
	 * the preview is not anonymous.
	 */
	protected static final Font sSpecialItalicNoteFont = new Font(Font.TIMES_ROMAN, 12, Font.ITALIC);

	public HstPhase1PdfViewCreator(HstProposalSpecification iProposalSpec, boolean iAnonymous)
	{
		super(iProposalSpec, iAnonymous);
	}

	/**
	 * Gives the Phase 1 ID, where the base class's specification is read as an HST proposal
	 * specification.
	 */
	protected String getProposalId()
	{
		return ((HstProposalSpecification) getProposalSpec()).getPhase1ID();
	}

	/**
	 * Whatever createConcatenatedPDF returns is discarded: the given file is handed back even when
	 * that method returned null because of null input, a missing proposal or an I/O or document
	 * error.
	 */
	@Override
	public File createPdfView(File iPdfFile, boolean includeAttachment)
	{
		createConcatenatedPDF(iPdfFile, includeAttachment);
		
		return iPdfFile;
	}
	
	/**
	 * Returns iFile once the output has been written, or null when iFile is null, the proposal is
	 * null, or building or concatenating throws.
	 */
	private File createConcatenatedPDF(File iFile, boolean includeAttachment)
	{
		if (iFile == null)
		{
			return null;
		}
		File lResultFile = null;		
		
		try
		{
			File lTemp = File.createTempFile("CoverPage", "pdf");
			// The cover goes to a temporary file first so that ConcatPDF can later join it with
			// the attachment into the final file in one step.
			Document lDocument = new Document(PageSize.LETTER);
			addMetaDataToPDF(lDocument);
            
            PdfWriter lPdfWriter = PdfWriter.getInstance(lDocument, new FileOutputStream(lTemp));
            
            // ID, cycle and category stay null when the proposal or its information is missing,
            // and the page event receives those nulls.
            String lID = null;
            String lCycle = null;
            String lCategory = null;
            
            HstProposalSpecification lProposal = (HstProposalSpecification) getProposalSpec();
            if (lProposal != null)
            {
            	lID = lProposal.getPhase1ID();
            	HstProposalInformation lProposalInfo = lProposal.getProposalInformation();
            	if (lProposalInfo != null)
            	{
            		lCycle = lProposalInfo.getCycle();
            		lCategory = lProposalInfo.getCategory();
            	}
            }
              
			// The page event is registered before open() so that it also receives the events for
			// the first page.
			lPdfWriter.setPageEvent(new Phase1PdfPageEvent("Hubble Space Telescope", getProposalTitle(), lID, lCycle, lCategory));
            // On a letter page of 612 by 792 points, this art box leaves 54 points on the left, 36
            // at the bottom, 52 on the right and 33 at the top.
            lPdfWriter.setBoxSize("art", new Rectangle(54, 36, 560, 759));
            lDocument.open();
			
			addBasicInformationToPDF(lDocument);
			
			// Closing the document finishes writing the temporary file, which must be complete
			// before ConcatPDF reads it.
			lDocument.close();
			if (lProposal != null)
			{
				File lPdfAttachment = lProposal.getPDFAttachment();
				
				// The attachment is appended only when includeAttachment is set and the attachment
				// file is present on disk; otherwise the cover alone is copied through the same
				// concatenation routine.
				if (includeAttachment && lPdfAttachment != null && lPdfAttachment.exists())
				{
					ConcatPDF.concatenate(new String[] { lTemp.getAbsolutePath(), lProposal.getPDFAttachment().getAbsolutePath() }, iFile.getAbsolutePath());
				}
				else
				{
					String lTempPath = lTemp.getAbsolutePath();
					String lInFilePath = iFile.getAbsolutePath();
					
					if (!lTempPath.isEmpty() && !lInFilePath.isEmpty())
					{
						ConcatPDF.concatenate(new String[] { lTemp.getAbsolutePath() }, iFile.getAbsolutePath());
					}
				}					
				
				// The temporary file is removed only inside this branch, after concatenation has
				// finished.
				lTemp.delete();
				
				lResultFile = iFile;
			}
		}
		catch (IOException | DocumentException ex)
		{
			ex.printStackTrace();
		}

	    return lResultFile;
	}

	/**
	 * Adds one "ToO Flag:" line for each activation type recorded in the proposal information,
	 * using the same 27/73 column split as the main table.
	 */
	private void addTargetOfOpportunityToPDF(Document iDocument) throws DocumentException
	{
		if (iDocument != null)
		{
			PdfPTable lTable = new PdfPTable(2);
			
			setDefaultTableProperties(lTable, new float[] {27, 73});
			
			((HstProposalSpecification) getProposalSpec()).getProposalInformation().getTargetOfOpportunityActivations().getActivationTypes().forEach(act ->
					addTargetOfOpportunityLineToPDF(lTable, act.number(), act.type().toString()));

			iDocument.add(lTable);
		}
	}

	/**
	 * Prints nothing for an activation with a null count. A type rendered as "X" with 3
	 * activations becomes "X (3 total activations)".
	 */
	private void addTargetOfOpportunityLineToPDF(PdfPTable iTable, Integer iActivations, String iTooText)
	{
		if (iActivations != null)
		{
			addLineToTable(iTable, "ToO Flag:", String.format("%s (%d total activations)", iTooText, iActivations));
		}
	}	
	
	/**
	 * Prints the abstract under its heading, cut to the proposal's maximum abstract length. For
	 * example, with a maximum of 10, a 15-character abstract keeps its first 10 characters,
	 * followed by "..." and a truncation notice on a new paragraph. A missing abstract prints as
	 * empty text, while the heading is still printed.
	 */
	private void addAbstractToPDF(Document iDocument) throws DocumentException
	{
		if (iDocument != null)
		{
			String lAbstract = null;
			
			HstProposalSpecification lProposal = (HstProposalSpecification) getProposalSpec();
			if (lProposal != null)
			{
				HstProposalInformation lProposalInformation = lProposal.getProposalInformation();
				if (lProposalInformation != null)
				{
					lAbstract = lProposalInformation.getAbstract();
					
					int lMaxLength = lProposalInformation.getAbstractMaxLength();
					if (lAbstract != null && lAbstract.length() > lMaxLength)
					{
						lAbstract = lAbstract.substring(0, lMaxLength) + "...\n\nAbstract text was truncated.";
					}
				}
			}
			if (lAbstract == null)
			{
				lAbstract = "";
			}
			
			Paragraph lPara = new Paragraph(12, "\n\nAbstract\n\n", sAbstractLikeHeadingFont);
			iDocument.add(lPara);
			lPara = new Paragraph(15, lAbstract, sAbstractLikeParagraphFont);
			lPara.setAlignment(Element.ALIGN_JUSTIFIED);
			iDocument.add(lPara);
		}
	}

	/**
	 * Section order on the page: title, main table, flag table, orbit table, ToO lines and
	 * abstract; then a new page with targets and observations; then investigators.
	 */
	private void addBasicInformationToPDF(Document iDocument) throws DocumentException
	{
		if (iDocument != null)
		{						
			HstProposalSpecification lProposal = (HstProposalSpecification) getProposalSpec();

			String lCategory = null;
			if (lProposal != null)
			{
				HstProposalInformation lProposalInformation = lProposal.getProposalInformation();
				if (lProposalInformation != null)
				{
					lCategory = lProposalInformation.getCategory();
				}
			}
			
			addTitleToPDF(iDocument);
			addMainTableToPDF(iDocument);
			
			addFlagTableToPDF(iDocument);
			addOrbitsTableToPdf(iDocument);
			
			// "AR" proposals skip every section built from targets and observations: ToO lines,
			// the target summary and the observing summary.
			if (!"AR".equals(lCategory))
			{
				addTargetOfOpportunityToPDF(iDocument);
			}
			
			addAbstractToPDF(iDocument);
			
			iDocument.newPage();
			
			if (!"AR".equals(lCategory))
			{
				addTargetsToPDF(iDocument);
				addObservationsToPDF(iDocument);				
			}
			
			// The explanatory note and its page break appear only in a non-anonymous preview.
			// addInvestigatorTableToPDF is called in both modes.
			if (!isAnonymous())
			{
				iDocument.newPage();
				iDocument.add(new Paragraph("Investigators and Team Expertise are included in this preview for your team to review.  These will not appear in the version of the proposal given to the TAC, to allow for a dual anonymous review.\n", sSpecialItalicNoteFont));
			}
			
			addInvestigatorTableToPDF(iDocument);
		}
	}
	
	/**
	 * The 27/73 split gives the label column about a quarter of the page width and the value
	 * column the rest.
	 */
	private void addMainTableToPDF(Document iDocument) throws DocumentException
	{
		if (iDocument != null)
		{			
			PdfPTable lTable = new PdfPTable(2);
			
			setDefaultTableProperties(lTable, new float[] {27, 73});
			
			populateMainTable(lTable);

			iDocument.add(lTable);
		}
	}

	/**
	 * Builds a four-column table with a header row. Each observation adds one row per non-empty
	 * instrument-parameter string, and only the first of those rows carries the target, flags and
	 * orbits. After the loop, total rows follow for prime orbits and, when nonzero, for
	 * coordinated and pure parallel orbits.
	 */
	private void addObservationsToPDF(Document iDocument) throws DocumentException
	{
		if (iDocument != null)
		{
			iDocument.add(new Paragraph(40, "Observing Summary:\n\n", sBoldHeaderFont));

			PdfPTable lTable = new PdfPTable(4);
			lTable.setTotalWidth(100);
			lTable.setWidthPercentage(100);
			lTable.setWidths(new float[] {25, 40, 28, 7});
			lTable.getDefaultCell().setPadding(1);
			lTable.getDefaultCell().setPaddingBottom(3);
			lTable.getDefaultCell().setPaddingTop(3);
			lTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
			lTable.getDefaultCell().setBorder(Rectangle.BOTTOM);

			lTable.addCell("Target");
			lTable.addCell("Config Mode and Spectral Elements");
			lTable.addCell("Flags");
			lTable.addCell("Orbits");
			// Marking the first row as a header makes the table repeat it at the top of each page
			// it spans.
			lTable.setHeaderRows(1);

			lTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

			HstProposalSpecification lProposal = (HstProposalSpecification) getProposalSpec();
			if (lProposal != null)
			{
				Observations lObservations = lProposal.getObservations();
				if (lObservations != null)
				{
					List<TinaDocumentElement> lObservationsChildren = lObservations.getChildren();
					if (lObservationsChildren != null)
					{					
						Iterator<TinaDocumentElement> lIter = lObservationsChildren.iterator();
											
						// Running orbit sums per parallel type, filled from each observation's
						// total orbits, with null treated as 0.
						int lPrimeOrbits = 0;
						int lPureParOrbits = 0;
						int lCoordParOrbits = 0;
						
						while (lIter.hasNext())
						{
							Object lObsObject = lIter.next();
							if (lObsObject instanceof Phase1Observation)
							{
								Phase1Observation lObs = (Phase1Observation) lObsObject;
								
								String lFlags = getObservationFlags(lObs);
								if (lFlags.isEmpty())
								{
									lFlags = "";
								}

								String lPdfOrbits = getPDFOrbits(lObs);
								// An observation with no total orbits shows a placeholder in the
								// Orbits column. Its orbits count as 0 in the sums below.
								if (lPdfOrbits.isEmpty())
								{
									lPdfOrbits = "<ORBITS>";
								}

								Target lTarget = lObs.getTarget_2();
								String lTargetName = null;
								if (lTarget != null)
								{
									lTargetName = lTarget.getName();
								}
								if (lTargetName == null || lTargetName.isEmpty())
								{
									lTargetName = "<TARGET>";
								}
																		
								List<String> lParameters = lObs.getInstrParams();

								// An observation with a null or empty parameter list adds no table
								// row, but its orbits are still added to the totals.
								if (lParameters != null)
								{
									Iterator<String> lConfigIter = lParameters.iterator();
									
									boolean lFirst = true;
									while (lConfigIter.hasNext())
									{
										Object lInstParamsObject = lConfigIter.next();
										// The instanceof test also skips null list entries,
										// because instanceof is false for null.
										if (lInstParamsObject instanceof String)
										{
											String lInstParams = (String) lInstParamsObject;
											if (!lInstParams.isEmpty())
											{												
												addDefaultCellToTable(lTable, lFirst ? lTargetName : " ");
												addDefaultCellToTable(lTable, lInstParams);
												// lFirst flips only after a non-empty string is
												// printed, so blank leading entries do not take the
												// target, flags and orbits.
												addDefaultCellToTable(lTable, lFirst ? lFlags : " ");
												addDefaultCellToTable(lTable, lFirst ? lPdfOrbits : " ");												
												
												lFirst = false;
											}
										}
									}
								}
								
								// pull out orbit total and increment appropriate field based on parallel type.  
								
								Integer lTotalOrbits = lObs.getTotalOrbits();
								if (lTotalOrbits == null)
								{
									lTotalOrbits = 0;
								}

								boolean lPurePar = lObs.getPureParallel();
								boolean lCoorPar = lObs.getCoordinatedParallel();
								
								// The two parallel flags are checked separately, so an observation
								// flagged as both adds its orbits to both sums. Example: 3 orbits
								// with only the coordinated flag give coordinated +3 and prime +0.
								if (lPurePar)
								{
									lPureParOrbits += lTotalOrbits;
								}
								if (lCoorPar)
								{
									lCoordParOrbits += lTotalOrbits;
								}
								if (!lCoorPar && !lPurePar)
								{
									lPrimeOrbits += lTotalOrbits;
								}
							}
						}

						// The row of prime orbits is always printed, with a top rule that
						// separates it from the observation rows; the border is then reset for any
						// rows of parallel totals.
						lTable.getDefaultCell().setBorder(Rectangle.TOP);
						addDefaultCellToTable(lTable, " ");
						addDefaultCellToTable(lTable, " ");
						addDefaultCellToTable(lTable, "Total prime orbits: ", Element.ALIGN_RIGHT);
						addDefaultCellToTable(lTable, "" + lPrimeOrbits);
						lTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

						if (lCoordParOrbits != 0)
						{
							addDefaultCellToTable(lTable, " ");
							addDefaultCellToTable(lTable, " ");
							addDefaultCellToTable(lTable, "Total coordinated parallel orbits: ", Element.ALIGN_RIGHT);
							addDefaultCellToTable(lTable, "" + lCoordParOrbits);
						}

						if (lPureParOrbits != 0)
						{
							addDefaultCellToTable(lTable, " ");
							addDefaultCellToTable(lTable, " ");
							addDefaultCellToTable(lTable, "Total pure parallel orbits: ", Element.ALIGN_RIGHT);
							addDefaultCellToTable(lTable, "" + lPureParOrbits);
						}						
					}
				}
				// The table is added whenever the proposal exists, even when there are no
				// observations, in which case it holds only the header row.
				iDocument.add(lTable);
			}
		}
	}

	/**
	 * Joins the short flags for one observation with ", " in a fixed order. Example: a carry-over
	 * disruptive ToO that is also a coordinated parallel gives "CARRY-OVER DISRUP-TOO, CPAR". An
	 * observation with no flags gives an empty string.
	 */
	private static String getObservationFlags(Phase1Observation iObs)
	{
		if (iObs == null)
		{
			return "";
		}

		List<String> lFlags = Lists.newArrayList();
		if (iObs.isTargetOfOpportunity())
		{
			String too = "";
			
			if (iObs.isCarryOverToo())
			{
				too += "CARRY-OVER ";
			}
			
			Object type = iObs.getTargetOfOpportunity();
			
			// Maps the ToO choice text to its short code. An unrecognized value trips the
			// assertion when assertions are enabled; otherwise it falls back to plain "TOO".
			switch ((String)type)
			{
			case "Yes (Flex Day)":
				too += "FLEX-DAY-TOO";
				break;

			case "Yes (Non Disruptive)":
				too += "NON-DISRUP-TOO";
				break;

			case "Yes (Disruptive)":
				too += "DISRUP-TOO";
				break;

			case "Yes (Ultra Disruptive)":
				too += "ULTRA-DISRUP-TOO";
				break;

			default:
				assert false : "HstPhase1PdfViewCreator: Unrecognized ToO type";
				too += "TOO";
				break;
			}
			
			lFlags.add(too);
		}
		if (iObs.getCoordinatedParallel())
		{
			lFlags.add("CPAR");
		}
		if (iObs.getPureParallel())
		{
			lFlags.add("PPAR");
		}
		if (iObs.getCVZ())
		{
			lFlags.add("CVZ");
		}
		if (iObs.getDuplication())
		{
			lFlags.add("DUP");
		}
		if (iObs.getRelativeOrientLink())
		{
			lFlags.add("REL ORIENT");
		}
		if (iObs.getNonInterruptibleSequentialObservations())
		{
			lFlags.add("NON-INT");
		}
		if (Phase1Flags.hasFlag(iObs, "SHADOW"))
		{
			lFlags.add("SHADOW");
		}
		if (Phase1Flags.hasFlag(iObs, "LOW-SKY"))
		{
			lFlags.add("LOW SKY");
		}
		if (Phase1Flags.hasFlag(iObs, "SAME ORIENT"))
		{
			lFlags.add("SAME ORIENT");
		}
		if (Phase1Flags.hasFlag(iObs, "ORIENT"))
		{
			lFlags.add("ORIENT");
		}
		if (Phase1Flags.hasFlag(iObs, "BETWEEN"))
		{
			lFlags.add("BETWEEN");
		}
		// The Phase1Flags key "AFTER BY" is printed under the label "AFTER OBS".
		if (Phase1Flags.hasFlag(iObs, "AFTER BY"))
		{
			lFlags.add("AFTER OBS");
		}

		return String.join(", ", lFlags);
	}	
	
	/**
	 * Gives the orbit text for an observation. With 6 total orbits, 2 orbits per iteration and 3
	 * iterations, it returns "6 (2x3)". With a single iteration, or any of the three values
	 * missing, it returns only the total, "6", or an empty string when the total is null.
	 */
	private static String getPDFOrbits(Phase1Observation iObs)
	{
		assert iObs != null;
		
		Integer lOrb = iObs.getNumOrbits();
		Integer lInt = iObs.getNumberIterations();
		Integer lTot = iObs.getTotalOrbits();
		if (lTot != null && lOrb != null && lInt != null && lInt > 1)
		{
			return lTot + " (" + lOrb + "x" + lInt + ")";
		}
		return (lTot != null) ? lTot.toString() : "";
	}

	/**
	 * Lists orbits per cycle only for "GO" and "GO/DD" proposals. For other categories an empty
	 * three-column table is still added to the document.
	 */
	private void addOrbitsTableToPdf(Document iDocument) throws DocumentException
	{
		if (iDocument != null)
		{
			PdfPTable lTable = new PdfPTable(3);
			
			setDefaultTableProperties(lTable, new float[] {50, 40, 60});			
						
			HstProposalSpecification lProposal = (HstProposalSpecification) getProposalSpec();
			if (lProposal != null)
			{
				HstProposalInformation lProposalInformation = lProposal.getProposalInformation();
				if (lProposalInformation != null)
				{
					String lCategory = lProposalInformation.getCategory();
					if ("GO".equals(lCategory) || "GO/DD".equals(lCategory))
					{
						boolean lGotCycle = false;
						int lCycle = -1;
						// If the cycle is not an integer, rows are labelled relatively: "Current
						// cycle", "Cycle plus 1", and so on.
						try
						{
							lCycle = Integer.parseInt(lProposalInformation.getCycle());
							lGotCycle = true;
						}
						catch (Throwable lThrowable)
						{
							lGotCycle = false;
						}
						String lThisCycleString = lGotCycle ? ("Cycle " + lCycle) : "Current cycle";
						
						addCellToTable(lTable, "Orbit Request", Element.ALIGN_CENTER);
						addCellToTable(lTable, "Prime", Element.ALIGN_CENTER);
						addCellToTable(lTable, "Parallel", Element.ALIGN_CENTER);
						
						int lLines = 0;

						int lPrimaryThis = lProposalInformation.getThisCyclePrimary();
						int lParallelThis = lProposalInformation.getThisCycleParallel();
						
						int lPrimaryTotal = lPrimaryThis;
						int lParallelTotal = lParallelThis;
						
						// For "GO", each cycle with a nonzero prime or parallel value gets a row,
						// and a Total row follows only when more than one row was printed.
						// Example: cycle "33" with 10 prime this cycle and 5 the next gives rows
						// "Cycle 33 10 0", "Cycle 34 5 0" and "Total 15 0".
						if ("GO".equals(lCategory))
						{
							if (lPrimaryThis != 0 || lParallelThis != 0)
							{
								addCellToTable(lTable, lThisCycleString, Element.ALIGN_CENTER);
								addCellToTable(lTable, "" + lPrimaryThis, Element.ALIGN_CENTER);
								addCellToTable(lTable, "" + lParallelThis, Element.ALIGN_CENTER);
								lLines++;
							}
							
							// lMax bounds future offsets to 1..lMax-1: two future cycles normally,
							// four with long-term monitoring.
							int lMax = lProposalInformation.getPhase1Information().isLongTermMonitoring() ? 5 : 3;
							for (int i = 1; i < lMax; i++)
							{
								int lPrimaryPlusN = lProposalInformation.getFutureCyclePrimary(i);
								int lParallelPlusN = lProposalInformation.getFutureCycleParallel(i);
								
								if (lPrimaryPlusN != 0 || lParallelPlusN != 0)
								{
									String lCyclePlusN = lGotCycle ? ("Cycle " + (lCycle + i)) : "Cycle plus " + i;
									addCellToTable(lTable, lCyclePlusN, Element.ALIGN_CENTER);
									addCellToTable(lTable, "" + lPrimaryPlusN, Element.ALIGN_CENTER);
									addCellToTable(lTable, "" + lParallelPlusN, Element.ALIGN_CENTER);
									lPrimaryTotal += lPrimaryPlusN;
									lParallelTotal += lParallelPlusN;
									lLines++;
								}
							}
							if (lLines > 1)
							{
								addCellToTable(lTable, "Total", Element.ALIGN_CENTER);
								addCellToTable(lTable, "" + lPrimaryTotal, Element.ALIGN_CENTER);
								addCellToTable(lTable, "" + lParallelTotal, Element.ALIGN_CENTER);
							}
						}
						else if ("GO/DD".equals(lCategory))
						{
							addCellToTable(lTable, lThisCycleString, Element.ALIGN_CENTER);
							addCellToTable(lTable, "" + lPrimaryThis, Element.ALIGN_CENTER);
							addCellToTable(lTable, "" + lParallelThis, Element.ALIGN_CENTER);
						}
					}
				}
			}
			
			iDocument.add(lTable);
		}
	}
	
	/**
	 * Builds a four-column table with one row per non-null target: name, RA, Dec and magnitude. A
	 * closing row of blank cells with a top rule ends the table. The table is added only when the
	 * target list itself is non-null.
	 */
	private void addTargetsToPDF(Document iDocument) throws DocumentException
	{
		if (iDocument != null)
		{
			iDocument.add(new Paragraph(40, "Target Summary:\n\n", sBoldHeaderFont));

			PdfPTable lTable = new PdfPTable(4);
			lTable.setTotalWidth(100);
			lTable.setWidthPercentage(100);
			lTable.setWidths(new float[] {25, 15, 15, 45});
			lTable.getDefaultCell().setPadding(1);
			lTable.getDefaultCell().setPaddingBottom(3);
			lTable.getDefaultCell().setPaddingTop(3);
			lTable.getDefaultCell().setBorder(Rectangle.BOTTOM);
			lTable.addCell("Target");
			lTable.addCell("RA");
			lTable.addCell("Dec");
			lTable.addCell("Magnitude");
			lTable.setHeaderRows(1);
			lTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

			HstProposalSpecification lProposal = (HstProposalSpecification) getProposalSpec();
			if (lProposal != null)
			{
				Targets lTargetsObject = lProposal.getTargets();
				if (lTargetsObject != null)
				{
					List<Target> lTargets = lTargetsObject.getChildren(Target.class);
					if (lTargets != null)
					{
						for (Target lTargetObject : lTargets)
						{
							if (lTargetObject != null)
							{
								Object lTargetWrapper = lTargetObject;
								Target lTarget = (Target) lTargetWrapper;
								
								String lTargetName = lTarget.getName();
								if (lTargetName == null)
								{
									lTargetName = "<TARGET>";
								}
								
								addDefaultCellToTable(lTable, lTargetName);
								
								// Only fixed targets have coordinates here. For them, missing
								// coordinates or empty strings show placeholders, while all other
								// target kinds leave RA and Dec blank.
								if (lTarget instanceof FixedTarget)
								{
									Coords lCoordinates = ((FixedTarget) lTarget).getProvisionalCoordinates();
									if (lCoordinates != null)
									{
										String lRaString = lCoordinates.raToString();
										if (lRaString == null || lRaString.isEmpty())
										{
											lRaString = "<RA>";
										}
										addDefaultCellToTable(lTable, lRaString);
										
										String lDecString = lCoordinates.decToString();
										if (lDecString == null || lDecString.isEmpty())
										{
											lDecString = "<DEC>";
										}
										addDefaultCellToTable(lTable, lDecString);
									}
									else
									{
										addDefaultCellToTable(lTable, "<RA>");
										addDefaultCellToTable(lTable, "<DEC>");
									}
								}
								else
								{
									addDefaultCellToTable(lTable, " ");
									addDefaultCellToTable(lTable, " ");
								}
								
								String lMagnitude = getFluxMagnitude((HstFluxInformation) lTarget.getFluxInformation());
								if (lMagnitude == null || lMagnitude.isEmpty())
								{
									lMagnitude = "";
								}
								addDefaultCellToTable(lTable, lMagnitude);
							}
						}
						lTable.getDefaultCell().setBorder(Rectangle.TOP);
						addDefaultCellToTable(lTable, " ");
						addDefaultCellToTable(lTable, " ");
						addDefaultCellToTable(lTable, " ");
						addDefaultCellToTable(lTable, " ");
						
						iDocument.add(lTable);
					}
				}
			}
		}
	}
	
	/**
	 * Combines magnitude and flux text. For example, magnitude text "15.2" with uncertainty "0.1"
	 * and flux text F gives "V = 15.2 +/- 0.1, F". The comma appears only when both parts are
	 * present, and null flux information gives an empty string.
	 */
	private static String getFluxMagnitude(HstFluxInformation iFluxInfo)
	{
		if (iFluxInfo == null)
		{
			return "";
		}
		
		StringBuilder lOut = new StringBuilder();
		if (iFluxInfo.getMagnitude() != null)
		{
			lOut.append("V = ");
			lOut.append(iFluxInfo.getMagnitudeString());
			if (iFluxInfo.getMagnitudeUncertainty() != null)
			{
				lOut.append(" +/- ");
				lOut.append(iFluxInfo.getMagnitudeUncertaintyString());
			}
		}
		if (iFluxInfo.getFluxes() != null)
		{
			if (iFluxInfo.getMagnitude() != null)
			{
				lOut.append(", ");
			}
			lOut.append(iFluxInfo.getFluxes());
		}
		return lOut.toString();
	}
	
	/**
	 * Fills the label/value rows of the main table. Category, keywords and, for observing
	 * categories, instruments and exclusive access all get placeholder text from ensureContent. It
	 * returns early, adding no rows, when the table, the proposal or its information is null.
	 */
	private void populateMainTable(PdfPTable iTable) throws DocumentException
	{
		HstProposalSpecification lProposal = (HstProposalSpecification) getProposalSpec();
		if (iTable == null || lProposal == null)
		{
			return;
		}
		
		HstProposalInformation lProposalInformation = lProposal.getProposalInformation();		
		if (lProposalInformation == null)
		{
			return;			
		}
		
		String lScientificCategory = lProposalInformation.getScientificCategoryAsString();
		lScientificCategory = ensureContent(lScientificCategory, "<SCIENTIFIC CATEGORY>");
		addLineToTable(iTable, "Scientific Category:", lScientificCategory);

		if (lProposalInformation.getAlternateScientificCategory() != null)
		{
			String lAltCategory = lProposalInformation.getAlternateScientificCategoryAsString();
			addLineToTable(iTable, "Alternate Category:", lAltCategory);
		}
		
		Set<String> lKeywords = lProposalInformation.getScienceKeywords();
		// Keywords are joined with ", " in the set's iteration order.
		String lKeywordString = ensureContent(Joiner.on(", ").join(lKeywords), "<KEYWORD>");
		addLineToTable(iTable, "Scientific Keywords:", lKeywordString);

		String lCategory = lProposalInformation.getCategory();

		if ("GO".equals(lCategory) || "GO/DD".equals(lCategory) || "SNAP".equals(lCategory))
		{
			Observations lObservations = lProposal.getObservations();
			if (lObservations != null)
			{
				addLineToTable(iTable, "Instruments:", ensureContent(lObservations.getInstruments(), "<INSTRUMENTS>"));						
			}

			addLineToTable(iTable, "Exclusive Access Period:", getExclusiveAccessPeriodString(lProposalInformation));
			
			// lCategory cannot be null here, because the enclosing test matched it against a
			// literal, so equals is called on it directly.
			if (lCategory.equals("SNAP"))
			{
				Phase1ProposalInformation lPhase1Info = lProposalInformation.getPhase1Information();
				if (lPhase1Info != null)
				{
					int lTotalTargets = 0;
					Integer lTotalTargetsObject = lPhase1Info.getTotalTargets();
					if (lTotalTargetsObject != null)
					{
						lTotalTargets = lTotalTargetsObject;
					}
					// A missing total-targets value prints as 0.
					addLineToTable(iTable, "Number of targets:", "" + lTotalTargets);
				}
			}
			
			if (lCategory.equals("GO/DD"))
			{
				Phase1ProposalInformation lPhase1Info = lProposalInformation.getPhase1Information();
				if (lPhase1Info != null)
				{
					addLineToTable(iTable, "DD Type:", lPhase1Info.getDdType());
				}
			}
		}
	}

	/**
	 * Appends the unit and a comparison with the default. For example, actual "6" with default
	 * "12" gives "6 months (shorter than default of 12 months)", while "12" with "12" gives "12
	 * months". When either value fails to parse, the exception is thrown before " months" is
	 * added, so the raw value goes to ensureContent unchanged.
	 */
	private String getExclusiveAccessPeriodString(HstProposalInformation lPropInfo)
	{
		String lPropPeriod = lPropInfo.getExclusiveAccessPeriodResolveDefault();
		String lDefaultPropPeriod = lPropInfo.getDefaultExclusiveAccessPeriod();
		
		try
		{
			int lActual = Integer.parseInt(lPropPeriod);
			int lDefault = Integer.parseInt(lDefaultPropPeriod);
			
			lPropPeriod += " months";
			
			if (lActual < lDefault)
			{
				lPropPeriod += (" (shorter than default of " + lDefaultPropPeriod + " months)");
			}
			else if (lActual > lDefault)
			{
				lPropPeriod += (" (longer than default of " + lDefaultPropPeriod + " months)");
			}
		}
		catch (NumberFormatException | NullPointerException e)
		{
			// do nothing
		}
		
		lPropPeriod = ensureContent(lPropPeriod, "<EXCLUSIVE ACCESS PERIOD>");
		return lPropPeriod;
	}
	
	/**
	 * Collects the flags that apply, each as a small two-column label/value table, and then lays
	 * them out three per row in a grid, in the order they were collected.
	 */
	private void addFlagTableToPDF(Document iDoc) throws DocumentException
	{
		HstProposalSpecification lProposal = (HstProposalSpecification) getProposalSpec();
		if (iDoc == null || lProposal == null)
		{
			return;
		}
		
		HstProposalInformation lProposalInformation = lProposal.getProposalInformation();
		if (lProposalInformation == null)
		{
			return;
		}
		
		Phase1ProposalInformation lPhase1Info = lProposalInformation.getPhase1Information();
		if (lPhase1Info == null)
		{
			return;
		}
				
		int lNumColumns = 3;			
		PdfPTable lTable = new PdfPTable(lNumColumns);
		
		setDefaultTableProperties(lTable, new float[] {39, 33, 33});
		
		List<PdfPTable> lTableVector = new LinkedList<>();

		// Label and value split 20:15 inside each flag cell.
		float[] lCellPairDistribution = new float[] {20, 15};

		String lCategory = lProposalInformation.getCategory();

		if ("GO".equals(lCategory))
		{
			if (lPhase1Info.getPhase1ProposalSize() != null)
			{
				lTableVector.add(cellPairToTable("Proposal Size: ", lPhase1Info.getPhase1ProposalSize().toString(), lCellPairDistribution));
			}
		}

		// A primary multi-observatory proposal lists only the other-facility requests with
		// positive amounts. A secondary one lists the primary TAC and the primary proposal ID when
		// present.
		if (lPhase1Info.getMultiObservatoryRole() == ProposalInformation.MultiObservatoryRole.PRIMARY)
		{
			Double lChandraKsec = lPhase1Info.getChandraKsec();
			if (lChandraKsec != null && lChandraKsec > 0)
			{
				lTableVector.add(cellPairToTable(Phase1ProposalInformation.CHANDRATIME + ": ", lChandraKsec + " ksec", lCellPairDistribution));
			}

			Double lXmmNewtonKsec = lPhase1Info.getXmmNewtonKsec();
			if (lXmmNewtonKsec != null && lXmmNewtonKsec > 0)
			{
				lTableVector.add(cellPairToTable(Phase1ProposalInformation.XMM_NEWTON_KSEC + ": ", lXmmNewtonKsec + " ksec", lCellPairDistribution));
			}

			Double lNOIRLabNights = lPhase1Info.getNOIRLabNights();
			if (lNOIRLabNights != null && lNOIRLabNights > 0)
			{
				lTableVector.add(cellPairToTable(Phase1ProposalInformation.NOIRLAB + ": ", lNOIRLabNights + " nights", lCellPairDistribution));
			}

			Double lNRAOHours = lPhase1Info.getNRAOHours();
			if (lNRAOHours != null && lNRAOHours > 0)
			{
				lTableVector.add(cellPairToTable(Phase1ProposalInformation.NRAOHOURS + ": ", lNRAOHours + " hours", lCellPairDistribution));
			}
			
			Integer lTessTargets = lPhase1Info.getTessTargets();
			if (lTessTargets != null && lTessTargets > 0)
			{
				lTableVector.add(cellPairToTable(Phase1ProposalInformation.TESS_TARGETS + ": ", lTessTargets + " targets", lCellPairDistribution));
			}
			
			Double lJWSTHours = lPhase1Info.getJwstHours();
			if (lJWSTHours != null && lJWSTHours > 0)
			{
				lTableVector.add(cellPairToTable(Phase1ProposalInformation.JWST + ": ", lJWSTHours + " hours", lCellPairDistribution));
			}
		}
		else if (lPhase1Info.getMultiObservatoryRole() == ProposalInformation.MultiObservatoryRole.SECONDARY)
		{
			ProposalInformation.CoordinatedTac lPrimaryTac = lPhase1Info.getPrimaryTac();
			if (lPrimaryTac != null)
			{
				lTableVector.add(cellPairToTable("Primary TAC:", lPrimaryTac.toString(), lCellPairDistribution));
			}
			
			String lPrimaryId = lPhase1Info.getPrimaryProposalId();
			if (!Strings.isNullOrEmpty(lPrimaryId))
			{
				lTableVector.add(cellPairToTable("Primary ID:", lPrimaryId, lCellPairDistribution));
			}
		}
		
		Boolean lIsCalibPropObject = lPhase1Info.getCalibProp();
		boolean lIsCalibProp = ((lIsCalibPropObject != null) && lIsCalibPropObject.booleanValue());

		// Calibration applies to "GO", "SNAP" and "AR"; a null flag counts as false.
		if (("GO".equals(lCategory) || "SNAP".equals(lCategory) || "AR".equals(lCategory)) && lIsCalibProp)
		{
			lTableVector.add(cellPairToTable("Calibration: ", "Yes", lCellPairDistribution));
		}

		if ("GO".equals(lCategory))
		{
			Boolean lFlagObject = lPhase1Info.getTreasury();
			boolean lIsTreasury = ((lFlagObject != null) && lFlagObject.booleanValue());
			if (lIsTreasury)
			{
				lTableVector.add(cellPairToTable("Treasury: ", "Yes", lCellPairDistribution));
			}
			
			if (lPhase1Info.isLongTermMonitoring())
			{
				lTableVector.add(cellPairToTable("Long-Term Monitoring: ", "Yes", lCellPairDistribution));
			}
			
			// For "GO", the theory, cloud-computing and data-science flags are shown only under
			// GO-Archival.
			Boolean lGoArchivalObject = lPhase1Info.getGoArchival();
			boolean lIsGoArchival = ((lGoArchivalObject != null) && lGoArchivalObject.booleanValue());
			if (lIsGoArchival)
			{
				lTableVector.add(cellPairToTable("GO-Archival: ", "Yes", lCellPairDistribution));
				
				Boolean lIsTheoryObject = lPhase1Info.getTheory();
				boolean lIsTheory = ((lIsTheoryObject != null) && lIsTheoryObject.booleanValue());
				if (lIsTheory)
				{
					lTableVector.add(cellPairToTable("Theory: ", "Yes", lCellPairDistribution));
				}
				
				Boolean lIsCloudComputingObject = lPhase1Info.getCloudComputing();
				boolean lIsCloudComputing = ((lIsCloudComputingObject != null) && lIsCloudComputingObject.booleanValue());
				if (lIsCloudComputing)
				{
					lTableVector.add(cellPairToTable("Cloud Computing: ", "Yes", lCellPairDistribution));
				}
				
				Boolean lIsDataScienceObject = lPhase1Info.getDataScience();
				boolean lIsDataScience = ((lIsDataScienceObject != null) && lIsDataScienceObject.booleanValue());
				if (lIsDataScience)
				{
					lTableVector.add(cellPairToTable("Data Science Software: ", "Yes", lCellPairDistribution));
				}
			}
		}
		if ("GO".equals(lCategory) || "AR".equals(lCategory))
		{
			Boolean lFlagObject = lPhase1Info.getUvInit();
			boolean lIsUvInit = ((lFlagObject != null) && lFlagObject.booleanValue());
			if (lIsUvInit)
			{
				lTableVector.add(cellPairToTable("UV Initiative: ", "Yes", lCellPairDistribution));
			}
		}
		
		if ("AR".equals(lCategory))
		{
			Boolean lIsTheoryObject = lPhase1Info.getTheory();
			boolean lIsTheory = ((lIsTheoryObject != null) && lIsTheoryObject.booleanValue());
			if (lIsTheory)
			{
				lTableVector.add(cellPairToTable("Theory: ", "Yes", lCellPairDistribution));
			}
			
			Boolean lIsCloudComputingObject = lPhase1Info.getCloudComputing();
			boolean lIsCloudComputing = ((lIsCloudComputingObject != null) && lIsCloudComputingObject.booleanValue());
			if (lIsCloudComputing)
			{
				lTableVector.add(cellPairToTable("Cloud Computing: ", "Yes", lCellPairDistribution));
			}

			if (lPhase1Info.getDataScience())
			{
				lTableVector.add(cellPairToTable("Data Science Software: ", "Yes", lCellPairDistribution));
			}
		}

		Boolean lHstRomanScience = lPhase1Info.getHstRomanScience();
		if (lHstRomanScience != null && lHstRomanScience)
		{
			lTableVector.add(cellPairToTable("Hubble-Roman Science (HRS): ", "Yes", lCellPairDistribution));
		}
		
		Boolean lIsHWOPrecursorScience = lPhase1Info.getHWOPrecursorScience();
		if (lIsHWOPrecursorScience != null && lIsHWOPrecursorScience)
		{
			lTableVector.add(cellPairToTable("HWO Precursor Science (HPS): ", "Yes", lCellPairDistribution));
		}
		
		// Shows a single ToO flag for the whole proposal when any immediate child observation is a
		// ToO, labelled carry-over when at least one of them is a carry-over ToO.
		List<Phase1Observation> lTooObsList = lProposal.getObservations().getImmediateChildren(Phase1Observation.class)
				.stream()
				.filter(Phase1Observation::isTargetOfOpportunity)
				.toList();
		if (!lTooObsList.isEmpty())
		{
			boolean lCarryOver = lTooObsList.stream().anyMatch(Phase1Observation::isCarryOverToo);
			String lTooFlag = lCarryOver ? "Carry-Over ToO" : "Target of Opp";
			lTableVector.add(cellPairToTable(lTooFlag + ": ", "Yes", lCellPairDistribution));
		}
		
		for (PdfPTable lTableCell : lTableVector)
		{
			lTable.addCell(lTableCell);
		}

		// Pads the grid with blank cells so its last row of three is complete. Example: 4 flags
		// leave 4 % 3 = 1 cell in the second row, so 2 blanks are added. With no flags, one row of
		// three blanks is added.
		for (int i = 0; i < lNumColumns - lTableVector.size() % lNumColumns; i++)
		{
			lTable.addCell("");
		}
		
		iDoc.add(lTable);
	}
	
	/**
	 * This method does the cute thing of making a table contained inside a single cell of a table.
	 */

	private PdfPTable cellPairToTable(String iStr1, String iStr2, float[] iDistribute) throws DocumentException
	{
		// The assertion requires exactly two relative widths, one for the label cell and one for
		// the value cell.
		assert iDistribute.length == 2;
		
		PdfPTable lTable = new PdfPTable(2);
		setDefaultTableProperties(lTable, iDistribute);
 
		addCellToTable(lTable, iStr1, Element.ALIGN_RIGHT);
		addCellToTable(lTable, iStr2, Element.ALIGN_LEFT);
		
		return lTable;
	}
	
	/**
	 * Applies the shared layout: full page width, relative column widths, 4-point padding, no
	 * borders and 4 points of space before the table. If setWidths throws, for example because the
	 * array length differs from the column count, the exception is swallowed and the table keeps
	 * its default equal widths.
	 */
	private void setDefaultTableProperties(PdfPTable iTable, float[] iDistribute)
	{
		iTable.setTotalWidth(100);
		iTable.setWidthPercentage(100);
		try
		{
			iTable.setWidths(iDistribute);
		}
		catch (Exception e)
		{
			// do nothing
		}
		iTable.getDefaultCell().setPadding(4);
		iTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
		iTable.setSpacingBefore(4);
		iTable.getDefaultCell().setMinimumHeight(2);
	}
}
