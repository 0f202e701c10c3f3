/*
 * Batik reset action that restores the canvas's original view transform, then calls the same panel
 * handler that RenderStatusListener calls when rendering completes.
 */
package edu.belsavel.tina.view;

import java.awt.event.ActionEvent;
import java.util.Objects;

import org.apache.batik.swing.JSVGCanvas;

class ResetViewAction extends JSVGCanvas.ResetTransformAction {

    final SvgDocPanel svgDocPanel;

    ResetViewAction(final SvgDocPanel svgDocPanel, JSVGCanvas canvas) {
        Objects.requireNonNull(canvas).super();
        this.svgDocPanel = svgDocPanel;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        super.actionPerformed(evt);
        svgDocPanel.onRenderingReady();
    }
}
