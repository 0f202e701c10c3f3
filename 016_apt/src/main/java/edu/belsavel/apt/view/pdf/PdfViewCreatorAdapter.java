/*
 * Base for PDF views of a proposal specification: it holds the spec and an anonymity flag and
 * offers iText helpers that subclasses call to build a document. The helpers cover cells and table
 * rows, metadata, the title, abstract-like sections, single-line headers and an investigator table
 * followed by team expertise. Cell helpers copy border and padding from the table's default cell,
 * so a caller sets the default cell before adding rows. Missing title, PI name, names and
 * institutions are shown as placeholders such as "<TITLE>" rather than left blank.
 */
package edu.belsavel.apt.view.pdf;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.model.PrincipalInvestigator;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.BelsaVelPrincipalInvestigator;
import edu.belsavel.apt.model.BelsavelProposalInformation;
import edu.belsavel.apt.model.TeamExpertise;
import edu.belsavel.utilities.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

public abstract class PdfViewCreatorAdapter<T extends ProposalSpecification> implements PdfViewCreator<T> {

  protected static final Font sDefaultFont = new Font(Font.TIMES_ROMAN, 11);
  protected static final Font sTitleFont = new Font(Font.TIMES_ROMAN, 20, Font.BOLD);
  protected static final Font sBoldHeaderFont = new Font(Font.TIMES_ROMAN, 14, Font.BOLD);
  protected static final Font sSmallItalicFont = new Font(Font.TIMES_ROMAN, 10, Font.ITALIC);

  protected static final Font sAbstractLikeHeadingFont = new Font(Font.TIMES_ROMAN, 16, Font.BOLD);
  protected static final Font sAbstractLikeParagraphFont = new Font(Font.TIMES_ROMAN, 12);

  /**
   * Box name that the page-event classes read with getBoxSize; Phase1PdfPageEvent also resets this
   * box after page 1.
   */
  protected static final String CONTENT_BOX_NAME = "art";

  protected final T fProposalSpec;

  /**
   * When true, addInvestigatorTableToPDF adds nothing, and so team expertise is skipped as well.
   */
  private final boolean fAnonymous;

  public PdfViewCreatorAdapter(T iProposalSpec, boolean iAnonymous) {
    fProposalSpec = Objects.requireNonNull(iProposalSpec);
    fAnonymous = iAnonymous;
  }

  protected boolean isAnonymous() {
    return fAnonymous;
  }

  protected abstract BelsavelProposalInformation getProposalInformation();

  protected String getProposalOrProgram() {
    return "Proposal";
  }

  protected abstract String getProposalId();

  protected String getProposalIdHeader() {
    // Subclasses can change the leading word through getProposalOrProgram; the result is interned.
    return "%s %s".formatted(getProposalOrProgram(), ensureContent(this.getProposalId(), "<ID>")).intern();
  }

  protected final void addDefaultCellToTable(PdfPTable iTable, String iString) throws BadElementException {
    if (iTable != null) {
      // Null becomes a single space, while addCellToTable turns null into an empty string.
      if (iString == null) {
        iString = " ";
      }
      PdfPCell lCell = makeDefaultCell(iTable, iString);
      iTable.addCell(lCell);
    }
  }


  /**
   * Alignment is left at the PdfPCell default; only the font, border and padding are set here.
   */
  protected static PdfPCell makeDefaultCell(PdfPTable iTable, String iString) {
    PdfPCell lCell = new PdfPCell(new Paragraph(iString, getDefaultCellFont()));
    setDefaultCellProperties(iTable, lCell);
    return lCell;
  }

  /**
   * Copies only the border and the four paddings; alignment and minimum height are not copied,
   * which is why addCellToTable sets the minimum height itself.
   */
  protected static void setDefaultCellProperties(PdfPTable iTable, PdfPCell lCell) {
    PdfPCell lDefaultCell = iTable.getDefaultCell();
    lCell.setBorder(lDefaultCell.getBorder());
    lCell.setPaddingBottom(lDefaultCell.getPaddingBottom());
    lCell.setPaddingTop(lDefaultCell.getPaddingTop());
    lCell.setPaddingLeft(lDefaultCell.getPaddingLeft());
    lCell.setPaddingRight(lDefaultCell.getPaddingRight());
  }

