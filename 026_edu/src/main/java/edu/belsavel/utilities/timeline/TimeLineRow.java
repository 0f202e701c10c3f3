/*
 * Lays out a row as a left label, the node layer and a right label, and prints it as a single
 * page. Adding, removing or rescaling nodes goes to the layer, then revalidates so the preferred
 * width is recomputed. A positive duration makes the row at least as wide as that time drawn at
 * the layer's scales. Printing lays the row out at its preferred size, shrinks it to the page
 * width, and puts the header above and the footers below.
 */
package edu.belsavel.utilities.timeline;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One row of a TimeLine: a label on each side and, between them, the layer holding the row's
 * nodes and their labels. A row prints as one page, with a header and footers.
 */
public class TimeLineRow extends JPanel implements Printable {

    private static final int MARGIN = 5;

    private final TimeLineLayer fLayer;
    private final int fRowDuration;
    private int fScaleUnits = TimeLine.SCALE_UNITS_SECONDS;
    private String fHeader = "";
    private String fLeftFooter = "";
    private String fRightFooter = "";

    public TimeLineRow(String iLeftLabel, String iRightLabel, double iDataScale, double iUserScale) {
        this(iLeftLabel, iRightLabel, iDataScale, iUserScale, 0);
    }

    /** A row spanning the given number of seconds, drawn at least that wide. */
    public TimeLineRow(String iLeftLabel, String iRightLabel, double iDataScale, double iUserScale, int iRowDuration) {
        super(new BorderLayout(MARGIN, 0));
        fRowDuration = iRowDuration;
        fLayer = new TimeLineLayer(iDataScale, iUserScale, MARGIN, true);
        setBorder(BorderFactory.createEmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));
        add(new JLabel(iLeftLabel), BorderLayout.WEST);
        add(fLayer, BorderLayout.CENTER);
        add(new JLabel(iRightLabel), BorderLayout.EAST);
        setOpaque(false);
    }

    public void addNode(TimeLineNode iNode) {
        fLayer.addNode(iNode);
        revalidate();
    }

    public void removeNode(TimeLineNode iNode) {
        fLayer.removeNode(iNode);
        revalidate();
    }

    public boolean isEmpty() {
        return fLayer.isEmpty();
    }

    public void setFDataScale(double iDataScale) {
        fLayer.setDataScale(iDataScale);
        revalidate();
    }

    public void setFUserScale(double iUserScale) {
        fLayer.setUserScale(iUserScale);
        revalidate();
    }

    /** TimeLine.SCALE_UNITS_SECONDS or SCALE_UNITS_MINUTES, for the row's duration text. */
    public void setScaleUnits(int iScaleUnits) {
        fScaleUnits = iScaleUnits;
        // With no duration (the four-argument constructor passes 0) the tooltip is removed, as
        // there is no row length to show.
        setToolTipText(fRowDuration > 0 ? "Row length " + TimeLine.formatValue(fRowDuration, fScaleUnits,
                TimeLine.sExptimeFormatter) : null);
    }

    public void setPrintLabels(String iHeader, String iLeftFooter, String iRightFooter) {
        fHeader = iHeader;
        fLeftFooter = iLeftFooter;
        fRightFooter = iRightFooter;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension lSize = super.getPreferredSize();
        if (fRowDuration > 0) {
            // Example: 3600 seconds at data scale 10 and user scale 2 give ceil(3600 / 10 × 2) =
            // 720 pixels, so the row asks for at least 730 with its two margins.
            int lWidth = (int) Math.ceil(fRowDuration / fLayer.getDataScale() * fLayer.getUserScale());
            lSize = new Dimension(Math.max(lSize.width, lWidth + 2 * MARGIN), lSize.height);
        }
        return lSize;
    }

    /** Prints the row, scaled to the page width, between its header and footers. */
    @Override
    public int print(Graphics iGraphics, PageFormat iPageFormat, int iPageIndex) {
        // Only page 0 exists; any later index tells the printer there are no more pages.
        if (iPageIndex > 0) {
            return NO_SUCH_PAGE;
        }
        Graphics2D g = (Graphics2D) iGraphics.create();
        g.translate(iPageFormat.getImageableX(), iPageFormat.getImageableY());
        int lWidth = (int) iPageFormat.getImageableWidth();
        int lHeight = (int) iPageFormat.getImageableHeight();
        paintLabel(g, fHeader, 0, 0, lWidth, false);
        Dimension lSize = getPreferredSize();
        // The row is sized and laid out at its preferred size, so its children print where that
        // size places them, whatever its current size.
        setSize(lSize);
        doLayout();
        // The scale only shrinks: a 1200-wide row on a 600-wide page prints at 0.5, a narrower row
        // at 1. The max with 1 keeps a zero width from dividing by zero.
        double lScale = Math.min(1.0, lWidth / (double) Math.max(1, lSize.width));
        // The row area starts 40 down and is 80 shorter than the page, leaving bands for the
        // header and for the footers drawn 20 above the bottom.
        Graphics2D lRow = (Graphics2D) g.create(0, 40, lWidth, lHeight - 80);
        lRow.scale(lScale, lScale);
        printAll(lRow);
        lRow.dispose();
        paintLabel(g, fLeftFooter, 0, lHeight - 20, lWidth / 2, false);
        paintLabel(g, fRightFooter, lWidth / 2, lHeight - 20, lWidth / 2, true);
        g.dispose();
        return PAGE_EXISTS;
    }

    private static void paintLabel(Graphics2D g, String iText, int x, int y, int iWidth, boolean iRight) {
        JLabel lLabel = new JLabel(iText, iRight ? JLabel.RIGHT : JLabel.LEFT);
        lLabel.setSize(iWidth, lLabel.getPreferredSize().height);
        Graphics lCell = g.create(x, y, iWidth, lLabel.getHeight());
        lLabel.paint(lCell);
        lCell.dispose();
    }
}
