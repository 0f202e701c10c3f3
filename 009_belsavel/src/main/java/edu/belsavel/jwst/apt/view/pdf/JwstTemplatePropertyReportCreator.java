package edu.belsavel.jwst.apt.view.pdf;

import com.google.common.collect.ImmutableList;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.ITextUtilities;
import edu.belsavel.apt.view.pdf.TdePropertyReportCreator;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissTargetAcqTemplate;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class JwstTemplatePropertyReportCreator extends TdePropertyReportCreator {
    private static final JwstTemplatePropertyReportCreator INSTANCE = new JwstTemplatePropertyReportCreator();
    /**
     * Widths are relative weights, giving two or three parallel templates an equal share of the
     * row.
     */
    protected static final int[] COLUMN_WIDTHS_2 = new int[] {477, 478}, COLUMN_WIDTHS_3 = new int[] {318, 318, 319};

    private JwstTemplatePropertyReportCreator() {
        // Prevents instantiation from outside class.
    }

    public static JwstTemplatePropertyReportCreator getInstance() {
        return INSTANCE;
    }

    protected String getHeading() {
        return "Template";
    }

    /**
     * Returns null when there are no templates so the caller can omit the section. This guard also
     * keeps the empty list away from makeParallelTemplateInfoRows, whose max().getAsInt() would
     * throw.
     */
    public final Element createParallelTemplateReport(PdfContentByte iDirectContent, List<JwstTemplate<? extends JwstInstrument>> iTemplates, float iDocumentWidth) throws DocumentException {
        if (iTemplates == null || iTemplates.isEmpty()) {
            return null;
        }

        PdfPTable lTemplateTable = new PdfPTable(1);
        // The row of template names repeats when the table breaks across pages.
        lTemplateTable.setHeaderRows(1);

        // Create and add a template header row
        int[] lColumnWidths = iTemplates.size() == 2 ? COLUMN_WIDTHS_2 : COLUMN_WIDTHS_3;
        PdfPTable lTemplateHeaderTable = new PdfPTable(lColumnWidths.length);
        lTemplateHeaderTable.setWidths(lColumnWidths);
        for (JwstTemplate lTemplate : iTemplates) {
            lTemplateHeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold(lTemplate.getName()));
        }
        PdfPCell lTemplateHeader = new PdfPCell(lTemplateHeaderTable);
        lTemplateTable.addCell(lTemplateHeader);

        // Get the template info split into requisite rows
        List<PdfPCell[]> lTemplateInfoRows = makeParallelTemplateInfoRows(iTemplates);

        // Convert each of the info rows into a single-spanning row so there is only one cell per row
        List<PdfPCell> lTemplateInfoAsCells = new ArrayList<>();
        for (PdfPCell[] lInfoRow : lTemplateInfoRows) {
            lTemplateInfoAsCells.add(ITextUtilities.generateRow(lInfoRow, lColumnWidths, ""));
        }

        // Add each of the template info row cells as a row, without a border
        for (PdfPCell lCell : lTemplateInfoAsCells) {
            lCell.setBorder(Rectangle.NO_BORDER);
            lTemplateTable.addCell(lCell);
        }
        
        return ITextUtilities.makeInfoBox(iDirectContent, iDocumentWidth, getHeading(), new PdfPCell(lTemplateTable));
    }

    /**
     * Produces one row per property index, with one cell per template, in template order. Shorter
     * property lists are padded with blank cells. For example, templates with 5 and 3 properties
     * give 5 rows, and the last two rows have an empty second cell.
     */
    protected final List<PdfPCell[]> makeParallelTemplateInfoRows(List<JwstTemplate<? extends JwstInstrument>> iTemplates) {
        // First get the template properties as lists
        List<TinaField[]> lProps = iTemplates.stream()
                .map(AbstractTinaDocumentElement::getProperties)
                .collect(Collectors.toList());

        // Determine the longest property list
        int lLongestPropSize = lProps.stream()
                .mapToInt(lPropArray -> lPropArray.length)
                .max()
                .getAsInt();

        // Create a row for each index up to the last of the longest template, with one cell per template.
        List<PdfPCell[]> lRows = new ArrayList<>();
        for (int i = 0; i < lLongestPropSize; i++) {
            PdfPCell[] lRow = new PdfPCell[iTemplates.size()]; // The row we'll populate across templates for the given offset
            for (int j = 0; j < iTemplates.size(); j++) {
                // For each template, get its fields
                TinaField[] lTamplateFields = lProps.get(j);
                // Get the specific field for the field index, or null if this template has fewer fields.
                TinaField lField = (lTamplateFields.length > i) ? lTamplateFields[i] : null;
                // Generate the Field-Value cell string for the field
                lRow[j] = makeFieldValueCell(lField);
            }
            lRows.add(lRow);
        }

        return lRows;
    }

    protected PdfPCell makeFieldValueCell(TinaField iTinaField) {
        // A null field gives empty text, which is how the padding cells stay blank.
        String lFieldalueString = (iTinaField == null) ? "" : iTinaField.getName() + ": " + iTinaField.getValue();
        return CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lFieldalueString);
    }

    /**
     * A null template still yields a heading box with an empty table. Null is returned only when a
     * template has no printable properties.
     */
    public final Element createTemplateReport(PdfContentByte iDirectContent, JwstTemplate iTemplate, float iDocumentWidth) throws DocumentException {
        PdfPTable lTemplateInfoTable = new PdfPTable(1);

        if (iTemplate != null) {
            // Get the properties for printing
            List<TinaField> lProps;
            // This check must come before the TargetAcqTemplate branch. A NIRISS template is also
            // a TargetAcqTemplate, so reversing the order would skip the acquisition-mode hiding.
            if (iTemplate instanceof NirissTargetAcqTemplate) {
                lProps = getTemplateProperties((NirissTargetAcqTemplate) iTemplate);
            } else if (iTemplate instanceof TargetAcqTemplate) {
                // We skip the targAcq fields.
                lProps = new ArrayList<>(Arrays.asList(iTemplate.getProperties()));
                // removeAll compares with equals and drops every matching field.
                lProps.removeAll(((TargetAcqTemplate) iTemplate).getAcqProperties());
            } else {
                // We normally want to apply all template fields to the report, except in a few cases
                Set<String> lSkipFields = iTemplate instanceof NirCamWfssTemplate
                        ? Set.of("Show partial spectra region in Aladin")
                        : Set.of();

                lProps = Arrays.stream(iTemplate.getProperties())
                        .filter(field -> !lSkipFields.contains(field.getName()))
                        .collect(Collectors.toList());
            }

            // If we don't get any info, we don't print the section.
            if (lProps.isEmpty()) {
                return null;
            }

            lTemplateInfoTable.addCell(formatProperties(lProps));
        }
        return ITextUtilities.makeInfoBox(iDirectContent, iDocumentWidth, getHeading(), new PdfPCell(lTemplateInfoTable));
    }

    private List<TinaField> getTemplateProperties(NirissTargetAcqTemplate iTemplate) {

        // Copied into a mutable list because the list from Arrays.asList cannot have elements
        // removed.
        List<TinaField> lProps = new LinkedList<>(Arrays.asList(iTemplate.getProperties()));
        // We skip the targAcq fields.
        lProps.removeAll(((TargetAcqTemplate) iTemplate).getAcqProperties());

        // Hide the acquisition mode fields when there is no user acquisition target.
        Target lTargetAcq = iTemplate.getUserAcqTarget();
        // PredefinedTarget.NONE is treated the same as having no target.
        boolean lHasTargetAcq = lTargetAcq != null && lTargetAcq != PredefinedTarget.NONE;

        // These fields are matched by display name.
        List<String> lHideTheseFields = ImmutableList.of("Acquisition Mode", "AcqFilter");
        if (!lHasTargetAcq) {
            lProps.removeIf(p -> lHideTheseFields.contains(p.getName()));
        }

        return lProps;
    }

}
