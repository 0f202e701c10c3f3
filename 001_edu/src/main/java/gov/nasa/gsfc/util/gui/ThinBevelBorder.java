/*
 * Draws a one-pixel bevel: top and left edges in one outer color, bottom and right in the other,
 * the two swapped between raised and lowered.
 */
package gov.nasa.gsfc.util.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.BevelBorder;

/**
 * A bevel border one pixel wide, raised or lowered (BevelBorder.RAISED or LOWERED).
 */
public class ThinBevelBorder extends BevelBorder {

    public ThinBevelBorder(int iBevelType) {
        super(iBevelType);
    }

    @Override
    public Insets getBorderInsets(Component iComponent, Insets iInsets) {
        iInsets.set(1, 1, 1, 1);
        return iInsets;
    }

    @Override
    public void paintBorder(Component iComponent, Graphics iGraphics, int iX, int iY, int iWidth, int iHeight) {
        Color lOld = iGraphics.getColor();
        // RAISED puts the highlight top-left; any other type, such as LOWERED, puts the shadow
        // there.
        Color lTopLeft = bevelType == RAISED ? getHighlightOuterColor(iComponent) : getShadowOuterColor(iComponent);
        Color lBottomRight = bevelType == RAISED ? getShadowOuterColor(iComponent) : getHighlightOuterColor(iComponent);
        iGraphics.setColor(lTopLeft);
        iGraphics.drawLine(iX, iY, iX + iWidth - 1, iY);
        iGraphics.drawLine(iX, iY, iX, iY + iHeight - 1);
        iGraphics.setColor(lBottomRight);
        // iWidth - 1 is the last pixel column: width 10 from x draws at x + 9.
        iGraphics.drawLine(iX + iWidth - 1, iY, iX + iWidth - 1, iY + iHeight - 1);
        iGraphics.drawLine(iX, iY + iHeight - 1, iX + iWidth - 1, iY + iHeight - 1);
        // Restores the caller's color for later painting.
        iGraphics.setColor(lOld);
    }
}
