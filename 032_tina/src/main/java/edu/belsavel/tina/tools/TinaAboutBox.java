package edu.belsavel.tina.tools;

import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.AbstractTinaToolController;
import edu.belsavel.tina.controller.AnonymousTool;
import edu.belsavel.tina.view.ToolAboutBox;

import java.util.List;

import javax.swing.JComponent;

/**
 * The About tool: the application's name, version, acknowledgements and build details. It is the
 * tool shown at start, before any document is open.
 */
public class TinaAboutBox extends AbstractTinaToolController implements AnonymousTool {

    public TinaAboutBox() {
        fToolName = "About";
        fToolShortName = "About";
        fToolTipText = "About this application";
    }

    @Override
    public JComponent getNewView(int iLocation) {
        if (fController instanceof AbstractTinaController lController) {
            return new ToolAboutBox(lController.getApplicationName(), lController.getApplicationVersion(),
                    lController.getApplicationDetailedVersion(), lController.getApplicationAcknowledgements());
        }
        return new ToolAboutBox(fToolName);
    }

    /**
     * The About box needs no document.
     */
    @Override
    public boolean isDocumentTypeSupported(List<String> iDocumentTypes) {
        return true;
    }
}
