/*
 * Behaves the same as UpdateScalesAction: firing it calls the panel's updateScalesAfterZoom and
 * leaves the canvas zoom unchanged.
 */
package edu.belsavel.tina.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UpdateScalesOnZoomAction extends AbstractAction {

    final SvgDocPanel svgDocPanel;

    UpdateScalesOnZoomAction(final SvgDocPanel svgDocPanel, String name) {
        super(name);
        this.svgDocPanel = svgDocPanel;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        svgDocPanel.updateScalesAfterZoom();
    }

}
