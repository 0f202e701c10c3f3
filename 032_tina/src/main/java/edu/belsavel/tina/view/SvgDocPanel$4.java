/*
 * Named Swing action that, when fired, makes the owning SvgDocPanel run updateScalesAfterZoom
 * without zooming the canvas itself.
 */
package edu.belsavel.tina.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UpdateScalesAction extends AbstractAction {

    final SvgDocPanel svgDocPanel;

    UpdateScalesAction(final SvgDocPanel svgDocPanel, String name) {
        super(name);
        this.svgDocPanel = svgDocPanel;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        svgDocPanel.updateScalesAfterZoom();
    }

}
