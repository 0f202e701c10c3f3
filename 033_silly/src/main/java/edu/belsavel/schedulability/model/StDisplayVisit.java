package edu.belsavel.schedulability.model;

import java.util.Date;
import java.util.Vector;

import javax.swing.JPopupMenu;

/**
 * A visit as the schedulability display draws it: its windows, its execution, its menu.
 */
public interface StDisplayVisit extends StVisit {

    /**
     * The constraint files the visit's windows were computed from.
     */
    Vector getComponentPcfs();

    Date getExecTime();

    Double getExecAngle();

    StDoubleSchedulingWindows getSpacecraftWindows();

    void setSpacecraftWindows(StDoubleSchedulingWindows iWindows);

    StDoubleSchedulingWindows getPlanWindows();

    StDoubleSchedulingWindows getPropagatedPlanWindows();

    StDoubleSchedulingWindows getColorMapWindows();

    boolean shouldDisplayMazWindows();

    JPopupMenu getPopup();
}
