package edu.belsavel.apt.model.toolinterfaces;

import edu.belsavel.tina.model.TinaDocument;

import java.io.File;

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
}
