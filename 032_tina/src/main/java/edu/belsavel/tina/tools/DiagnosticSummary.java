/*
 * Lists the current document's diagnostics in a table and writes them as text or HTML reports.
 * activate and deactivate set fShowing, and the CoSI constraint fills the shared table model and
 * count label from the context's current document only while that flag is true. Every view that
 * getNewView builds reads the same model, so one refresh updates them all. The static report
 * methods filter out diagnostics not shown to users, sort the rest most severe first and name each
 * one's element, and the table's Element column uses the same naming.
 */
package edu.belsavel.tina.tools;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.tina.controller.AbstractTinaToolController;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaExportActionImproved.HeaderProvider;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticPreferences;
import edu.belsavel.utilities.diagnostics.DiagnosticViews;
import edu.belsavel.utilities.diagnostics.Severities;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * The "Errors and Warnings" tool: while active it lists the diagnostics of the current document,
 * most severe first, and follows them as they change. Double-clicking one selects its element.
 * It also writes diagnostics as reports.
 */
public class DiagnosticSummary extends AbstractTinaToolController {

    public static final String TOOL_NAME = "Errors and Warnings";

    /**
     * The forms of a written report.
     */
    public enum ReportFormat {
        TEXT,
        HTML
    }

    private final DiagnosticPreferences fPreferences;
    private final HeaderProvider fHeaderProvider;
    /**
     * Written only by activate and deactivate; while it is false the constraint leaves the table
     * as it last was.
     */
    private final CosiBoolean fShowing = new CosiBoolean(false);
    /**
     * A single model shared by every view this tool builds, so they all show the same list.
     */
    private final DiagnosticTableModel fTableModel = new DiagnosticTableModel();
    private final JLabel fCountLabel = new JLabel();

    public DiagnosticSummary(DiagnosticPreferences iPreferences, HeaderProvider iHeaderProvider) {
        fToolName = TOOL_NAME;
        fToolShortName = "Diagnostics";
        fToolTipText = "List the errors and warnings of the proposal";
        fPreferences = iPreferences;
        fHeaderProvider = iHeaderProvider;
        Cosi.completeInitialization(this, DiagnosticSummary.class);
    }

    // Reports.

    /**
     * @param iFormat text or HTML
     * @param iDiagnostics the diagnostics to report; those not shown to users are left out
     * @param iTitle a heading, or null for none
     * @param iShowSourceNames true to name each diagnostic's source
     * @param iSummarize true to report repeated texts once, with their count
     * @return the report, most severe first
     */
    public static String getTextReportSummary(ReportFormat iFormat, Collection<Diagnostic> iDiagnostics, String iTitle,
                                              boolean iShowSourceNames, boolean iSummarize) {
        // A line is built for each diagnostic even when summarizing, because its counts are keyed
        // on the finished line, source name included.
        boolean lHtml = iFormat == ReportFormat.HTML;
        List<String> lLines = new ArrayList<>();
        // Insertion order is kept, so summarized lines stay most severe first. For example, two
        // identical lines "Error (Obs 1): No target" and then one warning become "Error (Obs 1):
        // No target (2 times)" followed by the warning.
        Map<String, Integer> lCounts = new LinkedHashMap<>();
        for (Diagnostic lDiagnostic : sortBySeverity(iDiagnostics)) {
            String lLine = lDiagnostic.getSeverityString() + " (" + getDiagnosableName(lDiagnostic) + "): " + lDiagnostic.getText();
            if (iShowSourceNames) {
                lLine += " [" + DiagnosticViews.getDiagnosticSourceName(lDiagnostic) + "]";
            }
            lLines.add(lLine);
            lCounts.merge(lLine, 1, Integer::sum);
        }
        if (iSummarize) {
            // Summarizing replaces the full list with one line per distinct text.
            lLines.clear();
            lCounts.forEach((lLine, lCount) -> lLines.add(lCount > 1 ? lLine + " (" + lCount + " times)" : lLine));
        }
        StringBuilder lReport = new StringBuilder();
        if (iTitle != null) {
            lReport.append(lHtml ? "<h3>" + iTitle + "</h3>" : iTitle + "\n\n");
        }
        if (lHtml) {
            lReport.append("<ul>");
        }
        for (String lLine : lLines) {
            lReport.append(lHtml ? "<li>" + lLine + "</li>" : lLine + "\n");
        }
        if (lHtml) {
            lReport.append("</ul>");
        }
        // With no lines, HTML output is "<ul></ul>" followed by the italic placeholder, and text
        // output is the title and then the placeholder.
        if (lLines.isEmpty()) {
            lReport.append(lHtml ? "<i>No errors or warnings.</i>" : "No errors or warnings.\n");
        }
        return lReport.toString();
    }

