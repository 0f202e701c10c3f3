package edu.belsavel.apt.view.pdf;

import com.lowagie.text.Chunk;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.SplitCharacter;
import com.lowagie.text.pdf.PdfChunk;
import com.lowagie.text.pdf.PdfPCell;

/**
 * Little class for creating custom {@link PdfPCell} objects.<br><br>
 * 
 * The fonts used are purely local to this class.<br>
 */
public enum CustomPdfPCellCreator {

    /**
     * Creates {@link PdfPCell} objects using Times 12 font by default.
     */
    NORMAL_CELL_CREATOR(12),

    /**
     * Creates {@link PdfPCell} objects using Times 8 font by default.
     */
    TINY_CELL_CREATOR(8);

    /** Font to be used for normal (ie not bold and not italic) cell creation. */
    private final Font fNormalFont;

    /** Font to be used for bold cell creation. */
    private final Font fBoldFont;

    /** Font to be used for bold italic cell creation. */
    private final Font fBoldItalicFont;

    /** Font to be used for italic cell creation. */
    private final Font fItalicFont;


    /**
     * Arguments are passed in normal, bold, italic, bold-italic order, matching the second
     * constructor's parameters.
     */
    CustomPdfPCellCreator(int iFontPointSize) {
        this(FontFactory.getFont("Times", iFontPointSize),
             FontFactory.getFont("Times-Bold", iFontPointSize),
             FontFactory.getFont("Times-Italic", iFontPointSize),
             FontFactory.getFont("Times-BoldItalic", iFontPointSize));
    }


    CustomPdfPCellCreator(Font iNormalFont,
                          Font iBoldFont,
                          Font iItalicFont,
                          Font iBoldItalicFont) {

        // Assignment order differs from parameter order; each field still takes its matching
        // parameter.
        fNormalFont = iNormalFont;
        fBoldFont = iBoldFont;
        fBoldItalicFont = iBoldItalicFont;
        fItalicFont = iItalicFont;
    }


    /**
     * Returns a bold {@link PdfPCell} with the text inside it.
     */
    public final PdfPCell bold(String iText) {
        return custom(iText, false, true, false, null);
    }


    /**
     * Returns a bold italic {@link PdfPCell} with the text inside it.
     */
    public final PdfPCell bolditalic(String iText) {
        // Same as bold(String) but with the bold-italic font; no border and default splitting.
        return custom(iText, false, true, true, null);
    }



    /**
     * Returns a {@link PdfPCell} with the given text in it.  Can be bold,
     * italic, bold italic, or plain depending on the given flags.<br><br>
     *
     * @param iText text inside the cell
     * @param iHasBorder if true, the cell will have a visible wire frame
     * @param iIsBold if true, the cell text will be bold
     * @param iIsItalic if true, the cell text will be italicized
     * @param iSplits if not null, any characters in this String will cause "word splits" in the text inside the cell
     * @return custom {@link PdfPCell} appropriately formatted with argument text
     */
    public final PdfPCell custom(String iText,
                                 boolean iHasBorder,
                                 boolean iIsBold,
                                 boolean iIsItalic,
                                 final String iSplits) {

        // Null text becomes an empty cell rather than failing in Chunk.
        String lSafeText = iText;
        if (lSafeText == null) {
            lSafeText = "";
        }

        // Final local captured by the anonymous SplitCharacter below.
        final String lSplits = iSplits;

        Chunk lTextChunk = null;
        // Bold and italic together take precedence over either alone.
        if (iIsBold && iIsItalic) {
            lTextChunk = new Chunk(lSafeText, fBoldItalicFont);
        } else if (iIsBold) {
            lTextChunk = new Chunk(lSafeText, fBoldFont);
        } else if (iIsItalic) {
            lTextChunk = new Chunk(lSafeText, fItalicFont);
        } else {
            lTextChunk = new Chunk(lSafeText, fNormalFont);
        }

        // Only the given characters split the text; without splits the default splitting applies.
        if (iSplits != null) {
            lTextChunk.setSplitCharacter(new SplitCharacter() {
                public boolean isSplitCharacter(char iChar) {
                    // With an empty splits string no character matches, so the text is never
                    // broken.
                    return lSplits.indexOf(iChar) >= 0;
                }

                @Override
                public boolean isSplitCharacter(
                		int start,
                        int current,
                        int end,
                        char[] cc,
                        PdfChunk[] ck) {
                    // Only the current character decides; the surrounding chunks and range are
                    // ignored.
                    return isSplitCharacter(cc[current]);
                }
            });
        }

        PdfPCell lTextCell = new PdfPCell(new Phrase(lTextChunk));

        // A bordered cell keeps PdfPCell's default border; only borderless cells are changed.
        if (!iHasBorder) {
            lTextCell.setBorder(Rectangle.NO_BORDER);
        }

        return lTextCell;
    }


    /**
     * Returns an italic {@link PdfPCell} with the text inside it.
     */
    public final PdfPCell italic(String iText) {
        return custom(iText, false, false, true, null);
    }


    /**
     * Returns a {@link PdfPCell} with the text inside it.  There will be no
     * border visible, and the text is never broken into substrings, since
     * the split String is empty.  In practice this means a sufficiently long
     * description will expand the table so that it is shown "all on one
     * line."<br><br>
     */
    public final PdfPCell noSplitPlain(String iText) {
        // Empty, not null: null would fall back to default word splitting.
        return custom(iText, false, false, false, "");
    }


    /**
     * Returns a plain {@link PdfPCell} with the text inside it.  There will be
     * no visible border for this cell, and the default splitting of the text
     * into words is used.<br><br>
     *
     * @see #noSplitPlain(String)
     */
    public final PdfPCell plain(String iText) {
        return custom(iText, false, false, false, null);
    }


    /**
     * Returns a plain {@link PdfPCell} with a visible border with the text inside
     * it.  There will be a rectangular border for this cell.
     */
    public final PdfPCell plainBorder(String iText) {
        return custom(iText, true, false, false, null);
    }

}