  protected static Font getDefaultCellFont() {
    return sDefaultFont;
  }

  /**
   * Same as the two-argument form, plus a horizontal alignment taken from the Element.ALIGN_*
   * constants.
   */
  protected final void addDefaultCellToTable(PdfPTable iTable, String iString, int iAlignment) throws BadElementException {
    if (iTable != null) {
      if (iString == null) {
        iString = " ";
      }
      PdfPCell lCell = new PdfPCell(new Paragraph(iString, getDefaultCellFont()));
      lCell.setHorizontalAlignment(iAlignment);
      setDefaultCellProperties(iTable, lCell);
      iTable.addCell(lCell);
    }
  }

  /**
   * Unlike addDefaultCellToTable, this also copies the default cell's minimum height, so
   * label/value rows keep at least that height.
   */
  protected final void addCellToTable(PdfPTable iTable, String iContent, int iAlign) throws DocumentException {
    if (iTable != null) {
      if (iContent == null) {
        iContent = "";
      }
      Paragraph lParagraph = new Paragraph(iContent, getDefaultCellFont());
      PdfPCell lCell = new PdfPCell(lParagraph);
      lCell.setHorizontalAlignment(iAlign);
      setDefaultCellProperties(iTable, lCell);
      lCell.setMinimumHeight(iTable.getDefaultCell().getMinimumHeight());
      iTable.addCell(lCell);
    }
  }

  protected final void addLineToTable(PdfPTable iTable, String iLabel, String iContent) throws DocumentException {
    // Label right-aligned, content left-aligned.
    addCellToTable(iTable, iLabel, Element.ALIGN_RIGHT);
    addCellToTable(iTable, iContent, Element.ALIGN_LEFT);
  }

  /**
   * Walks spec, then proposal information, then PI; a null at any step or an empty short name
   * gives "<PI NAME>". The spec check matters only if a subclass overrides getProposalSpec, since
   * the constructor rejects null.
   */
  protected String getPIName() {
    String lPIName = null;
    ProposalSpecification lProposal = this.getProposalSpec();
    if (lProposal != null) {
      ProposalInformation lProposalInformation = lProposal.getProposalInformation();
      if (lProposalInformation != null) {
        PrincipalInvestigator lPI = lProposalInformation.getPrincipalInvestigator();
        if (lPI != null) {
          lPIName = lPI.getShortName();
        }
      }
    }
    if ((lPIName == null) || lPIName.isEmpty()) {
      lPIName = "<PI NAME>";
    }
    return lPIName;
  }

  protected String getProposalTitle() {
    String lTitle = null;
    ProposalSpecification lProposal = this.getProposalSpec();
    if (lProposal != null) {
      ProposalInformation lProposalInformation = lProposal.getProposalInformation();
      if (lProposalInformation != null) {
        lTitle = lProposalInformation.getTitle();
      }
    }
    // Null and empty titles both become "<TITLE>", so callers never get null.
    if ((lTitle == null) || lTitle.isEmpty()) {
      lTitle = "<TITLE>";
    }
    return lTitle;
  }

  protected final void addMetaDataToPDF(Document iDocument) {
    if (iDocument != null) {
      String lPIName = getPIName();
      String lTitle = getProposalTitle();

      iDocument.addAuthor(lPIName);
      iDocument.addTitle(lTitle);
    }

  }

  protected final void addTitleToPDF(Document iDocument) throws DocumentException {
    String lTitle = getProposalTitle();
    // The leading newline and two trailing ones leave blank lines around the title; leading 20f
    // matches the 20-point title font.
    Paragraph lPara = new Paragraph(new Chunk("\n" + lTitle + "\n\n", sTitleFont));

    lPara.setAlignment(Element.ALIGN_JUSTIFIED);
    lPara.setLeading(20f);
    iDocument.add(lPara);
  }

  protected T getProposalSpec() {
    return fProposalSpec;
  }

  /**
   * No null check here, so oDocument must be non-null; the heading uses 12f leading and blank
   * lines around it, the body 15f leading, justified.
   */
  protected static void abstractLike(Document oDocument, String iHeading, String lAbstract) throws DocumentException {
    Paragraph lPara = new Paragraph(12f, "\n\n" + iHeading + "\n\n", sAbstractLikeHeadingFont);
    oDocument.add(lPara);

    lPara = new Paragraph(15f, lAbstract, sAbstractLikeParagraphFont);
    lPara.setAlignment(Element.ALIGN_JUSTIFIED);
    oDocument.add(lPara);
  }

