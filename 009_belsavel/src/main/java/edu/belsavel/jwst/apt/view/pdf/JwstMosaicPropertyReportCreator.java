/*
 * Renders a JWST mosaic's properties as a boxed section of a PDF, reusing the base class's
 * property formatting inside a one-column table. Only the private singleton exists, and callers
 * reach it through getInstance.
 */
package edu.belsavel.jwst.apt.view.pdf;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import edu.belsavel.apt.view.pdf.ITextUtilities;
import edu.belsavel.apt.view.pdf.TdePropertyReportCreator;
import edu.belsavel.jwst.apt.model.JwstMosaic;

public class JwstMosaicPropertyReportCreator extends TdePropertyReportCreator {

    private final static JwstMosaicPropertyReportCreator INSTANCE = new JwstMosaicPropertyReportCreator();

    public static JwstMosaicPropertyReportCreator getInstance() {
        return INSTANCE;
    }

    /**
     * Singleton
     */
    private JwstMosaicPropertyReportCreator() {

    }

    @Override
    protected final String getHeading() {
        return "Mosaic";
    }

    /**
     * Create the report element for a JwstMosaic's properties
     */
    public final Element createReport(PdfContentByte iDirectContent, JwstMosaic iMosaic, float iDocumentWidth) throws DocumentException {
        PdfPTable lTemplateInfoTable = new PdfPTable(1);
        // A null mosaic leaves the table empty, so the section still appears with its heading but
        // with no property rows.
        if (iMosaic != null) {
            lTemplateInfoTable.addCell(formatTdeProperties(iMosaic));
        }
        // Because getHeading is final, the box title stays "Mosaic" for this creator.
        return ITextUtilities.makeInfoBox(iDirectContent, iDocumentWidth, getHeading(), new PdfPCell(lTemplateInfoTable));
    }

}
