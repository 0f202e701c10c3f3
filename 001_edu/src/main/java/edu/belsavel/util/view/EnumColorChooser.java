package edu.belsavel.util.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Chooser for an {@link EnumColorMap}.  Widget pops up with a
 * list of keys on one side and a color selector on the other.
 * Selecting a key enables the selector to select a color for that
 * key.  Upon selecting the "OK" or "Apply" button the colors are entered
 * into the color map.  Upon selecting the "Restore Defaults"
 * button, the colors are reset to the default color map.
 * @see EnumColorMap
 */
public class EnumColorChooser<K extends Enum<K>> implements ChangeListener {

    Action fApplyAction = null;
    JColorChooser fChooser = null;
    SelectableColorButton fSelectedButton = null;
    JOptionPane lPane = null;
    JDialog fDialog = null;

    // Note that this map is actually accessed through the EnumColorMap that it's initialized with.
    HashMap<K, SelectableColorButton> fFovMap = new HashMap();
    EnumColorMap<K> fColorMap = null;
    EnumColorMap<K> fDefaultColorMap = null;

    /**
     * Builds the dialog and shows it at once. Colors are read from iColorMap into the swatch
     * buttons, and edits reach iColorMap only when OK or Apply is pressed.
     */
    public EnumColorChooser(
            String iTitle, Action iApplyAction, EnumColorMap<K> iColorMap, EnumColorMap<K> iDefaultColorMap) {
        fApplyAction = iApplyAction;
        fColorMap = iColorMap;
        fDefaultColorMap = iDefaultColorMap;

        // With a null owner frame the dialog is not tied to any application window.
        fDialog = new JDialog((Frame) null, iTitle);
        fChooser = new JColorChooser();
        // fChooser must exist before this call: getSelectionPanel sets its color and
        // getMessagePanel registers the change listener on it.
        JPanel lContent = getDialogContent();
        fDialog.add(lContent);

        fDialog.pack();
        fDialog.show();
    }

    private JPanel getDialogContent() {
        // Set up the main dialog.
        JPanel lContent = new JPanel();
        lContent.setLayout(new BorderLayout());

        lContent.add(getMessagePanel());

        // Add the buttons
        JPanel lButtonPanel = new JPanel();
        for (JButton lButton : getOptionButtons()) {
            lButtonPanel.add(lButton);
        }
        lButtonPanel.setBorder(BorderFactory.createLineBorder(Color.black));

        lContent.add(fChooser, BorderLayout.EAST);
        lContent.add(lButtonPanel, BorderLayout.SOUTH);
        return lContent;

    }

    private JPanel getMessagePanel() {

        JPanel lMessagePanel = new JPanel();
        lMessagePanel.setLayout(new BoxLayout(lMessagePanel, BoxLayout.Y_AXIS));

        JPanel lSelectionPanel = getSelectionPanel();
        lMessagePanel.add(lSelectionPanel);

        JButton lRestoreDefaults = new JButton("Restore Defaults");
        lRestoreDefaults.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only the swatches change here; fColorMap keeps its old colors until OK or Apply
                // copies the swatches back.
                for (K lKey : fColorMap.keySet()) {
                    restoreDefaults(lKey);
                }
            }

