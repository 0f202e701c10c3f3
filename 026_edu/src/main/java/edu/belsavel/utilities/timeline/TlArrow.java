package edu.belsavel.utilities.timeline;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * The line from a node's label to the node, with its head at the node: pointing down when the
 * label is above (direction 1), up when it is below (0). A selected node's arrow is drawn in the
 * selection color.
 */
class TlArrow extends JComponent {

    private static final int HEAD = 4;

    private final int fDirection;
    private boolean fSelected = false;

    TlArrow(int iDirection, TimeLineNode iNode) {
        fDirection = iDirection;
    }

    void setSelected(boolean iSelected) {
        fSelected = iSelected;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics iGraphics) {
        iGraphics.setColor(fSelected ? Color.blue : Color.darkGray);
        int x = getWidth() / 2;
        int lTip = fDirection == 1 ? getHeight() - 1 : 0;
        int lBack = fDirection == 1 ? lTip - HEAD : lTip + HEAD;
        iGraphics.drawLine(x, 0, x, getHeight() - 1);
        iGraphics.drawLine(x, lTip, x - HEAD, lBack);
        iGraphics.drawLine(x, lTip, x + HEAD, lBack);
    }
}
