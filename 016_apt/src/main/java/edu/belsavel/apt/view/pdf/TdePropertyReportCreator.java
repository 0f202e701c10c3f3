package edu.belsavel.apt.view.pdf;

import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

import java.util.Arrays;
import java.util.List;

import static edu.belsavel.apt.view.pdf.CustomPdfPCellCreator.TINY_CELL_CREATOR;

/**
 * A box showing the fields of an element (a template, a mosaic, ...) as "name: value", two to a
 * row, under the heading the subclass gives.
 */
public abstract class TdePropertyReportCreator implements PdfReportCreator {

    protected abstract String getHeading();

    /**
     * All the element's fields.
     */
    protected PdfPCell formatTdeProperties(TinaDocumentElement iTde) {
        return formatProperties(Arrays.asList(iTde.getProperties()));
    }

    protected PdfPCell formatProperties(List<TinaField> iFields) {
        PdfPTable lTable = new PdfPTable(2);
        lTable.setWidthPercentage(100);
        for (TinaField lField : iFields) {
            String lValue = lField.getValueAsString();
            lTable.addCell(TINY_CELL_CREATOR.plain(lField.getName() + ": " + (lValue == null ? "" : lValue)));
        }
        // An odd number of fields leaves the last row half empty; it is filled so the row shows.
        lTable.completeRow();
        return new PdfPCell(lTable);
    }
}