            public void restoreDefaults(K lKey) {
                SelectableColorButton lButton = fFovMap.get(lKey);
                Color lDefaultColor = fDefaultColorMap.get(lKey);
                lButton.setDisplayColor(lDefaultColor);
            }

        });
        JPanel lRestorePanel = new JPanel();
        lRestorePanel.add(lRestoreDefaults);
        lMessagePanel.add(lRestorePanel);

        // Listen for changes in the color chooser if the user
        // wants to change the color of the selected component.
        fChooser.getSelectionModel().addChangeListener(this);
        return lMessagePanel;
    }

    /**
     * Copies every swatch color back into fColorMap, then runs the apply action with the same
     * event. The keys come from the same key set used to build fFovMap, so each lookup finds a
     * button as long as that key set has not changed since construction.
     */
    private void apply(ActionEvent e) {
        for (K lKey : fColorMap.keySet()) {
            SelectableColorButton lButton = fFovMap.get(lKey);
            fColorMap.put(lKey, lButton.getDisplayColor());
        }
        fApplyAction.actionPerformed(e);
    }

    // Define the option buttons to manage the dialog.
    private JButton[] getOptionButtons() {
        JButton lOK = new JButton("OK");
        lOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                apply(e);
                fDialog.hide();
            }
        });

        JButton lApply = new JButton("Apply");
        lApply.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                apply(e);
            }
        });

        JButton lCancel = new JButton("Cancel");
        lCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fDialog.hide();
            }
        });

        JButton[] lOptionButtons = {lOK, lApply, lCancel};
        return lOptionButtons;
    }

    private JPanel getSelectionPanel() {
        JPanel lSelectionPanel = new JPanel();
        lSelectionPanel.setLayout(new GridLayout(0, 1));

        // The radio buttons control which component you're going to paint.
        ButtonGroup lButtonGroup = new ButtonGroup();
        boolean lFirst = true;
        // Clears the map so it holds only the buttons built below.
        fFovMap.clear();
        for (K lKey : fColorMap.keySet()) {
            Color lColor = fColorMap.get(lKey);
            SelectableColorButton lButton = new SelectableColorButton(lKey.toString(), lColor);
            fFovMap.put(lKey, lButton);
            lButton.addActionListener(new RadioListener(lButton));
            lButtonGroup.add(lButton);
            lSelectionPanel.add(lButton);
            // The first key's button starts out selected so that stateChanged has a target. If the
            // map has no keys, no button is selected and fSelectedButton stays null.
            if (lFirst) {
                lFirst = false;
                fSelectedButton = lButton;
                lButton.setSelected(true);
                // The change listener is only added after this panel is built (in
                // getMessagePanel), so this initial setColor writes nothing back to any button.
                fChooser.setColor(lButton.getDisplayColor());
            }
        }
        return lSelectionPanel;
    }

    /**
     * Runs on every chooser color change, including the one RadioListener triggers. That one
     * writes the button's own color back to it, so it changes nothing.
     */
    public void stateChanged(ChangeEvent e) {
        fSelectedButton.setDisplayColor(fChooser.getColor());
    }

    // Listen for the user clicking on a radio button, then set
    // the color in the color chooser to be the same as the selected
    // button.
    class RadioListener implements ActionListener {
        SelectableColorButton fButton = null;

        public RadioListener(SelectableColorButton iButton) {
            fButton = iButton;
        }

        /**
         * fSelectedButton is set before setColor so that the resulting stateChanged lands on the
         * newly chosen button rather than the previous one.
         */
        public void actionPerformed(ActionEvent e) {
            fSelectedButton = fButton;
            fChooser.setColor(fButton.getDisplayColor());
        }
    }

    /**
     * A radio button whose icon is a color swatch. Its color is kept apart from its selection
     * state and is what apply copies into the map.
     */
    class SelectableColorButton extends JRadioButton {
        Color fDisplayColor = null;
        ColorSwatchIcon fSwatch = new ColorSwatchIcon();

        public SelectableColorButton(String iText, Color iInitialColor) {
            // fSwatch is set by its field initializer before this body runs, so setDisplayColor
            // can update it here.
            setDisplayColor(iInitialColor);
            setIcon(fSwatch);
            setText(iText);
        }

        public void setDisplayColor(Color iDisplayColor) {
            fDisplayColor = iDisplayColor;
            fSwatch.setColor(fDisplayColor);
            repaint();
        }

        public Color getDisplayColor() {
            return fDisplayColor;
        }
    }

    class ColorSwatchIcon implements Icon {
        /**
         * Shows white until setColor is called.
         */
        Color fColor = Color.white;

        public ColorSwatchIcon() {
        }

        public void setColor(Color iColor) {
            fColor = iColor;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setPaint(fColor);
            // drawRect(x, y, 50, 30) covers 51 by 31 pixels, so the outline adds a one-pixel edge
            // to the right and bottom of the 50 by 30 fill, in the same color.
            g2.drawRect(x, y, getIconWidth(), getIconHeight());
            g2.fillRect(x, y, getIconWidth(), getIconHeight());
        }

        public int getIconWidth() {
            return 50;
        }

        public int getIconHeight() {
            return 30;
        }
    }

}
