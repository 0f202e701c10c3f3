/*
 * Batik loader listener that writes load start and completion into the panel's status label;
 * failed or cancelled loads reach the adapter's empty methods and leave the started text showing.
 */
package edu.belsavel.tina.view;

import org.apache.batik.swing.svg.SVGDocumentLoaderAdapter;
import org.apache.batik.swing.svg.SVGDocumentLoaderEvent;

class LoadingStatusListener extends SVGDocumentLoaderAdapter {

    final SvgDocPanel svgDocPanel;

    LoadingStatusListener(final SvgDocPanel svgDocPanel) {
        super();
        this.svgDocPanel = svgDocPanel;
    }

    @Override
    public void documentLoadingStarted(SVGDocumentLoaderEvent e) {
        svgDocPanel.fStatusLabel.setText("Document Loading...");
    }

    @Override
    public void documentLoadingCompleted(SVGDocumentLoaderEvent e) {
        svgDocPanel.fStatusLabel.setText("Document Loaded.");
    }
}
