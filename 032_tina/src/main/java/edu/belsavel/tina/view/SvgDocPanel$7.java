/*
 * GVT build listener for the stage after loading that shows build start and completion in the
 * panel's status label; failure and cancel events are not overridden and change nothing.
 */
package edu.belsavel.tina.view;

import org.apache.batik.swing.svg.GVTTreeBuilderAdapter;
import org.apache.batik.swing.svg.GVTTreeBuilderEvent;

class BuildStatusListener extends GVTTreeBuilderAdapter {

    final SvgDocPanel svgDocPanel;

    BuildStatusListener(final SvgDocPanel svgDocPanel) {
        super();
        this.svgDocPanel = svgDocPanel;
    }

    @Override
    public void gvtBuildStarted(GVTTreeBuilderEvent e) {
        svgDocPanel.fStatusLabel.setText("Build Started...");
    }

    @Override
    public void gvtBuildCompleted(GVTTreeBuilderEvent e) {
        svgDocPanel.fStatusLabel.setText("Build Done.");
    }
}
