package edu.belsavel.tina.controller;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Base of the tools. Subclasses set the name, short name, tooltip and icon in their constructors
 * and supply the view.
 */
public abstract class AbstractTinaToolController implements TinaToolController {

    protected String fToolName = null;
    protected String fToolShortName = null;
    protected String fToolTipText = null;
    protected Icon fToolIcon = null;
    protected TinaContext fContext = null;
    protected TinaController fController = null;
    /**
     * Set by the first activation and never cleared.
     */
    protected boolean fHasBeenActivated = false;
    private boolean fActive = false;
    private boolean fEnabled = true;

    /**
     * Moves the tool's listeners from the old context to the new one.
     */
    @Override
    public void setContext(TinaContext iContext) {
        if (fContext != null) {
            fContext.removeContextListener(this);
        }
        fContext = iContext;
        if (fContext != null) {
            fContext.addContextListener(this);
        }
    }

    @Override
    public void setTinaController(TinaController iController) {
        fController = iController;
    }

    @Override
    public TinaController getTinaController() {
        return fController;
    }

    @Override
    public void activate() {
        fActive = true;
        fHasBeenActivated = true;
    }

    @Override
    public void deactivate() {
        fActive = false;
    }

    /**
     * @return true between activate and deactivate
     */
    public boolean isActive() {
        return fActive;
    }

    @Override
    public String getToolName() {
        return fToolName;
    }

    @Override
    public String getToolShortName() {
        return fToolShortName;
    }

    @Override
    public String getToolTipText() {
        return fToolTipText;
    }

    @Override
    public Icon getToolIcon() {
        return fToolIcon;
    }

    /**
     * By default a tool works on any document and is off when there is none.
     */
    @Override
    public boolean isDocumentTypeSupported(List<String> iDocumentTypes) {
        return !iDocumentTypes.isEmpty();
    }

    @Override
    public void setEnabled(boolean iEnabled) {
        fEnabled = iEnabled;
    }

    @Override
    public boolean isEnabled() {
        return fEnabled;
    }

    @Override
    public JComponent[] getToolMenus() {
        return new JComponent[0];
    }

    @Override
    public void tinaWillQuit() {
    }

    @Override
    public String toString() {
        return fToolName;
    }
}
