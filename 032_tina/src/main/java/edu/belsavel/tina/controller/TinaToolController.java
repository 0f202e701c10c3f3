package edu.belsavel.tina.controller;

import java.util.EventListener;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A tool of the main window: it has a button in the tool bar, a view the browser shows while the
 * tool is active, and optional menus. The controller hands it the context, which registers the
 * tool for every context listener interface it implements.
 */
public interface TinaToolController extends EventListener, TinaQuitListener {

    void setContext(TinaContext iContext);

    void setTinaController(TinaController iController);

    TinaController getTinaController();

    /**
     * Called when the tool becomes the active one (or, for a background tool, when it is run).
     */
    void activate();

    /**
     * Called when another tool becomes the active one.
     */
    void deactivate();

    /**
     * @param iLocation where the view goes in the browser
     * @return the view to show, or null for a tool without one
     */
    JComponent getNewView(int iLocation);

    String getToolName();

    String getToolShortName();

    String getToolTipText();

    Icon getToolIcon();

    /**
     * @param iDocumentTypes the types of the current document, empty when there is none
     * @return true when the tool works on such a document
     */
    boolean isDocumentTypeSupported(List<String> iDocumentTypes);

    void setEnabled(boolean iEnabled);

    boolean isEnabled();

    /**
     * @return the items of the tool's own menu while it is active, maybe none
     */
    JComponent[] getToolMenus();
}