    /**
     * Writes a text report of the diagnostics to the file, under the standard header.
     *
     * @param iDetail 0 for the texts alone, 1 or more to add each diagnostic's explanation
     */
    public void writeSummary(TinaDocument iDocument, File iFile, List<Diagnostic> iDiagnostics, int iDetail) throws IOException {
        // try-with-resources closes the writer even when writing fails, and FileWriter replaces
        // any existing content of the file.
        try (PrintWriter lWriter = new PrintWriter(new FileWriter(iFile))) {
            writeReport(lWriter, fHeaderProvider, iFile.getName(), iDocument, iDiagnostics, iDetail);
        }
    }

    /**
     * Writes the report: the header, the document, the diagnostics and, with iDetail above 0,
     * their explanations.
     */
    public void writeReport(PrintWriter iWriter, HeaderProvider iHeaderProvider, String iLocationName, TinaDocument iDocument,
                            Collection<Diagnostic> iDiagnostics, int iDetail) {
        if (iHeaderProvider != null) {
            iWriter.print(iHeaderProvider.getHeader(iLocationName));
        }
        String lTitle = TOOL_NAME + " for " + iDocument;
        // Always plain text here; the preferences decide whether source names are shown and
        // whether repeats are merged.
        iWriter.print(getTextReportSummary(ReportFormat.TEXT, iDiagnostics, lTitle, fPreferences.getShowDiagnosticNames(), fPreferences.getSummarizeDiagnostics()));
        if (iDetail > 0) {
            iWriter.println();
            // Sorted again so the explanations follow the summary's order; diagnostics without an
            // explanation are skipped, and repeats are not merged.
            for (Diagnostic lDiagnostic : sortBySeverity(iDiagnostics)) {
                if (lDiagnostic.getExplanation() != null && !lDiagnostic.getExplanation().isEmpty()) {
                    iWriter.println(lDiagnostic.getText() + ":\n    " + lDiagnostic.getExplanation());
                }
            }
        }
    }

    /**
     * @return the document's diagnostics that users see, most severe first
     */
    public static List<Diagnostic> getDisplayedDiagnostics(TinaDocument iDocument) {
        // A null document gives an empty list rather than null.
        return iDocument == null ? new ArrayList<>() : sortBySeverity(iDocument.getDiagnosticsIncludingChildren());
    }

    private static List<Diagnostic> sortBySeverity(Collection<Diagnostic> iDiagnostics) {
        List<Diagnostic> lShown = DiagnosticViews.retainOnlyShowableDiagnostics(iDiagnostics);
        // Sorts the filtered list in place; the comparator is reversed so the most severe come
        // first.
        lShown.sort(Severities.SORT_BY_SEVERITY.reversed());
        return lShown;
    }

    /**
     * @return the element the diagnostic is on: the element itself, or a field's element
     */
    public static TinaDocumentElement getElementFor(Diagnostic iDiagnostic) {
        Diagnosable lDiagnosable = iDiagnostic.getDiagnosable();
        if (lDiagnosable instanceof TinaDocumentElement lElement) {
            return lElement;
        }
        if (lDiagnosable instanceof TinaField lField) {
            // The form editor's element for the field is preferred, and the field's container is
            // used only when there is none.
            TinaDocumentElement lElement = FormEditor.getTdeForField(lField);
            return lElement != null ? lElement : lField.getContainer();
        }
        return null;
    }

