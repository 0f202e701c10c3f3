/*
 * fChosen is a working copy of every colour, seeded from the current ones. The swatch buttons edit
 * only that copy; apply writes the whole copy into the enum and then runs the action. Cancel drops
 * whatever is unapplied, but earlier applies stay.
 */
package edu.belsavel.fov.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A window listing the colours of FovColors, each with a button to change it. Apply and OK put the
 * chosen colours in use and run the apply action, which redraws the fields; Cancel drops them.
 */
public class FovColorChooser extends JDialog {

    /**
     * Filled for every constant in the constructor, so apply writes every colour back, changed or
     * not.
     */
    private final Map<FovColors, Color> fChosen = new EnumMap<>(FovColors.class);

    public FovColorChooser(Action iApplyAction) {
        setTitle("Aladin Color Map");
        // Zero rows with two columns lets the grid grow one row per colour, label on the left and
        // swatch on the right.
        JPanel lColors = new JPanel(new GridLayout(0, 2, 4, 4));
        lColors.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        for (FovColors lColor : FovColors.values()) {
            fChosen.put(lColor, lColor.getColor());
            JButton lSwatch = new JButton("    ");
            lSwatch.setBackground(lColor.getColor());
            lSwatch.addActionListener(e -> {
                // Opens on the working colour, so a second edit starts from the first choice. A
                // cancelled colour dialog returns null and leaves the entry as it was.
                Color lNew = JColorChooser.showDialog(this, lColor.getDescription(), fChosen.get(lColor));
                if (lNew != null) {
                    fChosen.put(lColor, lNew);
                    lSwatch.setBackground(lNew);
                }
            });
            lColors.add(new JLabel(lColor.getDescription()));
            lColors.add(lSwatch);
        }
        JButton lApply = new JButton("Apply");
        lApply.addActionListener(e -> apply(iApplyAction, e));
        JButton lOk = new JButton("OK");
        lOk.addActionListener(e -> {
            // Applies before disposing, so the action sees the new colours.
            apply(iApplyAction, e);
            dispose();
        });
        JButton lCancel = new JButton("Cancel");
        lCancel.addActionListener(e -> dispose());
        JPanel lButtons = new JPanel();
        lButtons.add(lApply);
        lButtons.add(lOk);
        lButtons.add(lCancel);
        getContentPane().add(lColors, BorderLayout.CENTER);
        getContentPane().add(lButtons, BorderLayout.SOUTH);
        pack();
        // The dialog is shown from the constructor; built with no owner it is modeless, so the
        // constructor returns at once.
        setVisible(true);
    }

    private void apply(Action iApplyAction, ActionEvent iEvent) {
        // Only sets the colours in memory; nothing is written to preferences here, which takes a
        // separate FovColors.save.
        fChosen.forEach(FovColors::setColor);
        iApplyAction.actionPerformed(iEvent);
    }
}
