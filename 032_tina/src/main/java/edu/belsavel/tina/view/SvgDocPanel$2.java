/*
 * Export action for a TinaDocument that reports its type as "svg" and writes the file by
 * delegating to the owning panel's saveSvg.
 */
package edu.belsavel.tina.view;

import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportFileAction;

import java.io.File;
import java.io.IOException;

class SvgExportAction extends TinaExportFileAction<TinaDocument> {

    final SvgDocPanel svgDocPanel;

    SvgExportAction(final SvgDocPanel svgDocPanel, String name, TinaDocument iDocument) {
        super(name, iDocument);
        this.svgDocPanel = svgDocPanel;
    }


    @Override
    public String getType() {
        return "svg";
    }


    @Override
    public TinaExportFileAction.ExportFileResult exportFile(File iFile) throws IOException {

        // An IOException from saveSvg propagates to the caller, so SUCCESS is returned only after
        // saveSvg returns normally, and it names the requested file.
        svgDocPanel.saveSvg(iFile);

        // TODO: do we want the result file to be authoritative?
        return new TinaExportFileAction.ExportFileResult(iFile, TinaExportAction.ExportStatus.SUCCESS);

    }

}
