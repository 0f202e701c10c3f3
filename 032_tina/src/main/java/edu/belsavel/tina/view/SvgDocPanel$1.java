/*
 * Swing action that, when fired, asks the SvgDocPanel given at construction to refresh; the name
 * becomes the action's display name.
 */
package edu.belsavel.tina.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction extends AbstractAction {

    final SvgDocPanel svgDocPanel;

    RefreshAction(final SvgDocPanel svgDocPanel, String name) {
        super(name);
        this.svgDocPanel = svgDocPanel;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        svgDocPanel.refresh();
    }

}
