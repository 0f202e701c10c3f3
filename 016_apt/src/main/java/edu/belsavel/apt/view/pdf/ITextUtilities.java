/*
 * Builds iText cells and labelled boxes for PDF reports. The boolean, double, int, number and
 * string formatters each produce one tiny plain cell through formatString, which joins prefix,
 * value or default, and suffix. The list formatters and generateRow nest cells inside one-column
 * or multi-column tables. makeInfoBox places a content cell beside a vertical label made by
 * makeBoxLabelImage and makeBoxLabelCell. addInfoBox passes ranges of cells to addSubInfoBox,
 * which wraps each range in such a box and adds it to the Document, with page breaks between
 * ranges; all methods are static and the only shared state is the constant label font.
 */
package edu.belsavel.apt.view.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.text.Format;
import java.util.Arrays;

import static edu.belsavel.apt.view.pdf.CustomPdfPCellCreator.TINY_CELL_CREATOR;

/**
 * Contains a few helper methods for PDF writing that are compatible with iText and do nothing else.
 */
public final class ITextUtilities {

    /**
     * Multiplier on the label image's height that gives the label column width, used by both
     * makeInfoBox and getAvailableInfoWidth.
     */
    private static final float BOLD_INFO_BOX_WIDTH = 2f;

    private static final int BOX_LABEL_FONT_SIZE = 10;

    /**
     * Font for box labels; its base font also measures the label text width in makeBoxLabelImage.
     */
    private static final Font BOX_LABEL_FONT = FontFactory.getFont("Helvetica-Bold", BOX_LABEL_FONT_SIZE);

    /**
     * Border width given to header, info and notice cells inside the boxes.
     */
    private static final float BOLD_TABLE_BORDER_WIDTH = 1f;

    private ITextUtilities() {
    }

