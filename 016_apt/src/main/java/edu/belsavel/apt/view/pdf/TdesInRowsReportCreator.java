package edu.belsavel.apt.view.pdf;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;
import java.util.function.IntSupplier;

import static edu.belsavel.apt.view.pdf.CustomPdfPCellCreator.TINY_CELL_CREATOR;

/**
 * A PDF report that shows the elements of a container as a table, one row an element and one
 * column a field, after a numbering column. Text transforms given with withTransform change the
 * column names or the value texts; a creator with transforms is a new one.
 *
 * @param <C> the container the report is made for
 * @param <E> the elements shown in rows
 */
public abstract class TdesInRowsReportCreator<C, E extends TinaDocumentElement> implements PdfReportCreator {

    /**
     * What a text transform applies to: the text of a cell's value, or a column's name.
     */
    public enum TransformType {
        VALUE_STRING,
        COLUMN_NAME
    }

    private final Multimap<TransformType, BiFunction<TinaField, String, String>> fTransforms;

    /**
     * Relative widths of the columns by name; a column not named has width 1.
     */
    private final Map<String, Double> fWidths = new HashMap<>();

    protected TdesInRowsReportCreator() {
        this(ArrayListMultimap.create());
    }

    protected TdesInRowsReportCreator(Multimap<TransformType, BiFunction<TinaField, String, String>> iTransforms) {
        fTransforms = iTransforms;
    }

    /**
     * A creator like this one with the transforms iTransforms.
     */
    protected abstract TdesInRowsReportCreator<C, E> newInstance(Multimap<TransformType, BiFunction<TinaField, String, String>> iTransforms);

    /**
     * The elements of iContainer to show, in order.
     */
    protected abstract List<E> getElements(C iContainer);

    /**
     * The fields of iElement to show; the first element's fields name the columns.
     */
    protected TinaField[] getElementPropertiesForReport(E iElement) {
        return iElement.getProperties();
    }

    public String getFirstColumnHeader(C iContainer) {
        return "#";
    }

    public String getDefaultSectionLabel() {
        return "";
    }

    /**
     * A creator like this one that also applies iTransform to the texts of type iType, after the
     * transforms it has.
     */
    public TdesInRowsReportCreator<C, E> withTransform(TransformType iType, BiFunction<TinaField, String, String> iTransform) {
        Multimap<TransformType, BiFunction<TinaField, String, String>> lTransforms = ArrayListMultimap.create(fTransforms);
        lTransforms.put(iType, iTransform);
        return newInstance(lTransforms);
    }

    protected void adjustWidths(Map<String, Double> iWidthsByColumnName) {
        fWidths.putAll(iWidthsByColumnName);
    }

    public Element createReport(PdfContentByte iDirectContent, C iContainer, float iDocumentWidth) throws DocumentException {
        return createReport(iDirectContent, iContainer, iDocumentWidth, getDefaultSectionLabel());
    }

    /**
     * The rows are numbered from 1.
     */
    public Element createReport(PdfContentByte iDirectContent, C iContainer, float iDocumentWidth, String iSectionLabel) throws DocumentException {
        AtomicInteger lRow = new AtomicInteger();
        return createReport(iDirectContent, iContainer, iDocumentWidth, iSectionLabel, lRow::incrementAndGet);
    }

    /**
     * The table in a box labelled iSectionLabel, each row numbered by iIndex; null when the
     * container has no elements.
     */
    public Element createReport(PdfContentByte iDirectContent, C iContainer, float iDocumentWidth, String iSectionLabel, IntSupplier iIndex)
            throws DocumentException {
        List<E> lElements = getElements(iContainer);
        if (lElements.isEmpty()) {
            return null;
        }
        TinaField[] lColumns = getElementPropertiesForReport(lElements.get(0));
        PdfPTable lTable = new PdfPTable(lColumns.length + 1);
        float[] lWidths = new float[lColumns.length + 1];

        String lFirstHeader = getFirstColumnHeader(iContainer);
        lWidths[0] = fWidths.getOrDefault(lFirstHeader, 1.0).floatValue();
        lTable.addCell(TINY_CELL_CREATOR.bold(lFirstHeader));
        for (int i = 0; i < lColumns.length; i++) {
            String lHeader = transform(TransformType.COLUMN_NAME, lColumns[i], lColumns[i].getName());
            lWidths[i + 1] = fWidths.getOrDefault(lHeader, 1.0).floatValue();
            lTable.addCell(TINY_CELL_CREATOR.bold(lHeader));
        }
        lTable.setWidths(lWidths);
        lTable.setHeaderRows(1);

        for (E lElement : lElements) {
            lTable.addCell(TINY_CELL_CREATOR.plain(String.valueOf(iIndex.getAsInt())));
            TinaField[] lFields = getElementPropertiesForReport(lElement);
            // A row with fewer fields than columns is filled with blank cells.
            for (int i = 0; i < lColumns.length; i++) {
                String lValue = (i < lFields.length) ? transform(TransformType.VALUE_STRING, lFields[i], lFields[i].getValueAsString()) : "";
                lTable.addCell(TINY_CELL_CREATOR.plain(lValue == null ? "" : lValue));
            }
        }
        return ITextUtilities.makeInfoBox(iDirectContent, iDocumentWidth, iSectionLabel, new PdfPCell(lTable));
    }

    private String transform(TransformType iType, TinaField iField, String iText) {
        String lText = iText;
        for (BiFunction<TinaField, String, String> lTransform : fTransforms.get(iType)) {
            lText = lTransform.apply(iField, lText);
        }
        return lText;
    }
}
