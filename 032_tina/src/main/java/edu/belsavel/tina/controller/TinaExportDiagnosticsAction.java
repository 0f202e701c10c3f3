/*
 * Writes the errors and warnings of whatever document the context holds as current into a plain
 * text file. The document is read from the context on each call rather than kept, so an export
 * always follows the current selection of documents. The summary formats the report, given the
 * header provider, the target file's name and the diagnostics that are displayed for the document.
 */
package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaExportActionImproved.HeaderProvider;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.tina.tools.DiagnosticSummary;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Exports the errors and warnings of the current document, with their explanations, as a text
 * report. It is offered for every document, ahead of the document's own exports.
 */
public class TinaExportDiagnosticsAction extends TinaExportFileAction<TinaDocument> {

    public static final String TYPE = "diagnostics";

    private final TinaContext fContext;
    private final DiagnosticSummary fSummary;
    private final HeaderProvider fHeaderProvider;

    public TinaExportDiagnosticsAction(TinaContext iContext, DiagnosticSummary iSummary, HeaderProvider iHeaderProvider) {
        super("Export Errors and Warnings", null);
        fContext = iContext;
        fSummary = iSummary;
        fHeaderProvider = iHeaderProvider;
    }

    /**
     * @return the current document
     */
    @Override
    protected TinaDocument getDocument() {
        return fContext.getCurrentDocument();
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    protected String getExtension() {
        return "txt";
    }

    @Override
    public ExportFileResult exportFile(File iFile) throws IOException {
        TinaDocument lDocument = getDocument();
        // With no current document, nothing is written and the result carries no file.
        if (lDocument == null) {
            return new ExportFileResult(null, ExportStatus.SKIPPED);
        }
        // The writer is closed even if writing the report throws. An IOException from opening the
        // file reaches the caller, so SUCCESS is never returned in that case.
        try (PrintWriter lWriter = new PrintWriter(new FileWriter(iFile))) {
            fSummary.writeReport(lWriter, fHeaderProvider, iFile.getName(), lDocument, DiagnosticSummary.getDisplayedDiagnostics(lDocument), 1);
        }
        return new ExportFileResult(iFile, ExportStatus.SUCCESS);
    }
}
