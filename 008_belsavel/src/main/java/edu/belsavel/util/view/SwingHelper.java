package edu.belsavel.util.view;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Small helpers for laying out Swing components.
 */
public final class SwingHelper {

    private SwingHelper() {
    }

    /**
     * Adds the component to a container laid out by a GridBagLayout, at the given column and row.
     * Each null argument keeps GridBagConstraints' default for that constraint.
     */
    public static void addToGridBag(Container iContainer, Component iComponent, int iColumn, int iRow, Integer iWidth, Integer iHeight,
            Double iWeightX, Double iWeightY, Integer iAnchor, Integer iFill, Insets iInsets, Integer iPadX, Integer iPadY) {
        GridBagConstraints lConstraints = new GridBagConstraints();
        lConstraints.gridx = iColumn;
        lConstraints.gridy = iRow;
        lConstraints.gridwidth = (iWidth != null) ? iWidth : lConstraints.gridwidth;
        lConstraints.gridheight = (iHeight != null) ? iHeight : lConstraints.gridheight;
        lConstraints.weightx = (iWeightX != null) ? iWeightX : lConstraints.weightx;
        lConstraints.weighty = (iWeightY != null) ? iWeightY : lConstraints.weighty;
        lConstraints.anchor = (iAnchor != null) ? iAnchor : lConstraints.anchor;
        lConstraints.fill = (iFill != null) ? iFill : lConstraints.fill;
        lConstraints.insets = (iInsets != null) ? iInsets : lConstraints.insets;
        lConstraints.ipadx = (iPadX != null) ? iPadX : lConstraints.ipadx;
        lConstraints.ipady = (iPadY != null) ? iPadY : lConstraints.ipady;
        iContainer.add(iComponent, lConstraints);
    }
}
