/*
 * Renders a survey plan's totals into a "Properties" info box as a single one-column row, and also
 * serves as a TdesInRowsReportCreator whose elements are the plan's survey steps. addReport builds
 * an empty one-column header cell, then calls addRow, which goes through makeSurveyPlanInfoRow and
 * formatSurveyPlanProperties to build the text. newInstance and the protected constructor let the
 * base class create copies that carry a set of field transforms.
 */
package edu.belsavel.apt.roman.view.pdf;

import com.google.common.collect.Multimap;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import edu.belsavel.apt.view.pdf.ITextUtilities;
import edu.belsavel.apt.view.pdf.TdesInRowsReportCreator;
import edu.belsavel.roman.apt.model.RomanSurveyPlan;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.tina.model.TinaField;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.stream.Stream;

public class RomanSurveyPlanReportCreator extends TdesInRowsReportCreator<RomanSurveyPlan, RomanSurveyStep> {
    private static final RomanSurveyPlanReportCreator INSTANCE = new RomanSurveyPlanReportCreator();

    public static RomanSurveyPlanReportCreator getInstance() {
        return INSTANCE;
    }

    /**
     * A single column with relative width 1, so the properties cell spans the full box width.
     */
    private static final int[] RELATIVE_COLUMN_WIDTHS = new int[] { 1 };

    private RomanSurveyPlanReportCreator() {
    }

    /**
     * Used by newInstance to build a transformed copy. The private no-argument constructor serves
     * only the singleton.
     */
    protected RomanSurveyPlanReportCreator(
            Multimap<TransformType, BiFunction<TinaField, String, String>> iTransforms) {
        super(iTransforms);
    }

    @Override
    protected RomanSurveyPlanReportCreator newInstance(
            final Multimap<TransformType, BiFunction<TinaField, String, String>> iTransforms) {
        return new RomanSurveyPlanReportCreator(iTransforms);
    }

    @Override
    protected TinaField[] getElementPropertiesForReport(RomanSurveyStep iSurveyStep) {
        return super.getElementPropertiesForReport(iSurveyStep);
    }

    @Override
    protected List<RomanSurveyStep> getElements(RomanSurveyPlan iParentSurveyPlan) {
        return iParentSurveyPlan.getSurveySteps();
    }

    public void addReport(
            PdfWriter iWriter,
            Document iDocument,
            RomanSurveyPlan iSurveyPlan) throws DocumentException {
        // A null plan, writer or document makes this a no-op. Otherwise exactly one row is added
        // and the box is always written.
        if (iWriter == null || iDocument == null || iSurveyPlan == null) {
            return;
        }

        PdfPTable lSurveyPlanInfoTable = new PdfPTable(1);
        PdfPTable lSurveyPlanInfoHeaderTable = new PdfPTable(RELATIVE_COLUMN_WIDTHS.length);
        lSurveyPlanInfoHeaderTable.setWidths(RELATIVE_COLUMN_WIDTHS);
        // The header table has no cells added, so it acts as an empty heading cell for the box.
        final PdfPCell lSurveyPlanInfoHeader = new PdfPCell(lSurveyPlanInfoHeaderTable);
        lSurveyPlanInfoTable.addCell(lSurveyPlanInfoHeader);
        List<PdfPCell> lSurveyPlanInfoRows = new ArrayList<>();
        addRow(iSurveyPlan, lSurveyPlanInfoRows);
        ITextUtilities.addInfoBox(
                iWriter,
                iDocument,
                "Properties",
                lSurveyPlanInfoRows.toArray(new PdfPCell[0]),
                lSurveyPlanInfoHeader);
    }

    public void addRow(
            final RomanSurveyPlan iSurveyPlan,
            List<PdfPCell> oPdfRows) throws DocumentException {
        final PdfPCell[] lSurveyPlanInfoRowCells = makeSurveyPlanInfoRow(iSurveyPlan);
        oPdfRows.add(ITextUtilities.generateRow(lSurveyPlanInfoRowCells, RELATIVE_COLUMN_WIDTHS, null));
    }

    protected PdfPCell[] makeSurveyPlanInfoRow(final RomanSurveyPlan iSurveyPlan) {
        Stream.Builder<PdfPCell> lBuilder = Stream.<PdfPCell>builder()
                .add(formatSurveyPlanProperties(iSurveyPlan));
        final PdfPCell[] lRow = lBuilder.build().toArray(PdfPCell[]::new);
        // The builder yields one cell, matching the single width. The assert only fires when
        // assertions are enabled.
        assert lRow.length == RELATIVE_COLUMN_WIDTHS.length;
        return lRow;
    }

    protected PdfPCell formatSurveyPlanProperties(RomanSurveyPlan iSurveyPlan) {
        // %,d and %,.2f insert grouping separators from the default locale. A visit count of 12345
        // prints as "Total Visits: 12,345" under a comma-grouping locale, and a science time of
        // 3.456 prints as "3.46 hours". Lines are separated by a plain "\n".
        String lPropString = "Total Passes: %,d\nTotal Segments: %,d\nTotal Visits: %,d\nScience Time: %,.2f hours\nCharged Time: %,.2f hours\nData Volume: %,.2f MB"
                .formatted(
                        iSurveyPlan.getTotalPassCount(),
                        iSurveyPlan.getSegmentCount(),
                        iSurveyPlan.getVisitCount(),
                        iSurveyPlan.getScienceTimeHours(),
                        iSurveyPlan.getChargedTimeHours(),
                        iSurveyPlan.getDataVolume());
        return ITextUtilities.formatString(lPropString);
    }
}
