/*
 * Builds the check boxes once, from the focal planes as they are at construction, and keeps a map
 * from each aperture to its box. Nothing is written to the apertures until Apply is pressed. The
 * constructor neither packs nor shows the frame.
 */
package edu.belsavel.fov.model.apertures;

import gov.nasa.gsfc.sea.science.Aperture;
import gov.nasa.gsfc.sea.science.FocalPlane;

import java.awt.BorderLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A window with a check box for each aperture of the focal planes, by instrument. Apply puts the
 * choice in the apertures and fires "AperturesSelected" to the frame's listeners.
 */
public class ApertureVisibilityFrame extends JFrame {

    public ApertureVisibilityFrame(FocalPlane[] iFocalPlanes) {
        super("Select FoV Apertures");
        JPanel lBoxes = new JPanel();
        lBoxes.setLayout(new BoxLayout(lBoxes, BoxLayout.Y_AXIS));
        // Insertion order follows the labels and boxes as laid out, and the map is the only link
        // from a box back to its aperture.
        Map<Aperture, JCheckBox> lChoices = new LinkedHashMap<>();
        for (FocalPlane lPlane : iFocalPlanes) {
            for (String lGroup : lPlane.getGroups()) {
                lBoxes.add(new JLabel(lPlane.getName() + " " + lGroup));
                for (Aperture lAperture : lPlane.getApertures()) {
                    // Each group rescans every aperture, so an aperture is listed under its own
                    // instrument; one whose group isn't among getGroups gets no box, and Apply
                    // leaves it alone.
                    if (lAperture.getGroup().equals(lGroup)) {
                        JCheckBox lBox = new JCheckBox(lAperture.getName(), lAperture.isVisible());
                        lChoices.put(lAperture, lBox);
                        lBoxes.add(lBox);
                    }
                }
            }
        }
        JButton lApply = new JButton("Apply");
        lApply.addActionListener(e -> {
            lChoices.forEach((lAperture, lBox) -> lAperture.setVisible(lBox.isSelected()));
            // The old and new values always differ, so this fires on every Apply. ApertureMap
            // copies the visible apertures only in refreshChosenApertures, so its chosen list
            // keeps the old choice until that runs.
            firePropertyChange("AperturesSelected", false, true);
        });
        getContentPane().add(new JScrollPane(lBoxes), BorderLayout.CENTER);
        getContentPane().add(lApply, BorderLayout.SOUTH);
    }
}
