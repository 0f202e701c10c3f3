package edu.belsavel.apt.model.toolinterfaces;

import edu.belsavel.tina.model.TinaDocument;

import java.io.File;
import java.util.Collection;
import java.util.List;

/**
 * The tool that draws the target confirmation charts of a proposal's fixed targets; the target
 * confirmation exporter hands the work to it.
 */
public interface TargetConfExportHelper {

    /**
     * Writes the charts of iProposal into iOutputDir, telling the user of the outcome when
     * iShowPopUp is set, and returns the file or folder written.
     */
    File exportTargetConfirmationFiles(File iOutputDir, TinaDocument iProposal, boolean iShowPopUp);

    /**
     * Writes the charts as above and returns the files written, or null when nothing was.
     */
    default Collection<File> exportToFiles(File iOutputDir, TinaDocument iProposal, boolean iShowPopUp) {
        File lFile = exportTargetConfirmationFiles(iOutputDir, iProposal, iShowPopUp);
        return (lFile == null) ? null : List.of(lFile);
    }
}
