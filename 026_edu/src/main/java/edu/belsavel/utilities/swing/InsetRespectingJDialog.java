/*
 * Before the dialog is shown, it is shrunk and moved to lie inside the usable area of its screen:
 * the configuration's bounds less the toolkit's screen insets. Hiding it leaves the bounds alone.
 */
package edu.belsavel.utilities.swing;

import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JDialog;

/**
 * A dialog that, when shown, keeps within the usable part of its screen: the screen less the
 * insets taken by task bars and menu bars.
 */
public class InsetRespectingJDialog extends JDialog {

    public InsetRespectingJDialog(Window iOwner, ModalityType iModalityType) {
        super(iOwner, iModalityType);
    }

    @Override
    public void setVisible(boolean iVisible) {
        if (iVisible) {
            fitToScreen();
        }
        super.setVisible(iVisible);
    }

    private void fitToScreen() {
        GraphicsConfiguration lConfiguration = getGraphicsConfiguration();
        // With no graphics configuration there is no screen to fit to, so the bounds stay as they
        // are.
        if (lConfiguration == null) {
            return;
        }
        Rectangle lScreen = lConfiguration.getBounds();
        Insets lInsets = Toolkit.getDefaultToolkit().getScreenInsets(lConfiguration);
        Rectangle lUsable = new Rectangle(lScreen.x + lInsets.left, lScreen.y + lInsets.top,
                lScreen.width - lInsets.left - lInsets.right, lScreen.height - lInsets.top - lInsets.bottom);
        Rectangle lBounds = getBounds();
        lBounds.width = Math.min(lBounds.width, lUsable.width);
        lBounds.height = Math.min(lBounds.height, lUsable.height);
        // The size is cut first, so the clamp has room. A 300-wide dialog at x 900, in a usable
        // area from 0 to 1000, moves to min(900, 700) = 700.
        lBounds.x = Math.max(lUsable.x, Math.min(lBounds.x, lUsable.x + lUsable.width - lBounds.width));
        lBounds.y = Math.max(lUsable.y, Math.min(lBounds.y, lUsable.y + lUsable.height - lBounds.height));
        setBounds(lBounds);
    }
}
