package edu.belsavel.tina.table;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;

/**
 * A swatch of a color that opens a color chooser when clicked. A color chosen there becomes the
 * panel's color and is announced as the property "ColorPanel.ColorChangedProperty". White stands
 * for no color.
 */
@SuppressWarnings("serial")
public class ColorPanel extends JPanel {

    public static final String COLOR_CHANGED_PROPERTY = "ColorPanel.ColorChangedProperty";

    private final JButton fSwatch = new JButton();
    private Color fColor = Color.white;

    /**
     * @param iOwner the editor the panel serves
     */
    public ColorPanel(TinaEditorWithHook iOwner) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        fSwatch.setPreferredSize(new Dimension(40, 16));
        fSwatch.setBorder(BorderFactory.createLineBorder(Color.gray));
        fSwatch.setOpaque(true);
        fSwatch.setBackground(fColor);
        fSwatch.setToolTipText("Click to choose a color");
        fSwatch.addActionListener(e -> {
            Color lChosen = JColorChooser.showDialog(this, "Choose a Color", fColor);
            if (lChosen != null) {
                Color lOld = fColor;
                setColor(lChosen);
                firePropertyChange(COLOR_CHANGED_PROPERTY, lOld, lChosen);
            }
        });
        add(fSwatch);
    }

    public Color getColor() {
        return fColor;
    }

    /**
     * Shows iColor; null shows as white, no color.
     */
    public void setColor(Color iColor) {
        fColor = iColor == null ? Color.white : iColor;
        fSwatch.setBackground(fColor);
    }

    @Override
    public void setEnabled(boolean iEnabled) {
        super.setEnabled(iEnabled);
        fSwatch.setEnabled(iEnabled);
    }
}
