package edu.belsavel.apt.view.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import edu.belsavel.utilities.EmptyUtils;

/**
 * Page event for Phase I PDFs. Page 1 gets a three-part header (mission, cycle and
 * category, proposal ID); every other page gets the proposal title as its header.
 * After page 1, the content box and top margin are moved just below the title header.
 */
public class Phase1PdfPageEvent extends PdfPageEventHelper {

  private final String fMission;
  private final String fProposalTitle;
  private final String fId;
  private final String fCycle;
  private final String fCategory;

  // Top of the title header line.
  private final static float HEADER_TOP_POSIITON = 780f;

  public Phase1PdfPageEvent(String iMission, String iProposalTitle, String iId, String iCycle, String iCategory) {
    fMission = iMission;
    // Every part except the mission gets a placeholder when empty.
    fProposalTitle = EmptyUtils.nonEmptyElse(iProposalTitle, "<TITLE>");
    fId = EmptyUtils.nonEmptyElse(iId, "<ID>");
    fCycle = EmptyUtils.nonEmptyElse(iCycle, "<CYCLE>");
    fCategory = EmptyUtils.nonEmptyElse(iCategory, "<CATEGORY>");
  }

  /**
   * Create (but do not yet add) the title header.
   */
  private ColumnText createTitleHeader(PdfWriter writer) {
    // The content box is read at event time. After page 1, this is the box set by
    // prepareMarginsForOtherPages.
    Rectangle rect = writer.getBoxSize(PdfViewCreatorAdapter.CONTENT_BOX_NAME);

    Paragraph lParagraph = new Paragraph(fProposalTitle);

    ColumnText ct = new ColumnText(writer.getDirectContent());
    ct.addText(lParagraph);

    // Right-justify at the far right margin.
    ct.setAlignment(Element.ALIGN_RIGHT);

    // Place the text at the requested height (HEADER_TOP_POSIITON).
    ct.setSimpleColumn(rect.getLeft(), HEADER_TOP_POSIITON, rect.getRight(), rect.getBottom());
    return ct;
  }

  /**
   * Add the header to the first page: left, center, and right justification for the
   * mission name, cycle and category, and proposal ID, respectively.
   */
  private void createPage1Header(PdfWriter writer) {
    Rectangle rect = writer.getBoxSize(PdfViewCreatorAdapter.CONTENT_BOX_NAME);

    // Part 1: Mission name to the left margin.
    ColumnText.showTextAligned(
      writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase(fMission), // content
      rect.getLeft(), rect.getTop(), 0 /* rotation degree */
    );

    // Part 2: Cycle and proposal category to the page center:
    ColumnText.showTextAligned(
      writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase(("Cycle " + fCycle + " " + fCategory + " Proposal")), // content
      (rect.getLeft() + rect.getRight()) / 2, rect.getTop(), 0 /* rotation degree */
    );

    // Part 3: Proposal ID to the right margin.
    ColumnText.showTextAligned(
      writer.getDirectContent(), Element.ALIGN_RIGHT, new Phrase(fId, PdfViewCreatorAdapter.sBoldHeaderFont), // content
      rect.getRight(), rect.getTop(), 0 /* rotation degree */
    );
  }

  private void prepareMarginsForOtherPages(PdfWriter writer, Document document) {
    // Simulate the header, asking for the Y after that simulation:
    ColumnText ct = createTitleHeader(writer);
    try { // Simulate this header; don't actually add anything now.
      // With simulate=true, nothing is drawn. Only the Y line is advanced, so a title that wraps
      // to more lines pushes the content further down.
      ct.go(true);
    } catch (DocumentException e) {
      throw new UnsupportedOperationException("Could not simulate the header", e);
    }
    // The Y-position after the simulated header; the top border moves
    // down below it.
    float lYLine = ct.getYLine();
    // Move the top border down just a little to leave margin around the header.
    float HEADING_BOTTOM_PADDING = 5.0f;

    // Set this content box on subsequent pages (not the first 1).
    writer.setBoxSize(PdfViewCreatorAdapter.CONTENT_BOX_NAME, new Rectangle(
      (float) (0.75 * 72), // 54
      (float) (0.5 * 72), // 36
      560f,
      (float) (lYLine - HEADING_BOTTOM_PADDING)));

    // Set the top margin to just below the header:
    document.setMargins(
      document.leftMargin(), document.rightMargin(),
      PageSize.LETTER.getHeight() - lYLine + HEADING_BOTTOM_PADDING, document.bottomMargin());
  }

  @Override
  public void onEndPage(PdfWriter writer, Document document) {
    // The page-1 header is drawn first so it uses the original box. Margins changed here take
    // effect from the next page.
    if (document.getPageNumber() == 1) {
      createPage1Header(writer);
      // Add the page-1 header, then prepare the margins for other pages.
      prepareMarginsForOtherPages(writer, document);
    } else { // Every other page includes the same title
      ColumnText lHeader = createTitleHeader(writer);
      try {
        lHeader.go();
      } catch (DocumentException e) {
        throw new UnsupportedOperationException("Could not add the header", e);
      }
    }
  }

}
