package edu.belsavel.apt.view.pdf;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.pdf.PdfContentByte;

import static edu.belsavel.apt.view.pdf.CustomPdfPCellCreator.TINY_CELL_CREATOR;

/**
 * A box listing the special requirements of an element (an observation, a pass plan, ...), as
 * the mission's formatRequirements writes them.
 *
 * @param <T> the element whose requirements are listed
 */
public abstract class SpecialRequirementsReportCreator<T> implements PdfReportCreator {

    /**
     * The requirements as text, one a line; empty when there are none.
     */
    protected abstract String formatRequirements(T iElement);

    protected String getBoxHeading() {
        return "Special Requirements";
    }

    /**
     * The box; null when the element has no requirements, so the caller leaves the section out.
     */
    public Element createReport(PdfContentByte iDirectContent, T iElement, float iDocumentWidth) throws DocumentException {
        String lRequirements = iElement == null ? null : formatRequirements(iElement);
        if (lRequirements == null || lRequirements.isBlank()) {
            return null;
        }
        return ITextUtilities.makeInfoBox(iDirectContent, iDocumentWidth, getBoxHeading(), TINY_CELL_CREATOR.plain(lRequirements));
    }
}