  /**
   * Given a string and a width this method will ensure that the returned string (phrase)
   * will fit within the given width. If the original string is too long, this method will
   * remove text and then append the given ending. The ending should be used to denote that
   * the string was shortened (i.e. "...").
   */
  public static Phrase convertStringToPhrase(String iString, float iWidth, String iPostfix) {
    // A null string or non-positive width yields an empty Phrase; a string that already fits is
    // returned whole, without the postfix.
    if ((iString == null) || (iWidth <= 0)) {
      return new Phrase();
    }

    Phrase lPhrase = new Phrase(iString);
    if (ColumnText.getWidth(lPhrase) < iWidth) {
      return lPhrase;
    }

    // Binary search over prefix length: iBegin is the longest prefix known to fit with the
    // postfix, iEnd the shortest known not to. Example with 10 chars: probe 5; if it fits probe 7;
    // if 7 is too long probe 6; if 6 fits return prefix 6, otherwise prefix 5.
    int iEnd = iString.length();
    int iBegin = 0;
    int iMiddle = iEnd / 2;
    for (;;) {
      String lShortString = iString.substring(0, iMiddle) + iPostfix;
      lPhrase = new Phrase(lShortString);
      float lCurrentWidth = ColumnText.getWidth(lPhrase);
      if (lCurrentWidth < iWidth) {
        // The gap to iEnd is under 2, so no longer prefix is left to try and this probe is the
        // best.
        if ((iEnd - iMiddle) < 2) {
          return lPhrase;
        }
        iBegin = iMiddle;
        iMiddle = (iMiddle + iEnd) / 2;
      } else {
        // Current string too long.
        if ((iEnd - iMiddle) < 2) {
          // Return the longest string that works.
          if (iBegin == 0) {
            // iBegin still 0 means no probed prefix plus postfix fitted, so nothing is shown.
            return new Phrase();
          }
          return new Phrase(iString.substring(0, iBegin) + iPostfix);
        }
        iEnd = iMiddle;
        iMiddle = iBegin + (iMiddle - iBegin) / 2;
      }

      assert iBegin <= iMiddle;
      assert iMiddle <= iEnd;
    }
  }

  /**
   * The "..." is added after the cut, so the result can be three chars longer than iMaxLength:
   * "abcdef" with 3 gives "abc...". A negative limit makes substring throw for any non-null
   * string.
   */
  public static String limitStringLength(String iString, int iMaxLength) {
    if (null == iString) {
      return null;
    }
    else if (iString.length() > iMaxLength)
    {
      return iString.substring(0,  iMaxLength) + "...";
    }
    else
    {
      return iString;
    }
  }


  /**
   * Answer true iff the given File argument has a non-empty absolute path.
   */
  protected static boolean hasGoodPath(File iFile) {
    return ((iFile != null) && (iFile.getAbsolutePath() != null) && !iFile.getAbsolutePath().isEmpty());
  }

  /**
   * Return the current date/time, or a known constant date when the system property
   * "test.phonyDate" is set to "true" (e.g. with "-Dtest.phonyDate=true").
   */
  public static Date getCurrentDate() {
    // Month index 8 is September because Calendar months start at 0; clear() also zeroes the
    // milliseconds, so the phony date is the same on each call.
    if (Boolean.parseBoolean(System.getProperty("test.phonyDate", "false"))) {
      Calendar lCal = Calendar.getInstance();
      lCal.clear();
      lCal.set(1974, 8, 4, 1, 0, 0); // 1:00 am on 4 September 1974
      lCal.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
      return lCal.getTime();
    } else {
      return new Date();
    }
  }

