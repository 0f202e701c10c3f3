package edu.belsavel.apt.view.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import java.util.function.Supplier;

/**
 * Draws the supplied header on one line above the content box and the page number below it, on
 * every page.
 */
public class Phase2PdfPageEvent extends PdfPageEventHelper {

  private final Supplier<String> fHeaderSupplier;

  /**
   * The supplier is called at the end of each page, so the header can differ from page to page.
   */
  public Phase2PdfPageEvent(Supplier<String> iHeaderSupplier) {
    fHeaderSupplier = iHeaderSupplier;
  }

  @Override
  public void onEndPage(PdfWriter writer, Document document) {

    // Figure out where the PDF's page-content margins should be.
    Rectangle rect = writer.getBoxSize(PdfViewCreatorAdapter.CONTENT_BOX_NAME);

    // Part 1: the supplied header, left-aligned just above the content box.
    // It is trimmed (with "...") to fit within the content width, since it
    // is shown on a single line.

    String lFinalHeader = fHeaderSupplier.get();
    // The header is trimmed to the content box width, then placed 18 pt above the box top. The
    // page number goes 30 pt below the box bottom.
    Phrase lHeaderPhrase = PdfViewCreatorAdapter.convertStringToPhrase(lFinalHeader, rect.getWidth(), "...");

    ColumnText.showTextAligned(writer.getDirectContent(),
        Element.ALIGN_LEFT,
        lHeaderPhrase,
        rect.getLeft(),
        rect.getTop() + 18/*points*/,
        0 /* rotation degrees */);

    // Part 2: PDF page number. This appears centered in the bottom margin.
    String lPageNumString = String.format("%d", writer.getPageNumber());
    Phrase lPageNumPhrase = new Phrase(lPageNumString);

    ColumnText.showTextAligned(writer.getDirectContent(),
        Element.ALIGN_CENTER,
        lPageNumPhrase,
        (rect.getLeft() + rect.getRight()) / 2,
        rect.getBottom() - 30/*points*/,
        0/* rotation degrees */);

  }

}