    private static String getDiagnosableName(Diagnostic iDiagnostic) {
        Diagnosable lDiagnosable = iDiagnostic.getDiagnosable();
        TinaDocumentElement lElement = getElementFor(iDiagnostic);
        // A field on a known element reads as "element: field name". Anything else uses its own
        // diagnostic name, and a missing diagnosable gives an empty string.
        if (lDiagnosable instanceof TinaField lField && lElement != null) {
            return lElement + ": " + lField.getName();
        }
        return lDiagnosable == null ? "" : lDiagnosable.getNameForDiagnostic();
    }

    // The tool.

    @Override
    public void activate() {
        super.activate();
        // The flag is set after the superclass has activated the tool.
        fShowing.set(true);
    }

    @Override
    public void deactivate() {
        super.deactivate();
        fShowing.set(false);
    }

    @Override
    public JComponent getNewView(int iLocation) {
        // Each view gets a new table over the shared model.
        JTable lTable = new JTable(fTableModel);
        lTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Keeps the Severity column narrow, at 90 pixels at most.
        lTable.getColumnModel().getColumn(0).setMaxWidth(90);
        lTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent iEvent) {
                // The table has no row sorter, so the selected view row is also the model's row
                // index.
                int lRow = lTable.getSelectedRow();
                // Only double clicks with a selection act, and only once the tool has a context.
                if (iEvent.getClickCount() == 2 && lRow >= 0 && fContext != null) {
                    TinaDocumentElement lElement = getElementFor(fTableModel.getDiagnostic(lRow));
                    if (lElement != null) {
                        // Replaces the whole selection with the one element.
                        fContext.setSelections(new TinaDocumentElement[]{lElement});
                    }
                }
            }
        });
        JPanel lView = new JPanel(new BorderLayout());
        lView.add(fCountLabel, BorderLayout.NORTH);
        lView.add(new JScrollPane(lTable), BorderLayout.CENTER);
        return lView;
    }

    /**
     * Keeps the list on the current document's diagnostics while the tool is active.
     */
    @CosiConstraint(priority = 40)
    private void constrainDiagnosticList() {
        // Skipping while inactive leaves the table untouched until the tool is shown again.
        if (!fShowing.get() || fContext == null) {
            return;
        }
        TinaDocument lDocument = fContext.getCurrentDocument();
        // Replacing the list fires a data change, which redraws every view.
        fTableModel.setDiagnostics(getDisplayedDiagnostics(lDocument));
        // The count is the model's row count, so it counts only the diagnostics shown to users.
        fCountLabel.setText(lDocument == null ? "No document" : fTableModel.getRowCount() + " diagnostics for " + lDocument);
    }

    private static final class DiagnosticTableModel extends AbstractTableModel {

        private static final String[] COLUMNS = {"Severity", "Element", "Diagnostic"};
        /**
         * Replaced wholesale by setDiagnostics, and rows are read from it by index.
         */
        private List<Diagnostic> fDiagnostics = new ArrayList<>();

        void setDiagnostics(List<Diagnostic> iDiagnostics) {
            fDiagnostics = iDiagnostics;
            fireTableDataChanged();
        }

        Diagnostic getDiagnostic(int iRow) {
            return fDiagnostics.get(iRow);
        }

        @Override
        public int getRowCount() {
            return fDiagnostics.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int iColumn) {
            return COLUMNS[iColumn];
        }

        @Override
        public Object getValueAt(int iRow, int iColumn) {
            Diagnostic lDiagnostic = fDiagnostics.get(iRow);
            // Column 0 shows the severity, column 1 the element name as in reports, and any other
            // column the text.
            return switch (iColumn) {
                case 0 -> lDiagnostic.getSeverityString();
                case 1 -> getDiagnosableName(lDiagnostic);
                default -> lDiagnostic.getText();
            };
        }
    }
}
