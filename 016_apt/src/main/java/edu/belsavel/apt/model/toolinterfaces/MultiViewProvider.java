package edu.belsavel.apt.model.toolinterfaces;

import edu.belsavel.util.coords.Coords;

/**
 * A tool that shows several small sky views side by side. Views are prepared or removed one by
 * one and shown together.
 */
public interface MultiViewProvider {

    void enableMultiViewMode(int iViews);

    void disableMultiViewMode();

    /**
     * Prepares view iView (from 0) centred on iPosition at the zoom iZoom, e.g. "512x".
     */
    void prepareView(int iView, Coords iPosition, String iZoom);

    void removeView(int iView);

    /**
     * Shows the views prepared or removed since the last call.
     */
    void showViews();
}