  /**
   * If this view is anonymous, this method will return without adding any information.
   */
  protected void addInvestigatorTableToPDF(Document iDocument) throws DocumentException {
    if (isAnonymous())
      return;

    if (iDocument != null) {
      iDocument.add(new Paragraph("Investigators:\n", sBoldHeaderFont));

      // Define the relative width of each column, and let iText rescale
      // (as needed) to fill the width of the PDF file.
      PdfPTable lTable = new PdfPTable(5);
      // Column widths are relative: they sum to 289, so Institution gets 120/289, about 41.5% of
      // the page width.
      lTable.setTotalWidth(100f);
      lTable.setWidthPercentage(100f);
      lTable.setWidths(new float[] {15f, 14f, 100f, 120f, 40f});

      // Padding is 1pt on all sides and then 3pt top and bottom; setDefaultCellProperties later
      // copies these into each investigator cell.
      lTable.getDefaultCell().setPadding(1f);
      lTable.getDefaultCell().setPaddingBottom(3f);
      lTable.getDefaultCell().setPaddingTop(3f);

      // Add table headings.
      lTable.getDefaultCell().setBorder(Rectangle.BOTTOM);
      // addCell(String) uses the default cell as is, so the headings get the bottom border set
      // just above.
      lTable.addCell("Role");
      lTable.addCell(" "); // flags column
      lTable.addCell("Investigator");
      lTable.addCell("Institution");
      lTable.addCell("Country");
      lTable.completeRow();
      // Marks the heading row as a header, so iText repeats it if the table splits across pages.
      lTable.setHeaderRows(1);

      // No borders between investigator rows.
      lTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

      // In the end, we will use these to create the summary
      // line and footnotes, displayed at the bottom of the table.
      int lNumInv = 0;
      // Each counter rises once per investigator whose flag is TRUE; a null flag counts as false.
      int lNumESA = 0;
      int lNumCSA = 0;
      int lNumCon = 0;

      // Add each Investigator (one per row):
      ProposalSpecification lProposal = getProposalSpec();
      if (lProposal != null) {
        ProposalInformation lProposalInformation = lProposal.getProposalInformation();
        if (lProposalInformation != null) {
          // The PI must be an BelsaVelPrincipalInvestigator, or this cast throws ClassCastException.
          BelsaVelPrincipalInvestigator lPI = (BelsaVelPrincipalInvestigator) lProposalInformation.getPrincipalInvestigator();

          ArrayList<Investigator> lAllInvestigators = new ArrayList<Investigator>();
          CoInvestigator lAdminCoI;
          if (lPI == null) {
            lAdminCoI = null;
          } else {
            lAllInvestigators.add(lPI);
            lAdminCoI = lPI.getAdminCoI();
          }
          // All investigators go into one list, so after sorting the PI can appear anywhere among
          // the CoIs; the Role column tells them apart.
          lAllInvestigators.addAll(lProposalInformation.getCoInvestigators());

          lAllInvestigators.sort(Investigator.COMPARE_LAST_THEN_FIRST);

          for (Investigator lInv : lAllInvestigators) {
            // Build the flag markers for this Investigator.
            String lFlags = "";
            // Objects.equals copes with a null admin CoI, which then matches no investigator.
            // Flags join in the order #*!&, e.g. an admin CoI who is an ESA member and a contact
            // gets "#*&".
            if (Objects.equals(lInv, lAdminCoI)) {
              lFlags = lFlags + "#";
            }
            if (Boolean.TRUE.equals(lInv.getESAMember())) {
              lFlags = lFlags + "*";
              lNumESA++;
            }
            if (Boolean.TRUE.equals(lInv.getCSAMember())) {
              lFlags = lFlags + "!";
              lNumCSA++;
            }
            if (Boolean.TRUE.equals(lInv.getContact())) {
              lFlags = lFlags + "&";
              lNumCon++;
            }

            addInvestigatorToTable(lTable, lFlags, lInv);
            lNumInv++;
          }

          // Built as its own PdfPCell, so it ignores the default cell: it spans all 5 columns and
          // has only a top border.
          PdfPCell lCell = new PdfPCell(new Paragraph(("Number of investigators: " + lNumInv), sDefaultFont));
          lCell.setColspan(5);
          lCell.setBorder(Rectangle.TOP);
          lTable.addCell(lCell);

          // Footnotes for the table
          if (lAdminCoI != null) {
            // A footnote appears only when its marker was used at least once.
            appendTableFootnote(lTable, "# US Admin CoI: " + lAdminCoI.getFullName());
          }
          if (lNumESA > 0) {
            appendTableFootnote(lTable, "* ESA investigators: " + lNumESA);
          }
          if (lNumCSA > 0) {
            appendTableFootnote(lTable, "! CSA investigators: " + lNumCSA);
          }
          if (lNumCon > 0) {
            appendTableFootnote(lTable, "& Contacts: " + lNumCon);
          }

          // Team expertise is added only on this path, i.e. when the view is not anonymous and
          // proposal information exists.
          iDocument.add(lTable);

          // Add Team Expertise
          addTeamExpertiseToPDF(iDocument);
        }
      }
    }
  }

