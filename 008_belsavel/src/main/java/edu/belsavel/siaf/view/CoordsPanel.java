/*
 * Keeps two displays in step with the 2D view through its property changes. On each "cursor" event
 * a label shows the pointer position. On each "selectedEntry" event a text area lists the selected
 * entry's vertices, with the ideal frame beside the view frame.
 */
package edu.belsavel.siaf.view;

import edu.belsavel.util.siaf.SiafEntry;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Shows the pointer position in the 2D view's frame, and the outline of the selected entry both
 * in its ideal frame and in the view's frame, in arcseconds.
 */
class CoordsPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private final JLabel fCursor = new JLabel(" ");
    private final JTextArea fVertices = new JTextArea();

    CoordsPanel(Siaf2DViz iView) {
        setLayout(new BorderLayout());
        fVertices.setEditable(false);
        fVertices.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        add(fCursor, BorderLayout.NORTH);
        add(fVertices, BorderLayout.CENTER);
        iView.addPropertyChangeListener("cursor", lEvent -> {
            Point2D lPoint = (Point2D) lEvent.getNewValue();
            // On a null position a single space, rather than empty text, keeps the label's height.
            // Locale.US keeps the decimal point a dot.
            fCursor.setText(lPoint == null ? " " : String.format(Locale.US, "%s: %.3f, %.3f", iView.getFrame(), lPoint.getX(), lPoint.getY()));
        });
        iView.addPropertyChangeListener("selectedEntry", lEvent -> showVertices(iView, (SiafEntry) lEvent.getNewValue()));
    }

    private void showVertices(Siaf2DViz iView, SiafEntry iEntry) {
        StringBuilder lText = new StringBuilder();
        if (iEntry != null) {
            lText.append(String.format("%s%n%12s %12s   %12s %12s%n", iEntry.getApertureName(), "X ideal", "Y ideal", "X " + iView.getFrame(), "Y"));
            List<Point2D.Double> lOutline = iView.outline(iEntry);
            // The ideal vertex arrays are read at the outline's indices, so the outline must give
            // no more points than the entry has ideal vertices. Each row pairs them by index.
            for (int lIndex = 0; lIndex < lOutline.size(); lIndex++) {
                lText.append(String.format(Locale.US, "%12.3f %12.3f   %12.3f %12.3f%n", iEntry.XIdlVert[lIndex], iEntry.YIdlVert[lIndex],
                        lOutline.get(lIndex).x, lOutline.get(lIndex).y));
            }
        }
        // A null entry leaves the text empty, clearing the previous listing.
        fVertices.setText(lText.toString());
    }
}
