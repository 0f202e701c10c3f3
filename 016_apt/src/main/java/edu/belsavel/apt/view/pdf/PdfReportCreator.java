/*
 * Default methods that summarize an element's diagnostics as text or as a bold tiny cell, with
 * formatDiagnosticStatus passing on getDiagnosticStatus's null.
 */
package edu.belsavel.apt.view.pdf;

import com.lowagie.text.pdf.PdfPCell;

import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.utilities.diagnostics.Diagnostic;

import static edu.belsavel.apt.view.pdf.CustomPdfPCellCreator.TINY_CELL_CREATOR;

public interface PdfReportCreator {
    /**
     * Returns null for a null element, so callers must check before adding the cell.
     */
    default PdfPCell formatDiagnosticStatus(AbstractTinaDocumentElement iTde) {
        String lDiagnosticStatus = getDiagnosticStatus(iTde);
        if (lDiagnosticStatus != null) {
            return TINY_CELL_CREATOR.bold("Diagnostic Status: " + lDiagnosticStatus);
        }
        return null;
    }

    default String getDiagnosticStatus(AbstractTinaDocumentElement iTde) {
        if (iTde == null) {
            return null;
        }
        // Checks the element together with its children: none anywhere gives No Diagnostics,
        // otherwise the severity name of the maximum severity.
        if (iTde.getDiagnosticsIncludingChildren().isEmpty()) {
            return "No Diagnostics";
        }
        return Diagnostic.getSeverityString(iTde.getMaximumDiagnosticSeverity(true));
    }
}