  /**
   * Adds exactly five cells in column order, matching the five-column table; a null investigator
   * adds none and would shift later rows.
   */
  protected void addInvestigatorToTable(PdfPTable iTable, String iFlags, Investigator iInvestigator) throws BadElementException {
    if (iTable != null) {
      if (iInvestigator != null) {

        String lName = iInvestigator.getFullName();
        String lInstitution = iInvestigator.getInstitution();
        String lCountryState = iInvestigator.getCountryAndState();

        boolean lRetired = iInvestigator.isRetired();
        // An empty institution becomes "(Retired)" or "<NO INSTITUTION>"; a non-empty one gets "
        // (Retired)" appended for retired investigators.
        if (StringUtils.isNullOrEmpty(lInstitution))
          lInstitution = (lRetired ? "(Retired)" : "<NO INSTITUTION>");
        else if (lRetired)
          lInstitution = lInstitution + " (Retired)";

        if ((lName == null) || lName.isEmpty()) {
          lName = "<NAME>";
        }

        addDefaultCellToTable(iTable, getRole(iInvestigator));
        addDefaultCellToTable(iTable, iFlags);
        addDefaultCellToTable(iTable, lName);
        addDefaultCellToTable(iTable, lInstitution);
        // With the "<NO INSTITUTION>" placeholder the country cell is left blank.
        if (lInstitution.equals("<NO INSTITUTION>"))
          addDefaultCellToTable(iTable, "");
        else
          addDefaultCellToTable(iTable, lCountryState);
      }
    }
  }

  /**
   * Anything that is not a PrincipalInvestigator is cast to CoInvestigator, so other Investigator
   * types throw ClassCastException.
   */
  private String getRole(Investigator iInvestigator) {
    if (iInvestigator instanceof PrincipalInvestigator)
      return "PI";
    else if (((CoInvestigator) iInvestigator).getCoPI())
      return "CoPI";
    else
      return "CoI";
  }

  protected void addTeamExpertiseToPDF(Document iDocument) {

    // Either the final content or an empty placeholder if the user hasn't specified any.
    String lTeamExpertise;

    // Relies on the subclass returning non-null proposal information with a team expertise
    // element; null expertise text is shown as an empty paragraph.
    TeamExpertise TeamExperts = getProposalInformation().getTeamExpertiseElement();

    if (Objects.nonNull(TeamExperts.getTeamExpertise()))
      lTeamExpertise = TeamExperts.getTeamExpertise();
    else
      lTeamExpertise = "";

    // Similar to abstractLike, but with its own heading spacing and font.
    iDocument.add(new Paragraph(40f, "Team Expertise:\n", sBoldHeaderFont));
    Paragraph lPara = new Paragraph(15f, lTeamExpertise, sAbstractLikeParagraphFont);
    lPara.setAlignment(Element.ALIGN_JUSTIFIED);
    iDocument.add(lPara);

  }

  protected void appendTableFootnote(PdfPTable iTable, String iText) {
    appendTableFootnote(iTable, iText, Rectangle.NO_BORDER);
  }

  /**
   * Spans every column of the given table, whatever its column count.
   */
  protected void appendTableFootnote(PdfPTable iTable, String iText, int iBorder) {
    PdfPCell lCell = new PdfPCell(new Paragraph(iText, sDefaultFont));
    lCell.setColspan(iTable.getNumberOfColumns());
    lCell.setBorder(iBorder);
    iTable.addCell(lCell);
  }

  protected String getHeaderForSection(String iSectionHeading) {
    return getObservationHeader(getProposalIdHeader(), iSectionHeading, getProposalTitle());
  }

  /**
   * Example: "Proposal 12", "Targets" and "Deep Field" give "Proposal 12 - Targets - Deep Field";
   * the string is interned.
   */
  protected String getObservationHeader(String lProposalString, String lObsString, String lTitleString) {
    return "%s - %s - %s".formatted(lProposalString, lObsString, lTitleString).intern();
  }


}
