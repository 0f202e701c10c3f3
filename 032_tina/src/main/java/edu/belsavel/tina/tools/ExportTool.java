/*
 * Base for tools that run one exporter, chosen by id, on the document open in the tool context.
 * The constructor fills in the tool's name, tooltip and icon along with the exporter id. activate
 * saves the document through the controller and then starts the export on the document. The tool
 * gives no view of its own, and its status is taken from the document for the same exporter id.
 */
package edu.belsavel.tina.tools;

import edu.belsavel.tina.controller.AbstractTinaToolController;
import edu.belsavel.tina.controller.BackgroundTool;
import edu.belsavel.tina.controller.Statusable;
import edu.belsavel.tina.controller.ToolOrderHint;
import edu.belsavel.tina.model.TinaDocument;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public abstract class ExportTool extends AbstractTinaToolController implements ToolOrderHint, BackgroundTool, Statusable {

    /**
     * The id of the exporter that this tool invokes.
     */
    protected final String fExporterId;


    //--------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------

    public ExportTool(String iToolName, String iToolShortName, String iToolTipText, String iExporterId, String iIconResource) {
        fToolName = iToolName;
        fToolShortName = iToolShortName;
        fToolTipText = iToolTipText;
        fExporterId = iExporterId;
        // Any failure while loading the icon is ignored, for example a resource path that is not
        // found. fToolIcon then stays as it was, and the tool is still built.
        try {
            fToolIcon = new ImageIcon(this.getClass().getResource(iIconResource));
        } catch (Exception ex) {
        }
    }

    @Override
    public void activate()
    {
        TinaDocument lDocument = fContext.getCurrentDocument();
        // With no open document, activation does nothing.
        if (lDocument == null) return;
        runExporter(lDocument);
    }

    private void runExporter(TinaDocument iDocument)
    {
        assert iDocument != null;
        // The save runs before the exporter, so the export starts only after the controller has
        // saved the document.
        fController.saveDocument();
        iDocument.executeExporterAsTool(fExporterId);
    }

    @Override
    public JComponent getNewView(int iLocation) {
        // Returns no view for any location, because the tool works only through activate.
        return null;
    }

    @Override
    public int getOrderHint()
    {
        return 4;
    }

    @Override
    public Statusable.StatusIssue getStatusIssue(TinaDocument iDocument) {
        // The status is looked up on the document for this tool's exporter id.
        return iDocument.getExporterStatusIssue(fExporterId);
    }
}
