/*
 * Opens a PDF preview of the current document when the document implements PdfFormat and reports
 * that PDF export is allowed. The file from getPdfFile is handed to BrowserLauncher on a new
 * thread. The tool supplies no view panel and reports order hint 4. main runs it standalone by
 * adding it to a new AptController.
 */
package edu.belsavel.apt;

import edu.belsavel.apt.controller.AptController;
import edu.belsavel.apt.model.toolinterfaces.pdftool.PdfFormat;
import edu.belsavel.tina.controller.AbstractTinaToolController;
import edu.belsavel.tina.controller.BackgroundTool;
import edu.belsavel.tina.controller.ToolOrderHint;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.utilities.BrowserLauncher;
import edu.belsavel.util.view.TinaOptionPane;

import java.io.IOException;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class PdfTool extends AbstractTinaToolController implements ToolOrderHint, BackgroundTool {

    public PdfTool() {
        fToolName = "PDF Preview";
        fToolShortName = "PDF";
        fToolTipText = "Preview the merged PDF proposal file";
        try {
            // If the icon resource is missing or fails to load, the exception is swallowed and
            // fToolIcon stays unset.
            fToolIcon = new ImageIcon(getClass().getResource("/resources/images/PDFTool.gif"));
        } catch (Exception e) {

        }
    }

    public void activate() {
        TinaDocument currentDocument = fContext.getCurrentDocument();
        // Returns without any message when no document is open or it cannot supply a PDF.
        if ((currentDocument == null) || !(currentDocument instanceof PdfFormat)) {
            return;
        }
        final PdfFormat pdfFormat = (PdfFormat) currentDocument;
        if (!pdfFormat.isPdfExportLegal()) {
                     TinaOptionPane.showMessageDialog(null,
                            "The file you want to preview as a pdf is not in a state that allows preview.");
                    return;
        }
        
        // The open call runs on its own thread so the calling thread is not blocked by the launch;
        // an IOException there is only printed.
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    BrowserLauncher.openFile(pdfFormat.getPdfFile(), true);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        });
        t.start();
        try {
            // The calling thread then waits two seconds; an interruption ends the wait early and
            // is ignored.
            Thread.sleep(2000);
        } catch (InterruptedException ex) {}

    }

    @Override
    public JComponent getNewView(int preferredWidth) {
        return null;
    }

    @Override
    public int getOrderHint() {
        return 4;
    }

    @Override
    public boolean isDocumentTypeSupported(List<String> supportedDocumentTypes) {
        // Any non-empty list of document types counts as supported; its entries are not inspected.
        return !supportedDocumentTypes.isEmpty();
    }

    public static void main(String args[]) {
        new AptController().addTool(new PdfTool());
    }
}
