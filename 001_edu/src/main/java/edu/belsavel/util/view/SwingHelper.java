package edu.belsavel.util.view;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Adding components to a container laid out by a GridBagLayout in one call.
 */
public final class SwingHelper {

    private SwingHelper() {
    }

    /**
     * Adds the component at the column and row given; each other constraint left null keeps the
     * GridBagConstraints default (one cell, no weight, centred, no fill, no insets or padding).
     */
    public static void addToGridBag(Container iContainer, Component iComponent, int iColumn, int iRow,
            Integer iWidth, Integer iHeight, Double iWeightX, Double iWeightY, Integer iAnchor, Integer iFill,
            Insets iInsets, Integer iPadX, Integer iPadY) {
        GridBagConstraints lConstraints = new GridBagConstraints();
        lConstraints.gridx = iColumn;
        lConstraints.gridy = iRow;
        if (iWidth != null) {
            lConstraints.gridwidth = iWidth;
        }
        if (iHeight != null) {
            lConstraints.gridheight = iHeight;
        }
        if (iWeightX != null) {
            lConstraints.weightx = iWeightX;
        }
        if (iWeightY != null) {
            lConstraints.weighty = iWeightY;
        }
        if (iAnchor != null) {
            lConstraints.anchor = iAnchor;
        }
        if (iFill != null) {
            lConstraints.fill = iFill;
        }
        if (iInsets != null) {
            lConstraints.insets = iInsets;
        }
        if (iPadX != null) {
            lConstraints.ipadx = iPadX;
        }
        if (iPadY != null) {
            lConstraints.ipady = iPadY;
        }
        iContainer.add(iComponent, lConstraints);
    }
}
