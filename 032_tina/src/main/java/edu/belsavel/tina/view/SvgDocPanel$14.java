/*
 * A second zoom action with the same behaviour: the Batik canvas zooms by its factor first, then
 * the owning panel updates its scales.
 */
package edu.belsavel.tina.view;

import java.awt.event.ActionEvent;
import java.util.Objects;

import org.apache.batik.swing.JSVGCanvas;

class ZoomScalesSecondAction extends JSVGCanvas.ZoomAction {

    final SvgDocPanel svgDocPanel;

    ZoomScalesSecondAction(SvgDocPanel svgDocPanel, JSVGCanvas canvas, double zoomFactor) {
        // A null canvas throws NullPointerException here.
        Objects.requireNonNull(canvas).super(zoomFactor);
        this.svgDocPanel = svgDocPanel;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        super.actionPerformed(evt);
        svgDocPanel.updateScalesAfterZoom();
    }

}
