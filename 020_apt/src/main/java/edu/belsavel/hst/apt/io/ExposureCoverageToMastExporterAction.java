/*
 * Writes the proposal's exposure coverage and catalog data to two temporary CSV files. When there
 * is coverage, it posts the coverage file to MAST through MastExporter; otherwise it shows an
 * error dialog and reports SKIPPED. The coverage writer receives the exposures from
 * getExposureCopies and the export helper cast to ExposureExtentProvider, the helper type that
 * getHelperType declares for this action.
 */
package edu.belsavel.hst.apt.io;

import com.google.common.base.Preconditions;

import edu.belsavel.apt.io.MastExporter;
import edu.belsavel.apt.model.toolinterfaces.ExposureExtentProvider;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * An action that sends the exposure coverage info for an HST proposal to MAST.
 */
public class ExposureCoverageToMastExporterAction extends TinaExportAction {

    public ExposureCoverageToMastExporterAction(TinaDocument iDocument, String iExporterName) {
        // checkNotNull throws NullPointerException at construction if either argument is null; the
        // exporter name is passed to the superclass as the action's name.
        super(Preconditions.checkNotNull(iExporterName), Preconditions.checkNotNull(iDocument));
    }
    
    @Override
    public String getType() {
        return "exposure-coverage-mast";
    }

    @Override
    public ExportResult doExport(String iName) throws IOException {
        // No name is expected because the output goes to temporary files; the assert is checked
        // only when assertions are enabled.
        assert (iName == null);

        ExportStatus lResult = ExportStatus.SKIPPED;
        // createTempFile creates a new, uniquely named file in the default temp directory, using
        // the given prefix and suffix.
        File coverageFile = File.createTempFile("Coverage", ".csv");
        File catalogFile = File.createTempFile("Catalog ", ".csv");
        OutputStream lCoverageOS = new FileOutputStream(coverageFile);
        OutputStream lCatalogOS = new FileOutputStream(catalogFile);
        PrintWriter lCoverageWriter = new PrintWriter(lCoverageOS);
        PrintWriter lCatalogWriter = new PrintWriter(lCatalogOS);

        // Returns whether any coverage was written, and that result decides between posting and
        // skipping below.
        boolean lHasCoverage = HstExposureCoverageExporter.writeExposureCoverage(
                lCoverageWriter,
                lCatalogWriter,
                HstExposureCoverageExporter.getExposureCopies(getDocument()),
                (ExposureExtentProvider) fExportHelper);

        // Both writers are flushed and closed before the coverage file is posted, so its contents
        // are completely on disk first.
        lCoverageWriter.flush();
        lCatalogWriter.flush();
        lCoverageWriter.close();
        lCatalogWriter.close();
        if (lHasCoverage) {
            MastExporter.postAndShow(coverageFile);
            lResult = ExportStatus.SUCCESS;
        } else {
            TinaOptionPane.showMessageDialog(null, "No external exposure are in the proposal, and therefore nothing was sent to MAST.", "Nothing to send", TinaOptionPane.ERROR_MESSAGE);
            // SKIPPED is also the initial value of lResult, so this assignment only restates it.
            lResult = ExportStatus.SKIPPED;
        }

        return new ExportResult(lResult);
    }

    @Override
    public Class getHelperType() {
        return ExposureExtentProvider.class;
    }

}
