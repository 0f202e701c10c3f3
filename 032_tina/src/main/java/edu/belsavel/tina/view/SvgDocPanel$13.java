/*
 * Batik canvas zoom action that zooms by the given factor, then makes the owning panel update its
 * scales.
 */
package edu.belsavel.tina.view;

import java.awt.event.ActionEvent;
import java.util.Objects;

import org.apache.batik.swing.JSVGCanvas;

class ZoomScalesAction extends JSVGCanvas.ZoomAction {

    final SvgDocPanel svgDocPanel;

    ZoomScalesAction(SvgDocPanel svgDocPanel, JSVGCanvas canvas, double zoomFactor) {
        // The qualified super call binds the inner ZoomAction to this canvas; a null canvas throws
        // NullPointerException here.
        Objects.requireNonNull(canvas).super(zoomFactor);
        this.svgDocPanel = svgDocPanel;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        super.actionPerformed(evt);
        svgDocPanel.updateScalesAfterZoom();
    }
}
