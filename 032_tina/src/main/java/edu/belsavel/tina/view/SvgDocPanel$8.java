/*
 * Final status stage: shows when rendering starts, then on completion sets the label to Ready and
 * tells the panel that rendering is finished.
 */
package edu.belsavel.tina.view;

import org.apache.batik.swing.gvt.GVTTreeRendererAdapter;
import org.apache.batik.swing.gvt.GVTTreeRendererEvent;

class RenderStatusListener extends GVTTreeRendererAdapter {

    final SvgDocPanel svgDocPanel;

    RenderStatusListener(final SvgDocPanel svgDocPanel) {
        super();
        this.svgDocPanel = svgDocPanel;
    }

    @Override
    public void gvtRenderingPrepare(GVTTreeRendererEvent e) {
        svgDocPanel.fStatusLabel.setText("Rendering Started...");
    }

    @Override
    public void gvtRenderingCompleted(GVTTreeRendererEvent e) {
        // The status is set before onRenderingReady, so the label already reads Ready while the
        // handler runs.
        svgDocPanel.fStatusLabel.setText("Ready");
        svgDocPanel.onRenderingReady();
    }
}
