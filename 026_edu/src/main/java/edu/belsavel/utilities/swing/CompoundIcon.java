/*
 * Paints several icons at one spot, one over the other in array order, so later icons cover
 * earlier ones. The compound's width and height are the largest of its icons', and each smaller
 * icon is shifted by its alignment share of the spare space.
 */
package edu.belsavel.utilities.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Several icons drawn on top of each other (Z_AXIS), each aligned within the compound's size
 * (0 left or top, 0.5 centre, 1 right or bottom).
 */
public class CompoundIcon implements Icon {

    public enum Axis {
        Z_AXIS
    }

    private final float fAlignmentX;
    private final float fAlignmentY;
    private final Icon[] fIcons;

    public CompoundIcon(Axis iAxis, int iGap, float iAlignmentX, float iAlignmentY, Icon... iIcons) {
        // Alignments outside 0 to 1 are clamped, so 1.5 acts as 1 and -0.2 as 0.
        fAlignmentX = Math.max(0f, Math.min(1f, iAlignmentX));
        fAlignmentY = Math.max(0f, Math.min(1f, iAlignmentY));
        fIcons = iIcons;
    }

    @Override
    public int getIconWidth() {
        int lWidth = 0;
        for (Icon lIcon : fIcons) {
            lWidth = Math.max(lWidth, lIcon.getIconWidth());
        }
        return lWidth;
    }

    @Override
    public int getIconHeight() {
        int lHeight = 0;
        for (Icon lIcon : fIcons) {
            lHeight = Math.max(lHeight, lIcon.getIconHeight());
        }
        return lHeight;
    }

    @Override
    public void paintIcon(Component iComponent, Graphics iGraphics, int iX, int iY) {
        int lWidth = getIconWidth();
        int lHeight = getIconHeight();
        for (Icon lIcon : fIcons) {
            // Example: compound width 20, icon width 10 and alignment 0.5 give an x offset of
            // round(10 × 0.5) = 5.
            lIcon.paintIcon(iComponent, iGraphics, iX + Math.round((lWidth - lIcon.getIconWidth()) * fAlignmentX),
                    iY + Math.round((lHeight - lIcon.getIconHeight()) * fAlignmentY));
        }
    }
}
