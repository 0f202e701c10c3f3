/*
 * Tests that an SVG panel writes to a file the drawing that its subclass adds to the SVG document.
 * The panel is refreshed before export, and the file must contain the circle, its style and the
 * panel width.
 */
package edu.belsavel.tina.view;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Point2D;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/** An SVG view saves the drawing its subclass made. */
class SvgDocPanelTest {

    @Test
    void savesTheDrawingAsSvg(@TempDir Path iDir) throws Exception {
        // The subclass gives a 100 by 50 document size and draws one circle of radius 5 at (10,
        // 20) in the populate hook.
        SvgDocPanel lPanel = new SvgDocPanel() {
            @Override
            public double getDocumentWidth() {
                return 100;
            }

            @Override
            public double getDocumentHight() {
                return 50;
            }

            @Override
            protected void populateSvgDocument(Document iDoc) {
                iDoc.getDocumentElement().appendChild(createCircle(iDoc, new Point2D.Double(10, 20), 5, "fill:red"));
            }
        };
        // `refresh` builds the SVG document before the export reads it.
        lPanel.refresh();

        File lFile = iDir.resolve("view.svg").toFile();
        new SvgExportAction(lPanel, "Save as svg", null).exportFile(lFile);
        String lSvg = Files.readString(lFile.toPath());
        // The width is written as a double, "100.0". The whole SVG text is the failure message.
        assertTrue(lSvg.contains("<circle") && lSvg.contains("fill:red") && lSvg.contains("width=\"100.0\""), lSvg);
    }
}