    /**
     * Adds the info cells as one or more labelled boxes, trying the largest range first and
     * breaking pages between ranges; if the writer, document or cell array is null, nothing is
     * added. A null or empty label is shown as (?). When a single cell is judged not to fit even
     * after a page break, a red-bordered italic notice replaces it and that cell is skipped.
     */
    public static void addInfoBox(PdfWriter iWriter, Document iDocument, String iLabel, PdfPCell[] iInfo, PdfPCell iHeader) throws DocumentException {
        if (iWriter != null && iDocument != null && iInfo != null) {
            String lLabel = iLabel;
            if (lLabel == null || lLabel.isEmpty()) {
                lLabel = "(?)";
            }
            // Set at the first page break this method makes and never reset, so after that every
            // attempt counts as having started on a fresh page.
            boolean lOnANewPage = false;
            int lStartIndex = 0;
            while (lStartIndex < iInfo.length) {
                boolean lTriedFullPage = false;
                // Tries cells from the start index through the last cell first, then shrinks the
                // range one cell at a time back toward the start.
                for (int lEndIndex = iInfo.length - 1; lEndIndex >= lStartIndex; lEndIndex--) {
                    Element lSubInfoBox = addSubInfoBox(iWriter, iDocument, iInfo, lStartIndex, lEndIndex, lLabel, iHeader);
                    if (lOnANewPage == true) {
                        lTriedFullPage = true;
                    }
                    if (lSubInfoBox != null) {
                        lStartIndex = lEndIndex + 1;  // Set Start and subsequent end for the next sub info box.
                        // A page break is forced only when cells remain after the range just
                        // added.
                        if (lStartIndex <= iInfo.length - 1) {
                            iDocument.newPage();
                            lOnANewPage = true;// Even before the table is actually drawn, if we have conclusively in this case, drawn out to the end of
                            // the page, if we got here, it means we didn't get all the way to the end of the list, so we need to have a page break.
                        }
                        break;
                    } else {
                        if (lStartIndex == lEndIndex && lTriedFullPage != true) {
                            // If none of the infoPdfPCells could fit on the page before a new page has been started, and if these cells were not already
                            // starting at the top of the page, we want to create a page break.
                            // Reset the start and end values so that the we start drawing again with the newly added page.
                            iDocument.newPage();
                            lOnANewPage = true;
                            lStartIndex = lEndIndex;
                        } else {
                            if (lStartIndex == lEndIndex && lTriedFullPage == true) {
                                // If even that single info item could not fit on a full page,
                                // that is not fully acceptable, so we need to print a message in the PDF instead.
                                System.out.println("Couldn't fit " + lLabel + " on a page");
                                PdfPCell lFailedCell = TINY_CELL_CREATOR.italic(
                                        "An item that belongs under the heading "
                                                + lLabel
                                                + " could not be fit on a full page so it will not be displayed. You can look above and below this entry"
                                                + " in the table to discover what was omitted."
                                );
                                lFailedCell.setBorderWidth(BOLD_TABLE_BORDER_WIDTH);
                                lFailedCell.setBorderColor(Color.RED);
                                lFailedCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                // The notice cell's red border color is copied by makeInfoBox onto
                                // the label cell and the outer box border as well.
                                PdfPTable lFailedTable = makeInfoBox(iWriter.getDirectContent(), iDocument.getPageSize().getWidth(), lLabel,
                                        lFailedCell);
                                if (!iDocument.add(lFailedTable)) {
                                    System.out.println("Failed Adding Notification that a cell didn't fit on the page!");
                                }
                                iDocument.add(new Paragraph(1f, "", BOX_LABEL_FONT));// Add small blank line.
                                // Skips the cell that could not be placed; the end index is now
                                // below the new start, so the inner loop ends and the outer loop
                                // resumes from the next cell.
                                lStartIndex++;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one labelled box from cells iStartIndex through iEndIndex inclusive, adds it to the
     * document and returns the table passed to the document. Returns null without adding anything
     * when an argument is null or the range falls outside the array or has its start after its
     * end.
     */
    private static Element addSubInfoBox(PdfWriter iWriter, Document iDocument, PdfPCell[] iInfo, int iStartIndex, int iEndIndex, String iLabel,
                                         PdfPCell iHeader) throws DocumentException {
        PdfPTable lSubInfoBox = null;

        if (iWriter != null && iDocument != null && iInfo != null && iStartIndex >= 0 && iStartIndex <= iEndIndex && iEndIndex < iInfo.length) {
            String lReportLabel = iLabel;
            if (lReportLabel == null || lReportLabel.isEmpty()) {
                lReportLabel = "(?)";
            }
            // Any box not starting at the first cell is marked as a continuation; for example
            // cells 3 to 5 under the label Budget get the label Budget (continued).
            if (iStartIndex != 0) {
                lReportLabel = lReportLabel + " (continued)";
            }
            lSubInfoBox = new PdfPTable(1);
            // The header, when given, heads every range's box, so it repeats on each page.
            if (iHeader != null) {
                PdfPCell lHeaderCell = new PdfPCell(iHeader);
                lHeaderCell.setBorderWidth(BOLD_TABLE_BORDER_WIDTH);
                lSubInfoBox.addCell(lHeaderCell);
            }
            for (int i = iStartIndex; i <= iEndIndex; i++) {
                PdfPCell lBoldenedInfo;
                // A null cell becomes an empty cell so the table still gets one row for each
                // index.
                if (iInfo[i] != null) {
                    lBoldenedInfo = new PdfPCell(iInfo[i]);
                } else {
                    lBoldenedInfo = new PdfPCell(new Phrase(""));
                }
                lBoldenedInfo.setBorderWidth(BOLD_TABLE_BORDER_WIDTH);
                lSubInfoBox.addCell(lBoldenedInfo);
            }
            PdfContentByte lDirectContent = iWriter.getDirectContent();
            Rectangle lDocumentSize = iDocument.getPageSize();
            // Without direct content or a page size, the bare table is added with no label column.
            if (lDirectContent != null && lDocumentSize != null) {
                PdfPCell lSubInfoBoxCell = new PdfPCell(lSubInfoBox);
                lSubInfoBoxCell.setBorderWidth(BOLD_TABLE_BORDER_WIDTH);
                lSubInfoBox = makeInfoBox(lDirectContent, lDocumentSize.getWidth(), lReportLabel, lSubInfoBoxCell);
            }
            iDocument.add(lSubInfoBox);
        }
        return lSubInfoBox;
    }

    /**
     * A non-null value prints as true or false through its toString, with the prefix and suffix
     * around it.
     */
    public static PdfPCell formatBoolean(Boolean iBoolean, String iPrefix, String iSuffix, String iStringDefault, boolean iBooleanDefault) {
        String lBooleanString = "";
        String lDefault = "";

        if (iBoolean != null) {
            lBooleanString = iBoolean.toString();
        } else if (iStringDefault != null) {
            lDefault = iStringDefault;
        } else {
            lDefault += iBooleanDefault;
        }

        return formatString(lBooleanString, iPrefix, iSuffix, lDefault);
    }

    /**
     * A non-null value is written with iFormat when one is given, otherwise with toString. When
     * the value is null and iStringDefault is null, iDoubleDefault is formatted the same way; for
     * example a null value, default 0.0 and no Format give 0.0.
     */
    public static PdfPCell formatDouble(Double iDouble, String iPrefix, String iSuffix, String iStringDefault, double iDoubleDefault, Format iFormat) {
        String lDoubleString = "";
        String lDefault = "";

        if (iDouble != null) {
            if (iFormat != null) {
                lDoubleString = iFormat.format(iDouble);
            } else {
                lDoubleString = iDouble.toString();
            }
        } else {
            if (iStringDefault != null) {
                lDefault = iStringDefault;
            } else {
                if (iFormat != null) {
                    lDoubleString = iFormat.format(iDoubleDefault);
                } else {
                    lDoubleString += iDoubleDefault;
                }
            }
        }

        return formatString(lDoubleString, iPrefix, iSuffix, lDefault);
    }

    /**
     * Example: 3 with prefix empty and suffix " items" gives a cell reading 3 items.
     */
    public static PdfPCell formatInt(int iInt, String iPrefix, String iSuffix) {
        return formatString("" + iInt, iPrefix, iSuffix, "");
    }

    /**
     * Joins the items on one line after the prefix; a null delimiter joins them with nothing
     * between. Example: prefix "Tags: ", items {a, b} and delimiter ", " give Tags: a, b.
     */
    public static PdfPCell formatListHorizontally(String[] iList, String iPrefix, String iDelimiter, boolean iIsItalic, boolean iIsBold) {
        StringBuilder lHorizontalList = new StringBuilder();
        String lDelimiter = iDelimiter;
        if (lDelimiter == null) {
            lDelimiter = "";
        }
        if (iPrefix != null) {
            lHorizontalList.append(iPrefix);
        }
        if (iList != null && iList.length > 0) {
            lHorizontalList.append(iList[0]);
            for (int i = 1; i < iList.length; i++) {
                lHorizontalList.append(lDelimiter).append(iList[i]);
            }
        }
        return TINY_CELL_CREATOR.custom(lHorizontalList.toString(), iIsBold, false, iIsItalic, "");
    }

    /**
     * Puts the optional title and then each item in its own row of a one-column table, returned
     * inside a borderless cell.
     */
    public static PdfPCell formatListVertically(String[] iList, String iTitle, String iDelimiter, boolean iIsItalic, boolean iIsBold) {
        PdfPTable lListTable = new PdfPTable(1);
        String lDelimiter = iDelimiter;
        if (lDelimiter == null) {
            lDelimiter = "";
        }
        if (iTitle != null && !iTitle.isEmpty()) {
            lListTable.addCell(TINY_CELL_CREATOR.custom(iTitle, true, iIsBold, iIsItalic, ""));
        }
        if (iList != null && iList.length > 0) {
            // Every item except the last gets the delimiter appended; for example {a, b} with ";"
            // gives rows a; and b.
            for (int i = 0; i < iList.length - 1; i++) {
                lListTable.addCell(TINY_CELL_CREATOR.custom(iList[i] + lDelimiter, false, iIsBold, iIsItalic, ""));
            }
            lListTable.addCell(TINY_CELL_CREATOR.custom(iList[iList.length - 1], false, iIsBold, iIsItalic, ""));
        }
        PdfPCell lListCell = new PdfPCell(lListTable);
        lListCell.setBorder(0);
        return lListCell;
    }

    /**
     * A null number is replaced by iDefault, which then still gets the prefix and suffix; with a
     * null iDefault as well, only the prefix and suffix remain.
     */
    public static PdfPCell formatNumber(Number iNumber, String iPrefix, String iSuffix, String iDefault) {
        String lNumString = (iNumber == null ? iDefault : iNumber.toString());
        return formatString(lNumString, iPrefix, iSuffix, null);
    }

    /**
     * With this overload a null number shows as ?.
     */
    public static PdfPCell formatNumber(Number iNumber, String iPrefix, String iSuffix) {
        return formatNumber(iNumber, iPrefix, iSuffix, "?");
    }

    public static PdfPCell formatNumber(Number iNumber) {
        return formatNumber(iNumber, null, null);
    }

    /**
     * Concatenates prefix, then the string or, when the string is null, the default, then the
     * suffix, skipping any null part. Example: value 5, prefix $, suffix null gives $5.
     */
    public static PdfPCell formatString(String iString, String iPrefix, String iSuffix, String iDefault) {
        String lFormattedString = "";

        if (iPrefix != null) {
            lFormattedString = iPrefix;
        }

        if (iString != null) {
            lFormattedString += iString;
        } else {
            if (iDefault != null) {
                lFormattedString += iDefault;
            }
        }

        if (iSuffix != null) {
            lFormattedString += iSuffix;
        }

        return TINY_CELL_CREATOR.plain(lFormattedString);
    }

    /**
     * A null string gives an empty cell because every other part is the empty string.
     */
    public static PdfPCell formatString(String iString) {
        return formatString(iString, "", "", "");
    }

    /**
     * Subtracts the label column width, twice the label image's height, from the document width,
     * matching the split used in makeInfoBox. Returns 0.0 when no label image can be made.
     */
    public static double getAvailableInfoWidth(PdfContentByte iDirectContent, double iDocumentWidth, String iLabel) throws DocumentException {
        double lAvailableWidth = 0.0;
        Image lBoxLabelImage = makeBoxLabelImage(iLabel, iDirectContent);
        if (lBoxLabelImage != null) {
            double lInfoBoxLabelWidth = lBoxLabelImage.getHeight() * BOLD_INFO_BOX_WIDTH;
            lAvailableWidth = iDocumentWidth - lInfoBoxLabelWidth;
        }
        return lAvailableWidth;
    }

    /**
     * Lays the entries out side by side in one row table with one column per entry, then stacks an
     * optional italic comment row under it. A null or empty entry array gives a single empty plain
     * cell.
     */
    public static PdfPCell generateRow(PdfPCell[] iRowEntries, int[] iRelativeEntryWidths, String iComment) throws DocumentException {
        PdfPCell lRowCell;

        if (iRowEntries != null && iRowEntries.length > 0) {
            PdfPTable lRowTable = new PdfPTable(iRowEntries.length);
            int[] lRelativeEntryWidths = new int[iRowEntries.length];

            // With no widths given, every column gets the same relative width 1.
            if (iRelativeEntryWidths == null || iRelativeEntryWidths.length == 0) {
                Arrays.fill(lRelativeEntryWidths, 1);
            } else {
                // Extra widths beyond the number of entries are ignored.
                if (iRelativeEntryWidths.length >= iRowEntries.length) {
                    System.arraycopy(iRelativeEntryWidths, 0, lRelativeEntryWidths, 0, lRelativeEntryWidths.length);
                } else if (iRelativeEntryWidths.length < iRowEntries.length) {
                    int lSum = 0;
                    for (int i = 0; i < iRelativeEntryWidths.length; i++) {
                        lRelativeEntryWidths[i] = iRelativeEntryWidths[i];
                        lSum += lRelativeEntryWidths[i];
                    }
                    // Cannot divide by zero, because an empty widths array took the first branch.
                    // Example: widths {2, 3} for four entries give {2, 3, 2, 2}, since 5 / 2 is 2
                    // in integer division.
                    int lAverage = lSum / iRelativeEntryWidths.length;
                    for (int i = iRelativeEntryWidths.length; i < iRowEntries.length; i++) {
                        lRelativeEntryWidths[i] = lAverage;
                    }
                }
            }
            lRowTable.setWidths(lRelativeEntryWidths);
            // Null entries are left out rather than replaced with empty cells.
            for (PdfPCell iRowEntry : iRowEntries) {
                if (iRowEntry != null) {
                    lRowTable.addCell(iRowEntry);
                }
            }
            PdfPCell lRowTableCell = new PdfPCell(lRowTable);
            lRowTableCell.setBorder(0);
            PdfPTable lRowWithCommentTable = new PdfPTable(1);
            lRowWithCommentTable.addCell(lRowTableCell);
            if (iComment != null && !iComment.isEmpty()) {
                lRowWithCommentTable.addCell(TINY_CELL_CREATOR.italic("Comments: " + iComment));
            }
            lRowCell = new PdfPCell(lRowWithCommentTable);
        } else {
            lRowCell = TINY_CELL_CREATOR.plain("");
        }
        return lRowCell;
    }

    /**
     * Centers the label image in a cell with 3 units of padding; a null image gives an empty plain
     * cell.
     */
    public static PdfPCell makeBoxLabelCell(Image iImage) {
        PdfPCell lBoxLabelCell;
        if (iImage != null) {
            lBoxLabelCell = new PdfPCell(iImage);
            lBoxLabelCell.setPadding(3f);
            lBoxLabelCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            lBoxLabelCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        } else {
            lBoxLabelCell = TINY_CELL_CREATOR.plain("");
        }
        return lBoxLabelCell;
    }

    /**
     * Draws the label in black at the label font size into a template sized to the text width by
     * the font size, then wraps it as an image turned 90 degrees. Returns null when the content is
     * null or the font has no base font; a null label draws as empty text.
     */
    public static Image makeBoxLabelImage(String iLabel, PdfContentByte iContent) throws DocumentException {
        Image lImage = null;
        if (iContent != null) {
            // The 20 by 20 size is replaced below once the text width is known.
            PdfTemplate lTemplate = iContent.createTemplate(20, 20);
            String lLabel = iLabel;
            if (lLabel == null) {
                lLabel = "";
            }
            BaseFont lBaseFont = BOX_LABEL_FONT.getBaseFont();
            if (lBaseFont != null) {
                float width = lBaseFont.getWidthPoint(lLabel, BOX_LABEL_FONT_SIZE);
                lTemplate.beginText();
                lTemplate.setRGBColorFillF(0f, 0f, 0f);
                lTemplate.setFontAndSize(lBaseFont, BOX_LABEL_FONT_SIZE);
                // Starts the text 2 units above the template's bottom edge.
                lTemplate.setTextMatrix(0, 2);
                lTemplate.showText(lLabel);
                lTemplate.endText();
                lTemplate.setWidth(width);
                lTemplate.setHeight(BOX_LABEL_FONT_SIZE);
                lImage = Image.getInstance(lTemplate);
                lImage.setRotationDegrees(90f);
            }
        }
        return lImage;
    }

    /**
     * Wraps the info cell in a two-column table whose first column holds the rotated label and
     * whose second holds the info. The whole box sits inside a one-column table at full width. A
     * null content or info cell gives that outer table with no cells.
     */
    public static PdfPTable makeInfoBox(PdfContentByte iDirectContent, float iDocumentWidth, String iLabel, PdfPCell iInfoTable
    ) throws DocumentException {
        PdfPTable lInfoBoxTable = new PdfPTable(1);

        if (iDirectContent != null && iInfoTable != null) {
            PdfPTable lInfoBox = new PdfPTable(2);
            PdfPCell lDefaultCell = lInfoBox.getDefaultCell();
            // Sets the border width for cells added through the default cell; the label and info
            // cells below set their own widths explicitly.
            if (lDefaultCell != null) {
                lDefaultCell.setBorderWidth(3f);
            }

            float lInfoBoxRelativeWidth = 100f;
            lInfoBox.setWidthPercentage(lInfoBoxRelativeWidth);

            Image lBoxLabelImage = makeBoxLabelImage(iLabel, iDirectContent);
            PdfPCell lBoxLabelCell = makeBoxLabelCell(lBoxLabelImage);
            lBoxLabelCell.setBorderWidth(1f);
            lBoxLabelCell.setBorderColor(iInfoTable.getBorderColor());
            lInfoBox.addCell(lBoxLabelCell);

            PdfPCell lInfoCell = new PdfPCell(iInfoTable);
            lInfoCell.setBorderWidth(1f);
            lInfoBox.addCell(lInfoCell);

            // The percentage is 100, so the absolute width equals the page width. setWidths treats
            // the pair as proportions; for example a 612-wide page with a 20-wide label column
            // splits 20 to 592.
            float lInfoBoxAbsoluteWidth = iDocumentWidth * lInfoBoxRelativeWidth / 100;
            float lInfoBoxLabelWidth = lBoxLabelImage.getHeight() * BOLD_INFO_BOX_WIDTH;
            float lInfoBoxInfoSubWidth = lInfoBoxAbsoluteWidth - lInfoBoxLabelWidth;
            lInfoBox.setWidths(new float[]{lInfoBoxLabelWidth, lInfoBoxInfoSubWidth});

            PdfPCell lInfoBoxCell = new PdfPCell(lInfoBox);
            lInfoBoxCell.setBorderWidth(2f);
            lInfoBoxCell.setBorderColor(iInfoTable.getBorderColor());
            lInfoBoxTable.addCell(lInfoBoxCell);

            lInfoBoxTable.setWidthPercentage(100f);
        }
        return lInfoBoxTable;
    }

    /**
     * Treats both null and the empty string as missing.
     */
    public static String ensureContent(String iCheckMe, String iDefault) {
        if (iCheckMe == null || iCheckMe.isEmpty()) {
            return iDefault;
        }
        return iCheckMe;
    }

    /**
     * Only null counts as missing; any number, zero included, prints through toString.
     */
    public static String ensureContent(Number iCheckMe, String iDefault) {
        return iCheckMe == null ? iDefault : iCheckMe.toString();
    }

}
