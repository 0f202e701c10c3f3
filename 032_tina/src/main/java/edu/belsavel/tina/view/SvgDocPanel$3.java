/*
 * Swing action that, when fired, invokes the panel's rendering-ready handler, so that handler can
 * be triggered by name like any other action.
 */
package edu.belsavel.tina.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RenderingReadyAction extends AbstractAction {

    final SvgDocPanel svgDocPanel;

    RenderingReadyAction(final SvgDocPanel svgDocPanel, String name) {
        super(name);
        this.svgDocPanel = svgDocPanel;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        svgDocPanel.onRenderingReady();
    }

}
