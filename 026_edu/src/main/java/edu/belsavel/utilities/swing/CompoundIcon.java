package edu.belsavel.utilities.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Several icons drawn as one: side by side (X_AXIS), one above the other (Y_AXIS) or on top of
 * each other (Z_AXIS), with a gap between them and each aligned within the compound's size
 * (0 left or top, 0.5 centre, 1 right or bottom).
 */
public class CompoundIcon implements Icon {

    public enum Axis {
        X_AXIS, Y_AXIS, Z_AXIS
    }

    private final Axis fAxis;
    private final int fGap;
    private final float fAlignmentX;
    private final float fAlignmentY;
    private final Icon[] fIcons;

    public CompoundIcon(Axis iAxis, int iGap, float iAlignmentX, float iAlignmentY, Icon... iIcons) {
        fAxis = iAxis;
        fGap = iGap;
        fAlignmentX = Math.max(0f, Math.min(1f, iAlignmentX));
        fAlignmentY = Math.max(0f, Math.min(1f, iAlignmentY));
        fIcons = iIcons;
    }

    @Override
    public int getIconWidth() {
        int lWidth = 0;
        for (Icon lIcon : fIcons) {
            lWidth = fAxis == Axis.X_AXIS ? lWidth + lIcon.getIconWidth() : Math.max(lWidth, lIcon.getIconWidth());
        }
        return fAxis == Axis.X_AXIS ? lWidth + fGap * Math.max(0, fIcons.length - 1) : lWidth;
    }

    @Override
    public int getIconHeight() {
        int lHeight = 0;
        for (Icon lIcon : fIcons) {
            lHeight = fAxis == Axis.Y_AXIS ? lHeight + lIcon.getIconHeight() : Math.max(lHeight, lIcon.getIconHeight());
        }
        return fAxis == Axis.Y_AXIS ? lHeight + fGap * Math.max(0, fIcons.length - 1) : lHeight;
    }

    @Override
    public void paintIcon(Component iComponent, Graphics iGraphics, int iX, int iY) {
        int lWidth = getIconWidth();
        int lHeight = getIconHeight();
        int lX = iX;
        int lY = iY;
        for (Icon lIcon : fIcons) {
            int lIconX = fAxis == Axis.X_AXIS ? lX : iX + Math.round((lWidth - lIcon.getIconWidth()) * fAlignmentX);
            int lIconY = fAxis == Axis.Y_AXIS ? lY : iY + Math.round((lHeight - lIcon.getIconHeight()) * fAlignmentY);
            lIcon.paintIcon(iComponent, iGraphics, lIconX, lIconY);
            lX += lIcon.getIconWidth() + fGap;
            lY += lIcon.getIconHeight() + fGap;
        }
    }
}
