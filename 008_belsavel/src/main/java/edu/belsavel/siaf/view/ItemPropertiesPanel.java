/*
 * Shows a two-column grid of property names and value labels, and refreshes every value whenever
 * the 2D view fires "selectedEntry".
 */
package edu.belsavel.siaf.view;

import edu.belsavel.util.siaf.SiafEntry;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the main properties of the entry selected in the 2D view.
 */
class ItemPropertiesPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * The order here must match the order of the values built in show, which pairs them by index.
     */
    private static final String[] NAMES = {"Aperture", "Instrument", "Detector", "Type", "Shape", "V2Ref", "V3Ref", "V3IdlYAng", "VIdlParity"};

    private final JLabel[] fValues = new JLabel[NAMES.length];

    ItemPropertiesPanel(Siaf2DViz iView) {
        // Each row gets the name label, then its value label, filling the two columns left to
        // right.
        setLayout(new GridLayout(NAMES.length, 2, 8, 2));
        setBorder(BorderFactory.createTitledBorder("Selected aperture"));
        for (int lIndex = 0; lIndex < NAMES.length; lIndex++) {
            fValues[lIndex] = new JLabel("-");
            add(new JLabel(NAMES[lIndex]));
            add(fValues[lIndex]);
        }
        iView.addPropertyChangeListener("selectedEntry", lEvent -> show((SiafEntry) lEvent.getNewValue()));
    }

    private void show(SiafEntry iEntry) {
        // A null entry gives an array of nulls, so every value shows "-". Numbers are shown
        // through toString.
        Object[] lValues = (iEntry == null) ? new Object[NAMES.length]
                : new Object[]{iEntry.AperName, iEntry.InstrName, iEntry.DetName, iEntry.AperType, iEntry.AperShape, iEntry.V2Ref,
                        iEntry.V3Ref, iEntry.V3IdlYAng, iEntry.VIdlParity};
        for (int lIndex = 0; lIndex < NAMES.length; lIndex++) {
            fValues[lIndex].setText(lValues[lIndex] == null ? "-" : lValues[lIndex].toString());
        }
    }
}
