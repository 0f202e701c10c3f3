/*
 * A label that can hold one extra child component, kept at its right edge and centred vertically.
 * Its preferred size widens by that component's width plus a 2-pixel gap and takes the taller
 * height.
 */
package edu.belsavel.utilities.timeline;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The label of a time line node, drawn above or below the node, with an optional component (such
 * as an icon) to its right.
 */
class TlLabel extends JLabel {

    private JComponent fAuxComponent = null;

    TlLabel(String iText, JComponent iAuxComponent, TimeLineNode iNode) {
        super(iText);
        setAuxComponent(iAuxComponent);
    }

    JComponent getAuxComponent() {
        return fAuxComponent;
    }

    void setAuxComponent(JComponent iAuxComponent) {
        // The old component is removed before the new one is added, so the label holds at most
        // one; null just clears it.
        if (fAuxComponent != null) {
            remove(fAuxComponent);
        }
        fAuxComponent = iAuxComponent;
        if (fAuxComponent != null) {
            add(fAuxComponent);
        }
        revalidate();
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension lSize = super.getPreferredSize();
        if (fAuxComponent != null) {
            Dimension lAux = fAuxComponent.getPreferredSize();
            lSize = new Dimension(lSize.width + lAux.width + 2, Math.max(lSize.height, lAux.height));
        }
        return lSize;
    }

    @Override
    public void doLayout() {
        if (fAuxComponent != null) {
            Dimension lAux = fAuxComponent.getPreferredSize();
            // Only the extra component is placed here; JLabel paints the text and icon itself.
            fAuxComponent.setBounds(getWidth() - lAux.width, (getHeight() - lAux.height) / 2, lAux.width, lAux.height);
        }
    }
}
